/*
 * Stores one row per username in a local SQLite table, with the password in its own column and the
 * rest of the user as a JSON string. insert builds the JSON with toJson and replaces any row that
 * has the same username. select reads the JSON back into a User and reattaches the password. It
 * returns null both when no row exists and when the stored JSON cannot be parsed.
 */
package com.welvatro.hm_ahs.db;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.welvatro.hm_ahs.model.User;

import xtom.frame.exception.DataParseException;

/**
 * 本机登录过的用户：按用户名保存用户资料(服务器返回的各字段和令牌)及密码
 */
public class UserDBHelper extends SQLiteOpenHelper {
	private static final String DBNAME = "ahs_user.db";
	private static final String TABLE = "user";

	public UserDBHelper(Context context) {
		super(context, DBNAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table " + TABLE
				+ " (username text primary key, password text, json text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 保存用户(同一用户名的记录被替换)
	 */
	public void insert(User user) {
		ContentValues values = new ContentValues();
		values.put("username", user.getUsername());
		values.put("password", user.getPassword());
		values.put("json", toJson(user).toString());
		// username is the primary key, so CONFLICT_REPLACE deletes the old row and writes this one
		// in its place.
		getWritableDatabase().insertWithOnConflict(TABLE, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * @return 没有该用户时返回null
	 */
	public User select(String username) {
		Cursor cursor = getReadableDatabase().query(TABLE,
				new String[] { "password", "json" }, "username=?",
				new String[] { username }, null, null, null);
		try {
			if (!cursor.moveToFirst())
				return null;
			// Column indexes follow the projection above: 0 is password and 1 is json.
			User user = new User(new JSONObject(cursor.getString(1)));
			user.setPassword(cursor.getString(0));
			return user;
		} catch (JSONException | DataParseException e) {
			Log.e("UserDBHelper", "用户数据损坏: " + username, e);
			return null;
		} finally {
			// Runs on every exit path, including the early null return and the parse failure.
			cursor.close();
		}
	}

	private static JSONObject toJson(User user) {
		try {
			// The password is not in the JSON; select restores it from its own column. org.json's
			// put removes a key whose value is null, so null fields are absent from the stored
			// text.
			return new JSONObject().put("id", user.getId())
					.put("token", user.getToken())
					.put("username", user.getUsername())
					.put("nickname", user.getNickname())
					.put("sex", user.getSex())
					.put("avatar", user.getAvatar())
					.put("avatarbig", user.getAvatarbig())
					.put("selfsign", user.getSelfsign())
					.put("email", user.getEmail())
					.put("score", user.getScore())
					.put("feeaccount", user.getFeeaccount())
					.put("alipay", user.getAlipay())
					.put("tenpay", user.getTenpay())
					.put("district_name", user.getDistrict_name())
					.put("sealflag", user.getSealflag())
					.put("realname", user.getRealname())
					.put("companyname", user.getCompanyname())
					.put("deptname", user.getDeptname())
					.put("worker", user.getWorker())
					.put("friendflag", user.getFriendflag());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
