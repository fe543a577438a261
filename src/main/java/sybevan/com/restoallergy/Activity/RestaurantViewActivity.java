/*
 * Shows one restaurant, passed in as Gson JSON under the restaurant extra: its name, address,
 * phone, image and overall rating, the allergens linked to it, and the users' ratings and reviews.
 * All server work runs in chained AsyncTasks that call endpoints built on R.string.url_main.
 * onCreate starts GetRatings, which always ends by starting GetReviews to refill the header and
 * review list, and it starts GetAllergies to fill the allergen picker. The tasks share activity
 * fields such as thisRestaurant, thisUser, selectedAllergies, mealImages, review_answers, rate1 to
 * rate5 and the dialogs' EditTexts, so the review edit dialog must fill these before
 * RateRestaurant and then ReviewRestaurant read them. A thisUser entry in the secure preferences
 * switches between signed-in and guest controls, and EventBus carries RefreshActivity events in
 * and marker and feedback refresh events out.
 */
package sybevan.com.restoallergy.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.daimajia.swipe.SwipeLayout;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareButton;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import sybevan.com.restoallergy.Adapter.ImageAdapter;
import sybevan.com.restoallergy.Adapter.RestoAllergyAdapter;
import sybevan.com.restoallergy.Adapter.UserAllergyAdapter;
import sybevan.com.restoallergy.Adapter.UserReviewsAdapter;
import sybevan.com.restoallergy.Connectivity.RestClient;
import sybevan.com.restoallergy.DataObject.Allergy;
import sybevan.com.restoallergy.DataObject.Rating;
import sybevan.com.restoallergy.DataObject.Restaurant;
import sybevan.com.restoallergy.DataObject.Reviews;
import sybevan.com.restoallergy.DataObject.User;
import sybevan.com.restoallergy.DataObject.UserRating;
import sybevan.com.restoallergy.DataObject.UserRatingReview;
import sybevan.com.restoallergy.Dialog.Msg;
import sybevan.com.restoallergy.Fragment.FeedbackFragment;
import sybevan.com.restoallergy.Fragment.HomeFragment;
import sybevan.com.restoallergy.R;
import sybevan.com.restoallergy.Storage.SecurePreferences;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class RestaurantViewActivity extends AppCompatActivity {

    /**
     * Request code that onActivityResult compares against; a result carrying any other code skips
     * the image handling and goes straight to the superclass.
     */
    private static final int REQUEST_CODE_PICKER = 123;
    /**
     * Created in onCreate alongside the share buttons used in the post-review dialogs.
     */
    CallbackManager callbackManager;
    ImageAdapter imageAdapter;
    /**
     * Allergies ticked in the allergen picker. AllergyAdapter keeps it free of duplicates,
     * AddRestoAllergy posts it, and RateRestaurant treats a non-empty list as one reason to go on
     * to ReviewRestaurant. The review edit flow replaces it with a new empty list.
     */
    List<Allergy> selectedAllergies;
    /**
     * Allergens currently linked to the restaurant. It stays null until the first GetRestoAllergy
     * runs; each run swaps in a new empty list before its request and fills it only on a
     * successful, non-empty result, and the removal dialog lists whatever it holds when opened.
     */
    List<Allergy> restoAllergyList;
    Context context;
    /**
     * Encrypted preference store opened in onCreate. Whether it holds the key thisUser is the
     * single test this screen uses for signed-in versus guest behaviour, and the feedback button
     * checks it again on every click.
     */
    SecurePreferences prefs;
    /**
     * Parsed from the intent extra in onCreate; its id goes into the path or body of every request
     * this activity makes.
     */
    Restaurant thisRestaurant;
    /**
     * Set only when the preference store holds thisUser. Every task that reads its id, such as the
     * allergy alert, favourite, rating, review and delete tasks, therefore needs a signed-in
     * session.
     */
    User thisUser;
    @BindView(R.id.btnFavorite)
    AppCompatButton btnFavorite;
    @BindView(R.id.btnFeedback)
    AppCompatButton btnFeedback;
    @BindView(R.id.btnAddAllergen)
    AppCompatButton btnAddAllergen;
    @BindView(R.id.btnRemoveAllergen)
    AppCompatButton btnRemoveAllergen;
    @BindView(R.id.mainBg)
    CoordinatorLayout mainBg;
    @BindView(R.id.rvFeedback)
    RecyclerView rvFeedback;
    @BindView(R.id.rvAllergen)
    RecyclerView rvAllergen;
    @BindView(R.id.tvRestaurantName)
    TextView tvRestaurantName;
    @BindView(R.id.tvRestaurantAddress)
    TextView tvRestaurantAddress;
    @BindView(R.id.tvRestaurantPhone)
    TextView tvRestaurantPhone;
    @BindView(R.id.tvRestaurantWebsite)
    TextView tvRestaurantWebsite;
    @BindView(R.id.txt_call)
    TextView tvRestaurantPhone1;
    @BindView(R.id.txt_website)
    TextView tvRestaurantWebsite1;
    @BindView(R.id.ivRestaurant)
    ImageView ivRestaurant;
    @BindView(R.id.rbRestaurant)
    RatingBar rbRestaurant;
    @BindView(R.id.tvNoData)
    TextView tvNoData;
    @BindView(R.id.Data)
    TextView Data;
    @BindView(R.id.tvRating)
    TextView tvRating;
    @BindView(R.id.pbLoading)
    ProgressBar pbLoading;
    @BindView(R.id.refreshOverlay)
    FrameLayout refreshOverlay;
    @BindView(R.id.tvIndicator)
    TextView tvIndicator;
    @BindView(R.id.tvAverageRating)
    TextView tvAverageRating;
    @BindView(R.id.btnhome)
    AppCompatButton btnhome;
    /**
     * Full allergy category list. GetAllergies appends into this very list and the picker's
     * AllergyAdapter is given the same reference, so the checked flags stored on its items survive
     * between openings of the picker.
     */
    List<Allergy> allergyList;
    /**
     * Fields taken from the most recent edit or delete dialog. RateRestaurant, ReviewRestaurant
     * and DeleteRating read their text after the dialog has closed, so the dialog must have
     * assigned them before those tasks run; etrating and etrating1 carry the rating id taken from
     * ratings1.
     */
    EditText etReview, etrating, etrating1;
    /**
     * Allergen removal dialog built by btnRemoveAllergen; DeleteRestoAllergy dismisses it from its
     * success alert before reloading the list.
     */
    MaterialDialog materialDialog;
    /**
     * Base64 JPEG strings appended by onActivityResult; ReviewRestaurant sends them as
     * meal_pictures, and only when the list is non-empty.
     */
    List<String> mealImages;
    /**
     * Answers posted by ReviewRestaurant. The edit dialog's Done button writes them in the fixed
     * order rate3, rate1, rate2, rate4, rate5, and the same order is assumed when a saved review
     * is loaded back into the radio groups.
     */
    List<String> review_answers;
    /**
     * Scores from radio groups rg1 to rg5. The star bar shows the mean of rate1, rate2, rate4 and
     * rate5 only; rate3 is 1 for a Yes answer and 5 otherwise, and it is stored but never
     * averaged. Example: 4, 3, 5 and 2 give 14 / 4 = 3.5 stars.
     */
    float rate1, rate2, rate3, rate4, rate5;
    /**
     * Row callback for the review list, built at the end of onCreate and passed to every
     * UserReviewsAdapter that GetReviews creates; it opens the Edit, Delete, Cancel menu for a
     * review.
     */
    UserReviewsAdapter.UserReviewsListener listener;
    /**
     * Copy of the rating id text placed in etrating when the edit dialog opens.
     */
    String ratingid;
    @BindView(R.id.cvRating)
    CardView cvRating_window;
    /**
     * Contact values from the GetReviews response. str_contact, str_img and strurl come straight
     * from the JSON, while str_call and str_web are read back from the TextViews afterwards and
     * drive the call and website click handlers.
     */
    String str_call, str_contact, str_img, strurl, str_web;
    UserRating thisuser1;
    String rest;

    /**
     * Binds views, reads the restaurant, sets up signed-in or guest controls, fills the header
     * from the passed restaurant, wires every button, then starts GetRatings, which chains
     * GetReviews, GetAllergies, and GetAllergyAlert, which chains GetRestoAllergy. The header
     * values set here are overwritten once GetReviews returns the server's copy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restaurant_view);
        // Must run before any view field is touched; until it fills the @BindView fields they are
        // null and the visibility calls below would throw.
        ButterKnife.bind(this);
        // Registration lets EventBus call onEventMainThread when a RefreshActivity event is
        // posted, so other screens can ask this one to reload its ratings.
        EventBus.getDefault().register(this);
        context = this;
        // ShareButton in the share dialogs needs the SDK initialised with the manifest's app id.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        Toolbar toolbar = findViewById(R.id.toolbar);
        // setSupportActionBar must come first so getSupportActionBar returns this toolbar; the up
        // arrow enabled here is handled in onOptionsItemSelected by finishing.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        btnhome.setVisibility(View.VISIBLE);
        // The store name and the key from R.string.db_master must match the ones used where
        // thisUser is saved, or the user will look signed out on this screen.
        prefs = new SecurePreferences(context, "userPreferences", getString(R.string.db_master), true);
        rvFeedback.setLayoutManager(new LinearLayoutManager(context));
        // Horizontal list for the restaurant's allergen icons; it only receives an adapter when
        // GetRestoAllergy succeeds with at least one allergen.
        rvAllergen.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        Intent intent = getIntent();
        // The caller passes the restaurant as Gson JSON under the restaurant extra. When the extra
        // is missing Gson yields null, and the header code below then fails inside its try block
        // and leaves the header views empty.
        thisRestaurant = new Gson().fromJson(intent.getStringExtra("restaurant"), Restaurant.class);
        Log.d("this restaurant", new Gson().toJson(thisRestaurant, Restaurant.class));
        Gson gson = new Gson();
        // Signed-in users get the home and review buttons; guests also lose the home button and
        // both allergen buttons. The favourite button is hidden in both branches.
        if (prefs.containsKey("thisUser")) {
            thisUser = gson.fromJson(prefs.getString("thisUser"), User.class);
            btnFavorite.setVisibility(View.GONE);
            btnhome.setVisibility(View.VISIBLE);
            btnFeedback.setVisibility(View.VISIBLE);
        } else {
            btnFavorite.setVisibility(View.GONE);
            btnhome.setVisibility(View.GONE);
            btnFeedback.setVisibility(View.VISIBLE);
            btnAddAllergen.setVisibility(View.GONE);
            btnRemoveAllergen.setVisibility(View.GONE);
        }
        // Any failure in this block, such as a null field or a non-numeric rating, is caught and
        // logged, leaving the later views here unset. A rating of 4.5 shows four and a half stars
        // and the text 4.5; an empty rating shows 0 stars and the text 0.0, because the
        // conditional mixes int and Float and so yields a float.
        try {
            tvRestaurantName.setText(thisRestaurant.getCompany());
            tvRestaurantName.setVisibility(View.VISIBLE);
            tvRestaurantAddress.setText(thisRestaurant.getAddress());
            tvRestaurantPhone.setText(thisRestaurant.getContact_num());
            // Caches the decoded image on disk, shows splash_logo1 until it loads or fails, and
            // allows the request up to 60000 milliseconds; GetReviews later reloads this view from
            // the logo field of its response.
            Glide.with(context).load(thisRestaurant.getRest_image()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(R.drawable.splash_logo1).dontAnimate().timeout(60000)).into(ivRestaurant);
            rbRestaurant.setRating(thisRestaurant.getRating().isEmpty() ? 0 : Float.valueOf(thisRestaurant.getRating()));
            tvAverageRating.setText(String.valueOf(thisRestaurant.getRating().isEmpty() ? 0 : Float.valueOf(thisRestaurant.getRating())));
            Log.e("this resto", new Gson().toJson(thisRestaurant));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Fresh lists so the review and picker flows start empty for this restaurant.
        mealImages = new ArrayList<>();
        selectedAllergies = new ArrayList<>();
        review_answers = new ArrayList<>();
        // The label reflects sign-in state as of onCreate; the click handler below repeats the
        // same preference check at click time.
        if (prefs.containsKey("thisUser")) {
            btnFeedback.setText("Review Restaurant");
        } else {
            btnFeedback.setText("Login to write a review");
        }
        btnFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signed-in users go to ReviewActivity with the same restaurant JSON that opened
                // this screen; guests get a sign-in prompt whose Cancel only closes it.
                if (prefs.containsKey("thisUser")) {
                    Intent intent = new Intent(context, ReviewActivity.class);
                    intent.putExtra("restaurant", new Gson().toJson(thisRestaurant, Restaurant.class));
                    startActivity(intent);
                } else {
                    new MaterialDialog.Builder(context)
                            .content("You have to sign in first to give a review.")
                            .positiveText("Sign In")
                            .negativeText("Cancel")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // CLEAR_TOP with NEW_TASK plus finishAffinity drop this
                                    // activity and those below it in the task, so after signing in
                                    // the user does not come back to this screen with Back.
                                    Intent intent = new Intent(RestaurantViewActivity.this, LoginActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    finishAffinity();
                                    dialog.dismiss();
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                }
                            })
                            .show();
                }
            }
        });
        btnFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FaveRestaurant reads thisUser's id, so this path needs a signed-in user.
                new FaveRestaurant().execute();
            }
        });
        btnhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP reuses an existing Main2Activity in the back stack and removes the
                // activities above it, this one included.
                Intent intent = new Intent(RestaurantViewActivity.this.getApplicationContext(), Main2Activity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        // GetRatings finishes by starting GetReviews, which fills the header and the review list.
        // allergyList must be created before GetAllergies starts, because that task's response
        // handler appends straight into the field.
        new GetRatings().execute();
        allergyList = new ArrayList<>();
        new GetAllergies(context, allergyList).execute();
        new GetAllergyAlert().execute();
        btnAddAllergen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker lists allergyList with a checkbox per entry; ticking adds the allergy
                // to selectedAllergies and unticking removes it.
                MaterialDialog materialDialog = new MaterialDialog.Builder(RestaurantViewActivity.this)
                        .customView(R.layout.activity_select_allergy, false)
                        .positiveText("Done")
                        .show();
                ListView lvAllergy = (ListView) materialDialog.getCustomView().findViewById(R.id.lvAllergy);
                AllergyAdapter adapter = new AllergyAdapter(RestaurantViewActivity.this, allergyList, selectedAllergies);
                adapter.notifyDataSetChanged();
                lvAllergy.setAdapter(adapter);
                // The callback is attached through the dialog's builder after show(). Done posts
                // the whole of selectedAllergies, which is not cleared afterwards, so earlier
                // ticks are sent again unless the user unticks them.
                materialDialog.getBuilder().onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        new AddRestoAllergy(selectedAllergies).execute();
                    }
                });
            }
        });
        btnRemoveAllergen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The removal list is built over restoAllergyList as filled by the last
                // GetRestoAllergy; each row's delete area starts DeleteRestoAllergy for that
                // allergy. The dialog is kept in the materialDialog field so that task can close
                // it.
                RestoAllergyListAdapter adapter = new RestoAllergyListAdapter(restoAllergyList, context);
                adapter.notifyDataSetChanged();
                materialDialog = new MaterialDialog.Builder(context)
                        .title("Delete allergen!")
                        .adapter(adapter, null)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            // Tapping a row outside its delete area only closes the dialog.
                            @Override
                            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                dialog.dismiss();
                            }
                        })
                        .positiveText("Close")
                        .show();
                adapter.notifyDataSetChanged();
            }
        });
        listener = new UserReviewsAdapter.UserReviewsListener() {
            @Override
            public void select(final UserRatingReview item, int pos) {

                // Menu positions map to the cases of the switch below: 0 edits the review, 1
                // deletes it and 2 closes the menu.
                final CharSequence[] options = {"Edit", "Delete", "Cancel"};
                new MaterialDialog.Builder(context)
                        .items(options)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(final MaterialDialog dialog1, View view, int which, CharSequence text) {
                                switch (which) {
                                    //Edit Rating
                                    case 0:
                                        // New empty lists mean the review posted from this edit
                                        // carries only the answers chosen here, with no meal
                                        // images and no allergens, so ReviewRestaurant leaves out
                                        // meal_pictures and allergen entirely.
                                        mealImages = new ArrayList<>();
                                        selectedAllergies = new ArrayList<>();
                                        review_answers = new ArrayList<>();
                                        // autoDismiss(false) keeps the dialog open when Done is
                                        // pressed with zero stars; both buttons dismiss it
                                        // themselves.
                                        MaterialDialog materialDialog = new MaterialDialog.Builder(context)
                                                .customView(R.layout.dialog_rate, false)
                                                .cancelable(false)
                                                .canceledOnTouchOutside(false)
                                                .positiveText("Done")
                                                .negativeText("Cancel")
                                                .autoDismiss(false)
                                                .show();
                                        // Resizes the window for the soft keyboard so the review
                                        // text field stays reachable while typing.
                                        materialDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                                        final AppCompatRatingBar rbRateRestaurant = (AppCompatRatingBar) materialDialog.getCustomView().findViewById(R.id.rbRateRestaurant);
                                        RadioGroup rg1 = (RadioGroup) materialDialog.getCustomView().findViewById(R.id.rg1);
                                        RadioGroup rg2 = (RadioGroup) materialDialog.getCustomView().findViewById(R.id.rg2);
                                        RadioGroup rg3 = (RadioGroup) materialDialog.getCustomView().findViewById(R.id.rg3);
                                        RadioGroup rg4 = (RadioGroup) materialDialog.getCustomView().findViewById(R.id.rg4);
                                        RadioGroup rg5 = (RadioGroup) materialDialog.getCustomView().findViewById(R.id.rg5);
                                        AppCompatButton btnAddAllergen = (AppCompatButton) materialDialog.getCustomView().findViewById(R.id.btnAddAllergen);
                                        AppCompatButton btnAddMealImages = (AppCompatButton) materialDialog.getCustomView().findViewById(R.id.btnAddMealImages);
                                        RecyclerView rvMealImages = (RecyclerView) materialDialog.getCustomView().findViewById(R.id.rvMealImages);
                                        etReview = (EditText) materialDialog.getCustomView().findViewById(R.id.etReview);
                                        etrating = (EditText) materialDialog.getCustomView().findViewById(R.id.etRating_user1);
                                        // Editing only changes the text and the answers, so the
                                        // image and allergen buttons of the shared rating layout
                                        // are hidden.
                                        btnAddMealImages.setVisibility(View.GONE);
                                        btnAddAllergen.setVisibility(View.GONE);
                                        etReview.setVisibility(View.VISIBLE);
                                        // Reads the buttons the layout checks by default. Each
                                        // group must start with a checked button whose text is a
                                        // number, or Yes or No for rg3, or the parsing below
                                        // throws.
                                        RadioButton selectedRating1 = (RadioButton) materialDialog.getCustomView().findViewById(rg1.getCheckedRadioButtonId());
                                        RadioButton selectedRating2 = (RadioButton) materialDialog.getCustomView().findViewById(rg2.getCheckedRadioButtonId());
                                        RadioButton selectedRating3 = (RadioButton) materialDialog.getCustomView().findViewById(rg3.getCheckedRadioButtonId());
                                        RadioButton selectedRating4 = (RadioButton) materialDialog.getCustomView().findViewById(rg4.getCheckedRadioButtonId());
                                        RadioButton selectedRating5 = (RadioButton) materialDialog.getCustomView().findViewById(rg5.getCheckedRadioButtonId());
                                        rate1 = Float.valueOf(selectedRating1.getText().toString());
                                        rate2 = Float.valueOf(selectedRating2.getText().toString());
                                        rate4 = Float.valueOf(selectedRating4.getText().toString());
                                        rate5 = Float.valueOf(selectedRating5.getText().toString());
                                        // Prefills the review text and puts the rating id from
                                        // ratings1 into etrating, where ReviewRestaurant later
                                        // reads it as id. A missing reviews or ratings object is
                                        // caught and leaves the fields blank.
                                        try {
                                            etReview.setText(item.reviews.reviews);
                                            etrating.setText(item.ratings.ratings1);

                                            ratingid = etrating.getText().toString();
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        // rg3 is a yes/no question: Yes scores 1 and anything else
                                        // 5. The value is saved first in review_answers but left
                                        // out of the star average.
                                        if (selectedRating3.getText().toString().equalsIgnoreCase("Yes")) {
                                            rate3 = 1;
                                        } else {
                                            rate3 = 5;
                                        }
                                        // Average of the four numeric groups. Example: defaults of
                                        // 5, 4, 5 and 3 give 17 / 4 = 4.25.
                                        float finalRate = (rate1 + rate2 + rate4 + rate5) / 4;
                                        rbRateRestaurant.setRating(finalRate);
                                        Log.d("rate1", String.valueOf(finalRate));
                                        // Each group listener re-reads its checked button and
                                        // recomputes the same four-way average. They are
                                        // registered before the saved answers are checked in
                                        // below, so those check calls fire them and load the saved
                                        // scores into rate1 to rate5. Integer.valueOf needs
                                        // whole-number button text such as 4.
                                        rg1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                            @Override
                                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                                RadioButton radioButton = (RadioButton) group.findViewById(rg1.getCheckedRadioButtonId());
                                                rate1 = Integer.valueOf(radioButton.getText().toString());
                                                float finalRate2 = (rate1 + rate2 + rate4 + rate5) / 4;
                                                rbRateRestaurant.setRating(finalRate2);
                                                Log.d("rate2", String.valueOf(finalRate2));
                                            }
                                        });
                                        rg2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                            @Override
                                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                                RadioButton radioButton = (RadioButton) group.findViewById(rg2.getCheckedRadioButtonId());
                                                rate2 = Integer.valueOf(radioButton.getText().toString());
                                                float finalRate3 = (rate1 + rate2 + rate4 + rate5) / 4;
                                                rbRateRestaurant.setRating(finalRate3);
                                                Log.d("rate3", String.valueOf(finalRate3));
                                            }
                                        });
                                        // Changing the yes/no group updates only rate3; the
                                        // recomputed average stays the same because rate3 is not
                                        // part of it.
                                        rg3.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                            @Override
                                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                                RadioButton radioButton = (RadioButton) group.findViewById(rg3.getCheckedRadioButtonId());
                                                if (radioButton.getText().toString().equalsIgnoreCase("yes")) {
                                                    rate3 = 1;
                                                } else {
                                                    rate3 = 5;
                                                }
                                                float finalRate4 = (rate1 + rate2 + rate4 + rate5) / 4;
                                                rbRateRestaurant.setRating(finalRate4);
                                                Log.d("rate4", String.valueOf(finalRate4));
                                            }
                                        });
                                        rg4.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                            @Override
                                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                                RadioButton radioButton = (RadioButton) group.findViewById(rg4.getCheckedRadioButtonId());
                                                rate4 = Integer.valueOf(radioButton.getText().toString());
                                                float finalRate5 = (rate1 + rate2 + rate4 + rate5) / 4;
                                                rbRateRestaurant.setRating(finalRate5);
                                                Log.d("rate5", String.valueOf(finalRate5));
                                            }
                                        });
                                        rg5.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                            @Override
                                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                                RadioButton radioButton = (RadioButton) group.findViewById(rg5.getCheckedRadioButtonId());
                                                rate5 = Integer.valueOf(radioButton.getText().toString());
                                                float finalRate6 = (rate1 + rate2 + rate4 + rate5) / 4;
                                                rbRateRestaurant.setRating(finalRate6);
                                                Log.d("rate6", String.valueOf(finalRate6));
                                            }
                                        });
                                        // Restores a saved review. The answers follow the order
                                        // written by Done: index 0 is rg3, then rg1, rg2, rg4 and
                                        // rg5. Saved values come back as 4.0 because
                                        // String.valueOf of a float adds a decimal, so each switch
                                        // accepts both 4 and 4.0. A list shorter than five throws,
                                        // is caught, and leaves the remaining groups at their
                                        // defaults.
                                        try {
                                            // A first answer of 1 means Yes, so the first rg3
                                            // button is checked; any other number checks the
                                            // second.
                                            if (Float.valueOf(item.reviews.review_answers.get(0)) == 1) {
                                                rg3.check(R.id.rg3rb1);
                                            } else {
                                                rg3.check(R.id.rg3rb2);
                                            }
                                            switch (item.reviews.review_answers.get(1)) {
                                                case "1":
                                                case "1.0":
                                                    rg1.check(R.id.rg1rb1);
                                                    break;
                                                case "2":
                                                case "2.0":
                                                    rg1.check(R.id.rg1rb2);
                                                    break;
                                                case "3":
                                                case "3.0":
                                                    rg1.check(R.id.rg1rb3);
                                                    break;
                                                case "4":
                                                case "4.0":
                                                    rg1.check(R.id.rg1rb4);
                                                    break;
                                                case "5":
                                                case "5.0":
                                                    rg1.check(R.id.rg1rb5);
                                                    break;
                                            }
                                            switch (item.reviews.review_answers.get(2)) {
                                                case "1":
                                                case "1.0":
                                                    rg2.check(R.id.rg2rb1);
                                                    break;
                                                case "2":
                                                case "2.0":
                                                    rg2.check(R.id.rg2rb2);
                                                    break;
                                                case "3":
                                                case "3.0":
                                                    rg2.check(R.id.rg2rb3);
                                                    break;
                                                case "4":
                                                case "4.0":
                                                    rg2.check(R.id.rg2rb4);
                                                    break;
                                                case "5":
                                                case "5.0":
                                                    rg2.check(R.id.rg2rb5);
                                                    break;
                                            }
                                            switch (item.reviews.review_answers.get(3)) {
                                                case "1":
                                                case "1.0":
                                                    rg4.check(R.id.rg4rb1);
                                                    break;
                                                case "2":
                                                case "2.0":
                                                    rg4.check(R.id.rg4rb2);
                                                    break;
                                                case "3":
                                                case "3.0":
                                                    rg4.check(R.id.rg4rb3);
                                                    break;
                                                case "4":
                                                case "4.0":
                                                    rg4.check(R.id.rg4rb4);
                                                    break;
                                                case "5":
                                                case "5.0":
                                                    rg4.check(R.id.rg4rb5);
                                                    break;
                                            }
                                            switch (item.reviews.review_answers.get(4)) {
                                                case "1":
                                                case "1.0":
                                                    rg5.check(R.id.rg5rb1);
                                                    break;
                                                case "2":
                                                case "2.0":
                                                    rg5.check(R.id.rg5rb2);
                                                    break;
                                                case "3":
                                                case "3.0":
                                                    rg5.check(R.id.rg5rb3);
                                                    break;
                                                case "4":
                                                case "4.0":
                                                    rg5.check(R.id.rg5rb4);
                                                    break;
                                                case "5":
                                                case "5.0":
                                                    rg5.check(R.id.rg5rb5);
                                                    break;
                                            }
                                            // The mean of all saved answers is only logged; the
                                            // bar is then set from the stored overall rating,
                                            // replacing the average the listeners just computed.
                                            // Example: answers 1.0, 4.0, 3.0, 5.0 and 2.0 log 15 /
                                            // 5 = 3.0.
                                            Float Allover = 0.0f;
                                            for (int i = 0; i < item.reviews.review_answers.size(); i++) {
                                                Allover += Float.valueOf(item.reviews.review_answers.get(i));
                                            }
                                            try {
                                                // A null stored rating sets zero stars, which makes
                                                // Done refuse to submit until a numeric group is
                                                // changed and the average is recomputed.
                                                rbRateRestaurant.setRating(item.ratings.ratings != null ? Float.valueOf(item.ratings.ratings) : 0);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                            Log.d("rate7", String.valueOf(Allover / item.reviews.review_answers.size()));
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        // Cancel closes the dialog without posting anything; rate1
                                        // to rate5 keep the values chosen so far.
                                        materialDialog.getBuilder().onNegative(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        materialDialog.getBuilder().onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                // Zero stars blocks submission with a snackbar and,
                                                // because autoDismiss is off, leaves the dialog
                                                // open.
                                                if (rbRateRestaurant.getRating() == 0) {
                                                    new Msg().SnackbarMessage("You haven't rated the restaurant.", etReview);
                                                } else {
                                                    // This order defines the meaning of each
                                                    // review_answers index and must match the restore
                                                    // switches above. Example: Yes, 4, 3, 5, 2 gives
                                                    // 1.0, 4.0, 3.0, 5.0, 2.0.
                                                    review_answers.add(String.valueOf(rate3));
                                                    review_answers.add(String.valueOf(rate1));
                                                    review_answers.add(String.valueOf(rate2));
                                                    review_answers.add(String.valueOf(rate4));
                                                    review_answers.add(String.valueOf(rate5));
                                                    // The rating goes out as the bar's text form, such
                                                    // as 3.5. RateRestaurant posts it and then, since
                                                    // this text is never empty, goes on to
                                                    // ReviewRestaurant with etReview, selectedAllergies
                                                    // and etrating.
                                                    Rating rating = new Rating();
                                                    rating.setRating(rbRateRestaurant.getRating() + "");
                                                    rating.setUserId(thisUser.getId());
                                                    rating.setRestaurantId(thisRestaurant.getId());
                                                    new RateRestaurant(rating, context, refreshOverlay, tvIndicator, thisUser, thisRestaurant, etReview, etrating, selectedAllergies, mealImages, review_answers).execute();
                                                    dialog.dismiss();
                                                }
                                            }
                                        });
                                        break;
                                    // Delete asks for confirmation in a second dialog that also
                                    // carries the rating id.
                                    case 1:
                                        //Delete
                                        final MaterialDialog confirmDialog = new MaterialDialog.Builder(context)
                                                .customView(R.layout.dialog_rate1, false)
                                                .cancelable(false)
                                                .canceledOnTouchOutside(false)
                                                .positiveText("Yes")
                                                .negativeText("No")
                                                .autoDismiss(false)
                                                .show();
                                        confirmDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                                        // The confirmation layout holds the review's rating id
                                        // from ratings1; DeleteRating reads it back from etrating1
                                        // as the id to delete, so the field must be filled before
                                        // Yes is pressed.
                                        etrating1 = (EditText) confirmDialog.getCustomView().findViewById(R.id.etRating_user2);
                                        etrating1.setText(item.ratings.ratings1);
                                        confirmDialog.getBuilder().onNegative(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        confirmDialog.getBuilder().onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                // Yes posts the delete; on success DeleteRating
                                                // reloads ratings and reviews, on failure it shows
                                                // an error alert.
                                                new DeleteRating(item).execute();
                                                dialog.dismiss();
                                            }
                                        });
                                        break;
                                    case 2:
                                        //Cancel
                                        dialog1.dismiss();
                                        break;
                                }
                            }
                        }).show();

            }
        };

    }

    /**
     * Only the toolbar up arrow is handled, by finishing; the method returns true for every item,
     * so no item falls through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    /**
     * Fetches every allergy category from GetAllergyCategory into allergyList under a progress
     * dialog. Items are appended rather than replacing the list, so each run adds the returned
     * categories after whatever is already there.
     */
    static class GetAllergies extends AsyncTask<Void, Void, Boolean> {

        ProgressDialog pd;
        String responseString;
        Boolean success;
        Context context;
        List<Allergy> allergyList;

        GetAllergies(Context context, List<Allergy> allergyList) {
            this.context = context;
            this.allergyList = allergyList;
        }

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(context);
            pd.setMessage("....");
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                RequestParams request = new RequestParams();
                RestClient.get(context.getString(R.string.url_main) + "GetAllergyCategory", request, new JsonHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                        super.onFailure(statusCode, headers, responseString, t);
                        success = false;
                        responseString = res;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject response) {
                        super.onFailure(statusCode, headers, t, response);
                        success = false;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable t, JSONArray response) {
                        super.onFailure(statusCode, headers, t, response);
                        Log.d("response", response.toString());
                        success = false;
                        responseString = response.toString();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String res) {
                        super.onSuccess(statusCode, headers, res);
                        success = true;
                        Log.i("responseString", res);
                    }

                    // The expected body is an object whose GetAllergyCategoryResult array holds
                    // one category per element, each turned into an Allergy with Gson. A missing
                    // key sets success false; a parse error part-way keeps the categories already
                    // added and leaves success true.
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        Log.i("JSONObject response", response.toString());
                        try {
                            if (response.has("GetAllergyCategoryResult")) {
                                success = true;
                                Log.i("response", response.toString());
                                JSONArray jsonArray = response.getJSONArray("GetAllergyCategoryResult");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    Allergy allergy = new Gson().fromJson(jsonObject.toString(), Allergy.class);
                                    allergyList.add(allergy);
                                    Log.d("test", allergy.getId() + " " + jsonObject.getString("category_name"));
                                }
                            } else {
                                success = false;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                        Log.i("JSONArray response", response.toString());
                        success = true;
                    }
                });
                // Returns whatever success holds once RestClient.get returns, as set by whichever
                // handler has run by then; success starts as null. An exception thrown while
                // issuing the request gives false.
                return success;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            try {
                // Dismissal errors are logged rather than rethrown, so a progress dialog whose
                // window is already gone does not end the task with an exception.
                pd.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * ListView adapter for the allergen picker; each row is a checkbox whose state lives on the
     * Allergy object and is mirrored into selectedAllergies.
     */
    static class AllergyAdapter extends BaseAdapter {
        Context context;
        List<Allergy> allergyList;
        List<Allergy> selectedAllergies;

        public AllergyAdapter(Context context, List<Allergy> allergyList, List<Allergy> selectedAllergies) {
            this.context = context;
            this.allergyList = allergyList;
            this.selectedAllergies = selectedAllergies;
        }

        @Override
        public int getCount() {
            return allergyList.size();
        }

        @Override
        public Object getItem(int position) {
            return allergyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row inflates the layout and caches its checkbox in a ViewHolder tag; a
            // recycled row reuses that holder.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_select_allergy, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.cbAllergy = (CheckBox) convertView.findViewById(R.id.cbAllergy);
                convertView.setTag(viewHolder);
            } else {
                // Reuse the cached ViewHolder and detach the old listener before rebinding
                viewHolder = (ViewHolder) convertView.getTag();
                viewHolder.cbAllergy.setOnCheckedChangeListener(null);
            }
            // The checked state is set before the new listener is attached so that rebinding a row
            // does not itself change selectedAllergies; the recycled branch has already cleared
            // the old listener for the same reason.
            viewHolder.cbAllergy.setChecked(allergyList.get(position).isChecked());
            viewHolder.cbAllergy.setText(allergyList.get(position).getCategoryName());
            viewHolder.cbAllergy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The flag on the Allergy keeps the tick across scrolling and reopenings. The
                    // contains test stops duplicates, and because the object added is the list
                    // element itself, remove finds that same object again.
                    allergyList.get(position).setChecked(isChecked);
                    if (isChecked) {
                        if (!selectedAllergies.contains(allergyList.get(position))) {
                            selectedAllergies.add(allergyList.get(position));
                        }
                    } else {
                        selectedAllergies.remove(allergyList.get(position));
                    }
                }
            });
            return convertView;
        }

        private class ViewHolder {
            CheckBox cbAllergy;
        }
    }

    /**
     * Loads one restaurant from GetRestaurantById/{id} into its own thisResto field under a
     * Loading progress dialog; the activity's thisRestaurant is not touched.
     */
    private class GetRestaurantById extends AsyncTask<Void, Void, Boolean> {

        ProgressDialog pd;
        String responseString;
        Boolean success;
        Restaurant thisResto;
        String id;

        public GetRestaurantById(String id) {
            this.id = id;
        }

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(context);
            pd.setMessage("Loading...");
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                RequestParams request = new RequestParams();
                String src = context.getString(R.string.url_main) + "GetRestaurantById/" + id;
                Log.d("GetRestaurantByPlaceId", src);
                RestClient.get(src, request, new JsonHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                        super.onFailure(statusCode, headers, responseString, t);
                        success = false;
                        responseString = res;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject response) {
                        super.onFailure(statusCode, headers, t, response);
                        success = false;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable t, JSONArray response) {
                        super.onFailure(statusCode, headers, t, response);
                        Log.d("response", response.toString());
                        success = false;
                        responseString = response.toString();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String res) {
                        super.onSuccess(statusCode, headers, res);
                        success = true;
                        Log.i("responseString", res);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        Log.i("JSONObject response", response.toString());
                        try {
                            if (response.has("GetRestaurantByIdResult")) {
                                // A present but JSON-null result counts as failure, the same as a
                                // missing key.
                                if (!response.isNull("GetRestaurantByIdResult")) {
                                    success = true;
                                    Log.i("response", response.toString());
                                    JSONObject jsonObject = response.getJSONObject("GetRestaurantByIdResult");
                                    thisResto = new Gson().fromJson(jsonObject.toString(), Restaurant.class);
                                } else {
                                    success = false;
                                }
                            } else {
                                success = false;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                        Log.i("JSONArray response", response.toString());
                        success = true;
                    }
                });
                return success;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            try {
                pd.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (aBoolean) {

            }
        }
    }

    /**
     * Asks GetAllergyAlert/{user}/{restaurant} for allergens at this restaurant that concern the
     * signed-in user, shows a warning list when any come back, and then always starts
     * GetRestoAllergy whatever the outcome.
     */
    private class GetAllergyAlert extends AsyncTask<Void, Void, Boolean> {

        List<Allergy> list;
        String responseString;
        Boolean success;

        @Override
        protected void onPreExecute() {
            list = new ArrayList<>();
            // The overlay shown here is not hidden by this task; GetRestoAllergy, which this task
            // always starts next, hides it when it finishes.
            refreshOverlay.setVisibility(View.VISIBLE);
            tvIndicator.setText("Checking allergens...");
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                RequestParams request = new RequestParams();
                // Both ids go into the path. Without a signed-in user thisUser is null, the call
                // throws, is caught, and the task returns false while the chain still continues to
                // GetRestoAllergy.
                String src = context.getString(R.string.url_main) + "GetAllergyAlert/" + thisUser.getId() + "/" + thisRestaurant.getId();
                RestClient.get(src, request, new JsonHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                        super.onFailure(statusCode, headers, responseString, t);
                        success = false;
                        responseString = res;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject response) {
                        super.onFailure(statusCode, headers, t, response);
                        success = false;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable t, JSONArray response) {
                        super.onFailure(statusCode, headers, t, response);
                        Log.d("response", response.toString());
                        success = false;
                        responseString = response.toString();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String res) {
                        super.onSuccess(statusCode, headers, res);
                        success = true;
                        Log.i("responseString", res);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        Log.i("JSONObject response", response.toString());
                        try {
                            if (response.has("GetAllergyAlertResult")) {
                                success = true;
                                Log.i("response", response.toString());
                                JSONArray jsonArray = response.getJSONArray("GetAllergyAlertResult");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    Allergy allergy = new Gson().fromJson(jsonObject.toString(), Allergy.class);
                                    list.add(allergy);
                                }
                            } else {
                                success = false;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                        Log.i("JSONArray response", response.toString());
                        success = true;
                    }
                });
                return success;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Nothing is shown on failure or for an empty list; the warning dialog appears only
            // when at least one allergen comes back.
            if (aBoolean) {
                if (list.size() > 0) {
                    new MaterialDialog.Builder(context)
                            .title("Warning!")
                            .content("This restaurant contains the following allergens:")
                            .adapter(new UserAllergyAdapter(list, context), null)
                            .positiveText("Close")
                            .show();
                }
            }
            new GetRestoAllergy().execute();
        }
    }

    /**
     * Fetches the allergens linked to this restaurant from GetRestaurantAllergy/{id} and shows
     * them as icons in rvAllergen; it also feeds restoAllergyList for the removal dialog.
     */
    private class GetRestoAllergy extends AsyncTask<Void, Void, Boolean> {

        String responseString;
        Boolean success;
        List<Allergy> list;

        @Override
        protected void onPreExecute() {
            // A new list replaces restoAllergyList before the request, so a removal dialog opened
            // earlier keeps showing the old list object.
            restoAllergyList = new ArrayList<>();
            list = new ArrayList<>();
            refreshOverlay.setVisibility(View.VISIBLE);
            tvIndicator.setText("Checking allergens...");
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                RequestParams request = new RequestParams();
                // The path uses only the restaurant id, so this request works for guests too.
                String src = context.getString(R.string.url_main) + "GetRestaurantAllergy/" + thisRestaurant.getId();
                RestClient.get(src, request, new JsonHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                        super.onFailure(statusCode, headers, responseString, t);
                        success = false;
                        responseString = res;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject response) {
                        super.onFailure(statusCode, headers, t, response);
                        success = false;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable t, JSONArray response) {
                        super.onFailure(statusCode, headers, t, response);
                        Log.d("response", response.toString());
                        success = false;
                        responseString = response.toString();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String res) {
                        super.onSuccess(statusCode, headers, res);
                        success = true;
                        Log.i("responseString", res);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        Log.i("JSONObject response", response.toString());
                        try {
                            if (response.has("GetRestaurantAllergyResult")) {
                                success = true;
                                Log.i("response", response.toString());
                                JSONArray jsonArray = response.getJSONArray("GetRestaurantAllergyResult");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    Allergy allergy = new Gson().fromJson(jsonObject.toString(), Allergy.class);
                                    list.add(allergy);
                                }
                            } else {
                                success = false;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                        Log.i("JSONArray response", response.toString());
                        success = true;
                    }
                });
                return success;
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * Hides the overlay, then on a successful non-empty result copies the allergens into
         * restoAllergyList and shows them in rvAllergen. An empty result leaves restoAllergyList
         * empty and clears rvAllergen.
         */
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            try {
                refreshOverlay.setVisibility(View.GONE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (aBoolean) {
                if (list.size() > 0) {
                    restoAllergyList.addAll(list);
                    // The adapter is built over the task's own list rather than restoAllergyList;
                    // both hold the same Allergy objects after addAll.
                    RestoAllergyAdapter adapter = new RestoAllergyAdapter(list, context);
                    adapter.notifyDataSetChanged();
                    rvAllergen.setAdapter(adapter);
                } else {
                    rvAllergen.setAdapter(null);
                }
            }
        }
    }

    /**
     * Posts the ticked allergies to CreateRestoAllergyList as a JSON array of restaurant and
     * allergy id pairs with the overlay shown, then reports the outcome and on success reloads the
     * restaurant's allergens.
     */
    public class AddRestoAllergy extends AsyncTask<Void, Void, Boolean> {

        String responseString;
        Boolean success = false;
        List<Allergy> newRestoAllergy = new ArrayList<>();

        /**
         * Stores the reference passed in, normally selectedAllergies itself, so ticks changed
         * before doInBackground builds the body are included.
         */
        AddRestoAllergy(List<Allergy> allergyList) {
            newRestoAllergy = allergyList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            refreshOverlay.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                String src = getString(R.string.url_main) + "CreateRestoAllergyList";
                Log.i("add allergy", src);

                // Example: ticks with ids 3 and 7 give [{restaurant_id: R, allergy_id: 3},
                // {restaurant_id: R, allergy_id: 7}]. An empty selection posts an empty array.
                // accumulate on a fresh key behaves like put.
                JSONArray jsonArray = new JSONArray();
                for (Allergy allergy : newRestoAllergy) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.accumulate("restaurant_id", thisRestaurant.getId());
                    jsonObject.accumulate("allergy_id", allergy.getId());
                    jsonArray.put(jsonObject);
                }
                StringEntity entity = new StringEntity(jsonArray.toString());
                Log.i("test", jsonArray.toString());
                RestClient.post(context, src, entity, new JsonHttpResponseHandler() {

                    // A text body counts as success when, after removing double quotes, it reads
                    // success in any case; a body of Success wrapped in quotes becomes Success and
                    // sets success true.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                        super.onFailure(statusCode, headers, responseString, t);
                        responseString = res;
                        Log.d("String response error", responseString.toString());
                        if (responseString.replace("\"", "").equalsIgnoreCase("success")) {
                            success = true;
                        } else {
                            success = false;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject response) {
                        super.onFailure(statusCode, headers, t, response);
                        responseString = response.toString();
                        if (responseString.equalsIgnoreCase("success")) {
                            success = true;
                        } else {
                            success = false;
                        }
                        Log.d("JSONObject response error", response.toString());
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable t, JSONArray response) {
                        super.onFailure(statusCode, headers, t, response);
                        Log.d("JSONArray response error", response.toString());
                        responseString = response.toString();
                        if (responseString.equalsIgnoreCase("success")) {
                            success = true;
                        } else {
                            success = false;
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String res) {
                        super.onSuccess(statusCode, headers, res);
                        Log.i("responseString", res);
                        success = true;
                    }

                    // A JSON object counts as success only when it has a message that does not
                    // contain error; {message: saved} passes, {message: db error} fails, and an
                    // object without message fails.
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        Log.i("JSONObject response", response.toString());
                        try {
                            if (response.has("message")) {
                                if (response.getString("message").contains("error")) {
                                    success = false;
                                } else {
                                    success = true;
                                }
                            } else {
                                success = false;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                        Log.i("JSONArray response", response.toString());
                        success = true;
                    }
                });
                return success;
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * Success offers an alert whose Ok reloads the restaurant's allergens through
         * GetRestoAllergy; failure shows a bare error alert with no message.
         */
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            refreshOverlay.setVisibility(View.GONE);
            if (aBoolean) {

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                alertDialog.setMessage("Allergen added to this restaurant!");
                alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        new GetRestoAllergy().execute();
                    }
                });
                alertDialog.show();
            } else {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                alertDialog.setTitle("error!");
                alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alertDialog.show();
            }
        }
    }

    /**
     * RecyclerView adapter for the removal dialog: one swipeable row per linked allergen with its
     * name, a small icon and a delete area that posts the removal.
     */
    public class RestoAllergyListAdapter extends RecyclerView.Adapter<RestoAllergyListAdapter.PostViewHolder> {

        private List<Allergy> allergyList;
        private Context context;

        public RestoAllergyListAdapter(List<Allergy> allergyList, Context context) {
            this.allergyList = allergyList;
            this.context = context;
        }

        @Override
        public PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_allergy, parent, false);
            return (new PostViewHolder(view));
        }

        @Override
        public void onBindViewHolder(final PostViewHolder holder, int position) {
            final Allergy item = allergyList.get(position);
            holder.tvAllergy.setText(item.getCategoryName());
            // Tapping the delete area posts the removal for this row's allergy id; the row is not
            // taken out of allergyList here, the list is rebuilt by the reload that follows a
            // success.
            holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new DeleteRestoAllergy(item.getId()).execute();
                }
            });
            // The icon URL comes from the allergy record; a missing or failing image leaves the
            // launcher icon placeholder in place.
            String image = allergyList.get(position).getAllergyimg();
            // Load the allergy icon without caching
            Glide.with(context).load(image).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).placeholder(R.drawable.ic_launcher).dontAnimate().override(30, 30).timeout(60000)).into(holder.ivIcon);
        }

        @Override
        public int getItemCount() {
            return allergyList.size();
        }

        public class PostViewHolder extends RecyclerView.ViewHolder {
            protected TextView tvAllergy;
            protected ImageView ivIcon;
            protected CircleImageView ivDelete;

            @BindView(R.id.delete_layout)
            LinearLayout deleteLayout;
            @BindView(R.id.swipe)
            SwipeLayout swipeLayout;


            /**
             * ButterKnife fills deleteLayout and swipeLayout from this row and must run before
             * onBindViewHolder attaches the delete listener; the other views are found by id
             * directly.
             */
            public PostViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
                tvAllergy = (TextView) view.findViewById(R.id.tvAllergy);
                ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
                ivDelete = (CircleImageView) view.findViewById(R.id.ivDelete);
            }
        }
    }

    /**
     * Posts a single restaurant and allergy id pair to DeleteRestaurantAllergens without showing
     * the overlay, and judges the responses the same way AddRestoAllergy does.
     */
    public class DeleteRestoAllergy extends AsyncTask<Void, Void, Boolean> {

        String responseString;
        Boolean success = false;
        String allergyId;

        DeleteRestoAllergy(String id) {
            allergyId = id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                String src = getString(R.string.url_main) + "DeleteRestaurantAllergens";
                Log.i("add allergy", src);

                JSONObject jsonObject = new JSONObject();
                jsonObject.accumulate("restaurant_id", thisRestaurant.getId());
                jsonObject.accumulate("allergy_id", allergyId);

                StringEntity entity = new StringEntity(jsonObject.toString());
                Log.i("test", jsonObject.toString());
                RestClient.post(context, src, entity, new JsonHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                        super.onFailure(statusCode, headers, responseString, t);
                        responseString = res;
                        Log.d("String response error", responseString.toString());
                        if (responseString.replace("\"", "").equalsIgnoreCase("success")) {
                            success = true;
                        } else {
                            success = false;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject response) {
                        super.onFailure(statusCode, headers, t, response);
                        responseString = response.toString();
                        if (responseString.equalsIgnoreCase("success")) {
                            success = true;
                        } else {
                            success = false;
                        }
                        Log.d("JSONObject response error", response.toString());
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable t, JSONArray response) {
                        super.onFailure(statusCode, headers, t, response);
                        Log.d("JSONArray response error", response.toString());
                        responseString = response.toString();
                        if (responseString.equalsIgnoreCase("success")) {
                            success = true;
                        } else {
                            success = false;
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String res) {
                        super.onSuccess(statusCode, headers, res);
                        Log.i("responseString", res);
                        success = true;
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        Log.i("JSONObject response", response.toString());
                        try {
                            if (response.has("message")) {
                                if (response.getString("message").contains("error")) {
                                    success = false;
                                } else {
                                    success = true;
                                }
                            } else {
                                success = false;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                        Log.i("JSONArray response", response.toString());
                        success = true;
                    }
                });
                return success;
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * On success Ok closes the removal dialog held in materialDialog and reloads the
         * allergens; that dialog is where the rows that start this task are shown, so the field is
         * set whenever this runs.
         */
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (aBoolean) {

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                alertDialog.setMessage("Allergen removed from restaurant!");
                alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        materialDialog.dismiss();
                        new GetRestoAllergy().execute();
                    }
                });
                alertDialog.show();
            } else {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                alertDialog.setTitle("error!");
                alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alertDialog.show();
            }
        }
    }

    /**
     * Loads restaurant details, the overall rating and all user reviews from
     * GetRestaurantRatingsAndReviewsById/{id}, then refreshes the header, the call and website
     * links and the review list. GetRatings always starts it, and so do DeleteRating and the close
     * button of the review share dialog.
     */
    private class GetReviews extends AsyncTask<Void, Void, Boolean> {

        List<UserRatingReview> list;
        /**
         * rating starts empty so that a response without over_all_ratings shows 0 stars instead of
         * failing the number parse in onPostExecute.
         */
        String responseString, rating = "";
        Boolean success;

        @Override
        protected void onPreExecute() {
            list = new ArrayList<>();
            refreshOverlay.setVisibility(View.VISIBLE);
            tvIndicator.setText("Retrieving reviews...");
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                RequestParams request = new RequestParams();
                String src = context.getString(R.string.url_main) + "GetRestaurantRatingsAndReviewsById/" + thisRestaurant.getId();
                Log.i("GetRestaurantRatingsAndReviewsById", src);
                RestClient.get(src, request, new JsonHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                        super.onFailure(statusCode, headers, responseString, t);
                        success = false;
                        responseString = res;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject response) {
                        super.onFailure(statusCode, headers, t, response);
                        success = false;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable t, JSONArray response) {
                        super.onFailure(statusCode, headers, t, response);
                        Log.d("response", response.toString());
                        success = false;
                        responseString = response.toString();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String res) {
                        super.onSuccess(statusCode, headers, res);
                        success = true;
                        Log.i("responseString", res);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        Log.i("@@@JSONObject response", response.toString());
                        try {
                            if (response.has("GetRestaurantRatingsAndReviewsByIdResult")) {
                                // success is set before the fields are read, so a missing
                                // contact_number, logo or url throws into the catch with success
                                // still true, and onPostExecute takes the success branch with
                                // whatever was filled.
                                success = true;
                                JSONObject jsonObject1 = response.getJSONObject("GetRestaurantRatingsAndReviewsByIdResult");
                                str_contact = jsonObject1.getString("contact_number");
                                str_img = jsonObject1.getString("logo");
                                strurl = jsonObject1.getString("url");
                                Log.e("MOB", "NO " + str_contact + str_img + strurl);
                                Log.i(" JSONARRAY response", response.toString());
                                Log.d("USERRATING---test", response.getJSONObject("GetRestaurantRatingsAndReviewsByIdResult").getJSONArray("user_review_rating").toString());
                                JSONArray jsonArray = response.getJSONObject("GetRestaurantRatingsAndReviewsByIdResult").getJSONArray("user_review_rating");
                                rating = response.getJSONObject("GetRestaurantRatingsAndReviewsByIdResult").getString("over_all_ratings");
                                Log.d("OVERALL RATING", rating);

                                // Each review entry becomes a UserRatingReview through Gson; its
                                // user is set to the current viewer, the same thisUser that is
                                // handed to UserReviewsAdapter.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    UserRatingReview data = new Gson().fromJson(jsonObject.toString(), UserRatingReview.class);
                                    data.user = thisUser;
                                    Log.i(" Tester11:", String.valueOf(data));
                                    list.add(data);
                                    Log.d("test", jsonObject.toString());
                                    Log.d("test", new Gson().toJson(list));
                                }


                            } else {
                                success = false;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                        Log.i("JSONArray response", response.toString());
                        success = true;
                    }
                });
                return success;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            try {
                refreshOverlay.setVisibility(View.GONE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (aBoolean) {

                // An over_all_ratings of 3.5 gives 3.5 stars and the text 3.5; an empty one gives
                // 0 stars and the text 0.0, since the conditional yields a float.
                rbRestaurant.setRating(rating.isEmpty() ? 0 : Float.valueOf(rating));
                tvAverageRating.setText(String.valueOf(rating.isEmpty() ? 0 : Float.valueOf(rating)));
                tvRestaurantPhone.setText(str_contact);
                tvRestaurantWebsite.setText(strurl);
                // An empty number or the literal 000 0000 hides both the number and the call link.
                if (str_contact.equals("000 0000") || str_contact.equals("")) {
                    tvRestaurantPhone.setVisibility(View.GONE);
                    tvRestaurantPhone1.setVisibility(View.GONE);
                }


                try {
                    Glide.with(context).load(str_img).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(R.drawable.splash_logo1).dontAnimate().timeout(60000)).into(ivRestaurant);

                } catch (Exception e) {

                }
                // The link state is derived from what the TextViews now show, so an empty url or
                // number hides its link.
                str_web = tvRestaurantWebsite.getText().toString();
                str_call = tvRestaurantPhone.getText().toString();
                if (str_call.equals("")) {

                    tvRestaurantPhone1.setText("Call");
                    tvRestaurantPhone1.setVisibility(View.GONE);
                } else {
                    tvRestaurantPhone1.setText(str_call);
                }
                if (str_web.equals("")) {
                    tvRestaurantWebsite1.setVisibility(View.GONE);
                } else {
                    tvRestaurantWebsite1.setText(str_web);
                }

                // Whatever text was set above, the website link ends up labelled Website; the
                // address itself stays in strurl for the click handler.
                tvRestaurantWebsite1.setText("Website");

                // Opens strurl with ACTION_VIEW. An empty strurl hides the link and shows a toast;
                // when no installed app can handle the URI, ActivityNotFoundException is caught
                // and Url Incorrect is shown.
                tvRestaurantWebsite1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (strurl.equals("")) {
                                tvRestaurantWebsite1.setVisibility(View.GONE);
                                Toast.makeText(context, "Url not found", Toast.LENGTH_SHORT).show();
                            } else {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(strurl));
                                startActivity(intent);
                            }
                        } catch (ActivityNotFoundException exception) {
                            Toast.makeText(context, "Url Incorrect", Toast.LENGTH_SHORT).show();
                            Log.d("error", exception.getMessage());
                        }
                    }
                });
                // Builds a tel URI from str_call and opens the dialer with ACTION_DIAL, which
                // needs no call permission; an empty number shows a toast instead.
                tvRestaurantPhone1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (str_call.equals("")) {
                                tvRestaurantPhone1.setText("Call");
                                Toast.makeText(context, "Number not found", Toast.LENGTH_SHORT).show();
                            } else {
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", str_call, null));
                                startActivity(intent);
                            }
                        } catch (ActivityNotFoundException exception) {
                            Toast.makeText(context, "Url Incorrect", Toast.LENGTH_SHORT).show();
                            Log.d("error", exception.getMessage());
                        }
                    }


                });
                Log.i("@listt", String.valueOf(list));

                // tvRating shows the overall rating string followed by Ratings, such as 4.2
                // Ratings. An empty list hides the rating card and clears the old reviews, and a
                // failed request hides the card; both show the no-data text. A later non-empty
                // list shows the card again.
                if (list.size() > 0) {
                    pbLoading.setVisibility(View.GONE);
                    cvRating_window.setVisibility(View.VISIBLE);
                    Data.setVisibility(View.VISIBLE);
                    tvRating.setVisibility(View.VISIBLE);
                    tvRating.setText(rating + " Ratings");
                    tvNoData.setVisibility(View.GONE);

                    UserReviewsAdapter adapter = new UserReviewsAdapter(list, listener, thisUser, context);

                    adapter.notifyDataSetChanged();
                    rvFeedback.setAdapter(adapter);
                } else {
                    pbLoading.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                    Data.setVisibility(View.GONE);
                    cvRating_window.setVisibility(View.GONE);
                    rvFeedback.setAdapter(null);
                }

            } else {
                pbLoading.setVisibility(View.GONE);
                cvRating_window.setVisibility(View.GONE);
                tvNoData.setVisibility(View.VISIBLE);
                Data.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Posts the user and restaurant ids to FavoriteRestaurant with the overlay shown, then reports
     * the result; an error message from the server becomes the body of the error alert.
     */
    public class FaveRestaurant extends AsyncTask<Void, Void, Boolean> {

        String responseString;
        Boolean success = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            refreshOverlay.setVisibility(View.VISIBLE);
            tvIndicator.setText("Adding to favourites....");
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                String src = getString(R.string.url_main) + "FavoriteRestaurant";
                Log.i("fave resto", src);

                JSONObject jsonObject = new JSONObject();
                // put is used here where the other tasks use accumulate; for a key not yet present
                // the result is the same.
                jsonObject.put("user_id", thisUser.getId());
                jsonObject.put("restaurant_id", thisRestaurant.getId());
                StringEntity entity = new StringEntity(jsonObject.toString());
                Log.i("test", jsonObject.toString());
                RestClient.post(context, src, entity, new JsonHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                        super.onFailure(statusCode, headers, responseString, t);
                        responseString = res;
                        Log.d("response", responseString.toString());
                        // Unlike the allergen tasks, quotes are not stripped here, so only a bare
                        // success text, in any case, counts.
                        if (responseString.equalsIgnoreCase("success")) {
                            success = true;
                        } else {
                            success = false;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject response) {
                        super.onFailure(statusCode, headers, t, response);
                        responseString = response.toString();
                        if (responseString.equalsIgnoreCase("success")) {
                            success = true;
                        } else {
                            success = false;
                        }
                        Log.d("response", response.toString());
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable t, JSONArray response) {
                        super.onFailure(statusCode, headers, t, response);
                        Log.d("response", response.toString());
                        success = false;
                        responseString = response.toString();
                        if (responseString.equalsIgnoreCase("success")) {
                            success = true;
                        } else {
                            success = false;
                        }
                        Log.d("response", responseString);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String res) {
                        super.onSuccess(statusCode, headers, res);
                        Log.i("responseString", res);
                        success = true;
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        Log.i("JSONObject response", response.toString());
                        try {
                            // A message containing error fails and is kept for the alert; any
                            // other message succeeds, and a missing message fails with no text to
                            // show.
                            if (response.has("message")) {
                                if (response.getString("message").contains("error")) {
                                    success = false;
                                    responseString = response.getString("message");
                                } else {
                                    success = true;
                                }
                            } else {
                                success = false;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                        Log.i("JSONArray response", response.toString());
                        success = true;
                    }
                });
                return success;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            refreshOverlay.setVisibility(View.GONE);
            if (aBoolean) {

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                alertDialog.setTitle("Added to favourites!!");
                alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alertDialog.show();
            } else {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                alertDialog.setTitle("error!");
                alertDialog.setMessage(responseString);
                alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alertDialog.show();
            }
        }
    }

    /**
     * What RateRestaurant and ReviewRestaurant take from the screen that runs them, this
     * activity's edit dialog or ReviewActivity: its overlay, user, restaurant and review fields,
     * which the tasks read under the names of this activity's fields, and the Context calls they
     * make. Their reloads of this screen go through RefreshActivity.
     */
    abstract static class ReviewTask<P> extends AsyncTask<P, P, Boolean> {
        Context context;
        FrameLayout refreshOverlay;
        TextView tvIndicator;
        User thisUser;
        Restaurant thisRestaurant;
        EditText etReview, etrating;
        List<Allergy> selectedAllergies;
        List<String> mealImages, review_answers;

        ReviewTask(Context context, FrameLayout refreshOverlay, TextView tvIndicator, User thisUser, Restaurant thisRestaurant,
                   EditText etReview, EditText etrating, List<Allergy> selectedAllergies, List<String> mealImages, List<String> review_answers) {
            this.context = context;
            this.refreshOverlay = refreshOverlay;
            this.tvIndicator = tvIndicator;
            this.thisUser = thisUser;
            this.thisRestaurant = thisRestaurant;
            this.etReview = etReview;
            this.etrating = etrating;
            this.selectedAllergies = selectedAllergies;
            this.mealImages = mealImages;
            this.review_answers = review_answers;
        }

        String getString(int id) {
            return context.getString(id);
        }

        String getPackageName() {
            return context.getPackageName();
        }

        PackageManager getPackageManager() {
            return context.getPackageManager();
        }

        void startActivity(Intent intent) {
            context.startActivity(intent);
        }
    }

    /**
     * Posts the star rating to Ratings, then either thanks the user with sharing options or, when
     * a review text, allergens, meal images or rating text is present, hands off to
     * ReviewRestaurant.
     */
    public static class RateRestaurant extends ReviewTask<Void> {

        String responseString;
        Boolean success = false;
        Rating newRating = new Rating();

        RateRestaurant(Rating rating, Context context, FrameLayout refreshOverlay, TextView tvIndicator, User thisUser, Restaurant thisRestaurant,
                       EditText etReview, EditText etrating, List<Allergy> selectedAllergies, List<String> mealImages, List<String> review_answers) {
            super(context, refreshOverlay, tvIndicator, thisUser, thisRestaurant, etReview, etrating, selectedAllergies, mealImages, review_answers);
            newRating = rating;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            refreshOverlay.setVisibility(View.VISIBLE);
            tvIndicator.setText("Sending rating....");
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                String src = getString(R.string.url_main) + "Ratings";
                Log.i("add rating", src);

                JSONObject jsonObject = new JSONObject();
                jsonObject.accumulate("user_id", newRating.getUserId());
                jsonObject.accumulate("restaurant_id", newRating.getRestaurantId());
                // The rating string is sent as a number, so 3.5 goes out as 3.5; non-numeric text
                // throws, is caught, and the task reports false.
                jsonObject.accumulate("rating", Float.valueOf(newRating.getRating()));

                StringEntity entity = new StringEntity(jsonObject.toString());
                Log.i("test", jsonObject.toString());
                RestClient.post(context, src, entity, new JsonHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                        super.onFailure(statusCode, headers, responseString, t);
                        responseString = res;
                        Log.d("response", responseString.toString());
                        if (responseString.equalsIgnoreCase("success")) {
                            success = true;
                        } else {
                            success = false;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject response) {
                        super.onFailure(statusCode, headers, t, response);
                        responseString = response.toString();
                        if (responseString.equalsIgnoreCase("success")) {
                            success = true;
                        } else {
                            success = false;
                        }
                        Log.d("response", response.toString());
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable t, JSONArray response) {
                        super.onFailure(statusCode, headers, t, response);
                        Log.d("response", response.toString());
                        success = false;
                        responseString = response.toString();
                        if (responseString.equalsIgnoreCase("success")) {
                            success = true;
                        } else {
                            success = false;
                        }
                        Log.d("response", responseString);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String res) {
                        super.onSuccess(statusCode, headers, res);
                        Log.i("responseString", res);
                        success = true;
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        Log.i("$$RATING$$JSONObject response", response.toString());
                        try {
                            if (response.has("message")) {
                                if (response.getString("message").contains("error")) {
                                    responseString = response.getString("message");
                                    success = false;
                                } else {
                                    success = true;
                                }
                            } else {
                                success = false;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                        Log.i("JSONArray response", response.toString());
                        success = true;
                    }
                });
                return success;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            Restaurant tempoRestaurant = thisRestaurant;

            // Only a saved rating refreshes HomeFragment's marker.
            if (aBoolean)
                EventBus.getDefault().post(new HomeFragment.RefreshMarker(tempoRestaurant, newRating.getRating()));

            // A failed rating, or all four inputs empty, finishes the flow here. Otherwise the
            // overlay stays up and ReviewRestaurant is started with the review text, rating,
            // ticked allergies and rating id.
            if (!aBoolean || (TextUtils.isEmpty(etReview.getText().toString()) && selectedAllergies.isEmpty() && mealImages.isEmpty() && newRating.getRating().isEmpty())) {
                refreshOverlay.setVisibility(View.GONE);
                if (aBoolean) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                    alertDialog.setTitle("Thanks for your review!");
                    alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            // Thank-you share dialog: Close dismisses it and reloads ratings. The
                            // Facebook button shares the app's launcher drawable; the other two
                            // buttons send a text and that drawable to one specific app.
                            MaterialDialog materialDialog = new MaterialDialog.Builder(context)
                                    .customView(R.layout.dialog_social_media, false)
                                    .autoDismiss(false)
                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            dialog.dismiss();
                                            EventBus.getDefault().post(new RefreshActivity());
                                        }
                                    })
                                    .negativeText("Close")
                                    .show();
                            ShareButton fb = (ShareButton) materialDialog.getCustomView().findViewById(R.id.btnFb);
                            Button twitter = (Button) materialDialog.getCustomView().findViewById(R.id.btnTwitter);
                            Button pinterest = (Button) materialDialog.getCustomView().findViewById(R.id.btnPinterest);
                            Uri uri = Uri.parse(
                                    "android.resource://" + getPackageName() + "/drawable/" + "ic_launcher");
                            // The photo points at the launcher drawable through an
                            // android.resource URI built from the package name.
                            SharePhoto photo = new SharePhoto.Builder().setImageUrl(uri).build();
                            SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
                            fb.setShareContent(content);
                            pinterest.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Uri uri = Uri.parse(
                                            "android.resource://" + getPackageName() + "/drawable/" + "ic_launcher");
                                    Intent share = new Intent();
                                    share.setAction(Intent.ACTION_SEND);
                                    share.setType("*/*");
                                    // Text such as Rated <company> with 3.5 stars!, built from the
                                    // restaurant shown here and the rating string that was sent.
                                    share.putExtra(Intent.EXTRA_SUBJECT, "Rated " + thisRestaurant.getCompany() + " with " + newRating.getRating() + " stars!");
                                    share.putExtra(Intent.EXTRA_TEXT, "Rated " + thisRestaurant.getCompany() + " with " + newRating.getRating() + " stars!.");
                                    share.putExtra(Intent.EXTRA_STREAM, uri);
                                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    share.setAction(Intent.ACTION_SEND);
                                    final PackageManager pm = getPackageManager();
                                    try {
                                        // getPackageInfo throws NameNotFoundException when the app
                                        // is not installed, which is the presence check here; only
                                        // an installed app is targeted with setPackage.
                                        pm.getPackageInfo("com.pinterest", PackageManager.GET_ACTIVITIES);
                                        share.setPackage("com.pinterest");
                                        startActivity(Intent.createChooser(share, "share"));
                                    } catch (PackageManager.NameNotFoundException e) {
                                        new MaterialDialog.Builder(context)
                                                .content("Application not found")
                                                .autoDismiss(false)
                                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                                    @Override
                                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .negativeText("Close")
                                                .show();
                                    }
                                }
                            });
                            twitter.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Uri uri = Uri.parse(
                                            "android.resource://" + getPackageName() + "/drawable/" + "ic_launcher");
                                    Intent share = new Intent();
                                    share.setAction(Intent.ACTION_SEND);
                                    share.setType("*/*");
                                    share.putExtra(Intent.EXTRA_TEXT, "Rated " + thisRestaurant.getCompany() + " with " + newRating.getRating() + " stars!");
                                    share.putExtra(Intent.EXTRA_STREAM, uri);
                                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    share.setAction(Intent.ACTION_SEND);
                                    final PackageManager pm = getPackageManager();
                                    try {
                                        pm.getPackageInfo("com.twitter.android", PackageManager.GET_ACTIVITIES);
                                        share.setPackage("com.twitter.android");
                                        startActivity(Intent.createChooser(share, "share"));
                                    } catch (PackageManager.NameNotFoundException e) {
                                        new MaterialDialog.Builder(context)
                                                .content("Application not found")
                                                .autoDismiss(false)
                                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                                    @Override
                                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .negativeText("Close")
                                                .show();
                                    }
                                }
                            });

                            // Ratings are reloaded as soon as the share dialog opens, and again
                            // when it is closed.
                            EventBus.getDefault().post(new RefreshActivity());
                        }
                    });
                    alertDialog.show();
                } else {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                    alertDialog.setTitle("error!");
                    alertDialog.setMessage(responseString);
                    alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDialog.show();
                }
            } else {
                refreshOverlay.setVisibility(View.VISIBLE);
                Reviews review = new Reviews();
                review.setDetails(etReview.getText().toString());
                review.setRating(newRating.getRating());
                review.setReviewAllergy(selectedAllergies);
                review.setRating_user(etrating.getText().toString());
                review.setRestaurant(thisRestaurant);
                review.setCompany(thisRestaurant.getCompany());
                new ReviewRestaurant(this, review).execute();
            }
        }
    }

    /**
     * Posts restaurant, user and rating id to DeleteRatingsReview. On success it starts both
     * GetRatings and GetReviews; since GetRatings itself ends by starting GetReviews, reviews are
     * fetched twice.
     */
    public class DeleteRating extends AsyncTask<Void, Void, Boolean> {

        String responseString;
        Boolean success = false;
        UserRatingReview userRating = new UserRatingReview();
        UserRating ratingid = new UserRating();


        DeleteRating(UserRatingReview rating) {
            userRating = rating;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            tvIndicator.setText("Deleting review...");
            refreshOverlay.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                String src = getString(R.string.url_main) + "DeleteRatingsReview";

                Log.i("remove rating", src);

                final JSONObject jsonObject = new JSONObject();
                jsonObject.accumulate("restaurant_id", thisRestaurant.getId());
                jsonObject.accumulate("user_id", thisUser.getId());
                // The id comes from etrating1, filled by the delete confirmation dialog, not from
                // the review object passed to the constructor.
                jsonObject.accumulate("id", etrating1.getText().toString());
                StringEntity entity = new StringEntity(jsonObject.toString());
                Log.i("test", jsonObject.toString());
                RestClient.post(context, src, entity, new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                        super.onFailure(statusCode, headers, responseString, t);
                        responseString = res;
                        Log.d("String response error", responseString.toString());
                        if (responseString.replace("\"", "").equalsIgnoreCase("success")) {
                            success = true;
                        } else {
                            success = false;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject response) {
                        super.onFailure(statusCode, headers, t, response);
                        responseString = response.toString();
                        if (responseString.equalsIgnoreCase("success")) {
                            success = true;
                        } else {
                            success = false;
                        }
                        Log.d("JSONObject response error", response.toString());
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable t, JSONArray response) {
                        super.onFailure(statusCode, headers, t, response);
                        Log.d("JSONArray response error", response.toString());
                        responseString = response.toString();
                        if (responseString.equalsIgnoreCase("success")) {
                            success = true;
                        } else {
                            success = false;
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String res) {
                        super.onSuccess(statusCode, headers, res);
                        Log.i("responseString", res);
                        success = true;
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        Log.i("JSONObject response", response.toString());
                        try {
                            // Unlike the other posting tasks, this one looks for a success key;
                            // {success: deleted} passes, a value containing error fails, and a
                            // body with only message fails.
                            if (response.has("success")) {
                                if (response.getString("success").contains("error")) {
                                    success = false;
                                } else {
                                    success = true;
                                }
                            } else {
                                success = false;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                        Log.i("JSONArray response", response.toString());
                        success = true;
                    }
                });
                return success;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            refreshOverlay.setVisibility(View.GONE);
            if (aBoolean) {
                new GetRatings().execute();
                new GetReviews().execute();
            } else {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                alertDialog.setTitle("error!");
                alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alertDialog.show();
            }
        }
    }

    /**
     * Fetches per-user ratings from GetRatingByRestaurantId/{id} into a local list, dropping zero
     * ratings. Whatever the outcome, onPostExecute asks FeedbackFragment to refresh and starts
     * GetReviews, which hides the overlay this task shows.
     */
    private class GetRatings extends AsyncTask<Void, Void, Boolean> {

        List<Rating> list;
        Boolean success;
        String responseString;

        @Override
        protected void onPreExecute() {
            list = new ArrayList<>();
            refreshOverlay.setVisibility(View.VISIBLE);
            tvIndicator.setText("Retrieving ratings...");
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                RequestParams request = new RequestParams();
                String src = context.getString(R.string.url_main) + "GetRatingByRestaurantId/" + thisRestaurant.getId();
                Log.e("UMrl", src);
                RestClient.get(src, request, new JsonHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                        super.onFailure(statusCode, headers, responseString, t);
                        success = false;
                        responseString = res;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject response) {
                        super.onFailure(statusCode, headers, t, response);
                        success = false;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable t, JSONArray response) {
                        super.onFailure(statusCode, headers, t, response);
                        Log.d("response", response.toString());
                        success = false;
                        responseString = response.toString();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String res) {
                        super.onSuccess(statusCode, headers, res);
                        success = true;
                        Log.i("responseString", res);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        Log.i("@@RATING@@JSONObject response", response.toString());
                        try {
                            if (response.has("GetRatingByRestaurantIdResult")) {
                                success = true;
                                Log.i("response", response.toString());
                                JSONObject jsonObject = response.getJSONObject("GetRatingByRestaurantIdResult");
                                // The result is an object keyed by position strings rather than an
                                // array, so entries are read by the keys 0 up to length minus one;
                                // {0: ..., 1: ...} reads 0 and 1. A gap in the keys throws, ends
                                // the loop and leaves success true.
                                for (int i = 0; i < jsonObject.length(); i++) {
                                    JSONObject jsonObject1 = jsonObject.getJSONObject(String.valueOf(i));
                                    Rating data = new Gson().fromJson(jsonObject1.toString(), Rating.class);
                                    // Only the exact text 0.0 is dropped; a rating of 0 or 0.00 is
                                    // kept.
                                    if (!data.getRating().equalsIgnoreCase("0.0")) {
                                        list.add(data);
                                    }
                                }
                            } else {
                                success = false;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                        Log.i("JSONArray response", response.toString());
                        success = true;
                    }
                });
                return success;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            try {
                // The refresh event is wrapped so that a posting error cannot stop the GetReviews
                // call that follows.
                EventBus.getDefault().post(new FeedbackFragment.RefreshFragment());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            new GetReviews().execute();
        }
    }

    /**
     * Posts the review text, optional meal images and allergen ids, the five review answers and
     * the rating id to Review, then shows a share dialog whose Close reloads reviews, or an error
     * alert with the server message.
     */
    public static class ReviewRestaurant extends ReviewTask<Integer> {

        String responseString;
        Boolean success = false;
        Reviews newReview = new Reviews();
        ProgressBar progressBar;
        List<Allergy> ReviewAllergy = new ArrayList<>();

        ReviewRestaurant(ReviewTask<?> screen, Reviews review) {
            super(screen.context, screen.refreshOverlay, screen.tvIndicator, screen.thisUser, screen.thisRestaurant, screen.etReview, screen.etrating,
                    screen.selectedAllergies, screen.mealImages, screen.review_answers);
            newReview = review;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            refreshOverlay.setVisibility(View.VISIBLE);
            tvIndicator.setText("Sending review....");
            progressBar = new ProgressBar(context);
            progressBar.setMax(100);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressBar.setProgress(values[0]);
            super.onProgressUpdate(values);
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            try {
                String src = getString(R.string.url_main) + "Review";
                Log.i("add review", src);

                JSONObject jsonObject = new JSONObject();
                jsonObject.accumulate("user_id", thisUser.getId());
                jsonObject.accumulate("restaurant_id", thisRestaurant.getId());
                jsonObject.accumulate("details", newReview.getDetails());

                List<String> allergies = new ArrayList<>();
                if (!mealImages.isEmpty()) {
                    // The JSONArray(Object[]) constructor turns the image list into a JSON array
                    // of Base64 strings; the key is left out entirely when there are no images.
                    jsonObject.accumulate("meal_pictures", new JSONArray(mealImages.toArray()));
                }
                // Allergen ids are collected from the review's allergy list and sent as an array
                // such as [3, 7], and only when at least one allergy was ticked.
                if (!newReview.getReviewAllergy().isEmpty()) {
                    for (Allergy allergy : newReview.getReviewAllergy()) {
                        allergies.add(allergy.getId());
                    }
                    jsonObject.accumulate("allergen", new JSONArray(allergies.toArray()));
                }
                // Always sent, in the order Done wrote them, for example [1.0, 4.0, 3.0, 5.0,
                // 2.0].
                jsonObject.accumulate("review_answers", new JSONArray(review_answers.toArray()));
                // The rating id shown in the edit dialog's etrating field goes out as id, as text.
                jsonObject.accumulate("id", etrating.getText().toString());
                StringEntity entity = new StringEntity(jsonObject.toString());
                Log.i("test", jsonObject.toString());
                RestClient.post(context, src, entity, new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                        super.onFailure(statusCode, headers, responseString, t);
                        responseString = res;
                        Log.d("response", responseString.toString());
                        if (responseString.equalsIgnoreCase("success")) {
                            success = true;
                        } else {
                            success = false;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject response) {
                        super.onFailure(statusCode, headers, t, response);
                        responseString = response.toString();
                        if (responseString.equalsIgnoreCase("success")) {
                            success = true;
                        } else {
                            success = false;
                        }
                        Log.d("response", response.toString());
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable t, JSONArray response) {
                        super.onFailure(statusCode, headers, t, response);
                        Log.d("response", response.toString());
                        success = false;
                        responseString = response.toString();
                        if (responseString.equalsIgnoreCase("success")) {
                            success = true;
                        } else {
                            success = false;
                        }
                        Log.d("response", responseString);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String res) {
                        super.onSuccess(statusCode, headers, res);
                        Log.i("responseString", res);
                        success = true;
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        Log.i("JSONObject response", response.toString());
                        try {
                            if (response.has("message")) {
                                if (response.getString("message").contains("error")) {
                                    success = false;
                                    responseString = response.getString("message");
                                } else {
                                    success = true;
                                }
                            } else {
                                success = false;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                        Log.i("JSONArray response", response.toString());
                        success = true;
                    }
                });
                return success;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            refreshOverlay.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            if (aBoolean) {

                // Success opens a dialog that back presses and outside taps cannot close; only
                // Close dismisses it, and Close reloads the restaurant screen's reviews.
                MaterialDialog materialDialog = new MaterialDialog.Builder(context)
                        .title("Restaurant rated!")
                        .customView(R.layout.dialog_social_media, false)
                        .negativeText("Close")
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                                EventBus.getDefault().post(new RefreshActivity());
                            }
                        })
                        .autoDismiss(false)
                        .cancelable(false)
                        .show();
                ShareButton fb = (ShareButton) materialDialog.getCustomView().findViewById(R.id.btnFb);
                Button twitter = (Button) materialDialog.getCustomView().findViewById(R.id.btnTwitter);
                Button pinterest = (Button) materialDialog.getCustomView().findViewById(R.id.btnPinterest);
                Uri uri = Uri.parse(
                        "android.resource://" + getPackageName() + "/drawable/" + "ic_launcher");
                SharePhoto photo = new SharePhoto.Builder().setImageUrl(uri).build();
                SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
                fb.setShareContent(content);
                // Pinterest share sends a subject and text built from newReview's company and
                // rating, plus the launcher drawable URI with read permission granted.
                pinterest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri uri = Uri.parse(
                                "android.resource://" + getPackageName() + "/drawable/" + "ic_launcher");
                        Intent share = new Intent();
                        share.setAction(Intent.ACTION_SEND);
                        share.setType("*/*");
                        share.putExtra(Intent.EXTRA_SUBJECT, "Rated " + newReview.getCompany() + " with " + newReview.getRating() + " stars!");
                        share.putExtra(Intent.EXTRA_TEXT, "Rated " + newReview.getCompany() + " with " + newReview.getRating() + " stars!.");
                        share.putExtra(Intent.EXTRA_STREAM, uri);
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        share.setAction(Intent.ACTION_SEND);
                        final PackageManager pm = getPackageManager();
                        try {
                            // Same installed-app check as the thank-you dialog, but a missing app
                            // shows a snackbar on the Facebook button instead of a dialog.
                            pm.getPackageInfo("com.pinterest", PackageManager.GET_ACTIVITIES);
                            share.setPackage("com.pinterest");
                            startActivity(Intent.createChooser(share, "share"));
                        } catch (PackageManager.NameNotFoundException e) {
                            new Msg().SnackbarMessage("Application not found", fb);
                        }
                    }
                });
                twitter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri uri = Uri.parse(
                                "android.resource://" + getPackageName() + "/drawable/" + "ic_launcher");
                        Intent share = new Intent();
                        share.setAction(Intent.ACTION_SEND);
                        share.setType("*/*");
                        share.putExtra(Intent.EXTRA_TEXT, "Rated " + newReview.getRestaurant().getCompany() + " with " + newReview.getRating() + " stars!.");
                        share.putExtra(Intent.EXTRA_STREAM, uri);
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        share.setAction(Intent.ACTION_SEND);
                        final PackageManager pm = getPackageManager();
                        try {
                            pm.getPackageInfo("com.twitter.android", PackageManager.GET_ACTIVITIES);
                            share.setPackage("com.twitter.android");
                            startActivity(Intent.createChooser(share, "share"));
                        } catch (PackageManager.NameNotFoundException e) {
                            new Msg().SnackbarMessage("Application not found", fb);
                        }
                    }
                });
            } else {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                alertDialog.setTitle("error!");
                alertDialog.setMessage(responseString);
                alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alertDialog.show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        addMealImages(requestCode, resultCode, intent, mealImages, imageAdapter);
        // Called for every result so results with other request codes still reach the superclass.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * For picker results, each chosen image is decoded, turned upright from its EXIF orientation,
     * compressed to JPEG and appended to mealImages as Base64 (this screen's or ReviewActivity's).
     */
    static void addMealImages(int requestCode, int resultCode, Intent intent, List<String> mealImages, ImageAdapter imageAdapter) {
        if (requestCode == REQUEST_CODE_PICKER && resultCode == RESULT_OK && intent != null) {
            ArrayList<Image> images = (ArrayList<Image>) ImagePicker.getImages(intent);

            Log.v("test", images.get(0).getPath());

            for (Image image : images) {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                // inJustDecodeBounds fills only outWidth and outHeight without allocating pixels.
                // These bounds set the sample size of the decode below.
                BitmapFactory.decodeFile(image.getPath(), bounds);


                BitmapFactory.Options opts = new BitmapFactory.Options();
                // A camera photo is decoded at a sample size that brings its longer side to 1024
                // px or less, so it and its rotated copy fit in memory.
                opts.inSampleSize = 1;
                while (Math.max(bounds.outWidth, bounds.outHeight) / opts.inSampleSize > 1024)
                    opts.inSampleSize *= 2;
                Bitmap bm = BitmapFactory.decodeFile(image.getPath(), opts);

                // Build a rotation matrix from the image's EXIF orientation
                Matrix matrix = new Matrix();
                try {
                    ExifInterface exif = new ExifInterface(image.getPath());
                    String rotation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
                    // A missing tag counts as normal. Only the three rotation values map to 90,
                    // 180 or 270 degrees, and mirrored orientations keep 0. A read failure leaves
                    // the matrix as identity, so the image is used unrotated.
                    int rotationAmount = (rotation == null) ? ExifInterface.ORIENTATION_NORMAL : Integer.parseInt(rotation);
                    int rotate = 0;
                    if (rotationAmount == ExifInterface.ORIENTATION_ROTATE_90)
                        rotate = 90;

                    if (rotationAmount == ExifInterface.ORIENTATION_ROTATE_180)
                        rotate = 180;

                    if (rotationAmount == ExifInterface.ORIENTATION_ROTATE_270)
                        rotate = 270;
                    // Example pivot: a 1920 by 2560 image gives 480 / 1920 = 0.25 and 640 / 2560 =
                    // 0.25.
                    matrix.setRotate(rotate, 480f / bm.getWidth(), 640f / bm.getHeight());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Apply the rotation to the decoded bitmap
                Bitmap rotatedBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);

                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Quality 80 JPEG, then Base64.DEFAULT, which wraps lines; the encoded string
                    // is what ReviewRestaurant sends as one meal picture.
                    rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                    String encodedImage = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                    mealImages.add(encodedImage);
                    imageAdapter.notifyDataSetChanged();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    new Msg();
                }

            }
        }
    }

    /**
     * EventBus calls methods named onEventMainThread on the main thread, which AsyncTask.execute
     * requires; each RefreshActivity event reloads ratings and, through them, reviews.
     */
    public void onEventMainThread(RefreshActivity event) {
        new GetRatings().execute();
    }

    /**
     * Empty marker event; posting an instance to the default EventBus makes this activity reload
     * its ratings.
     */
    public static class RefreshActivity {
    }


}
