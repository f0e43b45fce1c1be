/*
 * Keeps the list of remembered login accounts in memory and mirrors it as a Gson JSON string in
 * the "userInfo" SharedPreferences, together with the last login type. init must run first,
 * because it sets the preferences handle that the saving and login-type methods use, sets the
 * localized guest label, and loads the saved list. Each method that changes the list writes the
 * whole list back with commit. storeAccount moves the latest account that has a password to index
 * 0, so the list reads most-recent-first. Lookups that hit an exception wipe the list in memory
 * and on disk.
 */
package com.belrevex.overseas.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belrevex.overseas.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class AccountManager {
	/**
	 * Localized guest label; null until init has run.
	 */
	public static String SP_GUEST_CN;
	public static final String SP_GUEST = "guest";

	public static void init(Context context) {
		SP_GUEST_CN = context.getString(R.string.hl_account_guest);
		sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		restoreAccounts();
	}

	/**
	 * Matching is by exact account string; if no entry equals oldPhone, nothing is changed or
	 * written.
	 */
	public static void replacePhone(String oldPhone, String newPhone) {
		AccountInfo oldAccount = getAccountInfoByAccount(oldPhone);
		if (oldAccount != null) {
			oldAccount.setAccount(newPhone);
			doSaveAccounts();
		}
	}

	public static int getmCount() {
		return saveAccounts.size();
	}

	public static List<String> getmUserNames() {
		List<String> userNames = new ArrayList<String>();
		for (AccountInfo accountInfo : saveAccounts) {
			userNames.add(accountInfo.getAccount());
		}
		return userNames;
	}

	private static final String SP_LOGIN_ACCOUNT_JSON = "jsonAccounts";
	private static final String SP_LOGIN_TYPE = "type";

	/**
	 * Index 0 holds the latest stored account, and the index-based methods depend on this order.
	 */
	private static List<AccountInfo> saveAccounts = new ArrayList<>();
	private static SharedPreferences sp = null;

	private static void restoreAccounts() {

		try {
			// An empty or absent string keeps the current empty list; a parse failure is logged
			// and also leaves the list as it was.
			String jstr = sp.getString(SP_LOGIN_ACCOUNT_JSON, "");
			if (!TextUtils.isEmpty(jstr)) {
				Gson gson = new Gson();
				saveAccounts = gson.fromJson(jstr, new TypeToken<List<AccountInfo>>() {
				}.getType());
			}
		} catch (Exception e) {
			LogUtil.e(e.getMessage(), e);
		}
	}

	private static void doSaveAccounts() {

		SharedPreferences.Editor edit = sp.edit();
		Gson gson = new Gson();
		edit.putString(SP_LOGIN_ACCOUNT_JSON, gson.toJson(saveAccounts));
		// commit writes synchronously on the calling thread.
		edit.commit();
	}

	private static AccountInfo getAccountInfoByAccount(String account) {
		try {
			// An entry with a null account makes equals throw, and the catch then clears both the
			// in-memory and the saved list.
			for (AccountInfo a : saveAccounts) {
				if (a.getAccount().equals(account)) {
					return a;
				}
			}

			return null;

		} catch (Exception e) {
			LogUtil.e(e);
			saveAccounts.clear();
			doSaveAccounts();
		}
		return null;
	}

	public static AccountInfo getAccountInfoByUid(Long uid) {
		try {
			for (AccountInfo a : saveAccounts) {
				// A null uid matches nothing, so the result is null.
				if (uid != null) {
					if (uid.equals(a.getUid())) {
						return a;
					}
				}
			}

			return null;

		} catch (Exception e) {
			LogUtil.e(e);
			saveAccounts.clear();
			doSaveAccounts();
		}
		return null;
	}

	public static String getPassWordByUid(Long uid) {
		try {
			AccountInfo a = getAccountInfoByUid(uid);
			if (a != null) {
				return a.getPassword();
			}

			return null;

		} catch (Exception e) {
			LogUtil.e(e);
			saveAccounts.clear();
			doSaveAccounts();
		}

		return null;
	}

	/**
	 * No bounds check: i must be within 0 to getmCount()-1, or an IndexOutOfBoundsException
	 * reaches the caller.
	 */
	public static AccountInfo getAccountByIndex(int i) {
		return saveAccounts.get(i);
	}

	public static void removeAccountByIndex(int i) {
		saveAccounts.remove(i);
		doSaveAccounts();
	}

	/**
	 * Drops this uid's entries of the guest, recovery-code and three third-party types, then
	 * stores the new credentials through storeAccount, which matches by account rather than uid.
	 */
	public static void removeGuestRecoveryAndStoreNew(Long uid,  String account, String password,int loginType){
			removeByUidAndLoginType(uid, LoginTypeConstants.tryLogin, LoginTypeConstants.recoveryCodeLogin,
					LoginTypeConstants.facebook, LoginTypeConstants.google, LoginTypeConstants.vk);

		storeAccount(uid, account, password, loginType);
	}

	private static void removeByUidAndLoginType(Long uid, int ... loginTypes) {
		// Walks backwards so that removing an entry does not shift the ones still to be visited.
		// The list is saved even when nothing was removed.
		for (int i = saveAccounts.size() - 1; i >= 0; i--) {
			AccountInfo accountInfo = saveAccounts.get(i);
			if (accountInfo.getUid().equals(uid)) {
				for (int loginType : loginTypes) {
					if (accountInfo.getLoginType() == loginType)
						saveAccounts.remove(accountInfo);
				}
			}
		}
		doSaveAccounts();
	}

	public static void removeGuestByUid(Long uid) {
		removeByUidAndLoginType(uid, LoginTypeConstants.tryLogin);
	}

	/**
	 * 保存登录类型；密码不为空时将账号保存到列表首位
	 */
	public static void storeAccount(Long uid, String account, String pwd, int loginType) {
		// The login type is saved even when the password is empty and the account list is left
		// untouched.
		storeLoginType(loginType);
		if (TextUtils.isEmpty(pwd)) {
			return;
		}

		// Example: storing account "a" when the list is [b, a] moves "a" to the front, giving [a,
		// b], then updates its fields in place.
		AccountInfo accountInfo = getAccountInfoByAccount(account);
		if (accountInfo == null) {
			accountInfo = new AccountInfo(uid, account, pwd, loginType);
			saveAccounts.add(0, accountInfo);
		} else {
			// Reference comparison; get(0) cannot fail here, because a found match means the list
			// is not empty.
			if (accountInfo != saveAccounts.get(0)) {
				saveAccounts.remove(accountInfo);
				saveAccounts.add(0, accountInfo);
			}
			accountInfo.setPassword(pwd);
			accountInfo.setAccount(account);
			accountInfo.setUid(uid);
			accountInfo.setLoginType(loginType);
		}

		doSaveAccounts();

	}

	/**
	 * 更改Uid密码
	 * 
	 * @param oldUid
	 */
	public static void updatePwdByUid(Long oldUid, String newPw, int loginType) {
		storeLoginType(loginType);
		// Every entry with this uid gets the new password, not only the first; oldUid must not be
		// null.
		for (AccountInfo a : saveAccounts) {
			if (oldUid.equals(a.getUid())) {
				a.setPassword(newPw);
			}
		}
		doSaveAccounts();
	}

	public static void storeLoginType(int type) {
		SharedPreferences.Editor edit = sp.edit();

		edit.putInt(SP_LOGIN_TYPE, type);
		edit.commit();

	}
	public static void clearLoginType() {
		SharedPreferences.Editor edit = sp.edit();

		edit.remove(SP_LOGIN_TYPE);
		edit.commit();

	}

	public static int getLoginType() {
		// defaultType (-1) is returned when no type has been saved, or after clearLoginType.
		return sp.getInt(SP_LOGIN_TYPE, LoginTypeConstants.defaultType);
	}


	/**
	 * Only the facebook and google codes count; vk does not.
	 */
	public static boolean isThirdLogin() {
		return LoginTypeConstants.isFacebookLogin(getLoginType()) || LoginTypeConstants.isGoogleLogin(getLoginType());
	}

	/**
	 * Serialized field by field by Gson; the no-argument constructor lets Gson create instances
	 * when loading the saved list.
	 */
	public static class AccountInfo {
		private Long uid;
		private String password;
		private String account;
		/**
		 * 登录类型，取值见 LoginTypeConstants
		 */
		private int loginType;


		public AccountInfo() {
		}

		public AccountInfo(Long uid, String account, String password, int loginType) {
			this.uid = uid;
			this.password = password;
			this.account = account;
			this.loginType = loginType;
		}

		/**
		 * Leaves uid null and sets the type to defaultType.
		 */
		public AccountInfo(String account, String password) {
			this(null, account, password, LoginTypeConstants.defaultType);
		}

		public String getAccount() {
			return account;
		}

		public void setAccount(String account) {
			this.account = account;
		}

		public String getPassword() {
			return password;
		}

		public void setPassword(String password) {
			this.password = password;
		}

		public Long getUid() {
			return uid;
		}

		public void setUid(Long uid) {
			this.uid = uid;
		}

		public int getLoginType() {
			return loginType;
		}

		public void setLoginType(int loginType) {
			this.loginType = loginType;
		}

	}
}
