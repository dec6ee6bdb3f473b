/*
 * Parses Unity's JSON into a function name and one UaaObject for each params element.
 */
package com.valnemex.uaa.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message from Unity: the name of the function to call and its parameters, in the order given.
 */
public class UaaMsg {

	private final String function;
	private final UaaObject[] params;

	UaaMsg(JSONObject json) throws JSONException {
		// A missing function throws JSONException, which makes sendMsgToJava drop the whole
		// message.
		function = json.getString("function");
		JSONArray array = json.optJSONArray("params");
		// Absent params give an empty array, never null.
		params = new UaaObject[array == null ? 0 : array.length()];
		for (int i = 0; i < params.length; i++) {
			params[i] = new UaaObject(array.get(i));
		}
	}

	public String getFunction() {
		return function;
	}

	public UaaObject[] getParams() {
		return params;
	}
}
