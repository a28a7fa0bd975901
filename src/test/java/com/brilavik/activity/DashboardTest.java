package com.brilavik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.GridView;

import com.brilavik.R;
import com.brilavik.TestServer;
import com.brilavik.helper.DB_Helper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

	static final String TWO_STATES = "{\"data\":[{\"state\":\"Goa\",\"district\":\"North Goa\",\"stakeholder\":\"Childline\"},"
			+ "{\"state\":\"Bihar\",\"district\":\"Patna\",\"stakeholder\":\"Child Welfare Committee\"}]}";

	Application app;
	TestServer server;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		new DB_Helper(app).saveStateWiseData(TWO_STATES);
		server = new TestServer();
	}

	@After
	public void tearDown() {
		server.close();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	Activity_Dashboard launch() {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(Activity_Dashboard.class.getName(), launcher.getComponent().getClassName());
		Activity_Dashboard activity = Robolectric.buildActivity(Activity_Dashboard.class, launcher).setup().get();
		idle();
		return activity;
	}

	static List<String> gridLabels(Activity_Dashboard activity) {
		Adapter adapter = ((GridView) activity.findViewById(R.id.gridView1)).getAdapter();
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			labels.add(((Button) adapter.getItem(i)).getText().toString());
		}
		return labels;
	}

	@Test
	public void opensWithOneButtonPerStateAndOffersRefreshWhenServerCountsDiffer() {
		server.answer("/state_count", "{\"data\":[{\"state\":3,\"district\":2,\"stakeholder\":2}]}");
		Activity_Dashboard activity = launch();
		assertEquals(List.of("Bihar", "Goa"), gridLabels(activity));
		assertTrue(server.requests.get(0).startsWith("/state_count"));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.button_refresh).getVisibility());
	}
}
