/*
 * Connects the local media pipeline to a p2pChat room. attachWriter makes this object the writer's
 * H.264 sink, and attachSource registers it as the graph's audio listener, so captured PCM arrives
 * through a and is put into the room. joinRoom passes the stored encode settings to the room
 * before entering and marks the room started. From then on PCM is forwarded until leaveRoom drops
 * the chat instance. While mixing is on with a positive mixCount, PCM first goes through the
 * mixer's resampler.
 */
package com.elveza.avemlivesdkandroid.media;

import android.content.Context;

import com.avmedialivelib.AVMediaLiveH264Output;
import com.elveza.avemlivesdkandroid.graph.GraphManager;

import eastmoney.p2pchat.IRoomObject;
import eastmoney.p2pchat.p2pChat;

@SuppressWarnings("unused")
public class P2pLiveRoom implements AVMediaLiveH264Output, IRoomObject, project.android.avimageprocessing.input.c {
    //////////////////////////////////////////////////////////////////////
    ///////////////////////// declare params /////////////////////////////
    //////////////////////////////////////////////////////////////////////
    /* is room started. */
    private boolean started = false;

    /**
     * Created in the constructor and nulled by leaveRoom; after that joinRoom, leaveRoom and the
     * PCM callback all do nothing.
     */
    private p2pChat chatRoom = null;
    private boolean publisher = false;

    /**
     * A publisher forwards PCM only while this is true; for a subscriber it is not checked.
     */
    private boolean audioReady = false;
    private boolean mixing = false;
    private int mixCount = 0;

    private RoomEventListener listener = null;

    private AVEMLiveP2pMixPCM mixer = null;
    private int sampleRate = 48000;
    private int channels = 1;

    private byte[] pcmBuffer = null;
    private byte[] resampleBuffer = null;
    private byte[] mixBuffer = null;

    /* declare encode params. */
    private int encodeWidth = 368; //live width
    /**
     * Defaults of 368×640 at 15 fps; setEncodeParams only stores values, which reach the room at
     * the next joinRoom.
     */
    private int encodeHeight = 640; //live height.
    private boolean encodeOption = true; //video live encode flag.
    private int encodeFps = 15;

    /**
     * ctor.
     * @param isPublisher
     */
    public P2pLiveRoom(Context context, boolean isPublisher) {
        this.publisher = isPublisher;

        //create p2p room chat instance.
        chatRoom = new p2pChat(context, this);
    }

    public void setListener(RoomEventListener realTimeListener) {
        this.listener = realTimeListener;
    }

    /**
     * set writer to chat room.
     * @param writer
     */
    public void attachWriter(P2pLiveWriter writer) {
        // A null writer is ignored.
        if (null != writer) {
            writer.setH264Sink(this);
        }
    }

    /**
     * set source to chat room.
     * @param source
     */
    public void attachSource(GraphManager source) {
        // Calls straight into source, so a null source throws NullPointerException.
        source.setAudioListener(this);
    }

    //enter and leave rooms.
    /**
     * join room.
     * @param roomID
     */
    public void joinRoom(String roomID) {
        if (null != chatRoom) {
            chatRoom.setWebrtcEncodeParam(encodeOption, encodeWidth, encodeHeight, encodeFps);
            // Encode settings are passed before entering so the room starts with them.
            chatRoom.enterRoom(roomID, this.publisher);
            started = true;
        }
    }

    /**
     * leave room.
     */
    public void leaveRoom() {
        if (null != chatRoom) {
            chatRoom.leaveRoom();
            // started stays true, but the null chatRoom makes the PCM callback return early from
            // here on.
            chatRoom = null;
        }
    }

    //////////////////////////////////////////////////////////////////////
    ///////////////////////// java coder options /////////////////////////
    //////////////////////////////////////////////////////////////////////
    /* set encode params. */
    public void setEncodeParams(boolean encodeOption, int width, int height, int fps) {
        this.encodeHeight = height;
        this.encodeWidth = width;
        this.encodeOption = encodeOption;
        this.encodeFps = fps;
    }

    //////////////////////////////////////////////////////////////////////
    ///////////////////////// public methods /////////////////////////////
    //////////////////////////////////////////////////////////////////////
    /**
     * set room server.
     *
     * @param server
     */
    public static void setRoomServer(String server) {
        p2pChat.setRoomServer(server);
    }

    //////////////////////////////////////////////////////////////////////
    ///////////////////////// callback methods ///////////////////////////
    //////////////////////////////////////////////////////////////////////
    ////// pcm data sink
    @Override
    public void a(byte[] pData, int dataLen) {
        if (!started || null == chatRoom) return;
        if ((audioReady && publisher) || (!publisher)) {
            if (null == pData) return;

            if (mixing && mixCount > 0) {
                // Resampled output lands in a fresh 2048-byte buffer and only the ret bytes
                // reported are copied out and sent; with no mixer, nothing is sent.
                byte[] spareBuffer = new byte[2048];
                if (null != mixer) {
                    int ret = mixer.resampleIn48k(pData, spareBuffer, sampleRate, channels);
                    byte[] outBuffer = new byte[ret];
                    System.arraycopy(spareBuffer, 0, outBuffer, 0, ret);
                    chatRoom.putPcmData(outBuffer);
                }
            } else {
                chatRoom.putPcmData(pData);
            }
        }
    }

    ////// video frame sink
    @Override
    public byte[] b(byte[] pData, int dataLen) {
        // Returns null for every frame.
        return null;
    }

    /**
     * the room listener.
     */
    public interface RoomEventListener {
    }
}
