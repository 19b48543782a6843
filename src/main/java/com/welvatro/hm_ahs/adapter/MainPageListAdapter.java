/*
 * Feeds a home-screen list whose row 0 is a header with a paging banner and three shortcut panels,
 * and whose later rows each show one entry of listData. When listData is null or empty, the header
 * is followed by a single fixed-height placeholder row showing "暂无数据". The two lists arrive
 * through setListData and setImageList and are read again on every bind. Image loading, banner
 * setup, item clicks, the current user and sharing all go through the owning MainActivity. Actions
 * that need a login open a prompt dialog that is built once and then reused.
 */
package com.welvatro.hm_ahs.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog.OnButtonListener;
import com.welvatro.hm_ahs.AHSApplication;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.activity.AdRecommendActivity;
import com.welvatro.hm_ahs.activity.JifenStoreActivity;
import com.welvatro.hm_ahs.activity.LoginActivity;
import com.welvatro.hm_ahs.activity.MainActivity;
import com.welvatro.hm_ahs.activity.MineActivity;
import com.welvatro.hm_ahs.activity.WebviewActivity;
import com.welvatro.hm_ahs.model.MainPageListInfo;
import com.welvatro.hm_ahs.model.User;

import java.util.List;

/**
 * The suppression covers ViewPager.setOnPageChangeListener, which the support library marks
 * deprecated.
 */
@SuppressWarnings("deprecation")
public class MainPageListAdapter extends HemaAdapter {
	/**
	 * The constructor's Context cast to MainActivity; every activity-specific call in this adapter
	 * goes through it.
	 */
	private MainActivity activity;
	private List<MainPageListInfo> listData;
	/**
	 * Banner entries passed to initViewPager; their count is also the modulo that maps a pager
	 * page to a radio button.
	 */
	private List<MainPageListInfo> imageList;
	/**
	 * Null until the first login prompt, then kept and shown again on later prompts.
	 */
	private HemaButtonDialog loginDialog;

	/**
	 * 功能描述：构造方法
	 * @param mContext
	 */
	public MainPageListAdapter(Context mContext) {
		super(mContext);
		// A Context that is not a MainActivity makes this cast throw ClassCastException.
		this.activity = (MainActivity) mContext;
	}

	@Override
	public int getCount() {
		// The header always takes one row, so 5 entries give 6 rows, and an empty list gives 2
		// rows: the header and the placeholder.
		return isEmpty() ? 2 : (listData.size() + 1);
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// Row 0 is always the header (type 0); other rows are data (1), or the placeholder (3)
		// when there is no data, so position 1 with an empty list gives 3.
		return position == 0 ? 0 : (isEmpty() ? 3 : 1);
	}

	@Override
	public int getViewTypeCount() {
		// ListView recycles views per type index, so the count must exceed the highest type
		// returned, which is 3.
		return 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// ListView only passes a convertView that came from the same view type, so each case can
		// cast its own holder from the tag.
		switch (getItemViewType(position)) {
		case 0:
			ViewHolder0 holder0;
			if (convertView == null) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_mainactivity_item0, null);
				holder0 = new ViewHolder0();
				findView0(holder0, view);
				view.setTag(holder0);
			} else {
				view = convertView;
				holder0 = (ViewHolder0) view.getTag();
			}
			setData0(holder0);
			break;
		case 1:
			ViewHolder1 holder1;
			if (convertView == null) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_mainactivity_item1, null);
				holder1 = new ViewHolder1();
				findView1(holder1, view);
				view.setTag(holder1);
			} else {
				view = convertView;
				holder1 = (ViewHolder1) view.getTag();
			}
			// Subtracting 1 skips the header, so list position 1 binds listData index 0.
			setData1(holder1, position - 1);
			break;
		case 2:
			ViewHolder2 holder2;
			if (convertView == null) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_mainactivity_item2, null);
				holder2 = new ViewHolder2();
				findView2(holder2, view);
				view.setTag(holder2);
			} else {
				view = convertView;
				holder2 = (ViewHolder2) view.getTag();
			}
			setData2(holder2);
			break;
		case 3:
			// The placeholder is not recycled through a holder; it is fetched and sized again on
			// every call, with a fixed height of 200 pixels.
			setEmptyString("暂无数据");
			view = getEmptyView(parent);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, 200);
			view.setLayoutParams(params);
			break;
		default:
			break;
		}
		return view;
	}

	@Override
	public boolean isEmpty() {
		// Also decides the row count, the row types and whether setData1 binds anything.
		return listData == null || listData.isEmpty();
	}

	private void findView0(final ViewHolder0 holder, View view) {
		holder.layout_mine = (LinearLayout) view.findViewById(R.id.layout_mine);
		holder.layout_news = (LinearLayout) view.findViewById(R.id.layout_news);
		holder.layout_store = (LinearLayout) view
				.findViewById(R.id.layout_store);
		holder.radiogroup = (RadioGroup) view.findViewById(R.id.radiogroup);
		holder.viewpager = (ViewPager) view.findViewById(R.id.viewpager);
		// The listener is attached once, when the header view is inflated. The modulo folds any
		// page index onto the buttons: page 7 with 3 banner images checks button 1.
		holder.viewpager
				.setOnPageChangeListener(new OnPageChangeListener() {

					@Override
					public void onPageSelected(int arg0) {
						((RadioButton) holder.radiogroup.getChildAt(arg0
								% imageList.size())).setChecked(true);
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
		holder.layout_news.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext,
						WebviewActivity.class).putExtra("type", "1"));
			}
		});
		holder.layout_store.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext, JifenStoreActivity.class));
			}
		});
		holder.layout_mine.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The login check here reads the user from the application singleton, while the
				// other panels ask the activity.
				User user = AHSApplication.getInstance().getCurrentUser();
				if(user == null)
					mContext.startActivity(new Intent(mContext, LoginActivity.class));
				else
					mContext.startActivity(new Intent(mContext, MineActivity.class));
			}
		});
	}

	private void findView1(ViewHolder1 holder, View view) {
		holder.view = view;
		holder.iv_item = (ImageView) view.findViewById(R.id.iv_item);
		holder.layout_newsitem = view.findViewById(R.id.layout_newsitem);
		holder.layout_storeitem = view.findViewById(R.id.layout_storeitem);
		holder.tv_flag = (TextView) view.findViewById(R.id.tv_flag);
		holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
		holder.tv_scan = (TextView) view.findViewById(R.id.tv_scan);
		holder.tv_score = (TextView) view.findViewById(R.id.tv_score);
		holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
	}

	private void findView2(ViewHolder2 holder, View view) {
		holder.layout_adcorn = (LinearLayout) view
				.findViewById(R.id.layout_adcorn);
		holder.layout_share = (LinearLayout) view
				.findViewById(R.id.layout_share);
		holder.tv_jifen = (TextView) view.findViewById(R.id.tv_jifen);
		// The points figure doubles as a shortcut to the points store.
		holder.tv_jifen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext, JifenStoreActivity.class));
			}
		});
		holder.layout_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a user the login prompt appears; otherwise the share text gets the
				// username in place of "@mobile@", and that same text is passed as both text
				// arguments.
				if (activity.getCurrentUser() == null)
					showLoginDialog();
				else
					activity
					.showShare(
							"0",
							"一起加入泰划算，解锁赚金币吧！注册时填写我的邀请码：@mobile@，可以获得5金币奖励哦！（点击进入泰划算下载页面）"
									.replace(
											"@mobile@",
											activity.getCurrentUser().getUsername()),
											"一起加入泰划算，解锁赚金币吧！注册时填写我的邀请码：@mobile@，可以获得5金币奖励哦！（点击进入泰划算下载页面）"
									.replace(
											"@mobile@",
											activity.getCurrentUser().getUsername()),
											"0");
			}
		});
		holder.layout_adcorn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity.getCurrentUser() == null)
					showLoginDialog();
				else
					mContext.startActivity(new Intent(mContext,
							AdRecommendActivity.class));
			}
		});
	}

	private static class ViewHolder0 {
		private ViewPager viewpager;
		private RadioGroup radiogroup;
		private LinearLayout layout_news, layout_store, layout_mine;
	}

	private static class ViewHolder1 {
		private View view, layout_newsitem, layout_storeitem;
		private ImageView iv_item;
		private TextView tv_title, tv_flag, tv_scan, tv_price, tv_score;
	}

	private static class ViewHolder2 {
		private LinearLayout layout_adcorn, layout_share;
		private TextView tv_jifen;
	}

	/**
	 * This runs on every header bind, so the banner is set up again each time the header is
	 * rebound.
	 */
	private void setData0(ViewHolder0 holder) {
		activity
				.initViewPager(holder.radiogroup, holder.viewpager, this.imageList);
	}

	private void setData1(ViewHolder1 holder, final int position) {
		if (!isEmpty()) {
			final MainPageListInfo info = listData.get(position);
			// With no image URL, only key_type "3" rows with model "1", "4" or "2" get a built-in
			// drawable. Every other combination shows the row's own placeholder, as a new row does.
			if (isNull(info.getImgurl()))
				if ("3".equals(info.getKey_type()))
					if ("1".equals(info.getModel())
							|| "4".equals(info.getModel()))
						holder.iv_item
								.setImageResource(R.drawable.img_listitem_withdraw);
					else if ("2".equals(info.getModel()))
						holder.iv_item
								.setImageResource(R.drawable.img_listitem_charge);
					else {
						holder.iv_item.setImageResource(R.drawable.pic_loading);
					}
				else {
					holder.iv_item.setImageResource(R.drawable.pic_loading);
				}
			else
				activity.loadImage(holder.iv_item, info.getImgurl());
			// Key type "1" shows the news block with the read count and an optional promote flag,
			// key type "3" shows the store block with price and score, and any other type hides
			// both, leaving only the image and title.
			if ("1".equals(info.getKey_type())) {
				holder.tv_scan.setText(info.getReadcount());
				holder.tv_scan.setVisibility(View.VISIBLE);
				if ("1".equals(info.getPromote()))
					holder.tv_flag.setVisibility(View.VISIBLE);
				else
					holder.tv_flag.setVisibility(View.GONE);
				holder.layout_storeitem.setVisibility(View.GONE);
				holder.layout_newsitem.setVisibility(View.VISIBLE);
			} else if ("3".equals(info.getKey_type())) {
				holder.layout_storeitem.setVisibility(View.VISIBLE);
				holder.layout_newsitem.setVisibility(View.GONE);
				// A null or "0" price is made INVISIBLE rather than GONE, so the row keeps its
				// space. A price of "12" shows as "12元" with a strike-through.
				if (isNull(info.getPrice()) || "0".equals(info.getPrice())) {
					holder.tv_price.setVisibility(View.INVISIBLE);
				} else {
					holder.tv_price.setVisibility(View.VISIBLE);
					holder.tv_price.setText(info.getPrice() + "元");
					// setFlags replaces every paint flag, including anti-aliasing, which is why
					// the next line turns anti-aliasing back on.
					holder.tv_price.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG);
					holder.tv_price.getPaint().setAntiAlias(true);// 抗锯齿
				}
				// The score is always shown for store rows, with "金币" appended.
				holder.tv_score.setText(info.getScore()+"金币");
			} else {
				holder.layout_storeitem.setVisibility(View.GONE);
				holder.layout_newsitem.setVisibility(View.GONE);
			}
			holder.tv_title.setText(info.getTitle());
			// The listener is replaced on every bind, so a recycled row always reports the entry
			// it currently shows.
			holder.view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.itemEvent(info);
				}
			});
		}
	}

	private void setData2(ViewHolder2 holder) {
		// Without a logged-in user the points figure shows "0".
		if(activity.getCurrentUser() == null)
			holder.tv_jifen.setText("0");
		else
			holder.tv_jifen.setText(activity.getCurrentUser().getScore());
	}

	public void setListData(List<MainPageListInfo> listData) {
		// Only the reference is kept; nothing here refreshes the list.
		this.listData = listData;
	}

	public void setImageList(List<MainPageListInfo> imageList) {
		this.imageList = imageList;
	}
	
	/**
	 * 
	 * 函数介绍：未登录提示
	 * 输入参数：无
	 * 返回值：无
	 */
	private void showLoginDialog() {
		// The dialog's text, buttons and listener are set only on first creation; later calls only
		// show it.
		if (loginDialog == null) {
			loginDialog = new HemaButtonDialog(activity);
			loginDialog.setText("此操作需要登录才能进行");
			loginDialog.setLeftButtonText("随便看看");
			loginDialog.setRightButtonText("现在登录");
			loginDialog.setButtonListener(new OnButtonListener() {

				@Override
				public void onRightButtonClick(HemaButtonDialog dialog) {
					// The dialog is dismissed before the login screen starts.
					dialog.cancel();
					Intent it = new Intent(activity, LoginActivity.class);
					activity.startActivity(it);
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
