package com.cylalia.lib_core.common;

public class KeyValuePair {

	private String key;
	private Object value;
	
	public KeyValuePair(String key, Object value) {
		super();
		this.key = key;
		this.value = value;
	}
	
	public String getKey() {
		return key;
	}

	public Object getValue() {
		return value;
	}

	/** The key, read as the event's action or type. */
	public String getAction() {
		return key;
	}

	public String getType() {
		return key;
	}

	/** The value, read as the event's data. */
	public Object getData() {
		return value;
	}

	/**
	 * Built this way, value stays null and getValue returns null.
	 */
	public KeyValuePair(String key) {
		super();
		this.key = key;
	}
}
