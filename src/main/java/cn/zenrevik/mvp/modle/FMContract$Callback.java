/*
 * Receives the progress of loading a list for an OnlineType: a loading notice, then either the
 * parsed items or an error code with a message.
 */
package cn.zenrevik.mvp.modle;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.mod.quku.OnlineType;

import java.util.List;

public interface FMContract$Callback {
        void onLoading(OnlineType type);

        void onSuccess(OnlineType type, List<BaseQukuItem> data);

        void onFail(OnlineType type, int errorCode, String errorMsg);
    }
