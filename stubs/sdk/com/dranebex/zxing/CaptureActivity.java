/*
 * Stand-in for the ZXing QR-code scan screen (com.dranebex.zxing.CaptureActivity): there is no camera on this
 * host, so the screen only says so and closes on back.
 */
package com.dranebex.zxing;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("未检测到摄像头，无法扫描二维码");
        setContentView(text);
    }
}
