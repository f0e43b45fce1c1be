/*
 * Connects a Cocos2d-x game's native side to the FastSdk channel SDK. The game calls these static
 * methods to start login, logout, payment, sharing, BI reporting, permission requests and exit,
 * and SDK callbacks send results back through the native setCC methods. Init must run first,
 * because it stores the activity, context and handler in static fields that the other methods use.
 * Most work is posted to that handler instead of running on the caller's thread. Initialization
 * results are kept in IS_BelrevexSDK_OK, belrevexSDKStatus and belrevexSDKInitInfo, which gate
 * login and KeyBack's exit and which the game can poll. Init, pay and login report 1 for success
 * and 2 for failure, and login also reports 3 for logout.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.belrevex.open.fastaccess.channel.ExitCallback;
import com.belrevex.open.fastaccess.channel.FastSdk;
import com.belrevex.open.fastaccess.channel.InitCallback;
import com.belrevex.open.fastaccess.channel.LoginCallback;
import com.belrevex.open.fastaccess.channel.PayCallback;
import com.belrevex.open.fastaccess.channel.PayParams;
import com.belrevex.open.fastaccess.channel.ReturnValue;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.bi.SendBICallback;
import com.belrevex.open.fastaccess.channel.callback.CommonCallback;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareCallback;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareType;
import com.belrevex.open.fastaccess.channel.callback.PayProduct;
import com.belrevex.open.fastaccess.channel.callback.ProductCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;

public class BelrevexSDK {
    /**
     * Request code passed to ActivityCompat.requestPermissions by SDKsetPermission.
     */
    protected static final int MY_PERMISSIONS_REQUEST_CODE = 2;
    /**
     * These three fields are set only by Init with a non-null activity. Until then mHandler is
     * null, so every method that posts to it needs Init to have run first.
     */
    protected static Cocos2dxActivity mCocos2dxActivity = null;
	protected static Context gContext = null;
    protected static Handler mHandler = null;
	/**
	 * Becomes true only in onInitSuccess. It stops later Init calls from running FastSdk.init and
	 * sdkApplocationInit again, and it gates SDKLogin and the exit step in KeyBack.
	 */
	protected static boolean IS_BelrevexSDK_OK = false;
    /**
     * 0 until an init result arrives, then 1 after success or 2 after failure.
     */
    private static int belrevexSDKStatus = 0;
    private static String belrevexSDKInitInfo = "";
    /**
     * Holds the toString of the last product list received by syncProductInfo's callback, and
     * stays empty until that callback succeeds.
     */
    private static String belrevexProductInfo = "";

    /**
     * A null activity leaves all state unchanged. FastSdk.onCreate runs on every call, while
     * FastSdk.init and sdkApplocationInit run only while initialization has not yet succeeded. The
     * success flag is set asynchronously, so an Init call made after a failure, or before the
     * callback arrives, runs them again.
     */
    public static void Init(Cocos2dxActivity mContext, Handler handler) {
        if (mContext != null) {
			mCocos2dxActivity = mContext;
			gContext = mContext;
            mHandler = handler;
            if (!IS_BelrevexSDK_OK) {
                FastSdk.init(mContext);
            }
            FastSdk.onCreate(mContext);
            if (!IS_BelrevexSDK_OK) {
                sdkApplocationInit();
            }
        }

    }

	/**
	 * Implemented on the native side. The wrapper below posts the call to mHandler, so it runs on
	 * the handler's thread and not inside the SDK callback.
	 */
	public native static void setCCBelrevexSDKInitStatus(int status,String info,boolean isCompel);
    /**
     * sdkApplocationInit passes isCompel as true with status 1 and as false with status 2.
     */
    public static void setBelrevexSDKInitStatus(final int status,final String info,final boolean isCompel) {
        mHandler.post(new Runnable() {
            public void run() {
                setCCBelrevexSDKInitStatus(status,info,isCompel);
            }
        });
    }

	public native static void setCCBelrevexSDKPayStatus(int status,String info);
	public static void setBelrevexSdkPayStatic(final int status,final String info){
        mHandler.post(new Runnable() {
            public void run() {
                setCCBelrevexSDKPayStatus(status,info);
            }
        });
    }

	public native static void setCCBelrevexSDKLoginStatus(int status,String userID);
    public native static void setCCBelrevexSDKLoginStatusAccessToken(String AccessToken);
    public native static void setCCBelrevexSDKLoginStatusChannel(String Channel,String ChannelUid);
    public native static void setCCBelrevexSDKLoginStatusBind(boolean bindPhone, boolean bindEmail);
    public native static void setCCBelrevexSDKLoginStatusVar(int status);

    /**
     * The status goes to the native side last, after the user id, token, channel and bind flags,
     * so the native side can read status as the signal that the other values are set. Note that
     * productId is passed in the slot named status of setCCBelrevexSDKLoginStatus.
     */
    public static void setBelrevexSDKLoginStatus(
        final int status,
        final int productId,
        final String accessToken,
        final String s_uid,
        final String channel,
        final String channelUid,
        final boolean bindPhone,
        final boolean bindEmail) {

        // All five native calls run inside one posted Runnable, so they reach the native side back
        // to back with no other handler task between them.
        mHandler.post(new Runnable() {
            public void run() {
                setCCBelrevexSDKLoginStatus(productId,s_uid);
                setCCBelrevexSDKLoginStatusAccessToken(accessToken);
                setCCBelrevexSDKLoginStatusChannel(channel,channelUid);
                setCCBelrevexSDKLoginStatusBind(bindPhone,bindEmail);
                setCCBelrevexSDKLoginStatusVar(status);
            }
        });
    }
	
	public native static void setCCBelrevexSDKExitStatus(int status,String info);
	public static void setBelrevexSDKExitStatus(final int status,final String info){
        mHandler.post(new Runnable() {
            public void run() {
                setCCBelrevexSDKExitStatus(status,info);
            }
        });
    }

    public native static void setCCBelrevexSDKKeyBackStatus(int status);
    public static void setBelrevexSdkKeyBackStatic(final int status){
        mHandler.post(new Runnable() {
            public void run() {
                setCCBelrevexSDKKeyBackStatus(status);
            }
        });
    }

    public static boolean SDKInitStatus(){
        return IS_BelrevexSDK_OK;
    }

    /**
     * Lets the game poll the init outcome: 0 while pending, 1 after success, 2 after failure.
     */
    public static int SDKStatus(){
        return belrevexSDKStatus;
    }

    public static String SDKGetInitInfo(){
        return belrevexSDKInitInfo;
    }

  /**
   * Posts FastSdk.login only when initialization has succeeded, and otherwise does nothing. It
   * returns true in both cases, so the result does not tell the caller whether login started.
   */
  public static boolean SDKLogin(final boolean isQQ) {
    if (IS_BelrevexSDK_OK) {
      mHandler.post(new Runnable() {
        public void run() {
          FastSdk.login(gContext, isQQ);
        }
      });
    }
    return true;
  }

    /**
     * Unlike SDKLogin, this posts the logout without checking whether initialization succeeded.
     */
    public static boolean SDKLoginOut(){
        mHandler.post(new Runnable() {
            public void run() {
                FastSdk.logout(gContext, null);
            }
        });
        return true;
    }

  /**
   * Runs on the caller's thread instead of being posted. The share outcome is only logged and is
   * never reported to the native side.
   */
  public static void facebookShareIMAGE(final String photoUrl) {
      FastSdk.facebookShare(FacebookShareType.IMAGE, photoUrl, new FacebookShareCallback() {
          @Override
          public void onSuccess(String s) {
              Log.e( "onSuccess ", s);
          }

          @Override
          public void onCancel() {
              Log.e( "onCancel", "");
          }

          @Override
          public void onError(String s) {
              Log.e( "onError ", s );
          }
      });
  }

  /**
   * Same as facebookShareIMAGE, except the string is passed as the content of a LINK share.
   */
  public static void facebookShareLINK(final String photoUrl) {
      FastSdk.facebookShare(FacebookShareType.LINK, photoUrl, new FacebookShareCallback() {
          @Override
          public void onSuccess(String s) {
              Log.e( "onSuccess ", s);
          }

          @Override
          public void onCancel() {
              Log.e( "onCancel", "");
          }

          @Override
          public void onError(String s) {
              Log.e( "onError ", s );
          }
      });
  }

  /**
   * Same as facebookShareIMAGE, except the string is passed as the content of a VIDEO share.
   */
  public static void facebookShareVIDEO(final String photoUrl) {
      FastSdk.facebookShare(FacebookShareType.VIDEO, photoUrl, new FacebookShareCallback() {
          @Override
          public void onSuccess(String s) {
              Log.e( "onSuccess ", s);
          }

          @Override
          public void onCancel() {
              Log.e( "onCancel", "");
          }

          @Override
          public void onError(String s) {
              Log.e( "onError ", s );
          }
      });
  }

  public static String getAndroidManifestMeta(String meta) {
    return "";
  }

  /**
   * Does not check initialization; KeyBack does that check. On onExitSuccess the app finishes and
   * its process is killed. On onCustomExit the native side receives exit status 1 with the SDK's
   * parameter and decides for itself what to do.
   */
  public static boolean SDKExit(){
        mHandler.post(new Runnable() {
            public void run() {
                FastSdk.exit(gContext, null, new ExitCallback() {
                    public void onExitSuccess(java.lang.String param) {
                        // Posted again, so the finish and kill run as a separate handler task
                        // after the SDK's callback has returned.
                        mHandler.post(new Runnable() {
                            public void run() {
                                AppActivity.appContext.finish();
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        });

                    }
                    public void onCustomExit(java.lang.String param) {
                        setBelrevexSDKExitStatus(1,param);
                    }
                });
            }
        });
        return true;
    }
    /**
     * Passes no callback of its own, unlike SDKPayAndroid, whose PayCallback reports each result
     * to the native side.
     */
    public static boolean SDKPay(final String name, final int amount, final String callinfo){
        mHandler.post(new Runnable() {
            public void run() {
                FastSdk.pay(gContext, name, amount, callinfo);
            }
        });
        return true;
    }
    /**
     * Builds PayParams with the count fixed at 1 and payType "1", and sends locate as the
     * currency. For example, is2google=true with locate "USD" gives currency=USD and
     * isSupportThirdPayment=false, while is2google=false gives isSupportThirdPayment=true.
     */
    public static boolean SDKPayAndroid(final String name, final int amount, final String callinfo, final String itemId, final String locate,final boolean is2google){
        mHandler.post(new Runnable() {
            public void run() {
                PayParams payParams = new PayParams();
                payParams.setItemId(itemId);
                payParams.setItemName(name);
                payParams.setAmount(amount);
                payParams.setCount(1);
                payParams.setCallbackInfo(callinfo);
                payParams.addExtendParam("currency", locate);
                if(is2google)
                {
                    payParams.addExtendParam("isSupportThirdPayment", "false");
                }
                else
                {
                    payParams.addExtendParam("isSupportThirdPayment", "true");
                }
                payParams.addExtendParam("payType", "1");

                // Each result goes to the native side as status 1 on success or 2 on failure,
                // together with the SDK's string.
                FastSdk.pay(gContext, payParams, new PayCallback() {
                    @Override
                    public void onSuccess(String s) {
                        setBelrevexSdkPayStatic(1,s);
                        Log.e("\u652f\u951f\u65a4\u62f7\u951f\u7f34\u7678\u62f7", s);
                    }
                    @Override
                    public void onFail(String s) {
                        setBelrevexSdkPayStatic(2,s);
                        Log.e("\u652f\u951f\u65a4\u62f7\u5931\u951f\u65a4\u62f7", s);
                    }
                });
            }
        });
        return true;
    }
  /**
   * Returns "" until syncProductInfo's callback has succeeded, and after that the most recent list
   * string.
   */
  public static String getProductInfo(){
     return belrevexProductInfo;
  }

  /**
   * Requests product info with an empty item id list. On success it stores the list's toString for
   * getProductInfo to return. On failure it only logs, and the previous value is kept.
   */
  public static void syncProductInfo(final String items){
    mHandler.post(new Runnable() {
        public void run() {
            List<String> itemIds = new ArrayList<String>();
            FastSdk.getProductInfo(itemIds, new ProductCallback() {
                @Override
                public void onProductInfo(List<PayProduct> list) {
                    Log.e("\u951f\u65a4\u62f7\u53d6\u951f\u65a4\u62f7\u793a\u951f\u65a4\u62f7\u54c1\u951f\u53eb\u618b\u62f7\u951f\u65a4\u62f7\u606f\u951f\u7f34\u7678\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u606f\u951f\u65a4\u62f7", list.toString());
                    belrevexProductInfo = list.toString();
                }

                @Override
                public void onFail(String s) {
                    Log.e("\u951f\u65a4\u62f7\u53d6\u951f\u65a4\u62f7\u793a\u951f\u65a4\u62f7\u54c1\u951f\u53eb\u618b\u62f7\u951f\u65a4\u62f7\u606f\u5931\u951f\u65a4\u62f7", "");
                }
            });
        }});
    return;
  }

    /**
     * Sends the metric and JSON string through the SDK's BI interface. The result string in
     * onResult is dropped, and true is returned as soon as the task is posted, before anything is
     * sent.
     */
    public static boolean SDKSendBIData(final String metric, final String jsonString){
        mHandler.post(new Runnable() {
            public void run() {
                FastSdk.getBiInterface(gContext).sendBIData(metric, jsonString, new SendBICallback() {

                    @Override
                    public void onResult(String s) {
                        return;
                    }
                });
            }
        });
        return true;
    }

    /**
     * One setCCBelrevexSDKPermissions call is made per grant result, each with a new array. That
     * array holds the permission only when it was denied and the rationale can still be shown;
     * otherwise it is "[]".
     */
    public static void onRequestPermissionsResult (final int requestCode,
                                                   final String[] permissions,
                                                   final int[] grantResults) {
        // Runs on the caller's thread and needs mCocos2dxActivity to be set. For example,
        // permissions [A, B] with A granted and B denied while a rationale can still be shown
        // produce two calls: "[]" and then ["B"].
        for (int i = 0; i < grantResults.length; i++)
        {
            JSONArray JsonArray = new JSONArray();
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // This call returns false once the user has chosen not to be asked again, so such
                // denied permissions are left out of the array.
                boolean showRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(mCocos2dxActivity, permissions[i]);
                if (showRequestPermission) {
                    JsonArray.put(permissions[i]);
                }
            }

            setCCBelrevexSDKPermissions(JsonArray.toString());
        }
    }

    /**
     * Parses a JSON array of permission names and requests only the ones not yet granted. For
     * example, with CAMERA already granted, ["CAMERA","RECORD_AUDIO"] requests RECORD_AUDIO alone.
     * Malformed JSON is only printed, and nothing is reported to the native side.
     */
    public static void SDKsetPermission(final String permissionsJson)
    {
        Log.v("BelrevexSDK","SDKsetPermission permissionsJson = " + permissionsJson);
        mHandler.post(new Runnable() {
            public void run()
            {
                try {
                    JSONArray jsonArray;
                    jsonArray = new JSONArray(permissionsJson);
                    List<String> mPermissionList = new ArrayList<String>();
                    for (int i = 0; i < jsonArray.length(); i++) {


                        Log.v("BelrevexSDK","SDKsetPermission checkSelfPermission =  " + ContextCompat.checkSelfPermission(mCocos2dxActivity, jsonArray.getString(i)));
                        if (ContextCompat.checkSelfPermission(mCocos2dxActivity, jsonArray.getString(i)) != PackageManager.PERMISSION_GRANTED) {
                            Log.v("BelrevexSDK","SDKsetPermission add " + jsonArray.getString(i));
                            mPermissionList.add(jsonArray.getString(i));
                        }
                    }

                    if (mPermissionList.isEmpty())//所有权限均已授予，直接回调
                    {
                        Log.v("BelrevexSDK","SDKsetPermission 已经授权");
                        // "{}" here differs from the "[]" and array strings sent by
                        // onRequestPermissionsResult, so the native side receives both shapes.
                        setCCBelrevexSDKPermissions("{}");
                    }
                    else {//请求未授予的权限
                        String[] permissions = mPermissionList.toArray(new String[mPermissionList.size()]);
                        Log.v("BelrevexSDK","SDKsetPermission requestPermissions");
                        ActivityCompat.requestPermissions(mCocos2dxActivity, permissions, MY_PERMISSIONS_REQUEST_CODE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Copies the thirteen strings into a map under fixed upper-case keys and passes it to
     * FastSdk.setUserExtData on the handler thread. HashMap accepts null values, so a null
     * argument is stored as a null entry. True is returned as soon as the task is posted.
     */
    public static boolean SDKsetUserExtData(final String action,
                                            final String phylum,
                                            final String classfield,
                                            final String roleid,final String rolename,
                                            final String rolelevel,final String zoneid,
                                            final String zonename,final String balance,
                                            final String vip,final String partyname,
                                            final String appversion,final String appresversion){

        mHandler.post(new Runnable() {
            public void run() {
                Map<String, String> userExtData = new HashMap<String, String>();
                userExtData.put("ACTION", action);

                userExtData.put("PHYLUM", phylum);

                userExtData.put("CLASSFIELD", classfield);

                userExtData.put("ROLE_ID", roleid);//角色id

                userExtData.put("ROLE_NAME", rolename);//角色名称

                userExtData.put("ROLE_LEVEL", rolelevel);//角色等级

                userExtData.put("ZONE_ID", zoneid);//区服id

                userExtData.put("ZONE_NAME", zonename);//区服名称

                userExtData.put("BALANCE", balance);//角色余额

                userExtData.put("VIP", vip);//角色VIP等级

                userExtData.put("PARTY_NAME", partyname);//帮派

                userExtData.put("APP_VERSION", appversion);//应用版本号

                userExtData.put("APP_RES_VERSION", appresversion);//资源版本号
                FastSdk.setUserExtData(gContext, userExtData);
            }
        });
        return true;
    }

    //初始化sdk
    public static boolean sdkApplocationInit(){
        // Builds the init, pay and login callbacks and registers them together in one
        // FastSdk.applicationInit call on the handler thread. The true result only means the task
        // was posted.
        mHandler.post(new Runnable() {
            public void run() {

                InitCallback initCallback = new InitCallback() {
                    @Override
                    public void onInitSuccess(java.lang.String info) {
                        // Sets the flags that SDKLogin and KeyBack check, reports status 1 with
                        // isCompel true, and then runs specialInvoke(2).
                        IS_BelrevexSDK_OK = true;
                        belrevexSDKStatus = 1;
                        belrevexSDKInitInfo = info;
                        setBelrevexSDKInitStatus(1,info,true);
                        specialInvoke(2);
                    }

                    @Override
                    public void onInitFail(java.lang.String info) {
                        // The flag stays false, so a later Init call runs FastSdk.init and this
                        // method again.
                        IS_BelrevexSDK_OK = false;
                        belrevexSDKStatus = 2;
                        belrevexSDKInitInfo = info;
                        setBelrevexSDKInitStatus(2,info,false);
                    }
                };

                // Reports payment results as status 1 or 2, the same codes that SDKPayAndroid's
                // own callback uses.
                PayCallback payCallback = new PayCallback() {
                    @Override
                    public void onSuccess(java.lang.String param) {
                        setBelrevexSdkPayStatic(1,param);
                    }

                    @Override
                    public void onFail(java.lang.String param) {
                        setBelrevexSdkPayStatic(2,param);
                    }
                };

                LoginCallback loginCallback = new LoginCallback() {
                    @Override
                    public void onLogout(java.lang.Object paramObject) {
                        // This posts to mHandler, and setBelrevexSDKLoginStatus posts again, so
                        // the native calls run two handler tasks later. Logout sends status 3 with
                        // productId 0, uid "0", empty strings and false bind flags.
                        mHandler.post(new Runnable() {
                            public void run() {
                                setBelrevexSDKLoginStatus(3,0,"","0","","",false,false);
                            }
                        });

                    }

                    @Override
                    public void onLoginSuccess(final UserLoginResponse userLoginResponse, java.lang.Object paramObject) {
                        // Runs specialInvoke(3) before reading the product id from the channel
                        // info and the user fields from the response.
                        mHandler.post(new Runnable() {
                            public void run() {
                                try{
                                    specialInvoke(3);
                                    Integer productId = FastSdk.getChannelInfo().getProductId();
                                    String accessToken = userLoginResponse.getAccessToken();
                                    Long uid = userLoginResponse.getUid();
                                    String channel = userLoginResponse.getChannel();
                                    String channelUid = userLoginResponse.getChannelUid();

                                    // Unboxing uid here, or productId in the call below, throws
                                    // when the value is null. The catch then returns without
                                    // reporting, so the native side gets no login status.
                                    long l_uid  = uid;
                                    String s_uid = String.valueOf(l_uid);
                                    setBelrevexSDKLoginStatus(1,productId,accessToken,s_uid,channel,channelUid,false,false);
                                } catch(Exception unused){return;}
                            }
                        });
                    }

                    @Override
                    public void onLoginFailed(ReturnValue returnValue, java.lang.Object paramObject) {
                        mHandler.post(new Runnable() {
                            public void run() {
                                // Failure sends status 2 with the same zero and empty values that
                                // logout uses.
                                setBelrevexSDKLoginStatus(2,0,"","0","","",false,false);
                            }
                        });

                    }
                };
                FastSdk.applicationInit(gContext,initCallback, loginCallback, payCallback);
            }
        });
        return true;
    }

    /**
     * Always sends key-back status 1 to the native side first. It calls SDKExit only after
     * initialization has succeeded.
     */
    public static void KeyBack(){
        setBelrevexSdkKeyBackStatic(1);
        if(IS_BelrevexSDK_OK){
            SDKExit();
        }
        return;
    }

  public native static void setCCBelrevexSDKSpecialInvokeVar(String value);
  public native static void setCCBelrevexSDKPermissions(String result);

  /**
   * Acts only on the "belrevex" channel when the SDK reports that it supports funCode. Code 2 always
   * reports realName and adult as 1. Code 3 forwards the SDK's first result object on success, and
   * reports both as 0 otherwise.
   */
  public static void specialInvoke(final int funCode) {
    // hasFunctionCode is asked only when the channel is "belrevex", because && stops at the first
    // false test. A null channel makes equals throw.
    if (FastSdk.getChannelInfo().getChannel().equals("belrevex") && FastSdk.hasFunctionCode(funCode)) {
      switch (funCode) {
        case 2:
          FastSdk.invokeSpecialFunction(funCode, new CommonCallback() {
            @Override
            public void process(int i, boolean b, Object... objects) {
              // The callback's arguments are not read here, so code 2 reports the same fixed JSON
              // every time.
              setCCBelrevexSDKSpecialInvokeVar("{\"realName\":1,\"adult\":1}");
            }
          });
          break;
				case 3:
        	FastSdk.invokeSpecialFunction(funCode, new CommonCallback() {
            @Override
            public void process(int i, boolean b, Object... objects) {
              if(b) {
								// Forwards the text of the first result object as the native-side
								// value.
								setCCBelrevexSDKSpecialInvokeVar(objects[0].toString());
							} else {
								setCCBelrevexSDKSpecialInvokeVar("{\"realName\":0,\"adult\":0}");
              }
            }
          });
        	break;
				default:
					break;
      }
    }
  }




}
