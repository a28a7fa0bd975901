/*
 * Tests Activity_Search, which builds its list from the "Data" array of the "response" extra. The
 * cases cover how entries become rows, with the text "null" and empty strings treated as absent,
 * dialling either phone of a row, and saving a row to the contacts through a stub provider
 * registered under the contacts authority.
 */
package com.brilavik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brilavik.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * Four entries: the third has neither a name nor a designation and is left out of the list,
	 * and the last has only blank or "null" contact fields.
	 */
	static final String RESPONSE = "{\"Data\":["
			+ "{\"name\":\"Asha Rao\",\"designation\":\"null\",\"email\":\"asha@example.org\",\"phone1\":\"9800000001\",\"phone2\":\"9800000002\"},"
			+ "{\"name\":\"null\",\"designation\":\"Chairperson\",\"email\":\"null\",\"phone1\":\"null\",\"phone2\":\"9800000003\"},"
			+ "{\"name\":\"null\",\"designation\":\"null\",\"phone1\":\"9800000004\"},"
			+ "{\"name\":\"Ravi\",\"designation\":\"Officer\",\"email\":\"\",\"phone1\":\"\",\"phone2\":\"null\"}]}";

	static Activity_Search open(String response) {
		Intent intent = new Intent()
				.putExtra("state", "Goa")
				.putExtra("district", "North Goa")
				.putExtra("stackHolder", "Childline")
				.putExtra("response", response);
		return Robolectric.buildActivity(Activity_Search.class, intent).setup().get();
	}

	static View row(Activity_Search activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.lw_search);
		// A null convertView makes the adapter inflate a fresh row view each time.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void listsOneRowPerEntryUnderTheHeading() {
		Activity_Search activity = open(RESPONSE);
		// The heading reads stakeholder, district and state from the intent extras.
		assertEquals("Childline, North Goa, Goa", ((TextView) activity.findViewById(R.id.txtContact)).getText().toString());
		ListAdapter adapter = ((ListView) activity.findViewById(R.id.lw_search)).getAdapter();
		List<Object> rows = new ArrayList<Object>();
		for (int i = 0; i < adapter.getCount(); i++) {
			rows.add(adapter.getItem(i));
		}
		// A missing field drops its key; phone2 is prefixed with a comma when phone1 is present
		// and with "Phone: " when it is not.
		assertEquals(List.of(
				Map.of("name", "Name: Asha Rao\nEmail:asha@example.org", "phone1", "Phone: 9800000001", "phone2", ",9800000002"),
				Map.of("name", "Designation: Chairperson", "phone2", "Phone: 9800000003"),
				Map.of("name", "Name: Ravi\nDesignation: Officer")), rows);
		assertEquals("Phone: 9800000001", ((TextView) row(activity, 0).findViewById(R.id.tv_phone1)).getText().toString());
	}

	@Test
	public void showsNoDataFoundForAResponseWithoutData() {
		// This response has no "Data" entry and no rows, so the screen reports that no data was
		// found.
		open("{\"data\":[]}");
		assertEquals("No Data Found!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dialsEitherPhoneOfARow() {
		Activity_Search activity = open(RESPONSE);
		row(activity, 0).findViewById(R.id.tv_phone1).performClick();
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:9800000001"), dial.getData());
		row(activity, 0).findViewById(R.id.tv_phone2).performClick();
		assertEquals(Uri.parse("tel:9800000002"), shadowOf(activity).getNextStartedActivity().getData());
		row(activity, 1).findViewById(R.id.tv_phone2).performClick();
		assertEquals(Uri.parse("tel:9800000003"), shadowOf(activity).getNextStartedActivity().getData());
		row(activity, 2).findViewById(R.id.tv_phone1).performClick();
		row(activity, 2).findViewById(R.id.tv_phone2).performClick();
		// The third row has no phone, so neither click starts anything.
		assertNull(shadowOf(activity).getNextStartedActivity());
		// With activity checking on, nothing resolves the dial intent, and the screen shows a
		// toast instead.
		shadowOf(activity.getApplication()).checkActivities(true);
		row(activity, 0).findViewById(R.id.tv_phone1).performClick();
		row(activity, 0).findViewById(R.id.tv_phone2).performClick();
		assertEquals("Calling is not available on this device.", ShadowToast.getTextOfLatestToast());
	}

	/** Keeps each inserted contact row. */
	public static class Contacts extends ContentProvider {
		/**
		 * Kept in insert order, so a test can index the rows that each save produced.
		 */
		final List<ContentValues> rows = new ArrayList<ContentValues>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			rows.add(values);
			// Hands back a URI with a 1-based id, which a caller can parse as the new row's id.
			return ContentUris.withAppendedId(uri, rows.size());
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void savesTheRowAsAContactAfterYes() {
		// Registered under ContactsContract.AUTHORITY, so the screen's contact inserts land in
		// this provider.
		Contacts contacts = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		Activity_Search activity = open(RESPONSE);
		// Saves the second row, then the first, answering yes in each dialog and idling so that
		// the save runs.
		for (int position : new int[] {1, 0}) {
			row(activity, position).findViewById(R.id.button_saveContct).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("Contact Saved Successfully.", ShadowToast.getTextOfLatestToast());
		// Four inserts per saved contact: rows 0 to 3 come from the first save and rows 4 to 7
		// from the second.
		assertEquals(8, contacts.rows.size());
		assertEquals(StructuredName.CONTENT_ITEM_TYPE, contacts.rows.get(1).getAsString(ContactsContract.Data.MIMETYPE));
		// With the name "null", the designation becomes the given name.
		assertEquals("Chairperson", contacts.rows.get(1).getAsString(StructuredName.GIVEN_NAME));
		// phone1 is "null", so phone2 is the number stored.
		assertEquals("9800000003", contacts.rows.get(2).getAsString(Phone.NUMBER));
		assertEquals(Email.CONTENT_ITEM_TYPE, contacts.rows.get(3).getAsString(ContactsContract.Data.MIMETYPE));
		// An email of "null" is stored as an empty string.
		assertEquals("", contacts.rows.get(3).getAsString(Email.DATA));
		// Asha Rao is not the last parsed entry: her own email and name are stored.
		assertEquals("Asha Rao", contacts.rows.get(5).getAsString(StructuredName.GIVEN_NAME));
		assertEquals("asha@example.org", contacts.rows.get(7).getAsString(Email.DATA));
	}
}
