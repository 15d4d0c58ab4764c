package com.zenbevio.secure.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.zenbevio.secure.bankcard.ActivityProxyBase;
import com.zenbevio.secure.bankcard.BankCardPayPage;

/**
 * Input field of the pay pages: knows its page, reports each change through onChanged, and
 * records the user's input steps on the card pay page.
 */
abstract class ProxyEditText extends EditText {

    /**
     * Null until setProxy. While null, edits are neither recorded nor reported, and focus changes
     * are ignored.
     */
    protected ActivityProxyBase proxy;
    private final String recordFlag;

    ProxyEditText(Context context, AttributeSet attrs, String recordFlag) {
        super(context, attrs);
        this.recordFlag = recordFlag;
        setSingleLine(true);
        addTextChangedListener(new TextWatcher() {
            private String before;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Kept to compare with the text after the edit.
                before = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A setText that leaves the text as it was is no change. Reporting it would have the
                // page check its fields and clear its empty hidden ones again, for ever.
                if (proxy != null && !s.toString().equals(before)) {
                    // A text change records the flag with false; gaining focus records it with
                    // true.
                    BankCardPayPage page = cardPayPage();
                    if (page != null) {
                        page.recordInput(ProxyEditText.this.recordFlag, false);
                    }
                    // Runs after recording and before the two messages. A subclass that rewrites
                    // the text re-enters this watcher at this point.
                    onChanged(s);
                    proxy.sendUiMessage(1);
                    proxy.postMessage(1);
                }
            }
        });
    }

    public void setProxy(ActivityProxyBase proxy) {
        this.proxy = proxy;
    }

    /** The text without spaces. */
    public String toStringWithoutBlank() {
        // Removes spaces only, e.g. "138 1234 5678" gives "13812345678".
        return getText().toString().replace(" ", "");
    }

    /** The card pay page this field belongs to, or null on other pages. */
    protected BankCardPayPage cardPayPage() {
        return proxy instanceof BankCardPayPage ? (BankCardPayPage) proxy : null;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        // On focus loss the page gets recordFieldInput instead of onFocusChange.
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        BankCardPayPage page = cardPayPage();
        if (page != null) {
            if (focused) {
                page.onFocusChange(this, true);
                page.recordInput(recordFlag, true);
            } else {
                page.recordFieldInput(recordFlag);
            }
        }
    }

    /** The text changed (after the field's own formatting). */
    protected abstract void onChanged(Editable s);

    /** Groups the digits of s by the given group sizes, keeping the cursor at the end. */
    protected boolean regroup(Editable s, int[] groups) {
        // Only spaces are removed, so any characters are grouped, not just digits. With groups {3,
        // 4, 4}, "1381234" gives "138 1234". Groups past the last repeat its size. Sizes must be
        // positive, or the loop never ends.
        String digits = s.toString().replace(" ", "");
        StringBuilder sb = new StringBuilder();
        int pos = 0;
        for (int g = 0; pos < digits.length(); g++) {
            int size = groups[Math.min(g, groups.length - 1)];
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(digits, pos, Math.min(digits.length(), pos + size));
            pos += size;
        }
        String formatted = sb.toString();
        // Returning false here stops the re-entered pass. Without this check every replace would
        // trigger another one, without end.
        if (formatted.equals(s.toString())) {
            return false;
        }
        s.replace(0, s.length(), formatted);
        return true;
    }
}
