package com.elveza.emlive.sdk.user.storage;

import com.elveza.emlive.sdk.user.model.User;
import com.elveza.orm.Configuration;
import com.elveza.orm.TableEntry;
import com.elveza.orm.query.Select;
import com.elribex.android.util.haitunutil.LogUtil;
import com.google.gson.Gson;

/**
 * Keeps the current user in the live user database, one row holding the user as JSON. UserManager
 * opens the database (EmOrm.initialize with DATABASE) before these calls.
 */
public class UserStorage {

    public static final Configuration DATABASE = new Configuration("emlive_user.db", 1).addTable(UserRow.class);

    private static final String KEY_CURRENT = "current";

    /**
     * The stored current user, or null when none is stored or the row cannot be read.
     */
    public static User loadUser() {
        UserRow row = Select.newTableSelect(UserRow.class).where("rowKey = ?", KEY_CURRENT).executeSingle();
        if (row == null) {
            return null;
        }
        try {
            return new Gson().fromJson(row.json, User.class);
        } catch (RuntimeException e) {
            LogUtil.logException("UserStorage loadUser", e);
            return null;
        }
    }

    /**
     * Stores the user as the current one; null removes the stored user.
     */
    public static void saveUser(User user) {
        UserRow row = Select.newTableSelect(UserRow.class).where("rowKey = ?", KEY_CURRENT).executeSingle();
        if (user == null) {
            if (row != null) {
                row.delete();
            }
            return;
        }
        if (row == null) {
            row = new UserRow();
            row.rowKey = KEY_CURRENT;
        }
        row.json = new Gson().toJson(user);
        row.save();
    }

    /**
     * The table row: a key and the user as JSON.
     */
    public static class UserRow extends TableEntry {

        String rowKey;
        String json;

        public UserRow() {
        }
    }
}
