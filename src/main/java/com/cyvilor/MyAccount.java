/*
 * Shows the signed-in member's account screen and fetches its data in the background. onCreate
 * builds the views, shows a blocking progress dialog, reads the stored "token" setting and sends
 * an asynchronous validate request with it. On a "true" success flag, MemberTokenValid copies the
 * profile into the activity's fields and fills three text views; otherwise an error dialog is
 * shown. The fields are shared state: the edit-profile button forwards whatever they hold at press
 * time to NewAccount. onResume reports a screen view to the analytics tracker.
 */
package com.cyvilor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.cyvilor.core.Internet;
import com.cyvilor.core.ServiceResponse;
import com.cyvilor.data.SettingDataSource;
import com.cyvilor.data.SettingItem;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAccount extends Activity {
	private ProgressDialog mDialog;
    /**
     * Relative path for the validate request; it stays empty only when no token is stored, and
     * then the activity finishes before any request is made.
     */
    private String URL = "";
    private Tracker mTracker;
    
    /**
     * Profile fields written by MemberTokenValid; any field whose key group fails to parse keeps
     * its empty default.
     */
    String SecurityAnswer = "";
    String FirstName = "";;
    String Middle = "";
    String LastName = "";
    String Address1 = "";
    String Address2 = "";
    String City = "";
    String State = "";
    String Zip = "";
    
    
    String ZipString = "";
    
    String PhoneString = "";
    /**
     * Holds the raw JSON value from get rather than getString, so it may be a number or a string;
     * it is turned into text only when passed as an extra.
     */
    Object Phone;
    String Fax = "";
    String Email = "";
    String ModifyDate = "";
    String Birthday = "";

    /**
     * Stay 0 when the response lacks either id or the request has not completed.
     */
    int ReferrerId = 0;
    int QuestionId = 0;
    
    private TextView tvUserName;
    private TextView tvUserAccountInfo;
    private TextView tvModifyDate;
    private Button btnViewFavs;
    private Button btnViewSavedSearch;
	private Button btnEditProfile;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_account);
		
		CyviLor application = (CyviLor) getApplication();
		mTracker = application.getDefaultTracker();
		
		ImageView header = (ImageView) findViewById(R.id.ivLogo);
		header.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(final View view)
            {
    			Intent intent = new Intent(getBaseContext(), Main.class);
    			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

    			startActivity(intent);

            }
        });
		
	    // Shown before the request starts and dismissed by onSuccess, onFailure or the back key.
	    mDialog = new ProgressDialog(this);
	    mDialog.setMessage("Getting Account Info...");
	    mDialog.setCancelable(false);
	    
	    mDialog.show();
	    
		// The dialog is not cancelable, so the back key reaches this listener instead; it finishes
		// the activity, then dismisses the dialog. Returning true for every key consumes all key
		// events while the dialog is up.
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					finish();
					try {
					dialogInterface.dismiss();
					} catch (Exception e) {
						
					}
				}
				return true;
			}
		 });
		
		btnViewFavs = (Button)findViewById(R.id.btnViewFavs);
    	btnViewFavs.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent i = new Intent(v.getContext(),Favorites.class);
				startActivity(i);
			}
    	});
    	
    	btnViewSavedSearch = (Button)findViewById(R.id.btnViewSavedSearch);
    	btnViewSavedSearch.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent i = new Intent(v.getContext(), SavedSearch.class);
				startActivity(i);
			}
    		
    	});
    	
    	btnEditProfile = (Button)findViewById(R.id.btnEditProfile);
    	btnEditProfile.setOnClickListener(new View.OnClickListener(){
    		public void onClick(final View v) {
        		Intent i = new Intent(v.getContext(), NewAccount.class);	
        		
        		// These fields hold the last loaded profile, or their defaults if the request has
        		// not finished. A Phone that was never set is passed as "".
        		Bundle extras = new Bundle();
        		extras.putString("FirstName", FirstName);
        		extras.putString("Middle", Middle);
        		extras.putString("LastName", LastName);
        		extras.putString("Email", Email);
        		extras.putString("Address1", Address1);
        		extras.putString("Address2", Address2);
        		extras.putString("City", City);
        		extras.putString("State", State);
        		// ZipString is refreshed from Zip on each press, so it always matches the last
        		// loaded value.
        		ZipString = Zip;
        		extras.putString("Zip", ZipString);
        		extras.putString("Phone", (Phone == null ? "" : Phone.toString()));
        		extras.putString("Fax", Fax);
        		extras.putInt("ReferrerId", ReferrerId);
        		extras.putInt("QuestionId", QuestionId);
        		extras.putString("SecurityAnswer", SecurityAnswer);
        		extras.putString("Birthday", Birthday);
        		
        		i.putExtras(extras);
        		
        		startActivity(i);
        		
        		// Finishing removes this screen from the back stack, so leaving NewAccount does
        		// not return to the account view that was sent.
        		finish();
        	}
    	});
    	
    	
    	
    	// The data source is opened and closed around this single lookup.
    	SettingDataSource dataSource = new SettingDataSource(this.getBaseContext());
    	dataSource.open();
    	
    	SettingItem settingItem = dataSource.getItem("token");
    	
    	dataSource.close();
    	
    	String Id = "";
    	// Without a stored token the activity finishes and returns here, after the listeners are
    	// set but before any request is sent.
    	if (settingItem.value != null) {
    		Id = settingItem.value;
    		
    		URL = "/app/?f=validate&token=" + Id;
    	}
    	else {
    		finish();
    		return;
    	}
    	
        Internet.getAsyncDataFromURL(Internet.relativeUrlFromWebsiteLocation(URL), null, new AsyncHttpResponseHandler() {
        	
            @Override
            public void onSuccess(final String response) {
                super.onSuccess(response);
        	
	    	   try {
	    		   // Errors from dismissing are ignored, for example when the back key has already
	    		   // closed the dialog.
	    		   mDialog.dismiss();
	    	   } catch (Exception exception) {
	    		   
	    	   }
	    	   
               try {
	               JSONObject responseJsonObject = new JSONObject(response);
	               ServiceResponse serviceResponse = new ServiceResponse(responseJsonObject);
            
		              // The flag is compared as text, so a JSON boolean true and the string "true"
		              // both pass. On failure the server message is shown and the activity stays
		              // open with empty views.
		              if (responseJsonObject.getString("success").equals("true")) {
		            	  MemberTokenValid(responseJsonObject);
		              } else {
		            	  
		            	  AlertDialog alertDialog = new AlertDialog.Builder(MyAccount.this).create();
		            	  alertDialog.setTitle("Error");
		            	  alertDialog.setMessage(serviceResponse.message);
		            	  alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
	              	            public void onClick(DialogInterface dialog, int which) {
	              	                dialog.dismiss();
	              	            }});
		            	  alertDialog.show();
		              }
               } catch (JSONException e) {
	                   e.printStackTrace();
	                   AlertDialog alertDialog = new AlertDialog.Builder(MyAccount.this).create();
	            	   alertDialog.setTitle("Error");
	            	   alertDialog.setMessage("Token has expired.");
	            	   alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                	            public void onClick(DialogInterface dialog, int which) {
                	                dialog.dismiss();
                	                finish();
                	            }});
	            	   alertDialog.show();
		       }	   
        	}

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // The activity stays open with empty views after the toast.
                mDialog.dismiss();
                Toast.makeText(MyAccount.this, "Please make sure you have internet connection", Toast.LENGTH_SHORT).show();
            }
        	
        	// Each key group is read in its own try block, so a missing key only affects its
        	// group: if "Address2" is absent, Address1 is set but Address2, City, State and Zip
        	// keep earlier values. If "profile" itself is missing, jsonObj stays an empty object
        	// and every later read throws, leaving all fields unchanged.
        	private void MemberTokenValid(final JSONObject responseObject) {	                
        		JSONObject jsonObj = new JSONObject();
	    		try {
				   jsonObj = responseObject.getJSONObject("profile"); 
				   FirstName = jsonObj.getString("FirstName");
				   LastName = jsonObj.getString("LastName");
				   Email = jsonObj.getString("Email");
	    		} catch (JSONException e) {
				   e.printStackTrace();
	    		}
	    		
	    		try {
				   Middle = jsonObj.getString("Middle");
	    		} catch (JSONException e) {
				   e.printStackTrace();
	    		}
            
	    		// With FirstName "Ann", an empty Middle and LastName "Lee", this gives " Ann
	    		// Lee".
	    		String userInfoBox = " " + FirstName + " " + Middle + " " + LastName;
            
	    		try {
	    			ModifyDate = jsonObj.getString("ModifyDate");
	    		} catch (JSONException e) {
				   e.printStackTrace();
	    		}
            
	    		try {
				   Address1 = jsonObj.getString("Address1");
				   Address2 = jsonObj.getString("Address2");
				   City     = jsonObj.getString("City");
				   State    = jsonObj.getString("State");
				   // Zip is held as text, so leading zeros are kept when it is shown or passed on.
				   Zip      = jsonObj.getString("Zip");
	    		} catch (JSONException e) {
				   e.printStackTrace();
	    		}
            
	    		// For "1 Main St", "", "Reno", "NV", "89501" the lines are "1 Main St", an empty
	    		// line, and "Reno, NV 89501".
	    		String Address = Address1 + " \n " + Address2 + " \n " + City + ", " + State + " " + Zip;
            
	    		userInfoBox = userInfoBox + " \n " + Address;
            
	    		tvUserName = (TextView)findViewById(R.id.tvUserName);
		        // The name view shows only the first name; the full name appears in the account
		        // info box.
		        tvUserName.setText(FirstName);
		        
		        tvUserAccountInfo = (TextView)findViewById(R.id.tvUserAccountInfo);
		        tvUserAccountInfo.setText(userInfoBox);
		        
		        tvModifyDate = (TextView)findViewById(R.id.tvModifyDate);
		        tvModifyDate.setText(ModifyDate);
		        
		        try {
		           // Phone is stored as whatever type the JSON holds; if it throws, Fax and
		           // Birthday are not read either.
		           Phone = jsonObj.get("Phone"); 
		           Fax   = jsonObj.getString("Fax");
		           Birthday = jsonObj.getString("Birthday");
	    		} catch (JSONException e) {
				   e.printStackTrace();
	    		}
            
	    		try {
	    			// A failed ReferrerId read skips QuestionId and SecurityAnswer as well.
	    			ReferrerId = jsonObj.getInt("ReferrerId");
	    			QuestionId = jsonObj.getInt("QuestionId");
	    			SecurityAnswer = jsonObj.getString("SecurityAnswer");
	    		} catch (JSONException e) {
				   e.printStackTrace();
	    		}
            
        	}        	
        });		
		
	}
	
	@Override
	public void onBackPressed() {
		// Dismissing first ensures the dialog does not outlive the finishing activity.
		mDialog.dismiss();
		
		finish();
	};

	@Override
	protected void onResume() {  
	    super.onResume();   
	    
	    // Sent on every resume, so returning from Favorites or SavedSearch counts as another view.
	    mTracker.setScreenName("My Account Activity");
	    
	    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
}
