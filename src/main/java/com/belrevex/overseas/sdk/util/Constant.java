/*
 * Shared string constants: the extra keys for a login result, broadcast action names for login,
 * logout and login errors, field names for BI reports, and two payment type names. Senders and
 * readers across the SDK refer to these so that both sides use the same strings.
 */
package com.belrevex.overseas.sdk.util;

public class Constant {
	public static final String LOGIN_RESULT = "loginResult";
	public static final String LOGIN_USER = "user";
	public static final String LOGIN_FAIL_MES = "failMsg";
	public static final String ACTION_LOGIN = "com.belrevex.overseas.sdk.receiver.local.LOGIN";
	public static final String ACTION_LOGOUT = "com.belrevex.overseas.sdk.receiver.local.LOGOUT";
	public static final String ACTION_LOGIN_ERR = "com.belrevex.overseas.sdk.receiver.local.LOGINERR";

	// bi
	public static final String BI_JSONSTRING = "jsonString";
	public static final String BI_SNID = "snid";
	public static final String BI_CLIENTID = "clientid";
	public static final String BI_BIGAMEID = "gameid";
	public static final String BI_METRIC = "metric";
	public static final String BI_DS = "ds";

	public static final String AGENTPAYMENT = "cashcard";
	public static final String WALLET = "wallet";
}
