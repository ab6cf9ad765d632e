/*
 * Receives a wheel's old and new value when it changes.
 */
package com.dranebex.widget.wheel;

public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
