package com.elveza.mars.im;

/**
 * An IM push posted on the default EventBus: the type tells which bean {@link #getData()} holds
 * (1 live notice, 2 question, 3 question result, 4 play finish, 5 resurrection cards, 6 online
 * count; 100 and 101 are connection states).
 */
public class ImEvent {

    private final int type;
    private final Object data;

    public ImEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
