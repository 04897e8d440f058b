/*
 * Wraps a String-to-String map in a Serializable holder. Serialization succeeds only if the stored
 * Map implementation is itself serializable.
 */
package com.norralin.mall.model;

import java.io.Serializable;
import java.util.Map;

public class SerializableMap implements Serializable {
	private static final long serialVersionUID = 1L;
	private Map<String, String> map;
	public Map<String, String> getMap() {
		return map;
	}
	public void setMap(Map<String, String> map) {
		this.map = map;
	}
}
