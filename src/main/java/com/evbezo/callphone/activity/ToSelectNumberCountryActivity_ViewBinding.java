/*
 * Connects the activity's nine view fields to views found by id and clears them again on unbind.
 * Butterknife's Utils.findRequiredViewAsType fails when a view is missing or of the wrong type,
 * and the field description string ends up in that error message.
 */
package com.evbezo.callphone.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbezo.callphone.R;

public class ToSelectNumberCountryActivity_ViewBinding implements Unbinder {
    private ToSelectNumberCountryActivity target;

    /**
     * Uses the window's decor view as the root, so every id must exist in the layout set as the
     * activity's content.
     */
    public ToSelectNumberCountryActivity_ViewBinding(ToSelectNumberCountryActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Assigns straight into the target's package-visible fields, which is why they are not
     * private.
     */
    public ToSelectNumberCountryActivity_ViewBinding(ToSelectNumberCountryActivity target, View source) {
        this.target = target;

        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.v_number_country_bar, "field 'mTopBar'", Toolbar.class);
        target.rcyCountry = Utils.findRequiredViewAsType(source, R.id.rcy_to_country, "field 'rcyCountry'", RecyclerView.class);
        target.rcyNumber = Utils.findRequiredViewAsType(source, R.id.rcy_number, "field 'rcyNumber'", RecyclerView.class);
        target.vRefreshNumber = Utils.findRequiredViewAsType(source, R.id.v_refresh_number, "field 'vRefreshNumber'", LinearLayoutCompat.class);
        target.tvToSearch = Utils.findRequiredViewAsType(source, R.id.tv_to_search, "field 'tvToSearch'", TextView.class);
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search_code, "field 'etSearch'", EditText.class);
        target.tvDoneNumber = Utils.findRequiredViewAsType(source, R.id.tv_done_number, "field 'tvDoneNumber'", TextView.class);
        target.tvSelectCountry = Utils.findRequiredViewAsType(source, R.id.tv_select_country, "field 'tvSelectCountry'", TextView.class);
        target.vNoneInfo = Utils.findRequiredViewAsType(source, R.id.v_none_info, "field 'vNoneInfo'", LinearLayoutCompat.class);
    }

    @Override
    public void unbind() {
        ToSelectNumberCountryActivity target = this.target;
        // A second unbind throws, because target is set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the view references held by the activity.
        target.mTopBar = null;
        target.rcyCountry = null;
        target.rcyNumber = null;
        target.vRefreshNumber = null;
        target.tvToSearch = null;
        target.etSearch = null;
        target.tvDoneNumber = null;
        target.tvSelectCountry = null;
        target.vNoneInfo = null;
    }
}
