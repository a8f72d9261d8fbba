/*
 * The send button drives sendText, which checks the field and builds the intent. onCreate also
 * starts loading a native ad, whose lifetime ends with the activity in onDestroy.
 */
package com.ellevan.video.downloader.status.saver.whatsapp.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.ellevan.video.downloader.status.saver.whatsapp.BaseActivity;

import app.model.WhatsAppVariant;
import app.prefs.SettingsStore;
import app.ui.listeners.TextStatusAdListener;

import com.facebook.ads.NativeAd;
import com.ellevan.video.downloader.status.saver.whatsapp.R;

/**
 * Shares a typed text as plain text to the installed WhatsApp, or through the chooser when none is.
 */
public class TextStatusActivity extends BaseActivity {

    public NativeAd nativeAd;

    public EditText textInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored theme is applied before setContentView, so the layout inflates with it.
        setTheme(SettingsStore.getInstance(getApplicationContext()).load().darkTheme ? R.style.DarkTheme : R.style.LightTheme);
        setContentView(R.layout.activity_text_status);
        textInput = findViewById(R.id.text);
        findViewById(R.id.send).setOnClickListener(v -> sendText());

        nativeAd = new NativeAd(this, getString(R.string.NATIVE_SECONDARY));
        // Loading runs asynchronously; the listener receives this activity for its callbacks.
        nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(new TextStatusAdListener(this)).build());
    }

    public void sendText() {
        String text = textInput.getText().toString();
        // Blank or whitespace-only text is refused; any other text is sent untrimmed, exactly as
        // typed.
        if (text.trim().isEmpty()) {
            Toast.makeText(this, R.string.empty_text, Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // null means no WhatsApp variant was found, and the chooser then lets the user pick any
        // app that takes plain text.
        String packageName = WhatsAppVariant.findInstalledPackage(this);
        if (packageName != null) {
            intent.setPackage(packageName);
            startActivity(intent);
        } else {
            startActivity(Intent.createChooser(intent, null));
        }
    }

    @Override
    public void onDestroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
            // Cleared after destroy, so a second onDestroy call skips it.
            nativeAd = null;
        }

        super.onDestroy();
    }
}
