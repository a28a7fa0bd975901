package com.brainbox.core.http;

import java.util.HashMap;
import java.util.Map;

/**
 * One request: each jsonParams value is sent as JSON under its key.
 */
public class HttpRequestVO {

	public String url;

	/**
	 * Only "POST", in any case, changes how jsonParams are sent.
	 */
	public String requestMethod = "GET";

	/**
	 * A HashMap, so parameters are sent in no fixed order.
	 */
	public Map<String, Object> jsonParams = new HashMap<String, Object>();

	public HttpRequestVO(String url) {
		this.url = url;
	}
}
