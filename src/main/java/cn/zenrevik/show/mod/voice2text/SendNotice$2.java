/*
 * Tells a voice-to-text observer that recognition has started by calling onVoice2TextStart; it
 * holds no data.
 */
package cn.zenrevik.show.mod.voice2text;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.core.observers.IVoice2TextObserver;

final class SendNotice$2 extends MessageManager.Caller<IVoice2TextObserver> {
    SendNotice$2() {
    }

    @Override
    public void call() {
        ob.onVoice2TextStart();
    }
}
