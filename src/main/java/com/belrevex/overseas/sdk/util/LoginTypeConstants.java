/*
 * Integer codes for login types, as stored in AccountManager's records and preferences, with
 * predicates that group them. Non-negative codes are the own-account and third-party logins, while
 * the negative codes mark guest, recovery-code and unset logins.
 */
package com.belrevex.overseas.sdk.util;

public class LoginTypeConstants {
	public static final int facebook = 2;
	public static final int google = 1;
	public static final int vk = 4;
	public static final int wb = 3;
	public static final int belrevex = 0;
	public static final int tryLogin = -2;
	public static final int recoveryCodeLogin = -3;
	public static final int defaultType = -1;

	public final static int SMS_TO_PHONE_COUNT = 200;

	/**
	 * Own-account, guest and recovery-code logins all count as this SDK's own account type.
	 */
	public static boolean isBelrevexLogin(int type) {
		return type == belrevex || type == tryLogin || type == recoveryCodeLogin;
	}

	public static boolean isGoogleLogin(int type) {
		return type == google;
	}

	public static boolean isFacebookLogin(int type) {
		return type == facebook;
	}

	public static boolean isVKLogin(int type) {
		return type == vk;
	}

	/**
	 * True for guest, recovery-code and the three third-party types; own-account (0), wb (3) and
	 * unset (-1) give false.
	 */
	public static boolean isNeedBind(int type) {
		return type == tryLogin || type == recoveryCodeLogin || type == facebook || type == google|| type == vk;
	}
}
