/*
 * Shows an untitled, full-width dialog on a transparent background whose continue button opens the
 * system accessibility settings screen and then closes the dialog.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.ViewGroup;
import android.view.Window;

import com.ellevan.video.downloader.status.saver.whatsapp.R;

import java.util.Objects;

public class AccessibilityDialog extends Dialog {

    public AccessibilityDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires this before setContentView; requesting a window feature after content
        // is set throws AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_accessibility);
        Objects.requireNonNull(getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        findViewById(R.id.continu).setOnClickListener(v -> {
            final Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            // The settings screen is started first and the dialog is dismissed afterwards, so it
            // does not stay behind that screen.
            getContext().startActivity(intent);
            dismiss();
        });
    }
}
