/*
 * Outside code: a stand-in for the peer-to-peer chat room library (eastmoney.p2pchat), which no
 * registry serves, written from its callers in this project.
 */
package eastmoney.p2pchat;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the WebRTC room client. There is no room server or media engine in this build:
 * entering a room fails and audio put into it is dropped.
 */
public class p2pChat {

    private static final String TAG = "p2pChat";
    private static String roomServer;

    private final Context context;
    private final IRoomObject roomObject;

    public p2pChat(Context context, IRoomObject roomObject) {
        this.context = context;
        this.roomObject = roomObject;
    }

    public static void setRoomServer(String server) {
        roomServer = server;
    }

    /**
     * @return 0 on success; here always -1, no room can be entered
     */
    public int enterRoom(String roomId, boolean publisher) {
        Log.w(TAG, "no p2p engine in this build, cannot enter room " + roomId + " on " + roomServer);
        return -1;
    }

    public void leaveRoom() {
    }

    public void putPcmData(byte[] data) {
    }

    public void setWebrtcEncodeParam(boolean encode, int width, int height, int frameRate) {
    }
}
