/*
 * Builds a dialog without a title in code: centred text above a row of two equal-width buttons,
 * which show default labels until the setters change them. Clicks go only to the registered
 * OnButtonListener, which receives the dialog itself so it can close it. With no listener set, a
 * click does nothing and the dialog stays open.
 */
package com.welvatro.hm_FrameWork.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * @desc 提示框：一段文字和左右两个按钮。点击按钮只通知监听，不会自动关闭
 */
public class HemaButtonDialog extends Dialog {
	private TextView textView;
	private Button leftButton;
	private Button rightButton;
	private OnButtonListener buttonListener;

	public HemaButtonDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 16dp converted to pixels and truncated; at density 1.5 this gives 24.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		// Bottom padding only, which separates the text from the button row.
		textView.setPadding(0, 0, 0, pad);
		layout.addView(textView);
		LinearLayout buttons = new LinearLayout(context);
		leftButton = addButton(buttons, "取消");
		rightButton = addButton(buttons, "确定");
		layout.addView(buttons);
		setContentView(layout);
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is checked on every click, so it can be set or replaced after the
				// dialog has been built.
				if (buttonListener != null)
					buttonListener.onLeftButtonClick(HemaButtonDialog.this);
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (buttonListener != null)
					buttonListener.onRightButtonClick(HemaButtonDialog.this);
			}
		});
	}

	private Button addButton(LinearLayout parent, String text) {
		Button button = new Button(getContext());
		button.setText(text);
		// Width 0 with weight 1 gives each button an equal share of the row, whatever the length
		// of its text.
		parent.addView(button, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return button;
	}

	public void setText(String text) {
		textView.setText(text);
	}

	public void setLeftButtonText(String text) {
		leftButton.setText(text);
	}

	public void setRightButtonText(String text) {
		rightButton.setText(text);
	}

	public void setButtonListener(OnButtonListener buttonListener) {
		this.buttonListener = buttonListener;
	}

	/**
	 * 按钮监听，需要时在回调中调用dialog.cancel()关闭
	 */
	public static interface OnButtonListener {
		void onLeftButtonClick(HemaButtonDialog dialog);

		void onRightButtonClick(HemaButtonDialog dialog);
	}
}
