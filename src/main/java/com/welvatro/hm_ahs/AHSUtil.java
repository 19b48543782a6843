/*
 * Static helpers shared across the app: closing all activities, turning a message timestamp into a
 * short relative label, picking a device identifier from a chain of fallbacks, and trimming
 * trailing zeros from decimal strings.
 */
package com.welvatro.hm_ahs;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import xtom.frame.XtomActivityManager;
import xtom.frame.util.XtomTimeUtil;

/**
 * @desc 工具类
 */
public class AHSUtil {

	/**完全退出客户端
	 * @param paramContext
	 */
	public static void exit(Context paramContext){
		XtomActivityManager.finishAll();
	}

	
	
	/**
	 * 即时通讯消息的时间转换
	 */
	public static String transTimeChat(String strTime) {
		String strTimeChange = null;
		try {
			String pattern = "yyyy-MM-dd HH:mm:ss";
			SimpleDateFormat df = new SimpleDateFormat(pattern, Locale.getDefault());
			// 现在时间
			String strTimeNow = XtomTimeUtil.getCurrentTime(pattern);
			// Today's bounds as strings. Under SimpleDateFormat's default lenient parsing,
			// "24:00:00" becomes midnight at the start of the next day.
			String strTodayEnd = XtomTimeUtil.TransTime(strTimeNow, "yyyy-MM-dd")
					+ " 24:00:00";
			String strTodayStart = XtomTimeUtil.TransTime(strTimeNow, "yyyy-MM-dd")
					+ " 00:00:00";
			Date dateNow = null, dateTime = null, dateTodayEnd = null, dateTodayStart = null;
			try {
				dateNow = df.parse(strTimeNow); // get now time
				dateTime = df.parse(strTime); // get recorded time
				
				dateTodayEnd = df.parse(strTodayEnd);
				dateTodayStart = df.parse(strTodayStart);
			} catch (ParseException ex) {
				ex.printStackTrace();
			}
			// 获取时间差=现在-记录时间 单位：分钟
			long timeInterval = (dateNow.getTime() - dateTime.getTime()) / 60000L;
			if (timeInterval <= 5) {
				strTimeChange = "刚刚";
			} else if (timeInterval < 60) {
				strTimeChange = timeInterval + "分钟前";
			} else {
				// For records an hour or more old: the same calendar day shows the today label
				// plus HH:mm, an earlier year shows the full date, and anything else shows
				// month-day and time.
				if (dateNow.getTime()<=dateTodayEnd.getTime()&&dateTime.getTime()>=dateTodayStart.getTime()) {
					
					strTimeChange = "今天"
							+ XtomTimeUtil.TransTime(strTime, "HH:mm");
				}// 当天的消息时间
				else {
					int year = Integer.valueOf(XtomTimeUtil.TransTime(
							strTime, "yyyy"));
					int curYear = Integer.valueOf(XtomTimeUtil.TransTime(
							strTimeNow,"yyyy"));
					if (year<curYear) {
						strTimeChange = XtomTimeUtil.TransTime(strTime,
								"yyyy-MM-dd HH:mm");
					}
					else
						strTimeChange = XtomTimeUtil.TransTime(strTime, "MM-dd HH:mm");
				}
			}
		} catch (Exception ex) {
		}
		return strTimeChange;
	}


	/**
	 * 获取设备ID
	 * @param paramContext
	 * @return
	 */
	public static String getDeviceId(Context paramContext)
	   {
		TelephonyManager tm = (TelephonyManager) paramContext.getSystemService(Context.TELEPHONY_SERVICE);
		//唯一的设备ID，GSM手机的 IMEI 和 CDMA手机的 MEID. Return null if device ID is not available.
		String device_id = tm.getDeviceId();
		WifiManager wifi = (WifiManager) paramContext.getSystemService(Context.WIFI_SERVICE);
		//设备的MAC地址
		String mac = wifi.getConnectionInfo().getMacAddress();
		// Fallback order is telephony device id, then Wi-Fi MAC, then ANDROID_ID; each is used
		// only when the one before is null or empty.
		if(TextUtils.isEmpty(device_id)){
			device_id = mac;
		}

		if(TextUtils.isEmpty(device_id)){
			device_id = Settings.Secure.getString(paramContext.getContentResolver(),Settings.Secure.ANDROID_ID);
		}
		return device_id;
	  }
	
	
	/** 
	 * 去除数字结尾的0，使其最简
	 */
	public static String endZeroRemove(String number){
		if (number==null) {
			return null;
		}
		// Strips one trailing character per call, and only while a dot is present. Example: "3.00"
		// becomes "3.0", then "3.", then "3", which has no dot, so it stops; "12.50" ends as
		// "12.5"; "100" is left alone.
		if (number.contains(".")&&number.length()>1&&(number.endsWith("0")||number.endsWith("."))) {
			return endZeroRemove(number.substring(0, number.length()-1));
		}
		return number;
	}
	

}
