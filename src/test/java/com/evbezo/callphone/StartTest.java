/*
 * Opens the app through the manifest's launcher entry, as Android would, and checks that the home
 * screen ends up with the countries and configuration stored, the device registered, and each
 * bottom tab moving the pager. A second test fixes the installed and stored version codes and
 * expects the update dialog on MainActivity. Both read what the app wrote to SPStaticUtils and
 * LitePal.
 */
package com.evbezo.callphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPStaticUtils;
import com.evbezo.callphone.activity.MainActivity;
import com.evbezo.callphone.dialog.UpdateAppDialog;
import com.evbezo.callphone.model.CallCountryBean;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;

import java.io.File;

/**
 * The start: the launcher activity of the manifest, opened as Android opens it, reaches the home
 * screen with the countries and the configuration fetched from the backend and stored.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void backend() {
        Host.backend();
    }

    @Test
    public void launcherReachesHomeScreenWithServerData() throws Exception {
        // The launcher class is resolved from the package manager rather than named, so the test
        // follows whatever the manifest declares as the entry point.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();

        // Both must hold, because the country table and CHECK_AD_CREDITS arrive from separate
        // requests.
        Host.await("countries and configuration", () -> LitePal.findAll(CallCountryBean.class).size() > 0
                && !SPStaticUtils.getString("CHECK_AD_CREDITS", "").isEmpty());
        assertEquals("Canada", LitePal.where("countryISO = ?", "CA").find(CallCountryBean.class).get(0).getCountryName());
        assertEquals("0.1", SPStaticUtils.getString("CHECK_AD_CREDITS"));
        Host.await("device registration", () -> !SPStaticUtils.getString("BIND_DEVICE_TOKEN", "").isEmpty());

        File shot = Host.screenshot(home, "home");
        assertTrue(shot.length() > 0);
        System.out.println("Screenshot of the home screen: " + shot);

        ViewPager pager = home.findViewById(R.id.v_vp);
        BottomNavigationView tabs = home.findViewById(R.id.tab_menu);
        assertEquals(5, tabs.getMenu().size());
        // Tab i must bring the pager to page i, so menu order and page order have to match.
        for (int i = 0; i < 5; i++) {
            tabs.setSelectedItemId(tabs.getMenu().getItem(i).getItemId());
            Host.settle(50);
            assertEquals(i, pager.getCurrentItem());
        }
    }

    /** The update prompt of job 1 compares the stored and installed version codes as numbers. */
    @Test
    public void updatePromptShowsForAHigherVersionWithMoreDigits() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).setLongVersionCode(9);
        SPStaticUtils.put("UPDATE_APP_TYPE", 1);
        // Installed 9 against stored "10": compared as strings "10" sorts before "9", so the
        // prompt appears only if both are compared as numbers.
        SPStaticUtils.put("UPDATE_APP_VERSION", "10");

        Robolectric.buildActivity(MainActivity.class).setup();
        // Searches every shown dialog, not just the latest, since another dialog may open after
        // the prompt.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof UpdateAppDialog));
    }
}
