/*
 * Dialog without a title that shows a spinner followed by a text, laid out in code; setText can
 * change the text at any time.
 */
package com.welvatro.hm_FrameWork.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * @desc 进度框：转圈和一段文字
 */
public class HemaProgressDialog extends Dialog {
	private TextView textView;

	public HemaProgressDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 16dp in pixels, used around the row and between the spinner and the text; the layout
		// keeps LinearLayout's default horizontal orientation.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		layout.addView(new ProgressBar(context));
		textView = new TextView(context);
		textView.setPadding(pad, 0, 0, 0);
		layout.addView(textView);
		setContentView(layout);
	}

	public void setText(String text) {
		textView.setText(text);
	}
}
