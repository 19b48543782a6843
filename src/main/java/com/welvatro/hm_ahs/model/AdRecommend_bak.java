/*
 * Holds an advertisement entry like AdRecommend, but reads JSON keys that match its own field
 * names and parcels only seven fields. writeToParcel writes id, name, image_large, left_point,
 * right_point, url and image. CREATOR reads them back in that order into the 7-argument
 * constructor, so those three orders must stay in step. ad_type, task_point, key_id and group_id
 * are filled only by the JSON constructor.
 */
package com.welvatro.hm_ahs.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class AdRecommend_bak extends XtomObject implements Parcelable{
	private String id;// 广告ID
	private String name;// 广告名称
	private String ad_type;// 广告类型：1、官方推荐（內容不确定）；2、网页；3、应用
	private String task_point;// 任务成长值
	private String left_point;// 作为自动进入pv的地接域名页面积分
	private String right_point;// 点击积分
	private String key_id;
	private String group_id;
	private String url;// 广告URL
	private String image_large;// 广告大图(列表)
	private String image;// 广告icon(积分墙-广告-推荐广告)

	/**
	 * A null object leaves every field null. A JSONException while reading is wrapped in
	 * DataParseException.
	 */
	public AdRecommend_bak(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				name = get(jsonObject, "name");
				ad_type = get(jsonObject, "ad_type");
				task_point = get(jsonObject, "task_point");
				key_id = get(jsonObject, "key_id");
				group_id = get(jsonObject, "group_id");
				left_point = get(jsonObject, "left_point");
				right_point = get(jsonObject, "right_point");
				url = get(jsonObject, "url");
				image_large = get(jsonObject, "image_large");
				image = get(jsonObject, "image");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}
	public AdRecommend_bak() {
		super();
	}
	/**
	 * Its parameter order is the positional order CREATOR relies on; changing it swaps values in
	 * objects rebuilt from a parcel.
	 */
	public AdRecommend_bak(String id, String name, String image_large,
			String left_point, String right_point,
			String url, String image) {
		super();
		this.id = id;
		this.name = name;
		this.image_large = image_large;
		this.left_point = left_point;
		this.right_point = right_point;
		this.url = url;
		this.image = image;
	}
	/**
	 * Sets only these four fields; every other field remains null.
	 */
	public AdRecommend_bak(String id, String image_large,
			String left_point, String right_point) {
		super();
		this.id = id;
		this.image_large = image_large;
		this.left_point = left_point;
		this.right_point = right_point;
	}
	@Override
	public String toString() {
		return "{AdRecommend" + ":id=" + id + ",name=" + name
				+ ",ad_type="+ ad_type + ",task_point=" + task_point
				+ ",key_id="+ key_id 
				+ ",left_point=" + left_point + ",right_point=" + right_point
				+ "group_id="+ group_id
				+ ",url=" + url + ",image_large=" + image_large
				+ ",image=" + image + "}";
	}

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getAd_type() {
		return ad_type;
	}
	public String getTask_point() {
		return task_point;
	}
	public String getKey_id() {
		return key_id;
	}
	public String getGroup_id() {
		return group_id;
	}
	public String getUrl() {
		return url;
	}
	public String getImage_large() {
		return image_large;
	}
	public String getImage() {
		return image;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getLeft_point() {
		return left_point;
	}
	public String getRight_point() {
		return right_point;
	}
	public void setImage_large(String image_large) {
		this.image_large = image_large;
	}
	public void setLeft_point(String left_point) {
		this.left_point = left_point;
	}
	public void setRight_point(String right_point) {
		this.right_point = right_point;
	}
	/**
	 * Returns 0 because no file descriptors are written into the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(id);
		parcel.writeString(name);
		parcel.writeString(image_large);
		parcel.writeString(left_point);
		parcel.writeString(right_point);
		parcel.writeString(url);
		parcel.writeString(image);
	}
	public static Parcelable.Creator<AdRecommend_bak> CREATOR = new Creator<AdRecommend_bak>() {
		@Override
		public AdRecommend_bak[] newArray(int size) {
			return new AdRecommend_bak[size];
		}
		@Override
		public AdRecommend_bak createFromParcel(Parcel parcel) {
			// Arguments are evaluated left to right, so the seven reads line up with the seven
			// writes in writeToParcel.
			return new AdRecommend_bak(parcel.readString(),
					parcel.readString(), 
					parcel.readString(), 
					parcel.readString(), 
					parcel.readString(),
					parcel.readString(), 
					parcel.readString());
		}
	};
}
