/*
 * Shows a payment-method picker for the order held in the shared OrderInfo singleton and starts
 * the chosen payment flow. onCreate reads the mode extra (wallet or cash card), builds the views,
 * then fills allChannel from saved state, from PayChannelModel, or, when both give nothing, from a
 * server request. Tapping a row only records channelModel; the pay button then dispatches on
 * channel and mode to GooglePay, HLSdk's thirdPartyPay or AgentActivity. Outcomes reach the static
 * payCallback, which WebViewPurchaseActitivy also calls, and results from started activities come
 * back through onActivityResult.
 */
package com.belrevex.overseas.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.adapter.SdkPayTypesAdapter;
import com.belrevex.overseas.sdk.api.PayCallback;
import com.belrevex.overseas.sdk.model.OrderInfo;
import com.belrevex.overseas.sdk.model.PayChannelModel;
import com.belrevex.overseas.sdk.model.ServerPayType;
import com.belrevex.overseas.sdk.module.googlepay.GooglePay;
import com.belrevex.overseas.sdk.pay.R;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.base.MyProgressDialog;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.util.BelrevexToast;
import com.belrevex.overseas.sdk.util.LogUtil;
import com.belrevex.overseas.sdk.util.T;
import com.belrevex.overseas.sdk.util.Util;
import com.belrevex.overseas.sdk.view.MaxHeightView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PayActivity extends Activity implements View.OnClickListener, SdkPayTypesAdapter.OnPayTypeClickListener {
    private final static String TAG = "PayActivity";
    /**
     * Values of the "payActivityModel" extra. initDatas and initViews treat anything but the
     * wallet value as cash card, while the pay branches in onClick test each value separately.
     */
    public static String PAYACTIVITY_MODEL_WALLET = "PAYACTIVITY_MODEL_WALLET";
    public static String PAYACTIVITY_MODEL_CASHCARD = "PAYACTIVITY_MODEL_CASHCARD";
    private String payActivityModel = PAYACTIVITY_MODEL_CASHCARD;
    private TextView tvAmount;
    private TextView tvItemName;
    private RecyclerView recyclerView;
    private SdkPayTypesAdapter adapter;
    private PayChannelModel channelModel;
    /**
     * Time of the last click that onClick accepted, used for its two-second debounce.
     */
    private Long lastClickMills = 0L;
    /**
     * Static so WebViewPurchaseActitivy can report to the same listener; it outlives any instance
     * of this activity and is not cleared anywhere in this class.
     */
    public static PayCallback payCallback;
    /**
     * Static and set only when a Google payment starts; onActivityResult forwards every result to
     * it and onDestroy clears it.
     */
    public static GooglePay googlePay;
    private List<PayChannelModel> allChannel = new ArrayList<>();
    private MyProgressDialog loadingDialog;
    private Gson gson = new Gson();
    private LinearLayout hl_pay_include_goods_msg;
    private MaxHeightView mhv_rv;
    /**
     * True in landscape, or when reading the extras throws; decides grid columns and list height
     * ratios.
     */
    boolean landscape;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        Log.i("PayActivity", "onCreate");
        super.onCreate(savedInstanceState);
        // If the intent carries no extras, extra is null and getString throws; the catch then
        // forces landscape to true and leaves the mode at cash card.
        Bundle extra = getIntent().getExtras();
        try {
            landscape = Util.isScreenOrientationLandscape(this);
            payActivityModel = extra.getString("payActivityModel", PAYACTIVITY_MODEL_CASHCARD);
        } catch (Exception ex) {
            landscape = true;
        }
        // Must come before setContentView, as Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.hl_pay_main);
        int colorValue = getResources().getColor(R.color.hl_pay_base_color);
        Util.setStatusBarColor(PayActivity.this, colorValue);
        initViews();
        // After recreation, restore the channel list that onSaveInstanceState stored as JSON under
        // "data", so no server request is needed; a parse failure leaves the list empty and falls
        // through to initDatas.
        if (savedInstanceState != null && savedInstanceState.getString("data") != null) {
            allChannel.clear();
            String json = savedInstanceState.getString("data");
            if (!TextUtils.isEmpty(json)) {
                try {
                    allChannel.addAll(gson.fromJson(json, new TypeToken<ArrayList<PayChannelModel>>() {
                    }.getType()));
                } catch (Exception ignored) {
                }
            }
            LogUtil.print("透传数据");
        }
        // initDatas runs only with an empty list, which is why its cash-card branch can add
        // without clearing first.
        if (allChannel.isEmpty()) {
            initDatas();
        }
        // The item amount is divided by 100 and appended to the currency code as a float, e.g.
        // code TWD and amount 15000 give "TWD150.0".
        tvAmount.setText(OrderInfo.getInstance().getCurrencyCode() + (OrderInfo.getInstance().getItemAmount() / 100f));
        tvItemName.setText(OrderInfo.getInstance().getItemName());
        // Two columns in landscape, one in portrait.
        int spanCount = landscape ? 2 : 1;
        recyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));
        // The server callback in initDatas refills allChannel and calls notifyDataSetChanged on
        // this adapter.
        adapter = new SdkPayTypesAdapter(this, allChannel, spanCount);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Loads the channel list for the current mode from PayChannelModel; if that yields nothing,
     * asks the server for the supported providers, stores them in PayChannelModel and reloads the
     * list from there.
     */
    private void initDatas() {
        if (payActivityModel.equals(PAYACTIVITY_MODEL_WALLET)) {
            allChannel.clear();
            allChannel.addAll(PayChannelModel.getWalletChannel());
        } else {
            allChannel.addAll(PayChannelModel.getCashCardChannel());
        }
        // Nothing available for this mode, so fetch the provider lists from the server.
        if (allChannel == null || allChannel.isEmpty()) {
            //需要重新从服务器获取三方支持列表
            BelrevexHttpMethods.getInstance().getThirdPartyPayment(this, new ObserverOnNextAndErrorListener<Map<String, List<String>>>() {
                // The adapter is only assigned later in onCreate, after initDatas returns, so this
                // update depends on the response arriving after onCreate has finished.
                @Override
                public void onNext(Map<String, List<String>> value) {
                    PayChannelModel.setSupporterWallet(value.get("wallet"));
                    // Cash-card channels are built from the "codePay" and "shorttermPay" lists
                    // together, while wallet channels use "wallet" alone.
                    List<String> codePays = new ArrayList<>();
                    codePays.addAll(value.get("codePay"));
                    codePays.addAll(value.get("shorttermPay"));
                    PayChannelModel.setSupporterCodePay(codePays);
                    // Clear before refilling so a repeated response does not duplicate rows.
                    if (payActivityModel.equals(PAYACTIVITY_MODEL_WALLET)) {
                        allChannel.clear();
                        allChannel.addAll(PayChannelModel.getWalletChannel());
                    } else {
                        allChannel.clear();
                        allChannel.addAll(PayChannelModel.getCashCardChannel());
                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onError(BelrevexException e) {
                    // Only a toast; the list stays empty and the user can still close the screen.
                    T.show(PayActivity.this, e.getMessage(), false);
                }
            });
        }
    }

    /**
     * Binds views and click listeners, then sizes the layout for the current mode, so
     * payActivityModel and landscape must already be set.
     */
    private void initViews() {
        TextView hl_btn_close = findViewById(R.id.hl_btn_close);
        TextView hl_btn_pay_detail = findViewById(R.id.hl_btn_pay_detail);
        TextView hl_btn_doPay = findViewById(R.id.hl_btn_doPay);
        // Hidden yet still given a listener; its onClick branch only dismisses the loading dialog.
        hl_btn_pay_detail.setVisibility(View.GONE);
        hl_btn_close.setOnClickListener(this);
        hl_btn_pay_detail.setOnClickListener(this);
        hl_btn_doPay.setOnClickListener(this);
        recyclerView = findViewById(R.id.hl_rv_payTypes);
        mhv_rv = findViewById(R.id.mhv_rv);
        tvAmount = findViewById(R.id.hl_tv_amount);
        tvItemName = findViewById(R.id.hl_tv_itemName);
        hl_pay_include_goods_msg = findViewById(R.id.hl_pay_include_goods_msg);
        // Wallet mode shows the goods panel and passes smaller max ratios to mhv_rv (0.3
        // landscape, 0.55 portrait) than cash-card mode (0.5, 0.67), which hides the panel.
        if (payActivityModel.equals(PAYACTIVITY_MODEL_WALLET)) {
            hl_pay_include_goods_msg.setVisibility(View.VISIBLE);
            if (landscape) {
                mhv_rv.setmMaxRatio(0.3f);
            } else {
                mhv_rv.setmMaxRatio(0.55f);
            }
        } else {
            // Cash-card payments carry no item id, so the shared OrderInfo is cleared here; this
            // also affects any later reader of the singleton.
            OrderInfo.getInstance().setItemId(null);
            hl_pay_include_goods_msg.setVisibility(View.GONE);
            if (landscape) {
                mhv_rv.setmMaxRatio(0.5f);
            } else {
                mhv_rv.setmMaxRatio(0.67f);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Ignores clicks within 2000 ms of the last accepted one; e.g. a click 1500 ms after an
        // accepted one returns without effect, while one 2000 ms after goes through.
        if (System.currentTimeMillis() - lastClickMills < 2 * 1000) {
            return;
        }
        lastClickMills = System.currentTimeMillis();
        // Shown for every accepted click; each branch either dismisses it at once or leaves that
        // to mPayCallback, onActivityResult or onDestroy.
        showLoading();
        // Wraps the static payCallback so this screen closes itself before the caller hears the
        // outcome.
        PayCallback mPayCallback = new PayCallback() {
            @Override
            public void onSuccess() {
                // On success the screen sets result_purchase_success and finishes, unless it is
                // already finishing.
                if (!isFinishing()) {
                    setResult(WebViewPurchaseActitivy.result_purchase_success);
                    finish();
                }
                if (payCallback == null) {
                    Log.i(TAG, "支付回调接口为空，请检查回调");
                } else {
                    payCallback.onSuccess();
                }
            }

            @Override
            public void onFail(String msg) {
                Log.i(TAG, "msg=" + msg);
                dismissLoading();
                // Only a failure message of exactly "close" closes the screen; other failures keep
                // it open so another channel can be tried.
                if ("close".equals(msg)) {
                    if (!isFinishing()) finish();
                }
                if (payCallback == null) {
                    Log.i(TAG, "支付回调接口为空，请检查回调");
                } else {
                    payCallback.onFail(msg);
                }
            }
        };
        // Closing reports a failure with this fixed message to the caller.
        if (v.getId() == R.id.hl_btn_close) {
            dismissLoading();
            finish();
            if (payCallback == null) {
                Log.i(TAG, "支付回调接口为空，请检查回调");
            } else {
                payCallback.onFail("onKeyDown KEYCODE_CLOSE");
            }
        } else if (v.getId() == R.id.hl_btn_pay_detail) {
            dismissLoading();
        } else if (v.getId() == R.id.hl_btn_doPay) {
            // No channel chosen yet, because onPayTypeClick has not run.
            if (channelModel == null) {
                dismissLoading();
                BelrevexToast.makeText(this, getString(R.string.hl_pay_center_choose_paychannel), true);
                return;
            }
            // The bundle with the chosen channel is only passed on when AgentActivity is started.
            Bundle bundle = new Bundle();
            PayChannelModel.PayChannel channel = channelModel.getPayChannel();
            bundle.putSerializable("payChannel", channel);
            switch (channelModel.getPayChannel()) {
                // GOOGLE ignores the mode; the GooglePay instance is kept in the static field so
                // onActivityResult can route its result to it.
                case GOOGLE: {
                    final OrderInfo orderInfo = OrderInfo.getInstance();
                    orderInfo.setChannel("google");
                    googlePay = new GooglePay();
                    googlePay.process(this, orderInfo.getItemId(), OrderInfo.getInstance().getExtInfo(), mPayCallback);
                    break;
                }
                // For MYCARD, CODAPAY and BLUEPAY, wallet mode pays through thirdPartyPay with
                // ServerPayType.WALLET, and cash-card mode opens AgentActivity for a result under
                // request_purchase_code.
                case MYCARD:
                    if (payActivityModel.equals(PAYACTIVITY_MODEL_WALLET)) {
                        HLSdk.getApi().thirdPartyPay(this, OrderInfo.getGoodsInfo(), channelModel.getPayChannel().getValue(), ServerPayType.WALLET, mPayCallback);
                    }
                    if (payActivityModel.equals(PAYACTIVITY_MODEL_CASHCARD)) {
                        Intent intent = new Intent(this, AgentActivity.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, WebViewPurchaseActitivy.request_purchase_code);
                    }
                    break;
                case CODAPAY:
                    if (payActivityModel.equals(PAYACTIVITY_MODEL_WALLET)) {
                        HLSdk.getApi().thirdPartyPay(this, OrderInfo.getGoodsInfo(), channelModel.getPayChannel().getValue(), ServerPayType.WALLET, mPayCallback);
                    }
                    if (payActivityModel.equals(PAYACTIVITY_MODEL_CASHCARD)) {
                        Intent intent = new Intent(this, AgentActivity.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, WebViewPurchaseActitivy.request_purchase_code);
                    }
                    break;
                // XSOLLA acts only in wallet mode.
                case XSOLLA:
                    if (payActivityModel.equals(PAYACTIVITY_MODEL_WALLET)) {
                        HLSdk.getApi().thirdPartyPay(this, OrderInfo.getGoodsInfo(), channelModel.getPayChannel().getValue(), ServerPayType.WALLET, mPayCallback);
                    }
                    break;
                // BLUEPAY_OFFLINE, also wallet-only, is the one wallet case sent with
                // ServerPayType.VAOTCPAY.
                case BLUEPAY_OFFLINE:
                    if (payActivityModel.equals(PAYACTIVITY_MODEL_WALLET)) {
                        HLSdk.getApi().thirdPartyPay(this, OrderInfo.getGoodsInfo(), channelModel.getPayChannel().getValue(), ServerPayType.VAOTCPAY, mPayCallback);
                    }
                    break;
                // MOL pays through thirdPartyPay in both modes; in cash-card mode it clears the
                // item id first and uses ServerPayType.CASHCARD.
                case MOL:
                    if (payActivityModel.equals(PAYACTIVITY_MODEL_WALLET)) {
                        HLSdk.getApi().thirdPartyPay(this, OrderInfo.getGoodsInfo(), channelModel.getPayChannel().getValue(), ServerPayType.WALLET, mPayCallback);
                    }
                    if (payActivityModel.equals(PAYACTIVITY_MODEL_CASHCARD)) {
                        OrderInfo.getInstance().setItemId(null);
                        HLSdk.getApi().thirdPartyPay(this, OrderInfo.getGoodsInfo(), channelModel.getPayChannel().getValue(), ServerPayType.CASHCARD, mPayCallback);
                    }
                    break;
                case BLUEPAY:
                    if (payActivityModel.equals(PAYACTIVITY_MODEL_WALLET)) {
                        HLSdk.getApi().thirdPartyPay(this, OrderInfo.getGoodsInfo(), channelModel.getPayChannel().getValue(), ServerPayType.WALLET, mPayCallback);
                    }
                    if (payActivityModel.equals(PAYACTIVITY_MODEL_CASHCARD)) {
                        Intent intent = new Intent(this, AgentActivity.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, WebViewPurchaseActitivy.request_purchase_code);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onPayTypeClick(PayChannelModel channelModel) {
        this.channelModel = channelModel;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {// 返回键
                finish();
                if (payCallback == null) {
                    Log.i(TAG, "支付回调接口为空，请检查回调");
                } else {
                    payCallback.onFail("onKeyDown KEYCODE_BACK");
                }
                break;
            }
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is offered to googlePay first, if a Google payment was started.
        if (googlePay != null) {
            googlePay.onActivityResult(this, requestCode, resultCode, data);
        }
        // An AgentActivity result of either success or fail closes this screen, passing
        // result_purchase_success upward in both cases; the loading dialog is dismissed whatever
        // the request.
        if (requestCode == WebViewPurchaseActitivy.request_purchase_code) {
            if (resultCode == WebViewPurchaseActitivy.result_purchase_success || resultCode == WebViewPurchaseActitivy.result_purchase_Fail) {
                setResult(WebViewPurchaseActitivy.result_purchase_success);
                finish();
            }
        }
        dismissLoading();
    }

    @Override
    protected void onDestroy() {
        Log.i("PayActivity", "onDestroy");
        super.onDestroy();
        dismissLoading();
        // googlePay is static, so clearing it keeps a later instance from forwarding results to
        // this instance's object.
        if (null != googlePay) {
            googlePay.onDestroy();
            googlePay = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the current channel list as JSON under "data" for onCreate to restore; an empty
        // list is not saved, so restoration then falls back to initDatas.
        super.onSaveInstanceState(outState);
        if (outState != null && allChannel != null && !allChannel.isEmpty()) {
            try {
                outState.putString("data", gson.toJson(allChannel));
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Creates the dialog once and reuses it; touches outside it do not cancel it.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new MyProgressDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
    }

    /**
     * Can be called any number of times; it does nothing if the dialog was never created or is
     * already hidden.
     */
    private void dismissLoading() {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
