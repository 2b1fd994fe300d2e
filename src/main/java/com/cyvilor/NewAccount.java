/*
 * Collects a user's account details in a form, checks the required fields and posts them to the
 * website backend. On success it stores the name, last name, email and phone in local settings and
 * opens MyAccount. onCreate binds the views, builds the pickers through setUpDropDowns, marks
 * required hints and prefills from intent extras, turning stored referrer and question ids back
 * into list positions. The pickers write into shared fields (stateCode, setSecurityQuestionId,
 * setHowHeardId) that submitButtonPressed later reads to build the request. A saved token switches
 * the post from account creation to a profile update, and mDialog holds the saving dialog until a
 * network callback clears it.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyvilor.core.Internet;
import com.cyvilor.core.State;
import com.cyvilor.core.StateDBHelper;
import com.cyvilor.data.SettingDataSource;
import com.cyvilor.data.SettingItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewAccount extends Activity {

	private EditText etAccountFirstName;
	private EditText etAccountMiddleInitial;
	private EditText etAccountLastName;
	private EditText etAccountAddress1;
	private EditText etAccountAddress2;
	private EditText etAccountCity;
	private EditText etAccountZip;
	private EditText etAccountPhone;
	private EditText etAccountFax;
	private EditText etAccountEmail;
	EditText etAccountPassword, etAccountVerifyPassword;
	private EditText etAccountSecurityAnswer;
	private EditText etAccountBirthday;
	private Spinner drpAccountSecurityQuestion;
	private Spinner drpAccountHowHeard;
	private TextView drpAccountState;

	AlertDialog.Builder alertBuilder;
	TextView stateText;
	/**
	 * Empty until a state is picked in the state dialog; on submit an empty code falls back to
	 * whatever text the state label shows.
	 */
	private String stateCode = "";
	private State selectedState = null;
	/**
	 * Row checked when the state dialog opens, so reopening it shows the earlier choice; it starts
	 * at 0, the first active state.
	 */
	int selectedStateIndex = 0;
	boolean selectedStateCheck = false;

	/**
	 * Progress dialog shown while the form is posting; callbacks set it to null after dismissing
	 * it so they can tell whether it is still showing.
	 */
	private ProgressDialog mDialog;
	private Tracker mTracker;
	private String setService = "";
	private String setAffliliation = "";
	private String setSecurityQuestion = "";
	private String setHowHeard = "";
	/**
	 * Relative endpoint path, chosen on each submit from whether a token is stored.
	 */
	private String URL = "";
	/**
	 * Numeric ids sent to the server; convertSimple turns them into strings.
	 */
	private int setServiceId = 0, setSecurityQuestionId = 0,setMilitaryAffiliationId = 0, setHowHeardId = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_account);
		// Tracker reused in onResume to report screen views.
		mTracker = ((CyviLor) getApplication()).getDefaultTracker();
		// Keeps the soft keyboard closed when the form first opens, so the user sees the whole
		// form.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		final ImageView ivLogo = (ImageView) findViewById(R.id.ivLogo);
		// The logo starts Main without animation; this activity is not finished, so it stays on
		// the back stack.
		ivLogo.setOnClickListener( new View.OnClickListener () {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getBaseContext(), Main.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(i);
			}
		});

		final TextView tv = (TextView) findViewById(R.id.tvTitle);
		tv.setText("My Account - Account Setup");

		etAccountFirstName = (EditText) findViewById(R.id.etAccountFirstName);
		etAccountMiddleInitial = (EditText) findViewById(R.id.etAccountMiddleInitial);
		etAccountLastName = (EditText) findViewById(R.id.etAccountLastName);
		etAccountAddress1 = (EditText) findViewById(R.id.etAccountAddress1);
		etAccountAddress2 = (EditText) findViewById(R.id.etAccountAddress2);
		etAccountCity = (EditText) findViewById(R.id.etAccountCity);
		etAccountZip = (EditText) findViewById(R.id.etAccountZip);
		etAccountPhone = (EditText) findViewById(R.id.etAccountPhone);
		etAccountFax = (EditText) findViewById(R.id.etAccountFax);
		etAccountEmail = (EditText) findViewById(R.id.etAccountEmail);
		etAccountPassword = (EditText) findViewById(R.id.etAccountPassword);
		etAccountVerifyPassword = (EditText) findViewById(R.id.etAccountVerifyPassword);
		etAccountSecurityAnswer = (EditText) findViewById(R.id.etAccountSecurityAnswer);
		etAccountBirthday = (EditText) findViewById(R.id.etAccountBirthday);

		// Must run before the required-field marking and the prefill below, because it assigns
		// drpAccountState and both spinners; before it runs those fields are null.
		setUpDropDowns();

		// add * and color to required fields
		markRequiredFieldsEditText(etAccountFirstName);
		markRequiredFieldsEditText(etAccountLastName);
		markRequiredFieldsEditText(etAccountCity);
		markRequiredFieldsEditText(etAccountZip);
		markRequiredFieldsEditText(etAccountAddress1);
		markRequiredFieldsEditText(etAccountPhone);
		markRequiredFieldsEditText(etAccountSecurityAnswer);
		markRequiredFieldsEditText(etAccountEmail);
		markRequiredFieldsEditText(etAccountPassword);
		markRequiredFieldsEditText(etAccountVerifyPassword);
		markRequiredFieldsTextView(drpAccountState);

		// prefill fields from the intent extras
		Bundle extra = getIntent().getExtras();
		// Extras are optional; with none the form starts blank. A missing string key gives null,
		// which a TextView shows as empty text.
		if (extra != null) {

			etAccountFirstName.setText(extra.getString("FirstName"));
			etAccountMiddleInitial.setText(extra.getString("Middle"));
			etAccountLastName.setText(extra.getString("LastName"));
			etAccountAddress1.setText(extra.getString("Address1"));
			etAccountAddress2.setText(extra.getString("Address2"));
			etAccountCity.setText(extra.getString("City"));
			etAccountZip.setText(extra.getString("Zip"));
			etAccountPhone.setText(extra.getString("Phone"));
			etAccountFax.setText(extra.getString("Fax"));
			etAccountEmail.setText(extra.getString("Email"));
			etAccountSecurityAnswer.setText(extra.getString("SecurityAnswer"));
			etAccountBirthday.setText(extra.getString("Birthday"));
			drpAccountState.setText(extra.getString("State"));


			// getInt gives 0 for a missing key, which matches no branch and leaves the placeholder
			// selected. Example: referrer id 16 selects position 2, "Search Engine Results". This
			// is the inverse of the position-to-id mapping in the how-heard listener, which turns
			// the new selection back into the same id.
			setHowHeardId = extra.getInt("ReferrerId");
			if (setHowHeardId == 1)
				drpAccountHowHeard.setSelection(1);
			else if (setHowHeardId == 16)
				drpAccountHowHeard.setSelection(2);
			else if (setHowHeardId == 5)
				drpAccountHowHeard.setSelection(3);
			else if (setHowHeardId == 17)
				drpAccountHowHeard.setSelection(4);
			else if (setHowHeardId == 19)
				drpAccountHowHeard.setSelection(5);
			else if (setHowHeardId == 18)
				drpAccountHowHeard.setSelection(6);
			else if (setHowHeardId == 20)
				drpAccountHowHeard.setSelection(7);
			else if (setHowHeardId == 2)
				drpAccountHowHeard.setSelection(8);
			else if (setHowHeardId == 12)
				drpAccountHowHeard.setSelection(9);
			else if (setHowHeardId == 11)
				drpAccountHowHeard.setSelection(10);

			// Example: stored id 12 becomes position 11, the last question, and id 0 selects the
			// placeholder. The spinner's selection listener later stores the selected position
			// back into setSecurityQuestionId.
			setSecurityQuestionId = extra.getInt("QuestionId");
			if(setSecurityQuestionId >= 11)	setSecurityQuestionId -= 1;
			drpAccountSecurityQuestion.setSelection(setSecurityQuestionId);

		}
	}

	/**
	 * Appends a space and a red asterisk to the view's existing hint. Example: hint "State"
	 * becomes "State " of length 6, so the red span covers 6 to 7, only the asterisk.
	 * SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text inserted at either edge.
	 */
	public void markRequiredFieldsTextView(TextView c) {
		SpannableStringBuilder style = new SpannableStringBuilder();

		style.append(c.getHint() + " ");
		int start = style.length();
		style.append("*");
		int end = style.length();

		style.setSpan(new ForegroundColorSpan(Color.RED), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		c.setHint(style);

	}

	/**
	 * Same hint marking as the TextView version, applied to an editable field.
	 */
	public void markRequiredFieldsEditText(EditText c) {
		SpannableStringBuilder style = new SpannableStringBuilder();

		style.append(c.getHint() + " ");
		int start = style.length();
		style.append("*");
		int end = style.length();

		style.setSpan(new ForegroundColorSpan(Color.RED), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		c.setHint(style);

	}

	/**
	 * Builds the pickers: it assigns drpAccountState and both spinners, gives each its list of
	 * labels and attaches listeners that keep the selection fields current as the user chooses.
	 */
	private void setUpDropDowns() {

			List<String> categories = new ArrayList<String>();
			categories.add("Select Your Service");
			categories.add("Army");
			categories.add("Navy");
			categories.add("Air Force");
			categories.add("Marines");
			categories.add("Coast Guard");
			categories.add("Civilian");
			ArrayAdapter<String> adapterService = new ArrayAdapter<String>(
			this, android.R.layout.simple_spinner_item, categories) {
			};

			adapterService.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			drpAccountState = (TextView) findViewById(R.id.drpAccountState);
			drpAccountState.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The active state list is read from the local database on every tap, so each
					// dialog reflects the current table.
					StateDBHelper db = new StateDBHelper(NewAccount.this);
					ArrayList<State> stateList = db.getActiveList();
					final State[] states = stateList.toArray(new State[stateList.size()]);

					StateArrayAdapter adapter = new StateArrayAdapter(NewAccount.this, states);
					alertBuilder = new AlertDialog.Builder(NewAccount.this);
					alertBuilder.setTitle("Select a State");
					// Single-choice list preselected at selectedStateIndex; a tap on a row runs
					// the handler below with that row's index.
					alertBuilder.setSingleChoiceItems(adapter, selectedStateIndex, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							selectedState = states[which];
							if(selectedState == null){
								drpAccountState.setText("Select a State");
								selectedStateCheck = false;
								stateCode = "";
								drpAccountState.setTextColor(Color.GRAY);
							}
							else{
								drpAccountState.setText(selectedState.stateName);
								selectedStateCheck = true;
								stateCode = selectedState.stateCode;
								// Remembers the checked row so the next dialog opens with it
								// selected.
								selectedStateIndex = ((AlertDialog)dialog).getListView().getCheckedItemPosition();
								drpAccountState.setTextColor(Color.BLACK);
							}

							// If the picked entry is null, reading its code throws here. The catch
							// shows a "Select a state" toast, dismiss is skipped and the dialog
							// stays open for another choice.
							try {
								stateCode = selectedState.stateCode;
								dialog.dismiss();
							}catch (Exception e){
								Toast.makeText(NewAccount.this, "Select a state" , Toast.LENGTH_SHORT).show();
								Log.d("Crap", e.toString());
							}
						}
					});
					// show() builds and displays the dialog; any exception while showing it
					// becomes a toast instead of a crash.
					try {
						alertBuilder.create();
						alertBuilder.show();
					} catch (Exception e) {
						Toast.makeText(NewAccount.this, "Unexpected error has occured.", Toast.LENGTH_SHORT).show();
						Log.d("Error", e.toString());
					}
				}
			});

			
			// List order is meaningful: a question's position is the id sent to the server, except
			// positions 10 and 11, which are shifted on submit. Reordering these entries changes
			// which question the server records.
			List<String> securityQuestions = new ArrayList<String>();
			securityQuestions.add("Select a Security Question");
			securityQuestions.add("When you were young, what did you want to be when you grew up?");
			securityQuestions.add("What is the name of your best childhood friend?");
			securityQuestions.add("What school did you attend for sixth grade?");
			securityQuestions.add("What is your oldest cousin's first and last name?");
			securityQuestions.add("In what city does your nearest sibling live?");
			securityQuestions.add("In what city or town was your first job?");
			securityQuestions.add("What is the name of the place your wedding reception was held?");
			securityQuestions.add("What is the name of a college you applied to but didn't attend?");
			securityQuestions.add("What was the name of your first pet?");
			securityQuestions.add("What was the make and model of your first car?");
			securityQuestions.add("What is your father's middle name?");
			ArrayAdapter<String> adapterSecurityQuestion = new ArrayAdapter<String>(
					this, R.layout.spinner_item, securityQuestions);
		adapterSecurityQuestion
				.setDropDownViewResource(R.layout.spinner_dropdown);
		drpAccountSecurityQuestion = (Spinner) findViewById(R.id.drpAccountSecurityQuestion);
		drpAccountSecurityQuestion.setAdapter(adapterSecurityQuestion);
		drpAccountSecurityQuestion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				Object item = parent.getItemAtPosition(position);
				setSecurityQuestion = item.toString();
				// getPosition returns the index of the first equal label; labels are unique, so
				// this equals the selected position, with 0 for the placeholder.
				setSecurityQuestionId = adapterSecurityQuestion.getPosition(setSecurityQuestion);


			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// Only the label is cleared; setSecurityQuestionId keeps its last value.
				setSecurityQuestion = "";
			}

		});


		// Positions here must stay in step with both referrer-id mappings, the one in the listener
		// below and the one in onCreate's prefill.
		List<String> howHeardOptions = new ArrayList<String>();
		howHeardOptions.add("How did you hear about us?");
		howHeardOptions.add("Search Engine Ad");
		howHeardOptions.add("Search Engine Results");
		howHeardOptions.add("Friend");
		howHeardOptions.add("Blog or Forum");
		howHeardOptions.add("Newspaper or Magazine");
		howHeardOptions.add("Social Media");
		howHeardOptions.add("Event or Conference");
		howHeardOptions.add("MBO Yard Signs");
		howHeardOptions.add("I am a Previous Customer");
		howHeardOptions.add("Other");
		ArrayAdapter<String> adapterHowHeard = new ArrayAdapter<String>(
				this,
				android.R.layout.simple_spinner_item,
				howHeardOptions);
		adapterHowHeard
		.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		drpAccountHowHeard = (Spinner) findViewById(R.id.drpAccountHowHeard);
		drpAccountHowHeard.setAdapter(adapterHowHeard);
		drpAccountHowHeard.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				Object item = parent.getItemAtPosition(position);
				setHowHeard = item.toString();
				// Example: "Friend" at position 3 becomes referrer id 5. The placeholder at
				// position 0 matches no branch and is sent as 0.
				setHowHeardId = adapterHowHeard.getPosition(setHowHeard);
				// map the list position to the server's referrer id
				if(setHowHeardId == 1)setHowHeardId = 1;
				else if(setHowHeardId == 2)setHowHeardId =  16;
				else if(setHowHeardId == 3)setHowHeardId =  5;
				else if(setHowHeardId == 4)setHowHeardId =  17;
				else if(setHowHeardId == 5)setHowHeardId =  19;
				else if(setHowHeardId == 6)setHowHeardId =  18;
				else if(setHowHeardId == 7)setHowHeardId =  20;
				else if(setHowHeardId == 8)setHowHeardId =  2;
				else if(setHowHeardId == 9)setHowHeardId =  12;
				else if(setHowHeardId == 10)setHowHeardId =  11;
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				setHowHeard = "";
			}

		});
	}

	/**
	 * Collects the labels of empty required fields into a comma-separated list, for example an
	 * empty first name and city give "First Name, City". It then either reports a problem or posts
	 * the form.
	 */
	public void submitButtonPressed(View view) {

		String strError = "";

		if (etAccountFirstName.getText().length() == 0) {
			strError += "First Name";
		}
		if (etAccountLastName.getText().length() == 0) {
			if (strError.length() > 0) {
				strError += ", ";
			}
			strError += "Last Name";
		}
		if (etAccountAddress1.getText().length() == 0) {
			if (strError.length() > 0) {
				strError += ", ";
			}
			strError += "Address 1";
		}
		if (etAccountCity.getText().length() == 0) {
			if (strError.length() > 0) {
				strError += ", ";
			}
			strError += "City";
		}
		if (drpAccountState.getText().length() == 0) {
			if (strError.length() > 0) {
				strError += ", ";
			}
			strError += "State";
		}
		if (etAccountZip.getText().length() == 0) {
			if (strError.length() > 0) {
				strError += ", ";
			}
			strError += "Zip";
		}
		if (etAccountPhone.getText().length() == 0) {
			if (strError.length() > 0) {
				strError += ", ";
			}
			strError += "Phone";
		}
		if (etAccountSecurityAnswer.getText().length() == 0) {
			if (strError.length() > 0) {
				strError += ", ";
			}
			strError += "Security Answer";
		}
		if (etAccountEmail.getText().length() == 0) {
			if (strError.length() > 0) {
				strError += ", ";
			}
			strError += "Email";
		}
		String pass = etAccountPassword.getText().toString();
		String passVerify = etAccountVerifyPassword.getText().toString();
		// The password check comes first, so when the passwords differ only this dialog appears,
		// even if other fields are also empty.
		if (passVerify == null || !pass.equals(passVerify)) {
			AlertDialog alertDialog = new AlertDialog.Builder(NewAccount.this).create();
			alertDialog.setTitle("Check Password");

			alertDialog.setMessage("Passwords do not match");
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			alertDialog.show();
		} else if (!(strError.length() > 0)) {
			mDialog = new ProgressDialog(NewAccount.this);
			mDialog.setMessage("Saving...");
			// Not cancelable, so the user cannot act on the form until a network callback
			// dismisses it.
			mDialog.setCancelable(false);
			mDialog.show();
			SettingDataSource dataSource = new SettingDataSource(getBaseContext());
			dataSource.open();
			// A stored token value makes the request a profile update for that token; without one
			// it creates a new account.
			SettingItem item = dataSource.getItem("token");
			dataSource.close();
			if (item.value != null) {
				URL = "/app/default.aspx?f=profile&token=" + item.value;
			}
			else
				URL = "/app/default.aspx?f=create";


			RequestParams params = new RequestParams();
			// The service has no question 10: the last two positions, 10 and 11, are ids 11 and 12,
			// the inverse of the prefill.
			int questionId = setSecurityQuestionId >= 10 ? setSecurityQuestionId + 1 : setSecurityQuestionId;
			params.put("QuestionId", convertSimple(questionId));
			params.put("SecurityAnswer", etAccountSecurityAnswer.getText().toString());
			params.put("FirstName", etAccountFirstName.getText().toString());
			params.put("Middle", etAccountMiddleInitial.getText().toString());
			params.put("LastName", etAccountLastName.getText().toString());
			params.put("Address1", etAccountAddress1.getText().toString());
			params.put("Address2", etAccountAddress2.getText().toString());
			params.put("City", etAccountCity.getText().toString());
			// A code picked in the state dialog wins; otherwise the label text is sent, which is
			// what a prefill from extras leaves there.
			if (!stateCode.isEmpty())
				params.put("State", stateCode);
			else
				params.put("State", drpAccountState.getText().toString());
			params.put("Password", etAccountPassword.getText().toString());
			params.put("VerifyPassword", etAccountVerifyPassword.getText().toString());
			params.put("Zip", etAccountZip.getText().toString());
			params.put("Phone", etAccountPhone.getText().toString());
			params.put("Fax", etAccountFax.getText().toString());
			params.put("Email", etAccountEmail.getText().toString());
			params.put("Birthday", etAccountBirthday.getText().toString());
			params.put("MilitaryAffiliationServiceId", convertSimple(setServiceId));
			params.put("MilitaryAffiliationId", convertSimple(setMilitaryAffiliationId));
			params.put("ReferrerId", convertSimple(setHowHeardId));
			// Posts the parameters asynchronously; the method returns at once and the callbacks
			// below handle the result and the progress dialog.
			Internet.postAsyncDataFromURL(Internet.relativeUrlFromWebsiteLocation(URL), params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					// The progress dialog is closed first, so the result dialog is not hidden
					// behind it.
					super.onSuccess(response);
					mDialog.dismiss();
					mDialog = null;

					try {
						JSONObject object = new JSONObject(response);
						// The response must be JSON with "success" and "message" keys; a missing
						// key or a non-JSON body throws JSONException and goes to the generic
						// error dialog below.
						final String status = (object.getString("success"));
						final String message = (object.getString("message"));


						// Compared as the text "true"; any other value shows the server's message
						// as an error.
						if (status.equals("true")) {
							AlertDialog alertDialog = new AlertDialog.Builder(NewAccount.this).create();
							alertDialog.setTitle("Success!");

							alertDialog.setMessage(message);
							alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
									new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// Values are read when OK is tapped, from the fields as they
									// are at that moment.
									String name = etAccountFirstName.getText().toString();
									String lastname = etAccountLastName.getText().toString();
									String phone = etAccountPhone.getText().toString();
									String email = etAccountEmail.getText().toString();

									SettingDataSource settings = new SettingDataSource(getApplicationContext());
									settings.open();

									// A returned item with a null id is treated as absent and
									// created; otherwise its value is replaced. The same pattern
									// repeats for each stored key.
									SettingItem userItem = settings.getItem("username");
									if (userItem.id == null) {
										settings.createItem("username", name);
									}
									else {
										userItem.value = name;
										settings.updateItem(userItem);
									}

									SettingItem lastItem = settings.getItem("lastname");
									if (lastItem.id == null) {
										settings.createItem("lastname", lastname);
									}
									else {
										lastItem.value = lastname;
										settings.updateItem(lastItem);
									}
									SettingItem emailItem = settings.getItem("email");
									if (emailItem.id == null) {
										settings.createItem("email", email);
									}
									else {
										emailItem.value = email;
										settings.updateItem(emailItem);
									}
									SettingItem phoneItem = settings.getItem("phone");
									if (phoneItem.id == null) {
										settings.createItem("phone", phone);
									}
									else {
										phoneItem.value = phone;
										settings.updateItem(phoneItem);
									}

									// Closed before leaving so the settings store is not left
									// open.
									settings.close();

									dialog.dismiss();
									final Intent i = new Intent(NewAccount.this, MyAccount.class);
									startActivity(i);
									// Finishing removes the form from the back stack, so Back from
									// MyAccount does not return to it.
									finish();
								}
							});
							alertDialog.show();
						}
						else {
							if (mDialog != null) {
								mDialog.dismiss();
								mDialog = null;
							}
							AlertDialog alertDialog = new AlertDialog.Builder(NewAccount.this).create();
							alertDialog.setTitle("Error");

							alertDialog.setMessage(message);
							alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
									new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							alertDialog.show();

						}
					} catch (JSONException e) {
						if (mDialog != null) {
							mDialog.dismiss();
							mDialog = null;
						}
						e.printStackTrace();
						AlertDialog alertDialog = new AlertDialog.Builder(NewAccount.this).create();
						alertDialog.setTitle("Error");

						alertDialog.setMessage("An error occured while sending your contact us form.\n\nPlease try again later.");
						alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						alertDialog.show();

					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					Toast.makeText(NewAccount.this, "An error occured saving.", Toast.LENGTH_SHORT).show();
					if (mDialog != null) {
						mDialog.dismiss();
						mDialog = null;
					}
				}


			});
		} else {
			AlertDialog alertDialog = new AlertDialog.Builder(NewAccount.this).create();
			alertDialog.setTitle("Error");
			// strError already holds the comma-separated list, for example "You forgot to fill in
			// City, Zip".
			alertDialog.setMessage("You forgot to fill in "+strError);
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			alertDialog.show();
		}


	}

	/**
	 * Closes the form directly; mDialog is set to null before the activity finishes.
	 */
	public void onBackPressed() {
		mDialog = null;
		this.finish();
	}
	
	/**
	 * Turns an id into its decimal text for the request parameters, for example 16 becomes "16"
	 * and 0 becomes "0".
	 */
	protected String convertSimple(int tmpId)
	{
		String strId = tmpId + "";
		return strId;
	}


	@Override
	protected void onResume() {
		super.onResume();
		mTracker.setScreenName("New Account Activity");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
}
