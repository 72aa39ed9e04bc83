package com.taltalia.qvweb.device.entity;

/** Stand-in for the maker's device SDK entity: a control sent to a camera's alarm voice (ctrl 6 selects name). */
public class QvAlarmVoiceInfo {
    public int id;
    public int ctrl;
    public String name;
}
