/*
 * Edits the player's name in place and keeps it written to the shared SessionState, optionally
 * tied to one stored score row. Each constructor runs loadName, which shows the stored name and
 * attaches the focus, click and text listeners; in hint mode a stored name of "me" is shown as the
 * class-wide input hint instead. A tap shows the cursor and keyboard. Every text change saves the
 * name silently, while losing focus or pressing Enter saves it with a toast for an empty name. In
 * hint mode the hint text maps back to "me", so showing the hint never changes the stored name.
 */
package com.pelronex.fruitcut.api.scoreclient.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import unnamed.GameEventListener;
import unnamed.SessionState;

public class UsernameEdit extends EditText
{
    /**
     * Static, so both hint strings are shared by every instance, and the setters at the end change
     * them for all widgets at once.
     */
    private static String inputHint;    // label to guide user to input name
    private static String emptyNameHint;

    /**
     * Row id returned by setScore; it stays -1 until then, and any negative value keeps saves from
     * renaming a score.
     */
    private int scoreRowId = -1;
    private boolean showingHint;

    private final OnFocusChangeListener focusListener;
    private final OnClickListener clickListener;
    private final TextWatcher textWatcher;

    static
    {
        UsernameEdit.inputHint = "Tap here to input";
        UsernameEdit.emptyNameHint = "Name can't be empty";
    }

    // Every constructor attaches these working listeners through loadName.
    {
        // Losing focus, including through clearFocus after Enter in onKeyUp, hides the cursor and
        // keyboard and saves with messages, so an empty name produces a toast and leaves the
        // stored name unchanged.
        this.focusListener = new OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (!hasFocus)
                {
                    setCursorVisible(false);
                    setKeyboardVisible(false);
                    saveName(true);
                }
            }
        };

        this.clickListener = new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onInputTapped();
            }
        };

        // Saves after each edit without messages; an emptied field is simply not saved, so the
        // store keeps the last non-empty name while the user retypes.
        this.textWatcher = new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                saveName(false);
            }
        };
    }

    public UsernameEdit(final Context context)
    {
        // A null argument resolves to the AttributeSet constructor, so this path loads with hint
        // mode off.
        this(context, null);
    }

    /**
     * showHint decides whether a stored "me" is shown as the hint.
     */
    public UsernameEdit(final Context context, boolean showHint)
    {
        super(context);
        showingHint = false;

        loadName(showHint);
    }

    public UsernameEdit(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);

        loadName(false);
    }

    public UsernameEdit(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);

        loadName(false);
    }

    private void loadName(boolean flag)
    {
        showingHint = flag;
        final String savedUsername = SessionState.getInstance().getPlayerName();
        // The text is set before the watcher is attached, so loading does not trigger saveName.
        // Example: with hint mode on and a stored "me", the field shows inputHint; a stored "Kiwi"
        // shows "Kiwi" either way.
        setText((showingHint && savedUsername.equals("me") ? inputHint : savedUsername));
        addTextChangedListener(textWatcher);
        setOnFocusChangeListener(focusListener);
        setOnClickListener(clickListener);
        setCursorVisible(false);
        setKeyboardVisible(false);
    }

    private void setKeyboardVisible(final boolean show)
    {
        final InputMethodManager imm =
            (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (show)
        {
            // While hidden, the field sits at TYPE_NULL, which is set after the keyboard is
            // dismissed; the text type is restored here before showSoftInput so typing works once
            // the keyboard appears.
            setInputType(InputType.TYPE_CLASS_TEXT);
            if (imm != null)
            {
                imm.showSoftInput(this, 0);
            }
        }
        else
        {
            if (imm != null)
            {
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }

            setInputType(InputType.TYPE_NULL);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        boolean hasConsumed = false;

        switch (keyCode)
        {
            // Enter ends editing instead of inserting a line; clearFocus fires the focus listener,
            // which does the save.
            case KeyEvent.KEYCODE_ENTER:
                setKeyboardVisible(false);
                clearFocus();
                setCursorVisible(false);
                hasConsumed = true;
                break;
            default:
                hasConsumed = super.onKeyUp(keyCode, event);
                break;
        }
        return hasConsumed;
    }

    public void onInputTapped()
    {
        final Editable name = getText();
        // Puts the caret after the existing text so typing continues at the end.
        setSelection(name.length());
        setCursorVisible(true);
        setKeyboardVisible(true);
        // The hint is cleared only in hint mode; the watcher does not save the resulting empty
        // text, so the stored "me" stays until the user types.
        if (showingHint
                && name.toString().equals(inputHint))
        {
            // let user input name from 'clean' slate
            setText("");
        }
    }

    /**
     * Stores the score's row id from the session; a negative value means saved names rename no stored score.
     */
    public void setScore(double score, int mode)
    {
        scoreRowId = SessionState.getInstance().storeScore(score, Integer.valueOf(mode));
    }

    /**
     * Explicit commit: trims the name, rejects an empty one with a toast, and writes the name and
     * renames the stored score, if any.
     */
    public boolean submitName(String name)
    {
        name = name.trim();

        if (name.length() == 0)
        {
            Toast.makeText(getContext(), emptyNameHint, Toast.LENGTH_LONG).show();
            return false;
        }
        else
        {
            final GameEventListener tracker = SessionState.getInstance();
            tracker.setPlayerName(name);
            if (scoreRowId >= 0)
            {
                tracker.renameScore(scoreRowId, name);
            }
            // This triggers the text watcher, but saveName then finds the name equal to the stored
            // one and writes nothing more.
            setText(name);
            return true;
        }
    }

    private void saveName(final boolean showMessages)
    {
        final GameEventListener tracker = SessionState.getInstance();
        String editText = getText().toString().trim();

        if (showingHint
                && editText.equals(inputHint))
        {
            editText = "me";
        }
        else if (editText.length() == 0)
        {
            if (showMessages)
            {
                Toast.makeText(getContext(), emptyNameHint, Toast.LENGTH_LONG).show();
            }
            return;
        }

        // Writes only on a real change, so repeated watcher calls with the same text skip both
        // setPlayerName and renameScore.
        if (!editText.equals(tracker.getPlayerName()))
        {
            tracker.setPlayerName(editText);
            if (scoreRowId >= 0)
            {
                tracker.renameScore(scoreRowId, editText);
            }
        }
    }

    public void setShowingHint(boolean flag)
    {
        // Only a change of the flag has any effect, and turning it off leaves the current text,
        // even inputHint, in the field. Turning it on with a stored "me" sets inputHint; the
        // watcher then saves "me", which matches and writes nothing.
        if (showingHint != flag)
        {
            showingHint = flag;
            final GameEventListener tracker = SessionState.getInstance();
            final String name = tracker.getPlayerName();
            if (showingHint && name.equals("me"))
            {
                setText(inputHint);
            }
        }
    }

    public static void setInputHint(final String hint)
    {
        inputHint = hint;
    }

    public static void setEmptyNameHint(final String emptyHint)
    {
        emptyNameHint = emptyHint;
    }
}
