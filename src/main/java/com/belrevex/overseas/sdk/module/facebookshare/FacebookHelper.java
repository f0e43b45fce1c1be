/*
 * Wraps the Facebook share and game-request dialogs behind a per-Activity singleton. getInstance
 * checks whether the Facebook app id is configured; if it is not, the static canEx flag turns
 * every other method into a no-op. Otherwise the constructor starts the SDK, builds one
 * CallbackManager and registers both dialogs on it, so the host Activity must pass its
 * onActivityResult calls here before any share result reaches the caller. Each share method stores
 * its callback in a field that the shared dialog listener reads, so only the most recent caller is
 * notified.
 */
package com.belrevex.overseas.sdk.module.facebookshare;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;
import com.belrevex.overseas.sdk.R;
import com.belrevex.overseas.sdk.api.FacebookShareCallback;

public class FacebookHelper {

    private static FacebookHelper mInstance;
    /**
     * Static and only ever set to false, so once an unconfigured app id is seen, instances created
     * later in the process stay disabled too.
     */
    private static boolean canEx = true;

    private ShareDialog shareDialog;
    private CallbackManager callbackManagerInstance;
    private GameRequestDialog requestDialog;
    /**
     * Replaced on each share call; the dialog listener reports to whatever is stored here when the
     * result arrives.
     */
    private FacebookShareCallback facebookShareCallback;
    private FacebookShareCallback addFriendCallback;
    private final Activity activity;

    /**
     * Creates the instance with the Activity passed in, and again once that Activity is destroyed,
     * so the dialogs belong to a live Activity. Other calls ignore their argument.
     */
    public synchronized static FacebookHelper getInstance(Activity activity){
        if(mInstance == null || mInstance.activity.isDestroyed()){
            String appId = activity.getString(R.string.facebook_app_id);
            // An empty id, or the placeholder text left when no value was substituted into the
            // resource, disables all Facebook calls.
            if(TextUtils.isEmpty(appId) || "${facebook_app_id}".equals(appId)){
                canEx = false;
            }
            mInstance = new FacebookHelper(activity);
        }
        return mInstance;
    }

    private FacebookHelper(Activity activity){
        this.activity = activity;
        if(canEx) {
            // Initialization runs only when needed, so recreating the helper for a new Activity
            // does not start the SDK again.
            if (!FacebookSdk.isInitialized()) {
                FacebookSdk.sdkInitialize(activity);
            }
            // One CallbackManager serves both dialogs: onActivityResult feeds it, and it
            // dispatches to whichever dialog started the request.
            callbackManagerInstance = CallbackManager.Factory.create();
            //创建分享类，并设置回调监听
            shareDialog = new ShareDialog(activity);
            shareDialog.registerCallback(callbackManagerInstance, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    if(facebookShareCallback != null)
                        facebookShareCallback.onSuccess(result.getPostId());
                }

                @Override
                public void onCancel() {
                    if(facebookShareCallback != null)
                        facebookShareCallback.onCancel();
                }

                @Override
                public void onError(FacebookException error) {
                    if(facebookShareCallback != null)
                        facebookShareCallback.onError(error.getMessage());
                }
            });

            requestDialog = new GameRequestDialog(activity);
            requestDialog.registerCallback(callbackManagerInstance, new FacebookCallback<GameRequestDialog.Result>() {

                @Override
                public void onSuccess(GameRequestDialog.Result result) {
                    result.getRequestId();
                    result.getRequestRecipients();
                    if(addFriendCallback != null){
                        Gson gson = new Gson();
                        // The whole result object is serialized with Gson and handed over as a
                        // JSON string.
                        addFriendCallback.onSuccess(gson.toJson(result));
                    }
                }

                @Override
                public void onCancel() {
                    addFriendCallback.onCancel();
                }

                @Override
                public void onError(FacebookException error) {
                    addFriendCallback.onError(error.getMessage());
                }
            });
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(canEx) {
            // Without this forwarding, neither dialog listener is called.
            callbackManagerInstance.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void shareLink(String url , FacebookShareCallback callback){
        if(canEx) {
            facebookShareCallback = callback;
            // When the dialog cannot show, the error goes straight to the passed callback. When
            // canEx is false nothing is called at all, so the caller gets no reply.
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(url))
                        .build();
                shareDialog.show(linkContent);
            } else {
                callback.onError("Dialog can't show.");
            }
        }
    }

    public void shareImage(Bitmap bitmap, FacebookShareCallback callback){
        if(canEx) {
            facebookShareCallback = callback;
            // The Bitmap is passed unchanged into content holding a single photo.
            if (ShareDialog.canShow(SharePhotoContent.class)) {
                SharePhoto photo = new SharePhoto.Builder()
                        .setBitmap(bitmap)
                        .build();
                SharePhotoContent photoContent = new SharePhotoContent.Builder()
                        .addPhoto(photo)
                        .build();
                shareDialog.show(photoContent);
            } else {
                callback.onError("Dialog can't show.");
            }
        }
    }

    public void shareVideo(Uri videoFileUri, FacebookShareCallback callback){
        if(canEx) {
            facebookShareCallback = callback;
            if (ShareDialog.canShow(ShareVideoContent.class)) {
                // The Uri is used as the local file URL of the video.
                ShareVideo video = new ShareVideo.Builder().setLocalUrl(videoFileUri).build();
                ShareVideoContent videoContent = new ShareVideoContent.Builder().setVideo(video).build();
                shareDialog.show(videoContent);
            } else {
                callback.onError("Dialog can't show.");
            }
        }
    }

}
