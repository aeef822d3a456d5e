package com.elveza.emlive.sdk.statistics.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One statistics report: the base data of device and account, the button clicks and the page
 * visits gathered since the last report.
 */
public class StatisticsBody {

    private BaseDataObject BaseData;
    private List<ButtonDataObject> ButtonData = new ArrayList<>();
    private List<SessionDataObject> SessionData = new ArrayList<>();

    public void setBaseData(BaseDataObject baseData) {
        BaseData = baseData;
    }

    public List<ButtonDataObject> getButtonData() {
        return ButtonData;
    }

    public void setButtonData(List<ButtonDataObject> buttonData) {
        ButtonData = buttonData;
    }

    public List<SessionDataObject> getSessionData() {
        return SessionData;
    }

    public void setSessionData(List<SessionDataObject> sessionData) {
        SessionData = sessionData;
    }
}
