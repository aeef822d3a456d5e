package com.elveza.emlive.sdk.im.model;

import java.util.List;

/**
 * The IM server's view of the current user on entering a channel: id, gag state and the prompt
 * texts to cache.
 */
public class IntegratedUser {

    private String id;
    private boolean gaged;
    private List<Prompt> systemPrompt;
    private List<Prompt> userPrompt;
    private List<CloseChannelTip> closeChannelTips;

    public String getId() {
        return id;
    }

    public boolean isGaged() {
        return gaged;
    }

    public List<Prompt> getSystemPrompt() {
        return systemPrompt;
    }

    public List<Prompt> getUserPrompt() {
        return userPrompt;
    }

    public List<CloseChannelTip> getCloseChannelTips() {
        return closeChannelTips;
    }
}
