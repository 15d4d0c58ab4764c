/*
 * Shows a list dialog of ID type names taken from column 1 of a [code, name] table. Picking a row
 * passes that row's code and name to the listener.
 */
package com.zenbevio.secure.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Picks an ID type from [code, name] pairs (by default the common ID types).
 */
public class IDCardTypeSelectDialog {

    /** Told the code and name of the type picked. */
    public interface OnIdTypeSelectedListener {
        void onIdTypeSelected(String code, String name);
    }

    private String[][] idtypeArray = {
            {"0", "身份证"}, {"2", "护照"}, {"3", "军官证"}, {"4", "港澳居民往来内地通行证"}, {"6", "台湾居民来往大陆通行证"}
    };

    public void setIdtypeArray(String[][] idtypeArray) {
        // A null or empty table is ignored, so the default list stays in use. Each row must hold
        // the code then the name, since show() reads indexes 0 and 1.
        if (idtypeArray != null && idtypeArray.length > 0) {
            this.idtypeArray = idtypeArray;
        }
    }

    public AlertDialog show(Activity activity, final OnIdTypeSelectedListener listener) {
        // The table is captured when the dialog opens, so a later setIdtypeArray cannot change
        // which row an index refers to in a dialog already shown.
        final String[][] types = idtypeArray;
        String[] names = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            names[i] = types[i][1];
        }
        return new AlertDialog.Builder(activity)
                .setTitle("选择证件类型")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onIdTypeSelected(types[which][0], types[which][1]);
                        }
                    }
                })
                .show();
    }
}
