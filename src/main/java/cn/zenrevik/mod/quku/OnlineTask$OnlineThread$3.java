/*
 * state, data and callback are fixed when the runner is built, but listener, extra and isTag are
 * read from the thread when it runs. A listener cleared before delivery therefore drops the result
 * silently.
 */
package cn.zenrevik.mod.quku;

import cn.zenrevik.core.messagemgr.MessageManager;

/**
 * Delivers one state to the listener on the message thread.
 */
class OnlineTask$OnlineThread$3 extends MessageManager.Runner {
    final OnlineTask$OnlineThread thread;
    final QukuRequestState state;
    final byte[] data;
    final OnlineTask$QukuRequestCallback callback;

    OnlineTask$OnlineThread$3(OnlineTask$OnlineThread thread, QukuRequestState state, byte[] data, OnlineTask$QukuRequestCallback callback) {
        this.thread = thread;
        this.state = state;
        this.data = data;
        this.callback = callback;
    }

    @Override
    public void call() {
        if (this.thread.listener != null) {
            this.thread.listener.onRequest(this.state, this.data, this.thread.extra, this.callback, this.thread.isTag);
        }
    }
}
