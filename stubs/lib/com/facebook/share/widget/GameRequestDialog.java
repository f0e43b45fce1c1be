// Stand-in for the Facebook Android SDK's game request dialog (not served here). Nothing in the code shows it,
// so it only keeps the registered callback.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.List;

public class GameRequestDialog {
    public GameRequestDialog(Activity activity) {
    }

    /**
     * Drops the callback, so no request result is ever delivered.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
    }

    public static final class Result {
        private final String requestId;
        private final List<String> requestRecipients;

        public Result(String requestId, List<String> requestRecipients) {
            this.requestId = requestId;
            this.requestRecipients = requestRecipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return requestRecipients;
        }
    }
}
