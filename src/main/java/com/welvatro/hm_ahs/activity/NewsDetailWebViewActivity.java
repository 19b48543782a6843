/*
 * Sets the parent web view page's url from the "url" extra and gives it the news detail title.
 */
package com.welvatro.hm_ahs.activity;

import com.welvatro.hm_ahs.R;

/**
 * 新闻详情(外链)：显示传入的url(另带新闻id)
 */
public class NewsDetailWebViewActivity extends WebviewActivity {

	@Override
	protected void getExras() {
		url = mIntent.getStringExtra("url");
		titleRes = R.string.newsdetail;
	}
}
