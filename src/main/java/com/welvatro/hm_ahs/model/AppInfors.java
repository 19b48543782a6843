/*
 * Parses one app task record from JSON, including a nested list of point rules. Scalar fields are
 * copied as strings. An apptasklist array, when present and not empty, is then turned element by
 * element into PointRule objects through parse. The rule list starts empty and only this
 * constructor fills it, so getPointRules gives an empty list rather than null when no rules were
 * sent.
 */
package com.welvatro.hm_ahs.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class AppInfors extends XtomObject {
	private String aid;
	private String aname;// 应用名称
	private String atype;// 应用类型：0、下载应用；1、网站应用
	private String task_point;// 任务积分
	private String image;
	private String image_large;//（广告大图）
	private String introduction;// 应用介绍
	private String download_android_url;// 安卓下载地址
	private String android_package_name;
	private String android_class_name;
	private String step;// 总时间
	private String process;// 进度轮询时间
	private String stock_num;// 库存量
	private String size;
	private String apptasklist;
	
	/**
	 * Created at declaration, so it exists even for a null or rule-less JSON object.
	 */
	private ArrayList<PointRule> pointRules = new ArrayList<PointRule>();
	

	/**
	 * Here the try wraps the null check. Any JSONException becomes DataParseException, including
	 * one raised when apptasklist is not an array.
	 */
	public AppInfors(JSONObject jsonObject) throws DataParseException {
		try {
			if (jsonObject != null) {
				aid = get(jsonObject, "aid");
				aname = get(jsonObject, "aname");
				atype = get(jsonObject, "atype");
				task_point = get(jsonObject, "task_point");
				image = get(jsonObject, "image");
				image_large = get(jsonObject, "image_large");
				introduction = get(jsonObject, "introduction");
				download_android_url = get(jsonObject, "download_android_url");
				android_package_name = get(jsonObject, "android_package_name");
				android_class_name = get(jsonObject, "android_class_name");
				step = get(jsonObject, "step");
				process = get(jsonObject, "process");
				stock_num = get(jsonObject, "stock_num");
				size = get(jsonObject, "size");
				
				// org.json's isNull is true both for a missing key and for an explicit JSON null,
				// so either case skips the rule list.
				if(!jsonObject.isNull("apptasklist")){
					apptasklist = jsonObject.getString("apptasklist");
					// The raw text is checked before it is parsed as an array. When isNull reports
					// it empty, no array is read and pointRules stays empty.
					if(!isNull(apptasklist)){// 规则列表可能为空
						JSONArray jsonList = jsonObject.getJSONArray("apptasklist");
						// This local size is the array length and hides the size field, which
						// keeps the value read from the size key.
						int size = jsonList.length();
						for (int i = 0; i < size; i++) {
							pointRules.add(parse(jsonList.getJSONObject(i)));
						}
					}
				}
				log_i(toString());
			}
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}

	@Override
	public String toString() {
		return "{AppInfors:aid=" + aid + ",aname=" + aname + ",atype="
				+ atype + ",task_point=" + task_point + "image=" + image
				+ "image_large=" + image_large + ",introduction=" + introduction + ",download_android_url="
				+ download_android_url + ",android_package_name="
				+ android_package_name + ",android_class_name=" + android_class_name
				+ ",stock_num=" + stock_num + ",size=" + size 
				+ ",step=" + step + ",process=" + process
				+ "}";
	}
	
	/**
	 * Each array element is handed to PointRule's JSON constructor.
	 */
	public PointRule parse(JSONObject jsonObject) throws DataParseException{
		return new PointRule(jsonObject);
	}

	public String getAid() {
		return aid;
	}

	public String getAname() {
		return aname;
	}

	public String getAtype() {
		return atype;
	}

	public String getTask_point() {
		return task_point;
	}

	public String getImage() {
		return image;
	}
	public String getImage_large() {
		return image_large;
	}
	

	public String getIntroduction() {
		return introduction;
	}

	public String getDownload_android_url() {
		return download_android_url;
	}

	public String getAndroid_package_name() {
		return android_package_name;
	}

	public String getAndroid_class_name() {
		return android_class_name;
	}

	public String getStock_num() {
		return stock_num;
	}

	public String getSize() {
		return size;
	}

	public String getApptasklist() {
		return apptasklist;
	}

	/**
	 * Returns the list itself, so changes a caller makes are seen by this object.
	 */
	public ArrayList<PointRule> getPointRules() {
		return pointRules;
	}

	public String getStep() {
		return step;
	}

	public String getProcess() {
		return process;
	}

}
