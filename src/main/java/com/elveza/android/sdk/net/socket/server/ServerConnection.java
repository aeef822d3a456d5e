package com.elveza.android.sdk.net.socket.server;

import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.parser.BaseParser;
import com.elveza.android.sdk.net.socket.EmSocketManager;
import com.elveza.android.sdk.net.socket.job.SocketJob;
import com.elveza.android.sdk.net.socket.protocol.extra.ExtraField;
import com.elveza.android.sdk.net.socket.protocol.extra.value.ExtraValue;
import com.elveza.android.sdk.net.socket.protocol.nature.CommonProtocolFields;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.util.log.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * One open TCP connection to a quote server. Every packet, either way, is framed as the protocol
 * number (unsigned 16 bits), a flags byte ({@link #FLAG_PUSH}, ...), the body length (32 bits) and
 * the body, little-endian. Answers come back in the order of the requests of one protocol, so a
 * plain answer goes to the job that sent the oldest unanswered request of its protocol; a pushed update goes to every push
 * job of its protocol, and a packet nobody waits for to the {@link EmSocketManager}. A request's
 * flags byte is its {@link PushType}: a push job subscribes with its first request (and with a
 * changed one), and when it stops, its request is sent once more as its subscription's end, which
 * the server does not answer. A charged
 * server's connection is validated or invalidated by the permission check
 * ({@link com.elveza.android.sdk.net.socket.PermissionManager2}); an invalidated one is not used
 * again.
 */
public class ServerConnection {

    private static final String TAG = "ServerConnection";

    public static final int FLAG_PUSH = 1;
    public static final int FLAG_ERROR = 2;
    public static final int FLAG_HAS_MORE = 4;
    public static final int FLAG_WHOLE_MARKET = 8;

    private static final int CONNECT_TIMEOUT_MILLIS = 5000;

    private final Nature.ServerType serverType;
    private final ServerInfo server;
    private final Socket socket = new Socket();
    private OutputStream out;
    /** Jobs waiting for their first answer, oldest first, by protocol number. */
    private final Map<Integer, LinkedList<SocketJob>> queues = new HashMap<Integer, LinkedList<SocketJob>>();
    /** Push jobs that take every pushed update of their protocol. */
    private final Map<Integer, List<SocketJob>> subscribers = new HashMap<Integer, List<SocketJob>>();
    /** The request each push job subscribed with, to end its subscription with. */
    private final Map<SocketJob, byte[]> subscriptions = new HashMap<SocketJob, byte[]>();
    private volatile boolean closed;
    private volatile boolean validated;
    private volatile boolean invalidated;

    public ServerConnection(Nature.ServerType serverType, ServerInfo server) {
        this.serverType = serverType;
        this.server = server;
    }

    public ServerInfo getServer() {
        return server;
    }

    public Nature.ServerType getServerType() {
        return serverType;
    }

    /** Marks the connection as cleared by the permission check. */
    public void validate() {
        validated = true;
        invalidated = false;
    }

    /** Marks the connection as refused by the permission check: it is replaced on the next request. */
    public void invalidate() {
        validated = false;
        invalidated = true;
    }

    /** Open, and not refused by the permission check. */
    public boolean isUsable() {
        return !closed && !invalidated;
    }

    /** Connects to the server and starts reading what it sends. */
    public void open() throws IOException {
        try {
            socket.connect(new InetSocketAddress(server.ip, server.getPort()), CONNECT_TIMEOUT_MILLIS);
            out = new BufferedOutputStream(socket.getOutputStream());
        } catch (IOException e) {
            socket.close();
            throw e;
        }
        server.connected = true;
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                readLoop();
            }
        }, "socket-" + serverType);
        reader.setDaemon(true);
        reader.start();
    }

    /**
     * Sends a request body of a protocol for the job, which then waits for the answer. Queueing and
     * writing are one step, so that answers (taken in queue order) meet their requests.
     */
    public synchronized void send(SocketJob job, int protocolId, byte[] body) throws IOException {
        PushType pushType = PushType.REQUEST;
        byte[] ended = null;
        synchronized (queues) {
            if (closed) {
                throw new IOException("connection to " + server + " is closed");
            }
            LinkedList<SocketJob> queue = queues.get(protocolId);
            if (queue == null) {
                queue = new LinkedList<SocketJob>();
                queues.put(protocolId, queue);
            }
            queue.add(job);
            if (job.isPush()) {
                List<SocketJob> list = subscribers.get(protocolId);
                if (list == null) {
                    list = new ArrayList<SocketJob>();
                    subscribers.put(protocolId, list);
                }
                if (!list.contains(job)) {
                    list.add(job);
                }
                byte[] old = subscriptions.put(job, body);
                if (old == null || !Arrays.equals(old, body)) {
                    pushType = PushType.PUSH_REQUEST;
                    ended = old;
                }
            }
        }
        if (ended != null) {
            write(protocolId, PushType.PUSH_CANCEL, ended);
        }
        write(protocolId, pushType, body);
    }

    private synchronized void write(int protocolId, PushType pushType, byte[] body) throws IOException {
        BaseParser.writeNumber(out, protocolId, 2);
        BaseParser.writeNumber(out, pushType.toValue(), 1);
        BaseParser.writeNumber(out, body.length, 4);
        out.write(body);
        out.flush();
    }

    /**
     * Stops delivering pushed updates to the job and ends its subscription. Its places in the
     * answer queues stay, so that the answers still on their way are taken by it (and dropped)
     * rather than by the next job.
     */
    public void unsubscribe(SocketJob job) {
        int protocolId = 0;
        final byte[] body;
        synchronized (queues) {
            for (Map.Entry<Integer, List<SocketJob>> entry : subscribers.entrySet()) {
                if (entry.getValue().remove(job)) {
                    protocolId = entry.getKey();
                }
            }
            body = subscriptions.remove(job);
        }
        if (body == null || closed) {
            return;
        }
        // the server is told off the caller's thread, which may be the main thread
        final int id = protocolId;
        Thread cancel = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    write(id, PushType.PUSH_CANCEL, body);
                } catch (IOException e) {
                    Logger.warn(TAG, "subscription of " + id + " not ended: " + e);
                }
            }
        }, "socket-cancel-" + serverType);
        cancel.setDaemon(true);
        cancel.start();
    }

    private void readLoop() {
        try {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            while (!closed) {
                int protocolId = (int) BaseParser.readNumber(in, 2);
                int flags = (int) BaseParser.readNumber(in, 1);
                int length = (int) BaseParser.readNumber(in, 4);
                dispatch(protocolId, flags, BaseParser.readBytes(in, length));
            }
        } catch (IOException e) {
            if (!closed) {
                Logger.warn(TAG, "connection to " + server + " lost: " + e);
            }
        } finally {
            close();
        }
    }

    private void dispatch(int protocolId, int flags, byte[] body) {
        SocketContext header = new SocketContext();
        header.put(CommonProtocolFields.protocolId, protocolId);
        header.put(ExtraField.PUSH_FLAG, ExtraValue.of((flags & FLAG_PUSH) != 0));
        header.put(ExtraField.ERROR_FLAG, ExtraValue.of((flags & FLAG_ERROR) != 0));
        header.put(ExtraField.HAS_MORE, ExtraValue.of((flags & FLAG_HAS_MORE) != 0));
        header.put(ExtraField.wholeMarketKey, ExtraValue.of((flags & FLAG_WHOLE_MARKET) != 0));
        List<SocketJob> receivers = new ArrayList<SocketJob>();
        synchronized (queues) {
            if ((flags & FLAG_PUSH) != 0) {
                List<SocketJob> list = subscribers.get(protocolId);
                if (list != null) {
                    receivers.addAll(list);
                }
            } else {
                LinkedList<SocketJob> queue = queues.get(protocolId);
                if (queue != null && !queue.isEmpty()) {
                    receivers.add(queue.removeFirst());
                }
            }
        }
        if (receivers.isEmpty()) {
            EmSocketManager.getInstance().onPendingPack(this, new PendingPack(protocolId, header, body));
            return;
        }
        for (SocketJob job : receivers) {
            job.onAnswer(header, body);
        }
    }

    /** Closes the connection; the jobs still waiting on it fail. */
    public void close() {
        List<SocketJob> lost = new ArrayList<SocketJob>();
        synchronized (queues) {
            if (closed) {
                return;
            }
            closed = true;
            for (LinkedList<SocketJob> queue : queues.values()) {
                lost.addAll(queue);
            }
            for (List<SocketJob> list : subscribers.values()) {
                for (SocketJob job : list) {
                    if (!lost.contains(job)) {
                        lost.add(job);
                    }
                }
            }
            queues.clear();
            subscribers.clear();
            subscriptions.clear();
        }
        server.connected = false;
        try {
            socket.close();
        } catch (IOException e) {
            Logger.warn(TAG, "close " + server + ": " + e);
        }
        EmSocketManager.getInstance().onClosed(this);
        for (SocketJob job : lost) {
            job.onConnectionLost();
        }
    }

    @Override
    public String toString() {
        return "ServerConnection[" + serverType + ", " + server + (validated ? ", validated" : "")
                + (invalidated ? ", invalidated" : "") + (closed ? ", closed" : "") + "]";
    }
}
