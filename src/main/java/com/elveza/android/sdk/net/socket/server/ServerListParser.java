package com.elveza.android.sdk.net.socket.server;

import com.elveza.android.data.IniData;
import com.elveza.android.util.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads the server list (an INI text, see {@link com.elveza.config.ServerListConfig}). The charged
 * servers stand in the section {@code [yd_p]}, the free ones in {@code [yd_f]}, one a line as
 * {@code group_n=host:port}: the key up to its first '_' is the server group ({@code lvs2}
 * Shanghai/Shenzhen, {@code lvs9} their super level-2, {@code lvs1} foreign markets, {@code lvs4}
 * history, {@code push}, {@code passport}, {@code news}). Other sections, such as {@code [web_url]}
 * and {@code [config]}, hold settings read through {@link #getSection(String)}.
 */
public class ServerListParser {

    private static final String TAG = "ServerListParser";

    private final IniData iniData;
    private final List<ServerInfo> servers = new ArrayList<ServerInfo>();

    private ServerListParser(IniData iniData) {
        this.iniData = iniData;
        if (iniData != null) {
            readSection(ServerInfo.CHARGED);
            readSection(ServerInfo.FREE);
        }
    }

    public static ServerListParser parse(IniData iniData) {
        return new ServerListParser(iniData);
    }

    private void readSection(String chargeTag) {
        Map<String, String> section = getSection(chargeTag);
        if (section == null) {
            return;
        }
        for (Map.Entry<String, String> entry : section.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            int underscore = key.indexOf('_');
            String group = underscore > 0 ? key.substring(0, underscore) : key;
            int colon = value.lastIndexOf(':');
            try {
                int port = Integer.parseInt(value.substring(colon + 1).trim());
                if (colon <= 0 || port <= 0 || port > 0xFFFF) {
                    throw new NumberFormatException(value);
                }
                servers.add(new ServerInfo(value.substring(0, colon).trim(), (short) port, chargeTag, group));
            } catch (RuntimeException e) {
                Logger.error(TAG, "bad server entry " + key + "=" + value);
            }
        }
    }

    /** All servers of the list, charged ones first. */
    public List<ServerInfo> getServerList() {
        return new ArrayList<ServerInfo>(servers);
    }

    /** The keys and values of a section, named with or without its brackets; null when absent. */
    public Map<String, String> getSection(String name) {
        if (iniData == null || name == null) {
            return null;
        }
        String plain = name.startsWith("[") && name.endsWith("]") ? name.substring(1, name.length() - 1) : name;
        return iniData.getSectionNames().contains(plain) ? iniData.getSection(plain) : null;
    }
}
