package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.pelronex.fruitcut.R;

/**
 * Dialog 1111: asks for the player's name (username_edit) before a score is submitted. Its button
 * hands over to the submit listener; when it closes, the paused scene goes on.
 */
public class NameInputDialog extends Dialog {
    private DialogInterface.OnClickListener submitListener;

    public NameInputDialog(Activity activity, final AdsListener listener) {
        super(activity);
        setTitle(R.string.name_dialog_title);
        setContentView(R.layout.name_input_dialog);
        findViewById(R.id.name_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The submit listener must be set before the button is pressed. The dialog does
                // not close itself here, so the listener decides.
                submitListener.onClick(NameInputDialog.this, DialogInterface.BUTTON_POSITIVE);
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // This runs on every dismiss, including back and cancel, so the scene goes on even
                // without a submit.
                listener.onResumeScene();
            }
        });
    }

    public void setSubmitListener(DialogInterface.OnClickListener listener) {
        submitListener = listener;
    }
}
