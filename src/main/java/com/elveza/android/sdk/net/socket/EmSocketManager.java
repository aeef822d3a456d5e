package com.elveza.android.sdk.net.socket;

import com.elveza.android.sdk.net.socket.protocol.NatureUtil;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.server.PendingPack;
import com.elveza.android.sdk.net.socket.server.ServerConnection;
import com.elveza.android.sdk.net.socket.server.ServerInfo;
import com.elveza.android.sdk.net.socket.server.ServerListParser;
import com.elveza.android.sdk.net.socket.server.filter.ServerGroupFilter;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.config.ManualServerListConfig;
import com.elveza.config.ServerListConfig;
import com.elveza.config.base.ConfigurableItem;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps one connection per kind of quote server ({@link Nature.ServerType}) and opens it on the
 * first request that needs it. The servers come from the server list ({@link ServerListParser} of
 * {@link ServerListConfig#serverListIniData}, with the hand-entered lists of
 * {@link ManualServerListConfig} in place of their groups) until a {@link ServerListSource} is set.
 * For the Shanghai/Shenzhen servers a charged server is taken when the user's level-2 permission
 * asks for one, and each new connection there starts the permission check of
 * {@link PermissionManager2}.
 */
public class EmSocketManager {

    private static final String TAG = "EmSocketManager";

    public static final ServerGroupFilter LINUX_FILTER = new ServerGroupFilter("lvs2");
    public static final ServerGroupFilter LINUX_SUPER_L2_FILTER = new ServerGroupFilter("lvs9");
    public static final ServerGroupFilter WINDOWS_FILTER = new ServerGroupFilter("lvs1");
    public static final ServerGroupFilter HISTORY_FILTER = new ServerGroupFilter("lvs4");
    public static final ServerGroupFilter PUSH_FILTER = new ServerGroupFilter("push");
    public static final ServerGroupFilter PASSPORT_FILTER = new ServerGroupFilter("passport");
    public static final ServerGroupFilter NEWS_FILTER = new ServerGroupFilter("news");

    /** What happened on the connections, for the server settings page. */
    public static final History connectionLog = new History();
    public static final History LINUX_SERVER_HISTORY = new History();
    public static final History WINDOWS_SERVER_HISTORY = new History();

    public static final EmSocketManager instance = new EmSocketManager();

    /** Preference keys of the quote refresh settings. */
    public static class Keys {
        /** Whether the market pages refresh at a chosen rate instead of taking pushed updates. */
        public static final String MARKET_PUSH_MODE = "EmSocketManager.marketPushMode";
    }

    public static class Prefs {
        /** Whether quotes refresh at a chosen rate instead of taking pushed updates. */
        public static final String KEY_REFRESH_ENABLED = "EmSocketManager.refreshEnabled";
    }

    public static class ServerFilter {
        public static List<ServerInfo> filterPushServers(List<ServerInfo> servers) {
            return PUSH_FILTER.filter(servers);
        }
    }

    /** A server list handed to the manager, and where it came from. */
    public static class ServerListSource {
        public enum SourceType {
            OLD_LIST, MANUAL_LIST
        }

        public final SourceType type;
        public final List<ServerInfo> servers;

        public ServerListSource(SourceType type, List<ServerInfo> servers) {
            this.type = type;
            this.servers = new ArrayList<ServerInfo>(servers);
        }
    }

    /** The last lines of a log, each with its time. */
    public static class History {
        private static final int MAX_LINES = 50;
        private final LinkedList<String> lines = new LinkedList<String>();

        public synchronized History append(String line) {
            lines.add(new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date()) + " " + line);
            if (lines.size() > MAX_LINES) {
                lines.removeFirst();
            }
            return this;
        }

        public synchronized String dump() {
            StringBuilder sb = new StringBuilder();
            for (String line : lines) {
                sb.append(line).append('\n');
            }
            return sb.toString();
        }
    }

    private volatile ServerListSource source;
    private final Map<Nature.ServerType, ServerConnection> connections =
            new EnumMap<Nature.ServerType, ServerConnection>(Nature.ServerType.class);

    public static EmSocketManager getInstance() {
        return instance;
    }

    /** The servers in use, as a list of the caller's own. */
    public List<ServerInfo> getServerList() {
        return new ArrayList<ServerInfo>(getSource().servers);
    }

    /** Takes a new server list; the open connections are closed and reopened on the next request. */
    public void setServerListSource(ServerListSource source) {
        Logger.debug(TAG, "server list " + source.type + ": " + source.servers.size() + " servers");
        this.source = source;
        restartConnections(Nature.ServerType.values());
    }

    private ServerListSource getSource() {
        ServerListSource current = source;
        if (current == null) {
            List<ServerInfo> servers = ServerListParser.parse(ServerListConfig.serverListIniData.get()).getServerList();
            replaceGroup(servers, LINUX_FILTER, ManualServerListConfig.manualLinuxServerList);
            replaceGroup(servers, LINUX_SUPER_L2_FILTER, ManualServerListConfig.manualLinuxSuperL2ServerList);
            replaceGroup(servers, WINDOWS_FILTER, ManualServerListConfig.manualWindowsServerList);
            replaceGroup(servers, HISTORY_FILTER, ManualServerListConfig.manualHistoryServerList);
            current = new ServerListSource(ServerListSource.SourceType.OLD_LIST, servers);
            source = current;
        }
        return current;
    }

    /** Puts the hand-entered servers of a group, where there are any, in place of the listed ones. */
    private static void replaceGroup(List<ServerInfo> servers, ServerGroupFilter filter,
                                     ConfigurableItem<ManualServerListConfig.ManualServerInfo[]> manual) {
        ManualServerListConfig.ManualServerInfo[] entries = manual.get();
        if (entries == null || entries.length == 0) {
            return;
        }
        servers.removeAll(filter.filter(servers));
        for (ManualServerListConfig.ManualServerInfo entry : entries) {
            servers.add(new ServerInfo(entry.ip, (short) entry.port,
                    entry.isCharged ? ServerInfo.CHARGED : ServerInfo.FREE, filter.getGroupTag()));
        }
    }

    /** Whether quotes are refreshed at a chosen rate, so that no pushed updates are asked for. */
    public boolean isPushDisabled() {
        return PreferenceUtil.getBoolean(Prefs.KEY_REFRESH_ENABLED, false);
    }

    public synchronized ServerConnection getConnection(Nature.ServerType type) {
        return connections.get(type);
    }

    /** The server of the open connection of a kind, or null. */
    public ServerInfo getServer(Nature.ServerType type) {
        ServerConnection connection = getConnection(type);
        return connection == null ? null : connection.getServer();
    }

    /** Closes the connections of the given kinds; the next request opens them again. */
    public void restartConnections(Nature.ServerType[] types) {
        for (Nature.ServerType type : types) {
            ServerConnection connection = getConnection(type);
            if (connection != null) {
                connectionLog.append("restart " + connection);
                connection.close();
            }
        }
    }

    public boolean isConnected() {
        for (Nature.ServerType type : Nature.ServerType.values()) {
            ServerConnection connection = getConnection(type);
            if (connection != null && connection.isUsable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The usable connection to a server of the kind, opened now when there is none; the servers of
     * the kind are tried in turn.
     */
    public synchronized ServerConnection obtain(Nature.ServerType type) throws IOException {
        ServerConnection current = connections.get(type);
        if (current != null && current.isUsable()) {
            return current;
        }
        if (current != null) {
            current.close();
        }
        List<ServerInfo> candidates = orderCandidates(type);
        if (candidates.isEmpty()) {
            throw new IOException("no " + type + " server in the server list");
        }
        IOException failure = null;
        for (ServerInfo server : candidates) {
            ServerConnection connection = new ServerConnection(type, server);
            try {
                connection.open();
            } catch (IOException e) {
                failure = e;
                historyOf(type).append("failed " + server + ": " + e.getMessage());
                continue;
            }
            connections.put(type, connection);
            historyOf(type).append("connected " + server);
            connectionLog.append("connected " + connection);
            if (type == Nature.ServerType.LINUX) {
                startPermissionCheck(connection);
            }
            return connection;
        }
        throw failure;
    }

    private List<ServerInfo> orderCandidates(Nature.ServerType type) {
        ServerGroupFilter filter = type == Nature.ServerType.LINUX ? LINUX_FILTER
                : type == Nature.ServerType.WINDOWS ? WINDOWS_FILTER : HISTORY_FILTER;
        List<ServerInfo> servers = filter.filter(getSource().servers);
        boolean charged = false;
        if (type == Nature.ServerType.LINUX) {
            try {
                charged = PermissionManager2.needUseFeeServer2();
            } catch (RuntimeException e) {
                Logger.exception(TAG, "permission state unknown, using a free server", e);
            }
        }
        List<ServerInfo> ordered = new ArrayList<ServerInfo>();
        for (ServerInfo server : servers) {
            if (server.isCharged() == charged) {
                ordered.add(server);
            }
        }
        for (ServerInfo server : servers) {
            if (server.isCharged() != charged) {
                ordered.add(server);
            }
        }
        return ordered;
    }

    private void startPermissionCheck(ServerConnection connection) {
        try {
            PermissionManager2.sendPermissionRequest(connection);
            if (connection.getServer().isCharged()) {
                PermissionManager2.sendP5085Request(connection.getServer());
            }
        } catch (RuntimeException e) {
            Logger.exception(TAG, "permission check not sent on " + connection, e);
        }
    }

    private static History historyOf(Nature.ServerType type) {
        return type == Nature.ServerType.WINDOWS ? WINDOWS_SERVER_HISTORY : LINUX_SERVER_HISTORY;
    }

    /** Called by a connection that has closed. */
    public synchronized void onClosed(ServerConnection connection) {
        if (connections.get(connection.getServerType()) == connection) {
            connections.remove(connection.getServerType());
        }
        historyOf(connection.getServerType()).append("closed " + connection.getServer());
    }

    /** Called with a packet no request waited for: a pushed permission answer is handled. */
    public void onPendingPack(ServerConnection connection, PendingPack pack) {
        if (pack.protocolId == NatureUtil.protocolId(PermissionManager2.nature5065)) {
            PermissionManager2.handlePushedP5065(pack, connection.getServer().isCharged());
        } else {
            Logger.debug(TAG, "unrequested " + pack + " from " + connection);
        }
    }

    /** The open Shanghai/Shenzhen server as "ip:port", or "" when there is none. */
    public static String getCurrentServer() {
        ServerInfo server = instance.getServer(Nature.ServerType.LINUX);
        return server == null ? "" : server.ip + ":" + server.getPort();
    }

    /** Whether the Shanghai/Shenzhen connection is not on a charged server. */
    public static boolean isFreeServer() {
        ServerInfo server = instance.getServer(Nature.ServerType.LINUX);
        return server == null || !server.isCharged();
    }

    /** An IPv4 address of four bytes as "a.b.c.d"; "" for anything else. */
    public static String formatIp(byte[] ip) {
        if (ip == null || ip.length != 4) {
            return "";
        }
        return (ip[0] & 0xFF) + "." + (ip[1] & 0xFF) + "." + (ip[2] & 0xFF) + "." + (ip[3] & 0xFF);
    }
}
