/*
 * Shows the signed-in user's profile and lets them edit names and email, change the app language,
 * replace the photo, add or remove allergens, delete the account and open follower lists. The user
 * is read from SecurePreferences as Gson JSON in onCreate, and UpdateUser and UploadPhoto write it
 * back. Every server call is its own AsyncTask: doInBackground builds a URL from R.string.url_main
 * and calls RestClient with a JsonHttpResponseHandler whose callbacks set a success flag, and
 * onPostExecute acts on that flag on the UI thread. The fields allergyList, selectedAllergies and
 * userAllergyList are shared by the dialogs, adapters and tasks.
 */
package sybevan.com.restoallergy.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.features.ReturnMode;
import com.esafirm.imagepicker.model.Image;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import sybevan.com.restoallergy.Adapter.UserAllergyIconAdapter;
import sybevan.com.restoallergy.Adapter.UsersAdapter;
import sybevan.com.restoallergy.Connectivity.RestClient;
import sybevan.com.restoallergy.DataObject.Allergy;
import sybevan.com.restoallergy.DataObject.Restaurant;
import sybevan.com.restoallergy.DataObject.User;
import sybevan.com.restoallergy.Dialog.Msg;
import sybevan.com.restoallergy.R;
import sybevan.com.restoallergy.Storage.SecurePreferences;
import sybevan.com.restoallergy.Utils.LocaleManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class Myaccount extends AppCompatActivity {
    @BindView(R.id.ivPhoto)
    CircleImageView ivPhoto;
    @BindView(R.id.ivEdit)
    ImageView ivEdit;
    @BindView(R.id.tvName)
    TextView tvName;
    /**
     * Preference store opened in onCreate. Its key thisUser holds the current user as Gson JSON;
     * onCreate reads it once, and UpdateUser and UploadPhoto write it again after the server
     * accepts a change.
     */
    SecurePreferences prefs;
    /**
     * The one in-memory user for the whole screen. Every task reads its id for a URL or body. The
     * setters called on it reach storage only when a prefs.put follows, as in UpdateUser and
     * UploadPhoto.
     */
    User thisUser;
    /**
     * All allergy categories. GetAllergies appends to this list and nothing clears it, so it holds
     * one copy of each category only because GetAllergies runs once, from onCreate. The add
     * dialog's adapter works on this same list.
     */
    List<Allergy> allergyList;
    /**
     * Allergies ticked in the add dialog. It is emptied each time that dialog opens and is passed
     * by reference to AddUserAllergy, which posts whatever it holds when Done is pressed.
     */
    List<Allergy> selectedAllergies;
    @BindView(R.id.rvAllergyIcon)
    RecyclerView rvAllergyIcon;
    /**
     * Delete-dialog adapter, rebuilt on each Remove click. DeleteUserAllergy and the row delete
     * listener call notifyDataSetChanged on it, so both rely on the Remove button having set it
     * first.
     */
    UserAllergyAdapter adapter;
    /**
     * Kept so that DeleteUserAllergy's Ok button can close the delete dialog the removal was
     * started from.
     */
    MaterialDialog materialDialog;
    /**
     * Each GetUserAllergies onPreExecute swaps in a new empty list, which that run then fills.
     * Adapters built earlier keep pointing at the older list. The field is null until the first
     * run starts.
     */
    List<Allergy> userAllergyList;
    @BindView(R.id.etFirstName)
    EditText etFirstName;
    @BindView(R.id.etLastName)
    EditText etLastName;
    @BindView(R.id.etEmailAddress)
    EditText etEmailAddress;
    @BindView(R.id.etContactNumber)
    EditText etContactNumber;
    @BindView(R.id.tvUploadPhoto)
    TextView tvUploadPhoto;
    @BindView(R.id.btnAddAllergen)
    AppCompatButton btnAddAllergen;
    @BindView(R.id.btnRemoveAllergen)
    AppCompatButton btnRemoveAllergen;
    @BindView(R.id.etLanguage)
    EditText etLanguage;
    @BindView(R.id.cvProfile)
    CardView cvProfile;
    @BindView(R.id.ll)
    LinearLayout ll;
    @BindView(R.id.ll1)
    LinearLayout ll1;
    @BindView(R.id.tvFollowing)
    TextView tvFollowing;
    @BindView(R.id.tvFollowers)
    TextView tvFollowers;
    private final int REQUEST_CODE_PICKER = 123;
    Context context;
    /**
     * The order of steps matters. Views are bound before any is touched, thisUser is parsed before
     * the fields are filled, and the four tasks start last because each one reads thisUser.
     * GetAllergies starts another GetUserAllergies when it ends, so the user's allergies load
     * twice at startup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myaccount);
        ButterKnife.bind(this);

        allergyList = new ArrayList<>();
        selectedAllergies = new ArrayList<>();
        // Opens the store named userPreferences, passing the R.string.db_master text and true to
        // SecurePreferences. thisUser is read from it on the next line.
        prefs = new SecurePreferences(this, "userPreferences", this.getString(R.string.db_master), true);
        // Gson turns the stored JSON into a User. The screen expects a stored user, because a null
        // thisUser would throw at the first getter below.
        thisUser = new Gson().fromJson(prefs.getString("thisUser"), User.class);

        // Joins the two names with one space, so first name X and last name Y give "X Y". String
        // concatenation prints a null part as the word null.
        tvName.setText(thisUser.getFirstName() + " " + thisUser.getLastName());
        etFirstName.setText(thisUser.getFirstName());
        etLastName.setText(thisUser.getLastName());
        etContactNumber.setText(thisUser.getContactNumber());
        etEmailAddress.setText(thisUser.getEmailAddress());

        // en, ko, es, ja and zh, the languages of the list below, have a label here; any other
        // current locale shows the English label.
        String language = LocaleManager.getLocale(getResources()).getLanguage();
        // Starts empty, but every branch of the switch below, default included, sets it before
        // setText runs.
        String title = "";
        switch (language) {
            case "en":
                title = getResources().getString(R.string.english);
                break;
            case "ko":
                title = getResources().getString(R.string.korean);
                break;
            case "es":
                title = getResources().getString(R.string.spanish);
                break;
            case "ja":
                title = getResources().getString(R.string.japanese);
                break;
            case "zh":
                title = getResources().getString(R.string.chinesesim);
                break;
            default:
                title = getResources().getString(R.string.english);
        }
        etLanguage.setText(title);

        // TYPE_NULL keeps the soft keyboard from opening. The field then works as a picker, and
        // the touch listener below is the only way to change it.
        etLanguage.setInputType(InputType.TYPE_NULL);
        etLanguage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP opens the list, so one tap shows one dialog rather than one for
                // the down event and another for the up event.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    new MaterialDialog.Builder(Myaccount.this)
                            .items(R.array.app_languages)
                            .itemsCallback(new MaterialDialog.ListCallback() {
                                @Override
                                public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                    // The field shows the chosen label at once, before the locale
                                    // change below takes effect.
                                    etLanguage.setText(text);
                                    // Positions must follow the order of R.array.app_languages;
                                    // reordering that array without this switch applies the wrong
                                    // locale.
                                    switch (position) {
                                        case 0:
                                            setNewLocale("en", false);
                                            break;
                                        case 1:
                                            setNewLocale("es", false);
                                            break;
                                        case 2:
                                            setNewLocale("ko", false);
                                            break;
                                        case 3:
                                            setNewLocale("ja", false);
                                            break;
                                        case 4:
                                            // Passes zh-Hans, a language with a script, while the
                                            // other cases pass a bare language code. The label
                                            // switch above compares only getLanguage() with zh.
                                            setNewLocale("zh-Hans", false);
                                            break;
                                        // Any position past the five listed falls back to English.
                                        default:
                                            setNewLocale("en", false);
                                    }
                                }
                            })
                            .show();
                    // Returning false leaves the event unconsumed, so the EditText still gets its
                    // normal touch handling after the dialog opens.
                    return false;
                }
                return false;
            }
        });

        // Disk and memory caching are both turned off, so each onCreate loads the picture URL from
        // the network rather than from a cached copy. ic_launcher shows until the load ends, and
        // the timeout is 60000 ms, one minute.
        Glide.with(this)
                .load(thisUser.getProfilePic())
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                        .placeholder(R.drawable.ic_launcher)
                        .dontAnimate()
                        .timeout(60000))
                .into(ivPhoto);

        ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a single-image picker with a camera entry. Its result comes back to
                // onActivityResult, which decodes and uploads the image. The Upload text below
                // opens the same picker.
                ImagePicker.create(Myaccount.this).returnMode(ReturnMode.ALL)
                        .single()
                        .showCamera(true) // show camera or not
                        .imageDirectory("Camera") // directory name for captured image
                        .theme(R.style.AppTheme)
                        .start();
            }
        });

        tvUploadPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImagePicker.create(Myaccount.this).returnMode(ReturnMode.ALL)
                        .single()
                        .showCamera(true) // show camera or not
                        .imageDirectory("Camera") // directory name for captured image
                        .theme(R.style.AppTheme)
                        .start();
            }
        });

        // Log.d throws on a null message, so without this try a user with no picture would crash
        // onCreate here.
        try {
            Log.d("prof pic", thisUser.getProfilePic());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Horizontal and not reversed, so icons run left to right in the order GetUserAllergies
        // received them.
        rvAllergyIcon.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // GetUserAllergies fills the icon row. GetAllergies fills allergyList and then starts
        // another GetUserAllergies. Each task shows its own progress dialog, so several can be on
        // screen at startup.
        new GetUserAllergies().execute();
        new GetAllergies().execute();
        // true fetches the following list and writes its size into tvFollowing; false fetches the
        // follower list and writes into tvFollowers.
        new GetFollowingData(thisUser.getId(),true).execute();
        new GetFollowingData(thisUser.getId(),false).execute();

        btnAddAllergen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is shown first. Its list and its Done callback are then set up on the
                // visible dialog through getCustomView and getBuilder.
                MaterialDialog m = new MaterialDialog.Builder(Myaccount.this)
                        .customView(R.layout.activity_select_allergy, false)
                        .positiveText("Done")
                        .show();

                // lvAllergy is looked up inside the custom view inflated from
                // activity_select_allergy, not in the activity's own layout.
                ListView lvAllergy = (ListView) m.getCustomView().findViewById(R.id.lvAllergy);
                // Each opening starts with nothing ticked, so allergies sent before are not sent
                // again.
                selectedAllergies.clear();
                // The adapter gets the activity's allergyList itself, so ticking a box calls
                // setChecked on the same Allergy objects that GetAllergies stored.
                AllergyAdapter allergyAdapter = new AllergyAdapter(Myaccount.this, allergyList);
                allergyAdapter.notifyDataSetChanged();
                lvAllergy.setAdapter(allergyAdapter);

                // Done posts whatever selectedAllergies holds at that moment. With nothing ticked,
                // AddUserAllergy sends an empty JSON array, [].
                m.getBuilder().onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        new AddUserAllergy(selectedAllergies).execute();
                    }
                });

            }
        });

        btnRemoveAllergen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new adapter is built over userAllergyList on each click, so the rows come from
                // whichever list GetUserAllergies last assigned and filled.
                adapter = new UserAllergyAdapter(userAllergyList, Myaccount.this);
                adapter.notifyDataSetChanged();
                materialDialog = new MaterialDialog.Builder(Myaccount.this)
                        .title("Delete allergen!")
                        .adapter(adapter, null)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                new GetUserAllergies().execute();
                                dialog.dismiss();
                            }
                        })
                        .positiveText("Close")
                        .show();
                adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Saves the language through LocaleManager, starts a refetch of the user's allergies, then
     * restarts the app at Main2Activity in a fresh task. With recreate true, System.exit also ends
     * the process; every call here passes false, so a toast is shown instead. The result is always
     * true.
     */
    private boolean setNewLocale(String language, boolean recreate) {

        LocaleManager.setNewLocale(this, language);

        new GetUserAllergies().execute();
        Intent i = new Intent(this, Main2Activity.class);
        // NEW_TASK together with CLEAR_TASK removes this screen and everything below it, so
        // Main2Activity starts as the only screen in a new task.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);

        if (recreate) {
            new GetUserAllergies().execute();
            System.exit(0);
        } else {
            // Only a toast is shown; the CLEAR_TASK start above is what removes this screen.
            Toast.makeText(this, "Activity restarted", Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    /**
     * Acts only on image-picker results. It reads the chosen file, decodes it at a reduced size,
     * rotates it by its EXIF tag, shows it in ivPhoto and starts UploadPhoto with a Base64 JPEG.
     * Other results go only to super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            List<Image> images = ImagePicker.getImages(data);
            // single() mode makes index 0 the chosen image. Its path is read three times below:
            // for the size pass, the real decode and the EXIF read.
            Log.v("test", images.get(0).getPath());

            // A separate options object keeps the size pass's inJustDecodeBounds from carrying
            // over into the real decode.
            BitmapFactory.Options options_size = new BitmapFactory.Options();
            // inJustDecodeBounds fills only outWidth and outHeight and allocates no pixels, so
            // decodeFile returns null on this pass.
            options_size.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(images.get(0).getPath(), options_size);

            BitmapFactory.Options options = new BitmapFactory.Options();
            // A camera photo is decoded at a sample size that brings its longer side to 1024 px or
            // less, so it and its rotated copy fit in memory.
            options.inSampleSize = 1;
            // Worked example: a 4000x3000 photo gives 4000/1 = 4000, then 4000/2 = 2000, then
            // 4000/4 = 1000, which is not above 1024. inSampleSize ends at 4 and the decode is
            // about 1000x750. A photo whose longer side is 1024 or less keeps sample size 1.
            while (Math.max(options_size.outWidth, options_size.outHeight) / options.inSampleSize > 1024)
                options.inSampleSize *= 2;
            // Decodes at the chosen sample size. The rotation and upload below work on this
            // bitmap.
            Bitmap resultBitmap = BitmapFactory.decodeFile(images.get(0).getPath(), options);

            Matrix matrix = new Matrix();
            try {
                ExifInterface exif = null;
                // EXIF is read from the original file, since the decoded bitmap carries no
                // orientation tag.
                exif = new ExifInterface(images.get(0).getPath());
                String orString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
                // A missing tag counts as ORIENTATION_NORMAL. A value parseInt cannot read throws,
                // and the catch below leaves the matrix as the identity, so the picture is kept
                // unrotated.
                int orientation = orString != null ? Integer.parseInt(orString) : ExifInterface.ORIENTATION_NORMAL;
                int rotationAngle = 0;
                // Only the three plain rotations set an angle. Flipped and transposed tags keep 0,
                // so such images are uploaded as decoded.
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
                    rotationAngle = 90;
                if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
                    rotationAngle = 180;
                if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
                    rotationAngle = 270;

                // The 480x640 target only feeds the rotation pivot below. No scale is applied, so
                // the bitmap keeps its decoded size.
                float targetWidth = 480f;
                float targetHeight = 640f;
                float scaleWidth = targetWidth / resultBitmap.getWidth();
                float scaleHeight = targetHeight / resultBitmap.getHeight();
                // For a 1000x750 bitmap the pivot is (480/1000, 640/750) = (0.48, 0.853), near the
                // corner. createBitmap shifts the rotated result so it starts at 0,0, so the pivot
                // does not change the output; only the angle does.
                matrix.setRotate(rotationAngle, scaleWidth, scaleHeight);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Width and height are the decoded bitmap's own; with filter=true the matrix rotation
            // is applied as the new bitmap is made.
            resultBitmap = Bitmap.createBitmap(resultBitmap, 0, 0,
                    resultBitmap.getWidth(),
                    resultBitmap.getHeight(), matrix, true);

            try {
                // The rotated bitmap is shown before the upload starts, so ivPhoto changes even if
                // UploadPhoto later reports an error.
                ivPhoto.setImageBitmap(resultBitmap);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The JPEG uses quality 80 on a bitmap whose longer side is about 1024 px at most.
                // Base64.DEFAULT adds a line break every 76 characters, and that text is sent as
                // base64_string.
                resultBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                byte[] profileImage = baos.toByteArray();
                String image = Base64.encodeToString(profileImage, Base64.DEFAULT);
                // The Base64 string holds the whole JPEG, so a larger photo makes a larger JSON
                // body for UploadPhoto.
                new UploadPhoto(image).execute();
            } catch (Exception e) {
                // Any exception from showing, compressing or encoding is reported as "File too
                // large!" in a snackbar anchored to ivPhoto.
                e.printStackTrace();
                new Msg().SnackbarMessage("File too large!", ivPhoto);
            }

        }
        // super runs for every result, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks for confirmation first. Yes starts UpdateUserStatus, whose success dialog clears prefs
     * and sends the user to GuestMainActivity. No only closes the dialog.
     */
    @OnClick(R.id.btnDeleteAccount)
    void deleteAccount() {
        new MaterialDialog.Builder(this)
                .content("You're about to remove you account. Do you want to continue?")
                .positiveText("Yes")
                .negativeText("No")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        new UpdateUserStatus().execute();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Shows the edit card and both button rows, and unlocks first name, last name and email. The
     * contact number is not enabled here.
     */
    @OnClick(R.id.ivEdit)
    void edit(){
        cvProfile.setVisibility(View.VISIBLE);
        ll.setVisibility(View.VISIBLE);
        ll1.setVisibility(View.VISIBLE);

        etFirstName.setEnabled(true);
        etLastName.setEnabled(true);
        etEmailAddress.setEnabled(true);
    }
    /**
     * Hides and locks the form, then sends the text now in the fields through UpdateUser. thisUser
     * and prefs change only if the reply passes UpdateUser's message check.
     */
    @OnClick(R.id.btnDone)
    void done(){
        cvProfile.setVisibility(View.GONE);
        ll.setVisibility(View.GONE);
        ll1.setVisibility(View.GONE);
        ivEdit.setVisibility(View.VISIBLE);

        etFirstName.setEnabled(false);
        etLastName.setEnabled(false);
        etEmailAddress.setEnabled(false);

        new UpdateUser().execute();
    }
    /**
     * Makes the same view changes as done() but sends no request. Edited text stays in the fields,
     * and thisUser keeps its old values.
     */
    @OnClick(R.id.btnCancel)
    void cancel(){
        cvProfile.setVisibility(View.GONE);
        ll.setVisibility(View.GONE);
        ll1.setVisibility(View.GONE);
        ivEdit.setVisibility(View.VISIBLE);

        etFirstName.setEnabled(false);
        etLastName.setEnabled(false);
        etEmailAddress.setEnabled(false);
    }

    /**
     * Unlike the counts loaded in onCreate, these open the full list. false fetches followers
     * here, and getFollowing below passes true for the following list.
     */
    @OnClick(R.id.tvFollowers)
    void getFollowers(){
        new GetUsers(thisUser.getId(),false).execute();
    }
    @OnClick(R.id.tvFollowing)
    void getFollowing(){
        new GetUsers(thisUser.getId(),true).execute();
    }

    /**
     * Fetches the following list (isFollowing true) or the follower list (false) for userId and
     * writes only its size into the matching TextView. isFollowing picks the endpoint, the result
     * key and the target view; the two branches are otherwise the same.
     */
    private class GetFollowingData extends AsyncTask<Void, Void, Boolean> {
        ProgressDialog pd;
        Boolean success;
        String responseString;
        String userId;
        /**
         * Filled by the JSONObject callback; onPostExecute reads only its size.
         */
        List<User> userList = new ArrayList<>();
        UsersAdapter adapter;
        private final String TAG = GetUsers.class.getSimpleName();
        Boolean isFollowing;

        GetFollowingData(String userId, Boolean isFollowing) {
            this.isFollowing = isFollowing;
            this.userId = userId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each of the two runs started from onCreate shows its own progress dialog, which its
            // onPostExecute dismisses.
            pd = new ProgressDialog(Myaccount.this);
            pd.setMessage("loading...");
            pd.show();
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            try {
                String url;
                // The params are empty; the user id travels in the URL path instead.
                RequestParams rq = new RequestParams();
                if (isFollowing) {
                    // For example, userId 42 gives the url_main text followed by
                    // GetUserFollowingList/42. The id is appended as it is, with no encoding.
                    url = getString(R.string.url_main) + "GetUserFollowingList/" + userId;
                    Log.d("more results", url);
                    RestClient.get(url, rq, new JsonHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString,
                                              Throwable throwable) {
                            // The base handler receives this task's responseString field, which
                            // still holds its earlier value. Only after that is the body argument
                            // stored into the field.
                            super.onFailure(statusCode, headers, GetFollowingData.this.responseString, throwable);
                            success = false;
                            GetFollowingData.this.responseString = responseString;
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable t,
                                              JSONObject response) {
                            super.onFailure(statusCode, headers, t, response);
                            success = false;
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable t,
                                              JSONArray response) {
                            super.onFailure(statusCode, headers, t, response);
                            Log.d("response", response.toString());
                            success = false;
                            responseString = response.toString();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String response) {
                            // A plain string body counts as success but adds no users.
                            super.onSuccess(statusCode, headers, response);
                            success = true;
                            Log.i("responseString", response);
                        }

                        // This is the only callback that reads users. The array under
                        // GetUserFollowingListResult becomes User objects through Gson, appended
                        // in order to userList. A reply without that key sets success to false.
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                            Log.i("JSONObject response", jsonObject.toString());

                            try {
                                if (jsonObject.has("GetUserFollowingListResult")) {
                                    success = true;
                                    Log.i("response", jsonObject.toString());
                                    JSONArray jArray = jsonObject.getJSONArray("GetUserFollowingListResult");
                                    for (int i = 0; i < jArray.length(); i++) {
                                        JSONObject responseObj = jArray.getJSONObject(i);
                                        User user = (new Gson()).fromJson(responseObj.toString(), User.class);
                                        userList.add(user);
                                    }

                                } else {
                                    success = false;
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        // A bare array counts as success but adds no users, so the count on screen
                        // stays unchanged.
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONArray jsonArray) {
                            Log.i("JSONArray response", jsonArray.toString());
                            success = true;

                        }

                    });
                } else {
                    // Follower branch. It uses the same handler with the endpoint
                    // GetUserFollowerList and the key GetUserFollowerListResult.
                    url = getString(R.string.url_main) + "GetUserFollowerList/" + userId;
                    Log.d("more results", url);
                    RestClient.get(url, rq, new JsonHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString,
                                              Throwable throwable) {
                            super.onFailure(statusCode, headers, GetFollowingData.this.responseString, throwable);
                            success = false;
                            GetFollowingData.this.responseString = responseString;
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable t,
                                              JSONObject response) {
                            super.onFailure(statusCode, headers, t, response);
                            success = false;
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable t,
                                              JSONArray response) {
                            super.onFailure(statusCode, headers, t, response);
                            Log.d("response", response.toString());
                            success = false;
                            responseString = response.toString();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String response) {
                            super.onSuccess(statusCode, headers, response);
                            success = true;
                            Log.i("responseString", response);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                            Log.i("JSONObject response", jsonObject.toString());

                            try {
                                if (jsonObject.has("GetUserFollowerListResult")) {
                                    success = true;
                                    Log.i("response", jsonObject.toString());
                                    JSONArray jArray = jsonObject.getJSONArray("GetUserFollowerListResult");
                                    for (int i = 0; i < jArray.length(); i++) {
                                        JSONObject responseObj = jArray.getJSONObject(i);
                                        User user = (new Gson()).fromJson(responseObj.toString(), User.class);
                                        userList.add(user);
                                    }

                                } else {
                                    success = false;
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONArray jsonArray) {
                            Log.i("JSONArray response", jsonArray.toString());
                            success = true;

                        }

                    });
                }
                // Returns the success field as it stands when RestClient.get returns.
                // onPostExecute uses it together with userList.
                return success;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // Dismissed before the result check, so the dialog closes whatever the outcome.
            pd.dismiss();
            if (result) {
                // An empty list writes nothing, so the TextView keeps its layout text. For
                // example, 3 users with isFollowing false set tvFollowers to "3".
                if (userList.size() > 0 && isFollowing) {
                    tvFollowing.setText(String.valueOf(userList.size()));
                }else if (userList.size() > 0 ) {
                    tvFollowers.setText(String.valueOf(userList.size()));
                }

            }

        }
    }
    /**
     * Makes the same requests as GetFollowingData. On success with users it opens
     * SearchResultUserActivity with the list; an empty list or a failure shows a No users found
     * dialog instead.
     */
    private class GetUsers extends AsyncTask<Void, Void, Boolean> {
        ProgressDialog pd;
        Boolean success;
        String responseString;
        String userId;
        List<User> userList = new ArrayList<>();
        UsersAdapter adapter;
        private final String TAG = GetUsers.class.getSimpleName();
        Boolean isFollowing;

        GetUsers(String userId, Boolean isFollowing) {
            this.isFollowing = isFollowing;
            this.userId = userId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(Myaccount.this);
            pd.setMessage("loading...");
            pd.show();
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            try {
                String url;
                RequestParams rq = new RequestParams();
                if (isFollowing) {
                    url = getString(R.string.url_main) + "GetUserFollowingList/" + userId;
                    Log.d("more results", url);
                    RestClient.get(url, rq, new JsonHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString,
                                              Throwable throwable) {
                            super.onFailure(statusCode, headers, GetUsers.this.responseString, throwable);
                            success = false;
                            GetUsers.this.responseString = responseString;
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable t,
                                              JSONObject response) {
                            super.onFailure(statusCode, headers, t, response);
                            success = false;
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable t,
                                              JSONArray response) {
                            super.onFailure(statusCode, headers, t, response);
                            Log.d("response", response.toString());
                            success = false;
                            responseString = response.toString();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String response) {
                            super.onSuccess(statusCode, headers, response);
                            success = true;
                            Log.i("responseString", response);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                            Log.i("JSONObject response", jsonObject.toString());

                            try {
                                if (jsonObject.has("GetUserFollowingListResult")) {
                                    success = true;
                                    Log.i("response", jsonObject.toString());
                                    JSONArray jArray = jsonObject.getJSONArray("GetUserFollowingListResult");
                                    for (int i = 0; i < jArray.length(); i++) {
                                        JSONObject responseObj = jArray.getJSONObject(i);
                                        User user = (new Gson()).fromJson(responseObj.toString(), User.class);
                                        userList.add(user);
                                    }

                                } else {
                                    success = false;
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONArray jsonArray) {
                            Log.i("JSONArray response", jsonArray.toString());
                            success = true;

                        }

                    });
                } else {
                    // Follower branch. The reply key checked below is GetUserFollowerListResult.
                    url = getString(R.string.url_main) + "GetUserFollowerList/" + userId;
                    Log.d("more results", url);
                    RestClient.get(url, rq, new JsonHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString,
                                              Throwable throwable) {
                            super.onFailure(statusCode, headers, GetUsers.this.responseString, throwable);
                            success = false;
                            GetUsers.this.responseString = responseString;
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable t,
                                              JSONObject response) {
                            super.onFailure(statusCode, headers, t, response);
                            success = false;
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable t,
                                              JSONArray response) {
                            super.onFailure(statusCode, headers, t, response);
                            Log.d("response", response.toString());
                            success = false;
                            responseString = response.toString();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String response) {
                            super.onSuccess(statusCode, headers, response);
                            success = true;
                            Log.i("responseString", response);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                            Log.i("JSONObject response", jsonObject.toString());

                            try {
                                if (jsonObject.has("GetUserFollowerListResult")) {
                                    success = true;
                                    Log.i("response", jsonObject.toString());
                                    JSONArray jArray = jsonObject.getJSONArray("GetUserFollowerListResult");
                                    for (int i = 0; i < jArray.length(); i++) {
                                        JSONObject responseObj = jArray.getJSONObject(i);
                                        User user = (new Gson()).fromJson(responseObj.toString(), User.class);
                                        userList.add(user);
                                    }

                                } else {
                                    success = false;
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONArray jsonArray) {
                            Log.i("JSONArray response", jsonArray.toString());
                            success = true;

                        }

                    });
                }
                return success;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            pd.dismiss();
            // A failure and an empty list both end in the same No users found dialog.
            if (result) {
                if (userList.size() > 0) {
                    Intent i = new Intent(Myaccount.this, SearchResultUserActivity.class);
                    // The list is passed as one Gson JSON array string under the extra key
                    // searchResult.
                    i.putExtra("searchResult", new Gson().toJson(userList));
                    startActivity(i);
                } else {
                    new MaterialDialog.Builder(Myaccount.this).content("No users found").positiveText("Ok").show();
                }


            } else {
                new MaterialDialog.Builder(Myaccount.this).content("No users found").positiveText("Ok").show();
            }

        }
    }

    /**
     * Posts id, email_address, first_name and last_name as one JSON object to UpdateUser. An
     * object reply whose message lacks "error" is parsed as a User, and its names and email are
     * copied into thisUser and saved to prefs. onPostExecute then shows Profile Updated! or an
     * error dialog.
     */
    public class UpdateUser extends AsyncTask<Void, Void, Boolean> {
        /**
         * Starts false, so a run in which no callback sets it reports failure.
         */
        Boolean success = false;

        String responseString;
        User updatedUser;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            try {
                String url = getString(R.string.url_main) + "UpdateUser";

                Log.e("add allergy", url);

                JSONObject json = new JSONObject();

                // accumulate on a new key acts like put; calling it again with the same key would
                // turn the value into a JSON array. The three text values are read from the fields
                // at this moment.
                json.accumulate("id", thisUser.getId());
                json.accumulate("email_address", etEmailAddress.getText().toString());
                json.accumulate("first_name", etFirstName.getText().toString());
                json.accumulate("last_name", etLastName.getText().toString());

                StringEntity se = null;
                // The JSON text becomes the raw request body.
                se = new StringEntity(json.toString());

                Log.e("test", json.toString());
                RestClient.post(Myaccount.this, url, se,
                        new JsonHttpResponseHandler() {
                            @Override
                            public void onFailure(int statusCode, Header[] headers, String res,
                                                  Throwable throwable) {
                                super.onFailure(statusCode, headers, responseString, throwable);
                                responseString = res;
                                Log.d("String response error",
                                        responseString.toString());
                                // A failure whose body reads success still counts. For example,
                                // the body "\"Success\"" loses its quotes, becomes Success and
                                // matches when case is ignored.
                                if (responseString.replace("\"", "").equalsIgnoreCase("success")) {
                                    success = true;
                                } else {
                                    success = false;
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable t,
                                                  JSONObject response) {
                                super.onFailure(statusCode, headers, t, response);
                                responseString = response.toString();
                                // A JSONObject's toString() starts with {, so it never equals
                                // success and this branch always sets false. The JSONArray case
                                // below starts with [ and behaves the same way.
                                if (responseString.equalsIgnoreCase("success")) {
                                    success = true;
                                } else {
                                    success = false;
                                }
                                Log.d("JSONObject response error",
                                        response.toString());

                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable t,
                                                  JSONArray response) {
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
                            public void onSuccess(int statusCode, Header[] headers, String response) {
                                super.onSuccess(statusCode, headers, response);
                                Log.i("responseString", response);
                                // A plain string reply counts as success without updating thisUser
                                // or prefs, yet the screen still shows Profile Updated!
                                success = true;
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                                Log.i("JSONObject response", jsonObject.toString());
                                try {
                                    // An object reply without a message key counts as failure.
                                    if (jsonObject.has("message")) {
                                        // "error" in any case marks a refusal.
                                        if (jsonObject.getString("message").toLowerCase().contains("error")) {
                                            success = false;
                                        } else {
                                            success = true;
                                            // The whole reply is parsed as a User. Only first
                                            // name, last name and email are copied, so the id and
                                            // picture in thisUser keep their values.
                                            updatedUser = (new Gson()).fromJson(jsonObject.toString(), User.class);

                                            thisUser.setFirstName(updatedUser.getFirstName());
                                            thisUser.setLastName(updatedUser.getLastName());
                                            thisUser.setEmailAddress(updatedUser.getEmailAddress());
                                            // Saved at once, so the next onCreate shows the new
                                            // names from prefs.
                                            prefs.put("thisUser",new Gson().toJson(thisUser));

                                        }

                                    } else {
                                        success = false;
                                    }

                                } catch (Exception e) {
                                    // An exception from Gson or getString after success was set to
                                    // true leaves it true, so the screen still reports Profile
                                    // Updated!
                                    e.printStackTrace();
                                }
                            }

                            // A bare array counts as success but leaves thisUser unchanged.
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONArray jsonArray) {
                                Log.i("JSONArray response", jsonArray.toString());
                                success = true;
                            }

                        });
                return success;
            } catch (Exception e) {

                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // result chooses between the Profile Updated! dialog and an error dialog. Both Ok
            // buttons only close their dialog.
            if (result) {
                // Posts a RefreshActivity event on the default EventBus before the dialog, for any
                // screen that is subscribed.
                EventBus.getDefault().post(new Main2Activity.RefreshActivity());
                AlertDialog.Builder builder = new AlertDialog.Builder(Myaccount.this);
                builder.setMessage("Profile Updated!");
                builder.setCancelable(false);
                builder.setPositiveButton(
                        "Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {

                            }
                        });
                builder.show();

            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(Myaccount.this);
                builder.setTitle("error!");
                builder.setPositiveButton(
                        "Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {

                            }
                        });
                builder.show();
            }
        }
    }

    /**
     * Sends id, the stored email and status "C" to UpdateUserStatus. It follows the same success
     * rules as UpdateUser, except that the message check is case-sensitive. On success an Ok-only
     * dialog clears prefs and opens GuestMainActivity.
     */
    public class UpdateUserStatus extends AsyncTask<Void, Void, Boolean> {
        Boolean success = false;

        String responseString;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            try {
                String url = getString(R.string.url_main) + "UpdateUserStatus";

                Log.e("add allergy", url);

                JSONObject json = new JSONObject();

                json.accumulate("id", thisUser.getId());
                // Uses the email saved in thisUser, not the text in etEmailAddress, so edits that
                // were not saved are not sent.
                json.accumulate("email_address", thisUser.getEmailAddress());
                json.accumulate("status", "C");

                StringEntity se = null;
                se = new StringEntity(json.toString());

                Log.e("test", json.toString());
                RestClient.post(Myaccount.this, url, se,
                        new JsonHttpResponseHandler() {
                            @Override
                            public void onFailure(int statusCode, Header[] headers, String res,
                                                  Throwable throwable) {
                                super.onFailure(statusCode, headers, responseString, throwable);
                                responseString = res;
                                Log.d("String response error",
                                        responseString.toString());
                                if (responseString.replace("\"", "").equalsIgnoreCase("success")) {
                                    success = true;
                                } else {
                                    success = false;
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable t,
                                                  JSONObject response) {
                                super.onFailure(statusCode, headers, t, response);
                                responseString = response.toString();
                                if (responseString.equalsIgnoreCase("success")) {
                                    success = true;
                                } else {
                                    success = false;
                                }
                                Log.d("JSONObject response error",
                                        response.toString());

                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable t,
                                                  JSONArray response) {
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
                            public void onSuccess(int statusCode, Header[] headers, String response) {
                                super.onSuccess(statusCode, headers, response);
                                Log.i("responseString", response);
                                success = true;
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                                Log.i("JSONObject response", jsonObject.toString());
                                try {
                                    if (jsonObject.has("message")) {
                                        // Case-sensitive, unlike UpdateUser: a message holding
                                        // "Error" or "ERROR" but not "error" counts as success.
                                        if (jsonObject.getString("message").contains("error")) {
                                            success = false;
                                        } else {
                                            success = true;
                                        }

                                    } else {
                                        success = false;
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONArray jsonArray) {
                                Log.i("JSONArray response", jsonArray.toString());
                                success = true;
                            }

                        });
                return success;
            } catch (Exception e) {

                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Myaccount.this);
                builder.setMessage("Account removed!");
                // Not cancelable, so Back or a tap outside cannot close the dialog. Only Ok closes
                // it, and Ok clears prefs and leaves the screen.
                builder.setCancelable(false);
                builder.setPositiveButton(
                        "Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                // prefs.clear() runs before GuestMainActivity starts, and finish()
                                // removes this screen so Back does not return to the removed
                                // account.
                                prefs.clear();
                                startActivity(new Intent(Myaccount.this, GuestMainActivity.class));
                                finish();
                            }
                        });
                builder.show();

            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(Myaccount.this);
                // A failure leaves prefs and the stored user untouched; the dialog offers only Ok.
                builder.setTitle("error!");
                builder.setPositiveButton(
                        "Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {

                            }
                        });
                builder.show();
            }
        }
    }


    /**
     * Loads all allergy categories into allergyList for the add dialog. Its onPostExecute then
     * starts GetUserAllergies whatever the result.
     */
    private class GetAllergies extends AsyncTask<Void, Void, Boolean> {

        ProgressDialog pd;
        Boolean success;
        String responseString;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(Myaccount.this);
            pd.setMessage("....");
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            try {
                String url = getString(R.string.url_main) + "GetAllergyCategory";
                RequestParams rq = new RequestParams();
                RestClient.get(url, rq, new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                                          Throwable throwable) {
                        super.onFailure(statusCode, headers, GetAllergies.this.responseString, throwable);
                        success = false;
                        GetAllergies.this.responseString = responseString;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable t,
                                          JSONObject response) {
                        super.onFailure(statusCode, headers, t, response);
                        success = false;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable t,
                                          JSONArray response) {
                        super.onFailure(statusCode, headers, t, response);
                        Log.d("response", response.toString());
                        success = false;
                        responseString = response.toString();
                    }

                    // A plain string body counts as success but leaves allergyList empty, so the
                    // add dialog shows no rows.
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        super.onSuccess(statusCode, headers, response);
                        success = true;
                        Log.i("responseString", response);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                        Log.i("JSONObject response", jsonObject.toString());

                        try {
                            // Categories sit under the key GetAllergyCategoryResult. A reply
                            // without that key sets success to false and adds nothing.
                            if (jsonObject.has("GetAllergyCategoryResult")) {
                                success = true;
                                Log.i("response", jsonObject.toString());
                                JSONArray jArray = jsonObject.getJSONArray("GetAllergyCategoryResult");
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject responseObj = jArray.getJSONObject(i);
                                    // Each entry is parsed as an Allergy with Gson and appended to
                                    // the shared allergyList, in reply order.
                                    Allergy allergy = (new Gson()).fromJson(responseObj.toString(), Allergy.class);
                                    allergyList.add(allergy);
                                    // getString throws if an entry has no category_name, after
                                    // that allergy was already added. The catch below then ends
                                    // the loop with success still true.
                                    Log.d("test", allergy.getId() + " " + responseObj.getString("category_name"));
                                }

                            } else {
                                success = false;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray jsonArray) {
                        Log.i("JSONArray response", jsonArray.toString());
                        success = true;
                    }

                });
                return success;
            } catch (Exception e) {

                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                // The try keeps a failed dismiss from stopping the GetUserAllergies call that
                // follows.
                pd.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs on success and failure alike, so the icon row is refreshed even when the
            // category list did not load.
            new GetUserAllergies().execute();
            if (result) {

            }
        }
    }

    /**
     * Fetches the user's allergies into a fresh userAllergyList and sets the icon row's adapter
     * from it. It is started from onCreate, from GetAllergies, after an add or delete is
     * acknowledged, on a delete-dialog row tap, on a language change and on Back.
     */
    private class GetUserAllergies extends AsyncTask<Void, Void, Boolean> {

        ProgressDialog pd;
        Boolean success;
        String responseString;

        @Override
        protected void onPreExecute() {
            // Uses a new list rather than clear(), so an adapter already holding the old list
            // keeps its rows while this run fills the new one.
            userAllergyList = new ArrayList<>();
            pd = new ProgressDialog(Myaccount.this);
            pd.setMessage("Retrieving allergies");
            // Each run shows its own Retrieving allergies dialog, so overlapping runs, as at
            // startup, stack their dialogs.
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            try {
                // For example, user id 42 gives the url_main text followed by GetUserAllergies/42.
                String url = getString(R.string.url_main) + "GetUserAllergies/" + thisUser.getId();
                RequestParams rq = new RequestParams();
                RestClient.get(url, rq, new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                                          Throwable throwable) {
                        super.onFailure(statusCode, headers, GetUserAllergies.this.responseString, throwable);
                        success = false;
                        GetUserAllergies.this.responseString = responseString;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable t,
                                          JSONObject response) {
                        super.onFailure(statusCode, headers, t, response);
                        success = false;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable t,
                                          JSONArray response) {
                        super.onFailure(statusCode, headers, t, response);
                        Log.d("response", response.toString());
                        success = false;
                        responseString = response.toString();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        super.onSuccess(statusCode, headers, response);
                        success = true;
                        Log.i("responseString", response);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                        Log.i("JSONObject response", jsonObject.toString());

                        try {
                            // Entries sit under GetUserAllergiesResult. Without that key success
                            // is false, and onPostExecute leaves the icon row as it is.
                            if (jsonObject.has("GetUserAllergiesResult")) {
                                success = true;
                                Log.i("response", jsonObject.toString());

                                JSONArray jArray = jsonObject.getJSONArray("GetUserAllergiesResult");
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject responseObj = jArray.getJSONObject(i);
                                    Allergy allergy = (new Gson()).fromJson(responseObj.toString(), Allergy.class);
                                    // Appended in reply order, which sets the order of the icons
                                    // and of the delete-dialog rows.
                                    userAllergyList.add(allergy);
                                    Log.d("test", allergy.getCategoryName() + " " + responseObj.getString("category_name"));
                                }

                            } else {
                                success = false;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray jsonArray) {
                        Log.i("JSONArray response", jsonArray.toString());
                        success = true;
                    }

                });
                return success;
            } catch (Exception e) {

                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                pd.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An empty result clears the icons, as after removing the last allergen.
            if (result && (userAllergyList.size() > 0)) {
                // The icon adapter gets the list itself, so this run's list is shared between the
                // row and any Remove dialog opened afterwards.
                UserAllergyIconAdapter adapter = new UserAllergyIconAdapter(userAllergyList, Myaccount.this);
                adapter.notifyDataSetChanged();
                rvAllergyIcon.setAdapter(adapter);
            } else if (result) {
                rvAllergyIcon.setAdapter(null);
            }
        }
    }

    // LISTVIEW FOR SELECT ALLERGY
    private class AllergyAdapter extends BaseAdapter {

        Context context;
        /**
         * Assigned from the constructor argument, not copied. Here it is the activity's
         * allergyList, so setChecked changes the shared Allergy objects. It hides the outer field
         * of the same name inside this class.
         */
        List<Allergy> allergyList;

        public AllergyAdapter(Context context, List<Allergy> allergyList) {
            this.context = context;
            this.allergyList = allergyList;
        }

        @Override
        public int getCount() {
            // Reads the shared list directly, so the count reflects whatever GetAllergies has
            // added by the time the list asks.
            return allergyList.size();
        }

        @Override
        public Object getItem(int position) {
            return allergyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids; they mean nothing outside this list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A row is inflated only when the ListView has none to reuse. A reused row brings its
            // holder back through its tag.
            if (convertView == null) {
                LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = li.inflate(R.layout.item_select_allergy, parent, false);
                holder = new ViewHolder();
                holder.cbAllergy = (CheckBox) convertView.findViewById(R.id.cbAllergy);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                // The old listener is removed before setChecked below. Otherwise setting the box
                // for the new position would run the listener of the row's previous position and
                // change that allergy's selection.
                holder.cbAllergy.setOnCheckedChangeListener(null);
            }

            // Fill the checkbox with the allergy name
            holder.cbAllergy.setText(allergyList.get(position).getCategoryName());
            // The box shows whether this row's allergy is selected, not a reused row's tick.
            holder.cbAllergy.setChecked(selectedAllergies.contains(allergyList.get(position)));
            holder.cbAllergy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    // position is the parameter of this getView call, captured by the listener, so
                    // each tick changes the allergy the row was last bound to.
                    allergyList.get(position).setChecked(isChecked);
                    if (isChecked) {
                        // The contains check keeps the same allergy from being added twice.
                        if (!selectedAllergies.contains(allergyList.get(position))) {
                            selectedAllergies.add(allergyList.get(position));
                        }
                    } else {
                        // Removing an allergy that is not in the list does nothing: List.remove
                        // returns false and changes nothing.
                        selectedAllergies.remove(allergyList.get(position));
                    }
                }
            });

            return convertView;
        }

        /**
         * Holds the row's checkbox so findViewById runs once per inflated row, not on every
         * getView.
         */
        private class ViewHolder {
            CheckBox cbAllergy;
        }


    }

    /**
     * Posts user_id and allergy_id to DeleteUserAllergy, with a case-sensitive message check. On
     * success the Ok button closes the delete dialog, starts GetUserAllergies and redraws the
     * dialog's adapter. On failure only an error dialog is shown.
     */
    public class DeleteUserAllergy extends AsyncTask<Void, Void, Boolean> {
        Boolean success = false;

        String responseString;
        String allergyId;

        /**
         * The id given is the row allergy's getCategoryId(), and it is sent as allergy_id.
         */
        DeleteUserAllergy(String allergyId) {
            this.allergyId = allergyId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            try {
                String url = getString(R.string.url_main) + "DeleteUserAllergy";

                Log.e("add allergy", url);

                JSONObject json = new JSONObject();

                // The body is one object. For example, user 42 and allergy 3 give user_id 42 and
                // allergy_id 3.
                json.accumulate("user_id", thisUser.getId());
                json.accumulate("allergy_id", allergyId);

                StringEntity se = null;
                se = new StringEntity(json.toString());

                Log.e("test", json.toString());
                RestClient.post(Myaccount.this, url, se,
                        new JsonHttpResponseHandler() {
                            @Override
                            public void onFailure(int statusCode, Header[] headers, String res,
                                                  Throwable throwable) {
                                super.onFailure(statusCode, headers, responseString, throwable);
                                responseString = res;
                                Log.d("String response error",
                                        responseString.toString());
                                if (responseString.replace("\"", "").equalsIgnoreCase("success")) {
                                    success = true;
                                } else {
                                    success = false;
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable t,
                                                  JSONObject response) {
                                super.onFailure(statusCode, headers, t, response);
                                responseString = response.toString();
                                if (responseString.equalsIgnoreCase("success")) {
                                    success = true;
                                } else {
                                    success = false;
                                }
                                Log.d("JSONObject response error",
                                        response.toString());

                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable t,
                                                  JSONArray response) {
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
                            public void onSuccess(int statusCode, Header[] headers, String response) {
                                super.onSuccess(statusCode, headers, response);
                                Log.i("responseString", response);
                                success = true;
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                                Log.i("JSONObject response", jsonObject.toString());
                                try {
                                    if (jsonObject.has("message")) {
                                        // Case-sensitive: a message containing "error" in lower
                                        // case is the only refusal text.
                                        if (jsonObject.getString("message").contains("error")) {
                                            success = false;
                                        } else {
                                            success = true;
                                        }

                                    } else {
                                        success = false;
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONArray jsonArray) {
                                Log.i("JSONArray response", jsonArray.toString());
                                success = true;
                            }

                        });
                return success;
            } catch (Exception e) {

                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // On failure nothing is refetched, and the delete dialog stays open behind the error
            // dialog.
            if (result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Myaccount.this);
                builder.setMessage("Allergen removed from profile!");
                builder.setPositiveButton(
                        "Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                // materialDialog and adapter are the activity fields that the
                                // Remove button set when it opened the dialog this delete came
                                // from.
                                materialDialog.dismiss();
                                new GetUserAllergies().execute();
                                // This redraws the closing dialog's adapter at once. The refetch
                                // above fills a new userAllergyList later, and the next Remove
                                // click picks it up.
                                adapter.notifyDataSetChanged();
                            }
                        });
                builder.show();

            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(Myaccount.this);
                builder.setTitle("error!");
                builder.setPositiveButton(
                        "Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {

                            }
                        });
                builder.show();
            }
        }
    }

    /**
     * Rows for the delete dialog. Each row shows an allergy's name and an icon chosen by its
     * category name, and its delete layout starts DeleteUserAllergy for that allergy.
     */
    public class UserAllergyAdapter extends RecyclerView.Adapter<UserAllergyAdapter.PostViewHolder> {
        /**
         * The userAllergyList instance current when Remove was clicked. A later GetUserAllergies
         * swaps the activity field but not this one.
         */
        private List<Allergy> allergyList;
        private Context context;


        public UserAllergyAdapter(List<Allergy> allergyList, Context context) {
            this.allergyList = allergyList;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return allergyList.size();
        }

        @Override
        public void onBindViewHolder(PostViewHolder postViewHolder, int i) {
            // final, so the click listener keeps this position's allergy even after the holder is
            // rebound to another.
            final Allergy item = allergyList.get(i);

            postViewHolder.tvAllergy.setText(item.getCategoryName());
            // A new listener is set on every bind, replacing the one from the holder's previous
            // position.
            postViewHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // delete allergen
                    new DeleteUserAllergy(item.getCategoryId()).execute();
                    // adapter here is the activity field, the instance the Remove button set. The
                    // list is unchanged at this point, so this call only redraws the rows.
                    adapter.notifyDataSetChanged();

                }
            });

            // The match on the name is exact and case-sensitive. For example, "peanuts" misses
            // Peanuts, falls to default and shows ic_other, the same icon as Other.
            switch (item.getCategoryName()) {
                case "Peanuts":
                    postViewHolder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_peanuts));
                    break;
                case "Wheat":
                    postViewHolder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_wheat));
                    break;
                case "Sesame":
                    postViewHolder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_sesame));
                    break;
                case "Tree Nuts":
                    postViewHolder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_tree_nuts));
                    break;
                case "Gluten":
                    postViewHolder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_gluten));
                    break;
                case "Soy":
                    postViewHolder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_soy));
                    break;
                case "Dairy":
                    postViewHolder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_dairy));
                    break;
                case "Fish":
                    postViewHolder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_fish));
                    break;
                case "Eggs":
                    postViewHolder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_egg));
                    break;
                case "Shellfish":
                    postViewHolder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_shell_fish));
                    break;
                case "Milk":
                    postViewHolder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_milk));
                    break;
                case "Lupin":
                    postViewHolder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_lupin));
                    break;
                case "Mustard":
                    postViewHolder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mustard));
                    break;
                case "Sulphur Dioxide":
                    postViewHolder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_sulphur));
                    break;
                case "Molluscs":
                    postViewHolder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mollusc));
                    break;
                case "Celery":
                    postViewHolder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_celery));
                    break;
                case "Crustaceans":
                    postViewHolder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_crustaceans));
                    break;
                case "Other":
                    postViewHolder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_other));
                    break;
                default:
                    postViewHolder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_other));
            }

        }

        @Override
        public PostViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflated with the parent for layout params but not attached; RecyclerView attaches
            // the view itself.
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_allergy, viewGroup, false);
            return new PostViewHolder(itemView);
        }

        /**
         * deleteLayout comes from ButterKnife's generated binding, run by bind in the constructor.
         * The other three views are found by hand after it.
         */
        public class PostViewHolder extends RecyclerView.ViewHolder {
            protected TextView tvAllergy;
            @BindView(R.id.delete_layout)
            LinearLayout deleteLayout;
            protected ImageView ivIcon;
            protected CircleImageView ivDelete;

            public PostViewHolder(View v) {
                super(v);
                // Binding must happen here, before onBindViewHolder sets a listener on
                // deleteLayout.
                ButterKnife.bind(this, v);


                tvAllergy = (TextView) v.findViewById(R.id.tvAllergy);
                ivIcon = (ImageView) v.findViewById(R.id.ivIcon);
                ivDelete = (CircleImageView) v.findViewById(R.id.ivDelete);
            }

        }

    }

    /**
     * Posts the chosen allergies as a JSON array to CreateUserAllergyList. An object reply counts
     * as success only when its message lacks lower-case error. On success the Ok button refetches
     * the user's allergies.
     */
    public class AddUserAllergy extends AsyncTask<Void, Void, Boolean> {
        Boolean success = false;

        String responseString;
        /**
         * The empty starting list is replaced by the constructor's argument, which is the
         * activity's selectedAllergies itself, not a copy.
         */
        List<Allergy> newUserAllergy = new ArrayList<>();

        AddUserAllergy(List<Allergy> newUserAllergy) {
            this.newUserAllergy = newUserAllergy;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            try {
                String url = getString(R.string.url_main) + "CreateUserAllergyList";

                Log.i("add allergy", url);

                JSONArray array = new JSONArray();
                // One object per chosen allergy. For example, user 42 with allergy ids 3 and 5
                // gives two objects, each holding user_id 42 and one allergy_id. Nothing chosen
                // sends an empty array.
                for (Allergy a : newUserAllergy) {
                    JSONObject json = new JSONObject();

                    json.accumulate("user_id", thisUser.getId());
                    json.accumulate("allergy_id", a.getId());

                    array.put(json);
                }


                StringEntity se = null;
                // The array text becomes the raw request body.
                se = new StringEntity(array.toString());

                Log.i("test", array.toString());
                RestClient.post(Myaccount.this, url, se,
                        new JsonHttpResponseHandler() {
                            @Override
                            public void onFailure(int statusCode, Header[] headers, String res,
                                                  Throwable throwable) {
                                super.onFailure(statusCode, headers, responseString, throwable);
                                responseString = res;
                                Log.d("String response error",
                                        responseString.toString());
                                // As in UpdateUser, a failure body that reads success, once quotes
                                // are removed and case is ignored, still counts as success.
                                if (responseString.replace("\"", "").equalsIgnoreCase("success")) {
                                    success = true;
                                } else {
                                    success = false;
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable t,
                                                  JSONObject response) {
                                super.onFailure(statusCode, headers, t, response);
                                responseString = response.toString();
                                if (responseString.equalsIgnoreCase("success")) {
                                    success = true;
                                } else {
                                    success = false;
                                }
                                Log.d("JSONObject response error",
                                        response.toString());

                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable t,
                                                  JSONArray response) {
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
                            public void onSuccess(int statusCode, Header[] headers, String response) {
                                super.onSuccess(statusCode, headers, response);
                                Log.i("responseString", response);
                                success = true;
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                                Log.i("JSONObject response", jsonObject.toString());
                                try {
                                    if (jsonObject.has("message")) {
                                        // Case-sensitive check, as in DeleteUserAllergy.
                                        if (jsonObject.getString("message").contains("error")) {
                                            success = false;
                                        } else {
                                            success = true;
                                        }

                                    } else {
                                        success = false;
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONArray jsonArray) {
                                Log.i("JSONArray response", jsonArray.toString());
                                success = true;
                            }

                        });
                return success;
            } catch (Exception e) {

                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Myaccount.this);
                builder.setMessage("Allergen added to profile!");
                builder.setPositiveButton(
                        "Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                // Refetches only after the user presses Ok, so the icon row keeps
                                // its old content while the dialog is open.
                                new GetUserAllergies().execute();
                            }
                        });
                builder.show();

            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(Myaccount.this);
                builder.setTitle("error!");
                builder.setPositiveButton(
                        "Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {

                            }
                        });
                builder.show();
            }
        }
    }

    /**
     * Uploads the profile picture as Base64, with the user id and type 1, to UploadImage. A string
     * body containing http, though it arrives through onFailure, becomes the new picture URL in
     * thisUser and prefs; other successes leave thisUser alone. onPostExecute posts a refresh
     * event and shows the outcome.
     */
    public class UploadPhoto extends AsyncTask<Void, Void, Boolean> {
        Boolean success = false;
        ProgressDialog pd;
        String base64;
        String responseString;
        Restaurant restaurant = new Restaurant();

        UploadPhoto(String base64) {
            this.base64 = base64;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd = new ProgressDialog(Myaccount.this);
            pd.setMessage("loading...");
            pd.show();


        }

        @Override
        protected Boolean doInBackground(Void... params) {

            try {
                String url = getString(R.string.url_main) + "UploadImage";

                Log.i("add restaurant", url);

                JSONObject json = new JSONObject();

                json.accumulate("id", thisUser.getId());

                json.accumulate("type", "1");
                json.accumulate("base64_string", base64);

                StringEntity se = null;
                se = new StringEntity(json.toString());

                Log.i("test", json.toString());
                RestClient.post(Myaccount.this, url, se,
                        new JsonHttpResponseHandler() {
                            @Override
                            public void onFailure(int statusCode, Header[]
                                    headers, String res, Throwable throwable) {
                                super.onFailure(statusCode, headers, responseString, throwable);
                                responseString = res;
                                Log.d("String response error",
                                        responseString.toString());
                                // An error body holding a URL counts as success: that text, without
                                // quotes, becomes the new profile picture and is saved to prefs.
                                if (responseString.replace("\"", "").contains("http")) {
                                    success = true;
                                    //update photo
                                    thisUser.setProfilePic(responseString.replace("\"", ""));
                                    // Saved at once, so the next onCreate loads the new picture.
                                    // Glide there skips its caches, so the new file is fetched
                                    // from the network.
                                    prefs.put("thisUser",new Gson().toJson(thisUser));
                                } else {
                                    success = false;
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable t,
                                                  JSONObject response) {
                                super.onFailure(statusCode, headers, t, response);
                                responseString = response.toString();
                                if (responseString.equalsIgnoreCase("success")) {
                                    success = true;
                                } else {
                                    success = false;
                                }
                                Log.d("JSONObject response error",
                                        response.toString());

                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable t,
                                                  JSONArray response) {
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
                            public void onSuccess(int statusCode, Header[] headers, String response) {
                                // A plain string success body is not checked for a URL, so
                                // thisUser's picture stays as it was even though the screen
                                // reports Upload success!
                                super.onSuccess(statusCode, headers, response);
                                Log.i("responseString", response);
                                success = true;

                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                                Log.i("JSONObject response", jsonObject.toString());
                                try {
                                    if (jsonObject.has("message")) {
                                        if (jsonObject.getString("message").contains("error")) {
                                            success = false;
                                        } else {
                                            success = true;
                                            // This path keeps the parsed reply but does not change
                                            // thisUser or prefs. Only the string-body path above
                                            // stores a new picture URL.
                                            restaurant = (new Gson()).fromJson(jsonObject.toString(), Restaurant.class);
                                        }

                                    } else {
                                        success = false;
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONArray jsonArray) {
                                Log.i("JSONArray response", jsonArray.toString());
                                success = true;
                            }

                        });

                return success;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                // The try keeps a failed dismiss from stopping the result dialog below.
                pd.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (result) {
                // Posted before the dialog, so subscribers on the default EventBus can reload with
                // the new picture.
                EventBus.getDefault().post(new Main2Activity.RefreshActivity());
                AlertDialog.Builder builder = new AlertDialog.Builder(Myaccount.this);
                builder.setTitle("Success!");
                builder.setMessage("Upload success!");
                builder.setPositiveButton(
                        "Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {

                            }
                        });
                builder.show();

            } else {
                // The error dialog only closes when Ok is pressed; ivPhoto still shows the picked
                // image.
                AlertDialog.Builder builder = new AlertDialog.Builder(Myaccount.this);
                builder.setTitle("error!");
                builder.setMessage("error");
                builder.setPositiveButton(
                        "Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {

                            }
                        });
                builder.show();
            }
        }
    }

    /**
     * Refetches the user's allergies, then opens Main2Activity with CLEAR_TOP, so an existing
     * Main2Activity in the task comes forward and the screens above it close. The default Back
     * handling then finishes this screen.
     */
    @Override
    public void onBackPressed() {
        new GetUserAllergies().execute();
        Intent intent = new Intent(getApplicationContext(), Main2Activity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // super runs last, after the Main2Activity start has been requested, so this screen
        // finishes only once that navigation is under way.
        super.onBackPressed();
    }
}
