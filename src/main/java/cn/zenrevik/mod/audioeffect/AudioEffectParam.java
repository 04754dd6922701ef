/*
 * Public fields with no checks; balance starts at 100 on each side, and sound3DChannels has seven
 * entries, all false until set.
 */
package cn.zenrevik.mod.audioeffect;

import cn.zenrevik.service.remote.kwplayer.CarEffxParams;

/**
 * 播放器当前的音效设置
 */
public class AudioEffectParam {
    public int effectType;
    public EqualizerItem equalizer;
    public CarEffxParams carParams;
    public short bassStrength;
    public short virtualizerStrength;
    public short strength;
    public int balanceLeft = 100;
    public int balanceRight = 100;
    public boolean sound3DEnable;
    public boolean[] sound3DChannels = new boolean[7];
}
