/*
 * Turns the car-model sound effect on and off. openCarSoundEffect reads the model's effect file
 * from the assets, parses it, and passes it to the audio effect manager. It then saves brand name,
 * brand folder, model name and file name, sets key_sound_effect to EFFECT_CAR and notifies
 * car-effect observers. closeSoundCarEffect switches to the default effect and rewrites
 * key_sound_effect, but keeps the four saved fields, so the same four values can be read back and
 * passed to openCarSoundEffect to restore the selection.
 */
package cn.zenrevik.base.util;

import android.content.Context;
import android.text.TextUtils;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.ICarEffectObserver;
import cn.zenrevik.core.observers.ObserverMessage;
import cn.zenrevik.mod.settings.SettingsDefualtValueUtls;
import cn.zenrevik.service.remote.kwplayer.CarEffxParams;

/**
 * 车型音效的开关：打开时读车型的音效文件交给播放器，并记住所选，下次启动按记住的再打开。
 * 界面通过 key_sound_effect 的设置变化得知开关状态
 */
public final class CarSoundEffectManager {

	/** 车型预设音效在 key_sound_effect / effecttype 中的值 */
	public static final int EFFECT_CAR = 6;

	/**
	 * These four keys are also read by CarSoundEffectUtil.loadCarEffectParamsFromDatabase, which
	 * is why they have package access.
	 */
	static final String KEY_INDEX = "key_car_sound_effect_index_default";
	static final String KEY_BRAND = "key_car_sound_effect_brand_default";
	static final String KEY_MODULE = "key_car_sound_effect_module_default";
	static final String KEY_FILE = "key_car_sound_effect_file_default";

	private static final CarSoundEffectManager instance = new CarSoundEffectManager();

	private CarSoundEffectManager() {
	}

	public static CarSoundEffectManager getInstance() {
		return instance;
	}

	/**
	 * 参数依次为品牌名、品牌目录、车型名、车型音效文件；保存时原样存入四个设置项，
	 * 以同样的顺序读回再调用本方法即可恢复。音效文件读不到时不做改变，返回 false
	 */
	public boolean openCarSoundEffect(Context context, String brandName, String brandImage, String modelName,
			String modelFile) {
		// brandName and modelName may be empty; brandImage and modelFile are required because
		// together they form the asset path.
		if (context == null || TextUtils.isEmpty(brandImage) || TextUtils.isEmpty(modelFile)) {
			return false;
		}
		// The path is careffect/<brandImage>/<modelFile>.
		String text = CarSoundEffectUtil.readAsset(context, CarSoundEffectUtil.ROOT + "/" + brandImage + "/" + modelFile);
		// A missing file or parameters that cannot be parsed both end here with false, before any
		// setting is changed.
		CarEffxParams params = text == null ? null : CarEffxParams.parse(text);
		if (params == null) {
			return false;
		}
		// Applied before anything is saved, so the settings are only written for parameters that
		// were parsed.
		ModMgr.getAudioEffectMgr().setCarEffect(EFFECT_CAR, params);
		ConfMgr.setStringValue("appconfig", KEY_INDEX, brandName, false);
		ConfMgr.setStringValue("appconfig", KEY_BRAND, brandImage, false);
		ConfMgr.setStringValue("appconfig", KEY_MODULE, modelName, false);
		ConfMgr.setStringValue("appconfig", KEY_FILE, modelFile, false);
		ConfMgr.setIntValue("appconfig", "key_sound_effect", EFFECT_CAR, true);
		// 车型页据此刷新所选车型
		MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_CAR_EFFECT, new MessageManager.Caller<ICarEffectObserver>() {
			@Override
			public void call() {
				ob.Event(0, ObserverMessage.MESSAGE_CAR_BRAND_MARK_BRAND_CHANGE, 0, null, null);
			}
		});
		return true;
	}

	/**
	 * 关闭车型音效，回到默认音效；所选车型仍然记住
	 */
	public void closeSoundCarEffect() {
		int def = SettingsDefualtValueUtls.getDefaultSoundEffect();
		// If the default effect were the car effect, closing would leave car mode on, so 0 is used
		// in that case.
		if (def == EFFECT_CAR) {
			def = 0;
		}
		ModMgr.getAudioEffectMgr().setAudioEffect(def);
		ConfMgr.setIntValue("appconfig", "key_sound_effect", def, true);
	}
}
