/*
 * Robolectric tests cover the call history screens: the grouped Recents list, one number's call
 * details with redial, clear, single delete and add contact, and the bulk delete screen. Each test
 * signs in and writes CallPhoneInfoBean rows straight to LitePal through call(). It then opens
 * MainActivity on the Recents tab with recents() and drives rows laid out by row(). Dialogs are
 * accepted through confirm(). Results are read back from LitePal by answerPhone, which call()
 * builds as country code plus number. The server side of a delete is checked through
 * Host.backend().callRecords.
 */
package com.evbezo.callphone.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPStaticUtils;
import com.evbezo.CallHistoryBulkOperationsActivity;
import com.evbezo.callphone.Host;
import com.evbezo.callphone.R;
import com.evbezo.callphone.activity.AddContactActivity;
import com.evbezo.callphone.activity.CallRecordsHistoryActivity;
import com.evbezo.callphone.activity.MainActivity;
import com.evbezo.callphone.model.CallPhoneInfoBean;
import com.evbezo.callphone.model.PersonNumberBean;
import com.evbezo.callphone.model.PersonPhoneBean;
import com.evbezo.callphone.utils.AppConfigurationUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.view.View;

/**
 * Call history: the Recents tab (job 22), one number's calls with its actions (job 23) and the
 * bulk delete screen (job 24). Calls are stored as the call path stores them when a call starts.
 */
@RunWith(RobolectricTestRunner.class)
public class CallHistoryTest {

    @BeforeClass
    public static void backend() {
        Host.backend();
    }

    /** Stores a call row the way CountryLineActivity.toCredits does before dialling. */
    private static CallPhoneInfoBean call(String code, String number, int direction, int state) {
        CallPhoneInfoBean bean = new CallPhoneInfoBean();
        // The pid is the row's own id, used by the single-call delete and by the server's call
        // records.
        bean.setPid(AppConfigurationUtils.getCallUid());
        bean.setCallState(state);
        bean.setCallCountryCode(code);
        bean.setCallPhone(number);
        // answerPhone is the code and the number run together. For example, "1" and "5551234567"
        // give "15551234567", the key the assertions query.
        bean.setAnswerPhone(code + number);
        bean.setCallUsePrice("0");
        bean.setCallTime(0L);
        bean.setDirection(direction);
        bean.setCallDate(System.currentTimeMillis());
        bean.setSendState(0);
        // Code "1" gets country id 202 and the name United States. Every other code gets 216 and
        // United Kingdom.
        bean.setCountryId("1".equals(code) ? 202 : 216);
        bean.setCallCountryName("1".equals(code) ? "United States" : "United Kingdom");
        bean.setCallPrice("0.02");
        // The owner is whoever the USE_ID preference names, so rows must be written after signIn.
        bean.setUserId(SPStaticUtils.getString("USE_ID"));
        bean.setCallType(2);
        bean.setChannelType(2);
        bean.save();
        Host.settle(5);
        return bean;
    }

    private static MainActivity recents() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView tabs = home.findViewById(R.id.tab_menu);
        tabs.setSelectedItemId(R.id.tab_recent);
        Host.settle(200);
        return home;
    }

    /**
     * Lays the list out at exactly 480 × 1600 so the row at the given position is bound. A
     * position outside that area has no holder, and the call fails.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A tap; the app's debounced listeners take the next tap only once the main looper has run. */
    private static void tap(View view) {
        view.performClick();
        Host.settle(50);
    }

    /**
     * Assumes the latest dialog is an AlertDialog and taps its positive button. The extra settle
     * lets the confirmed action run.
     */
    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
        Host.settle(100);
    }

    @Test
    public void recentsListsCallsGroupedByNumberAndTapPutsNumberOnKeypad() {
        Host.signIn("recents22@example.com", "secret22");
        // Two calls to one number, in states 6 and 10, form one group. The newer UK number makes
        // the list 2 rows long.
        call("1", "5551234567", 1, 6);
        call("1", "5551234567", 1, 10);
        call("44", "7700900123", 1, 6);
        MainActivity home = recents();

        RecyclerView list = home.findViewById(R.id.rcy_call_history);
        assertEquals(2, list.getAdapter().getItemCount());
        // The group created most recently is row 0. The UK number shows with its code and no
        // national formatting.
        assertEquals("+44 7700900123", ((TextView) row(list, 0).findViewById(R.id.tv_records_phone)).getText().toString());
        View grouped = row(list, 1);
        // A grouped row appends two tabs and the number of calls in brackets.
        assertEquals("+1 (555) 123-4567\t\t(2)", ((TextView) grouped.findViewById(R.id.tv_records_phone)).getText().toString());

        tap(grouped);
        Host.settle(200);
        // Tapping a group moves the pager to page 2 and puts the nationally formatted number on
        // the keypad.
        assertEquals(2, ((ViewPager) home.findViewById(R.id.v_vp)).getCurrentItem());
        assertEquals("(555) 123-4567", ((TextView) home.findViewById(R.id.tv_call_number)).getText().toString());
    }

    @Test
    public void callDetailsRedialsAndClearDeletesTheNumbersCallsHereAndOnTheServer() {
        String uid = Host.signIn("details23@example.com", "secret23");
        CallPhoneInfoBean first = call("1", "5557654321", 1, 6);
        call("1", "5557654321", 1, 6);
        call("1", "5550001111", 1, 6);
        // The call screen stores the server's call id once the call connects.
        first.setSessionId("CA-details23");
        first.save();
        // Gives the backend a record for this call's pid, so the server-side delete can be seen by
        // that key disappearing.
        Host.backend().callRecords.put(first.getPid(), new java.util.HashMap<>());

        // Row 1 is the 5557654321 group, because the 5550001111 call was stored last and sits at
        // row 0.
        CallRecordsHistoryActivity details = details(recents(), 1);
        RecyclerView calls = details.findViewById(R.id.v_info);
        assertEquals(2, calls.getAdapter().getItemCount());

        tap(details.findViewById(R.id.img_to_call));
        Host.settle(200);
        Host.openStarted(MainActivity.class);

        tap(details.findViewById(R.id.tv_clear_info));
        confirm();
        // Clearing ends the screen and deletes every row of that number. The other number's row
        // stays.
        assertTrue(details.isFinishing());
        assertEquals(0, LitePal.where("answerPhone = ?", "15557654321").find(CallPhoneInfoBean.class).size());
        assertEquals(1, LitePal.where("answerPhone = ?", "15550001111").find(CallPhoneInfoBean.class).size());
        Host.await("the server's delete", () -> !Host.backend().callRecords.containsKey(first.getPid()));
    }

    @Test
    public void moreOpensBulkDeleteWhichDeletesTheSelectedGroups() {
        Host.signIn("bulk24@example.com", "secret24");
        call("1", "5552223333", 1, 6);
        call("1", "5552223333", 1, 6);
        call("1", "5554445555", 1, 6);
        MainActivity home = recents();

        tap(home.findViewById(R.id.img_history_more));
        CallHistoryBulkOperationsActivity bulk = Host.openStarted(CallHistoryBulkOperationsActivity.class);
        RecyclerView groups = bulk.findViewById(R.id.rcy_info);
        assertEquals(2, groups.getAdapter().getItemCount());
        // Selecting one group of two calls labels the button "Delete (2)", so the label counts
        // calls, not groups.
        tap(row(groups, 1));
        assertEquals("Delete (2)", ((TextView) bulk.findViewById(R.id.tv_delete_call)).getText().toString());
        tap(bulk.findViewById(R.id.tv_delete_call));
        confirm();

        assertEquals(0, LitePal.where("answerPhone = ?", "15552223333").find(CallPhoneInfoBean.class).size());
        assertEquals(1, LitePal.where("answerPhone = ?", "15554445555").find(CallPhoneInfoBean.class).size());
        // The deleted group also disappears from the bulk list.
        assertEquals(1, groups.getAdapter().getItemCount());
    }
    @Test
    public void bulkDeleteKeepsItsGroupsWhenTheScreenIsRecreated() {
        Host.signIn("bulkturn24@example.com", "secret24");
        call("1", "5556667777", 1, 6);
        call("1", "5558889999", 1, 6);
        tap(recents().findViewById(R.id.img_history_more));
        // Builds a new controller from the intent the app started. recreate() then rebuilds the
        // screen, and its groups must be loaded again.
        ActivityController<CallHistoryBulkOperationsActivity> bulk = Robolectric.buildActivity(CallHistoryBulkOperationsActivity.class,
                Host.openStarted(CallHistoryBulkOperationsActivity.class).getIntent());

        bulk.setup().recreate();
        assertEquals(2, ((RecyclerView) bulk.get().findViewById(R.id.rcy_info)).getAdapter().getItemCount());
    }

    private static CallRecordsHistoryActivity details(MainActivity home, int position) {
        // Each Recents row has an info icon, and that icon opens the details of the row's number.
        tap(row(home.findViewById(R.id.rcy_call_history), position).findViewById(R.id.img_records_info));
        return Host.openStarted(CallRecordsHistoryActivity.class);
    }

    @Test
    public void longPressInCallDetailsDeletesOnlyThatCall() {
        Host.signIn("one23@example.com", "secret23");
        call("44", "7700900777", 1, 6);
        CallPhoneInfoBean latest = call("44", "7700900777", 1, 10);
        CallRecordsHistoryActivity details = details(recents(), 0);
        RecyclerView calls = details.findViewById(R.id.v_info);

        // Row 0 of the details is the newest call, as the deleted pid shows. Only that row is
        // removed, and the older call remains.
        row(calls, 0).performLongClick();
        confirm();
        assertEquals(0, LitePal.where("pid = ?", latest.getPid()).find(CallPhoneInfoBean.class).size());
        assertEquals(1, LitePal.where("answerPhone = ?", "447700900777").find(CallPhoneInfoBean.class).size());
        assertEquals(1, calls.getAdapter().getItemCount());
    }

    @Test
    public void addContactFromCallDetailsSavesTheNumberUnderTheCallsCountry() {
        Host.signIn("add23@example.com", "secret23");
        call("44", "7700900888", 1, 6);
        CallRecordsHistoryActivity details = details(recents(), 0);

        tap(details.findViewById(R.id.img_add_contact));
        AddContactActivity add = Host.openStarted(AddContactActivity.class);
        // The add screen is prefilled with the call's country code.
        assertEquals("+44", ((TextView) add.findViewById(R.id.tv_add_country_code)).getText().toString());
        ((EditText) add.findViewById(R.id.et_add_name)).setText("Kim");
        tap(add.findViewById(R.id.tv_add_save));

        // The contact is a PersonPhoneBean, and its numbers are PersonNumberBean rows linked by
        // the contact's pid.
        PersonPhoneBean kim = LitePal.where("name = ?", "Kim").find(PersonPhoneBean.class).get(0);
        PersonNumberBean number = LitePal.where("pid = ?", kim.getPid()).find(PersonNumberBean.class).get(0);
        assertEquals("7700900888", number.getNumber());
        assertEquals("44", number.getCountryCode());
        assertEquals("United Kingdom", number.getCountryName());
    }

    /** A caller from a country the backend doesn't name: the contact is still saved, without a country. */
    @Test
    public void addContactForCallerOfUnnamedCountrySavesTheNumber() {
        Host.signIn("unnamed23@example.com", "secret23");
        CallPhoneInfoBean call = call("7", "4951234567", 2, 6);
        // Blanking the country name leaves a call with no country text. Its country id stays at
        // 216 from call().
        call.setCallCountryName("");
        call.save();
        CallRecordsHistoryActivity details = details(recents(), 0);

        tap(details.findViewById(R.id.img_add_contact));
        AddContactActivity add = Host.openStarted(AddContactActivity.class);
        ((EditText) add.findViewById(R.id.et_add_name)).setText("Ivan");
        tap(add.findViewById(R.id.tv_add_save));

        PersonPhoneBean ivan = LitePal.where("name = ?", "Ivan").find(PersonPhoneBean.class).get(0);
        // The number is still saved even though the call names no country.
        assertEquals("4951234567", LitePal.where("pid = ?", ivan.getPid()).find(PersonNumberBean.class).get(0).getNumber());
    }
}
