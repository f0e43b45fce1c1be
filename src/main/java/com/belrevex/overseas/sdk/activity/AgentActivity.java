/*
 * Shows a payment screen for the one pay channel passed as the "payChannel" extra, with two grids:
 * short-term items and cash-card items. A single server call returns both groups for all channels.
 * The items are split by each item's pay channel into two static maps keyed by channel value, and
 * later openings reuse them until the close button or back key clears them. Tapping an item asks
 * for confirmation, records it in the OrderInfo singleton and starts a third-party payment through
 * HLSdk. onCreate must run initViews before initDatas, because initDatas uses the RecyclerViews
 * that initViews looks up.
 */
package com.belrevex.overseas.sdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.adapter.SMSpayTypesAdapter;
import com.belrevex.overseas.sdk.model.OrderInfo;
import com.belrevex.overseas.sdk.model.PayChannelModel;
import com.belrevex.overseas.sdk.model.SMSPayProductInfo;
import com.belrevex.overseas.sdk.model.ServerPayType;
import com.belrevex.overseas.sdk.model.ShortTermItem;
import com.belrevex.overseas.sdk.pay.R;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.base.MyProgressDialog;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.util.LogUtil;
import com.belrevex.overseas.sdk.util.T;
import com.belrevex.overseas.sdk.util.Util;
import com.belrevex.overseas.sdk.view.FullyGridLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AgentActivity extends Activity implements View.OnClickListener, SMSpayTypesAdapter.OnPayTypeClickListener {

    private static String TAG = "AgentActivity";
    private RecyclerView recyclerView;
    private RecyclerView recyclerViewCard;
    private PayChannelModel.PayChannel payChannel;
    /**
     * Static caches shared by every instance of this activity, keyed by a channel's getValue().
     * They outlive a finished activity until onClick or onKeyDown clears them.
     */
    private static Map<String,List<ShortTermItem>> shortTermItemsMap = new HashMap<String,List<ShortTermItem>>();
    private static Map<String,List<ShortTermItem>> cashcardItemsMap = new HashMap<String,List<ShortTermItem>>();

    private SMSpayTypesAdapter adapter;

    private SMSpayTypesAdapter adapterCard;

    private MyProgressDialog loadingDialog;

    private SMSPayProductInfo mSMSPayProductInfo;

    /**
     * Set in onCreate; it falls back to true if reading the orientation or the extra throws.
     */
    boolean landscape;


    String listjsr= "[" +
            "{\"id\":\"1\",\"desc\":\"10元=100元宝\"}," +
            "{\"id\":\"1\",\"desc\":\"10元=100元宝\"}," +
            "{\"id\":\"1\",\"desc\":\"10元=100元宝\"}," +
            "{\"id\":\"1\",\"desc\":\"10元=100元宝\"}," +
            "{\"id\":\"1\",\"desc\":\"10元=100元宝\"}," +
            "{\"id\":\"1\",\"desc\":\"10元=100元宝\"}," +
            "{\"id\":\"1\",\"desc\":\"10元=100元宝\"}," +
            "{\"id\":\"1\",\"desc\":\"10元=100元宝\"}," +
            "{\"id\":\"1\",\"desc\":\"10元=100元宝\"}," +
            "{\"id\":\"1\",\"desc\":\"10元=100元宝\"}," +
            "{\"id\":\"1\",\"desc\":\"10元=100元宝\"}," +
            "{\"id\":\"1\",\"desc\":\"10元=100元宝\"}," +
            "{\"id\":\"1\",\"desc\":\"10元=100元宝\"}," +
            "{\"id\":\"1\",\"desc\":\"10元=100元宝\"}," +
            "{\"id\":\"1\",\"desc\":\"10元=100元宝\"}," +
            "{\"id\":\"1\",\"desc\":\"10元=100元宝\"}," +
            "{\"id\":\"1\",\"desc\":\"10元=100元宝\"}," +
            "{\"id\":\"1\",\"desc\":\"10元=100元宝\"}," +
            "{\"id\":\"1\",\"desc\":\"10元=100元宝\"}]";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("PayActivity", "onCreate");
        super.onCreate(savedInstanceState);
        try {
            landscape = Util.isScreenOrientationLandscape(this);
            payChannel = (PayChannelModel.PayChannel) getIntent().getSerializableExtra("payChannel");
        } catch (Exception e) {
            // payChannel stays null when the extra lookup throws, and then initDatas loads nothing
            // and both grids stay empty.
            landscape = true;
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.hl_pay_cashcard);
        int color = getResources().getColor(R.color.hl_pay_base_color);
        Util.setStatusBarColor(this, color);
        initViews();
        initDatas();
    }


    /**
     * Lists handed to the two adapters in initDatas; showData refills these same objects in place
     * rather than replacing them, then notifies the adapter.
     */
    final List<ShortTermItem> showShortTermItems = new ArrayList<>();
    final List<ShortTermItem> showCardItems = new ArrayList<>();

    private void initDatas() {
        if (landscape) {
        }
        // Both grids use two columns.
        recyclerView.setLayoutManager(new FullyGridLayoutManager(this, 2));
        adapter = new SMSpayTypesAdapter(this, showShortTermItems, 2, R.drawable.hl_sms_pay_icon);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        recyclerViewCard.setLayoutManager(new FullyGridLayoutManager(this, 2));
        adapterCard = new SMSpayTypesAdapter(this, showCardItems, 2, R.drawable.hl_sms_pay_icon);
        adapterCard.setListener(this);
        recyclerViewCard.setAdapter(adapterCard);
        // Cached data is shown without a request if either list for this channel is non-empty, and
        // a fetch happens only when both are missing or empty. Example: a cached short-term list
        // of 3 items and an empty card list leads to showData with no request, and the card
        // section is hidden.
        if(payChannel!=null){
            List<ShortTermItem> shortTermItems = shortTermItemsMap.get(payChannel.getValue());
            List<ShortTermItem> cashcardItems = cashcardItemsMap.get(payChannel.getValue());
            if(shortTermItems!=null&&!shortTermItems.isEmpty()|| cashcardItems!=null&&!cashcardItems.isEmpty()){
                showData();
            }else{
                getData();
            }
        }
    }

    private void getData() {
        BelrevexHttpMethods.getInstance().getShortTermItem(this, new ObserverOnNextAndErrorListener<Map<String, List<ShortTermItem>>>() {
            @Override
            public void onNext(Map<String, List<ShortTermItem>> shortTermItems) {
                List<ShortTermItem> bluePayShortTermItems = new ArrayList<ShortTermItem>();
                List<ShortTermItem> molShortTermItems = new ArrayList<ShortTermItem>();
                List<ShortTermItem> codapayShortTermItems = new ArrayList<ShortTermItem>();
                List<ShortTermItem> mycardShortTermItems = new ArrayList<ShortTermItem>();
                    // The response is read under the keys "cashcard" and "shortTermItem". Each
                    // list is split into four channel lists by comparing getPayChannel() with
                    // fixed strings, and items matching none of them are left out.
                    List<ShortTermItem> cashcard = shortTermItems.get("cashcard");
                    List<ShortTermItem> shortTermItem = shortTermItems.get("shortTermItem");
                    for(ShortTermItem item : shortTermItem){
                        if("bluepay".equals(item.getPayChannel())){
                            bluePayShortTermItems.add(item);
                        }
                        if("mol".equals(item.getPayChannel())){
                            molShortTermItems.add(item);
                        }
                        if("codapay".equals(item.getPayChannel())){
                            codapayShortTermItems.add(item);
                        }
                        if("mycard".equals(item.getPayChannel())){
                            mycardShortTermItems.add(item);
                        }
                    }
                    // Every fetch overwrites all four channel entries, not only the current
                    // channel's, so a later opening for another channel finds its lists already
                    // cached.
                    shortTermItemsMap.put(PayChannelModel.PayChannel.BLUEPAY.getValue(),bluePayShortTermItems);
                    shortTermItemsMap.put(PayChannelModel.PayChannel.MOL.getValue(),molShortTermItems);
                    shortTermItemsMap.put(PayChannelModel.PayChannel.CODAPAY.getValue(),codapayShortTermItems);
                    shortTermItemsMap.put(PayChannelModel.PayChannel.MYCARD.getValue(),mycardShortTermItems);
                    // New lists are needed because the previous ones are now stored in
                    // shortTermItemsMap; adding card items to them would change the cached
                    // short-term entries.
                    bluePayShortTermItems = new ArrayList<>();
                     molShortTermItems = new ArrayList<>();
                     codapayShortTermItems = new ArrayList<>();
                     mycardShortTermItems = new ArrayList<>();
                    for(ShortTermItem item : cashcard){
                        if("bluepay".equals(item.getPayChannel())){
                            bluePayShortTermItems.add(item);
                        }
                        if("mol".equals(item.getPayChannel())){
                            molShortTermItems.add(item);
                        }
                        if("codapay".equals(item.getPayChannel())){
                            codapayShortTermItems.add(item);
                        }
                        if("mycard".equals(item.getPayChannel())){
                            mycardShortTermItems.add(item);
                        }
                    }
                    cashcardItemsMap.put(PayChannelModel.PayChannel.BLUEPAY.getValue(),bluePayShortTermItems);
                    cashcardItemsMap.put(PayChannelModel.PayChannel.MOL.getValue(),molShortTermItems);
                    cashcardItemsMap.put(PayChannelModel.PayChannel.CODAPAY.getValue(),codapayShortTermItems);
                    cashcardItemsMap.put(PayChannelModel.PayChannel.MYCARD.getValue(),mycardShortTermItems);
                showData();
            }

            @Override
            public void onError(BelrevexException e) {
                // On failure only a toast is shown; nothing is cached, so the next opening of this
                // screen requests again.
                T.show(AgentActivity.this, e.getMessage(), false);
            }
        });
    }

    /**
     * Each section is handled on its own: a missing or empty list hides its title and grid,
     * otherwise the adapter's list is refilled. It needs a non-null payChannel, which both callers
     * ensure because they run only inside the payChannel != null branch of initDatas.
     */
    private void showData() {
        List<ShortTermItem> smsItems = shortTermItemsMap.get(payChannel.getValue());
        if(smsItems==null|| smsItems.isEmpty())
        {
            LogUtil.print("没有短代数据");
            findViewById(R.id.hl_tv_dosms).setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }else{
            List<ShortTermItem> items = shortTermItemsMap.get(payChannel.getValue());
            showShortTermItems.clear();
            showShortTermItems.addAll(items);
            adapter.notifyDataSetChanged();
        }
        List<ShortTermItem> cardItems = cashcardItemsMap.get(payChannel.getValue());
        if(cardItems==null|| cardItems.isEmpty())
        {
            LogUtil.print("没有点卡数据");
            findViewById(R.id.hl_tv_docashcard).setVisibility(View.GONE);
            recyclerViewCard.setVisibility(View.GONE);
        }else{
            List<ShortTermItem> items = cashcardItemsMap.get(payChannel.getValue());
            showCardItems.clear();
            showCardItems.addAll(items);
            adapterCard.notifyDataSetChanged();
        }
    }

    private void initViews() {
        // The dialog is created only if absent, and touches outside it don't cancel it.
        if (loadingDialog == null) {
            loadingDialog = new MyProgressDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        TextView closeBtn = (TextView) findViewById(R.id.hl_btn_close);
        TextView payDetailBtn = (TextView) findViewById(R.id.hl_btn_pay_detail);
        // The pay-detail button is hidden yet still gets the listener; onClick acts only on the
        // close button.
        payDetailBtn.setVisibility(View.GONE);
        closeBtn.setOnClickListener(this);
        payDetailBtn.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.hl_rv_payTypes_sms);
        recyclerViewCard = (RecyclerView) findViewById(R.id.hl_rv_payTypes_card);
        // For the CODAPAY channel the cash-card title is hidden up front, before any data arrives.
        if(payChannel== PayChannelModel.PayChannel.CODAPAY)
        {
            findViewById(R.id.hl_tv_docashcard).setVisibility(View.GONE);
        }
    }

    /**
     * Time of the last accepted click in milliseconds; the starting value of 0 lets the first
     * click through.
     */
    private Long lastClickMills = 0L;

    @Override
    public void onClick(View view) {
        // Clicks within 2000 ms of the last accepted one are dropped without updating the time.
        // Example: an accepted click at 10000 blocks one at 11500 (gap 1500), and a click at 12100
        // is accepted.
        if (System.currentTimeMillis() - lastClickMills < 2000) return;
        lastClickMills = System.currentTimeMillis();
        if (view.getId() == R.id.hl_btn_close) {
            // Both caches are cleared, as the back key does, so the next open fetches fresh data.
            shortTermItemsMap.clear();
            cashcardItemsMap.clear();
            finish();
        }
    }

    @Override
    public void onPayTypeClick(final ShortTermItem mShortTermItem) {
        // Each item tap opens a confirmation dialog showing the item's description; payment starts
        // only from the positive button.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        builder.setTitle(R.string.hl_agentpay_confirm_dialog_title);
        builder.setMessage(mShortTermItem.getDescription());
        // The empty handler means this button only closes the dialog.
        builder.setNegativeButton(R.string.hl_dialog_exit_close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton(R.string.hl_agentpay_confirm_dialog_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The choice is written into the OrderInfo singleton before the payment call,
                // which takes its goods info from OrderInfo.getGoodsInfo().
                OrderInfo.getInstance().setItemId(mShortTermItem.getItemId());
                OrderInfo.getInstance().setPayType(mShortTermItem.getPayType());
                ServerPayType payType = ServerPayType.CASHCARD;
                // Only a pay type of exactly "shortterm" maps to DUANDAI; any other value,
                // including null, is sent as CASHCARD.
                if ("shortterm".equals(mShortTermItem.getPayType())) {
                    payType = ServerPayType.DUANDAI;
                }
                // The payment result is delivered to PayActivity.payCallback, a static callback on
                // another activity.
                HLSdk.getApi().thirdPartyPay(AgentActivity.this, OrderInfo.getGoodsInfo(), payChannel.getValue(), payType, PayActivity.payCallback);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        Util.setDialogFullScreen(dialog);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // Back clears both caches and finishes, returning true so the key is consumed; every other
        // key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            shortTermItemsMap.clear();
            cashcardItemsMap.clear();
            finish();
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A success or failure result from the web purchase screen is passed to this activity's
        // caller with the same result code, and this screen closes; any other result leaves it
        // open.
        if ((requestCode == WebViewPurchaseActitivy.request_purchase_code) && ((resultCode == WebViewPurchaseActitivy.result_purchase_success) || (resultCode == WebViewPurchaseActitivy.result_purchase_Fail))) {
            setResult(resultCode);
            finish();
        }
        // The loading dialog is dismissed and dropped after any result, whether or not the result
        // matched.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        Log.i("PayActivity", "onDestroy");
        super.onDestroy();
        // A dialog still showing is dismissed so its window does not outlive the activity.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
