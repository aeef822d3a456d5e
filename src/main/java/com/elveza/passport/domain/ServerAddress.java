/*
 * Describes one server zone: a host, the scheme it may be reached by, a weight and an on/off
 * status, plus optional IPs and a local-use flag. Several methods are second names for the same
 * fields: getPriority for the weight, isAvailable for isActive, and isLocalUsed/setLocalUsed for
 * the enabled flag.
 */
package com.elveza.passport.domain;

import com.elveza.android.util.StringUtils;

public class ServerAddress {
	/**
	 * 地址名称
	 */
	private String name;
	/**
	 * hostname
	 */
	private String host;
	/**
	 * 0:HTTPS | 1:HTTP | 其他:两者皆可
	 */
	private int scheme;
	/**
	 * 权重
	 */
	private double weight;
	/**
	 * 0 不启用 1 启用
	 */
	private int status;

	private String ip;
	private String backupIp;

	/**
	 * 本地已用过（用过的区域在下次选取时跳过）
	 */
	private boolean enabled;

	private String vCodeName;

	public ServerAddress(String name, String host, int scheme, double weight, int status) {
		this.name = name;
		this.host = host;
		this.scheme = scheme;
		this.weight = weight;
		this.status = status;
	}

	public double getWeight() {
		return weight;
	}

	/**
	 * A zone is active only when status is 1 and weight is non-zero; status 1 with weight 0.0 is
	 * inactive.
	 */
	public boolean isActive() {
		return status == 1 && weight != 0;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getBackupIp() {
		return backupIp;
	}

	public void setBackupIp(String backupIp) {
		this.backupIp = backupIp;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getPriority() {
		return getWeight();
	}

	public boolean isAvailable() {
		return isActive();
	}

	public boolean isLocalUsed() {
		return isEnabled();
	}

	public void setLocalUsed(boolean localUsed) {
		setEnabled(localUsed);
	}

	/**
	 * 验证码服务中与该区域对应的区域名称
	 */
	public String getVCodeName() {
		return vCodeName;
	}

	public void setVCodeName(String vCodeName) {
		this.vCodeName = vCodeName;
	}

	public String getHostUrl() {
		return buildBaseUrl();
	}

	/**
	 * 拼接 scheme://host
	 * @return scheme://host | default is https
	 */
	public String buildBaseUrl(){
		return (scheme == 1 ? "http://" : "https://") + host;
	}

	/**
	 * 是否属于该url的一部分
	 * @param url 目标Url
	 * @return True if matched
	 */
	public boolean matchesUrl(String url) {
		if (StringUtils.isEmpty(url))
			return false;
		return scheme == 0 ? url.startsWith("https://" + host)
				: scheme == 1 ? url.startsWith("http://" + host)
				: url.startsWith("http://" + host)
				|| url.startsWith("https://" + host);
	}
}
