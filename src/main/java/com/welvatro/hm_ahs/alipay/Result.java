/*
 * Parses the raw Alipay payment result string into its status, memo and result parts.
 */
package com.welvatro.hm_ahs.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付结果：resultStatus={状态};memo={说明};result={结果}，状态9000表示支付成功
 */
public class Result {
	/**
	 * Each match is key={value} followed by ; or the end of the string. For example,
	 * resultStatus={1};memo={};result={x} gives 1, an empty memo and x.
	 */
	private static final Pattern ITEM = Pattern
			.compile("(\\w+)=\\{(.*?)\\}(?=;|$)");
	private String resultStatus;
	private String memo;
	private String result;

	public Result(String rawResult) {
		Matcher matcher = ITEM.matcher(rawResult);
		while (matcher.find()) {
			String key = matcher.group(1);
			if ("resultStatus".equals(key))
				resultStatus = matcher.group(2);
			else if ("memo".equals(key))
				memo = matcher.group(2);
			else if ("result".equals(key))
				result = matcher.group(2);
		}
	}

	public int getResultStatus() {
		// Throws NumberFormatException when no resultStatus was found, because the field then
		// stays null.
		return Integer.parseInt(resultStatus);
	}

	/**
	 * 给用户看的结果：有说明时为说明，否则为结果串
	 */
	public String getResult() {
		return memo == null || memo.length() == 0 ? result : memo;
	}
}
