/*
 * Collects an email address, refuses an empty one with an error on its input layout, and otherwise
 * runs a ForgotPassword task. The task shows a progress view, posts the address as JSON, then
 * hides the progress view and shows a dialog. The task reads the views and context that onCreate
 * stores in the activity's fields, so it can only run after onCreate.
 */
package sybevan.com.restoallergy.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.loopj.android.http.JsonHttpResponseHandler;

import sybevan.com.restoallergy.Connectivity.RestClient;
import sybevan.com.restoallergy.R;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * Asks for an email address and posts it to ForgotPassword; the server checks that an account has
 * it and its answer is shown.
 */
public class ForgotPasswordActivity extends AppCompatActivity {

    /**
     * Kept so the inner task can build its request and dialog with this activity.
     */
    Context context;
    EditText etEmail;
    TextInputLayout tilEmail;
    View pbLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        context = this;
        etEmail = (EditText) findViewById(R.id.etEmail);
        tilEmail = (TextInputLayout) findViewById(R.id.tilEmail);
        pbLoading = findViewById(R.id.pbLoading);

        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = etEmail.getText().toString();
                if (TextUtils.isEmpty(email)) {
                    // The error sits on the layout rather than on the field, and a later non-empty
                    // submit clears it again.
                    tilEmail.setError("This field is required");
                    etEmail.requestFocus();
                } else {
                    tilEmail.setError(null);
                    new ForgotPassword(email).execute();
                }
            }
        });
    }

    /**
     * Posts {"email_address"} and keeps the server's message; a message with "error" is a refusal.
     */
    private class ForgotPassword extends AsyncTask<Void, Void, Boolean> {
        final String email;
        Boolean success = false;
        /**
         * Shown as is unless onSuccess replaces it with the server's message.
         */
        String message = "The server could not be reached.";

        ForgotPassword(String email) {
            this.email = email;
        }

        @Override
        protected void onPreExecute() {
            pbLoading.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                JSONObject jsonParams = new JSONObject();
                // On a fresh JSONObject, accumulate just stores the value, which gives
                // {"email_address": email}.
                jsonParams.accumulate("email_address", email);
                RestClient.post(context, getString(R.string.url_main) + "ForgotPassword", new StringEntity(jsonParams.toString()), new JsonHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                        // The body text is logged, and concatenating with an empty string logs
                        // "null" instead of throwing when there is no body.
                        Log.d("response", "" + res);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        Log.i("JSONObject response", response.toString());
                        // optString gives an empty string when the key is missing, and an empty
                        // message has no "error", so it counts as success; for example
                        // {"message":"error: unknown email"} gives false.
                        message = response.optString("message");
                        success = !message.contains("error");
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            pbLoading.setVisibility(View.GONE);
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            // The parameter shadows the field and holds the value that doInBackground returned.
            dialog.setTitle(success ? "Password reset" : "Error!");
            dialog.setMessage(message);
            dialog.setPositiveButton("Ok", null);
            dialog.show();
        }
    }
}
