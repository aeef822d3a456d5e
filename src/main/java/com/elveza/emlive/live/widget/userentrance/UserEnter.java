package com.elveza.emlive.live.widget.userentrance;

import com.elveza.android.im.bean.proto.LvbIM_UserInfo;

/**
 * One "user entered the room" banner waiting in UserEnterManager's queue: the user, the text of
 * the action, and its type. The poison object (type -1) ends the manager's worker.
 */
public class UserEnter {

    public static final int TYPE_ENTER = 0;
    private static final int TYPE_POISON = -1;

    private final int type;
    private final LvbIM_UserInfo userInfo;
    private final String content;

    public UserEnter(LvbIM_UserInfo userInfo, String content) {
        this(TYPE_ENTER, userInfo, content);
    }

    private UserEnter(int type, LvbIM_UserInfo userInfo, String content) {
        this.type = type;
        this.userInfo = userInfo;
        this.content = content;
    }

    public static UserEnter createPoisonObject() {
        return new UserEnter(TYPE_POISON, null, null);
    }

    public int getType() {
        return type;
    }

    public LvbIM_UserInfo getUserInfo() {
        return userInfo;
    }

    public String getContent() {
        return content;
    }
}
