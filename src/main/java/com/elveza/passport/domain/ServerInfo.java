/*
 * Describes one service: its name, label and path, the zone addresses it can be reached through,
 * and display text. Several accessors are second names for fields: getKey for the name,
 * getZones/setZones for the addresses, getDefaultHost for the label and isForceDefault for the
 * enabled flag.
 */
package com.elveza.passport.domain;

public class ServerInfo {
	private String name;

	private String path;
	private String title;
	private String description;
	/**
	 * 服务地址列表
	 */
	private ServerAddress[] addresses;

	private String label;

	private boolean enabled;

	/**
	 * The built-in path; path itself follows the server's config.
	 */
	private String defaultPath;

	private String domainKey;

	/**
	 * The path given here is also kept as defaultPath, so a later setPath changes only path and
	 * getDefaultPath still returns this value.
	 */
	public ServerInfo(String name, String label, String path) {
		this.name = name;
		this.label = label;
		this.path = path;
		this.defaultPath = path;
	}

	public String getKey() {
		return name;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * The path, default path, title and label getters return an empty string for null, but
	 * getDescription and the address getters return null as stored.
	 */
	public String getDefaultPath() {
		return defaultPath == null ? "" : defaultPath;
	}

	/**
	 * The default host is kept as the label.
	 */
	public String getDefaultHost() {
		return getLabel();
	}

	public void setDefaultHost(String host) {
		setLabel(host);
	}

	/**
	 * Whether the default host and path are used whatever the zones say; kept as the enabled flag.
	 */
	public boolean isForceDefault() {
		return isEnabled();
	}

	public void setForceDefault(boolean forceDefault) {
		setEnabled(forceDefault);
	}

	public String getDomainKey() {
		return domainKey;
	}

	public void setDomainKey(String domainKey) {
		this.domainKey = domainKey;
	}

	public ServerAddress[] getZones() {
		return getAddresses();
	}

	public void setZones(ServerAddress[] zones) {
		setAddresses(zones);
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path == null ? "" : path;
	}

	public String getTitle() {
		return title == null ? "" : title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Returns the stored array itself, so changes to its elements are seen through this object.
	 */
	public ServerAddress[] getAddresses() {
		return addresses;
	}

	public void setAddresses(ServerAddress[] addresses) {
		this.addresses = addresses;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label == null ? "" : label;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
