package com.evbezo.callphone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.evbezo.callphone.activity.LoginActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.lzy.okgo.OkGo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import androidx.test.platform.app.InstrumentationRegistry;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import server.BackendServer;

/**
 * The host's part that Android plays on a device: starts the stand-in backend, runs the main
 * looper while the app's requests are answered, opens the activity or service that the app asked
 * Android to start, hands pushes to the app's messaging service, and saves screenshots.
 */
public final class Host {

    private Host() {
    }

    public static BackendServer backend() {
        try {
            return BackendServer.start();
        } catch (Exception e) {
            throw new IllegalStateException("the stand-in backend did not start", e);
        }
    }

    /** Runs the main looper until the condition holds (the app's requests run on other threads). */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper until every request the app has sent is answered and its callback run. */
    public static void answered() {
        Dispatcher requests = OkGo.getInstance().getOkHttpClient().dispatcher();
        await("the app's requests answered", () -> requests.runningCallsCount() + requests.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the network and the main looper settle for a while. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Signs in through the app's login screen with an account that the sign-in service (its
     * stand-in) holds, creating the account there first if it has none; returns the user id once
     * the backend knows the user: the device is registered first (as the app does at its start),
     * so that the sign-in's upload (userLogin_v2) names it, and that upload is answered.
     */
    public static String signIn(String email, String password) {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password);
        FirebaseAuth.getInstance().signOut();
        settle(100);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        await("device registration", () -> !SPStaticUtils.getString("BIND_DEVICE_TOKEN", "").isEmpty());
        ((EditText) login.findViewById(R.id.et_login_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        await("sign-in of " + email + " and its upload", () -> !SPStaticUtils.getString("USE_ID", "").isEmpty()
                && SPStaticUtils.getInt("LOGIN_UPLOAD_TYPE") == 2);
        return SPStaticUtils.getString("USE_ID");
    }

    /** Starts the activity the app last asked Android to start, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T openStarted(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (intent != null && !type.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (intent == null) {
            throw new AssertionError(type.getSimpleName() + " was not started");
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Opens a link as the phone's browser does: it loads the page and hands the intent: URL the page
     * sends it on to to Android as a browsable intent, which goes to the app's activity whose filter
     * takes it; an open single-task activity gets it through onNewIntent, else it is started.
     */
    public static void openLink(String url) throws Exception {
        String next = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().header("Location");
        Intent intent = Intent.parseUri(next, Intent.URI_INTENT_SCHEME).addCategory(Intent.CATEGORY_BROWSABLE);
        ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
        intent.setClassName(target.packageName, target.name);
        for (Activity open : ActivityUtils.getActivityList()) {
            if (open.getClass().getName().equals(target.name) && target.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(open, intent);
                return;
            }
        }
        RuntimeEnvironment.getApplication().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Delivers the backend's pushes to the app's messaging service, as Android would. */
    public static int deliverPushes(Class<? extends Service> messagingService) {
        int count = 0;
        BackendServer.Push push;
        while ((push = backend().pushes.poll()) != null) {
            Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
            intent.putExtra("meta_data", push.metaData);
            intent.putExtra("gcm.n.title", push.title);
            intent.putExtra("gcm.n.body", push.body);
            Robolectric.buildService(messagingService, intent).create().startCommand(0, 1);
            count++;
        }
        return count;
    }

    /** Draws the activity's window into a PNG under target/screenshots and returns the file. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsoluteFile();
    }
}
