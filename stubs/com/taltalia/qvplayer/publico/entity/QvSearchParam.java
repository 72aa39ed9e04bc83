package com.taltalia.qvplayer.publico.entity;

/** Stand-in for the maker's player SDK: what to search for or fetch among a camera's recordings. */
public class QvSearchParam {
    public int mediaType;
    public int recordType;
    public int streamType;
    public int chNo;
    public QvDateTime startTime;
    public QvDateTime endTime;
    private int subCode;

    public void setSubCode(int subCode) {
        this.subCode = subCode;
    }

    public int getSubCode() {
        return subCode;
    }
}
