package com.elveza.emlive.user.manager;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Gives the name shown for a user: the nickname, or the last nickname seen for that user id when
 * the current data has none, or the id itself. The remembered names are dropped on logout.
 */
public class UserNameFormatter {

    private static final UserNameFormatter INSTANCE = new UserNameFormatter();

    private final ConcurrentHashMap<String, String> knownNames = new ConcurrentHashMap<>();

    public static UserNameFormatter getInstance() {
        return INSTANCE;
    }

    public String getDisplayName(String userId, String nickname) {
        if (!TextUtils.isEmpty(nickname)) {
            if (userId != null) {
                knownNames.put(userId, nickname);
            }
            return nickname;
        }
        if (userId == null) {
            return "";
        }
        String known = knownNames.get(userId);
        return known != null ? known : userId;
    }



    public void clear() {
        knownNames.clear();
    }
}
