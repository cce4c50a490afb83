/*
 * The dialog's layout and listeners are set up in the constructor, so a caller only needs show().
 * Send builds a mail intent from the typed text and lets the user pick a mail app. Both buttons
 * close the dialog.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.downloader.videodownloader.apps.freevideodownloader.R;

/**
 * Asks the user for feedback and hands it to a mail app.
 */
public class AppFeedbackDialog extends Dialog {
    private final Activity activity;

    public AppFeedbackDialog(final Activity activity) {
        super(activity);
        this.activity = activity;
        // The transparent window background lets the layout's own shape and margins show instead
        // of the default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_feedback);
        final EditText text = findViewById(R.id.feedback_text);
        ((Button) findViewById(R.id.feedback_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ((Button) findViewById(R.id.feedback_send)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed text is sent as it is; an empty message is not blocked.
                String feedback = text.getText().toString().trim();
                // ACTION_SENDTO with a bare "mailto:" limits the choices to mail apps. The
                // recipient comes from the feedback_address string.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{activity.getString(R.string.feedback_address)});
                intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " feedback");
                intent.putExtra(Intent.EXTRA_TEXT, feedback);
                // dismiss runs right after the chooser is started, so the dialog is gone when the
                // user comes back.
                activity.startActivity(Intent.createChooser(intent, "Send feedback"));
                dismiss();
            }
        });
    }
}
