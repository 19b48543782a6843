/*
 * Shows notices in a ViewPager whose pages come from NoticePagerAdapter, built with a single
 * Params of type "0". The clear button, after confirmation, and the read-all button both delegate
 * to the adapter. A headless NoticeFragment is attached and handed to the adapter as its host. The
 * activity itself sends no requests, so its own callbacks are empty.
 */
package com.welvatro.hm_ahs.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_ahs.AHSActivity;
import com.welvatro.hm_ahs.AHSFragment;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.adapter.NoticePagerAdapter;

import java.util.ArrayList;

/**
 * 通知：一页全部通知(noticetype 0)，右上角清空，标题下全部已读
 */
public class NoticeActivity extends AHSActivity {
	private TextView title;
	private Button title_left, title_right, btn_readall;
	private ViewPager viewpager;
	private NoticePagerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_notice);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
	}

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.text_title);
		title_left = (Button) findViewById(R.id.btn_title_left);
		title_right = (Button) findViewById(R.id.button_title_right);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		btn_readall = (Button) findViewById(R.id.btn_readall);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		title.setText(R.string.notice);
		title_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_right.setText(R.string.removeall);
		title_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The confirmation is offered only when there is at least one notice; with zero
				// notices the tap does nothing.
				if (adapter.getNoticeCount() > 0) {
					new AlertDialog.Builder(mContext)
							.setMessage(R.string.clearconfirm)
							.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The list is cleared only on the positive button; the
											// negative button has a null listener and simply
											// dismisses the dialog.
											adapter.clear();
										}
									})
							.setNegativeButton(R.string.cancel, null).show();
				}
			}
		});
		btn_readall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				adapter.readAll();
			}
		});

		// 通知列表页的对话框和提示经由所在的 AHSFragment 显示
		NoticeFragment fragment = new NoticeFragment();
		FragmentManager fm = getSupportFragmentManager();
		fm.beginTransaction().add(fragment, "notice").commit();
		// A commit is applied later by default. Running pending transactions forces the add to
		// finish now, so the fragment is attached before the adapter receives it.
		fm.executePendingTransactions();
		ArrayList<NoticePagerAdapter.Params> params = new ArrayList<NoticePagerAdapter.Params>();
		params.add(new NoticePagerAdapter.Params("0"));
		adapter = new NoticePagerAdapter(fragment, params);
		viewpager.setAdapter(adapter);
	}

	/**
	 * 无界面的 fragment，供 NoticePagerAdapter 取得页面
	 */
	public static class NoticeFragment extends AHSFragment {

		/**
		 * Every callback of this fragment, including callBackForGetDataFailed, is empty, so the
		 * fragment itself reacts to nothing.
		 */
		@Override
		protected void findView() {
		}

		@Override
		protected void setListener() {
		}

		@Override
		protected void callBeforeDataBack(HemaNetTask netTask) {
		}

		@Override
		protected void callAfterDataBack(HemaNetTask netTask) {
		}

		@Override
		protected void callBackForServerSuccess(HemaNetTask netTask,
				HemaBaseResult baseResult) {
		}

		@Override
		protected void callBackForServerFailed(HemaNetTask netTask,
				HemaBaseResult baseResult) {
		}

		@Override
		protected void callBackForGetDataFailed(HemaNetTask netTask,
				int failedType) {
		}
	}
}
