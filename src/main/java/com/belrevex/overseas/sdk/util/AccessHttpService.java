/*
 * Keeps one process-wide map of device, app, channel and locale values that other code reads as
 * request headers. init fills the map once from the device, the package and the supplied build
 * info. The put methods then add or overwrite single entries under the class lock. The currency
 * and advertising-id setters also pass the pair by reflection to a putHeader method on another
 * class, when that class can be loaded. getHeaders hands out a copy rather than the live map.
 */
package com.belrevex.overseas.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.belrevex.overseas.sdk.model.BuildPackageInfo;
import com.belrevex.overseas.sdk.service.OpenUDID_manager;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AccessHttpService {

	/**
	 * Keys are header names, and several values are stored under two key spellings, such as
	 * device_id and udid, or product_id and productId.
	 */
	private static Map<String, String> headers = new HashMap<String, String>();

	/**
	 * Set before the work starts, so a later init returns at once even if the first one threw
	 * part-way; the map keeps whatever entries were put before the failure.
	 */
	private static Boolean isInit = false;

	public synchronized static void init(Context context, BuildPackageInfo ap) {

		if (isInit)
			return;

		isInit = true;

		try {
			OpenUDID_manager.sync(context);
			String udid = null;
			// If the OpenUDID sync has not finished initializing, udid stays null and falls back
			// to the Android ID below.
			if (OpenUDID_manager.isInitialized()) {
				udid = OpenUDID_manager.getOpenUDID();
			}

			// 安卓ID
			String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

			if (udid == null) {
				udid = androidId;
			}

			headers.put("os", "android");
			headers.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
			headers.put("model", Build.MODEL);
			headers.put("device_id", udid);
			headers.put("udid", udid);
			headers.put("device_mark", androidId);
			headers.put("androidId", androidId);
			// getVersionCode returns the versionName string, or "unknown" when the package lookup
			// fails.
			headers.put("client_version", "" + getVersionCode(context));
			headers.put("sdk_version", String.valueOf(ap.getVersion()));
			headers.put("channel", ap.getChannel());
			headers.put("product_id", String.valueOf(ap.getProductId()));
			headers.put("channel_id", String.valueOf(ap.getChannelId()));
			headers.put("productId", String.valueOf(ap.getProductId()));
			headers.put("channelId", String.valueOf(ap.getChannelId()));
			headers.put("language", Locale.getDefault().toString());

			headers.put("countryCode", context.getResources().getConfiguration().locale.getCountry());
			headers.put("region", Util.getTimeZoneID());
			// Stamped once at init, so the value stays the same for every later read until
			// something overwrites the key.
			headers.put("request_at", Util.dateFormat(System.currentTimeMillis() + "", "yyyy-MM-dd'T'HH:mm:ss'Z'ZZZ"));

			// Has its own try block, so a failure reading the network type skips only this header
			// and logs its own message.
			try {
				headers.put("network_type", APNUtil.getNetworkType(context));
			} catch (Exception e) {
				LogUtil.e("APNUtil.getNetworkType失败," + e.getMessage());
			}
		} catch (Exception e) {
			LogUtil.e("AccessHttpService初始化失败", e);
		}
	}

	/**
	 * 更新货币代码请求头
	 * @param mCurrencyCode
	 */
	public synchronized static void putCurrencyHeader(String mCurrencyCode) {
		if (!TextUtils.isEmpty(mCurrencyCode)) {
			headers.put("currencyCode", mCurrencyCode);
			invokeOnApplicationMethod("currencyCode", mCurrencyCode);
		}
	}

	/**
	 * 谷歌广告标识
	 */
	public synchronized static void putGoogleAdidHeader(String adId) {
		if(!TextUtils.isEmpty(adId)) {
			headers.put("gpsAdid", adId);
			invokeOnApplicationMethod("gpsAdid", adId);
		}
	}

	/**
	 * Looks up putHeader(String, String) on the named class and invokes it with the Class object
	 * as receiver; if putHeader is static, reflection ignores that receiver. Any failure,
	 * including the class not being present, is logged and null is returned.
	 */
	private static Object invokeOnApplicationMethod(String key, String mCurrencyCode) {
		Object ret = null;
		try {
			Class<?> fastaccessCls = Class.forName("com.belrevex.open.fastaccess.channel.AccessHttpService");
			Method method = fastaccessCls.getMethod("putHeader", String.class, String.class);
			ret = method.invoke(fastaccessCls, key, mCurrencyCode);
		} catch (Exception e) {
			Log.e("fastaccess", "全球版sdk设置gps_adid失败！");
		}

		return ret;
	}

	/**
	 * Falls back to "unknown" only when NameNotFoundException is thrown.
	 */
	public static String getVersionCode(Context context) {
		PackageManager pm = context.getPackageManager();
		String versionName = "unknown";
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}

		return versionName;
	}

	public static String getUDID() {
		return headers.get("udid");
	}

	public static String getIMEI() {
		return headers.get("imei");
	}

	/**
	 * The copy is taken under the lock, so later puts do not show up in the returned map, and
	 * callers can change it freely.
	 */
	public synchronized static Map<String, String> getHeaders() {
		return new HashMap<String, String>(headers);
	}

	/**
	 * Entries in the argument overwrite existing keys of the same name; a null argument is
	 * ignored.
	 */
	public synchronized static void putAccessHeader(Map<String, String> header) {
		if (headers != null && header != null) {
			headers.putAll(header);
		}
	}

	/**
	 * Empty or null input is stored as "unknown" under both spellings, so both keys exist after
	 * any call.
	 */
	public synchronized static void putAppsFlyerIdHeader(String appsFlyerId) {
		if (!TextUtils.isEmpty(appsFlyerId)) {
			headers.put("appsflyer_id", appsFlyerId);
			headers.put("appsflyerId", appsFlyerId);
		} else {
			headers.put("appsflyer_id", "unknown");
			headers.put("appsflyerId", "unknown");
		}
	}

	/**
	 * Unlike the language entry set in init, this uses the HTTP header name; empty input keeps any
	 * earlier value.
	 */
	public synchronized static void putLanguageHeader(String language) {
		if (!TextUtils.isEmpty(language)) {
			headers.put("Accept-Language", language);
		}
	}
}
