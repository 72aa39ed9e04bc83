package com.taltalia.file.trans.api;

/** Stand-in for the maker's file transfer SDK: what a transfer reports, from its worker thread. */
public interface QvFileTransListener {
    void onFail(int iResponseCode);

    void onProgress(int progress, int maxProgress);

    void onStart();

    void onStop();

    void onSuccess();

    void onTransBitrate(int iTransBitrate);
}
