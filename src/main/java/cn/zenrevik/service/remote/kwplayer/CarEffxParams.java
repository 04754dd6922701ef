/*
 * Parses a car-model sound-effect JSON text into public fields that hold total gain, left and
 * right balance, and per-band frequency and level arrays. parse is the only entry point. It
 * returns null for empty text or for any JSONException, so callers must check for null before use.
 * Optional keys fall back to field defaults, but "bands" and each band's "freq" and "level" are
 * required.
 */
package cn.zenrevik.service.remote.kwplayer;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车型音效参数：由车型音效文件（JSON）解析得到，交给播放器
 * 文件格式 {"gain":总增益dB,"balance":[左,右],"bands":[{"freq":中心频率Hz,"level":dB}...]}
 */
public class CarEffxParams {

    public float gain;
    /**
     * Balance defaults to 100 on each side and is replaced only when "balance" holds exactly two
     * entries, so a one- or three-entry array keeps 100/100.
     */
    public int balanceLeft = 100;
    public int balanceRight = 100;
    /**
     * Starts as an empty array rather than null; after parse, bandFreqs and bandLevels both have
     * the length of "bands", and index i in each describes the same band.
     */
    public int[] bandFreqs = new int[0];
    public float[] bandLevels = new float[0];

    /**
     * 文本不是合法的参数时返回 null
     */
    public static CarEffxParams parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            CarEffxParams params = new CarEffxParams();
            // A missing or non-numeric gain gives 0 dB.
            params.gain = (float) json.optDouble("gain", 0);
            JSONArray balance = json.optJSONArray("balance");
            if (balance != null && balance.length() == 2) {
                params.balanceLeft = balance.getInt(0);
                params.balanceRight = balance.getInt(1);
            }
            // getJSONArray throws when "bands" is absent, so a text without bands makes parse
            // return null, unlike gain and balance.
            JSONArray bands = json.getJSONArray("bands");
            params.bandFreqs = new int[bands.length()];
            params.bandLevels = new float[bands.length()];
            for (int i = 0; i < bands.length(); i++) {
                JSONObject band = bands.getJSONObject(i);
                // getInt and getDouble throw on a band without "freq" or "level", which rejects
                // the whole text rather than skipping that band.
                params.bandFreqs[i] = band.getInt("freq");
                params.bandLevels[i] = (float) band.getDouble("level");
            }
            return params;
        } catch (JSONException e) {
            return null;
        }
    }
}
