/*
 * Robolectric tests that drive the restaurant screen and the review screen end to end against the
 * backend at the url_main string, signed in as a test user or as a guest. Each test opens the
 * screen through open, which starts RestaurantViewActivity from restaurant JSON fetched over HTTP
 * and blocks in waitFor until its asynchronous loads finish. It then clicks views and answers
 * dialogs, and finally reads the backend again through get, names or reviewOf to check what was
 * stored. Dialogs are found by their visible text through ShadowDialog, and lists are laid out by
 * hand before their rows are read.
 */
package sybevan.com.restoallergy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.esafirm.imagepicker.features.ImagePickerActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import javax.imageio.ImageIO;

import sybevan.com.restoallergy.Activity.LoginActivity;
import sybevan.com.restoallergy.Activity.RestaurantViewActivity;
import sybevan.com.restoallergy.Activity.RestoListActivity;
import sybevan.com.restoallergy.Activity.ReviewActivity;

/**
 * The restaurant screen (RestaurantViewActivity) and ReviewActivity, signed in as anna
 * (allergies Peanuts and Dairy) and as a guest, against the backend stand-in.
 */
public class RestaurantJobsTest extends JobTest {

	/**
	 * Exact text that marks the share dialog shown after a rating is saved; dialog(RATED) returns
	 * null until that dialog is showing.
	 */
	private static final String RATED = "Restaurant rated!";

	@Test
	public void openRestaurant() throws Exception {
		signIn("anna@example.com", "secret1");
		// With activity checks on, startActivity throws when no installed activity resolves the
		// intent, so the call and website taps below take the app's failure path.
		shadowOf(app).checkActivities(true); // this device has no dialer and no browser
		// The search reply's SearchRestaurantResult array is passed as the "restaurants" extra, so
		// the list screen gets the same data it gets from a real search.
		JsonArray found = json(post(url("SearchRestaurant"), "{\"name\":\"green leaf\"}")).getAsJsonArray("SearchRestaurantResult");
		RestoListActivity results = Robolectric.buildActivity(RestoListActivity.class,
				new Intent(app, RestoListActivity.class).putExtra("restaurants", found.toString())).setup().get();
		row(results.findViewById(R.id.rvRestaurant), 0).performClick();
		// Robolectric only records the started intent, so open builds the restaurant screen from
		// it and waits for its loads.
		RestaurantViewActivity screen = open(shadowOf(results).getNextStartedActivity());

		assertEquals("Green Leaf Bistro", text(screen, R.id.tvRestaurantName));
		assertEquals("21 Market Street, London", text(screen, R.id.tvRestaurantAddress));
		assertEquals(4.0f, ((RatingBar) screen.findViewById(R.id.rbRestaurant)).getRating(), 0.01f);
		assertEquals("4.0", text(screen, R.id.tvAverageRating));
		assertEquals("4.0 Ratings", text(screen, R.id.tvRating));
		RecyclerView reviews = screen.findViewById(R.id.rvFeedback);
		assertEquals(1, reviews.getAdapter().getItemCount());
		assertEquals("Ben Lim", text(row(reviews, 0), R.id.tvName));
		assertEquals("Good vegetarian dishes, staff knew the allergens.", text(row(reviews, 0), R.id.tvReview));

		assertEquals("020 7946 0101", text(screen, R.id.txt_call));
		screen.findViewById(R.id.txt_call).performClick();
		assertEquals("Url Incorrect", ShadowToast.getTextOfLatestToast());
		assertEquals("Website", text(screen, R.id.txt_website));
		screen.findViewById(R.id.txt_website).performClick();
		// Toasts are counted per test, so a count of 2 shows that both the call tap and the
		// website tap toasted.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("Url Incorrect", ShadowToast.getTextOfLatestToast());

		// Destroying through the controller runs onDestroy, after which the screen must no longer
		// be registered on the default EventBus.
		shown.destroy();
		assertFalse("a closed screen takes no more refresh events", EventBus.getDefault().isRegistered(screen));
	}

	@Test
	public void allergyAlert() throws Exception {
		signIn("anna@example.com", "secret1");
		RestaurantViewActivity screen = open("1"); // Dairy and Wheat

		MaterialDialog warning = dialog("Warning!");
		assertNotNull(warning);
		assertEquals("This restaurant contains the following allergens:", warning.getContentView().getText().toString());
		// The warning lists only the allergens this restaurant shares with the user's allergies
		// (Dairy), while the icon row below shows all of the restaurant's allergens.
		assertEquals(Arrays.asList("Dairy"), texts(warning.getRecyclerView(), R.id.tvAllergy));
		RecyclerView icons = screen.findViewById(R.id.rvAllergen);
		assertEquals(Arrays.asList("Dairy", "Wheat"), texts(icons, R.id.tvAllergy));
		ImageView dairy = row(icons, 0).findViewById(R.id.ivIcon);
		// getCreatedFromResId tells which drawable resource the icon was inflated from.
		assertEquals(R.drawable.ic_cheese, shadowOf(dairy.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void linkAllergen() throws Exception {
		signIn("anna@example.com", "secret1");
		final RestaurantViewActivity screen = open("2"); // Fish and Shellfish
		screen.findViewById(R.id.btnAddAllergen).performClick();
		MaterialDialog picker = (MaterialDialog) ShadowDialog.getLatestDialog();
		tick(picker, "Peanuts");
		picker.getActionButton(DialogAction.POSITIVE).performClick();
		okAlert("Allergen added to this restaurant!");

		// The allergen row reloads asynchronously after the alert, so the test polls until Peanuts
		// is appended after the existing two.
		waitFor("the new allergen in the row", () -> texts(screen.findViewById(R.id.rvAllergen), R.id.tvAllergy)
				.equals(Arrays.asList("Fish", "Shellfish", "Peanuts")));
		assertEquals(Arrays.asList("Fish", "Shellfish", "Peanuts"), names(get("GetRestaurantAllergy/2")));
	}

	@Test
	public void removeAllergen() throws Exception {
		signIn("anna@example.com", "secret1");
		final RestaurantViewActivity screen = open("1"); // Dairy and Wheat
		screen.findViewById(R.id.btnRemoveAllergen).performClick();
		MaterialDialog removal = (MaterialDialog) ShadowDialog.getLatestDialog();
		RecyclerView rows = removal.getRecyclerView();
		assertEquals(Arrays.asList("Dairy", "Wheat"), texts(rows, R.id.tvAllergy));
		// Row 1 is Wheat, as the assertion above shows; its delete_layout removes that allergen.
		row(rows, 1).findViewById(R.id.delete_layout).performClick();
		okAlert("Allergen removed from restaurant!");

		// Removing an allergen also closes the removal dialog.
		assertFalse(removal.isShowing());
		waitFor("the row without Wheat", () -> texts(screen.findViewById(R.id.rvAllergen), R.id.tvAllergy).equals(Arrays.asList("Dairy")));
		assertEquals(Arrays.asList("Dairy"), names(get("GetRestaurantAllergy/1")));
	}

	@Test
	public void writeReview() throws Exception {
		signIn("anna@example.com", "secret1");
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		// A 32 by 24 JPEG in the public Pictures folder gives the image picker one photo to list.
		ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "jpg", new File(pictures, "meal.jpg"));
		final RestaurantViewActivity screen = open("2");
		ReviewActivity review = review(screen);

		((RatingBar) review.findViewById(R.id.rb2)).setRating(4);
		((RatingBar) review.findViewById(R.id.rb3)).setRating(3);
		((RatingBar) review.findViewById(R.id.rb4)).setRating(5);
		((RatingBar) review.findViewById(R.id.rb5)).setRating(2);
		// The overall bar shows the mean of the four star bars: (4 + 3 + 5 + 2) / 4 = 3.5.
		assertEquals(3.5f, ((RatingBar) review.findViewById(R.id.rbRateRestaurant)).getRating(), 0.01f);
		review.findViewById(R.id.rg1Yes).performClick();
		((EditText) review.findViewById(R.id.etReview)).setText("They grilled my fish without butter.");

		review.findViewById(R.id.btnAddMealImages).performClick();
		// The picker is started for a result; its intent is replayed into a built
		// ImagePickerActivity and its result is handed back through receiveResult below.
		Intent pick = shadowOf(review).getNextStartedActivityForResult().intent;
		ImagePickerActivity gallery = Robolectric.buildActivity(ImagePickerActivity.class, pick).setup().get();
		ListView photos = find(gallery.getWindow().getDecorView(), ListView.class);
		// The picker's ListView has no child rows until it is measured and laid out.
		layOut(photos);
		photos.performItemClick(photos.getChildAt(0), 0, 0);
		shadowOf(review).receiveResult(pick, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
		assertEquals(1, ((RecyclerView) review.findViewById(R.id.rvMealImages)).getAdapter().getItemCount());

		review.findViewById(R.id.btnAddAllergen).performClick();
		MaterialDialog allergens = (MaterialDialog) ShadowDialog.getLatestDialog();
		tick(allergens, "Dairy");
		allergens.getActionButton(DialogAction.POSITIVE).performClick();

		review.findViewById(R.id.btnDone).performClick();
		closeShareDialog();
		assertTrue(review.isFinishing());
		String mine = "They grilled my fish without butter.";
		waitFor("the new review on the restaurant screen", () -> texts(screen.findViewById(R.id.rvFeedback), R.id.tvReview).contains(mine));
		// Other reviews can share this list, so the row is located by its review text rather than
		// by a fixed position.
		View row = row(screen.findViewById(R.id.rvFeedback), texts(screen.findViewById(R.id.rvFeedback), R.id.tvReview).indexOf(mine));
		assertEquals("Anna Cruz", text(row, R.id.tvName));
		assertEquals(3.5f, ((RatingBar) row.findViewById(R.id.rbRating)).getRating(), 0.01f);
		// The leading 1.0 comes from the rg1Yes answer; the rest are the four star bars in order.
		assertEquals("1.0, 4.0, 3.0, 5.0, 2.0", text(row, R.id.tvAnswers));
		assertEquals(View.VISIBLE, row.findViewById(R.id.rvMealImages).getVisibility());

		JsonObject stored = reviewOf("1", "2");
		assertEquals("3.5", stored.getAsJsonObject("ratings").get("ratings").getAsString());
		assertEquals("[\"Dairy\"]", stored.getAsJsonObject("reviews").get("allergens").toString());
		assertEquals(1, stored.getAsJsonObject("reviews").getAsJsonArray("meal_pictures").size());
	}

	@Test
	public void editReview() throws Exception {
		signIn("anna@example.com", "secret1");
		final RestaurantViewActivity screen = open("4"); // anna's review: answers Yes, 5, 4, 4, 5 and 4.5 stars
		row(screen.findViewById(R.id.rvFeedback), 0).performClick();
		// Tapping the user's own review opens a menu; item 0 opens the edit dialog and item 1
		// leads to deletion.
		choose((MaterialDialog) ShadowDialog.getLatestDialog(), 0);
		MaterialDialog edit = (MaterialDialog) ShadowDialog.getLatestDialog();
		EditText details = edit.getCustomView().findViewById(R.id.etReview);
		assertEquals("They made a dairy-free pasta for me.", details.getText().toString());
		details.setText("Dairy-free pasta, but a long wait.");
		edit.getCustomView().findViewById(R.id.rg1rb2).performClick();
		edit.getActionButton(DialogAction.POSITIVE).performClick();
		waitFor("the share dialog", () -> dialog(RATED) != null);
		dialog(RATED).getCustomView().findViewById(R.id.btnTwitter).performClick();
		// With no Twitter package installed, the share dialog reports "Application not found" in a
		// Snackbar.
		assertEquals("Application not found", snackbar(dialog(RATED).getWindow().getDecorView()));
		closeShareDialog();

		waitFor("the edited review", () -> texts(screen.findViewById(R.id.rvFeedback), R.id.tvReview)
				.equals(Arrays.asList("Dairy-free pasta, but a long wait.")));
		assertEquals("1.0, 2.0, 4.0, 4.0, 5.0", text(row(screen.findViewById(R.id.rvFeedback), 0), R.id.tvAnswers));
		// The stored rating is checked as a string; 3.8 is the mean of the star answers 2, 4, 4, 5
		// (3.75) at one decimal place.
		assertEquals("3.8", reviewOf("1", "4").getAsJsonObject("ratings").get("ratings").getAsString());
	}

	@Test
	public void deleteReview() throws Exception {
		signIn("anna@example.com", "secret1");
		final RestaurantViewActivity screen = open("4"); // rated by anna only
		row(screen.findViewById(R.id.rvFeedback), 0).performClick();
		choose((MaterialDialog) ShadowDialog.getLatestDialog(), 1);
		((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

		// After the last review is gone the list has no adapter and tvNoData is shown.
		waitFor("the empty review list", () -> screen.findViewById(R.id.tvNoData).getVisibility() == View.VISIBLE
				&& ((RecyclerView) screen.findViewById(R.id.rvFeedback)).getAdapter() == null);
		assertNull(reviewOf("1", "4"));
	}

	@Test
	public void shareAfterRating() throws Exception {
		signIn("anna@example.com", "secret1");
		ReviewActivity review = review(open("2"));
		((RatingBar) review.findViewById(R.id.rb2)).setRating(5);
		review.findViewById(R.id.btnDone).performClick();
		waitFor("the share dialog", () -> dialog(RATED) != null);
		MaterialDialog share = dialog(RATED);
		View shown = share.getWindow().getDecorView();

		share.getCustomView().findViewById(R.id.btnTwitter).performClick();
		assertEquals("Application not found", snackbar(shown));
		// Advancing the main looper by ten seconds lets the Snackbar time out, so the next
		// assertion sees none.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertNull(snackbar(shown));
		share.getCustomView().findViewById(R.id.btnPinterest).performClick();
		assertEquals("Application not found", snackbar(shown));

		PackageInfo pinterest = new PackageInfo();
		pinterest.packageName = "com.pinterest";
		// Once com.pinterest is known to the package manager, the share goes through a chooser
		// whose inner intent is bound to that package.
		shadowOf(app.getPackageManager()).installPackage(pinterest);
		share.getCustomView().findViewById(R.id.btnPinterest).performClick();
		Intent chooser = shadowOf(review).getNextStartedActivity();
		Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.pinterest", sent.getPackage());
		// Only rb2 was set, to 5, so the mean over the four bars is 5 / 4 = 1.25.
		assertEquals("Rated Harbour Fish House with 1.25 stars!.", sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void guestHasNoAllergenOrReviewControls() throws Exception {
		// No signIn here, so the screen is shown as a guest.
		RestaurantViewActivity screen = open("3"); // no website

		assertEquals(View.GONE, screen.findViewById(R.id.btnAddAllergen).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.btnRemoveAllergen).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.txt_website).getVisibility());
		assertNull(dialog("Warning!"));
		assertEquals(Arrays.asList("Soy sauce in almost everything."), texts(screen.findViewById(R.id.rvFeedback), R.id.tvReview));
		assertFalse(row(screen.findViewById(R.id.rvFeedback), 0).isClickable());
		assertEquals("Login to write a review", text(screen, R.id.btnFeedback));
		screen.findViewById(R.id.btnFeedback).performClick();
		((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void reviewWithoutStarsIsRefused() throws Exception {
		signIn("anna@example.com", "secret1");
		ReviewActivity review = review(open("2"));
		((EditText) review.findViewById(R.id.etReview)).setText("No stars from me.");
		review.findViewById(R.id.rg1Yes).performClick();
		review.findViewById(R.id.btnDone).performClick();
		// Idling runs the work posted by the Done click, so the refusal Snackbar is in place
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("You haven't rated the restaurant.", snackbar(review.getWindow().getDecorView()));
		assertFalse(review.isFinishing());
		assertEquals(View.GONE, review.findViewById(R.id.refreshOverlay).getVisibility());
		assertNull(reviewOf("1", "2"));
	}

	// ---- driving the screens ----

	/** Opens the restaurant screen with a restaurant of the stand-in, as a list row does. */
	private RestaurantViewActivity open(String id) throws Exception {
		// Fetches the restaurant by id and passes its GetRestaurantByIdResult object, serialised,
		// as the "restaurant" extra.
		String restaurant = get("GetRestaurantById/" + id).getAsJsonObject("GetRestaurantByIdResult").toString();
		return open(new Intent(app, RestaurantViewActivity.class).putExtra("restaurant", restaurant));
	}

	/** The last restaurant screen opened, to close it. */
	private ActivityController<RestaurantViewActivity> shown;

	/** Starts the restaurant screen and waits until its header, reviews and allergen row are loaded. */
	private RestaurantViewActivity open(Intent intent) throws Exception {
		// Each call replaces shown, so only the most recently opened screen can be destroyed
		// through it.
		shown = Robolectric.buildActivity(RestaurantViewActivity.class, intent).setup();
		final RestaurantViewActivity screen = shown.get();
		// The screen counts as loaded only when the spinner and refresh overlay are both hidden
		// and the allergen row has an adapter.
		waitFor("the restaurant screen", () -> screen.findViewById(R.id.pbLoading).getVisibility() == View.GONE
				&& screen.findViewById(R.id.refreshOverlay).getVisibility() == View.GONE
				&& ((RecyclerView) screen.findViewById(R.id.rvAllergen)).getAdapter() != null);
		return screen;
	}

	/** Taps "Review Restaurant" and starts the ReviewActivity it asks for, once its allergy list is loaded. */
	private ReviewActivity review(RestaurantViewActivity screen) throws Exception {
		screen.findViewById(R.id.btnFeedback).performClick();
		// getNextStartedActivity consumes the intent the tap started, so a second call would not
		// return it again.
		ReviewActivity review = Robolectric.buildActivity(ReviewActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		// Taken straight after setup, so this is the loading dialog the review screen shows while
		// its allergy list loads, not a later dialog.
		final Dialog loading = ShadowDialog.getLatestDialog();
		waitFor("the allergy categories", () -> !loading.isShowing());
		return review;
	}

	private void closeShareDialog() throws Exception {
		waitFor("the share dialog", () -> dialog(RATED) != null);
		// The negative button dismisses the share dialog; idling then runs what the dismissal
		// posts.
		dialog(RATED).getActionButton(DialogAction.NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void okAlert(final String message) throws Exception {
		// String.valueOf keeps a null message from throwing; the wait only ends on an exact match
		// with the latest AlertDialog.
		waitFor("the alert " + message, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The showing material dialog with a view that shows this text. */
	private static MaterialDialog dialog(String text) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Matches the whole text of a TextView exactly, not a substring, and skips dialogs
			// that were shown but are closed.
			if (dialog instanceof MaterialDialog && dialog.isShowing() && !texts(dialog.getWindow().getDecorView(), text).isEmpty()) {
				return (MaterialDialog) dialog;
			}
		}
		return null;
	}

	private static void choose(MaterialDialog menu, int item) {
		row(menu.getRecyclerView(), item).performClick();
	}

	private static void tick(MaterialDialog picker, String name) {
		ListView list = picker.getCustomView().findViewById(R.id.lvAllergy);
		// The picker's list creates row views only after layout; rows that fall below the fixed
		// height are never searched.
		layOut(list);
		for (int i = 0; i < list.getChildCount(); i++) {
			CheckBox box = list.getChildAt(i).findViewById(R.id.cbAllergy);
			if (box.getText().toString().equals(name)) {
				box.performClick();
				return;
			}
		}
		// Reached when no visible row's checkbox has exactly this text.
		throw new AssertionError("no allergy " + name + " in the picker");
	}

	// ---- reading the screens ----

	private static void layOut(View view) {
		// A fixed 1080 by 4000 pixel size makes lists create child views for every row that fits;
		// longer lists are cut short.
		view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 1080, 4000);
	}

	private static View row(RecyclerView list, int index) {
		layOut(list);
		// The child index equals the adapter position only while the list is scrolled to the top;
		// past the last child this returns null.
		return list.getChildAt(index);
	}

	/** The text of the view with this id in each row of the list. */
	private static List<String> texts(RecyclerView list, int id) {
		List<String> texts = new ArrayList<>();
		// A list without an adapter yields an empty list instead of failing, so waits can poll
		// before loading ends.
		if (list.getAdapter() != null) {
			layOut(list);
			for (int i = 0; i < list.getChildCount(); i++) {
				texts.add(text(list.getChildAt(i), id));
			}
		}
		return texts;
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String text(View root, int id) {
		// Throws if the id is missing under root or the view is not a TextView.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The Snackbar message shown under this root, or null. */
	private static String snackbar(View root) {
		// Idling first lets a Snackbar that was queued to show be attached before it is searched
		// for.
		shadowOf(Looper.getMainLooper()).idle();
		TextView message = root.findViewById(com.google.android.material.R.id.snackbar_text);
		return message == null ? null : message.getText().toString();
	}

	private static List<TextView> texts(View view, String text) {
		List<TextView> found = new ArrayList<>();
		// TextView subclasses such as buttons and checkboxes count too; the search is depth first
		// over the whole tree.
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			found.add((TextView) view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found.addAll(texts(((ViewGroup) view).getChildAt(i), text));
			}
		}
		return found;
	}

	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			// Returns the first match in depth-first order, or null when the tree holds none.
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	// ---- what the stand-in stores ----

	private String url(String endpoint) {
		// No separator is added, so the endpoint is appended directly after the url_main string.
		return app.getString(R.string.url_main) + endpoint;
	}

	private JsonObject get(String path) throws Exception {
		try (InputStream in = new URL(url(path)).openStream()) {
			// The "\\A" delimiter makes Scanner return the whole body as one token; an empty body
			// makes next() throw.
			return json(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next());
		}
	}

	private static JsonObject json(String text) {
		// getAsJsonObject throws when the top-level value is not a JSON object.
		return new JsonParser().parse(text).getAsJsonObject();
	}

	private static List<String> names(JsonObject reply) {
		List<String> names = new ArrayList<>();
		for (JsonElement allergy : reply.getAsJsonArray("GetRestaurantAllergyResult")) {
			// Names keep the backend's order, so they can be compared with the allergen row's
			// order.
			names.add(allergy.getAsJsonObject().get("category_name").getAsString());
		}
		return names;
	}

	/** The user's rating and review of the restaurant as the stand-in lists it, or null. */
	private JsonObject reviewOf(String userId, String restaurantId) throws Exception {
		JsonObject reply = get("GetRestaurantRatingsAndReviewsById/" + restaurantId).getAsJsonObject("GetRestaurantRatingsAndReviewsByIdResult");
		for (JsonElement item : reply.getAsJsonArray("user_review_rating")) {
			// Ids are compared as strings; the first entry whose user_info id matches is returned,
			// and null means the user has no review there.
			if (item.getAsJsonObject().getAsJsonObject("user_info").get("id").getAsString().equals(userId)) {
				return item.getAsJsonObject();
			}
		}
		return null;
	}
}
