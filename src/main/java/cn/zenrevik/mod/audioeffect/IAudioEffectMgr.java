/*
 * Module contract for choosing an effect type, applying car effect parameters along with a type,
 * and reading the current type.
 */
package cn.zenrevik.mod.audioeffect;

import cn.zenrevik.core.modulemgr.IModuleBase;
import cn.zenrevik.service.remote.kwplayer.CarEffxParams;

/**
 * 音效：音效类型（6 为车型预设音效）和均衡器预设
 */
public interface IAudioEffectMgr extends IModuleBase {

    void setAudioEffect(int type);

    void setCarEffect(int type, CarEffxParams params);

    int getEffectType();
}
