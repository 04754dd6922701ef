/*
 * Equalizer preset made of a type, display and internal names, three level bounds and a list of
 * frequency bands. toJson writes single-quoted JSON text and fromJson parses it back. The
 * Parcelable methods send that same text, so a parcel round trip works only when both agree.
 * parseBands is shared with the preset-list parser in AudioEffectMgrImpl.
 */
package cn.zenrevik.mod.audioeffect;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EqualizerItem implements Parcelable {
    public int type = 0;
    public String showName = null;
    public String name = null;

    /**
     * Null until parseBands runs; getBandCount reports 0 in that case.
     */
    public List<EQBand> bands = null;

    public short minLevel = 0;
    public short maxLevel = 0;
    public short preLevel = 0;

    /**
     * Reads the single string written by writeToParcel; this yields null when that text does not
     * parse.
     */
    public static final Creator<EqualizerItem> CREATOR = new Creator<EqualizerItem>() {
        @Override
        public EqualizerItem createFromParcel(Parcel source) {
            return EqualizerItem.fromJson(source.readString());
        }

        @Override
        public EqualizerItem[] newArray(int size) {
            return new EqualizerItem[size];
        }
    };

    public static EqualizerItem fromJson(String strEqualizerParams) {
        if (TextUtils.isEmpty(strEqualizerParams)) {
            return null;
        }
        JSONObject jsonEqualizer;
        JSONArray jsonEQBands;
        try {
            jsonEqualizer = new JSONObject(strEqualizerParams);
            // A missing eqBands array fails the whole parse.
            jsonEQBands = jsonEqualizer.getJSONArray("eqBands");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        EqualizerItem equalizer = new EqualizerItem();

        // All six keys are required, and any one missing returns null. Level ints are cast to
        // short, so 70000 becomes 4464.
        try {
            equalizer.type = jsonEqualizer.getInt("type");
            equalizer.showName = jsonEqualizer.getString("showName");
            equalizer.name = jsonEqualizer.getString("name");
            equalizer.minLevel = (short) jsonEqualizer.getInt("minLevel");
            equalizer.maxLevel = (short) jsonEqualizer.getInt("maxLevel");
            equalizer.preLevel = (short) jsonEqualizer.getInt("preLevel");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        parseBands(equalizer, jsonEQBands);

        return equalizer;
    }

    /**
     * Replaces any existing bands with a fresh list; a null argument leaves the item untouched.
     */
    public static void parseBands(EqualizerItem equalizer, JSONArray jsonEQBands) {
        if (jsonEQBands == null || equalizer == null) {
            return;
        }

        equalizer.bands = new ArrayList<EqualizerItem.EQBand>();

        // A band missing centerFreq or level is logged and skipped. For example, five entries with
        // one bad gives four bands, which changes getBandCount and so the "equalizerN" key used
        // when saving.
        for (int i = 0; i < jsonEQBands.length(); ++i) {
            try {
                JSONObject jsonBand = jsonEQBands.getJSONObject(i);
                if (jsonBand == null) {
                    continue;
                }

                EQBand band = equalizer.createBand();
                band.centerFreq = jsonBand.getInt("centerFreq");
                band.level = (short) jsonBand.getInt("level");

                equalizer.bands.add(band);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * EQBand is an inner class, so it needs an enclosing instance; this supplies one.
     */
    public EQBand createBand() {
        return new EQBand();
    }

    /**
     * Writes type, the two names and the three levels, then the bands; the names are inserted
     * without escaping.
     */
    protected void appendFields(StringBuilder sbEquallizer) {
        sbEquallizer.append("'type':");
        sbEquallizer.append(this.type);

        sbEquallizer.append(", 'showName':'");
        sbEquallizer.append(this.showName);
        sbEquallizer.append("'");

        sbEquallizer.append(", 'name':'");
        sbEquallizer.append(this.name);
        sbEquallizer.append("'");

        sbEquallizer.append(", 'minLevel':");
        sbEquallizer.append(this.minLevel);

        sbEquallizer.append(", 'maxLevel':");
        sbEquallizer.append(this.maxLevel);

        sbEquallizer.append(", 'preLevel':");
        sbEquallizer.append(this.preLevel);

        // With no bands the "eqBands" key is left out, and fromJson then cannot read the text
        // back.
        if (!this.bands.isEmpty()) {
            boolean first = true;

            sbEquallizer.append(", 'eqBands':[");

            // Two bands give the text "'eqBands':[{'centerFreq':60000, 'level':0},
            // {'centerFreq':230000, 'level':2}]".
            for (EQBand band : this.bands) {
                if (first) {
                    first = false;
                    sbEquallizer.append("{'centerFreq':");
                    sbEquallizer.append(band.centerFreq);
                } else {
                    sbEquallizer.append(", {'centerFreq':");
                    sbEquallizer.append(band.centerFreq);
                }

                sbEquallizer.append(", 'level':");
                sbEquallizer.append(band.level);

                sbEquallizer.append("}");
            }

            sbEquallizer.append("]");
        }
    }

    public short getBandCount() {
        if (this.bands == null) {
            return 0;
        }

        // The size is cast to short to match the type used for the config key.
        return (short) this.bands.size();
    }

    public String toJson() {
        StringBuilder sbEquallizer = new StringBuilder();

        sbEquallizer.append("{");
        appendFields(sbEquallizer);
        sbEquallizer.append("}");

        return sbEquallizer.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel carries only the toJson text; fromJson restores the fields from it.
        dest.writeString(this.toJson());
    }

    /**
     * One band: a center frequency and a gain level.
     */
    public class EQBand {
        public int centerFreq = 0;// 中心频率
        public short level = 0; //均衡器频段的值
    }

}
