/*
 * Shows a list of search results that the launching screen passes in as a JSON string. From each
 * row the user can open the dialer on a number or save the row as a device contact. onCreate reads
 * the "stackHolder", "district", "state" and "response" extras, shows the first three as a
 * heading, and hands the response to init, which turns each entry into a map and binds them all to
 * the list through a SimpleAdapter. Tapping a phone view builds an ACTION_DIAL intent and hands it
 * to App_Helper. Tapping save copies the tapped row into shared fields, asks for confirmation, and
 * then addContact writes those fields to the contacts provider in one batch.
 */
package com.brilavik.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.brilavik.R;
import com.brilavik.helper.App_Helper;
import com.brilavik.helper.DB_Helper;
import com.brilavik.vo.Search_VO;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_Search extends Activity 
{
    /**
     * Each entry's email is compared with this, so a JSON null email, which optString returns as
     * the text "null", is turned into an empty string.
     */
    private static final String NULL = "null";
    
	Search_VO[] data;
	
	Context ctx;
	
	TextView heading, saveContact;
	
	ScrollView scrollView1;
	
	/**
	 * name holds saveContact's split of the row text on ":", and splitName holds the split of the
	 * second piece on newlines.
	 */
	String[] name, splitName;
	
	String  stackHolder, city, state, response;
	
	DB_Helper db;
	
	Search_VO vo;
	
	App_Helper appHelper;
	
	/**
	 * Holds one map per shown entry, with the keys "name", "phone1" and "phone2". SimpleAdapter
	 * binds a missing key as empty text, and saveContact relies on that empty text.
	 */
	ArrayList<HashMap<String, String>> searchData = new ArrayList<HashMap<String, String>>();
   
	Boolean isInternetPresent = false;
	
	ListView serachList;
	
	TextView designation, names, emails, phone1, phone2;
	
	/**
	 * userName and contact are written by both init and saveContact. addContact reads whichever
	 * values were written last, which after a tap are the tapped row's.
	 */
	String phoneNumber1, phoneNumber2,  userName, newPhone2, contact;		

	protected LayoutInflater mInflater;
	
	Boolean isClick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {        
        super.onCreate(savedInstanceState);
        ctx = this;
        db = new DB_Helper (ctx);
        vo = new Search_VO ();
        setContentView (R.layout.activity_search); 
        appHelper = new App_Helper (ctx);
        isInternetPresent = appHelper.isConnectingToInternet (); //Check Internet Connection
        if (isInternetPresent)
           isClick = true;
        else {
            internetAlert (); //Pop up for Alert
            isClick = false;
        }
        
        scrollView1 = (ScrollView) findViewById (R.id.scrollView2);
        
        Intent intent = getIntent ();
        heading = (TextView) findViewById (R.id.txtContact);
        
        // The launching intent must carry extras, because getExtras() returns null when there are
        // none. "response" holds the JSON that init parses.
        stackHolder = intent.getExtras().getString("stackHolder");
        city = intent.getExtras().getString("district");
        state = intent.getExtras().getString("state");
        response  = intent.getExtras().getString("response");
        heading.setText (stackHolder + ", " +city +", "+state);
        
        serachList = (ListView) findViewById (R.id.lw_search); 
        saveContact = (TextView) findViewById (R.id.button_saveContct);
        serachList.setOnTouchListener (new ListView.OnTouchListener() 
        {
            @Override
            public boolean onTouch (View v, MotionEvent event) {
                
                int action = event.getAction ();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch events.
                        v.getParent ().requestDisallowInterceptTouchEvent (true);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events.
                        v.getParent ().requestDisallowInterceptTouchEvent (false);
                        break;
                }
                // Handle ListView touch events.
                v.onTouchEvent (event);
                // Every event is reported as handled, after v.onTouchEvent has already let the
                // list react to it, so the ScrollView never receives these events through this
                // path.
                return true;
            }
        });
        phone1  = (TextView) findViewById (R.id.tv_phone1);
        phone2 = (TextView) findViewById (R.id.tv_phone2);
        // Runs last because init sets its adapter on serachList, which must already be found.
        init (response);
    }
    
    public void directory (View v) {
		Intent intent = new Intent (this, Activity_Dashboard.class);
		startActivity (intent);
	}
	
	/**
	 * joinUs, contactUs and aboutUs all open Activity_Common. Only the "buttonText" extra ("join",
	 * "contact" or "about") tells that screen which content to show.
	 */
	public void joinUs (View v) {
		Intent intent = new Intent (this, Activity_Common.class);
		intent.putExtra ("buttonText", "join");
		startActivity (intent);
	}
	
	public void contactUs (View v)
	{
		Intent intent = new Intent (this, Activity_Common.class);
		intent.putExtra ("buttonText", "contact");
		startActivity (intent);
	}
	
	public void aboutUs (View v) {
		Intent intent = new Intent (this, Activity_Common.class);
		intent.putExtra ("buttonText", "about");
		startActivity (intent);
	}
	
    /**
     * Passes status false, so the dialog shows the fail icon.
     */
    private void internetAlert () {
        // custom dialog
        showAlertDialog (ctx, "No Internet Connection",
                "You don't have internet connection.", false);
    }
    
    @Override
    protected void onResume () {
        // Re-checks the connection each time the screen returns to the front. Unlike onCreate, it
        // shows no dialog when there is no connection.
        isInternetPresent = appHelper.isConnectingToInternet ();
        if (isInternetPresent)
           isClick = true;
        else
            isClick = false;
        super.onResume ();
    }
    
    /**
     * Function to display simple Alert Dialog
     * 
     * @param context - application context
     * @param title - alert dialog title
     * @param message - alert message
     * @param status - success/failure (used to set icon)
     * */
    public void showAlertDialog (Context context, String title, String message,
            Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder (context)
                .create ();
        
        // Setting Dialog Title
        alertDialog.setTitle (title);

        // Setting Dialog Message
        alertDialog.setMessage (message);

        // Setting alert dialog icon
        alertDialog.setIcon ((status) ? R.drawable.success : R.drawable.fail);

        // Setting OK Button
        alertDialog.setButton ("OK", new DialogInterface.OnClickListener () {
            // The empty listener leaves closing the dialog to the button's default behaviour.
            public void onClick (DialogInterface dialog, int which) {

            }
        });

        // Showing Alert Message
        alertDialog.show ();
    }
    
    /**
     * Wired to the phone1 view, whose text is always "Phone: N" or empty, so launchDialer does
     * nothing for an empty view.
     */
    public void call1 (View v) {
        String phone = ((TextView) v).getText ().toString ();
       launchDialer (phone);   
    }
   
    /**
     * The phone2 view shows "Phone: N" when the entry had no usable phone1, and ",N" when it had
     * one. launchDialers handles both forms.
     */
    public void call2 (View vm) {
        String phone = ((TextView) vm).getText ().toString ();
       launchDialers (phone);
    }

	/**
	 * Works on the tapped row's own views, not the activity's fields. The name text is split on
	 * ":" and the part before the first newline is taken and trimmed, so "Name: Asha\nEmail:x"
	 * gives "Asha", and the email is the text after "Email:", none when the row shows none. Text
	 * without ":" makes name[1] throw.
	 */
	public void saveContact (View v) {
	    RelativeLayout rl = (RelativeLayout) v.getParent ();
	    TextView names = (TextView) rl.findViewById (R.id.tv_name);
	    TextView phones1 = (TextView) rl.findViewById (R.id.tv_phone1);
	    TextView phones2 = (TextView) rl.findViewById (R.id.tv_phone2);
	    phoneNumber1 = phones1.getText ().toString ();
	    phoneNumber2 = phones2.getText ().toString ();
	    name = names.getText ().toString ().split (":");
          splitName = name[1].split ("\n");
          userName = splitName[0].trim ();
          String text = names.getText ().toString ();
          vo.email = text.contains ("Email:") ? text.substring (text.indexOf ("Email:") + 6) : "";
          // The phone1 view is empty only when the entry had no usable phone1. In that case phone2
          // holds "Phone: N", and stripping the prefix leaves N. When phone1 is present, the ",N"
          // form in phone2 is never used here.
          if (phoneNumber1.equals ("")) {
              contact = phoneNumber2.replace ("Phone: ", "");
          } else {
              contact = phoneNumber1.replace ("Phone: ", "");
          }
        // The fields are set before the dialog opens because the YES handler calls addContact,
        // which reads them.
        showSaveAlert ();
	}
	
	/**
	 * "Phone: 98765" becomes "tel:98765". ACTION_DIAL only opens the dialer with that number
	 * filled in, and App_Helper.dial starts it.
	 */
	public void launchDialer (String number) {
        if (number.contains ("Phone: ")) {
            String numberToDial = "tel:" + number.replace ("Phone: ", "");
            // creating dialing intent
            Intent dialNumber = new Intent (Intent.ACTION_DIAL, Uri.parse (numberToDial));
            appHelper.dial (dialNumber);
        }
    }
    
    /**
     * Text without the "Phone: " prefix is taken to be ",N". Splitting ",98765" gives ["",
     * "98765"], so index 1 is the number. A blank field dials nothing.
     */
    public void launchDialers (String number) {
        if (number.contains ("Phone: ")) {
            String numberToDial = "tel:" + number.replace ("Phone: ", "");
            // creating dialing intent
            Intent dialNumber = new Intent (Intent.ACTION_DIAL, Uri.parse (numberToDial));
            appHelper.dial (dialNumber);
        } else if (!number.equals ("")) {
            String[] newNumber = number.split (",");
            String numberToDials = "tel:" + newNumber[1];
            Intent dialContact = new Intent (Intent.ACTION_DIAL, Uri.parse (numberToDials));
            appHelper.dial (dialContact);
        }
        
    }
     
	private void init (String response) {
		try {
		    JsonParser parser = new JsonParser (); // creat json parser
	        // The text is parsed by Gson, then read again as an org.json object. Any parse error,
	        // or a response without a "Data" array, throws into the catch below, which shows "No
	        // Data Found!".
	        JsonElement element = parser.parse (response);
	        JSONObject jsonObject = new JSONObject (element.toString ());
			JSONArray data = jsonObject.getJSONArray ("Data");
			if (jsonObject.has ("Data")) {
                Log.d ("data","have data");
			} else {
			    Toast.makeText (getApplicationContext (), "No Data Found!", Toast.LENGTH_SHORT).show ();    
			}
            int dataLength = data.length ();          
            // A single Search_VO is reused for every entry. After the loop it holds the last
            // entry, until saveContact sets its email from the tapped row.
            vo = new Search_VO ();
            for (int i = 0; i < dataLength; i++) {
            JSONObject search = data.getJSONObject (i);
            HashMap<String, String> map = new HashMap<String, String>();
            vo.name = search.optString ("name");
            vo.designation = search.optString ("designation");
            vo.address = search.optString ("address");
            // optString returns "" for a missing key and "null" for a JSON null, so both values
            // are checked below.
            vo.email  = NULL.equals (search.optString ("email")) ? "" : search.optString ("email");
            vo.phone1 = search.optString ("phone1");
            vo.phone2 = search.optString ("phone2");
            
            // contains is used rather than equals, so any value with "null" inside it counts as
            // missing. An entry missing both name and designation gets no row. For example, name
            // "Asha", designation "null" and email "" produce the row text "Name: Asha".
            if ((vo.name.contains ("null")) && (vo.designation.contains ("null")))
            {
                   continue;
            } 
            else if ((vo.name.contains ("null")) && (!vo.designation.contains ("null")))
            {
                  if  (vo.email.equals (""))
                      map.put ("name", "Designation: " + vo.designation);
                  else
                      map.put ("name", "Designation: " + vo.designation + "\nEmail:" + vo.email);
                  // Only the last shown entry's value survives the loop. saveContact overwrites it
                  // before any save.
                  userName = vo.designation;
            } 
              else if  ((!vo.name.contains ("null")) && (vo.designation.contains ("null")))
            {
                  if  (vo.email.equals (""))
                      map.put ("name", "Name: " + vo.name);
                  else
                      map.put ("name", "Name: " + vo.name + "\nEmail:" + vo.email);
            userName = vo.name;
            } else if  ((!vo.name.contains ("null")) && (!vo.designation.contains ("null")))
              {
            	if  (vo.email.equals (""))
            		map.put ("name", "Name: " + vo.name + "\nDesignation: " + vo.designation);
            	else 
            		map.put ("name", "Name: " + vo.name + "\nDesignation: " + vo.designation + "\nEmail:" + vo.email);
                userName = vo.name;
              }
            
              // A usable phone1 is shown as "Phone: N" and also becomes contact.
              if ((!vo.phone1.contains ("null")) && (!vo.phone1.equals ("")))
              {
                  map.put ("phone1", "Phone: " + vo.phone1);
                  contact = vo.phone1;
                  Log.d ("contact", contact);
                                 
              }
              // Without phone1, a usable phone2 takes the "Phone: " form in the phone2 view, so
              // call2 and saveContact treat it like a first number.
              if  ((vo.phone1.contains ("null")) || (vo.phone1.equals ("")))
              {
                  if (!vo.phone2.equals ("") && !vo.phone2.contains ("null")) {
                      newPhone2 = vo.phone2;
                      map.put ("phone2", "Phone: " + newPhone2);
                      contact = vo.phone2;
                      Log.d ("contact", contact);
                  } 
              } 
              else if ((!vo.phone1.contains ("null")) && (!vo.phone1.equals ("")))
              {
                  
                  // With both numbers present, for example phone1 "111" and phone2 "222", the
                  // views show "Phone: 111" and ",222". launchDialers splits the second on the
                  // comma.
                  if (!vo.phone2.contains ("null") && !vo.phone2.equals ("") )
                  {
                      newPhone2 = vo.phone2;
                      map.put ("phone2", "," + newPhone2);
                  }
              }
                // The map is added even when it has no phone keys, so its phone views show empty.
                // The adapter is rebuilt and set after each entry, and the last one set covers all
                // of searchData.
                searchData.add (map);

                //Keys used in Hashmap
                String[] from = { "name", "phone1", "phone2" };
    			
    		    //Ids of views in listitemdata
    		    int[] to = { R.id.tv_name, R.id.tv_phone1, R.id.tv_phone2};
    		    
                //Instantiating an adapter to store each items
                //R.layout.listitemdata defines the layout of each item
                ListAdapter adapter = new SimpleAdapter(this, searchData, R.layout.listitemdata, from, to);
                
                //Setting the adapter to the listView
                serachList.setAdapter (adapter);
            }	            
		} catch (Exception e) {
			Toast.makeText (getApplicationContext (), "No Data Found!", Toast.LENGTH_SHORT).show ();    
		}
	}
	
	
    /**
     * Operation 0 inserts a raw contact with null account type and name. Each later insert uses
     * withValueBackReference(..., 0) to take that new raw contact's id, so all the rows attach to
     * the one contact.
     */
    private void addContact () {
        ArrayList <ContentProviderOperation> op_list = new ArrayList <ContentProviderOperation> ();
        op_list.add (ContentProviderOperation.newInsert (ContactsContract.RawContacts.CONTENT_URI)
            .withValue (RawContacts.ACCOUNT_TYPE, null)
            .withValue (RawContacts.ACCOUNT_NAME, null)
            .withValue (RawContacts.AGGREGATION_MODE, RawContacts.AGGREGATION_MODE_DEFAULT)
            .build ());
        
        // userName, contact and vo.email come from the row that saveContact last read.
        op_list.add (ContentProviderOperation.newInsert (Data.CONTENT_URI)
            .withValueBackReference (StructuredName.RAW_CONTACT_ID, 0)
            .withValue (Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
            .withValue (StructuredName.GIVEN_NAME, userName).build ());
        Log.d ("Name", userName);
        op_list.add (ContentProviderOperation
                .newInsert (ContactsContract.Data.CONTENT_URI)
                .withValueBackReference (ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue (ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                .withValue (ContactsContract.CommonDataKinds.Phone.NUMBER, contact)
                .withValue (ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_HOME).build ());
        Log.d ("Number", contact);
        
        // This email row is inserted even when vo.email is empty.
        op_list.add (ContentProviderOperation.newInsert (ContactsContract.Data.CONTENT_URI)
            .withValueBackReference (ContactsContract.Data.RAW_CONTACT_ID, 0)
            .withValue (ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
            .withValue (ContactsContract.CommonDataKinds.Email.DATA, vo.email)
            .withValue (ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK).build ());
        Log.d ("op_list", op_list.toString ());
        try {
            // applyBatch runs all four inserts in a single provider call. Any exception it throws
            // is shown as a toast with the exception text, in place of the success message.
            ContentProviderResult[] results = getContentResolver ().applyBatch (ContactsContract.AUTHORITY, op_list);
            Log.d ("results", results.toString ());
            Toast.makeText (getApplicationContext (), "Contact Saved Successfully.", Toast.LENGTH_SHORT)
            .show ();    
        }
        catch (Exception e) {
            Toast.makeText (getApplicationContext (), e.toString (), Toast.LENGTH_SHORT)
                .show ();
            e.printStackTrace ();
        }  
    }
	
	private void showSaveAlert () {
	    AlertDialog.Builder alertDialog = new AlertDialog.Builder (this);
        alertDialog.setTitle ("Save To Contact");
        alertDialog.setMessage ("Do You Want To Save Contact?");
        alertDialog.setPositiveButton ("YES", new DialogInterface.OnClickListener () {
            public void onClick (DialogInterface dialog, int which) {
               // which is the positive button's id, so the YES button itself is hidden before the
               // contact is written.
               Button b = ((AlertDialog) dialog).getButton (which);
               b.setVisibility (View.INVISIBLE);
               addContact ();
            }
        });
        alertDialog.setNegativeButton ("NO",
                new DialogInterface.OnClickListener () {
                    public void onClick (DialogInterface dialog, int which) {
                       Button b = ((AlertDialog) dialog).getButton (which);
                       b.setVisibility (View.INVISIBLE);
                    }
                });
        alertDialog.show (); 
	}
}
