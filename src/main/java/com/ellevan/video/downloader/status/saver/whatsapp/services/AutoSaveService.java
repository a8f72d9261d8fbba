/*
 * Runs a scan that repeats on the main looper. onCreate posts the first scan at once, and each run
 * copies statuses and then reposts itself after RESCAN_DELAY. onDestroy removes the pending run,
 * which ends the chain. A status is skipped when a file with the same name already exists in the
 * saved folder, so a copy that is already saved is never written again.
 */
package com.ellevan.video.downloader.status.saver.whatsapp.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import app.model.SelectableItem;

import app.util.AppUtils;

import java.io.File;

/**
 * While running, copies each status of the selected WhatsApp that is not yet in the saved folder
 * into it, at once and on every rescan.
 */
public class AutoSaveService extends Service {

    /**
     * Milliseconds from the end of one scan to the start of the next; the tests advance the looper
     * by this amount to trigger exactly one rescan.
     */
    public static final long RESCAN_DELAY = 5000;

    public final Handler handler = new Handler(Looper.getMainLooper());

    public final Runnable scan = new Runnable() {
        @Override
        public void run() {
            saveNewStatuses();
            handler.postDelayed(this, RESCAN_DELAY);
        }
    };

    public static void start(Context context) {
        context.startService(new Intent(context, AutoSaveService.class));
    }

    public void saveNewStatuses() {
        // Scans both status types passed to AppUtils.getStatuses, "V" first and then "I", in every
        // pass.
        for (String type : new String[] {"V", "I"}) {
            for (SelectableItem item : AppUtils.getStatuses(this, type)) {
                // Compares by file name only: a saved file with the same name blocks the copy even
                // if its contents differ.
                if (!new File(AppUtils.savedFolder(), new File(item.path).getName()).exists()) {
                    AppUtils.saveStatus(this, item.path);
                }
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler.post(scan);
    }

    @Override
    public void onDestroy() {
        // Without this the runnable, which reposts itself, would keep firing on the main looper
        // after the service is gone.
        handler.removeCallbacks(scan);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
