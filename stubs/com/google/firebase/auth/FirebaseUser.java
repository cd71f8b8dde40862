// Stand-in for com.google.firebase.auth.FirebaseUser (Firebase Authentication is not served by Maven
// Central). A signed-in account of the in-memory FirebaseAuth stand-in: only the members this project
// calls.
package com.google.firebase.auth;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;

public class FirebaseUser {

    private final FirebaseAuth auth;
    private final String uid;
    private final String email;

    FirebaseUser(FirebaseAuth auth, String uid, String email) {
        this.auth = auth;
        this.uid = uid;
        this.email = email;
    }

    @NonNull
    public String getUid() {
        return uid;
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    /** No account of the stand-in has a profile photo. */
    @Nullable
    public Uri getPhotoUrl() {
        return null;
    }

    /** Removes the account; the user is signed out when it is the current one. */
    public Task<Void> delete() {
        return auth.delete(this);
    }
}
