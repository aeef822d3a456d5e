package com.elveza.android.logevent;

/**
 * The names of the timed action flows (app configuration, login) and of their steps, as
 * {@link LogEventReporter} records them.
 */
public final class BaseActionEvent {

    public static final String APP_CONFIG = "app.config";
    public static final String APP_OPEN = "app.open";

    public static final String LOGIN = "login";
    public static final String EVENT_LOGIN = "event.login";
    public static final String LOGIN_RESULT = "login.result";
    public static final String LOGIN_SUCCESS = "login.success";

    public static final String STEP_PRECHECK = "step.precheck";
    public static final String STEP_ACCOUNT = "step.account";
    public static final String STEP_BIND = "step.bind";
    public static final String STEP_SELF_STOCK = "step.selfstock";
    public static final String STEP_LOGIN_REQUEST = "step.login.request";
    public static final String STEP_VERIFY_CODE = "step.verify.code";

    private BaseActionEvent() {
    }
}
