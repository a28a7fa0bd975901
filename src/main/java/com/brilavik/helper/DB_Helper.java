/*
 * Fills and reads a local store of state, district and stakeholder rows, which the count queries
 * name CHILD_MASTER. The store is filled either from a downloaded JSON response or from fixed SQL
 * statements held in Response_Helper. Most SQL text comes from string resources through the
 * inherited resources field, and the toasts use the inherited ctx. Each public method opens its
 * own database handle and closes it at the end, so no method depends on a connection left open by
 * another.
 */
package com.brilavik.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.brainbox.core.helper.DatabaseHelper;
import com.brilavik.R;
import com.brilavik.vo.Child_VO;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DB_Helper extends DatabaseHelper{

	public DB_Helper (Context context) {
		super (context);
	}
	
	public void saveStateWiseData (String response){
			SQLiteDatabase db = getWritableDatabase ();

			try{
				JsonParser parser = new JsonParser (); // creat json parser
				JsonElement element = parser.parse (response);
				// A response that fails to parse, or none at all, leaves the store as it was. The
				// drop_master_table statement runs before any insert, so a parsed response without a
				// "data" array leaves the store with none of the old rows.
				String sql = resources.getString (R.string.drop_master_table);
				db.execSQL (sql);
				
				String sqlInsertInMaster = resources.getString (R.string.insert_master_table);
				
				JSONObject object = new JSONObject (element.toString());
				JSONArray data = object.getJSONArray ("data");
				int dataLength= data.length();
				Log.d ("save db", " save db");
				for (int i = 0; i < dataLength; i++) {
					JSONObject childInformation = data.getJSONObject(i);
					try{
						// Each row's insert has its own catch, so one failing row does not stop
						// the rest. Values are trimmed and bound in the order state, district,
						// stakeholder, and a missing key binds "".
						db.execSQL (sqlInsertInMaster,new Object []{
							childInformation.optString ("state").trim (), 
							childInformation.optString ("district").trim(), 
							childInformation.optString ("stakeholder").trim ()});
					} catch (Exception e){
					    e.printStackTrace();
					}
				}
			} catch (Exception e){
			    e.printStackTrace();
			}
		// Runs whether or not the parse succeeded, so the handle is released on both paths.
		db.close();	
	}
		
		
	public void saveData (){
				
			SQLiteDatabase db = getWritableDatabase ();
				
			String sql = resources.getString (R.string.drop_master_table);
			
			String sqlDelete = resources.getString (R.string.delete_null_stackholder);
					
			// This statement runs outside the try, so its failure propagates to the caller. Inside
			// the try, the first failing statement skips all the ones after it.
			db.execSQL (sql);
			
			try {
				db.execSQL (Response_Helper.Andhra);
				db.execSQL (Response_Helper.bihar);
				db.execSQL (Response_Helper.delhi);
				db.execSQL (Response_Helper.goa);
				db.execSQL (Response_Helper.jharkhand);
				db.execSQL (Response_Helper.karnataka);
				db.execSQL (Response_Helper.mahrashtra);
				db.execSQL (Response_Helper.tamil);
				db.execSQL (Response_Helper.telangana);
				
				db.execSQL (Response_Helper.up);
				db.execSQL (Response_Helper.up1);
				db.execSQL (Response_Helper.wb);
						
			} catch (Exception e){
			    e.printStackTrace();
			}
		db.close();	
	}
	
	
	public Child_VO [] getDistanctState (){
		
			SQLiteDatabase db = getReadableDatabase ();
			
			String selectDistnct = resources.getString (R.string.select_distnct_state);
			Cursor cursor = db.rawQuery (selectDistnct,null);
			List<Child_VO> forms = getState (cursor);
			cursor.close ();
			db.close ();        
		return forms.toArray (new Child_VO [0]);
	}
	
	/**
	 * Builds one Child_VO per row, with only state filled in. An empty result gives an empty list
	 * and a "No State Found!" toast.
	 */
	private List<Child_VO> getState (Cursor cursor){
			List<Child_VO> forms = new ArrayList<Child_VO> ();
			cursor.getCount ();
			if (cursor != null && cursor.getCount () > 0){
					while (cursor.moveToNext ()){
							Child_VO house= new Child_VO ();
							house.state = cursor.getString (cursor.getColumnIndex ("STATE"));
							forms.add (house);
					}
				} else{
				    Toast.makeText (ctx, "No State Found!", Toast.LENGTH_SHORT).show ();
				}
			return forms;
	}
	
	public List<String> getAllStates (){
				SQLiteDatabase db = getReadableDatabase ();
				List<String> labels = new ArrayList <String> ();
		        
		        String sql = resources.getString (R.string.select_distnct_state);
				Cursor cursor = db.rawQuery (sql,null);
				
				// Each STATE value is split on commas, so a stored "Goa,Kerala" adds two entries.
				if (cursor.moveToFirst ()){
					do{
						String states = cursor.getString (cursor.getColumnIndex ("STATE"));
						String []center = states.split (",");
					for (int i = 0; i < center.length; i++){
						labels.add (center[i]);
					}
						
					}while (cursor.moveToNext ());
				}
				cursor.close ();
				db.close ();
				return labels;
		}
	
	public List<String> getAllDistricts (String states){
				SQLiteDatabase db = getReadableDatabase ();
				List<String> district = new ArrayList <String> ();
		        
		        String selectDist = resources.getString (R.string.select_distnct_district);
		        
				// states is bound to the query's single placeholder. Each DISTRICT value is split
				// on commas, as in getAllStates.
				Cursor cursor = db.rawQuery (selectDist, new String []{
				states});
						
				if (cursor.moveToFirst ()){
					do{
						String districtcenter = cursor.getString (cursor.getColumnIndex ("DISTRICT"));
						String []center = districtcenter.split (",");
						for (int i = 0; i < center.length; i++){
							district.add (center[i]);
						}
					}while (cursor.moveToNext ());
				} else{
				    Toast.makeText (ctx, "No City Found!", Toast.LENGTH_SHORT).show ();
				}
			
				cursor.close ();
				db.close ();
				return district;
		}

	
	public List<String> getAllSatckHolder (String states, String slectDistrict){
		Log.d ("CPI", "getAllSatckHolder()");
				SQLiteDatabase db = getReadableDatabase ();
				List<String> stackHloder = new ArrayList <String> ();
		        
		        String selectDist = resources.getString (R.string.select_distnct_stack_holder);
		        
				Cursor cursor = db.rawQuery (selectDist, new String []{
				states, slectDistrict});
				
				// "All Stakeholders" is always the first item, so the returned list is never
				// empty. Null or empty names are left out.
				stackHloder.add ("All Stakeholders");
						
				if (cursor.moveToFirst ()){
					do {
						String center = cursor.getString (cursor.getColumnIndex ("STACKHOLDER"));
						if (center != null && center.length () > 0) {
						    Log.d ("center:", center);
						    stackHloder.add (center);
						}
					} while (cursor.moveToNext ());
				} else {
				    Toast.makeText (ctx, "No Stakeholder Found!", Toast.LENGTH_SHORT).show ();
				}
			
				cursor.close ();
				db.close ();
				return stackHloder;
		}

	/**
	 * Returns the state, district and stakeholder counts, in that order, as strings.
	 */
	public String [] getStateCount (){
			SQLiteDatabase db = getReadableDatabase ();
			Cursor cursor = null, cursorDistrict = null, cursorStack = null;
			String [] details = new String [3];
			try{
				String sql = resources.getString (R.string.count_state);
				cursor = db.rawQuery (sql,null);
				// Districts are counted after trimming and upper-casing, so "Pune" and " PUNE"
				// count once. Empty values are not counted.
				String sqlDistrict = "SELECT COUNT(DISTINCT (UPPER(TRIM(DISTRICT)))) DISTRICT "
										+ "FROM CHILD_MASTER "
										+ "WHERE DISTRICT !=''";
				cursorDistrict = db.rawQuery (sqlDistrict, null);
				String sqlStack = "SELECT COUNT(DISTINCT(UPPER (TRIM(STACKHOLDER))))STACKHOLDER "
		                        + "FROM CHILD_MASTER "
		                        + "WHERE STACKHOLDER !=''";

				cursorStack = db.rawQuery (sqlStack, null);
			} catch (Exception e){
				e.printStackTrace ();
			}
			cursor.getCount ();
			// Each aggregate query returns a single row, so each loop stores exactly one value.
			while (cursor.moveToNext ()){
					details [0] = cursor.getString (cursor.getColumnIndex ("STATE"));
			}
			cursorDistrict.getCount ();
			while (cursorDistrict.moveToNext ()){
					details [1] = cursorDistrict.getString (cursorDistrict.getColumnIndex ("DISTRICT"));
			}
			cursorStack.getCount ();
			while (cursorStack.moveToNext ()){
					details [2] = cursorStack.getString (cursorStack.getColumnIndex ("STACKHOLDER"));
			}
			cursor.close ();
			cursorDistrict.close ();
			cursorStack.close ();
			db.close ();
		return details;
	}
}
