/*
 * Base for the HTTP service implementations. It holds the logged-in user and the channel, product
 * and API base URL taken from the build package info, and classifies login input as username,
 * email or unknown.
 */
package com.belrevex.overseas.sdk.service;

import com.belrevex.overseas.sdk.model.BuildPackageInfo;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.util.AccountType;
import com.belrevex.overseas.sdk.util.Util;

/**
 * 主要提供一些基本的配置、属性获取、使用set、get等方法
 */
public abstract class AbstractBelrevexHttpMethods extends AbstractHttpMethods implements BelrevexHttpMethodsInterface {

	protected User user;

	/**
	 * Read once, when the object is constructed, so later changes to BuildPackageInfo do not reach
	 * an existing instance.
	 */
	protected int channelId = BuildPackageInfo.getInstance().getChannelId();
	protected int productId = BuildPackageInfo.getInstance().getProductId();
	protected String channel = BuildPackageInfo.getInstance().getChannel();

	/**
	 * Appends a trailing slash to the configured API URL, so a value ending in "/api" becomes
	 * "/api/".
	 */
	protected String getBASE_URL() {
		return BuildPackageInfo.getInstance().getAccessOpenApiUrl() + "/";
	}

	@Override
	public final AccountType checkLoginType(String txt) {
		// The username format is checked first, so text that matches both checks is treated as a
		// username.
		if (Util.checkAccount(txt)) {
			return AccountType.USERNAME;
		} else if (Util.checkEmail(txt)) {
			return AccountType.EMAIL;
		} else {
			return AccountType.UNKNOWN;
		}
	}

	@Override
	public final User getUser() {
		return user;
	}

	@Override
	public final void setUser(User user) {
		this.user = user;
	}
}
