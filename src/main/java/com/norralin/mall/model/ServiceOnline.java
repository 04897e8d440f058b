/*
 * Describes one entry by id, name, salerId, salerType and serverAccount, all read-only Strings
 * with no setters here.
 */
package com.norralin.mall.model;

public class ServiceOnline {
	private String id;
	private String name;
	private String salerId;
	private String salerType;
	private String serverAccount;
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getSalerId() {
		return salerId;
	}
	public String getSalerType() {
		return salerType;
	}
	public String getServerAccount() {
		return serverAccount;
	}
}
