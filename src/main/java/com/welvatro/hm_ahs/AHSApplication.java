/*
 * Process-wide holder, reached through getInstance once onCreate has run. The current user is
 * cached in memory and restored on demand from the local user database, using the username saved
 * in shared preferences. setUser writes both of these places, or clears the saved login on logout.
 * System parameters, shipping address and weather live only in memory and are gone when the
 * process ends.
 */
package com.welvatro.hm_ahs;

import android.app.Application;
import android.text.TextUtils;

import com.welvatro.hm_ahs.db.UserDBHelper;
import com.welvatro.hm_ahs.model.ShippingAddressInfo;
import com.welvatro.hm_ahs.model.SysInitInfo;
import com.welvatro.hm_ahs.model.User;
import com.welvatro.hm_ahs.model.WeatherAMapInfo;

import xtom.frame.XtomConfig;
import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 应用：当前用户(保存在本地数据库，重启后仍在)、系统参数、收货地址和天气
 */
public class AHSApplication extends Application {
	/** 当前用户的用户名所存的键 */
	private static final String CURRENT_USER = "current_username";
	private static AHSApplication application;

	private User user;
	private SysInitInfo sysInitInfo;
	private ShippingAddressInfo address;
	private WeatherAMapInfo weather;

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this assignment has run.
		application = this;
		// 设置页保存的"仅WiFi下加载图片"
		XtomConfig.IMAGELOAD_ONLYWIFI = "true".equals(XtomSharedPreferencesUtil
				.get(this, "imageload_onlywifi"));
	}

	public static AHSApplication getInstance() {
		return application;
	}

	/**
	 * @return 当前用户，未登录时为null
	 */
	public User getCurrentUser() {
		// Only the username survives a restart. When it is empty, user stays null and the lookup
		// is repeated on the next call.
		if (user == null) {
			String username = XtomSharedPreferencesUtil.get(this, CURRENT_USER);
			if (!TextUtils.isEmpty(username)) {
				UserDBHelper helper = new UserDBHelper(this);
				user = helper.select(username);
				helper.close();
			}
		}
		return user;
	}

	/**
	 * @param user
	 *            null表示注销
	 */
	public void setUser(User user) {
		if (user == null) {
			// 数据库中的记录和保存的用户名保留：锁屏页按保存的用户名查用户id；
			// 保存的密码清除，用户自己登录前不再自动登录
			XtomSharedPreferencesUtil.save(this, CURRENT_USER, "");
			XtomSharedPreferencesUtil.save(this, "password", "");
		} else {
			// 服务器不返回密码，刷新资料时沿用登录时的
			User old = getCurrentUser();
			// Example: a profile refresh for the same username whose reply has no password keeps
			// the stored password; a user with a different username keeps whatever password it
			// arrived with.
			if (user.getPassword() == null && old != null
					&& TextUtils.equals(old.getUsername(), user.getUsername()))
				user.setPassword(old.getPassword());
			UserDBHelper helper = new UserDBHelper(this);
			helper.insert(user);
			helper.close();
			XtomSharedPreferencesUtil.save(this, CURRENT_USER, user.getUsername());
		}
		this.user = user;
	}

	public SysInitInfo getSysInitInfo() {
		return sysInitInfo;
	}

	public void setSysInitInfo(SysInitInfo sysInitInfo) {
		this.sysInitInfo = sysInitInfo;
	}

	public ShippingAddressInfo getAddress() {
		return address;
	}

	public void setAddress(ShippingAddressInfo address) {
		this.address = address;
	}

	public WeatherAMapInfo getWeather() {
		return weather;
	}

	public void setWeather(WeatherAMapInfo weather) {
		this.weather = weather;
	}

	/**
	 * 请求天气
	 * 
	 * @return 0 正在获取，结果由广播"com.welvatro.hm_ahs.action.weather"通知；1 已有天气，可直接getWeather()，
	 *         同时重新获取，下次得到新的天气
	 */
	public int requestWeather() {
		// Read before the request so the return value reports whether weather from an earlier
		// request was already available.
		int kept = weather != null ? 1 : 0;
		WeatherAMap.getInstance(this).getWeather();
		return kept;
	}
}
