/*
 * Modal dialog that shows an update download: the version being fetched, a progress bar, a
 * percentage and the total size in megabytes. The caller creates it with the version, shows it,
 * then feeds byte counts through setProgressBar. Back presses and outside taps do not close it, so
 * it stays up until dismissed by the caller or by the optional cancel action wired through
 * setOnCancelListener.
 */
package com.talnono.znm.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.app.R;

public class DownloadProcessDialog extends AlertDialog {

    private OnDownCancelListener mListener;

    public interface OnDownCancelListener {
        void onCancel();
    }

    /**
     * Shows the cancel view and makes a tap call the listener, then dismiss. tvCancelUpdate is
     * assigned in onCreate, so this must be called after the dialog has been created.
     */
    public void setOnCancelListener(OnDownCancelListener mListener) {
        this.mListener = mListener;
        tvCancelUpdate.setVisibility(View.VISIBLE);
        if (mListener != null) {
            tvCancelUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is read at tap time, so a later setOnCancelListener call changes
                    // which listener runs.
                    DownloadProcessDialog.this.mListener.onCancel();
                    dismiss();
                }
            });
        }
    }

    /**
     * For a forced update the cancel view is hidden and the listener ignored; otherwise the
     * listener is wired as above, but the view keeps the visibility the layout gives it.
     */
    public void setOnCancelListener(OnDownCancelListener mListener, boolean isForce) {
        if (isForce) {
            tvCancelUpdate.setVisibility(View.GONE);
        } else {
            this.mListener = mListener;
            if (mListener != null) {
                tvCancelUpdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DownloadProcessDialog.this.mListener.onCancel();
                        dismiss();
                    }
                });
            }
        }
    }

    private String version;
    private TextView tvVersion;
    private ProgressBar pbDownload;
    private TextView tvSize;
    private TextView tvTotalSize;
    private TextView tvCancelUpdate;

    public DownloadProcessDialog(Context context, String version) {
        super(context, R.style.CommonDialog);
        this.version = version;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.process_download_layout);
        // Neither the back key nor an outside tap closes the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        tvVersion = findViewById(R.id.tvVersion);
        pbDownload = findViewById(R.id.pbDownload);
        tvSize = findViewById(R.id.tvSize);
        tvTotalSize = findViewById(R.id.tvTotalSize);
        tvVersion.setText(getContext().getResources().getString(R.string.version_downloading,
                version));
        pbDownload.setProgress(0);
        tvSize.setText(getContext().getResources().getString(R.string.download_percent, "0%"));
        tvCancelUpdate = findViewById(R.id.tvCancelUpdate);
    }

    /**
     * The percentage is truncated: 3,145,728 of 8,388,608 bytes is 37.5 and shows as 37. Views are
     * null-checked because they exist only after onCreate.
     */
    public void setProgressBar(int currentSize, int totalSize) {
        if (pbDownload != null) {
            pbDownload.setProgress((int) (((float) currentSize / totalSize) * 100));
        }
        setCurrentDownloadSize(currentSize, totalSize);
        setTotalSize(totalSize);
    }

    public void setVersion(String version) {
        if (tvVersion != null && !TextUtils.isEmpty(version)) {
            tvVersion.setText(getContext().getResources().getString(R.string.version_downloading,
                    version));
        }
    }

    private void setCurrentDownloadSize(int currentSize, int totalSize) {
        if (tvSize != null) {
            String percent = (int) (((float) currentSize / totalSize) * 100) + "%";
            tvSize.setText(getContext().getResources().getString(R.string.download_percent,
                    percent));
        }
    }

    private void setTotalSize(int totalSize) {
        if (tvTotalSize != null) {
            // Converts bytes to megabytes for the total_size string, so 5,242,880 is passed as
            // 5.0.
            tvTotalSize.setText(getContext().getResources().getString(R.string.total_size, totalSize / (1024f * 1024f)));
        }
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        int deviceWidth = AndroidPlatformUtil.getDeviceScreenWidth(getContext());
        // Leaves 80dp of the screen width outside the dialog, converted to pixels by the helper.
        layoutParams.width = deviceWidth - AndroidPlatformUtil.dpToPx(80, getContext());
        getWindow().setAttributes(layoutParams);
    }
}
