/*
 * Finishes every third-party login the same way: it sends the channel's user id and token to the
 * SDK server's channelLogin. On success it broadcasts the user locally as a LoginInfo and closes
 * the login activity. On failure it leaves the page open. The caller only has to supply the
 * channel name, its login type and what that service returned.
 */
package com.belrevex.overseas.sdk.module.thirdpartylogins;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.belrevex.overseas.sdk.fragment.LoginHeadFragment;
import com.belrevex.overseas.sdk.model.LoginInfo;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.util.T;

/**
 * The common end of every third-party login: the SDK server logs the signed-in user in
 * (channelLogin), the login page reports the user and closes.
 */
public final class ChannelLogin {
    private ChannelLogin() {
    }

    public static void login(LoginHeadFragment fragment, final String channel, final int loginType, String channelUid,
                             String token, String nickName, String email) {
        // The activity is taken before the request because the callbacks run later and need it for
        // the broadcast, finish and error message.
        final Activity activity = fragment.getActivity();
        BelrevexHttpMethods.getInstance().channelLogin(activity, channel, channelUid, token, nickName, email,
                new ObserverOnNextAndErrorListener<User>() {
                    @Override
                    public void onNext(User user) {
                        Intent intent = new Intent("com.belrevex.overseas.sdk.receiver.local.LOGIN");
                        intent.putExtra("loginResult", true);
                        // The channel name becomes curAccount, so the account shown for a Facebook
                        // login is "facebook".
                        intent.putExtra("user", new LoginInfo(user, loginType, channel));
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                        // Finishing comes after the broadcast so the receiver gets the result
                        // before the page goes away.
                        activity.finish();
                    }

                    @Override
                    public void onError(BelrevexException e) {
                        // On failure the activity is not finished, so the user stays on the login
                        // page and can try again.
                        T.show(activity, e.getMessage(), false);
                    }
                });
    }
}
