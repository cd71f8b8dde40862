/*
 * Binds the three view fields of MsgPersonDetailActivity by looking up their ids under a source
 * view, and nulls them again on unbind. Each description string names its field in the error
 * thrown when a view is missing or has the wrong type.
 */
package com.evbezo.callphone.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbezo.callphone.R;

public class MsgPersonDetailActivity_ViewBinding implements Unbinder {
    private MsgPersonDetailActivity target;

    public MsgPersonDetailActivity_ViewBinding(MsgPersonDetailActivity target) {
        // Searches from the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public MsgPersonDetailActivity_ViewBinding(MsgPersonDetailActivity target, View source) {
        this.target = target;

        target.vMsgBar = Utils.findRequiredViewAsType(source, R.id.v_msg_person_bar, "field 'vMsgBar'", Toolbar.class);
        target.tvMsgPhone = Utils.findRequiredViewAsType(source, R.id.tv_msg_phone, "field 'tvMsgPhone'", TextView.class);
        target.rcyPerson = Utils.findRequiredViewAsType(source, R.id.rcy_person, "field 'rcyPerson'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        MsgPersonDetailActivity target = this.target;
        // The first unbind nulls target, so any later call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vMsgBar = null;
        target.tvMsgPhone = null;
        target.rcyPerson = null;
    }
}
