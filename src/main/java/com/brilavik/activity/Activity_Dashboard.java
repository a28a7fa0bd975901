/*
 * Home screen that shows one button per state stored in the local database, plus a search form
 * with state, district and stakeholder spinners fed from that database. When online at start, it
 * reads the local counts and runs a background task that fetches the server's counts and shows a
 * refresh button if any differ. Refresh downloads the state-wise data, stores it through DB_Helper
 * and rebuilds the grid. Tapping a state switches from the home panel to the search form. Picking
 * a state fills the districts, picking a district fills the stakeholders, and search downloads
 * results and opens Activity_Search with the selection and the raw response.
 */
package com.brilavik.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import com.brilavik.R;
import com.brilavik.helper.App_Helper;
import com.brilavik.helper.DB_Helper;
import com.brilavik.helper.ExpandableHeightGridView;
import com.brilavik.services.Download_Data_Services;
import com.brilavik.vo.Child_VO;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_Dashboard extends Activity implements View.OnClickListener {

	Context ctx;
	App_Helper appHelper;
	DB_Helper db;
	Button directory;
	ExpandableHeightGridView gridView;
	/**
	 * Filled from db.getDistanctState in onCreate and again by every init call, so it always
	 * reflects the states last saved.
	 */
	Child_VO[] c_data;
	Spinner district, stackholder, state;
	String states, slectDistrict, selectStakeHolder, searchUrl, stateUrl,
			countCity, countState, countStake, stateCountUrl,
			buttonText;
	Download_Data_Services download;
	ArrayAdapter<String> distictAdapter, stakeAdapter, stateAdapter;
	Child_VO vo;
	Button buttonRefresh;
	RelativeLayout rlDashboard, rlHome;
	String response, myResponce;
	ScrollView svHome;
	/**
	 * Filled by db.getStateCount; getCount reads index 0 as the state count, 1 as the district
	 * count and 2 as the stakeholder count.
	 */
	String[] stateCount = new String[3];
	Boolean isInternetPresent = false;
	String selectState, data;
	Boolean isClick = false;
	/**
	 * Written on the background thread in compareCount and read in showRefresh after
	 * onPostExecute. It is only ever set to true, so once set, the refresh button appears after
	 * every later count check in this instance.
	 */
	Boolean countChanged = false;
	/**
	 * Raw list of Button views, handed by reference to CustomAdapter; init clears and refills this
	 * same list.
	 */
	private final ArrayList mButtons = new ArrayList();

	@SuppressLint("ResourceAsColor")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dashboard);
		ctx = this;
		db = new DB_Helper(ctx);
		appHelper = new App_Helper(ctx);
		isInternetPresent = appHelper.isConnectingToInternet();
		if (isInternetPresent) {
			Log.d("Child", "Internet Present");
			isClick = true;
		} else {
			Log.d("Child", "No Internet");
			internetAlert();
			isClick = false;
		}
		stateUrl = this.ctx.getString(R.string.api_state_list);
		stateCountUrl = this.ctx.getString(R.string.api_state_count);
		searchUrl = this.ctx.getString(R.string.api_search);
		buttonRefresh = (Button) findViewById(R.id.button_refresh);
		rlDashboard = (RelativeLayout) findViewById(R.id.rl_dashboard);
		rlHome = (RelativeLayout) findViewById(R.id.rl_home);
		gridView = (ExpandableHeightGridView) this.findViewById(R.id.gridView1);
		state = (Spinner) findViewById(R.id.spinner_state);
		svHome = (ScrollView) findViewById(R.id.sv_home);
		// Also fires when showSearchForm sets the adapter and selection. Copying the choice into
		// buttonText makes initCity load districts for the spinner's state, not the last tapped
		// button.
		state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				selectState = parent.getItemAtPosition(position)
						.toString();
				buttonText = selectState;
				initCity();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		district = (Spinner) findViewById(R.id.spinner_district);
		// Each district change reloads the stakeholder spinner for the current buttonText state
		// and this district.
		district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				slectDistrict = parent.getItemAtPosition(position)
						.toString();
				initSatackHolder(slectDistrict);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		svHome.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					// Disallow the parent to intercept touch events.
					v.getParent().requestDisallowInterceptTouchEvent(true);
					break;

				case MotionEvent.ACTION_UP:
					// Allow the parent to intercept touch events again.
					v.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				}
				// Handle the ScrollView's own touch events.
				v.onTouchEvent(event);
				// The event has already been passed to v.onTouchEvent, so returning true marks it
				// consumed without losing the scroll itself.
				return true;
			}
		});
		stackholder = (Spinner) findViewById(R.id.spinner_stackholder);
		stackholder.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				selectStakeHolder = parent.getItemAtPosition(position)
						.toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		download = new Download_Data_Services(ctx);
		directory = (Button) findViewById(R.id.button_Directory);
		directory.setBackgroundResource(R.color.CLR_HIGLIGHT);
		c_data = db.getDistanctState();
		// The count check runs only when online; offline, init below still builds the grid from
		// local data.
		if (isClick) {
			Log.d("Child", "internet present");
			getCount(stateCountUrl);
		} else {
			Log.d("Child", "no internet");
			internetAlert();
		}
		init();
	}

	private void getCount(String stateCountUrl) {

		// The local counts must be read into the count fields before the download starts, because
		// compareCount compares the server's values against these fields.
		stateCount = db.getStateCount();
		countState = stateCount[0];
		countCity = stateCount[1];
		countStake = stateCount[2];
		Log.d("StateCount", stateCount[0]);
		Log.d("CityCount", stateCount[1]);
		Log.d("StakeHolderCount", stateCount[2]);
		downloadStateCount(stateCountUrl);
	}

	public void directory(View v) {

		rlDashboard.setVisibility(View.GONE);
		rlHome.setVisibility(View.VISIBLE);
	}

	/**
	 * Clears the grid before the task runs and hides the refresh button;
	 * AsynDownloadState.onPostExecute rebuilds the grid through init.
	 */
	public void downloadMoreData(View v) {

		gridView.setAdapter(null);
		Log.d("stateUrl", stateUrl);
		downloadstateWiseList(stateUrl);
		buttonRefresh.setVisibility(View.GONE);

	}

	public void joinUs(View v) {

		Intent intent = new Intent(this, Activity_Common.class);
		intent.putExtra("buttonText", "join");
		startActivity(intent);
	}

	public void contactUs(View v) {

		Intent intent = new Intent(this, Activity_Common.class);
		intent.putExtra("buttonText", "contact");
		startActivity(intent);
	}

	public void aboutUs(View v) {

		Intent intent = new Intent(this, Activity_Common.class);
		intent.putExtra("buttonText", "about");
		startActivity(intent);
	}

	// Searching
	public void searchData(View v) {

		// With an empty district or stakeholder list nothing was ever selected, so there is
		// nothing to search (and Log.d would throw on the null message).
		if (selectState == null || slectDistrict == null || selectStakeHolder == null) {
			return;
		}
		Log.d("states", selectState);
		Log.d("slectDistrict", slectDistrict);
		Log.d("selectStackHolder", selectStakeHolder);

		if (isClick) {
			// downloadSearch only starts the task and returns its stakeholder argument, so
			// myResponce holds that name until saveSearchData replaces it with the server
			// response.
			myResponce = downloadSearch(selectState, slectDistrict,
					selectStakeHolder);
		} else {
			internetAlert();
		}
	}

	protected void internetAlert() {
		Toast.makeText(ctx, "No Internet Connection", Toast.LENGTH_SHORT)
				.show();

	}

	// Downlaod Count
	private void downloadStateCount(String stateCountUrl) {
		Log.d("stateCountUrl", stateCountUrl);
		new AsynDownloadStateCount(stateCountUrl).execute();
	}

	/**
	 * Fetches server counts off the UI thread and sets countChanged when they differ from the
	 * local ones.
	 */
	private class AsynDownloadStateCount extends AsyncTask<String, String, String> {
		/**
		 * Created with the activity context, shown in onPreExecute and dismissed in onPostExecute,
		 * both of which run on the UI thread.
		 */
		private final ProgressDialog dialog = new ProgressDialog(ctx);

		/**
		 * Keeps nothing from its argument; doInBackground reads the activity's stateCountUrl
		 * field, which onCreate set to the same value.
		 */
		public AsynDownloadStateCount(String stateCountUrl) {
		}

		@Override
		protected void onPreExecute() {
			this.dialog.setMessage("Updating...");
			this.dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Writes the activity's shared response field, which the search task also writes.
			response = download.getStateCount(stateCountUrl);
			compareCount(response);
			return response;
		}

		// Flags a refresh when any server count differs from the local one.
		private void compareCount(String data) {
			String stateCount;
			String cityCount;
			String stakeCount;
			// A null response skips the comparison, so countChanged keeps its earlier value and
			// the refresh button stays hidden if it was hidden.
			if (data != null) {
				
				Log.d("response count", data);
			JsonParser parser = new JsonParser();
			// Gson parses the text, and toString turns it back into JSON text so org.json can read
			// the "data" array.
			JsonElement element = parser.parse(data);
			try {
				JSONArray data1 = new JSONObject(element.toString())
						.getJSONArray("data");
				int dataLength = data1.length();
				// Every row is compared with the same three local counts, and any mismatch sets
				// the flag. Example: local "5", "40", "120" against a row with state "5" and
				// district "41" passes the state check, fails the district check, and sets
				// countChanged.
				for (int i = 0; i < dataLength; i++) {
					JSONObject state = data1.getJSONObject(i);
					stateCount = state.optString("state");
					cityCount = state.optString("district");
					stakeCount = state.optString("stakeholder");
					if (!stateCount.equalsIgnoreCase(countState)) {
						Log.d("state", "state is change");
						
						countChanged = true;

					} else if (!cityCount.equalsIgnoreCase(countCity)) {
						Log.d("city", "city is change");
						
						countChanged = true;

					} else if (!stakeCount.equalsIgnoreCase(countStake)) {
						Log.d("stake", "stake is change");
						
						countChanged = true;

					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			}
		
		}

		@Override
		protected void onPostExecute(String response) {

			dialog.dismiss();
			
			// Runs on the UI thread, which is required because showRefresh changes a view's
			// visibility.
			showRefresh();
			super.onPostExecute(response);

		}

	}

	public void showRefresh() {
		if (countChanged == true) {
			buttonRefresh.setVisibility(View.VISIBLE);
		}
	}

	// -----Downloading Search Data---------//
	private String downloadSearch(String states, String slectDistrict,
			String selectStackHolder) {
		// The task does not store these arguments; doInBackground reads searchUrl and the three
		// selection fields straight from the activity.
		new AsynDownloadSearch(searchUrl, states, slectDistrict,
				selectStackHolder).execute();

		return selectStackHolder;

	}

	private class AsynDownloadSearch extends AsyncTask<String, String, String> {

		private ProgressDialog progressSending = new ProgressDialog(
				Activity_Dashboard.this.ctx);

		public AsynDownloadSearch(String searchUrl, String states,
				String slectDistrict, String selectStackHolder) {
		}

		@Override
		protected void onPreExecute() {
			// Replaces the dialog created at field init with one that is already showing, then
			// swaps in the transparent progress layout.
			progressSending = ProgressDialog.show(ctx, "", "", true);
			progressSending.setContentView(R.layout.dialog_transparent_progress);

		}

		@Override
		protected String doInBackground(String... params) {

			response = download.downloadSearchData(searchUrl, selectState,
					slectDistrict, selectStakeHolder);
			if (response == null) {

				// doInBackground runs off the UI thread, so the toast has to be posted through
				// runOnUiThread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(ctx, "Slow Internet.Please Try Again",
								Toast.LENGTH_SHORT).show();
					}
				});

			} else {
				Log.d("BrilaVik", response);
				// Starts Activity_Search from the background thread, before onPostExecute
				// dismisses the progress dialog.
				saveSearchData(response);
			}

			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			progressSending.dismiss();
			super.onPostExecute(response);

		}

	}

	/**
	 * Passes the current selection under the keys state, district and stackHolder, together with
	 * the raw server text under response.
	 */
	public void saveSearchData(String response) {

		myResponce = response;
		Intent intent = new Intent(this, Activity_Search.class);
		intent.putExtra("state", selectState);
		intent.putExtra("district", slectDistrict);
		intent.putExtra("stackHolder", selectStakeHolder);
		intent.putExtra("response", myResponce);
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		backButtonHandler();
	}

	@Override
	protected void onResume() {
		// ------ Connection-----//
		isInternetPresent = appHelper.isConnectingToInternet();
		if (isInternetPresent) {
			Log.d("Child", "internet present");
			isClick = true;
		} else {
			Log.d("Child", "no internet");
			isClick = false;
		}
		super.onResume();
	}

	/**
	 * Sends the user to the launcher home screen with NEW_TASK; this activity is not finished and
	 * stays in its task.
	 */
	public void backButtonHandler() {
		Intent startMain = new Intent(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(startMain);
	}

	// -----Build one button per stored state-------//

	private void init() {
		// Clearing first stops a repeated init, such as after a refresh, from adding a second set
		// of buttons.
		mButtons.clear();
		c_data = db.getDistanctState();
		for (int i = 0; i < c_data.length; i++) {
			Button cb = new Button(this);
			
			Log.d("c_data", c_data[i].state);
			cb.setText(c_data[i].state);
			cb.setOnClickListener(this);
			// Each id is the list index; onClick reads the button's text, not its id.
			cb.setId(i);
			mButtons.add(cb);
		}
		gridView.setAdapter(null);
		// Each call builds a new adapter over the refilled list, so the grid redraws with the
		// current states.
		gridView.setAdapter(new CustomAdapter(mButtons));
		gridView.setExpanded(true);
	}

	@Override
	public void onClick(View v) {
		// Only the grid buttons made in init register this activity as their listener, so v is
		// always a Button.
		Button selection = (Button) v;
		buttonText = selection.getText().toString();
		showSearchForm(buttonText);
	}

	private void showSearchForm(String states) {
		rlHome.setVisibility(View.GONE);
		rlDashboard.setVisibility(View.VISIBLE);
		List<String> lables = db.getAllStates();
		stateAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, lables);
		state.setAdapter(stateAdapter);
		// Setting the adapter and selection fires the state listener, which also calls initCity.
		// The direct call below uses the tapped text already held in buttonText.
		state.setSelection(stateAdapter.getPosition(states));
		initCity();

	}

	private void initCity() {

		// buttonText holds either the tapped button's text or the state spinner's latest choice,
		// whichever happened last.
		List<String> distric = db.getAllDistricts(buttonText);
		distictAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, distric);
		district.setAdapter(distictAdapter);
	}

	private void initSatackHolder(String slectDistrict) {

		List<String> stackHloder = db.getAllSatckHolder(buttonText,
				slectDistrict);
		Log.d("centers:", stackHloder.toString());
		stakeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, stackHloder);
		stackholder.setAdapter(stakeAdapter);
	}

	// -----Downlaod State List Data-------//
	private String downloadstateWiseList(String stateUrl) {
		// Only starts the task; the null return value is not used by downloadMoreData.
		new AsynDownloadState(stateUrl).execute();

		return null;
	}

	private class AsynDownloadState extends AsyncTask<String, String, String> {
		private ProgressDialog progressSending = new ProgressDialog(
				Activity_Dashboard.this.ctx);

		public AsynDownloadState(String stateUrl) {
		}

		@Override
		protected void onPreExecute() {
			progressSending = ProgressDialog.show(ctx, "", "", true);
			progressSending.setContentView(R.layout.dialog_transparent_progress);

		}

		@Override
		protected String doInBackground(String... params) {
			String response1 = download.downloadSateWiseData(stateUrl);
			// The save happens before onPostExecute calls init, so the rebuilt grid reads the
			// newly stored states.
			db.saveStateWiseData(response1);
			return response1;
		}

		@Override
		protected void onPostExecute(String response) {
			progressSending.dismiss();
			init();
			super.onPostExecute(response);

		}
	}

	// ---------Adapter---------//
	public class CustomAdapter extends BaseAdapter {
		/**
		 * Holds the activity's own list, not a copy, so init's changes appear the next time this
		 * adapter is asked for views.
		 */
		private ArrayList mButtons = null;

		public CustomAdapter(ArrayList b) {
			mButtons = b;
		}

		@Override
		public int getCount() {
			return mButtons.size();
		}

		@Override
		public Object getItem(int position) {
			return mButtons.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// return the prebuilt button for each item referenced by the Adapter
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Each position has its own prebuilt button, so a recycled view is never used in its
			// place and the label always matches the position.
			return (Button) mButtons.get(position);
		}
	}

	public void showAlertDialog(Context context, String title, String message,
			Boolean status) {

		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		// Setting Title
		alertDialog.setTitle(title);
		// Setting Dialog Message
		alertDialog.setMessage(message);
		// Setting Icon to Dialog
		alertDialog.setIcon((status) ? R.drawable.success : R.drawable.fail);
		// Setting OK Button
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		// Showing Alert Message
		alertDialog.show();
	}

}
