/*
 * Binds the views of the contact-editing screen into its activity: the constructor finds each view
 * by id in a source view and stores it, cast to its type, in the matching field. unbind sets all
 * those fields back to null. Construction must come first, and unbind may be called only once.
 */
package com.evbezo.callphone.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbezo.callphone.R;

public class AddContactActivity_ViewBinding implements Unbinder {
  private AddContactActivity target;

  public AddContactActivity_ViewBinding(AddContactActivity target) {
    // The one-argument form searches the activity window's decor view, so every view in the set
    // layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup below runs in order, and the first view that is missing or of the wrong type
   * throws, leaving the later fields unassigned.
   */
  public AddContactActivity_ViewBinding(AddContactActivity target, View source) {
    this.target = target;

    // The field name in quotes appears only in the exception message when the lookup fails.
    target.imgClose = Utils.findRequiredViewAsType(source, R.id.img_close, "field 'imgClose'", ImageView.class);
    target.tvAddSave = Utils.findRequiredViewAsType(source, R.id.tv_add_save, "field 'tvAddSave'", TextView.class);
    target.vCallNumber = Utils.findRequiredViewAsType(source, R.id.v_call_number, "field 'vCallNumber'", LinearLayout.class);
    target.imgAddNumberItem = Utils.findRequiredViewAsType(source, R.id.img_add_number_item, "field 'imgAddNumberItem'", ImageView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_add_name, "field 'etName'", AppCompatEditText.class);
    target.etContactEmail = Utils.findRequiredViewAsType(source, R.id.et_contact_email, "field 'etContactEmail'", AppCompatEditText.class);
    target.etContactCompany = Utils.findRequiredViewAsType(source, R.id.et_contact_company, "field 'etContactCompany'", AppCompatEditText.class);
    target.tvTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tvTopTitle'", TextView.class);
    // The vAd field is bound to the view with id v_contacts_add_ad, so the field name and the id
    // do not match.
    target.vAd = Utils.findRequiredViewAsType(source, R.id.v_contacts_add_ad, "field 'vAd'", RelativeLayout.class);
    target.tvDelete = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'tvDelete'", TextView.class);
    target.imgClearName = Utils.findRequiredViewAsType(source, R.id.img_clear_name, "field 'imgClearName'", ImageView.class);
    target.imgClearEmail = Utils.findRequiredViewAsType(source, R.id.img_clear_email, "field 'imgClearEmail'", ImageView.class);
    target.imgClearCompany = Utils.findRequiredViewAsType(source, R.id.img_clear_company, "field 'imgClearCompany'", ImageView.class);
  }

  @Override
  public void unbind() {
    AddContactActivity target = this.target;
    // Calling unbind twice throws, because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so the binding stops referencing the activity even
    // if clearing a field is interrupted.
    this.target = null;

    // Nulling each view field lets the views be garbage-collected while the activity object is
    // still referenced.
    target.imgClose = null;
    target.tvAddSave = null;
    target.vCallNumber = null;
    target.imgAddNumberItem = null;
    target.etName = null;
    target.etContactEmail = null;
    target.etContactCompany = null;
    target.tvTopTitle = null;
    target.vAd = null;
    target.tvDelete = null;
    target.imgClearName = null;
    target.imgClearEmail = null;
    target.imgClearCompany = null;
  }
}
