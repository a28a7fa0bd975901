package com.melnobex.core.service;

import android.content.Context;

import com.brainbox.core.helper.DatabaseHelper;
import com.brainbox.core.http.HttpRequestHelper;
import com.google.gson.Gson;

import java.util.TimerTask;

public abstract class MelnobexTimerTask extends TimerTask {

	/**
	 * Static, so one flag is shared by every subclass instance and only one execute runs at a
	 * time.
	 */
	protected static volatile boolean isRunning = false;
	protected Context context;
	
	protected String apiBaseURL;

	protected Gson gson;

	protected HttpRequestHelper httpHelper;
	
	protected DatabaseHelper db;

	public MelnobexTimerTask(Context context) {
		this.context = context;
		init();
	}

	@Override
	public void run() {		
		// skip this tick while a previous execution is still running
		if (!isRunning) {
			isRunning = true;
			// Cleared even when execute throws, so later ticks still run.
			try {
				execute();
			} finally {
				isRunning = false;
			}
		}
	}

	@Override
	public boolean cancel() {
		// db can still be null if init did not create it.
		if(db!=null){
			db.close();
		}
		return super.cancel();
	}
	
	public abstract void init();

	public abstract void execute();
}
