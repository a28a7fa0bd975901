/*
 * Abstract base activity that gives its subclasses shared dialog helpers, a home navigation
 * action, an app-wide cleanup path and a connectivity hook. onResume registers mConnReceiver for
 * connectivity changes and onPause unregisters it. Each broadcast in between is passed to the
 * subclass's handleBrodcast. clean shows an alert whose OK button runs cleanApp.
 */
package com.melnobex.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.brainbox.core.helper.DatabaseHelper;
import com.brainbox.core.http.HttpRequestHelper;
import com.brainbox.core.utils.LogUtils;

public abstract class ParentActivity extends Activity {
	
	
	protected String alertMessage="";
	
	protected Activity activity;
	
	protected static final int DIALOG_LOGOUT = 0;
	/**
	 * The dialog fields are static, so every subclass instance shares them. A dialog shown by one
	 * screen is the one that the next onPause dismisses.
	 */
	protected static ProgressDialog pDialog;
	
	protected static Dialog dialog;
	
	protected static AlertDialog aDialog;
	
	protected DatabaseHelper db;
	
	protected InputMethodManager inputManager;
	
	public static HttpRequestHelper httpRequestHelper;
	
	/**
	 * Calls stopServices first, which is empty here and may be overridden. It then deletes every
	 * database named by databaseList, the app's private databases, and finishes the activity.
	 */
	protected DialogInterface.OnClickListener cleanApp = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
            stopServices();
            String[] dbList = databaseList();
            for(String dName : dbList){
                deleteDatabase(dName);
            }
            finish();
        }
    };
   
    protected DialogInterface.OnClickListener closeActivity = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
            finish();
        }
    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		 inputManager= (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
	}

	public void onHome(View view){
		// For a package p, the action is "p.HOME_ACTION". FLAG_ACTIVITY_CLEAR_TOP closes the
		// activities above an existing instance of the target in the task instead of stacking a
		// new one.
		Intent intent = new Intent (getPackageName()+".HOME_ACTION");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	public void stopServices() {}
	
	
	/**
	 * The dialog cannot be cancelled with the back key. The Cancel button has a null listener, so
	 * it only dismisses the dialog.
	 */
	protected void showConfirmDialog(String message, String title,  DialogInterface.OnClickListener ocl ) {
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setMessage(message);
	    builder.setCancelable(false);
	    builder.setTitle(title);
	    builder.setPositiveButton(R.string.label_ok, ocl );
	    builder.setNegativeButton(R.string.label_cancel,null );
	    aDialog = builder.show();
	    return;
	}
	
	
	public void showAlertDialog(String message, String title, DialogInterface.OnClickListener ocl) {
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setMessage(message);
	    builder.setCancelable(false);
	    builder.setTitle(title);
	    builder.setPositiveButton(R.string.label_ok, ocl);
	    aDialog = builder.show();
	}
	
	
	/**
	 * If showing the dialog throws, the error is logged and the activity finishes without deleting
	 * any database.
	 */
	protected void clean() {
        try {
        	showAlertDialog(getString(R.string.logout_message), null, cleanApp);
        } catch (Exception e) {
            LogUtils.error(e);
            finish();
        }
    }
	
	/**
	 * Joins the two strings with no separator, so actionName needs its own leading dot: ".SYNC"
	 * becomes "pkg.SYNC".
	 */
	protected String getAction(String actionName){
		return getPackageName()+actionName;
	}
	
	
	@Override
	protected void onDestroy() {
		if(db!=null)
			db.close();
		super.onDestroy();
	}
	
	@Override
    protected void onPause() {
        super.onPause();
        LogUtils.debug("Unregistering Receivers");
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered.
        // The catch logs that error so onPause still finishes.
        try{
        	unregisterReceiver(mConnReceiver);
        }catch(Exception e){
        	LogUtils.error("Error while Unregistering Receivers", e);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        if (aDialog != null) {
            aDialog.dismiss();
            // Dropped once dismissed, so the static field does not keep this screen reachable.
            aDialog = null;
        }
        if (db!=null) {
        	db.close();
        }
        
    }

    @Override
    protected void onResume() {
        // Paired with the unregister in onPause, so the receiver is active only while the activity
        // is in the foreground. CONNECTIVITY_ACTION is a sticky broadcast, so the last change is
        // delivered right after registering.
        registerReceiver(mConnReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        super.onResume();
    }

    /**
     * Called on the main thread for each connectivity broadcast received between onResume and
     * onPause.
     */
    protected abstract void handleBrodcast(Context context, Intent intent);
	
	protected BroadcastReceiver mConnReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            handleBrodcast(context, intent);
        }

    };
}
