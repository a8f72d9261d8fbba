/*
 * A title-less dialog showing the dialog_empty_state layout, closed by its ok button.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.ellevan.video.downloader.status.saver.whatsapp.R;

/**
 * Opened from an empty status tab: statuses show up here only after they were viewed in WhatsApp.
 */
public class EmptyStateDialog extends Dialog {

    public EmptyStateDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView; requesting a window feature after content is added
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_empty_state);
        // The layout must contain an ok view, since findViewById's result is used without a check.
        findViewById(R.id.ok).setOnClickListener(v -> dismiss());
    }
}
