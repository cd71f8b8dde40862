/*
 * Hands out one ACache per absolute folder path and keeps it in a static map, so repeated get
 * calls share the same instance and its folder.
 */
package com.evbezo.callphone.utils;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * A small key/value cache kept in a folder of the app's files. One instance per folder.
 */
public class ACache {

    /**
     * Keyed by absolute path and guarded by synchronizing on the map itself.
     */
    private static final Map<String, ACache> INSTANCES = new HashMap<>();

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static ACache get(Context ctx) {
        // The folder is always "ACache" under getFilesDir, so every context of the app resolves to
        // the same instance.
        File dir = new File(ctx.getFilesDir(), "ACache");
        synchronized (INSTANCES) {
            ACache cache = INSTANCES.get(dir.getAbsolutePath());
            if (cache == null) {
                if (!dir.exists()) {
                    // The folder is created only when the first instance for it is made.
                    dir.mkdirs();
                }
                cache = new ACache(dir);
                INSTANCES.put(dir.getAbsolutePath(), cache);
            }
            return cache;
        }
    }
}
