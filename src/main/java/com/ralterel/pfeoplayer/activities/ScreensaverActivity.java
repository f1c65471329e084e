/*
 * Only inflates the screensaver layout; it has no timer, input handling or navigation of its own.
 */
package com.ralterel.pfeoplayer.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ralterel.pfeoplayer.R;

public class ScreensaverActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {super.onCreate(savedInstanceState);setContentView(R.layout.activity_screensaver);}
}
