package com.lanrarix.nrm.listener;

/**
 * Interface definition for a callback to be invoked when a download has finished.
 */

public interface OnDownloadedListerner {

    /**
     * Receives the id the download was started with and the path of the finished file.
     */
    void onDownloaded(int id, String path);

}
