package cn.zenrevik.show.mod.voice2text;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.core.observers.IVoice2TextObserver;

/**
 * Tells observers that recording has ended; the recognized text follows through SendNotice$1.
 */
final class SendNotice$4 extends MessageManager.Caller<IVoice2TextObserver> {
    final boolean success;
    final String message;

    SendNotice$4(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    @Override
    public void call() {
        ob.recordFinished(this.success, this.message);
    }
}
