/*
 * Shows a high-score list for one game mode on one of three boards: scores held locally by
 * ScoreStore (board 0), or pages fetched by worker threads for the daily (1) and history (2)
 * boards. onCreate reads the intent and the saved state, builds the mode and tab controls, then
 * loads local scores, starts a page load or submits a score. Each worker thread calls the store or
 * the session, clears its own field, then posts an integer result to messageHandler. The handler
 * runs on the UI thread, hides the progress bar, and refreshes the list or reports the failure.
 * ScoreAdapter draws the store's current scores, with optional previous and next page rows around
 * them.
 */
package com.pelronex.fruitcut.api.scoreclient.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pelronex.fruitcut.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.BannerPlacer;
import unnamed.HeaderStyle;
import unnamed.HighScoreSubmitter;
import unnamed.LabeledCode;
import unnamed.Score;
import unnamed.ScoreClient;
import unnamed.ScoreStore;
import unnamed.SessionState;
import unnamed.GameTitle;

/**
 * Handles clicks for the mode buttons, the board tabs and the show-me row; page rows use the
 * separate pageClickListener instead.
 */
public class HighScoresActivity extends Activity implements OnClickListener {
    private ListView scoreList;
    /**
     * Six slots that match the six mode button ids; a slot stays null when the layout lacks that
     * button.
     */
    private Button[] modeButtons = new Button[6];
    /**
     * Number of mode buttons in use; onCreate drops it to 3 when the layout has no fourth button,
     * and a longer mode list switches to the spinner if the layout has one.
     */
    private int modeButtonLimit = 6;
    private Toast toast;
    private int modeCount = 0;
    /**
     * Used as a row count of 0 or 1: the number of page rows placed before the scores, so adapter
     * positions are shifted by it.
     */
    private int hasPrevPage = 0;
    /**
     * Likewise 0 or 1: the page row appended after the scores.
     */
    private int hasNextPage = 0;
    /**
     * The list the store last returned; the adapter's getCount and getView both read its size.
     */
    private List<Score> scores;
    private ScoreAdapter scoreAdapter;
    private ScoreClient scoreClient;
    /**
     * When 1, scores are shown with their fractional part; any other value truncates them to int.
     */
    private int scoreDecimals;
    /**
     * Zero-based index into the store's mode list, shared by the buttons, the spinner, loads and
     * submits.
     */
    private int mode;
    private double score;
    /**
     * 0 shows the store's local scores, 1 the daily board and 2 the history board, matching the
     * tab order and selectTab's index.
     */
    private int boardType;
    private LinearLayout myScoreLayout;
    private ImageView myScoreTip;
    private TextView noScoreTip;
    private TextView noScoreNameView;
    /**
     * Set by refreshScores when the store has no score for the player; while it is true, the
     * show-me row ignores clicks.
     */
    private boolean noPersonalScore = false;
    private LinearLayout showMeLayout;
    private int pageSize = 20;
    /**
     * Offset of the first row on the current page; refreshScores overwrites it with the offset the
     * store reports.
     */
    private int pageOffset = 0;
    private int totalScoreCount = 0;
    /**
     * Non-null while a page-load thread runs; loadPage and onClick use it to drop new requests
     * during a load.
     */
    private LoadScoresTask loadTask = null;
    private Button[] tabButtons = new Button[3];
    /**
     * When true, a load asks the store for the page around the player's own score instead of the
     * page at pageOffset.
     */
    private boolean aroundMe = false;
    /**
     * Non-null while a submit thread runs; it plays the same role as loadTask.
     */
    private SubmitScoreTask submitTask = null;
    private ScoreStore scoreStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.highscores);

        scoreList = (ListView) findViewById(R.id.highscores_list);
        modeButtons[0] = (Button) findViewById(R.id.mode_A_btn);
        modeButtons[1] = (Button) findViewById(R.id.mode_B_btn);
        modeButtons[2] = (Button) findViewById(R.id.mode_C_btn);
        modeButtons[3] = (Button) findViewById(R.id.mode_D_btn);
        modeButtons[4] = (Button) findViewById(R.id.mode_E_btn);
        modeButtons[5] = (Button) findViewById(R.id.mode_F_btn);

        tabButtons[0] = (Button) findViewById(R.id.local_highscores);
        tabButtons[1] = (Button) findViewById(R.id.daily_highscores);
        tabButtons[2] = (Button) findViewById(R.id.history_highscores);

        showMeLayout = (LinearLayout) findViewById(R.id.showme);
        showMeLayout.setOnClickListener(this);
        myScoreTip = (ImageView) findViewById(R.id.my_score_tip);

        noScoreNameView = (TextView) findViewById(R.id.my_name_no_score);
        noScoreTip = (TextView) findViewById(R.id.no_score_tip);
        myScoreLayout = (LinearLayout) findViewById(R.id.my_score_layout);

        // Layouts without a fourth mode button get only three, so the button loops stop at index
        // 2.
        if (modeButtons[3] == null) {
            modeButtonLimit = 3;
        }

        // The store obtained here backs every list shown, both local scores and fetched pages.
        scoreClient = ScoreClient.create(SessionState.getInstance());
        scoreStore = scoreClient.getScoreStore();
        scoreDecimals = scoreStore.getScoreDecimals();

        // Set background color of the layout
        HeaderStyle theme = scoreClient.getTheme();
        if (theme != null) {
            LinearLayout layout = (LinearLayout) findViewById(R.id.highscores_layout);
            layout.setBackgroundColor(theme.getBackgroundColor());
        }

        // Title and icon
        GameTitle gameTitle = scoreClient.getTitle();
        TextView title = (TextView) findViewById(R.id.game_title);
        ImageView icon = (ImageView) findViewById(R.id.game_icon);

        if (gameTitle != null) {
            // The title is set before the asset is opened, so a missing icon asset still leaves
            // the name in place.
            try {
                title.setText(gameTitle.getName(), null);
                InputStream stream = getAssets().open(gameTitle.getIconAsset());
                Bitmap bitmap = BitmapFactory.decodeStream(stream);
                stream.close();
                icon.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // With no configured title, the app's own label and icon from the package manager are
            // used.
            try {
                String packageName = getPackageName();
                PackageManager manager = getPackageManager();
                title.setText(manager.getApplicationLabel(getApplicationInfo()));
                icon.setImageDrawable(manager.getApplicationIcon(packageName));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Parse intent for parameters
        Intent intent = getIntent();
        // Extras: the mode index, whether to submit a score, the score itself, whether to open the
        // online tabs, and the first board; each falls back to 0 or false.
        mode = intent.getIntExtra("mode", 0);
        boolean submit = intent.getBooleanExtra("submit", false);
        score = intent.getDoubleExtra("score", 0);
        boolean global = intent.getBooleanExtra("global", false);
        boardType = intent.getIntExtra("board", 0);

        // Restore saved state
        if (savedInstanceState != null) {
            // Saved mode and board override the intent values, so a recreated activity keeps the
            // user's choice.
            if (savedInstanceState.containsKey("mode")) {
                mode = savedInstanceState.getInt("mode");
            }
            if (savedInstanceState.containsKey("board")) {
                boardType = savedInstanceState.getInt("board");
            }
        }

        // When submitting score, show the daily board
        if (submit) {
            // Applied after the restore, so a submit launch uses the daily board whatever was
            // saved.
            boardType = 1;
        }

        // Setup tabs
        if (submit || global) {
            // Tabs are shown and wired only for submit or global launches; otherwise the plain
            // header stays and no tab clicks can arrive.
            RelativeLayout header = (RelativeLayout) findViewById(R.id.score_header);
            header.setVisibility(View.GONE);
            LinearLayout tabLayout = (LinearLayout) findViewById(R.id.tab_layout);
            tabLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < 3; i++) {
                tabButtons[i].setOnClickListener(this);
            }
            selectTab(boardType);
        }

        // Setup mode selection
        List<LabeledCode> list = scoreStore.getModes();
        modeCount = list.size();
        LinearLayout modeLayout = (LinearLayout) findViewById(R.id.mode_btns_layout);
        Spinner modeSpinner = (Spinner) findViewById(R.id.mode_spinner);
        // The spinner replaces the buttons only when the layout has one and there are more modes
        // than buttons; for example, 5 modes with a limit of 3 gives a spinner, while 3 modes
        // gives buttons.
        if (modeSpinner != null && modeCount > modeButtonLimit) {
            modeSpinner.setVisibility(View.VISIBLE);
            modeLayout.setVisibility(View.GONE);
            List<String> modes = new ArrayList<String>();
            for (int i = 0; i < modeCount; i++) {
                modes.add(list.get(i).getLabel());
            }

            ArrayAdapter<String> ad = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, modes);
            modeSpinner.setAdapter(ad);
            modeSpinner.setSelection(mode);
            modeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // If the spinner reports its first selection, comparing it with mode keeps
                    // that from triggering a reload.
                    if (mode != position) {
                        mode = position;
                        reloadBoard();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } else {
            // Hides the button slots that have no mode; for example, with 2 modes, slots 2 up to
            // the limit are hidden.
            for (int i = modeCount; i < modeButtonLimit; i++) {
                if (modeButtons[i] != null) {
                    modeButtons[i].setVisibility(View.GONE);
                }
            }

            for (int i = 0; i < modeCount && i < modeButtonLimit; i++) {
                if (modeButtons[i] != null) {
                    modeButtons[i].setText(list.get(i).getLabel());
                    modeButtons[i].setOnClickListener(this);
                }
            }
            // Only this branch shows the buttons; without a spinner, modes past the button limit
            // get no button.
            highlightModeButton(mode);
        }

        // Set paging
        pageOffset = 0;

        if (submit) {
            // The store's current contents are shown first, then the submit thread starts; its
            // result code later drives a refresh, the retry dialog or the fallback to local
            // scores.
            refreshScores();
            submitScore(score, mode);
            aroundMe = true;
        } else if (global && boardType != 0) {
            // A global launch on an online board loads the first page; board 2 maps to the store's
            // board argument 1 and board 1 maps to 0. A global launch on board 0 falls through to
            // local scores.
            refreshScores();
            if (boardType == 2) {
                loadPage(pageOffset, pageSize, 1);
            } else {
                loadPage(pageOffset, pageSize, 0);
            }
            aroundMe = false;
        } else {
            loadLocalScores(mode);
        }

        LinearLayout ad = (LinearLayout) findViewById(R.id.ad_layout);
        // A banner is added only when HighScoreSubmitter has a placer set and this layout has an
        // ad container.
        BannerPlacer bp = HighScoreSubmitter.bannerPlacer;
        if (bp != null && ad != null) {
            bp.addToLayout(this, ad);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only mode and board survive recreation; the page position and aroundMe start over.
        outState.putInt("mode", mode);
        outState.putInt("board", boardType);
        super.onSaveInstanceState(outState);
    }

    /**
     * Restyles only the buttons that have a mode, within the button limit; a modeNo with no button
     * leaves all of them in the unselected style.
     */
    private void highlightModeButton(int modeNo) {
        Resources resources = getResources();
        int white = resources.getColor(R.color.white);
        int black = resources.getColor(R.color.black);
        int whiteShadow = resources.getColor(R.color.white_text_shadow);
        int blackShadow = resources.getColor(R.color.black_text_shadow);

        for (int i = 0; i < modeCount && i < modeButtonLimit; i++) {
            if (i == modeNo) {
                modeButtons[i].setBackgroundResource(R.drawable.mode_btn_bg_selected); 
                modeButtons[i].setTextColor(white);
                modeButtons[i].setShadowLayer(1, 1, 1, whiteShadow);
            } else {
                modeButtons[i].setBackgroundResource(R.drawable.mode_btn_bg);
                modeButtons[i].setTextColor(black);
                modeButtons[i].setShadowLayer(1, 1, 1, blackShadow);
            }
        }
    }

    /**
     * Index 0, 1 and 2 pick left, middle and right artwork; the chosen tab gets a fixed drawable
     * and the others get a selector.
     */
    private void selectTab(int tabNo) {
        for (int i = 0; i < 3; i++) {
            if (i == tabNo) {
                if (i == 0) {
                    tabButtons[i].setBackgroundResource(R.drawable.tab_selected_left);
                } else if (i == 2) {
                    tabButtons[i].setBackgroundResource(R.drawable.tab_selected_right);
                } else {
                    tabButtons[i].setBackgroundResource(R.drawable.tab_selected_middle);
                }
            } else {
                if (i == 0) {
                    tabButtons[i].setBackgroundResource(R.drawable.tab_left_selector);
                } else if (i == 2) {
                    tabButtons[i].setBackgroundResource(R.drawable.tab_right_selector);
                } else {
                    tabButtons[i].setBackgroundResource(R.drawable.tab_middle_selector);
                }
            }
        }
    }

    /**
     * Local scores need no thread: there are no page rows and no show-me row, and the list comes
     * straight from the store for the given mode.
     */
    private void loadLocalScores(int mode) {
        hasPrevPage = 0;
        hasNextPage = 0;
        showMeLayout.setVisibility(View.GONE);
        scores = scoreStore.getScores(mode);
        // Replaces the adapter each time rather than updating the old one.
        scoreAdapter = new ScoreAdapter(this, R.layout.highscores, scores);
        scoreList.setAdapter(scoreAdapter);
    }

    /**
     * Created during field setup on the UI thread, so the result codes posted by the workers are
     * handled there and every view change stays on that thread. The progress bar is hidden for
     * every code, unknown ones included.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showProgress(false);
            switch (msg.what) {
                // Codes 0, 2 and 4 all just redisplay what the store now holds.
                case 0:
                    refreshScores();
                    break;
                case 1:
                    // Show retry dialog
                    try {
                        showDialog(1);
                    } catch (Exception e) {
                        // dialog could not be shown
                    }
                    break;
                case 2:
                    refreshScores();
                    break;
                // Code 3 shows the submit-failed message in a toast that is made once and reused,
                // then falls back to the local board.
                case 3: {
                        if (toast == null) {
                            toast = Toast.makeText(getApplicationContext(),
                                    R.string.dialog_submit_failed_message, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                        }
                        toast.show();
                        boardType = 0;
                        selectTab(boardType);
                        loadLocalScores(mode);
                    }
                    break;
                case 4:
                    refreshScores();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Rebuilds the list from the store's last fetched page and derives the page rows from the
     * store's offset and total. For example, offset 20, page size 20 and total 45 give a previous
     * row (20 > 0) and a next row (40 < 45); offset 40 with the same total gives no next row (60
     * >= 45).
     */
    private void refreshScores() {
        scores = scoreStore.getBoardScores();
        scoreAdapter = new ScoreAdapter(this, R.layout.highscores, scores);
        scoreList.setAdapter(scoreAdapter);
        pageOffset = scoreStore.getPageOffset();
        totalScoreCount = scoreStore.getTotalCount();

        if (pageOffset > 0) {
            hasPrevPage = 1;
        } else {
            hasPrevPage = 0;
        }

        if (pageOffset + pageSize < totalScoreCount) {
            hasNextPage = 1;
        } else {
            hasNextPage = 0;
        }

        // The show-me row is visible either way: it shows the player's rank, name and score when
        // the store has them, or the session's player name and a no-score tip otherwise.
        Score myScore = scoreStore.getMyScore();
        if (myScore != null) {
            noPersonalScore = false;
            showMeLayout.setVisibility(View.VISIBLE);
            myScoreTip.setVisibility(View.VISIBLE);
            myScoreLayout.setVisibility(View.VISIBLE);
            noScoreNameView.setVisibility(View.GONE);
            noScoreTip.setVisibility(View.GONE);
            TextView myName = (TextView) findViewById(R.id.my_name);
            TextView myScoreStr = (TextView) findViewById(R.id.my_score);
            TextView rankStr = (TextView) findViewById(R.id.my_score_rank);

            rankStr.setText(String.valueOf(myScore.getRank()), null);
            myName.setText(myScore.getPlayerName(), null);
            // Same rule as the list rows: 123.7 shows as "123.7" when decimals are set to 1, and
            // as "123" otherwise.
            if (scoreDecimals == 1) {
                myScoreStr.setText(String.valueOf(myScore.getScore()), null);
            } else {
                myScoreStr.setText(String.valueOf((int) myScore.getScore()), null);
            }
        } else {
            noPersonalScore = true;
            showMeLayout.setVisibility(View.VISIBLE);
            myScoreTip.setVisibility(View.GONE);
            myScoreLayout.setVisibility(View.GONE);
            noScoreNameView.setVisibility(View.VISIBLE);
            noScoreTip.setVisibility(View.VISIBLE);
            // The name comes from the session, because there is no score entry to read it from.
            noScoreNameView.setText(SessionState.getInstance().getPlayerName());
        }
    }

    private void showProgress(boolean show) {
        ProgressBar progress = (ProgressBar) findViewById(R.id.network_progress);
        if (show) {
            progress.setVisibility(View.VISIBLE);
        } else {
            progress.setVisibility(View.GONE);
        }
    }

    private void submitScore(double scoreValue, int modeValue) {
        // Does nothing while a submit thread is running, so a retry cannot start a second submit
        // in parallel.
        if (submitTask == null) {
            showProgress(true);
            submitTask = new SubmitScoreTask(scoreValue, modeValue);
            submitTask.start();
        }
    }

    private void loadPage(int offset, int count, int board) {
        // Does nothing while a load thread is running; board here is the store's board argument, 1
        // for history and 0 otherwise.
        if (loadTask == null) {
            showProgress(true);
            loadTask = new LoadScoresTask(offset, count, board);
            loadTask.start();
        }
    }

    /**
     * Shared by both page rows; the view tag set in getView picks the action: 0 for previous, 1
     * for next, 2 for top. Views without a tag are ignored.
     */
    private OnClickListener pageClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Integer type = (Integer) v.getTag();
            if (type == null) {
                return;
            }

            switch (type) {
                case 0: // prev
                    aroundMe = false;
                    // Steps back one page and clamps at zero; for example, offset 10 with page
                    // size 20 becomes -10, then 0.
                    pageOffset -= pageSize;
                    if (pageOffset < 0) {
                        pageOffset = 0;
                    }
                    if (boardType == 2) {
                        loadPage(pageOffset, pageSize, 1);
                    } else {
                        loadPage(pageOffset, pageSize, 0);
                    }
                    break;
                case 1: // next
                    // aroundMe is reset so that paging loads a plain page rather than the page
                    // around the player's own score.
                    aroundMe = false;
                    // There is no upper clamp here, because the next row only exists while offset
                    // plus page size is below the total.
                    pageOffset += pageSize;
                    if (boardType == 2) {
                        loadPage(pageOffset, pageSize, 1);
                    } else {
                        loadPage(pageOffset, pageSize, 0);
                    }
                    break;
                case 2: // top
                    aroundMe = false;
                    pageOffset = 0;
                    if (boardType == 2) {
                        loadPage(pageOffset, pageSize, 1);
                    } else {
                        loadPage(pageOffset, pageSize, 0);
                    }
                    break;
            }
        }
    };

    /**
     * Rows are laid out as an optional previous row, one row per score, then an optional next row;
     * hasPrevPage shifts score indices by 0 or 1.
     */
    class ScoreAdapter extends ArrayAdapter<Score> {
        private int whiteColor, grayColor;

        public ScoreAdapter(Context context, int resource, List<Score> objects) {
            super(context, resource, objects);
            // The colours are read once per adapter for the alternating row backgrounds.
            Resources resources = getResources();
            grayColor = resources.getColor(R.color.gray);
            whiteColor = resources.getColor(R.color.white);
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            ImageView pageIcon;
            TextView pageTip;
            ImageView topIcon;
            TextView topTip;

            // Previous page button, Next page button or Top page button
            if (pos < hasPrevPage) {
                // Only position 0 when a previous row exists; page rows are inflated fresh each
                // time rather than reused.
                convertView = getLayoutInflater().inflate(R.layout.list_item_page, null);
                
                // Previous page button
                pageIcon = (ImageView) convertView.findViewById(R.id.page_icon);
                pageIcon.setImageResource(R.drawable.highscore_btn_prev_selector);
                pageIcon.setTag(0);
                pageIcon.setOnClickListener(pageClickListener);

                pageTip = (TextView) convertView.findViewById(R.id.page_tip);
                pageTip.setText(R.string.prev);
                pageTip.setTag(0);
                pageTip.setOnClickListener(pageClickListener);

                // Top page button
                topIcon = (ImageView) convertView.findViewById(R.id.top_icon);
                // Both page rows also carry the top action, tag 2, on a second icon and label.
                topIcon.setTag(2);
                topIcon.setOnClickListener(pageClickListener);
                topTip = (TextView) convertView.findViewById(R.id.top_tip);
                topTip.setTag(2);
                topTip.setOnClickListener(pageClickListener);
            } else if (pos >= hasPrevPage + scores.size()) {
                // Reached only when a next row exists, because getCount otherwise stops at
                // hasPrevPage plus the score count; with a previous row and 20 scores, this is
                // position 21.
                convertView = getLayoutInflater().inflate(R.layout.list_item_page, null);

                // Next page button
                pageIcon = (ImageView) convertView.findViewById(R.id.page_icon);
                pageIcon.setImageResource(R.drawable.highscore_btn_next_selector);
                pageIcon.setTag(1);
                pageIcon.setOnClickListener(pageClickListener);

                pageTip = (TextView) convertView.findViewById(R.id.page_tip);
                pageTip.setText(R.string.next);
                pageTip.setTag(1);
                pageTip.setOnClickListener(pageClickListener);

                // Top page button
                topIcon = (ImageView) convertView.findViewById(R.id.top_icon);
                topIcon.setTag(2);
                topIcon.setOnClickListener(pageClickListener);
                topTip = (TextView) convertView.findViewById(R.id.top_tip);
                topTip.setTag(2);
                topTip.setOnClickListener(pageClickListener);
            } else {
                if (convertView == null || convertView.getId() != R.layout.list_item_score) {
                    convertView = getLayoutInflater().inflate(R.layout.list_item_score, null);
                }
                // The score index is the position minus the previous row; for example, position 1
                // is score 0 when a previous row is shown.
                Score score = getItem(pos - hasPrevPage);

                TextView name = (TextView) convertView.findViewById(R.id.player_name);
                TextView scoreText = (TextView) convertView.findViewById(R.id.score_info);
                ImageView icon = (ImageView) convertView.findViewById(R.id.medal);
                TextView rankText = (TextView) convertView.findViewById(R.id.score_rank);
                rankText.setText(String.valueOf(score.getRank()), null);

                name.setText(score.getPlayerName(), null);
                if (scoreDecimals == 1) {
                    scoreText.setText(String.valueOf(score.getScore()), null);
                } else {
                    scoreText.setText(String.valueOf(((int) score.getScore())), null);
                }

                // The background alternates by score index, so the first score is gray whether or
                // not a previous row is shown.
                if ((pos - hasPrevPage) % 2 == 0) {
                    convertView.setBackgroundColor(grayColor);
                } else {
                    convertView.setBackgroundColor(whiteColor);
                }

                // Medals mark the first three scores only on the local board or the first online
                // page, since on later pages index 0 is not rank 1.
                if (boardType == 0 || pageOffset == 0) {
                    switch (pos - hasPrevPage) {
                        case 0:
                            icon.setImageResource(R.drawable.gold);
                            icon.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            icon.setImageResource(R.drawable.silver);
                            icon.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            icon.setImageResource(R.drawable.bronze);
                            icon.setVisibility(View.VISIBLE);
                            break;
                        default:
                            icon.setVisibility(View.GONE);
                            break;
                    }
                } else {
                    icon.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        /**
         * A null score list gives an empty list view.
         */
        @Override
        public int getCount() {
            // Page rows before and after the scores
            return scores == null ? 0 : hasPrevPage + scores.size() + hasNextPage;
        }
    }

    /**
     * Takes offset, count and board when created; whatever code loadBoardPage returns is posted to
     * messageHandler unchanged.
     */
    class LoadScoresTask extends Thread {
        int offset;
        int count;
        int board;

        LoadScoresTask(int pageOffset, int pageSizeCount, int board) {
            offset = pageOffset;
            count = pageSizeCount;
            this.board = board;
        }

        @Override
        public void run() {
            // mode and aroundMe are read here on the worker thread, at run time rather than
            // when the task was created. The returned code becomes the handler's message, so it
            // must be one of the codes the handler switches on.
            int result = scoreStore.loadBoardPage(mode, offset, count, aroundMe, board);

            // Cleared before posting, so by the time the handler runs, onClick and loadPage accept
            // new requests.
            loadTask = null;
            messageHandler.sendEmptyMessage(result);
        }
    }

    /**
     * Submits the score and mode captured at creation through the session, with 0 as the third
     * argument; the returned code is handled by messageHandler like a load result.
     */
    class SubmitScoreTask extends Thread {
        double score;
        int mode;

        SubmitScoreTask(double score, int mode) {
            this.score = score;
            this.mode = mode;
        }

        @Override
        public void run() {
            int result = SessionState.getInstance().submitScore(score, Integer.valueOf(mode), 0);

            // Cleared before posting, so the retry dialog opened by code 1 can start a new submit.
            submitTask = null;
            messageHandler.sendEmptyMessage(result);
        }
    }

    @Override
    public void onClick(View v) {
        // Every click is dropped while either thread runs, so mode, tab and show-me changes cannot
        // overlap a load or a submit. Each branch below does nothing when its choice is already
        // the current one.
        if (submitTask != null || loadTask != null) {
            return;
        }

        // Button ids map to mode indices 0 to 5 in order.
        if (v.getId() == R.id.mode_A_btn) {
            if (mode != 0) {
                mode = 0;
                highlightModeButton(mode);
                reloadBoard();
            }
        } else if (v.getId() == R.id.mode_B_btn) {
            if (mode != 1) {
                mode = 1;
                highlightModeButton(mode);
                reloadBoard();
            }
        } else if (v.getId() == R.id.mode_C_btn) {
            if (mode != 2) {
                mode = 2;
                highlightModeButton(mode);
                reloadBoard();
            }
        } else if (v.getId() == R.id.mode_D_btn) {
            if (mode != 3) {
                mode = 3;
                highlightModeButton(mode);
                reloadBoard();
            }
        } else if (v.getId() == R.id.mode_E_btn) {
            if (mode != 4) {
                mode = 4;
                highlightModeButton(mode);
                reloadBoard();
            }
        } else if (v.getId() == R.id.mode_F_btn) {
            if (mode != 5) {
                mode = 5;
                highlightModeButton(mode);
                reloadBoard();
            }
        } else if (v.getId() == R.id.local_highscores) {
            // Switching to local shows the store's scores directly, without a thread.
            if (boardType != 0) {
                boardType = 0;
                selectTab(boardType);
                loadLocalScores(mode);
            }
        } else if (v.getId() == R.id.daily_highscores) {
            // Online tabs always start from the first plain page; daily passes board 0 and history
            // passes board 1 to the store.
            if (boardType != 1) {
                boardType = 1;
                selectTab(boardType);
                aroundMe = false;
                pageOffset = 0;
                loadPage(pageOffset, pageSize, 0);
            }
        } else if (v.getId() == R.id.history_highscores) {
            if (boardType != 2) {
                boardType = 2;
                selectTab(boardType);
                aroundMe = false;
                pageOffset = 0;
                loadPage(pageOffset, pageSize, 1);
            }
        } else if (v.getId() == R.id.showme) {
            if (!noPersonalScore) {
                // Show-me asks from offset 0 with aroundMe set, and the store is left to
                // choose the page holding the player's score. refreshScores then reads back the
                // real offset.
                aroundMe = true;
                if (boardType == 2) {
                    loadPage(0, pageSize, 1);
                } else {
                    loadPage(0, pageSize, 0);
                }
            }
        }
    }

    /**
     * Reloads the current board for a new mode: local scores directly, online boards from the
     * first plain page.
     */
    private void reloadBoard() {
        if (boardType == 0) {
            loadLocalScores(mode);
        } else {
            aroundMe = false;
            pageOffset = 0;
            if (boardType == 2) {
                loadPage(pageOffset, pageSize, 1);
            } else {
                loadPage(pageOffset, pageSize, 0);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu and search keys are consumed and do nothing; other keys get the default
        // handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_SEARCH:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        // For dialog 1, retry resubmits the activity's score and current mode, and close falls
        // back to the local board.
        switch (id) {
            case 1: // Score submit error
                AlertDialog.Builder builder = new AlertDialog.Builder(HighScoresActivity.this);
                dialog = builder
                        .setMessage(R.string.dialog_submit_failed_message)
                        .setPositiveButton(R.string.dialog_btn_retry,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Reads the fields at click time, so if the mode was
                                        // changed after launch, the changed mode is the one
                                        // submitted.
                                        submitScore(score, mode);
                                    }
                                })
                        .setNegativeButton(R.string.dialog_btn_close,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        boardType = 0;
                                        selectTab(boardType);
                                        loadLocalScores(mode);
                                    }
                                }).create();
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }
}
