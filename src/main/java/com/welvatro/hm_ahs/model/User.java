package com.welvatro.hm_ahs.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * The logged-in user or another user's profile. The password is never sent by the server; it is
 * set locally from what was typed at login.
 */
public class User extends XtomObject {
	private String id;// 用户主键
	private String token;// 登录令牌
	private String username;// 登录名(手机号)
	private String password;// 登录密码(本地保存)
	private String nickname;// 昵称
	private String sex;// 性别
	private String avatar;// 头像
	private String avatarbig;// 头像大图
	private String selfsign;// 身份证号
	private String email;// 邮箱："无"表示未填
	private String score;// 金币数
	private String feeaccount;// 账户余额(元)
	private String alipay;// 支付宝账号
	private String tenpay;// 财付通账号
	private String district_name;// 地区
	private String sealflag;// 资料是否保密：0、公开；1、保密
	private String realname;// 真实姓名
	private String companyname;// 公司名称
	private String deptname;// 部门
	private String worker;// 职位
	private String friendflag;// 是否好友：0、否；1、是

	public User(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				token = get(jsonObject, "token");
				username = get(jsonObject, "username");
				nickname = get(jsonObject, "nickname");
				sex = get(jsonObject, "sex");
				avatar = get(jsonObject, "avatar");
				avatarbig = get(jsonObject, "avatarbig");
				selfsign = get(jsonObject, "selfsign");
				email = get(jsonObject, "email");
				score = get(jsonObject, "score");
				feeaccount = get(jsonObject, "feeaccount");
				alipay = get(jsonObject, "alipay");
				tenpay = get(jsonObject, "tenpay");
				district_name = get(jsonObject, "district_name");
				sealflag = get(jsonObject, "sealflag");
				realname = get(jsonObject, "realname");
				companyname = get(jsonObject, "companyname");
				deptname = get(jsonObject, "deptname");
				worker = get(jsonObject, "worker");
				friendflag = get(jsonObject, "friendflag");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	/**
	 * For answers that carry no token (CLIENT_GET): the given token replaces whatever was read.
	 */
	public User(String token, JSONObject jsonObject) throws DataParseException {
		this(jsonObject);
		this.token = token;
	}

	@Override
	public String toString() {
		return "User [id=" + id + ", token=" + token + ", username=" + username
				+ ", nickname=" + nickname + ", sex=" + sex + ", avatar="
				+ avatar + ", avatarbig=" + avatarbig + ", selfsign="
				+ selfsign + ", email=" + email + ", score=" + score
				+ ", feeaccount=" + feeaccount + ", alipay=" + alipay
				+ ", tenpay=" + tenpay + ", district_name=" + district_name
				+ ", sealflag=" + sealflag + ", realname=" + realname
				+ ", companyname=" + companyname + ", deptname=" + deptname
				+ ", worker=" + worker + ", friendflag=" + friendflag + "]";
	}

	public String getId() {
		return id;
	}

	public String getToken() {
		return token;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNickname() {
		return nickname;
	}

	public String getSex() {
		return sex;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getAvatarbig() {
		return avatarbig;
	}

	public String getSelfsign() {
		return selfsign;
	}

	public String getEmail() {
		return email;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getFeeaccount() {
		return feeaccount;
	}

	public String getAlipay() {
		return alipay;
	}

	public void setAlipay(String alipay) {
		this.alipay = alipay;
	}

	public String getTenpay() {
		return tenpay;
	}

	public void setTenpay(String tenpay) {
		this.tenpay = tenpay;
	}

	public String getDistrict_name() {
		return district_name;
	}

	public String getSealflag() {
		return sealflag;
	}

	public String getRealname() {
		return realname;
	}

	public String getCompanyname() {
		return companyname;
	}

	public String getDeptname() {
		return deptname;
	}

	public String getWorker() {
		return worker;
	}

	public String getFriendflag() {
		return friendflag;
	}

	public void setFriendflag(String friendflag) {
		this.friendflag = friendflag;
	}

}
