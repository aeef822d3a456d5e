package com.elveza.android.sdk.net.socket.protocol.extra.value;

/**
 * One flag of the extra part of an answer's header, such as whether the data was pushed as an
 * increment to earlier data or whether the server reported an error. Callers ask it under the
 * name that fits their flag; all of them answer whether the flag is set.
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

    public boolean isSet() {
        return set;
    }

    public boolean isTrue() {
        return set;
    }

    public boolean asBoolean() {
        return set;
    }

    public boolean isEnabled() {
        return set;
    }

    public boolean isPush() {
        return set;
    }

    public boolean isPushData() {
        return set;
    }

    public boolean isIncremental() {
        return set;
    }

    public boolean isIncrement() {
        return set;
    }

    public boolean isAppend() {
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
