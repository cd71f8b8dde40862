// Stand-in for com.google.firebase.database.DataSnapshot (Firebase Realtime Database is not served by
// Maven Central): a copy of the value at a path of the FirebaseDatabase stand-in.
package com.google.firebase.database;

import androidx.annotation.Nullable;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** A String, Long, Double, Boolean, a Map of children, or null when nothing is stored there. */
    @Nullable
    public Object getValue() {
        return value;
    }
}
