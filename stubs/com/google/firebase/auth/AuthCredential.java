// Stand-in for com.google.firebase.auth.AuthCredential (Firebase Authentication is not served by Maven
// Central). Holds the Google ID token that FirebaseAuth.signInWithCredential reads.
package com.google.firebase.auth;

public class AuthCredential {

    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
