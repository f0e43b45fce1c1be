// Stand-in for the Facebook Android SDK's share dialog (not served here; the share service is not rebuilt).
// It answers each share at once: a post id made from what was shared, or an error for empty content
// or for an activity that is already destroyed.
package com.facebook.share.widget;

import android.app.Activity;
import android.graphics.Bitmap;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideoContent;

/**
 * No dialog is shown: show answers the callback at once, where the SDK reports through
 * CallbackManager after the share screen closes.
 */
public class ShareDialog {
    private FacebookCallback<Sharer.Result> callback;
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Always true here; the SDK checks whether the content type can be shown.
     */
    public static boolean canShow(Class<?> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareLinkContent content) {
        String url = content.contentUrl == null ? "" : content.contentUrl.toString();
        answer("link", url.isEmpty() ? null : url);
    }

    public void show(SharePhotoContent content) {
        StringBuilder shared = new StringBuilder();
        for (SharePhoto photo : content.photos) {
            Bitmap bitmap = photo.bitmap;
            if (bitmap != null) {
                shared.append(bitmap.getWidth()).append('x').append(bitmap.getHeight());
            }
        }
        answer("photo", shared.length() == 0 ? null : shared.toString());
    }

    public void show(ShareVideoContent content) {
        String url = content.video == null || content.video.localUrl == null ? "" : content.video.localUrl.toString();
        answer("video", url.isEmpty() ? null : url);
    }

    private void answer(String kind, String shared) {
        if (callback == null) {
            return;
        }
        if (activity.isDestroyed()) {
            callback.onError(new FacebookException("The dialog's activity is destroyed"));
        } else if (shared == null) {
            callback.onError(new FacebookException("Nothing to share: the " + kind + " content is empty"));
        } else {
            callback.onSuccess(new Sharer.Result(kind + "_" + Integer.toHexString(shared.hashCode())));
        }
    }
}
