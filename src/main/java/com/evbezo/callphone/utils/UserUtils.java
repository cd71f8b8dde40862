/*
 * Reads the signed-in user's state from SPStaticUtils preferences and builds two AlertDialogs, one
 * leading to the login screen and one to the credits shop. The user id under "USE_ID" gates both
 * login checks and the lock lookup. getUserStateType is the only member that reads from Firebase.
 * It writes its result back to preferences asynchronously, so a read of "USER_STATE_TYPE" right
 * after the call still sees the old value.
 */
package com.evbezo.callphone.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.evbezo.callphone.R;
import com.evbezo.callphone.activity.BuyCreditsActivity;
import com.evbezo.callphone.activity.LoginActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;

import java.math.BigDecimal;

/**
 * The signed-in user's state: login, cached credits and the lock flag.
 */
public class UserUtils {

    private UserUtils() {
    }

    /**
     * The balance cached in "USER_CREDITS" (kept in step with user_balance/<uid>).
     */
    public static BigDecimal getUserCredits() {
        // The "0" default makes a missing cache read as zero credits, passed through the same
        // creditsTransform conversion as a stored value.
        return AppConfigurationUtils.creditsTransform(SPStaticUtils.getString("USER_CREDITS", "0"));
    }

    /**
     * Logged in means a Firebase user id is stored.
     */
    public static boolean userIsLogin() {
        // An absent or empty id counts as logged out.
        return !StringUtils.isEmpty(SPStaticUtils.getString("USE_ID"));
    }

    public static void showLoginDialog(Context context) {
        new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.utils_login_needed))
                .setPositiveButton(context.getString(R.string.utils_to_login), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }
                })
                .setNegativeButton(context.getString(R.string.cancel), null)
                .show();
    }

    /**
     * Tells the user that the balance does not cover one minute to this number, and offers the
     * credits shop.
     */
    public static void showBuyCreditDialog(Context context, String countryCode, String number, BigDecimal rate, String countryName) {
        // The resource gets four arguments in this order: formatted number, country name, rate,
        // current balance. Reordering them means changing the string's placeholders too.
        String message = context.getString(R.string.utils_credits_not_enough,
                TextUtils.formatNumber(countryCode, number), countryName, TextUtils.showPrice(rate),
                TextUtils.showPrice(getUserCredits()));
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.utils_buy_credits), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(context, BuyCreditsActivity.class));
                    }
                })
                .setNegativeButton(context.getString(R.string.cancel), null)
                .show();
    }

    /**
     * Refreshes "USER_STATE_TYPE" from user_enable/<uid>: 2 = locked, 1 = normal. A failed read
     * leaves the stored value as it was.
     */
    public static void getUserStateType() {
        String userId = SPStaticUtils.getString("USE_ID");
        // Without a stored id nothing is read and "USER_STATE_TYPE" stays as it was.
        if (StringUtils.isEmpty(userId)) {
            return;
        }
        // get() reads the node once; the listener runs later, when the read completes.
        FirebaseDatabase.getInstance().getReference("user_enable").child(userId).get()
                .addOnCompleteListener(new OnCompleteListener<DataSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DataSnapshot> task) {
                        if (task.isSuccessful()) {
                            Object value = task.getResult().getValue();
                            // Comparing as text makes both a number 2 and the string "2" count as
                            // locked; any other value, including a missing node (null), stores 1.
                            boolean locked = value != null && "2".equals(String.valueOf(value));
                            SPStaticUtils.put("USER_STATE_TYPE", locked ? 2 : 1);
                        }
                    }
                });
    }
}
