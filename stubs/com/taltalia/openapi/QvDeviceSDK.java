package com.taltalia.openapi;

import com.taltalia.qvweb.device.entity.QvAlarmVoiceInfo;
import com.taltalia.qvweb.device.entity.QvDeviceAlarmVoiceInfo;
import com.taltalia.qvweb.device.entity.QvResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the cameras behind the maker's device SDK. It holds, per uid and channel, the alarm
 * voice files and recordings that a test or a run puts in, and answers only from them.
 */
public final class QvDeviceSDK {
    public static final int ERR_NOT_FOUND = -1;
    private static final QvDeviceSDK INSTANCE = new QvDeviceSDK();
    private final Map<String, QvDeviceAlarmVoiceInfo> alarmVoices = new HashMap<>();
    private final Map<String, List<Recording>> recordings = new HashMap<>();

    private static class Recording {
        final long start, end;
        final byte[] data;

        Recording(long start, long end, byte[] data) {
            this.start = start;
            this.end = end;
            this.data = data;
        }
    }

    public static QvDeviceSDK getInstance() {
        return INSTANCE;
    }

    private static String key(String uid, int chNo) {
        return uid + "/" + chNo;
    }

    public synchronized void putAlarmVoiceInfo(String uid, int chNo, String alarmlink, List<QvDeviceAlarmVoiceInfo.File> files) {
        QvDeviceAlarmVoiceInfo info = new QvDeviceAlarmVoiceInfo();
        info.alarmlink = alarmlink;
        info.fileList.addAll(files);
        alarmVoices.put(key(uid, chNo), info);
    }

    public synchronized QvResult<QvDeviceAlarmVoiceInfo> getAlarmVoiceInfo(String uid, int chNo) {
        QvDeviceAlarmVoiceInfo held = alarmVoices.get(key(uid, chNo));
        if (held == null) return new QvResult<>(ERR_NOT_FOUND, null);
        QvDeviceAlarmVoiceInfo copy = new QvDeviceAlarmVoiceInfo();
        copy.alarmlink = held.alarmlink;
        for (QvDeviceAlarmVoiceInfo.File f : held.fileList) copy.fileList.add(new QvDeviceAlarmVoiceInfo.File(f.name, f.readonly));
        return new QvResult<>(0, copy);
    }

    private List<QvDeviceAlarmVoiceInfo> channelsOf(String uid) {
        List<QvDeviceAlarmVoiceInfo> list = new ArrayList<>();
        alarmVoices.forEach((key, info) -> {
            if (key.startsWith(uid + "/")) list.add(info);
        });
        return list;
    }

    /** Ctrl 6 makes {@code name} the alarm voice of each channel of the camera that holds that file. */
    public synchronized int setAlarmVoiceInfo(String uid, QvAlarmVoiceInfo info) {
        int code = ERR_NOT_FOUND;
        for (QvDeviceAlarmVoiceInfo channel : channelsOf(uid)) {
            if (info.ctrl == 6 && channel.fileList.stream().anyMatch(f -> f.name.equals(info.name))) {
                channel.alarmlink = info.name;
                code = 0;
            }
        }
        return code;
    }

    /** Lists a new, writable alarm voice file on every channel of the camera; the stand-in keeps no sound. */
    public synchronized int addAlarmVoiceFile(String uid, String name, byte[] data) {
        List<QvDeviceAlarmVoiceInfo> channels = channelsOf(uid);
        channels.forEach(channel -> channel.fileList.add(new QvDeviceAlarmVoiceInfo.File(name, false)));
        return channels.isEmpty() ? ERR_NOT_FOUND : 0;
    }

    public synchronized void putRecording(String uid, int chNo, long startMs, long endMs, byte[] data) {
        recordings.computeIfAbsent(key(uid, chNo), k -> new ArrayList<>()).add(new Recording(startMs, endMs, data));
    }

    public synchronized byte[] getRecording(String uid, int chNo, long startMs, long endMs) {
        List<Recording> list = recordings.get(key(uid, chNo));
        if (list != null) {
            for (Recording r : list) {
                if (r.start <= endMs && r.end >= startMs) return r.data;
            }
        }
        return null;
    }
}
