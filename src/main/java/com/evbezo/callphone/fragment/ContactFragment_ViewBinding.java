/*
 * Binds ContactFragment's pager, tab bar, ad container and two toolbar buttons from a root view,
 * and sends clicks on both buttons to its onClick. Each button view is kept in its own field so
 * unbind can detach its listener. unbind clears every bound field and throws if the bindings were
 * already cleared.
 */
package com.evbezo.callphone.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.evbezo.callphone.R;

public class ContactFragment_ViewBinding implements Unbinder {
  private ContactFragment target;

  private View addContactView;

  private View searchView;

  @UiThread
  public ContactFragment_ViewBinding(final ContactFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent from the layout or the view has a different
    // type.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.v_contact, "field 'viewPager'", ViewPager.class);
    target.vTab = Utils.findRequiredViewAsType(source, R.id.tab_contact, "field 'vTab'", TabLayout.class);
    view = Utils.findRequiredView(source, R.id.img_add_person_contact, "field 'imgAddContact' and method 'onClick'");
    target.imgAddContact = Utils.castView(view, R.id.img_add_person_contact, "field 'imgAddContact'", ImageButton.class);
    addContactView = view;
    // Both listeners call the same onClick, which tells the buttons apart by view id. Debouncing
    // drops rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.vContactsFragmentAd = Utils.findRequiredViewAsType(source, R.id.v_contacts_fragment_ad, "field 'vContactsFragmentAd'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.img_add_person_search, "field 'imgContactSearch' and method 'onClick'");
    target.imgContactSearch = Utils.castView(view, R.id.img_add_person_search, "field 'imgContactSearch'", ImageButton.class);
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a second call fails the check above.
    this.target = null;

    target.viewPager = null;
    target.vTab = null;
    target.imgAddContact = null;
    target.vContactsFragmentAd = null;
    target.imgContactSearch = null;

    // Detaching each listener drops its captured reference to the fragment.
    addContactView.setOnClickListener(null);
    addContactView = null;

    searchView.setOnClickListener(null);
    searchView = null;
  }
}
