/*
 * Assigns MainActivity's bottom navigation bar and view pager from its layout, throwing with the
 * field name if either id is missing or of the wrong type. Both fields are cleared on unbind.
 */
package com.evbezo.callphone.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.evbezo.callphone.R;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target) {
        // Searches from the window's decor view, so the content view must be set first.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        target.navTab = Utils.findRequiredViewAsType(source, R.id.tab_menu, "field 'navTab'", BottomNavigationView.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.v_vp, "field 'viewPager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        // unbind clears target before the fields, so a second call throws instead of touching the
        // activity again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.navTab = null;
        target.viewPager = null;
    }
}
