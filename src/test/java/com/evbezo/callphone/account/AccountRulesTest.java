/*
 * Checks the refusals and error paths of the account screens, reaching each screen through the
 * helpers of AccountJobsTest. After each refused step the tests expect nobody signed in, the
 * screen still open, the progress dialog hidden again and, where an email is involved, nothing
 * mailed or sent. The sign-in email tests drive the daily limit by writing the send date and count
 * into SPStaticUtils before sending.
 */
package com.evbezo.callphone.account;

import static com.evbezo.callphone.account.AccountJobsTest.fillRegistration;
import static com.evbezo.callphone.account.AccountJobsTest.loginScreen;
import static com.evbezo.callphone.account.AccountJobsTest.sentLink;
import static com.evbezo.callphone.account.AccountJobsTest.type;
import static com.evbezo.callphone.account.AccountJobsTest.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.blankj.utilcode.util.SPStaticUtils;
import com.evbezo.callphone.Host;
import com.evbezo.callphone.R;
import com.evbezo.callphone.activity.ForgetPwdActivity;
import com.evbezo.callphone.activity.LoginActivity;
import com.evbezo.callphone.activity.RegisterActivity;
import com.evbezo.callphone.utils.TimeUtil;
import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The refusals and error paths the account jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @BeforeClass
    public static void backend() {
        Host.backend();
    }

    @Test
    public void loginRefusalsHideTheProgressAndSignNobodyIn() {
        LoginActivity login = loginScreen();
        // A malformed address must be refused with the invalid_email toast and the progress dialog
        // hidden.
        type(login, R.id.et_login_email, "not-an-email");
        type(login, R.id.et_login_pwd, "secret1");
        login.findViewById(R.id.btn_login).performClick();
        Host.settle(50);
        assertEquals(login.getString(R.string.invalid_email), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A well-formed but unknown address fails at sign-in, still leaving USE_ID empty and the
        // screen open.
        type(login, R.id.et_login_email, unique("nobody-"));
        login.findViewById(R.id.btn_login).performClick();
        Host.settle(100);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", SPStaticUtils.getString("USE_ID", ""));
        assertFalse(login.isFinishing());
    }

    @Test
    public void cancelledGooglePickerSignsNobodyIn() {
        LoginActivity login = loginScreen();
        Intent picker = shadowOf(login).getNextStartedActivityForResult().intent;
        // The cancel is delivered with RESULT_CANCELED and a cancelled status, as the picker
        // returns when the user backs out.
        shadowOf(login).receiveResult(picker, Activity.RESULT_CANCELED,
                new Intent().putExtra("googleSignInStatus", Status.RESULT_CANCELED));
        Host.settle(100);
        assertEquals(login.getString(R.string.google_account_login_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(login.isFinishing());
    }

    @Test
    public void registrationRefusesMismatchedPasswordsAndAWrongCode() {
        LoginActivity login = loginScreen();
        SPStaticUtils.put("APP_REGISTER_TYPE", 1);
        login.findViewById(R.id.btn_sign_up).performClick();
        RegisterActivity register = Host.openStarted(RegisterActivity.class);
        String email = unique("wrongcode-");
        fillRegistration(register, email);
        // The repeat field is overwritten so the passwords differ; the send-code tap must refuse
        // with pwd_again_info and mail no code.
        type(register, R.id.et_register_pwd_again, "other1");
        register.findViewById(R.id.btn_send_code).performClick();
        Host.settle(200);
        assertEquals(register.getString(R.string.pwd_again_info), ShadowToast.getTextOfLatestToast());
        assertFalse(Host.backend().emailCodes.containsKey(email));

        // Refilling restores matching passwords so the code can be sent.
        fillRegistration(register, email);
        register.findViewById(R.id.btn_send_code).performClick();
        Host.await("the code in the mailbox", () -> Host.backend().emailCodes.containsKey(email));
        // Always types a code unlike the mailed one: 111111 if the mailed code is 000000,
        // otherwise 000000.
        type(register, R.id.et_register_pwd_code, "000000".equals(Host.backend().emailCodes.get(email)) ? "111111" : "000000");
        register.findViewById(R.id.btn_register).performClick();
        // String.valueOf turns a null latest toast into "null", so the check is false rather than
        // throwing until the toast appears.
        Host.await("the refusal", () -> "wrong verification code".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(register.isFinishing());
    }

    /** The limit on sign-in emails is per day: reached today it refuses, reached yesterday it doesn't. */
    @Test
    public void emailLinkLimitIsDaily() {
        LoginActivity login = loginScreen();
        // The first send is expected to treat next0Day() minus one DAY as today; one DAY earlier
        // is treated as a past day.
        long today = TimeUtil.next0Day() - DAY;
        // The limit comes from the configuration the app stored, so the count is set exactly at
        // it.
        int limit = SPStaticUtils.getInt("APP_SEND_CODE_EMAIL");
        SPStaticUtils.put("user_send_email_date", today);
        SPStaticUtils.put("user_send_email_nun", limit);
        String refused = unique("limit-");
        sendLinkFromDialog(login, refused);
        assertEquals(login.getString(R.string.no_send_num), ShadowToast.getTextOfLatestToast());
        assertEquals("", sentLink(refused));

        // With the count still at the limit, moving the date back a day must allow a send and
        // restart the count at 1.
        SPStaticUtils.put("user_send_email_date", today - DAY);
        String allowed = unique("nextday-");
        sendLinkFromDialog(loginScreen(), allowed);
        assertFalse(sentLink(allowed).isEmpty());
        assertEquals(1, SPStaticUtils.getInt("user_send_email_nun"));
    }

    /** A mailed link changed on its way signs nobody in; the link as mailed does. */
    @Test
    public void tamperedEmailLinkSignsNobodyIn() throws Exception {
        LoginActivity login = loginScreen();
        String email = unique("link-");
        sendLinkFromDialog(login, email);
        // Prefixing the oobCode value with 0 changes the code while keeping the link well-formed;
        // it must neither sign in nor close the login screen.
        Host.openLink(sentLink(email).replace("oobCode=", "oobCode=0"));
        Host.settle(200);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(login.isFinishing());

        // The unchanged link must still sign in afterwards, so the failed attempt did not use it
        // up.
        Host.openLink(sentLink(email));
        Host.await("the sign-in", () -> email.equals(SPStaticUtils.getString("USER_NAME")));
    }

    /**
     * Opens the email dialog, enters the address, confirms and settles; callers read the outcome
     * from the toast or sentLink.
     */
    private static void sendLinkFromDialog(LoginActivity login, String email) {
        login.findViewById(R.id.img_login_email).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_email)).setText(email);
        dialog.findViewById(R.id.dialog_ok).performClick();
        Host.settle(200);
    }

    @Test
    public void passwordResetForAnUnknownAddressShowsTheErrorAndStays() {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.tv_forget_pwd).performClick();
        ForgetPwdActivity forget = Host.openStarted(ForgetPwdActivity.class);
        type(forget, R.id.et_forget_pwd, unique("unknown-"));
        forget.findViewById(R.id.btn_send_email).performClick();
        Host.settle(100);
        // An error toast must appear, and the latest dialog must not be the success AlertDialog
        // that job 9 confirms.
        assertTrue(ShadowToast.shownToastCount() > 0);
        assertFalse(ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        assertFalse(forget.isFinishing());
    }
}
