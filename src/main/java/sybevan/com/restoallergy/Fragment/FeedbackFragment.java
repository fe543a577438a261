/*
 * Shows the signed-in user's restaurant ratings and reviews in a list and lets each entry be
 * edited or deleted through dialogs. On view creation it loads the stored user, starts GetReviews
 * and builds the row listener that every adapter receives; GetReviews and GetReviews1 fetch the
 * user's entries and install a fresh UsersReviewsAdapter. Choosing Edit opens a rating dialog
 * whose Done starts RateRestaurant, which, when the rating is saved, starts ReviewRestaurant with
 * a Reviews built from the dialog's fields; Delete asks for confirmation and starts DeleteRating.
 * The tasks read shared fragment fields (thisUser, the rate values, the answer list and the dialog
 * EditTexts), so the matching dialog has to be opened before its task runs. Posting a
 * RefreshFragment event on the EventBus reloads the list.
 */
package sybevan.com.restoallergy.Fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.FacebookSdk;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareButton;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import sybevan.com.restoallergy.Adapter.ImageAdapter;
import sybevan.com.restoallergy.Adapter.UsersReviewsAdapter;
import sybevan.com.restoallergy.Connectivity.RestClient;
import sybevan.com.restoallergy.DataObject.Allergy;
import sybevan.com.restoallergy.DataObject.Rating;
import sybevan.com.restoallergy.DataObject.Restaurant;
import sybevan.com.restoallergy.DataObject.RestaurantRatingReview;
import sybevan.com.restoallergy.DataObject.Reviews;
import sybevan.com.restoallergy.DataObject.User;
import sybevan.com.restoallergy.Dialog.Msg;
import sybevan.com.restoallergy.R;
import sybevan.com.restoallergy.Storage.SecurePreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Views are bound in onCreateView and all other setup happens in onViewCreated, so no field below
 * is usable before onViewCreated has run. Bus registration there is paired with unregistration in
 * onDestroyView.
 */
public class FeedbackFragment extends Fragment {
    /**
     * rvFeedback holds the rows, pbLoading and tvNoData show the loading and empty states, and
     * refreshOverlay with tvIndicator covers the list while a task runs and names which task it
     * is.
     */
    @BindView(R.id.rvFeedback)
    RecyclerView rvFeedback;
    @BindView(R.id.pbLoading)
    ProgressBar pbLoading;
    @BindView(R.id.tvNoData)
    TextView tvNoData;
    @BindView(R.id.refreshOverlay)
    RelativeLayout refreshOverlay;
    @BindView(R.id.tvIndicator)
    TextView tvIndicator;
    /**
     * Opened in onViewCreated and read once for the "thisUser" entry; nothing in this fragment
     * writes to it.
     */
    SecurePreferences prefs;
    Context context;
    /**
     * Parsed from preferences in onViewCreated. Its id goes into every request, GetReviews
     * replaces its allergens list, and each loaded row's user field points at this same object.
     */
    User thisUser;
    /**
     * Passed to every adapter the fetch tasks create. It is assigned after GetReviews is started,
     * but the task's onPostExecute runs on the main thread after onViewCreated returns, so the
     * first adapter already gets a non-null listener.
     */
    UsersReviewsAdapter.UsersReviewsListener listener;
    /**
     * Answers of the edit dialog, shared by its radio group listeners and its Done callback.
     * rate1, rate2, rate4 and rate5 hold the 1 to 5 button values and feed the average; rate3
     * holds the yes/no answer as 1 (yes) or 5 (anything else).
     */
    float rate1,rate2, rate3, rate4, rate5;
    ImageAdapter imageAdapter;
    /**
     * etReview and etRating are assigned each time the edit dialog opens and are read later by
     * RateRestaurant and ReviewRestaurant, so those tasks depend on the dialog having been opened
     * first.
     */
    EditText etReview;
    EditText etRating;
    /**
     * Set to an empty list when the edit dialog opens; RateRestaurant's onPostExecute checks it
     * for emptiness and nothing here adds to it.
     */
    List<String> mealImages;
    /**
     * Rebuilt empty on each edit and filled by Done in the order rate3, rate1, rate2, rate4,
     * rate5; ReviewRestaurant sends it as the review_answers array.
     */
    List<String> review_answers;
    /**
     * Assigned when the delete dialog opens; DeleteRating sends its text as the "id" of the entry
     * to remove.
     */
    EditText etrating1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself; passing true would attach it here as well.
        View view = inflater.inflate(R.layout.fragment_feedback, container,
                false);
        // Fills every @BindView field from the inflated layout; onViewCreated and the tasks touch
        // those fields, so this has to run before they do.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The host activity, kept for dialogs, adapters and requests made later by the tasks.
        context = getActivity();
        // ShareButton in the share dialogs needs the SDK initialised with the manifest's app id.
        FacebookSdk.sdkInitialize(context.getApplicationContext());
        // The store read just below for "thisUser"; the key comes from string resources.
        prefs = new SecurePreferences(context, "userPreferences", getString(R.string.db_master), true);
        // Rows are stacked vertically in a single column.
        rvFeedback.setLayoutManager(new LinearLayoutManager(context));
        // Registering makes onEventMainThread receive RefreshFragment posts. EventBus refuses a
        // second registration of the same object, which is why onDestroyView unregisters.
        EventBus.getDefault().register(this);

        // The signed-in user is kept in preferences as Gson JSON and rebuilt into a User object
        // here.
        thisUser = new Gson().fromJson(prefs.getString("thisUser"), User.class);

        // First load of the list; it uses thisUser, so it has to start after the line above.
        new GetReviews().execute();

        // Called by the adapter when a row is chosen; it shows an Edit/Delete/Cancel menu for that
        // row's RestaurantRatingReview.
        listener = new UsersReviewsAdapter.UsersReviewsListener() {
            @Override
            public void select(final RestaurantRatingReview item, int position) {
                final MaterialDialog dialog;
                // Item positions 0, 1 and 2 map to the cases of the switch below, so reordering
                // this array changes which action each entry runs.
                final String[] items = new String[]{ "Edit", "Delete", "Cancel"};

                dialog = new MaterialDialog.Builder(context)
                        .items(items)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                // which is the position in items: 0 edits, 1 deletes, 2 closes the
                                // menu.
                                switch (which) {
                                    case 0:
                                        // Both lists are recreated on every edit so answers from
                                        // an earlier dialog never carry over into this submission.
                                        mealImages = new ArrayList<>();
                                        review_answers = new ArrayList<>();

                                        // autoDismiss(false) keeps the dialog open after a button
                                        // press until a callback calls dismiss, which lets Done
                                        // keep it open when no rating is set. cancelable and
                                        // canceledOnTouchOutside false mean only the two buttons
                                        // can close it.
                                        final MaterialDialog rateDialog = new MaterialDialog.Builder(context)
                                                .customView(R.layout.dialog_rate, false)
                                                .cancelable(false)
                                                .canceledOnTouchOutside(false)
                                                .positiveText("Done")
                                                .negativeText("Cancel")
                                                .autoDismiss(false)
                                                .show();

                                        // The window resizes when the keyboard opens, so the
                                        // review text fields stay visible.
                                        rateDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                                        // All dialog widgets are looked up inside the custom view
                                        // from dialog_rate, since they are not part of the
                                        // fragment layout.
                                        final AppCompatRatingBar rbRateRestaurant = (AppCompatRatingBar) rateDialog.getCustomView().findViewById(R.id.rbRateRestaurant);
                                        final RadioGroup rg1 = (RadioGroup) rateDialog.getCustomView().findViewById(R.id.rg1);
                                        final RadioGroup rg2 = (RadioGroup) rateDialog.getCustomView().findViewById(R.id.rg2);
                                        final RadioGroup rg3 = (RadioGroup) rateDialog.getCustomView().findViewById(R.id.rg3);
                                        final RadioGroup rg4 = (RadioGroup) rateDialog.getCustomView().findViewById(R.id.rg4);
                                        final RadioGroup rg5 = (RadioGroup) rateDialog.getCustomView().findViewById(R.id.rg5);
                                        AppCompatButton btnAddAllergen = (AppCompatButton) rateDialog.getCustomView().findViewById(R.id.btnAddAllergen);
                                        AppCompatButton btnAddMealImages = (AppCompatButton) rateDialog.getCustomView().findViewById(R.id.btnAddMealImages);
                                        RecyclerView rvMealImages = (RecyclerView) rateDialog.getCustomView().findViewById(R.id.rvMealImages);
                                        etReview = (EditText) rateDialog.getCustomView().findViewById(R.id.etReview);
                                        etRating = (EditText) rateDialog.getCustomView().findViewById(R.id.etRating_user);

                                        // Editing covers only the text fields and the answers; the
                                        // image and allergen buttons of the shared layout are
                                        // hidden.
                                        btnAddMealImages.setVisibility(View.GONE);
                                        btnAddAllergen.setVisibility(View.GONE);
                                        etReview.setVisibility(View.VISIBLE);
                                        etRating.setVisibility(View.VISIBLE);

                                        // These are the buttons checked by the layout itself, read
                                        // before the stored answers are restored further down.
                                        // Each group needs a checked button at this point, because
                                        // the text of the checked button is parsed right after.
                                        final RadioButton radioButton = (RadioButton) rateDialog.getCustomView().findViewById(rg1.getCheckedRadioButtonId());
                                        final RadioButton radioButton1 = (RadioButton) rateDialog.getCustomView().findViewById(rg2.getCheckedRadioButtonId());
                                        final RadioButton radioButton2 = (RadioButton) rateDialog.getCustomView().findViewById(rg3.getCheckedRadioButtonId());
                                        final RadioButton radioButton3 = (RadioButton) rateDialog.getCustomView().findViewById(rg4.getCheckedRadioButtonId());
                                        final RadioButton radioButton4 = (RadioButton) rateDialog.getCustomView().findViewById(rg5.getCheckedRadioButtonId());

                                        // Button text is parsed as a number, so "4" gives 4.0. rg3
                                        // is read separately below because its buttons carry
                                        // yes/no text rather than a number.
                                        rate1 = Float.valueOf(radioButton.getText().toString());
                                        rate2 = Float.valueOf(radioButton1.getText().toString());
                                        rate4 = Float.valueOf(radioButton3.getText().toString());
                                        rate5 = Float.valueOf(radioButton4.getText().toString());


                                        // Prefills the review text and the rating user id from the
                                        // row. Any exception, such as a missing reviews or
                                        // restaurant_info object, is caught so the dialog still
                                        // opens with empty fields.
                                        try {
                                            etReview.setText(item.reviews.reviews);
                                            etRating.setText(item.restaurant_info.rating_user_id);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }




                                        // The yes/no answer becomes 1 for "Yes" in any letter case
                                        // and 5 for anything else.
                                        if (radioButton2.getText().toString().equalsIgnoreCase("Yes")){
                                            rate3 = 1f;
                                        }else {
                                            rate3 = 5f;
                                        }

                                        // Starting bar value is the mean of the four numeric
                                        // answers; rate3 takes no part. With rate1=4, rate2=5,
                                        // rate4=3 and rate5=2 the bar shows 14 / 4 = 3.5.
                                        rbRateRestaurant.setRating((rate1 + rate2 + rate4 + rate5) / 4f);

                                        // The listeners are installed before the stored answers
                                        // are restored, so each rg.check call below fires them and
                                        // moves the restored values into the rate fields.
                                        rg1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                            @Override
                                            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                                                RadioButton radioButton = (RadioButton) radioGroup.findViewById(rg1.getCheckedRadioButtonId());
                                                // Integer.valueOf accepts only whole-number text
                                                // such as "3", which becomes 3.0 in the float field;
                                                // these group buttons are expected to be labelled 1
                                                // to 5.
                                                rate1 = Integer.valueOf(radioButton.getText().toString());

                                                // Same four-value mean as the starting value,
                                                // recomputed whenever one answer changes.
                                                float average = (rate1 + rate2 + rate4 + rate5) / 4f;
                                                rbRateRestaurant.setRating(average);
                                            }
                                        });

                                        // Listener for the second numeric question; it updates
                                        // rate2 and refreshes the mean.
                                        rg2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                            @Override
                                            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                                                RadioButton radioButton = (RadioButton) radioGroup.findViewById(rg2.getCheckedRadioButtonId());
                                                rate2 = Integer.valueOf(radioButton.getText().toString());

                                                float average = (rate1 + rate2 + rate4 + rate5) / 4f;
                                                rbRateRestaurant.setRating(average);
                                            }
                                        });

                                        // The yes/no group updates rate3 with the same 1 or 5
                                        // mapping. rate3 is not in the mean, so the bar is
                                        // recomputed from values this change leaves as they were.
                                        rg3.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                            @Override
                                            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                                                RadioButton radioButton = (RadioButton) radioGroup.findViewById(rg3.getCheckedRadioButtonId());

                                                if (radioButton.getText().toString().equalsIgnoreCase("yes")) {
                                                    rate3 = 1f;
                                                }else {
                                                    rate3 = 5f;
                                                }

                                                float average = (rate1 + rate2 + rate4 + rate5) / 4f;
                                                rbRateRestaurant.setRating(average);
                                            }
                                        });

                                        // Listener for the fourth question; it updates rate4 and
                                        // refreshes the mean.
                                        rg4.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                            @Override
                                            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                                                RadioButton radioButton = (RadioButton) radioGroup.findViewById(rg4.getCheckedRadioButtonId());
                                                rate4 = Integer.valueOf(radioButton.getText().toString());

                                                float average = (rate1 + rate2 + rate4 + rate5) / 4f;
                                                rbRateRestaurant.setRating(average);
                                            }
                                        });

                                        // Listener for the fifth question; it updates rate5 and
                                        // refreshes the mean.
                                        rg5.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                            @Override
                                            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                                                RadioButton radioButton = (RadioButton) radioGroup.findViewById(rg5.getCheckedRadioButtonId());
                                                rate5 = Integer.valueOf(radioButton.getText().toString());

                                                float average = (rate1 + rate2 + rate4 + rate5) / 4f;
                                                rbRateRestaurant.setRating(average);
                                            }
                                        });



                                        // Stored answers are ordered: rg3, rg1, rg2, rg4, rg5
                                        try {
                                            // Index 0 holds the yes/no answer. A stored 1.0 means
                                            // Yes, matching the mapping used when answers are
                                            // saved, and any other number selects the second
                                            // button.
                                            if (Float.valueOf(item.reviews.review_answers.get(0)) == 1.0) {
                                                rg3.check(R.id.rg3rb1);
                                            } else {
                                                rg3.check(R.id.rg3rb2);
                                            }
                                            // Values saved by this fragment come from
                                            // String.valueOf(float), e.g. "4.0", so each case
                                            // accepts both "4" and "4.0". Any other text leaves
                                            // the group as the layout set it.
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
                                                default:
                                            }


                                            // Index 2 restores the second numeric question with
                                            // the same mapping.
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
                                                default:
                                            }

                                            // Index 3 restores the fourth question.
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
                                                default:
                                            }

                                            // Index 4 restores the fifth question. With fewer than
                                            // five stored answers, get throws, the catch below
                                            // ends the restore, and groups restored before that
                                            // point keep their values.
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
                                                default:
                                            }





                                            Float calc = 0.0f;

                                            for (int i = 0; i < item.reviews.review_answers.size(); i++) {
                                                calc = calc + Float.valueOf(item.reviews.review_answers.get(i));
                                            }

                                            // The restore listeners have already set the bar to
                                            // the mean of the restored answers; this replaces it
                                            // with the stored overall rating. A null rating gives
                                            // 0, which makes Done refuse until some answer is
                                            // changed.
                                            rbRateRestaurant.setRating(item.ratings.ratings != null ? Float.valueOf(item.ratings.ratings) : 0f);

                                        } catch (Exception e) {
                                            // Any parse or index failure during the restore is
                                            // only printed; the dialog stays open with whatever
                                            // was restored.
                                            e.printStackTrace();
                                        }


                                        // The callbacks are attached to the builder after show();
                                        // the dialog reads them from its builder when a button is
                                        // pressed, so they still take effect.
                                        rateDialog.getBuilder().onNegative(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                                dialog.dismiss();
                                            }
                                        }).onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                                // A bar at 0 shows a snackbar and leaves the dialog
                                                // open, since autoDismiss is off and dismiss is
                                                // never reached on this path.
                                                if (rbRateRestaurant.getRating() == 0){
                                                    Msg msg = new Msg();
                                                    msg.SnackbarMessage("You haven't rated the restaurant.", etReview);
                                                }else {
                                                    // The answer order here, rg3 then rg1, rg2, rg4,
                                                    // rg5, is the order the restore code reads back by
                                                    // index. String.valueOf(5f) gives "5.0", which is
                                                    // why the restore cases accept the ".0" form.
                                                    review_answers.add(String.valueOf(rate3));

                                                    review_answers.add(String.valueOf(rate1));
                                                    review_answers.add(String.valueOf(rate2));
                                                    review_answers.add(String.valueOf(rate4));
                                                    review_answers.add(String.valueOf(rate5));
                                                    // The bar value becomes a string, e.g. 3.5f + ""
                                                    // gives "3.5"; RateRestaurant parses it back with
                                                    // Float.valueOf.
                                                    Rating newRating = new Rating();
                                                    newRating.setRating(rbRateRestaurant.getRating() + "");
                                                    newRating.setUserId(thisUser.getId());
                                                    newRating.setRestaurantId(item.restaurant_info.restaurant_id);
                                                    // The Restaurant carries the id and the name that
                                                    // the share messages later show.
                                                    Restaurant newRestaurant = new Restaurant();
                                                    newRestaurant.setId(item.restaurant_info.restaurant_id);
                                                    newRestaurant.setCompany(item.restaurant_info.restaurant_name);
                                                    newRating.setRestaurant(newRestaurant);

                                                    // The task runs with the dialog closed; it reads
                                                    // etReview and etRating, which keep their text after
                                                    // dismissal.
                                                    new RateRestaurant(newRating).execute();
                                                    dialog.dismiss();
                                                }
                                            }
                                        });

                                        break;

                                    case 1:
                                        // Confirmation dialog; autoDismiss is off, so each button
                                        // callback dismisses it itself.
                                        final MaterialDialog deleteRateDialog = new MaterialDialog.Builder(context)
                                                .customView(R.layout.dialog_rate1, false)
                                                .cancelable(false)
                                                .canceledOnTouchOutside(false)
                                                .positiveText("Yes")
                                                .negativeText("No")
                                                .autoDismiss(false)
                                                .show();

                                        deleteRateDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                                        // The row's rating_user_id is placed in the dialog's
                                        // field, and DeleteRating reads it from there as the entry
                                        // id.
                                        etrating1 = (EditText) deleteRateDialog.getCustomView().findViewById(R.id.etRating_user2);
                                        etrating1.setText(item.restaurant_info.rating_user_id);

                                        deleteRateDialog.getBuilder().onNegative(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {dialog.dismiss();}
                                        }).onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                                // The delete request starts and the confirmation
                                                // closes right away; the outcome is shown by
                                                // DeleteRating.onPostExecute.
                                                new DeleteRating(item).execute();
                                                dialog.dismiss();
                                            }
                                        });
                                        break;

                                    case 2:
                                        // Cancel only closes the menu.
                                        dialog.dismiss();
                                        break;
                                }
                            }
                        })
                        .show();
            }
        };
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated, so a destroyed view receives no more
        // refresh events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls onEventMainThread methods on the main thread, which the task needs because
     * its onPreExecute touches views. A posted RefreshFragment triggers a full reload, allergens
     * included.
     */
    public void onEventMainThread(RefreshFragment refreshFragment){
        new GetReviews().execute();
    }

    /**
     * Empty event type; posting an instance on the default bus is what reloads this list.
     */
    public static class RefreshFragment{

    }

    /**
     * Sends the review text and the answer list for one restaurant and, if that succeeds, offers
     * share buttons. It is started by RateRestaurant.onPostExecute after the rating has been
     * saved.
     */
    public class ReviewRestaurant extends AsyncTask<Integer, Integer, Boolean>{
        /**
         * success is written by the response callbacks and returned by doInBackground;
         * responseString holds the message shown in the error dialog.
         */
        Boolean success = false;
        Reviews newReview = new Reviews();
        List<Allergy> ReviewAllergy = new ArrayList<>();
        String responseString;
        ProgressBar progressBar;

        ReviewRestaurant(Reviews newReview) {
            this.newReview = newReview;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Overlay text is switched from the rating message to the review message while the
            // request runs.
            refreshOverlay.setVisibility(View.VISIBLE);
            tvIndicator.setText("Sending review....");

            progressBar = new ProgressBar(context);

            progressBar.setMax(100);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Receives values passed to publishProgress; this class has no call to
            // publishProgress.
            progressBar.setProgress(values[0]);
            super.onProgressUpdate(values);
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            try {
                // Endpoint is the base URL from resources followed by "Review".
                String url = getString(R.string.url_main) + "Review";

                Log.i("add review", url);

                // accumulate on a key not yet present stores the value as put would. The answers
                // come from the fragment's review_answers field filled by Done, and the id from
                // etRating, which holds the row's rating_user_id.
                JSONObject json = new JSONObject();
                json.accumulate("user_id", thisUser.getId());
                json.accumulate("restaurant_id", newReview.getRestaurantId());
                json.accumulate("details", newReview.getDetails());
                json.accumulate("review_answers", new JSONArray(review_answers.toArray()));
                json.accumulate("id", etRating.getText().toString());

                final StringEntity entity = new StringEntity(json.toString());

                Log.i("test", json.toString());

                // The handler fills success and responseString; doInBackground returns success as
                // it stands when post returns.
                RestClient.post(getActivity(), url, entity, new JsonHttpResponseHandler() {


                    @Override
                    public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                        super.onFailure(statusCode, headers, responseString, t);
                        responseString = res;
                        Log.d("response", responseString.toString());
                        if (responseString.equalsIgnoreCase("success")) {
                            success = true;
                        }else {
                            success = false;
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject res) {
                        super.onFailure(statusCode, headers, t, res);
                        responseString = res.toString();
                        if (responseString.equalsIgnoreCase("success")) {
                            success = true;
                        }else {
                            success = false;
                        }
                        Log.d("response", res.toString());
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable t, JSONArray res) {
                        super.onFailure(statusCode, headers, t, res);
                        Log.d("response", res.toString());

                        success = false;
                        responseString = res.toString();
                        if (responseString.equalsIgnoreCase("success")) {
                            success = true;
                        }else {
                            success = false;
                        }

                        Log.d("response", responseString);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String res) {
                        super.onSuccess(statusCode, headers, res);

                        Log.i("responseString", res );

                        success = true;
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject res) {
                        Log.i("JSONObject response", res.toString());

                        try {
                            if (res.has("message")) {
                                if (res.getString("message").contains("error")) {
                                    success = false;
                                    responseString = res.getString("message");
                                } else {
                                    success = true;
                                }
                            }else
                                success = false;

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray res) {
                        Log.i("JSONArray response", res.toString());
                        success = true;
                    }



                });

                return success;
            } catch (Exception ex) {
                // Exceptions while building or sending the request are printed and the task
                // reports failure.
                ex.printStackTrace();
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The overlay shown since RateRestaurant started is hidden here, whatever the outcome.
            refreshOverlay.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            if (result) {


                // Share dialog after a successful review. Close dismisses it and reloads the list
                // with GetReviews1, which leaves thisUser.allergens as they are.
                MaterialDialog shareDialog = new MaterialDialog.Builder(context)
                        .title("Restaurant rated!")
                        .customView(R.layout.dialog_social_media, false)
                        .negativeText("Close")
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                                new GetReviews1().execute();
                            }
                        })
                        .autoDismiss(false)
                        .cancelable(false)
                        .show();

                // The three share buttons come from the dialog_social_media layout.
                ShareButton facebookButton = (ShareButton) shareDialog.getCustomView().findViewById(R.id.btnFb);
                Button twitterButton = (Button) shareDialog.getCustomView().findViewById(R.id.btnTwitter);
                Button pinterestButton = (Button) shareDialog.getCustomView().findViewById(R.id.btnPinterest);

                Uri bmpUri = null;
                // An android.resource URI points at the app's launcher drawable by package name
                // and resource path; it is the image shared by every button.
                bmpUri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/drawable/ic_launcher");
                SharePhoto photo = new SharePhoto.Builder().setImageUrl(bmpUri).build();
                SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
                // The SDK's ShareButton posts this content by itself when pressed, so it needs no
                // click listener here.
                facebookButton.setShareContent(content);

                // Builds a send intent with subject, text and the icon, limited to one app's
                // package. getPackageInfo throws NameNotFoundException when that app is missing,
                // which shows a snackbar instead of opening the chooser.
                pinterestButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri bmpUri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/drawable/ic_launcher");
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.setType("*/*");
                        // The message reads like "Rated <company> with 3.5 stars!", using the
                        // Reviews built in RateRestaurant.onPostExecute.
                        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"Rated " + newReview.getCompany() + " with " + newReview.getRating() + " stars!" );
                        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,"Rated " + newReview.getCompany() + " with " + newReview.getRating() + " stars!." );

                        shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                        // Grants the receiving app read access to the attached icon URI.
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareIntent.setAction(Intent.ACTION_SEND);
                        PackageManager pm = getActivity().getPackageManager();

                        try {
                            pm.getPackageInfo("com.pinterest", PackageManager.GET_ACTIVITIES);
                            shareIntent.setPackage("com.pinterest");
                            startActivity(Intent.createChooser(shareIntent, "share"));
                        } catch (PackageManager.NameNotFoundException e) {
                            Msg msg = new Msg();
                            msg.SnackbarMessage("Application not found", facebookButton);
                        }
                    }
                });

                // Same flow for a second app, sending text and the icon without a subject.
                twitterButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri bmpUri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/drawable/ic_launcher");
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.setType("*/*");
                        // This message takes the name from the nested Restaurant rather than from
                        // the Reviews itself.
                        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,"Rated " + newReview.getRestaurant().getCompany() + " with " + newReview.getRating() + " stars!." );

                        shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareIntent.setAction(Intent.ACTION_SEND);
                        PackageManager pm = getActivity().getPackageManager();

                        try {
                            pm.getPackageInfo("com.twitter.android", PackageManager.GET_ACTIVITIES);
                            shareIntent.setPackage("com.twitter.android");
                            startActivity(Intent.createChooser(shareIntent, "share"));
                        } catch (PackageManager.NameNotFoundException e) {
                            Msg msg = new Msg();
                            msg.SnackbarMessage("Application not found", facebookButton );
                        }
                    }
                });

            } else {
                // Failure shows responseString, which stays null on paths that never set it, so
                // the dialog can appear without a message. Ok only closes it.
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setTitle("error!");
                dialog.setMessage(responseString);
                dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * Saves the overall star rating for one restaurant; when the save succeeds and there is review
     * content, it chains into ReviewRestaurant.
     */
    public class RateRestaurant extends AsyncTask<Void, Void, Boolean>
    {
        /**
         * success and responseString follow the same callback rules as in ReviewRestaurant.
         */
        Boolean success = false;
        Rating newRating = new Rating();
        String responseString;

        RateRestaurant(Rating newRating)
        {
            this.newRating = newRating;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // The overlay is shown here and hidden only when the whole chain ends, either below or
            // in ReviewRestaurant.onPostExecute.
            refreshOverlay.setVisibility(View.VISIBLE);
            tvIndicator.setText("Sending rating....");
        }

        @Override
        protected Boolean doInBackground(Void... params)
        {
            try
            {
                // Endpoint is the base URL followed by "Ratings".
                String url = getString(R.string.url_main) + "Ratings";

                Log.i("add rating", url );

                JSONObject json = new JSONObject();
                json.accumulate("user_id", newRating.getUserId());
                json.accumulate("restaurant_id", newRating.getRestaurantId());
                // The rating string is sent as a number: "3.5" becomes 3.5. Text that does not
                // parse throws, and the catch below returns false.
                json.accumulate("rating", Float.valueOf(newRating.getRating()));

                final StringEntity entity = new StringEntity(json.toString());

                Log.i("test", json.toString());

                // The handler fills success and responseString; doInBackground returns success as
                // it stands when post returns.
                RestClient.post(getActivity(), url, entity, new JsonHttpResponseHandler() {


                    @Override
                    public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                        super.onFailure(statusCode, headers, responseString, t);
                        responseString = res;
                        Log.d("response", responseString.toString());
                        if (responseString.equalsIgnoreCase("success")) {
                            success = true;
                        }else {
                            success = false;
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject res) {
                        super.onFailure(statusCode, headers, t, res);
                        responseString = res.toString();
                        if (responseString.equalsIgnoreCase("success")) {
                            success = true;
                        }else {
                            success = false;
                        }
                        Log.d("response", res.toString());
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable t, JSONArray res) {
                        super.onFailure(statusCode, headers, t, res);
                        Log.d("response", res.toString());

                        success = false;
                        responseString = res.toString();
                        if (responseString.equalsIgnoreCase("success")) {
                            success = true;
                        }else {
                            success = false;
                        }

                        Log.d("response", responseString);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String res) {
                        super.onSuccess(statusCode, headers, res);

                        Log.i("responseString", res );

                        success = true;
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject res) {
                        Log.i("JSONObject response", res.toString());

                        try {
                            if (res.has("message")) {
                                if (res.getString("message").contains("error")) {
                                    responseString = res.getString("message");
                                    success = false;
                                } else {
                                    success = true;
                                }
                            }else
                                success = false;

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray res) {
                        Log.i("JSONArray response", res.toString());
                        success = true;
                    }



                });

                return success;
            }
            catch (Exception ex)
            {
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean result)
        {

            // A failed rating, or an empty review text with no meal images and an empty rating
            // string, ends here with the error or the thanks dialog. In every other case the
            // review is sent next. etReview and mealImages are assigned only when the edit dialog
            // opens, so this task has to follow it.
            if (!result || (etReview.getText().toString().isEmpty()
                    && mealImages.isEmpty()
                    && newRating.getRating().isEmpty()))
            {
                // Hiding the overlay ends the chain on this path; ReviewRestaurant does not run.
                refreshOverlay.setVisibility(View.GONE);
                if (result)
                {
                    // On the thanks path, Ok opens the share dialog and starts GetReviews at once;
                    // Close in the share dialog starts a second GetReviews.
                    AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                    dialog.setTitle("Thanks for your review!");
                    dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // autoDismiss is off, so Close dismisses the dialog in its own
                            // callback.
                            MaterialDialog shareDialog = new MaterialDialog.Builder(context)
                                    .customView(R.layout.dialog_social_media, false)
                                    .autoDismiss(false)
                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            dialog.dismiss();
                                            new GetReviews().execute();
                                        }
                                    })
                                    .negativeText("Close")
                                    .show();

                            // Share buttons are set up as in ReviewRestaurant, but the message
                            // uses the saved Rating's restaurant name and value.
                            ShareButton facebookButton = (ShareButton) shareDialog.getCustomView().findViewById(R.id.btnFb);
                            Button twitterButton = (Button) shareDialog.getCustomView().findViewById(R.id.btnTwitter);
                            Button pinterestButton = (Button) shareDialog.getCustomView().findViewById(R.id.btnPinterest);

                            Uri bmpUri = null;
                            // The launcher icon resource URI is shared as the image.
                            bmpUri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/drawable/ic_launcher");
                            SharePhoto photo = new SharePhoto.Builder().setImageUrl(bmpUri).build();
                            SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
                            facebookButton.setShareContent(content);

                            // The target app is checked with getPackageInfo; when it is missing, a
                            // dialog with a Close button explains that the app was not found.
                            pinterestButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Uri bmpUri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/drawable/ic_launcher");
                                    Intent shareIntent = new Intent();
                                    shareIntent.setAction(Intent.ACTION_SEND);
                                    shareIntent.setType("*/*");
                                    // With the name "Cafe" and rating "4.0" the subject reads
                                    // "Rated Cafe with 4.0 stars!".
                                    shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"Rated " + newRating.getRestaurant().getCompany() + " with " + newRating.getRating() + " stars!" );
                                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,"Rated " + newRating.getRestaurant().getCompany() + " with " + newRating.getRating() + " stars!." );

                                    shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    shareIntent.setAction(Intent.ACTION_SEND);
                                    PackageManager pm = getActivity().getPackageManager();

                                    try {
                                        pm.getPackageInfo("com.pinterest", PackageManager.GET_ACTIVITIES);
                                        shareIntent.setPackage("com.pinterest");
                                        startActivity(Intent.createChooser(shareIntent, "share"));
                                    } catch (PackageManager.NameNotFoundException e) {
                                        new MaterialDialog.Builder(context)
                                                .content("Application not found")
                                                .autoDismiss(false)
                                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                                    @Override
                                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .negativeText("Close")
                                                .show();
                                    }
                                }
                            });

                            // Same flow for the second app, sending text and the icon only.
                            twitterButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Uri bmpUri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/drawable/ic_launcher");
                                    Intent shareIntent = new Intent();
                                    shareIntent.setAction(Intent.ACTION_SEND);
                                    shareIntent.setType("*/*");
                                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,"Rated " + newRating.getRestaurant().getCompany() + " with " + newRating.getRating() + " stars!" );

                                    shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    shareIntent.setAction(Intent.ACTION_SEND);
                                    PackageManager pm = getActivity().getPackageManager();

                                    try {
                                        pm.getPackageInfo("com.twitter.android", PackageManager.GET_ACTIVITIES);
                                        shareIntent.setPackage("com.twitter.android");
                                        startActivity(Intent.createChooser(shareIntent, "share"));
                                    } catch (PackageManager.NameNotFoundException e) {
                                        new MaterialDialog.Builder(context)
                                                .content("Application not found")
                                                .autoDismiss(false)
                                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                                    @Override
                                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .negativeText("Close")
                                                .show();
                                    }
                                }
                            });

                            // This reload starts while the share dialog is showing, so the list
                            // refreshes behind it.
                            new GetReviews().execute();

                        }
                    });
                    dialog.show();
                }
                else
                {
                    // Failure dialog with responseString as its message; Ok only closes it.
                    AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                    dialog.setTitle("error!");
                    dialog.setMessage(responseString);
                    dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    dialog.show();
                }
            }
            else
            {
                // The rating was saved, so the review is sent. The overlay stays up here and is
                // hidden by ReviewRestaurant's onPostExecute.
                refreshOverlay.setVisibility(View.VISIBLE);
                // The review takes its text from etReview, its rating and restaurant from the
                // saved Rating, and the rating user id from etRating; ReviewRestaurant sends its
                // details and restaurant id.
                Reviews reviews = new Reviews();
                reviews.setDetails(etReview.getText().toString());
                reviews.setRating(newRating.getRating());
                reviews.setRestaurantId(newRating.getRestaurantId());
                reviews.setRestaurant(newRating.getRestaurant());
                reviews.setRating_user(etRating.getText().toString());
                new ReviewRestaurant(reviews).execute();
            }
        }
    }

    /**
     * Removes the user's rating and review for one restaurant and reloads the list when the server
     * confirms.
     */
    public class DeleteRating extends AsyncTask<Void, Void, Boolean>
    {
        /**
         * success and responseString are filled by the response callbacks below.
         */
        Boolean success = false;
        RestaurantRatingReview userRating = new RestaurantRatingReview();
        String responseString;

        DeleteRating(RestaurantRatingReview userRating)
        {
            this.userRating = userRating;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The overlay text is set before the overlay is shown, so it never shows stale text.
            tvIndicator.setText("Deleting review...");
            refreshOverlay.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(Void... params)
        {
            try
            {
                // Endpoint is the base URL followed by "DeleteRatingsReview".
                String url = getString(R.string.url_main) + "DeleteRatingsReview";

                Log.i("remove rating", url );

                JSONObject json = new JSONObject();
                // The restaurant comes from the chosen row, the user from thisUser, and the id
                // from the delete dialog's field, which held the row's rating_user_id.
                json.accumulate("restaurant_id", userRating.restaurant_info.restaurant_id);
                json.accumulate("user_id", thisUser.getId());
                json.accumulate("id", etrating1.getText().toString());

                final StringEntity entity = new StringEntity(json.toString());

                Log.i("test", json.toString());

                // The handler sets success; doInBackground returns it as it stands when post
                // returns.
                RestClient.post(context, url, entity, new JsonHttpResponseHandler() {


                    @Override
                    public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                        super.onFailure(statusCode, headers, responseString, t);
                        responseString = res;
                        Log.d("String response error", responseString.toString());
                        if (responseString.replace("\"", "").equalsIgnoreCase("success")) {
                            success = true;
                        }else {
                            success = false;
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject res) {
                        super.onFailure(statusCode, headers, t, res);
                        responseString = res.toString();
                        if (responseString.equalsIgnoreCase("success")) {
                            success = true;
                        }else {
                            success = false;
                        }
                        Log.d("JSONObject response error", res.toString());
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable t, JSONArray res) {
                        super.onFailure(statusCode, headers, t, res);
                        Log.d("JSONArray response error", res.toString());

                        responseString = res.toString();
                        if (responseString.equalsIgnoreCase("success")) {
                            success = true;
                        }else {
                            success = false;
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String res) {
                        super.onSuccess(statusCode, headers, res);

                        Log.i("responseString", res );

                        success = true;
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject res) {
                        Log.i("JSONObject response", res.toString());

                        try {
                            if (res.has("message")) {
                                if (res.getString("message").contains("error")) {
                                    success = false;
                                } else {
                                    success = true;
                                }
                            }else
                                success = false;

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray res) {
                        // Any array from a successful response counts as success.
                        Log.i("JSONArray response", res.toString());
                        success = true;
                    }



                });

                return success;
            }
            catch (Exception ex)
            {
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            // The overlay is hidden before either result dialog appears.
            refreshOverlay.setVisibility(View.GONE);
            if (result)
            {
                // Ok on the confirmation reloads the list with GetReviews1, which leaves
                // thisUser.allergens unchanged.
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setMessage("Deleted!");
                dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new GetReviews1().execute();
                    }
                });
                dialog.show();
            }
            else
            {
                // Failure dialog with a title only; Ok closes it and the list stays as it was.
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setTitle("error!");
                dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * Fetches every rating and review of thisUser, replaces thisUser.allergens with the server's
     * list, and puts the rows into a new adapter. Started on view creation, on RefreshFragment
     * events, and after the thanks dialog of RateRestaurant.
     */
    private class GetReviews extends AsyncTask<Void, Void, Boolean>
    {
        /**
         * list collects parsed rows for onPostExecute; success decides between the list and the
         * no-data state.
         */
        List<RestaurantRatingReview> list;
        String responseString;
        Boolean success;

        @Override
        protected void onPreExecute()
        {
            // Each execution starts with an empty list; an AsyncTask instance runs only once, so
            // every reload creates a new task.
            list = new ArrayList<>();
            refreshOverlay.setVisibility(View.VISIBLE);
            // The overlay covers the list while the request runs and is hidden in onPostExecute.
            tvIndicator.setText("Retrieving reviews...");
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params)
        {
            try
            {

                RequestParams requestParams = new RequestParams();

                // With a user id of 42 the request goes to the base URL plus
                // "GetRestaurantRatingsAndReviewsByUserId/42".
                String url = context.getString(R.string.url_main) + "GetRestaurantRatingsAndReviewsByUserId/" + thisUser.getId();
                Log.d("GetReviewsByUserId", url);

                // The handler fills list and success; doInBackground returns success as it stands
                // when get returns.
                RestClient.get(url, requestParams, new JsonHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                        super.onFailure(statusCode, headers, responseString, t);
                        success=false;
                        responseString = res;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject res) {
                        super.onFailure(statusCode, headers, t, res);
                        success=false;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable t, JSONArray res) {
                        super.onFailure(statusCode, headers, t, res);
                        Log.d("response", res.toString());
                        success=false;
                        responseString = res.toString();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String res) {
                        super.onSuccess(statusCode, headers, res);
                        success = true;
                        Log.i("responseString", res );
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject res) {
                        Log.i("JSONObject response", res.toString());
                        try {
                            if (res.has("GetRestaurantRatingsAndReviewsByUserIdResult")) {
                                success = true;

                                Log.i("response", res.toString());

                                Log.d("test", res.getJSONObject("GetRestaurantRatingsAndReviewsByUserIdResult").getJSONArray("restaurant_review_rating").toString());
                                Log.d("test", res.getJSONObject("GetRestaurantRatingsAndReviewsByUserIdResult").getJSONArray("allergens").toString());
                                // Each element of this array becomes one row of the list.
                                JSONArray reviewsArray = res.getJSONObject("GetRestaurantRatingsAndReviewsByUserIdResult").getJSONArray("restaurant_review_rating");

                                // This loop replaces thisUser.allergens with the server's list.
                                // GetReviews1 is identical except that it skips this loop. The
                                // refreshes after a save or delete use it so they leave
                                // thisUser.allergens unchanged.
                                thisUser.allergens.clear();
                                for (int j=0; j< res.getJSONObject("GetRestaurantRatingsAndReviewsByUserIdResult").getJSONArray("allergens").length(); j++) {

                                    thisUser.allergens.add(res.getJSONObject("GetRestaurantRatingsAndReviewsByUserIdResult").getJSONArray("allergens").getString(j));
                                }

                                Log.d("test", new Gson().toJson(thisUser.allergens));

                                // Gson maps each row object onto RestaurantRatingReview, and the
                                // row's user is linked to the shared thisUser instead of being
                                // parsed.
                                for (int i = 0; i < reviewsArray.length(); i++) {
                                    JSONObject reviewJson = reviewsArray.getJSONObject(i);
                                    RestaurantRatingReview restaurantRatingReview = new Gson().fromJson(reviewJson.toString(), RestaurantRatingReview.class);
                                    restaurantRatingReview.user = thisUser;
                                    list.add(restaurantRatingReview);
                                    Log.d("test", reviewJson.toString());
                                    Log.d("test", new Gson().toJson(list));
                                }

                            } else
                                success = false;

                        } catch (Exception ex) {
                            // success is set before parsing, so an exception partway leaves it
                            // true with the rows parsed so far, and those rows are shown.
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray res) {
                        Log.i("JSONArray response", res.toString());
                        // A top-level JSON array counts as success but adds no rows.
                        success = true;
                    }
                });

                return success;
            }
            catch (Exception ex)
            {
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            super.onPostExecute(result);
            // Hiding the overlay is guarded, so an exception there is printed and the state
            // updates below still run.
            try {
                refreshOverlay.setVisibility(View.GONE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // A failed request and an empty list both end in the no-data text. An empty list also
            // clears the rows; a failed request keeps them.
            if (result)
            {
                // A new adapter is built on every load. notifyDataSetChanged runs before the
                // adapter is attached, and setAdapter then draws the rows.
                if (list.size() > 0)
                {
                    pbLoading.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.GONE);
                    UsersReviewsAdapter adapter = new UsersReviewsAdapter(list, listener, context, true);
                    adapter.notifyDataSetChanged();
                    rvFeedback.setAdapter(adapter);
                }
                else
                {
                    // An empty result clears the previous rows and shows the no-data text.
                    pbLoading.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                    rvFeedback.setAdapter(null);
                }
            }
            else
            {
                // A failed request shows the no-data text but leaves the previous rows in place.
                pbLoading.setVisibility(View.GONE);
                tvNoData.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same fetch as GetReviews except that it leaves thisUser.allergens as they are; the reloads
     * after a delete or after closing ReviewRestaurant's share dialog use it.
     */
    private class GetReviews1 extends AsyncTask<Void, Void, Boolean>
    {
        List<RestaurantRatingReview> list;
        String responseString;
        Boolean success;

        @Override
        protected void onPreExecute()
        {
            // Reset per execution, as in GetReviews.
            list = new ArrayList<>();
            refreshOverlay.setVisibility(View.VISIBLE);
            tvIndicator.setText("Retrieving reviews...");
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params)
        {
            try
            {

                RequestParams requestParams = new RequestParams();

                // Same endpoint and user id as GetReviews.
                String url = context.getString(R.string.url_main) + "GetRestaurantRatingsAndReviewsByUserId/" + thisUser.getId();
                Log.d("GetReviewsByUserId", url);

                // Handler rules match GetReviews: failures set success false and only the
                // JSONObject success path adds rows.
                RestClient.get(url, requestParams, new JsonHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                        super.onFailure(statusCode, headers, responseString, t);
                        success=false;
                        responseString = res;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject res) {
                        super.onFailure(statusCode, headers, t, res);
                        success=false;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable t, JSONArray res) {
                        super.onFailure(statusCode, headers, t, res);
                        Log.d("response", res.toString());
                        success=false;
                        responseString = res.toString();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String res) {
                        super.onSuccess(statusCode, headers, res);
                        success = true;
                        Log.i("responseString", res );
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject res) {
                        Log.i("JSONObject response", res.toString());
                        try {
                            // Without the result key the fetch counts as a failure and the
                            // previous rows stay.
                            if (res.has("GetRestaurantRatingsAndReviewsByUserIdResult")) {
                                success = true;

                                Log.i("response", res.toString());

                                Log.d("test", res.getJSONObject("GetRestaurantRatingsAndReviewsByUserIdResult").getJSONArray("restaurant_review_rating").toString());
                                Log.d("test", res.getJSONObject("GetRestaurantRatingsAndReviewsByUserIdResult").getJSONArray("allergens").toString());
                                JSONArray reviewsArray = res.getJSONObject("GetRestaurantRatingsAndReviewsByUserIdResult").getJSONArray("restaurant_review_rating");

                                // Only logs the current allergens; this task does not touch them.
                                Log.d("test", new Gson().toJson(thisUser.allergens));

                                // Rows are mapped with Gson and linked to thisUser exactly as in
                                // GetReviews.
                                for (int i = 0; i < reviewsArray.length(); i++) {
                                    JSONObject reviewJson = reviewsArray.getJSONObject(i);
                                    RestaurantRatingReview restaurantRatingReview = new Gson().fromJson(reviewJson.toString(), RestaurantRatingReview.class);
                                    restaurantRatingReview.user = thisUser;
                                    list.add(restaurantRatingReview);
                                    Log.d("test", reviewJson.toString());
                                    Log.d("test", new Gson().toJson(list));
                                }

                            } else
                                success = false;

                        } catch (Exception ex) {
                            // Rows parsed before an exception are kept and shown, since success
                            // was already set.
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray res) {
                        Log.i("JSONArray response", res.toString());
                        success = true;
                    }
                });

                return success;
            }
            catch (Exception ex)
            {
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            super.onPostExecute(result);
            try {
                // Guarded the same way as in GetReviews.
                refreshOverlay.setVisibility(View.GONE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (result)
            {
                // Rows replace the list through a new adapter, as in GetReviews.
                if (list.size() > 0)
                {
                    pbLoading.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.GONE);
                    UsersReviewsAdapter adapter = new UsersReviewsAdapter(list, listener, context, true);
                    adapter.notifyDataSetChanged();
                    rvFeedback.setAdapter(adapter);
                }
                else
                {
                    // An empty result clears the rows and shows the no-data text.
                    pbLoading.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                    rvFeedback.setAdapter(null);
                }
            }
            else
            {
                // A failure shows the no-data text and keeps the previous rows.
                pbLoading.setVisibility(View.GONE);
                tvNoData.setVisibility(View.VISIBLE);
            }
        }
    }
}
