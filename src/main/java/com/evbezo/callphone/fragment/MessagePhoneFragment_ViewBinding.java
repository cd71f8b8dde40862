/*
 * Looks up six views of MessagePhoneFragment's layout by id, casts each to its field's type and
 * stores it in the fragment's fields, then clears those fields again on unbind.
 */
package com.evbezo.callphone.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbezo.callphone.R;

public class MessagePhoneFragment_ViewBinding implements Unbinder {
    private MessagePhoneFragment target;

    /**
     * Every lookup is required, so a missing id or a view of another type fails with an exception
     * naming the field; the layout must keep all six ids.
     */
    public MessagePhoneFragment_ViewBinding(MessagePhoneFragment target, View source) {
        this.target = target;
        target.imgMsgMore = (ImageButton) Utils.findRequiredViewAsType(source, R.id.img_message_more, "field 'imgMsgMore'", ImageButton.class);
        target.imgAddMsg = (ImageButton) Utils.findRequiredViewAsType(source, R.id.img_add_message, "field 'imgAddMsg'", ImageButton.class);
        target.rcyInfo = (RecyclerView) Utils.findRequiredViewAsType(source, R.id.rcy_msg_info, "field 'rcyInfo'", RecyclerView.class);
        target.vMessageFragmentAd = (RelativeLayout) Utils.findRequiredViewAsType(source, R.id.v_message_fragment_ad, "field 'vMessageFragmentAd'", RelativeLayout.class);
        target.etMsgSearch = (TextView) Utils.findRequiredViewAsType(source, R.id.et_msg_search, "field 'etMsgSearch'", TextView.class);
        target.vEmpty = (LinearLayoutCompat) Utils.findRequiredViewAsType(source, R.id.v_msg_list_empty, "field 'vEmpty'", LinearLayoutCompat.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        // The target is read and then nulled before the fields are cleared, so only the first
        // unbind clears them and any later call reaches the throw below.
        MessagePhoneFragment target = this.target;
        if (target != null) {
            this.target = null;
            target.imgMsgMore = null;
            target.imgAddMsg = null;
            target.rcyInfo = null;
            target.vMessageFragmentAd = null;
            target.etMsgSearch = null;
            target.vEmpty = null;
            return;
        }
        // Reached on a second unbind, or on any unbind after the binding was cleared.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
