package com.vellebex.android.socialsdk.otto;

/**
 * The outcome of a share, posted on the EventBus: its type (0 shared, 1 failed, 2 cancelled,
 * 4 share screen closed) and the platform (the share type of the scene).
 */
public class ShareBusEvent {
    public static final int TYPE_OK = 0;
    public static final int TYPE_FAILED = 1;

    private final int type;
    private final int platform;

    public ShareBusEvent(int type, int platform) {
        this.type = type;
        this.platform = platform;
    }

    public int getType() { return type; }
    public int getPlatform() { return platform; }
}
