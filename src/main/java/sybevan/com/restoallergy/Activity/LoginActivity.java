/*
 * Shows a login screen that checks the email and password fields, posts them as JSON to the
 * server's login endpoint in a background task, and on a good reply stores the returned user in an
 * encrypted preferences store and in a plain SharedPreferences file. A version check against the
 * server-supplied Android version then either shows a blocking update dialog or calls navigate.
 * navigate can add the email to a remembered list and then opens the home screen. That list is
 * kept as JSON under one key in the SecurePreferences instance, and onCreate reads it to fill the
 * email field's autocomplete. ButterKnife binding in onCreate must run before any bound view is
 * touched.
 */
package sybevan.com.restoallergy.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import sybevan.com.restoallergy.Connectivity.RestClient;
import sybevan.com.restoallergy.DataObject.RememberUser;
import sybevan.com.restoallergy.DataObject.User;
import sybevan.com.restoallergy.R;
import sybevan.com.restoallergy.Storage.SecurePreferences;
import sybevan.com.restoallergy.Utils.PermissionCheck;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    @BindView(R.id.btnLogin)
    AppCompatButton btnLogin;
    @BindView(R.id.btnRegister)
    Button btnRegister;
    @BindView(R.id.etEmail)
    AutoCompleteTextView etEmail;
    @BindView(R.id.etPassword)
    EditText etPassword;
    @BindView(R.id.tvForgotPassword)
    TextView tvForgotPassword;
    @BindView(R.id.cbRememberMe)
    CheckBox cbRememberMe;
    @BindView(R.id.pbLoading)
    RelativeLayout pbLoading;
    @BindView(R.id.mainBg)
    CoordinatorLayout mainBg;


    /**
     * Set to this activity in onCreate. Dialogs, Glide, the preferences store and both background
     * tasks use it, so nothing may rely on it before onCreate runs.
     */
    Context context;
    LinearLayout back;
    /**
     * Encrypted store created in onCreate. It holds the rememberedUsers JSON list, the logged-in
     * user's JSON under thisUser, and the server's version string under version.
     */
    SecurePreferences prefs;

    /**
     * Request code handed to PermissionCheck when permissions are requested on Android M and
     * later.
     */
    final int MY_PERMISSIONS_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must follow setContentView so the annotated fields are looked up in the inflated layout;
        // every listener set below dereferences them.
        ButterKnife.bind(this);

        back = (LinearLayout)findViewById(R.id.back);

        // Keeps the keyboard hidden when the screen opens, even if the email field takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // ask for permissions
        context = this;
        // Runtime permission requests exist only from API 23, so older devices skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            checkPermission();

        // initiate secure shared prefs
        prefs = new SecurePreferences(context, "userPreferences", getString(R.string.db_master), true);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), GuestMainActivity.class);
                // CLEAR_TOP finishes any activities above an existing GuestMainActivity in this
                // task rather than stacking another copy on top of the login screen.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation and the network call both start from attemptLogin.
                attemptLogin();
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RegistrationActivity.class));
            }
        });

        //Setting image
        Glide.with(context).load(R.drawable.new_bg).apply(new RequestOptions().centerCrop()).into(new SimpleTarget<Drawable>(1080, 1920) {
            // Glide decodes the background at a fixed 1080 by 1920 size, centre-cropped, and
            // delivers the drawable here instead of to an ImageView, so it can become the
            // coordinator layout's background.
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                // View.setBackground exists only from API 16; on older devices the background
                // stays unset.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mainBg.setBackground(resource);
                }
            }
        });

        tvForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // open forgot password activity
                startActivity(new Intent(context, ForgotPasswordActivity.class));
            }
        });

        // Builds the email suggestions from the JSON list that navigate writes. Any parse or read
        // failure is caught below, so a damaged entry only costs the suggestions and not the
        // screen.
        if (prefs.containsKey("rememberedUsers")) {

            try {
                if (prefs.getString("rememberedUsers") != null) {
                    ArrayList<RememberUser> previousData;

                    // get the remembered users
                    previousData = new Gson().fromJson(prefs.getString("rememberedUsers"), new TypeToken<List<RememberUser>>() {
                    }.getType());
                    Log.e("remembered previous data", new Gson().toJson(previousData));

                    List<String> emails = new ArrayList<>();

                    // An empty stored list leaves emails empty, so the adapter offers no
                    // suggestions.
                    if (previousData.size() > 0) {
                        for (RememberUser user : previousData) {
                            emails.add(user.email);
                        }
                    }

                    ArrayAdapter<String> emailAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, emails);
                    etEmail.setAdapter(emailAdapter);
                    // A threshold of 1 shows matching remembered emails as soon as one character
                    // is typed.
                    etEmail.setThreshold(1);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void navigate() {

        //Save the credentials in prefs.
        if (cbRememberMe.isChecked()) {

            if (prefs.containsKey("rememberedUsers")) {


                ArrayList<RememberUser> previousData;

                //Handling new users
                previousData = new Gson().fromJson(prefs.getString("rememberedUsers"), new TypeToken<List<RememberUser>>() {
                }.getType());

                //Creating a new object for this new user
                try {
                    RememberUser newUser1 = new RememberUser();
                    newUser1.email = etEmail.getText().toString();
                    // A non-empty list is scanned in full; the email is appended only when no
                    // entry matches it.
                    if (previousData.size() > 0) {
                        boolean remembered = false;
                        for (RememberUser user : previousData) {
                            if (user.email.equalsIgnoreCase(newUser1.email))
                                remembered = true;
                        }
                        if (!remembered)
                            previousData.add(newUser1);
                    } else {
                        // An empty stored list is replaced by a new list holding only this email.
                        previousData = new ArrayList<>();
                        RememberUser newUser = new RememberUser();
                        newUser.email = etEmail.getText().toString();
                        previousData.add(newUser);
                    }
                } catch (Exception ex) {
                    // Any failure while merging, such as a null list parsed from the stored JSON,
                    // falls back to a list holding only the current email, which drops earlier
                    // entries.
                    ex.printStackTrace();
                    previousData = new ArrayList<>();
                    RememberUser newUser = new RememberUser();
                    newUser.email = etEmail.getText().toString();
                    previousData.add(newUser);
                }


                // Writes the list back under the same key that onCreate reads for autocomplete.
                prefs.put("rememberedUsers", new Gson().toJson(previousData));
                Log.e("remembered previous data", new Gson().toJson(previousData));

            } else {
                // No list stored yet, so this email starts a one-item list.
                ArrayList<RememberUser> previousData = new ArrayList<>();
                RememberUser newUser = new RememberUser();
                newUser.email = etEmail.getText().toString();
                previousData.add(newUser);
                prefs.put("rememberedUsers", new Gson().toJson(previousData));
                Log.e("remembered new data", new Gson().toJson(previousData));
            }
        }

        // Clearing both fields means a return to this screen does not show the last email and
        // password.
        etEmail.setText("");
        etPassword.setText("");

        // open the home screen
        startActivity(new Intent(this, Main2Activity.class));
    }

    /**
     * Hands the request code, the context and this activity to PermissionCheck.RequestAll.
     */
    private void checkPermission() {

        PermissionCheck permissionCheck = new PermissionCheck();
        permissionCheck.RequestAll(MY_PERMISSIONS_REQUEST, context, this);
    }

    /**
     * Clears old errors and then tests both fields only for emptiness, so a value made of spaces
     * passes. The email check runs second, so when both fields are empty focusView ends on the
     * email field.
     */
    private void attemptLogin() {

        // Reset errors.
        ((TextInputLayout)findViewById(R.id.tilEmail)).setError(null);
        ((TextInputLayout)findViewById(R.id.tilPassword)).setError(null);

        // Store values at the time of the login attempt.
        String email = etEmail.getText().toString();
        String password = etPassword.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid password
        if (TextUtils.isEmpty(password)) {
            ((TextInputLayout)findViewById(R.id.tilPassword)).setError("This field is required");
            focusView = etPassword;
            cancel = true;
        }

        // Check for a valid email address.
        if (TextUtils.isEmpty(email)) {
            ((TextInputLayout)findViewById(R.id.tilEmail)).setError("This field is required");
            focusView = etEmail;
            cancel = true;
        }

        // cancel is set only together with focusView, so focusView is non-null in this branch.
        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Show a progress spinner, and kick off a background task to
            // perform the user login attempt.
            new UserLogin(email, password).execute((Void) null);
        }
    }

    /**
     * Carries the credentials to the login call. success and newUser are written by the HTTP
     * handler callbacks and read in onPostExecute. newUser starts as the typed credentials and is
     * replaced by the server's reply when a JSON object with a message key arrives.
     */
    public class UserLogin extends AsyncTask<Void, Void, Boolean> {

        private final String mEmail;
        private final String mPassword;

        Boolean success = false;
        User newUser = new User();
        String responseString;

        /**
         * Copies the credentials into newUser because the request body below is built from its
         * getters.
         */
        UserLogin(String email, String password) {
            mEmail = email;
            mPassword = password;
            newUser.setEmailAddress(mEmail);
            newUser.setPassword(mPassword);
        }

        /**
         * Runs on the UI thread before the background work, so it can show the loading overlay.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // show the loader
            pbLoading.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            try {
                RequestParams requestParams = new RequestParams();
                requestParams.put("email_address", newUser.getEmailAddress());
                requestParams.put("password", newUser.getPassword());

                String url = context.getString(R.string.url_main) + "login";
                Log.i("login", url);

                // The POST body is a JSON object with email_address and password keys, wrapped in
                // a StringEntity.
                JSONObject jsonParams = new JSONObject();
                jsonParams.accumulate("email_address", newUser.getEmailAddress());
                jsonParams.accumulate("password", newUser.getPassword());
                StringEntity entity = new StringEntity(jsonParams.toString());

                // The JsonHttpResponseHandler calls the overload that matches the reply: a JSON
                // object, a JSON array or plain text, each for success or for failure.
                RestClient.post(context, url, entity, new JsonHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                        super.onFailure(statusCode, headers, responseString, t);

                        success = false;
                        responseString = res;
                        Log.d("response", responseString.toString());
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        success = false;
                        Log.d("response", errorResponse.toString());
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        Log.d("response", errorResponse.toString());
                        success = false;
                        responseString = errorResponse.toString();
                        Log.d("response", responseString);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);

                        Log.i("responseString", responseString);
                        success = true;
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                        Log.i("JSONObject response", response.toString());
                        try {
                            // Only a reply with a message key counts. success is true unless the
                            // message contains the text error. For example, "Login successful"
                            // gives true, while "error: wrong password" gives false. The user is
                            // parsed and stored in both cases, so the failure dialog can show the
                            // message through newUser.getMessage().
                            if (response.has("message")) {

                                if (response.getString("message").contains("error"))
                                    success = false;
                                else
                                    success = true;


                                // Replaces the request-side user with the parsed reply, so later
                                // reads of newUser see server fields such as the Android version
                                // and the message.
                                newUser = new Gson().fromJson(response.toString(), User.class);

                                // Saves the whole user as JSON for later screens, and saves the
                                // version string under its own key.
                                prefs.put("thisUser", new Gson().toJson(newUser));
                                prefs.put("version", newUser.getAndroidVersion());

                                Log.i("prefs", prefs.getString("thisUser"));

                                String first = newUser.getFirstName();
                                String last = newUser.getLastName();
                                String img = newUser.getProfilePic();

                                // First name, last name and picture go to a separate private
                                // save_data file, apart from the encrypted store.
                                SharedPreferences.Editor editor = getSharedPreferences("save_data", MODE_PRIVATE).edit();
                                editor.putString("first", first);
                                editor.putString("last", last);
                                editor.putString("img", img);
                                editor.apply();

                            } else
                                success = false;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

                        Log.i("JSONArray response", response.toString());
                        success = true;
                    }
                });

                // Returns the value that the handler callbacks have set in success at this point.
                return success;
            } catch (Exception ex) {
                // An exception while building the request, for example from JSON accumulation or
                // the entity encoding, reports failure.
                return false;
            }
        }
        /**
         * Runs on the UI thread after doInBackground. On success, checkVersion returns true once
         * it has shown the blocking update dialog, so navigate runs only for an up-to-date
         * install. On failure, the dialog shows whatever message newUser holds.
         */
        @Override
        protected void onPostExecute(final Boolean success) {

            // dismiss the loader
            pbLoading.setVisibility(View.GONE);

            if (success) {
                // check that the installed app is the latest version
                if(!checkVersion(newUser.getAndroidVersion()))
                    navigate();

            } else {

                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setTitle("Login error!");

                dialog.setMessage(newUser.getMessage());
                // The Ok button has no action of its own; the dialog closes when it is tapped.
                dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * Compares the installed versionCode with the server value parsed as an int. For example,
     * installed 12 and server "13" shows a non-cancelable update dialog and returns true, so the
     * caller does not navigate. Installed 13 or 14 returns false.
     */
    public boolean checkVersion(String latestVersionCode) {
        // Getting application version number
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            Log.i("app version", "" + pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if(pInfo.versionCode < Integer.parseInt(latestVersionCode)) {

            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setCancelable(false);
            dialog.setTitle("Check latest Version");
            dialog.setMessage("You are not using the latest version of this app. Please update now to proceed");
            dialog.setPositiveButton("Update now", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    try {
                        //This will open the app play store
                        String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                        // Tries the market scheme first, which a store app handles. When no app
                        // can handle it, ActivityNotFoundException sends the same listing to the
                        // web URL instead.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        // if there is no google play on the device
                        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                }
            });
            dialog.show();
            return true;
        }

        // already on the latest version
        return false;
    }

    /**
     * Fetches the current user from the v1/users path and calls navigate when the reply counts as
     * a success. It uses the same handler-then-return pattern as UserLogin, but shows a
     * ProgressDialog instead of the overlay.
     */
    private class GetUserInfo extends AsyncTask<Void, Void, Boolean> {

        Boolean success;
        ProgressDialog pd;
        String responseString;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(context);
            pd.setMessage("Preparing dashboard...");
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {


            try {

                // Left empty, so the GET carries no query parameters.
                RequestParams requestParams = new RequestParams();

                // get the logged in user info
                RestClient.get(context.getString(R.string.url_main) + "/v1/users", requestParams, new JsonHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                        super.onFailure(statusCode, headers, responseString, t);

                        success = false;
                        responseString = res;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        success = false;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);

                        Log.d("response", errorResponse.toString());
                        success = false;
                        responseString = errorResponse.toString();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);

                        success = true;

                        User newUser = new Gson().fromJson(responseString, User.class);
                        newUser.setPassword(etPassword.getText().toString());

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                        Log.i("response", response.toString());
                        try {
                            // Only a JSON object with a user key counts as success; the nested
                            // user object is parsed and given the typed password.
                            if (response.has("user")) {
                                success = true;
                                User newUser = new Gson().fromJson(response.getJSONObject("user").toString(), User.class);
                                newUser.setPassword(etPassword.getText().toString());
                            } else
                                success = false;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                        Log.i("response", response.toString());
                        success = true;

                        User newUser = new Gson().fromJson(response.toString(), User.class);
                    }
                });

                return success;
            } catch (Exception ex) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean s) {
            super.onPostExecute(s);

            try {
                // Dismiss is wrapped so that an exception, such as from a window that is no longer
                // attached, cannot stop navigate from running.
                pd.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // navigate runs only for a successful result; a failure leaves the user on the login
            // screen without a dialog.
            if (s) {
                navigate();
            }
        }
    }
}
