/*
 * Sends the SDK's account, payment and reporting requests to the server with Retrofit and RxJava
 * 2. The constructor builds two Retrofit instances from one service interface. The main instance,
 * over an OkHttp client with header, logging and retry interceptors and 20-second timeouts, serves
 * every Observable-returning call; the second, with a fixed tracking base URL, serves only the raw
 * tracking Call. Each operation builds its request from its arguments plus the inherited channel,
 * channelId and user fields, then passes it to an inherited toObserverBelrevex helper that
 * delivers the result to the given listener. Operations that read user.getUid() need a logged-in
 * user set first, and passwords are MD5-hashed before they are sent.
 */
package com.belrevex.overseas.sdk.service.oversea;

import android.content.Context;
import android.text.TextUtils;

import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.model.OrderInfo;
import com.belrevex.overseas.sdk.model.ProductInfo;
import com.belrevex.overseas.sdk.model.ShortTermItem;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.service.AbstractBelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethodsInterface;
import com.belrevex.overseas.sdk.service.BelrevexResponse;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.service.base.ProgressObserver;
import com.belrevex.overseas.sdk.service.interceptor.HeaderInterceptor;
import com.belrevex.overseas.sdk.service.interceptor.LoggingInterceptor;
import com.belrevex.overseas.sdk.service.interceptor.RetryIntercepter;
import com.belrevex.overseas.sdk.util.AccountManager;
import com.belrevex.overseas.sdk.util.AccountType;
import com.belrevex.overseas.sdk.util.MD5Util;

import io.reactivex.Observable;
import io.reactivex.Observer;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * RxJava与Retrofit结合
 */
public class BelrevexHttpMethodsOversea extends AbstractBelrevexHttpMethods implements BelrevexHttpMethodsInterface {

    /**
     * Main API proxy; its Retrofit has the RxJava 2 call adapter and Gson converter that the
     * Observable<BelrevexResponse<...>> return types need.
     */
    private BelrevexService service;
    /**
     * Its Retrofit has no call adapter or converter factory, so only Call<ResponseBody> methods,
     * which Retrofit supports by default, can be used through this proxy.
     */
    private BelrevexService biService;


    /**
     * Both proxies are built here, so the base URL from getBASE_URL() is read once at construction
     * and fixed for this instance's lifetime.
     */
    public BelrevexHttpMethodsOversea() {

        // OkHttp runs application interceptors in the order added: the header interceptor first,
        // then logging, then retry, each wrapping the next.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(new LoggingInterceptor())
                .addInterceptor(new RetryIntercepter(3))
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();

        //创建retrofit 对象
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .baseUrl(getBASE_URL())
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create());

        Retrofit retrofit = retrofitBuilder.build();
        //创建业务API接口实例
        service = retrofit.create(BelrevexService.class);

        // No client is set on this builder, so Retrofit uses a default OkHttpClient without the
        // interceptors and timeouts above.
        Retrofit.Builder biBuilder = new Retrofit.Builder()
                .baseUrl("http://bi-collect.example/");
        Retrofit biRetrofit = biBuilder.build();
        biService=biRetrofit.create(BelrevexService.class);
    }



    @Override
    protected String getBASE_URL() {
      if(!super.getBASE_URL().contains("api")){
          return super.getBASE_URL()+"api/";
      }else{
          return super.getBASE_URL()+"/";
      }
    }


    @Override
    public void init(Context context, final ObserverOnNextAndErrorListener<BelrevexChannelInfo> observerOnNextAndErrorListener) {
        // The inherited channel and channelId fill the {channel} and {id} path segments of the
        // init endpoint.
        Observable<BelrevexResponse<BelrevexChannelInfo>> observable = service.init(channel,channelId);
        toObserverBelrevex(context, observable, observerOnNextAndErrorListener);
    }

    @Override
    public void trialLogin(Context context, final ObserverOnNextAndErrorListener<User> observerOnNextAndErrorListener) {
        //创建观察者
        Observer<User> observer = new ProgressObserver<>(context, observerOnNextAndErrorListener,false);
        // Unlike most operations, this one builds its own ProgressObserver with its third argument
        // false and uses the two-argument toObserverBelrevex; the BI and activation reports below
        // follow the same pattern.
        Observable<BelrevexResponse<User>> observable = service.trialLogin();
        toObserverBelrevex(observable, observer);
    }

    @Override
    public void login(Context context, String user_name, String password, final ObserverOnNextAndErrorListener<User> observerOnNextAndErrorListener) {
        // checkLoginType classifies the entered name, and its numeric type becomes the {loginType}
        // path segment; the name itself goes as the passport query value.
        AccountType type = checkLoginType(user_name);
        // Only the MD5 hash of the password is placed in the request, as a form field.
        Observable<BelrevexResponse<User>> observable = service.login(channel,channelId,type.getType(), user_name, MD5Util.toMD5(password));
        toObserverBelrevex(context, observable, observerOnNextAndErrorListener);
    }

    @Override
    public void getVerifyCode(Context context, String email, final ObserverOnNextAndErrorListener<String> observerOnNextAndErrorListener) {
        Observable<BelrevexResponse<String>> observable = service.getFindPwdVerifyCode(email);
        toObserverBelrevex(context, observable, observerOnNextAndErrorListener);
    }

    @Override
    public void getRegistVerifyCode(Context context, String email, final ObserverOnNextAndErrorListener<Map<String, Object>> observerOnNextAndErrorListener) {
        Observable<BelrevexResponse<Map<String, Object>>> observable = service.getRegistVerifyCode(email);
        toObserverBelrevex(context, observable, observerOnNextAndErrorListener);
    }

    @Override
    public void getBindVerifyCode(Context context, String email, final ObserverOnNextAndErrorListener<Map<String, Object>> observerOnNextAndErrorListener) {
        Observable<BelrevexResponse<Map<String, Object>>> observable = service.getBindVerifyCode(email);
        toObserverBelrevex(context, observable, observerOnNextAndErrorListener);
    }

    @Override
    public void findPwd(Context context, String email, String code, String pwd, final ObserverOnNextAndErrorListener<User> observerOnNextAndErrorListener) {
        Observable<BelrevexResponse<User>> observable = service.findPwd(email, code, MD5Util.toMD5(pwd));
        toObserverBelrevex(context, observable, observerOnNextAndErrorListener);
    }

    @Override
    public void registerByAccount(Context context, String user_name, String password, final ObserverOnNextAndErrorListener<User> observerOnNextAndErrorListener) {
        Observable<BelrevexResponse<User>> observable = service.registerByAccount(user_name, MD5Util.toMD5(password));
        toObserverBelrevex(context, observable, observerOnNextAndErrorListener);
    }

    @Override
    public void registerByCode(Context context, String email, String code, String pwd, final ObserverOnNextAndErrorListener<User> observerOnNextAndErrorListener) {
        // The service takes email, hashed password, then code, which differs from this method's
        // own parameter order; it matches passport, password and verifyCode in the endpoint.
        Observable<BelrevexResponse<User>> observable = service.registerByCode(email, MD5Util.toMD5(pwd), code);
        toObserverBelrevex(context, observable, observerOnNextAndErrorListener);
    }

    @Override
    public void bindAccount(Context context, String account, String pwd, ObserverOnNextAndErrorListener<String> observerOnNextAndErrorListener) {
        // The account name and uid each appear twice, as path segments and as query values,
        // because the endpoint declares both. The inherited user must be non-null here, and
        // isThirdLogin() is sent as its string form in thirdBind.
        Observable<BelrevexResponse<String>> observable = service.bindAccount(account, user.getUid(), MD5Util.toMD5(pwd), account, user.getUid(),AccountManager.isThirdLogin() + "");
        toObserverBelrevex(context, observable, observerOnNextAndErrorListener);
    }

    @Override
    public void bindPhone(Context context, String email, String code, String pwd, ObserverOnNextAndErrorListener<String> observerOnNextAndErrorListener) {
        // The email argument goes as the email query value and the code as verifyCode; the uid
        // again fills both the path and the uid query.
        Observable<BelrevexResponse<String>> observable = service.bindPhoneWithPassword(user.getUid(), user.getUid(), email, MD5Util.toMD5(pwd), code,AccountManager.isThirdLogin() + "");
        toObserverBelrevex(context, observable, observerOnNextAndErrorListener);
    }

    @Override
    public void changePwd(Context context, String oldPwd, String newPwd, ObserverOnNextAndErrorListener<String> observerOnNextAndErrorListener) {
        // Both the old and new passwords are MD5-hashed before they are sent as form fields.
        Observable<BelrevexResponse<String>> observable = service.changePassword(user.getUid(), user.getUid(), MD5Util.toMD5(oldPwd), MD5Util.toMD5(newPwd));
        toObserverBelrevex(context, observable, observerOnNextAndErrorListener);
    }

    @Override
    public void channelLogin(Context context, String channel, String channelUid, String channelToken, ObserverOnNextAndErrorListener<User> observerOnNextAndErrorListener) {
        Observable<BelrevexResponse<User>> observable = service.channelLogin(channel, channelUid, channelToken);
        toObserverBelrevex(context, observable, observerOnNextAndErrorListener);
    }

    @Override
    public void channelLogin(Context context, String channel, String channelUid, String channelToken, String nickName, String email, ObserverOnNextAndErrorListener<User> observerOnNextAndErrorListener) {
        // Adds nickName as a query value on the same validatechannel endpoint the three-argument
        // overload uses.
        Observable<BelrevexResponse<User>> observable = service.channelLogin(channel, channelUid, channelToken, nickName);
        toObserverBelrevex(context, observable, observerOnNextAndErrorListener);
    }

    @Override
    public void sendBIData(Context context, Long uid, int type, String zoneId, String zoneName, String serverId, String serverName, String roleId, String roleName, int roleLevel, int vip, ObserverOnNextAndErrorListener<String> iHttpOnNextAndErrorListener) {
        Observer<String> observer = new ProgressObserver<>(context, iHttpOnNextAndErrorListener,false);
        // The uid and type form the report/{uid}/{type} path; zone, server, role, level and VIP
        // details go as upper-case query keys.
        Observable<BelrevexResponse<String>> observable = service.sendBIData(uid, type, zoneId, zoneName, serverId, serverName, roleId, roleName, roleLevel, vip);
        toObserverBelrevex(observable, observer);
    }

    @Override
    public void sendCustomBIData(Context context, Long uid, String customKey, String zoneId, String zoneName, String serverId, String serverName, String roleId, String roleName, int roleLevel, int vip, ObserverOnNextAndErrorListener<String> iHttpOnNextAndErrorListener) {
        Observer<String> observer = new ProgressObserver<>(context, iHttpOnNextAndErrorListener,false);
        // Custom reports send the uid and customKey as query values on a fixed public path instead
        // of path segments.
        Observable<BelrevexResponse<String>> observable = service.sendCustomBIData(uid, customKey, zoneId, zoneName, serverId, serverName, roleId, roleName, roleLevel, vip);
        toObserverBelrevex(observable, observer);
    }

    @Override
    public void sendActivation(Context context, int type, String serverId, ObserverOnNextAndErrorListener<String> iHttpOnNextAndErrorListener) {
        Observer<String> observer = new ProgressObserver<>(context, iHttpOnNextAndErrorListener,false);
        // Sends only server_id; the overload below also sends zone_id to the same equipment
        // endpoint.
        Observable<BelrevexResponse<String>> observable = service.sendActivation(type, serverId);
        toObserverBelrevex(observable, observer);
    }

    @Override
    public void sendActivation(Context context, int type, String zoneId, String serverId, ObserverOnNextAndErrorListener<String> iHttpOnNextAndErrorListener) {
        Observer<String> observer = new ProgressObserver<>(context, iHttpOnNextAndErrorListener,false);
        Observable<BelrevexResponse<String>> observable = service.sendActivation(type, zoneId, serverId);
        toObserverBelrevex(observable, observer);
    }



    @Override
    public void getThirdPartyPayment(Context context, ObserverOnNextAndErrorListener<Map<String, List<String>>> observerOnNextAndErrorListener) {

    }

    @Override
    public void payOrderRegist(final Context context, final OrderInfo orderInfo, ObserverOnNextAndErrorListener<Map<String, String>> observerOnNextAndErrorListener) {
        // Stores the current uid as a string in the OrderInfo singleton before anything else, so
        // it is set even if the encoding below throws.
        OrderInfo.getInstance().setUid(user.getUid()+"");
        // The try is needed because URLEncoder.encode declares UnsupportedEncodingException; if
        // anything inside throws, no request is made and the listener gets no callback.
        try {
            // A null or empty callback URL selects the overload without a callbackUrl query value.
            // Both branches send the item amount as a string and the inherited channelId as the
            // {id} path segment.
            if(TextUtils.isEmpty(orderInfo.getCallbackUrl())){
                // The ext info is percent-encoded as UTF-8 here before it is handed to Retrofit as
                // a query value.
                Observable<BelrevexResponse<Map<String, String>>> observable = service.payOrderRegist(orderInfo.getChannel(), channelId, user.getUid() + "",orderInfo.getItemName(), orderInfo.getItemId(), orderInfo.getItemAmount() + "", URLEncoder.encode(orderInfo.getExtInfo(),"UTF-8"), orderInfo.getServerId(), orderInfo.getSanbox(), orderInfo.getCurrencyCode(), orderInfo.getPayType(), orderInfo.getZoneId());
                toObserverBelrevex(context, observable, observerOnNextAndErrorListener);
            }else{
                Observable<BelrevexResponse<Map<String, String>>> observable = service.payOrderRegist(orderInfo.getChannel(), channelId, user.getUid() + "", orderInfo.getItemName(), orderInfo.getItemId(), orderInfo.getItemAmount() + "", URLEncoder.encode(orderInfo.getExtInfo(),"UTF-8"), orderInfo.getServerId(), orderInfo.getSanbox(),orderInfo.getCurrencyCode(), orderInfo.getPayType(), orderInfo.getZoneId(),orderInfo.getCallbackUrl());
                toObserverBelrevex(context, observable, observerOnNextAndErrorListener);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void googleSurePay(Context context, String channel, String orderId, String purchaseData, String dataSignature, ObserverOnNextAndErrorListener<String> observerOnNextAndErrorListener) {
        Observable<BelrevexResponse<String>> observable = service.googleSurePay(channel, orderId, purchaseData, dataSignature);
        toObserverBelrevex(context, observable, observerOnNextAndErrorListener);
    }

    @Override
    public void resetAccount(Context context, String recoveryId, String recoveryCode, ObserverOnNextAndErrorListener<User> observerOnNextAndErrorListener) {
        Observable<BelrevexResponse<User>> observable = service.resetAccount(recoveryId, recoveryCode);
        toObserverBelrevex(context, observable, observerOnNextAndErrorListener);
    }

    @Override
    public void getProductInfo(Context context, String productId, int productType, String zone, ObserverOnNextAndErrorListener<List<ProductInfo>> observerOnNextAndErrorListener) {
        // The product id and product type fill the two path segments, and the zone goes as a query
        // value.
        Observable<BelrevexResponse<List<ProductInfo>>> observable = service.getProductInfo(productId, productType, zone);
        toObserverBelrevex(context, observable, observerOnNextAndErrorListener);
    }

    @Override
    public void getShortTermItem(Context context, ObserverOnNextAndErrorListener<Map<String, List<ShortTermItem>>> observerOnNextAndErrorListener) {
        Observable<BelrevexResponse<Map<String, List<ShortTermItem>>>> observable = service.getShortTermItem();
        toObserverBelrevex(context, observable, observerOnNextAndErrorListener);
    }

    @Override
    public void isSupportThirdPay(Context context, ObserverOnNextAndErrorListener<Boolean> observerOnNextAndErrorListener) {
        Observable<BelrevexResponse<Boolean>> observable = service.isSupportThirdPay();
        toObserverBelrevex(context, observable, observerOnNextAndErrorListener);
    }

    @Override
    public void sendBIData(Context context, Map<String, String> map, Callback<ResponseBody> callback) {
        // Reads six values from the map by key. A missing key gives null, and Retrofit leaves null
        // query values out of the URL.
        Call <ResponseBody> call =biService.sendBIData(map.get("snid"),map.get("gameid"),map.get("clientid"),map.get("ds"),  map.get("metric"), map.get("jsonString"));
        // enqueue runs the request asynchronously and reports straight to the Retrofit Callback,
        // without the RxJava helper or BelrevexResponse unwrapping.
        call.enqueue(callback);
    }
}
