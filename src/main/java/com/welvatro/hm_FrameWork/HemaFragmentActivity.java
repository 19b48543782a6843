package com.welvatro.hm_FrameWork;

/**
 * 带Fragment的页面基类(XtomActivity已是FragmentActivity)
 */
public abstract class HemaFragmentActivity extends HemaActivity {
}
