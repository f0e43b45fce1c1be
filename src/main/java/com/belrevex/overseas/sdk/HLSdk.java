/*
 * Acts as the game-facing entry point of the SDK. Static init builds the single instance, whose
 * constructor sets HTTP headers, accounts and event reporters, then asks the server for channel
 * configuration. Only a successful reply loads the login and pay implementations by reflection and
 * sets initSuccess. After that, most public methods check initSuccess and instance and forward to
 * those implementations. The payment methods validate and route orders. setUserExtData normalizes
 * role and server data, stores it, and reports it. ZONE_ID, SERVER_ID and the stored user map are
 * static state shared by reporting, BI upload and ordering.
 */
package com.belrevex.overseas.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belrevex.overseas.sdk.api.ExitCallback;
import com.belrevex.overseas.sdk.api.FacebookShareCallback;
import com.belrevex.overseas.sdk.api.IHLSdk;
import com.belrevex.overseas.sdk.api.InitCallback;
import com.belrevex.overseas.sdk.api.LoginCallback;
import com.belrevex.overseas.sdk.api.OverseaLogin;
import com.belrevex.overseas.sdk.api.OverseaPay;
import com.belrevex.overseas.sdk.api.PayCallback;
import com.belrevex.overseas.sdk.api.ProductCallback;
import com.belrevex.overseas.sdk.api.SendBICallback;
import com.belrevex.overseas.sdk.api.ThirdPayCallback;
import com.belrevex.overseas.sdk.handler.BIPollingHandler;
import com.belrevex.overseas.sdk.model.ActionType;
import com.belrevex.overseas.sdk.model.BuildPackageInfo;
import com.belrevex.overseas.sdk.model.ChannelInfo;
import com.belrevex.overseas.sdk.model.EventReportType;
import com.belrevex.overseas.sdk.model.GoodsInfo;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.model.OrderInfo;
import com.belrevex.overseas.sdk.model.PayProduct;
import com.belrevex.overseas.sdk.model.ServerPayType;
import com.belrevex.overseas.sdk.module.facebookshare.FacebookHelper;
import com.belrevex.overseas.sdk.module.googlefirebase.GoogleFirebase;
import com.belrevex.overseas.sdk.observer.AdjustReportObserver;
import com.belrevex.overseas.sdk.observer.FacebookReportObserver;
import com.belrevex.overseas.sdk.observer.FirebaseReportObserver;
import com.belrevex.overseas.sdk.reflection.AIHelperReflectUtil;
import com.belrevex.overseas.sdk.reflection.AdjustReflectUtil;
import com.belrevex.overseas.sdk.reflection.AppsFlyerReflectUtil;
import com.belrevex.overseas.sdk.reflection.FacebookReflectUtil;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.OpenUDID_manager;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.subject.EventReporter;
import com.belrevex.overseas.sdk.util.AccessHttpService;
import com.belrevex.overseas.sdk.util.AccountManager;
import com.belrevex.overseas.sdk.util.LogUtil;
import com.belrevex.overseas.sdk.util.T;
import com.belrevex.overseas.sdk.util.ThrowableUtil;
import com.belrevex.overseas.sdk.util.Util;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Only the private constructor creates an instance, so the static init method is the only way to
 * build one. Behaviour of a live instance also depends on static fields shared across instances.
 */
public class HLSdk implements IHLSdk {

    /**
     * Assigned once by the static init and set to null by onDestroy, so getApi returns null before
     * init and after destroy.
     */
    public static HLSdk instance;
    /**
     * The activity passed to the most recent constructor call. The Facebook share methods and the
     * deprecated reportData use it instead of taking a context.
     */
    public static Activity mGameActivity;

    /**
     * Loaded by reflection in init(IHLSdk, Activity, LoginCallback) and kept in static fields, so
     * at most one login and one pay object exist however many times init runs.
     */
    private static OverseaLogin overseaLogin;
    private static OverseaPay overseaPay;

    /**
     * The last map accepted by setUserExtData. googlePay and reportSDKEvent read SERVER_ID and
     * ZONE_ID from it.
     */
    private static Map<String, String> userExtData;

    /**
     * Set by setImp. login and pay force the matching flag back to true when their implementation
     * has not been loaded yet.
     */
    private static boolean useLogin = true;
    private static boolean usePay = true;

    /**
     * Set only on the success path of the server init. Every method guarded by it also checks that
     * instance is non-null.
     */
    public static boolean initSuccess = false;
    /**
     * Cleared by logout and overwritten by setUserExtData and reportSDKEvent. sendBIData sends
     * SERVER_ID as clientid, or ZONE_ID when SERVER_ID is empty.
     */
    private static String ZONE_ID = "";
    private static String SERVER_ID = "";
    private boolean isGlobal = false;
    /**
     * Unlike zone and server, the role id is an instance field, so it starts empty on every new
     * instance.
     */
    private String ROLE_ID = "";

    private LoginCallback loginCallback;

    /**
     * userExtReporter carries setUserExtData events and eventReporter carries reportData(String,
     * TreeMap) events. The constructor attaches observers to both.
     */
    public static EventReporter userExtReporter;
    private EventReporter eventReporter;

    /**
     * Read by the deprecated reportData to fill the bi_gps_adid parameter.
     */
    public static String googleADID;

    /**
     * The order inside the constructor matters. Header values are stored before
     * AccessHttpService.init and BelrevexHttpMethods.init run, and both reporters exist before the
     * observers that take them are constructed.
     */
    private HLSdk(Activity context, LoginCallback callback, boolean isGlobal) {
        mGameActivity = context;
        this.loginCallback = callback;
        this.isGlobal = isGlobal;

        Util.getGoogleAdid(context);

        // The app id header is added only when AppsFlyerReflectUtil finds its library and it
        // returns a non-empty uid.
        if (AppsFlyerReflectUtil.getInstance() != null) {
            String uid = AppsFlyerReflectUtil.getInstance().getUid(context);
            if (!TextUtils.isEmpty(uid)) {
                AccessHttpService.putAppsFlyerIdHeader(uid);
            }
        }

        // setLanguage reads the same preference file and key. An empty value means no language was
        // chosen, so no language header is sent.
        SharedPreferences langSP = context.getSharedPreferences("belrevexSPInfo", Context.MODE_PRIVATE);
        String hlglanguage = langSP.getString("hl_language", "");
        if (!TextUtils.isEmpty(hlglanguage)) {
            AccessHttpService.putLanguageHeader(hlglanguage);
        }
        AccessHttpService.init(context, BuildPackageInfo.init(context, isGlobal));
        BelrevexHttpMethods.init(isGlobal);
        //初始化账号信息
        AccountManager.init(context);

        // 上报事件功能
        userExtReporter = new EventReporter();
        eventReporter = new EventReporter();

        // The Adjust observer is attached only when its reflection helper is available. The
        // Facebook and Firebase observers are always created.
        if (AdjustReflectUtil.getInstance() != null) {
            new AdjustReportObserver(eventReporter);
        }

        new FacebookReportObserver(eventReporter);
        // The Firebase observer listens to userExtReporter, so it sees setUserExtData events. The
        // other observers listen to eventReporter.
        new FirebaseReportObserver(context, userExtReporter);
    }


    public static String getZoneId() {
        return ZONE_ID;
    }

    public static String getServerId() {
        return SERVER_ID;
    }

    // 控制是否使用login 和 pay
    public static void setImp(Activity activity, boolean useLogin, boolean usePay) {
        // The activity argument is unused. Because init(IHLSdk, Activity, LoginCallback) checks
        // these flags, they must be set before HLSdk.init to stop an implementation from loading
        // there.
        HLSdk.useLogin = useLogin;
        HLSdk.usePay = usePay;
    }

    /**
     * 初始化，结果通过 InitCallback 返回
     */
    public static synchronized void init(final Activity activity, final InitCallback initCallback, final LoginCallback loginCallback, final boolean isGlobal) {
        //判断语言 进行初始化
        LogUtil.print("init: ");
        // The saved locale is applied before any SDK dialog or toast is built, so the init failure
        // dialog already uses the chosen language.
        setLanguage(activity);

        FacebookReflectUtil.getInstance().init(activity);

        // Repeated calls, including the retry button of the failure dialog, reuse the first
        // instance. Its isGlobal value and stored login callback come from the first call.
        if (instance == null) {
            instance = new HLSdk(activity, loginCallback, isGlobal);
        }

        // Fetches channel configuration from the server. A null reply is routed into onError, so
        // every failure goes through the one retry path.
        BelrevexHttpMethods.getInstance().init(activity, new ObserverOnNextAndErrorListener<BelrevexChannelInfo>() {
            @Override
            public void onNext(BelrevexChannelInfo resChannelInfo) {
                // A missing configuration is turned into error -1001 with the localized
                // init-failure message.
                if (resChannelInfo == null) {
                    try {
                        onError(new BelrevexException(-1001, new Throwable(activity.getResources().getString(R.string.hl_init_fail_dialog_msg))));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // The configuration is stored before the login and pay implementations are
                    // loaded, and initSuccess is set before onInitSuccess. A caller can therefore
                    // call login from inside the success callback.
                    BelrevexChannelInfo.init(resChannelInfo);
                    instance.init(instance, activity, loginCallback);
                    LogUtil.setDebug(BelrevexChannelInfo.getInstance().isDebug());
                    initSuccess = true;
                    // A ChannelInfo built from the packaged channel and product ids is stored on
                    // BuildPackageInfo and returned to the caller.
                    ChannelInfo channelInfo = new ChannelInfo();
                    channelInfo.setId(BuildPackageInfo.getInstance().getChannelId());
                    channelInfo.setProductId(BuildPackageInfo.getInstance().getProductId());
                    BuildPackageInfo.getInstance().setChannelInfo(channelInfo);
                    initCallback.onInitSuccess(channelInfo);
                    LogUtil.print("belrevexChannelInfo=" + resChannelInfo.toString());

                    // The BI heartbeat runs only for the non-global build. onDestroy stops it
                    // under the same condition.
                    if (!isGlobal) {
                        BIPollingHandler.startPollingService(activity, BIPollingHandler.BEAT_SECONDS);
                    }

                    // The help desk is initialized only when the channel enables it, all three
                    // third-info keys are non-empty, and the reflection helper finds its library.
                    // In any other case it is skipped without a message.
                    if (BelrevexChannelInfo.getInstance().isUseAiHelp()) {
                        String AIHelp_appSecret = BuildPackageInfo.getInstance().getThirdInfo().get("aiHelpAppSecret");
                        String AIHelp_domain = BuildPackageInfo.getInstance().getThirdInfo().get("aiHelpDomain");
                        String AIHelp_appId = BuildPackageInfo.getInstance().getThirdInfo().get("aiHelpAppId");
                        if (!TextUtils.isEmpty(AIHelp_appSecret) && !TextUtils.isEmpty(AIHelp_domain)
                                && !TextUtils.isEmpty(AIHelp_appId)) {
                            if (AIHelperReflectUtil.getInstance() != null) {
                                AIHelperReflectUtil.getInstance().init(activity, AIHelp_appSecret, AIHelp_domain, AIHelp_appId);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(BelrevexException e) {
                // The caller hears about the failure first, then a modal dialog offers a retry
                // that calls HLSdk.init with the same arguments. There is no retry limit, and each
                // new failure shows another dialog.
                LogUtil.e("init fail error msg is :" + e.getMessage(), e);
                initCallback.onInitFail("init Exception: code=[" + e.getCode() + "]," + "msg=[" + ThrowableUtil.toClassfiled(e) + "]");
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
                builder.setTitle(R.string.hl_init_fail_dialog_title);
                builder.setMessage(R.string.hl_init_fail_dialog_msg);
                builder.setPositiveButton(R.string.hl_init_fail_dialog_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //重新初始化
                        HLSdk.init(activity, initCallback, loginCallback, isGlobal);
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                Util.setDialogFullScreen(dialog);
            }
        });
    }

    /**
     * 返回语言显示支持列表
     */
    public static Map<String, String> getSupportLanguage(final Activity activity) {
        LogUtil.print("cp 获取语言支持");
        /**
         * Map<languageStr,languageName>
         */
        Map<String, String> defLanMap = new HashMap<String, String>();
        // Keys are language codes of the form that setLanguage understands, for example "zh-tw" or
        // "fr". A new HashMap is returned on each call, so the iteration order is unspecified, and
        // the activity argument is unused.
        defLanMap.put("zh-tw", "繁中");
        defLanMap.put("zh-cn", "简中");
        defLanMap.put("en", "English");
        defLanMap.put("de", "Deutsch");
        defLanMap.put("fr", "Français ");
        defLanMap.put("pt", "Português");
        defLanMap.put("tr", "Türkçe");
        defLanMap.put("ru", "Русский");
        defLanMap.put("ja", "日本語");
        return defLanMap;
    }

    /**
     * Returns null before the first init and after onDestroy, so callers must check the result.
     */
    public static IHLSdk getApi() {
        return instance;
    }

    @Override
    public void init(IHLSdk sdk, Activity activity, LoginCallback callback) {
        // Login is loaded only when enabled, not already loaded, and given a callback. Pay below
        // loads even with a null callback. Both look up a class by name and call its static
        // getInstance(Activity, IHLSdk). If loading fails, the stack trace is printed and the
        // field stays null, so later calls skip that feature without a message.
        if (useLogin && overseaLogin == null && callback != null) {
            try {
                Class<?> chazz = activity.getClassLoader().loadClass("com.belrevex.overseas.sdk.login.OverseaLoginImp");
                Method m = chazz.getMethod("getInstance", new Class[]{Activity.class, IHLSdk.class});
                overseaLogin = (OverseaLogin) m.invoke(null, activity, sdk);
                // getInstance receives sdk while init receives the static instance. From
                // HLSdk.init, login and pay these are the same object.
                overseaLogin.init(instance, activity, callback);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        if (usePay && overseaPay == null) {
            try {
                Class<?> chazz = activity.getClassLoader().loadClass("com.belrevex.overseas.sdk.pay.OverseaPayImp");
                Method m = chazz.getMethod("getInstance", new Class[]{Activity.class, IHLSdk.class});
                overseaPay = (OverseaPay) m.invoke(null, activity, sdk);
                overseaPay.init(instance, activity, callback);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Static and unguarded, so it can run in the activity's onCreate before init finishes.
     */
    public static void onCreate(Context activity) {
        GoogleFirebase.getInstance(activity);

        if (AppsFlyerReflectUtil.getInstance() != null) {
            AppsFlyerReflectUtil.getInstance().startDeepLink(activity);
        }
    }

    /**
     * 账号管理
     */
    @Override
    public void accountManage() {
        LogUtil.print("accountManage: ");
        // This guard is repeated in most public methods. Before a successful init, or after
        // onDestroy clears instance, the call is only logged.
        if (!initSuccess || instance == null) {
            LogUtil.print("accountManage: 必须先进行初始化");
            return;
        }

        if (useLogin && overseaLogin != null) {
            overseaLogin.accountManage();
        }
    }

    /**
     * 用户登录
     */
    @Override
    public void login(final Activity activity) {
        LogUtil.print("login: ");
        if (!initSuccess || instance == null) {
            LogUtil.print("login: 必须先进行初始化");
            return;
        }

        // Loads the login implementation on demand and overrides a setImp that disabled login. It
        // uses the callback stored by the constructor.
        if (overseaLogin == null) {
            useLogin = true;
            init(this, activity, loginCallback);
        }

        if (useLogin && overseaLogin != null) {
            overseaLogin.login(activity);
        }
    }

    /**
     * 用户登出
     */
    @Override
    public void logout(final Activity activity) {
        LogUtil.print("logout: ");
        if (!initSuccess || instance == null) {
            LogUtil.print("logout: 必须先进行初始化");
            return;
        }
        //用户退出  重置zoneid serverid roleid
        ZONE_ID = "";
        // The stored userExtData map is not cleared here, so googlePay and reportSDKEvent still
        // see the previous server and zone until setUserExtData runs again.
        SERVER_ID = "";
        ROLE_ID = "";

        if (useLogin && overseaLogin != null) {
            overseaLogin.logout(activity);
        }
    }

    /**
     * 退出游戏
     */
    @Override
    public void exit(final Activity activity, final ExitCallback exitCallback) {
        LogUtil.print("exit: ");
        if (!initSuccess || instance == null) {
            LogUtil.print("exit: 必须先进行初始化");
            return;
        }
        // The close button just dismisses the dialog. Only confirming calls onExitSuccess, and the
        // SDK does not finish the activity itself.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        builder.setTitle(R.string.hl_dialog_exit_title);
        builder.setMessage(R.string.hl_dialog_exit_content);
        builder.setNegativeButton(R.string.hl_dialog_exit_close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton(R.string.hl_dialog_exit_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitCallback.onExitSuccess();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        Util.setDialogFullScreen(dialog);
    }

    /**
     * Google支付
     */
    @Override
    public void googlePay(final Activity activity, final String itemId, final String callBackInfo, final PayCallback payCallback) {
        LogUtil.print("pay: ");
        if (!initSuccess || instance == null) {
            LogUtil.print("pay: 必须先进行初始化");
            return;
        }

        // Returns silently when no one is logged in. The payCallback is not called in that case.
        if (BelrevexChannelInfo.getInstance().getUserLoginInfo() == null
                || !BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser().isLoginedUser()) {
            LogUtil.print("accountManage: 必须先登录");
            return;
        }

        // OrderInfo is a shared singleton filled here before the pay implementation runs.
        // callBackInfo serves as both the ext info and the order id, and the item name is blank.
        OrderInfo orderInfo = OrderInfo.getInstance();
        orderInfo.setItemId(itemId);
        orderInfo.setItemName("");
        orderInfo.setExtInfo(callBackInfo);
        orderInfo.setOrderId(callBackInfo);
        // The "isSandBox" third-info entry is parsed as an integer, for example "1" gives 1.
        orderInfo.setSanbox(Integer.valueOf(BuildPackageInfo.getInstance().getThirdInfo().get("isSandBox")));
        orderInfo.setChannel("google");
        orderInfo.setChannelId(BuildPackageInfo.getInstance().getChannelId());

        // Without a prior setUserExtData call, server and zone keep whatever values OrderInfo
        // already held.
        if (userExtData != null) {
            orderInfo.setServerId(userExtData.get("SERVER_ID"));
            orderInfo.setZoneId(userExtData.get("ZONE_ID"));
        }

        // Checks and order setup run on the caller's thread. Only the call into the pay
        // implementation is posted to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (usePay && overseaPay != null) {
                    overseaPay.googlePay(activity, itemId, callBackInfo, payCallback);
                }
            }
        });
    }

    /**
     * 支付
     */
    @Override
    public void pay(final Activity activity, final GoodsInfo goodsInfo, boolean useThirdPay, final PayCallback myPayCallback) {

        // The pay implementation is loaded before the init and login checks, and usePay is forced
        // on even if setImp turned it off.
        if (overseaPay == null) {
            usePay = true;
            init(this, activity, loginCallback);
        }

        // A LinkedHashMap keeps the parameters in insertion order for Util.showParams2Check.
        Map<String, String> printMap = new LinkedHashMap<>();
        printMap.put("interface", "pay");
        printMap.put("itemId", goodsInfo.getItemId());
        printMap.put("itemName", goodsInfo.getItemName());
        printMap.put("amount", "" + goodsInfo.getItemAmount());
        printMap.put("currency", goodsInfo.getCurrencyCode());
        printMap.put("callBackInfo", goodsInfo.getExtInfo());
        printMap.put("payType", goodsInfo.getPayType());
        printMap.put("useThirdPay", "" + useThirdPay);
        printMap.put("callbackUrl", goodsInfo.getCallbackUrl());
        Util.showParams2Check(activity, printMap);

        // This wrapper accepts a null myPayCallback. It is used only on the wallet path, while the
        // third-party path passes myPayCallback directly.
        final PayCallback payCallback = new PayCallback() {

            @Override
            public void onSuccess() {
                if (myPayCallback != null) {
                    myPayCallback.onSuccess();
                }

            }

            @Override
            public void onFail(String message) {
                if (myPayCallback != null) {
                    myPayCallback.onFail(message);
                }

            }
        };

        LogUtil.print("pay: ");
        if (!initSuccess || instance == null) {
            LogUtil.print("pay: 必须先进行初始化");
            return;
        }
        if (BelrevexChannelInfo.getInstance().getUserLoginInfo() == null
                || !BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser().isLoginedUser()) {
            LogUtil.print("accountManage: 必须先登录");
            return;
        }
        // The purchase intent is reported before routing, so it is sent even when the pay type
        // turns out to be unsupported.
        reportSDKEvent(activity, ActionType.TO_PURCHASE.getType());

        // Cash cards always need the third-party path. For example, payType "cashcard" with
        // useThirdPay false continues as if true.
        if ("cashcard".equals(goodsInfo.getPayType()) && !useThirdPay) {
            LogUtil.print("选择点卡、短代类支付时，支付接口参数useThirdPay必须为true");
            useThirdPay = true;
        }

        // The third-party path needs both the caller's flag and the channel setting. Otherwise
        // "wallet" goes to googlePay and any other type shows the unsupported toast. For example,
        // a cashcard on a channel without third-party pay ends at the toast.
        if (useThirdPay && BelrevexChannelInfo.getInstance().isUseThirdPay()) {
            //用户选择第三方支付进行支付
            Log.i("molPay", "test1==>" + BuildPackageInfo.getInstance().getThirdInfo().get("test1"));
            // The "test1" third-info entry is parsed as JSON into a map and logged before
            // delegating.
            Map<String, String> map = new Gson().fromJson(BuildPackageInfo.getInstance().getThirdInfo().get("test1"), Map.class);
            Util.logMap(map);

            if (usePay && overseaPay != null) {
                overseaPay.pay(activity, goodsInfo, useThirdPay, myPayCallback);
            }
        } else {
            if ("wallet".equals(goodsInfo.getPayType())) {
                googlePay(activity, goodsInfo.getItemId(), goodsInfo.getExtInfo(), payCallback);
            } else {
                T.show(activity, activity.getString(R.string.hl_pay_unspport), false);
            }
        }
    }

    /**
     * 第三方支付
     *
     * @param activity
     * @param goodsInfo
     * @param payCallback
     */
    @Override
    public void thirdPartyPay(Activity activity, GoodsInfo goodsInfo, String payAgent, ServerPayType payType,
                              PayCallback payCallback) {
        // Has no init or login check. If no pay implementation is loaded, nothing happens and
        // payCallback is never called.
        if (usePay && overseaPay != null) {
            overseaPay.thirdPartyPay(activity, goodsInfo, payAgent, payType, payCallback);
        }
    }

    /**
     * 上报事件（埋点事件，统计报表所需要的参数）
     */
    @Override
    public void setUserExtData(final Activity activity, Map<String, String> userExtData) {
        LogUtil.print("setUserExtData: ");
        // Unlike the lifecycle guards, this one also shows a toast to the user.
        if (!initSuccess || instance == null) {
            Toast.makeText(activity, R.string.hl_error_init, Toast.LENGTH_LONG).show();
            LogUtil.print("setUserExtData: 必须先进行初始化");
            return;
        }
        // The map is normalized in place: defaults are filled in and CUSTOM_KEY is copied. The
        // same, now modified, caller map is then stored and reported.
        checkUserExtData(activity, userExtData);
        if (userExtData == null) {
            return;
        }
        setUserExtData(userExtData);
        // The ids are read after normalization. For ordinary actions, ZONE_ID and SERVER_ID are
        // integer strings or "0".
        ZONE_ID = userExtData.get("ZONE_ID");
        SERVER_ID = userExtData.get("SERVER_ID");
        ROLE_ID = userExtData.get("ROLE_ID");

        Map<String, String> printMap = new LinkedHashMap<>();
        printMap.putAll(userExtData);
        Util.showParams2Check(activity, printMap);

        if (userExtReporter != null) {
            // 取出ACTION作为事件名
            TreeMap<String, String> finalMap = new TreeMap<>(userExtData);
            String action = finalMap.remove("ACTION");
            // 进行上报
            userExtReporter.report(action, finalMap);
        }
    }

    /**
     * A null map or a map without ACTION shows a toast and returns with nothing filled in.
     * Choose-role and choose-server actions default only SERVER_ID, and every other action
     * defaults all BI fields. CUSTOM_KEY is copied to custom_key, and both keys remain.
     */
    private void checkUserExtData(Context activity, Map<String, String> userExtData) {
        if (userExtData == null) {
            Toast.makeText(activity, R.string.hl_error_init, Toast.LENGTH_LONG).show();
            LogUtil.print("userExtData不能为空");
            return;
        }
        if (!userExtData.containsKey("ACTION")) {
            Toast.makeText(activity, R.string.hl_actiontype_null, Toast.LENGTH_LONG).show();
            LogUtil.print("数据报送ActionType不能为空");
            return;
        }
        // Actions are compared as strings. An empty SERVER_ID becomes "unknown" for choose-server
        // but "0" for any other action.
        if (userExtData.get("ACTION").equals(ActionType.CHOOSE_ROLE.getType())
                || userExtData.get("ACTION").equals(ActionType.CHOOSE_SERVER.getType())) {
            checkActivation(userExtData);
        } else {
            checkBiData(userExtData);
        }
        if (userExtData.containsKey("CUSTOM_KEY")) {
            userExtData.put("custom_key", userExtData.get("CUSTOM_KEY"));
        }
    }

    /**
     * Four fields must parse as integers and four must be non-empty strings. Bad values are
     * replaced with defaults, not rejected.
     */
    private void checkBiData(Map<String, String> userExtData) {
        checkInteger(userExtData, "ZONE_ID");
        checkString(userExtData, "ZONE_NAME");
        checkInteger(userExtData, "SERVER_ID");
        checkString(userExtData, "SERVER_NAME");
        checkString(userExtData, "ROLE_ID");
        checkString(userExtData, "ROLE_NAME");
        checkInteger(userExtData, "ROLE_LEVEL");
        checkInteger(userExtData, "VIP");
    }


    /**
     * Only null or "" is replaced with "unknown". A value of spaces is kept as is.
     */
    private void checkString(Map<String, String> userExtData, String arg) {
        String temp = userExtData.get(arg);
        if (temp == null || temp.equals("")) {
            userExtData.put(arg, "unknown");
        }
    }

    /**
     * Anything Integer.valueOf rejects becomes "0", including null, "", "1.5" and "3000000000". A
     * valid value is kept as written, so "007" stays "007".
     */
    private void checkInteger(Map<String, String> userExtData, String arg) {
        try {
            Integer.valueOf(userExtData.get(arg));
            return;
        } catch (Exception e) {
            userExtData.put(arg, "0");
        }
    }

    /**
     * Choose-role and choose-server events need only a server id, and it is checked as a string,
     * not a number.
     */
    private void checkActivation(Map<String, String> userExtData) {
        checkString(userExtData, "SERVER_ID");
    }

    /**
     * onPause
     */
    @Override
    public void onPause(Context context) {
        LogUtil.print("onPause: ");
        if (!initSuccess || instance == null) {
            LogUtil.print("onPause: 必须先进行初始化");
            return;
        }
        // Lifecycle callbacks go only to the login implementation. Pay receives only onDestroy and
        // onActivityResult.
        if (useLogin && overseaLogin != null) {
            overseaLogin.onPause(context);
        }
    }

    /**
     * onResume
     */
    @Override
    public void onResume(Context context) {
        LogUtil.print("onResume: ");
        if (!initSuccess || instance == null) {
            LogUtil.print("onResume: 必须先进行初始化");
            return;
        }
        if (useLogin && overseaLogin != null) {
            overseaLogin.onResume(context);
        }
    }

    /**
     * onConfigurationChanged
     */
    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {
        LogUtil.print("onConfigurationChanged: ");
        if (!initSuccess || instance == null) {
            LogUtil.print("onConfigurationChanged: 必须先进行初始化");
            return;
        }
        if (useLogin && overseaLogin != null) {
            overseaLogin.onConfigurationChanged(context, newConfig);
        }
    }

    /**
     * onDestroy
     */
    @Override
    public void onDestroy(Context context) {
        LogUtil.print("onDestroy: ");
        if (!initSuccess || instance == null) {
            LogUtil.print("onDestroy: 必须先进行初始化");
            return;
        }
        if (useLogin && overseaLogin != null) {
            overseaLogin.onDestroy(context);
            overseaLogin = null;
        }
        if (usePay && overseaPay != null) {
            overseaPay.onDestroy(context);
        }
        // After this, every guarded method returns early until init runs again. The static pay
        // object is not cleared, so a re-init reuses it; login is loaded again.
        mGameActivity = null;
        instance = null;

        // Mirrors the start of polling in init, which also happens only for the non-global build.
        if (!isGlobal) {
            BIPollingHandler.stop();
        }
    }

    /**
     * onActivityResult
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtil.print("onActivityResult");
        // Has no init guard. The result goes to the pay implementation when loaded, and always to
        // the Facebook share helper.
        if (usePay && overseaPay != null) {
            overseaPay.onActivityResult(activity, requestCode, resultCode, data);
        }
        FacebookHelper.getInstance(activity).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取商品信息
     *
     * @param activity
     * @param productIds
     * @param productCallback
     */
    @Override
    public void productInfo(Activity activity, List<String> productIds, final ProductCallback productCallback) {
        // Has no init or login check. If no pay implementation is loaded, neither callback method
        // is called.
        Map<String, String> printMap = new LinkedHashMap<>();
        printMap.put("interface", "productInfo");
        Util.showParams2Check(activity, printMap);

        ProductCallback callback = new ProductCallback() {
            @Override
            public void onProductInfo(List<PayProduct> products) {
                // The caller's callback runs first. The local price of the first product is then
                // sent as the currency header, and a null or empty list leaves the header
                // unchanged.
                productCallback.onProductInfo(products);

                if (products != null) {
                    if (!products.isEmpty()) {
                        String payCurrency = products.get(0).getPriceLocal();
                        AccessHttpService.putCurrencyHeader(payCurrency);
                    }
                }
            }

            @Override
            public void onFail(String message) {
                productCallback.onFail(message);
            }
        };

        if (usePay && overseaPay != null) {
            overseaPay.productInfo(activity, productIds, callback);
        }
    }

    /**
     * 获取 Activity
     *
     * @return
     */
    public Activity getGameActivity() {
        return mGameActivity;
    }

    /**
     * 客户端自定义数据打点上报功能接口
     *
     * @param activity 上下文
     * @param metric   '二级打点分类'  必填
     * @param jsonStr  '上报具体数据'， 其中字段“extra”建议采用key:value+英文半角逗号的形式上报，比如key1:value1,key2:value2  必填
     */
    @Override
    public void sendBIData(Context activity, String metric, String jsonStr, final SendBICallback callback) {

        LogUtil.print("sendBIData: metric=" + metric + ",jsonString=" + jsonStr);
        // The partition date comes from the current time formatted as yyyy-MM-dd.
        final String ds = Util.dateFormat("" + System.currentTimeMillis(), "yyyy-MM-dd");

        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("snid", "300");
        //从渠道配置文件中取
        String biGameId = Util.getAppStringMetaData(activity, "gameid");
        if (TextUtils.isEmpty(biGameId) || biGameId.equals("0")) {
            biGameId = BelrevexChannelInfo.getInstance().getBiGameId();
            if (TextUtils.isEmpty(biGameId)) {
                biGameId = "" + BuildPackageInfo.getInstance().getProductId();
            }
        }
        LogUtil.print("biGameId=" + biGameId);

        paramsMap.put("gameid", biGameId);
        // SERVER_ID is preferred over ZONE_ID. When both are empty, clientid is left out.
        if (!TextUtils.isEmpty(SERVER_ID)) {
            paramsMap.put("clientid", SERVER_ID);
        } else if (!TextUtils.isEmpty(ZONE_ID)) {
            paramsMap.put("clientid", ZONE_ID);
        }

        paramsMap.put("ds", ds);
        paramsMap.put("metric", metric);

        JSONObject dataJsonObject;
        try {
            // Any exception in this block, such as a malformed jsonStr or missing login info,
            // shows a toast and returns without calling the callback.
            dataJsonObject = new JSONObject(jsonStr);

            String userid = "" + BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser().getUid();
            if (!TextUtils.isEmpty(userid)) {
                dataJsonObject.put("userid", userid);
            }

            if (!TextUtils.isEmpty(ROLE_ID)) {
                dataJsonObject.put("roleid", ROLE_ID);
            }

            // Fixed device markers are appended to any caller extra. For example, "key1:v1"
            // becomes "key1:v1,idfv:null,source:android", and an absent or null extra becomes just
            // the markers.
            String extra = "";
            if (dataJsonObject.isNull("extra")) {
                extra = "idfv:null,source:android";
            } else {
                extra = dataJsonObject.getString("extra") + ",idfv:null,source:android";
            }
            dataJsonObject.put("extra", extra);

            // The device id sent is the Android secure ANDROID_ID.
            String udid = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            dataJsonObject.put("udid", udid);

            LogUtil.print("all data sendBIData: metric=" + metric + ",jsonString=" + dataJsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
            T.show(activity, "jsonString 不能为空, errorMsg:" + e.getMessage(), true);
            return;
        }

        // The enriched JSON object travels as a single string parameter.
        paramsMap.put("jsonString", dataJsonObject.toString());

        Map<String, String> printMap = new LinkedHashMap<>();
        printMap.putAll(paramsMap);
        Util.showParams2Check(activity, printMap);

        BelrevexHttpMethods.getInstance().sendBIData(activity, paramsMap, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The callback is reached on every response path. A null body gives "Unknown
                // error", and a failure while reading gives the exception message.
                try {
                    LogUtil.print(response.toString());
                    String responseStr = "Unknown error";
                    if (response.body() != null) {
                        responseStr = response.body().string();
                    }
                    LogUtil.print("response.bodyString=" + responseStr);
                    callback.onSendBIResult(responseStr);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onSendBIResult(e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                callback.onSendBIResult(t.getMessage());
            }
        });
    }

    @Override
    public void supportThirdPayShorttermOrCashcard(Context activity, final ThirdPayCallback callback) {
        // Any error from the check is reported as false, so the caller always gets one boolean.
        BelrevexHttpMethods.getInstance().isSupportThirdPay(activity, new ObserverOnNextAndErrorListener<Boolean>() {

            @Override
            public void onNext(Boolean result) {
                callback.result(result);
            }

            @Override
            public void onError(BelrevexException e) {
                callback.result(false);
            }
        });
    }

    /**
     * adjust/facebook上报
     *
     * @param eventType
     * @param params
     */
    @Override
    @Deprecated
    public void reportData(EventReportType eventType, TreeMap<String, String> params) {
        Map<String, String> printMap = new LinkedHashMap<String, String>();
        // Only the four Adjust types get a readable label. Other types show just their value and
        // parameters.
        if (eventType == EventReportType.ADJUST_REPORT_ENTERSERVER) {
            printMap.put("事件", "adjust进服");
        } else if (eventType == EventReportType.ADJUST_REPORT_CURRENTLEVEL) {
            printMap.put("事件", "adjust等级");
        } else if (eventType == EventReportType.ADJUST_REPORT_BEGINNERGUIDE) {
            printMap.put("事件", "adjust新手引导");
        } else if (eventType == EventReportType.ADJUST_REPORT_TOPURCHASE) {
            printMap.put("事件", "adjust点击支付");
        }
        printMap.put("EventReportType", eventType.getValue());
        if (params != null) {
            printMap.putAll(params);
        }
        Util.showParams2Check(mGameActivity, printMap);
        try {
            if (BuildPackageInfo.getInstance() != null && BuildPackageInfo.getInstance().getThird_info() != null) {
                // The lookup key is the event type value plus "_" and each non-empty parameter
                // value, in TreeMap key order. For example, value "enter" with {level=5, zone=""}
                // gives "enter_5", which is then looked up in the third-info map to get the event
                // token.
                StringBuilder eventTypeKey = new StringBuilder(eventType.getValue());
                if (params != null && !params.isEmpty()) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        if (!TextUtils.isEmpty(entry.getValue())) {
                            eventTypeKey.append("_" + entry.getValue());
                        }
                    }
                }
                String eventToken = BuildPackageInfo.getInstance().getThird_info().get(eventTypeKey.toString());
                // The device, ad and user ids are added after the key is built, so they never
                // change which token is looked up.
                if (eventType.isAdjust()) {
                    if (null == params) {
                        params = new TreeMap<String, String>();
                    }
                    String deviceId = null, uid = null;
                    if (OpenUDID_manager.isInitialized()) {
                        deviceId = OpenUDID_manager.getOpenUDID();
                    }
                    if (BelrevexChannelInfo.getInstance() != null) {
                        uid = "" + BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser().getUid();
                    }
                    params.put("bi_device_id", deviceId);
                    params.put("bi_gps_adid", googleADID);
                    params.put("uid", uid);
                }
                // An event that is neither an Adjust nor a Facebook type is not sent anywhere.
                if (eventType.isAdjust()) {
                    if (AdjustReflectUtil.getInstance() != null) {
                        AdjustReflectUtil.getInstance().Adjust_trackEvent(eventToken, params);
                    }
                } else if (eventType.isFacebook()) {
                    FacebookReflectUtil.getInstance().logEvent(eventToken, params);
                }
            }
        } catch (Exception e) {
            // Every exception from token lookup or sending is printed and swallowed, so the caller
            // never sees a failure.
            e.printStackTrace();
        }
    }

    /**
     * Facebook分享链接
     */
    @Override
    public void FacebookShareLink(String url, FacebookShareCallback facebookShareCallback) {
        // The share methods use mGameActivity, which onDestroy sets to null.
        FacebookHelper.getInstance(mGameActivity).shareLink(url, facebookShareCallback);
    }

    /**
     * Facebook分享图片
     */
    @Override
    public void FacebookShareImage(Bitmap bitmap, FacebookShareCallback facebookShareCallback) {
        FacebookHelper.getInstance(mGameActivity).shareImage(bitmap, facebookShareCallback);
    }

    /**
     * Facebook分享视频
     */
    @Override
    public void FacebookShareVideo(Uri videoFileUri, FacebookShareCallback facebookShareCallback) {
        FacebookHelper.getInstance(mGameActivity).shareVideo(videoFileUri, facebookShareCallback);
    }

    /**
     * 上报打点
     *
     * @param eventName
     * @param params
     */
    @Override
    public void reportData(String eventName, TreeMap<String, String> params) {
        // Has no init guard. eventReporter exists from the constructor, and its observers receive
        // the event.
        eventReporter.report(eventName, params);
    }

    // ---------- Getter,Setter Start ----------
    public static Map<String, String> getUserExtData() {
        // Returns the stored map itself, which is the same object the caller passed to
        // setUserExtData.
        return userExtData;
    }

    private void setUserExtData(Map<String, String> userExtData) {
        HLSdk.userExtData = userExtData;
    }
    // ---------- Getter,Setter End ----------

    /**
     * 上报sdk事件
     *
     * @param context
     * @param actionType
     */
    private void reportSDKEvent(Context context, String actionType) {
        LogUtil.print("reportSDKEvent: ");
        // This guard also shows a toast. pay calls this method only after passing its own init
        // check.
        if (!initSuccess || instance == null) {
            Toast.makeText(context, R.string.hl_error_init, Toast.LENGTH_LONG).show();
            LogUtil.print("reportSDKEvent: 必须先进行初始化");
            return;
        }
        try {
            // If setUserExtData has not stored a map yet, get throws and both ids fall back to
            // "0". A stored map that lacks a key yields null instead.
            ZONE_ID = userExtData.get("ZONE_ID");
        } catch (Exception e1) {
            ZONE_ID = "0";
        }
        try {
            SERVER_ID = userExtData.get("SERVER_ID");
        } catch (Exception e1) {
            SERVER_ID = "0";
        }

        Map<String, String> printMap = new LinkedHashMap<>();
        printMap.put("ACTION", actionType);
        printMap.put("ZONE_ID", ZONE_ID);
        printMap.put("SERVER_ID", SERVER_ID);
        Util.showParams2Check(context, printMap);

        // actionType must be an integer string. The server result is only logged, not returned.
        BelrevexHttpMethods.getInstance().sendActivation(context, Integer.valueOf(actionType), ZONE_ID, SERVER_ID, new ObserverOnNextAndErrorListener<String>() {
            @Override
            public void onNext(String result) {
                LogUtil.print("reportSDKEvent complete.");
            }

            @Override
            public void onError(BelrevexException e) {
                LogUtil.print("reportSDKEvent onError.");
                e.printStackTrace();
            }
        });
    }

    //设置语言
    public static void setLanguage(Activity activity) {
        // Uses the same preference file and key as the constructor. An empty value leaves the
        // locale untouched.
        SharedPreferences langSP = activity.getSharedPreferences("belrevexSPInfo", Context.MODE_PRIVATE);
        String hlglanguage = langSP.getString("hl_language", "");
        LogUtil.print("setLanguage=" + hlglanguage);
        Resources res = activity.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        android.content.res.Configuration conf = res.getConfiguration();
        if (!TextUtils.isEmpty(hlglanguage)) {
            // For Chinese, the text after the first "-" becomes the country, so "zh-cn" gives
            // Locale("zh", "cn"). Other values are used as the language alone, so "fr" gives
            // Locale("fr").
            if (hlglanguage.contains("zh")) {
                String county = hlglanguage.substring(hlglanguage.indexOf("-") + 1);
                conf.locale = new Locale("zh", county);
                res.updateConfiguration(conf, dm);
            } else {
                conf.locale = new Locale(hlglanguage);
                res.updateConfiguration(conf, dm);
            }
        }
    }

    //重启弹框
    public static void showRestartDialog(Activity activity) {
        // Confirming restarts the app and cancelling only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        builder.setTitle(R.string.hl_dialog_restart_title);
        builder.setMessage(R.string.hl_dialog_restart_content);
        builder.setPositiveButton(R.string.hl_dialog_exit_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //重启 当前app
                Intent i = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
                // NEW_TASK together with CLEAR_TASK starts the launch activity in a fresh task.
                // The current process is then killed, so no in-memory SDK state survives the
                // restart.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(i);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        builder.setNegativeButton(R.string.hl_dialog_exit_close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 是否是全球版
     *
     * @return
     */
    public boolean isGlobal() {
        return isGlobal;
    }

    public static boolean isPhone(Activity activity) {
        // Always returns false, and the activity argument is unused.
        return false;
    }

    /**
     * Works without init. The ACTION, CLASSFIELD and PHYLUM map is passed by reflection to a
     * static setUserExtData(Context, Map) on FastSdk. Any Throwable, including the class or method
     * not being found, is only logged.
     */
    public static void reportGlobalEvent(Context context, String action, String classfiled, String phylum) {
        Map<String, String> map = new HashMap<>();
        map.put("ACTION", action);
        map.put("CLASSFIELD", classfiled);
        map.put("PHYLUM", phylum);
        try {
            Class<?> clazz = Class.forName("com.belrevex.open.fastaccess.channel.FastSdk");
            clazz.getMethod("setUserExtData", Context.class, Map.class).invoke(null, context, map);
        } catch (Throwable e) {
            LogUtil.e("全球版自定义打点报送失败", e);
        }
    }
}
