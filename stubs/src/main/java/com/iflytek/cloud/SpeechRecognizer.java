/*
 * Stand-in for the cloud speech recogniser library (com.iflytek.cloud): the recogniser. It hears
 * nothing itself: a session ends on stopListening or after "vad_bos" ms (default 5000), and then
 * reports the text found in the system property "standin.speech.text" as one JSON result, or,
 * with no such text, a "no speech" error. Callbacks run on the main looper.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private static SpeechRecognizer recognizer;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<String, String>();
    private RecognizerListener listener;
    private int session;

    private SpeechRecognizer() {
    }

    public static synchronized SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
        if (SpeechUtility.getUtility() == null) {
            return null;
        }
        if (recognizer == null) {
            recognizer = new SpeechRecognizer();
        }
        if (initListener != null) {
            recognizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(0);
                }
            });
        }
        return recognizer;
    }

    public static SpeechRecognizer getRecognizer() {
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    public int startListening(final RecognizerListener l) {
        cancelSession();
        listener = l;
        final int id = session;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (id == session && listener != null) {
                    // No onVolumeChanged calls come during the session here, while the real
                    // recogniser reports the input volume as it records.
                    listener.onBeginOfSpeech();
                }
            }
        });
        long timeout = 5000;
        try {
            if (params.get("vad_bos") != null) {
                timeout = Long.parseLong(params.get("vad_bos"));
            }
        } catch (NumberFormatException e) {
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish(id);
            }
        }, timeout);
        return 0;
    }

    public void stopListening() {
        final int id = session;
        handler.post(new Runnable() {
            @Override
            public void run() {
                finish(id);
            }
        });
    }

    private void cancelSession() {
        session++;
        listener = null;
    }

    private void finish(int id) {
        if (id != session || listener == null) {
            return;
        }
        RecognizerListener l = listener;
        cancelSession();
        l.onEndOfSpeech();
        String text = System.getProperty("standin.speech.text");
        if (text == null || text.trim().length() == 0) {
            l.onError(new SpeechError(SpeechError.ERROR_NO_SPEECH, "no speech"));
            return;
        }
        try {
            JSONObject word = new JSONObject().put("w", text.trim());
            JSONObject segment = new JSONObject().put("cw", new JSONArray().put(word));
            JSONObject result = new JSONObject().put("sn", 1).put("ls", true).put("ws", new JSONArray().put(segment));
            // All the text arrives as one final chunk with isLast true, while the real recogniser
            // may deliver several chunks and marks only the last one.
            l.onResult(new RecognizerResult(result.toString()), true);
        } catch (JSONException e) {
            l.onError(new SpeechError(SpeechError.ERROR_NO_SPEECH, e.getMessage()));
        }
    }
}
