/*
 * Captures a status flag at construction and hands it to the observer's onVoice2TextStatus when
 * call runs.
 */
package cn.zenrevik.show.mod.voice2text;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.core.observers.IVoice2TextObserver;

final class SendNotice$3 extends MessageManager.Caller<IVoice2TextObserver> {
    final boolean success;

    SendNotice$3(boolean success) {
        this.success = success;
    }

    @Override
    public void call() {
        ob.onVoice2TextStatus(this.success);
    }
}
