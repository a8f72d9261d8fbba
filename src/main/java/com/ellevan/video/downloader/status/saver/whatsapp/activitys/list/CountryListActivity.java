/*
 * Shows a vertical list of regions loaded by CountryInfo, themed from the stored settings before
 * the layout is set.
 */
package com.ellevan.video.downloader.status.saver.whatsapp.activitys.list;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ellevan.video.downloader.status.saver.whatsapp.BaseActivity;

import app.model.CountryInfo;
import app.prefs.SettingsStore;
import app.ui.adapter.CountryAdapter;

import com.ellevan.video.downloader.status.saver.whatsapp.R;

/**
 * Lists every region with its dial code; CountryAdapter returns the tapped one as "COUNTRY".
 */
public class CountryListActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(SettingsStore.getInstance(getApplicationContext()).load().darkTheme ? R.style.DarkTheme : R.style.LightTheme);
        setContentView(R.layout.activity_country_list);
        RecyclerView rv = findViewById(R.id.rv);
        // A vertical LinearLayoutManager; without a layout manager, the RecyclerView shows
        // nothing.
        rv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives this activity, while the region list is built with the application
        // context.
        rv.setAdapter(new CountryAdapter(this, CountryInfo.loadCountries(getApplicationContext()), true));
    }
}
