/*
 * Lists the two supported app variants. Each one has a numeric id, an Android package name and two
 * status-folder paths, an older top-level folder and one under Android/media. findInstalledPackage
 * combines these package names with the variant stored in the settings to choose the package to
 * use.
 */
package app.model;

import android.content.Context;

import app.util.AppUtils;

import app.prefs.SettingsStore;

import com.ellevan.video.downloader.status.saver.whatsapp.R;

import java.io.Serializable;

public enum WhatsAppVariant implements Serializable {

    WHATSAPP(0, R.drawable.wa, "WhatsApp", "com.whatsapp", new String[] {
        "/WhatsApp/Media/.Statuses/",
        "/Android/media/com.whatsapp/WhatsApp/Media/.Statuses/"
    }),
    WHATSAPP_BUSINESS(1, R.drawable.wb, "WhatsApp Business", "com.whatsapp.w4b", new String[] {
        "/WhatsApp Business/Media/.Statuses/",
        "/Android/media/com.whatsapp.w4b/WhatsApp Business/Media/.Statuses/"
    });

    /**
     * Each path starts and ends with a slash and is relative, so it has to be joined onto a
     * storage root before use.
     */
    public String[] searchPaths;
    public int id;
    public String packageName;

    WhatsAppVariant(int id, int icon, String name, String packageName, String[] searchPaths) {
        this.id = id;
        this.packageName = packageName;
        this.searchPaths = searchPaths;
    }

    // Prefers the configured variant, then WhatsApp, then WhatsApp Business
    public static String findInstalledPackage(Context context) {
        // Reads the settings once for the check and once more for the return value, and returns
        // the configured package only when it is installed.
        if (AppUtils.isPackageInstalled(SettingsStore.getInstance(context.getApplicationContext()).load().whatsAppVariant.packageName, context.getPackageManager())) {
            return SettingsStore.getInstance(context.getApplicationContext()).load().whatsAppVariant.packageName;
        } else if (AppUtils.isPackageInstalled(WHATSAPP.packageName, context.getPackageManager())) {
            return WHATSAPP.packageName;
        } else  if (AppUtils.isPackageInstalled(WHATSAPP_BUSINESS.packageName, context.getPackageManager())) {
            return WHATSAPP_BUSINESS.packageName;
        }

        // Null means neither package is installed, so callers have to handle a missing result.
        return null;
    }

}
