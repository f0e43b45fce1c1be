package com.belrevex.overseas.sdk.api;

/**
 * 外用回调
 * @param <T> 需要回调的结果类型
 * @param <E> 回调的返回类型
 * @param <G> 附带的数据类型
 */
public abstract class CommonCallBack<T, E,G> {

    /**
     * 对回调的统一处理
     * @param result 外部需要的结果
     */
    public abstract E callBack(boolean result, T t);

    /**
     * 用于附带数据时的取数据
     */
    public G getData() {
        // Default has no stored data; always returns null unless a subclass overrides both getData
        // and setData.
        return null;
    }

    public void setData(G data) {

    }
}
