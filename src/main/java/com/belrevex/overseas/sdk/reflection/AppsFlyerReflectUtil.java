/*
 * Drives the AppsFlyer library only through reflection, so the app builds and runs whether or not
 * that library is present. The private constructor looks up the library classes, reads the dev key
 * from the build's third-party info, and keeps the library singleton and a conversion-listener
 * proxy in static fields. start, getUid, setCustomerUid and startDeepLink all call into that
 * cached instance. When the library or the key is missing, libInstance stays null, so each of
 * those calls ends in its own catch block and is only logged.
 */
package com.belrevex.overseas.sdk.reflection;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.belrevex.overseas.sdk.model.BuildPackageInfo;
import com.belrevex.overseas.sdk.util.LogUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class AppsFlyerReflectUtil {
	private static AppsFlyerReflectUtil instance;
	private static Class class_AppsFlyerConversionListener;
	private static Class class_AppsFlyerLib;

	private static Object libInstance;
	private static String afDevId;
	private static Object callback;

	private static Object appsFlyerPropertiesInstance;
	private static Class class_AppsFlyerProperties;

	/**
	 * Lazily builds the single helper; synchronized so two threads never run the reflective
	 * constructor at the same time.
	 */
	public synchronized static AppsFlyerReflectUtil getInstance() {
		if (instance == null) {
			instance = new AppsFlyerReflectUtil();
		}
		return instance;
	}

	private AppsFlyerReflectUtil() {
		try {
			class_AppsFlyerConversionListener = Class.forName("com.appsflyer.AppsFlyerConversionListener");
			class_AppsFlyerLib = Class.forName("com.appsflyer.AppsFlyerLib");
			// An empty or absent "appsflyerDevKey" skips the lookup below, leaving libInstance and
			// callback null.
			afDevId = BuildPackageInfo.getInstance().getThirdInfo().get("appsflyerDevKey");
			if (TextUtils.isEmpty(afDevId)) {
				instance = null;
			} else {
				Method getLibInstanceMethod = class_AppsFlyerLib.getMethod("getInstance");
				libInstance = getLibInstanceMethod.invoke(null);
				ClassLoader classLoader = this.getClass().getClassLoader();
				// The library's init needs a listener, so a dynamic proxy implements the listener
				// interface; every callback just returns an empty string, so conversion data is
				// dropped.
				callback = Proxy.newProxyInstance(classLoader, new Class[] { class_AppsFlyerConversionListener },
						new InvocationHandler() {
							@Override
							public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
								return "";
							}
						});
			}
		} catch (Exception e) {
			// A ClassNotFoundException from the lookups above lands here when the app ships
			// without AppsFlyer.
			Log.i("accessSdk", " [ThreadName=" + Thread.currentThread().getName() + "]无appsflyer模块");
			instance = null;
			e.printStackTrace();
		}
	}

	public void start(Application app) {
		try {
			String ChannelName = BuildPackageInfo.getInstance().getThirdInfo().get("appsflyerChannelName");
			// Set Preinstall Attribution
			if (!TextUtils.isEmpty(ChannelName)) {
				// Preinstall attribution is set only when "appsflyerChannelName" is configured;
				// the other two string arguments are passed as null.
				Method setPreinstallMethod = libInstance.getClass().getMethod("setPreinstallAttribution", new Class[]{String.class, String.class, String.class});
				setPreinstallMethod.invoke(libInstance, new Object[]{ChannelName, null, null});
			}

			// init(devKey, listener, context) has to run before startTracking at the end of this
			// method.
			Method libInstanceInitMethod = libInstance.getClass().getMethod("init", new Class[] { String.class,
					class_AppsFlyerConversionListener, Context.class });
			libInstanceInitMethod.invoke(libInstance, afDevId, callback, app);

			Log.i("accessSdk", " [ThreadName=" + Thread.currentThread().getName() + "]appsflyer客户端激活成功！");

			/**
			 * 是否开启debug模式
			 */
			if (Boolean.parseBoolean(BuildPackageInfo.getInstance().getThird_info().get("appsflyer_debug"))) {
				/**
				 * 开启api日志，debug
				 */
				Method setDebugLog = libInstance.getClass().getMethod("setDebugLog", boolean.class);
				// Debug logging is switched on only when "appsflyer_debug" parses as true; any
				// other value, or none, counts as false.
				setDebugLog.invoke(libInstance, true);
				Log.i("accessSdk", " [ThreadName=" + Thread.currentThread().getName() + "]这是appsflyer debug日志等级成功！");

				/**
				 * 开启sdk内部日志，debug
				 */
				class_AppsFlyerProperties = Class.forName("com.appsflyer.AppsFlyerProperties");
				Method getAppsFlyerPropertiesMethod = class_AppsFlyerProperties.getMethod("getInstance");
				appsFlyerPropertiesInstance = getAppsFlyerPropertiesMethod.invoke(null);
				// Looks up set(String, int) on the properties singleton and writes the "logLevel"
				// key with it.
				Method setMethod = appsFlyerPropertiesInstance.getClass().getMethod("set", String.class, int.class);
				setMethod.invoke(appsFlyerPropertiesInstance, "logLevel", 5);
				Log.i("accessSdk", " [ThreadName=" + Thread.currentThread().getName() + "]这是appsflyer logLevel日志等级成功！");
			}

			// The sender id is passed on even when it is null because the key is missing.
			String messageSenderId = BuildPackageInfo.getInstance().getThirdInfo()
					.get("firebaseMessageSenderId");
			Method m_enableUninstallTracking = libInstance.getClass().getMethod("enableUninstallTracking",
					String.class);
			m_enableUninstallTracking.invoke(libInstance, messageSenderId);

			// Tracking starts last, after init and all optional settings.
			Method startMethod = libInstance.getClass().getMethod("startTracking", Application.class);
			startMethod.invoke(libInstance, app);
		} catch (Exception e) {
			LogUtil.print("无appsflyer模块");
			e.printStackTrace();
		}
	}

	/**
	 * Returns an empty string when the call fails or the library is absent.
	 */
	public String getUid(Context context) {
		String appsflyerUID = "";
		try {
			Method method = libInstance.getClass().getMethod("getAppsFlyerUID", Context.class);
			appsflyerUID = (String) method.invoke(libInstance, context);
		} catch (Exception e) {
			Log.i("accessSdk", " [ThreadName=" + Thread.currentThread().getName() + "]无appsflyer模块");
			e.printStackTrace();
		}
		return appsflyerUID;
	}

	public void setCustomerUid(String user) {
		try {
			Method method = libInstance.getClass().getMethod("setCustomerUserId", String.class);
			method.invoke(libInstance, user);
		} catch (Exception e) {
			Log.i("accessSdk", " [ThreadName=" + Thread.currentThread().getName() + "]无appsflyer模块");
			e.printStackTrace();
		}
	}

	public void startDeepLink(Context context) {
		try {
			// The context is cast to Activity, so any other Context throws ClassCastException,
			// which the catch below logs.
			Method method = libInstance.getClass().getMethod("sendDeepLinkData", Activity.class);
			method.invoke(libInstance, (Activity) context);
		} catch (Exception e) {
			Log.i("accessSdk", " [ThreadName=" + Thread.currentThread().getName() + "]无appsflyer模块");
			e.printStackTrace();
		}
	}
}
