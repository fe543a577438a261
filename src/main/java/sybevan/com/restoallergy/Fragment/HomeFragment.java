/*
 * Builds the signed-in home screen on top of the guest home screen. When the view is created it
 * reads the current user from encrypted preferences, and that user's id goes into the favourites,
 * feeds and add-restaurant requests. Each list button passes an activity class and a message text
 * to a RestaurantTask, whose load method runs the server calls and returns the restaurants. The
 * add form builds a JSON body and hands it to AddRestaurant, which posts it off the main thread
 * and shows the reply. While the view exists, RefreshMarker events patch ratings in the inherited
 * restaurants list.
 */
package sybevan.com.restoallergy.Fragment;

import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import sybevan.com.restoallergy.Activity.Main2Activity;
import sybevan.com.restoallergy.Activity.RestoListActivity;
import sybevan.com.restoallergy.Activity.SearchResultActivity;
import sybevan.com.restoallergy.DataObject.FeedData;
import sybevan.com.restoallergy.DataObject.FollowedUser;
import sybevan.com.restoallergy.DataObject.FollowedUserRestaurantRating;
import sybevan.com.restoallergy.DataObject.Restaurant;
import sybevan.com.restoallergy.DataObject.User;
import sybevan.com.restoallergy.R;
import sybevan.com.restoallergy.Storage.SecurePreferences;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen of the signed-in user: the guest's search, plus the top ten, the user's favourite
 * restaurants, the restaurants rated by the users they follow, adding a restaurant, and their
 * reviews. A RefreshMarker event updates a restaurant's rating in the last list.
 */
public class HomeFragment extends GuestHomeFragment {

    /**
     * The current user, decoded from the JSON kept under thisUser. It is null until onViewCreated
     * runs, so every handler that reads its id depends on the view having been created first.
     */
    User thisUser;

    @Override
    int layout() {
        return R.layout.fragment_home;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The key names are encrypted with a fixed IV, so the thisUser entry is found only when
        // the preference name, secret and encryptKeys flag are the same as when it was written.
        SecurePreferences prefs = new SecurePreferences(context, "userPreferences", getString(R.string.db_master), true);
        // If the entry is absent or can't be decrypted, getString returns null, and Gson turns a
        // null string into a null user.
        thisUser = new Gson().fromJson(prefs.getString("thisUser"), User.class);
        // Paired with unregister in onDestroyView.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration made in onViewCreated, so no RefreshMarker is delivered to a
        // fragment whose view is gone.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Opens the user's reviews in place of this screen.
     */
    @Override
    void rateResto() {
        ((Main2Activity) getActivity()).showFragment(new FeedbackFragment());
    }

    @OnClick(R.id.btnTopTen)
    void showTopTen() {
        // GetTopTenRestaurants takes no id and no body. Its restaurants are read from the
        // GetTopTenRestaurantsResult member and opened in SearchResultActivity, while the other
        // two lists use RestoListActivity.
        new RestaurantTask(SearchResultActivity.class, "No restaurant has been rated yet.") {
            @Override
            List<Restaurant> load() throws JSONException {
                return restaurantList(call("GetTopTenRestaurants", null), "GetTopTenRestaurantsResult");
            }
        }.execute();
    }

    @OnClick(R.id.btnFaveResto)
    void faveResto() {
        new RestaurantTask(RestoListActivity.class, "You have no favourite restaurants yet.") {
            @Override
            List<Restaurant> load() throws JSONException {
                // The user id is appended as a path segment, so for id 1 the request is
                // GetFavoriteRestaurant/1.
                return restaurantList(call("GetFavoriteRestaurant/" + thisUser.getId(), null), "GetFavoriteRestaurantResult");
            }
        }.execute();
    }

    /**
     * The restaurants rated by the users I follow, each once, as GetRestaurantById gives them.
     */
    @OnClick(R.id.btnFeeds)
    void feeds() {
        new RestaurantTask(RestoListActivity.class, "The users you follow have not rated any restaurant yet.") {
            @Override
            List<Restaurant> load() throws JSONException {
                // Gson maps the GetFeeds reply onto FeedData by field name: the followed users,
                // each with their restaurant ratings.
                FeedData feedData = new Gson().fromJson(call("GetFeeds/" + thisUser.getId(), null).toString(), FeedData.class);
                // The LinkedHashSet drops repeated ids but keeps the order in which they were
                // first met. If one followed user rated restaurants 3 and 5 and another rated 5
                // and 7, the ids are 3, 5, 7.
                Set<String> ids = new LinkedHashSet<>();
                for (FollowedUser followedUser : feedData.followedUser) {
                    for (FollowedUserRestaurantRating rating : followedUser.followedUserRestaurantRating)
                        ids.add(rating.restaurant_id);
                }
                List<Restaurant> list = new ArrayList<>();
                // Sends one GetRestaurantById request per distinct id, one after another, so three
                // ids cost three round trips.
                for (String id : ids) {
                    // If a reply lacks GetRestaurantByIdResult, getJSONObject throws a
                    // JSONException. The exception propagates out of load, and the remaining ids
                    // are not fetched.
                    JSONObject restaurant = call("GetRestaurantById/" + id, null).getJSONObject("GetRestaurantByIdResult");
                    list.add(new Gson().fromJson(restaurant.toString(), Restaurant.class));
                }
                return list;
            }
        }.execute();
    }

    @OnClick(R.id.btnAddResto)
    void addResto() {
        // A null location makes the form leave out latitude and longitude.
        restaurantForm(null);
    }

    /**
     * The add-restaurant form, with the device's position as the restaurant's.
     */
    @OnClick(R.id.btnAddRestoMap)
    void addRestoMap() {
        // On a null result the form is not opened, and the no-location message is shown instead.
        Location location = showLocation();
        if (location == null)
            showMessage("Error!", getString(R.string.home_no_location));
        else
            restaurantForm(location);
    }

    /**
     * Asks for the restaurant's name, address, contact and cuisine and sends them to AddRestaurant,
     * with location as its position when given.
     */
    void restaurantForm(final Location location) {
        // The fields of the dialog_add_resto view are read only when Add is pressed; Cancel has no
        // callback and sends nothing.
        new MaterialDialog.Builder(context)
                .title(R.string.home_add_resto)
                .customView(R.layout.dialog_add_resto, true)
                .positiveText("Add")
                .negativeText("Cancel")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        View form = dialog.getCustomView();
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("company", ((EditText) form.findViewById(R.id.etRestoName)).getText().toString());
                            jsonObject.put("address", ((EditText) form.findViewById(R.id.etRestoAddress)).getText().toString());
                            jsonObject.put("contact_num", ((EditText) form.findViewById(R.id.etRestoContact)).getText().toString());
                            jsonObject.put("cuisine", ((EditText) form.findViewById(R.id.etRestoCuisine)).getText().toString());
                            // Coordinates are sent as strings, so a latitude of 51.5 goes out as
                            // "51.5".
                            if (location != null) {
                                jsonObject.put("latitude", String.valueOf(location.getLatitude()));
                                jsonObject.put("longitude", String.valueOf(location.getLongitude()));
                            }
                            // website is always sent as an empty string, and user_id is the
                            // current user's id.
                            jsonObject.put("website", "");
                            jsonObject.put("user_id", thisUser.getId());
                            // The StringEntity constructor can throw UnsupportedEncodingException,
                            // so it is built inside the try. Any failure in this block is only
                            // printed, and no request is made.
                            new AddRestaurant(new StringEntity(jsonObject.toString())).execute();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                })
                .show();
    }

    /**
     * Posts the form to AddRestaurant and shows the server's answer.
     */
    private class AddRestaurant extends AsyncTask<Void, Void, JSONObject> {
        /**
         * The request body built by restaurantForm, read later in doInBackground.
         */
        final StringEntity entity;

        AddRestaurant(StringEntity entity) {
            this.entity = entity;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the request, so the loading overlay is shown while
            // the post is pending.
            tvLoader.setText(R.string.home_adding);
            loading_view.setVisibility(View.VISIBLE);
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            try {
                // Runs on a background thread. Any exception, including a failed connection,
                // becomes a null reply, which onPostExecute reports.
                return call("AddRestaurant", entity);
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject reply) {
            loading_view.setVisibility(View.GONE);
            // A null reply shows a fixed text under Error!. Otherwise the reply's message is
            // shown, titled Error! when it contains "error" (for example "error: no account") and
            // untitled otherwise. optString gives an empty string when message is missing, which
            // also gets an empty title.
            String message = reply == null ? "The server could not be reached." : reply.optString("message");
            showMessage(reply == null || message.contains("error") ? "Error!" : "", message);
        }
    }

    /**
     * Keeps the rating of a restaurant that was just rated, in the last list opened from here.
     */
    public void onEventMainThread(RefreshMarker event) {
        // EventBus delivers methods named onEventMainThread on the main thread, so the list
        // changes on the thread the UI reads it from. Every entry whose id matches is updated, not
        // only the first.
        for (Restaurant restaurant : restaurants) {
            if (restaurant.getId().equals(event.restaurant.getId()))
                restaurant.setRating(event.rating);
        }
    }

    /**
     * Posted after a restaurant is rated: the restaurant and its new rating.
     */
    public static class RefreshMarker {
        /**
         * Only this restaurant's id is used for matching. rating replaces the stored rating
         * exactly as given.
         */
        final Restaurant restaurant;
        final String rating;

        public RefreshMarker(Restaurant restaurant, String rating) {
            this.restaurant = restaurant;
            this.rating = rating;
        }
    }
}
