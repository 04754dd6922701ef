package cn.zenrevik.mod.quku;

import cn.zenrevik.core.messagemgr.MessageManager;

/**
 * Delivers one state to the listener on the message thread.
 */
class OnlineTask$OnlineThread$3 extends MessageManager.Runner {
    final OnlineTask$OnlineThread this$0;
    final QukuRequestState val$state;
    final byte[] val$data;
    final OnlineTask$QukuRequestCallback val$callback;

    OnlineTask$OnlineThread$3(OnlineTask$OnlineThread thread, QukuRequestState state, byte[] data, OnlineTask$QukuRequestCallback callback) {
        this.this$0 = thread;
        this.val$state = state;
        this.val$data = data;
        this.val$callback = callback;
    }

    @Override
    public void call() {
        if (this.this$0.listener != null) {
            this.this$0.listener.onRequest(this.val$state, this.val$data, this.this$0.extra, this.val$callback, this.this$0.isTag);
        }
    }
}
