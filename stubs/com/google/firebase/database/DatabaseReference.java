// Stand-in for com.google.firebase.database.DatabaseReference (Firebase Realtime Database is not served
// by Maven Central): a path in the in-process tree of the FirebaseDatabase stand-in. Only the members
// this project calls.
package com.google.firebase.database;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.List;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    @NonNull
    public DatabaseReference child(@NonNull String pathString) {
        return new DatabaseReference(database, FirebaseDatabase.append(path, pathString));
    }

    /** Replaces the value at this path (null removes it). Callable from any thread. */
    @NonNull
    public Task<Void> setValue(@Nullable Object value) {
        database.write(path, value);
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    @NonNull
    public ValueEventListener addValueEventListener(@NonNull ValueEventListener listener) {
        database.register(path, listener);
        return listener;
    }

    public void removeEventListener(@NonNull ValueEventListener listener) {
        database.unregister(listener);
    }

    @NonNull
    public Task<DataSnapshot> get() {
        TaskCompletionSource<DataSnapshot> source = new TaskCompletionSource<>();
        source.setResult(new DataSnapshot(database.read(path)));
        return source.getTask();
    }
}
