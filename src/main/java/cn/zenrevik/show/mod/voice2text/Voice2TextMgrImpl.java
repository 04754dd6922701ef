/*
 * Drives speech-to-text with the iFlytek recognizer. startRecord clears earlier results, creates
 * or reuses the recognizer on first use, and starts listening with a listener that collects
 * segments into results. parseResult turns one JSON result into text, and stopRecognition ends
 * listening on the recognizer that startRecord set up.
 */
package cn.zenrevik.show.mod.voice2text;

import android.content.Context;

import cn.zenrevik.jx.base.utils.KwDirs;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Voice2TextMgrImpl implements IVoice2TextMgr {
    private Context context;
    private SpeechRecognizer recognizer;
    /**
     * Insertion-ordered, so joining the values rebuilds the segments in arrival order; the
     * listener reads and writes this map directly.
     */
    HashMap<String, String> results = new LinkedHashMap<>();
    private String engineType = "cloud";
    private RecognizerListener recognizerListener = new Voice2TextMgrImpl$1(this);
    private InitListener initListener = new Voice2TextMgrImpl$2(this);

    // Joins the first candidate word of every segment in a JSON recognition result.
    public static String parseResult(String json) {
        StringBuffer ret = new StringBuffer();

        try {
            JSONTokener e = new JSONTokener(json);
            JSONObject plResult = new JSONObject(e);
            JSONArray words = plResult.getJSONArray("ws");

            // Example: {"ws":[{"cw":[{"w":"ab"}]},{"cw":[{"w":"c"}]}]} gives "abc". A missing key
            // or bad JSON stops the loop, and the text gathered so far is returned.
            for(int i = 0; i < words.length(); ++i) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return ret.toString();
    }

    public Voice2TextMgrImpl() {
    }

    private void initRecognizer(Context context) {
        this.context = context.getApplicationContext();
        // A recognizer that already exists in the library is reused as it is, so
        // configureParameters runs only when this code creates one.
        if(SpeechRecognizer.getRecognizer() == null) {
            SpeechUtility.createUtility(this.context, "appid=APP_ID_PLACEHOLDER");
            this.recognizer = SpeechRecognizer.createRecognizer(this.context, this.initListener);
            this.configureParameters();
        } else {
            this.recognizer = SpeechRecognizer.getRecognizer();
        }

    }

    public void startRecord(Context context) {
        results.clear();
        // The recognizer is set up lazily. stopRecognition depends on this having run, because
        // recognizer is only assigned here.
        if(this.context == null || this.recognizer == null) {
            this.initRecognizer(context);
        }

        this.recognizer.startListening(this.recognizerListener);
    }

    @Override
    public void init() {
    }

    @Override
    public void release() {
    }

    public void stopRecognition(Context context) {
        this.recognizer.stopListening();
    }

    public void configureParameters() {
        this.recognizer.setParameter("params", (String)null);
        this.recognizer.setParameter("engine_type", engineType);
        this.recognizer.setParameter("result_type", "json");
        this.recognizer.setParameter("language", "zh_cn");
        this.recognizer.setParameter("accent", "mandarin");
        this.recognizer.setParameter("vad_bos", "10000");
        this.recognizer.setParameter("vad_eos", "10000");
        this.recognizer.setParameter("asr_ptt", "1");
        this.recognizer.setParameter("audio_format", "wav");
        // Each session's audio is written to iat.wav in the directory KwDirs returns for this key.
        String cacheRootPath = KwDirs.getDir(33);
        this.recognizer.setParameter("asr_audio_path", cacheRootPath + "/iat.wav");
    }
}
