/*
 * Drives a slide-to-unlock control. Pressing on the slider icon hides it, and a bitmap is then
 * drawn centred on the finger's x in mLastMoveX. Each move of more than 3 px updates that x and
 * asks isHit whether the bitmap overlaps the left or right target view. On release, a hit calls
 * LockActivity's goTargetActivity or afterRight. A miss starts a Runnable on mainHandler that
 * steps the bitmap back to the icon and ends in resetViewState. The hosting Context must be a
 * LockActivity, and setMainHandler must be called before any spring-back.
 */
package com.welvatro.hm_ahs.activity.lock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.activity.LockActivity;

import xtom.frame.util.XtomWindowSize;

public class SliderRelativeLayout extends RelativeLayout {

	private static String TAG = "SliderRelativeLayout";

	private TextView tv_slider_icon = null;
	private TextView tv_lock_left, tv_lock_right;
	private Bitmap dragBitmap = null;
	/**
	 * Serves both as the delay in ms between spring-back frames and as the time factor of each
	 * frame's step: 20 × 0.7 gives a 14 px move per frame.
	 */
	private static int BACK_DURATION = 20;
	private static float VE_HORIZONTAL = 0.7f;
	private Context mContext = null;
	private Handler mainHandler = null;
	/**
	 * Both rectangles are refreshed at the start of every touch event and read by isHit, so isHit
	 * always tests the targets' current hit areas.
	 */
	private Rect leftRect = new Rect();
	private Rect rightRect = new Rect();
	private boolean isShow = true;// 图片是否显示
	// 最后手指离开的坐标值
	private int mLastMoveX = 10000;

	public SliderRelativeLayout(Context context) {
		super(context);
		this.mContext = context;
	}

	public SliderRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		this.mContext = context;
	}

	public SliderRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}


	/**
	 * Decodes the bitmap once; isHit returns false and onDraw draws nothing while it is null.
	 */
	private void initDragBitmap() {
		if (null == dragBitmap) {
			dragBitmap = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.bg_lock_circle_press);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initDragBitmap();
		// Touch handling and drawing dereference these three views without null checks, so the
		// inflated layout must contain children with these ids.
		tv_slider_icon = (TextView) findViewById(R.id.slider_icon);
		tv_lock_left = (TextView) findViewById(R.id.tv_lock_left);
		tv_lock_right = (TextView) findViewById(R.id.tv_lock_right);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = true;
		int x = (int) event.getX();
		int y = (int) event.getY();
		tv_lock_left.getHitRect(leftRect);
		tv_lock_right.getHitRect(rightRect);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Seeds the position so the first move is measured from the press point.
			mLastMoveX = (int) event.getX();
			ret = handleActionDownEvenet(event);
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(mLastMoveX - x) > 3) {// 移动阀值
				mLastMoveX = x;
				// isShow is false while the bitmap overlaps a target, which moves the drag image
				// out of the way in onDraw.
				if (isHit() == true)
					isShow = false;
				else
					isShow = true;
				invalidate();
			} else
				ret = false;
			break;
		case MotionEvent.ACTION_UP:
			handleActionUpEvent(event);
			break;
		default:
			ret = super.onTouchEvent(event);
			break;

		}
		return ret;
	}

	private boolean isHit() {
		boolean isHit = false;
		if (null == dragBitmap)
			return isHit;
		// Both targets are tested at the left target's vertical centre, so only the x position of
		// the drag bitmap matters.
		int y = tv_lock_left.getTop() + tv_lock_left.getHeight() / 2;
		// The side is chosen by the finger's position against the icon's centre. Each side tests
		// both bitmap edges, with the inner edge pulled 20 px inward.
		if (mLastMoveX < tv_slider_icon.getLeft() + tv_slider_icon.getWidth()
				/ 2) {
			// For example, a bitmap 100 px wide at mLastMoveX 150 tests x = 120 and x = 200
			// against leftRect.
			if (leftRect.contains(
					mLastMoveX - dragBitmap.getWidth() / 2 + 20, y)
					|| leftRect.contains(mLastMoveX + dragBitmap.getWidth() / 2,
							y)) {
				isHit = true;
				((LockActivity) mContext).setLockLeft(true);
			} else {
				isHit = false;
				((LockActivity) mContext).setLockLeft(false);
			}
		} else {
			if (rightRect.contains(mLastMoveX - dragBitmap.getWidth() / 2, y)
					|| rightRect.contains(mLastMoveX + dragBitmap.getWidth() / 2
							- 20, y)) {
				isHit = true;
				// On the right side the result is also shown by swapping tv_lock_right's top
				// drawable between the unlocked and locked images.
				tv_lock_right.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.img_lock_unlock, 0, 0);
			} else {
				isHit = false;
				tv_lock_right.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.img_lock_lock, 0, 0);
			}
		}

		return isHit;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		invalidateDragImg(canvas);
	}

	private void invalidateDragImg(Canvas canvas) {
		if (dragBitmap == null) {
			Log.i(TAG, "invalidateDragImg dragBitmap is null !");
			return;
		}
		int drawXCor = 0; // 重绘图片的绘制圆点X坐标
		// Hidden means drawing at a far x rather than skipping the draw call.
		if (isShow)
			drawXCor = mLastMoveX - dragBitmap.getWidth() / 2;
		else
			drawXCor = 100000;
		int drawYCor = tv_slider_icon.getTop();
		// A negative x, which happens when the finger is nearer the left edge than half the bitmap
		// width, is clamped to 5.
		canvas.drawBitmap(dragBitmap, drawXCor >= 0 ? drawXCor : 5, drawYCor,
				null);
	}

	private boolean handleActionDownEvenet(MotionEvent event) {
		// 当按下手指时，确定是否捕捉到了图标
		Rect rect = new Rect();
		tv_slider_icon.getHitRect(rect);
		// Only a press inside the icon's hit area hides the icon and returns true. Returning false
		// on ACTION_DOWN means this view receives no further events of that gesture.
		boolean isHit = rect.contains((int) event.getX(), (int) event.getY());
		if (isHit)
			tv_slider_icon.setVisibility(INVISIBLE);
		Log.i(TAG, "handleActionDownEvenet : Rect is (" + rect.left + ","
				+ rect.top + "," + rect.right + "," + rect.bottom + ")");
		Log.i(TAG, "handleActionDownEvenet : isHit " + isHit);
		return isHit;
	}

	private void handleActionUpEvent(MotionEvent event) {
		int x = (int) event.getX();
		Log.i("info", "=x =" + x + "=getRight()=" + getRight() + "=getLeft()="
				+ getLeft());
		// 判断是否手指是否左移或右移
		boolean isMoveLeft = false;
		boolean isMoved = true;
		// 如果手指抬起的x坐标处于原来的图标内，不移动图标
		if (x >= tv_slider_icon.getLeft() - 10
				&& x <= tv_slider_icon.getRight() + 10) {
			// A release within 10 px of the icon's horizontal span counts as no move and only
			// resets the view.
			isMoved = false;
		}

		// 计算中间值
		if (x < (XtomWindowSize.getWidth(mContext) / 2 - 50)) {
			// Left means released more than 50 px left of half the width from
			// XtomWindowSize.getWidth. With a width of 1080 that is any x below 490.
			isMoveLeft = true;
		}
		Log.i(TAG, "handleActionUpEvent : x -->" + x + "  , getRight() "
				+ getRight() + ",isMoveLeft=" + isMoveLeft);
		if (isMoved) {
			if (isMoveLeft) {
				if (isHit() == true) {// 向左已捕捉，执行跳转
					((LockActivity) mContext).goTargetActivity();
				} else {// 为捕捉，执行滑动返回，回到初始状态
					// The spring-back animation starts from the release point.
					mLastMoveX = x;
					// distance is at least 0 only when released at or left of the icon's left
					// edge. A release between the icon and the midpoint line resets at once
					// instead.
					int distance = tv_slider_icon.getLeft() - x;
					Log.i(TAG, "handleActionUpEvent : mLastMoveX -->"
							+ mLastMoveX + " distance -->" + distance);
					if (distance >= 0) {
						mainHandler.postDelayed(LeftBackDragImgTask,
								BACK_DURATION);
					} else {
						resetViewState();
					}
				}
			} else {
				// 向右 判定是否捕捉
				if (isHit() == true) {// 向右已捕捉，执行开锁
					((LockActivity) mContext).afterRight();
				} else {// 未捕捉，执行回弹操作，回到初始状态
					mLastMoveX = x;
					// Mirrors the left case: a spring-back runs only when released at or beyond
					// the icon's right edge.
					int distance = x - tv_slider_icon.getRight();
					Log.i(TAG, "handleActionUpEvent : mLastMoveX -->"
							+ mLastMoveX + " distance -->" + distance);
					if (distance >= 0) {
						mainHandler.postDelayed(RightBackDragImgTask,
								BACK_DURATION);
					} else {
						resetViewState();
					}
				}
			}
		} else {
			// 如果手指抬起的x坐标处于原来的图标内，不移动图标，恢复原来的状态
			resetViewState();
		}
	}

	/**
	 * 恢复视图原有状态
	 */
	private void resetViewState() {
		// Restores the resting value mLastMoveX starts with, so the next gesture begins from the
		// same state.
		mLastMoveX = 10000;
		tv_slider_icon.setVisibility(VISIBLE);
		((LockActivity) mContext).setLockLeft(false);
		((LockActivity) mContext).setLockRight(false);
		invalidate();
	}

	private void virbate() {
		Vibrator vibrator = (Vibrator) mContext
				.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(200);
	}

	/**
	 * Must be set before a release that misses a target, because handleActionUpEvent and both
	 * runnables post to this handler.
	 */
	public void setMainHandler(Handler mainHandler) {
		this.mainHandler = mainHandler;
	}

	/** 从左向右回弹 */
	private Runnable RightBackDragImgTask = new Runnable() {
		@Override
		public void run() {
			// Each frame moves 14 px left until within 10 px of the icon's right edge. Released at
			// 600 with the icon's right at 400, fourteen frames reach 404 and then reset.
			mLastMoveX -= BACK_DURATION * VE_HORIZONTAL;
			invalidate();
			boolean exitCondition = (Math.abs(mLastMoveX
					- tv_slider_icon.getRight()) <= 10);
			if (!exitCondition && mLastMoveX > 0)// mLastMoveX>0 是防止程序漏洞才设置的结束循环条件
				mainHandler.postDelayed(RightBackDragImgTask, BACK_DURATION);
			else
				resetViewState();
		}
	};

	/** 从右向左回弹 */
	private Runnable LeftBackDragImgTask = new Runnable() {

		@Override
		public void run() {
			// Each frame moves 14 px right toward the icon's left edge. Released at 100 with the
			// icon's left at 300, fourteen frames reach 296, within 10, and then reset.
			mLastMoveX += BACK_DURATION * VE_HORIZONTAL;
			invalidate();
			boolean exitCondition = (Math.abs(mLastMoveX
					- tv_slider_icon.getLeft()) <= 10);
			if (!exitCondition && mLastMoveX > 0)
				mainHandler.postDelayed(LeftBackDragImgTask, BACK_DURATION);
			else
				resetViewState();

		}
	};

}
