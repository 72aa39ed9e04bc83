/*
 * Binds a list row made of a LinearLayout root that holds a name TextView and a selection
 * ImageView. The fields are looked up once when the binding is built, and callers choose whether
 * the row is added to the parent.
 */
package com.taltalia.eye.device.config.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.taltalia.eye.device.config.R;

/** Hand-written view binding of item_alarm_voice_view.xml. */
public final class ItemAlarmVoiceViewBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView tvName;
    public final ImageView imgSelect;

    private ItemAlarmVoiceViewBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // findViewById returns null when the layout has no view with this id, and the field then
        // stays null.
        this.tvName = rootView.findViewById(R.id.tv_name);
        this.imgSelect = rootView.findViewById(R.id.img_select);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ItemAlarmVoiceViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated against parent for its layout params but not attached. It is added by hand only
        // when attachToParent is true, and the cast expects a LinearLayout root.
        View root = inflater.inflate(R.layout.item_alarm_voice_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ItemAlarmVoiceViewBinding((LinearLayout) root);
    }
}
