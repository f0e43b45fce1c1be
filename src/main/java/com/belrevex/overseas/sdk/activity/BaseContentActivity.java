/*
 * Hosts one screen of the login flow, chosen from the "type" extra: login, account management or
 * phone binding, each added as a fragment into R.id.id_content. start() builds the launching
 * intent and merges extra arguments into it, such as the "isAuto" flag read for binding. When a
 * login screen is destroyed, a local LOGIN broadcast reports failure to its listeners.
 */
package com.belrevex.overseas.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.belrevex.overseas.sdk.fragment.AccountManageFragment;
import com.belrevex.overseas.sdk.fragment.BindPhoneFragment;
import com.belrevex.overseas.sdk.fragment.LoginHeadFragment;
import com.belrevex.overseas.sdk.login.R;

public class BaseContentActivity extends BaseActivity {

    public static final int Type_Login = 0;
    public static final int Type_Account_Manager = 1;
    public static final int Type_Bind = 2;
    private static final String Type_Key = "type";


    /**
     * Remains -1 until firstFragment reads the intent; any type other than 0, 1 or 2 adds no
     * fragment.
     */
    private int currentLoginType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hl_activity_main);
        firstFragment();
    }

    private void firstFragment() {
        // A missing "type" extra means the login screen.
        currentLoginType = getIntent().getIntExtra(Type_Key, Type_Login);
        if (currentLoginType == Type_Login) {
            //登陆
            addFragment(new LoginHeadFragment());
        } else if (currentLoginType == Type_Account_Manager) {
            //账号管理
            addFragment(new AccountManageFragment());
        } else if (currentLoginType == Type_Bind) {
            //绑定
            boolean isSwitch = false;
            if (getIntent() != null) {
                isSwitch = getIntent().getBooleanExtra("isAuto", false);
            }
            addFragment(BindPhoneFragment.getFragment(isSwitch));
        }
    }

    @Override
    protected int getFragmentContentId() {
        return R.id.id_content;
    }

    @Override
    protected void onDestroy() {
        // Every time the login screen is destroyed, this sends loginResult false with failMsg "on
        // cancel".
        if (currentLoginType == Type_Login) {
            Intent intent = new Intent("com.belrevex.overseas.sdk.receiver.local.LOGIN");
            intent.putExtra("loginResult", false);
            intent.putExtra("failMsg", "on cancel");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        super.onDestroy();
    }

    public static void start(Activity activity, int type, Bundle extras) {
        Intent intent = new Intent(activity, BaseContentActivity.class);
        intent.putExtra(Type_Key, type);
        // Extras are merged after "type", so an extras entry under "type" replaces the type
        // argument.
        if (extras != null && !extras.isEmpty()) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
    }
}
