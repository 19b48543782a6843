/*
 * Represents one chat message parsed from JSON, either text or voice, plus two display flags set
 * after parsing. For a non-text message the constructor splits content into a playback duration
 * and a file path. equals and hashCode both key on id when it is set, so the same message loaded
 * twice compares equal in lists and hash sets. timeVisiable and voicePlaying never come from JSON
 * and change only through their setters.
 */
package com.welvatro.hm_ahs.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class ChatMsg extends XtomObject implements Serializable{

	private static final long serialVersionUID = 1L;
	private String id;// 消息ID
	private String msgtype;// 消息类型：1、文本；2、语音
	private String client_id;// 发送者
	private String nickname;
	private String avatar;
	private String content;// 内容
	private String regdate;// 发送时间
	private String item1;// 语音播放时长
	private String item2;// 语音文件路径
	
	/**
	 * Display state, not part of the JSON. Both flags start false.
	 */
	private boolean timeVisiable;

	private boolean voicePlaying;

	public ChatMsg(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				msgtype = get(jsonObject, "msgtype");
				client_id = get(jsonObject, "client_id");
				nickname = get(jsonObject, "nickname");
				avatar = get(jsonObject, "avatar");
				content = get(jsonObject, "content");
				// Any msgtype other than "1" is treated as voice, and content must then hold two
				// comma-separated parts. For example, "8,voice/a.amr" gives item1 "8" and item2
				// "voice/a.amr". Content without a comma yields one element, so items[1] throws
				// ArrayIndexOutOfBoundsException, which the JSONException catch does not handle.
				if(!"1".equals(msgtype)){
					String[] items = content.split(",");
					item1 = items[0];
					item2 = items[1];
				}
				regdate = get(jsonObject, "regdate");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "ChatMsg [id=" + id + ", msgtype=" + msgtype + ", client_id="
				+ client_id + ", nickname=" + nickname + ", avatar=" + avatar
				+ ", content=" + content + ", regdate=" + regdate + ", item1="
				+ item1 + ", item2=" + item2 + ", timeVisiable=" + timeVisiable
				+ "]";
	}

	@Override
	public boolean equals(Object o) {
		if(o instanceof ChatMsg){
			ChatMsg msg = (ChatMsg)o;
			// Only this message's id is checked. With no id here, the comparison falls back to
			// XtomObject's equals. With an id here and a null id on the other message,
			// String.equals returns false.
			if(!isNull(id)){
				return id.equals(msg.getId());
			}
		}
		return super.equals(o);
	}

	/** Hashes by id where equals compares by id, so equal messages hash alike. */
	@Override
	public int hashCode() {
		return isNull(id) ? super.hashCode() : id.hashCode();
	}

	public String getId() {
		return id;
	}

	public String getMsgtype() {
		return msgtype;
	}

	public String getClient_id() {
		return client_id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getContent() {
		return content;
	}

	public String getRegdate() {
		return regdate;
	}

	public boolean isTimeVisiable() {
		return timeVisiable;
	}

	public void setTimeVisiable(boolean timeVisiable) {
		this.timeVisiable = timeVisiable;
	}

	public String getItem1() {
		return item1;
	}

	public String getItem2() {
		return item2;
	}

	public boolean isVoicePlaying() {
		return voicePlaying;
	}

	public void setVoicePlaying(boolean voicePlaying) {
		this.voicePlaying = voicePlaying;
	}
	
}
