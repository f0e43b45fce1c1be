package com.belrevex.open.fastaccess.channel.util;

import android.app.Activity;
import android.app.ProgressDialog;

import com.belrevex.open.fastaccess.channel.AccessHttpService;
import com.belrevex.sdk.common.RStrings;

import java.util.Map;

/**
 * One channel request started from a screen, with an optional busy dialog; sent through
 * AsyncHttpService with the channel headers.
 */
public class HttpTask {
    private final Activity activity;
    private final AsyncHttpResponse response;
    private String url;
    private Map<String, String> params;
    private boolean showProgressDialog = true;

    public HttpTask(Activity activity, AsyncHttpResponse response) {
        this.activity = activity;
        this.response = response;
    }

    public HttpTask setUrl(String url) {
        this.url = url;
        return this;
    }

    public HttpTask setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public HttpTask setShowProgressDialog(boolean showProgressDialog) {
        this.showProgressDialog = showProgressDialog;
        return this;
    }

    public void executeOnHttpTaskExecutor() {
        Loadding loadding = null;
        if (showProgressDialog && !activity.isFinishing()) {
            final ProgressDialog dialog = new ProgressDialog(activity);
            dialog.setMessage(RStrings.get(RStrings.Key_Request_Network));
            loadding = new Loadding() {
                @Override
                public void show() {
                    dialog.show();
                }

                @Override
                public void hidden() {
                    dialog.dismiss();
                }
            };
        }
        new AsyncHttpService(15000, 15000, 1).doPost(url, params, AccessHttpService.getHeaders(), loadding, response);
    }
}
