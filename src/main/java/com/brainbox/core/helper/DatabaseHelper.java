package com.brainbox.core.helper;

import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melnobex.core.R;

/**
 * The app's one SQLite database. Its name, version and table SQL come from resources: the
 * create_*_tables arrays build it, and an upgrade runs the drop_*_tables arrays first.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	protected Context ctx;

	protected Resources resources;

	public DatabaseHelper(Context context) {
		// Name and version come from resources, so raising database_version is what makes the next
		// open run onUpgrade.
		super(context, context.getString(R.string.database_name), null,
				context.getResources().getInteger(R.integer.database_version));
		ctx = context;
		resources = context.getResources();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		execAll(db, R.array.create_base_tables);
		execAll(db, R.array.create_app_tables);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops every table and rebuilds it empty, so stored rows never survive
		// an upgrade.
		execAll(db, R.array.drop_base_tables);
		execAll(db, R.array.drop_app_tables);
		onCreate(db);
	}

	private void execAll(SQLiteDatabase db, int arrayId) {
		for (String sql : resources.getStringArray(arrayId)) {
			db.execSQL(sql);
		}
	}

	/**
	 * Stores a value under its key, replacing any value stored before.
	 */
	public void insertValue(String key, String value) {
		// The insert_value statement binds key as its first argument and value as its second.
		getWritableDatabase().execSQL(resources.getString(R.string.insert_value), new Object[] { key, value });
	}
}
