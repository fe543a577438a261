/*
 * Shows up to ten restaurants, highest rated first, from a JSON list passed in the launching
 * intent. onCreate binds views, styles the toolbar and starts an asynchronous background image
 * load. It then decodes the restaurant list with Gson, sorts it by rating and hands the first ten
 * to a RestaurantAdapter on a vertical list. The Up button closes the screen.
 */
package sybevan.com.restoallergy.Activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import sybevan.com.restoallergy.Adapter.RestaurantAdapter;
import sybevan.com.restoallergy.DataObject.Restaurant;
import sybevan.com.restoallergy.R;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchResultActivity extends AppCompatActivity {

    @BindView(R.id.rvRestaurant)
    RecyclerView rvRestaurant;

    @BindView(R.id.mainBg)
    CoordinatorLayout mainBg;

    Context context;
    /**
     * Decoded from the intent in onCreate and sorted in place; the adapter may receive a view into
     * this same list rather than a separate one.
     */
    List<Restaurant> restaurants;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        // Must follow setContentView so the annotated fields can be found in the inflated layout.
        ButterKnife.bind(this);
        context = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setBackground(getResources().getDrawable(R.drawable.bg_gradient));
        toolbar.setTitle("Top 10 Restaurants");
        // Loads new_bg center-cropped to 1080 by 1920 and applies it as the root background once
        // decoding finishes, which can be after onCreate has returned.
        Glide.with(context)
                .load(R.drawable.new_bg)
                .apply(new RequestOptions().centerCrop())
                .into(new SimpleTarget<Drawable>(1080, 1920)
                {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        // View.setBackground exists only from API 16, hence the version check.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            mainBg.setBackground(resource);
                        }
                    }
                });
        Gson gson = new Gson();
        // An anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // Restaurant objects rather than untyped maps.
        Type RestaurantListType = new TypeToken<List<Restaurant>>(){}.getType();
        // Expects the extra "restaurants" to hold a JSON array of restaurants.
        restaurants = gson.fromJson(getIntent().getExtras().getString("restaurants"), RestaurantListType);
        rvRestaurant.setLayoutManager(new LinearLayoutManager(context));

        // Sorts in descending rating order: comparing "4.5" with "3" gives f1 > f2 and returns -1,
        // putting 4.5 first. An empty rating counts as 0 and sorts last, and equal ratings keep
        // their JSON order because the sort is stable. A non-empty rating that is not a number
        // makes Float.valueOf throw NumberFormatException.
        Collections.sort(restaurants, new Comparator<Restaurant>() {
                @Override
                public int compare(Restaurant lhs, Restaurant rhs) {
                    Float f1 = (lhs.getRating().isEmpty() ? 0 : Float.valueOf(lhs.getRating()));
                    Float f2 = (rhs.getRating().isEmpty() ? 0 : Float.valueOf(rhs.getRating()));

                    return f1 < f2 ? 1 : (f1 > f2 ? -1 : 0);
                }
            });
        // With 15 restaurants only indices 0 to 9 are shown, through a subList view backed by the
        // sorted list; with 10 or fewer the whole list is used.
        if (restaurants.size() > 10) {
            RestaurantAdapter relevantItemAdapter = new RestaurantAdapter(context, restaurants.subList(0, 10));
            relevantItemAdapter.notifyDataSetChanged();
            rvRestaurant.setAdapter(relevantItemAdapter);
        }
        else
        {
            RestaurantAdapter relevantItemAdapter = new RestaurantAdapter(context, restaurants);
            relevantItemAdapter.notifyDataSetChanged();
            rvRestaurant.setAdapter(relevantItemAdapter);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so all menu selections count as handled here.
        switch(item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

}
