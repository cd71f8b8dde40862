package com.evbezo.callphone.base;

import com.android.billingclient.api.BillingClient;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.evbezo.callphone.Host;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.jeremyliao.liveeventbus.core.LiveEventBusCore;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

/**
 * The application Robolectric creates for each test in place of BaseApplication (its test-lifecycle
 * convention). On a device every test would be a new install in a new process; here the JVM
 * stays. So before the app starts, utilcode is pointed at the new application, its cached
 * preference files and the event bus's last events are dropped, ButterKnife's click gate is open,
 * and the stand-ins keep nothing of the last test's process: no signed-in user nor auth-state
 * listeners, no database listeners, a store account that owns nothing and doesn't pay. When a
 * test ends, the requests it started are answered in its own app, not in the next test's.
 */
public class TestBaseApplication extends BaseApplication {

    @Override
    public void onCreate() {
        Utils.init(this);
        clear(SPUtils.class, "SP_UTILS_MAP", null);
        clear(LiveEventBusCore.class, "bus", LiveEventBusCore.get());
        clear(FirebaseAuth.class, "listeners", FirebaseAuth.getInstance());
        clear(FirebaseDatabase.class, "registrations", FirebaseDatabase.getInstance());
        clear(BillingClient.class, "OWNED", null);
        set(FirebaseAuth.class, "currentUser", FirebaseAuth.getInstance(), null);
        set(BillingClient.class, "paidForTests", null, false);
        set(DebouncingOnClickListener.class, "enabled", null, true);
        super.onCreate();
    }

    @Override
    public void onTerminate() {
        Host.answered();
        super.onTerminate();
    }

    private static void clear(Class<?> type, String name, Object owner) {
        Object value = field(type, name, owner);
        synchronized (owner != null ? owner : value) {
            if (value instanceof Map) {
                ((Map<?, ?>) value).clear();
            } else {
                ((Collection<?>) value).clear();
            }
        }
    }

    private static Object field(Class<?> type, String name, Object owner) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Class<?> type, String name, Object owner, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
