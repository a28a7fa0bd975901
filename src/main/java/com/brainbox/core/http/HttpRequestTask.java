package com.brainbox.core.http;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Runs one request off the UI thread and hands the response body to the handler, under "DATA" in
 * the message's data.
 */
public class HttpRequestTask extends AsyncTask<HttpRequestVO, Void, String> {

	public static final String DATA = "DATA";

	protected Context context;

	private final HttpRequestHelper helper;

	private final Handler handler;

	public HttpRequestTask(Context context, HttpRequestHelper helper, Handler handler) {
		this.context = context;
		this.helper = helper;
		this.handler = handler;
	}

	@Override
	protected String doInBackground(HttpRequestVO... requests) {
		// Only the first request is run, so at least one must be passed.
		return helper.execute(requests[0]);
	}

	@Override
	protected void onPostExecute(String body) {
		Bundle data = new Bundle();
		data.putString(DATA, body);
		Message msg = handler.obtainMessage();
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
