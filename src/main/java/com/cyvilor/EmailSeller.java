/*
 * Lets a user send a contact message about one listing to its seller. onCreate reads the listing
 * id and a starting message from the intent extras, puts a red required marker on all four inputs,
 * and fills name, email and phone from stored settings when a token is saved. emailButtonPressed
 * refuses to send while any field is empty, then shows a blocking progress dialog, posts the form
 * to the emailme path, and reports the JSON reply in a dialog, closing the activity after a
 * successful send. onResume reports a screen view through the tracker that onCreate fetched, so
 * onCreate must run first.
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
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyvilor.core.Internet;
import com.cyvilor.data.SettingDataSource;
import com.cyvilor.data.SettingItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailSeller extends Activity {
    /**
     * Filled from the launching intent in onCreate; ListingId is sent with its first three
     * characters cut off, so "ABC123" is sent as "123".
     */
    String ListingId, BodyString, SubjectString, SellerEmail;
    private Tracker mTracker;

    EditText etEmailSellerName, etEmailSellerPhone, etEmailSellerEmail, etEmailSellerMessage;


    /**
     * Appends a space and a red asterisk to the field's current hint, so a hint of "Name" becomes
     * "Name *" with only the "*" coloured; calling it twice on one field adds a second asterisk.
     */
    public void markRequiredFieldsEditText(EditText field) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(field.getHint() + " ");

        int start = builder.length();
        builder.append("*");
        int end = builder.length();

        // The span covers exactly the one asterisk character, and EXCLUSIVE_EXCLUSIVE keeps text
        // inserted at either edge from taking on the red colour.
        builder.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        field.setHint(builder);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.email_seller);

        mTracker = ((CyviLor) getApplication()).getDefaultTracker();


        // Keeps the soft keyboard closed when the screen opens, even though fields may already
        // hold prefilled text.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        ((ImageView) findViewById(R.id.ivLogo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the logo starts the Main screen without a transition animation, leaving
                // this activity on the back stack.
                Intent i = new Intent(getBaseContext(), Main.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(i);
            }
        });

        // The launching intent must carry these extras, and ListingId needs at least three
        // characters because both requests cut it with substring(3).
        Bundle extras = getIntent().getExtras();
        ListingId = extras.getString("ListingId");
        BodyString = extras.getString("BodyString");
        SubjectString = extras.getString("SubjectString");
        SellerEmail = extras.getString("SellerEmail");

        etEmailSellerName = (EditText) findViewById(R.id.etEmailSellerName);
        etEmailSellerPhone = (EditText) findViewById(R.id.etEmailSellerPhone);
        etEmailSellerEmail = (EditText) findViewById(R.id.etEmailSellerEmail);
        etEmailSellerMessage = (EditText) findViewById(R.id.etEmailSellerMessage);

        // The message field starts with the text the caller passed as BodyString, so it already
        // counts as filled in.
        etEmailSellerMessage.setText(BodyString);

        this.markRequiredFieldsEditText(etEmailSellerName);
        this.markRequiredFieldsEditText(etEmailSellerEmail);
        this.markRequiredFieldsEditText(etEmailSellerPhone);
        this.markRequiredFieldsEditText(etEmailSellerMessage);

        // The settings store is opened only long enough to read four values and is closed before
        // any of them are used.
        SettingDataSource settingDataSource = new SettingDataSource(this.getBaseContext());
        settingDataSource.open();
        SettingItem tokenItem = settingDataSource.getItem("token");
        SettingItem usernameItem = settingDataSource.getItem("username");
        SettingItem settingEmail = settingDataSource.getItem("email");
        SettingItem settingPhone = settingDataSource.getItem("phone");
        settingDataSource.close();

        // Prefill contact fields when the user is logged in
        if (tokenItem.value != null) {
            etEmailSellerName.setText(usernameItem.value);
            etEmailSellerEmail.setText(settingEmail.value);
            etEmailSellerPhone.setText(settingPhone.value);
        }

    }

    public void emailButtonPressed(View v) {
        // Looks the four inputs up again by id instead of using the fields set in onCreate; they
        // are the same views.
        EditText name = (EditText) findViewById(R.id.etEmailSellerName);
        EditText email = (EditText) findViewById(R.id.etEmailSellerEmail);
        EditText phone = (EditText) findViewById(R.id.etEmailSellerPhone);
        EditText comments = (EditText) findViewById(R.id.etEmailSellerMessage);

        // Collects the empty fields in the order Name, Email, Phone, Comments, adding ", " only
        // once the list is non-empty, so an empty name and phone give "Name, Phone"; length()
        // counts characters, so a field holding only spaces passes.
        String requiredIds = "";

        if (name.length() == 0) {
            requiredIds += "Name";
        }
        if (email.length() == 0) {
            if (requiredIds.length() > 0) {
                requiredIds += ", ";
            }
            requiredIds += "Email";
        }

        if (phone.length() == 0) {
            if (requiredIds.length() > 0) {
                requiredIds += ", ";
            }
            requiredIds += "Phone";
        }

        if (comments.length() == 0) {
            if (requiredIds.length() > 0) {
                requiredIds += ", ";
            }
            requiredIds += "Comments";
        }

        // Any missing field stops the send here, before the progress dialog or any network work.
        if (requiredIds.length() > 0) {
            AlertDialog alert = new AlertDialog.Builder(EmailSeller.this).create();
            alert.setTitle("Error");
            alert.setMessage("You forgot to fill in " + requiredIds);
            alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alert.show();
            return;
        }
        JSONObject jsonData = new JSONObject();
        try {

            // A JSONException abandons the send before the progress dialog appears, while a failed
            // UTF-8 encoding only leaves Comments out of this object.
            jsonData.put("ListingId", this.ListingId.substring(3));
            jsonData.put("Name", name.getText());
            jsonData.put("Phone", phone.getText());
            jsonData.put("Email", email.getText());
            try {
                jsonData.put("Comments", URLEncoder.encode(comments.getText().toString(), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }


        // Not cancelable, so it stays up until one of the response callbacks below dismisses it.
        final ProgressDialog mDialog = new ProgressDialog(this);
        mDialog.setMessage("Sending...");
        mDialog.setCancelable(false);
        mDialog.show();


        String multiParams = comments.getText().toString();


        // The form is posted as plain string parameters; comments go as typed here, without the
        // URL encoding applied above, and devicetype is always "Android".
        RequestParams requestParams = new RequestParams();
        requestParams.put("listingid", ListingId.substring(3));
        requestParams.put("name", name.getText().toString());
        requestParams.put("phone", phone.getText().toString());
        requestParams.put("email", email.getText().toString());
        requestParams.put("comments", multiParams);
        requestParams.put("devicetype", "Android");

        // Logs the full ListingId, including the three characters that are cut off before sending,
        // and the name with spaces shown as %20, so "Ann Lee" is logged as "Ann%20Lee".
        Log.d("do - listingid : ", ListingId);
        Log.d("do - name : ", name.getText().toString().replace(" ", "%20"));
        Log.d("do - phone : ", phone.getText().toString());
        Log.d("do - email : ", email.getText().toString());
        Log.d("do - comments : ", multiParams);


        // The request runs asynchronously and the activity returns at once; the outcome arrives
        // only in onSuccess or onFailure.
        Internet.postAsyncDataFromURL(Internet.relativeUrlFromWebsiteLocation("/app/?f=emailme"), requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);

                mDialog.dismiss();

                try {
                    // The reply must be a JSON object with "success" and "message" keys; a missing
                    // key or non-JSON body raises JSONException and falls through to the generic
                    // error dialog.
                    JSONObject jsonObject = new JSONObject(response);
                    String success = jsonObject.getString("success");
                    String message = jsonObject.getString("message");
                    // Only the exact text "true" counts as success; any other value shows the
                    // server's message as an error and leaves the form open for another try.
                    if (success.equals("true")) {
                        final AlertDialog alert = new AlertDialog.Builder(EmailSeller.this).create();
                        alert.setTitle("Success!");
                        alert.setMessage(message);
                        alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Closing the success dialog also finishes the activity, returning
                                // the user to the previous screen.
                                finish();
                            }
                        });
                        alert.show();
                    } else {
                        mDialog.dismiss();
                        final AlertDialog alert = new AlertDialog.Builder(EmailSeller.this).create();
                        alert.setTitle("Error");
                        alert.setMessage(message);
                        alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alert.show();

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    mDialog.dismiss();
                    final AlertDialog alert = new AlertDialog.Builder(EmailSeller.this).create();
                    alert.setTitle("Error");
                    alert.setMessage("An error occured while sending your contact us form.\n\nPlease try again later.");
                    alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alert.show();
                }
            }

            @Override
            public void onFailure(Throwable e, String response) {
                // Runs when the request itself fails; the progress dialog is dismissed and the
                // same generic error as a bad reply is shown, with a null listener so OK just
                // closes the dialog.
                super.onFailure(e, response);
                mDialog.dismiss();
                new AlertDialog.Builder(EmailSeller.this).setTitle("Error")
                        .setMessage("An error occured while sending your contact us form.\n\nPlease try again later.")
                        .setPositiveButton("OK", null).show();
            }

        });


    }

    @Override
    protected void onResume() {
        super.onResume();

        // The screen name is set before the hit is built so the view is attributed to this screen;
        // a hit is sent on every resume, not only the first.
        mTracker.setScreenName("Email Seller Activity");

        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }
}
