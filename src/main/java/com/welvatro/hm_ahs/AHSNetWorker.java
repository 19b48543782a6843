/*
 * Turns each server endpoint into one method. The method builds the request parameters with
 * params, picks the AHSHttpInformation entry, and hands execute a parser that the resulting
 * AHSNetTask applies to the reply JSON. Status-only replies become a plain HemaBaseResult, single
 * objects and short lists go through array, and paged lists go through page. In every case the
 * owning page's listener receives a HemaBaseResult subclass, as HemaNetTaskExecuteListener
 * requires. Login calls read saved credentials from shared preferences, and init stores the system
 * parameters on the application while parsing.
 */
package com.welvatro.hm_ahs;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;

import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_ahs.model.AlipayTrade;
import com.welvatro.hm_ahs.model.App;
import com.welvatro.hm_ahs.model.Cart;
import com.welvatro.hm_ahs.model.ChatMsg;
import com.welvatro.hm_ahs.model.Client;
import com.welvatro.hm_ahs.model.FileUploadResult;
import com.welvatro.hm_ahs.model.Notice;
import com.welvatro.hm_ahs.model.SysInitInfo;
import com.welvatro.hm_ahs.model.UnionTrade;
import com.welvatro.hm_ahs.model.User;

import xtom.frame.exception.DataParseException;
import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 网络请求工具：本应用各接口的请求
 */
public class AHSNetWorker extends HemaNetWorker {

	public AHSNetWorker(Context context) {
		super(context);
	}

	/**
	 * 系统初始化，返回的系统参数同时保存到AHSApplication(其他接口的地址由它决定)
	 */
	public void init() {
		// The SysInitInfo is stored as each element is parsed, before the listener hears of the
		// result. With several elements the last one remains stored, even if a later element then
		// fails to parse.
		execute(AHSHttpInformation.INIT, params(), json -> array(json, item -> {
			SysInitInfo info = new SysInitInfo(item);
			AHSApplication.getInstance().setSysInitInfo(info);
			return info;
		}));
	}

	/**
	 * 用登录时保存的用户名、密码登录
	 */
	public void clientLogin() {
		// Logs in again as whichever user's credentials were last saved.
		clientLogin(savedLogin("username"), savedLogin("password"));
	}

	public void clientLogin(String username, String password) {
		login(params("username", username, "password", password));
	}

	/**
	 * 用登录时保存的用户名、密码登录，另带一个参数(如go=false)
	 */
	public void clientLoginWithExtras(String key, String value) {
		// The extra pair is added after the credentials, so a key of "username" or "password"
		// would replace the saved value.
		login(params("username", savedLogin("username"), "password",
				savedLogin("password"), key, value));
	}

	public void clientLoginout(String token) {
		// HemaBaseResult::new fits Parser because that constructor takes the JSON and declares
		// only DataParseException.
		execute(AHSHttpInformation.CLIENT_LOGINOUT, params("token", token),
				HemaBaseResult::new);
	}

	/**
	 * 用户注册，返回新用户的token
	 */
	public void clientAdd(String tempToken, String username, String password,
			String nickname, String sex, String district_name,
			String selfsign, String email, String invite) {
		execute(AHSHttpInformation.CLIENT_ADD, params("temp_token", tempToken,
				"username", username, "password", password, "nickname",
				nickname, "sex", sex, "district_name", district_name,
				"selfsign", selfsign, "email", email, "invite", invite),
				json -> array(json, item -> {
					// Each list element must contain a token string; a missing one becomes a
					// DataParseException and the whole reply fails to parse.
					try {
						return item.getString("token");
					} catch (JSONException e) {
						throw new DataParseException(e);
					}
				}));
	}

	/**
	 * 上传文件
	 * 
	 * @param keytype
	 *            1 头像；7 聊天图片
	 * @param path
	 *            本地文件路径
	 */
	public void fileUpload(String token, String keytype, String keyid,
			String duration, String orderby, String content, String path) {
		// The upload is sent under the part name temp_file; the other values travel as ordinary
		// parameters.
		HashMap<String, String> files = new HashMap<String, String>();
		files.put("temp_file", path);
		execute(AHSHttpInformation.FILE_UPLOAD, params("token", token,
				"keytype", keytype, "keyid", keyid, "duration", duration,
				"orderby", orderby, "content", content), files,
				json -> array(json, FileUploadResult::new));
	}

	/**
	 * The user comes back inside the objects list rather than as a top-level field.
	 */
	public void clientGet(String token, String id) {
		execute(AHSHttpInformation.CLIENT_GET, params("token", token, "id", id),
				json -> array(json, User::new));
	}

	/**
	 * @param keytype
	 *            1 搜索；5 好友
	 */
	public void clientList(String token, String keytype, String keyid,
			String keyword, String page) {
		execute(AHSHttpInformation.CLIENT_LIST, params("token", token,
				"keytype", keytype, "keyid", keyid, "keyword", keyword, "page",
				page), json -> page(json, Client::new));
	}

	public void friendAdd(String token, String id) {
		execute(AHSHttpInformation.FRIEND_ADD, params("token", token, "id", id),
				HemaBaseResult::new);
	}

	public void friendRemove(String token, String id) {
		execute(AHSHttpInformation.FRIEND_REMOVE,
				params("token", token, "id", id), HemaBaseResult::new);
	}

	public void noticeList(String token, String noticetype, String page) {
		execute(AHSHttpInformation.NOTICE_LIST, params("token", token,
				"noticetype", noticetype, "page", page),
				json -> page(json, Notice::new));
	}

	/**
	 * @param operatetype
	 *            1 已读；2 全部已读；3 删除；4 清空；5 同意好友请求
	 */
	public void noticeSaveoperate(String token, String id, String keytype,
			String keyid, String operatetype) {
		execute(AHSHttpInformation.NOTICE_SAVEOPERATE, params("token", token,
				"id", id, "keytype", keytype, "keyid", keyid, "operatetype",
				operatetype), HemaBaseResult::new);
	}

	/**
	 * @param devicetype
	 *            2 安卓
	 */
	public void deviceSave(String token, String deviceid, String devicetype,
			String channelid) {
		execute(AHSHttpInformation.DEVICE_SAVE, params("token", token,
				"deviceid", deviceid, "devicetype", devicetype, "channelid",
				channelid), HemaBaseResult::new);
	}

	public void cartList(String token, String page) {
		execute(AHSHttpInformation.CART_LIST,
				params("token", token, "page", page),
				json -> page(json, Cart::new));
	}

	/**
	 * @param keytype
	 *            1 删除一条；2 清空
	 */
	public void cartOperate(String token, String id, String keytype) {
		execute(AHSHttpInformation.CART_OPERATE, params("token", token, "id",
				id, "keytype", keytype), HemaBaseResult::new);
	}

	public void alipay(String token, String paytype, String total_fee,
			String buyno_list) {
		// The three payment methods share pay's four parameters and differ only in endpoint and
		// parser: trade objects for the two gateways, status only for the balance payment.
		execute(AHSHttpInformation.ALIPAY,
				pay(token, paytype, total_fee, buyno_list),
				json -> array(json, AlipayTrade::new));
	}

	public void unionpay(String token, String paytype, String total_fee,
			String buyno_list) {
		execute(AHSHttpInformation.UNIONPAY,
				pay(token, paytype, total_fee, buyno_list),
				json -> array(json, UnionTrade::new));
	}

	/**
	 * 余额付款，余额不足时error_code为107
	 */
	public void clientAccountpay(String token, String paytype,
			String total_fee, String buyno_list) {
		// Error code 107 is not 102, so the listener routes it straight to onServerFailed.
		execute(AHSHttpInformation.CLIENT_ACCOUNTPAY,
				pay(token, paytype, total_fee, buyno_list), HemaBaseResult::new);
	}

	public void replyAdd(String token, String keytype, String keyid,
			String content, String parentid) {
		execute(AHSHttpInformation.REPLY_ADD, params("token", token, "keytype",
				keytype, "keyid", keyid, "content", content, "parentid",
				parentid), HemaBaseResult::new);
	}

	public void appsList(String token, String page) {
		execute(AHSHttpInformation.APPS_LIST,
				params("token", token, "page", page),
				json -> page(json, App::new));
	}

	public void msgList(String token, String to_id, String page) {
		execute(AHSHttpInformation.MSG_LIST, params("token", token, "to_id",
				to_id, "page", page), json -> page(json, ChatMsg::new));
	}

	/**
	 * @param msgtype
	 *            1 文字；2 图片(content为"小图,大图")
	 */
	public void msgAdd(String token, String to_id, String msgtype,
			String content) {
		execute(AHSHttpInformation.MSG_ADD, params("token", token, "to_id",
				to_id, "msgtype", msgtype, "content", content),
				HemaBaseResult::new);
	}

	/** 登录，返回的用户带上登录用的密码(服务器不返回密码) */
	private void login(HashMap<String, String> params) {
		// Read before the request because the reply carries no password; the lambda captures it
		// and sets it on each parsed user.
		final String password = params.get("password");
		execute(AHSHttpInformation.CLIENT_LOGIN, params, json -> array(json,
				item -> {
					User user = new User(item);
					user.setPassword(password);
					return user;
				}));
	}

	private String savedLogin(String key) {
		// Reads the values saved under the plain keys "username" and "password" through the
		// worker's context.
		return XtomSharedPreferencesUtil.get(mContext, key);
	}

	private static HashMap<String, String> pay(String token, String paytype,
			String total_fee, String buyno_list) {
		return params("token", token, "paytype", paytype, "total_fee",
				total_fee, "buyno_list", buyno_list);
	}

	/** 参数表：参数名、值依次排列 */
	private static HashMap<String, String> params(String... namesAndValues) {
		// Pairs are read two at a time, so the argument count must be even; an odd count throws
		// ArrayIndexOutOfBoundsException. Example: params("token", "t", "page", "1") gives
		// {token=t, page=1}. A repeated name keeps its last value, and null values are stored as
		// null.
		HashMap<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < namesAndValues.length; i += 2)
			params.put(namesAndValues[i], namesAndValues[i + 1]);
		return params;
	}

	private void execute(AHSHttpInformation information,
			HashMap<String, String> params, Parser<?> resultParser) {
		// Requests without files pass null for the file map.
		execute(information, params, null, resultParser);
	}

	/** 执行一个请求，返回结果由resultParser解析 */
	private void execute(AHSHttpInformation information,
			HashMap<String, String> params, HashMap<String, String> files,
			final Parser<?> resultParser) {
		// Each call creates its own anonymous task whose parse defers to resultParser, so the
		// choice of parser stays with the calling method.
		executeTask(new AHSNetTask(information, params, files) {
			@Override
			public Object parse(JSONObject jsonObject)
					throws DataParseException {
				return resultParser.parse(jsonObject);
			}
		});
	}

	private static <T> HemaArrayResult<T> array(JSONObject jsonObject,
			final Parser<T> parser) throws DataParseException {
		// The anonymous subclass turns a Parser into HemaArrayResult's abstract element parse;
		// parser is called once for each element of objects.
		return new HemaArrayResult<T>(jsonObject) {
			@Override
			public T parse(JSONObject jsonObject) throws DataParseException {
				return parser.parse(jsonObject);
			}
		};
	}

	private static <T> HemaPageArrayResult<T> page(JSONObject jsonObject,
			final Parser<T> parser) throws DataParseException {
		// Same as array, but returns the paged result type.
		return new HemaPageArrayResult<T>(jsonObject) {
			@Override
			public T parse(JSONObject jsonObject) throws DataParseException {
				return parser.parse(jsonObject);
			}
		};
	}

	/** 解析返回数据(或其中的一个元素) */
	private interface Parser<T> {
		/**
		 * Lets lambdas and constructor references such as User::new act as parsers while declaring
		 * DataParseException, which the standard java.util.function types cannot throw.
		 */
		T parse(JSONObject jsonObject) throws DataParseException;
	}
}
