/*
 * Opens an app store listing for a package name; two fixed package names each get a one-call entry
 * point.
 */
package com.ellevan.video.downloader.status.saver.whatsapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the store pages of the two promoted apps ("gz" and "ql" banners). The sources name no
 * package for them, so both are placeholders.
 */
public class AdClickHandler {

    /**
     * Package names go straight into the query string of the store address, so they are used
     * exactly as given.
     */
    public static final String FIRST_PROMOTION_PACKAGE = "com.example.promotion.gz";
    public static final String SECOND_PROMOTION_PACKAGE = "com.example.promotion.ql";

    public static void openFirstPromotion(Activity activity) {
        openStorePage(activity, FIRST_PROMOTION_PACKAGE);
    }

    public static void openSecondPromotion(Activity activity) {
        openStorePage(activity, SECOND_PROMOTION_PACKAGE);
    }

    // The market: link needs a store app; when none answers, the web page opens instead.
    public static void openStorePage(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // The same package name is put into the web store address, so both routes show the
            // same listing.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
