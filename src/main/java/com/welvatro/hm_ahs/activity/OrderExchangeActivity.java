/*
 * Shows one score-exchange goods item and lets a logged-in user go on to exchange it. On create it
 * sends a SCORE_GOODS_GET request keyed by the id extra; the success callback keeps the first
 * returned item in goods and fills the text views and image from it. The progress dialog is shown
 * before that request's data comes back and cancelled afterwards. The exchange and order buttons
 * check for a current user first, and otherwise show a login dialog that is built once and reused.
 * The goods field stays null until details arrive, so the handlers that read it do nothing before
 * then.
 */
package com.welvatro.hm_ahs.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_ahs.AHSActivity;
import com.welvatro.hm_ahs.AHSHttpInformation;
import com.welvatro.hm_ahs.AHSNetTask;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.model.GoodsDetailInfo;

import java.util.HashMap;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

public class OrderExchangeActivity extends AHSActivity {
	/**
	 * id keys the detail request, and both id and name are passed on to the exchange screen; both
	 * are read from the intent extras.
	 */
	private String id, name, score;
	private TextView title, tv_name, tv_oldprice, tv_stock, tv_score,
			tv_introduce, tv_notice, tv_limit;
	private Button title_left, title_right, btn_exchange;
	/**
	 * Set only by a successful SCORE_GOODS_GET that returns at least one item.
	 */
	private GoodsDetailInfo goods;
	private ImageView iv_image;

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		// Only the detail request shows a progress dialog; callAfterDataBack cancels it for the
		// same request.
		switch (information) {
		case SCORE_GOODS_GET:
			showProgressDialog("正在获取商品详情...");
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case SCORE_GOODS_GET:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case SCORE_GOODS_GET:
			// Only the first element of the array result is used; a null or empty list leaves
			// goods and the views unchanged.
			HemaArrayResult<GoodsDetailInfo> rlt = (HemaArrayResult<GoodsDetailInfo>) baseResult;
			if (rlt.getObjects() != null && !rlt.getObjects().isEmpty()) {
				goods = rlt.getObjects().get(0);
				setValue();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		// No request type gets special handling on failure, so the screen keeps whatever it
		// already shows.
		switch (information) {
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.text_title);
		title_left = (Button) findViewById(R.id.btn_title_left);
		title_right = (Button) findViewById(R.id.button_title_right);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_oldprice = (TextView) findViewById(R.id.tv_oldprice);
		tv_stock = (TextView) findViewById(R.id.tv_stock);
		tv_score = (TextView) findViewById(R.id.tv_score);
		tv_introduce = (TextView) findViewById(R.id.tv_introduce);
		tv_notice = (TextView) findViewById(R.id.tv_notice);
		tv_limit = (TextView) findViewById(R.id.tv_limit);
		btn_exchange = (Button) findViewById(R.id.btn_withdraw);
		iv_image = (ImageView) findViewById(R.id.iv_image);
	}

	@Override
	protected void getExras() {
		id = getIntent().getStringExtra("id");
		name = getIntent().getStringExtra("name");
	}

	@Override
	protected void setListener() {
		title.setText(R.string.storeexchange);
		title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_right.setText(R.string.order);
		title_right.setVisibility(View.VISIBLE);
		title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening the exchange order list requires a current user; otherwise the shared
				// login dialog is shown.
				if (getCurrentUser() == null) {
					showLoginDialog();
				} else {
					startActivity(new Intent(mContext, ExchangeOrderActivity.class));
				}

			}
		});
		btn_exchange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getCurrentUser() == null) {
					showLoginDialog();
				} else {
					// The score is taken from the loaded goods, not from the intent, so tapping
					// before the details arrive does nothing.
					if (goods != null)
						startActivity(new Intent(mContext, OrderExchange1Activity.class)
								.putExtra("id", id).putExtra("name", name).putExtra("score", goods.getScore()));
				}

			}
		});
		iv_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (goods != null)
					startActivity(new Intent(mContext, LookBigImageViewActivity.class).putExtra("image_large", goods.getImgurl_big()));
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate.
		setContentView(R.layout.activity_orderexchange);
		super.onCreate(savedInstanceState);
		// The request sends the id field, so getExras must have set it by now; a missing extra
		// sends a null id.
		getDetail();
	}

	private void getDetail() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		getNetWorker().executeTask(
				new AHSNetTask(AHSHttpInformation.SCORE_GOODS_GET, params) {
					@Override
					public Object parse(JSONObject jsonObject)
							throws DataParseException {
						return new HemaArrayResult<GoodsDetailInfo>(jsonObject) {
							@Override
							public GoodsDetailInfo parse(JSONObject jsonObject)
									throws DataParseException {
								return new GoodsDetailInfo(jsonObject);
							}
						};
					}
				});
	}

	private void setValue() {
		tv_name.setText(goods.getName());
		// The score is shown with a leading minus, e.g. a score of 100 shows as "-100".
		tv_score.setText("-" + goods.getScore());
		// The price gets a yuan suffix, e.g. "25" shows as "25元", and is drawn struck through
		// below.
		tv_oldprice.setText(goods.getPrice() + "元");
		Paint paint = tv_oldprice.getPaint();
		paint.setAntiAlias(true);// 抗锯齿
		// OR-ing the strike-through flag keeps the paint's existing flags, and setting it again on
		// a later load changes nothing.
		paint.setFlags(paint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		tv_stock.setText(goods.getNum());
		tv_notice.setText(goods.getWarning());
		tv_limit.setText(goods.getLimit());
		tv_introduce.setText(goods.getIntro());
		loadImage(iv_image, goods.getImgurl());
	}

	/**
	 * Created lazily on first use and shared by both buttons that need a login.
	 */
	private HemaButtonDialog loginDialog;

	/**
	 * 显示登录对话框
	 */
	private void showLoginDialog() {
		// Built and wired only once; later calls just show the same dialog again.
		if (loginDialog == null) {
			loginDialog = new HemaButtonDialog(mContext);
			loginDialog.setText("此操作需要登录才能进行");
			loginDialog.setLeftButtonText("随便看看");
			loginDialog.setRightButtonText("现在登录");
			loginDialog
					.setButtonListener(new HemaButtonDialog.OnButtonListener() {
						@Override
						public void onRightButtonClick(HemaButtonDialog dialog) {
							// The right button closes the dialog and opens the login screen; the
							// left button only closes it.
							dialog.cancel();
							Intent it = new Intent(mContext, LoginActivity.class);
							startActivity(it);
						}

						@Override
						public void onLeftButtonClick(HemaButtonDialog dialog) {
							dialog.cancel();
						}
					});
		}
		loginDialog.show();
	}

}
