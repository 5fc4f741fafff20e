package com.android.support.exitpage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Stand-in for the exit-page library's activity: two buttons, "Exit" answering 29999 and "Rate"
 * answering 39999; back answers neither, so the game stays.
 */
public class ExitActivity extends Activity {
    public static final int RESULT_EXIT = 29999;
    public static final int RESULT_RATE = 39999;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.addView(button("Exit", RESULT_EXIT));
        layout.addView(button("Rate", RESULT_RATE));
        setContentView(layout);
    }

    private Button button(String text, final int result) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(result);
                finish();
            }
        });
        return button;
    }
}
