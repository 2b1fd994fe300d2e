/*
 * Collects a contact form, checks that required fields are filled, and sends the values to the
 * server as a query string, reporting the outcome in dialogs. onCreate marks required hints with a
 * red asterisk and prefills the fields from stored settings when a token is saved.
 * submitButtonPressed validates the fields, shows a blocking progress dialog and starts an
 * asynchronous request. The request's handler dismisses that dialog and shows either a success or
 * an error alert.
 */
package com.cyvilor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.cyvilor.core.Internet;
import com.cyvilor.core.ServiceResponse;
import com.cyvilor.data.SettingDataSource;
import com.cyvilor.data.SettingItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactUsActivity extends Activity {

	private EditText etFirstname, etLastname, etEmail, etPhone, subject;
	private EditText message;
	
    private Tracker mTracker;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_us);
		
		CyviLor application = (CyviLor) getApplication();
		mTracker = application.getDefaultTracker();
		
		ImageView ivHome = (ImageView)findViewById(R.id.ivLogo);
		ivHome.setOnClickListener( new View.OnClickListener() {
    		public void onClick(View view)
    		{
        		Intent i = new Intent(getBaseContext(), Main.class);
        		i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(i);
			}
		});
		
		// Keeps the keyboard closed when the screen opens, so the whole form is visible before the
		// user picks a field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		TextView tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvTitle.setText(getString(R.string.contactus));
		
		// The settings store is opened, read for the five saved keys and closed before any view
		// work.
		SettingDataSource dataSource = new SettingDataSource(getBaseContext());
		dataSource.open();
		SettingItem token = dataSource.getItem("token");
		SettingItem username = dataSource.getItem("username");
		SettingItem lastName = dataSource.getItem("lastname");
		SettingItem email = dataSource.getItem("email");
		SettingItem phone = dataSource.getItem("phone");
		dataSource.close();
		
		etFirstname = (EditText) findViewById(R.id.contact_us_first_name);
		etLastname = (EditText) findViewById(R.id.contact_us_last_name);
		etEmail = (EditText) findViewById(R.id.cu_email);
		etPhone = (EditText) findViewById(R.id.contact_us_phone);
		message = (EditText) findViewById(R.id.contact_us_message);
		subject = (EditText) findViewById(R.id.contact_us_subject);
		
		// Subject is left unmarked, matching submitButtonPressed, which does not require it; a
		// second call on the same field would add another asterisk.
		markRequiredFieldsEditText(etFirstname);
		markRequiredFieldsEditText(etLastname);
		markRequiredFieldsEditText(etEmail);
		markRequiredFieldsEditText(etPhone);
		markRequiredFieldsEditText(message);
		
		// A stored token value is taken as a sign of a saved profile, and only then are the fields
		// prefilled; the saved username goes into the first-name field.
		if (token.value != null) {
			etFirstname.setText(username.value);
			etLastname.setText(lastName.value);
			etEmail.setText(email.value);
			etPhone.setText(phone.value);
		}
	}
	
	public void submitButtonPressed (View view)
	{
		// Builds a comma-separated list of empty required fields in form order, e.g. an empty
		// first name and email give "First Name, Email". Lengths are checked on the raw text, so a
		// field of only spaces passes here but is sent empty after the trim below.
		String error = "";
		
		if (etFirstname.length() == 0)
			error += "First Name";
		
		if (etLastname.length() == 0) {
			if (error.length() > 0)
				error += ", ";
			error += "Last Name";
		}
		
		if (etEmail.length() == 0) {
			if (error.length() > 0)
				error += ", ";
			error += "Email";
		}
		
		if (etPhone.length() == 0) {
			if (error.length() > 0)
				error += ", ";
			error += "Phone";
		}
		
		if (message.length() == 0) {
			if (error.length() > 0)
				error += ", ";
			error += "Message";
		}
		
		// Any missing field returns before the progress dialog appears, so nothing is sent.
		if (error.length() > 0) {
			AlertDialog ad = new AlertDialog.Builder(ContactUsActivity.this).create();
			ad.setTitle("Error");
			ad.setMessage("You forgot to fill in " + error);
			ad.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
				new DialogInterface.OnClickListener() {
		        	public void onClick(DialogInterface dialog, int which) {
		        		dialog.dismiss();
		        	}
	        	}
		    );
			ad.show(); 
			return;
		}
		
		// Not cancelable, so only code can close it; every branch of the response handler below
		// dismisses it.
		final ProgressDialog mDialog = new ProgressDialog(this);
		mDialog.setMessage("Sending...");
		mDialog.setCancelable(false);
		mDialog.show();
		
		String sFirstName = etFirstname.getText().toString().trim();
		String sLastName = etLastname.getText().toString().trim();
		String sEmail = etEmail.getText().toString().trim();
		String sPhone = etPhone.getText().toString().trim();
		String sSubject = subject.getText().toString().trim();
		String sMessage = message.getText().toString().trim();

		// Percent-encodes each value so that spaces, ampersands or equals signs cannot break the
		// query string built below, e.g. "a&b c" becomes "a%26b+c".
		try {
			sFirstName = URLEncoder.encode(sFirstName, "UTF-8");
			sLastName = URLEncoder.encode(sLastName, "UTF-8");
			sEmail = URLEncoder.encode(sEmail, "UTF-8");
			sPhone = URLEncoder.encode(sPhone, "UTF-8");
			sSubject = URLEncoder.encode(sSubject, "UTF-8");
			sMessage = URLEncoder.encode(sMessage, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
        JSONObject postJson = new JSONObject();
        try {
			postJson.put("FirstName", sFirstName);
			postJson.put("LastName", sLastName);
			postJson.put("Email", sEmail);
			postJson.put("Phone", sPhone);
			postJson.put("Subject", sSubject );
			postJson.put("Message", sMessage);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return;
		}
        
        String url = "/app/?f=contact&FirstName=" + sFirstName + "&LastName=" + sLastName + "&Email=" + sEmail + 
        		"&Phone=" + sPhone + "&Subject=" + sSubject + "&Message=" + sMessage;
        url = Internet.relativeUrlFromWebsiteLocation(url);
        // The request is asynchronous and the handler runs after this method returns, which is why
        // the progress dialog is declared final for use inside it.
        Internet.getAsyncDataFromURL(url, null, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				mDialog.dismiss();
				try {
					new ServiceResponse(new JSONObject(content));
					
					// The reply must be a JSON object with success and message keys; a missing key
					// or non-JSON content throws JSONException and leads to the generic error
					// dialog. getString turns a JSON boolean into text, so both true and "true"
					// match.
					JSONObject res = new JSONObject(content);
					String success = res.getString("success");
					String message = res.getString("message");
					// Only a success reply closes the screen, once OK is tapped; an error reply
					// leaves the form filled in so the user can send it again.
					if (success.equals("true")) {

			    		AlertDialog ad = new AlertDialog.Builder(ContactUsActivity.this).create();
			    		ad.setTitle("Success!");
			    		ad.setMessage(message);
			    		ad.setButton(AlertDialog.BUTTON_POSITIVE, "OK", 
			    			new DialogInterface.OnClickListener() {
			    		    	public void onClick(DialogInterface dialog, int which) {
			    		    		dialog.dismiss();
			    		    		ContactUsActivity.this.finish();
			    		    	}
			    	    	}
			    	    );
			    		ad.show();
					} else {
			    		mDialog.dismiss();
						AlertDialog ad = new AlertDialog.Builder(ContactUsActivity.this).create();
						ad.setTitle("Error");
						ad.setMessage(message);
						ad.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
    						new DialogInterface.OnClickListener() {
			                	public void onClick(DialogInterface dialog, int which) {
			                		dialog.dismiss();
			                	}
	                		}
	            		);
	            		ad.show(); 
					}
				} catch (JSONException e) {
					e.printStackTrace();
		    		mDialog.dismiss();
					AlertDialog ad = new AlertDialog.Builder(ContactUsActivity.this).create();
					ad.setTitle("Error");
					ad.setMessage("An error occured while sending your contact us form.\n\nPlease try again later.");
					ad.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
						new DialogInterface.OnClickListener() {
		                	public void onClick(DialogInterface dialog, int which) {
		                		dialog.dismiss();
		                	}
                		}
            		);
            		ad.show(); 
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
	    		mDialog.dismiss();
	    		new AlertDialog.Builder(ContactUsActivity.this).setTitle("Error")
	    				.setMessage("An error occured while sending your contact us form.\n\nPlease try again later.")
	    				.setPositiveButton("OK", null).show();
			}
        });
	}
	
	@Override
	protected void onResume() {
        super.onResume();
        mTracker.setScreenName("Contact Us Activity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	
	/** Marks an edit text as required by appending a red asterisk to its hint.
	 */
	public void markRequiredFieldsEditText(EditText view) {
	    // Appends a space and a red asterisk to the current hint, e.g. "Email" becomes "Email *"
	    // with the span covering index 6 to 7. A missing hint turns into the text "null" through
	    // string concatenation.
	    SpannableStringBuilder ssbuilder = new SpannableStringBuilder();

	    String text = view.getHint() + " ";
	    ssbuilder.append(text);
	    int end = ssbuilder.length();
	    ssbuilder.append("*");
	    int end_profile = ssbuilder.length();
	    ssbuilder.setSpan(new ForegroundColorSpan(
	            Color.RED), end, end_profile,
	            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    view.setHint(ssbuilder);
	}
}
