/*
 * Binds PhoneContactFragment's views by id into its fields, and wires two of them, the permission
 * link and the add-contact row, to the fragment's onClick through debouncing listeners. Those two
 * views are kept here so unbind can remove their listeners after nulling the fragment's fields.
 * unbind works once; a second call throws.
 */
package com.evbezo.callphone.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.evbezo.callphone.R;

public class PhoneContactFragment_ViewBinding implements Unbinder {
    private PhoneContactFragment target;
    private View tvToPermissionsView;
    private View vAddPersonView;

    /**
     * The lookups are required and fail with an exception naming the field if an id is missing or
     * its view has another type, so the bound layout must contain all seven ids.
     */
    public PhoneContactFragment_ViewBinding(final PhoneContactFragment target, View source) {
        this.target = target;
        View view = Utils.findRequiredView(source, R.id.tv_to_permissions, "field 'tvToPermissions' and method 'onClick'");
        target.tvToPermissions = (TextView) Utils.castView(view, R.id.tv_to_permissions, "field 'tvToPermissions'", TextView.class);
        this.tvToPermissionsView = view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a fast double
        // tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.vPermissions = (LinearLayout) Utils.findRequiredViewAsType(source, R.id.v_permissions, "field 'vPermissions'", LinearLayout.class);
        target.rcyPersonInfo = (RecyclerView) Utils.findRequiredViewAsType(source, R.id.rcy_person_info, "field 'rcyPersonInfo'", RecyclerView.class);
        target.vEmptyLocal = (LinearLayout) Utils.findRequiredViewAsType(source, R.id.v_empty_local_person, "field 'vEmptyLocal'", LinearLayout.class);
        // Like the permission link, this view is found first and then cast, because the same view
        // object also gets the click listener.
        View view2 = Utils.findRequiredView(source, R.id.v_local_add_person, "field 'vAddPerson' and method 'onClick'");
        target.vAddPerson = (LinearLayoutCompat) Utils.castView(view2, R.id.v_local_add_person, "field 'vAddPerson'", LinearLayoutCompat.class);
        this.vAddPersonView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.vLoadNet = (ProgressBar) Utils.findRequiredViewAsType(source, R.id.v_contacts_load_net, "field 'vLoadNet'", ProgressBar.class);
        target.vRefresh = (SmartRefreshLayout) Utils.findRequiredViewAsType(source, R.id.v_refresh_info, "field 'vRefresh'", SmartRefreshLayout.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        PhoneContactFragment target = this.target;
        // Reached on a second unbind, since the first one nulls target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.tvToPermissions = null;
        target.vPermissions = null;
        target.rcyPersonInfo = null;
        target.vEmptyLocal = null;
        target.vAddPerson = null;
        target.vLoadNet = null;
        target.vRefresh = null;
        // Removing the listeners drops their captured references to the fragment, and nulling the
        // stored views releases them from this binding.
        this.tvToPermissionsView.setOnClickListener(null);
        this.tvToPermissionsView = null;
        this.vAddPersonView.setOnClickListener(null);
        this.vAddPersonView = null;
    }
}
