/*
 * Sets up a layout's title bar: the logo, two close buttons and an optional switch button. It is a
 * plain helper, not an Android Fragment. setValues builds an instance, calls onCreateView to find
 * the views and attach listeners, then sets the close and switch callbacks. This order matters
 * because setSwitchBtnClickListener uses the switchBtn view that onCreateView looks up. A click on
 * either close button runs the custom callback, or removes the current fragment from the
 * BaseActivity when none is set. It then reports a click event if the button has a tag.
 */
package com.belrevex.overseas.sdk.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.activity.BaseActivity;
import com.belrevex.overseas.sdk.login.R;
import com.belrevex.overseas.sdk.util.UISwitchUtil;

/**
 * Show the Title UI Fragment.
 *
 */
public class TitleFragment {

    /**
     * Read when a click happens, so a listener set after onCreateView still takes effect.
     */
    private CloseBtnClickListener closeBtnClickListener;
    private SwitchBtnClickListener switchBtnClickListener;
    private BaseActivity baseActivity;
    /**
     * Null until onCreateView runs.
     */
    private View switchBtn;

    public TitleFragment(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }


    public void setSwitchBtnClickListener(SwitchBtnClickListener switchBtnClickListener) {
        // A null listener hides the switch button but keeps its space (INVISIBLE); any non-null
        // listener shows it.
        if (switchBtnClickListener == null) {
            switchBtn.setVisibility(View.INVISIBLE);
        } else {
            switchBtn.setVisibility(View.VISIBLE);
        }
        this.switchBtnClickListener = switchBtnClickListener;
    }

    public void setCloseBtnClickListener(CloseBtnClickListener closeBtnClickListener) {
        this.closeBtnClickListener = closeBtnClickListener;
    }

    /**
     * 初始化标题栏的logo、关闭按钮和切换按钮
     */
    public View onCreateView(View view) {
        ImageView logo = (ImageView) view.findViewById(R.id.id_logo);
        UISwitchUtil.switchLogo(logo);

        view.findViewById(R.id.Hl_Sdk_Close).setOnClickListener(closeListener);

        View closeBtn2 = view.findViewById(R.id.Hl_Sdk_Close2);
        closeBtn2.setOnClickListener(closeListener);
        // The second close button shares the same listener but starts hidden.
        closeBtn2.setVisibility(View.GONE);

        switchBtn = view.findViewById(R.id.hl_sdk_switch);
        // Hidden until setSwitchBtnClickListener receives a non-null listener.
        switchBtn.setVisibility(View.INVISIBLE);
        switchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switchBtnClickListener != null) {
                    switchBtnClickListener.onClick();
                }
            }
        });

        return view;
    }


    /**
     * 关闭按钮的监听器
     */
    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no custom callback, the default action is baseActivity.removeFragment(); a
            // custom callback replaces that action entirely.
            if (closeBtnClickListener == null) {
                baseActivity.removeFragment();
            } else
                closeBtnClickListener.onClick();

            // The event is reported only for buttons that carry a tag; the tag's string form
            // becomes the page name sent with "global_click".
            if (baseActivity != null) {
                Object tag = v.getTag();
                if (tag != null) {
                    String page = tag + "";
                    HLSdk.reportGlobalEvent(baseActivity, "global_click", page, "18");
                }
            }
        }
    };

    public interface CloseBtnClickListener {
        void onClick();
    }

    public interface SwitchBtnClickListener {
        void onClick();
    }

    /**
     * Casts activity to BaseActivity, so passing any other Activity type throws
     * ClassCastException.
     */
    public static void setValues(Activity activity, View view, CloseBtnClickListener closeBtnClickListener, SwitchBtnClickListener switchBtnClickListener) {
        BaseActivity baseActivity = (BaseActivity) activity;
        TitleFragment titelFrament = new TitleFragment(baseActivity);
        titelFrament.onCreateView(view);
        titelFrament.setCloseBtnClickListener(closeBtnClickListener);
        titelFrament.setSwitchBtnClickListener(switchBtnClickListener);
    }

    /**
     * The shorter overloads pass null for any callback not given, which means the default close
     * action and a hidden switch button.
     */
    public static void setValues(Activity activity, View view, SwitchBtnClickListener switchBtnClickListener) {
        setValues(activity, view, null, switchBtnClickListener);
    }

    public static void setValues(Activity activity, View view, CloseBtnClickListener closeBtnClickListener) {
        setValues(activity, view, closeBtnClickListener, null);
    }

    public static void setValues(Activity activity, View view) {
        setValues(activity, view, null, null);
    }

}
