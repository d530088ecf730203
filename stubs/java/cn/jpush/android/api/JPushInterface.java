/* Stand-in for JPush's JPushInterface (push SDK not served): the members the app calls. No push
 * service runs; the registration id is a random id made once per install and kept in a
 * SharedPreferences file of its own ("jpush_stand_in", key "registration_id"; the app's logout
 * clears only the default preferences), so it stays the same for an install and differs between
 * installs. */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    /** Push is never stopped here; resuming registers the install (makes its registration id if it has none yet). */
    public static void resumePush(Context context) {
        getRegistrationID(context);
    }

    public static synchronized String getRegistrationID(Context context) {
        SharedPreferences preferences = context.getApplicationContext()
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = preferences.getString(KEY_REGISTRATION_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            preferences.edit().putString(KEY_REGISTRATION_ID, id).commit();
        }
        return id;
    }
}
