/*
 * Connects the activity's view fields to views in its layout and later disconnects them. The
 * one-argument constructor searches the window's decor view, and the two-argument one searches the
 * given view. Each field's view is found by id and checked against its type, and the quoted field
 * description names the field in the error raised when a view is missing or has another type.
 * unbind nulls all six fields and drops the activity, so a second call throws an
 * IllegalStateException.
 */
package com.evbezo;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbezo.callphone.R;

public class CallHistoryBulkOperationsActivity_ViewBinding implements Unbinder {
    private CallHistoryBulkOperationsActivity target;

    public CallHistoryBulkOperationsActivity_ViewBinding(CallHistoryBulkOperationsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public CallHistoryBulkOperationsActivity_ViewBinding(CallHistoryBulkOperationsActivity target, View source) {
        this.target = target;

        target.imgCancel = Utils.findRequiredViewAsType(source, R.id.img_chancel, "field 'imgCancel'", AppCompatImageView.class);
        target.rcyInfo = Utils.findRequiredViewAsType(source, R.id.rcy_info, "field 'rcyInfo'", RecyclerView.class);
        target.tvSelectAll = Utils.findRequiredViewAsType(source, R.id.tv_select_all, "field 'tvSelectAll'", TextView.class);
        target.tvDelete = Utils.findRequiredViewAsType(source, R.id.tv_delete_call, "field 'tvDelete'", TextView.class);
        target.tvSelectNum = Utils.findRequiredViewAsType(source, R.id.tv_select_num, "field 'tvSelectNum'", TextView.class);
        target.vBar = Utils.findRequiredViewAsType(source, R.id.v_toolbar, "field 'vBar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        CallHistoryBulkOperationsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgCancel = null;
        target.rcyInfo = null;
        target.tvSelectAll = null;
        target.tvDelete = null;
        target.tvSelectNum = null;
        target.vBar = null;
    }
}
