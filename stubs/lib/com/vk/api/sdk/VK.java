// Stand-in for the VK SDK (not served here; sign-in services are not rebuilt). A login signs in as the
// account a test or the start example hands over with signInAs, and is cancelled when none was handed.
package com.vk.api.sdk;

import android.app.Activity;

import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;

public final class VK {
    private static VKAccessToken token;

    private VK() {
    }

    public static synchronized void signInAs(VKAccessToken accessToken) {
        token = accessToken;
    }

    /**
     * Answers at once; VK delivers the result via onActivityResult.
     */
    public static void login(Activity activity, VKAuthCallback callback) {
        VKAccessToken current;
        synchronized (VK.class) {
            current = token;
        }
        if (current == null) {
            callback.onLoginFailed(VKAuthCallback.AUTH_CANCELED);
        } else {
            callback.onLogin(current);
        }
    }

    public static synchronized void logout() {
        token = null;
    }
}
