/*
 * Receives speech recognizer callbacks for its owning manager and turns them into notices: start
 * of speech, end of recording, one final result and errors. Each partial result is stored in the
 * owner's results map, keyed by its "sn" value. When the last one arrives, all stored texts are
 * joined and sent.
 */
package cn.zenrevik.show.mod.voice2text;

import android.os.Bundle;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class Voice2TextMgrImpl$1 implements RecognizerListener {
    final Voice2TextMgrImpl owner;

    Voice2TextMgrImpl$1(Voice2TextMgrImpl impl) {
        this.owner = impl;
    }

    @Override
    public void onVolumeChanged(int i, byte[] bytes) {
    }

    @Override
    public void onBeginOfSpeech() {
        SendNotice.sendBeginOfSpeech();
    }

    @Override
    public void onEndOfSpeech() {
        SendNotice.sendRecordFinished(true, "");
    }

    /**
     * Pairs the parsed text with its "sn". If the JSON cannot be read, sn stays null and the text
     * goes under the null key. A repeated sn replaces the text but keeps its first position in the
     * map.
     */
    private void handleResult(RecognizerResult results1) {
        String test = Voice2TextMgrImpl.parseResult(results1.getResultString());
        String sn = null;

        try {
            JSONObject e = new JSONObject(results1.getResultString());
            sn = e.optString("sn");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        this.owner.results.put(sn, test);
    }

    @Override
    public void onResult(RecognizerResult results, boolean isLast) {
        this.handleResult(results);
        if(isLast) {
            StringBuffer b = new StringBuffer();

            for(Iterator<String> e = this.owner.results.keySet().iterator(); e.hasNext(); b.append((String)this.owner.results.get(e.next()))) {
                ;
            }

            SendNotice.sendResult(true, b.toString(), -1);
        }

    }

    @Override
    public void onError(SpeechError speechError) {
        SendNotice.sendResult(false, (String)null, speechError.getErrorCode());
    }

    @Override
    public void onEvent(int i, int i1, int i2, Bundle bundle) {
    }
}
