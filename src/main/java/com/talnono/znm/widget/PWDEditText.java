/*
 * A password input field that rejects inserted text containing any char outside a fixed set of
 * allowed ranges, and those ranges leave out the surrogate halves that make up emoji. A
 * TextWatcher snapshots the text before each change and checks each insert of two or more chars.
 * On a hit it shows a toast, puts the snapshot back and moves the cursor to the end. The resetText
 * flag links the callbacks so that the restoring setText call is neither snapshotted nor checked.
 * checkPWDLength is a separate length test on the trimmed text.
 */
package com.talnono.znm.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.Toast;

/**
 * des：无表情输入框
 */

public class PWDEditText extends AppCompatEditText {

    private Context mContext;

    private String pwdString;
    private String inputAfterText;
    private int cursorPos;
    private boolean resetText;

    public PWDEditText(Context context) {
        super(context);
        mContext = context;
        initEditText();
    }

    public PWDEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initEditText();
    }

    public PWDEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initEditText();
    }

    /**
     * Returns true as soon as one char fails isEmojiCharacter, meaning it lies outside the listed
     * ranges: a surrogate half (0xD800–0xDFFF), 0xFFFE or 0xFFFF, or a control char below 0x20
     * other than NUL, tab, LF and CR. For example, a two-char emoji starts with a high surrogate
     * such as 0xD83D, so it returns true. Plain ASCII returns false, and so does an empty string.
     */
    public static boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isEmojiCharacter(codePoint)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the char lies inside one of the listed ranges, which is the reverse of what
     * containsEmoji searches for.
     */
    private static boolean isEmojiCharacter(char codePoint) {
        return (codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }

    private void initEditText() {
        // Turns off long-press on the field.
        setLongClickable(false);

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Skipped while the field is restoring itself, so the snapshot keeps the text from
                // before the rejected insert.
                if (!resetText) {
                    cursorPos = getSelectionEnd();
                    inputAfterText = charSequence.toString();
                }
                //输入改变前的字符串
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs on every change, including the nested change caused by the restoring
                // setText.
                PWDEditText.this.setTextColor(Color.rgb(99, 99, 99));
                //输入中的字符串
                if (!resetText) {
                    // An insert of one char is never checked, so only multi-char inserts, such as
                    // an emoji pair or a paste, can be rejected.
                    if (i2 >= 2) {//emoji表情为2个char字符
                        // The inserted text starts at index i and runs for i2 chars.
                        CharSequence input = charSequence.subSequence(i, i + i2);
                        if (containsEmoji(input.toString())) {
                            // Set before setText because setText fires this watcher again; the
                            // flag makes that nested pass skip both the snapshot and the check,
                            // and the else branch below then clears it.
                            resetText = true;
                            Toast.makeText(mContext, "不支持输入Emoji表情符号", Toast.LENGTH_SHORT).show();
                            //是表情符号就将文本还原为输入表情符号之前的内容
                            PWDEditText.this.setText(inputAfterText);
                            // setText replaces the text, so the selection is set on the new text,
                            // and its length puts the cursor after the last char.
                            CharSequence text = PWDEditText.this.getText();
                            if (text instanceof Spannable) {
                                Spannable spanText = (Spannable) text;
                                Selection.setSelection(spanText, text.length());
                            }
                        }
                    }
                } else {
                    // Reached only by the nested change from the restoring setText, which turns
                    // checking back on for the next user edit.
                    resetText = false;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Trims surrounding whitespace, stores the result in pwdString and accepts lengths 6 to 32
     * inclusive; for example, " abc123 " trims to 6 chars and passes, while 33 chars fail.
     */
    public boolean checkPWDLength() {
        pwdString = getText().toString().trim();
        return (pwdString.length() >= 6 && pwdString.length() <= 32);
    }
}
