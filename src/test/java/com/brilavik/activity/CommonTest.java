/*
 * Drives Activity_Common through Robolectric: the "buttonText" extra picks the open panel, the
 * tabs switch panels, the navigation buttons start the dashboard, the visitor form is checked and
 * mailed, and the contact buttons start the mail, dialer and SMS apps. Started intents are read
 * back from the activity's shadow, and toasts from ShadowToast.
 */
package com.brilavik.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brilavik.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommonTest {

	static Activity_Common open(String buttonText) {
		// setup() runs create, start and resume, so the views are laid out before a test clicks
		// them.
		return Robolectric.buildActivity(Activity_Common.class, new Intent().putExtra("buttonText", buttonText)).setup().get();
	}

	static Intent next(Activity activity) {
		// Removes and returns the newest recorded start, or null when none is left, so repeated
		// calls walk back through the starts.
		return shadowOf(activity).getNextStartedActivity();
	}

	static String shown(Activity activity) {
		// This order fixes the order of the flags: about, contact, join.
		int[] panels = { R.id.scrollView_about_us, R.id.rl_contact_us, R.id.rl_join_us };
		String shown = ((TextView) activity.findViewById(R.id.txtAboutUs)).getText() + ":";
		for (int panel : panels) {
			// For example, "Contact Us:-V-" is the heading text with only the contact panel
			// visible.
			shown += activity.findViewById(panel).getVisibility() == View.VISIBLE ? "V" : "-";
		}
		return shown;
	}

	@Test
	public void eachExtraOpensItsPanelAndTheTabsSwitchThem() {
		assertEquals("About Us:V--", shown(open("about")));
		assertEquals("Contact Us:-V-", shown(open("contact")));
		Activity_Common activity = open("join");
		assertEquals("Visitor Registration:--V", shown(activity));
		activity.findViewById(R.id.button_aboutUs).performClick();
		assertEquals("About Us:V--", shown(activity));
		activity.findViewById(R.id.button_contactUs).performClick();
		assertEquals("Contact Us:-V-", shown(activity));
	}

	@Test
	public void dashboardAndResultsOpenTheInfoScreen() {
		// Runs each AsyncTask's background work inline on the test thread instead of on a pool.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Activity_Dashboard dashboard = Robolectric.buildActivity(Activity_Dashboard.class).setup().get();
		dashboard.findViewById(R.id.button_joinUs).performClick();
		Intent intent = next(dashboard);
		assertEquals(Activity_Common.class.getName(), intent.getComponent().getClassName());
		assertEquals("join", intent.getStringExtra("buttonText"));
		// Even an empty result list leaves the navigation buttons of the results screen working.
		Activity_Search results = SearchTest.open("{\"Data\":[]}");
		results.findViewById(R.id.button_aboutUs).performClick();
		assertEquals("about", next(results).getStringExtra("buttonText"));
		results.findViewById(R.id.button_Directory).performClick();
		assertEquals(Activity_Dashboard.class.getName(), next(results).getComponent().getClassName());
	}

	@Test
	public void directoryCancelAndBackReturnToTheDashboard() {
		Activity_Common activity = open("join");
		activity.findViewById(R.id.button_Directory).performClick();
		activity.findViewById(R.id.button_cancel).performClick();
		activity.onBackPressed();
		// Directory, cancel and back each recorded one start, all of them of the dashboard, so the
		// same check holds for all three.
		for (int i = 0; i < 3; i++) {
			assertEquals(Activity_Dashboard.class.getName(), next(activity).getComponent().getClassName());
		}
	}

	/**
	 * Clicks submit once per call, so a test can refill the same activity and submit again.
	 */
	static void fill(Activity activity, String stakeholder, String organisation, String name, String email) {
		((EditText) activity.findViewById(R.id.editText_stackholder)).setText(stakeholder);
		((EditText) activity.findViewById(R.id.editText_organisation)).setText(organisation);
		((EditText) activity.findViewById(R.id.editText_name)).setText(name);
		((EditText) activity.findViewById(R.id.editText_email)).setText(email);
		activity.findViewById(R.id.button_submit).performClick();
	}

	@Test
	public void submitSendsTheRegistrationAndOpensAFreshJoinScreen() {
		// The account's name matches the email pattern, so the form pre-fills it from the device
		// account.
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("visitor@example.org", "com.google"));
		Activity_Common activity = open("join");
		assertEquals("visitor@example.org", ((EditText) activity.findViewById(R.id.editText_email)).getText().toString());
		fill(activity, "Childline", "City NGO", "Meena", "visitor@example.org");
		// The newest start comes first: the fresh join screen, then the mail chooser.
		assertEquals("join", next(activity).getStringExtra("buttonText"));
		// The chooser carries the ACTION_SEND intent as its EXTRA_INTENT.
		Intent mail = next(activity).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("info@helpdesk.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Stakeholder: Childline\nOrganisation: City NGO\nName: Meena\nEmail: visitor@example.org",
				mail.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("Join Successfull.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void submitNamesTheFirstEmptyFieldInFormOrder() {
		Activity_Common activity = open("join");
		fill(activity, "", "", "", "");
		assertEquals("Enter Stakeholder", ShadowToast.getTextOfLatestToast());
		// The toast names only the first empty field: with organisation and email both empty,
		// organisation is reported.
		fill(activity, "Childline", "", "Meena", "");
		assertEquals("Enter Orgination", ShadowToast.getTextOfLatestToast());
		fill(activity, "Childline", "City NGO", "", "a@b.org");
		assertEquals("Enter Name", ShadowToast.getTextOfLatestToast());
		fill(activity, "Childline", "City NGO", "Meena", "");
		assertEquals("Enter Email", ShadowToast.getTextOfLatestToast());
		// No failed submit starts anything, neither the mail chooser nor a new join screen.
		assertEquals(null, next(activity));
	}

	@Test
	public void submitOfflineSaysThereIsNoConnection() {
		Context app = RuntimeEnvironment.getApplication();
		// A null active network makes App_Helper.isConnectingToInternet return false.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Activity_Common activity = open("join");
		fill(activity, "Childline", "City NGO", "Meena", "a@b.org");
		assertEquals("No Internet Connection.", ShadowToast.getTextOfLatestToast());
		assertEquals(null, next(activity));
	}

	@Test
	public void emailCallAndSmsUsStartTheirApps() {
		Activity_Common activity = open("contact");
		activity.findViewById(R.id.button_EmailUs).performClick();
		Intent mail = next(activity).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(List.of("info@helpdesk.example"), List.of(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
		activity.findViewById(R.id.button_CallUs).performClick();
		Intent dial = next(activity);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:011-55501234"), dial.getData());
		activity.findViewById(R.id.button_SmsUs).performClick();
		Intent sms = next(activity);
		// SMS goes through a typed intent with the number in the "address" extra, not in a URI.
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals("55501", sms.getStringExtra("address"));
		// A device with no app that dials, such as a tablet without telephony.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		activity.findViewById(R.id.button_CallUs).performClick();
		assertEquals("Calling is not available on this device.", ShadowToast.getTextOfLatestToast());
	}
}
