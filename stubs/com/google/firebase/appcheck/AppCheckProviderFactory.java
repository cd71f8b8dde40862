// Stand-in for com.google.firebase.appcheck.AppCheckProviderFactory (Firebase App Check is not served
// by Maven Central): the type FirebaseAppCheck.installAppCheckProviderFactory takes.
package com.google.firebase.appcheck;

public interface AppCheckProviderFactory {
}
