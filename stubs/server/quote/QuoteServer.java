/*
 * Stands in for the quote socket servers of the larger program (the Shanghai/Shenzhen, the
 * "windows" (all markets) and the history servers that EmSocketManager connects to): one TCP
 * server on this machine that speaks the framing of sdk.net.socket.server.ServerConnection and
 * answers the quote protocols from the market data of a JSON file (data/market.json), and pushes
 * updates to the requests that subscribe when the data changes.
 */
package quote;

import com.elveza.android.lib.net.socket.parser.BaseParser;
import com.elveza.android.sdk.net.socket.EmSocketManager;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.server.ServerConnection;
import com.elveza.android.sdk.net.socket.server.ServerInfo;
import com.elveza.config.ManualServerListConfig;
import com.elveza.config.base.ConfigurableItem;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/**
 * A quote server on 127.0.0.1. Each packet is the protocol number (16 bits), a flags byte and the
 * body length (32 bits), then the body, little-endian; an answer goes back under the protocol
 * number of its request. The protocols it knows are answered by {@link Answers} from its
 * {@link MarketData}; any other is answered with the error flag, so that the app's job ends at
 * once. A request's flags byte is its push type: a subscribing request is answered and kept until
 * its end (the same request as a cancel, not answered) or its connection's close; {@link #push()}
 * sends each kept request its update.
 */
public class QuoteServer {

    /** Computes the answer body of one request; null answers with the error flag. */
    public interface Handler {
        byte[] answer(int protocolId, InputStream request) throws Exception;
    }

    /** Computes the pushed update of a subscription from its request and the answer last sent; null sends none. */
    public interface PushHandler {
        byte[] update(int protocolId, byte[] request, byte[] sent) throws Exception;
    }

    /** A client's subscribing request and the answer it was last sent. */
    private static final class Subscription {
        final Socket client;
        final OutputStream out;
        final int protocolId;
        final byte[] request;
        volatile byte[] sent;

        Subscription(Socket client, OutputStream out, int protocolId, byte[] request, byte[] sent) {
            this.client = client;
            this.out = out;
            this.protocolId = protocolId;
            this.request = request;
            this.sent = sent;
        }

        /** Whether it is the client's subscription with the request. */
        boolean isOf(Socket client, int protocolId, byte[] request) {
            return this.client == client && this.protocolId == protocolId && Arrays.equals(this.request, request);
        }
    }

    private final MarketData data;
    private final ServerSocket socket;
    private final Map<Integer, Handler> handlers = new HashMap<>();
    private final Map<Integer, PushHandler> pushHandlers = new HashMap<>();
    private final List<Subscription> subscriptions = new CopyOnWriteArrayList<>();
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    /** The protocol numbers the server has been asked, in order, for the log and for tests. */
    public final List<Integer> asked = new CopyOnWriteArrayList<>();
    private volatile boolean stopped;
    private boolean pointed;
    /** The user of a sign-in token (null for none): no one until the sign-in stand-in is named. */
    volatile Function<String, String> uidOfToken = token -> null;

    public QuoteServer(MarketData data, int port) throws IOException {
        this.data = data;
        this.socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Answers.register(this);
    }

    /** Starts a server of the data file on a free port. */
    public static QuoteServer start(File dataFile) throws IOException {
        return start(MarketData.load(dataFile));
    }

    /** Starts a server of the data on a free port. */
    public static QuoteServer start(MarketData data) throws IOException {
        QuoteServer server = new QuoteServer(data, 0);
        server.run();
        return server;
    }

    public MarketData data() {
        return data;
    }

    public int port() {
        return socket.getLocalPort();
    }

    /** Names the sign-in stand-in that tells whose a token is (the passport server's uidOfToken). */
    public QuoteServer usersFrom(Function<String, String> uidOfToken) {
        this.uidOfToken = uidOfToken;
        return this;
    }

    /** Takes the requests of a protocol. */
    public QuoteServer handle(int protocolId, Handler handler) {
        handlers.put(protocolId, handler);
        return this;
    }

    /** Computes the pushed updates of a protocol's subscriptions in place of answering their requests again. */
    public QuoteServer pushWith(int protocolId, PushHandler handler) {
        pushHandlers.put(protocolId, handler);
        return this;
    }

    /**
     * Sends each subscription its update after the data has changed: the answer to its request
     * computed again (or its protocol's {@link PushHandler} update), when it differs from the
     * answer it was last sent.
     */
    public void push() {
        for (Subscription subscription : subscriptions) {
            byte[] update;
            try {
                PushHandler handler = pushHandlers.get(subscription.protocolId);
                update = handler != null ? handler.update(subscription.protocolId, subscription.request, subscription.sent)
                        : answer(subscription.protocolId, subscription.request);
            } catch (Exception e) {
                System.err.println("quote server: " + subscription.protocolId + " not pushed: " + e);
                continue;
            }
            if (update == null || Arrays.equals(update, subscription.sent)) {
                continue;
            }
            try {
                send(subscription.out, subscription.protocolId, ServerConnection.FLAG_PUSH, update);
                subscription.sent = update;
            } catch (IOException closed) {
                subscriptions.remove(subscription);
            }
        }
    }

    /**
     * Points the app's hand-entered quote server lists at this server, and hands them to the
     * socket manager as the server management page does, so that the next request connects here;
     * until the server stops, which clears the lists again.
     */
    public QuoteServer pointAppHere() {
        pointed = true;
        ManualServerListConfig.ManualServerInfo[] here = {
                new ManualServerListConfig.ManualServerInfo("127.0.0.1", port(), false)};
        List<ConfigurableItem<ManualServerListConfig.ManualServerInfo[]>> lists = new ArrayList<>();
        lists.add(ManualServerListConfig.manualLinuxServerList);
        lists.add(ManualServerListConfig.manualWindowsServerList);
        lists.add(ManualServerListConfig.manualHistoryServerList);
        String[] groups = {EmSocketManager.LINUX_FILTER.getGroupTag(), EmSocketManager.WINDOWS_FILTER.getGroupTag(),
                EmSocketManager.HISTORY_FILTER.getGroupTag()};
        List<ServerInfo> servers = new ArrayList<>();
        for (int i = 0; i < lists.size(); i++) {
            lists.get(i).updateCurrentConfig(here);
            servers.add(new ServerInfo("127.0.0.1", (short) port(), ServerInfo.FREE, groups[i]));
        }
        EmSocketManager.getInstance().setServerListSource(new EmSocketManager.ServerListSource(
                EmSocketManager.ServerListSource.SourceType.MANUAL_LIST, servers));
        return this;
    }

    /** Takes the app off this server again: the hand-entered lists are cleared. */
    private void unpointApp() {
        ManualServerListConfig.manualLinuxServerList.clearCurrentConfig();
        ManualServerListConfig.manualWindowsServerList.clearCurrentConfig();
        ManualServerListConfig.manualHistoryServerList.clearCurrentConfig();
        EmSocketManager.getInstance().setServerListSource(new EmSocketManager.ServerListSource(
                EmSocketManager.ServerListSource.SourceType.MANUAL_LIST, new ArrayList<ServerInfo>()));
    }

    private void run() {
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!stopped) {
                    try {
                        final Socket client = socket.accept();
                        clients.add(client);
                        Thread reader = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(client);
                            }
                        }, "quote-server-client");
                        reader.setDaemon(true);
                        reader.start();
                    } catch (IOException e) {
                        if (!stopped) {
                            System.err.println("quote server: " + e);
                        }
                    }
                }
            }
        }, "quote-server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private void serve(Socket client) {
        try {
            InputStream in = new BufferedInputStream(client.getInputStream());
            OutputStream out = new BufferedOutputStream(client.getOutputStream());
            while (!stopped) {
                int protocolId = (int) BaseParser.readNumber(in, 2);
                int pushType = (int) BaseParser.readNumber(in, 1);
                int length = (int) BaseParser.readNumber(in, 4);
                byte[] body = BaseParser.readBytes(in, length);
                if (pushType == PushType.PUSH_CANCEL.toValue()) {
                    cancel(client, protocolId, body);
                    continue;
                }
                asked.add(protocolId);
                byte[] answer = answer(protocolId, body);
                send(out, protocolId, answer == null ? ServerConnection.FLAG_ERROR : 0, answer == null ? new byte[0] : answer);
                if (answer != null && pushType == PushType.PUSH_REQUEST.toValue()) {
                    subscriptions.add(new Subscription(client, out, protocolId, body, answer));
                } else if (answer != null) {
                    // a subscribed request asked again (a loop's next pass) has been sent this answer
                    for (Subscription subscription : subscriptions) {
                        if (subscription.isOf(client, protocolId, body)) {
                            subscription.sent = answer;
                        }
                    }
                }
            }
        } catch (IOException closed) {
            // the app closed the connection
        } finally {
            for (Subscription subscription : subscriptions) {
                if (subscription.client == client) {
                    subscriptions.remove(subscription);
                }
            }
            clients.remove(client);
            try {
                client.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    /** The handler the server has for a protocol so far. */
    Handler handler(int protocolId) {
        return handlers.get(protocolId);
    }

    /** The answer body of a request, or null when its protocol is not known or it can't be answered. */
    byte[] answer(int protocolId, byte[] body) {
        Handler handler = handlers.get(protocolId);
        if (handler != null) {
            try {
                return handler.answer(protocolId, new ByteArrayInputStream(body));
            } catch (Exception e) {
                System.err.println("quote server: " + protocolId + " not answered: " + e);
            }
        }
        return null;
    }

    /** Ends one subscription of the client with the request. */
    private void cancel(Socket client, int protocolId, byte[] body) {
        for (Subscription subscription : subscriptions) {
            if (subscription.isOf(client, protocolId, body) && subscriptions.remove(subscription)) {
                return;
            }
        }
    }

    private static void send(OutputStream out, int protocolId, int flags, byte[] body) throws IOException {
        synchronized (out) {
            BaseParser.writeNumber(out, protocolId, 2);
            BaseParser.writeNumber(out, flags, 1);
            BaseParser.writeNumber(out, body.length, 4);
            out.write(body);
            out.flush();
        }
    }

    public void stop() {
        stopped = true;
        if (pointed) {
            unpointApp();
        }
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
        for (Socket client : clients) {
            try {
                client.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    /** Runs the server: {@code QuoteServer <port> <data file>}. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File file = new File(args.length > 1 ? args[1] : "stubs/server/quote/data/market.json");
        QuoteServer server = new QuoteServer(MarketData.load(file), port);
        server.run();
        System.out.println("quote server on 127.0.0.1:" + server.port() + " with " + file);
        Thread.currentThread().join();
    }
}
