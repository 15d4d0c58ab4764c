package com.zenderix.fdtlib.filedownloader;

/**
 * Hears how a file download goes; every call comes on the main thread.
 */
public interface DownloadProgressListener {

    /** The download failed: no connection, an HTTP error or a write error. */
    void onDownLoadFail();

    /** downloadSize bytes of size have arrived; size is -1 when the server does not say. */
    void onDownloadSize(int downloadSize, int size);

    /** The file is complete; fileName is its absolute path. */
    void onDownloadFinish(String fileName);
}
