/*
 * Draws the small draggable floating ball as an image view that MyWindowManager places in the
 * activity's window. A touch-down swaps in the focus image, and each move repositions the window
 * under the finger. A release within 10 pixels of the down point opens the big menu; any other
 * release snaps the ball to the nearer screen edge and records the side in the static isRight. A
 * timer fires every three seconds and, on the handler's thread, restores the edge image and
 * re-pins the ball to the right edge when isRight is set. onDestroy stops that timer and
 * startTimer restarts it.
 */
package com.belrevex.overseas.sdk.floatwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.belrevex.overseas.sdk.util.LogUtil;
import com.belrevex.overseas.sdk.util.UISwitchUtil;
import com.belrevex.overseas.sdk.util.Util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 悬浮窗体显示类
 * 
 */
@SuppressLint("ViewConstructor")
public class FloatView extends AppCompatImageView {

	/**
	 * Reused by every onDraw call rather than allocated per frame.
	 */
	Paint paint = new Paint();

	/**
	 * 小悬浮窗的参数
	 */
	private WindowManager.LayoutParams windowManagerParams;

	/**
	 * 记录当前图片资源
	 */
	private int currentResource;

	/**
	 * 记录手指按下时在小悬浮窗的View上的横坐标的值
	 */
	private float xInView;

	/**
	 * 记录手指按下时在小悬浮窗的View上的纵坐标的值
	 */
	private float yInView;

	/**
	 * 记录手指按下时在屏幕上的横坐标的值
	 */
	private float xDownInScreen;

	/**
	 * 记录手指按下时在屏幕上的纵坐标的值
	 */
	private float yDownInScreen;

	/**
	 * 记录手指在屏幕上的横坐标的值
	 */
	private float xInScreen;

	/**
	 * 记录手指在屏幕上的纵坐标的值
	 */
	private float yInScreen;

	/**
	 * Created on the constructing thread; timer ticks post through it so that image and window
	 * changes run there instead of on the Timer thread.
	 */
	private Handler handler = new Handler();

	private Timer timer;

	/**
	 * Static, so it outlives each instance, is read by FloatWindowBigView and MyWindowManager, and
	 * is only reset to false by MyWindowManager.onLogout.
	 */
	public static boolean isRight = false;// 记录悬浮球是否是靠右

	/**
	 * Pixel distance that the finger must stay under on both axes for a gesture to count as a tap
	 * rather than a drag.
	 */
	private static final int MAX_OFFSET = 10;

	private boolean showRedDot;

	private int leftResource;

	private int rightResource;

	private int defaultResource;

	private int focusRightResource;

	private int focusLeftResource;

	/**
	 * 悬浮球
	 * 
	 * @param context
	 */
	public FloatView(Activity context, WindowManager.LayoutParams windowManagerParams) {
		super(context);

		defaultResource = Util.getResID(context, "alias_fw_icon_default",
				"drawable");
		focusLeftResource = Util.getResID(context, "alias_fw_icon_default",
				"drawable");
		focusRightResource = Util.getResID(context, "alias_fw_icon_default",
				"drawable");
		leftResource = Util.getResID(context, "alias_fw_icon_left", "drawable");
		rightResource = Util.getResID(context, "alias_fw_icon_right", "drawable");

		final int[] defArray = UISwitchUtil
				.getFloatWindowDefLeftRight(context);
		// The values from UISwitchUtil replace the lookups above: the default and both focus
		// images all take index 0, the left image index 1 and the right image index 2.
		defaultResource = focusRightResource = focusLeftResource = defArray[0];
		leftResource = defArray[1];
		rightResource = defArray[2];

		this.windowManagerParams = windowManagerParams;
		// The ball is a sub-window of the activity. It does not take focus and is not touch modal,
		// so touches outside it still reach the activity.
		windowManagerParams.type = WindowManager.LayoutParams.FIRST_SUB_WINDOW;
		windowManagerParams.format = PixelFormat.RGBA_8888;

		windowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

		windowManagerParams.gravity = Gravity.LEFT | Gravity.TOP;
		windowManagerParams.x = 0;
		windowManagerParams.y = 0;
		// The ball is a square as tall as the big menu, so FloatWindowBigView must be constructed
		// first, as createFloatWindow does; otherwise this static is still 0.
		windowManagerParams.width = FloatWindowBigView.viewHeight;
		windowManagerParams.height = FloatWindowBigView.viewHeight;
		if (isRight) {
			setImageResource(rightResource);
		} else {
			setImageResource(leftResource);
		}

		startTimer();// 每3秒贴边一次
	}

	public void startTimer() {
		// The null check keeps repeated calls from stacking timers; the first snap runs 3000 ms
		// after scheduling.
		if (timer == null) {//定时任务3秒执行一次
			timer = new Timer();// 每3秒贴边一次
			timer.scheduleAtFixedRate(new RefreshTask(), 3000, 3000);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showRedDot) {
			paint.setAntiAlias(true);
			paint.setColor(Color.RED);
			// Example at density 2: the radius is 6 px, the offset 4 px and position 10. On a 100
			// px ball the dot sits at x 90 by default, at 60 with the right image and at 40 with
			// the left image, always at y 10.
			int radiusPixels = dipToPixels(3);
			int offsetPixels = dipToPixels(2);
			int position = radiusPixels + offsetPixels;
			int currentX = getWidth() - position;
			if (currentResource == rightResource) {
				currentX = getWidth() / 2 + position;
			} else if (currentResource == leftResource) {
				currentX = getWidth() / 2 - position;
			}
			canvas.drawCircle(currentX, position, radiusPixels, paint);
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		// 记录当前资源
		this.currentResource = resId;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Rect frame = new Rect();
		getWindowVisibleDisplayFrame(frame);
		// The visible frame's top is taken as the status-bar height and subtracted from raw Y, so
		// the stored Y values are in the same space as the window's y under TOP gravity.
		int statusBarHeight = frame.top;
		int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 手指按下时记录必要数据,纵坐标的值都需要减去状态栏高度
			xInView = event.getX();
			yInView = event.getY();
			xDownInScreen = event.getRawX();
			yDownInScreen = event.getRawY() - statusBarHeight;
			xInScreen = xDownInScreen;
			yInScreen = yDownInScreen;

			if (isRight) {
				setImageResource(focusRightResource);
			} else {
				setImageResource(focusLeftResource);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// 手指移动的时候更新小悬浮窗的位置
			xInScreen = event.getRawX();
			yInScreen = event.getRawY() - statusBarHeight;
			setImageResource(defaultResource);// 设置默认悬浮图
			updateViewPosition();
			break;
		case MotionEvent.ACTION_UP:// 手指移动结束后，悬浮球自动贴边
			// Example: a press at (100,200) released at (105,206) differs by 5 and 6, both under
			// 10, so it opens the menu instead of snapping.
			if (Math.abs(xDownInScreen - xInScreen) < FloatView.MAX_OFFSET
					&& Math.abs(yDownInScreen - yInScreen) < FloatView.MAX_OFFSET) {

				MyWindowManager.onClick_Show();
			} else {
				setImageResource(defaultResource);// 设置默认悬浮图
				// Half the screen width decides the side; on a 1080 px screen, a release at x 540
				// or less snaps left.
				float border = screenWidth >> 1;
				if (xInScreen <= border) {
					// Setting xInScreen to the grab offset makes updateViewPosition compute x = 0,
					// flush with the left edge.
					xInScreen = 0 + xInView;
					isRight = false;
				} else {
					// On the right side, x becomes screenWidth minus the grab offset; the timer
					// later sets x to the full width.
					xInScreen = screenWidth;
					isRight = true;
				}
				updateViewPosition();
			}
			break;
		default:
			break;
		}

		// Consuming every event keeps the MOVE and UP events of the same gesture coming to this
		// view.
		return true;
	}

	/**
	 * 更新小悬浮窗在屏幕中的位置
	 */
	private void updateViewPosition() {
		// Subtracting the in-view grab offset keeps the same point of the ball under the finger
		// while dragging.
		windowManagerParams.x = (int) (xInScreen - xInView);
		windowManagerParams.y = (int) (yInScreen - yInView);
		MyWindowManager.attach(getContext(), this, windowManagerParams);
	}

	public void onDestroy() {// 停止定时器
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Truncates toward zero; for example, 3 dp at density 1.5 gives 4.5 and returns 4.
	 */
	private int dipToPixels(int dip) {
		Resources r = getResources();
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
				r.getDisplayMetrics());
		return (int) px;
	}

	class RefreshTask extends TimerTask {

		@Override
		public void run() {
			// TimerTask runs on the Timer's own thread, so all view work is handed to the handler.
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						if (isRight) {
							setImageResource(rightResource);
							// Re-pins a right-side ball to the full screen width on every tick,
							// and attach updates the window in place.
							windowManagerParams.x = getContext().getResources().getDisplayMetrics().widthPixels;
							MyWindowManager.attach(getContext(), FloatView.this, windowManagerParams);
						} else {
							setImageResource(leftResource);
						}
					} catch (Exception e) {
						// Keeps an exception in the update from escaping the posted runnable.
						LogUtil.e(e.getMessage(), e);
					}
				}
			});
		}
	}
}
