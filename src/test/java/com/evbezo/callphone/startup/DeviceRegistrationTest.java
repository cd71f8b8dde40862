/*
 * Checks that starting the home screen registers the Firebase push token with the test backend and
 * that signing in binds that device to the user. The device id the app receives is kept in the
 * BIND_DEVICE_TOKEN preference and is used to look up the backend's record. A second test seeds a
 * stale id and expects a fresh registration with the same token.
 */
package com.evbezo.callphone.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import com.blankj.utilcode.util.SPStaticUtils;
import com.evbezo.callphone.Host;
import com.evbezo.callphone.activity.MainActivity;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Job 2: the device registers its push token with the service, and a sign-in binds it to the user. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRegistrationTest {

    @BeforeClass
    public static void backend() {
        Host.backend();
    }

    /**
     * getResult is read without waiting, so the token task must already be complete in this
     * environment.
     */
    private static String fcmToken() {
        return FirebaseMessaging.getInstance().getToken().getResult();
    }

    @Test
    public void startRegistersPushTokenAndSignInBindsUser() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The "" default makes a missing key count as not yet registered.
        Host.await("device registration", () -> !SPStaticUtils.getString("BIND_DEVICE_TOKEN", "").isEmpty());
        String voiceDeviceId = SPStaticUtils.getString("BIND_DEVICE_TOKEN");
        // The backend's record for the stored id must carry the same token the app obtained from
        // Firebase.
        assertEquals(fcmToken(), Host.backend().device(voiceDeviceId).get("token"));
        assertEquals(1, SPStaticUtils.getInt("DEVICE_IS_USE"));

        // nanoTime keeps the email unique across runs. Binding happens later, so the test waits
        // for it instead of asserting at once.
        String userId = Host.signIn("device-" + System.nanoTime() + "@example.com", "secret12");
        Host.await("device bound to " + userId,
                () -> userId.equals(Host.backend().device(voiceDeviceId).get("userId")));
    }

    /** A stored device id the service no longer knows (502) makes the app register again. */
    @Test
    public void unknownStoredDeviceIsRegisteredAgain() {
        // Seeding both keys makes the app believe it is already registered under an id the backend
        // does not have.
        SPStaticUtils.put("GOOGLE_DEVICE_TOKEN", fcmToken());
        SPStaticUtils.put("BIND_DEVICE_TOKEN", "VD-forgotten");
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waiting for the id to move away from the seeded value shows that a new registration
        // replaced it.
        Host.await("new registration", () -> !"VD-forgotten".equals(SPStaticUtils.getString("BIND_DEVICE_TOKEN")));
        Map<String, Object> device = Host.backend().device(SPStaticUtils.getString("BIND_DEVICE_TOKEN"));
        assertNotNull(device);
        assertEquals(fcmToken(), device.get("token"));
        assertNotEquals(1, SPStaticUtils.getInt("BIND_DEVICE_TOKEN_DEAL"));
    }
}
