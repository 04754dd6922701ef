/*
 * Callback receiving a DbTask's query state, parameters and loaded page.
 */
package cn.zenrevik.mod.quku;

import cn.zenrevik.base.bean.PageData;

public interface OnDbResultListener<E> {
    public void onDbResult(QukuRequestState state, DbParamaters params, PageData<E> result);
}
