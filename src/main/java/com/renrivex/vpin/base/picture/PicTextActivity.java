/*
 * Activity subclass with no behaviour beyond Activity's defaults.
 */
package com.renrivex.vpin.base.picture;

import android.app.Activity;

public class PicTextActivity extends Activity {
}
