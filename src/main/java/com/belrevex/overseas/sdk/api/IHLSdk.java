package com.belrevex.overseas.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.belrevex.overseas.sdk.model.EventReportType;

import java.util.Map;
import java.util.TreeMap;

/**
 * SDK对外的接口
 */
public interface IHLSdk extends OverseaLogin, OverseaPay {

    /**
     * 用于打点，对sdk进行打点
     * @param key      打点的key
     * @param value    打点的value
     * @param callback 作为回调
     */
    void sendBIData(Context context, String key, String value, SendBICallback callback);

    /**
     * 退出
     *
     * @param activity
     * @param exitCallback
     */
    void exit(Activity activity, ExitCallback exitCallback);


    /**
     * 数据上报
     *
     * @param type
     *            事件标志
     * @param paramMap
     *            数据包
     */
    @Deprecated
    void reportData(EventReportType type, TreeMap<String, String> paramMap);

    /**
     * 数据上报
     *
     * @param eventId
     *            事件标志
     * @param paramMap
     *            数据包
     */
    void reportData(String eventId, TreeMap<String, String> paramMap);

    /**
     * Reports through the callback whether third-party short-term or cash-card payment is
     * available.
     */
    void supportThirdPayShorttermOrCashcard(Context context, ThirdPayCallback callback);

    /**
     * 设置用户属性
     * @param activity
     * @param extData
     */
    void setUserExtData(Activity activity,Map<String,String> extData);


    /**
     * Facebook share entry points; the result of each share arrives through the given callback.
     */
    void FacebookShareLink(String link, FacebookShareCallback callback);

    void FacebookShareImage(Bitmap image, FacebookShareCallback callback);

    void FacebookShareVideo(Uri uri, FacebookShareCallback callback);
}
