/*
 * Stand-in for ShareSDK (a sharing service no registry serves): a platform one can share to.
 */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class Platform {
	private final String name;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** 分享内容(标题、文字、链接等), 分享前可由ShareContentCustomizeCallback改动 */
	public static class ShareParams extends HashMap<String, Object> {
		public ShareParams(Map<String, Object> values) {
			super(values);
		}
	}
}
