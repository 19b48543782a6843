/*
 * Holds one advertisement parsed from JSON and carries it between Android components as a
 * Parcelable. The JSON constructor fills fields from server keys, several of them under other
 * names. writeToParcel and CREATOR move a fixed set of eleven fields through the 11-argument
 * constructor. A Parcel stores values by position only, so the write order, the read order and
 * that constructor's parameter order must stay identical. All values remain strings.
 */
package com.welvatro.hm_ahs.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class AdRecommend extends XtomObject implements Parcelable{
	private String id;// 广告ID
	private String name;// 广告名称
	private String ad_type;// 广告类型：0、官方推荐（內容不确定）；1、网页；2、应用
	private String task_point;// 任务成长
	private String left_point;// 作为自动进入pv的地接域名页面积分
	private String right_point;// 点击积分
	private String key_id;
	private String group_id;
	private String share_score;// 分享得积分
	private String url;// 广告URL
	private String share;//分享地址
	private String share_intro;
	private String interval;//领取广告间隔
	private String image_large;// 广告大图(列表)
	private String image;// 广告icon(积分墙-广告-推荐广告)

	/**
	 * A null object leaves every field null without error. A JSONException while reading is
	 * wrapped in DataParseException.
	 */
	public AdRecommend(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				name = get(jsonObject, "name");
				// Several keys differ from the field names: adv_type feeds ad_type, type feeds
				// group_id, left_score and right_score feed the point fields, adv_url feeds url,
				// and imgurlbig and imgurl feed the two images.
				ad_type = get(jsonObject, "adv_type");
				task_point = get(jsonObject, "task_point");
				key_id = get(jsonObject, "key_id");
				group_id = get(jsonObject, "type");
				left_point = get(jsonObject, "left_score");
				right_point = get(jsonObject, "right_score");
				share_score = get(jsonObject, "share_score");
				url = get(jsonObject, "adv_url");
				image_large = get(jsonObject, "imgurlbig");
				image = get(jsonObject, "imgurl");
				interval = get(jsonObject, "interval");
				share = get(jsonObject, "share");
				share_intro = get(jsonObject, "share_intro");
				// Runs after all fields are set, so log_i receives the parsed values.
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}
	public AdRecommend() {
		super();
	}
	/**
	 * createFromParcel passes values in this parameter order, so reordering the parameters swaps
	 * fields in rebuilt objects.
	 */
	public AdRecommend(String id, String name, String image_large,
					   String left_point, String right_point,String share_score,
					   String url, String image,String ad_type,String share,String share_intro) {
		super();
		this.id = id;
		this.name = name;
		this.image_large = image_large;
		this.left_point = left_point;
		this.right_point = right_point;
		this.share_score = share_score;
		this.url = url;
		this.image = image;
		this.ad_type = ad_type;
		this.share = share;
		this.share_intro = share_intro;
	}
	/**
	 * Its order differs from the 11-argument constructor: url comes before ad_type and left_point,
	 * and share is last.
	 */
	public AdRecommend(String id, String image_large,
					   String url,String ad_type,String left_point,String share) {
		super();
		this.id = id;
		this.image_large = image_large;
		this.url = url;
		this.ad_type = ad_type;
		this.left_point = left_point;
		this.share = share;
	}
	@Override
	public String toString() {
		return "AdRecommend [id=" + id + ", name=" + name + ", ad_type="
				+ ad_type + ", task_point=" + task_point + ", left_point="
				+ left_point + ", right_point=" + right_point + ", key_id="
				+ key_id + ", group_id=" + group_id + ", share_score="
				+ share_score + ", url=" + url + ", image_large="
				+ image_large + ", image=" + image + ", share=" + share
				+ ", interval=" + interval + "]";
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
	public String getShare_score() {
		return share_score;
	}
	public void setShare_score(String share_score) {
		this.share_score = share_score;
	}
	public String getShare() {
		return share;
	}
	public String getShare_intro() {
		return share_intro;
	}
	public String getInterval() {
		return interval;
	}
	/**
	 * Returns 0 because the parcel carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the eleven values in the 11-argument constructor's order. task_point, key_id,
	 * group_id and interval are not written, so an object rebuilt from the parcel has them null.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(id);
		parcel.writeString(name);
		parcel.writeString(image_large);
		parcel.writeString(left_point);
		parcel.writeString(right_point);
		parcel.writeString(share_score);
		parcel.writeString(url);
		parcel.writeString(image);
		parcel.writeString(ad_type);
		parcel.writeString(share);
		parcel.writeString(share_intro);
	}
	public static Parcelable.Creator<AdRecommend> CREATOR = new Creator<AdRecommend>() {
		@Override
		public AdRecommend[] newArray(int size) {
			return new AdRecommend[size];
		}
		@Override
		public AdRecommend createFromParcel(Parcel parcel) {
			// Arguments are evaluated left to right. These reads therefore return id, name,
			// image_large, left_point, right_point, share_score, url, image, ad_type, share and
			// share_intro, in the order they were written.
			return new AdRecommend(parcel.readString(),
					parcel.readString(), 
					parcel.readString(), 
					parcel.readString(), 
					parcel.readString(),
					parcel.readString(), 
					parcel.readString(), 
					parcel.readString(), 
					parcel.readString(), 
					parcel.readString(), 
					parcel.readString());
		}
	};
}
