/*
 * Supplies a default for showing listener messages, displaying each one as a Toast.
 */
package com.belrevex.overseas.sdk.service;

import android.content.Context;

import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener2;
import com.belrevex.overseas.sdk.util.BelrevexToast;

/**
 * 默认以 Toast 的方式显示消息
 * @param <T>
 */
public abstract class AbsObserverOnNextAndErrorListener2<T> implements ObserverOnNextAndErrorListener2<T> {
	@Override
	public void onShowMsg(Context context, String msg) {
		BelrevexToast.show(context, msg);
	}
}
