/*
 * Stand-in for the share SDK's one-tap share panel (cn.sharesdk.onekeyshare.OnekeyShare). The
 * platforms' clients are not here, so show() offers the share to the apps on the device through
 * the system share sheet: the title, text and link as text, with the local picture if one is set.
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

public class OnekeyShare {

    private String title;
    private String titleUrl;
    private String text;
    private String imageUrl;
    private String imagePath;
    private String url;
    private String comment;
    private String site;
    private String siteUrl;
    private boolean dialogMode;

    public void setDialogMode() {
        dialogMode = true;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void show(Context context) {
        StringBuilder body = new StringBuilder();
        append(body, text);
        append(body, comment);
        String link = !TextUtils.isEmpty(url) ? url : !TextUtils.isEmpty(titleUrl) ? titleUrl : siteUrl;
        if (link != null && body.indexOf(link) < 0) {
            append(body, link);
        }
        // The real panel fetches a network image and shares it; here the image URL only goes into
        // the text, and only when no local image path is set.
        if (TextUtils.isEmpty(imagePath) && !TextUtils.isEmpty(imageUrl) && body.indexOf(imageUrl) < 0) {
            append(body, imageUrl);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.putExtra(Intent.EXTRA_SUBJECT, !TextUtils.isEmpty(title) ? title : site);
        send.putExtra(Intent.EXTRA_TEXT, body.toString());
        if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        } else {
            send.setType("text/plain");
        }
        // Here dialog mode only gives the system chooser a title, where the real panel changes how
        // its own share grid is shown.
        Intent chooser = Intent.createChooser(send, dialogMode ? title : null);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    private static void append(StringBuilder body, String part) {
        if (!TextUtils.isEmpty(part)) {
            if (body.length() > 0) {
                body.append('\n');
            }
            body.append(part);
        }
    }
}
