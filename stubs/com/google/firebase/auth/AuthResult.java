// Stand-in for com.google.firebase.auth.AuthResult (Firebase Authentication is not served by Maven
// Central): the result of a sign-in of the in-memory FirebaseAuth stand-in. This project reads none
// of its members; the signed-in user is FirebaseAuth.getCurrentUser().
package com.google.firebase.auth;

public class AuthResult {

    AuthResult() {
    }
}
