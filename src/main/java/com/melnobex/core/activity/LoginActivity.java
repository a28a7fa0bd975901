/*
 * Login screen. login() reads the user ID and password fields and posts them as a LoginRequestVO
 * to the login API through an HttpRequestTask that is given handler. The handler's callback passes
 * each message to handleLogin, which parses the bundle's "DATA" string as a JSONResponseVO holding
 * a UserVo. On success it stores the user's ID and name in db and opens the home screen; otherwise
 * it shows an alert. onCreate must run before login, since it creates the handler and db that
 * login uses.
 */
package com.melnobex.core.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.brainbox.core.helper.DatabaseHelper;
import com.brainbox.core.http.HttpRequestHelper;
import com.brainbox.core.http.HttpRequestTask;
import com.brainbox.core.http.HttpRequestVO;
import com.brainbox.core.utils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.melnobex.core.ParentActivity;
import com.melnobex.core.R;
import com.melnobex.core.constants.CommonConstants;
import com.melnobex.core.constants.IntentActions;
import com.melnobex.core.vo.JSONResponseVO;
import com.melnobex.core.vo.LoginRequestVO;
import com.melnobex.core.vo.UserVo;

import java.lang.reflect.Type;

public class LoginActivity extends ParentActivity {
	
	/**
	 * Returning true from a Handler.Callback marks the message as handled, so the Handler's own
	 * handleMessage is not called.
	 */
	protected Callback callback = new Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				return handleLogin(msg);
			}
	};
	protected Handler handler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_screen);
		// Built in onCreate on the main thread, so handleLogin runs on the UI thread, where
		// dialogs and startActivity can be used.
		handler = new Handler(callback);
		// db is an inherited field; login also hands it to HttpRequestHelper.
		db = new DatabaseHelper(this);
	}
	
	protected boolean handleLogin(Message msg) {
		final Gson gson = new GsonBuilder().create();
		// The anonymous TypeToken subclass keeps the generic arguments, so Gson fills data as a
		// UserVo and error as a String[].
		final Type type = new TypeToken<JSONResponseVO<UserVo,String[]>>(){}.getType();
		// A missing "DATA" string, an empty body or a body that is not JSON (such as an error page)
		// makes res null, which the check below treats as a failed login.
		JSONResponseVO<UserVo,String[]> res = null;
		try {
			res = gson.fromJson(msg.getData().getString("DATA"), type);
		} catch (JsonParseException e) {
			// res stays null
		}
		// All three checks must pass; for example, status "success" with no data object still
		// counts as a failed login.
		if(res!=null && res.data!=null && res.isSuccess()){
			 db.insertValue(CommonConstants.UID, res.data.userID);
			 db.insertValue(CommonConstants.USER, res.data.userName);
			 // The action is the package name plus ".HOME_ACTION"; for example, package "a.b"
			 // gives "a.b.HOME_ACTION".
			 startActivity(new Intent(getPackageName() + IntentActions.ACTION_HOME));
			 // finish() keeps the login screen from staying behind the home screen.
			 finish();
		}else{
			// When parsing failed, no server message exists, so null is passed.
			showAlertDialog(res != null ? res.message : null, "Login Error", null);
		}
		return true;		
	}
	
	public void login(View v){
		final String uid = ((EditText)this.findViewById(R.id.uid)).getText().toString();
		final String pwd = ((EditText)this.findViewById(R.id.pwd)).getText().toString();
		
		LogUtils.debug("Logging in with user ID" + uid);
		
		HttpRequestHelper httpHelper = new HttpRequestHelper(db);		
		HttpRequestVO request = new HttpRequestVO(getString(R.string.api_base_url)+getString(R.string.api_login));
		request.jsonParams.put(CommonConstants.PARAM_JSONDATA, new LoginRequestVO(uid, pwd));
		request.requestMethod = "POST";
		// Runs asynchronously; the response comes back through handler to handleLogin.
		new HttpRequestTask(this,httpHelper,handler).execute(request);
	}
	
	@Override
	protected void handleBrodcast(Context context, Intent intent) {
		
	}

}
