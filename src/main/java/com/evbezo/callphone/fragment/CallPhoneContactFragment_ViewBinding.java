/*
 * Wires CallPhoneContactFragment's view fields to views found under a given root and sends
 * add-person clicks to its onClick. The constructor does every lookup, and unbind undoes them
 * once, throwing if called again.
 */
package com.evbezo.callphone.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbezo.callphone.R;

public class CallPhoneContactFragment_ViewBinding implements Unbinder {
  private CallPhoneContactFragment target;

  /**
   * Kept so unbind can detach the click listener.
   */
  private View vAddPersonView;

  @UiThread
  public CallPhoneContactFragment_ViewBinding(final CallPhoneContactFragment target, View source) {
    this.target = target;

    View view;
    target.rcyCallPhone = Utils.findRequiredViewAsType(source, R.id.rcy_call_phone, "field 'rcyCallPhone'", RecyclerView.class);
    target.vEmpty = Utils.findRequiredViewAsType(source, R.id.v_empty_person, "field 'vEmpty'", LinearLayout.class);
    // Required lookups throw if the id is missing from the layout, so the layout ids and these
    // bindings must match.
    view = Utils.findRequiredView(source, R.id.v_add_person, "field 'vAddPerson' and method 'onClick'");
    target.vAddPerson = Utils.castView(view, R.id.v_add_person, "field 'vAddPerson'", LinearLayoutCompat.class);
    vAddPersonView = view;
    // The debouncing listener drops rapid repeat clicks before they reach onClick.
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
    CallPhoneContactFragment target = this.target;
    // Guards against a second unbind, since target is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcyCallPhone = null;
    target.vEmpty = null;
    target.vAddPerson = null;

    // Detaching the listener drops its captured reference to the fragment.
    vAddPersonView.setOnClickListener(null);
    vAddPersonView = null;
  }
}
