/*
 * Reads six fields, requires email, password, first and last name, and on a complete form builds a
 * User and runs a RegisterUser task that calls Webservice.registerUser off the main thread. The
 * task shows the progress view while it works and prints any exception. It then shows a dialog
 * that cannot be cancelled, and its Ok closes the screen. Address and contact may be empty and are
 * sent as empty strings.
 */
package sybevan.com.restoallergy.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;

import sybevan.com.restoallergy.Connectivity.Webservice;
import sybevan.com.restoallergy.DataObject.User;
import sybevan.com.restoallergy.R;

/**
 * The sign-up form: email, password, first and last name (required), address and contact. It
 * sends them through Webservice.registerUser and goes back to the login screen.
 */
public class RegistrationActivity extends AppCompatActivity {

    /**
     * Stored so the task's web call and dialog use this activity.
     */
    Context context;
    EditText etEmail, etPassword, etFirstName, etLastName, etAddress, etContact;
    View pbLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        context = this;
        etEmail = (EditText) findViewById(R.id.etEmail);
        etPassword = (EditText) findViewById(R.id.etPassword);
        etFirstName = (EditText) findViewById(R.id.etFirstName);
        etLastName = (EditText) findViewById(R.id.etLastName);
        etAddress = (EditText) findViewById(R.id.etAddress);
        etContact = (EditText) findViewById(R.id.etContact);
        pbLoading = findViewById(R.id.pbLoading);

        findViewById(R.id.btnRegister).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptRegister();
            }
        });
    }

    /**
     * The required fields are checked from the last up, so focus goes to the first empty one.
     */
    private void attemptRegister() {
        // Passing each result into the next call keeps the earliest empty field. With last name
        // filled and first name and email empty, the calls give null, etFirstName, etFirstName,
        // then etEmail, so focus lands on the email field.
        View focusView = required(R.id.tilLastName, etLastName, null);
        focusView = required(R.id.tilFirstName, etFirstName, focusView);
        focusView = required(R.id.tilPassword, etPassword, focusView);
        focusView = required(R.id.tilEmail, etEmail, focusView);

        // Any empty required field stops the submit, and every layout's error has been set or
        // cleared above.
        if (focusView != null) {
            focusView.requestFocus();
        } else {
            User user = new User();
            user.setEmailAddress(etEmail.getText().toString());
            user.setPassword(etPassword.getText().toString());
            user.setFirstName(etFirstName.getText().toString());
            user.setLastName(etLastName.getText().toString());
            user.setAddress(etAddress.getText().toString());
            user.setContactNumber(etContact.getText().toString());
            new RegisterUser(user).execute();
        }
    }

    /**
     * Marks an empty field as required and returns it; otherwise clears its error and returns
     * focusView.
     */
    private View required(int layoutId, EditText field, View focusView) {
        // The id must name a TextInputLayout on this screen, or the cast or setError fails.
        TextInputLayout layout = (TextInputLayout) findViewById(layoutId);
        // Only an empty string counts as missing; text made of spaces passes.
        if (TextUtils.isEmpty(field.getText().toString())) {
            layout.setError("This field is required");
            return field;
        }
        layout.setError(null);
        return focusView;
    }

    private class RegisterUser extends AsyncTask<Void, Void, Void> {
        final User user;

        RegisterUser(User user) {
            this.user = user;
        }

        @Override
        protected void onPreExecute() {
            pbLoading.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Runs on a background thread; a thrown exception is only printed, and
                // onPostExecute still runs.
                Webservice.registerUser(user, context);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            pbLoading.setVisibility(View.GONE);
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            // With cancelling off, the dialog stays until Ok, so finish is reached only through
            // that button.
            dialog.setCancelable(false);
            dialog.setTitle("Registration");
            dialog.setMessage("Your registration has been sent. You can now log in.");
            dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // back to the login screen that opened this one
                    finish();
                }
            });
            dialog.show();
        }
    }
}
