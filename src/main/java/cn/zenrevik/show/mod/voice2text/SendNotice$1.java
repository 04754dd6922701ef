/*
 * Carries a recognition outcome (success flag, recognized text and error code) and passes all
 * three to the observer's onVoice2TextResult when call runs.
 */
package cn.zenrevik.show.mod.voice2text;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.core.observers.IVoice2TextObserver;

final class SendNotice$1 extends MessageManager.Caller<IVoice2TextObserver> {
    final boolean success;
    final String text;
    final int errorCode;

    SendNotice$1(boolean success, String text, int errorCode) {
        this.success = success;
        this.text = text;
        this.errorCode = errorCode;
    }

    @Override
    public void call() {
        ob.onVoice2TextResult(this.success, this.text, this.errorCode);
    }
}
