/*
 * Test screen with one text view: tapping it shares a fixed text through WeworkUtils along with
 * the package name and app name, shows a short toast, and then reports the click through
 * SensorsDataAutoTrackHelper.
 */
package com.zego.videoconference.business.activity;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.wework.WeworkUtils;
import com.zego.videoconference.R;

public class TestActivity extends AppCompatActivity {
    private static final String TAG = "TestActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        TextView textView = findViewById(R.id.test_text_view);
        textView.setOnClickListener(v -> {
            WeworkUtils.Companion.shareText("qweqeqeqweqw", getPackageName(), getString(R.string.app_name));
            Toast.makeText(TestActivity.this, "asd", Toast.LENGTH_SHORT).show();

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

}
