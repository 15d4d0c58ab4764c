/*
 * Every branch of show ends in open, which starts BaseActivity with the proxy name "Agreement"
 * and, when an address is known, passes it under "server_api_url". In the dialog case, open waits
 * until the user taps a title.
 */
package com.zenbevio.secure.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.zenbevio.secure.activity.BaseActivity;
import com.zenbevio.secure.model.AgreementInfo;
import com.zenbevio.secure.model.PayInfo;

import java.util.List;

/**
 * Shows the agreements of a pay: one agreement opens at once, several are listed to pick from,
 * none opens the product's default agreement.
 */
public class AgreementHelper {

    private AgreementHelper() {
    }

    /**
     * Each list element must be an AgreementInfo, or the cast throws ClassCastException. For
     * example, two agreements build a dialog with two titles, and tapping the second opens its
     * url.
     */
    public static void show(final Activity activity, PayInfo payInfo, List agreements) {
        if (agreements == null || agreements.isEmpty()) {
            open(activity, null);
            return;
        }
        if (agreements.size() == 1) {
            open(activity, ((AgreementInfo) agreements.get(0)).url);
            return;
        }
        // titles[i] and infos[i] share an index, so the dialog's which maps straight back to the
        // chosen agreement; infos is final so the listener can read it.
        final AgreementInfo[] infos = new AgreementInfo[agreements.size()];
        String[] titles = new String[infos.length];
        for (int i = 0; i < infos.length; i++) {
            infos[i] = (AgreementInfo) agreements.get(i);
            titles[i] = infos[i].title;
        }
        new AlertDialog.Builder(activity)
                .setTitle("服务协议")
                .setItems(titles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        open(activity, infos[which].url);
                    }
                })
                .show();
    }

    /** Opens the agreement page; a null url shows the product's default agreement. */
    static void open(Activity activity, String url) {
        Intent intent = new Intent(activity, BaseActivity.class);
        intent.putExtra(BaseActivity.EXTRA_PROXY, "Agreement");
        if (url != null) {
            intent.putExtra("server_api_url", url);
        }
        activity.startActivity(intent);
    }
}
