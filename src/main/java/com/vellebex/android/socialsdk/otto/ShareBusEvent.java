package com.vellebex.android.socialsdk.otto;

/**
 * The outcome of a share, posted on the EventBus: its type (0 shared, 1 failed, 2 cancelled,
 * 4 share screen closed), the platform (the share type of the scene) and the id of the screen
 * that started the share (0: any screen).
 */
public class ShareBusEvent {
    public static final int TYPE_OK = 0;
    public static final int TYPE_FAILED = 1;

    private final int type;
    private final int platform;
    private final int id;

    public ShareBusEvent(int type, int platform) {
        this(type, platform, 0);
    }

    public ShareBusEvent(int type, int platform, int id) {
        this.type = type;
        this.platform = platform;
        this.id = id;
    }

    public int getType() { return type; }
    public int getPlatform() { return platform; }
    public int getId() { return id; }
}
