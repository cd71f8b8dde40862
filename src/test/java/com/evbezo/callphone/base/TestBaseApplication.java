package com.evbezo.callphone.base;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.jeremyliao.liveeventbus.core.LiveEventBusCore;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The application Robolectric creates for each test in place of BaseApplication (its test-lifecycle
 * convention). On a device every start is a new process and utilcode's start-up provider hands it
 * the new application; here the JVM stays, so before the app starts utilcode is pointed at each
 * new application, its cached preference files and the event bus's last events are dropped, and
 * ButterKnife's click gate is open again.
 */
public class TestBaseApplication extends BaseApplication {

    @Override
    public void onCreate() {
        Utils.init(this);
        try {
            Field cache = SPUtils.class.getDeclaredField("SP_UTILS_MAP");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
            Field bus = LiveEventBusCore.class.getDeclaredField("bus");
            bus.setAccessible(true);
            ((Map<?, ?>) bus.get(LiveEventBusCore.get())).clear();
            Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
            clicks.setAccessible(true);
            clicks.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
