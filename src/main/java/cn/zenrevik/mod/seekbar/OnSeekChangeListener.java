/*
 * Callbacks from IndicatorSeekBar for each progress change and for the start and end of a drag.
 */
package cn.zenrevik.mod.seekbar;

/**
 * IndicatorSeekBar 的拖动回调
 */
public interface OnSeekChangeListener {

    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
