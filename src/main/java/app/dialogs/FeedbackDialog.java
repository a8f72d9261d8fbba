/*
 * Collects a free-text feedback message, appends a device and app report, and hands both to an
 * email app through a chooser. The rating given at construction goes into that report;
 * RatingDialog passes the chosen star count for ratings of one to three. Settings are read from
 * SettingsStore on create, then read again and saved when sending. Either button closes the
 * dialog, except send with an empty message, which does nothing.
 */
package app.dialogs;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.prefs.AppSettings;
import app.prefs.SettingsStore;
import app.util.AppUtils;

import com.ellevan.video.downloader.status.saver.whatsapp.R;

import java.util.Locale;
import java.util.Objects;

public class FeedbackDialog extends Dialog {

    public Context context;
    public int rating;

    public TextView dismissView, sendView;
    public EditText messageInput;
    public AppSettings settings;

    public FeedbackDialog(Context context) {
        super(context);

        this.context = context;
        // -1 marks "no rating" and appears as "Rate: -1" in the report.
        this.rating = -1;
    }

    public FeedbackDialog(Context context, int rating) {
        super(context);

        this.context = context;
        this.rating = rating;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_feedback);
        Objects.requireNonNull(getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        this.settings = SettingsStore.getInstance(context.getApplicationContext()).load();

        this.sendView = findViewById(R.id.send);
        this.dismissView = findViewById(R.id.dismiss);
        this.messageInput = findViewById(R.id.message);

        this.sendView.setOnClickListener(v -> {

            String sample = messageInput.getText().toString();
            // Only a truly empty message is ignored and the dialog stays open; whitespace-only
            // text is still sent.
            if (sample.isEmpty()) return;

            sample += "\n\n" + buildDeviceInfo();

            // The mailto: selector limits the chooser to apps that handle email, while the
            // ACTION_SEND intent below carries recipient, subject and body.
            Intent selectorIntent = new Intent(Intent.ACTION_SENDTO);
            selectorIntent.setData(Uri.parse("mailto:"));

            final Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@studio.example"});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback [Status Saver]");
            emailIntent.putExtra(Intent.EXTRA_TEXT, sample);
            emailIntent.setSelector(selectorIntent);

            try {
                context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.feedback)));
            } catch (Exception e) {
                // Any failure to start the chooser shows a toast, and the code still goes on to
                // save and dismiss.
                Toast.makeText(context, R.string.any_email_app, Toast.LENGTH_SHORT).show();
            }

            // Loaded again first, so the rating stored after onCreate (RatingDialog) stays.
            settings = SettingsStore.getInstance(context.getApplicationContext()).load();
            SettingsStore.getInstance(context.getApplicationContext()).save(settings);

            dismiss();
        });

        this.dismissView.setOnClickListener(v -> dismiss());
    }

    /**
     * Builds a multi-line report starting with "[Info]": rating, device and model, API level, the
     * os.version property, RAM and data-partition storage as available/total, a fixed app version
     * text and the default locale.
     */
    public final String buildDeviceInfo() {

        // If the service is null, memoryInfo keeps its default zero fields and the RAM line
        // reports zero values.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        if (activityManager != null) {
            activityManager.getMemoryInfo(memoryInfo);
        }

        String data = "[Info]";
        data += "\n Rate: " + rating;
        data += "\n Device: " + Build.DEVICE + " (" + Build.MODEL + ")";
        data += "\n OS API Level: " + Build.VERSION.SDK_INT;
        data += "\n OS Version: " + System.getProperty("os.version") + " (" + Build.VERSION.INCREMENTAL + ")";
        data += "\n RAM : " + AppUtils.formatSize(memoryInfo.availMem) + "/" + AppUtils.formatSize(memoryInfo.totalMem);
        data += "\n Storage : ";

        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Size in bytes is block size times block count; for example, 4096-byte blocks with
        // 1,000,000 available give 4,096,000,000.
        long bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();

        data += AppUtils.formatSize(bytesAvailable) + "/";

        // Total uses the block count instead of the available block count, for example 4096-byte
        // blocks times 8,000,000 blocks gives 32,768,000,000.
        stat = new StatFs(Environment.getDataDirectory().getPath());
        long total = stat.getBlockSizeLong() * stat.getBlockCountLong();
        data += AppUtils.formatSize(total);

        // The app version is a literal in the code and is not read from the installed package.
        data += "\n App Version: " + "12 (1.12.09042021)";
        data += "\n Locale: " + Locale.getDefault().toString();

        return data;
    }
}
