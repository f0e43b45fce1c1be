package com.belrevex.overseas.sdk.service;

import android.content.Context;

import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.model.OrderInfo;
import com.belrevex.overseas.sdk.model.ProductInfo;
import com.belrevex.overseas.sdk.model.ShortTermItem;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.util.AccountType;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Callback;

/**
 * Account, payment and BI operations; results are delivered asynchronously through the given
 * listener.
 */
public interface BelrevexHttpMethodsInterface {

    void setUser(User user);

    User getUser();

    /**
     * 检测用户名或邮箱的输入格式
     *
     * @param txt 用户名或邮箱
     * @return
     */
    AccountType checkLoginType(String txt);

    /**
     * 初始化
     */
    void init(Context context, ObserverOnNextAndErrorListener<BelrevexChannelInfo> listener);

    /**
     * 第三方登录
     */
    void channelLogin(Context context, String channel, String channelUserId,
                      String channelToken, ObserverOnNextAndErrorListener<User> listener);

    /**
     * 第三方登录，带 extra 的渠道登录
     * @param channel
     * @param channelUserId
     * @param channelToken
     * @param nickName
     * @param email
     * @param listener
     */
    void channelLogin(Context context, String channel, String channelUserId, String channelToken,
                      String nickName, String email, ObserverOnNextAndErrorListener<User> listener);

    /**
     * ID登录
     *
     * @param context
     * @param username
     * @param password
     * @param listener
     */
    void login(Context context, String username, String password,  ObserverOnNextAndErrorListener<User> listener);

    /**
     * 游客登录
     *
     * @param context
     * @param listener
     */
    void trialLogin(Context context,  ObserverOnNextAndErrorListener<User> listener);

    /**
     * 注册
     *
     * @param username
     * @param password
     */
    void registerByAccount(Context context, String username, String password,  ObserverOnNextAndErrorListener<User> listener);

    /**
     * 获取注册验证码
     *
     * @param context
     * @param phone
     */
    void getRegistVerifyCode(Context context, String phone,  ObserverOnNextAndErrorListener<Map<String, Object>> listener);

    /**
     * 获取绑定/验证码
     *
     * @param context
     * @param phone
     */
    void getBindVerifyCode(Context context, String phone,  ObserverOnNextAndErrorListener<Map<String, Object>> listener);

    /**
     * 手机注册
     *
     * @param context
     * @param phone
     * @param verifyCode
     * @param password
     */
    void registerByCode(Context context, String phone, String verifyCode, String password,  ObserverOnNextAndErrorListener<User> listener);

    /**
     * 绑定手机
     *
     * @param context
     * @param phone
     * @param verifyCode
     * @param password
     */
    void bindPhone(Context context, String phone, String verifyCode, String password,  ObserverOnNextAndErrorListener<String> listener);

    /**
     * 绑定用户名
     *
     * @param context
     * @param username
     * @param password
     * @param listener
     */
    void bindAccount(Context context, String username, String password,  ObserverOnNextAndErrorListener<String> listener);

    /**
     * 修改密码
     *
     * @param context
     * @param oldPassword
     * @param newPassword
     * @param listener
     */
    void changePwd(Context context, String oldPassword, String newPassword,  ObserverOnNextAndErrorListener<String> listener);

    /**
     * 重设密码
     */
    void resetAccount(Context context, String account, String recoveryCode, ObserverOnNextAndErrorListener<User> listener);

    /**
     * 找回密码
     *
     * @param context
     * @param phone
     * @param code
     * @param password
     * @param listener
     */
    void findPwd(Context context, String phone, String code, String password, ObserverOnNextAndErrorListener<User> listener);

    /**
     * 获取验证码
     *
     * @param context
     * @param phone
     * @param listener
     */
    void getVerifyCode(Context context, String phone,  ObserverOnNextAndErrorListener<String> listener);

    /*
     * 邮箱错误反馈/活动
     * @param serverId
     */
    void sendActivation(Context context, int type, String serverId, ObserverOnNextAndErrorListener<String> listener);

    /*
     * 邮箱错误反馈/活动
     * @param zoneId
     * @param serverId
     */
    void sendActivation(Context context, int type, String zoneId, String serverId, ObserverOnNextAndErrorListener<String> listener);

    /**
     * 获取产品信息
     *
     * @param context
     * @param zone
     */
    void getProductInfo(Context context, String productId, int productType, String zone,  ObserverOnNextAndErrorListener<List<ProductInfo>> listener);

    /**
     * 获取短代项
     *
     * @param context
     * @param listener
     */
    void getShortTermItem(Context context,  ObserverOnNextAndErrorListener<Map<String, List<ShortTermItem>>> listener);

    /**
     * 获取第三方支付方式
     *
     * @param context
     * @param listener
     */
    void getThirdPartyPayment(Context context,  ObserverOnNextAndErrorListener<Map<String, List<String>>> listener);

    /**
     * Registers an order before payment; the listener receives server fields as a string map.
     */
    void payOrderRegist(Context context, OrderInfo orderInfo, ObserverOnNextAndErrorListener<Map<String, String>> listener);

    /**
     * google 预下单验证
     *
     * @param context
     * @param channel
     * @param orderId
     * @param purchaseData
     * @param dataSignature
     * @param listener
     */
    void googleSurePay(Context context, String channel,
                       String orderId, String purchaseData, String dataSignature,
                       ObserverOnNextAndErrorListener<String> listener);

    /**
     * 是否支持使用第三方支付
     *
     * @param context
     * @param listener
     */
    void isSupportThirdPay(Context context,  ObserverOnNextAndErrorListener<Boolean> listener);

    /**
     * @param context
     * @param uid
     * @param type
     * @param zoneId
     * @param zoneName
     * @param serverId
     * @param serverName
     * @param roleId
     * @param roleName
     * @param roleLevel
     * @param vip
     * @param listener
     */
    void sendBIData(Context context, Long uid, int type, String zoneId,
                    String zoneName, String serverId, String serverName, String roleId, String roleName, int roleLevel, int vip,
                    ObserverOnNextAndErrorListener<String> listener);

    /**
     * 自定义事件的BI统计
     */
    void sendCustomBIData(Context context, Long uid, String customKey, String zoneId,
                          String zoneName, String serverId, String serverName, String roleId, String roleName, int roleLevel, int vip,
                          ObserverOnNextAndErrorListener<String> listener);

    /**
     * Raw variant: sends a prepared parameter map and reports through a Retrofit callback with the
     * unparsed response body.
     */
    void sendBIData(Context context, Map<String, String> paramsMap, Callback<ResponseBody> callback);
}
