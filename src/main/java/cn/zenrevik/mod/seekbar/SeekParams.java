/*
 * Mutable values of one progress change, reused by IndicatorSeekBar for every update.
 */
package cn.zenrevik.mod.seekbar;

/**
 * 一次进度变化
 */
public class SeekParams {
    public IndicatorSeekBar seekBar;
    public int progress;
    public boolean fromUser;

    SeekParams(IndicatorSeekBar seekBar) {
        this.seekBar = seekBar;
    }
}
