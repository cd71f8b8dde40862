/*
 * Binds the activity's @BindView fields: the constructor looks up each view by id in the source
 * view and requires it to exist with the expected type, and unbind sets those fields back to null.
 */
package com.evbezo.callphone.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbezo.callphone.R;

public class ActivityNumberSubDetails_ViewBinding implements Unbinder {
    private ActivityNumberSubDetails target;

    public ActivityNumberSubDetails_ViewBinding(ActivityNumberSubDetails target) {
        // With no source given, the views are looked up in the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public ActivityNumberSubDetails_ViewBinding(ActivityNumberSubDetails target, View source) {
        this.target = target;

        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.v_number_sub_bar, "field 'mTopBar'", Toolbar.class);
        target.tvNumberRate = Utils.findRequiredViewAsType(source, R.id.tv_number_rate, "field 'tvNumberRate'", TextView.class);
        target.tvContactsUs = Utils.findRequiredViewAsType(source, R.id.tv_contacts_us, "field 'tvContactsUs'", TextView.class);
        target.tvSubRenewal = Utils.findRequiredViewAsType(source, R.id.tv_number_sub_renewal, "field 'tvSubRenewal'", TextView.class);
        target.tvNumberSub = Utils.findRequiredViewAsType(source, R.id.tv_number_sub, "field 'tvNumberSub'", TextView.class);
        target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", TextView.class);
        target.tvSubTime = Utils.findRequiredViewAsType(source, R.id.tv_number_sub_time, "field 'tvSubTime'", TextView.class);
    }

    @Override
    public void unbind() {
        ActivityNumberSubDetails target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBar = null;
        target.tvNumberRate = null;
        target.tvContactsUs = null;
        target.tvSubRenewal = null;
        target.tvNumberSub = null;
        target.tvNumber = null;
        target.tvSubTime = null;
    }
}
