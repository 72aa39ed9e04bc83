/*
 * Binds the channel-selection screen. It holds the LinearLayout root and looks up each view once
 * with findViewById when the binding is built. The root is inflated with no parent, so its XML
 * layout params are dropped and the caller passes it to setContentView. Any id missing from the
 * layout leaves its field null.
 */
package com.taltalia.eye.play.databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import androidx.appcompat.widget.SearchView;
import androidx.viewbinding.ViewBinding;
import com.taltalia.eye.play.R;

/** Hand-written view binding of play_activity_select_channel.xml. */
public final class PlayActivitySelectChannelBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final LinearLayout deviceLlSelectChannelParent;
    public final ImageView deviceIvBack;
    public final ImageView deviceIvAdd;
    public final ImageView deviceIvConfirm;
    public final LinearLayout deviceLlShowMode;
    public final ImageView deviceIvShowMode;
    public final Button deviceBtToPreview;
    public final RadioGroup deviceRgOption;
    public final SearchView svDevice;
    public final ExpandableListView deviceElvChannelList;

    private PlayActivitySelectChannelBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // The same object as rootView; the root itself carries this id in the layout.
        this.deviceLlSelectChannelParent = rootView;
        // findViewById searches the whole tree under the root, so deeply nested views are found
        // too.
        this.deviceIvBack = rootView.findViewById(R.id.device_iv_back);
        this.deviceIvAdd = rootView.findViewById(R.id.device_iv_add);
        this.deviceIvConfirm = rootView.findViewById(R.id.device_iv_confirm);
        this.deviceLlShowMode = rootView.findViewById(R.id.device_ll_show_mode);
        this.deviceIvShowMode = rootView.findViewById(R.id.device_iv_show_mode);
        this.deviceBtToPreview = rootView.findViewById(R.id.device_bt_to_preview);
        this.deviceRgOption = rootView.findViewById(R.id.device_rg_option);
        // An androidx SearchView, so the layout must use the appcompat class, or the assignment
        // fails with a ClassCastException.
        this.svDevice = rootView.findViewById(R.id.sv_device);
        // ExpandableListView that DeviceExpandListAdapter is made for.
        this.deviceElvChannelList = rootView.findViewById(R.id.device_elv_channel_list);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static PlayActivitySelectChannelBinding inflate(LayoutInflater inflater) {
        // The cast expects a LinearLayout root; a different root type throws here.
        return new PlayActivitySelectChannelBinding((LinearLayout) inflater.inflate(R.layout.play_activity_select_channel, null, false));
    }
}
