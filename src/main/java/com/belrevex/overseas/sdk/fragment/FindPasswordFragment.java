/*
 * Resets a forgotten password using a verification code sent to the entered phone or email, then
 * logs in with the result. onCreateView wires the verify-code button: it checks the contact with
 * RegistPhoneFragment.checkPhone, requests a code, and reports the outcome to the send-result
 * listener. Submit reads the contact, the code held by VerifyCodeFragment and the new password,
 * then runs RegistPhoneFragment.preCheck before calling findPwd. On success it shows a toast,
 * broadcasts a LoginInfo and finishes the host activity.
 */
package com.belrevex.overseas.sdk.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevex.overseas.sdk.login.R;
import com.belrevex.overseas.sdk.model.LoginInfo;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.service.AbsObserverOnNextAndErrorListener2;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.util.LoginTypeConstants;
import com.belrevex.overseas.sdk.util.Util;

/**
 * 找回密码界面
 * <p>
 * 填写账号和（验证码和新密码），点提交后就直接登录了
 */
public class FindPasswordFragment extends BaseFragment {

    TextView phoneView;
    TextView passwordView;
    Button btnSubmit;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.hl_fragment_find_pwd, container, false);
        initView(rootView);
        TitleFragment.setValues(mActivity,rootView);
        // Reuses the password layout helper so that its hint asks for the new password.
        PasswordFragment.setHint(mActivity, rootView, R.string.hl_et_hint_new_pwd);

        Util.processKeyDone(passwordView, btnSubmit);

        VerifyCodeFragment.setVerifyCodeBtnClickListener(mActivity, phoneView, rootView, new VerifyCodeFragment.VerifyCodeBtnClickListener() {
            @Override
            public void onClick(final VerifyCodeFragment.SendResultListener sendResultListener) {
                String phone = phoneView.getText().toString();
                //检验输入的手机号码格式是否正确
                if(!RegistPhoneFragment.checkPhone(mActivity,phone)) {
                    sendResultListener.onFail();
                }else {

                    BelrevexHttpMethods.getInstance().getVerifyCode(mActivity, phone, new AbsObserverOnNextAndErrorListener2<String>() {
                        @Override
                        public void onNext(String s) {
                            sendResultListener.onSuccess();
                            //短信验证码已发送
                            Toast.makeText(mActivity, R.string.hl_toast_find_pwd_get_verify_code_success, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(BelrevexException e) {
                            sendResultListener.onFail();
                        }
                    });
                }
            }
        });

        passwordView.setTypeface(Typeface.DEFAULT);
        passwordView.setTransformationMethod(new PasswordTransformationMethod());

        return rootView;
    }

    private void initView(View rootView) {
        phoneView = (TextView) rootView.findViewById(R.id.hl_et_phone);
        // The switch logic receives phoneView, so it has to run after that view is looked up.
        RegistPhoneFragment.emailOrPhoneSwitchLogic(getActivity(),rootView,phoneView);
        passwordView = (TextView) rootView.findViewById(R.id.hl_et_pwd);
        btnSubmit = (Button) rootView.findViewById(R.id.hl_Submit);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doFindPwd();
            }
        });
    }

    public void doFindPwd() {
        // This is the text of phoneView, which may hold either a phone number or an email. It is
        // final so the callback can use it.
        final String email = phoneView.getText().toString();
        // The code is read from a static getter on VerifyCodeFragment, not from a field of this
        // fragment.
        String verifyCode = VerifyCodeFragment.getVerifyCode();
        final String password = passwordView.getText().toString();

        //提交前的校验
        if(RegistPhoneFragment.preCheck(mActivity,email,password,verifyCode)){
            //校验通过，发起找回密码请求；
            BelrevexHttpMethods.getInstance().findPwd(mActivity, email, verifyCode, password, new ObserverOnNextAndErrorListener<User>() {
                @Override
                public void onNext(User o) {
                    Toast.makeText(mActivity, R.string.hl_toast_find_pwd_success, Toast.LENGTH_SHORT).show();
                    //通知游戏已经登录成功了
                    LoginInfo loginInfo = new LoginInfo(o, LoginTypeConstants.belrevex, email);
                    loginInfo.setEmailOrPhone(email);
                    loginInfo.setPassword(password);
                    sendLoginSuccessBroadcast(loginInfo);
                    mActivity.finish();
                }

                // onError is empty, so a failed reset leaves the screen open with its input
                // unchanged.
                @Override
                public void onError(BelrevexException e) {

                }
            });

        }
    }
}
