/*
 * Routes a finished score either to a name prompt or straight to the high-score screen.
 * submitScore saves the banner placer, listener, mode and score in static fields, then shows
 * dialog 1111 if the session wants a name. Otherwise it calls onSubmit(null) and opens
 * HighScoresActivity with mode, submit=true and score. SubmitClickListener reads those same
 * statics when its button is pressed, so submitScore must run before the dialog is used. Each call
 * overwrites the previous pending submission.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.pelronex.fruitcut.R;
import com.pelronex.fruitcut.api.scoreclient.ui.HighScoresActivity;

public class HighScoreSubmitter {

    /**
     * Written by every submitScore call; only the most recent placer is kept.
     */
    public static BannerPlacer bannerPlacer = null;
    private static SceneRefreshListener listener = null;
    private static int mode;
    private static double score;

    public static void submitScore(Activity activity,BannerPlacer banner ,int mode,
                                   double score,
                                   SceneRefreshListener listener) {
        bannerPlacer = banner;
        HighScoreSubmitter.listener = listener;
        HighScoreSubmitter.mode = mode;
        HighScoreSubmitter.score = score;

        // The session state decides whether a name is collected before submitting.
        if (SessionState.getInstance().shouldAskForName()) {
            try {
                // Failures are swallowed, so if the dialog cannot show, nothing is submitted; id
                // 1111 matches the dismiss in SubmitClickListener.
                activity.showDialog(1111);
            } catch (Exception e) {

            }
        } else {
            if (listener != null) {
                // Null stands for "no name entered" on this path, while the dialog path passes the
                // typed name.
                listener.onSubmit(null);
            } else {
                System.err.println("listener is null!!!!");
            }

            // The intent extras mirror those built in SubmitClickListener.onClick, so both paths
            // reach the same score screen.
            Intent i = new Intent(activity, HighScoresActivity.class);
            i.putExtra("mode", mode);
            i.putExtra("submit", true);
            i.putExtra("score", score);

            activity.startActivity(i);
        }
    }

    public static NameInputDialog createNameDialog(Activity activity,AdsListener listener) {

    	// The edit field is looked up right after construction, so the dialog's layout must
    	// already hold R.id.username_edit.
    	NameInputDialog nid = new NameInputDialog(activity,listener);

        // The dialog's button reaches SubmitClickListener as a DialogInterface.OnClickListener.
        nid.setSubmitListener(new SubmitClickListener((EditText) nid.findViewById(R.id.username_edit), activity));

        return nid;
    }

    static class SubmitClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
        private final EditText nameEdit;
        private final Activity activity;

        SubmitClickListener(EditText nameEdit, Activity activity) {
            this.nameEdit = nameEdit;
            this.activity = activity;
        }

        public void onClick(DialogInterface dialog, int which) {
            // The button index is ignored; both callback types share the View handler.
            onClick((View) null);
        }

        public void onClick(View v) {
            // Trimming means a name of only spaces counts as empty and is rejected with a toast.
            String name = nameEdit.getText().toString().trim();

            if (name.length() == 0) {
                Toast.makeText(activity, "Name can't be empty", Toast.LENGTH_LONG).show();
            } else {
                // This is the static listener from the last submitScore call, not one held by this
                // instance.
                if (listener != null) {
                    listener.onSubmit(name);
                } else {
                    System.err.println("listener is null!!!!");
                }
                Intent i = new Intent(activity, HighScoresActivity.class);
                // Mode and score come from the statics set by the latest submitScore.
                i.putExtra("mode", mode);
                i.putExtra("submit", true);
                i.putExtra("score", score);

                activity.startActivity(i);

                try {
                    // The dialog is dismissed only after a non-empty name, so an empty entry
                    // leaves it open for another try.
                    activity.dismissDialog(1111);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
