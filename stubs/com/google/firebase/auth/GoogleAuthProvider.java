// Stand-in for com.google.firebase.auth.GoogleAuthProvider (Firebase Authentication is not served by
// Maven Central): turns a Google ID token into a credential for the FirebaseAuth stand-in.
package com.google.firebase.auth;

import androidx.annotation.Nullable;

public class GoogleAuthProvider {

    private GoogleAuthProvider() {
    }

    /** The access token is not used by the stand-in. */
    public static AuthCredential getCredential(@Nullable String idToken, @Nullable String accessToken) {
        return new AuthCredential(idToken);
    }
}
