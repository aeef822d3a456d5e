package com.elveza.android.sdk.net.socket.protocol.extra.value;

/**
 * One flag of the extra part of an answer's header, such as whether the data was pushed as an
 * increment to earlier data or whether the server reported an error: {@link #isPush()} for the push
 * flag, {@link #isTrue()} for any other flag.
 */
public final class ExtraValue {

    public static final ExtraValue TRUE = new ExtraValue(true);
    public static final ExtraValue FALSE = new ExtraValue(false);

    private final boolean set;

    private ExtraValue(boolean set) {
        this.set = set;
    }

    public static ExtraValue of(boolean set) {
        return set ? TRUE : FALSE;
    }

    public boolean isTrue() {
        return set;
    }

    public boolean isPush() {
        return set;
    }

    /** For a presence flag: true when the part it stands for is missing. */
    public boolean isEmpty() {
        return !set;
    }

    @Override
    public String toString() {
        return String.valueOf(set);
    }
}
