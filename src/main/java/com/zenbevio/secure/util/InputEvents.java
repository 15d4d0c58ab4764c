package com.zenbevio.secure.util;

import android.view.View;

/**
 * Events the input fields report to their page.
 */
public class InputEvents {

    private InputEvents() {
    }

    /** The text of a field changed. */
    public static class TextChangeEvent {
        /**
         * The field that changed, so one listener can tell several fields apart.
         */
        public final View source;
        public final String text;

        public TextChangeEvent(View source, String text) {
            this.source = source;
            this.text = text;
        }
    }
}
