/*
 * Lays out a LineBreakLayout of three 100×40 children at an exact width that fits two children and
 * one gap plus 50 pixels, then checks the positions and the measured height. This shows that a
 * child that would overflow the row starts the next one.
 */
package com.dranebex.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import com.renrivex.vpin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LineBreakLayoutTest {

	@Test
	public void childThatDoesNotFitMovesToNextRow() {
		Context context = RuntimeEnvironment.getApplication();
		int space = context.getResources().getDimensionPixelSize(R.dimen.vpin_line_break_space);
		LineBreakLayout layout = new LineBreakLayout(context);
		for (int i = 0; i < 3; i++) {
			View child = new View(context);
			child.setLayoutParams(new ViewGroup.LayoutParams(100, 40));
			layout.addView(child);
		}
		// Room for two children and the space between them, not for a third.
		int width = 200 + space + 50;
		layout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		layout.layout(0, 0, width, layout.getMeasuredHeight());

		// The second child starts after the first child's width and one gap: 100 + space.
		assertEquals(100 + space, layout.getChildAt(1).getLeft());
		assertEquals(0, layout.getChildAt(1).getTop());
		// The third child wraps to the left edge, one row height plus one gap down: 40 + space.
		assertEquals(0, layout.getChildAt(2).getLeft());
		assertEquals(40 + space, layout.getChildAt(2).getTop());
		// Two rows and the gap between them: 40 + space + 40.
		assertEquals(80 + space, layout.getMeasuredHeight());
	}
}
