package com.vellebex.android.socialsdk.otto;

import com.vellebex.android.socialsdk.model.SsoAnswer;

/**
 * The outcome of a social sign-in, posted on the EventBus: getPlatform() the platform (1 Weibo,
 * 2 WeChat, 3 QQ), getStatus() the status (1 signed in, 3 failed, 4 cancelled), getAnswer() the
 * answer when signed in.
 */
public class SsoResultEvent {
    public static final int STATUS_OK = 1;
    public static final int STATUS_FAILED = 3;
    public static final int STATUS_CANCELLED = 4;

    private final int platform;
    private final int status;
    private final SsoAnswer answer;

    public SsoResultEvent(int platform, int status, SsoAnswer answer) {
        this.platform = platform;
        this.status = status;
        this.answer = answer;
    }

    public int getPlatform() { return platform; }
    public int getStatus() { return status; }
    public SsoAnswer getAnswer() { return answer; }
}
