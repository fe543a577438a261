/*
 * Drives the account screens through Robolectric, against a server that knows the accounts used
 * here. Each test builds activities, clicks their buttons, then waits for a started activity or
 * the latest alert dialog, because the replies arrive asynchronously. A successful login leaves
 * the user JSON in the encrypted userPreferences file. prefs reopens that file with the home
 * screen's arguments to check the stored user. The helpers at the end type text, wait for a new
 * dialog or started activity, and collect the remembered email suggestions. app, waitFor and post
 * are inherited from JobTest.
 */
package sybevan.com.restoallergy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import sybevan.com.restoallergy.Activity.ForgotPasswordActivity;
import sybevan.com.restoallergy.Activity.LoginActivity;
import sybevan.com.restoallergy.Activity.Main2Activity;
import sybevan.com.restoallergy.Activity.RegistrationActivity;
import sybevan.com.restoallergy.DataObject.User;
import sybevan.com.restoallergy.Fragment.HomeFragment;
import sybevan.com.restoallergy.Storage.SecurePreferences;

/**
 * Start, log in, remember me, version check, registration and forgot password, from
 * the launcher against the backend stand-in.
 */
public class AccountJobsTest extends JobTest {

	@Test
	public void start() throws Exception {
		// The launcher intent must resolve to LoginActivity. After setup the loading indicator
		// must be hidden while the email field and the Login button show.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();

		assertEquals(View.VISIBLE, login.findViewById(R.id.etEmail).getVisibility());
		assertEquals(View.VISIBLE, login.findViewById(R.id.btnLogin).getVisibility());
		assertEquals(View.GONE, login.findViewById(R.id.pbLoading).getVisibility());
	}

	@Test
	public void login() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// logIn returns the intent the login started. Afterwards the email field must be cleared
		// and the stored user must have id 1 and first name Anna.
		Intent home = logIn(login, "anna@example.com", "secret1");

		assertEquals(Main2Activity.class.getName(), home.getComponent().getClassName());
		assertEquals("", ((TextView) login.findViewById(R.id.etEmail)).getText().toString());
		User kept = new Gson().fromJson(prefs().getString("thisUser"), User.class);
		assertEquals("1", kept.getId());
		assertEquals("Anna", kept.getFirstName());
		// Starting Main2Activity with that intent must put HomeFragment in the main container.
		FragmentActivity main = Robolectric.buildActivity(Main2Activity.class, home).setup().get();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main) instanceof HomeFragment);
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPassword() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// With both fields empty, the click shows the required-field error on each field and moves
		// focus to the email field.
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals("This field is required", ((TextInputLayout) login.findViewById(R.id.tilEmail)).getError());
		assertEquals("This field is required", ((TextInputLayout) login.findViewById(R.id.tilPassword)).getError());
		assertTrue(login.findViewById(R.id.etEmail).hasFocus());

		((TextView) login.findViewById(R.id.etEmail)).setText("anna@example.com");
		((TextView) login.findViewById(R.id.etPassword)).setText("wrong");
		// With a wrong password, the server's error text becomes the message under Login error!,
		// and no activity is started.
		login.findViewById(R.id.btnLogin).performClick();
		AlertDialog dialog = waitForAlert(null);
		assertEquals("Login error!", shadowOf(dialog).getTitle().toString());
		assertEquals("error: wrong password", shadowOf(dialog).getMessage().toString());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void rememberMe() throws Exception {
		LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Ticking Remember me before a successful login adds the email to the suggestions of the
		// next LoginActivity.
		first.findViewById(R.id.cbRememberMe).performClick();
		logIn(first, "anna@example.com", "secret1");
		assertEquals(list("anna@example.com"), suggestions(Robolectric.buildActivity(LoginActivity.class).setup().get()));

		LoginActivity second = Robolectric.buildActivity(LoginActivity.class).setup().get();
		second.findViewById(R.id.cbRememberMe).performClick();
		logIn(second, "ben@example.com", "secret2");
		LoginActivity third = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(list("anna@example.com", "ben@example.com"), suggestions(third));

		// A later login with an address already remembered must leave the same two entries in the
		// same order, so no duplicate is added.
		third.findViewById(R.id.cbRememberMe).performClick();
		logIn(third, "anna@example.com", "secret1");
		assertEquals(list("anna@example.com", "ben@example.com"), suggestions(Robolectric.buildActivity(LoginActivity.class).setup().get()));
	}

	@Test
	public void versionCheck() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.etEmail)).setText("dan@example.com");
		((TextView) login.findViewById(R.id.etPassword)).setText("secret4");
		// This account gets a version-check dialog instead of the home screen. The dialog can't be
		// cancelled, nothing is started, and the typed email stays in place.
		login.findViewById(R.id.btnLogin).performClick();

		AlertDialog dialog = waitForAlert(null);
		assertEquals("Check latest Version", shadowOf(dialog).getTitle().toString());
		assertFalse(shadowOf(dialog).isCancelable());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("dan@example.com", ((TextView) login.findViewById(R.id.etEmail)).getText().toString());
	}

	@Test
	public void register() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btnRegister).performClick();
		Intent intent = shadowOf(login).getNextStartedActivity();
		RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class, intent).setup().get();
		type(registration, R.id.etEmail, "eve@example.com");
		type(registration, R.id.etPassword, "secret5");
		type(registration, R.id.etFirstName, "Eve");
		type(registration, R.id.etLastName, "Park");
		type(registration, R.id.etAddress, "1 Birch Road, London");
		type(registration, R.id.etContact, "020 7946 0005");
		registration.findViewById(R.id.btnRegister).performClick();

		// The registration screen finishes only after its confirmation dialog is answered.
		AlertDialog dialog = waitForAlert(null);
		assertEquals("Registration", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The button click posts its work to the main looper, so idling the looper runs it before
		// isFinishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(registration.isFinishing());

		// The new account must then log in through the first LoginActivity, and the stored user
		// must keep the address typed at registration.
		assertEquals(Main2Activity.class.getName(), logIn(login, "eve@example.com", "secret5").getComponent().getClassName());
		User kept = new Gson().fromJson(prefs().getString("thisUser"), User.class);
		assertEquals("Eve", kept.getFirstName());
		assertEquals("1 Birch Road, London", kept.getAddress());
	}

	@Test
	public void registrationRefusesEmptyRequiredFields() throws Exception {
		RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
		type(registration, R.id.etEmail, "eve@example.com");
		type(registration, R.id.etFirstName, "Eve");
		// Only email and first name are filled. Password and last name must show errors while
		// email shows none, and focus must go to the password field, the first failing one.
		registration.findViewById(R.id.btnRegister).performClick();

		assertNull(((TextInputLayout) registration.findViewById(R.id.tilEmail)).getError());
		assertEquals("This field is required", ((TextInputLayout) registration.findViewById(R.id.tilPassword)).getError());
		assertEquals("This field is required", ((TextInputLayout) registration.findViewById(R.id.tilLastName)).getError());
		assertTrue(registration.findViewById(R.id.etPassword).hasFocus());
		shadowOf(Looper.getMainLooper()).idle();
		// No dialog appears. A direct login as eve with an empty password answers "no account", so
		// the refused form did not create the account.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(post(registration.getString(R.string.url_main) + "login",
				"{\"email_address\":\"eve@example.com\",\"password\":\"\"}").contains("error: no account"));
	}

	@Test
	public void forgotPassword() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tvForgotPassword).performClick();
		Intent intent = shadowOf(login).getNextStartedActivity();
		ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, intent).setup().get();

		type(forgot, R.id.etEmail, "ben@example.com");
		forgot.findViewById(R.id.btnSubmit).performClick();
		// For a known address, the Password reset dialog's message must name that address.
		AlertDialog answer = waitForAlert(null);
		assertEquals("Password reset", shadowOf(answer).getTitle().toString());
		assertTrue(shadowOf(answer).getMessage().toString().contains("ben@example.com"));

		type(forgot, R.id.etEmail, "nobody@example.com");
		forgot.findViewById(R.id.btnSubmit).performClick();
		// Passing the first dialog makes the wait hold out for a newer one, so the earlier
		// Password reset dialog can't end it.
		AlertDialog refusal = waitForAlert(answer);
		assertEquals("Error!", shadowOf(refusal).getTitle().toString());
		assertTrue(shadowOf(refusal).getMessage().toString().contains("error: no account"));
	}

	/** Types the credentials, presses Login and returns the activity that the login opens. */
	private Intent logIn(final LoginActivity login, String email, String password) throws Exception {
		type(login, R.id.etEmail, email);
		type(login, R.id.etPassword, password);
		login.findViewById(R.id.btnLogin).performClick();
		// peekNextStartedActivity leaves the intent in place while the wait polls it.
		// getNextStartedActivity then removes it, so later checks see only newer starts.
		waitFor("the home screen", () -> shadowOf(login).peekNextStartedActivity() != null);
		return shadowOf(login).getNextStartedActivity();
	}

	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	private AlertDialog waitForAlert(final AlertDialog previous) throws Exception {
		// getLatestAlertDialog keeps returning the last dialog shown, so comparing it with
		// previous stops an old dialog from ending the wait. With null, any dialog ends it.
		waitFor("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != previous);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static List<String> suggestions(LoginActivity login) {
		ListAdapter adapter = ((AutoCompleteTextView) login.findViewById(R.id.etEmail)).getAdapter();
		List<String> emails = new ArrayList<>();
		// A missing adapter gives an empty list instead of an exception.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			emails.add((String) adapter.getItem(i));
		}
		return emails;
	}

	private static List<String> list(String... items) {
		// Builds an ArrayList so that assertEquals compares it with the suggestions element by
		// element through List.equals.
		List<String> list = new ArrayList<>();
		for (String item : items) {
			list.add(item);
		}
		return list;
	}

	private SecurePreferences prefs() {
		// Uses the same preference name, secret and encryptKeys flag as HomeFragment, so the
		// encrypted key name for thisUser matches.
		return new SecurePreferences(app, "userPreferences", app.getString(R.string.db_master), true);
	}
}
