/*
 * Shows the signed-in user's cart as a paged list and lets the user check items, clear the whole
 * cart, and go on to payment with the checked items. Requests go out through the net worker with
 * the user's token. The base class then calls back before and after each reply, and again on
 * server success, server failure or a failed fetch; each callback switches on CART_LIST or
 * CART_OPERATE. The page field and the carts list are shared between the request side and these
 * callbacks. Refresh sets page to 0, load-more raises it, and a failed load-more lowers it again.
 * The adapter shows the carts field itself, so callbacks change it in place and then notify the
 * adapter.
 */
package com.welvatro.hm_ahs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_ahs.AHSActivity;
import com.welvatro.hm_ahs.AHSHttpInformation;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.adapter.CartAdapter;
import com.welvatro.hm_ahs.model.Cart;
import com.welvatro.hm_ahs.model.User;

import java.math.BigDecimal;
import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 购物车
 *
 */
public class ShopcarActivity extends AHSActivity implements CompoundButton.OnCheckedChangeListener {
	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	/**
	 * Backing list that is handed to the adapter as this same instance; it is cleared and refilled
	 * rather than replaced, so the adapter keeps seeing current rows.
	 */
	private ArrayList<Cart> carts = new ArrayList<Cart>();
	private XtomRefreshLoadmoreLayout layout;
	private XtomListView listView;
	private CartAdapter cartAdapter;
	/**
	 * Index of the page to request, sent as text; the callbacks compare the request's own page
	 * parameter with "0" to tell a refresh from a load-more.
	 */
	private Integer page = 0;
	private View allView;

	private CheckBox checkBox;// 全选按钮
	private Button buyButton;// 去买按钮

	
	private ProgressBar progressBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_shopcar);
		super.onCreate(savedInstanceState);
	}
	

	
	@Override
	protected void onResume() {
		// The cart list is reloaded from the first page every time the screen is shown, e.g. back
		// from paying, so rows that load-more brought are not appended a second time.
		page = 0;
		cartList();
		super.onResume();
	}


	/**
	 * Requests the page currently held in the page field, using the current user's token; the
	 * reply arrives in the callbacks below.
	 */
	private void cartList(){
		String token = getApplicationContext().getCurrentUser().getToken();
		getNetWorker().cartList(token, page.toString());

	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		// keytype "1" is a single delete and "2" clears the whole cart; both show a progress
		// dialog that callAfterDataBack cancels for the same keytypes.
		switch (information) {
		case CART_OPERATE:
			String keytype = netTask.getParams().get("keytype");
			if("1".equals(keytype)){
				showProgressDialog("正在删除");
			}else if("2".equals(keytype)){
				showProgressDialog("正在清空");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CART_LIST:
			// Once a list reply comes back, the content is shown and the loading spinner is
			// hidden.
			allView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			break;
		case CART_OPERATE:
			String keytype = netTask.getParams().get("keytype");
			if("1".equals(keytype)){
				cancelProgressDialog();
			}else if("2".equals(keytype)){
				cancelProgressDialog();
			}
			break;
			
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CART_LIST:
			// This local page shadows the field and holds the page parameter sent with this
			// request.
			String page = netTask.getParams().get("page"); 
			HemaPageArrayResult<Cart> cResult = ((HemaPageArrayResult<Cart>) baseResult);
			ArrayList<Cart> carts = cResult.getObjects();

			if ("0".equals(page)) {
				layout.refreshSuccess();
				// Before the old rows are dropped, each new row that equals an old one takes over
				// its checked state, so a refresh keeps the user's selection.
				for(Cart c: carts){
					if(this.carts.contains(c)){
						int i = this.carts.indexOf(c);
						Cart oldCart = this.carts.get(i);
						c.setChecked(oldCart.isChecked());
					}
				}
				this.carts.clear();
				this.carts.addAll(carts);
				int sysPagesize = getApplicationContext().getSysInitInfo()
						.getSys_pagesize();
				// Load-more stays on only after a full first page. With a page size of 10, ten
				// rows enable it and seven rows disable it.
				if (carts.size() < sysPagesize) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			} else {
				layout.loadmoreSuccess();
				// A later page adds its rows; an empty page turns load-more off and tells the user
				// the end is reached.
				if (carts.size() > 0)
					this.carts.addAll(carts);
				else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(ShopcarActivity.this,
							"已经到最后啦");
				}
			}
			freshData();
			break;
		case CART_OPERATE:
			String keytype = netTask.getParams().get("keytype");
			if("1".equals(keytype)){
				// A single delete removes whichever item the adapter holds in its cart field,
				// matched by equals.
				this.carts.remove(cartAdapter.cart);
				cartAdapter.notifyDataSetChanged();
			}else if("2".equals(keytype)){
				this.carts.clear();
				cartAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 刷新数据
	 */
	private void freshData() {
		// The adapter is created on the first list reply and wraps the carts field; later calls
		// only refresh it.
		if (cartAdapter == null) {
			cartAdapter = new CartAdapter(mContext, carts, listView);
			cartAdapter.setEmptyString("没有符合条件的数据");
			listView.setAdapter(cartAdapter);
		} else {
			cartAdapter.setEmptyString("没有符合条件的数据");
			cartAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CART_LIST:
			String page = netTask.getParams().get("page");
			if ("0".equals(page)) {
				layout.refreshFailed();
			} else {
				layout.loadmoreFailed();
				// Undoes the increment made when load-more started, so the next load-more asks for
				// the same page again. For example, a failed request for page 2 leaves page at 1,
				// and the next attempt requests 2 again.
				this.page--;
			}
			freshData();
			break;
		case CART_OPERATE:
			String keytype = netTask.getParams().get("keytype");
			if("1".equals(keytype)){
				showTextDialog(baseResult.getMsg());
			}else if("2".equals(keytype)){
				showTextDialog(baseResult.getMsg());
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		// The list is handled as for a server failure, including the page rollback. No server
		// message exists here, so fixed texts are shown for the operations.
		case CART_LIST:
			String page = netTask.getParams().get("page");
			if ("0".equals(page)) {
				layout.refreshFailed();
			} else {
				layout.loadmoreFailed();
				this.page--;
			}
			freshData();
			break;
		case CART_OPERATE:
			String keytype = netTask.getParams().get("keytype");
			if("1".equals(keytype)){
				showTextDialog("删除失败");
			}else if("2".equals(keytype)){
				showTextDialog("清空失败");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		allView = findViewById(R.id.allitem);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		layout = (XtomRefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		listView = (XtomListView) layout.findViewById(R.id.listview);
		checkBox = (CheckBox) findViewById(R.id.checkbox);
		buyButton = (Button) findViewById(R.id.buy);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		titleText.setText("购物车");
		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setText("清空");
		titleRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showClearDialog();
			}
		});
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// Pull-to-refresh restarts at page 0; load-more moves to the next page before
				// requesting it.
				page = 0;
				cartList();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				page++;
				cartList();
			}
		});
		checkBox.setOnCheckedChangeListener(this);
		buyButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toPay();
			}
		});
	}
	
	
	
	/**
	 * 去支付
	 */
	private void toPay() {
		String buyno_list = null;
		BigDecimal sum = BigDecimal.ZERO;
		// Only checked items count toward the total and the id list.
		for(Cart cart:carts){
			if(cart.isChecked()){
				
				String needfee = cart.getPrice();
				try {
					// The id is appended only after the price parses, so an item with an
					// unparsable price is left out of both the total and the id list. For example,
					// checked items with ids 7 and 9 priced "12.5" and "3" give total_fee "15.5"
					// and buyno_list "7,9". The prices add up exactly, as decimals.
					sum = sum.add(new BigDecimal(needfee));
					if(isNull(buyno_list)){
						buyno_list = cart.getId();
					}else{
						buyno_list += ("," + cart.getId());
					}
				} catch (Exception e) {
				}
			}
		}
		// toPlainString keeps the total in plain digits, never in exponent notation.
		String total_fee = sum.toPlainString();
		// If no checked item had a price that parsed, nothing is sent and the user is asked to
		// choose an order.
		if(isNull(buyno_list)){
			showTextDialog("请选择要购买的订单");
			return;
		}
		log_i("total_fee="+total_fee);
		log_i("buyno_list="+buyno_list);
		Intent it = new Intent(mContext, PayOrderActivity.class);
		it.putExtra("total_fee", total_fee);
		it.putExtra("buyno_list", buyno_list);
		startActivity(it);
	}
	


	private HemaButtonDialog clearDialog;

	/**
	 * 清空对话框
	 */
	private void showClearDialog() {
		// The dialog is built on the first tap and reused on later taps.
		if (clearDialog == null) {
			clearDialog = new HemaButtonDialog(mContext);
			clearDialog.setText("您确定要清空吗？");
			clearDialog.setLeftButtonText("取消");
			clearDialog.setRightButtonText("清空");
			clearDialog.setButtonListener(new ButtonListener());
		}
		clearDialog.show();
	}


	
	/**
	 * Sets the select-all box without running onCheckedChanged. The listener is removed first and
	 * put back afterwards, so the items' checked states are not all overwritten.
	 */
	public void setSelectAll(boolean isCheck){
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setChecked(isCheck);
		checkBox.setOnCheckedChangeListener(this);
	}



	private class ButtonListener implements HemaButtonDialog.OnButtonListener {

		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			// Confirming sends keytype "2" to clear the whole cart; the local list is emptied only
			// when the server reports success.
			dialog.cancel();
			User user = getApplicationContext().getCurrentUser();
			getNetWorker().cartOperate(user.getToken(),"无","2");
		}

	}



	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking or unchecking select-all applies to every item through the adapter.
		if(isChecked){
			cartAdapter.selectAll();
		}else{
			cartAdapter.deselectAll();
		}
	}
}
