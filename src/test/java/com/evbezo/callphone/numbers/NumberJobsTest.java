package com.evbezo.callphone.numbers;

import static com.evbezo.callphone.numbers.NumberScreens.click;
import static com.evbezo.callphone.numbers.NumberScreens.clickDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.NumberStoreHook;
import com.blankj.utilcode.util.SPStaticUtils;
import com.evbezo.callphone.Host;
import com.evbezo.callphone.R;
import com.evbezo.callphone.activity.ActivityNumberSubDetails;
import com.evbezo.callphone.activity.AddBindNumberActivity;
import com.evbezo.callphone.activity.CallSettingActivity;
import com.evbezo.callphone.activity.NumberTimeOutActivity;
import com.evbezo.callphone.dialog.NumberSubFailDialog;
import com.evbezo.callphone.dialog.UnitSubNumberDialog;
import com.evbezo.callphone.utils.AppConfigurationUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 42–48: a virtual number's subscription, from the number panel of the "me" tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class NumberJobsTest {

    private final NumberScreens app = new NumberScreens();

    @BeforeClass
    public static void backend() {
        Host.backend();
    }

    @Before
    public void store() {
        NumberStoreHook.lapseSubscriptions();
        NumberStoreHook.pay(true);
    }

    @After
    public void unpaid() {
        NumberStoreHook.pay(false);
        app.close();
    }

    private static int state() {
        return SPStaticUtils.getInt("NUMBER_SUB_TYPE", 0);
    }

    @Test
    public void job42_subscribeToNumber() {
        app.open("job42@numbers.test");
        String number = app.buyNumber();

        assertEquals(1, state());
        assertEquals(number, SPStaticUtils.getString("USER_BUY_NUMBER"));
        assertEquals("20211203_year", SPStaticUtils.getString("USER_BUY_SUB_SKU"));
        assertEquals("US", SPStaticUtils.getString("USER_BUY_NUMBER_COUNTRY_ISO"));
        assertTrue(AppConfigurationUtils.isUserNumberCall());
        Host.settle(100);
        assertEquals(number, ((TextView) app.home.findViewById(R.id.tv_user_number)).getText().toString().replaceAll("\\D", ""));
    }
}
