/*
 * Holds the floating ball and its expanded menu as static state and moves them in and out of the
 * activity's window manager. init builds both views once but attaches only the ball. A tap on the
 * ball swaps it for the menu and a collapse swaps back, with isShowBig recording which one is
 * current. onPause and onResume detach and reattach whichever is current, guarded by
 * isShowFloatWindow so repeated calls are ignored, and onLogout drops the views so the next init
 * builds new ones.
 */
package com.belrevex.overseas.sdk.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.belrevex.overseas.sdk.util.LogUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * 悬浮窗管理类
 * 
 */
public class MyWindowManager {

	/**
	 * 小悬浮窗的参数
	 */
	private static WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

	/**
	 * 大悬浮窗的参数
	 */
	private static WindowManager.LayoutParams bigWindowParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

	/**
	 * Activity的内容视图
	 */
	private static FrameLayout contentView ;

	/**
	 * 小悬浮窗View的实例
	 */
	private static FloatView floatView = null;

	/**
	 * 大悬浮窗View的实例
	 */
	private static FloatWindowBigView bigWindow = null;

	/**
	 * True while the current view (ball or menu) is meant to be attached; it keeps onPause and
	 * onResume from acting twice.
	 */
	private static boolean isShowFloatWindow = false;

	private static boolean isShowBig = false;

	/**
	 * Set by init and used by the show, hide, pause and resume paths; attach and detach cast it to
	 * Activity.
	 */
	private static Context context;

	/**
	 * Red-dot types currently flagged; FloatWindowBigView reads it to decide whether the handle
	 * badges show.
	 */
	protected static Set<RedDotType> showdRedDots = new HashSet<>();

	public static void init(Context context) {
		MyWindowManager.context = context;

		createFloatWindow(context);
	}

	public static void onLogout() {
		// onPause runs first so the attached window is removed while its reference still exists;
		// clearing floatView then lets the next init rebuild everything.
		onPause();
		isShowBig = false;
		floatView = null;
		bigWindow = null;
		showdRedDots.clear();
		FloatView.isRight = false;
	}
	
	/**
	 * 创建一个小悬浮窗以及大悬浮窗。初始位置为屏幕左上角。
	 *
	 * @param context
	 *            必须为Activity.
	 */
	private static void createFloatWindow(Context context) {
		try {
			// 如果floatView!=null,说明hide过了，就不再添加了
			if (floatView == null) {
				// The menu is built before the ball because its constructor sets viewWidth and
				// viewHeight, which the params below and the FloatView constructor read.
				bigWindow = new FloatWindowBigView(context);
				bigWindowParams.x = 0;
				bigWindowParams.y = 0;
				bigWindowParams.type = WindowManager.LayoutParams.FIRST_SUB_WINDOW;
				bigWindowParams.format = PixelFormat.RGBA_8888;
				bigWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
				bigWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
				bigWindowParams.width = FloatWindowBigView.viewWidth;
				bigWindowParams.height = FloatWindowBigView.viewHeight;

				floatView = new FloatView((Activity)context, windowParams);
				// The other methods only test contentView for null, so it marks that init ran with
				// an activity.
				contentView = (FrameLayout) ((Activity) context)
						.findViewById(android.R.id.content);
				attach(context, floatView, windowParams);
				isShowFloatWindow = true;
			} else {
				floatView.startTimer();// 重新开始定时器
			}
		} catch (Exception e) {
			LogUtil.e(e);
		}
	}

	/**
	 * 显示大悬浮窗
	 */
	private static void createBigWindow() {
		try {
			if (bigWindow != null) {
				bigWindow.showAndHide();
				// A ball at x 0 keeps the menu at 0; otherwise the menu's right edge lines up with
				// the ball's right edge. Example: a ball at 900, viewHeight 100 and viewWidth 400
				// give 600, so the menu spans 600 to 1000 like the ball's 900 to 1000.
				bigWindowParams.x = windowParams.x == 0 ? 0 : windowParams.x + FloatWindowBigView.viewHeight - FloatWindowBigView.viewWidth;
				bigWindowParams.y = windowParams.y;
				attach(context, bigWindow, bigWindowParams);
			}
		} catch (Exception e) {
			LogUtil.e(e);
		}
	}

	/**
	 * 点击开启大悬浮窗
	 */
	public static void onClick_Show() {
		try {
			// The timer is stopped first, or its snap task could re-attach a right-side ball while
			// the menu is open.
			floatView.onDestroy();// 退出定时器
			isShowBig = true;
			detach(context, floatView);// 必须移除小悬浮窗
			createBigWindow();
		} catch (Exception e) {
			LogUtil.e(e);
		}
	}

	/**
	 * 点击收起大悬浮窗
	 */
	public static void onClick_Hide() {
		try {
			// Acts only while the menu is open, so repeated handle touches after the first
			// collapse do nothing.
			if (floatView != null && contentView != null && isShowBig) {
				isShowBig = false;
				floatView.startTimer();// 重启定时器
				detach(context, bigWindow);// 必须移除大悬浮窗
				attach(context, floatView, windowParams);
			}

		} catch (Exception e) {
			LogUtil.e(e);
		}
	}

	/**
	 * 界面停止
	 */
	public static void onPause() {
		try {
			if (contentView != null && isShowFloatWindow) {
				isShowFloatWindow = false;
				// Only the current view is detached; the ball's timer is stopped just in the ball
				// case, since opening the menu already stopped it.
				if (isShowBig) {
					detach(context, bigWindow);// 必须移除大悬浮窗
				} else {
					floatView.onDestroy();//退出定时器
					detach(context, floatView);// 必须移除小悬浮窗
				}
			}
		} catch (Exception e) {
			LogUtil.e(e);
		}
	}

	/**
	 * 界面重新开始
	 */
	public static void onResume() {
		try {
			if (contentView != null && !isShowFloatWindow) {
				isShowFloatWindow = true;
				if (isShowBig) {
					attach(context, bigWindow, bigWindowParams);
				} else {
					floatView.startTimer();// 重新开始定时器
					attach(context, floatView, windowParams);
				}
			}
		} catch (Exception e) {
			LogUtil.e(e);
		}
	}

	/**
	 * 处理界面退出
	 */
	public static void onDestroy() {
		if (floatView != null) {
			floatView.onDestroy();
		}
	}

	/**
	 * Null arguments are ignored. An unattached view is added, and an attached one has its layout
	 * updated in place; if addView throws, the code falls through to updateViewLayout.
	 */
	public static void attach(Context context, final View view, WindowManager.LayoutParams params) {

		if(((context == null)|(params == null))||view == null){
			return;
		}
		view.setLayoutParams(params);

		if (!ViewCompat.isAttachedToWindow(view)) {
			try {
				((Activity)context).getWindowManager().addView(view, params);
				return;
			} catch (Throwable e) {
				LogUtil.e(e);
			}
		}

		try {
			((Activity)context).getWindowManager().updateViewLayout(view, params);
		} catch (Throwable e) {
			LogUtil.e(e);
		}
	}

	/**
	 * Removes the view only when it is attached and init has run; errors are logged.
	 */
	public static void detach(Context context, final View view) {
		if (view != null && contentView != null && ViewCompat.isAttachedToWindow(view)) {
			try {
				((Activity)context).getWindowManager().removeView(view);
			} catch (Throwable e) {
				LogUtil.e(e);
			}
		}
	}

	public static void onConfigurationChanged(Context context,Configuration newConfig) {
		// The collapse runs first, so after it isShowBig is normally false and the ball branch
		// restarts the timer and reattaches the ball.
		onClick_Hide();// 隐藏大视图
		try {
			if (isShowBig) {
				attach(context, bigWindow, bigWindowParams);
			} else {
				floatView.startTimer();// 重新开始定时器
				attach(context, floatView, windowParams);
			}

		} catch (Throwable e) {
			LogUtil.e(e);
		}
	}
}
