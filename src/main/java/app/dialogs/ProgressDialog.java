/*
 * Shows a small untitled dialog sized to its content on a transparent background, with an optional
 * message taken from a string resource given at construction.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ellevan.video.downloader.status.saver.whatsapp.R;

import java.util.Objects;

public class ProgressDialog extends Dialog {

    public TextView messageView;
    public int messageRes;

    public ProgressDialog(Context context, int messageRes) {
        super(context);

        this.messageRes = messageRes;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_progress);
        // Both dimensions wrap content, so the window is only as large as the progress layout.
        Objects.requireNonNull(getWindow()).setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        this.messageView = findViewById(R.id.message);

        // A resource id of 0 means "no message", and the layout's default text is kept.
        if (messageRes != 0) {
            this.messageView.setText(messageRes);
        }
    }
}
