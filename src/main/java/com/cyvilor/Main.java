/*
 * Drives the app's home screen. onCreate reads the stored login token and first name to choose
 * between the login form and a welcome panel. It then wires buttons that open the search, map,
 * account, sign-up and info screens. Login, forgot-password and logout send asynchronous requests
 * whose callbacks parse a JSON reply with a "success" field and answer with a toast or an alert
 * dialog. A successful login creates or updates the token and profile settings, and logout deletes
 * them, so the next onCreate shows the matching panel. One progress dialog field is shared by
 * every request and cleared in onPause, and onDestroy empties the app's cache directories.
 */
package com.cyvilor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyvilor.core.Core;
import com.cyvilor.core.GPSTracker;
import com.cyvilor.core.Internet;
import com.cyvilor.core.ServiceResponse;
import com.cyvilor.data.AppRater;
import com.cyvilor.data.SettingDataSource;
import com.cyvilor.data.SettingItem;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class Main extends Activity {
    /**
     * Relative path of the current request, overwritten just before each login, forgot-password or
     * logout call and then passed to Internet.relativeUrlFromWebsiteLocation.
     */
    private String URL = "";
    private RelativeLayout rlMemberLogin;
    private RelativeLayout rlMemberIsLoggedIn;
    private Button btnProperties;
    private EditText loginEmail;
    private EditText loginPassword;
    private Button btnPropertiesforRent;
    private Button btnMBONumber;
    private Button btnFindListings;
    private Button btnMoreInfo;
    private TextView tvMemberWelcomeMessage;
    /**
     * Shared by the startup, login and logout spinners; onPause dismisses it and sets it to null,
     * which is why the network callbacks check for null before dismissing.
     */
    private ProgressDialog mDialog;
    private Tracker mTracker;
    /**
     * Request code passed to ActivityCompat.requestPermissions and matched in
     * onRequestPermissionsResult to tie the answer back to the find-listings button.
     */
    private static final int APP_PERMISSION_USE_LOCATION = 99;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        //Get the Tracker
        mTracker = ((CyviLor) this.getApplication()).getDefaultTracker();
        // Keeps the keyboard closed on arrival even though the login form holds text fields.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        //Let the AppRater class know the application was launched
        AppRater.app_launched(this);

        // The spinner covers the rest of setup and is dismissed on the last line of onCreate.
        mDialog = new ProgressDialog(this);
        mDialog.setMessage("Loading...");
        mDialog.setCancelable(true);
        mDialog.show();

        //Check if they are already logged in.  If they are, then show the logged in gui
        SettingDataSource settingDS = new SettingDataSource(this.getBaseContext());
        // The data source is opened only long enough to read the two values and is closed before
        // any view work.
        settingDS.open();
        SettingItem settingToken = settingDS.getItem("token");
        SettingItem settingUsername = settingDS.getItem("username");
        settingDS.close();

        //Member Area
        rlMemberLogin = (RelativeLayout) findViewById(R.id.rlMemberLogin);
        rlMemberIsLoggedIn = (RelativeLayout) findViewById(R.id.rlMemberLoginSuccess);
        // Both panels start hidden or shown explicitly below, so the layout's own visibility
        // settings never decide which one appears.
        rlMemberIsLoggedIn.setVisibility(View.GONE);
        tvMemberWelcomeMessage = (TextView) findViewById(R.id.tvWelcome);

        EditText LoginEmail = (EditText) findViewById(R.id.etMemberEmail);
        // Paired with the hidden soft input mode so the email field does not pull up the keyboard.
        LoginEmail.clearFocus();

        //check if they are already logged in
        if (settingToken.value != null) {
            rlMemberLogin.setVisibility(View.GONE);
            rlMemberIsLoggedIn.setVisibility(View.VISIBLE);
            // An empty stored first name falls back to a greeting without a name, matching what
            // the login callback does.
            if ("".equals(settingUsername.value)) {
                tvMemberWelcomeMessage.setText("Welcome!");
            } else {
                tvMemberWelcomeMessage.setText("Welcome, " + settingUsername.value + "!");
            }

        } else {
            rlMemberLogin.setVisibility(View.VISIBLE);
            rlMemberIsLoggedIn.setVisibility(View.GONE);
        }

        btnProperties = (Button) findViewById(R.id.btnProperties);
        btnProperties.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Sale and rent both open SearchSale; only the titleString extra differs, so that
                // screen must tell the two apart by its title.
                Intent i = new Intent(v.getContext(), SearchSale.class);

                Bundle b = new Bundle();
                b.putString("titleString", getString(R.string.properties_for_sale));
                i.putExtras(b);
                startActivity(i);
            }
        });

        btnPropertiesforRent = (Button) findViewById(R.id.btnPropertiesforRent);
        btnPropertiesforRent.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(v.getContext(), SearchSale.class);

                Bundle b = new Bundle();
                b.putString("titleString", getString(R.string.properties_for_rent));
                i.putExtras(b);
                startActivity(i);
            }
        });

        TextView tvForgotPassword = (TextView) findViewById(R.id.tvForgotPassword);
        tvForgotPassword.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                //Force hide the soft keyboard!
                EditText eText = (EditText) findViewById(R.id.etMemberEmail);
                // The keyboard is closed first so the toast or dialog from the request is not
                // covered.
                hideSoftKeyboard(eText);

                ExecuteForgotPassword();
            }
        });

        Button btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                //Let them know if they missed a field!
                String msg = "";
                loginEmail = (EditText) findViewById(R.id.etMemberEmail);
                loginPassword = (EditText) findViewById(R.id.etMemberPassword);
                String email = loginEmail.getText().toString();
                String password = loginPassword.getText().toString();
                int passwordLength = loginPassword.getText().length();
                int emailLength = loginEmail.getText().length();
                if (emailLength == 0) {
                    msg = msg + "" + "Email";

                }
                if (passwordLength == 0) {
                    if (msg.length() > 0) {
                        msg = msg + ", ";
                    }
                    msg = msg + "Password";

                }

                //Display a format error
                if (msg.length() > 0) {
                    AlertDialog ad = new AlertDialog.Builder(Main.this).create();
                    ad.setTitle("Error");
                    ad.setMessage("You forgot to fill in " + msg);
                    ad.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    ad.show();
                    return;
                }

                //Force hide the soft keyboard!
                hideSoftKeyboard(loginEmail);
                hideSoftKeyboard(loginPassword);

                // Format check runs only after both fields are known to be non-empty; a failure
                // returns focus to the email field so it can be corrected.
                boolean emailIsValid = Core.validate(email);
                if (!emailIsValid) {
                    //Invalid email address
                    AlertDialog ad = new AlertDialog.Builder(Main.this).create();
                    ad.setTitle("Error");
                    ad.setMessage("Please enter a valid email address.");
                    ad.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    ad.show();

                    loginEmail.requestFocus();

                    return;
                }

                ExecuteLogin(email, password);
            }

            // Declared inside the click listener, so it can only be reached from this button; it
            // replaces mDialog with a new spinner that both callbacks dismiss.
            protected void ExecuteLogin(String email, String password) {
                mDialog = new ProgressDialog(Main.this);
                mDialog.setMessage("Logging in...");
                mDialog.setCancelable(true);
                mDialog.show();

                URL = "/app/?f=login";

                try {
                    RequestParams paramsToUse = new RequestParams();
                    // Sent as POST form parameters; the email typed by the user goes out under the
                    // "username" key.
                    paramsToUse.put("username", email);
                    paramsToUse.put("password", password);
                    Internet.postAsyncDataFromURL(Internet.relativeUrlFromWebsiteLocation(URL), paramsToUse, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String response) {
                            super.onSuccess(response);
                            // The null check covers the case where onPause already dismissed and
                            // cleared the dialog before the reply came back.
                            if (mDialog != null)
                                mDialog.dismiss();
                            try {
                                JSONObject jsonObj = new JSONObject(response);

                                //Display a message saying they are logged in
                                if (jsonObj.getString("success").equals("true")) {
                                    Toast.makeText(Main.this, "Successfully logged in!", Toast.LENGTH_LONG).show();

                                    MemberLoginSuccess(jsonObj);

                                } else {
                                    //Invalid username or password
                                    AlertDialog ad = new AlertDialog.Builder(Main.this).create();
                                    ad.setTitle("Error");
                                    ad.setMessage("Wrong username or password. Please try again, or go to the forgot your password page to retrieve it.");
                                    ad.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    ad.show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();

                                //Unreadable response
                                AlertDialog ad = new AlertDialog.Builder(Main.this).create();
                                ad.setTitle("Error");
                                ad.setMessage("An error occured while logging in.\n\nPlease try again later.");
                                ad.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                ad.show();
                            }
                        }

                        @Override
                        public void onFailure(Throwable error, String response) {
                            super.onFailure(error, response);
                            Toast.makeText(Main.this, "Please make sure you have internet connection", Toast.LENGTH_SHORT).show();
                            if (mDialog != null)
                                mDialog.dismiss();
                        }

                        // Switches to the welcome panel and saves the token and profile fields so
                        // a later onCreate still shows the user as logged in.
                        private void MemberLoginSuccess(JSONObject jsonObj) {
                            rlMemberLogin.setVisibility(View.GONE);
                            rlMemberIsLoggedIn.setVisibility(View.VISIBLE);

                            String token = "";
                            try {
                                // A missing token is printed and an empty string is stored
                                // instead, which still counts as logged in at the next onCreate
                                // because the value is not null.
                                token = jsonObj.getString("token");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            //Get the profile
                            JSONObject jsonProfile = new JSONObject();
                            String firstname = "";
                            String email = "";
                            String lastname = "";
                            Object phone = 0;
                            // The fields are read in order, so the first missing one stops the
                            // rest: a reply without "Email" keeps email and lastname empty and
                            // phone at 0.
                            try {
                                jsonProfile = jsonObj.getJSONObject("profile");
                                firstname = jsonProfile.getString("FirstName");
                                email = jsonProfile.getString("Email");
                                lastname = jsonProfile.getString("LastName");
                                // Phone is read as any JSON type and turned into text later, so a
                                // number or a string both work; the default 0 is stored as "0".
                                phone = jsonProfile.get("Phone");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (firstname.equals("")) {
                                tvMemberWelcomeMessage.setText("Welcome!");
                            } else {
                                tvMemberWelcomeMessage.setText("Welcome, " + firstname + "!");
                            }


                            //Grab the settingDS settings and update them
                            SettingDataSource settingDS = new SettingDataSource(getApplicationContext());
                            settingDS.open();

                            // Each setting is an upsert: a null id means the key has never been
                            // stored, so it is created, otherwise the loaded item is changed and
                            // written back.
                            SettingItem settingToken = settingDS.getItem("token");
                            if (settingToken.id == null) {
                                settingDS.createItem("token", token);
                            } else {
                                settingToken.value = token;
                                settingDS.updateItem(settingToken);
                            }

                            SettingItem settingUsername = settingDS.getItem("username");
                            if (settingUsername.id == null) {
                                // The first name, not the email, is stored under "username", which
                                // is what onCreate shows in the welcome line.
                                settingDS.createItem("username", firstname);
                            } else {
                                settingUsername.value = firstname;
                                settingDS.updateItem(settingUsername);
                            }

                            SettingItem settingLastName = settingDS.getItem("lastname");
                            if (settingLastName.id == null) {
                                settingDS.createItem("lastname", lastname);
                            } else {
                                settingLastName.value = lastname;
                                settingDS.updateItem(settingLastName);
                            }

                            SettingItem settingEmail = settingDS.getItem("email");
                            if (settingEmail.id == null) {
                                settingDS.createItem("email", email);
                            } else {
                                settingEmail.value = email;
                                settingDS.updateItem(settingEmail);
                            }

                            SettingItem settingPhone = settingDS.getItem("phone");
                            String phoneString = phone.toString();
                            if (settingPhone.id == null) {
                                settingDS.createItem("phone", phoneString);
                            } else {
                                settingPhone.value = phoneString;
                                settingDS.updateItem(settingPhone);
                            }

                            // Closed only after all five keys are written; each getItem above
                            // needs the source to be open.
                            settingDS.close();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // Reached when building or sending the request throws before any callback
                    // runs, so the spinner is closed here instead.
                    mDialog.dismiss();
                    AlertDialog ad = new AlertDialog.Builder(Main.this).create();
                    ad.setTitle("Error");
                    ad.setMessage("An error occured while logging in.\n\nPlease try again later.");
                    ad.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    ad.show();
                }
            }
        });
        TextView tvLogOut = (TextView) findViewById(R.id.tvLogOut);
        tvLogOut.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The panels switch at once, before the logout request is sent, so the screen does
                // not wait on the server.
                rlMemberLogin.setVisibility(View.VISIBLE);
                rlMemberIsLoggedIn.setVisibility(View.GONE);
                ExecuteLogout();
            }

        });

        TextView tvMyAccount = (TextView) findViewById(R.id.tvMyAccount);
        tvMyAccount.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Main.this, MyAccount.class);
                startActivity(intent);
            }

        });

        btnMBONumber = (Button) findViewById(R.id.btnMBONumber);
        btnMBONumber.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(v.getContext(), SearchMBO.class);

                Bundle b = new Bundle();
                b.putString("titleString", getString(R.string.search_by_mbo));
                i.putExtras(b);
                startActivity(i);
            }
        });

        btnFindListings = (Button) findViewById(R.id.btnFindListings);
        btnFindListings.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // A new tracker is built on every click, so each press makes a fresh attempt to
                // read the location.
                GPSTracker gps = new GPSTracker(Main.this);
                // Needs both a usable provider and a current fix; otherwise falls through to the
                // permission request, unless the permission is already given.
                if (gps.canGetLocation() && gps.getLocation() != null) {
                    double latitude = gps.getLatitude();
                    double longitude = gps.getLongitude();
                    // A latitude of exactly 0 is treated as no fix, so the map is not opened at a
                    // default position.
                    if (latitude == 0) {
                        Toast.makeText(Main.this, "Could not determine location. Try restarting your GPS", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    Intent i = new Intent(v.getContext(), Map.class);

                    Bundle b = new Bundle();
                    b.putString("titleString", getString(R.string.find_local_listings));
                    // The Map screen receives the coordinates as CurrentLat and CurrentLong
                    // doubles next to its title.
                    b.putDouble("CurrentLat", latitude);
                    b.putDouble("CurrentLong", longitude);

                    i.putExtras(b);
                    startActivity(i);

                } else if (gps.isPermitted()) {
                    // Already permitted, so asking again would only click this button again.
                    Toast.makeText(Main.this, "Could not determine location. Try restarting your GPS", Toast.LENGTH_SHORT).show();
                } else {
                    // Asks for coarse and fine location together; the answer arrives in
                    // onRequestPermissionsResult under APP_PERMISSION_USE_LOCATION.
                    ActivityCompat.requestPermissions(Main.this, new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"}, APP_PERMISSION_USE_LOCATION);
                }

            }
        });

        TextView tvSignUp = (TextView) findViewById(R.id.tvSignUp);
        tvSignUp.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(v.getContext(), NewAccount.class);
                startActivity(i);
            }
        });

        btnMoreInfo = (Button) findViewById(R.id.btnMoreInfo);
        btnMoreInfo.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(v.getContext(), MoreInfo.class);

                Bundle b = new Bundle();
                b.putString("titleString", getString(R.string.more_information));
                i.putExtras(b);
                startActivity(i);
            }
        });

        mDialog.dismiss();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes fall through the switch and do nothing.
        switch (requestCode) {
            case APP_PERMISSION_USE_LOCATION:
                // Only the first result (coarse) is checked. On grant the button handler runs
                // again, and it says so if there is still no fix.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    btnFindListings.performClick();
                else
                    Toast.makeText(Main.this, "Could not determine location. Permission Denied", Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Runs when the activity is destroyed, not on the back key, since onBackPressed only
            // moves the task to the background; any failure is printed and ignored.
            trimCache(this.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the internal cache and, if present, the external cache; each is skipped when null or
     * not a directory, and any exception is swallowed so trimming never reaches the caller.
     */
    public static void trimCache(Context context) {
        try {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);
            }
            File extDir = context.getExternalCacheDir();
            if (extDir != null && extDir.isDirectory()) {
                deleteDir(extDir);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth first and returns false at the first failed delete, leaving later siblings in
     * place; e.g. cache/a/b.txt removes b.txt, then a, then cache itself. A plain file skips the
     * loop and is simply deleted.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        // The directory is now empty so delete it
        return dir.delete();
    }

    /**
     * Reads the email from the login form and sends a GET request; an empty field stops with a
     * toast and no request.
     */
    protected void ExecuteForgotPassword() {
        final EditText etEmail = (EditText) findViewById(R.id.etMemberEmail);
        final String email = etEmail.getText().toString();
        if (email.length() == 0) {
            Toast.makeText(Main.this, "Please enter an email address.", Toast.LENGTH_SHORT).show();
            return;
        }

        // The email is URI-encoded so characters such as '@' or '+' become %40 and %2B and do not
        // break the query string.
        URL = "/app/default.aspx?f=forgot&username=" + Uri.encode(email);


        // No spinner is shown for this request, though onFailure still closes one left open by
        // another request.
        Internet.getAsyncDataFromURL(Internet.relativeUrlFromWebsiteLocation(URL), null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);

                try {
                    JSONObject jsonObj = new JSONObject(response);

                    //Let them know whether the message was sent
                    if (jsonObj.getString("success").equals("true")) {
                        Toast.makeText(Main.this, "Message Sent!", Toast.LENGTH_LONG).show();
                    } else {
                        AlertDialog ad = new AlertDialog.Builder(Main.this).create();
                        ad.setTitle("Error");
                        ad.setMessage("An error has occured.  Please try again later.");
                        ad.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        ad.show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                    //Unreadable response
                    AlertDialog ad = new AlertDialog.Builder(Main.this).create();
                    ad.setTitle("Error");
                    ad.setMessage("An error occured while trying to help you with your password.\n\nPlease try again later.");
                    ad.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    ad.show();
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Log.d("Military By Owner App", "Error: " + error.getMessage());

                if (mDialog != null)
                    mDialog.dismiss();

                Toast.makeText(Main.this, "Please make sure you have internet connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Clears the five stored login settings before telling the server, so the device is logged out
     * even if the request fails.
     */
    protected void ExecuteLogout() {
        mDialog = new ProgressDialog(this);
        mDialog.setMessage("Logging out...");
        mDialog.setCancelable(true);
        mDialog.show();

        //Clear the stored login details
        SettingDataSource settingDS = new SettingDataSource(this.getBaseContext());
        settingDS.open();
        SettingItem settingToken = settingDS.getItem("token");
        SettingItem settingUsername = settingDS.getItem("username");
        SettingItem settingLastName = settingDS.getItem("lastname");
        SettingItem settingEmail = settingDS.getItem("email");
        SettingItem settingPhone = settingDS.getItem("phone");
        settingDS.deleteItem(settingToken);
        settingDS.deleteItem(settingUsername);
        settingDS.deleteItem(settingLastName);
        settingDS.deleteItem(settingEmail);
        settingDS.deleteItem(settingPhone);
        settingDS.close();

        // The token is read from the item loaded before the deletes, so the value is still at hand
        // after the settings store no longer holds it.
        URL = "/app/default.aspx?f=logout&token=" + settingToken.value;
        Internet.getAsyncDataFromURL(Internet.relativeUrlFromWebsiteLocation(URL), null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                if (mDialog != null)
                    mDialog.dismiss();
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    // Built before the success check so the server's message can be shown when
                    // logging out fails.
                    ServiceResponse service = new ServiceResponse(jsonObj);

                    //Let them know whether they were logged out
                    if (jsonObj.getString("success").equals("true")) {
                        Toast.makeText(Main.this, "Successfully logged out!", Toast.LENGTH_LONG).show();
                    } else {
                        //Show the message from the server
                        String msg = service.message;
                        AlertDialog ad = new AlertDialog.Builder(Main.this).create();
                        ad.setTitle("Error");
                        ad.setMessage(msg);
                        ad.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        ad.show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                if (mDialog != null)
                    mDialog.dismiss();
                Toast.makeText(Main.this, "Please make sure you have internet connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Sends the app to the background instead of finishing the home screen, so returning to
        // the app comes back here with the panels unchanged.
        moveTaskToBack(true);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Dismissing here keeps the dialog from outliving the visible window; setting the field to
        // null is what the network callbacks check for.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    private void hideSoftKeyboard(EditText txtUsername) {
        //Hide the keyboard
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the given field's window token; any view in this window would work, and flag 0
        // hides the keyboard however it was opened.
        inputMethodManager.hideSoftInputFromWindow(txtUsername.getWindowToken(), 0);
    }

    protected void onPreExecute() {
        // Replaces the shared mDialog with a non-titled, indeterminate "Saving changes..." spinner
        // that onPostExecute dismisses.
        mDialog = ProgressDialog.show(
                getApplicationContext(), "",
                "Saving changes...", true);
    }

    protected void onPostExecute(Object result) {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //Set screen name and send the data
        mTracker.setScreenName("Main Activity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }
}
