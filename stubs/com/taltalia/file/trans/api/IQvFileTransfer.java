package com.taltalia.file.trans.api;

/** Stand-in for the maker's file transfer SDK: one transfer. */
public interface IQvFileTransfer {
    void setFileTransListener(QvFileTransListener listener);

    void start();

    void stop();
}
