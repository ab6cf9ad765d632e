/*
 * Reports which item index was clicked on a given wheel.
 */
package com.dranebex.widget.wheel;

public interface OnWheelClickedListener {

    void onItemClicked(WheelView wheel, int itemIndex);
}
