package com.elveza.emlive.user.remark;

import com.elveza.emlive.user.manager.UserNameFormatter;

/**
 * Gives the name a user is shown under in person sheets, through the same rules as the rest of the
 * live screens (UserNameFormatter).
 */
public class RemarkNameManager {

    private static final RemarkNameManager INSTANCE = new RemarkNameManager();

    public static RemarkNameManager getInstance() {
        return INSTANCE;
    }

    public String getName(String userId, String nickname) {
        return UserNameFormatter.getInstance().getDisplayName(userId, nickname);
    }
}
