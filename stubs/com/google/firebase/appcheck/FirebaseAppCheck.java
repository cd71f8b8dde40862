// Stand-in for Firebase App Check (com.google.firebase.appcheck.FirebaseAppCheck), which Maven Central
// does not serve. Only the members this project calls: the provider factory is kept and nothing else
// happens, as no backend here asks for App Check tokens.
package com.google.firebase.appcheck;

import androidx.annotation.NonNull;

public class FirebaseAppCheck {

    private static final FirebaseAppCheck INSTANCE = new FirebaseAppCheck();

    private AppCheckProviderFactory providerFactory;

    public static FirebaseAppCheck getInstance() {
        return INSTANCE;
    }

    public void installAppCheckProviderFactory(@NonNull AppCheckProviderFactory factory) {
        providerFactory = factory;
    }
}
