/*
 * Base class for the SDK's fragments: keeps the host BaseActivity from onAttach and routes
 * fragment pushes, pops and login-result broadcasts through it.
 */
package com.belrevex.overseas.sdk.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.belrevex.overseas.sdk.activity.BaseActivity;
import com.belrevex.overseas.sdk.model.LoginInfo;

public abstract class BaseFragment extends Fragment {

    /**
     * Set in both onAttach overloads, so either framework callback fills it; it is null until
     * attach, and a host that is not a BaseActivity fails the cast.
     */
    protected BaseActivity mActivity;

    protected BaseActivity getHoldingActivity() {
        return mActivity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (BaseActivity) context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (BaseActivity) activity;
    }

    /**
     * Null fragments are ignored; the one-argument form leaves the back-stack choice to
     * BaseActivity.
     */
    public void addFragment(BaseFragment fragment) {
        if (fragment != null){
            mActivity.addFragment(fragment);
        }
    }

    public void addFragment(BaseFragment fragment, boolean addToBackStack) {
        if (fragment != null){
            mActivity.addFragment(fragment, addToBackStack);
        }
    }

    protected void removeFragment() {
        mActivity.removeFragment();
    }

    public String getPackageName() {
        return mActivity.getPackageName();
    }

    protected void sendLoginSuccessBroadcast(LoginInfo loginInfo) {
        sendLoginResultBroadcast(true, loginInfo, "");
    }

    protected void sendLoginFailBroadcast(String msg) {
        sendLoginResultBroadcast(false, null, msg);
    }

    /**
     * Sends the result as a LOGIN broadcast through LocalBroadcastManager: loginResult carries the
     * flag, plus either the LoginInfo under "user" on success or the message under "failMsg" on
     * failure, never both.
     */
    private void sendLoginResultBroadcast(boolean success, LoginInfo loginInfo, String msg) {
        Intent intent = new Intent("com.belrevex.overseas.sdk.receiver.local.LOGIN");
        intent.putExtra("loginResult", success);
        if (success) {
            intent.putExtra("user", loginInfo);
        } else {
            intent.putExtra("failMsg", msg);
        }
        LocalBroadcastManager.getInstance(getHoldingActivity()).sendBroadcast(intent);
    }

}
