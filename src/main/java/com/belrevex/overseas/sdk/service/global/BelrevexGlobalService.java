package com.belrevex.overseas.sdk.service.global;

import com.belrevex.overseas.sdk.model.ShortTermItem;
import com.belrevex.overseas.sdk.service.global.bean.LoginInfo;
import com.belrevex.overseas.sdk.service.global.bean.ReturnValue;
import com.belrevex.overseas.sdk.service.global.bean.UserLoginResponse;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * 境外服务接口
 *
 */
public interface BelrevexGlobalService {
    /**
     * 游客登录
     * @param productId 游戏ID,必填
     * @param udid 终端udid,必填
     * @return
     */
    @GET("login/trialLogin.hl")
    Observable<ReturnValue<UserLoginResponse>> trialLogin(@Query("channelId") int channelId, @Query("productId") int productId, @Query("udid") String udid);


    /**
     * 绑定邮箱（游客用户）
     * @param productId 游戏ID，必填
     * @param uid       用户ID，必填
     * @param code      验证码，必填
     * @param phone     邮箱，必填
     * @param password  密码，必填
     * @return
     */
    @FormUrlEncoded
    @POST("login/bindPhoneWithPassword.hl")
    Observable<ReturnValue<LoginInfo>> bindEmail(@Query("productId") int productId, @Query("uid") long uid, @Query("code") String code, @Query("phone") String phone, @Field("password") String password);

    /**
     * 绑定平台账号
     * @param account       平台账号，必填
     * @param uid           用户ID，必填
     * @param password      平台密码，必填
     * @return
     */
    @FormUrlEncoded
    @POST("login/bindAccount.hl")
    Observable<ReturnValue<LoginInfo>> bindAccount(@Query("account") String account,@Query("uid") long uid, @Field("password") String password);

    /**
     * 登录
     * @param productId     游戏ID，必填
     * @param passport      平台账号/手机/邮箱 必填
     * @param password      密码 必填
     * @return
     */
    @FormUrlEncoded
    @POST("login/login.hl")
    Observable<ReturnValue<UserLoginResponse>> login(@Query("productId") int productId, @Query("passport") String passport, @Field("password") String password);

    /**
     * 通过渠道登录获取登录实体
     * @param channelId     渠道号，--非必填
     * @param productId     --必填
     * @param channel       渠道名称--必填
     * @param channelUid    渠道账户唯一标识--必填
     * @param sessionId     用于验证登录的token--非必填
     * @param nickName      玩家渠道昵称--非必填
     * @param email         登录渠道的邮箱--非必填
     * @return
     */
    @GET("login/loginByChannel.hl")
    Observable<ReturnValue<UserLoginResponse>> channelLogin(@Query("channelId") int channelId, @Query("productId") int productId, @Query("channel") String channel, @Query("channelUid") String channelUid, @Query("sessionId") String sessionId, @Query("nickName") String nickName, @Query("email") String email);

    /**
     * 恢复码登陆
     * @param productId 游戏id              必填
     * @param passport  平台账号/手机/邮箱    必填
     * @param password  密码                必填
     * @param mode      登录模式             必填
     * @return
     */
    @FormUrlEncoded
    @POST("login/login.hl")
    Observable<ReturnValue<UserLoginResponse>> recoveryCodeLogin(@Query("productId") int productId, @Query("passport") String passport, @Field("password") String password, @Query("mode") String mode);

    /**
     * 修改密码
     * @param uid
     * @param oldPassword
     * @param newPassword
     * @return
     */
    @FormUrlEncoded
    @POST("login/changePassword.hl")
    Observable<ReturnValue<String>> changePwd(@Query("uid") long uid, @Field("oldPassword") String oldPassword, @Field("newPassword") String newPassword);

    /**
     * 找回密码
     * @param productId
     * @param code
     * @param mobile
     * @param password
     * @return
     */
    @FormUrlEncoded
    @POST("login/findPassword2.hl")
    Observable<ReturnValue<UserLoginResponse>> findPwd(@Query("productId") int productId, @Query("code") String code, @Query("mobile") String mobile, @Field("password") String password);

    /**
     * 获取手机验证码（注册）
     * @param productId
     * @param mobile
     * @return
     */
    @GET("login/getRegisterCode.hl")
    Observable<ReturnValue<String>> getRegisterCode(@Query("productId") int productId, @Query("mobile") String mobile);

    /**
     * 获取手机验证码（绑定手机号）
     * @param productId
     * @param uid
     * @param mobile
     * @return
     */
    @GET("login/getBindPhoneCode.hl")
    Observable<ReturnValue<String>> getBindPhoneCode(@Query("productId") int productId, @Query("uid") long uid, @Query("mobile") String mobile);

    /**
     * 获取手机验证码（找回密码）
     * @param productId
     * @param mobile
     * @return
     */
    @GET("login/getFindPasswordCode.hl")
    Observable<ReturnValue<String>> getFindPasswordCode(@Query("productId") int productId, @Query("mobile") String mobile);

    /**
     * 注册
     * @param productId 游戏ID，必传
     * @param account   平台账号，必传
     * @param password  密码，必传
     * @return
     */
    @FormUrlEncoded
    @POST("login/register.hl")
    Observable<ReturnValue<UserLoginResponse>> registerByAccount(@Query("productId") int productId, @Query("account") String account, @Field("password") String password);

    /**
     * 注册（通过验证码）
     * @param productId     游戏ID
     * @param code          验证码
     * @param phone         手机或邮箱
     * @param password      密码
     * @return
     */
    @FormUrlEncoded
    @POST("login/registerByCode2.hl")
    Observable<ReturnValue<UserLoginResponse>> registerByCode(@Query("productId") int productId, @Query("code") String code, @Query("mobile") String phone, @Field("password") String password);

    /**
     * 配置获取接口
     * @param channelId
     * @return
     */
    @GET("login/getInitConfig.hl")
    Observable<ReturnValue<String>> init(@Query("channelId") int channelId);

    /**
     * 获取短期礼包
     * @param url
     * @return
     */
    @GET
    Observable<Map<String,List<ShortTermItem>>> getShortTermItem(@Url String url);

    /**
     * Google支付校验接口
     * @param url
     * @param orderId
     * @param purchaseData
     * @param dataSignature
     * @return
     */
    @GET
    Observable<Map<String, String>> googleSurePay(@Url String url, @Query("orderId") String orderId,
                                                  @Query("purchaseData") String purchaseData, @Query("dataSignature") String dataSignature);

    /**
     * 下单注册接口
     * @param url
     * @param channelId
     * @param uid
     * @param itemName
     * @param payChannelId
     * @param amount
     * @param prodcutOrderId
     * @param callbackInfo
     * @param roleInfo
     * @param isTest
     * @param currency
     * @param iab
     * @param category
     * @param bone
     * @return
     */
    @GET
    Observable<Map<String, String>> payOrderRegist(@Url String url, @Query("channelId") int channelId, @Query("uid") String uid, @Query("item_name") String itemName,
                                                   @Query("itemId") String payChannelId, @Query("amount") String amount, @Query("orderId") String prodcutOrderId,
                                                   @Query("callbackInfo") String callbackInfo, @Query("server_id") String roleInfo, @Query("sanbox") int isTest,
                                                   @Query("currency") String currency, @Query("pay_type") String iab, @Query("zone_id") String category,
                                                   @Query("callbackUrl") String bone);

    /**
     * 查询是否支持第三方支付
     * @param url
     * @return
     */
    @GET
    Observable<Map<String, String>> isSupportThirdPay(@Url String url);

    /**
     * 获取第三方支付渠道
     * @param url
     * @return
     */
    @GET
    Observable<Map<String, List<String>>> getThirdPartyPayment(@Url String url);
}
