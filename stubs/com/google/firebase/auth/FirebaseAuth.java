// Stand-in for Firebase Authentication (com.google.firebase.auth.FirebaseAuth), which Maven Central
// does not serve. Only the members this project calls. Accounts are kept in memory for the life of
// the process: email/password accounts, email-link accounts and Google accounts (from the ID token).
// A wrong password, an unknown email or a used address is refused with a FirebaseException.
// "Sent" emails (sign-in links, password resets) are written to the log under the tag FirebaseAuth.
// Tasks complete through play-services-tasks; their listeners and the auth-state listeners run on
// the main thread.
package com.google.firebase.auth;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseException;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(@NonNull FirebaseAuth auth);
    }

    private static final String TAG = "FirebaseAuth";
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    /** Accounts by lower-case email; Google accounts without an email by "google:" + subject. */
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** Unused email sign-in codes (oobCode) and the lower-case email each was sent to. */
    private final Map<String, String> signInCodes = new ConcurrentHashMap<>();
    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();
    private volatile FirebaseUser currentUser;

    private static final class Account {
        final String uid = UUID.randomUUID().toString().replace("-", "").substring(0, 28);
        final String email;
        String password;

        Account(String email, String password) {
            this.email = email;
            this.password = password;
        }
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** The listener is called once on registration and again on every sign-in and sign-out. */
    public void addAuthStateListener(@NonNull AuthStateListener listener) {
        listeners.add(listener);
        new Handler(Looper.getMainLooper()).post(() -> listener.onAuthStateChanged(this));
    }

    public void removeAuthStateListener(@NonNull AuthStateListener listener) {
        listeners.remove(listener);
    }

    public Task<AuthResult> createUserWithEmailAndPassword(@NonNull String email, @NonNull String password) {
        String key = email.trim().toLowerCase(Locale.ROOT);
        if (!EMAIL.matcher(key).matches()) {
            return failed("The email address is badly formatted.");
        }
        if (password.length() < 6) {
            return failed("The given password is invalid. [ Password should be at least 6 characters ]");
        }
        Account account = new Account(email.trim(), password);
        if (accounts.putIfAbsent(key, account) != null) {
            return failed("The email address is already in use by another account.");
        }
        return signedIn(account);
    }

    public Task<AuthResult> signInWithEmailAndPassword(@NonNull String email, @NonNull String password) {
        Account account = accounts.get(email.trim().toLowerCase(Locale.ROOT));
        if (account == null) {
            return failed("There is no user record corresponding to this identifier. The user may have been deleted.");
        }
        if (account.password == null || !account.password.equals(password)) {
            return failed("The password is invalid or the user does not have a password.");
        }
        return signedIn(account);
    }

    /** Takes the email and the subject from the Google ID token (a JWT) of the credential. */
    public Task<AuthResult> signInWithCredential(@NonNull AuthCredential credential) {
        JSONObject claims = null;
        // Only the middle part of the token, its payload, is decoded, and its signature, expiry
        // and audience are not checked, unlike Firebase, whose backend verifies the Google ID
        // token before signing in.
        String[] parts = credential.idToken == null ? new String[0] : credential.idToken.split("\\.");
        if (parts.length == 3) {
            try {
                claims = new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING),
                        StandardCharsets.UTF_8));
            } catch (Exception ignored) {
                claims = null;
            }
        }
        if (claims == null || claims.optString("sub").isEmpty()) {
            return failed("The supplied auth credential is malformed or has expired.");
        }
        String email = claims.optString("email", null);
        String key = email != null ? email.toLowerCase(Locale.ROOT) : "google:" + claims.optString("sub");
        Account account = accounts.computeIfAbsent(key, k -> new Account(email, null));
        return signedIn(account);
    }

    public Task<Void> sendPasswordResetEmail(@NonNull String email) {
        if (!accounts.containsKey(email.trim().toLowerCase(Locale.ROOT))) {
            return failed("There is no user record corresponding to this identifier. The user may have been deleted.");
        }
        Log.i(TAG, "Password reset email sent to " + email.trim());
        return done(null);
    }

    /** The link is the settings' URL host with mode=signIn, a one-time oobCode and the continue URL. */
    public Task<Void> sendSignInLinkToEmail(@NonNull String email, @NonNull ActionCodeSettings settings) {
        String key = email.trim().toLowerCase(Locale.ROOT);
        if (!EMAIL.matcher(key).matches()) {
            return failed("The email address is badly formatted.");
        }
        if (!settings.handleCodeInApp || settings.url == null) {
            return failed("handleCodeInApp must be true and a continue URL given for email link sign-in.");
        }
        Uri continueUrl = Uri.parse(settings.url);
        String code = UUID.randomUUID().toString();
        signInCodes.put(code, key);
        // Firebase builds such links on the project's auth domain and adds an apiKey, while here
        // the host comes from the continue URL.
        Uri link = new Uri.Builder().scheme(continueUrl.getScheme()).authority(continueUrl.getAuthority())
                .path("/__/auth/action")
                .appendQueryParameter("mode", "signIn")
                .appendQueryParameter("oobCode", code)
                .appendQueryParameter("continueUrl", settings.url)
                .build();
        Log.i(TAG, "Sign-in link sent to " + email.trim() + ": " + link);
        return done(null);
    }

    /**
     * True only for a link whose code was sent and not yet used, unlike Firebase, which checks
     * only the form of the link.
     */
    public boolean isSignInWithEmailLink(String link) {
        String code = oobCode(link);
        return code != null && signInCodes.containsKey(code);
    }

    public Task<AuthResult> signInWithEmailLink(@NonNull String email, @NonNull String link) {
        String key = email.trim().toLowerCase(Locale.ROOT);
        String code = oobCode(link);
        if (code == null || !signInCodes.remove(code, key)) {
            return failed("The action code is invalid. This can happen if the code is malformed, expired, or has already been used.");
        }
        Account account = accounts.computeIfAbsent(key, k -> new Account(email.trim(), null));
        return signedIn(account);
    }

    public void signOut() {
        setCurrentUser(null);
    }

    Task<Void> delete(FirebaseUser user) {
        if (!accounts.values().removeIf(account -> account.uid.equals(user.getUid()))) {
            return failed("There is no user record corresponding to this identifier. The user may have been deleted.");
        }
        FirebaseUser current = currentUser;
        if (current != null && current.getUid().equals(user.getUid())) {
            setCurrentUser(null);
        }
        return done(null);
    }

    private static String oobCode(String link) {
        if (link == null) {
            return null;
        }
        Uri uri = Uri.parse(link);
        if (!uri.isHierarchical() || !"signIn".equals(uri.getQueryParameter("mode"))) {
            return null;
        }
        return uri.getQueryParameter("oobCode");
    }

    private Task<AuthResult> signedIn(Account account) {
        FirebaseUser user = new FirebaseUser(this, account.uid, account.email);
        setCurrentUser(user);
        return done(new AuthResult());
    }

    private void setCurrentUser(FirebaseUser user) {
        currentUser = user;
        Handler main = new Handler(Looper.getMainLooper());
        for (AuthStateListener listener : listeners) {
            main.post(() -> listener.onAuthStateChanged(this));
        }
    }

    /**
     * The returned task is already complete, unlike Firebase, whose sign-in and email tasks
     * complete later, after a call to its backend.
     */
    private static <T> Task<T> done(T result) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setResult(result);
        return source.getTask();
    }

    /**
     * Each failure here is a plain FirebaseException with only a message, unlike Firebase, which
     * gives FirebaseAuthException subclasses that carry error codes.
     */
    private static <T> Task<T> failed(String message) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setException(new FirebaseException(message));
        return source.getTask();
    }
}
