package com.elveza.passport.domain;

/**
 * A service entry holding its address list. Path, title and label read as "" when unset.
 */
public class ServerInfo2 {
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

	public ServerInfo2(String name, String label, String path) {
		this.name = name;
		this.label = label;
		this.path = path;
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
		// Unlike title and label, description is returned as stored and may be null.
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public ServerAddress[] getAddresses() {
		// This is null until setAddresses is called, because the constructor never sets it.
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
