/*
 * Declares the server endpoints as a Retrofit interface. Each method's relative path resolves
 * against the proxy's base URL, {name} segments come from @Path arguments, @Query arguments go
 * into the query string, and @Field arguments go into a form body, which is why every method with
 * a @Field also carries @FormUrlEncoded. Most methods return Observable<BelrevexResponse<T>>,
 * which needs an RxJava 2 call adapter and a JSON converter on the Retrofit that creates the
 * proxy; the tracking method returns a plain Call<ResponseBody>, which needs neither. The
 * channelLogin, sendActivation and payOrderRegist overloads share a path and differ only in extra
 * query values.
 */
package com.belrevex.overseas.sdk.service.oversea;

import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.model.ProductInfo;
import com.belrevex.overseas.sdk.model.ShortTermItem;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.service.BelrevexResponse;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 用于描述网络API
 */
public interface BelrevexService {
    /**
     * 初始化游戏
     */
    @GET("public/user/{channel}/{id}/init")
    Observable<BelrevexResponse<BelrevexChannelInfo>> init(@Path("channel")String channel,@Path("id")int id);
    /**
     *试玩登录
     */
    @POST("public/user/trial")
    Observable<BelrevexResponse<User>> trialLogin();

    /**
     * 根据登录类型执行各自登录方式
     */
    @FormUrlEncoded
    @POST("public/user/{channel}/{channelId}/login/{loginType}")
    Observable<BelrevexResponse<User>> login(@Path("channel")String channel,@Path("channelId") int channelId,@Path("loginType") int loginType, @Query("passport") String user_name, @Field("password") String password);

    /**
     * 注册获得验证码
     */
    @POST("public/user/email/registercode")
    Observable<BelrevexResponse<Map<String, Object>>> getRegistVerifyCode(@Query("email") String email);

    /**
     * 绑定邮箱获取验证码
     */
    @POST("public/user/email/bindingcode")
    Observable<BelrevexResponse<Map<String, Object>>> getBindVerifyCode(@Query("email") String email);

    /**
     * 找回密码的时候获得验证码
     */
    @POST("public/user/email/findpwdcode")
    Observable<BelrevexResponse<String>> getFindPwdVerifyCode(@Query("email") String email);

    /**
     * 通过邮箱和验证码找回密码
     */
    @FormUrlEncoded
    @POST("public/user/email/findpwd")
    Observable<BelrevexResponse<User>> findPwd(@Query("email") String email, @Query("code") String code, @Field("password") String password);

    /**
     * 通过用户名和密码注册
     */
    @FormUrlEncoded
    @POST("public/user/register/1")
    Observable<BelrevexResponse<User>> registerByAccount(@Query("passport") String user_name, @Field("password") String password);

    /**
     * Registers with an email passport and a verification code at register/2, while account
     * registration above uses register/1. Only the password travels in the form body; passport and
     * verifyCode are query values.
     */
    @FormUrlEncoded
    @POST("public/user/register/2")
    Observable<BelrevexResponse<User>> registerByCode(@Query("passport") String email, @Field("password") String password, @Query("verifyCode") String verifyCode);

    /**
     * 旧账号和新账号绑定
     */
    @FormUrlEncoded
    @POST("user/{uidP}/bind/account/{accountP}")
    Observable<BelrevexResponse<String>> bindAccount(@Path("accountP") String account, @Path("uidP") long uid, @Field("password") String password, @Query("account") String accountQuery, @Query("uid") long uidQuery, @Query("thirdBind") String thirdLogin);

    /**
     * 邮箱与游戏账号绑定
     */
    @FormUrlEncoded
    @POST("user/{uidP}/bind/email")
    Observable<BelrevexResponse<String>> bindPhoneWithPassword(@Path("uidP") long uid, @Query("uid") long uidQuery, @Query("email") String email, @Field("password") String password, @Query("verifyCode") String verifyCode, @Query("thirdBind") String thirdLogin);

    /**
     * 修改密码
     */
    @FormUrlEncoded
    @POST("user/{uidP}/changepwd")
    Observable<BelrevexResponse<String>> changePassword(@Path("uidP") long uid, @Query("uid") long uidQuery, @Field("oldPwd") String oldPwd, @Field("newPwd") String newPwd);


    /**
     * 第三方登录通道
     *
     * @param channel    渠道
     * @param channelUid 渠道UID
     * @param loginToken 校验token
     */
    @POST("public/validatechannel/{channel}")
    Observable<BelrevexResponse<User>> channelLogin(@Path("channel") String channel, @Query("channelUid") String channelUid, @Query("channelToken") String loginToken);

    /**
     * 第三方登录通道  带有nickName
     *
     * @param channel    渠道
     * @param channelUid 渠道UID
     * @param loginToken 校验token
     */
    @POST("public/validatechannel/{channel}")
    Observable<BelrevexResponse<User>> channelLogin(@Path("channel") String channel, @Query("channelUid") String channelUid, @Query("channelToken") String loginToken, @Query("nickName") String nickName);

    /**
     * 发送bi相关的数据
     */
    @POST("report/{uid}/{type}")
    Observable<BelrevexResponse<String>> sendBIData(@Path("uid") Long uid, @Path("type") int type, @Query("ZONE_ID") String zoneId, @Query("ZONE_NAME") String zoneName, @Query("SERVER_ID") String serverId, @Query("SERVER_NAME") String serverName, @Query("ROLE_ID") String roleId, @Query("ROLE_NAME") String roleName, @Query("ROLE_LEVEL") int level, @Query("VIP") int vip);

    /**
     * 发送bi相关的自定义的数据
     */
    @POST("public/report/custom/report")
    Observable<BelrevexResponse<String>> sendCustomBIData(@Query("uid") Long uid, @Query("custom_key") String custom_key, @Query("ZONE_ID") String zoneId, @Query("ZONE_NAME") String zoneName, @Query("SERVER_ID") String serverId, @Query("SERVER_NAME") String serverName, @Query("ROLE_ID") String roleId, @Query("ROLE_NAME") String roleName, @Query("ROLE_LEVEL") int level, @Query("VIP") int vip);

    /**
     * 发送初始化数据
     */
    @POST("public/report/equipment/{type}")
    Observable<BelrevexResponse<String>> sendActivation(@Path("type") int type, @Query("server_id") String server_id);

    /**
     * 发送初始化数据 纯平台会包括分区
     */
    @POST("public/report/equipment/{type}")
    Observable<BelrevexResponse<String>> sendActivation(@Path("type") int type, @Query("zone_id") String zone_id, @Query("server_id") String server_id);

    /**
     * 生成订单
     */
    @POST("order/pre/{channel}/{id}")
    Observable<BelrevexResponse<Map<String, String>>> payOrderRegist(
            @Path("channel") String channel,
            @Path("id") int channelId,
            @Query("uid") String uid,
            @Query("item_name") String itemName,
            @Query("item_id") String itemId,
            @Query("item_amount") String itemAmount,
            @Query("ext_info") String extInfo,
            @Query("server_id") String serverId,
            @Query("sanbox") int sanbox,
            @Query("currency") String currency,
            @Query("pay_type") String payType,
            @Query("zone_id") String zoneId
    );

    /**
     * 生成订单
     */
    @POST("order/pre/{channel}/{id}")
    Observable<BelrevexResponse<Map<String, String>>> payOrderRegist(
            @Path("channel") String channel,
            @Path("id") int channelId,
            @Query("uid") String uid,
            @Query("item_name") String itemName,
            @Query("item_id") String itemId,
            @Query("item_amount") String itemAmount,
            @Query("ext_info") String extInfo,
            @Query("server_id") String serverId,
            @Query("sanbox") int sanbox,
            @Query("currency") String currency,
            @Query("pay_type") String payType,
            @Query("zone_id") String zoneId,
            @Query("callbackUrl") String callbackUrl
    );

    /**
     * google支付成功后向服务器报备
     */
    @POST("public/pay/{channel}")
    Observable<BelrevexResponse<String>> googleSurePay(@Path("channel") String channel, @Query("orderId") String orderId, @Query("purchaseData") String purchaseData, @Query("dataSignature") String dataSignature);

    /**
     * 账号回收
     */
    @FormUrlEncoded
    @POST("public/user/reset/{recoveryId}")
    Observable<BelrevexResponse<User>> resetAccount(@Path("recoveryId") String recoveryId, @Field("recoveryCode") String recoveryCode);

    /**
     * 获取商品信息
     */
    @GET("finance/goods/{productId}/{type}")
    Observable<BelrevexResponse<List<ProductInfo>>> getProductInfo(@Path("productId") String productIds, @Path("type") int type, @Query("zone") String zone);

    /**
     * 获取第三方充值提供的充值方式
     */
    @POST("finance/goods/shortTermItem")
    Observable<BelrevexResponse<Map<String, List<ShortTermItem>>>> getShortTermItem();

    /**
     * 判断是否支持第三方充值或者点卡充值
     */
    @POST("finance/goods/supportThirdPayShorttermOrCashcard")
    Observable<BelrevexResponse<Boolean>> isSupportThirdPay();

    /**
     * Tracking report sent through the second proxy, so "tracking/" resolves against that proxy's
     * fixed base URL. Call<ResponseBody> needs no converter or adapter factory, and the raw body
     * reaches the caller's Callback unparsed. It shares the name sendBIData with the report
     * endpoint above, but its parameter types differ, so Java selects the method by argument list.
     */
    @POST("tracking/")
    Call <ResponseBody> sendBIData(
            @Query("snid")String snid,
            @Query("gameid")String gameId,
            @Query("clientid")String clientId,
            @Query("ds")String ds,
            @Query("metric")String metric,
            @Query("jsonString")String jsonString);
}
