/*
 * Covers three screens reached from the signed-in main screen's menu: the allergy list, the user's
 * reviews and the privacy policy. Each test signs in, picks the menu item through open, then polls
 * the screen's RecyclerView with waitFor because the lists load in the background. Changes made on
 * screen are checked twice, on the list and in the backend's reply to a direct post. The dialog
 * and row helpers come from ProfileJobsTest.
 */
package sybevan.com.restoallergy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sybevan.com.restoallergy.ProfileJobsTest.clickItem;
import static sybevan.com.restoallergy.ProfileJobsTest.clickOk;
import static sybevan.com.restoallergy.ProfileJobsTest.deleteRow;
import static sybevan.com.restoallergy.ProfileJobsTest.latest;
import static sybevan.com.restoallergy.ProfileJobsTest.layout;
import static sybevan.com.restoallergy.ProfileJobsTest.list;
import static sybevan.com.restoallergy.ProfileJobsTest.text;
import static sybevan.com.restoallergy.ProfileJobsTest.tick;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import sybevan.com.restoallergy.Activity.Main2Activity;

/** My allergies, my reviews and the privacy policy, opened from Main2Activity's menu. */
public class OtherScreensJobsTest extends JobTest {

	@Test
	public void myAllergies() throws Exception {
		Main2Activity activity = open(R.id.action_allergies);
		RecyclerView rows = activity.findViewById(R.id.rvAllergy);
		// allergies returns an empty list until the adapter exists, so the wait can poll from the
		// start.
		waitFor("my allergies", () -> allergies(rows).equals(list("Peanuts", "Dairy")));

		// The floating button opens the allergy picker; ticking Eggs and confirming sends it to
		// the backend.
		activity.findViewById(R.id.fabAddAllergy).performClick();
		MaterialDialog picker = latest(MaterialDialog.class);
		tick(picker, "Eggs");
		picker.getActionButton(DialogAction.POSITIVE).performClick();
		clickOk(ProfileJobsTest.waitForAlert(this, "Allergen added to profile!"));
		waitFor("the added allergy", () -> allergies(rows).equals(list("Peanuts", "Dairy", "Eggs")));

		// Deleting a row brings up an alert that must be dismissed before the list reloads.
		deleteRow(rows, "Dairy");
		clickOk(ProfileJobsTest.waitForAlert(this, "Allergen removed to profile!"));
		waitFor("the list without it", () -> allergies(rows).equals(list("Peanuts", "Eggs")));
		// The backend copy must hold Eggs and no longer Dairy, not only the list on screen.
		String stored = post(app.getString(R.string.url_main) + "GetUserAllergies/1", "{}");
		assertTrue(stored, stored.contains("\"Eggs\"") && !stored.contains("\"Dairy\""));

		// Removing the other two leaves the list empty and shows tvNoData.
		for (String last : list("Peanuts", "Eggs")) {
			deleteRow(rows, last);
			clickOk(ProfileJobsTest.waitForAlert(this, "Allergen removed to profile!"));
		}
		waitFor("the empty list", () -> activity.findViewById(R.id.tvNoData).getVisibility() == View.VISIBLE);
		assertEquals(list(), allergies(rows));
	}

	@Test
	public void editMyReview() throws Exception {
		Main2Activity activity = open(R.id.action_reviews);
		RecyclerView rows = activity.findViewById(R.id.rvFeedback);
		waitFor("my reviews", () -> reviews(rows).equals(list("They made a dairy-free pasta for me.")));
		MaterialDialog rate = openEdit(rows);
		RadioGroup yesNo = rate.getCustomView().findViewById(R.id.rg3);
		// The edit dialog opens with the stored answers, and rg3 is expected preselected on its
		// first button.
		assertEquals(R.id.rg3rb1, yesNo.getCheckedRadioButtonId());

		// Changes the first question's answer and the text; the stored answers checked below hold
		// five values in order.
		rate.getCustomView().findViewById(R.id.rg1rb2).performClick();
		((EditText) rate.getCustomView().findViewById(R.id.etReview)).setText("Still careful with dairy.");
		rate.getActionButton(DialogAction.POSITIVE).performClick();
		// After saving, a dialog titled Restaurant rated! offers sharing, and its negative action
		// declines it.
		waitFor("the share dialog", () -> latest(MaterialDialog.class) != null && latest(MaterialDialog.class).getTitleView() != null
				&& "Restaurant rated!".equals(latest(MaterialDialog.class).getTitleView().getText().toString()));
		latest(MaterialDialog.class).getActionButton(DialogAction.NEGATIVE).performClick();

		waitFor("the edited review", () -> reviews(rows).equals(list("Still careful with dairy.")));
		String stored = post(app.getString(R.string.url_main) + "GetRestaurantRatingsAndReviewsByUserId/1", "{}");
		assertTrue(stored, stored.contains("\"review_answers\":[\"1.0\",\"2.0\",\"4.0\",\"4.0\",\"5.0\"]"));
		// Reopening edit shows the untouched rg3 answer is kept.
		assertEquals(R.id.rg3rb1, ((RadioGroup) openEdit(rows).getCustomView().findViewById(R.id.rg3)).getCheckedRadioButtonId());
	}

	@Test
	public void deleteMyReview() throws Exception {
		Main2Activity activity = open(R.id.action_reviews);
		RecyclerView rows = activity.findViewById(R.id.rvFeedback);
		waitFor("my reviews", () -> reviews(rows).size() == 1);
		// layout binds the row so it can be tapped; the tap opens a menu of actions.
		layout(rows);
		rows.getChildAt(0).performClick();
		clickItem(latest(MaterialDialog.class), "Delete");
		latest(MaterialDialog.class).getActionButton(DialogAction.POSITIVE).performClick();

		clickOk(ProfileJobsTest.waitForAlert(this, "Deleted!"));
		waitFor("the empty list", () -> activity.findViewById(R.id.tvNoData).getVisibility() == View.VISIBLE);
		assertEquals(list(), reviews(rows));
		String stored = post(app.getString(R.string.url_main) + "GetRestaurantRatingsAndReviewsByUserId/1", "{}");
		// The backend lists no reviews for this user after the deletion.
		assertTrue(stored, stored.contains("\"restaurant_review_rating\":[]"));
	}

	@Test
	public void privacyPolicy() throws Exception {
		Main2Activity activity = open(R.id.action_privacy);
		WebView web = activity.findViewById(R.id.webView);
		// The policy is loaded from an asset, which itself must exist and contain the heading
		// text.
		assertEquals("file:///android_asset/privacy_policy_new1.html", shadowOf(web).getLastLoadedUrl());
		try (InputStream page = app.getAssets().open("privacy_policy_new1.html")) {
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("Privacy policy"));
		}
		// The same screen shows the signed-in user's name and email.
		assertEquals("Anna Cruz", text(activity, R.id.etName));
		assertEquals("anna@example.com", text(activity, R.id.etEmail));
	}

	/** Signs in as Anna, starts Main2Activity and picks that screen from its menu. */
	private Main2Activity open(int menuItem) throws Exception {
		signIn("anna@example.com", "secret1");
		Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
		// clickMenuItem returns whether the menu handled the item, and idling applies the fragment
		// change.
		assertTrue(shadowOf(activity).clickMenuItem(menuItem));
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Taps the only review and picks Edit: the rating dialog with the stored answers. */
	private static MaterialDialog openEdit(RecyclerView rows) {
		// Opens the action menu on the first row and picks Edit; the newest dialog is then the
		// rating form.
		layout(rows);
		rows.getChildAt(0).performClick();
		clickItem(latest(MaterialDialog.class), "Edit");
		return latest(MaterialDialog.class);
	}

	private static List<String> allergies(RecyclerView rows) {
		return texts(rows, R.id.tvAllergy);
	}

	private static List<String> reviews(RecyclerView rows) {
		return texts(rows, R.id.tvReview);
	}

	private static List<String> texts(RecyclerView rows, int id) {
		List<String> texts = new ArrayList<>();
		// Without an adapter the result is empty, which lets waitFor conditions run before loading
		// ends.
		if (rows.getAdapter() != null) {
			layout(rows);
			for (int i = 0; i < rows.getChildCount(); i++) {
				texts.add(((TextView) rows.getChildAt(i).findViewById(id)).getText().toString());
			}
		}
		return texts;
	}
}
