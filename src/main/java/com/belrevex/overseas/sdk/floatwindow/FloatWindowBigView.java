/*
 * Builds the expanded floating menu from the hl_float_window_big layout, with customer service,
 * account management, a feedback entry that is always hidden, and a hide button. The constructor
 * narrows the menu by 50 dp for each hidden entry and publishes the final size in the statics
 * viewWidth and viewHeight, which FloatView and MyWindowManager use to size and place their
 * windows. Touching either side handle collapses the menu through MyWindowManager. showAndHide,
 * run on construction and each time the menu opens, shows only the handle on the FloatView.isRight
 * side, and the handle badges follow the shared MyWindowManager.showdRedDots set.
 */
package com.belrevex.overseas.sdk.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.model.BuildPackageInfo;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.reflection.AIHelperReflectUtil;
import com.belrevex.overseas.sdk.util.LogUtil;
import com.belrevex.overseas.sdk.util.UISwitchUtil;
import com.belrevex.overseas.sdk.util.Util;
import com.belrevex.overseas.sdk.view.BadgeView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 功能菜单布局
 * 
 */
public class FloatWindowBigView extends LinearLayout {
	/**
	 * 记录大悬浮窗的宽度
	 */
	public static int viewWidth;
	/**
	 * 记录大悬浮窗的高度
	 */
	public static int viewHeight;

	/**
	 * Badges on the left and right collapse handles; showAndHide and mainRedDotProcess toggle them
	 * by side.
	 */
	private BadgeView badgeViewLeft;

	private BadgeView badgeViewRight;

	/**
	 * Customer-service badge, created lazily the first time that red dot is shown.
	 */
	private BadgeView badgeViewKefu;

	public FloatWindowBigView(Context context) {
		super(context);
		// The context is cast to Activity for resource lookups, so any other context fails here
		// with a ClassCastException.
		LayoutInflater.from(context).inflate(
				Util.getResID((Activity) context, "hl_float_window_big",
						"layout"), this);
		View bigWindowLayout = findViewById(Util.getResID((Activity) context,
                "big_window_layout", "id"));

		View customerService = findViewById(Util.getResID((Activity) context, "hl_kefu", "id"));
		View accountManager = findViewById(Util.getResID((Activity) context,
                "hl_account", "id"));
		View userFeedback = findViewById(Util.getResID((Activity) context,
                "hl_bbs", "id"));
		View hideFloat = findViewById(Util.getResID((Activity) context, "hl_hide",
				"id"));
		LinearLayout.LayoutParams params = (LayoutParams) bigWindowLayout
				.getLayoutParams();

		// handleChannel may hide customer service and take 50 dp off the width; the feedback entry
		// is always hidden and takes another 50 dp. Example: a 200 dp layout at density 2 is 400
		// px, and with both entries hidden it ends at 200 px.
		handleChannel(customerService, params, context);
		userFeedback.setVisibility(View.GONE);
		params.width = params.width - (int) getRawSize(TypedValue.COMPLEX_UNIT_DIP, 50, context);

		bigWindowLayout.setLayoutParams(params);
		// Published only after both width cuts, so FloatView's ball size and MyWindowManager's
		// menu params see the trimmed size.
		viewWidth = params.width;
		viewHeight = params.height;
		View viewLeft = findViewById(Util.getResID((Activity) context,
				"hl_hide_left", "id"));
		View viewRight = findViewById(Util.getResID((Activity) context,
				"hl_hide_right", "id"));
		badgeViewLeft = new BadgeView(context, viewLeft);
		badgeViewRight = new BadgeView(context, viewRight);
		UISwitchUtil.switchFloatWindow((ImageView) viewLeft);
		UISwitchUtil.switchFloatWindow((ImageView) viewRight);

		customerService.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Copies every user ext entry into the map and picks the SERVER_ID value as the
				// server; if iteration throws, the trace is printed and the call goes ahead with
				// whatever was copied.
				Map<String, String> userExtData = HLSdk.getUserExtData();
				HashMap<String, Object> extInfoMap = new HashMap<>();
                String server = null;
                try {
					if (userExtData != null && !userExtData.isEmpty()) {
						Iterator<String> iterator = userExtData.keySet().iterator();
						while (iterator.hasNext()) {
							String key = iterator.next();
							LogUtil.print("key= " + key + " and value= "+userExtData.get(key));
							if (key.equals("SERVER_ID")) {
								server = userExtData.get(key);
							}
							extInfoMap.put(key, userExtData.get(key));
						}
					}
                }catch (Exception e){
                	e.printStackTrace();
				}
                // The help list opens only when the reflection helper exists, with the logged-in
                // user's name and uid, the server and the copied map.
                if(null!=AIHelperReflectUtil.getInstance()) {
                    AIHelperReflectUtil.getInstance().showOPList("Elva", BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser().getUsername(),
						String.valueOf(BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser().getUid()),
						"", server, "1", extInfoMap, 999);
				}
			}

		});

		accountManager.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
                HLSdk.getApi().accountManage();
            }
		});

		hideFloat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clears the client-show flag and runs onLogout, which removes the windows and
				// drops both views, so a later MyWindowManager.init builds fresh ones.
				BelrevexChannelInfo.getInstance().setClientShow(false);
				MyWindowManager.onLogout();
			}
		});

		userFeedback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
			}
		});

		viewLeft.setOnTouchListener(hideTouchListener);
		viewRight.setOnTouchListener(hideTouchListener);
		showAndHide();
	}

	OnClickListener hideClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			MyWindowManager.onClick_Hide();
		}
	};

	/**
	 * Any touch event on a handle, including the first down, collapses the menu; returning false
	 * leaves the event unconsumed.
	 */
	OnTouchListener hideTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			MyWindowManager.onClick_Hide();
			return false;
		}
	};

	/**
	 * Converts a value in the given unit to pixels using the display metrics without rounding;
	 * callers cast the result to int.
	 */
	private float getRawSize(int unit, float size, Context c) {
		Resources r = c.getResources();
		return TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
	}

	/**
	 * The handle containers are switched through setVisibilityParent so that only the handle on
	 * the ball's side shows, then the handle badges are refreshed.
	 */
	public void showAndHide(){
		if (FloatView.isRight){
			badgeViewLeft.setVisibilityParent(View.GONE);
			badgeViewRight.setVisibilityParent(View.VISIBLE);
		}else{
			badgeViewLeft.setVisibilityParent(View.VISIBLE);
			badgeViewRight.setVisibilityParent(View.GONE);
		}
		mainRedDotProcess();
	}

	/**
	 * With no flagged red dots both handle badges are hidden; otherwise only the badge on the
	 * ball's side is shown.
	 */
	private void mainRedDotProcess(){
		if(MyWindowManager.showdRedDots.size() == 0){
			badgeViewLeft.setVisibility(View.INVISIBLE);
			badgeViewRight.setVisibility(View.INVISIBLE);
		}else{
			if (FloatView.isRight){
				badgeViewRight.setVisibility(View.VISIBLE);
				badgeViewLeft.setVisibility(View.INVISIBLE);
			}else{
				badgeViewLeft.setVisibility(View.VISIBLE);
				badgeViewRight.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * The handle badges follow MyWindowManager.showdRedDots rather than isShow, so that set must
	 * already reflect the change before this is called.
	 */
	public void showOrHideRedDot(boolean isShow, RedDotType type) {
		if (isShow) {
			showRedDot(type);
		} else {
			hideRedDot(type);
		}
	}

	/**
	 * 小红点显示
	 * @param type 红点类型
	 */
	private void showRedDot(RedDotType type) {
		try{
			mainRedDotProcess();
			if(type == RedDotType.CustomerService){
				// The id_fw_kf view is looked up in this layout once, and the badge is kept for
				// later calls.
				if (badgeViewKefu == null) {
					View kefu = findViewById(Util.getResID(
							(Activity)getContext(), "id_fw_kf", "id"));
					badgeViewKefu = new BadgeView(getContext(), kefu);
				}
				badgeViewKefu.setVisibility(View.VISIBLE);
			}
		}catch (Exception e){
			LogUtil.e(e.getMessage(),e);
		}
	}

	/**
	 * 小红点隐藏
	 * @param type 红点类型
	 */
	private void hideRedDot(RedDotType type) {
		try{
			if(type == RedDotType.CustomerService){
				// Hiding a customer-service dot that was never shown does nothing.
				if (badgeViewKefu != null) {
					badgeViewKefu.setVisibility(View.INVISIBLE);
				}
			}
			mainRedDotProcess();
		}catch (Exception e){
			LogUtil.e(e.getMessage(),e);
		}
	}


	/**
	 * 处理渠道参数
	 * @param customerService
	 * @param params
	 * @param context
	 */
	private void handleChannel(View customerService, LinearLayout.LayoutParams params, Context context) {
		//显示客服需要appSecret、domain和appId不为空
        if (AIHelperReflectUtil.getInstance() != null && !TextUtils.isEmpty(BuildPackageInfo.getInstance().getThirdInfo().get("aiHelpAppSecret")) && !TextUtils.isEmpty(BuildPackageInfo.getInstance().getThirdInfo().get("aiHelpDomain"))
                && !TextUtils.isEmpty(BuildPackageInfo.getInstance().getThirdInfo().get("aiHelpAppId"))){
			if (BelrevexChannelInfo.getInstance().isUseAiHelp()) {
				customerService.setVisibility(View.VISIBLE);
			} else {
				customerService.setVisibility(View.GONE);
                params.width = params.width - (int) getRawSize(TypedValue.COMPLEX_UNIT_DIP, 50, context);
			}
		}else{
            customerService.setVisibility(View.GONE);
            params.width = params.width - (int) getRawSize(TypedValue.COMPLEX_UNIT_DIP, 50, context);
        }
	}
}
