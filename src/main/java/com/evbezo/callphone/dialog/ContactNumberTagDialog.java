/*
 * Adds one radio button per stored ContactGroupBean to the dialog's RadioGroup and checks the one
 * whose name equals groupName. Tapping a button closes the dialog and reports that name together
 * with viewId, so one dialog class can serve several rows. Cancel only closes.
 */
package com.evbezo.callphone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evbezo.callphone.R;
import com.evbezo.callphone.model.ContactGroupBean;

import org.litepal.LitePal;

import java.util.List;

/**
 * Lists the stored number groups with the row's current one checked; picking one hands the
 * group name and the row's view id to the listener.
 */
public class ContactNumberTagDialog extends Dialog {

    public ContactNumberTagDialog(Context context, int viewId, String groupName, OnSelectGroup onSelectGroup) {
        super(context, R.style.dialog_theme);
        setContentView(R.layout.dialog_contact_number_tag);
        RadioGroup rgTags = findViewById(R.id.dialog_tag_group);
        // Reads the whole group table each time the dialog is built, so groups added since the
        // last time appear.
        List<ContactGroupBean> groupBeans = LitePal.findAll(ContactGroupBean.class);
        if (groupBeans != null) {
            for (ContactGroupBean groupBean : groupBeans) {
                final String tag = groupBean.getGroupName();
                // The buttons get no ids here; RadioGroup gives generated ids to children added
                // without one, and it needs those ids to keep only one button checked.
                RadioButton rbTag = new RadioButton(context);
                rbTag.setText(tag);
                rbTag.setTextColor(context.getColor(R.color.dialog_text));
                rbTag.setTextSize(15);
                rgTags.addView(rbTag, RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                // A null tag or a null groupName checks nothing, so the dialog can open with no
                // button selected.
                if (tag != null && tag.equals(groupName)) {
                    rbTag.setChecked(true);
                }
                // A click listener, not a checked-change listener, so tapping the button that is
                // already checked still reports it, and the setChecked above reports nothing.
                rbTag.setOnClickListener(v -> {
                    dismiss();
                    // onSelectGroup must not be null, or any tap here throws.
                    onSelectGroup.onSelectedTag(tag, viewId);
                });
            }
        }
        findViewById(R.id.dialog_cancel).setOnClickListener(v -> dismiss());
    }

    public interface OnSelectGroup {
        void onSelectedTag(String tag, int id);
    }
}
