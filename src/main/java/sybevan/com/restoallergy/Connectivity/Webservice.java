/*
 * Sends a customer's details to the server for registration or login. Each method builds form
 * parameters from a User and posts them through RestClient to a path appended to the url_main
 * string resource. Registration only logs what the server returns, while login turns the reply
 * into a boolean. Since RestClient is synchronous, the handler's callbacks have run by the time
 * either method returns.
 */
package sybevan.com.restoallergy.Connectivity;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import sybevan.com.restoallergy.DataObject.User;
import sybevan.com.restoallergy.R;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class Webservice {

	/**
	 * Posts all seven profile fields as form parameters to RegisterCustomer and returns nothing.
	 * The outcome is only logged under the "response" tag, so callers cannot tell from here
	 * whether registration worked.
	 */
	public static void registerUser(User user,final Context context) {

		RequestParams params = new RequestParams();
		params.put("email_address", user.getEmailAddress());
		params.put("password", user.getPassword());
		params.put("first_name", user.getFirstName());
		params.put("last_name", user.getLastName());
		params.put("address", user.getAddress());
		params.put("contact_number", user.getContactNumber());
		params.put("profile_pic", user.getProfilePic());

		RestClient.post(context.getString(R.string.url_main)+"RegisterCustomer",params,new JsonHttpResponseHandler()
		{

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Log.d("response", responseString);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Log.d("response", errorResponse.toString());
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.onSuccess(statusCode, headers, responseString);
			}

			// A JSON object reply is logged but never inspected, so an error message in it looks
			// the same as a success.
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Log.i("response",response.toString());
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

				Log.i("response",response.toString());
			}
		});


	}

	/**
	 * Posts only email and password to ValidateCustomer and returns whether the user was validated:
	 * a reply whose message holds no "error", as the login screen reads it. A refusal or a failure
	 * returns false. RestClient is synchronous, so the reply is in before this returns.
	 */
	public static boolean loginUser(User user,final Context context) {

		// Uses a one-element array because the anonymous handler can only capture effectively
		// final locals. The callbacks write into its slot, and the method reads it after the
		// synchronous post. It starts false, and no failure callback writes it, so every failure
		// returns false.
		final boolean[] validated = {false};
		RequestParams params = new RequestParams();
		params.put("email_address", user.getEmailAddress());
		params.put("password", user.getPassword());

		RestClient.post(context.getString(R.string.url_main)+"ValidateCustomer",params,new JsonHttpResponseHandler()
		{

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Log.d("response", responseString);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Log.d("response", errorResponse.toString());
			}

			// A non-JSON success body counts as validated, whatever its text.
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				validated[0] = true;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Log.i("response",response.toString());
				// True only when the object has a "message" key whose text does not contain
				// "error", and the check is case-sensitive. For example, {"message":"Login error"}
				// gives false, {"message":"Welcome"} gives true, and {} gives false because the
				// key is absent.
				validated[0] = response.has("message") && !response.optString("message").contains("error");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

				Log.i("response",response.toString());
				// A JSON array reply counts as validated, whatever it holds.
				validated[0] = true;
			}
		});

		return validated[0];
	}
}
