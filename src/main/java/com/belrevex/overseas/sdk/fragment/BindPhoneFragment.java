/*
 * Binds a phone number or an email, chosen by HLSdk.isPhone, to the current account using a
 * verification code. onCreateView sets up the title, the password field, the keyboard Done key and
 * the send-code button; that button's handler checks the format and asks the service to send a
 * code. doBind reads the code held by VerifyCodeFragment, picks the password, checks all input and
 * calls the bind service. On success it updates the shared login info, leaves the screen and
 * stores recovery credentials, following BindAccountFragment and reading the same isAuto flag.
 */
package com.belrevex.overseas.sdk.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.login.R;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.service.AbsObserverOnNextAndErrorListener2;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.util.AccountManager;
import com.belrevex.overseas.sdk.util.LoginTypeConstants;
import com.belrevex.overseas.sdk.util.Util;

import java.security.SecureRandom;
import java.util.Map;

public class BindPhoneFragment extends BaseFragment {

    Button btnBind;
    TextView tvPhone, tvYzm, tvPwd;

    /**
     * Uses BindAccountFragment's key so both bind screens read the same switch flag.
     */
    public static BaseFragment getFragment(boolean showSwitchBtn) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(BindAccountFragment.SHOW_SWITCH_BTN, showSwitchBtn);
        BindPhoneFragment fragment = new BindPhoneFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hl_fragment_bind_phone, container, false);

        initView(view);
        PasswordFragment.setHint(mActivity, view, -1);

        boolean isAuto = getArguments().getBoolean(BindAccountFragment.SHOW_SWITCH_BTN, false);
        if(isAuto){
            TitleFragment.setValues(mActivity, view, new TitleFragment.SwitchBtnClickListener() {
                @Override
                public void onClick() {
                    // Adds the account bind screen with addToBackStack false, whereas the account
                    // screen's switch uses the one-argument form.
                    addFragment(BindAccountFragment.getFragment(true), false);
                }
            });
            ImageView ivSwitch = view.findViewById(R.id.hl_sdk_switch);
            ivSwitch.setImageResource(R.drawable.hl_sdk_user);
        }else{
            TitleFragment.setValues(mActivity, view);
        }
        TextView doneTextView = tvYzm;
        // Done on the code field submits, unless the user must type a password, in which case the
        // password field comes last.
        if(LoginTypeConstants.isNeedBind(AccountManager.getLoginType())){
            doneTextView = tvPwd;
        }else{
            doneTextView = tvYzm;
            view.findViewById(R.id.id_fragment_password).setVisibility(View.GONE);
        }
        Util.processKeyDone(doneTextView, btnBind);
        VerifyCodeFragment.setVerifyCodeBtnClickListener(mActivity, tvPhone, view, new VerifyCodeFragment.VerifyCodeBtnClickListener() {
            @Override
            public void onClick(final VerifyCodeFragment.SendResultListener sendResultListener) {
                String mobile = tvPhone.getText().toString();
                // A failed format check calls onFail without sending any request.
                if (!RegistPhoneFragment.checkPhone(mActivity, mobile)) {
                    sendResultListener.onFail();
                    return;
                }
                // Asks the service to send a bind code; the listener gets onSuccess only when the
                // reply's code field equals 0, and onFail for any other code, a null reply or an
                // error.
                BelrevexHttpMethods.getInstance().getBindVerifyCode(mActivity, mobile, new AbsObserverOnNextAndErrorListener2<Map<String, Object>>() {
                    @Override
                    public void onNext(Map<String, Object> result) {
                        // The code value is read as a Double; e.g. 0.0 counts as sent, and any
                        // other value calls onFail.
                        if (result != null && ((Double) result.get("code")).doubleValue() == 0.0) {
                            sendResultListener.onSuccess();
                            // 验证码发送成功
                            Toast.makeText(mActivity, R.string.hl_toast_regist_get_verify_code_success,Toast.LENGTH_SHORT).show();
                        }else{
                            sendResultListener.onFail();
                        }
                    }

                    @Override
                    public void onError(BelrevexException e) {
                        sendResultListener.onFail();
                    }
                });
            }
        });

        tvPwd.setTypeface(Typeface.DEFAULT);
        tvPwd.setTransformationMethod(new PasswordTransformationMethod());
        return view;
    }

    private void initView(View view) {
        tvPhone = view.findViewById(R.id.hl_et_phone);
        // Input setup for tvPhone is delegated to RegistPhoneFragment's switch logic.
        RegistPhoneFragment.emailOrPhoneSwitchLogic(getActivity(), view, tvPhone);
        tvYzm = view.findViewById(R.id.hl_yzm_editText);
        tvPwd = view.findViewById(R.id.hl_et_pwd);
        btnBind = view.findViewById(R.id.hl_Submit);
        TextView tvNotice = view.findViewById(R.id.hl_sdk_notice);
        if (HLSdk.isPhone(getActivity())) {
            btnBind.setText(R.string.hl_btn_text_bind_phone);
            tvNotice.setText(R.string.hl_note_msg_bind_phone);
        } else {
            btnBind.setText(R.string.hl_btn_text_bind_email);
            tvNotice.setText(R.string.hl_note_msg_bind_email);
        }
        btnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doBind();
            }
        });
    }

    public void doBind() {
        final String mobile = tvPhone.getText().toString();
        final String password = tvPwd.getText().toString();
        // The code comes from VerifyCodeFragment's static state, not from a field of this
        // fragment.
        final String code = VerifyCodeFragment.getVerifyCode();
        String pwd = password;
        // As in BindAccountFragment, login types that don't need a bind reuse the stored password
        // for the uid or generate one. This happens before preCheck, so the generated value is the
        // one checked.
        if (!LoginTypeConstants.isNeedBind(AccountManager.getLoginType())) {
            Long uid = BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser().getUid();
            pwd = AccountManager.getPassWordByUid(uid);
            if(TextUtils.isEmpty(pwd)) {
                pwd = generatePassword();
            }
        }
        // Nothing is sent unless preCheck passes for mobile, password and code together.
        if (RegistPhoneFragment.preCheck(mActivity, mobile, pwd, code)) {
            final String finalPassword = pwd;
            BelrevexHttpMethods.getInstance().bindPhone(mActivity, mobile, code, pwd, new AbsObserverOnNextAndErrorListener2<String>() {
                @Override
                public void onNext(String bindInfo) {
                    Long uid = BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser().getUid();
                    // Trial logins store the bound value through setEmail, whether it is a phone
                    // number or an email.
                    if(AccountManager.getLoginType() == LoginTypeConstants.tryLogin){
                        BelrevexChannelInfo.getInstance().getBindLoginInfo().setEmail(mobile);
                    }
                    BelrevexChannelInfo.getInstance().getUserLoginInfo().setEmailOrPhone(mobile);
                    BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser().setEmailOrPhone(mobile);

                    // With isAuto the activity finishes; otherwise only this fragment is popped.
                    // Credentials are stored afterwards, with the bound phone or email as the
                    // name.
                    boolean isAuto = getArguments().getBoolean(BindAccountFragment.SHOW_SWITCH_BTN, false);
                    if(isAuto){
                        mActivity.finish();
                    }else{
                        removeFragment();
                    }
                    AccountManager.removeGuestRecoveryAndStoreNew(uid, mobile, finalPassword, LoginTypeConstants.belrevex);
                }

                @Override
                public void onError(BelrevexException e) {
                }
            });
        }
    }

    /**
     * Same scheme as BindAccountFragment: three lowercase letters, then three digits, e.g.
     * "mbt915".
     */
    private static String generatePassword() {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            sb.append((char) ('a' + random.nextInt(26)));
        }
        for (int i = 0; i < 3; i++) {
            sb.append((char) ('0' + random.nextInt(10)));
        }
        return sb.toString();
    }

}
