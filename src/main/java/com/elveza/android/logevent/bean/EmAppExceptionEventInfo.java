package com.elveza.android.logevent.bean;

/**
 * An exception that the app or an H5 page reports: its kind, message and extra data.
 */
public class EmAppExceptionEventInfo {

    /** The kind of a reported exception. */
    public enum ExceptionEventInfoType {
        CRASH("crash"), OTHER("other");

        private final String value;

        ExceptionEventInfoType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private final String uid;
    private String except_type;
    private String exceptionMsg;
    private String exceptExtend;

    public EmAppExceptionEventInfo(String uid) {
        this.uid = uid;
    }

    public void setExcept_type(ExceptionEventInfoType type) {
        this.except_type = type == null ? null : type.getValue();
    }

    public void setExceptionMsg(String exceptionMsg) {
        this.exceptionMsg = exceptionMsg;
    }

    public void setExceptExtend(String exceptExtend) {
        this.exceptExtend = exceptExtend;
    }
}
