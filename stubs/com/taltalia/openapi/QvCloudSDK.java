package com.taltalia.openapi;

import com.taltalia.eye.publico.entity.Device;
import com.taltalia.qvweb.device.entity.QvResult;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the account's cloud server: it answers with the devices that a test or a run puts in. */
public final class QvCloudSDK {
    private static final QvCloudSDK INSTANCE = new QvCloudSDK();
    private List<Device> devices = new ArrayList<>();

    public static QvCloudSDK getInstance() {
        return INSTANCE;
    }

    public synchronized void setDeviceList(List<Device> devices) {
        this.devices = new ArrayList<>(devices);
    }

    public synchronized QvResult<List<Device>> queryDeviceList() {
        return new QvResult<>(0, new ArrayList<>(devices));
    }
}
