/*
 * Adds an observer to the process-wide lifecycle that turns ON_START and ON_STOP into debug log
 * lines tagged with the package name; other events are ignored.
 */
package com.evbezo.callphone.base;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.blankj.utilcode.util.LogUtils;

/**
 * Follows the whole app moving between foreground and background (ProcessLifecycleOwner) and logs
 * each change. Set up once from BaseApplication.onCreate.
 */
public class BaseAppLifeCycle {

    /**
     * Each call adds another observer, so calling init twice logs every change twice.
     */
    public void init(Application application) {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                // ProcessLifecycleOwner sends ON_START when the first activity starts and ON_STOP,
                // with a delay, after the last one stops. Because of that delay, a configuration
                // change does not log a background/foreground pair.
                if (event == Lifecycle.Event.ON_START) {
                    LogUtils.d(application.getPackageName() + " in foreground");
                } else if (event == Lifecycle.Event.ON_STOP) {
                    LogUtils.d(application.getPackageName() + " in background");
                }
            }
        });
    }
}
