package com.taltalia.openapi;

import com.taltalia.eye.publico.entity.Device;
import com.taltalia.qvweb.device.entity.QvResult;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the account's cloud server: it answers with the devices that a test or a run puts in. */
public final class QvCloudSDK {
    public static final int ERR_NOT_SIGNED_IN = -1;
    private static final QvCloudSDK INSTANCE = new QvCloudSDK();
    private List<Device> devices;

    public static QvCloudSDK getInstance() {
        return INSTANCE;
    }

    public synchronized void setDeviceList(List<Device> devices) {
        this.devices = devices == null ? null : new ArrayList<>(devices);
    }

    public synchronized QvResult<List<Device>> queryDeviceList() {
        if (devices == null) return new QvResult<>(ERR_NOT_SIGNED_IN, null);
        return new QvResult<>(0, new ArrayList<>(devices));
    }
}
