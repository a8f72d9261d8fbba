/*
 * Public mutable fields that start at false, 0 or null; only launchCount and introDone have
 * setters, and these just assign.
 */
package app.prefs;

import app.model.WhatsAppVariant;

/**
 * The stored settings, one field per value; SettingsStore loads and saves them.
 */
public class AppSettings {
    public boolean floatingEnabled;
    public boolean shared;
    public boolean adsRemoved;
    public boolean autoSaveEnabled;
    public boolean darkTheme;
    public boolean rated;
    public boolean introDone;

    public int launchCount;
    public int shareCount;
    public long lastShareTime;

    /**
     * Null in a fresh object; AppUtils.getStatuses reads its searchPaths, so it must be set before
     * statuses are listed.
     */
    public WhatsAppVariant whatsAppVariant;

    public int getLaunchCount() {
        return launchCount;
    }

    public void setLaunchCount(int launchCount) {
        this.launchCount = launchCount;
    }

    public void setIntroDone(boolean introDone) {
        this.introDone = introDone;
    }
}
