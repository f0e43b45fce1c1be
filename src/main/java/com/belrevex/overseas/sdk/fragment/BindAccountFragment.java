/*
 * Lets the current user attach an account name to their login, with a password they type or one
 * filled in for them. onCreateView configures the title, the password field and the keyboard Done
 * key from the isAuto argument and the login type. doBind validates input, picks the password and
 * calls the bind service. On success it updates the shared login state in BelrevexChannelInfo,
 * stores recovery credentials and leaves the screen. When isAuto is set, the title switch button
 * moves to the phone/email bind screen, and success finishes the whole activity instead of popping
 * this fragment.
 */
package com.belrevex.overseas.sdk.fragment;

import android.Manifest;
import android.content.Intent;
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

import com.belrevex.overseas.sdk.activity.RequestPermissionActivity;
import com.belrevex.overseas.sdk.login.R;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.service.AbsObserverOnNextAndErrorListener2;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.util.AccountManager;
import com.belrevex.overseas.sdk.util.BelrevexCheckUtil;
import com.belrevex.overseas.sdk.util.LoginTypeConstants;
import com.belrevex.overseas.sdk.util.Util;

import java.security.SecureRandom;

public class BindAccountFragment extends BaseFragment {

    /**
     * Bundle key shared with BindPhoneFragment; true shows the title switch button and makes a
     * successful bind finish the activity.
     */
    public static final String SHOW_SWITCH_BTN = "isAuto";

    Button btnBind;
    TextView tvAccount, tvPwd;

    public static BaseFragment getFragment(boolean showSwitchBtn){
        Bundle bundle = new Bundle();
        bundle.putBoolean(SHOW_SWITCH_BTN, showSwitchBtn);
        BindAccountFragment fragment = new BindAccountFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hl_fragment_bind_account, container, false);

        initView(view);
        PasswordFragment.setHint(mActivity, view, -1);

        // A missing flag reads as false, giving the plain title and a pop on success.
        boolean isAuto = getArguments().getBoolean(SHOW_SWITCH_BTN, false);
        if(isAuto){
            TitleFragment.setValues(mActivity, view, new TitleFragment.SwitchBtnClickListener() {
                @Override
                public void onClick() {
                    addFragment(BindPhoneFragment.getFragment(true));
                }
            });
            ImageView ivSwitch = view.findViewById(R.id.hl_sdk_switch);
            ivSwitch.setImageResource(R.drawable.hl_sdk_email);
        }else{
            TitleFragment.setValues(mActivity, view);
        }
        TextView doneTextView = tvAccount;
        // For login types that need a bind, the user types a password, so Done on the password
        // field submits; otherwise the password block is hidden and Done on the account field
        // submits.
        if(LoginTypeConstants.isNeedBind(AccountManager.getLoginType())){
            doneTextView = tvPwd;
        }else{
            doneTextView = tvAccount;
            view.findViewById(R.id.id_fragment_password).setVisibility(View.GONE);
        }
        Util.processKeyDone(doneTextView, btnBind);

        tvPwd.setTypeface(Typeface.DEFAULT);
        tvPwd.setTransformationMethod(new PasswordTransformationMethod());
        return view;
    }

    private void initView(View view) {
        tvAccount = view.findViewById(R.id.hl_login_edit_account);
        tvPwd = view.findViewById(R.id.hl_et_pwd);
        btnBind = view.findViewById(R.id.hl_Submit);
        btnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doBind();
            }
        });
    }

    public void doBind() {
        String account = tvAccount.getText().toString();
        String pwd = tvPwd.getText().toString();

        // The account is checked first; a rejection is toasted and nothing is sent.
        if (BelrevexCheckUtil.checkAccountAndToast(mActivity, account)) {
            if(LoginTypeConstants.isNeedBind(AccountManager.getLoginType())) {
                if (!BelrevexCheckUtil.checkPasswordAndToast(mActivity, pwd)) {
                    return;
                }
            }else{
                Long uid = BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser().getUid();
                pwd = AccountManager.getPassWordByUid(uid);
                if (TextUtils.isEmpty(pwd)) {
                    pwd = generatePassword();
                }
            }
            // Effectively final copy for the callback, since pwd may be reassigned above.
            final String finalPwd = pwd;
            BelrevexHttpMethods.getInstance().bindAccount(mActivity, account, pwd, new AbsObserverOnNextAndErrorListener2<String>() {
                @Override
                public void onNext(String bindInfo) {
                    // The uid is read before the login info changes and keys the stored
                    // credentials at the end.
                    Long uid = BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser().getUid();
                    // Trial logins also record the new name in the bind login info.
                    if(AccountManager.getLoginType() == LoginTypeConstants.tryLogin){
                        BelrevexChannelInfo.getInstance().getBindLoginInfo().setUsername(account);
                    }
                    BelrevexChannelInfo.getInstance().getUserLoginInfo().setAccount(account);
                    BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser().setUsername(account);

                    // Only users who typed a password get it saved in the login info. They also
                    // get a RequestPermissionActivity launch carrying the storage write
                    // permission, the ACCOUNT_INFO request code and the serialized login info.
                    if(LoginTypeConstants.isNeedBind(AccountManager.getLoginType())){
                        BelrevexChannelInfo.getInstance().getUserLoginInfo().setPassword(finalPwd);
                        Intent intent = new Intent(mActivity, RequestPermissionActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("requestPermission", Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        bundle.putInt("requestCode", RequestPermissionActivity.ACCOUNT_INFO);
                        bundle.putSerializable("loginInfo", BelrevexChannelInfo.getInstance().getUserLoginInfo());
                        intent.putExtras(bundle);
                        mActivity.startActivity(intent);
                    }

                    // The screen is left before credentials are stored; the guest recovery entry
                    // for this uid is then replaced by the new account name and password under the
                    // belrevex login type.
                    boolean isAuto = getArguments().getBoolean(SHOW_SWITCH_BTN, false);
                    if(isAuto){
                        mActivity.finish();
                    }else{
                        removeFragment();
                    }
                    AccountManager.removeGuestRecoveryAndStoreNew(uid, account, finalPwd, LoginTypeConstants.belrevex);
                }

                @Override
                public void onError(BelrevexException e) {
                }
            });
        }
    }

    /**
     * Six characters drawn with SecureRandom: three lowercase letters, then three digits, e.g.
     * "kqz407".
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
