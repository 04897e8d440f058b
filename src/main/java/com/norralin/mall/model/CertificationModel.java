package com.norralin.mall.model;

import java.io.Serializable;

/**
 * Holds a name, an idNumber and two status strings, status and updateStatus, as a read-only
 * record. It is Serializable with a fixed serialVersionUID.
 */
public class CertificationModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String idNumber;
	private String status;
	private String updateStatus;
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getIdNumber() {
		return idNumber;
	}
	public String getStatus() {
		return status;
	}
	public String getUpdateStatus() {
		return updateStatus;
	}
}
