/*
 * Binds a list item layout whose root view is itself an OptionView, so rootView and ovItem are the
 * same object. Callers choose whether the inflated view is added to the parent.
 */
package com.taltalia.eye.device.config.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import com.taltalia.eye.device.config.R;
import com.taltalia.eye.publico.widget.OptionView;

/** Hand-written view binding of dc_device_item_video.xml. */
public final class DcDeviceItemVideoBinding implements ViewBinding {
    private final OptionView rootView;
    public final OptionView ovItem;

    private DcDeviceItemVideoBinding(OptionView rootView) {
        this.rootView = rootView;
        this.ovItem = rootView;
    }

    @Override
    public OptionView getRoot() {
        return rootView;
    }

    public static DcDeviceItemVideoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach false lets the XML layout params resolve against it. The view
        // is then added by hand only when asked, and the cast fails if the root is not an
        // OptionView.
        View root = inflater.inflate(R.layout.dc_device_item_video, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new DcDeviceItemVideoBinding((OptionView) root);
    }
}
