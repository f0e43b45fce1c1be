/*
 * Shows a change-password form with three masked fields, checks them locally, and sends the old
 * and new password to the server. On success it updates the locally saved password for the
 * logged-in uid and removes itself. It then writes the first saved account name and the new
 * password into the shared login info. Finally it starts RequestPermissionActivity, asking for
 * storage-write permission with that login info attached. onCreateView must run initView first,
 * because every later step uses the four view fields it assigns.
 */
package com.belrevex.overseas.sdk.fragment;

import android.Manifest;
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
import com.belrevex.overseas.sdk.service.AbsObserverOnNextAndErrorListener2;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.util.AccountManager;
import com.belrevex.overseas.sdk.util.BelrevexCheckUtil;
import com.belrevex.overseas.sdk.util.BelrevexToast;
import com.belrevex.overseas.sdk.util.LoginTypeConstants;
import com.belrevex.overseas.sdk.util.Util;

/**
 * 修改密码界面
 */
public class ChangePwdFragment extends BaseFragment {

    TextView tvOldPwd;
    TextView tvNewPwd1;
    TextView tvNewPwd2;
    Button btnSubmit;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.hl_fragment_change_pwd, container, false);
        initView(rootView);
        TitleFragment.setValues(mActivity, rootView);

        // The last new-password field and the submit button are handed to Util.processKeyDone, so
        // this call has to come after initView has assigned both of them.
        Util.processKeyDone(tvNewPwd2, btnSubmit);

        // Each of the three fields gets the default typeface and its own
        // PasswordTransformationMethod instance, so all three inputs are shown masked.
        tvOldPwd.setTypeface(Typeface.DEFAULT);
        tvOldPwd.setTransformationMethod(new PasswordTransformationMethod());

        tvNewPwd1.setTypeface(Typeface.DEFAULT);
        tvNewPwd1.setTransformationMethod(new PasswordTransformationMethod());

        tvNewPwd2.setTypeface(Typeface.DEFAULT);
        tvNewPwd2.setTransformationMethod(new PasswordTransformationMethod());

        return rootView;
    }

    private void initView(View rootView) {
        tvOldPwd = (TextView) rootView.findViewById(R.id.hl_sdk_old_pwd);
        tvNewPwd1 = (TextView) rootView.findViewById(R.id.hl_sdk_new_pwd1);
        tvNewPwd2 = (TextView) rootView.findViewById(R.id.hl_sdk_new_pwd2);
        btnSubmit = (Button) rootView.findViewById(R.id.hl_Submit);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doChange();
            }
        });
    }

    /**
     * The three values are checked in order, and the method returns at the first one that fails
     * checkPasswordAndToast, so the user sees only one toast. The two new values are compared only
     * when all three pass. For example, "abc123" and "abc124" can both pass the format check but
     * still stop at the mismatch toast, and no request is sent.
     */
    public void doChange() {
        final String oldPwd = tvOldPwd.getText().toString();
        final String newPwd1 = tvNewPwd1.getText().toString();
        String newPwd2 = tvNewPwd2.getText().toString();

        if (!BelrevexCheckUtil.checkPasswordAndToast(getActivity(), oldPwd)) {
            return;
        }

        if (!BelrevexCheckUtil.checkPasswordAndToast(getActivity(), newPwd1)) {
            return;
        }

        if (!BelrevexCheckUtil.checkPasswordAndToast(getActivity(), newPwd2)) {
            return;
        }

        if (!newPwd1.equals(newPwd2)) {
            //两次输入的新密码不同
            BelrevexToast.show(mActivity, R.string.hl_ilegal_tow_new_pwd_dif);
            return;
        }

        // Only newPwd1 is sent, which is correct because it equals newPwd2 at this point. It is
        // final so the callback below can read it.
        BelrevexHttpMethods.getInstance().changePwd(mActivity, oldPwd, newPwd1, new AbsObserverOnNextAndErrorListener2<String>() {
            @Override
            public void onNext(String o) {
                //更新本地保存的密码
                long uid = BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser().getUid();
                // The locally saved credential for this uid is rewritten before anything else, so
                // the stored password matches the one the server now holds.
                AccountManager.updatePwdByUid(uid, newPwd1, LoginTypeConstants.belrevex);

                removeFragment();
                //取账号列表的第一个
                String account = AccountManager.getmUserNames().get(0);
                BelrevexChannelInfo.getInstance().getUserLoginInfo().setAccount(account);
                BelrevexChannelInfo.getInstance().getUserLoginInfo().setPassword(newPwd1);
                Intent intent = new Intent(mActivity, RequestPermissionActivity.class);
                Bundle bundle = new Bundle();
                // These three extras, keyed by string, are what RequestPermissionActivity
                // receives. The login info is put in as a Serializable, so its class must stay
                // serializable.
                bundle.putString("requestPermission", Manifest.permission.WRITE_EXTERNAL_STORAGE);
                bundle.putInt("requestCode", RequestPermissionActivity.ACCOUNT_INFO);
                bundle.putSerializable("loginInfo", BelrevexChannelInfo.getInstance().getUserLoginInfo());
                intent.putExtras(bundle);
                mActivity.startActivity(intent);
            }

            // onError is empty, so a failed request leaves the form and the stored password
            // unchanged.
            @Override
            public void onError(BelrevexException e) {

            }
        });
    }
}
