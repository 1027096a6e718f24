/*
 * Reads string settings from the app's private "settings" preferences, one key per getter; each
 * call reads the store afresh and nothing here writes to it.
 */
package com.raldetra.mandmdemo;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's stored settings. */
public class AppUtils {
    private final SharedPreferences pref;

    public AppUtils(Context context) {
        pref = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public String getPhoneNumber() {
        return pref.getString("phone_number", null);
    }

    public String getMessages_first_time() {
        // An unset first-time flag reads as "0"; the other getters give null when their key is
        // unset.
        return pref.getString("messages_first_time", "0");
    }

    public String getGroups_first_time() {
        return pref.getString("groups_first_time", "0");
    }

    public String getCustomLogin() {
        return pref.getString("custom_login", null);
    }

    public String getEmailVerification() {
        return pref.getString("email_verification", null);
    }
}
