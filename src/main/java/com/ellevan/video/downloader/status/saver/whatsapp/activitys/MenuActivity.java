/*
 * Only inflates activity_menu; no theme is applied and no listeners are set here.
 */
package com.ellevan.video.downloader.status.saver.whatsapp.activitys;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ellevan.video.downloader.status.saver.whatsapp.R;

public class MenuActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_menu);
    }

}
