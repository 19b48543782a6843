/*
 * Stand-in for the xtom.frame framework (a third-party library no registry serves):
 * a layout around a list that starts a refresh when pulled down at the top of the list
 * and a load-more when dragged up at its end.
 */
package xtom.frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;

/**
 * Watches drags: past the touch slop, a downward drag while the list cannot scroll up starts a
 * refresh, and an upward drag at its end starts a load-more. Each sets a flag that blocks further
 * starts until the matching success or failed call clears it.
 */
public class XtomRefreshLoadmoreLayout extends FrameLayout {
	private OnStartListener onStartListener;
	private boolean refreshable = true;
	private boolean loadmoreable = true;
	private boolean refreshing;
	private boolean loading;
	private float downY;

	public XtomRefreshLoadmoreLayout(Context context) {
		super(context);
	}

	public XtomRefreshLoadmoreLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
			downY = ev.getY();
		else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing && !loading) {
			float dy = ev.getY() - downY;
			View list = getListChild();
			if (Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				if (dy > 0 && refreshable && (list == null || !list.canScrollVertically(-1)))
					startRefresh();
				else if (dy < 0 && loadmoreable && (list == null || !list.canScrollVertically(1)))
					startLoadmore();
			}
		}
		super.dispatchTouchEvent(ev);
		return true;
	}

	private View getListChild() {
		for (int i = 0; i < getChildCount(); i++)
			if (getChildAt(i) instanceof AbsListView)
				return getChildAt(i);
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	/** 先置状态，再通知监听 */
	private void startRefresh() {
		refreshing = true;
		if (onStartListener != null)
			onStartListener.onStartRefresh(this);
	}

	private void startLoadmore() {
		loading = true;
		if (onStartListener != null)
			onStartListener.onStartLoadmore(this);
	}

	public void refreshSuccess() {
		refreshing = false;
	}

	public void refreshFailed() {
		refreshing = false;
	}

	public void loadmoreSuccess() {
		loading = false;
	}

	public void loadmoreFailed() {
		loading = false;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public boolean isLoading() {
		return loading;
	}

	public void setRefreshable(boolean refreshable) {
		this.refreshable = refreshable;
	}

	public void setLoadmoreable(boolean loadmoreable) {
		this.loadmoreable = loadmoreable;
	}

	public void setOnStartListener(OnStartListener onStartListener) {
		this.onStartListener = onStartListener;
	}

	public OnStartListener getOnStartListener() {
		return onStartListener;
	}

	public static interface OnStartListener {
		void onStartRefresh(XtomRefreshLoadmoreLayout v);

		void onStartLoadmore(XtomRefreshLoadmoreLayout v);
	}
}
