/*
 * Shows the SDK's first login screen, choosing between a saved-account row with a dropdown, a
 * welcome button for an account already bound to the device, or trial and account-login buttons.
 * onCreateView wires the views, lays them out in initViews, selects the first saved account in
 * initData, then calls autoLogin to replay the last login type stored by AccountManager. Account
 * and trial logins both go through BelrevexHttpMethods with one shared listener, which reads
 * loginType, startTime, curAccountInfo and isNeedAlertRecoveryCodeView as they were set just
 * before the request. On success it broadcasts a LoginInfo and finishes the activity; on a
 * non-network failure it opens LoginFragment.
 */
package com.belrevex.overseas.sdk.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.activity.RequestPermissionActivity;
import com.belrevex.overseas.sdk.adapter.SdkUserSelectAdapter;
import com.belrevex.overseas.sdk.adapter.ThirdPartyLoginAdapter;
import com.belrevex.overseas.sdk.login.R;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.model.LoginInfo;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.module.thirdpartylogins.ThirdPartyLoginInter;
import com.belrevex.overseas.sdk.module.thirdpartylogins.facebook.FacebookLogin;
import com.belrevex.overseas.sdk.module.thirdpartylogins.google.GoogleLogin;
import com.belrevex.overseas.sdk.module.thirdpartylogins.vk.VKLogin;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.util.AccountManager;
import com.belrevex.overseas.sdk.util.LogUtil;
import com.belrevex.overseas.sdk.util.LoginTypeConstants;
import com.belrevex.overseas.sdk.util.UISwitchUtil;

public class LoginHeadFragment extends BaseFragment implements View.OnClickListener {
    /**
     * initViews hides close1 and shows close2 on every layout.
     */
    View close1, close2;
    View trialLogin;
    Button belrevexLogin;
    RecyclerView recyclerView;
    LinearLayout ll_line_thirdlogin;
    View login;
    TextView welcome;
    TextView editAccount;
    /**
     * Copied from the channel's bind login info in initViews; tryLogin and the trial button text
     * both depend on whether either is non-empty.
     */
    private String bindEmail, bindUserName;
    private ThirdPartyLoginAdapter adapter;
    View moreUser;
    View hl_ll_account;
    /**
     * Null whenever no dropdown is open; uploadOptionPop builds a new PopupWindow each time it
     * opens one.
     */
    private PopupWindow selectPopupWindow = null;
    private SdkUserSelectAdapter optionsAdapter;
    private View layout_option;
    View fullscreen_loading_indicator;
    /**
     * The saved account shown in the row: index 0 after initData, or the one picked from the
     * dropdown, and null when no accounts are saved. The login button, the success handler and the
     * error handler all read it.
     */
    private AccountManager.AccountInfo curAccountInfo;
    /**
     * Dropdown callbacks: picking an entry makes it current and closes the list; deleting an entry
     * removes it from AccountManager and reloads the list from the remaining names.
     */
    private SdkUserSelectAdapter.OnClicked onItemClicked = new SdkUserSelectAdapter.OnClicked() {
        @Override
        public void onItemSelected(int position) {

            setAccountAndPassword(position);
            uploadOptionPop(false);
        }

        @Override
        public void onItemDelete(int position) {
            AccountManager.removeAccountByIndex(position);
            optionsAdapter.setAndUpdate(AccountManager.getmUserNames());
            // Only deleting the displayed entry (index 0) changes the current account. If none
            // remain, the view is reset to the no-account layout with no current account.
            if (position == 0) {
                if (AccountManager.getmCount() > 0) {
                    setAccountAndPassword(0);
                } else {
                    editAccount.setText("");
                    curAccountInfo = null;
                    initViews();
                }
            }
            uploadOptionPop(false);
        }
    };

    /**
     * Set to belrevex or tryLogin just before each request so the success handler can store it in
     * LoginInfo; the third-party logins started in autoLogin do not change it here.
     */
    private int loginType = LoginTypeConstants.defaultType;  // 当前登录方式
    /**
     * Request start time; onNext compares it with the reply time to decide whether to wait.
     */
    private long startTime;
    /**
     * True only when the trial button itself was pressed; it makes onNext open
     * RequestPermissionActivity with GUEST_RECOVERY_CODE before closing.
     */
    private boolean isNeedAlertRecoveryCodeView = false; // 是否需要弹出申请写外部存储权限的Dialog

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Without a successful SDK init, BelrevexChannelInfo data that initViews reads is not
        // usable, so the host activity is closed.
        if (!HLSdk.initSuccess) { // sdk未初始化成功，不进行任何初始化加载
            mActivity.finish();
            return null;
        }
        // The order matters: initViews creates the adapter that autoLogin reads, and initData sets
        // curAccountInfo and the listeners are attached before autoLogin, because case 0 of
        // autoLogin fires login.callOnClick, which needs both.
        View view = inflater.inflate(R.layout.hl_fragment_login_head, container, false);
        initView(view);
        TitleFragment.setValues(getActivity(), view);

        initViews();

        trialLogin.setOnClickListener(this);
        belrevexLogin.setOnClickListener(this);
        login.setOnClickListener(this);
        welcome.setOnClickListener(this);
        moreUser.setOnClickListener(this);
        editAccount.setOnClickListener(this);
        initData();
        //开始自动登陆
        autoLogin();
        // Reports that the login screen was shown.
        HLSdk.reportGlobalEvent(getHoldingActivity(), "global_click", "open_show", "18");
        return view;
    }

    /**
     * The tags set here are the labels that onClick reports as global_click events; views without
     * a tag report nothing.
     */
    private void initView(View view) {
        close1 = view.findViewById(R.id.Hl_Sdk_Close);
        setTag(close1, "登陆首页返回");
        close2 = view.findViewById(R.id.Hl_Sdk_Close2);
        setTag(close2,"登陆首页关闭");
        trialLogin = view.findViewById(R.id.hl_trialLogin);
        setTag(trialLogin,"试玩");
        belrevexLogin = (Button) view.findViewById(R.id.hl_Belrevex_Login);
        setTag(belrevexLogin,"切换到账号登陆");
        recyclerView = (RecyclerView) view.findViewById(R.id.hl_third_party_login_RecyclerView);
        setTag(recyclerView,"第三方登陆");
        ll_line_thirdlogin = (LinearLayout) view.findViewById(R.id.ll_line_thirdlogin);
        login = view.findViewById(R.id.hl_Login);
        setTag(login,"选择账号登陆");
        welcome = (TextView) view.findViewById(R.id.hl_welcome);
        setTag(welcome,"设备已游客绑定过账号，跳转账号登陆");
        editAccount = (TextView) view.findViewById(R.id.hl_login_edit_account);
        moreUser = view.findViewById(R.id.more_user);
        hl_ll_account = view.findViewById(R.id.hl_ll_account);
        fullscreen_loading_indicator = view.findViewById(R.id.fullscreen_loading_indicator);
    }
    /**
     * Leaves the view untagged when it is null or the name is empty.
     */
    private void setTag(View view,String name){
        if(null != view && !TextUtils.isEmpty(name)){
            view.setTag(name);
        }
    }

    @Override
    public void onClick(View v) {

        // Each click is reported with the view's tag before it is handled, but only while a
        // holding activity exists.
        if(null != getHoldingActivity()){
            Object obj = v.getTag();
            if(null != obj){
                HLSdk.reportGlobalEvent(getHoldingActivity(),"global_click",""+obj,"18");
            }
        }
        if (v.getId() == trialLogin.getId()) {
            tryLogin(true);
        } else if (v.getId() == belrevexLogin.getId()) {
            addFragment(LoginFragment.getLoginFragment(null));
        } else if (v.getId() == login.getId()) {
            // A visible welcome means there are no saved accounts but the device has a bound
            // account; this button then opens LoginFragment with no prefill, while the welcome
            // text itself prefills the bound account.
            if (welcome.getVisibility() == View.VISIBLE) {
                addFragment(LoginFragment.getLoginFragment(null));
            } else {
                // Saved trial or recovery-code accounts sign in again through trialLogin without
                // the recovery dialog; every other saved account uses its stored account and
                // password.
                if(curAccountInfo != null && (curAccountInfo.getLoginType() == LoginTypeConstants.tryLogin || curAccountInfo.getLoginType() == LoginTypeConstants.recoveryCodeLogin)){
                    tryLogin(false);
                } else {
                    login(curAccountInfo);
                }
            }
        } else if (v.getId() == welcome.getId()) {
            addFragment(LoginFragment.getLoginFragment(BelrevexChannelInfo.getInstance().getCurrentDeviceBindAccount()));
        } else if (v.getId() == editAccount.getId()) {
            // Tapping the account text only closes an open dropdown; it never opens one.
            if (selectPopupWindow != null && selectPopupWindow.isShowing()) {
                selectPopupWindow.dismiss();
                selectPopupWindow = null;
            }
        } else if (v.getId() == moreUser.getId()) {

            // The dropdown opens only when at least one account is saved.
            if (AccountManager.getmCount() > 0) {
                uploadOptionPop(true);
            }

        }
    }

    /**
     * Lets case 0 of autoLogin click login once per fragment instance: the first check compares 1
     * > 0 and leaves 0, and any later check compares 0 > 0 and fails.
     */
    private int autoTime = 1;

    /**
     * Replays the login type stored by AccountManager. Cases 2, 1 and 4 reuse the adapter's login
     * instance of that class when it has one, else they create a new one. Cases -2 and -3 start a
     * trial login without the dialog, case 0 clicks login, and any other value does nothing.
     */
    private void autoLogin() {
        int type = AccountManager.getLoginType();
        LogUtil.print("autoLogin type=" + type);
        switch (type) {
            case 2:
                ThirdPartyLoginInter facebookLogin = adapter.getByClass(FacebookLogin.class);
                if (facebookLogin == null) {
                    facebookLogin = new FacebookLogin();
                }
                facebookLogin.doLogin(this);
                break;
            case 1:
                ThirdPartyLoginInter googleLogin = adapter.getByClass(GoogleLogin.class);
                if (googleLogin == null) {
                    googleLogin = new GoogleLogin();
                }
                googleLogin.doLogin(this);
                break;
            case 4:
                ThirdPartyLoginInter vkLogin = adapter.getByClass(VKLogin.class);
                if (vkLogin == null) {
                    vkLogin = new VKLogin();
                }
                vkLogin.doLogin(this);
                break;
            case -2:
                tryLogin(false);
                break;
            case -3:
                tryLogin(false);
                break;
            case 0:
                if(autoTime-- > 0){
                    login.callOnClick();  // 游戏MainActivity启动第一次自动登录
                }
                break;
        }
    }

    /**
     * Inflates the dropdown content once; uploadOptionPop later wraps this same layout_option in
     * each new PopupWindow.
     */
    public void initData() {
        if (AccountManager.getmCount() > 0) {
            setAccountAndPassword(0);
        }
        layout_option = getActivity().getLayoutInflater().inflate(R.layout.hl_layout_popup_window_options, null);
        ListView listView = (ListView) layout_option.findViewById(R.id.layout_options_list);
        optionsAdapter = new SdkUserSelectAdapter(getActivity(), AccountManager.getmUserNames());
        optionsAdapter.setOnClicked(onItemClicked);
        listView.setAdapter(optionsAdapter);
    }

    /**
     * Expects a valid index into AccountManager's list. Only the account text is shown; the stored
     * "guest" name is replaced by SP_GUEST_CN, and names longer than 20 characters are cut to 17
     * plus "...", so a 25-character name shows as 20 characters.
     */
    private void setAccountAndPassword(int position) {
        AccountManager.AccountInfo info = AccountManager.getAccountByIndex(position);
        curAccountInfo = info;
        if ("guest".equals(info.getAccount())) {
            editAccount.setText(AccountManager.SP_GUEST_CN);
        } else {
            String acc = info.getAccount();
            if (!TextUtils.isEmpty(acc) && acc.length() > 20) {
                acc = acc.substring(0, 17) + "...";
            }
            editAccount.setText(acc);
        }
    }

    /**
     * A null account does nothing: no loading indicator and no request.
     */
    private void login(AccountManager.AccountInfo account) {
        if (account != null) {
            loginType = LoginTypeConstants.belrevex;
            fullscreen_loading_indicator.setVisibility(View.VISIBLE);
            startTime = System.currentTimeMillis();
            BelrevexHttpMethods.getInstance()
                    .login(getActivity(), account.getAccount(), account.getPassword(), observerOnNextAndErrorListener);
        }
    }

    /**
     * When the channel has bind login info with an email or a username, opens LoginFragment
     * prefilled with it, preferring the email, and sends no request. Otherwise it records the
     * dialog flag and the login type and starts the trial request.
     */
    private void tryLogin(boolean isNeedAlertRecoveryCodeView) {
        if (BelrevexChannelInfo.getInstance().getBindLoginInfo() != null) {
            if (!TextUtils.isEmpty(bindEmail)) {
                addFragment(LoginFragment.getLoginFragment(bindEmail));
                return;
            } else if (!TextUtils.isEmpty(bindUserName)) {
                addFragment(LoginFragment.getLoginFragment(bindUserName));
                return;
            }
        }
        this.isNeedAlertRecoveryCodeView = isNeedAlertRecoveryCodeView;
        loginType = LoginTypeConstants.tryLogin;
        fullscreen_loading_indicator.setVisibility(View.VISIBLE);
        startTime = System.currentTimeMillis();
        BelrevexHttpMethods.getInstance().trialLogin(getActivity(), observerOnNextAndErrorListener);
    }

    private ObserverOnNextAndErrorListener<User> observerOnNextAndErrorListener = new ObserverOnNextAndErrorListener<User>() {

        @Override
        public void onNext(User user) {
            // Drops the "游客" marker that starts a guest name.
            if (!TextUtils.isEmpty(user.getUsername()) && user.getUsername().startsWith("游客")) {
                user.setUsername(user.getUsername().substring(2));
            }
            // A reply that arrives in under 300 ms makes the handler wait 500 ms more; for
            // example, a reply after 120 ms closes the screen about 620 ms after the request.
            if(System.currentTimeMillis() - startTime < 300){
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            LoginInfo loginInfo;
            // With no current account, as after a fresh trial login, both account and password in
            // LoginInfo are "guest"; otherwise the saved credentials are carried over.
            if (curAccountInfo == null) {
                loginInfo = new LoginInfo(user, loginType, "guest");
                loginInfo.setPassword("guest");
            } else {
                loginInfo = new LoginInfo(user, loginType, curAccountInfo.getAccount());
                loginInfo.setAccount(curAccountInfo.getAccount());
                loginInfo.setPassword(curAccountInfo.getPassword());
            }
            sendLoginSuccessBroadcast(loginInfo);
            // The permission activity gets the same LoginInfo and is started before this activity
            // finishes.
            if (isNeedAlertRecoveryCodeView) {
                Intent intent = new Intent(mActivity, RequestPermissionActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("requestPermission", "android.permission.WRITE_EXTERNAL_STORAGE");
                bundle.putInt("requestCode", RequestPermissionActivity.GUEST_RECOVERY_CODE);
                bundle.putSerializable("loginInfo", loginInfo);
                intent.putExtras(bundle);
                mActivity.startActivity(intent);
            }
            fullscreen_loading_indicator.setVisibility(View.GONE);
            mActivity.finish();
        }

        @Override
        public void onError(BelrevexException e) {
            fullscreen_loading_indicator.setVisibility(View.GONE);
            // After a network error the screen stays as it is with the indicator hidden, so the
            // user can retry. Any other error clears the stored login type, so the next open does
            // not log in automatically, and opens LoginFragment prefilled with the current
            // account, if there is one.
            if (e.getCode() != BelrevexException.NETWORK_EXCEPTION) {
                //非网络异常导致的失败，以后不再自动登录，回登录页
                AccountManager.clearLoginType();
                addFragment(LoginFragment.getLoginFragment(curAccountInfo == null ? null : curAccountInfo.getAccount()));
            }
        }

    };

    /**
     * Called from onCreateView and again after the last saved account is deleted; each call builds
     * a new third-party adapter. If the SDK is not initialized or there is no channel info, the
     * activity is finished instead.
     */
    private void initViews() {
        if (HLSdk.initSuccess && BelrevexChannelInfo.getInstance() != null) {
            bindEmail = BelrevexChannelInfo.getInstance().getBindLoginInfo().getEmail();
            bindUserName = BelrevexChannelInfo.getInstance().getBindLoginInfo().getUsername();
            adapter = new ThirdPartyLoginAdapter(mActivity, this);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
            close1.setVisibility(View.GONE);
            close2.setVisibility(View.VISIBLE);
            // With saved accounts, the account row and login button are shown and the separate
            // account-login button is hidden; addBelrevexLogin is called only in this case.
            if (AccountManager.getmCount() > 0) {
                trialLogin.setVisibility(View.GONE);
                belrevexLogin.setVisibility(View.GONE);
                hl_ll_account.setVisibility(View.VISIBLE);
                login.setVisibility(View.VISIBLE);
                welcome.setVisibility(View.GONE);
                adapter.addBelrevexLogin();
            } else {
                // No saved accounts but a bound device account: only the login button and a
                // welcome text naming that account are shown.
                if (!TextUtils.isEmpty(BelrevexChannelInfo.getInstance().getCurrentDeviceBindAccount())) {
                    trialLogin.setVisibility(View.GONE);
                    belrevexLogin.setVisibility(View.GONE);
                    hl_ll_account.setVisibility(View.GONE);
                    login.setVisibility(View.VISIBLE);
                    welcome.setVisibility(View.VISIBLE);
                    welcome.setText(getString(R.string.hl_btn_text_old_account, BelrevexChannelInfo.getInstance().getCurrentDeviceBindAccount()));
                } else {
                    // Nothing saved and nothing bound: trial and account-login buttons. If bind
                    // email or username exists, the trial button gets the have-bind-user text,
                    // since tryLogin would then open LoginFragment instead.
                    trialLogin.setVisibility(View.VISIBLE);
                    belrevexLogin.setVisibility(View.VISIBLE);
                    hl_ll_account.setVisibility(View.GONE);
                    login.setVisibility(View.GONE);
                    welcome.setVisibility(View.GONE);
                    if(!(TextUtils.isEmpty(bindEmail) && TextUtils.isEmpty(bindUserName))){
                        ((Button)trialLogin).setText(R.string.hl_btn_text_fast_regist_have_binduser);
                    }
                }
            }
            belrevexLogin.setText(getString(R.string.hl_btn_text_login_head, UISwitchUtil.getCompanyName(getActivity())));
            // The third-party divider row is hidden when the adapter has no entries.
            if (adapter.getList().size() < 1) {
                ll_line_thirdlogin.setVisibility(View.GONE);
            } else {
                ll_line_thirdlogin.setVisibility(View.VISIBLE);
            }
        } else {
            getActivity().finish();
        }
    }

    /**
     * true replaces any open dropdown with a new focusable one anchored under the account row;
     * false closes it and clears the field. The background drawable is set because PopupWindow on
     * older Android versions needs one to close on outside touches.
     */
    public void uploadOptionPop(boolean show_flag) {
        if (show_flag) {
            if (selectPopupWindow != null) {
                if (selectPopupWindow.isShowing()) {
                    selectPopupWindow.dismiss();
                }
                selectPopupWindow = null;
            }
            selectPopupWindow = new PopupWindow(layout_option,
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            selectPopupWindow.showAsDropDown(hl_ll_account, 0, 0);
            selectPopupWindow.setOutsideTouchable(true);
            selectPopupWindow.update();
        }else{
            if (selectPopupWindow != null ) {
                selectPopupWindow.dismiss();
                selectPopupWindow = null;
            }
        }
    }
}
