package com.evbezo.callphone.utils;

import android.app.Activity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the activities that are alive, by class. BaseActivity adds itself on create and removes
 * itself on destroy.
 */
public class ActivityCollector {

    private static final Map<Class<?>, Activity> activities = new LinkedHashMap<>();

    private ActivityCollector() {
    }

    public static synchronized void addActivity(Activity activity, Class<?> cls) {
        activities.put(cls, activity);
    }

    public static synchronized void removeActivity(Activity activity) {
        // Only the entry that still points at this instance is dropped, so a newer instance of the
        // same class stays registered.
        activities.values().remove(activity);
    }

    /**
     * True while an activity of this class is registered and not finishing.
     */
    public static synchronized boolean isActivityExist(Class<?> cls) {
        Activity activity = activities.get(cls);
        return activity != null && !activity.isFinishing();
    }
}
