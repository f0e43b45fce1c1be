/*
 * Singleton login controller. The constructor registers a local broadcast receiver for
 * login-error, login and logout actions. login opens the login screen and sets isLogining, and the
 * LOGIN broadcast result is accepted only while that flag is set. On success the receiver stores
 * the login info and account, starts the float window, reports the uid, and calls the callback. A
 * LOGOUT broadcast goes through sdk.logout, which unbinds the third-party account, clears cookies
 * and notifies the callback. onDestroy unregisters the receiver and drops the singleton.
 */
package com.belrevex.overseas.sdk.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.belrevex.overseas.sdk.Application.HLApplication;
import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.activity.BaseContentActivity;
import com.belrevex.overseas.sdk.api.IHLSdk;
import com.belrevex.overseas.sdk.api.LoginCallback;
import com.belrevex.overseas.sdk.api.OverseaLogin;
import com.belrevex.overseas.sdk.floatwindow.MyWindowManager;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.model.LoginInfo;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.module.thirdpartylogins.facebook.FacebookLogin;
import com.belrevex.overseas.sdk.module.thirdpartylogins.google.GoogleLogout;
import com.belrevex.overseas.sdk.module.thirdpartylogins.vk.VKLogin;
import com.belrevex.overseas.sdk.reflection.AppsFlyerReflectUtil;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.util.AccountManager;
import com.belrevex.overseas.sdk.util.LogUtil;
import com.belrevex.overseas.sdk.util.LoginTypeConstants;
import com.belrevex.overseas.sdk.util.UISwitchUtil;

import java.util.TreeMap;

public class OverseaLoginImp implements OverseaLogin {

	//广播管理器
	public LocalBroadcastManager localBroadcastManager;
	private LocalReceiver localReceiver;
	/**
	 * Set by init. logout and the LOGIN branch of the receiver call it without a null check, so
	 * init must run before either of them.
	 */
	private LoginCallback loginCallback;
	private static OverseaLoginImp imp;
	private final IHLSdk sdk;  
	/**
	 * Fixed by the Activity whose getInstance call made this instance. The logout broadcast, the
	 * float window and accountManage all use it, not the current Activity.
	 */
	private final Activity activity; 
	/**
	 * true from login until a LOGIN broadcast arrives, or until 1.5 s after an onResume while it
	 * is set. While it is true, further login calls do nothing.
	 */
	private boolean isLogining = false; 
	

	private OverseaLoginImp(Activity activity, IHLSdk sdk){
		this.sdk = sdk;
		this.activity = activity;
		//获取应用内广播
		localBroadcastManager = LocalBroadcastManager.getInstance(activity);
		//注册三个广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.belrevex.overseas.sdk.receiver.local.LOGINERR");
		intentFilter.addAction("com.belrevex.overseas.sdk.receiver.local.LOGIN");
		intentFilter.addAction("com.belrevex.overseas.sdk.receiver.local.LOGOUT");
		
		localReceiver=new LocalReceiver();
		localBroadcastManager.registerReceiver(localReceiver,intentFilter);
	}
	
	/**
	 * Not synchronised. Until onDestroy, later calls ignore the activity and sdk arguments.
	 */
	public static OverseaLogin getInstance(Activity activity, IHLSdk sdk) {
		if (imp == null) {
			imp = new OverseaLoginImp(activity, sdk);
		}
		return imp;
	}
	
	@Override
	public void init(IHLSdk sdk, Activity activity, LoginCallback callback) {
		this.loginCallback = callback;
		// Needs the channel info instance to exist. The UI type comes from it.
		UISwitchUtil.setUiType(BelrevexChannelInfo.getInstance().getUitype(), activity);
	}
	
	@Override
	public void accountManage() {
		// A logged-in user gets the account manager screen. Anyone else is sent through the sdk's
		// login flow.
		if(BelrevexChannelInfo.getInstance().getUserLoginInfo() != null && BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser().isLoginedUser()){
			BaseContentActivity.start(activity, BaseContentActivity.Type_Account_Manager, null);
		}else{
			sdk.login(activity);
		}
	}

	@Override
	public void login(Activity activity) {
		if(!isLogining){
			isLogining = true;
			BaseContentActivity.start(activity, BaseContentActivity.Type_Login, null);
			//点击登陆新增
			BelrevexHttpMethods.getInstance().sendActivation(activity,2,"0",new ObserverOnNextAndErrorListener<String>() {
				@Override
				public void onNext(String result) {
					LogUtil.print("sendActivation complete.");
				}
				@Override
				public void onError(BelrevexException e) {
					LogUtil.print("sendActivation complete.");
				}
			});
		}
	}

	@Override
	public void logout(Activity activity) {
		LoginInfo loginfo = BelrevexChannelInfo.getInstance().getUserLoginInfo();
		if (loginfo != null){
			int loginType = loginfo.getLoginType();
			LogUtil.print("logout:  loginType="+loginType );
			//解绑三方平台帐号
			if(LoginTypeConstants.isGoogleLogin(loginType)) {
				//google帐号退出
				if(activity!=null) {
					GoogleLogout.getInstance().logOut(activity);
				}
			} else if(LoginTypeConstants.isFacebookLogin(loginType)) {
				FacebookLogin.disconnectFromFacebook();
			} else if(LoginTypeConstants.isVKLogin(loginType)){
				VKLogin.loginOut();
			}
			BelrevexChannelInfo.getInstance().setUserLoginInfo(null);
		}
		
		// The float window is notified only when it is enabled and currently shown.
		if(BelrevexChannelInfo.getInstance().isShowFloatWindow() && BelrevexChannelInfo.getInstance().isClientShow())
			MyWindowManager.onLogout();
		
		//退出清除登录账号
		AccountManager.clearLoginType();
		//清除cookies
		CookieSyncManager.createInstance(activity.getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
		loginCallback.onLogout();
	}
	
	@Override
	public void onPause(Context context) {
		if(BelrevexChannelInfo.getInstance() != null && BelrevexChannelInfo.getInstance().isShowFloatWindow() && BelrevexChannelInfo.getInstance().isClientShow()) 
			MyWindowManager.onPause();
	}

	@Override
	public void onResume(Context context) {
		if(BelrevexChannelInfo.getInstance() != null && BelrevexChannelInfo.getInstance().isShowFloatWindow() && BelrevexChannelInfo.getInstance().isClientShow()){
			MyWindowManager.onResume();
		}
		
		// Lets login be retried when the login screen closes without a LOGIN broadcast. For
		// example, if the user backs out, the host resumes, and 1500 ms later the flag is false
		// again.
		if(isLogining){
			HLApplication.handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					isLogining = false;
				}
			}, 1500);
		}
	}

	@Override
	public void onConfigurationChanged(Context context, Configuration newConfig) {
		if(BelrevexChannelInfo.getInstance() != null && BelrevexChannelInfo.getInstance().isShowFloatWindow() && BelrevexChannelInfo.getInstance().isClientShow()){
			MyWindowManager.onConfigurationChanged(context,newConfig);
		}
	}
	
	@Override
	public void onDestroy(Context context) {
		if(BelrevexChannelInfo.getInstance() != null  && BelrevexChannelInfo.getInstance().isShowFloatWindow() && BelrevexChannelInfo.getInstance().isClientShow())
			MyWindowManager.onDestroy();
		//清除广播
		if(localBroadcastManager != null)
			localBroadcastManager.unregisterReceiver(localReceiver);
		// The next init makes a new instance, registered again, for the activity it is given.
		imp = null;
	}
	
	private class LocalReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.print("onReceive："+intent);
			String action = intent.getAction();
			// Read for every action. It is used as the error detail for LOGINERR and as the
			// failure message for a failed LOGIN.
			String failMsg = intent.getStringExtra("failMsg"); 
			if("com.belrevex.overseas.sdk.receiver.local.LOGINERR".equals(action)){
				if(loginCallback!=null){
					String loginResult = intent.getStringExtra("loginResult");
					loginCallback.loginErrInfo(loginResult,failMsg);
				}
			}else if("com.belrevex.overseas.sdk.receiver.local.LOGIN".equals(action)){
				// A LOGIN broadcast that arrives while no login is pending, including a duplicate
				// after the first, is dropped.
				if(isLogining){
					isLogining = false;
					if(intent.getBooleanExtra("loginResult", false)){
						LoginInfo loginInfo = (LoginInfo) intent.getSerializableExtra("user");
						
						//登录activity的回调
						BelrevexHttpMethods.getInstance().setUser(loginInfo.getUser());
						BelrevexChannelInfo.getInstance().setUserLoginInfo(loginInfo);
						User user = loginInfo.getUser();
						//根据登录类型不同，保存相应的登录信息
						if(LoginTypeConstants.isBelrevexLogin(loginInfo.getLoginType())){
							//hoolai账号
							AccountManager.storeAccount(user.getUid(),loginInfo.getCurAccount(),loginInfo.getPassword(),loginInfo.getLoginType());
						}else{
							//三方平台账号
							AccountManager.storeLoginType(loginInfo.getLoginType());
						}
						
						// Marks the window as shown and builds it on the stored activity, so later
						// pause, resume and logout calls act on it.
						if (BelrevexChannelInfo.getInstance().isShowFloatWindow()) {
							BelrevexChannelInfo.getInstance().setClientShow(true);	
							MyWindowManager.init(activity);	
						}
						if(AppsFlyerReflectUtil.getInstance() != null && user != null) {
							AppsFlyerReflectUtil.getInstance().setCustomerUid(user.getUid()+"");
						}
						
						loginCallback.onLoginSuccess(user);
						
						//用户行为报表
						if(HLSdk.userExtReporter != null && user != null){
							TreeMap<String, String> map = new TreeMap<String, String>();
							map.put("uid", user.getUid()+"");
							map.put("method", user.getChannel());
							HLSdk.userExtReporter.report("login", map); 
						}
					}else{
						//清除登录账号信息
						AccountManager.clearLoginType();
						loginCallback.onLoginFailed(failMsg);
					}	
				}
			}else if("com.belrevex.overseas.sdk.receiver.local.LOGOUT".equals(action)){
				// Logout goes through the sdk using the stored activity, not the broadcast's
				// context.
				sdk.logout(activity);
			}
		}
	}
	
}
