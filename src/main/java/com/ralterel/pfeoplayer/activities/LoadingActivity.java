/*
 * Shows the loading layout, then after LOADING_DURATION milliseconds opens InternActivity and
 * finishes itself; onDestroy cancels the switch if it is still pending.
 */
package com.ralterel.pfeoplayer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.ralterel.pfeoplayer.InternActivity;
import com.ralterel.pfeoplayer.R;

public class LoadingActivity extends AppCompatActivity {

    private static final int LOADING_DURATION = 5000; // 5 Sekunden Ladeanimation
    /**
     * Created with the activity on the main thread, so this Handler uses that thread's looper and
     * the posted switch runs on the UI thread.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {super.onCreate(savedInstanceState);setContentView(R.layout.activity_loading);
        mHandler.postDelayed(() -> {
            Intent intent = new Intent(LoadingActivity.this, InternActivity.class);
            startActivity(intent);
            // Finishing removes the loading screen from the back stack, so Back cannot return to
            // it.
            finish();
        }, LOADING_DURATION);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Wer den Ladeschirm vorher verlässt, bekommt den nächsten Schirm nicht mehr
        mHandler.removeCallbacksAndMessages(null);
    }
}
