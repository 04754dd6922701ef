package cn.zenrevik.show.mod.voice2text;

import com.iflytek.cloud.InitListener;

/**
 * Recognizer init callback. Code 0 is success; any other code is reported to observers as a
 * failed recognition with that code.
 */
class Voice2TextMgrImpl$2 implements InitListener {
    final Voice2TextMgrImpl owner;

    Voice2TextMgrImpl$2(Voice2TextMgrImpl impl) {
        this.owner = impl;
    }

    @Override
    public void onInit(int code) {
        if (code != 0) {
            SendNotice.sendResult(false, (String) null, code);
        }
    }
}
