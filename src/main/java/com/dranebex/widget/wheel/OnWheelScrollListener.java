/*
 * Signals when scrolling of a given wheel starts and finishes.
 */
package com.dranebex.widget.wheel;

public interface OnWheelScrollListener {
    
    void onScrollingStarted(WheelView wheel);
    
    void onScrollingFinished(WheelView wheel);
}
