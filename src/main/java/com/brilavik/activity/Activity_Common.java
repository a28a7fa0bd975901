/*
 * Shows one of three panels in a single screen: a visitor registration form, contact actions, or
 * about text. The "buttonText" extra picks the panel at start, and the tab buttons' onClick
 * handlers switch it later. Each show method sets the heading, shows its own panel, hides the
 * other two and highlights its tab. A connectivity check in onCreate and again in onResume is
 * stored in isClick, which gates the form submit and the email action; the dial and SMS actions do
 * not read it. A filled-in form goes to App_Helper.sendEmail, and back and cancel both lead to the
 * dashboard.
 */
package com.brilavik.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilavik.R;
import com.brilavik.helper.App_Helper;

public class Activity_Common extends Activity{

	
	/**
	 * Holds the raw result of the latest connectivity check; isClick mirrors it and is the flag
	 * the click handlers actually read.
	 */
	Boolean isInternetPresent = false;
	String buttonText,emailAddress;
	App_Helper appHelper;
	TextView txtAboutUs,txtSmsUs,txtEmailUs,txtContactUs;
	RelativeLayout rlContactUs,rlJoinUs;
	EditText name,stackholder,orgination,email;
	ScrollView svAboutUs;
	Button cotnactUs,aboutUs,joinUs,directory;
	Boolean isClick=false;
	Context ctx;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx=this;
		setContentView(R.layout.activity_about_us);
		appHelper=new App_Helper(ctx);
		Intent intent  = getIntent();
		// The extra must be present. With a value other than join, contact or about, none of the
		// three show methods runs, so panel visibility stays as the layout defines it.
		buttonText = intent.getExtras().getString("buttonText");
		txtAboutUs= (TextView) findViewById(R.id.txtAboutUs);
		isInternetPresent=appHelper.isConnectingToInternet();
		emailAddress=appHelper.getEmail(this);
		stackholder=(EditText) findViewById(R.id.editText_stackholder);
		orgination=(EditText) findViewById(R.id.editText_organisation);
		name=(EditText) findViewById(R.id.editText_name);
		email=(EditText) findViewById(R.id.editText_email);
		// Prefills the registration email field with whatever App_Helper.getEmail returns; the
		// user can still edit it.
		email.setText(emailAddress);
		rlContactUs= (RelativeLayout) findViewById(R.id.rl_contact_us);
		rlJoinUs= (RelativeLayout) findViewById(R.id.rl_join_us);
		svAboutUs= (ScrollView) findViewById(R.id.scrollView_about_us);
		cotnactUs=(Button)findViewById(R.id.button_contactUs);
		aboutUs=(Button)findViewById(R.id.button_aboutUs);
		joinUs=(Button)findViewById(R.id.button_joinUs);
		directory=(Button)findViewById(R.id.button_Directory);
		// The comparisons ignore case, so "Join" or "JOIN" also opens the registration panel.
		if(buttonText.equalsIgnoreCase("join")){
			
			joinShow();
		}
		if(buttonText.equalsIgnoreCase("contact")){
			
			contactShow();
		}
		if(buttonText.equalsIgnoreCase("about")){
			
			aboutShow();
		}
		// Set here for the first draw; onResume repeats the same check so the flag follows
		// connectivity changes while the screen was paused.
		if(isInternetPresent){
			Log.d("Child", "Internet Avalable");
			isClick=true;
		}else{
			Log.d("Child", "No Internet Avalable");
			isClick=false;
		}
		
		
		
	}

	/**
	 * Repaints only the three tab buttons; the directory button's background is left as it is.
	 */
	private void joinShow() {
		
		txtAboutUs.setText("Visitor Registration");
		rlJoinUs.setVisibility(View.VISIBLE);
		rlContactUs.setVisibility(View.GONE);
		joinUs.setBackgroundResource(R.color.CLR_HIGLIGHT);
		cotnactUs.setBackgroundResource(R.color.CLR_EMAILBUTTON);
		aboutUs.setBackgroundResource(R.color.CLR_EMAILBUTTON);
		svAboutUs.setVisibility(View.GONE);
	}

	//--------------CONTACT-----------------//
	private void contactShow() {
		
		txtAboutUs.setText("Contact Us");
		rlContactUs.setVisibility(View.VISIBLE);
		rlJoinUs.setVisibility(View.GONE);
		svAboutUs.setVisibility(View.GONE);
		cotnactUs.setBackgroundResource(R.color.CLR_HIGLIGHT);
		joinUs.setBackgroundResource(R.color.CLR_EMAILBUTTON);
		aboutUs.setBackgroundResource(R.color.CLR_EMAILBUTTON);
	}
	//--------------ABOUT US-----------------//

	private void aboutShow() {
		
		
		txtAboutUs.setText("About Us");
		svAboutUs.setVisibility(View.VISIBLE);
		rlContactUs.setVisibility(View.GONE);
		rlJoinUs.setVisibility(View.GONE);
		
		cotnactUs.setBackgroundResource(R.color.CLR_EMAILBUTTON);
		joinUs.setBackgroundResource(R.color.CLR_EMAILBUTTON);
		aboutUs.setBackgroundResource(R.color.CLR_HIGLIGHT);
	}
	
	public void directory(View v){
		Intent intent = new Intent(this, Activity_Dashboard.class);
    	startActivity(intent);
	}
	
	public void joinUs(View v){
		
		
		joinShow();
	}
	
	public void contactUs(View v){
		
		
		contactShow();
	}
	
	/**
	 * Bound from the layout as the form's submit handler; when offline it only shows a toast, and
	 * the fields are not checked.
	 */
	public void sumbitButton(View v){
		
		if(isClick){
			submit();
		}else{
			internetAlert();
		}
		
		
	}
	
	private void submit() {
		
		// Checks stakeholder, organisation, name and email in that order and reports only the
		// first empty one. A field holding just spaces passes, because equals("") compares
		// exactly.
		if(stackholder.getText().toString().equals("")){
			 Toast.makeText(getApplicationContext(), "Enter Stakeholder", Toast.LENGTH_SHORT).show();
		}
		else if(orgination.getText().toString().equals("")){
			 Toast.makeText(getApplicationContext(), "Enter Orgination", Toast.LENGTH_SHORT).show();
		}
		else if(name.getText().toString().equals("")){
			 Toast.makeText(getApplicationContext(), "Enter Name", Toast.LENGTH_SHORT).show();
		}else if(email.getText().toString().equals("")){
			 Toast.makeText(getApplicationContext(), "Enter Email", Toast.LENGTH_SHORT).show();
		}else{
			sendEmail(stackholder.getText().toString(),orgination.getText().toString(),name.getText().toString(),email.getText().toString());
		}
	}

	/**
	 * Shows the success toast once App_Helper.sendEmail returns, then starts a new Activity_Common
	 * with buttonText "join". The new screen opens on the registration panel with only the email
	 * field prefilled.
	 */
	private void sendEmail(String stackholder, String orgination,
			String name, String email) {
		appHelper.sendEmail(stackholder, orgination, name, email);
		 Toast.makeText(getApplicationContext(), "Join Successfull.", Toast.LENGTH_SHORT).show();
		 Intent intent = new Intent(this, Activity_Common.class);
			intent.putExtra("buttonText","join");
	    	startActivity(intent);
	}

	public void aboutUs(View v){
			
		aboutShow();
}
	public void cancelButton(View v){
		
		Intent intent = new Intent(this, Activity_Dashboard.class);
    	startActivity(intent);
		
	}
	
	protected void internetAlert() {
		 Toast.makeText(ctx, "No Internet Connection.", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	protected void onResume() {
		// Runs before super.onResume so isClick is current before the user can tap anything.
		isInternetPresent=appHelper.isConnectingToInternet();
		if (isInternetPresent) {
			Log.d("Child","Internet Avalable");
			isClick=true;
		} else {
			Log.d("Child","No Internet Avalable");

			isClick=false;
		}
		super.onResume();
	}
	
	@Override
	public void onBackPressed() {
		backButtonHandler();
	}
	
	public void backButtonHandler() {
		Intent intent = new Intent(this, Activity_Dashboard.class);
    	startActivity(intent);
    	}
	public void emailUsButton(View v){
		Log.d("Child","On Click Emailus");
		if(isClick){
			// Calls the one-argument overload, which opens a mail composer rather than going
			// through App_Helper.
			sendEmail("info@helpdesk.example");
		}else{
			internetAlert();
		}
		
	}
	
	private void sendEmail(String email) {
		 Log.d("Child", "Send Email");
			// ACTION_SEND with type message/rfc822 narrows the chooser to apps that handle mail,
			// and createChooser asks for the app on every tap.
			Intent emails = new Intent(android.content.Intent.ACTION_SEND);
			emails.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { email });
			emails.putExtra(android.content.Intent.EXTRA_SUBJECT, "Information on BrilaVik");
			emails.setType("message/rfc822");
			startActivity(Intent.createChooser(emails, "Choose an Email client"));
		
	}

	public void contactUsButton(View v){
		Log.d("Child","On Click ContactUs");
		// ACTION_DIAL only fills in the dialer, so no call permission is needed; a device without
		// a dialer gets a toast.
		String numberToDial = "tel:" + "011-55501234";
		appHelper.dial(new Intent(Intent.ACTION_DIAL, Uri.parse(numberToDial)));
	
		
	}
	
	public void smsUsButton(View v){
		Log.d("Child","On Click SmsUs");
		sendSms();
		
	}

	private void sendSms() {
		 Log.d("Child", "Send Sms");
		Intent smsIntent = new Intent(Intent.ACTION_VIEW);
		smsIntent.setData(Uri.parse("smsto:"));
		// setType clears any data set earlier, so the intent is matched by this MIME type, and the
		// "address" and "sms_body" extras carry the recipient and the prefilled text.
		smsIntent.setType("vnd.android-dir/mms-sms");
		smsIntent.putExtra("address", "55501");
		smsIntent.putExtra("sms_body", "AHT");
		try {
			Log.d("Child", "Send Successfull");
			startActivity(smsIntent);
		} catch (ActivityNotFoundException ex) {
			Log.d("Child", "Sending Error");
			Toast.makeText(ctx, "SMS faild, please try again later.", Toast.LENGTH_SHORT).show();
		}
	
}
}
