package com.taltalia.qvplayer.publico.entity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** Stand-in for the maker's player SDK time: local time as yyyy-MM-dd'T'HH:mm:ss. */
public class QvDateTime {
    private final String time;

    public QvDateTime(String time) {
        this.time = time;
    }

    public long parseTime() {
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return -1;
        }
    }

    public String parseXml() {
        return time;
    }
}
