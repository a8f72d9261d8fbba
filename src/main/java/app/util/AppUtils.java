/*
 * Lists status media from folders, copies, deletes and shares it, and holds small device helpers.
 * list does the scanning: getStatuses hands it the folders of the WhatsAppVariant stored in
 * SettingsStore, and getSavedStatuses hands it savedFolder. saveStatus creates that folder, copies
 * one file in and then creates a MediaScanClient for the copy; saveSelected and shareStatuses pick
 * items by their selected flag, while deleteStatuses takes every item it gets.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.FileProvider;

import app.ads.MediaScanClient;
import app.model.SelectableItem;
import app.model.WhatsAppVariant;
import app.prefs.SettingsStore;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers of the app: status and saved files, sharing, packages, keyboard, sizes and hints.
 */
public class AppUtils {

    /**
     * The suffixes are lowercase and include the dot; isType lowercases the file name, so
     * "CLIP.MP4" matches ".mp4".
     */
    public static final String[] VIDEO_TYPES = {".mp4", ".3gp", ".mkv", ".webm", ".mov"};
    public static final String[] IMAGE_TYPES = {".jpg", ".jpeg", ".png", ".webp", ".gif"};

    /**
     * The folder saved statuses are copied into.
     */
    public static File savedFolder() {
        // Returns a new File on every call, always under the external storage root; saving and
        // listing saved statuses both use it.
        return new File(Environment.getExternalStorageDirectory(), "SavedStatuses");
    }

    public static boolean isPackageInstalled(String pkg, PackageManager packageManager) {
        try {
            // Flags 0 just ask whether the package exists; NameNotFoundException is the only way
            // false comes back.
            packageManager.getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The window token comes from the view, so the view should be attached to a window.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Byte count as text, such as "512 B" or "1.5 KB".
     */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            // Below 1024 the result is whole bytes: 512 gives "512 B".
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB"};
        double size = bytes / 1024.0;
        int unit = 0;
        // Divides by 1024 until the value is under 1024 or the unit is GB: 5,000,000 bytes become
        // 4882.8 KB, then 4.77 MB, printed "4.8 MB"; larger sizes stay in GB, such as "2048.0 GB".
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        // Locale.US keeps the decimal point a dot on every device.
        return String.format(Locale.US, "%.1f %s", size, units[unit]);
    }

    public static boolean isType(String name, String[] types) {
        String lower = name.toLowerCase(Locale.US);
        for (String type : types) {
            if (lower.endsWith(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The files of the folders of one type ("V" videos, "I" images), newest first.
     */
    public static List<SelectableItem> list(List<File> folders, String type) {
        List<SelectableItem> items = new ArrayList<>();
        for (File folder : folders) {
            File[] files = folder.listFiles();
            // listFiles returns null for a missing folder or one that cannot be read, so that
            // folder is skipped.
            if (files == null) {
                continue;
            }
            for (File file : files) {
                boolean video = isType(file.getName(), VIDEO_TYPES);
                // Only "V" selects videos; any other type means images. Directories and files with
                // other extensions are dropped.
                if (!file.isFile() || ("V".equals(type) ? !video : !isType(file.getName(), IMAGE_TYPES))) {
                    continue;
                }
                SelectableItem item = new SelectableItem();
                item.path = file.getAbsolutePath();
                item.video = video;
                item.modifiedTime = file.lastModified();
                items.add(item);
            }
        }
        // Sorted by lastModified, descending, across all folders; a file present in two folders is
        // listed twice.
        Collections.sort(items, (a, b) -> Long.compare(b.modifiedTime, a.modifiedTime));
        return items;
    }

    /**
     * Saved statuses of one type.
     */
    public static List<SelectableItem> getSavedStatuses(Context context, String type) {
        return list(Collections.singletonList(savedFolder()), type);
    }

    /**
     * Statuses of one type of the selected WhatsApp.
     */
    public static List<SelectableItem> getStatuses(Context context, String type) {
        WhatsAppVariant variant = SettingsStore.getInstance(context.getApplicationContext()).load().whatsAppVariant;
        List<File> folders = new ArrayList<>();
        for (String path : variant.searchPaths) {
            // The search path is appended as text, so it needs a leading separator to form a
            // subfolder path.
            folders.add(new File(Environment.getExternalStorageDirectory() + path));
        }
        return list(folders, type);
    }

    /**
     * Copies one file into the saved folder under the same name.
     */
    public static boolean saveStatus(Context context, String path) {
        File source = new File(path);
        // A missing path or a directory returns false before anything is created.
        if (!source.isFile()) {
            return false;
        }
        createSavedFolder(context);
        // FileOutputStream truncates an existing file of the same name, so an earlier saved copy
        // is replaced.
        File copy = new File(savedFolder(), source.getName());
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until read returns -1 at the end of the file.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            // Any exception while opening or copying returns false, and no MediaScanClient is
            // created.
            return false;
        }
        new MediaScanClient(context, copy);
        return true;
    }

    /**
     * Saves the selected items of the list.
     */
    public static void saveSelected(Context context, List<SelectableItem> items) {
        // Walks a copy of the list; null entries and unselected items are passed over.
        for (SelectableItem item : new ArrayList<>(items)) {
            if (item != null && item.selected) {
                saveStatus(context, item.path);
            }
        }
    }

    public static void deleteStatus(Context context, String path) {
        new File(path).delete();
    }

    /**
     * Deletes the files of the given (selected) items.
     */
    public static void deleteStatuses(Context context, List<SelectableItem> items) {
        // Every item passed in is deleted whatever its selected flag, so callers must pass only
        // the chosen ones.
        for (SelectableItem item : items) {
            deleteStatus(context, item.path);
        }
    }

    /**
     * Shares the files of the selected items of the list; when none is marked, the list itself is
     * the selection (MultiRepostActivity's list). repost aims it at the installed WhatsApp.
     */
    public static void shareStatuses(Context context, List<SelectableItem> items, boolean repost) {
        List<SelectableItem> chosen = new ArrayList<>();
        for (SelectableItem item : items) {
            if (item != null && item.selected) {
                chosen.add(item);
            }
        }
        ArrayList<Uri> uris = new ArrayList<>();
        // Example: three items with none selected share all three; with one of them selected, only
        // that one is shared.
        for (SelectableItem item : chosen.isEmpty() ? items : chosen) {
            // The authority is the package name plus ".provider", which must match a FileProvider
            // declared for the app.
            uris.add(FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(item.path)));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // A wildcard type, since one share can mix images and videos.
        intent.setType("*/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // Without this grant, the receiving app cannot open the content URIs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        String pkg = repost ? WhatsAppVariant.findInstalledPackage(context) : null;
        if (pkg != null) {
            intent.setPackage(pkg);
        } else {
            intent = Intent.createChooser(intent, null);
        }
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity requires the new-task
            // flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Whether animations run: the system's animator duration scale is not 0.
     */
    public static boolean animationsEnabled(Context context) {
        // A missing setting reads as 1, so it counts as enabled.
        return Settings.Global.getFloat(context.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1f) != 0f;
    }

    public static void createSavedFolder(Context context) {
        File folder = savedFolder();
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    /**
     * The region's example number in national format, or "" when there is none.
     */
    public static String getExampleNumber(Context context, String iso) {
        PhoneNumberUtil util = PhoneNumberUtil.createInstance(context);
        Phonenumber.PhoneNumber number = util.getExampleNumber(iso);
        // iso is a region code; a region that is unknown or has no example gives null, hence the
        // empty string.
        return number == null ? "" : util.format(number, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
    }
}
