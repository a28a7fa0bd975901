package com.brilavik.helper;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;
import android.widget.Toast;

/**
 * Device helpers shared by the screens: connectivity, the device account's email and the visitor
 * registration mail.
 */
public class App_Helper {

	private final Context mContext;

	public App_Helper(Context context) {
		mContext = context;
	}

	public boolean isConnectingToInternet() {
		// A missing connectivity service is treated as no connection.
		ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			// The network must be connected, not just connecting. A network still coming up counts
			// as offline.
			return info != null && info.isConnected();
		}
		return false;
	}

	/**
	 * The first account on the device whose name is an email address, or null when there is none.
	 */
	public String getEmail(Context context) {
		// Accounts are checked in AccountManager's order. The first email-shaped name wins,
		// whatever its account type.
		for (Account account : AccountManager.get(context).getAccounts()) {
			if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
				return account.name;
			}
		}
		return null;
	}

	/**
	 * Hands the visitor registration to the device's mail app, addressed to the helpdesk.
	 */
	public void sendEmail(String stakeholder, String organisation, String name, String email) {
		Intent emails = new Intent(Intent.ACTION_SEND);
		// EXTRA_EMAIL must be a String array, even for one recipient.
		emails.putExtra(Intent.EXTRA_EMAIL, new String[] { "info@helpdesk.example" });
		emails.putExtra(Intent.EXTRA_SUBJECT, "Visitor Registration");
		emails.putExtra(Intent.EXTRA_TEXT, "Stakeholder: " + stakeholder + "\nOrganisation: " + organisation
				+ "\nName: " + name + "\nEmail: " + email);
		// This type limits the chooser to apps that take mail.
		emails.setType("message/rfc822");
		// The chooser is what gets started. The mail intent travels in its EXTRA_INTENT.
		mContext.startActivity(Intent.createChooser(emails, "Choose an Email client"));
	}

	/**
	 * Starts the dialer; a device without one, such as a tablet, gets a toast.
	 */
	public void dial(Intent dialIntent) {
		try {
			// Only a missing dialer is caught. Other failures reach the caller.
			mContext.startActivity(dialIntent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(mContext, "Calling is not available on this device.", Toast.LENGTH_SHORT).show();
		}
	}
}
