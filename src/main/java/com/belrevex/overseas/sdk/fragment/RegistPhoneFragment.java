/*
 * Builds the screen for registering a new account with a phone number or email, a verification
 * code and a password. The code-request button is wired through VerifyCodeFragment: it validates
 * the contact field and asks the server for a code. Submit reads the contact field, the code typed
 * into VerifyCodeFragment's shared input and the password, runs preCheck, then calls
 * registerByCode. On success it broadcasts the login, replaces any stored guest credentials and
 * closes the activity. HLSdk.isPhone decides, in both field setup and validation, whether the
 * contact field holds a phone number or an email.
 */
package com.belrevex.overseas.sdk.fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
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
import com.belrevex.overseas.sdk.model.LoginInfo;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.service.AbsObserverOnNextAndErrorListener2;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.util.AccountManager;
import com.belrevex.overseas.sdk.util.BelrevexCheckUtil;
import com.belrevex.overseas.sdk.util.BelrevexToast;
import com.belrevex.overseas.sdk.util.LoginTypeConstants;
import com.belrevex.overseas.sdk.util.UISwitchUtil;
import com.belrevex.overseas.sdk.util.Util;

import java.util.Map;

/**
 * Register an account by phone or email with a verification code.
 *
 */
public class RegistPhoneFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Contact field; it holds a phone number or an email depending on HLSdk.isPhone, as set up by
     * emailOrPhoneSwitchLogic.
     */
    TextView phoneView;
    TextView tvPwd;
    Button btnBindAccount;
    Button btnRegist;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hl_fragment_regist_phone, container, false);
        // initView must run first, because the lines below use phoneView, tvPwd and the two
        // buttons that it looks up.
        initView(view);

        TitleFragment.setValues(mActivity, view);
        PasswordFragment.setHint(mActivity, view, -1);

        // The layout has both buttons, but this screen shows only the register button; onClick
        // sends either button to doRegist.
        btnBindAccount.setVisibility(View.GONE);
        btnRegist.setVisibility(View.VISIBLE);

        Util.processKeyDone(tvPwd, btnRegist);

        //隐私政策条款
        UISwitchUtil.privacyAgreement(mActivity, (TextView) view.findViewById(R.id.hl_pwd_btn010));
        // This also creates the VerifyCodeFragment helper that owns the code input doRegist reads
        // later. Only a call to sendResultListener.onSuccess starts the helper's resend countdown.
        VerifyCodeFragment.setVerifyCodeBtnClickListener(mActivity, phoneView, view, new VerifyCodeFragment.VerifyCodeBtnClickListener() {
            @Override
            public void onClick(final VerifyCodeFragment.SendResultListener sendResultListener) {

                String mobile = phoneView.getText().toString();
                // An invalid contact value fails at once with checkPhone's toast, and no request
                // is sent.
                if (!checkPhone(mActivity, mobile)) {
                    sendResultListener.onFail();
                } else {
                    BelrevexHttpMethods.getInstance().getRegistVerifyCode(mActivity, mobile, new AbsObserverOnNextAndErrorListener2<Map<String, Object>>() {
                        @Override
                        public void onNext(Map<String, Object> stringObjectMap) {
                            // Success requires a non-null map whose "code" entry, unboxed as a
                            // double, equals 0.0; any other value counts as failure.
                            if (stringObjectMap != null && (double) stringObjectMap.get("code") == 0.0) {
                                sendResultListener.onSuccess();
                                Toast.makeText(mActivity, R.string.hl_toast_regist_get_verify_code_success, Toast.LENGTH_SHORT).show();
                            } else {
                                sendResultListener.onFail();
                            }
                        }

                        @Override
                        public void onError(BelrevexException e) {
                            sendResultListener.onFail();
                        }
                    });
                }

            }
        });

        // The default typeface is set before masking, so the hidden password keeps the same font
        // as the other fields.
        tvPwd.setTypeface(Typeface.DEFAULT);;
        tvPwd.setTransformationMethod(new PasswordTransformationMethod());


        return view;
    }

    private void initView(View view) {
        phoneView = (TextView) view.findViewById(R.id.hl_et_phone);
        // Sets phoneView's hint, icon and input type for phone or email mode before any value is
        // read from it.
        emailOrPhoneSwitchLogic(getActivity(), view, phoneView);
        tvPwd = (TextView) view.findViewById(R.id.hl_et_pwd);
        btnBindAccount = (Button) view.findViewById(R.id.hl_Bind_account);
        btnRegist = (Button) view.findViewById(R.id.hl_Submit);
        view.findViewById(R.id.hl_Submit).setOnClickListener(this);
        view.findViewById(R.id.hl_Bind_account).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hl_Submit) {
            doRegist();
        } else if (v.getId() == R.id.hl_Bind_account) {
            doRegist();
        }
    }

    /**
     * Reads the contact (named email, but it may be a phone number), the code from
     * VerifyCodeFragment's static input and the password. Nothing is sent unless preCheck passes,
     * and a failed request leaves the screen as it is.
     */
    public void doRegist() {
        final String email = phoneView.getText().toString();
        String code = VerifyCodeFragment.getVerifyCode();
        final String password = tvPwd.getText().toString();

        if (preCheck(mActivity, email, password, code)) {
            BelrevexHttpMethods.getInstance().registerByCode(mActivity, email, code, password, new ObserverOnNextAndErrorListener<User>() {
                @Override
                public void onNext(User obj) {
                    // The same contact string serves as the login name and as emailOrPhone, and
                    // the password is kept on the LoginInfo that is broadcast.
                    LoginInfo info = new LoginInfo(obj, LoginTypeConstants.belrevex, email);
                    info.setEmailOrPhone(email);
                    info.setPassword(password);

                    sendLoginSuccessBroadcast(info);
                    //注册手机后，判断是否是游客登入，如果是游客登入，清空游客数据，改成注册手机的数据
                    AccountManager.removeGuestRecoveryAndStoreNew(obj.getUid(), email, password, 0);

                    // The bind info gets this contact as its email only when the returned user has
                    // a device id and the bind info has neither a username nor an email yet, so
                    // existing values are never overwritten.
                    if(obj.getDevice_id() != null && BelrevexChannelInfo.getInstance().getBindLoginInfo().getUsername() == null &&
                            BelrevexChannelInfo.getInstance().getBindLoginInfo().getEmail() == null)
                        BelrevexChannelInfo.getInstance().getBindLoginInfo().setEmail(email);
                    
                    // Finishing the activity ends the flow; it runs only after the broadcast and
                    // the credential storage above.
                    mActivity.finish();
                }

                @Override
                public void onError(BelrevexException e) {

                }
            });
        }

    }

    /**
     * Checks run in order: contact format, then code length, then password. Each failure shows its
     * own toast and returns false. A null code or a 5-character code fails; a 4- or 6-character
     * code goes on to the password check.
     */
    public static boolean preCheck(Activity t, String email, String password, String code) {
        if (checkPhone(t, email)) {
            if (code == null || code.length() != 4 && code.length() != 6) {
                BelrevexToast.show(t, R.string.hl_ilegal_verify_code);
            } else
                return BelrevexCheckUtil.checkPasswordAndToast(t, password);
        }
        return false;
    }

    /**
     * Validates the string as a phone number or as an email, depending on HLSdk.isPhone, and shows
     * the matching error toast; true means it is valid for the current mode.
     */
    public static boolean checkPhone(Activity t, String emailAccount) {
        if (HLSdk.isPhone(t)) {
            if (!Util.checkPhone(emailAccount)) {
                BelrevexToast.show(t, R.string.hl_ilegal_phone);
                return false;
            }
        } else {
            if (!Util.checkEmail(emailAccount)) {
                BelrevexToast.show(t, R.string.hl_ilegal_email);
                return false;
            }
        }

        return true;
    }

    /**
     * Sets the icon, hint and keyboard type for the same mode that checkPhone validates, so input
     * and validation agree.
     */
    public static void emailOrPhoneSwitchLogic(Activity activity, View view, TextView edittext) {
        ImageView icon = (ImageView) view.findViewById(R.id.hl_iv_phone);
        if (HLSdk.isPhone(activity)) {
            icon.setImageResource(R.drawable.hl_sdk_phone);
            edittext.setHint(R.string.hl_et_hint_phone);
            edittext.setInputType(InputType.TYPE_CLASS_PHONE);
        } else {
            icon.setImageResource(R.drawable.hl_sdk_email);
            edittext.setHint(R.string.hl_et_hint_email);
            edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
    }
}
