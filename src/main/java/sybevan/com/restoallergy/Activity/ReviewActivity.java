/*
 * Writes a new review of the restaurant passed in as Gson JSON under the restaurant extra, the
 * way RestaurantViewActivity's edit dialog edits one, through that activity's shared pieces: the
 * yes/no group and the four rating bars give the five answers (rate1 to rate5) and the stars show
 * their mean; meal photos come from the image picker (Base64 JPEGs shown through ImageAdapter);
 * allergens are ticked from GetAllergyCategory. Done posts Ratings and then Review with
 * RateRestaurant and ReviewRestaurant; closing the share dialog that follows a saved review posts
 * RestaurantViewActivity.RefreshActivity, which reloads the restaurant screen and ends this one.
 */
package sybevan.com.restoallergy.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.features.ReturnMode;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import sybevan.com.restoallergy.Adapter.ImageAdapter;
import sybevan.com.restoallergy.DataObject.Allergy;
import sybevan.com.restoallergy.DataObject.Rating;
import sybevan.com.restoallergy.DataObject.Restaurant;
import sybevan.com.restoallergy.DataObject.User;
import sybevan.com.restoallergy.Dialog.Msg;
import sybevan.com.restoallergy.R;
import sybevan.com.restoallergy.Storage.SecurePreferences;

import java.util.ArrayList;
import java.util.List;

public class ReviewActivity extends AppCompatActivity {

    @BindView(R.id.rvMealImages)
    RecyclerView rvMealImages;
    @BindView(R.id.btnAddMealImages)
    Button btnCaptureMeal;
    @BindView(R.id.btnhome)
    AppCompatButton btnhome;
    @BindView(R.id.btnAddAllergen)
    Button btnAddAllergen;
    @BindView(R.id.rbRateRestaurant)
    AppCompatRatingBar rbRateRestaurant;
    @BindView(R.id.rb2)
    AppCompatRatingBar rb2;
    @BindView(R.id.rb3)
    AppCompatRatingBar rb3;
    @BindView(R.id.rb4)
    AppCompatRatingBar rb4;
    @BindView(R.id.rb5)
    AppCompatRatingBar rb5;
    @BindView(R.id.rg1)
    RadioGroup rg1;
    @BindView(R.id.refreshOverlay)
    FrameLayout refreshOverlay;
    @BindView(R.id.tvIndicator)
    TextView tvIndicator;
    @BindView(R.id.etReview)
    EditText etReview;
    @BindView(R.id.btnDone)
    Button btnDone;
    @BindView(R.id.btnCancel)
    Button btnCancel;
    Context context;
    User thisUser;
    Restaurant thisRestaurant;
    ImageAdapter imageAdapter;
    /**
     * All allergy categories (the picker's rows keep their ticks on these) and the ones ticked,
     * which go with the review.
     */
    List<Allergy> allergyList, selectedAllergies;
    /**
     * Base64 JPEGs of the picked meal photos, and the answers that ReviewRestaurant posts.
     */
    List<String> mealImages, review_answers;
    /**
     * The rating record id that an edited review is attached to. A new review has none: it stays
     * empty, and the server attaches the review to the rating that Ratings has just saved.
     */
    EditText etrating;
    /**
     * The answers as RestaurantViewActivity keeps them: rate3 is the yes/no group (1 for Yes, 5
     * otherwise; the layout checks No) and is not averaged; rb2, rb3, rb4 and rb5 give rate1,
     * rate2, rate4 and rate5, whose mean the stars show.
     */
    float rate1, rate2, rate3 = 5, rate4, rate5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);
        ButterKnife.bind(this);
        // RefreshActivity, posted when the share dialog of a saved review closes, ends this screen.
        EventBus.getDefault().register(this);
        context = this;
        // ShareButton in the share dialog needs the SDK initialised with the manifest's app id.
        FacebookSdk.sdkInitialize(getApplicationContext());
        SecurePreferences prefs = new SecurePreferences(context, "userPreferences", getString(R.string.db_master), true);
        thisUser = new Gson().fromJson(prefs.getString("thisUser"), User.class);
        thisRestaurant = new Gson().fromJson(getIntent().getStringExtra("restaurant"), Restaurant.class);
        mealImages = new ArrayList<>();
        selectedAllergies = new ArrayList<>();
        review_answers = new ArrayList<>();
        allergyList = new ArrayList<>();
        etrating = new EditText(context);
        imageAdapter = new ImageAdapter(mealImages, context);
        rvMealImages.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        rvMealImages.setAdapter(imageAdapter);
        new RestaurantViewActivity.GetAllergies(context, allergyList).execute();

        RatingBar.OnRatingBarChangeListener answer = new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (ratingBar == rb2) {
                    rate1 = rating;
                } else if (ratingBar == rb3) {
                    rate2 = rating;
                } else if (ratingBar == rb4) {
                    rate4 = rating;
                } else {
                    rate5 = rating;
                }
                rbRateRestaurant.setRating((rate1 + rate2 + rate4 + rate5) / 4);
            }
        };
        rb2.setOnRatingBarChangeListener(answer);
        rb3.setOnRatingBarChangeListener(answer);
        rb4.setOnRatingBarChangeListener(answer);
        rb5.setOnRatingBarChangeListener(answer);
        rg1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                rate3 = checkedId == R.id.rg1Yes ? 1 : 5;
            }
        });

        btnCaptureMeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePicker.create(ReviewActivity.this).returnMode(ReturnMode.ALL)
                        .single()
                        .showCamera(true)
                        .imageDirectory("Camera")
                        .theme(R.style.AppTheme)
                        .start();
            }
        });
        btnAddAllergen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaterialDialog materialDialog = new MaterialDialog.Builder(context)
                        .customView(R.layout.activity_select_allergy, false)
                        .positiveText("Done")
                        .show();
                ListView lvAllergy = (ListView) materialDialog.getCustomView().findViewById(R.id.lvAllergy);
                lvAllergy.setAdapter(new RestaurantViewActivity.AllergyAdapter(context, allergyList, selectedAllergies));
            }
        });
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As the edit dialog's Done: zero stars is refused, else the answers go in the
                // order rate3, rate1, rate2, rate4, rate5 and the rating is posted, then the review.
                if (rbRateRestaurant.getRating() == 0) {
                    new Msg().SnackbarMessage("You haven't rated the restaurant.", etReview);
                } else {
                    review_answers.clear();
                    review_answers.add(String.valueOf(rate3));
                    review_answers.add(String.valueOf(rate1));
                    review_answers.add(String.valueOf(rate2));
                    review_answers.add(String.valueOf(rate4));
                    review_answers.add(String.valueOf(rate5));
                    Rating rating = new Rating();
                    rating.setRating(rbRateRestaurant.getRating() + "");
                    rating.setUserId(thisUser.getId());
                    rating.setRestaurantId(thisRestaurant.getId());
                    new RestaurantViewActivity.RateRestaurant(rating, context, refreshOverlay, tvIndicator, thisUser, thisRestaurant, etReview, etrating, selectedAllergies, mealImages, review_answers).execute();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReviewActivity.this, Main2Activity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        RestaurantViewActivity.addMealImages(requestCode, resultCode, intent, mealImages, imageAdapter);
        super.onActivityResult(requestCode, resultCode, intent);
    }

    public void onEventMainThread(RestaurantViewActivity.RefreshActivity event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
