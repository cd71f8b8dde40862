/*
 * Robolectric tests check the rules the SMS jobs rest on: who may start a message, how server
 * refusals show up, read state kept across syncs, notifications while a conversation is open, the
 * rate charged per country, and drafts. As in the jobs tests, server messages are set up through
 * Host.backend(), their pushes are dropped when only the sync should fetch them, screens are
 * driven with SmsUser, and MessageBean rows are read from LitePal by stored number. Rates are
 * observed as the credit balance after each send.
 */
package com.evbezo.callphone.sms;

import static com.evbezo.callphone.sms.SmsUser.click;
import static com.evbezo.callphone.sms.SmsUser.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evbezo.callphone.Host;
import com.evbezo.callphone.R;
import com.evbezo.callphone.activity.EditMessageActivity;
import com.evbezo.callphone.activity.MainActivity;
import com.evbezo.callphone.activity.ToAddMessagePersonActivity;
import com.evbezo.callphone.dialog.NoSupportMsgDialog;
import com.evbezo.callphone.dialog.ToBuyNumberDialog;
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

/** The rules the SMS jobs rest on: who may write, server refusals, read state, drafts. */
@RunWith(RobolectricTestRunner.class)
public class SmsRulesTest {

    @BeforeClass
    public static void backend() {
        Host.backend();
    }

    /**
     * Finds stored messages by the number as saved locally: country code plus digits, with no "+".
     */
    private static List<MessageBean> messages(String number) {
        return LitePal.where("msgPhoneNumber = ?", number).find(MessageBean.class);
    }

    /** The add button needs a bought number, and one that can send SMS. */
    @Test
    public void addButtonNeedsNumberWithSms() {
        // A signed-in user with no number is sent to ToBuyNumberDialog by the add button.
        SmsUser user = SmsUser.signedIn();
        MainActivity home = user.openMessagesTab();
        click(home.getWindow().getDecorView(), R.id.img_add_message);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ToBuyNumberDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // After subscribing to a number that cannot send SMS, the tab is reopened. The add button
        // then shows NoSupportMsgDialog instead.
        user.subscribe(false);
        user.openMessagesTab();
        click(home.getWindow().getDecorView(), R.id.img_add_message);
        assertTrue(ShadowDialog.getLatestDialog() instanceof NoSupportMsgDialog);
    }

    /** The server refuses (518) a number that lost SMS since the app last refreshed it: failed, and told so. */
    @Test
    public void serverRefusalOfNumberShowsNoSupport() {
        SmsUser user = SmsUser.create(true, "1.00");
        MainActivity home = user.openMessagesTab();
        // The number loses SMS after the tab is already open, so the app still lets compose start.
        // It is the server that refuses the send, with 518.
        user.subscribe(false);
        click(home.getWindow().getDecorView(), R.id.img_add_message);
        EditMessageActivity edit = Host.openStarted(EditMessageActivity.class);
        View root = edit.getWindow().getDecorView();
        type(root, R.id.et_person_number, "2025550177");
        type(root, R.id.et_send_msg, "Still there?");
        click(root, R.id.img_to_send);
        Host.await("the refusal", () -> messages("12025550177").get(0).getStates() == 3);
        assertTrue(ShadowDialog.getLatestDialog() instanceof NoSupportMsgDialog);
        // The refused send charges nothing, so the balance stays at 1.00.
        assertEquals("1.00", SmsUser.credits(user.uid));
        click(root, R.id.img_back);
    }

    /** "Read all" tells the server too: the next sync keeps the message read. */
    @Test
    public void readAllReachesServer() {
        SmsUser user = SmsUser.create(true, "1.00");
        Host.backend().incomingMessage("+447700900999", "+" + user.number, "Unread");
        Host.backend().pushes.clear();
        MainActivity home = user.openMessagesTab();
        Host.await("the unread message", () -> messages("447700900999").size() == 1);
        click(home.getWindow().getDecorView(), R.id.img_message_more);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        SmsUser.tap(popup.getContentView().findViewById(R.id.dialog_menu_read_all));
        // Read all marks the message locally at once, with state 2.
        assertEquals(2, messages("447700900999").get(0).getStates());

        Host.backend().incomingMessage("+447700900888", "+" + user.number, "Later");
        Host.backend().pushes.clear();
        Host.settle(300);
        user.openMessagesTab();
        Host.await("the next sync", () -> messages("447700900888").size() == 1);
        // A later sync fetches a new message. The first message still reads state 2, which shows
        // the server kept it read.
        assertEquals(2, messages("447700900999").get(0).getStates());
    }

    /** A reply in a conversation synced from the server goes to the sender's country, at its rate. */
    @Test
    public void replyGoesToSendersCountry() {
        SmsUser user = SmsUser.create(true, "1.00");
        // Each pair is a sender and the balance expected after replying. France goes 1.00 to 0.91,
        // a charge of 0.09; India then goes 0.91 to 0.85, a charge of 0.06.
        for (String[] sender : new String[][]{{"33612345000", "0.91"}, {"919812345000", "0.85"}}) {
            Host.backend().incomingMessage("+" + sender[0], "+" + user.number, "Hello");
            Host.backend().pushes.clear();
            RecyclerView list = user.openMessagesTab().findViewById(R.id.rcy_msg_info);
            Host.await("the synced message", () -> messages(sender[0]).size() == 1);
            Host.settle(100);
            // Row 0 is expected to be the newest conversation; the msgPhone check below confirms
            // that the right sender was opened.
            SmsUser.tap(SmsUser.row(list, 0));
            EditMessageActivity edit = Host.openStarted(EditMessageActivity.class);
            assertEquals(sender[0], edit.getIntent().getStringExtra("msgPhone"));
            type(edit.getWindow().getDecorView(), R.id.et_send_msg, "Hello back");
            click(edit.getWindow().getDecorView(), R.id.img_to_send);
            // The wait accepts a server id or a failed state 3, so a refusal is caught by the
            // balance check rather than as a timeout.
            Host.await("the server's answer", () -> messages(sender[0]).size() == 2
                    && (messages(sender[0]).get(1).getMsgId() != null || messages(sender[0]).get(1).getStates() == 3));
            assertEquals(sender[1], SmsUser.credits(user.uid));
            click(edit.getWindow().getDecorView(), R.id.img_back);
        }
    }

    /** With a conversation open, a text from another number is notified; one in the open conversation isn't. */
    @Test
    public void openConversationSilencesOnlyItsOwnTexts() {
        SmsUser user = SmsUser.create(true, "1.00");
        Host.backend().incomingMessage("+33612345111", "+" + user.number, "Hello");
        Host.backend().pushes.clear();
        RecyclerView list = user.openMessagesTab().findViewById(R.id.rcy_msg_info);
        Host.await("the synced message", () -> messages("33612345111").size() == 1);
        Host.settle(100);
        SmsUser.tap(SmsUser.row(list, 0));
        Host.openStarted(EditMessageActivity.class);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // A push from a number other than the open conversation's is delivered and produces one
        // notification.
        Host.backend().incomingMessage("+919812345111", "+" + user.number, "Namaste");
        assertEquals(1, Host.deliverPushes(VoiceFirebaseMessagingService.class));
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        // Notifications are cleared so that the next count reflects only the push from the open
        // conversation's sender.
        notifications.cancelAll();
        Host.backend().incomingMessage("+33612345111", "+" + user.number, "Again");
        assertEquals(1, Host.deliverPushes(VoiceFirebaseMessagingService.class));
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    /** A picked contact's stored country replaces the one in force: the message goes there, at its rate. */
    @Test
    public void pickedContactSetsCountry() {
        SmsUser user = SmsUser.create(true, "1.00");
        // Columns are: name, country code, country name, country id, local number, and the balance
        // expected after this contact's send. Alice costs 0.08 from 1.00; Bruno then costs 0.09
        // from 0.92.
        String[][] contacts = {{"Alice", "44", "United Kingdom", "216", "7700900456", "0.92"},
                {"Bruno", "33", "France", "65", "612345678", "0.83"}};
        for (String[] c : contacts) {
            PersonPhoneBean person = new PersonPhoneBean();
            person.setName(c[0]);
            person.setPid("pid-" + c[0]);
            person.setUserId(user.uid);
            person.save();
            PersonNumberBean number = new PersonNumberBean("pid-" + c[0], c[4], "Mobile");
            number.setCountryCode(c[1]);
            number.setCountryName(c[2]);
            number.setCountryId(Integer.parseInt(c[3]));
            number.setUserId(user.uid);
            number.save();
        }
        for (int i = 0; i < contacts.length; i++) {
            String[] c = contacts[i];
            click(user.openMessagesTab().getWindow().getDecorView(), R.id.img_add_message);
            View root = Host.openStarted(EditMessageActivity.class).getWindow().getDecorView();
            click(root, R.id.img_to_contacts);
            ToAddMessagePersonActivity people = Host.openStarted(ToAddMessagePersonActivity.class);
            // Each contact fills two rows, and the odd row picks its number. Bruno, at i = 1, is
            // row 3.
            SmsUser.tap(SmsUser.row(people.findViewById(R.id.rcy_msg_person), 2 * i + 1));
            type(root, R.id.et_send_msg, "Hi " + c[0]);
            click(root, R.id.img_to_send);
            // The message is stored under the code plus the local number, for example "33" +
            // "612345678".
            Host.await("the server's answer", () -> messages(c[1] + c[4]).size() == 1
                    && (messages(c[1] + c[4]).get(0).getMsgId() != null || messages(c[1] + c[4]).get(0).getStates() == 3));
            assertEquals(c[5], SmsUser.credits(user.uid));
            click(root, R.id.img_back);
        }
    }

    /** Leaving a conversation with unsent text keeps it as a draft, listed and put back on return. */
    @Test
    public void draftKeptOnBack() {
        SmsUser user = SmsUser.create(true, "1.00");
        Host.backend().incomingMessage("+919812340000", "+" + user.number, "Reply soon");
        Host.backend().pushes.clear();
        MainActivity home = user.openMessagesTab();
        RecyclerView list = home.findViewById(R.id.rcy_msg_info);
        Host.await("the conversation", () -> list.getAdapter().getItemCount() == 1);
        SmsUser.tap(SmsUser.row(list, 0));
        EditMessageActivity edit = Host.openStarted(EditMessageActivity.class);
        type(edit.getWindow().getDecorView(), R.id.et_send_msg, "Half a thought");
        // Leaving with text in the box stores one row with state 4, the draft.
        click(edit.getWindow().getDecorView(), R.id.img_back);
        assertEquals(1, LitePal.where("states = 4").find(MessageBean.class).size());

        user.openMessagesTab();
        // The reopened list shows the draft text in the conversation's row, and reopening the
        // conversation puts the text back in the box.
        Host.await("the draft in the list", () -> ((TextView) SmsUser.row(list, 0).findViewById(R.id.tv_msg_info))
                .getText().toString().contains("Half a thought"));
        SmsUser.tap(SmsUser.row(list, 0));
        EditMessageActivity again = Host.openStarted(EditMessageActivity.class);
        assertEquals("Half a thought", ((TextView) again.findViewById(R.id.et_send_msg)).getText().toString());
        click(again.getWindow().getDecorView(), R.id.img_back);
    }
}
