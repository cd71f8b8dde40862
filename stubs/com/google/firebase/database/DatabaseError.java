// Stand-in for com.google.firebase.database.DatabaseError (Firebase Realtime Database is not served by
// Maven Central). The in-process stand-in never cancels a listener, so none is ever made.
package com.google.firebase.database;

public class DatabaseError {

    private DatabaseError() {
    }
}
