/*
 * Login screen that logs in with an account and password and opens the find-password,
 * guest-recovery and two registration screens. Instances come from getLoginFragment, which always
 * attaches an argument Bundle; onCreateView reads it to prefill the account. One onClick method
 * dispatches every button by view id. A successful login builds a LoginInfo, broadcasts it and
 * finishes the host activity.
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
import android.widget.TextView;

import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.login.R;
import com.belrevex.overseas.sdk.model.LoginInfo;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.service.AbsObserverOnNextAndErrorListener2;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.util.LoginTypeConstants;
import com.belrevex.overseas.sdk.util.T;
import com.belrevex.overseas.sdk.util.Util;

/**
 * 登录界面
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {

    Button loginBtn;
    TextView pwdTextView;
    TextView accountTextView;

    /**
     * This is the argument key for the prefilled account, written by getLoginFragment and read in
     * onCreateView.
     */
    private static String FailAcount = "failAccount";


    /**
     * A Bundle is always attached, even when it is empty, so getArguments() is never null in
     * onCreateView. A null or empty failAccount is left out of the Bundle. For example,
     * getLoginFragment(null) gives an empty Bundle, and the account field starts as "".
     */
    public static BaseFragment getLoginFragment(String failAccount) {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(failAccount)) {
            bundle.putString(FailAcount, failAccount);
        }
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    public void doLogin() {
        final String account = accountTextView.getText().toString();
        final String pwd = pwdTextView.getText().toString();

        // The only check is that both fields are non-empty. A value of a single space passes and
        // is sent to the server as it is.
        if (account.length() > 0 && pwd.length() > 0) {
            BelrevexHttpMethods.getInstance().login(getActivity(), account, pwd, new AbsObserverOnNextAndErrorListener2<User>() {

                @Override
                public void onNext(User user) {

                    // The account is passed to the constructor and also set explicitly, and the
                    // password is kept so the broadcast receiver gets both.
                    LoginInfo loginInfo = new LoginInfo(user, LoginTypeConstants.belrevex, account);
                    loginInfo.setAccount(account);
                    loginInfo.setPassword(pwd);
                    sendLoginSuccessBroadcast(loginInfo);
                    mActivity.finish();
                }

                // onError is empty, so a failed login leaves the screen and its input unchanged.
                @Override
                public void onError(BelrevexException e) {

                }
            });
        } else {
            T.show(getActivity(),getString(R.string.hl_account_and_pwd_can_not_null), false);
        }

    }

    /**
     * Each of these helpers places a new screen on top through addFragment, and this login screen
     * stays underneath.
     */
    public void findPwd() {
        BaseFragment findPwdFragment = new FindPasswordFragment();
        addFragment(findPwdFragment);
    }

    public void findGuest() {
        addFragment(new FindGuestAccountFragment());
    }

    public void nameRegist() {
        addFragment(new RegistAccountFragment());
    }

    public void phoneRegist() {
        BaseFragment registFragment = new RegistPhoneFragment();
        addFragment(registFragment);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.hl_fragment_login, container, false);
        initView(rootView);
        TitleFragment.setValues(getActivity(), rootView);
        Util.processKeyDone(pwdTextView, loginBtn);

        // This relies on arguments being present. A LoginFragment created with its plain
        // constructor and no arguments would throw here, so use getLoginFragment.
        accountTextView.setText(getArguments().getString(FailAcount, ""));
        //为了让pwdTextView在用户输入密码时支持密码隐藏
        pwdTextView.setTypeface(Typeface.DEFAULT);
        pwdTextView.setTransformationMethod(new PasswordTransformationMethod());
        return rootView;

    }

    private void initView(View rootView) {
        loginBtn = (Button) rootView.findViewById(R.id.hl_Login);
        pwdTextView = (TextView) rootView.findViewById(R.id.hl_login_edit_pwd);
        accountTextView = (TextView) rootView.findViewById(R.id.hl_login_edit_account);

        Button phoneRegister = (Button) rootView.findViewById(R.id.hl_regist_phone);
        // HLSdk.isPhone only chooses the account hint and the registration button label. Either
        // way, the button's id sends clicks to phoneRegist.
        if(HLSdk.isPhone(getActivity())){
            accountTextView.setHint(R.string.hl_et_hint_account_and_phone);
            phoneRegister.setText(R.string.hl_btn_text_phone_regist);
        }else{
            accountTextView.setHint(R.string.hl_et_hint_account_and_email);
            phoneRegister.setText(R.string.hl_btn_text_email_regist);
        }

        // The fragment itself listens to all five buttons, and onClick tells them apart by view
        // id.
        loginBtn.setOnClickListener(this);
        rootView.findViewById(R.id.hl_pwd_forget).setOnClickListener(this);
        phoneRegister.setOnClickListener(this);
        rootView.findViewById(R.id.hl_regist_name).setOnClickListener(this);
        rootView.findViewById(R.id.hl_find_guest).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any id not listed here is ignored, so a new button needs both a setOnClickListener(this)
        // call in initView and a branch here.
        int vid = v.getId();
        if (vid == R.id.hl_Login) {
            doLogin();
        } else if (vid == R.id.hl_pwd_forget) {
            findPwd();
        } else if (vid == R.id.hl_regist_phone) {
            phoneRegist();
        } else if (vid == R.id.hl_regist_name) {
            nameRegist();
        } else if (vid == R.id.hl_find_guest) {
            //找回游客账号
            findGuest();
        }
    }
}
