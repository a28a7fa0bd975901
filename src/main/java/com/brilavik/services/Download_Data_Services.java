/*
 * Fetches text from a server with HTTP GET for three kinds of request: a plain URL, a search URL
 * built from state, district and category query parameters, and a count endpoint. Each method
 * creates its own client, executes the request, reads the whole response entity into a string,
 * logs it and returns it. A protocol or I/O error, or a response with no entity, makes the method
 * return null instead. The methods read no instance fields, so calls do not depend on each other
 * or on their order.
 */
package com.brilavik.services;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Download_Data_Services {
	String url;
	private final Context mContext;

	public Download_Data_Services(Context ctx) {
		mContext = ctx;
	}

	/**
	 * Returns the body whatever the HTTP status code is, so an error page comes back like any
	 * other text.
	 */
	public String downloadSateWiseData(String url) {
		String serverResponse = null;
		// A new client is created per call and shut down when it returns, so nothing is reused
		// between requests.
		HttpClient httpClient1 = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(url);
		try {
			HttpResponse response = httpClient1.execute(httpget);
			Log.d("Response", "Response:" + response);
			HttpEntity httpEntity = response.getEntity();
			Log.d("Response", " httpEntity:" + httpEntity);
			if (httpEntity != null) {
				// EntityUtils.toString reads the entire body into memory, decoding with the
				// charset from the Content-Type header and falling back to ISO-8859-1 when none is
				// given.
				serverResponse = EntityUtils.toString(httpEntity);
				Log.d("Response", serverResponse);
				return serverResponse;

			}
		} catch (ClientProtocolException e) {
			Log.d("LHLite", "In catch ");
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on every exit path, including the early return above, so the connection manager
			// is shut down after the body has already been read into the string.
			httpClient1.getConnectionManager().shutdown();
		}
		return serverResponse;
	}

	public String downloadSearchData(String url, String state, String district,
			String category) {
		String serverResponse = null;
		HttpClient httpClient1 = new DefaultHttpClient();
		// The district value goes into the city parameter and the category value into stakeholder.
		// For example, state "Tamil Nadu", district "Chennai" and category "All" append
		// "?state=Tamil+Nadu&city=Chennai&stakeholder=All", with spaces encoded as "+". A null
		// argument makes the encoder throw NullPointerException before any request is sent.
		String formatUrl = url + "?" + "state=" + URLEncoder.encode(state)
				+ "&city=" + URLEncoder.encode(district) + "&stakeholder="
				+ URLEncoder.encode(category);
		HttpGet httpget = new HttpGet(formatUrl);
		try {
			HttpResponse response = httpClient1.execute(httpget);
			Log.d("Response", "Response:" + response);
			HttpEntity httpEntity = response.getEntity();
			Log.d("Response", " httpEntity:" + httpEntity);
			if (httpEntity != null) {
				serverResponse = EntityUtils.toString(httpEntity);
				Log.d("Response", serverResponse);
				return serverResponse;

			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			httpClient1.getConnectionManager().shutdown();
		}
		return serverResponse;
	}

	/**
	 * Logs the requested URL first, then follows the same fetch-and-return path as
	 * downloadSateWiseData.
	 */
	public String getStateCount(String api) {
		Log.d("stateCountUrl", api);
		String serverResponse = null;
		HttpClient httpClient1 = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(api);

		try {
			HttpResponse response = httpClient1.execute(httpget);
			Log.d("Response", "Response:" + response);
			HttpEntity httpEntity = response.getEntity();
			Log.d("Response", " httpEntity:" + httpEntity);
			if (httpEntity != null) {
				serverResponse = EntityUtils.toString(httpEntity);
				Log.d("Response", serverResponse);
				return serverResponse;

			}
		} catch (ClientProtocolException e) {
			Log.d("LHLite", "In catch ");
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			httpClient1.getConnectionManager().shutdown();
		}

		return serverResponse;
	}
}
