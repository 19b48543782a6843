package com.welvatro.hm_ahs.model;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

/**
 * A recommended app (APPS_LIST). The keys and getters are AppInfors'.
 */
public class App extends AppInfors {

	public App(JSONObject jsonObject) throws DataParseException {
		super(jsonObject);
	}

}
