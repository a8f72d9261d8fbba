/*
 * About screen that shows a fixed version label and opens a policy page in a browser; back
 * requests an interstitial and slides the screen out.
 */
package com.ellevan.video.downloader.status.saver.whatsapp.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.ellevan.video.downloader.status.saver.whatsapp.BaseActivity;

import app.ads.AdManager;
import app.prefs.AppSettings;
import app.prefs.SettingsStore;

import com.ellevan.video.downloader.status.saver.whatsapp.R;

public class InfoActivity extends BaseActivity {

    @Override
    public void onBackPressed() {
        AdManager.showInterstitial(getApplicationContext());
        getOnBackPressedDispatcher().onBackPressed();
        overridePendingTransition(R.anim.activity_left_to_right, R.anim.activity_right_to_left);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSettings settings = SettingsStore.getInstance(getApplicationContext()).load();
        setTheme(settings.darkTheme ? R.style.DarkTheme : R.style.LightTheme);
        setContentView(R.layout.activity_info);
        TextView versionView = findViewById(R.id.version);
        // Fixed text; it is not read from the package info.
        versionView.setText("1.12.09042021");
        overridePendingTransition(R.anim.activity_enter_horizontal, R.anim.activity_exit_horizontal);
        findViewById(R.id.licences).setOnClickListener(v -> {
            try{
                // ACTION_VIEW throws when nothing can handle it; the catch only prints the stack
                // trace so the tap does not crash the screen.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy-policy.example/policy")));
            } catch (Exception e){
                e.printStackTrace();
            }
        });
    }

}
