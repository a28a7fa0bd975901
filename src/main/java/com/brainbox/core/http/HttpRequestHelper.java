/*
 * Turns an HttpRequestVO into one blocking HTTP call and returns the body as text. Each call
 * builds its own DefaultHttpClient, so calls share no connection state.
 */
package com.brainbox.core.http;

import com.brainbox.core.helper.DatabaseHelper;
import com.brainbox.core.utils.LogUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Sends a request and returns the response body: a POST carries the parameters as a form, any
 * other method in the query string. Returns null when the request fails.
 */
public class HttpRequestHelper {

	protected DatabaseHelper db;

	private final Gson gson = new Gson();

	public HttpRequestHelper(DatabaseHelper db) {
		this.db = db;
	}

	public String execute(HttpRequestVO request) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (Map.Entry<String, Object> param : request.jsonParams.entrySet()) {
			// Gson gives the JSON text of each value, so a String goes out with JSON quotes and an
			// Integer 3 goes out as 3.
			params.add(new BasicNameValuePair(param.getKey(), gson.toJson(param.getValue())));
		}
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpUriRequest httpRequest;
			// equalsIgnoreCase makes "post" a POST too, and a null requestMethod falls to the
			// query-string branch.
			if ("POST".equalsIgnoreCase(request.requestMethod)) {
				HttpPost post = new HttpPost(request.url);
				post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				httpRequest = post;
			} else {
				String query = URLEncodedUtils.format(params, "UTF-8");
				// With no parameters the URL is used unchanged, without a dangling "?".
				httpRequest = new HttpGet(query.isEmpty() ? request.url : request.url + "?" + query);
			}
			HttpEntity entity = httpClient.execute(httpRequest).getEntity();
			// The status code is not looked at, so a 404 that carries a body returns that body
			// just as a 200 would.
			return entity != null ? EntityUtils.toString(entity) : null;
		} catch (IOException e) {
			// IOException also covers protocol errors and the encoding exception that
			// UrlEncodedFormEntity can throw; callers see null for all of them.
			LogUtils.error("Request to " + request.url + " failed", e);
			return null;
		}
	}
}
