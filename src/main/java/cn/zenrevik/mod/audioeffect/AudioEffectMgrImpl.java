/*
 * Manages equalizer presets and the selected audio effect type. init loads the preset list once
 * from a file in an app directory, parsing JSON under an "equalizerN" key. If that fails, it
 * parses a built-in list of presets and writes it back to the file, then picks the first preset as
 * current. The current preset's band count chooses the JSON key on both load and save, so reading
 * and writing stay in step. Effect changes go to the main service, or to the car sound effect
 * manager for type 6, and the type is stored in config.
 */
package cn.zenrevik.mod.audioeffect;

import android.text.TextUtils;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.util.CarSoundEffectManager;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.remote.kwplayer.CarEffxParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioEffectMgrImpl implements IAudioEffectMgr {

    /**
     * Null until init loads it; a failed parse also leaves it null, which is what triggers the
     * built-in fallback.
     */
    private List<EqualizerItem> equalizerItems = null;
    /**
     * Set only by init, to the first loaded preset; its band count picks the "equalizerN" key.
     */
    private EqualizerItem currentItem = null;
    private static int defaultEffectType = 1;

    /**
     * Nothing is loaded here; init does the file read and the fallback.
     */
    public AudioEffectMgrImpl() {

    }

    // @brief: 解析均衡器列表(无需与服务交互)
    private List<EqualizerItem> parseEqualizerList(String strEQParams, String typeName) {
        // Empty input returns null, which makes loadEqualizers use the built-in presets.
        if (TextUtils.isEmpty(strEQParams)) {
            return null;
        }

        JSONArray equalizerArray;
        try {
            JSONObject jsonObject = new JSONObject(strEQParams);
            // A null or empty typeName means the "equalizer5" key, matching keys built as
            // "equalizer" plus a band count.
            equalizerArray =
                    TextUtils.isEmpty(typeName)
                            ? jsonObject.getJSONArray("equalizer5")
                            : jsonObject.getJSONArray(typeName);
        } catch (JSONException e) {
            return null;
        }

        List<EqualizerItem> equalizers = new ArrayList<EqualizerItem>();

        // An entry that lacks type, showName, name or eqBands is dropped silently, so the list can
        // come back empty but not null.
        for (int i = 0; i < equalizerArray.length(); ++i) {
            try {
                JSONObject jsonEqualizer = equalizerArray.getJSONObject(i);
                if (jsonEqualizer == null) {
                    continue;
                }

                EqualizerItem equalizer = new EqualizerItem();
                equalizer.type = jsonEqualizer.getInt("type");
                equalizer.showName = jsonEqualizer.getString("showName");
                equalizer.name = jsonEqualizer.getString("name");

                // minLevel, maxLevel and preLevel are not read on this path and stay 0; the
                // bgColor and image keys are ignored too.
                EqualizerItem.parseBands(equalizer, jsonEqualizer.getJSONArray("eqBands"));
                equalizers.add(equalizer);
            } catch (JSONException e) {
            }
        }

        return equalizers;
    }

    // @brief: 解析默认均衡器列表
    private List<EqualizerItem> parseDefaultEqualizerList(String strEQParams) {
        return parseEqualizerList(strEQParams, null);
    }

    // @brief: 加载默认均衡器
    private void loadDefaultEqualizers() {
        // Ten built-in presets, each with five bands at the same five center frequencies; only the
        // levels differ between presets.
        String strDefEQParams =
                "{'equalizer5':"
                        + "[{'showName':'音效', 'name':'Flat', 'type':2, 'bgColor':0xFF000000, 'image':'default.png', "
                        + "'eqBands':[{'centerFreq':60000, 'level':0}, {'centerFreq':230000, 'level':0},"
                        + " {'centerFreq':910000, 'level':0}, {'centerFreq':3600000, 'level':0},"
                        + " {'centerFreq':14000000, 'level':0}]},"
                        + "{'showName':'自定义', 'name':'custome', 'type':1, 'bgColor':0xFF000000, 'image':'custom.png', "
                        + "'eqBands':[{'centerFreq':60000, 'level':0}, {'centerFreq':230000, 'level':0},"
                        + " {'centerFreq':910000, 'level':0}, {'centerFreq':3600000, 'level':0},"
                        + " {'centerFreq':14000000, 'level':0}]},"
                        + "{'showName':'流行', 'name':'Pop', 'type':0, 'bgColor':0xFF000000, 'image':'popular.png', "
                        + "'eqBands':[{'centerFreq':60000, 'level':-1}, {'centerFreq':230000, 'level':2},"
                        + " {'centerFreq':910000, 'level':5}, {'centerFreq':3600000, 'level':1},"
                        + " {'centerFreq':14000000, 'level':-2}]},"
                        + "{'showName':'摇滚', 'name':'Rock', 'type':0, 'bgColor':0xFF000000, 'image':'rock.png', "
                        + "'eqBands':[{'centerFreq':60000, 'level':5}, {'centerFreq':230000, 'level':3},"
                        + " {'centerFreq':910000, 'level':-1}, {'centerFreq':3600000, 'level':3},"
                        + " {'centerFreq':14000000, 'level':5}]},"
                        + "{'showName':'舞曲', 'name':'Dance', 'type':0, 'bgColor':0xFF000000, 'image':'dance.png',"
                        + " 'eqBands':[{'centerFreq':60000, 'level':6}, {'centerFreq':230000, 'level':0},"
                        + " {'centerFreq':910000, 'level':2}, {'centerFreq':3600000, 'level':4}, "
                        + "{'centerFreq':14000000, 'level':1}]},"
                        + "{'showName':'古典', 'name':'Classic', 'type':0, 'bgColor':0xFF000000, 'image':'dance.png',"
                        + " 'eqBands':[{'centerFreq':60000, 'level':5}, {'centerFreq':230000, 'level':3},"
                        + " {'centerFreq':910000, 'level':-2}, {'centerFreq':3600000, 'level':4}, "
                        + "{'centerFreq':14000000, 'level':4}]},"
                        + "{'showName':'爵士', 'name':'Jazz', 'type':0, 'bgColor':0xFF000000, 'image':'sir.png',"
                        + " 'eqBands':[{'centerFreq':60000, 'level':4}, {'centerFreq':230000, 'level':2},"
                        + " {'centerFreq':910000, 'level':-2}, {'centerFreq':3600000, 'level':2}, "
                        + "{'centerFreq':14000000, 'level':5}]},"
                        + "{'showName':'低音', 'name':'Bass', 'type':0, 'bgColor':0xFF000000, 'image':'default.png', "
                        + "'eqBands':[{'centerFreq':60000, 'level':6}, {'centerFreq':230000, 'level':5},"
                        + " {'centerFreq':910000, 'level':0}, {'centerFreq':3600000, 'level':0},"
                        + " {'centerFreq':14000000, 'level':0}]},"
                        + "{'showName':'高音', 'name':'Soprano', 'type':0, 'bgColor':0xFF000000, 'image':'default.png',"
                        + " 'eqBands':[{'centerFreq':60000, 'level':0}, {'centerFreq':230000, 'level':0},"
                        + " {'centerFreq':910000, 'level':0}, {'centerFreq':3600000, 'level':5}, "
                        + "{'centerFreq':14000000, 'level':6}]},"
                        + "{'showName':'清晰', 'name':'Clear', 'type':0, 'bgColor':0xFF000000, 'image':'default.png', "
                        + "'eqBands':[{'centerFreq':60000, 'level':4}, {'centerFreq':230000, 'level':2}, "
                        + "{'centerFreq':910000, 'level':0}, {'centerFreq':3600000, 'level':2}, "
                        + "{'centerFreq':14000000, 'level':5}]}]}";

        // Flat comes first, so init makes it the current preset.
        equalizerItems = parseEqualizerList(strDefEQParams, "equalizer5");
    }

    // @brief: 加载均衡器
    private void loadEqualizers() {
        String strEQParams = readEqualizerData();

        if (!TextUtils.isEmpty(strEQParams)) {
            List<EqualizerItem> tmpEqualizers = null;

            short bandCount;
            // On the first init call currentItem is still null, so the "equalizer5" key is read.
            if (currentItem != null && (bandCount = currentItem.getBandCount()) != 0) {
                tmpEqualizers = parseEqualizerList(strEQParams, "equalizer" + bandCount);
            } else {
                tmpEqualizers = parseDefaultEqualizerList(strEQParams);
            }

            // 更新
            equalizerItems = tmpEqualizers;
        }

        // 如果读取失败，加载默认均衡器
        if (equalizerItems == null) {
            loadDefaultEqualizers();

            // 保存到磁盘
            saveEqualizers();
        }
    }

    /**
     * The path is the directory from DirUtils.getDirectory(10), then a separator, then the fixed
     * file name.
     */
    private String getEqualizerFilePath() {
        StringBuilder sbFilePath = new StringBuilder();

        sbFilePath.append(DirUtils.getDirectory(10));
        sbFilePath.append(File.separator);
        sbFilePath.append("ae_eq_2016.dat");

        return sbFilePath.toString();
    }

    @Override
    public void init() {
        // The list is loaded only once; calling init again keeps the list but resets currentItem
        // to its first entry.
        if (equalizerItems == null) {
            loadEqualizers();
        }
        // An empty list leaves currentItem unchanged, which is null on the first call.
        if (equalizerItems != null && !equalizerItems.isEmpty()) {
            currentItem = equalizerItems.get(0);
        }
    }

    @Override
    public void release() {
    }

    @Override
    public void setAudioEffect(int type) {
        //音效类型
        if (type == 6) {
            //车型预设音效
            String mCarModuleType = ConfMgr.getStringValue("appconfig", "key_car_sound_effect_module_default", "");//音效类型
            String mCarBrand = ConfMgr.getStringValue("appconfig", "key_car_sound_effect_brand_default", "");//选择品牌
            String mSelectedCarModelEffect = ConfMgr.getStringValue("appconfig", "key_car_sound_effect_index_default", "");//选择车型序号
            String mCarModelEffectFile = ConfMgr.getStringValue("appconfig", "key_car_sound_effect_file_default", "");//选择车型的音效文件
            CarSoundEffectManager.getInstance().openCarSoundEffect(MainActivity.getInstance(), mSelectedCarModelEffect,mCarBrand,mCarModuleType,mCarModelEffectFile);
        } else {
            // All other types go to the service and are stored, so getEffectType reports them.
            MainService.getInstance().setAudioEffect(type);
            ConfMgr.setIntValue("audioeffect", "effecttype", type, true);
        }
    }

    @Override
    public void setCarEffect(int type, CarEffxParams params) {
        // Writes the same config key as setAudioEffect, so getEffectType returns whichever of the
        // two was called last.
        MainService.getInstance().setCarAudioEffect(type, params);
        ConfMgr.setIntValue("audioeffect", "effecttype", type, true);
    }

    @Override
    public int getEffectType() {
        // Returns 0 when no effect type has been stored yet.
        return ConfMgr.getIntValue("audioeffect", "effecttype", 0);
    }

    /**
     * A null list writes nothing. An empty list writes an empty string. Otherwise it writes the
     * text "{'equalizer5':[{...}, {...}]}" when the current preset has 5 bands, and the
     * "equalizer5" key is also used when there is no current preset.
     */
    public void saveEqualizers() {
        if (this.equalizerItems == null) {
            return;
        }

        StringBuilder sbData = new StringBuilder();
        if (!this.equalizerItems.isEmpty()) {
            short bandCount;
            if (this.currentItem != null && (bandCount = this.currentItem.getBandCount()) != 0) {
                sbData.append("{'equalizer" + bandCount + "':[");
            } else {
                sbData.append("{'equalizer5':[");
            }

            // Puts ", " between presets but not before the first one.
            boolean first = true;
            for (EqualizerItem equalizer : this.equalizerItems) {
                if (first) {
                    first = false;
                } else {
                    sbData.append(", ");
                }

                sbData.append(equalizer.toJson());
            }

            sbData.append("]}");
        }

        try {
            saveEqualizerData(sbData.toString());
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * The success flag is returned, but saveEqualizers does not use it.
     */
    public boolean saveEqualizerData(String strEQParams) {
        return KwFileUtils.fileWrite(getEqualizerFilePath(), strEQParams);
    }

    public String readEqualizerData() {
        return KwFileUtils.fileRead(getEqualizerFilePath());
    }
}
