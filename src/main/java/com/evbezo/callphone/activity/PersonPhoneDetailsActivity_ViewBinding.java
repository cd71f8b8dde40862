/*
 * Connects PersonPhoneDetailsActivity's annotated view fields to views in its layout by id, and
 * clears them again on unbind. The one-argument constructor searches the window's decor view,
 * while the two-argument one searches any given root. Each lookup goes through
 * findRequiredViewAsType, which throws when the id is missing or the view has another type; the
 * quoted field text names the field in that error. No click listeners are attached here, because
 * the activity registers its own in initEvent.
 */
package com.evbezo.callphone.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbezo.callphone.R;

public class PersonPhoneDetailsActivity_ViewBinding implements Unbinder {
    private PersonPhoneDetailsActivity target;

    public PersonPhoneDetailsActivity_ViewBinding(PersonPhoneDetailsActivity target) {
        // Uses the activity window's decor view as the search root, so the content view must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    public PersonPhoneDetailsActivity_ViewBinding(PersonPhoneDetailsActivity target, View source) {
        this.target = target;

        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.v_details_bar, "field 'mTopBar'", Toolbar.class);
        target.rcyNumber = Utils.findRequiredViewAsType(source, R.id.rcy_call_number, "field 'rcyNumber'", RecyclerView.class);
        target.tvCallDelete = Utils.findRequiredViewAsType(source, R.id.tv_call_delete, "field 'tvCallDelete'", TextView.class);
        target.tvCallEdit = Utils.findRequiredViewAsType(source, R.id.tv_call_edit, "field 'tvCallEdit'", TextView.class);
        target.tvPersonName = Utils.findRequiredViewAsType(source, R.id.tv_person_name, "field 'tvPersonName'", TextView.class);
        target.imgCall = Utils.findRequiredViewAsType(source, R.id.img_call, "field 'imgCall'", ImageView.class);
        target.tvPersonNumber = Utils.findRequiredViewAsType(source, R.id.tv_person_number, "field 'tvPersonNumber'", TextView.class);
        target.tvCallLocalEdit = Utils.findRequiredViewAsType(source, R.id.tv_call_local_edit, "field 'tvCallLocalEdit'", TextView.class);
        target.vAd = Utils.findRequiredViewAsType(source, R.id.v_contacts_ad, "field 'vAd'", RelativeLayout.class);
        target.tvPersonEmail = Utils.findRequiredViewAsType(source, R.id.tv_person_email, "field 'tvPersonEmail'", TextView.class);
        target.vPersonEmail = Utils.findRequiredViewAsType(source, R.id.v_person_email, "field 'vPersonEmail'", ConstraintLayout.class);
        target.vCallEmail = Utils.findRequiredViewAsType(source, R.id.v_call_email, "field 'vCallEmail'", LinearLayout.class);
        target.rcyPersonEmail = Utils.findRequiredViewAsType(source, R.id.rcy_person_email, "field 'rcyPersonEmail'", RecyclerView.class);
        target.tvPersonCompany = Utils.findRequiredViewAsType(source, R.id.tv_person_company, "field 'tvPersonCompany'", TextView.class);
    }

    @Override
    public void unbind() {
        PersonPhoneDetailsActivity target = this.target;
        // Unbinding works only once. A second call finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field lets the views be released even if the activity object lives on.
        target.mTopBar = null;
        target.rcyNumber = null;
        target.tvCallDelete = null;
        target.tvCallEdit = null;
        target.tvPersonName = null;
        target.imgCall = null;
        target.tvPersonNumber = null;
        target.tvCallLocalEdit = null;
        target.vAd = null;
        target.tvPersonEmail = null;
        target.vPersonEmail = null;
        target.vCallEmail = null;
        target.rcyPersonEmail = null;
        target.tvPersonCompany = null;
    }
}
