/*
 * Registers a new account from the account and password fields. preCheck validates both,
 * registerByAccount sends them, and on success the new account is broadcast as a login, stored in
 * AccountManager, possibly recorded as the bind username, and passed to RequestPermissionActivity
 * with ACCOUNT_INFO before the activity finishes. onError does nothing here.
 */
package com.belrevex.overseas.sdk.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belrevex.overseas.sdk.activity.RequestPermissionActivity;
import com.belrevex.overseas.sdk.login.R;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.model.LoginInfo;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.util.AccountManager;
import com.belrevex.overseas.sdk.util.BelrevexCheckUtil;
import com.belrevex.overseas.sdk.util.LoginTypeConstants;
import com.belrevex.overseas.sdk.util.UISwitchUtil;
import com.belrevex.overseas.sdk.util.Util;

public class RegistAccountFragment extends BaseFragment implements View.OnClickListener {
    TextView accountView;
    TextView tvPwd;
    Button btnBindAccount;
    Button btnRegist;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hl_fragment_regist_account, container, false);
        initView(view);
        TitleFragment.setValues(mActivity, view);
        // Passing -1 only adds the show/hide toggle and keeps the layout's hint.
        PasswordFragment.setHint(mActivity, view, -1);
        // Only the register button is shown, although both buttons run doRegist.
        btnBindAccount.setVisibility(View.GONE);
        btnRegist.setVisibility(View.VISIBLE);
        Util.processKeyDone(tvPwd, btnRegist);
        UISwitchUtil.privacyAgreement(mActivity, (TextView) view.findViewById(R.id.hl_pwd_btn010));
        // Repeats the masked default that PasswordFragment.setHint has already applied.
        tvPwd.setTypeface(Typeface.DEFAULT);
        tvPwd.setTransformationMethod(new PasswordTransformationMethod());
        return view;
    }

    private void initView(View view) {
        accountView = (TextView) view.findViewById(R.id.hl_login_edit_account);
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
     * The account and password are read once and captured, so the callback stores exactly what was
     * sent.
     */
    public void doRegist() {
        final String account = accountView.getText().toString();
        final String password = tvPwd.getText().toString();
        // The password is checked only when the account check passes, and no request is sent
        // unless both pass.
        if (preCheck(account, password)) {
            BelrevexHttpMethods.getInstance().registerByAccount(mActivity, account,
                    password, new ObserverOnNextAndErrorListener<User>() {

                        @Override
                        public void onNext(User user) {
                            LoginInfo loginInfo = new LoginInfo(user, LoginTypeConstants.belrevex, account);
                            loginInfo.setAccount(account);
                            loginInfo.setPassword(password);
                            sendLoginSuccessBroadcast(loginInfo);
                            AccountManager.removeGuestRecoveryAndStoreNew(user.getUid(), account, password, 0);

                            //使用不是绑定到的账号登陆的  以这个账号为准
                            if (user.getDevice_id() != null && BelrevexChannelInfo.getInstance().getBindLoginInfo().getUsername() == null
                                    && BelrevexChannelInfo.getInstance().getBindLoginInfo().getEmail() == null) {
                                BelrevexChannelInfo.getInstance().getBindLoginInfo().setUsername(account);
                            }
                            // The permission activity receives the new LoginInfo with ACCOUNT_INFO
                            // and is started before this activity finishes.
                            Intent intent = new Intent(mActivity, RequestPermissionActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("requestPermission", "android.permission.WRITE_EXTERNAL_STORAGE");
                            bundle.putInt("requestCode", RequestPermissionActivity.ACCOUNT_INFO);
                            bundle.putSerializable("loginInfo", loginInfo);
                            intent.putExtras(bundle);
                            mActivity.startActivity(intent);
                            mActivity.finish();
                        }

                        @Override
                        public void onError(BelrevexException e) {

                        }
                    });
        }
    }

    /**
     * Both BelrevexCheckUtil checks show their own toast, so this method only combines their
     * results.
     */
    private boolean preCheck(String account, String pwd) {
        return BelrevexCheckUtil.checkAccountAndToast(mActivity, account) && BelrevexCheckUtil.checkPasswordAndToast(mActivity, pwd);
    }
}
