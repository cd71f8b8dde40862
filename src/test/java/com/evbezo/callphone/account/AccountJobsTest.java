/*
 * Walks the account jobs through the real screens: each test reaches the login, register,
 * password-reset or account screen by clicks from the home screen, fills its fields, and then
 * checks what the app stored in SPStaticUtils and the state of FirebaseAuth. Shared static helpers
 * build the home screen, open the login screen, type into fields, make unique addresses, build a
 * Google sign-in result and find the mailed sign-in link in the log; AccountRulesTest reuses
 * several of them. A stored LOGIN_UPLOAD_TYPE or LOGGIN_OUT_UPLOAD_TYPE of 2 is what the tests
 * wait for as the server's answer.
 */
package com.evbezo.callphone.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.SPStaticUtils;
import com.evbezo.callphone.Host;
import com.evbezo.callphone.R;
import com.evbezo.callphone.activity.ForgetPwdActivity;
import com.evbezo.callphone.activity.LoginActivity;
import com.evbezo.callphone.activity.MainActivity;
import com.evbezo.callphone.activity.RegisterActivity;
import com.evbezo.callphone.activity.UserInfoActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.Status;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;

/** Jobs 5–11 (account), each from the screen where the user starts it. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @BeforeClass
    public static void backend() {
        Host.backend();
    }

    /** The home screen once the device is registered and the configuration stored. */
    static MainActivity home() {
        // setup() resumes the activity, which sets off device registration and the configuration
        // fetch; both keys must be non-empty before a test clicks anything that relies on them.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.await("device registration and configuration", () -> !SPStaticUtils.getString("BIND_DEVICE_TOKEN", "").isEmpty()
                && !SPStaticUtils.getString("CHECK_AD_CREDITS", "").isEmpty());
        return home;
    }

    /** Profile tab → "log in" → the login screen. */
    static LoginActivity loginScreen() {
        // On a signed-out home the Profile tab's login row starts LoginActivity, which
        // Host.openStarted returns.
        home().findViewById(R.id.v_user_login).performClick();
        return Host.openStarted(LoginActivity.class);
    }

    /**
     * The id must name an EditText in that activity, or the cast throws ClassCastException.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String unique(String name) {
        return name + System.nanoTime() + "@mail.example";
    }

    @Test
    public void job5_logInWithEmailAndPassword() {
        String email = unique("job5-");
        // The account is created and then signed out, so the login screen opens signed out and the
        // sign-in happens through the UI.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
        FirebaseAuth.getInstance().signOut();
        LoginActivity login = loginScreen();

        type(login, R.id.et_login_email, email);
        // A wrong password first: nothing may be stored, the screen must stay open and the
        // progress dialog must be hidden again.
        type(login, R.id.et_login_pwd, "wrong-one");
        login.findViewById(R.id.btn_login).performClick();
        Host.settle(200);
        assertEquals("", SPStaticUtils.getString("USE_ID", ""));
        assertFalse(login.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        type(login, R.id.et_login_pwd, "secret1");
        login.findViewById(R.id.btn_login).performClick();
        // USE_ID and USER_NAME are only read once the login upload has been answered.
        Host.await("the server's answer to the login upload", () -> SPStaticUtils.getInt("LOGIN_UPLOAD_TYPE") == 2);
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), SPStaticUtils.getString("USE_ID"));
        assertEquals(email, SPStaticUtils.getString("USER_NAME"));
        assertTrue(login.isFinishing());
    }

    /** The Google picker can't be used here; its answer is handed back as Play services hands it. */
    @Test
    public void job6_logInWithGoogle() {
        LoginActivity login = loginScreen();
        // Opening the login screen has already started the Google picker for a result; its intent
        // is kept so the answer goes back to that same request.
        Intent picker = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(SignInHubActivity.class.getName(), picker.getComponent().getClassName());

        String email = unique("job6-");
        // The subject is a fixed prefix plus nanoTime, so each run signs in a fresh Google
        // account.
        shadowOf(login).receiveResult(picker, Activity.RESULT_OK, googleAnswer("1180" + System.nanoTime(), email));
        Host.await("Google sign-in", () -> !SPStaticUtils.getString("USE_ID", "").isEmpty());
        assertEquals(email, SPStaticUtils.getString("USER_NAME"));
        assertEquals(login.getString(R.string.google_account_login_successful), ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
    }

    /** The result SignInHubActivity returns: the status and the account with its ID token (a JWT). */
    static Intent googleAnswer(String subject, String email) {
        // URL-safe, unpadded and unwrapped Base64 is the encoding JWT segments use.
        int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
        String claims = "{\"sub\":\"" + subject + "\",\"email\":\"" + email + "\"}";
        // The token has JWT's three dot-separated parts: the encoded header, the encoded claims
        // carrying sub and email, and a fixed third part.
        String idToken = Base64.encodeToString("{\"alg\":\"RS256\"}".getBytes(StandardCharsets.UTF_8), flags) + "."
                + Base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8), flags) + ".c2ln";
        GoogleSignInAccount account = GoogleSignInAccount.zaa(subject, idToken, email, "Tester", null, null, null,
                System.currentTimeMillis() / 1000 + 3600, subject, new HashSet<>());
        // No result code is set here; the caller passes RESULT_OK or RESULT_CANCELED to
        // receiveResult separately.
        return new Intent().putExtra("googleSignInStatus", Status.RESULT_SUCCESS).putExtra("googleSignInAccount", account);
    }

    /** The link is mailed, and opening it on the phone signs the user in (Profile shows the address). */
    @Test
    public void job7_emailSignInLink() throws Exception {
        // The home activity is kept so that after the link sign-in its Profile tab can be checked
        // for the address.
        MainActivity home = home();
        home.findViewById(R.id.v_user_login).performClick();
        LoginActivity login = Host.openStarted(LoginActivity.class);
        // The email icon opens a dialog, not a screen, so it is fetched as the latest shown
        // dialog.
        login.findViewById(R.id.img_login_email).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        String email = unique("job7-");
        ((EditText) dialog.findViewById(R.id.dialog_email)).setText(email);
        dialog.findViewById(R.id.dialog_ok).performClick();
        Host.settle(200);
        // After one send, the send type and the day's count are both 1, and the address is kept
        // for the link sign-in.
        assertEquals(1, SPStaticUtils.getInt("user_send_email_type"));
        assertEquals(1, SPStaticUtils.getInt("user_send_email_nun"));
        assertEquals(email, SPStaticUtils.getString("USER_REGISTER_EMAIL"));
        assertFalse(dialog.isShowing());

        // Opening the mailed link completes the sign-in: the login screen finishes and home shows
        // the address.
        Host.openLink(sentLink(email));
        Host.await("the sign-in's upload", () -> SPStaticUtils.getInt("LOGIN_UPLOAD_TYPE") == 2);
        assertEquals(email, FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertTrue(login.isFinishing());
        assertEquals(email, ((TextView) home.findViewById(R.id.tv_user_name)).getText().toString());
    }

    /** The link the sign-in service mailed to the address (it logs its mail), or "". */
    static String sentLink(String email) {
        // Stays "" when nothing was mailed to the address; a later log entry for the same address
        // overwrites an earlier one, so the newest link is returned.
        String link = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAuth")) {
            if (item.msg.startsWith("Sign-in link sent to " + email + ": ")) {
                // Takes everything after the first ": ", so "Sign-in link sent to a: L" yields
                // "L"; an address contains no ": ", so the first one is the separator.
                link = item.msg.substring(item.msg.indexOf(": ") + 2);
            }
        }
        return link;
    }

    @Test
    public void job8_registerWithoutEmailCode() {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.btn_sign_up).performClick();
        RegisterActivity register = Host.openStarted(RegisterActivity.class);
        // With the default register type the code row is hidden; the test below sets
        // APP_REGISTER_TYPE to 1 to show it.
        assertEquals(android.view.View.GONE, register.findViewById(R.id.v_send_code).getVisibility());

        String email = unique("job8-");
        fillRegistration(register, email);
        register.findViewById(R.id.btn_register).performClick();
        assertRegistered(register, login, email);
    }

    @Test
    public void job8_registerWithEmailCode() {
        LoginActivity login = loginScreen();
        // Set before the sign-up click so the register screen opens with the code row visible.
        SPStaticUtils.put("APP_REGISTER_TYPE", 1);
        login.findViewById(R.id.btn_sign_up).performClick();
        RegisterActivity register = Host.openStarted(RegisterActivity.class);
        assertEquals(android.view.View.VISIBLE, register.findViewById(R.id.v_send_code).getVisibility());

        String email = unique("job8code-");
        fillRegistration(register, email);
        register.findViewById(R.id.btn_send_code).performClick();
        // The backend's emailCodes map holds the code sent to each address, read here as the
        // mailbox would be.
        Host.await("the code in the mailbox", () -> Host.backend().emailCodes.containsKey(email));
        type(register, R.id.et_register_pwd_code, Host.backend().emailCodes.get(email));
        register.findViewById(R.id.btn_register).performClick();
        assertRegistered(register, login, email);
    }

    static void fillRegistration(RegisterActivity register, String email) {
        type(register, R.id.et_register_email, email);
        type(register, R.id.et_register_pwd, "secret1");
        type(register, R.id.et_register_pwd_again, "secret1");
    }

    /**
     * Both screens must finish and MainActivity be started, so a registration leaves the user
     * signed in on home.
     */
    static void assertRegistered(RegisterActivity register, LoginActivity login, String email) {
        Host.await("the server's answer to the registration", () -> SPStaticUtils.getInt("LOGIN_UPLOAD_TYPE") == 2);
        assertEquals(email, FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), SPStaticUtils.getString("USE_ID"));
        assertTrue(register.isFinishing());
        assertTrue(login.isFinishing());
        assertNotNull(Host.openStarted(MainActivity.class));
    }

    @Test
    public void job9_forgotPassword() {
        String email = unique("job9-");
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
        FirebaseAuth.getInstance().signOut();
        LoginActivity login = loginScreen();
        login.findViewById(R.id.tv_forget_pwd).performClick();
        ForgetPwdActivity forget = Host.openStarted(ForgetPwdActivity.class);

        type(forget, R.id.et_forget_pwd, email);
        forget.findViewById(R.id.btn_send_email).performClick();
        Host.settle(100);
        // Success shows an AlertDialog, and only its positive button closes the reset screen.
        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        shown.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle(50);
        assertTrue(forget.isFinishing());
    }

    @Test
    public void job10_signOut() {
        String email = unique("job10-");
        // Signed in before home() so the home screen opens with the sign-out row available.
        Host.signIn(email, "secret1");
        MainActivity home = home();
        // Sign-out asks for confirmation first; the positive button of that dialog starts it.
        home.findViewById(R.id.tv_login_out).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The stored id and name and the FirebaseAuth user are checked only after the server has
        // answered the sign-out upload.
        Host.await("the server's answer to the sign-out", () -> SPStaticUtils.getInt("LOGGIN_OUT_UPLOAD_TYPE") == 2);
        assertEquals("", SPStaticUtils.getString("USE_ID"));
        assertEquals("", SPStaticUtils.getString("USER_NAME"));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    /** Job 10 from the account screen: back on the Profile tab, the tab shows the user signed out. */
    @Test
    public void job10_signOutFromAccountScreenShowsOnProfileTab() {
        Host.signIn(unique("job10b-"), "secret1");
        // The controller is kept, not just the activity, so home can be paused and resumed around
        // the account screen as Android would.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        BottomNavigationView tabs = home.get().findViewById(R.id.tab_menu);
        // Item 4 is the fifth tab, where the sign-out row is visible while signed in.
        tabs.setSelectedItemId(tabs.getMenu().getItem(4).getItemId());
        Host.settle(100);
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.tv_login_out).getVisibility());
        home.get().findViewById(R.id.v_user_login).performClick();
        UserInfoActivity info = Host.openStarted(UserInfoActivity.class);
        // Pausing home mirrors the account screen covering it; the later resume is what must
        // refresh the tab to its signed-out look.
        home.pause();
        Host.settle(50);
        info.findViewById(R.id.btn_login_out).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle(50);
        assertTrue(info.isFinishing());
        home.resume();
        Host.settle(100);
        assertEquals(View.GONE, home.get().findViewById(R.id.tv_login_out).getVisibility());
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.tv_user_login).getVisibility());
    }

    @Test
    public void job11_deleteAccountRefusedWhileNumberBoughtThenDone() {
        String email = unique("job11-");
        Host.signIn(email, "secret1");
        home().findViewById(R.id.v_user_login).performClick();
        UserInfoActivity info = Host.openStarted(UserInfoActivity.class);

        // A stored bought number makes deletion refuse with the delete_user_number message, and
        // pressing OK must leave the account in place.
        SPStaticUtils.put("USER_BUY_NUMBER", "+15550100");
        info.findViewById(R.id.tv_delete_user).performClick();
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertTrue(refusal instanceof AlertDialog && refusal.isShowing());
        assertEquals(info.getString(R.string.delete_user_number),
                ((android.widget.TextView) refusal.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) refusal).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());

        // With the number cleared the second attempt reaches the confirmation dialog, whose
        // dialog_ok deletes the account.
        SPStaticUtils.put("USER_BUY_NUMBER", "");
        Host.settle(50);
        info.findViewById(R.id.tv_delete_user).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        Host.await("the account deleted", () -> SPStaticUtils.getString("USE_ID", "").isEmpty());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // Signing in again with the old password must fail, showing the account was removed and
        // not merely signed out.
        assertFalse(FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret1").isSuccessful());
        assertTrue(info.isFinishing());
    }
}
