/*
 * Callbacks a RangeSeekBar sends while its thumbs move: drag start and stop with the thumb held,
 * and each change of range.
 */
package com.obdevo.chailv.view.rangeSeekBar;

/**
 * 区间变化回调
 */
public interface OnRangeChangedListener {
    /**
     * @param isFromUser 拖动过程中为true;松手时和setProgress设置时为false
     */
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
