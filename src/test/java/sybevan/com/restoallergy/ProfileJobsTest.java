/*
 * Drives the signed-in profile, reached through Main2Activity's profile menu item and through the
 * Myaccount screen, and checks each change on screen, in the backend's replies and in the user
 * copy kept in SecurePreferences. openProfile signs in, picks the menu item and waits until the
 * allergy icons are bound and no progress dialog shows. Dialogs are found with latest, which picks
 * the newest showing dialog of a type and skips progress dialogs; alerts are awaited by message or
 * title with waitForAlert and closed with clickOk. The static helpers lay lists out at a fixed
 * size so rows can be read and tapped, and OtherScreensJobsTest reuses them.
 */
package sybevan.com.restoallergy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.esafirm.imagepicker.features.ImagePickerActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import sybevan.com.restoallergy.Activity.GuestMainActivity;
import sybevan.com.restoallergy.Activity.Main2Activity;
import sybevan.com.restoallergy.Activity.Myaccount;
import sybevan.com.restoallergy.Activity.SearchResultUserActivity;
import sybevan.com.restoallergy.DataObject.User;
import sybevan.com.restoallergy.Storage.SecurePreferences;

/**
 * The signed-in user's profile (ProfileFragment from Main2Activity's menu), and the
 * same profile in Myaccount opened directly.
 */
public class ProfileJobsTest extends JobTest {

	@Test
	public void viewProfile() throws Exception {
		Main2Activity activity = openProfile("anna@example.com", "secret1");

		// Every field is filled from the signed-in user; the name line joins first and last name.
		assertEquals("Anna Cruz", text(activity, R.id.tvName));
		assertEquals("Anna", text(activity, R.id.etFirstName));
		assertEquals("Cruz", text(activity, R.id.etLastName));
		assertEquals("anna@example.com", text(activity, R.id.etEmailAddress));
		assertEquals("020 7946 0001", text(activity, R.id.etContactNumber));
		assertEquals("I avoid peanuts and dairy.", text(activity, R.id.etaboutbio));
		assertEquals("English", text(activity, R.id.etLanguage));
		// With no photo yet the upload prompt shows, and the following and followers counts come
		// from the backend.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tvUploadPhoto).getVisibility());
		assertEquals(list("Peanuts", "Dairy"), iconNames(activity));
		assertEquals("2", text(activity, R.id.tvFollowing));
		assertEquals("2", text(activity, R.id.tvFollowers));
	}

	@Test
	public void editAndSaveProfile() throws Exception {
		Main2Activity activity = openProfile("anna@example.com", "secret1");
		((EditText) activity.findViewById(R.id.etFirstName)).setText("Annie");
		((EditText) activity.findViewById(R.id.etaboutbio)).setText("Gluten too.");
		// ivDone saves, and the success alert must be closed before the profile reloads.
		activity.findViewById(R.id.ivDone).performClick();

		clickOk(waitForAlert("Account sucessfully updated!"));
		waitFor("the reloaded profile", () -> "Annie Cruz".equals(text(activity, R.id.tvName)));
		assertEquals("Gluten too.", text(activity, R.id.etaboutbio));
		// The change is checked in the backend's login reply and in the stored thisUser copy, not
		// only on screen.
		User stored = login("anna@example.com", "secret1");
		assertEquals("Annie", stored.getFirstName());
		assertEquals("Gluten too.", stored.getAboutBio());
		assertEquals("Annie", storedUser().getFirstName());
	}

	@Test
	public void uploadPhoto() throws Exception {
		// Writes a 40 by 30 JPEG into the public Pictures folder so the image picker has one
		// picture to list.
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		assertTrue(pictures.isDirectory() || pictures.mkdirs());
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", new File(pictures, "me.jpg"));
		Main2Activity activity = openProfile("anna@example.com", "secret1");

		activity.findViewById(R.id.tvUploadPhoto).performClick();
		// pickFirstPicture runs the picker and hands its result back to the profile, which then
		// uploads.
		pickFirstPicture(activity);

		clickOk(waitForAlert("Upload success!"));
		// The backend keeps the photo under this URL, and the stored copy carries the same URL
		// followed by a query string.
		String url = app.getString(R.string.url_main) + "files/1.jpg";
		assertEquals(url, login("anna@example.com", "secret1").getProfilePic());
		assertTrue(storedUser().getProfilePic().startsWith(url + "?"));
		// The edit-photo control and a drawable appear once the picture has loaded.
		waitFor("the photo", () -> activity.findViewById(R.id.tveditPhoto).getVisibility() == View.VISIBLE
				&& ((ImageView) activity.findViewById(R.id.ivPhoto)).getDrawable() != null);
	}

	@Test
	public void changeAppLanguage() throws Exception {
		Main2Activity activity = openProfile("anna@example.com", "secret1");
		// The language field reacts to a lifted touch, not a click, hence tap.
		tap(activity.findViewById(R.id.etLanguage));
		clickItem(latest(MaterialDialog.class), "Spanish");

		// Choosing a language shows a toast and restarts Main2Activity with
		// FLAG_ACTIVITY_CLEAR_TASK; building the restarted screen must give the Spanish locale.
		assertEquals("Activity restarted", ShadowToast.getTextOfLatestToast());
		Intent restart = shadowOf(activity).getNextStartedActivity();
		assertEquals(Main2Activity.class.getName(), restart.getComponent().getClassName());
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		Main2Activity again = Robolectric.buildActivity(Main2Activity.class, restart).setup().get();
		assertEquals("es", again.getResources().getConfiguration().getLocales().get(0).getLanguage());
		// On the new screen the language field reads the localized name for Spanish.
		showProfile(again);
		assertEquals(again.getString(R.string.spanish), text(again, R.id.etLanguage));
	}

	@Test
	public void translateBio() throws Exception {
		Main2Activity activity = openProfile("anna@example.com", "secret1");
		// Picking French sends the bio for translation, and the result appears in a separate
		// dialog.
		tap(activity.findViewById(R.id.btn_chnagelanguage));
		clickItem(latest(MaterialDialog.class), "French");

		waitFor("the translation", () -> ShadowDialog.getLatestDialog().findViewById(R.id.etaboutbio1) != null
				&& ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("French", ((TextView) dialog.findViewById(R.id.txt_langname)).getText().toString());
		// The expected text is the bio with a [fr] prefix, as the backend answers.
		assertEquals("[fr] I avoid peanuts and dairy.", ((TextView) dialog.findViewById(R.id.etaboutbio1)).getText().toString());
		// Closing the dialog leaves the bio field as it was.
		dialog.findViewById(R.id.btn_done).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("I avoid peanuts and dairy.", text(activity, R.id.etaboutbio));
	}

	@Test
	public void addAllergensAndOtherByName() throws Exception {
		Main2Activity activity = openProfile("anna@example.com", "secret1");
		activity.findViewById(R.id.btnAddAllergen).performClick();
		MaterialDialog picker = latest(MaterialDialog.class);
		tick(picker, "Eggs");
		// Ticking Other opens an alert with a text field for a name that is not in the catalogue.
		tick(picker, "Other");
		AlertDialog other = latest(AlertDialog.class);
		((EditText) other.findViewById(R.id.text)).setText("Kiwi");
		other.findViewById(R.id.dialogButtonOK).performClick();
		// Confirming the name posts it to the catalogue; waitFor polls the backend until Kiwi is
		// listed.
		waitFor("the named allergy", () -> post(app.getString(R.string.url_main) + "GetAllergyCategory", "{}").contains("Kiwi"));
		picker.getActionButton(DialogAction.POSITIVE).performClick();
		clickOk(waitForAlert("Allergen added to profile!"));
		// Waits for the catalogue reload's progress dialog to go before the picker is reopened.
		waitFor("the reloaded catalogue", ProfileJobsTest::noProgress);

		activity.findViewById(R.id.btnAddAllergen).performClick();
		MaterialDialog again = latest(MaterialDialog.class);
		// The reopened picker lists the categories with Other, then the new Kiwi at the end.
		assertEquals(list("Eggs", "Fish", "Gluten", "Peanuts", "Sesame", "Shellfish", "Soy", "Tree Nuts", "Wheat",
				"Dairy", "Other", "Kiwi"), rowNames(again));
		again.getActionButton(DialogAction.POSITIVE).performClick();
		// Confirming with nothing newly ticked shows the toast: ticks already sent are not kept in
		// the picker.
		assertEquals("the allergies sent before are not sent again", "No Allergy Selected", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.btnAddAllergen).performClick();
		again = latest(MaterialDialog.class);
		// Kiwi is added on its own, since naming it only put it in the catalogue.
		tick(again, "Kiwi");
		again.getActionButton(DialogAction.POSITIVE).performClick();
		clickOk(waitForAlert("Allergen added to profile!"));

		// The icons refresh in the background, and containsAll accepts any order.
		waitFor("the new icons", () -> iconNames(activity).contains("Kiwi"));
		assertTrue(iconNames(activity).containsAll(list("Peanuts", "Dairy", "Eggs", "Kiwi")));
		String stored = post(app.getString(R.string.url_main) + "GetUserAllergies/1", "{}");
		assertTrue(stored, stored.contains("\"Eggs\"") && stored.contains("\"Kiwi\""));
	}

	/** Rows scrolled out of the allergy picker are reused for others, on the profile and in Myaccount. */
	@Test
	public void pickerRowsShowOnlyTheirOwnTicks() throws Exception {
		Main2Activity profile = openProfile("anna@example.com", "secret1");
		profile.findViewById(R.id.btnAddAllergen).performClick();
		assertReusedRowTicks(latest(MaterialDialog.class));

		// Myaccount loads the profile itself; the wait ends when the followers count shows and no
		// progress dialog is left.
		Myaccount account = Robolectric.buildActivity(Myaccount.class).setup().get();
		waitFor("the profile", () -> "2".equals(text(account, R.id.tvFollowers)) && noProgress());
		account.findViewById(R.id.btnAddAllergen).performClick();
		assertReusedRowTicks(latest(MaterialDialog.class));
	}

	/** Ticks Eggs, the first row, and has the list reuse that row for the last allergy and back. */
	private static void assertReusedRowTicks(MaterialDialog picker) {
		// With Eggs ticked on row 0, that row's view is handed to the adapter as the reusable view
		// for the last position; it must come back unticked, and handing it back for position 0
		// must tick it again.
		tick(picker, "Eggs");
		ListView rows = picker.getCustomView().findViewById(R.id.lvAllergy);
		View reused = rows.getAdapter().getView(rows.getCount() - 1, rows.getChildAt(0), rows);
		assertFalse(((CheckBox) reused.findViewById(R.id.cbAllergy)).isChecked());
		assertTrue(((CheckBox) rows.getAdapter().getView(0, reused, rows).findViewById(R.id.cbAllergy)).isChecked());
	}

	@Test
	public void removeAllergen() throws Exception {
		Main2Activity activity = openProfile("anna@example.com", "secret1");
		activity.findViewById(R.id.btnRemoveAllergen).performClick();
		// The remove picker is a list of item_allergy rows inside the dialog's RecyclerView.
		deleteRow(latest(MaterialDialog.class), "Dairy");

		clickOk(waitForAlert("Allergen removed from profile!"));
		waitFor("the icons", () -> iconNames(activity).equals(list("Peanuts")));
		// Dairy is gone from the backend as well as from the icons.
		assertFalse(post(app.getString(R.string.url_main) + "GetUserAllergies/1", "{}").contains("Dairy"));
	}

	@Test
	public void lastAllergyIsRefused() throws Exception {
		Main2Activity activity = openProfile("dan@example.com", "secret4");
		activity.findViewById(R.id.btnRemoveAllergen).performClick();
		// Removing Eggs is refused with the at-least-one-allergy error, and the backend still
		// lists it.
		deleteRow(latest(MaterialDialog.class), "Eggs");

		waitForAlert("Error: You should have at least one allergy in your account");
		assertTrue(post(app.getString(R.string.url_main) + "GetUserAllergies/4", "{}").contains("Eggs"));
	}

	/** Carla follows Anna and Ben and is followed by Anna alone, so the two lists differ. */
	@Test
	public void followingAndFollowersLists() throws Exception {
		Main2Activity activity = openProfile("carla@example.com", "secret3");
		// The two counts differ, 2 and 1, so the two lists can be told apart.
		assertEquals("2", text(activity, R.id.tvFollowing));
		assertEquals("1", text(activity, R.id.tvFollowers));

		// followers1 opens the two-name list, which matches the tvFollowing count, and following1
		// the one-name list.
		activity.findViewById(R.id.followers1).performClick();
		assertEquals(list("Anna Cruz", "Ben Lim"), listedUsers(activity));
		// Runs pending main-looper work before the second click.
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.following1).performClick();
		assertEquals(list("Anna Cruz"), listedUsers(activity));
	}

	@Test
	public void noFollowsShowNoUsersFound() throws Exception {
		Main2Activity activity = openProfile("dan@example.com", "secret4");
		activity.findViewById(R.id.followers1).performClick();
		// With no users to list, a dialog says so and no screen is started.
		waitFor("the answer", () -> latest(MaterialDialog.class) != null);
		assertEquals("No users found", latest(MaterialDialog.class).getContentView().getText().toString());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void deleteAccount() throws Exception {
		Main2Activity activity = openProfile("anna@example.com", "secret1");
		activity.findViewById(R.id.btnRemoveAccount).performClick();
		// Confirms the delete dialog; after the success alert the app starts GuestMainActivity and
		// finishes this screen.
		latest(MaterialDialog.class).getActionButton(DialogAction.POSITIVE).performClick();

		clickOk(waitForAlert("Account removed!"));
		assertEquals(GuestMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		// The stored user is removed from SecurePreferences, and the backend now answers the old
		// login with an error.
		assertFalse(prefs().containsKey("thisUser"));
		assertTrue(post(app.getString(R.string.url_main) + "login",
				"{\"email_address\":\"anna@example.com\",\"password\":\"secret1\"}").contains("error"));
	}

	@Test
	public void myaccountShowsAndSavesProfile() throws Exception {
		signIn("anna@example.com", "secret1");
		Myaccount activity = Robolectric.buildActivity(Myaccount.class).setup().get();
		// Myaccount loads its profile in the background, like the profile fragment.
		waitFor("the profile", () -> "2".equals(text(activity, R.id.tvFollowers)) && noProgress());
		assertEquals("Anna Cruz", text(activity, R.id.tvName));
		assertEquals("anna@example.com", text(activity, R.id.etEmailAddress));
		assertEquals("020 7946 0001", text(activity, R.id.etContactNumber));
		assertEquals("English", text(activity, R.id.etLanguage));
		assertEquals(list("Peanuts", "Dairy"), iconNames(activity));
		assertEquals("2", text(activity, R.id.tvFollowing));

		// ivEdit switches the fields to editing before the last name is changed.
		activity.findViewById(R.id.ivEdit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) activity.findViewById(R.id.etLastName)).setText("Cruz-Lee");
		activity.findViewById(R.id.ivDone).performClick();

		clickOk(waitForAlert("Profile Updated!"));
		// The new last name reaches both the backend and the stored thisUser copy.
		assertEquals("Cruz-Lee", login("anna@example.com", "secret1").getLastName());
		assertEquals("Cruz-Lee", storedUser().getLastName());
	}

	// ---- helpers shared with OtherScreensJobsTest ----


	/** Signs in, starts Main2Activity and picks the profile from its menu; waits until it loaded. */
	private Main2Activity openProfile(String email, String password) throws Exception {
		signIn(email, password);
		Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
		showProfile(activity);
		return activity;
	}

	private void showProfile(Main2Activity activity) throws Exception {
		// clickMenuItem must report the item handled; the wait ends once rvAllergyIcon is in the
		// layout, has an adapter and no progress dialog shows.
		assertTrue(shadowOf(activity).clickMenuItem(R.id.action_profile));
		waitFor("the profile", () -> activity.findViewById(R.id.rvAllergyIcon) != null
				&& ((RecyclerView) activity.findViewById(R.id.rvAllergyIcon)).getAdapter() != null
				&& noProgress());
	}

	/** Runs the image picker stand-in the profile started and hands its answer back. */
	private void pickFirstPicture(Activity activity) throws Exception {
		// Takes the intent the profile started for a result and builds the picker from it.
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick).setup().get();
		// The picture list is the second child of the picker's first content view; once laid out,
		// its first child is the picture written earlier.
		ListView pictures = (ListView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		layout(pictures);
		pictures.performItemClick(pictures.getChildAt(0), 0, 0);
		// The item click must finish the picker, whose result code and intent are then delivered
		// to the profile as its activity result.
		assertTrue(picker.isFinishing());
		shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** The names of the users SearchResultUserActivity lists when the profile opens it. */
	private List<String> listedUsers(Activity activity) throws Exception {
		// Polls because the list is fetched before the user list screen starts.
		waitFor("the user list", () -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(SearchResultUserActivity.class.getName(), intent.getComponent().getClassName());
		SearchResultUserActivity users = Robolectric.buildActivity(SearchResultUserActivity.class, intent).setup().get();
		RecyclerView rows = users.findViewById(R.id.rvUsers);
		layout(rows);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			names.add(((TextView) rows.getChildAt(i).findViewById(R.id.tvName)).getText().toString());
		}
		return names;
	}

	private static List<String> iconNames(Activity activity) {
		RecyclerView icons = activity.findViewById(R.id.rvAllergyIcon);
		layout(icons);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < icons.getChildCount(); i++) {
			// Reads each icon's content description; String.valueOf turns a missing one into the
			// text null.
			names.add(String.valueOf(icons.getChildAt(i).findViewById(R.id.ivIcon).getContentDescription()));
		}
		return names;
	}

	/** Ticks the row with that name in an allergy picker (a ListView of item_select_allergy). */
	static void tick(MaterialDialog dialog, String name) {
		// Matches either the label or the checkbox text; only rows laid out within the 6000 px
		// height are searched, and no match throws.
		ListView rows = dialog.getCustomView().findViewById(R.id.lvAllergy);
		layout(rows);
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			TextView label = row.findViewById(R.id.cbAllergy1);
			TextView box = row.findViewById(R.id.cbAllergy);
			if (name.equals(label.getText().toString()) || name.equals(box.getText().toString())) {
				box.performClick();
				// Idles so any dialog the tick opens, such as the Other prompt, is shown before
				// returning.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** The names an allergy picker lists, row by row. */
	static List<String> rowNames(MaterialDialog dialog) {
		ListView rows = dialog.getCustomView().findViewById(R.id.lvAllergy);
		layout(rows);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			// Reads the label beside each checkbox, in row order.
			names.add(((TextView) rows.getChildAt(i).findViewById(R.id.cbAllergy1)).getText().toString());
		}
		return names;
	}

	/** Taps the delete control of the row with that name in a list of item_allergy rows. */
	static void deleteRow(MaterialDialog dialog, String name) {
		deleteRow(dialog.getRecyclerView(), name);
	}

	static void deleteRow(RecyclerView rows, String name) {
		layout(rows);
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			if (name.equals(((TextView) row.findViewById(R.id.tvAllergy)).getText().toString())) {
				// Taps the row's delete_layout; a name with no laid-out row throws.
				row.findViewById(R.id.delete_layout).performClick();
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** Clicks the item with that text in a material-dialogs list. */
	static void clickItem(MaterialDialog dialog, String item) {
		RecyclerView rows = dialog.getRecyclerView();
		layout(rows);
		for (int i = 0; i < rows.getChildCount(); i++) {
			// Rows without an md_title view are skipped.
			if (rows.getChildAt(i).findViewById(R.id.md_title) != null
					&& item.equals(((TextView) rows.getChildAt(i).findViewById(R.id.md_title)).getText().toString())) {
				rows.getChildAt(i).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no item " + item);
	}

	static void layout(View view) {
		// Both dimensions are EXACTLY, 1080 by 6000, so a list binds every row that fits that
		// height.
		view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 1080, 6000);
	}

	/** A touch lifted on the view: the profile's language fields react to ACTION_UP. */
	static void tap(View view) {
		// Only ACTION_UP is sent, with times and coordinates of zero; idling lets the dialog it
		// opens show.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The latest shown dialog of that type that is still showing, progress dialogs left out. */
	static <T extends Dialog> T latest(Class<T> type) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Walks back from the newest shown dialog; ProgressDialog is an AlertDialog, so it is
		// excluded by type, and null comes back when nothing matches.
		for (int i = shown.size() - 1; i >= 0; i--) {
			Dialog dialog = shown.get(i);
			if (type.isInstance(dialog) && !(dialog instanceof ProgressDialog) && dialog.isShowing()) {
				return type.cast(dialog);
			}
		}
		return null;
	}

	static boolean noProgress() {
		// True when no progress dialog is showing, which marks the end of a background load.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof ProgressDialog && dialog.isShowing()) {
				return false;
			}
		}
		return true;
	}

	/** Waits for an alert whose message or title is that text. */
	AlertDialog waitForAlert(String text) throws Exception {
		return waitForAlert(this, text);
	}

	static AlertDialog waitForAlert(JobTest test, String text) throws Exception {
		test.waitFor("the alert " + text, () -> {
			AlertDialog alert = latest(AlertDialog.class);
			// String.valueOf keeps a null message or title from throwing; once the wait ends, the
			// newest showing alert is returned.
			return alert != null && (text.equals(String.valueOf(shadowOf(alert).getMessage()))
					|| text.equals(String.valueOf(shadowOf(alert).getTitle())));
		});
		return latest(AlertDialog.class);
	}

	static void clickOk(AlertDialog alert) {
		// Presses the positive button and idles so the work its handler posts runs.
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static List<String> list(String... items) {
		// A mutable ArrayList, so results compare with List.equals by content and order.
		List<String> list = new ArrayList<>();
		for (String item : items) {
			list.add(item);
		}
		return list;
	}

	SecurePreferences prefs() {
		// Opens the same store with the same key that signIn writes thisUser to.
		return new SecurePreferences(app, "userPreferences", app.getString(R.string.db_master), true);
	}

	User storedUser() {
		// The user the app keeps between screens, read back from that store.
		return new Gson().fromJson(prefs().getString("thisUser"), User.class);
	}

	/** What the stand-in now answers to that login. */
	User login(String email, String password) throws Exception {
		// Posts the login again and parses the reply, showing what the backend now holds.
		return new Gson().fromJson(post(app.getString(R.string.url_main) + "login",
				"{\"email_address\":\"" + email + "\",\"password\":\"" + password + "\"}"), User.class);
	}
}
