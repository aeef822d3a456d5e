package com.elveza.emlive.sdk.account.model;

/**
 * Login that completes a first authorisation: display name, gender, context and register time.
 */
public class EmAuthBody extends BaseLoginBody {

    private String displayName;
    private int uGender;
    private String apiContext;
    private String registerTime;

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setuGender(int uGender) {
        this.uGender = uGender;
    }

    public void setApiContext(String apiContext) {
        this.apiContext = apiContext;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }
}
