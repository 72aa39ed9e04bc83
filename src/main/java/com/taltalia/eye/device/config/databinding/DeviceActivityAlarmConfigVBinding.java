/*
 * Binds a screen layout whose only view is a RecyclerView, so rootView and rvList are the same
 * object.
 */
package com.taltalia.eye.device.config.databinding;

import android.view.LayoutInflater;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.taltalia.eye.device.config.R;

/** Hand-written view binding of device_activity_alarm_config_v.xml. */
public final class DeviceActivityAlarmConfigVBinding implements ViewBinding {
    private final RecyclerView rootView;
    public final RecyclerView rvList;

    private DeviceActivityAlarmConfigVBinding(RecyclerView rootView) {
        this.rootView = rootView;
        this.rvList = rootView;
    }

    @Override
    public RecyclerView getRoot() {
        return rootView;
    }

    public static DeviceActivityAlarmConfigVBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent, so the root's XML layout params are dropped.
        // BaseDeviceVMActivity adds the root into its own frame.
        return new DeviceActivityAlarmConfigVBinding((RecyclerView) inflater.inflate(R.layout.device_activity_alarm_config_v, null, false));
    }
}
