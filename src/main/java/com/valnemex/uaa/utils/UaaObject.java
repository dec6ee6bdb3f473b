/*
 * Wraps one raw JSON value and converts it to a string or a long when asked.
 */
package com.valnemex.uaa.utils;

/**
 * One parameter of a UaaMsg: a JSON string or number.
 */
public class UaaObject {

	private final Object value;

	UaaObject(Object value) {
		this.value = value;
	}

	public String getAsString() {
		return String.valueOf(value);
	}

	/**
	 * @throws NumberFormatException when the value is neither a number nor a numeric string
	 */
	public long getAsLong() {
		// A JSON number is truncated, e.g. 39.9 gives 39, while the string "39.9" throws.
		return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(getAsString());
	}
}
