/*
 * Shows a PDF fetched from a URL. initData takes the last path segment of the url extra as a file
 * name under the app's files directory. If that file already exists it reports content at once;
 * otherwise it downloads the file and reports content or a failure state when the download ends.
 * initActivity installs the share button and loads `file` into the PDF view, switching to the
 * empty layout on any throwable. `file` is assigned only in initData, so the load in initActivity
 * needs initData to have run first.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.zenderix.fdtlib.filedownloader.DownloadProgressListener;
import com.zenderix.fdtlib.filedownloader.FileDownloaderManager;
import com.zenderix.fdtlib.util.NetUtil;
import com.github.barteksc.pdfviewer.PDFView;
import com.talnono.app.R;
import com.talnono.znm.app.AppInstances;

import java.io.File;

public class PdfActivity extends BaseProgressActivity {
    PDFView pdfview;
    LinearLayout linear_empty;
    private File file;
    private String url;

    /**
     * Entry for a single document: isReserveList is forced to false, so the share button uses the
     * fileName and iconUrl extras.
     */
    public static void enter(Context context, String url, String fileName, String iconUrl) {
        Intent intent = new Intent(context, PdfActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("fileName", fileName);
        intent.putExtra("iconUrl", iconUrl);
        intent.putExtra("isReserveList",false);
        context.startActivity(intent);
    }

    /**
     * Entry without a file name or icon; with isReserveList true, the share button reads the
     * title, path and icon extras instead.
     */
    public static void enter(Context context, String url, boolean isReserveList) {
        Intent intent = new Intent(context, PdfActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("isReserveList", isReserveList);
        context.startActivity(intent);
    }

    /**
     * Picks the failure state after a missing URL or a failed download: when NetUtil.detect
     * returns true the page reports no data, otherwise a network error.
     */
    private void notifyMsg() {
        if (NetUtil.detect(this)) {
            notifyLoadFinish(STATE_NO_DATA);
        } else {
            notifyLoadFinish(STATE_NETWORK_ERROR);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_pdf;
    }

    @Override
    protected void getViews() {
        pdfview = (PDFView) findViewById(com.talnono.app.R.id.pdfview);
        linear_empty = (LinearLayout) findViewById(com.talnono.app.R.id.linear_empty);
    }

    @Override
    protected void initActivity() {
       // The shared name is the fileName extra, or the fixed default text when that extra is
       // empty.
       navigationBar.setRightIconAndClickListener(R.drawable.nav_share_b1_icon, new View.OnClickListener() {
           @Override
           public void onClick(View v) {
              String fileNmae = getIntent().getStringExtra("fileName");
               ShareActivity.enter(PdfActivity.this,"预订凭证", TextUtils.isEmpty(fileNmae)?"预订凭证":fileNmae,url,getIntent().getStringExtra("iconUrl"));
           }
       });

        try {
            // Reserve-list entries install a second listener on the same share icon. Its title is
            // the title extra plus a suffix, or the default text when the title is empty, and it
            // shares the path extra in place of url when one is present.
            if (getIntent().getBooleanExtra("isReserveList",false)){
                navigationBar.setRightIconAndClickListener(R.drawable.nav_share_b1_icon, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String title = getIntent().getStringExtra("title");
                        String shareTitle = TextUtils.isEmpty(title) ? "预订凭证" : title + "预订单";
                        String path = getIntent().getStringExtra("path");
                        ShareActivity.enter(PdfActivity.this, shareTitle, shareTitle, TextUtils.isEmpty(path) ? url : path, getIntent().getStringExtra("icon"));

                    }
                });
            }
            // Any throwable from this load or from the share setup above swaps the viewer for the
            // empty layout; nothing is rethrown.
            pdfview.fromFile(file).defaultPage(1).load();
        }catch (Throwable e){
            e.printStackTrace(System.out);
            pdfview.setVisibility(View.GONE);
            linear_empty.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void initData() {
        super.initData();
        setEmptyText("文件下载失败");
        url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            String[] fileNames = url.split("/");
            if (fileNames != null && fileNames.length > 0) {
                File parentFile = new File(AppInstances.getPathManager().getFilesDir());
                file = new File(parentFile, fileNames[fileNames.length - 1]);
                // An existing file counts as already downloaded, so another URL ending in the same
                // segment reuses it.
                if (file.exists()) {
                    notifyLoadFinish(STATE_CONTENT);
                } else {
                    // The savePath passed to onDownloadFinish is ignored; the viewer always loads
                    // from `file`.
                    FileDownloaderManager.getInstance().download(this, url, "",
                            AppInstances.getPathManager().getFilesDir(), new DownloadProgressListener() {
                                @Override
                                public void onDownloadSize(int size, int totalSize) {

                                }

                                @Override
                                public void onDownLoadFail() {
                                    notifyMsg();
                                }

                                @Override
                                public void onDownloadFinish(String savePath) {
                                    notifyLoadFinish(STATE_CONTENT);
                                }
                            });
                }
            } else {
                notifyMsg();
            }
        } else {
            notifyMsg();
        }
    }
}
