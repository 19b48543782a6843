/*
 * Maps one message record from JSON into string fields, some public and some reached only through
 * getters. The constructor reads every key, including the _a and _s variants and the arid and srid
 * ids, then passes toString to log_i. Values are never converted, so read flags and times reach
 * callers exactly as sent.
 */
package com.welvatro.hm_ahs.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class ChatMessage extends XtomObject{

	
	/**
	 * Public fields can be reassigned by any caller after parsing, bypassing the constructor.
	 */
	public String id;
	
	public String uid;
	
	public String amid;
	
	
	public String avatar;
	
	public String content;
	
	public String create_time;
	
	private String to_uid;
	public String from_uid;
	public String is_read;
	private String nickname;
	private String image;
	private String image_says;
	
	
	public String content_a;
	public String is_read_a;
	
	private String arid;
	
	
	private String srid;
	private String content_s;
	/**
	 * A null object leaves every field null. A JSONException during reading is rethrown as
	 * DataParseException.
	 */
	public ChatMessage(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				uid = get(jsonObject, "uid");
				amid = get(jsonObject, "amid");
				avatar = get(jsonObject, "avatar");
				content = get(jsonObject, "content");
				create_time = get(jsonObject, "create_time");
				to_uid = get(jsonObject, "to_uid");
				from_uid = get(jsonObject, "from_uid");
				is_read = get(jsonObject, "is_read");
				nickname = get(jsonObject, "nickname");
				image = get(jsonObject, "image");
				image_says = get(jsonObject, "image_says");
				
				content_a = get(jsonObject, "content_a");
				is_read_a = get(jsonObject, "is_read_a");
				arid = get(jsonObject, "arid");
				
				srid = get(jsonObject, "srid");
				content_s = get(jsonObject, "content_s");
				
			
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}
	
	/**
	 * arid and srid are parsed but left out of this text, so the log output does not show them.
	 */
	@Override
	public String toString() {
		return "{ChatMessage id=" + id + ", amid=" + amid
				+ ", uid=" + uid + ", content="+ content
				+ ", create_time=" + create_time
				+",to_uid=" + to_uid
				+",from_uid=" + from_uid
				+",is_read=" + is_read
				+",nickname=" + nickname
				+",image=" + image
				+",image_says=" + image_says
				+",avatar=" + avatar
				+",content_a=" + content_a
				+",is_read_a=" + is_read_a
				+",content_s=" + content_s
				+"}";
	}

	public String getId() {
		return id;
	}

	public String getUid() {
		return uid;
	}

	public String getAmid() {
		return amid;
	}

	

	public String getAvatar() {
		return avatar;
	}

	public String getContent() {
		return content;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getTo_uid() {
		return to_uid;
	}

	public String getFrom_uid() {
		return from_uid;
	}

	public String getIs_read() {
		return is_read;
	}

	public String getNickname() {
		return nickname;
	}

	public String getImage() {
		return image;
	}

	public String getImage_says() {
		return image_says;
	}

	public String getContent_a() {
		return content_a;
	}

	public String getIs_read_a() {
		return is_read_a;
	}

	public String getArid() {
		return arid;
	}

	public String getSrid() {
		return srid;
	}

	
	public String getContent_s() {
		return content_s;
	}
	
}
