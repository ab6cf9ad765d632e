/*
 * Checks that setSwitchOn changes SwitchButton's state without notifying, while each down/up tap
 * flips the state and passes the new value to the OnChangeListener, recorded in order in
 * mReported.
 */
package com.dranebex.widget;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SwitchButtonTest {

	private final StringBuilder mReported = new StringBuilder();

	@Test
	public void tapFlipsStateAndReportsIt() {
		SwitchButton button = new SwitchButton(RuntimeEnvironment.getApplication());
		button.setOnChangeListener(new SwitchButton.OnChangeListener() {
			public void onChange(SwitchButton sb, boolean state) {
				mReported.append(state).append(' ');
			}
		});
		button.setSwitchOn(true);
		assertEquals("", mReported.toString());
		tap(button);
		tap(button);
		assertEquals("false true ", mReported.toString());
	}

	private void tap(SwitchButton button) {
		// A down and an up at the same point (5,5), with no move between them, make one tap.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
	}
}
