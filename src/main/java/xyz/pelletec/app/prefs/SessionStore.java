/*
 * Saves, reads and clears three objects for the session, each in its own private PreferenceStore
 * file. The user is kept under key "user" in "user", the business under "business" in "business"
 * and the location under "userlocation" in "location". Each save puts the object and then commits,
 * and each clear empties the whole file and then commits.
 */
package xyz.pelletec.app.prefs;

import android.content.Context;

import xyz.pelletec.app.model.AuthUser;
import xyz.pelletec.app.model.BusinessUpdateRequest;
import xyz.pelletec.app.model.Selectable;

public class SessionStore {


    public static AuthUser getUser(Context context) {
        // Reads back what saveUser stored, typed as AuthUser.
        return PreferenceStore.getInstance(context, "user", Context.MODE_PRIVATE).get("user", AuthUser.class);
    }

    public static void saveBusiness(BusinessUpdateRequest user, Context context) {
        PreferenceStore store = PreferenceStore.getInstance(context,"business", Context.MODE_PRIVATE);
        store.put("business",user);
        store.commit();
    }

    public static void saveUser(AuthUser user, Context context) {
        PreferenceStore store = PreferenceStore.getInstance(context,"user", Context.MODE_PRIVATE);
        store.put("user", user);
        store.commit();
    }

    public static void saveLocation(Selectable location, Context context) {
        PreferenceStore store = PreferenceStore.getInstance(context,"location", Context.MODE_PRIVATE);
        store.put("userlocation", location);
        store.commit();
    }

    public static void clearUser(Context context) {
        PreferenceStore store = PreferenceStore.getInstance(context, "user", Context.MODE_PRIVATE);
        // clear() empties every key in the "user" file, not only "user".
        store.clear();
        store.commit();
    }


    public static BusinessUpdateRequest getBusiness(Context context) {
        // The business fragments build their Authorization header from this object's token.
        return PreferenceStore.getInstance(context,"business", Context.MODE_PRIVATE).get("business", BusinessUpdateRequest.class);
    }

    public static void clearBusiness(Context context) {
        PreferenceStore store = PreferenceStore.getInstance(context, "business", Context.MODE_PRIVATE);
        store.clear();
        store.commit();
    }

    public static Selectable getLocation(Context context) {
        // Reads back what saveLocation stored under "userlocation".
        return PreferenceStore.getInstance(context,"location", Context.MODE_PRIVATE).get("userlocation", Selectable.class);
    }

    public static void clearLocation(Context context) {
        PreferenceStore store = PreferenceStore.getInstance(context, "location", Context.MODE_PRIVATE);
        store.clear();
        store.commit();
    }

}
