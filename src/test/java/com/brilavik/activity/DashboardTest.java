/*
 * Tests Activity_Dashboard and DB_Helper with a local TestServer in place of the API. setUp runs
 * AsyncTasks inline, seeds the store with two states and starts the server, and tearDown stops it
 * so that the next test can bind the same port. launch opens the dashboard from the launcher
 * intent, then idles the main looper so that posted responses reach the screen.
 */
package com.brilavik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Spinner;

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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

	/**
	 * Two rows in the "data" shape that saveStateWiseData reads: two states, two districts and two
	 * stakeholders, which are the counts the refresh check compares.
	 */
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
		// Advances the paused main looper by one second, running every task that falls due in that
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	Activity_Dashboard launch() {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Confirms that the manifest makes the dashboard the launcher activity.
		assertEquals(Activity_Dashboard.class.getName(), launcher.getComponent().getClassName());
		Activity_Dashboard activity = Robolectric.buildActivity(Activity_Dashboard.class, launcher).setup().get();
		idle();
		return activity;
	}

	static List<String> gridLabels(Activity_Dashboard activity) {
		Adapter adapter = ((GridView) activity.findViewById(R.id.gridView1)).getAdapter();
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// The adapter's items are the Button views themselves, so their text is the label.
			labels.add(((Button) adapter.getItem(i)).getText().toString());
		}
		return labels;
	}

	@Test
	public void opensWithOneButtonPerStateAndOffersRefreshWhenServerCountsDiffer() {
		// The server reports three states against two stored, so the counts differ.
		server.answer("/state_count", "{\"data\":[{\"state\":3,\"district\":2,\"stakeholder\":2}]}");
		Activity_Dashboard activity = launch();
		// Sorted by name: Bihar comes first, though the payload lists Goa first.
		assertEquals(List.of("Bihar", "Goa"), gridLabels(activity));
		GridView grid = (GridView) activity.findViewById(R.id.gridView1);
		View recycled = grid.getAdapter().getView(0, null, grid);
		// Passing a used view as convertView must still yield the label of the new position.
		assertEquals("Goa", ((Button) grid.getAdapter().getView(1, recycled, grid)).getText().toString());
		assertTrue(server.requests.get(0).startsWith("/state_count"));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.button_refresh).getVisibility());
	}

	@Test
	public void keepsRefreshHiddenWhenServerCountsMatch() {
		server.answer("/state_count", "{\"data\":[{\"state\":2,\"district\":2,\"stakeholder\":2}]}");
		DB_Helper db = new DB_Helper(app);
		SQLiteDatabase database = db.getReadableDatabase();
		// Counts come back as strings in state, district, stakeholder order, and the call leaves
		// the database closed afterwards.
		assertEquals(List.of("2", "2", "2"), List.of(db.getStateCount()));
		assertFalse(database.isOpen());
		assertEquals(View.GONE, launch().findViewById(R.id.button_refresh).getVisibility());
	}

	@Test
	public void refreshReplacesTheStoredRowsAndRebuildsTheGrid() {
		Activity_Dashboard activity = launch();
		server.answer("/state_list", "{\"data\":[{\"state\":\" Kerala \",\"district\":\"Kochi\",\"stakeholder\":\"Childline\"},"
				+ "{\"state\":\"Assam\",\"district\":\"Guwahati\",\"stakeholder\":\"Childline\"}]}");
		activity.findViewById(R.id.button_refresh).performClick();
		idle();
		// State names are trimmed and sorted, and the old rows are gone: a refresh replaces the
		// store rather than adding to it.
		assertEquals(List.of("Assam", "Kerala"), gridLabels(activity));
		assertEquals(List.of("Assam", "Kerala"), new DB_Helper(app).getAllStates());
		// A successful refresh hides the button again.
		assertEquals(View.GONE, activity.findViewById(R.id.button_refresh).getVisibility());
	}

	/**
	 * Clicks every grid button whose text matches, then idles the main looper.
	 */
	static void tapState(Activity_Dashboard activity, String state) {
		Adapter adapter = ((GridView) activity.findViewById(R.id.gridView1)).getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Button button = (Button) adapter.getItem(i);
			if (button.getText().toString().equals(state)) {
				button.performClick();
			}
		}
		idle();
	}

	static List<String> items(Activity_Dashboard activity, int spinnerId) {
		Adapter adapter = ((Spinner) activity.findViewById(spinnerId)).getAdapter();
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			items.add(adapter.getItem(i).toString());
		}
		return items;
	}

	Activity_Dashboard searchFormFor(String state) {
		// Replaces the seed with four rows: one Delhi row lists two districts separated by a
		// comma, and Kerala has an empty district.
		new DB_Helper(app).saveStateWiseData("{\"data\":["
				+ "{\"state\":\"Delhi\",\"district\":\"New Delhi,South Delhi\",\"stakeholder\":\"District Child Protection Unit\"},"
				+ "{\"state\":\"Delhi\",\"district\":\"North Delhi\",\"stakeholder\":\"Childline\"},"
				+ "{\"state\":\"Goa\",\"district\":\"North Goa\",\"stakeholder\":\"Police\"},"
				+ "{\"state\":\"Kerala\",\"district\":\"\",\"stakeholder\":\"Childline\"}]}");
		Activity_Dashboard activity = launch();
		tapState(activity, state);
		return activity;
	}

	@Test
	public void tappingAStateOpensTheCascadingSearchForm() {
		Activity_Dashboard activity = searchFormFor("Delhi");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_dashboard).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.rl_home).getVisibility());
		assertEquals(List.of("Delhi", "Goa", "Kerala"), items(activity, R.id.spinner_state));
		// The comma list is split in place and the row order is kept, so North Delhi from the
		// second row comes last.
		assertEquals(List.of("New Delhi", "South Delhi", "North Delhi"), items(activity, R.id.spinner_district));
		((Spinner) activity.findViewById(R.id.spinner_district)).setSelection(1);
		idle();
		// "All Stakeholders" leads the list, followed only by the chosen district's stakeholders.
		assertEquals(List.of("All Stakeholders", "District Child Protection Unit"), items(activity, R.id.spinner_stackholder));
		activity.findViewById(R.id.button_Directory).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_home).getVisibility());
	}

	@Test
	public void searchOpensTheResultsWithTheServersAnswer() {
		Activity_Dashboard activity = searchFormFor("Goa");
		String answer = "{\"Data\":[{\"name\":\"Asha\"}]}";
		server.answer("/search", answer);
		activity.findViewById(R.id.button_search).performClick();
		idle();
		// Sent as a GET query, form-encoded with + for spaces; the trailing space is the empty
		// request body that TestServer appends.
		assertTrue(server.requests.contains("/search?state=Goa&city=North+Goa&stakeholder=All+Stakeholders "));
		Intent results = shadowOf(activity).getNextStartedActivity();
		assertEquals(Activity_Search.class.getName(), results.getComponent().getClassName());
		assertEquals(answer, results.getStringExtra("response"));
		assertEquals("All Stakeholders", results.getStringExtra("stackHolder"));
		assertEquals("North Goa", results.getStringExtra("district"));

		// With the server stopped, the next search cannot connect.
		server.close();
		activity.findViewById(R.id.button_search).performClick();
		idle();
		assertEquals("Slow Internet.Please Try Again", ShadowToast.getTextOfLatestToast());

		// Kerala has no district, so no district or stakeholder is ever selected.
		activity = searchFormFor("Kerala");
		activity.findViewById(R.id.button_search).performClick();
		idle();
		assertEquals("No City Found!", ShadowToast.getTextOfLatestToast());
		// Only the first search reached the server: the second failed to connect and Kerala's was
		// never sent.
		assertEquals(1, server.requests.stream().filter(request -> request.startsWith("/search")).count());
	}

	@Test
	public void builtInDirectoryReplacesTheStore() {
		DB_Helper db = new DB_Helper(app);
		db.saveData();
		List<String> states = db.getAllStates();
		// Twelve statements give eleven states, because Uttar Pradesh comes from two of them.
		assertEquals(11, states.size());
		assertTrue(states.containsAll(List.of("Andhra Pradesh", "Uttar Pradesh", "West Bengal")));
		// Lucknow's stakeholders are merged from both Uttar Pradesh statements and follow the
		// leading "All Stakeholders".
		assertEquals(List.of("All Stakeholders", "Child Welfare Committee", "Childline"), db.getAllSatckHolder("Uttar Pradesh", "Lucknow"));
	}
}
