package com.zendavel.qdk.qtshttp;

/**
 * Told how many bytes of a transfer have moved so far.
 */
public interface IQtsHttpTransferedProgressListener {
    void onProgress(long transferedFileLengthInBytes);
}
