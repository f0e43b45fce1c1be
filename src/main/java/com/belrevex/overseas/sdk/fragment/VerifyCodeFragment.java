/*
 * Manages the verification-code part of a form: the code input, a send button, and a countdown
 * button that replaces the send button after a send. setVerifyCodeBtnClickListener may prefill the
 * phone field, then builds an instance, binds the views and stores the caller's callback. The send
 * button invokes that callback with a SendResultListener. Reporting onSuccess hides the send
 * button and runs a 61-second countdown before showing it again. getVerifyCode reads the input
 * through a static field, so it returns the text of the most recently bound form.
 */
package com.belrevex.overseas.sdk.fragment;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belrevex.overseas.sdk.login.R;
import com.belrevex.overseas.sdk.util.LogUtil;
import com.belrevex.overseas.sdk.util.Util;

/**
 * Class Verify Code Fragment
 */

public class VerifyCodeFragment {

    /**
     * Static and shared by every instance; each onCreateView overwrites it, so getVerifyCode reads
     * from the latest bound layout.
     */
    private static EditText editText;
    private CountDownTimer timer;
    private VerifyCodeBtnClickListener verifyCodeBtnClickListener;
    /**
     * 61 intervals of 1000 ms give a 61000 ms countdown.
     */
    private final int CD_TIMES = 61;
    private final int countDownInterval = 1000;

    public View onCreateView(View view) {

        editText = (EditText) view.findViewById(R.id.hl_yzm_editText); //验证码输入框
        final ImageButton button = ((ImageButton) view.findViewById(R.id.hl_send_icon)); //发送验证码
        final Button djsBtn = (Button) view.findViewById(R.id.hl_yzm_djs); //倒计时

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback, the send button does nothing.
                if (verifyCodeBtnClickListener != null) {
                    verifyCodeBtnClickListener.onClick(new SendResultListener() {
                        @Override
                        public void onSuccess() {
                            onSendSuccessProcess(button, djsBtn);
                        }

                        // A failure leaves the send button visible, so the user can try another
                        // send.
                        @Override
                        public void onFail() {

                        }
                    });
                }
            }
        });

        return view;
    }

    private void onSendSuccessProcess(final ImageButton button, final Button djsBtn) {
        try {
            button.setVisibility(View.GONE);
            djsBtn.setVisibility(View.VISIBLE);
            timer = new CountDownTimer(CD_TIMES * countDownInterval, countDownInterval) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Shows whole seconds minus one: with 30500 ms left, 30500/1000 is 30, so the
                    // label reads 29s.
                    djsBtn.setText(millisUntilFinished / 1000 - 1 + "s");
                }

                @Override
                public void onFinish() {
                    // When the countdown ends, the send button comes back and the countdown button
                    // is hidden.
                    button.setVisibility(View.VISIBLE);
                    djsBtn.setVisibility(View.GONE);
                }
            }.start();
        } catch (Exception e) {
            LogUtil.e(e.getMessage(), e);
        }

    }

    /**
     * Stops a running countdown; it does nothing if no code was ever sent.
     */
    public void onDetach() {
        if (timer != null)
            timer.cancel();
    }

    /**
     * 读取本机号码填入输入框，并设置发送验证码按钮的监听器
     */
    public static void setVerifyCodeBtnClickListener(Activity activity, TextView phone, View view, VerifyCodeBtnClickListener verifyCodeBtnClickListener) {
        if (phone != null) {
            String tel = Util.readPhoneNumber(activity);
            // The number is filled in only when it is 11 characters long after trimming; a null
            // result or any other length leaves the field untouched.
            if (tel != null && tel.trim().length() == 11) {
                phone.setText(tel);
            }
        }
        VerifyCodeFragment verifyCodeFragment = new VerifyCodeFragment();
        verifyCodeFragment.onCreateView(view);
        // The callback is stored after the views are bound; the click handler reads it only when
        // clicked, so any click after this call reaches it.
        verifyCodeFragment.verifyCodeBtnClickListener = verifyCodeBtnClickListener;
    }

    /**
     * Requires setVerifyCodeBtnClickListener (or onCreateView) to have run first, because editText
     * is null until then.
     */
    public static String getVerifyCode() {
        return editText.getText().toString();
    }

    public interface VerifyCodeBtnClickListener {
        void onClick(SendResultListener sendResultListener);
    }

    public interface SendResultListener {
        void onSuccess();

        void onFail();
    }

}
