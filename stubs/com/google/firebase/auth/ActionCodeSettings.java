// Stand-in for com.google.firebase.auth.ActionCodeSettings (Firebase Authentication is not served by
// Maven Central): the settings of an email sign-in link, as this project builds them.
package com.google.firebase.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ActionCodeSettings {

    final String url;
    final boolean handleCodeInApp;

    private ActionCodeSettings(Builder builder) {
        url = builder.url;
        handleCodeInApp = builder.handleCodeInApp;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String url;
        private boolean handleCodeInApp;

        public Builder setUrl(@NonNull String url) {
            this.url = url;
            return this;
        }

        public Builder setHandleCodeInApp(boolean handleCodeInApp) {
            this.handleCodeInApp = handleCodeInApp;
            return this;
        }

        /** The stand-in sends no app-install prompt, so the package settings are not kept. */
        public Builder setAndroidPackageName(@NonNull String packageName, boolean installIfNotAvailable,
                                             @Nullable String minimumVersion) {
            return this;
        }

        public ActionCodeSettings build() {
            return new ActionCodeSettings(this);
        }
    }
}
