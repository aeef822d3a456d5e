package com.elveza.emlive.svod;

/**
 * Told when a social post changed elsewhere (commented, liked), with its new counts.
 */
public interface SocialEventCallback {

    void onSocialAction(int action, int commentCount, int likeCount, String socialId);
}
