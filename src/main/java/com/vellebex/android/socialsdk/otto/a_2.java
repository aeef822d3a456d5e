package com.vellebex.android.socialsdk.otto;

import com.vellebex.android.socialsdk.model.b;

/**
 * The outcome of a social sign-in, posted on the EventBus: a() the platform (1 Weibo, 2 WeChat,
 * 3 QQ), b() the status (1 signed in, 3 failed, 4 cancelled), c() the answer when signed in.
 */
public class a_2 {
    public static final int STATUS_OK = 1;
    public static final int STATUS_FAILED = 3;
    public static final int STATUS_CANCELLED = 4;

    private final int platform;
    private final int status;
    private final b answer;

    public a_2(int platform, int status, b answer) {
        this.platform = platform;
        this.status = status;
        this.answer = answer;
    }

    public int a() { return platform; }
    public int b() { return status; }
    public b c() { return answer; }
}
