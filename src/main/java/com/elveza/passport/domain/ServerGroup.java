/*
 * Holds a named group of servers with a request timeout; the name also serves as the version.
 */
package com.elveza.passport.domain;

import java.util.List;

public class ServerGroup {
	private String name;
	private long timeoutMs;
	private List<ServerInfo> servers;

	public ServerGroup(String name, long timeoutMs, List<ServerInfo> servers) {
		this.name = name;
		this.timeoutMs = timeoutMs;
		this.servers = servers;
	}

	public String getName() {
		return name;
	}

	/**
	 * The config's version, kept as its name.
	 */
	public String getVersion() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getTimeoutMs() {
		// Values at or below 2000 ms are raised to 2000: 0 or 1500 return 2000, while 3000 stays
		// 3000.
		return timeoutMs <= 2000 ? 2000 : timeoutMs;
	}

	public void setTimeoutMs(long timeoutMs) {
		this.timeoutMs = timeoutMs;
	}

	public List<ServerInfo> getServers() {
		return servers;
	}

	public void setServers(List<ServerInfo> servers) {
		this.servers = servers;
	}
}
