package com.elveza.android.sdk.net.socket.server.filter;

import com.elveza.android.sdk.net.socket.server.ServerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the servers of one group (such as the Shanghai/Shenzhen or the foreign market quote
 * servers) out of a server list by their group tag.
 */
public class ServerGroupFilter {

    private final String groupTag;

    public ServerGroupFilter(String groupTag) {
        this.groupTag = groupTag;
    }

    public String getGroupTag() {
        return groupTag;
    }

    /** The servers of this group, in list order; empty for a null list. */
    public List<ServerInfo> filter(List<ServerInfo> servers) {
        List<ServerInfo> result = new ArrayList<ServerInfo>();
        if (servers != null) {
            for (ServerInfo server : servers) {
                if (server != null && groupTag.equals(server.groupTag)) {
                    result.add(server);
                }
            }
        }
        return result;
    }
}
