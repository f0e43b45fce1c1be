/*
 * Rewrites a request's URL so productId and channelId hold the BuildPackageInfo values and, once
 * the BelrevexChannelInfo user has an access token, adds that user's token, channel and
 * channelUid.
 */
package com.belrevex.overseas.sdk.service.global;

import android.util.Log;

import com.belrevex.overseas.sdk.model.BuildPackageInfo;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.service.interceptor.HeaderInterceptor;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * 添加公共请求参数拦截器——境外版本独有
 *
 */
public class HeaderInterceptor_Global extends HeaderInterceptor {

	 @Override
	 public Request injectTokenIntoUrl(Request request) {
		HttpUrl parsedUrl = request.url();
		HttpUrl.Builder newUrlBuilder = parsedUrl.newBuilder();

		//  productId
		newUrlBuilder.removeAllQueryParameters("productId");
		// Removing first means any productId a caller already set, such as the ones
		// BelrevexGlobalService methods pass, is replaced rather than sent twice.
		newUrlBuilder.addQueryParameter("productId", ""+BuildPackageInfo.getInstance().getProductId());

		//  channelId
		newUrlBuilder.removeAllQueryParameters("channelId");
		 Log.d("fastaccess", "global channelId test:" + BuildPackageInfo.getInstance().getChannelId());
		newUrlBuilder.addQueryParameter("channelId",""+BuildPackageInfo.getInstance().getChannelId());

		 BelrevexChannelInfo hli = BelrevexChannelInfo.getInstance();
		 // These three parameters are appended without removing existing ones, so they are added
		 // only while a token is present.
		 if (hli != null && hli.getUserLoginInfo().getUser().getAccess_token() != null) {
			 //  accessToken
			 newUrlBuilder.addQueryParameter("accessToken", hli.getUserLoginInfo().getUser().getAccessToken());
			 //  channel
			 newUrlBuilder.addQueryParameter("channel", hli.getUserLoginInfo().getUser().getChannel());
			 //  channelUid
			 newUrlBuilder.addQueryParameter("channelUid",hli.getUserLoginInfo().getUser().getChannelUid());
		 }
		HttpUrl newUrl = newUrlBuilder.build();
		// OkHttp requests are immutable, so a copy is built that keeps the original method,
		// headers and body with the new URL.
		return request.newBuilder().url(newUrl).build();
	}
}
