package com.elveza.emlive.sdk.million.service;

import com.elribex.connect.RequestHandle;

/**
 * Requests of the quiz game ("million"); each answer comes as a MillionEvent on the EventBus, its
 * type naming the request.
 */
public interface MillionService {

    /**
     * Starts the game for the lobby; answered by type 10 with the prize money.
     */
    void startMillion();

    /**
     * The same through the test back door, which the server lets in outside the show times.
     */
    void startMillionBackDoor();

    /**
     * Mode 0 asks for the next show (type 0); mode 1 asks for the user's state in the place
     * (type 5, ext 1) and its current question (type 9).
     */
    void requestPlaceState(int placeId, int mode);

    /**
     * The user's state for the lobby: type 5, ext 0.
     */
    void getUserState(String uid);

    /**
     * Enters the channel of a show; the type 8 answer carries the requestId of the handle.
     */
    RequestHandle enterChannel(int channelId, int placeId);

    /**
     * Type 1.
     */
    void submitAnswer(String itemId, String itemValue, String answer);

    /**
     * Type 2; the event's isCache() gives back the flag.
     */
    void requestWinners(int placeId, boolean cache);

    /**
     * Tells the server that the IM link of the channel last entered is up again.
     */
    void reconnectIm();

    /**
     * Type 3, ext the rank type.
     */
    void getRank(int type, int count);

    /**
     * Type 4.
     */
    void sendMessage(String content);

    /**
     * Type 6, with the IM token.
     */
    void requestImAuth();

    /**
     * Type 7, with the game's settings.
     */
    void requestConfig();
}
