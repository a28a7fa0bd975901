package com.melnobex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import com.brainbox.core.helper.DatabaseHelper;
import com.brilavik.TestServer;
import com.brilavik.activity.Activity_Dashboard;
import com.melnobex.core.activity.LoginActivity;
import com.melnobex.core.service.MelnobexTimerTask;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.acra.ACRA;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

	Application app;
	TestServer server;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		server = new TestServer();
	}

	@After
	public void tearDown() {
		server.close();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	LoginActivity login(String answer) {
		server.answer("/login", answer);
		Intent intent = new Intent("com.brilavik.LOGIN_ACTION");
		assertEquals(LoginActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((EditText) activity.findViewById(R.id.uid)).setText("asha");
		((EditText) activity.findViewById(R.id.pwd)).setText("s3cret");
		activity.findViewById(R.id.login).performClick();
		idle();
		return activity;
	}

	@Test
	public void loginSuccessStoresTheUserAndOpensHome() throws Exception {
		LoginActivity activity = login("{\"status\":\"SUCCESS\",\"data\":{\"userID\":\"U7\",\"userName\":\"Asha\"}}");
		String json = "{\"username\":\"asha\",\"password\":\"s3cret\"}";
		assertEquals("/login data=" + URLEncoder.encode(json, "UTF-8"), server.requests.get(0));
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.brilavik.HOME_ACTION", home.getAction());
		assertEquals(Activity_Dashboard.class.getName(), app.getPackageManager().resolveActivity(home, 0).activityInfo.name);
		assertTrue(activity.isFinishing());
		Cursor cursor = new DatabaseHelper(app).getReadableDatabase().rawQuery("SELECT KEY, VALUE FROM CONFIG ORDER BY KEY", null);
		List<String> stored = new ArrayList<String>();
		while (cursor.moveToNext()) {
			stored.add(cursor.getString(0) + "=" + cursor.getString(1));
		}
		assertEquals(List.of("USER=Asha", "UserId=U7"), stored);
	}

	@Test
	public void loginFailureShowsTheLoginErrorDialog() {
		LoginActivity activity = login("{\"status\":\"FAILED\",\"message\":\"Wrong password\"}");
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Login Error", dialog.getTitle());
		assertEquals("Wrong password", dialog.getMessage());
		server.answer("/login", "<html>Service Unavailable</html>");
		activity.findViewById(R.id.login).performClick();
		idle();
		assertEquals("", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		server.close();
		activity.findViewById(R.id.login).performClick();
		idle();
		assertEquals("Login Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void acraIsInitialisedWithTheFormUriOfAcraName() {
		assertTrue(app instanceof AcraApp);
		ACRA.getErrorReporter();
		assertEquals("https://crash-reports.example/acra-" + app.getString(R.string.acra_name) + "/_design/acra-storage/_update/report",
				ACRA.getConfig().formUri());
	}

	/** The login screen, counting the connectivity broadcasts it is handed. */
	public static class CountingLogin extends LoginActivity {
		int broadcasts;

		@Override
		protected void handleBrodcast(Context context, Intent intent) {
			broadcasts++;
		}
	}

	@Test
	public void connectivityBroadcastsReachTheScreenOnlyWhileResumed() {
		ActivityController<CountingLogin> controller = Robolectric.buildActivity(CountingLogin.class).setup();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertEquals(1, controller.get().broadcasts);
		controller.pause();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertEquals(1, controller.get().broadcasts);
	}

	@Test
	public void cleanDeletesTheDatabasesAfterOkAndOnHomeGoesHome() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		DatabaseHelper db = new DatabaseHelper(app);
		db.insertValue("KEY", "VALUE");
		db.close();
		assertTrue(app.databaseList().length > 0);
		activity.clean();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.logout_message), shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, app.databaseList().length);
		assertTrue(activity.isFinishing());

		activity.onHome(null);
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.brilavik.HOME_ACTION", home.getAction());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
	}

	/** A tick that, on its first execution, is ticked again before it ends. */
	static class Tick extends MelnobexTimerTask {
		int executions;

		Tick(Context context) {
			super(context);
		}

		@Override
		public void init() {
		}

		@Override
		public void execute() {
			executions++;
			if (executions == 1) {
				run();
			}
		}
	}

	@Test
	public void timerSkipsATickWhileARunIsInProgress() {
		Tick tick = new Tick(app);
		tick.run();
		assertEquals(1, tick.executions);
		tick.run();
		assertEquals(2, tick.executions);
		Tick failing = new Tick(app) {
			@Override
			public void execute() {
				throw new IllegalStateException();
			}
		};
		assertThrows(IllegalStateException.class, failing::run);
		tick.run();
		assertEquals(3, tick.executions);
	}
}
