/*
 * Shows restaurants passed in by the caller as a JSON list, sorted by rating from highest to
 * lowest. onCreate binds views, styles the toolbar and loads a background image asynchronously. It
 * then parses the intent extra, sorts the list and hands it to the adapter. The toolbar's home
 * button closes the screen.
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

public class RestoListActivity extends AppCompatActivity {
    Context context;
    @BindView(R.id.rvRestaurant)
    RecyclerView rvRestaurant;
    @BindView(R.id.mainBg)
    CoordinatorLayout mainBg;

    /**
     * Holds the parsed and sorted list, and the adapter is given this same list object.
     */
    List<Restaurant> restaurants;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        // Binding must follow setContentView so that rvRestaurant and mainBg exist to be looked
        // up.
        ButterKnife.bind(this);
        context = this;


        // Initializing and setting up the toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setBackground(getResources().getDrawable(R.drawable.bg_gradient));
        toolbar.setTitle("Nearby Restaurants");

        // Loading the background image
        Glide.with(context).
                load(R.drawable.new_bg).
                apply(new RequestOptions().
                        centerCrop()).
                into(new SimpleTarget<Drawable>(1080, 1920) {
                    // Runs once Glide has decoded the image, requested at 1080 by 1920 and
                    // center-cropped. On platforms older than Jelly Bean the background stays
                    // unchanged, since setBackground needs that API level.
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                            mainBg.setBackground(resource);
                    }
                });


        // Expects a String extra named restaurants holding a JSON array of Restaurant objects.
        String s = getIntent().getExtras().getString("restaurants");
        Type type = new TypeToken<List<Restaurant>>() {
        }.getType();

        restaurants = new Gson().fromJson(s, type);
        rvRestaurant.setLayoutManager(new LinearLayoutManager(context));
        Collections.sort(restaurants, new Comparator<Restaurant>() {
            @Override
            public int compare(Restaurant p1, Restaurant p2) {
                // An empty rating counts as 0, and a non-numeric rating makes Float.valueOf throw
                // during sorting. Larger values sort first, so ratings "4.5", "" and "3" end up
                // ordered as 4.5, 3, then the empty one.
                float x = p1.getRating().isEmpty() ? 0 : Float.valueOf(p1.getRating());
                float y = p2.getRating().isEmpty() ? 0 : Float.valueOf(p2.getRating());
                if (x < y) {
                    return 1;
                } else if (x > y) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        RestaurantAdapter restaurantAdapter = new RestaurantAdapter(context, restaurants);

        restaurantAdapter.notifyDataSetChanged();
        rvRestaurant.setAdapter(restaurantAdapter);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Only the home button is handled, and every item, handled or not, reports true.
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

}
