package com.orange.pluglib.network;

import android.content.Context;

/**
 * The defaults in VRequestParam return the input unchanged. An implementation may return the same
 * object or a new one.
 */
public interface DataHandler<T> {

    /**
     * 数据处理器
     *
     * @param mContext 上下文
     * @param data     要被处理的数据
     * @return 处理后的数据
     */
    public T dataHandle(Context mContext, T data);

}
