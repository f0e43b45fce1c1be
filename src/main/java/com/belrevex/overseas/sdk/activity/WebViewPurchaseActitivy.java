/*
 * Shows a web payment page from the "purchaseUrl" extra in a full-screen WebView and turns its
 * outcome into an activity result. The page can report through a JavaScript bridge, by navigating
 * to one of the redirect URLs from BelrevexChannelInfo, or by opening an sms link, whose return is
 * counted as success. Success paths call PayActivity's static payCallback and set
 * result_purchase_success; closing sets result_purchase_Fail. A loading dialog covers each page
 * load, and the WebView stays invisible until the first page finishes.
 */
package com.belrevex.overseas.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.belrevex.overseas.sdk.R;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.service.base.MyProgressDialog;
import com.belrevex.overseas.sdk.util.LogUtil;
import com.belrevex.overseas.sdk.util.Util;

public class WebViewPurchaseActitivy extends Activity {

    /**
     * Request and result codes shared with PayActivity, which starts AgentActivity under
     * request_purchase_code and checks for the two result codes.
     */
    public static final int request_purchase_code = 1000;
    public static final int result_purchase_success = 1001;
    public static final int result_purchase_Fail = 1002;

    /**
     * Used as the request code of the SMS intent; it has the same value, 1002, as
     * result_purchase_Fail, but is compared against requestCode, not resultCode.
     */
    public static final int result_sms_code = 1002;
    /**
     * Static and set in onCreate before setUpWebView loads it.
     */
    static String purchaseUrl;
    private MyProgressDialog loadingDialog;
    static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
    private WebView mWebView;
    private FrameLayout mContent;
    /**
     * Set by the page through canClose(); once true, back closes the screen instead of going back
     * in history.
     */
    private boolean canClose = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Must be read before setUpWebView, which loads this URL at once.
        purchaseUrl = intent.getStringExtra("purchaseUrl");
        LogUtil.print("url:" + purchaseUrl);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.mContent = new FrameLayout(this);
        setUpWebView();
        this.addContentView(mContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        int colorValue = getResources().getColor(R.color.hl_pay_base_color);
        Util.setStatusBarColor(WebViewPurchaseActitivy.this, colorValue);
        // The dialog that onPageStarted shows and onPageFinished hides.
        if (loadingDialog == null) {
            loadingDialog = new MyProgressDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setUpWebView() {
        RelativeLayout webViewContainer = new RelativeLayout(this);
        mWebView = new WebView(this);
        mWebView.loadUrl(purchaseUrl);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setWebViewClient(new TYWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.addJavascriptInterface(new JavaScriptInterface(), "_script_2_java_");
        mWebView.setLayoutParams(FILL);
        // Hidden until onPageFinished makes it visible.
        mWebView.setVisibility(View.INVISIBLE);
        mWebView.getSettings().setSavePassword(false);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // without this the webview does not get focus
        mWebView.requestFocus();
        webViewContainer.addView(mWebView);
        mContent.addView(webViewContainer);
    }

    @Override
    public void onBackPressed() {
        LogUtil.print("当前URL：" + mWebView.getUrl());
        if (mWebView.canGoBack() && !canClose) {
            mWebView.goBack();
        } else {
            setResult(result_purchase_Fail);
            finish();
        }
    }

    /**
     * Methods the page calls through the bridge; doFinish does nothing.
     */
    final class JavaScriptInterface {
        @JavascriptInterface
        public void doClose() {
            setResult(result_purchase_Fail);
            finish();
        }

        @JavascriptInterface
        public void onSuccess(String obj) {
            if (PayActivity.payCallback != null) {
                PayActivity.payCallback.onSuccess();
            }
            setResult(result_purchase_success);
            finish();
        }

        @JavascriptInterface
        public void doFinish(String obj) {
        }

        @JavascriptInterface
        public void canClose() {
            canClose = true;
        }
    }

    private class TYWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.print("shouldOverrideUrlLoading url ==> " + url);
            if (url.startsWith("sms")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                startActivityForResult(intent, result_sms_code);
                return true;
            } else {
                //支付完成后的回调地址
                for (String redirectURL : BelrevexChannelInfo.getInstance().getWebPayRedirectURLs()) {
                    if (url.startsWith(redirectURL)) {
                        if (PayActivity.payCallback != null) {
                            PayActivity.payCallback.onSuccess();
                        }
                        setResult(result_purchase_success);
                        finish();
                        return true;
                    }
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtil.print("onPageStarted url ==> " + url);
            super.onPageStarted(view, url, favicon);
            if (!isFinishing()) {
                try {
                    loadingDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtil.print("onPageFinished url ==> " + url);
            super.onPageFinished(view, url);
            if (!isFinishing()) {
                mContent.setBackgroundColor(Color.TRANSPARENT);
                mWebView.setVisibility(View.VISIBLE);
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.print("requestCode：" + requestCode);
        LogUtil.print("resultCode：" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == result_sms_code) {
            if (PayActivity.payCallback != null) {
                PayActivity.payCallback.onSuccess();
            }
            setResult(result_purchase_success);
            finish();
        }
    }

}
