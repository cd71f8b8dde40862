package com.evbezo.callphone.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPStaticUtils;
import com.evbezo.callphone.Host;
import com.evbezo.callphone.R;
import com.evbezo.callphone.activity.AddContactActivity;
import com.evbezo.callphone.activity.ContactCountryActivity;
import com.evbezo.callphone.activity.MainActivity;
import com.evbezo.callphone.activity.PersonPhoneDetailsActivity;
import com.evbezo.callphone.activity.SearchPersonActivity;
import com.evbezo.callphone.dialog.ToBuyNumberDialog;
import com.evbezo.callphone.model.PersonNumberBean;
import com.evbezo.callphone.model.PersonPhoneBean;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Contacts: browsing the app's and the device's contacts and searching them (job 32), adding a
 * contact (job 33) and a contact's details with call, message, email and delete (job 34).
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    @BeforeClass
    public static void backend() {
        // Runs once for the whole class before any test, so every test shares the same backend.
        Host.backend();
    }

    /** Stores a contact with one number as AddContactActivity.savePersonInfo does. */
    private static String contact(String name, String code, String number, String email) {
        // The pid is made from the name and links the number row to the person row, so names must
        // be unique within a test, and the delete checks query by "pid-" plus the name.
        String pid = "pid-" + name;
        PersonNumberBean numberBean = new PersonNumberBean(pid, number, "Mobile");
        numberBean.setCountryCode(code);
        // Only two codes are told apart: "1" gives country 202 and "United States", and any other
        // code gives 216 and "United Kingdom".
        numberBean.setCountryId("1".equals(code) ? 202 : 216);
        numberBean.setCountryName("1".equals(code) ? "United States" : "United Kingdom");
        // USE_ID is read at save time, so the caller must have signed in already, or the rows
        // belong to no user.
        numberBean.setUserId(SPStaticUtils.getString("USE_ID"));
        numberBean.save();
        PersonPhoneBean person = new PersonPhoneBean();
        person.setName(name);
        person.setEmail(email);
        person.setCompany("");
        person.setPid(pid);
        person.setUserId(SPStaticUtils.getString("USE_ID"));
        person.setCreateTime(System.currentTimeMillis());
        person.save();
        return pid;
    }

    private static MainActivity contactsTab() {
        // A fresh MainActivity is built for each call; the 300 ms settle lets the tab's lists load
        // before the caller reads them.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.tab_menu)).setSelectedItemId(R.id.tab_contact);
        Host.settle(300);
        return home;
    }

    private static View row(RecyclerView list, int position) {
        // Rows get a view holder only once the list has been measured and laid out. A height of
        // 3000 px leaves room for the rows these tests use, and a position with no holder would
        // make itemView throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 3000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A tap; the app's debounced listeners take the next tap only once the main looper has run. */
    private static void tap(View view) {
        view.performClick();
        // Unlike CallSteps.tap, this waits through Host.settle for 50 ms instead of only idling
        // the main looper.
        Host.settle(50);
    }

    private static void confirm() {
        // Presses the positive button of the newest dialog, which must be an AndroidX AlertDialog,
        // and then allows 200 ms for its work.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        Host.settle(200);
    }

    private static PersonPhoneDetailsActivity openDetails(MainActivity home, int position) {
        // Taps the row at the position in the app's contact list and opens the details screen the
        // tap asked for.
        tap(row(home.findViewById(R.id.rcy_call_phone), position));
        return Host.openStarted(PersonPhoneDetailsActivity.class);
    }

    @Test
    public void appContactsAreListedUnderLettersAndLongPressDeletesOne() {
        Host.signIn("contacts32@example.com", "secret32");
        contact("Bob", "1", "5553330000", "");
        contact("Alice", "44", "7700900001", "");
        MainActivity home = contactsTab();

        RecyclerView list = home.findViewById(R.id.rcy_call_phone);
        // Two contacts make four rows: a letter row before each contact. The rows are sorted by
        // name, so Alice, though saved second, follows "A" at position 1, and Bob is at 3.
        Host.await("the app's contacts", () -> list.getAdapter().getItemCount() == 4);
        assertEquals("A", text(row(list, 0), R.id.tv_name_tag));
        assertEquals("Alice", text(row(list, 1), R.id.tv_phone));
        assertEquals("Bob", text(row(list, 3), R.id.tv_phone));

        // The long press opens a confirm dialog, and confirming deletes Bob's number row and
        // leaves two rows: Alice's letter and Alice.
        row(list, 3).performLongClick();
        confirm();
        assertEquals(0, LitePal.where("pid = ?", "pid-Bob").find(PersonNumberBean.class).size());
        Host.await("the list without Bob", () -> list.getAdapter().getItemCount() == 2);
    }

    /** The device's contacts provider with two contacts, one of them without a number. */
    public static class DeviceContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returns true so that Robolectric treats the provider as ready to serve queries.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The contacts list is answered by the URI. Carol reports a number and Dave does not.
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor contacts = new MatrixCursor(new String[]{"_id", "display_name", "has_phone_number"});
                contacts.addRow(new Object[]{"7", "Carol", "1"});
                contacts.addRow(new Object[]{"8", "Dave", "0"});
                return contacts;
            }
            // Any other URI is taken as the phone query, whose first selection argument is the
            // contact id; only Carol's id 7 gets a row. Its type 2 is ContactsContract's mobile
            // phone type, matching the "Mobile" tag the test expects.
            MatrixCursor phones = new MatrixCursor(new String[]{"data1", "data2"});
            if ("7".equals(args[0])) {
                phones.addRow(new Object[]{"+1 555-777-0000", 2});
            }
            return phones;
        }

        @Override
        public String getType(Uri uri) {
            // Nothing is written to this provider, so these operations return null or zero.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void deviceTabListsDeviceContactsWithNumbersOnceReadContactsIsGranted() {
        Host.signIn("device32@example.com", "secret32");
        // The permission is granted before the tab is built, so the device page may read the
        // provider.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.buildContentProvider(DeviceContacts.class).create(ContactsContract.AUTHORITY);
        MainActivity home = contactsTab();
        ((ViewPager) home.findViewById(R.id.v_contact)).setCurrentItem(1);

        RecyclerView list = home.findViewById(R.id.rcy_person_info);
        Host.await("the device's contacts", () -> list.getAdapter().getItemCount() == 2);
        // The cache fills after the list does, so it is awaited separately. The number "+1
        // 555-777-0000" is expected back as its digits only, "15557770000".
        Host.await("the device's numbers cached", () -> LitePal.where("numberType = 2").find(PersonNumberBean.class).size() == 1);
        PersonNumberBean number = LitePal.where("numberType = 2").find(PersonNumberBean.class).get(0);
        assertEquals("15557770000", number.getNumber());
        assertEquals("Mobile", number.getTagName());
        assertEquals("Carol", LitePal.where("contactType = 2").find(PersonPhoneBean.class).get(0).getName());
    }

    @Test
    public void searchFindsAContactByNumberAndOpensItsDetails() {
        Host.signIn("search32@example.com", "secret32");
        contact("Erin", "1", "5554441234", "");
        contact("Frank", "1", "5559990000", "");
        MainActivity home = contactsTab();

        tap(home.findViewById(R.id.img_add_person_search));
        SearchPersonActivity search = Host.openStarted(SearchPersonActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("4441");
        RecyclerView results = search.findViewById(R.id.rcy_search_person);
        assertEquals(1, results.getAdapter().getItemCount());
        assertEquals("Erin", text(row(results, 0), R.id.tv_phone));
        tap(row(results, 0));
        PersonPhoneDetailsActivity details = Host.openStarted(PersonPhoneDetailsActivity.class);
        assertEquals("Erin", ((TextView) details.findViewById(R.id.tv_person_name)).getText().toString());
    }

    @Test
    public void addContactSavesNameNumberCountryAndTagAndTheListShowsIt() {
        Host.signIn("add33@example.com", "secret33");
        MainActivity home = contactsTab();
        tap(home.findViewById(R.id.img_add_person_contact));
        AddContactActivity add = Host.openStarted(AddContactActivity.class);

        ((EditText) add.findViewById(R.id.et_add_name)).setText("Grace");
        ((EditText) add.findViewById(R.id.et_add_number)).setText("7700900555");
        tap(add.findViewById(R.id.v_contact_country));
        ContactCountryActivity countries = Host.openStarted(ContactCountryActivity.class);
        ((EditText) countries.findViewById(R.id.et_search)).setText("United Kingdom");
        tap(row(countries.findViewById(R.id.rcy_country), 0));
        Host.settle(100);
        assertTrue(countries.isFinishing());
        assertEquals("+44", ((TextView) add.findViewById(R.id.tv_add_country_code)).getText().toString());

        // Opens the tag dialog. The "Work" button is found by its text, so the test does not
        // depend on the order of the tags.
        tap(add.findViewById(R.id.tv_add_number_group));
        RadioGroup tags = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tag_group);
        for (int i = 0; i < tags.getChildCount(); i++) {
            if ("Work".equals(((RadioButton) tags.getChildAt(i)).getText().toString())) {
                tap(tags.getChildAt(i));
            }
        }
        tap(add.findViewById(R.id.tv_add_save));
        Host.settle(100);

        assertTrue(add.isFinishing());
        List<PersonPhoneBean> people = LitePal.where("name = ?", "Grace").find(PersonPhoneBean.class);
        assertEquals(1, people.size());
        PersonNumberBean number = LitePal.where("pid = ?", people.get(0).getPid()).find(PersonNumberBean.class).get(0);
        assertEquals("7700900555", number.getNumber());
        // The code is stored without the "+" the add screen shows.
        assertEquals("44", number.getCountryCode());
        assertEquals("Work", number.getTagName());
        RecyclerView list = home.findViewById(R.id.rcy_call_phone);
        // One contact gives two rows, its letter row and itself, as two contacts gave four in the
        // first test.
        Host.await("the new contact listed", () -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void addContactRefusesAnInvalidEmailAndSavesNothing() {
        Host.signIn("email33@example.com", "secret33");
        MainActivity home = contactsTab();
        tap(home.findViewById(R.id.img_add_person_contact));
        AddContactActivity add = Host.openStarted(AddContactActivity.class);
        ((EditText) add.findViewById(R.id.et_add_name)).setText("Heidi");
        ((EditText) add.findViewById(R.id.et_add_number)).setText("5551112222");
        ((EditText) add.findViewById(R.id.et_contact_email)).setText("heidi.example.com");
        tap(add.findViewById(R.id.tv_add_save));
        Host.settle(100);

        assertTrue(!add.isFinishing());
        assertEquals(0, LitePal.where("name = ?", "Heidi").find(PersonPhoneBean.class).size());
    }

    @Test
    public void contactDetailsCallPutsTheNumberOnTheKeypadAndEmailOpensAMailApp() {
        Host.signIn("details34@example.com", "secret34");
        contact("Ivan", "1", "5556667777", "ivan@example.com");
        MainActivity home = contactsTab();
        // Waits for the letter row and Ivan's row, so position 1 below is Ivan himself.
        Host.await("the app's contacts", () -> ((RecyclerView) home.findViewById(R.id.rcy_call_phone)).getAdapter().getItemCount() == 2);

        PersonPhoneDetailsActivity details = openDetails(home, 1);
        // The details screen formats the stored "1" and "5556667777" as "+1 (555) 666-7777".
        assertEquals("+1 (555) 666-7777", ((TextView) details.findViewById(R.id.tv_person_number)).getText().toString());
        tap(details.findViewById(R.id.v_person_email));
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The email tap starts a chooser, whose wrapped intent is a send action addressed to the
        // contact's email.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("ivan@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // Calling closes the details screen, moves the home pager to page 2 and puts the number,
        // formatted without its code, in the keypad's number field.
        tap(details.findViewById(R.id.img_call));
        Host.settle(200);
        assertTrue(details.isFinishing());
        assertEquals(2, ((ViewPager) home.findViewById(R.id.v_vp)).getCurrentItem());
        assertEquals("(555) 666-7777", ((TextView) home.findViewById(R.id.tv_call_number)).getText().toString());
    }

    @Test
    public void contactDetailsMessageWithoutABoughtNumberOffersOneAndDeleteRemovesTheContact() {
        Host.signIn("delete34@example.com", "secret34");
        // With no bought number stored, the message button must offer one through
        // ToBuyNumberDialog instead of opening a message.
        SPStaticUtils.remove("USER_BUY_NUMBER");
        contact("Judy", "1", "5558889999", "");
        MainActivity home = contactsTab();
        Host.await("the app's contacts", () -> ((RecyclerView) home.findViewById(R.id.rcy_call_phone)).getAdapter().getItemCount() == 2);
        PersonPhoneDetailsActivity details = openDetails(home, 1);

        tap(row(details.findViewById(R.id.rcy_call_number), 0).findViewById(R.id.img_contacts_person_msg));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ToBuyNumberDialog);

        tap(details.findViewById(R.id.tv_call_delete));
        confirm();
        assertTrue(details.isFinishing());
        // Deleting from the details screen removes both the person row and its number row, since
        // both share the pid.
        assertEquals(0, LitePal.where("pid = ?", "pid-Judy").find(PersonPhoneBean.class).size());
        assertEquals(0, LitePal.where("pid = ?", "pid-Judy").find(PersonNumberBean.class).size());
    }
}
