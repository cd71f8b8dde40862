package com.evbezo.callphone.sms;

import static com.evbezo.callphone.sms.SmsUser.click;
import static com.evbezo.callphone.sms.SmsUser.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.evbezo.callphone.Host;
import com.evbezo.callphone.R;
import com.evbezo.callphone.activity.EditMessageActivity;
import com.evbezo.callphone.activity.MainActivity;
import com.evbezo.callphone.model.MessageBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The SMS jobs (25–31), each from where the user starts it. */
@RunWith(RobolectricTestRunner.class)
public class SmsJobsTest {

    @BeforeClass
    public static void backend() {
        Host.backend();
    }

    private static List<MessageBean> messages(String number) {
        return LitePal.where("msgPhoneNumber = ?", number).find(MessageBean.class);
    }

    /** Job 26: new message from the Messages tab, sent, charged, then polled until delivered. */
    @Test
    public void composeSendAndPollDelivery() {
        SmsUser user = SmsUser.create(true, "1.00");
        MainActivity home = user.openMessagesTab();
        click(home.getWindow().getDecorView(), R.id.img_add_message);
        EditMessageActivity edit = Host.openStarted(EditMessageActivity.class);
        View root = edit.getWindow().getDecorView();
        type(root, R.id.et_person_number, "2025550143");
        type(root, R.id.et_send_msg, "Hello there");
        click(root, R.id.img_to_send);

        Host.await("the server's message id", () -> messages("12025550143").size() == 1
                && messages("12025550143").get(0).getMsgId() != null);
        MessageBean sent = messages("12025550143").get(0);
        assertEquals("Hello there", sent.getMsgStr());
        assertEquals(1, sent.getType());
        assertEquals("0.95", SmsUser.credits(user.uid));
        Host.await("delivery", () -> messages("12025550143").get(0).getStates() == 2);
        click(root, R.id.img_back);
        assertTrue(edit.isFinishing());
    }
}
