/*
 * Reads and writes AppSettings in the private SharedPreferences file "conf_prefs", one key per
 * field. getInstance must be called before load or save, because it sets the shared static prefs
 * field from the given context on every call and returns one lazily created instance. load uses
 * false, zero or WHATSAPP for missing keys. save writes every field, skipping the variant when it
 * is null, and commits with apply().
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.model.WhatsAppVariant;

public class SettingsStore {
    public static SharedPreferences prefs;
    public static SettingsStore instance;

    public AppSettings load() {

        AppSettings settings = new AppSettings();

        boolean floating = prefs.getBoolean("FLOATING", false);
        boolean premium = prefs.getBoolean("PREMIUM", false);
        boolean shared = prefs.getBoolean("SHARED", false);
        boolean darkmode = prefs.getBoolean("DARK_MODE", false);
        boolean autosave = prefs.getBoolean("AUTO_SAVE", false);
        boolean requested;
        try {
            // getBoolean throws ClassCastException when the key holds an int, which sends control
            // to the int reading below.
            requested = prefs.getBoolean("RATEREQUESTT", false);
        } catch (Exception e) {
            // The flag may have been stored as an int
            Log.d("PPPPPPPPP", "REPPARING");
            int storedRating = prefs.getInt("RATEREQUESTT", 0);
            // Of the stored ints, only 2 maps to true; 1, 0 and any other value give false.
            if (storedRating == 1) {
                requested = false;
            } else if (storedRating == 2) {
                requested = true;
            } else {
                requested = false;
            }
        }
        // Only id 1 selects WHATSAPP_BUSINESS; a missing key reads as 0 and any other id gives
        // WHATSAPP.
        int variantId = prefs.getInt("WATYPE", 0);

        int count = prefs.getInt("COUNTT", 0);
        int share = prefs.getInt("SHARE_COUNT", 0);
        long last = prefs.getLong("SHARED_TIME", 0L);

        settings.floatingEnabled = floating;
        settings.adsRemoved = premium;
        settings.shared = shared;
        settings.launchCount = count;
        settings.shareCount = share;
        settings.autoSaveEnabled = autosave;
        settings.darkTheme = darkmode;
        settings.lastShareTime = last;

        settings.rated = requested;

        settings.whatsAppVariant = variantId == 1 ? WhatsAppVariant.WHATSAPP_BUSINESS : WhatsAppVariant.WHATSAPP;
        return settings;
    }

    public void save(AppSettings settings) {

        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean("FLOATING", settings.floatingEnabled);
        editor.putBoolean("PREMIUM", settings.adsRemoved);
        editor.putBoolean("SHARED", settings.shared);
        editor.putInt("COUNTT", settings.launchCount);
        editor.putInt("SHARE_COUNT", settings.shareCount);
        editor.putLong("SHARED_TIME", settings.lastShareTime);
        editor.putBoolean("DARK_MODE", settings.darkTheme);
        editor.putBoolean("AUTO_SAVE", settings.autoSaveEnabled);
        // save always writes this key as a boolean, so after the first save load no longer takes
        // the int path.
        editor.putBoolean("RATEREQUESTT", settings.rated);

        WhatsAppVariant variant = settings.whatsAppVariant;
        if (variant != null) {
            // The stored id is what load reads back, so only a variant whose id is 1 comes back as
            // business.
            editor.putInt("WATYPE", variant.id);
        }

        editor.apply();
    }

    public static SettingsStore getInstance(Context context) {

        // prefs is replaced on every call, even when the instance already exists.
        SettingsStore.prefs = context.getSharedPreferences("conf_prefs", Context.MODE_PRIVATE);

        if (SettingsStore.instance == null) {
            SettingsStore.instance = new SettingsStore();
        }
        return SettingsStore.instance;
    }
}
