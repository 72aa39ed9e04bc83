package com.taltalia.qvweb.device.entity;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the maker's device SDK entity: a channel's alarm voice files and the one in use. */
public class QvDeviceAlarmVoiceInfo {
    public String alarmlink;
    public List<File> fileList = new ArrayList<>();

    public static class File {
        public String name;
        public boolean readonly;

        public File(String name, boolean readonly) {
            this.name = name;
            this.readonly = readonly;
        }
    }
}
