/*
 * Robolectric tests walk each SMS job through the screens a user would use. The SmsUser helper
 * creates a user with a number and credits, opens the Messages tab, and clicks, taps and types
 * into views. Each test prepares server state through Host.backend(), such as incoming messages.
 * When only the tab's sync should fetch a message, the test clears the backend's pending pushes
 * first. Results are read from three places: LitePal's MessageBean rows looked up by stored
 * number, the screens' RecyclerViews, and the balance that SmsUser.credits reports. Private
 * helpers open the compose screen, click entries in the latest popup menu and read TextView text.
 */
package com.evbezo.callphone.sms;

import static com.evbezo.callphone.sms.SmsUser.click;
import static com.evbezo.callphone.sms.SmsUser.tap;
import static com.evbezo.callphone.sms.SmsUser.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evbezo.callphone.Host;
import com.evbezo.callphone.R;
import com.evbezo.callphone.activity.EditMessageActivity;
import com.evbezo.callphone.activity.MainActivity;
import com.evbezo.callphone.activity.MessageHistoryBulkOperationsActivity;
import com.evbezo.callphone.activity.MsgCountryActivity;
import com.evbezo.callphone.activity.SearchMsgActivity;
import com.evbezo.callphone.activity.SearchPersonMsgActivity;
import com.evbezo.callphone.activity.ToAddMessagePersonActivity;
import com.evbezo.callphone.dialog.NoSupportMsgDialog;
import com.evbezo.callphone.dialog.UserMsgCreditsDialog;
import com.evbezo.callphone.model.MessageBean;
import com.evbezo.callphone.model.PersonNumberBean;
import com.evbezo.callphone.model.PersonPhoneBean;
import com.evbezo.callphone.service.VoiceFirebaseMessagingService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import server.BackendServer;

/** The SMS jobs (25–31), each from where the user starts it. */
@RunWith(RobolectricTestRunner.class)
public class SmsJobsTest {

    /**
     * Makes sure the shared backend is up once, before any test in the class.
     */
    @BeforeClass
    public static void backend() {
        Host.backend();
    }

    /**
     * Looks messages up by the number as stored locally: country code plus digits, with no "+".
     * For example, "+447700900123" is stored as "447700900123", and a typed "2025550143" is stored
     * as "12025550143".
     */
    private static List<MessageBean> messages(String number) {
        return LitePal.where("msgPhoneNumber = ?", number).find(MessageBean.class);
    }

    /** Job 26: new message from the Messages tab, sent, charged, then polled until delivered. */
    @Test
    public void composeSendAndPollDelivery() {
        SmsUser user = SmsUser.create(true, "1.00");
        EditMessageActivity edit = newMessage(user.openMessagesTab());
        View root = edit.getWindow().getDecorView();
        type(root, R.id.et_person_number, "2025550143");
        type(root, R.id.et_send_msg, "Hello there");
        click(root, R.id.img_to_send);

        // Waits for both the local row and the id the server assigns to it. Checking the size
        // first keeps get(0) from failing before the row exists.
        Host.await("the server's message id", () -> messages("12025550143").size() == 1
                && messages("12025550143").get(0).getMsgId() != null);
        MessageBean sent = messages("12025550143").get(0);
        assertEquals("Hello there", sent.getMsgStr());
        // Type 1 marks this outgoing row; the synced received message below has type 2.
        assertEquals(1, sent.getType());
        // Sending one SMS takes 0.05 off the starting 1.00, which leaves 0.95.
        assertEquals("0.95", SmsUser.credits(user.uid));
        // The state reaches 2 only through the app's later delivery polls, so this is a separate
        // wait after the id has arrived.
        Host.await("delivery", () -> messages("12025550143").get(0).getStates() == 2);
        click(root, R.id.img_back);
        assertTrue(edit.isFinishing());
    }

    /** Job 25: the Messages tab syncs the user's messages from the server into its list. */
    @Test
    public void messagesTabSyncsFromServer() {
        SmsUser user = SmsUser.create(true, "1.00");
        // The message is placed on the server before the tab opens, and its push is dropped. The
        // row can therefore only arrive through the tab's sync.
        Host.backend().incomingMessage("+447700900123", "+" + user.number, "Hi from London");
        Host.backend().pushes.clear();
        MainActivity home = user.openMessagesTab();

        RecyclerView list = home.findViewById(R.id.rcy_msg_info);
        Host.await("the synced conversation", () -> list.getAdapter().getItemCount() == 1);
        MessageBean received = messages("447700900123").get(0);
        assertEquals(2, received.getType());
        // The synced row is stored with state 1, and its conversation row shows an unread count of
        // "1".
        assertEquals(1, received.getStates());
        View row = SmsUser.row(list, 0);
        assertEquals("Hi from London", text(row, R.id.tv_msg_info));
        assertEquals("1", text(row, R.id.tv_nu_look_num));
    }

    /** Job 27: a message refused for lack of credits (517) is resent after a top-up. */
    @Test
    public void failedSmsIsResent() {
        // Starting with zero credits makes the server refuse the send, which is the 517 case named
        // above.
        SmsUser user = SmsUser.create(true, "0");
        EditMessageActivity edit = newMessage(user.openMessagesTab());
        View root = edit.getWindow().getDecorView();
        type(root, R.id.et_person_number, "2025550188");
        type(root, R.id.et_send_msg, "Are you there?");
        click(root, R.id.img_to_send);
        // State 3 marks the row as failed, and the credits dialog is shown alongside it.
        Host.await("the refusal", () -> messages("12025550188").get(0).getStates() == 3);
        assertTrue(ShadowDialog.getLatestDialog() instanceof UserMsgCreditsDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // The balance is topped up directly. The failed row's state indicator is then tapped and
        // the resend confirmed.
        SmsUser.setCredits(user.uid, "1.00");
        RecyclerView conversation = edit.findViewById(R.id.rcy_msag_info);
        tap(SmsUser.row(conversation, 0).findViewById(R.id.tv_msg_state));
        SmsUser.confirm();
        Host.await("the resent message's id", () -> !messages("12025550188").get(0).getMsgId().isEmpty());
        // The count stays at 1, so the resend reuses the failed row rather than adding a second
        // one, and is charged the same 0.05.
        assertEquals(1, messages("12025550188").size());
        assertEquals("0.95", SmsUser.credits(user.uid));
        click(root, R.id.img_back);
    }

    /** Job 28: one message deleted by long press, then the whole conversation cleared, here and on the server. */
    @Test
    public void deleteMessageThenClearConversation() {
        SmsUser user = SmsUser.create(true, "1.00");
        for (String text : new String[]{"one", "two", "three"}) {
            Host.backend().incomingMessage("+61412345678", "+" + user.number, text);
            Host.settle(5);
        }
        Host.backend().pushes.clear();
        MainActivity home = user.openMessagesTab();
        RecyclerView list = home.findViewById(R.id.rcy_msg_info);
        // Three messages from one sender make a single conversation row, backed by three stored
        // messages.
        Host.await("the conversation", () -> list.getAdapter().getItemCount() == 1 && messages("61412345678").size() == 3);
        tap(SmsUser.row(list, 0));
        EditMessageActivity edit = Host.openStarted(EditMessageActivity.class);

        RecyclerView conversation = edit.findViewById(R.id.rcy_msag_info);
        // A long press on the first received bubble opens its menu. Deleting that one message
        // drops both the stored rows and the adapter to 2.
        SmsUser.row(conversation, 0).findViewById(R.id.tv_msg_receive).performLongClick();
        popupClick(R.id.dialog_menu_delete);
        SmsUser.confirm();
        assertEquals(2, messages("61412345678").size());
        assertEquals(2, conversation.getAdapter().getItemCount());

        // Delete all from the conversation menu empties the store and closes the conversation.
        click(edit.getWindow().getDecorView(), R.id.img_person_msg_more);
        popupClick(R.id.dialog_menu_delete_all);
        SmsUser.confirm();
        assertTrue(edit.isFinishing());
        assertTrue(messages("61412345678").isEmpty());

        // The server forgot them too (once it has answered the clearing): the next sync brings
        // back only a newer message.
        Host.answered();
        Host.backend().incomingMessage("+61412345678", "+" + user.number, "four");
        Host.backend().pushes.clear();
        user.openMessagesTab();
        Host.await("the newer message", () -> !messages("61412345678").isEmpty());
        // Settling after the first row appears lets any other synced rows land. The exact count of
        // 1 then shows that none of the three deleted messages came back.
        Host.settle(300);
        assertEquals(1, messages("61412345678").size());
    }

    /** Job 28: the menu's Select lists the conversations with check boxes; a row or its box ticks and unticks it. */
    @Test
    public void selectConversations() {
        SmsUser user = SmsUser.create(true, "1.00");
        Host.backend().incomingMessage("+61412345600", "+" + user.number, "first");
        Host.backend().incomingMessage("+447700900456", "+" + user.number, "second");
        Host.backend().pushes.clear();
        MainActivity home = user.openMessagesTab();
        RecyclerView list = home.findViewById(R.id.rcy_msg_info);
        // Two senders give two conversation rows.
        Host.await("the conversations", () -> list.getAdapter().getItemCount() == 2);
        click(home.getWindow().getDecorView(), R.id.img_message_more);
        popupClick(R.id.dialog_menu_select);
        MessageHistoryBulkOperationsActivity select = Host.openStarted(MessageHistoryBulkOperationsActivity.class);

        RecyclerView rows = select.findViewById(R.id.v_all_msg);
        assertEquals(2, rows.getAdapter().getItemCount());
        // Each row is toggled once by a row tap and once by a box tap, in opposite orders, so both
        // paths are checked for ticking and for unticking.
        tap(SmsUser.row(rows, 0));
        tap(SmsUser.row(rows, 1).findViewById(R.id.cb_msg_check));
        assertTrue(checked(rows, 0) && checked(rows, 1));
        tap(SmsUser.row(rows, 0).findViewById(R.id.cb_msg_check));
        tap(SmsUser.row(rows, 1));
        assertFalse(checked(rows, 0) || checked(rows, 1));
    }

    /**
     * Reads the tick state of the check box in the row at the given adapter position.
     */
    private static boolean checked(RecyclerView rows, int position) {
        return ((CheckBox) SmsUser.row(rows, position).findViewById(R.id.cb_msg_check)).isChecked();
    }

    /** Job 29: an SMS push reaches the raw push receiver (stored) and the messaging service (listed, notified). */
    @Test
    public void incomingSmsPush() {
        SmsUser user = SmsUser.create(true, "1.00");
        MainActivity home = user.openMessagesTab();
        // Lets the tab's opening work finish before the message exists on the server, so the
        // message can only arrive through the pushes below.
        Host.settle(300);
        Host.backend().incomingMessage("+33612345678", "+" + user.number, "Bonjour");
        // peek reads the push without removing it, so deliverPushes below still hands that same
        // push to the messaging service.
        BackendServer.Push push = Host.backend().pushes.peek();
        // Builds the raw FCM broadcast by hand from the push's meta data, title and body; the raw
        // push receiver then stores the message.
        Intent raw = new Intent("com.google.android.c2dm.intent.RECEIVE");
        raw.putExtra("meta_data", push.metaData);
        raw.putExtra("gcm.n.title", push.title);
        raw.putExtra("gcm.n.body", push.body);
        RuntimeEnvironment.getApplication().sendBroadcast(raw);
        Host.settle(100);
        assertEquals(1, messages("33612345678").size());
        // Country id 65 is the id that SmsRulesTest's contact data pairs with France (+33).
        assertEquals(65, messages("33612345678").get(0).getCountryId());

        // Exactly one queued push reaches the messaging service. It both lists the conversation
        // and posts one notification.
        assertEquals(1, Host.deliverPushes(VoiceFirebaseMessagingService.class));
        RecyclerView list = home.findViewById(R.id.rcy_msg_info);
        Host.await("the pushed conversation", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("Bonjour", text(SmsUser.row(list, 0), R.id.tv_msg_info));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }

    /** Job 30: search over all messages opens the conversation; search inside it returns to the hit. */
    @Test
    public void searchMessages() {
        SmsUser user = SmsUser.create(true, "1.00");
        Host.backend().incomingMessage("+4915112345678", "+" + user.number, "Guten Tag");
        // A short settle separates the two German messages. The Indian message then makes a second
        // conversation.
        Host.settle(5);
        Host.backend().incomingMessage("+4915112345678", "+" + user.number, "Wie geht es");
        Host.backend().incomingMessage("+919812345678", "+" + user.number, "Namaste");
        Host.backend().pushes.clear();
        MainActivity home = user.openMessagesTab();
        RecyclerView list = home.findViewById(R.id.rcy_msg_info);
        Host.await("two conversations", () -> list.getAdapter().getItemCount() == 2);

        click(home.getWindow().getDecorView(), R.id.et_msg_search);
        SearchMsgActivity search = Host.openStarted(SearchMsgActivity.class);
        // "Tag" matches only "Guten Tag", so there is one hit. Opening it shows the German
        // conversation with both of its messages.
        type(search.getWindow().getDecorView(), R.id.et_search, "Tag");
        RecyclerView hits = search.findViewById(R.id.rcy_all_msg);
        assertEquals(1, hits.getAdapter().getItemCount());
        tap(SmsUser.row(hits, 0));
        EditMessageActivity edit = Host.openStarted(EditMessageActivity.class);
        assertEquals("4915112345678", edit.getIntent().getStringExtra("msgPhone"));
        assertEquals(2, ((RecyclerView) edit.findViewById(R.id.rcy_msag_info)).getAdapter().getItemCount());

        click(edit.getWindow().getDecorView(), R.id.img_person_msg_more);
        popupClick(R.id.dialog_menu_search);
        SearchPersonMsgActivity inside = Host.openStarted(SearchPersonMsgActivity.class);
        // "geht" matches one message inside the conversation. Tapping the hit finishes the inner
        // search and returns to the conversation.
        type(inside.getWindow().getDecorView(), R.id.et_search, "geht");
        RecyclerView insideHits = inside.findViewById(R.id.rcy_all_msg);
        assertEquals(1, insideHits.getAdapter().getItemCount());
        tap(SmsUser.row(insideHits, 0));
        assertTrue(inside.isFinishing());
        click(edit.getWindow().getDecorView(), R.id.img_back);
    }

    /** Job 31: the SMS country picker refuses a country without SMS and sets one with it; a contact becomes the recipient. */
    @Test
    public void pickCountryAndContact() {
        SmsUser user = SmsUser.create(true, "1.00");
        // Saves a contact for this user, with one UK number, so the contact picker below has an
        // entry to choose.
        PersonPhoneBean alice = new PersonPhoneBean();
        alice.setName("Alice");
        alice.setPid("pid-alice");
        alice.setUserId(user.uid);
        alice.save();
        PersonNumberBean aliceNumber = new PersonNumberBean("pid-alice", "7700900456", "Mobile");
        aliceNumber.setCountryCode("44");
        aliceNumber.setCountryName("United Kingdom");
        aliceNumber.setUserId(user.uid);
        aliceNumber.save();
        EditMessageActivity edit = newMessage(user.openMessagesTab());
        View root = edit.getWindow().getDecorView();

        click(root, R.id.v_msg_country);
        MsgCountryActivity countries = Host.openStarted(MsgCountryActivity.class);
        RecyclerView countryList = countries.findViewById(R.id.rcy_msg_country);
        // China is searched and its first row tapped. That is refused with NoSupportMsgDialog, and
        // the picker stays open.
        type(countries.getWindow().getDecorView(), R.id.et_search, "China");
        tap(SmsUser.row(countryList, 0));
        assertTrue(ShadowDialog.getLatestDialog() instanceof NoSupportMsgDialog);
        assertFalse(countries.isFinishing());
        ShadowDialog.getLatestDialog().dismiss();
        type(countries.getWindow().getDecorView(), R.id.et_search, "United Kingdom");
        tap(SmsUser.row(countryList, 0));
        assertTrue(countries.isFinishing());
        // The picker's result reaches the compose screen only after a short settle, so the country
        // code is read after it.
        Host.settle(50);
        assertEquals("+44", text(root, R.id.tv_msg_country));

        click(root, R.id.img_to_contacts);
        ToAddMessagePersonActivity people = Host.openStarted(ToAddMessagePersonActivity.class);
        RecyclerView peopleList = people.findViewById(R.id.rcy_msg_person);
        // One contact fills two rows. Row 1 is the one that picks Alice's number, as the 2*i+1
        // index in SmsRulesTest also relies on.
        assertEquals(2, peopleList.getAdapter().getItemCount());
        tap(SmsUser.row(peopleList, 1));
        assertTrue(people.isFinishing());
        Host.settle(50);
        assertEquals("Alice", text(root, R.id.tv_person_name));

        type(root, R.id.et_send_msg, "Hi Alice");
        click(root, R.id.img_to_send);
        // The message is stored under the contact's country code plus number, and it carries her
        // person id.
        assertEquals("pid-alice", messages("447700900456").get(0).getPersonId());
        click(root, R.id.img_back);
    }

    /**
     * Clicks the add button on the Messages tab and returns the compose screen it opens. This only
     * works for a user whose number can send SMS; otherwise a dialog opens instead.
     */
    private static EditMessageActivity newMessage(MainActivity home) {
        click(home.getWindow().getDecorView(), R.id.img_add_message);
        return Host.openStarted(EditMessageActivity.class);
    }

    /**
     * Clicks an entry in the popup Robolectric saw last, then settles for 50 so the click's
     * effects land before the caller asserts.
     */
    private static void popupClick(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(id).performClick();
        Host.settle(50);
    }

    /**
     * Casts the found view to TextView, so the id has to name a text view inside root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
