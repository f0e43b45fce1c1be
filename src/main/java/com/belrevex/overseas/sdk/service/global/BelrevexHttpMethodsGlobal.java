/*
 * Turns the SDK's account, login and payment calls into HTTP requests through one Retrofit service
 * built in the constructor, and delivers each reply to the caller's listener. Account calls
 * receive a ReturnValue envelope: HttpResultFunc throws a BelrevexException when it reports
 * failure, and otherwise passes its value through a TypeConverter into the model type the listener
 * expects. Payment calls post to full URLs built from the charge API base, and some of them turn
 * the reply's "code" into success or error themselves. Every chain runs the request on the io
 * scheduler and hands the result to a ProgressObserver on the Android main thread. channelId,
 * productId and user come from the superclass, and user must be set before any call that reads its
 * uid.
 */
package com.belrevex.overseas.sdk.service.global;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.belrevex.overseas.sdk.model.BuildPackageInfo;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.model.OrderInfo;
import com.belrevex.overseas.sdk.model.ProductInfo;
import com.belrevex.overseas.sdk.model.ShortTermItem;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.service.AbstractBelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.service.base.ProgressObserver;
import com.belrevex.overseas.sdk.service.global.bean.LoginInfo;
import com.belrevex.overseas.sdk.service.oversea.BelrevexService;
import com.belrevex.overseas.sdk.service.global.bean.ReturnValue;
import com.belrevex.overseas.sdk.service.global.bean.UserLoginResponse;
import com.belrevex.overseas.sdk.service.global.converter.LoginInfoToStringConverter;
import com.belrevex.overseas.sdk.service.global.converter.StringToMap;
import com.belrevex.overseas.sdk.service.global.converter.StringToStringConverter;
import com.belrevex.overseas.sdk.service.global.converter.TypeConverter;
import com.belrevex.overseas.sdk.service.global.converter.UserLoginResponseToUserConverter;
import com.belrevex.overseas.sdk.service.interceptor.LoggingInterceptor;
import com.belrevex.overseas.sdk.service.interceptor.RetryIntercepter;
import com.belrevex.overseas.sdk.util.AccessHttpService;
import com.belrevex.overseas.sdk.util.LogUtil;
import com.belrevex.overseas.sdk.util.LoginTypeConstants;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class BelrevexHttpMethodsGlobal extends AbstractBelrevexHttpMethods {
    /**
     * Created once in the constructor and shared by every request except the map-based sendBIData,
     * which builds its own client.
     */
    private BelrevexGlobalService service;

    public BelrevexHttpMethodsGlobal() {

        // OkHttp runs application interceptors in the order they are added, so the header
        // interceptor comes first, then logging, then retry with a count of 3; connect and read
        // each time out after 20 seconds.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .addInterceptor(new HeaderInterceptor_Global())
                .addInterceptor(new LoggingInterceptor())
                .addInterceptor(new RetryIntercepter(3))
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS);
        OkHttpClient client = clientBuilder.build();
        // Calling the overridden getBASE_URL here means the https rewrite applies to every service
        // call. Retrofit throws if the base URL does not end with "/". The Rx adapter lets service
        // methods return Observables, and Gson decodes both the envelopes and the plain maps.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(getBASE_URL())
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create());

        Retrofit retrofit = builder.build();

        service = retrofit.create(BelrevexGlobalService.class);
    }

    @Override
    protected String getBASE_URL() {
        String url = super.getBASE_URL();
        // On API 28+ cleartext is blocked, so public hosts are switched to https
        if (url != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1 && url.startsWith("http:") && !url.startsWith("http://10") && !url.startsWith("http://111")) {
            url = url.replaceFirst("http:", "https:");
        }
        return url;
    }


    @Override
    public void init(Context context, ObserverOnNextAndErrorListener<BelrevexChannelInfo> listener) {

        // The request sends only channelId, and the converter below turns the returned JSON string
        // into channel settings plus the last login details.
        Observable<ReturnValue<String>> observable = service.init(channelId);
        toObserverBelrevex(context, observable, listener, new TypeConverter<String, BelrevexChannelInfo>() {
            @Override
            public BelrevexChannelInfo convert(String json) {
                // An untyped Gson map holds JSON booleans as Boolean and every JSON number as
                // Double. That is why showVKLType is tested as a Double while the flags are cast
                // to Boolean. A key that is absent gives null, and a value of another type makes
                // the cast throw, which fails the whole chain.
                Map<String, Object> initMap = new Gson().fromJson(json, Map.class);
                // The nested object is read from the reply's own JSON, so its text and numbers stay
                // as sent. If "loginInfo" is absent, loginInfo is null and the next line throws
                // inside the converter.
                LoginInfo loginInfo = new Gson().fromJson(JsonParser.parseString(json).getAsJsonObject().get("loginInfo"), LoginInfo.class);

                User user = new User();
                user.setUid(loginInfo.getUid());
                user.setUsername(loginInfo.getAccount());
                user.setDevice_id(loginInfo.getUdid());
                // Phone is checked after email, so when the reply has both, the phone number is
                // the one kept in emailOrPhone.
                if (!TextUtils.isEmpty(loginInfo.getEmail())) {
                    user.setEmailOrPhone(loginInfo.getEmail());
                }
                if (!TextUtils.isEmpty(loginInfo.getPhone())) {
                    user.setEmailOrPhone(loginInfo.getPhone());
                }

                // Wraps the user in the model LoginInfo with the default login type and a null
                // third argument. The email-then-phone order below repeats the precedence used for
                // the User.
                com.belrevex.overseas.sdk.model.LoginInfo userLoginInfo = new com.belrevex.overseas.sdk.model.LoginInfo(user, LoginTypeConstants.defaultType, null);
                userLoginInfo.setAccount(loginInfo.getAccount());
                if (!TextUtils.isEmpty(loginInfo.getEmail())) {
                    userLoginInfo.setEmailOrPhone(loginInfo.getEmail());
                }
                if (!TextUtils.isEmpty(loginInfo.getPhone())) {
                    userLoginInfo.setEmailOrPhone(loginInfo.getPhone());
                }


                BelrevexChannelInfo channelInfo = new BelrevexChannelInfo();
                channelInfo.setDebug(true);
                channelInfo.setUserLoginInfo(userLoginInfo);
                channelInfo.setOpenForum((Boolean) initMap.get("showFW"));
                channelInfo.setShowGoogleLogin((Boolean) initMap.get("showGL"));
                Object showVKLType = initMap.get("showVKLType");
                // Example: 2.0 becomes 2, which shows VK login. 3.0 shows it only when the
                // device's default language is "ru". Any other number, a missing key or a
                // non-number leaves the setting untouched.
                if (showVKLType instanceof Double) {
                    int showVKL = ((Double) showVKLType).intValue();
                    if (showVKL==2) {
                        channelInfo.setShowVKLogin(true);
                    }else if(showVKL==3){
                        if(Locale.getDefault().getLanguage().equalsIgnoreCase("ru")){
                            channelInfo.setShowVKLogin(true);
                        }
                    }
                }
                channelInfo.setShowFBLogin((Boolean) initMap.get("showFBL"));
                channelInfo.setUitype((String) initMap.get("showuitype"));
                // Only applied when present, so a reply without fbEmail keeps whatever default
                // BelrevexChannelInfo has.
                Object fbEmail = initMap.get("fbEmail");
                if (fbEmail != null) {
                    channelInfo.setFacebookNeedEmail((Boolean) fbEmail);
                }

                channelInfo.setUseBluePay((Boolean) initMap.get("showbp"));
                channelInfo.setUseCodaPay((Boolean) initMap.get("showcoda"));
                channelInfo.setUseMolPay((Boolean) initMap.get("showmol"));
                channelInfo.setUseXsolla((Boolean) initMap.get("showxl"));
                channelInfo.setUseMycard((Boolean) initMap.get("showmd"));
                // useThirdPay is switched on if any one of the five payment flags is set. Nothing
                // here ever sets it back to false.
                if (channelInfo.isUseBluePay() || channelInfo.isUseCodaPay() || channelInfo.isUseMolPay() || channelInfo.isUseXsolla() || channelInfo.isUseMycard()) {
                    channelInfo.setUseThirdPay(true);
                }
                // Both logs run before useAiHelp is applied, so the logged channelInfo does not
                // yet show that flag.
                Log.d("fastaccess_accesssdk", initMap.toString());
                Log.d("fastaccess_accesssdk", channelInfo.toString());
                channelInfo.setUseAiHelp((Boolean) initMap.get("useAiHelp"));
                return channelInfo;
            }
        });
    }

    @Override
    public void trialLogin(Context context, ObserverOnNextAndErrorListener<User> listener) {
        // A trial login identifies the player only by the device UDID from AccessHttpService,
        // together with the channel and product ids.
        Observable<ReturnValue<UserLoginResponse>> observable = service.trialLogin(channelId, productId, AccessHttpService.getUDID());
        toObserverBelrevex(context, observable, listener, new UserLoginResponseToUserConverter());
    }

    @Override
    public void login(Context context, String name, String pass, ObserverOnNextAndErrorListener<User> observerOnNextAndErrorListener) {

        // The envelope's UserLoginResponse is turned into a User by
        // UserLoginResponseToUserConverter, as in the other login and register calls.
        Observable<ReturnValue<UserLoginResponse>> observable = service.login(productId, name, pass);

        //receive UserLoginResponse
        toObserverBelrevex(context, observable, observerOnNextAndErrorListener, new UserLoginResponseToUserConverter());

    }

    @Override
    public void getVerifyCode(Context context, String phone, ObserverOnNextAndErrorListener<String> observerOnNextAndErrorListener) {
        // The code returned here comes from the find-password endpoint, and the listener gets the
        // envelope's string value as it is.
        Observable<ReturnValue<String>> observable = service.getFindPasswordCode(productId, phone);

        toObserverBelrevex(context, observable, observerOnNextAndErrorListener, new StringToStringConverter());
    }

    @Override
    public void getRegistVerifyCode(Context context, String phone, ObserverOnNextAndErrorListener<Map<String, Object>> observerOnNextAndErrorListener) {
        // The reply string is turned into a map by StringToMap before it reaches the listener.
        Observable<ReturnValue<String>> observable = service.getRegisterCode(productId, phone);

        toObserverBelrevex(context, observable, observerOnNextAndErrorListener, new StringToMap());
    }

    @Override
    public void getBindVerifyCode(Context context, String phone, ObserverOnNextAndErrorListener<Map<String, Object>> observerOnNextAndErrorListener) {
        // Reads user.getUid(), so user must already be set; if it is null, a NullPointerException
        // is thrown here before any request is made.
        Observable<ReturnValue<String>> observable = service.getBindPhoneCode(productId, user.getUid(), phone);

        toObserverBelrevex(context, observable, observerOnNextAndErrorListener, new StringToMap());
    }

    @Override
    public void findPwd(Context context, String phone, String code, String newPwd, ObserverOnNextAndErrorListener<User> observerOnNextAndErrorListener) {
        // The service takes code before phone, which is the reverse of this method's parameter
        // order, so keep that order when changing either signature.
        Observable<ReturnValue<UserLoginResponse>> observable = service.findPwd(productId, code, phone, newPwd);
        toObserverBelrevex(context, observable, observerOnNextAndErrorListener, new UserLoginResponseToUserConverter());
    }

    @Override
    public void registerByAccount(Context context, String account, String pwd, ObserverOnNextAndErrorListener<User> observerOnNextAndErrorListener) {
        Observable<ReturnValue<UserLoginResponse>> observable = service.registerByAccount(productId, account, pwd);
        toObserverBelrevex(context, observable, observerOnNextAndErrorListener, new UserLoginResponseToUserConverter());
    }

    @Override
    public void registerByCode(Context context, String phone, String code, String pwd, ObserverOnNextAndErrorListener<User> observerOnNextAndErrorListener) {
        Observable<ReturnValue<UserLoginResponse>> observable = service.registerByCode(productId, code, phone, pwd);
        toObserverBelrevex(context, observable, observerOnNextAndErrorListener, new UserLoginResponseToUserConverter());
    }

    @Override
    public void bindAccount(Context context, String account, String pwd, ObserverOnNextAndErrorListener<String> observerOnNextAndErrorListener) {
        // Binding sends the uid of the current user with no productId. The LoginInfo reply is
        // turned into a string for the listener.
        Observable<ReturnValue<LoginInfo>> observable = service.bindAccount(account, user.getUid(), pwd);
        toObserverBelrevex(context, observable, observerOnNextAndErrorListener, new LoginInfoToStringConverter());
    }

    @Override
    public void bindPhone(Context context, String phone, String code, String pwd, ObserverOnNextAndErrorListener<String> observerOnNextAndErrorListener) {
        // Goes to the service's bindEmail method, with productId and the current uid first and the
        // code placed before the phone value.
        Observable<ReturnValue<LoginInfo>> observable = service.bindEmail(productId, user.getUid(), code, phone, pwd);
        toObserverBelrevex(context, observable, observerOnNextAndErrorListener, new LoginInfoToStringConverter());
    }

    @Override
    public void changePwd(Context context, String oldPass, String newPass, ObserverOnNextAndErrorListener<String> observerOnNextAndErrorListener) {
        Observable<ReturnValue<String>> observable = service.changePwd(user.getUid(), oldPass, newPass);
        toObserverBelrevex(context, observable, observerOnNextAndErrorListener, new StringToStringConverter());
    }

    @Override
    public void channelLogin(Context context, String channel, String channelUserId, String channelToken, ObserverOnNextAndErrorListener<User> observerOnNextAndErrorListener) {
        // Delegates to the full overload with an empty nickname and an empty email.
        channelLogin(context, channel, channelUserId, channelToken, "", "", observerOnNextAndErrorListener);
    }

    @Override
    public void channelLogin(Context context, String channel, String channelUserId, String channelToken, String nickName, String email, ObserverOnNextAndErrorListener<User> observerOnNextAndErrorListener) {

        // A null or empty email is sent as "", while nickName is passed through unchanged.
        Observable<ReturnValue<UserLoginResponse>> observable = service.channelLogin(channelId, productId, channel, channelUserId, channelToken, nickName, TextUtils.isEmpty(email) ? "" : email);

        toObserverBelrevex(context, observable, observerOnNextAndErrorListener, new UserLoginResponseToUserConverter());
    }

    @Override
    public void sendBIData(Context context, Long uid, int type, String zoneId, String zoneName, String serverId, String serverName, String roleId, String roleName, int roleLevel, int vip, final ObserverOnNextAndErrorListener<String> observerOnNextAndErrorListener) {

    }

    @Override
    public void sendCustomBIData(Context context, Long uid, String customKey, String zoneId, String zoneName, String serverId, String serverName, String roleId, String roleName, int roleLevel, int vip, final ObserverOnNextAndErrorListener<String> observerOnNextAndErrorListener) {

    }

    @Override
    public void sendActivation(Context context, int activationId, String serverId, final ObserverOnNextAndErrorListener<String> observerOnNextAndErrorListener) {

    }

    @Override
    public void sendActivation(Context context, int activationId, String zoneId, String serverId, final ObserverOnNextAndErrorListener<String> observerOnNextAndErrorListener) {

    }

    /****************************************************************支付相关************************************************************************/

    @Override
    public void payOrderRegist(Context context, OrderInfo orderInfo, ObserverOnNextAndErrorListener<Map<String, String>> observerOnNextAndErrorListener) {

        // Stays null if building the request throws, and in that case nothing is subscribed below.
        Observable<Map<String, String>> observable = null;

        // A null or empty order id reports error -2 to the listener at once, without a progress
        // observer and without a request.
        if (TextUtils.isEmpty(orderInfo.getOrderId())) {
            observerOnNextAndErrorListener.onError(new BelrevexException(-2, new RuntimeException("")));
        } else {
            try {
                // Example: with channel "abc", the URL is the charge API base followed by
                // "/abc_pre_order.hl".
                String payOrder= BuildPackageInfo.getInstance().getChargeOpenApiUrl()+"/"+orderInfo.getChannel()+"_pre_order.hl";
                //观察该订单
                observable = service.payOrderRegist(payOrder, channelId, user.getUid() + "",
                        orderInfo.getItemName(), orderInfo.getItemId(), orderInfo.getItemAmount() + "",
                        orderInfo.getOrderId(),
                        URLEncoder.encode(orderInfo.getExtInfo(),"UTF-8"),
                        orderInfo.getServerId(),
                        orderInfo.getSanbox(),
                        orderInfo.getCurrencyCode(),
                        orderInfo.getPayType(),
                        orderInfo.getZoneId(),
                        orderInfo.getCallbackUrl());
            } catch (Exception e) {
                // URLEncoder.encode declares a checked encoding exception and throws on a null
                // extInfo, and user.getUid() throws when user is null. Each of these is only
                // logged, so no request is sent.
                LogUtil.e(e);
            }

            if (observable != null) {
                // The reply map is handed to the listener unchanged; unlike the envelope calls,
                // its code is not checked here.
                Observer<Map<String, String>> observer = new ProgressObserver<Map<String, String>>(context, observerOnNextAndErrorListener);
                observable.subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(observer);
            }
        }
    }

    @Override
    public void googleSurePay(Context context, String channel, String orderId, String signedData, String signature, final ObserverOnNextAndErrorListener<String> observerOnNextAndErrorListener) {

        // The consume endpoint is the charge API base followed by "/google_consume.hl". The signed
        // purchase data and signature are sent with the order id.
        String googleSurePay=BuildPackageInfo.getInstance().getChargeOpenApiUrl()+"/google_consume.hl";
        Observable<Map<String, String>> observable = service.googleSurePay(googleSurePay, orderId, signedData, signature);

        Observer<Map<String, String>> observer = new ProgressObserver<>(context, new ObserverOnNextAndErrorListener<Map<String, String>>() {
            @Override
            public void onNext(Map<String, String> response) {
                // Only the exact string "1" counts as success, and then the listener gets the
                // reply's msg. Any other code, or no code at all, becomes error -11 carrying msg,
                // which may be null.
                if ("1".equals(response.get("code"))) {
                    //google订单补单成功
                    observerOnNextAndErrorListener.onNext(response.get("msg"));
                } else {
                    observerOnNextAndErrorListener.onError(new BelrevexException(-11, new RuntimeException(response.get("msg"))));
                }
            }

            @Override
            public void onError(BelrevexException throwable) {
                observerOnNextAndErrorListener.onError(throwable);
            }
        });

        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    /****************************************************************支付相关************************************************************************/

    @Override
    public void resetAccount(Context context, String account, String recoveryCode, ObserverOnNextAndErrorListener<User> observerOnNextAndErrorListener) {
        // The same recovery-code login endpoint is called with the fixed mode "recovery", and a
        // successful reply becomes a User.
        Observable<ReturnValue<UserLoginResponse>> observable = service.recoveryCodeLogin(productId, account, recoveryCode, "recovery");
        toObserverBelrevex(context, observable, observerOnNextAndErrorListener, new UserLoginResponseToUserConverter());
    }

    @Override
    public void getProductInfo(Context context, String productId, int itemType, String zoneId, ObserverOnNextAndErrorListener<List<ProductInfo>> observerOnNextAndErrorListener) {

    }

    @Override
    public void getShortTermItem(Context context, ObserverOnNextAndErrorListener<Map<String, List<ShortTermItem>>> observerOnNextAndErrorListener) {
        // The map of item lists goes straight to the listener without any code or emptiness check.
        String shortTermItem= BuildPackageInfo.getInstance().getChargeOpenApiUrl()+"/shortTermItem.hl";
        Observable<Map<String, List<ShortTermItem>>> observable = service.getShortTermItem(shortTermItem);

        Observer<Map<String, List<ShortTermItem>>> observer = new ProgressObserver<Map<String, List<ShortTermItem>>>(context, observerOnNextAndErrorListener);
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    @Override
    public void sendBIData(Context context, Map<String, String> params, Callback<ResponseBody> mCallback) {
        // A separate client is built on each call, with no interceptors, no https rewrite and no
        // converter, so the reply stays a raw ResponseBody. A key missing from params is sent as
        // null, and mCallback gets the result through Retrofit's enqueue.
        BelrevexService biService = new Retrofit.Builder().baseUrl("http://bi-collect.example/").build().create(BelrevexService.class);
        biService.sendBIData(params.get("snid"), params.get("gameid"), params.get("clientid"), params.get("ds"),
                params.get("metric"), params.get("jsonString")).enqueue(mCallback);
    }

    @Override
    public void isSupportThirdPay(Context context, ObserverOnNextAndErrorListener<Boolean> observerOnNextAndErrorListener) {
        // The listener only ever gets true: a reply with code "1" gives true, and any other code
        // is reported as error -11 with the reply's msg.
        String isSupportThirdPay= BuildPackageInfo.getInstance().getChargeOpenApiUrl()+"/supportThirdPayShorttermOrCashcard.hl";
        Observable<Map<String,String>> observable = service.isSupportThirdPay(isSupportThirdPay);

        Observer<Map<String, String>> observer = new ProgressObserver<>(context, new ObserverOnNextAndErrorListener<Map<String, String>>() {
            @Override
            public void onNext(Map<String, String> response) {
                if ("1".equals(response.get("code"))) {
                    observerOnNextAndErrorListener.onNext(true);

                } else {
                    observerOnNextAndErrorListener.onError(new BelrevexException(-11, new RuntimeException(response.get("msg"))));
                }
            }

            @Override
            public void onError(BelrevexException throwable) {
                observerOnNextAndErrorListener.onError(throwable);
            }
        });

        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    @Override
    public void getThirdPartyPayment(Context context, ObserverOnNextAndErrorListener<Map<String, List<String>>> observerOnNextAndErrorListener) {

        String thirdPartyPayment= BuildPackageInfo.getInstance().getChargeOpenApiUrl()+"/getThirdPartyPayment.hl";
        Observable<Map<String, List<String>>> observable = service.getThirdPartyPayment(thirdPartyPayment);

        Observer<Map<String, List<String>>> observer = new ProgressObserver<Map<String, List<String>>>(context, new ObserverOnNextAndErrorListener<Map<String, List<String>>>() {
            @Override
            public void onNext(Map<String, List<String>> s) {
                // A null or empty map is reported as error -11, so onNext only ever receives at
                // least one entry.
                if (s == null || s.isEmpty()) {
                    observerOnNextAndErrorListener.onError(new BelrevexException(-11, new RuntimeException("PartyPayment isEmpty")));
                } else {
                    observerOnNextAndErrorListener.onNext(s);
                }
            }

            @Override
            public void onError(BelrevexException throwable) {
                observerOnNextAndErrorListener.onError(throwable);
            }
        });

        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    //
    // *****************************************************************辅助方法************************************************************************
    //

    private <E, T> void toObserverBelrevex(Context context, Observable<ReturnValue<E>> observable, ObserverOnNextAndErrorListener<T> observerOnNextAndErrorListener, TypeConverter<E, T> converter) {

        // Wraps the listener in a ProgressObserver bound to the context, then uses the generic
        // overload below.
        Observer<T> observer = new ProgressObserver<T>(context, observerOnNextAndErrorListener);
        toObserverBelrevex(observable, observer, converter);
    }

    private <E, T> void toObserverBelrevex(Observable<ReturnValue<E>> observable, Observer<T> observer, TypeConverter<E, T> converter) {
        // Because map comes before observeOn, envelope checks and conversion, including init's
        // Gson parsing, run on the io thread. Only the listener callbacks run on the main thread,
        // and disposing the subscription cancels the request on io as well.
        observable.map(new BelrevexHttpMethodsGlobal.HttpResultFunc<>(converter)).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Static, so it holds only the converter and no reference to the outer instance.
     */
    private static class HttpResultFunc<E, T> implements Function<ReturnValue<E>, T> {
        private TypeConverter<E, T> converter;

        private HttpResultFunc(TypeConverter<E, T> converter) {
            this.converter = converter;
        }

        @Override
        public T apply(ReturnValue<E> eBelrevexResponse) throws Exception {
            if (!eBelrevexResponse.isSuccess()) {
                // The error code is getCode().hashCode(): if getCode returns an Integer, that is
                // the number itself, and a null code throws a NullPointerException instead. Either
                // exception thrown inside map reaches the observer's onError.
                throw new BelrevexException(eBelrevexResponse.getCode().hashCode(), new Throwable(eBelrevexResponse.getDesc()));
            } else {
                // The converter only sees successful envelopes, and any exception it throws also
                // goes to onError instead of onNext.
                return converter.convert(eBelrevexResponse.getValue());
            }
        }
    }

}
