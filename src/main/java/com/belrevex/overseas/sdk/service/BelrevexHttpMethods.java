/*
 * Holds the process-wide HTTP service implementation and picks the global or the overseas variant.
 * init chooses from its argument. If init was not called first, getInstance logs an error and
 * picks the variant from Util.isGlobal().
 */
package com.belrevex.overseas.sdk.service;

import com.belrevex.overseas.sdk.service.global.BelrevexHttpMethodsGlobal;
import com.belrevex.overseas.sdk.service.oversea.BelrevexHttpMethodsOversea;
import com.belrevex.overseas.sdk.util.LogUtil;
import com.belrevex.overseas.sdk.util.Util;

public class BelrevexHttpMethods {
    private static BelrevexHttpMethodsInterface mInstance;

    /**
     * 根据 isGlobal 参数的值来初始化对应的业务处理对象
     * @param isGlobal
     */
    public static void init(boolean isGlobal) {
        // Each call replaces whatever instance already exists.
        if (isGlobal) {
            mInstance = new BelrevexHttpMethodsGlobal();
        } else {
            mInstance = new BelrevexHttpMethodsOversea();
        }
    }

    public static BelrevexHttpMethodsInterface getInstance() {
        //防止空指针，未初始化时根据 Util.isGlobal() 创建
        if (mInstance == null) {
            LogUtil.e("BelrevexHttpMethods 不应该为 null");
            // The second null check inside the lock keeps two racing threads from each creating an
            // instance.
            synchronized (BelrevexHttpMethods.class) {
                if (mInstance == null) {
                    if (Util.isGlobal()) {
                        mInstance = new BelrevexHttpMethodsGlobal();
                    } else {
                        mInstance = new BelrevexHttpMethodsOversea();
                    }
                }
            }
        }
        return mInstance;
    }
}
