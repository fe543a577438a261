/*
 * Drives the guest and signed-in home screens end to end under Robolectric, with every network
 * call answered by the backend server that JobTest runs and resets before each test. Each test
 * builds an activity, clicks its views, and follows started intents with open, which waits until
 * the app's background work has started the next screen and then builds it from that intent. List
 * contents are read through rows and names, which force a full layout of a RecyclerView so every
 * bound row is a child. Backend state is set up or checked with post, search and stored. Dialogs
 * are found through Robolectric's shadow records, and waitForAlert tells a new alert from one
 * already seen.
 */
package sybevan.com.restoallergy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;
import sybevan.com.restoallergy.Activity.GuestMainActivity;
import sybevan.com.restoallergy.Activity.LoginActivity;
import sybevan.com.restoallergy.Activity.Main2Activity;
import sybevan.com.restoallergy.Activity.RestaurantViewActivity;
import sybevan.com.restoallergy.Activity.RestoListActivity;
import sybevan.com.restoallergy.Activity.SearchResultActivity;
import sybevan.com.restoallergy.DataObject.Restaurant;
import sybevan.com.restoallergy.Fragment.AllergyFragment;
import sybevan.com.restoallergy.Fragment.FeedbackFragment;
import sybevan.com.restoallergy.Fragment.GuestHomeFragment;
import sybevan.com.restoallergy.Fragment.HomeFragment;
import sybevan.com.restoallergy.Fragment.PrivacyFragment;
import sybevan.com.restoallergy.Fragment.ProfileFragment;

/**
 * Guest browsing, the home screen's search and lists, adding a restaurant, and moving
 * between the signed-in screens, against the backend stand-in.
 */
public class HomeJobsTest extends JobTest {

	@Test
	public void guestBrowsing() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The back control on the login screen is the guest entry point; the started intent is
		// checked for GuestMainActivity and then reused to build that screen, as Android would.
		login.findViewById(R.id.back).performClick();
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals(GuestMainActivity.class.getName(), intent.getComponent().getClassName());
		GuestMainActivity guest = Robolectric.buildActivity(GuestMainActivity.class, intent).setup().get();
		// Right after setup the guest screen holds GuestHomeFragment in the main container.
		assertTrue(guest.getSupportFragmentManager().findFragmentById(R.id.main) instanceof GuestHomeFragment);

		// btnFindResto reveals the search form; the radius must hold a number or the search is
		// refused, as searchRefusesEmptyOrNonNumericRadius shows.
		guest.findViewById(R.id.btnFindResto).performClick();
		type(guest, R.id.etSearch, "harbour");
		type(guest, R.id.etRadius, "5");
		guest.findViewById(R.id.btnSearch).performClick();
		// The search runs in the background, so open polls until the list screen is started; one
		// restaurant is expected to match the text.
		Activity list = open(guest, RestoListActivity.class);
		assertEquals(Arrays.asList("Harbour Fish House"), names(list));

		// Tapping the first row opens that restaurant's page through a started intent.
		rows(list).get(0).performClick();
		Activity restaurant = open(list, RestaurantViewActivity.class);
		assertEquals("Harbour Fish House", text(restaurant, R.id.tvRestaurantName));
		// A guest gets no add-allergen control, and the review button asks to sign in instead.
		assertEquals(View.GONE, restaurant.findViewById(R.id.btnAddAllergen).getVisibility());
		TextView review = restaurant.findViewById(R.id.btnFeedback);
		assertEquals("Login to write a review", review.getText().toString());
		// The review tap opens a confirmation dialog whose positive action starts LoginActivity
		// from the restaurant page.
		review.performClick();
		((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(restaurant).getNextStartedActivity().getComponent().getClassName());

		((Toolbar) guest.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_login, 0);
		assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void search() throws Exception {
		signIn("anna@example.com", "secret1");
		// The position is recorded before the screen is built, and the location line shows it with
		// five decimals, so 51.5079 reads 51.50790 and -0.1281 reads -0.12810.
		setPosition(51.5079, -0.1281);
		Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
		// Opening the search swaps the button block for the search form.
		main.findViewById(R.id.btnFindResto).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.clSearch).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.llButtons).getVisibility());
		assertEquals("Your location: 51.50790, -0.12810", text(main, R.id.tvLocation));

		type(main, R.id.etSearch, "bistro");
		// ivDeleteText empties the query box, so the search goes by place name, radius and the
		// Dairy allergen instead.
		main.findViewById(R.id.ivDeleteText).performClick();
		assertEquals("", text(main, R.id.etSearch));
		type(main, R.id.etSearchByLocation, "london");
		type(main, R.id.etRadius, "2");
		// tickAllergen first waits until the allergy catalogue has loaded into rvAllergies.
		tickAllergen(main, "Dairy");
		main.findViewById(R.id.btnSearch).performClick();
		assertEquals(Arrays.asList("Sakura Garden"), names(open(main, RestoListActivity.class)));
	}

	@Test
	public void searchByCuisineWithoutPositionIgnoresRadius() throws Exception {
		GuestMainActivity guest = Robolectric.buildActivity(GuestMainActivity.class).setup().get();
		guest.findViewById(R.id.btnFindResto).performClick();
		// No position is set in this test, so the location line falls back to the home_no_location
		// string.
		assertEquals(guest.getString(R.string.home_no_location), text(guest, R.id.tvLocation));
		// Cuisine choices are views tagged with their names inside clSearch; after both taps the
		// second ethnicity group still has nothing checked, as the -1 shows.
		guest.findViewById(R.id.clSearch).findViewWithTag("Vegetarian").performClick();
		guest.findViewById(R.id.clSearch).findViewWithTag("Italian").performClick();
		assertEquals(-1, ((RadioGroup) guest.findViewById(R.id.rgEthnicity2)).getCheckedRadioButtonId());
		// A radius of 1 is entered, and the expected result shows it has no effect when there is
		// no position.
		type(guest, R.id.etRadius, "1");
		guest.findViewById(R.id.btnSearch).performClick();
		assertEquals(Arrays.asList("Mama Rosa Trattoria"), names(open(guest, RestoListActivity.class)));
	}

	@Test
	public void searchRefusesEmptyOrNonNumericRadius() throws Exception {
		GuestMainActivity guest = Robolectric.buildActivity(GuestMainActivity.class).setup().get();
		guest.findViewById(R.id.btnFindResto).performClick();
		TextInputLayout radius = guest.findViewById(R.id.tilRadius);
		// An empty radius sets the required-field error on the TextInputLayout, and text that is
		// not a number sets a different one and moves focus back to the field.
		guest.findViewById(R.id.btnSearch).performClick();
		assertEquals("This field is required", radius.getError());
		type(guest, R.id.etRadius, "far");
		guest.findViewById(R.id.btnSearch).performClick();
		assertEquals("Enter a number of km", radius.getError());
		assertTrue(guest.findViewById(R.id.etRadius).hasFocus());
		// After idling, the loading view must be hidden and no screen started, so a refused search
		// leaves the form as it was.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, guest.findViewById(R.id.loading_view).getVisibility());
		assertNull(shadowOf(guest).getNextStartedActivity());
	}

	@Test
	public void topTen() throws Exception {
		Main2Activity main = signedIn();
		main.findViewById(R.id.btnTopTen).performClick();
		Activity top = open(main, SearchResultActivity.class);
		// The four restaurants come back in the order the screen lists them, and the first row
		// shows a rating of 5.0.
		assertEquals(Arrays.asList("Harbour Fish House", "Mama Rosa Trattoria", "Green Leaf Bistro", "Sakura Garden"), names(top));
		assertEquals("5.0", ((TextView) rows(top).get(0).findViewById(R.id.tvRating)).getText().toString());
	}

	@Test
	public void favourites() throws Exception {
		// Stores a favourite straight through the backend before the screen is built, so the
		// favourites button has it to load.
		post(app.getString(R.string.url_main) + "FavoriteRestaurant", "{\"user_id\":\"1\",\"restaurant_id\":\"3\"}");
		Main2Activity main = signedIn();
		main.findViewById(R.id.btnFaveResto).performClick();
		assertEquals(Arrays.asList("Green Leaf Bistro", "Sakura Garden"), names(open(main, RestoListActivity.class)));
	}

	@Test
	public void emptyListIsReportedInsteadOfOpened() throws Exception {
		// This account is expected to have no favourites, so the screen shows an alert instead of
		// starting the list.
		signIn("ben@example.com", "secret2");
		Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
		main.findViewById(R.id.btnFaveResto).performClick();
		// A null previous accepts the first alert that appears.
		AlertDialog dialog = waitForAlert(null);
		assertEquals("You have no favourite restaurants yet.", shadowOf(dialog).getMessage().toString());
		assertEquals(View.GONE, main.findViewById(R.id.loading_view).getVisibility());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void feeds() throws Exception {
		Main2Activity main = signedIn();
		main.findViewById(R.id.btnFeeds).performClick();
		assertEquals(Arrays.asList("Harbour Fish House", "Green Leaf Bistro", "Sakura Garden"), names(open(main, RestoListActivity.class)));
	}

	@Test
	public void addRestaurant() throws Exception {
		// The position recorded here is what the map-based add uses for the new restaurant's
		// latitude and longitude, checked at the end.
		setPosition(51.52, -0.1);
		Main2Activity main = signedIn();
		// btnAddResto opens the form dialog that fillRestaurantForm fills and submits.
		main.findViewById(R.id.btnAddResto).performClick();
		fillRestaurantForm("Noodle Bar", "5 Wall Street, London", "020 7946 0199", "Chinese");
		AlertDialog added = waitForAlert(null);
		assertEquals("Restaurant added", shadowOf(added).getMessage().toString());

		// The map variant is given empty contact and cuisine, and is still accepted.
		main.findViewById(R.id.btnAddRestoMap).performClick();
		fillRestaurantForm("Corner Cafe", "2 Corner Road, London", "", "");
		// Passing the first alert makes the wait hold out for a new one, since both carry the same
		// message.
		assertEquals("Restaurant added", shadowOf(waitForAlert(added)).getMessage().toString());

		// stored looks each name up through the backend search and requires a single match.
		JsonObject noodle = stored("Noodle Bar");
		assertEquals("5 Wall Street, London", noodle.get("address").getAsString());
		assertEquals("020 7946 0199", noodle.get("contact_num").getAsString());
		assertEquals("Chinese", noodle.get("cuisine").getAsString());
		JsonObject corner = stored("Corner Cafe");
		assertEquals(51.52, corner.get("latitude").getAsDouble(), 1e-6);
		assertEquals(-0.1, corner.get("longitude").getAsDouble(), 1e-6);
	}

	@Test
	public void addRestaurantRefusals() throws Exception {
		Main2Activity main = signedIn();
		// No position has been set, so the map add is refused with an error alert.
		main.findViewById(R.id.btnAddRestoMap).performClick();
		AlertDialog noPosition = waitForAlert(null);
		assertEquals("Error!", shadowOf(noPosition).getTitle().toString());
		assertEquals(main.getString(R.string.home_no_location), shadowOf(noPosition).getMessage().toString());

		main.findViewById(R.id.btnAddResto).performClick();
		// An empty name is refused; the backend search then shows no restaurant was stored at that
		// address.
		fillRestaurantForm("", "5 Wall Street, London", "", "");
		AlertDialog refusal = waitForAlert(noPosition);
		assertEquals("Error!", shadowOf(refusal).getTitle().toString());
		assertTrue(shadowOf(refusal).getMessage().toString().contains("error"));
		assertEquals(0, search("{\"location\":\"wall street\"}").size());
	}

	@Test
	public void navigation() throws Exception {
		Main2Activity main = signedIn();
		Toolbar toolbar = main.findViewById(R.id.toolbar);
		// Each menu item swaps the fragment in the main container; shown idles the looper first so
		// the transaction has been applied.
		toolbar.getMenu().performIdentifierAction(R.id.action_profile, 0);
		assertTrue(shown(main) instanceof ProfileFragment);
		toolbar.getMenu().performIdentifierAction(R.id.action_allergies, 0);
		assertTrue(shown(main) instanceof AllergyFragment);
		toolbar.getMenu().performIdentifierAction(R.id.action_privacy, 0);
		assertTrue(shown(main) instanceof PrivacyFragment);
		toolbar.getMenu().performIdentifierAction(R.id.action_reviews, 0);
		assertTrue(shown(main) instanceof FeedbackFragment);
		// The home icon and btnRateResto are a second path to the home and review screens.
		main.findViewById(R.id.ic_homeicn).performClick();
		assertTrue(shown(main) instanceof HomeFragment);
		main.findViewById(R.id.btnRateResto).performClick();
		assertTrue(shown(main) instanceof FeedbackFragment);

		// RefreshActivity rebuilds the current screen: the same fragment type comes back with a
		// new view.
		View before = shown(main).getView();
		EventBus.getDefault().post(new Main2Activity.RefreshActivity());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(main) instanceof FeedbackFragment);
		assertNotSame(before, shown(main).getView());
	}

	@Test
	public void refreshEventsUpdateReviewsAndRating() throws Exception {
		Main2Activity main = signedIn();
		// Opening the favourites list fills the home fragment's restaurant list that RefreshMarker
		// then updates.
		main.findViewById(R.id.btnFaveResto).performClick();
		open(main, RestoListActivity.class);
		Restaurant rated = new Restaurant();
		rated.setId("1");
		// The event carries restaurant id 1 and the text 2.5; the first entry of the fragment's
		// list is the one expected to take that rating.
		EventBus.getDefault().post(new HomeFragment.RefreshMarker(rated, "2.5"));
		assertEquals("2.5", lastList((HomeFragment) shown(main)).get(0).getRating());

		main.findViewById(R.id.btnRateResto).performClick();
		// The review list loads in the background and holds one review before any change.
		final RecyclerView reviews = shown(main).getView().findViewById(R.id.rvFeedback);
		waitFor("my review", () -> reviews.getAdapter() != null && reviews.getAdapter().getItemCount() == 1);
		// A second rating is stored through the backend, out of the screen's sight; only the
		// RefreshFragment event makes the fragment reload and show two items.
		post(app.getString(R.string.url_main) + "Ratings", "{\"user_id\":\"1\",\"restaurant_id\":\"2\",\"rating\":\"3\"}");
		EventBus.getDefault().post(new FeedbackFragment.RefreshFragment());
		waitFor("both reviews", () -> reviews.getAdapter().getItemCount() == 2);
	}

	private Main2Activity signedIn() throws Exception {
		// Signs in before setup so the stored user is in place when Main2Activity is created.
		signIn("anna@example.com", "secret1");
		return Robolectric.buildActivity(Main2Activity.class).setup().get();
	}

	private void setPosition(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// Records a last known GPS location on the shadow LocationManager for the app to read.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static Fragment shown(Main2Activity main) {
		// Fragment transactions are committed later on the main looper, so it is idled before the
		// lookup.
		shadowOf(Looper.getMainLooper()).idle();
		return main.getSupportFragmentManager().findFragmentById(R.id.main);
	}

	/** Waits for the screen that from starts and builds it as Android would. */
	private Activity open(final Activity from, Class<? extends Activity> screen) throws Exception {
		// peek leaves the intent queued, so the next line can take it once it exists.
		waitFor(screen.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private AlertDialog waitForAlert(final AlertDialog previous) throws Exception {
		// Compares by reference: an alert repeating an earlier message counts only when it is a
		// new dialog.
		waitFor("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != previous);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The rows of a list, laid out in full. */
	private static List<View> rows(RecyclerView list) {
		// An UNSPECIFIED height lets the list grow to fit every item, so all rows are bound as
		// children, not only those that fit a screen.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		list.layout(0, 0, 1080, list.getMeasuredHeight());
		List<View> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.add(list.getChildAt(i));
		}
		return rows;
	}

	private static List<View> rows(Activity restaurantList) {
		return rows((RecyclerView) restaurantList.findViewById(R.id.rvRestaurant));
	}

	private static List<String> names(Activity restaurantList) {
		List<String> names = new ArrayList<>();
		for (View row : rows(restaurantList)) {
			// Names in display order, read from each row's tvRestaurantName.
			names.add(((TextView) row.findViewById(R.id.tvRestaurantName)).getText().toString());
		}
		return names;
	}

	private void tickAllergen(Activity activity, final String name) throws Exception {
		final RecyclerView allergies = activity.findViewById(R.id.rvAllergies);
		// Waits for exactly 11 categories; a name with no matching row is passed over without
		// error.
		waitFor("the allergy categories", () -> allergies.getAdapter().getItemCount() == 11);
		for (View row : rows(allergies)) {
			CheckBox box = row.findViewById(R.id.cbAllergy);
			if (box.getText().toString().equals(name)) {
				box.performClick();
			}
		}
	}

	private static void fillRestaurantForm(String name, String address, String contact, String cuisine) {
		// Takes the newest dialog as the add form, so it must be called right after the tap that
		// opens it.
		MaterialDialog form = (MaterialDialog) ShadowDialog.getLatestDialog();
		View view = form.getCustomView();
		((TextView) view.findViewById(R.id.etRestoName)).setText(name);
		((TextView) view.findViewById(R.id.etRestoAddress)).setText(address);
		((TextView) view.findViewById(R.id.etRestoContact)).setText(contact);
		((TextView) view.findViewById(R.id.etRestoCuisine)).setText(cuisine);
		form.getActionButton(DialogAction.POSITIVE).performClick();
	}

	private JsonArray search(String json) throws Exception {
		String reply = post(app.getString(R.string.url_main) + "SearchRestaurant", json);
		// The backend search reply wraps its matches in SearchRestaurantResult.
		return new JsonParser().parse(reply).getAsJsonObject().getAsJsonArray("SearchRestaurantResult");
	}

	private JsonObject stored(String name) throws Exception {
		JsonArray found = search("{\"name\":\"" + name + "\"}");
		// Exactly one match is required, so a second stored copy of the name would fail here.
		assertEquals(1, found.size());
		return found.get(0).getAsJsonObject();
	}

	@SuppressWarnings("unchecked")
	private static List<Restaurant> lastList(HomeFragment home) throws Exception {
		// Reads the private restaurants field that GuestHomeFragment declares, on the given home
		// fragment.
		Field field = GuestHomeFragment.class.getDeclaredField("restaurants");
		field.setAccessible(true);
		return (List<Restaurant>) field.get(home);
	}
}
