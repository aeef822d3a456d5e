package com.elribex.kaihu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.elribex.kaihu.net.socket.SimpleMessageReceiver;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the account-opening video SDK, which is not public. It keeps the two addresses
 * of the video server that the web page hands over: uploads go to the HTTP address, and a TCP
 * connection to the other address is held open while the video session runs. Registered
 * receivers hear on the main thread when that connection opens and when it closes.
 */
public final class KaihuSDK {
    private static final String TAG = "KaihuSDK";
    private static final int CONNECT_TIMEOUT_MS = 10000;

    private static final List<SimpleMessageReceiver> receivers = new CopyOnWriteArrayList<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Context appContext;
    private static boolean debug;
    private static volatile String httpUrl;
    private static volatile boolean connected;
    private static boolean connecting;

    private KaihuSDK() {
    }

    public static void init(Context context, boolean debug) {
        appContext = context.getApplicationContext();
        KaihuSDK.debug = debug;
    }

    public static boolean isServerConnected() {
        return connected;
    }

    /**
     * Starts connecting to tcpUrl ("scheme://host:port") in the background. Returns false when
     * the address has no host or port, or a connection is already being made.
     */
    public static synchronized boolean startServer(String httpUrl, String tcpUrl) {
        final URI uri;
        try {
            uri = new URI(tcpUrl);
        } catch (URISyntaxException | NullPointerException e) {
            return false;
        }
        if (uri.getHost() == null || uri.getPort() < 0 || connecting) {
            return false;
        }
        KaihuSDK.httpUrl = httpUrl;
        connecting = true;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                holdConnection(uri.getHost(), uri.getPort());
            }
        }, "kaihu-socket");
        thread.setDaemon(true);
        thread.start();
        return true;
    }

    /**
     * The HTTP address given to {@link #startServer}, or null before it.
     */
    public static String getHttpUrl() {
        return httpUrl;
    }

    public static void register(SimpleMessageReceiver receiver) {
        receivers.add(receiver);
    }

    public static void unregister(SimpleMessageReceiver receiver) {
        receivers.remove(receiver);
    }

    private static void holdConnection(String host, int port) {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
            connected = true;
            notifyReceivers(true);
            InputStream in = socket.getInputStream();
            byte[] buffer = new byte[1024];
            while (in.read(buffer) != -1) {
                if (debug) {
                    Log.d(TAG, "server message received");
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "video server connection to " + host + ":" + port + " ended: " + e);
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            boolean wasConnected = connected;
            connected = false;
            synchronized (KaihuSDK.class) {
                connecting = false;
            }
            if (wasConnected) {
                notifyReceivers(false);
            }
        }
    }

    private static void notifyReceivers(final boolean connect) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SimpleMessageReceiver receiver : receivers) {
                    if (connect) {
                        receiver.onConnect();
                    } else {
                        receiver.onDisconnect();
                    }
                }
            }
        });
    }
}
