package sybevan.com.restoallergy.Fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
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

import sybevan.com.restoallergy.Activity.GuestMainActivity;
import sybevan.com.restoallergy.Activity.Main2Activity;
import sybevan.com.restoallergy.Activity.SearchResultUserActivity;
import sybevan.com.restoallergy.Adapter.UserAllergyIconAdapter1;
import sybevan.com.restoallergy.Adapter.UsersAdapter;
import sybevan.com.restoallergy.Connectivity.RestClient;
import sybevan.com.restoallergy.DataObject.Allergy;
import sybevan.com.restoallergy.DataObject.Restaurant;
import sybevan.com.restoallergy.DataObject.User;
import sybevan.com.restoallergy.Dialog.Msg;
import sybevan.com.restoallergy.R;
import sybevan.com.restoallergy.Storage.SecurePreferences;
import sybevan.com.restoallergy.Utils.LocaleManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileFragment extends Fragment {

    /**
     * Circular profile picture. Glide loads it from thisUser's picture address, and
     * onActivityResult replaces it with the picked image. Tapping it opens the image picker.
     */
    @BindView(R.id.ivPhoto)
    CircleImageView ivPhoto;
    @BindView(R.id.ivEdit)
    ImageView ivEdit;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvFollowing)
    TextView tvFollowing;
    @BindView(R.id.tvFollowers)
    TextView tvFollowers;
    /**
     * First and last name are filled from thisUser when the view is created. UpdateUser reads
     * their current text into its request.
     */
    @BindView(R.id.etFirstName)
    EditText etFirstName;
    @BindView(R.id.etLastName)
    EditText etLastName;
    /**
     * Disabled in onViewCreated, so it keeps the stored address. UpdateUser still sends its text
     * as email_address.
     */
    @BindView(R.id.etEmailAddress)
    EditText etEmailAddress;
    /**
     * The bio is the text sent for translation by the translate list. It is also sent as about_bio
     * by UpdateUser; the translation itself is never written back into this field.
     */
    @BindView(R.id.etaboutbio)
    EditText etAboutBio;
    /**
     * Opens the translate list. The chosen language code and the bio text go to languageApi.
     */
    @BindView(R.id.btn_chnagelanguage)
    Button btn_changelanguage;
    /**
     * Shows the current app language label. Both language lists write their chosen item's text
     * here, so after a translation it shows the translate target instead.
     */
    @BindView(R.id.etLanguage)
    EditText etLanguage;
    /**
     * Filled from thisUser for display only. UpdateUser does not include it in its request.
     */
    @BindView(R.id.etContactNumber)
    EditText etContactNumber;


    /**
     * cvProfile, ll and ll1 are the edit-mode containers. cancel() hides all three.
     */
    @BindView(R.id.cvProfile)
    CardView cvProfile;
    @BindView(R.id.ll)
    LinearLayout ll;
    @BindView(R.id.ll1)
    LinearLayout ll1;
    @BindView(R.id.btn_edit)
    Button btn_edit;

    /**
     * Horizontal row of the user's allergy icons. Its adapter is set only by GetUserAllergies, and
     * only when the result is not empty.
     */
    @BindView(R.id.rvAllergyIcon)
    RecyclerView rvAllergyIcon;

    /**
     * Exactly one of the two photo labels is made visible in onViewCreated: the edit label when a
     * picture address exists, the upload label when it is empty.
     */
    @BindView(R.id.tveditPhoto)
    TextView tveditPhoto;

    @BindView(R.id.tvUploadPhoto)
    TextView tvUploadPhoto;

    @BindView(R.id.btnAddAllergen)
    AppCompatButton btnAddAllergen;

    @BindView(R.id.btnRemoveAllergen)
    AppCompatButton btnRemoveAllergen;

    /**
     * Full allergy catalogue, filled by GetAllergies. The add dialog's AllergyAdapter is given
     * this same list instance, so it shows whatever the last load put in.
     */
    List<Allergy> allergyList;
    /**
     * Allergies ticked in the add dialog. AllergyAdapter adds and removes entries without
     * duplicates. The list is cleared each time the dialog opens, and the same instance is handed
     * to AddUserAllergy.
     */
    List<Allergy> selectedAllergies;
    /**
     * The remove-allergen dialog, set only when btnRemoveAllergen is pressed. DeleteUserAllergy
     * dismisses it after a successful delete.
     */
    MaterialDialog materialDialog;
    ArrayList<String> selectedStrings = new ArrayList<>();

    /**
     * Local copy of the account, read from prefs in onViewCreated. UpdateUser and UploadPhoto
     * change its fields and write the whole object back under the key thisUser.
     */
    User thisUser;
    Allergy thisUser1;
    /**
     * Encrypted preference store holding the user JSON. It is created in onViewCreated and cleared
     * when the account is removed.
     */
    SecurePreferences prefs;
    /**
     * Adapter of the remove dialog. It is rebuilt on each press of btnRemoveAllergen, and
     * DeleteUserAllergy and the row click listener call notifyDataSetChanged on it.
     */
    UserAllergyAdapter adapter;
    /**
     * other_allergy holds the name typed in the Other dialog and is read by SavedOtherAllergy.
     * other_allergy_id receives the allergy_id from that task's reply. utf is the query text
     * ChangeLanguage appends to its URL.
     */
    String utf, other_allergy, other_allergy_id;
    /**
     * The user's allergies. GetUserAllergies replaces this with a new empty list before each
     * request and fills it from the reply. Anything still holding the old list keeps the old
     * entries.
     */
    List<Allergy>userAllergyList;
     TextView allergy_id;
    /**
     * str_lang is the label of the chosen translate language, later used as the translator
     * dialog's title. str_convertedtext holds the translated bio shown in that dialog.
     */
    String lang_text, radio_str, lang_code,str_lang,str_convertedtext,str_about;
    /**
     * Copy of thisUser's id. It is used in the profile picture address built by UploadPhoto and as
     * user_id in SavedOtherAllergy.
     */
    String  userId1;


    Bitmap bmpAttachment;
    private final int REQUEST_CODE_PICKER = 123;

    public ProfileFragment() {
    }

    /**
     * Both arguments are ignored, so the result is the same as calling the no-argument
     * constructor.
     */
    public static ProfileFragment newInstance(String param1, String param2) {
        ProfileFragment fragment = new ProfileFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        // Binds the @BindView fields and the @OnClick handlers (cancel, done, deleteAccount and
        // the two follow labels) to this layout's views.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both lists are created anew on each view creation. Adapters from an earlier view
        // therefore do not share them.
        allergyList = new ArrayList<>();
        selectedAllergies = new ArrayList<>();


        // Opens the store named userPreferences with the key text from R.string.db_master. The
        // same name and key have to be used wherever the stored user is read or written.
        prefs = new SecurePreferences(getActivity(), "userPreferences", getString(R.string.db_master), true);
        // A stored user is required here: the lines below dereference thisUser without a check, so
        // a missing entry stops the view setup.
        thisUser = new Gson().fromJson(prefs.getString("thisUser"), User.class);

        tvName.setText(thisUser.getFirstName() + " " + thisUser.getLastName());
        etFirstName.setText(thisUser.getFirstName());
        etLastName.setText(thisUser.getLastName());
        etContactNumber.setText(thisUser.getContactNumber());
        etEmailAddress.setText(thisUser.getEmailAddress());
        etAboutBio.setText(thisUser.getAboutBio());
        userId1 = thisUser.getId();
        // The email cannot be edited here, but its text is still part of the UpdateUser request.
        etEmailAddress.setEnabled(false);


        Locale locale = LocaleManager.getLocale(getResources());
        // For example, a zh locale with script Hant gives "zh-Hant", and a Spanish locale with no
        // script gives "es". A zh locale with no script gives plain "zh", which matches no case
        // and shows the English label.
        String code = locale.getScript().isEmpty() ? locale.getLanguage() : locale.getLanguage() + "-" + locale.getScript();
        String langName;
        // Locale codes not listed fall back to the English label. The string compared is
        // Locale.getLanguage(), with the script added when the locale has one (zh-Hans, zh-Hant).
        switch (code) {
            case "es":
                langName = getResources().getString(R.string.spanish);
                break;
            case "ko":
                langName = getResources().getString(R.string.korean);
                break;
            case "ja":
                langName = getResources().getString(R.string.japanese);
                break;
            case "zh-Hans":
                langName = getResources().getString(R.string.chinesesim);
                break;
            case "zh-Hant":
                langName = getResources().getString(R.string.chinesetr);
                break;
            case "de":
                langName = getResources().getString(R.string.german);
                break;
            case "el":
                langName = getResources().getString(R.string.greek);
                break;
            case "hi":
                langName = getResources().getString(R.string.hindi);
                break;
            case "id":
                langName = getResources().getString(R.string.indonesian);
                break;
            case "it":
                langName = getResources().getString(R.string.italian);
                break;
            case "la":
                langName = getResources().getString(R.string.latin);
                break;
            case "mi":
                langName = getResources().getString(R.string.maori);
                break;
            case "ne":
                langName = getResources().getString(R.string.nepali);
                break;
            case "pt":
                langName = getResources().getString(R.string.portuguese);
                break;
            case "ru":
                langName = getResources().getString(R.string.russian);
                break;
            case "sm":
                langName = getResources().getString(R.string.samoan);
                break;
            case "sv":
                langName = getResources().getString(R.string.swedish);
                break;
            case "th":
                langName = getResources().getString(R.string.thai);
                break;
            case "tr":
                langName = getResources().getString(R.string.turkish);
                break;
            case "ur":
                langName = getResources().getString(R.string.urdu);
                break;
            case "vi":
                langName = getResources().getString(R.string.vietnamese);
                break;
            case "fil":
                langName = getResources().getString(R.string.filipino);
                break;
            case "fr":
                langName = getResources().getString(R.string.french);
                break;
            case "ga":
                langName = getResources().getString(R.string.irish);
                break;
            default:
                langName = getResources().getString(R.string.english);
                break;
        }
        // The label text is the localized name from resources, so it appears in the current app
        // language.
        etLanguage.setText(langName);
        // TYPE_NULL keeps the soft keyboard from opening. A tap on the field only reaches the
        // touch listener that shows the app-language list.
        etLanguage.setInputType(InputType.TYPE_NULL);





        // The list opens on ACTION_UP, the finger lifting, so one tap opens one dialog. Returning
        // false lets the button go on with its normal touch handling.
        btn_changelanguage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Items come from R.array.languages. Their positions are mapped to language
                    // codes by the switch below, so the array order and the case numbers must stay
                    // in step.
                    new MaterialDialog.Builder(getActivity())
                            .items(R.array.languages)
                            .negativeText("Cancel")
                            .itemsColorRes(R.color.black)
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    dialog.dismiss();
                                }
                            })
                            .itemsCallback(new MaterialDialog.ListCallback() {
                                @Override
                                public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                    // The chosen translate language overwrites the app-language
                                    // label in the same field.
                                    etLanguage.setText(text);

                                    // Maps the list position to a target code; for example,
                                    // position 4 gives "de" and 18 gives "es". Positions 0 to 23
                                    // each start a translation, and any higher position does
                                    // nothing. Every case reads the bio, sets lang_code and
                                    // str_lang, and starts a new languageApi.
                                    switch (which) {
                                        case 0:
                                            lang_text = etAboutBio.getText().toString();
                                            lang_code = "zh-Hans";
                                            // str_lang must be set before the task runs, because
                                            // languageApi's onPostExecute reads it as the dialog
                                            // title.
                                            str_lang=etLanguage.getText().toString();
                                            // The constructor keeps its own copies of the text and
                                            // code. Later changes to lang_text or lang_code do not
                                            // alter a request already started.
                                            new languageApi(lang_text, lang_code).execute();
                                            break;
                                        case 1:
                                            lang_text = etAboutBio.getText().toString();
                                            lang_code = "zh-Hant";
                                            str_lang=etLanguage.getText().toString();
                                            new languageApi(lang_text, lang_code).execute();
                                            break;
                                        case 2:
                                            lang_text = etAboutBio.getText().toString();
                                            lang_code = "fil";
                                            str_lang=etLanguage.getText().toString();
                                            new languageApi(lang_text, lang_code).execute();
                                            break;
                                        case 3:
                                            lang_text = etAboutBio.getText().toString();
                                            lang_code = "fr";
                                            str_lang=etLanguage.getText().toString();
                                            new languageApi(lang_text, lang_code).execute();
                                            break;
                                        case 4:
                                            lang_text = etAboutBio.getText().toString();
                                            lang_code = "de";
                                            str_lang=etLanguage.getText().toString();
                                            new languageApi(lang_text, lang_code).execute();
                                            break;
                                        case 5:
                                            lang_text = etAboutBio.getText().toString();
                                            lang_code = "el";
                                            str_lang=etLanguage.getText().toString();
                                            new languageApi(lang_text, lang_code).execute();
                                            break;
                                        case 6:
                                            lang_text = etAboutBio.getText().toString();
                                            lang_code = "hi";
                                            str_lang=etLanguage.getText().toString();
                                            new languageApi(lang_text, lang_code).execute();
                                            break;
                                        case 7:
                                            lang_text = etAboutBio.getText().toString();
                                            lang_code = "id";
                                            str_lang=etLanguage.getText().toString();
                                            new languageApi(lang_text, lang_code).execute();
                                            break;
                                        case 8:
                                            lang_text = etAboutBio.getText().toString();
                                            lang_code = "ga";
                                            str_lang=etLanguage.getText().toString();
                                            new languageApi(lang_text, lang_code).execute();
                                            break;
                                        case 9:
                                            lang_text = etAboutBio.getText().toString();
                                            lang_code = "it";
                                            str_lang=etLanguage.getText().toString();
                                            new languageApi(lang_text, lang_code).execute();
                                            break;
                                        case 10:
                                            lang_text = etAboutBio.getText().toString();
                                            lang_code = "ja";
                                            str_lang=etLanguage.getText().toString();
                                            new languageApi(lang_text, lang_code).execute();
                                            break;
                                        case 11:
                                            lang_text = etAboutBio.getText().toString();
                                            lang_code = "ko";
                                            str_lang=etLanguage.getText().toString();
                                            new languageApi(lang_text, lang_code).execute();
                                            break;
                                        case 12:
                                            lang_text = etAboutBio.getText().toString();
                                            lang_code = "la";
                                            str_lang=etLanguage.getText().toString();
                                            new languageApi(lang_text, lang_code).execute();
                                            break;
                                        case 13:
                                            lang_text = etAboutBio.getText().toString();
                                            lang_code = "mi";
                                            str_lang=etLanguage.getText().toString();
                                            new languageApi(lang_text, lang_code).execute();
                                            break;
                                        case 14:
                                            lang_text = etAboutBio.getText().toString();
                                            lang_code = "ne";
                                            str_lang=etLanguage.getText().toString();
                                            new languageApi(lang_text, lang_code).execute();
                                            break;
                                        case 15:
                                            lang_text = etAboutBio.getText().toString();
                                            lang_code = "pt";
                                            str_lang=etLanguage.getText().toString();
                                            new languageApi(lang_text, lang_code).execute();
                                            break;
                                        case 16:
                                            lang_text = etAboutBio.getText().toString();
                                            lang_code = "ru";
                                            str_lang=etLanguage.getText().toString();
                                            new languageApi(lang_text, lang_code).execute();
                                            break;
                                        case 17:
                                            lang_text = etAboutBio.getText().toString();
                                            lang_code = "sm";
                                            str_lang=etLanguage.getText().toString();
                                            new languageApi(lang_text, lang_code).execute();
                                            break;
                                        case 18:
                                            lang_text = etAboutBio.getText().toString();
                                            lang_code = "es";
                                            str_lang=etLanguage.getText().toString();
                                            new languageApi(lang_text, lang_code).execute();
                                            break;
                                        case 19:
                                          lang_text = etAboutBio.getText().toString();
                                          lang_code = "sv";
                                            str_lang=etLanguage.getText().toString();
                                            new languageApi(lang_text, lang_code).execute();
                                          break;
                                        case 20:
                                          lang_text = etAboutBio.getText().toString();
                                          lang_code = "th";
                                            str_lang=etLanguage.getText().toString();
                                            new languageApi(lang_text, lang_code).execute();
                                          break;
                                        case 21:
                                          lang_text = etAboutBio.getText().toString();
                                          lang_code = "tr";
                                            str_lang=etLanguage.getText().toString();
                                            new languageApi(lang_text, lang_code).execute();
                                          break;
                                        case 22:
                                          lang_text = etAboutBio.getText().toString();
                                          lang_code = "ur";
                                            str_lang=etLanguage.getText().toString();
                                            new languageApi(lang_text, lang_code).execute();
                                          break;
                                        case 23:
                                          lang_text = etAboutBio.getText().toString();
                                          lang_code = "vi";
                                            str_lang=etLanguage.getText().toString();
                                            new languageApi(lang_text, lang_code).execute();
                                          break;
                                    }
                                }
                            }).show();
                }

                return false;
            }
        });


        // Touching the language field opens the app-language list rather than the keyboard,
        // because the input type is TYPE_NULL.
        etLanguage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    new MaterialDialog.Builder(getActivity())
                            .items(R.array.app_languages)
                            .itemsCallback(new MaterialDialog.ListCallback() {
                                @Override
                                public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                    etLanguage.setText(text);

                                    // This switch maps the positions of R.array.app_languages,
                                    // the list shown here, not the translate list. Only indices
                                    // 0 to 4 set a specific locale; anything else falls back to
                                    // English.
                                    switch (which) {
                                        case 0:
                                            // Each case passes false for restartProcess, so
                                            // setNewLocale restarts the activity stack without
                                            // ending the process.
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
                                            setNewLocale("zh-Hans", false);
                                            break;
                                        default:
                                            setNewLocale("en", false);
                                            break;
                                    }
                                }
                            }).show();
                }

                return false;
            }
        });


        // With no disk cache and memory cache skipped, Glide fetches the picture again on every
        // load. A new upload at the same address therefore shows up.
        Glide
                .with(getActivity())
                .load(thisUser.getProfilePic())
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .dontAnimate()
                        .centerCrop())
                .into(ivPhoto);

        // Picks which photo label to show. getProfilePic() must not return null here, or isEmpty()
        // throws.
        if(thisUser.getProfilePic().isEmpty()){
            tvUploadPhoto.setVisibility(View.VISIBLE);
        } else {
            tveditPhoto.setVisibility(View.VISIBLE);
        }

        // The three photo controls open the same single-image picker with a camera option. The
        // result returns to this fragment's onActivityResult, because ImagePicker.create is given
        // the fragment.
        ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ImagePicker.create(ProfileFragment.this)
                        .returnMode(ReturnMode.ALL)
                        .single()
                        .showCamera(true)
                        .imageDirectory("Camera")
                        .theme(R.style.AppTheme)
                        .start();
            }
        });

        tvUploadPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImagePicker.create(ProfileFragment.this)
                        .returnMode(ReturnMode.ALL)
                        .single()
                        .showCamera(true)
                        .imageDirectory("Camera")
                        .theme(R.style.AppTheme)
                        .start();
            }
        });

        tveditPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Editing an existing photo keeps the edit label and hides the upload label.
                tvUploadPhoto.setVisibility(View.GONE);
                tveditPhoto.setVisibility(View.VISIBLE);
                ImagePicker.create(ProfileFragment.this)
                        .returnMode(ReturnMode.ALL)
                        .single()
                        .showCamera(true)
                        .imageDirectory("Camera")
                        .theme(R.style.AppTheme)
                        .start();
            }
        });

        // Log.d throws on a null message, so the try keeps a missing picture address from stopping
        // the setup.
        try {
            Log.d("prof pic", thisUser.getProfilePic());

        }catch (Exception e){
            e.printStackTrace();
        }

        // Icons scroll sideways. The adapter comes later from GetUserAllergies.
        rvAllergyIcon.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayout.HORIZONTAL, false));

        // Four tasks start at once, each with its own progress dialog. GetAllergies also starts a
        // second GetUserAllergies when it finishes, so the user's allergies are requested twice on
        // each view creation.
        new GetUserAllergies().execute();
        new GetAllergies().execute();
        // true requests the following list and false the follower list. Only the sizes are used,
        // written into the two count labels.
        new GetFollowingData(thisUser.getId(), true).execute();
        new GetFollowingData(thisUser.getId(), false).execute();

        btnAddAllergen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                        .customView(R.layout.activity_select_allergy, false)
                        .positiveText("Done")
                        .negativeText("Cancel")
                        .show();
                // The ListView lives in the custom layout, so it can only be found after the
                // dialog has been built and shown.
                ListView lvAllergy = (ListView) dialog.getCustomView().findViewById(R.id.lvAllergy);

                // Each opening starts with nothing ticked, so allergies sent before are not sent
                // again.
                selectedAllergies.clear();
                // The adapter shares allergyList and selectedAllergies with the fragment. An empty
                // catalogue, for example before GetAllergies has finished, gives an empty list.
                AllergyAdapter adapter = new AllergyAdapter(getActivity(), allergyList);
                adapter.notifyDataSetChanged();
                lvAllergy.setAdapter(adapter);

                dialog.getBuilder().onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        String asf = selectedAllergies + "" + selectedStrings;
                        // Nothing ticked gives only a toast. Otherwise the list itself, not a
                        // copy, goes to AddUserAllergy.
                        if (selectedAllergies.isEmpty()) {
                            Toast.makeText(getContext(), "No Allergy Selected", Toast.LENGTH_SHORT).show();
                        } else {
                            new AddUserAllergy(selectedAllergies).execute();
                        }
                    }
                });

                dialog.getBuilder().onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                });
            }

        });

        btnRemoveAllergen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

               // Wraps whichever userAllergyList is current at the press. A reload started later
               // fills a different list, which this dialog does not see.
               adapter = new UserAllergyAdapter(userAllergyList,getActivity());
                adapter.notifyDataSetChanged();
                // The dialog shows one row per current allergy. Deleting happens through each
                // row's delete area, which starts DeleteUserAllergy.
                materialDialog = new MaterialDialog.Builder(getActivity())
                        .title("Delete allergen!")
                        .adapter(adapter, null)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                // Selecting a row reloads the user's allergies and closes the
                                // dialog.
                                new GetUserAllergies().execute();
                                dialog.dismiss();
                            }
                        })
                        .positiveText("Close").show();

                adapter.notifyDataSetChanged();

            }
        });



    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // shouldHandle ignores results that did not come from the image picker. Those go straight
        // to super.
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            // The picker was opened in single mode, so only the first image is used.
            ArrayList<Image> images = (ArrayList<Image>) ImagePicker.getImages(data);
            Log.v("test", images.get(0).getPath());
            BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
            int orientation = ExifInterface.ORIENTATION_NORMAL;
            // This pass only reads the image size into boundsOptions.outWidth and outHeight,
            // without decoding pixels. Those sizes set the sample size of the decode below.
            boundsOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(images.get(0).getPath(), boundsOptions);
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            // A camera photo is decoded at a sample size that brings its longer side to 1024 px
            // or less, so it and its rotated copy fit in memory.
            decodeOptions.inSampleSize = 1;
            // Halves the decode size until the longer side fits. For a 4000 x 3000 photo: 4000/1
            // and 4000/2 are both above 1024, and 4000/4 = 1000 is not, so inSampleSize is 4 and
            // the bitmap decodes at 1000 x 750.
            while (Math.max(boundsOptions.outWidth, boundsOptions.outHeight) / decodeOptions.inSampleSize > 1024)
                decodeOptions.inSampleSize *= 2;
            Bitmap bitmap = BitmapFactory.decodeFile(images.get(0).getPath(), decodeOptions);

            // Rotate the picture according to its EXIF orientation before uploading
            Matrix matrix = new Matrix();
            try {
                // A missing orientation tag leaves orientation at ORIENTATION_NORMAL.
                String exifOrientation = new ExifInterface(images.get(0).getPath()).getAttribute(ExifInterface.TAG_ORIENTATION);
                if (exifOrientation != null) {
                    orientation = Integer.parseInt(exifOrientation);
                }
                // Only the three plain rotation values turn the image. Normal, mirrored and
                // transposed orientations all give 0 degrees.
                int rotation = orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180 : orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : 0;
                matrix.setRotate(rotation, 480.0f / bitmap.getWidth(), 640.0f / bitmap.getHeight());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The width and height are the sampled bitmap's own. If the EXIF read throws, the
            // matrix stays identity and the picture is copied unrotated.
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            try {
                // The preview shows the picked image before the upload result is known.
                ivPhoto.setImageBitmap(rotated);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // JPEG at quality 80. Base64.DEFAULT breaks the encoded text into lines, and it is
                // sent as it is inside the JSON body.
                rotated.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                String base64 = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
                new UploadPhoto(base64).execute();
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception while showing, compressing or encoding the image is reported with
                // the same "File too large!" message.
                new Msg().SnackbarMessage("File too large!", ivPhoto);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    public void onButtonPressed(Uri uri) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Hides the edit containers and locks the name fields. Text already typed stays in the fields
     * and is not reset from thisUser.
     */
    @OnClick(R.id.btn_cancel1)
    void cancel() {

        ll1.setVisibility(View.GONE);
        cvProfile.setVisibility(View.GONE);
        ll.setVisibility(View.GONE);

        etFirstName.setEnabled(false);
        etLastName.setEnabled(false);
        etEmailAddress.setEnabled(false);
    }

    /**
     * Locks the fields and sends the update. The count refreshes start together with the update,
     * not after it finishes.
     */
    @OnClick(R.id.btn_done)
    void done() {
        etFirstName.setEnabled(false);
        etLastName.setEnabled(false);
        etEmailAddress.setEnabled(false);

        new UpdateUser().execute();
        new GetFollowingData(thisUser.getId(), true).execute();
        new GetFollowingData(thisUser.getId(), false).execute();

    }

    /**
     * Only the Yes button starts UpdateUserStatus, which marks the account closed. No closes the
     * dialog with nothing sent.
     */
    @OnClick(R.id.btn_deleteAccount)
    void deleteAccount() {
        new MaterialDialog.Builder(getActivity())
                .content("You're about to remove you account. Do you want to continue?")
                .positiveText("Yes")
                .negativeText("No")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        new UpdateUserStatus().execute();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }


    /**
     * Loads the accounts this user follows and opens them in SearchResultUserActivity.
     */
    @OnClick(R.id.tvFollowing)
    void getFollowing() {

        new GetUsers(thisUser.getId(), true).execute();
    }

    /**
     * Same as getFollowing but for the accounts that follow this user.
     */
    @OnClick(R.id.tvFollowers)
    void getFollowers() {

        new GetUsers(thisUser.getId(), false).execute();
    }

    /**
     * Stores the new language through LocaleManager and starts Main2Activity with NEW_TASK and
     * CLEAR_TASK, so the whole activity stack is rebuilt in the new locale. Both callers in this
     * class pass false and ignore the result, which is true on every path.
     */
    private boolean setNewLocale(String language, boolean restartProcess) {
        LocaleManager.setNewLocale(getActivity(), language);
        new GetUserAllergies().execute();
        Intent i = new Intent(getActivity(), Main2Activity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        // Only reached with restartProcess true. It then ends the process after the restart intent
        // has been sent.
        if (restartProcess) {
            new GetUserAllergies().execute();
            System.exit(0);
        } else {
            Toast.makeText(getActivity(), "Activity restarted", Toast.LENGTH_SHORT).show();
        }
        return true;
    }


    /**
     * Removes one allergy from the account: it posts user_id and allergy_id to DeleteUserAllergy2.
     * The server can refuse the last allergy; that message is kept in responseString for the error
     * dialog.
     */
    public class DeleteUserAllergy extends AsyncTask<Void, Void, Boolean> {

        String responseString;
        /**
         * Starts false, so if no callback has changed it by the time doInBackground returns, the
         * result is failure.
         */
        Boolean success = false;
        User newUser = new User();
        String allergyId;

        /**
         * The caller passes the row's category id, while AddUserAllergy sends Allergy.getId().
         */
        DeleteUserAllergy(String allergyId) {
            this.allergyId = allergyId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {

                // Each endpoint URL is R.string.url_main with the endpoint name appended. url_main
                // must therefore end with the path separator.
                String URL = getActivity().getString(R.string.url_main) + "DeleteUserAllergy2";
                Log.e("add allergy", URL);
                JSONObject jsonParams = new JSONObject();
                // accumulate on a new key stores the value as put would. Each key here is used
                // once.
                jsonParams.accumulate("user_id", thisUser.getId());
                jsonParams.accumulate("allergy_id", this.allergyId);

                StringEntity entity = new StringEntity(jsonParams.toString());
                Log.e("test", jsonParams.toString());

                // doInBackground returns whatever success holds when RestClient.post returns; the
                // callbacks below are the only code that changes it.
                RestClient.post(getActivity(), URL, entity, new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, DeleteUserAllergy.this.responseString, throwable);
                        DeleteUserAllergy.this.responseString = responseString;
                        Log.d("String response error", DeleteUserAllergy.this.responseString.toString());
                        if (DeleteUserAllergy.this.responseString.replace("\"", "").equalsIgnoreCase("success")) {
                            success = true;
                        } else {
                            success = false;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                        super.onFailure(statusCode, headers, throwable, jsonObject);
                        responseString = jsonObject.toString();
                        if (responseString.equalsIgnoreCase("success")) {
                            success = true;
                        } else {
                            success = false;
                        }
                        Log.d("JSONObject response error", jsonObject.toString());
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray jsonArray) {
                        super.onFailure(statusCode, headers, throwable, jsonArray);
                        Log.d("JSONArray response error", jsonArray.toString());
                        DeleteUserAllergy.this.responseString = jsonArray.toString();
                        if (DeleteUserAllergy.this.responseString.equalsIgnoreCase("success")) {
                            DeleteUserAllergy.this.success = true;
                        } else {
                            DeleteUserAllergy.this.success = false;
                        }
                    }

                    // Any plain-text 2xx body counts as a successful delete.
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        Log.i("responseString", responseString);
                        DeleteUserAllergy.this.success = true;
                    }

                    // A JSON reply needs a message key. A message with the at-least-one-allergy
                    // text is a refusal and is kept. Any other message is success, and a reply
                    // with no message is failure.
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                        Log.i("JSONObject response", jsonObject.toString());
                        try {
                            if (jsonObject.has("message")) {
                                if (jsonObject.getString("message").contains("Error: You should have at least one allergy in your account")) {
                                    DeleteUserAllergy.this.responseString = jsonObject.getString("message");
                                    DeleteUserAllergy.this.success = false;
                                } else {
                                    DeleteUserAllergy.this.success = true;
                                }
                            } else {
                                DeleteUserAllergy.this.success = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // A JSON array reply counts as success whatever it contains.
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray jsonArray) {
                        Log.i("JSONArray response", jsonArray.toString());
                        DeleteUserAllergy.this.success = true;
                    }
                });
                return DeleteUserAllergy.this.success;
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * On success, the OK button closes the remove dialog and reloads the user's allergies for
         * the icon row.
         */
        @Override
        protected void onPostExecute(Boolean success) {
            if (success) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Allergen removed from profile!");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        materialDialog.dismiss();
                        new GetUserAllergies().execute();
                        adapter.notifyDataSetChanged();

                    }
                });
                builder.show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // The last-allergy refusal shows the server's message; any other failure a plain
                // error.
                builder.setTitle(responseString != null && responseString.contains("at least one allergy") ? responseString : "error!");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                builder.show();
            }
        }
    }

    /**
     * Sends the edited email, names and bio to UpdateUser. If the reply carries a message with no
     * error text, the local user is updated and saved.
     */
    public class UpdateUser extends AsyncTask<Void, Void, Boolean> {

        String responseString;
        /**
         * Starts false, so no callback before the return means failure.
         */
        Boolean success = false;
        User updatedUser;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {

                String URL = getActivity().getString(R.string.url_main) + "UpdateUser";
                Log.e("add userupdate", URL);
                JSONObject jsonParams = new JSONObject();
                jsonParams.accumulate("id", thisUser.getId());
                jsonParams.accumulate("email_address", etEmailAddress.getText().toString());
                jsonParams.accumulate("first_name", etFirstName.getText().toString());
                jsonParams.accumulate("last_name", etLastName.getText().toString());
                // The bio is sent as typed. A translation shown in the translator dialog never
                // replaces it.
                jsonParams.accumulate("about_bio", etAboutBio.getText().toString());

                StringEntity entity = new StringEntity(jsonParams.toString());
                Log.e("test", jsonParams.toString());

                RestClient.post(getActivity(), URL, entity, new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, UpdateUser.this.responseString, throwable);
                        UpdateUser.this.responseString = responseString;
                        Log.d("String response error", UpdateUser.this.responseString.toString());
                        if (UpdateUser.this.responseString.replace("\"", "").equalsIgnoreCase("success")) {
                            success = true;
                        } else {
                            success = false;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                        super.onFailure(statusCode, headers, throwable, jsonObject);
                        responseString = jsonObject.toString();
                        if (responseString.equalsIgnoreCase("success")) {
                            success = true;
                        } else {
                            success = false;
                        }
                        Log.d("JSONObject response error", jsonObject.toString());
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray jsonArray) {
                        super.onFailure(statusCode, headers, throwable, jsonArray);
                        Log.d("JSONArray response error", jsonArray.toString());
                        UpdateUser.this.responseString = jsonArray.toString();
                        if (UpdateUser.this.responseString.equalsIgnoreCase("success")) {
                            UpdateUser.this.success = true;
                        } else {
                            UpdateUser.this.success = false;
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        Log.i("responseString", responseString);
                        UpdateUser.this.success = true;
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                        Log.i("JSONObject response", jsonObject.toString());
                        try {
                            if (jsonObject.has("message")) {
                                // Any reply message containing "error", in any case, marks the
                                // update as failed. Only a successful reply overwrites the local
                                // copy of the name, email and bio.
                                if (jsonObject.getString("message").toLowerCase().contains("error")) {
                                    UpdateUser.this.success = false;
                                } else {
                                    UpdateUser.this.success = true;
                                    // The reply object is read as a User. Only the four edited
                                    // fields are copied, so thisUser keeps its id and picture
                                    // address.
                                    updatedUser = new Gson().fromJson(jsonObject.toString(), User.class);
                                    thisUser.setFirstName(updatedUser.getFirstName());
                                    thisUser.setLastName(updatedUser.getLastName());
                                    thisUser.setEmailAddress(updatedUser.getEmailAddress());
                                    thisUser.setAboutBio(updatedUser.getAboutBio());
                                    // Saving the user here makes the next onViewCreated show the
                                    // new values.
                                    prefs.put("thisUser", new Gson().toJson(thisUser));
                                }
                            } else {
                                UpdateUser.this.success = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray jsonArray) {
                        Log.i("JSONArray response", jsonArray.toString());
                        UpdateUser.this.success = true;
                    }
                });
                return UpdateUser.this.success;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (success) {
                // Posts a RefreshActivity event on the default EventBus for its subscribers,
                // before the dialog opens.
                EventBus.getDefault().post(new Main2Activity.RefreshActivity());
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Account sucessfully updated!");
                // The dialog cannot be dismissed by tapping outside, so the OK handler that
                // refreshes the name and photo runs before it closes.
                builder.setCancelable(false);
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // thisUser changes only on the JSON-object success path. After a
                        // plain-text or array success, the old name is shown again.
                        tvName.setText(thisUser.getFirstName() + " " + thisUser.getLastName());
                        // Reloads the picture without caches and with a 60-second timeout (60 *
                        // 1000 ms).
                        Glide
                                .with(getActivity())
                                .load(thisUser.getProfilePic())
                                .apply(new RequestOptions()
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true)
                                        .dontAnimate()
                                        .timeout(60 * 1000))
                                .into(ivPhoto);
                    }
                });
                builder.show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("error!");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                builder.show();
            }
        }
    }

    /**
     * Closes the account: it posts id, stored email and status "C" to UpdateUserStatus. On success
     * it clears prefs and moves to the guest screen.
     */
    public class UpdateUserStatus extends AsyncTask<Void, Void, Boolean> {

        String responseString;
        Boolean success = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {

                String URL = getActivity().getString(R.string.url_main) + "UpdateUserStatus";
                Log.e("add allergy", URL);
                JSONObject jsonParams = new JSONObject();
                jsonParams.accumulate("id", thisUser.getId());
                // The email comes from the stored user, not from the email field.
                jsonParams.accumulate("email_address", thisUser.getEmailAddress());
                jsonParams.accumulate("status", "C");

                StringEntity entity = new StringEntity(jsonParams.toString());
                Log.e("test", jsonParams.toString());

                RestClient.post(getActivity(), URL, entity, new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, UpdateUserStatus.this.responseString, throwable);
                        UpdateUserStatus.this.responseString = responseString;
                        Log.d("String response error", UpdateUserStatus.this.responseString.toString());
                        if (UpdateUserStatus.this.responseString.replace("\"", "").equalsIgnoreCase("success")) {
                            success = true;
                        } else {
                            success = false;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                        super.onFailure(statusCode, headers, throwable, jsonObject);
                        responseString = jsonObject.toString();
                        if (responseString.equalsIgnoreCase("success")) {
                            success = true;
                        } else {
                            success = false;
                        }
                        Log.d("JSONObject response error", jsonObject.toString());
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray jsonArray) {
                        super.onFailure(statusCode, headers, throwable, jsonArray);
                        Log.d("JSONArray response error", jsonArray.toString());
                        UpdateUserStatus.this.responseString = jsonArray.toString();
                        if (UpdateUserStatus.this.responseString.equalsIgnoreCase("success")) {
                            UpdateUserStatus.this.success = true;
                        } else {
                            UpdateUserStatus.this.success = false;
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        Log.i("responseString", responseString);
                        UpdateUserStatus.this.success = true;
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                        Log.i("JSONObject response", jsonObject.toString());
                        try {
                            if (jsonObject.has("message")) {
                                // The match is case-sensitive: only "error" in lower case marks a
                                // failure here, unlike UpdateUser's lower-cased check.
                                if (jsonObject.getString("message").contains("error")) {
                                    UpdateUserStatus.this.success = false;
                                } else {
                                    UpdateUserStatus.this.success = true;
                                }
                            } else {
                                UpdateUserStatus.this.success = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray jsonArray) {
                        Log.i("JSONArray response", jsonArray.toString());
                        UpdateUserStatus.this.success = true;
                    }
                });
                return UpdateUserStatus.this.success;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (success) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Account removed!");
                // The dialog cannot be dismissed by tapping outside, so the sign-out in the OK
                // handler runs before the user can go on.
                builder.setCancelable(false);
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Clears the whole userPreferences store, including thisUser.
                        // GuestMainActivity is started before the host activity finishes.
                        prefs.clear();
                        startActivity(new Intent(getActivity(), GuestMainActivity.class));
                        getActivity().finish();
                    }
                });
                builder.show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("error!");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                builder.show();
            }
        }
    }

    /**
     * Adapter for the remove dialog: one row per user allergy, with its name, an icon and a delete
     * area that starts DeleteUserAllergy for that row.
     */
    public class UserAllergyAdapter extends RecyclerView.Adapter<UserAllergyAdapter.PostViewHolder> {
        /**
         * Shadows the fragment's allergyList. Here it holds the user's allergies passed to the
         * constructor, not the catalogue.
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
        public void onBindViewHolder(PostViewHolder holder, final int position) {
            // Final so the delete listener keeps the allergy of this binding's position.
            final Allergy item = allergyList.get(position);
            holder.tvAllergy.setText(item.getCategoryName());
            holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row stays in the list after this call, because the list is not changed
                    // here. It changes only when GetUserAllergies fills a new list and a new
                    // adapter is made.
                    new DeleteUserAllergy(item.getCategoryId()).execute();
                    // Calls the fragment's adapter field, which is this adapter when the dialog
                    // was opened from btnRemoveAllergen.
                    adapter.notifyDataSetChanged();
                }
            });



            String allergyimg = allergyList.get(position).getAllergyimg();
            // No caching, a launcher placeholder, a fixed 600 x 200 target size and a 60-second
            // timeout (60 * 1000 ms).
            Glide
                    .with(getActivity())
                    .load(allergyimg)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .placeholder(R.drawable.ic_launcher)
                            .dontAnimate()
                            .override(600, 200)
                            .timeout(60 * 1000))
                    .into(holder.ivIcon);

        }

        @Override
        public PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_allergy, parent, false);
            return new PostViewHolder(itemView);
        }


        /**
         * deleteLayout is bound by ButterKnife. The other three views are looked up by id in the
         * same row layout.
         */
        public class PostViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.delete_layout)
            LinearLayout deleteLayout;


            protected TextView tvAllergy;
            protected ImageView ivIcon;
            protected CircleImageView ivDelete;

            public PostViewHolder(View v) {
                super(v);
                ButterKnife.bind(this, v);

                tvAllergy = (TextView) v.findViewById(R.id.tvAllergy);
                ivIcon = (ImageView) v.findViewById(R.id.ivIcon);
                ivDelete = (CircleImageView) v.findViewById(R.id.ivDelete);

            }


        }
    }

    /**
     * Adds the ticked allergies in one request: a JSON array with one object per allergy, posted
     * to CreateUserAllergyList.
     */
    public class AddUserAllergy extends AsyncTask<Void, Void, Boolean> {

        String responseString;
        Boolean success = false;
        /**
         * The empty default list is replaced by the constructor argument, which is the fragment's
         * selectedAllergies itself.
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
        protected Boolean doInBackground(Void... voids) {
            try {

                String URL = getActivity().getString(R.string.url_main) + "CreateUserAllergyList";
                Log.i("add allergy", URL);

                JSONArray jsonParams = new JSONArray();

                // One entry per selected allergy. For example, allergies with ids 3 and 7 give
                // [{"user_id":…,"allergy_id":3},{"user_id":…,"allergy_id":7}].
                for (Allergy allergy : newUserAllergy) {
                    JSONObject allergyObject = new JSONObject();
                    allergyObject.accumulate("user_id", thisUser.getId());
                    allergyObject.accumulate("allergy_id", allergy.getId());

                    jsonParams.put(allergyObject);
                }

                StringEntity entity = new StringEntity(jsonParams.toString());
                Log.i("test", jsonParams.toString());

                RestClient.post(getActivity(), URL, entity, new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, AddUserAllergy.this.responseString, throwable);
                        AddUserAllergy.this.responseString = responseString;
                        Log.d("String response error", AddUserAllergy.this.responseString.toString());
                        if (AddUserAllergy.this.responseString.replace("\"", "").equalsIgnoreCase("success")) {
                            success = true;
                        } else {
                            success = false;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                        super.onFailure(statusCode, headers, throwable, jsonObject);
                        responseString = jsonObject.toString();
                        if (responseString.equalsIgnoreCase("success")) {
                            success = true;
                        } else {
                            success = false;
                        }
                        Log.d("JSONObject response error", jsonObject.toString());
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray jsonArray) {
                        super.onFailure(statusCode, headers, throwable, jsonArray);
                        Log.d("JSONArray response error", jsonArray.toString());
                        AddUserAllergy.this.responseString = jsonArray.toString();
                        if (AddUserAllergy.this.responseString.equalsIgnoreCase("success")) {
                            AddUserAllergy.this.success = true;
                        } else {
                            AddUserAllergy.this.success = false;
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        Log.i("responseString", responseString);
                        AddUserAllergy.this.success = true;
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                        Log.i("JSONObject response", jsonObject.toString());
                        try {
                            if (jsonObject.has("message")) {
                                // Case-sensitive: only a lower-case "error" in the message counts
                                // as failure. A reply with no message is also failure.
                                if (jsonObject.getString("message").contains("error")) {
                                    AddUserAllergy.this.success = false;
                                } else {
                                    AddUserAllergy.this.success = true;
                                }
                            } else {
                                AddUserAllergy.this.success = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray jsonArray) {
                        Log.i("JSONArray response", jsonArray.toString());
                        AddUserAllergy.this.success = true;
                    }
                });
                return AddUserAllergy.this.success;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (success) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Allergen added to profile!");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // OK reloads the user's allergies so the icon row shows the additions.
                        new GetUserAllergies().execute();
                    }
                });
                builder.show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("error!");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                builder.show();
            }
        }
    }

    /**
     * Uploads the picked photo as Base64 to UploadImage with a progress dialog. On the paths that
     * count as success it posts RefreshActivity and shows a success dialog.
     */
    public class UploadPhoto extends AsyncTask<Void, Void, Boolean> {

        String responseString;
        Boolean success = false;
        Restaurant r = new Restaurant();
        ProgressDialog pd;

        String base64;

        UploadPhoto(String base64) {
            this.base64 = base64;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            // Created on the UI thread in onPreExecute and dismissed in onPostExecute. The dismiss
            // is inside a try.
            pd = new ProgressDialog(getActivity());
            pd.setMessage("loading...");
            pd.show();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {

                String URL = getActivity().getString(R.string.url_main) + "UploadImage";
                Log.i("add restaurant", URL);
                JSONObject jsonParams = new JSONObject();
                jsonParams.accumulate("id", thisUser.getId());
                jsonParams.accumulate("type", "1");
                jsonParams.accumulate("base64_string", this.base64);

                StringEntity entity = new StringEntity(jsonParams.toString());
                Log.i("test", jsonParams.toString());

                RestClient.post(getActivity(), URL, entity, new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, UploadPhoto.this.responseString, throwable);
                        UploadPhoto.this.responseString = responseString;
                        Log.d("String response error", UploadPhoto.this.responseString.toString());
                        // On this failure path, a body that mentions http is taken as a good
                        // upload. The stored picture address is then rebuilt from url_main,
                        // files/, userId1 and .jpg plus the random suffix.
                        if (UploadPhoto.this.responseString.replace("\"", "").contains("http")) {
                            String newStr1 = UploadPhoto.this.responseString.replaceAll("/", "");
                            String newStr2 = newStr1.replaceAll(":/", "://");
                            // Random query suffix forces the new picture to be reloaded
                            final Random rnd = new Random();
                            // nextInt(15) gives 0 to 14, so the suffix is 65 to 79. For example, 3
                            // gives ".../files/<id>.jpg?68".
                            int rand_int1 = rnd.nextInt(15) + 65;
                            String pp = getString(R.string.url_main) + "files/" + userId1 + ".jpg?" + rand_int1;
                            success = true;
                           // The new address is saved with the user, so the next profile load
                           // fetches the uploaded file.
                           thisUser.setProfilePic(pp);
                            Log.d("@photo1:", pp);
                            Log.d("@photo1:", userId1);
                            prefs.put("thisUser", new Gson().toJson(thisUser));

                        } else {
                            success = false;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                        super.onFailure(statusCode, headers, throwable, jsonObject);
                        responseString = jsonObject.toString();
                        if (responseString.equalsIgnoreCase("success")) {
                            success = true;
                        } else {
                            success = false;
                        }
                        Log.d("JSONObject response error", jsonObject.toString());
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray jsonArray) {
                        super.onFailure(statusCode, headers, throwable, jsonArray);
                        Log.d("JSONArray response error", jsonArray.toString());
                        UploadPhoto.this.responseString = jsonArray.toString();
                        if (UploadPhoto.this.responseString.equalsIgnoreCase("success")) {
                            UploadPhoto.this.success = true;
                        } else {
                            UploadPhoto.this.success = false;
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        Log.i("responseString", responseString);
                        // A plain-text 2xx body counts as success, but the stored picture address
                        // is left unchanged.
                        UploadPhoto.this.success = true;
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                        Log.i("@IMG@JSONObject response", jsonObject.toString());
                        try {

                            if (jsonObject.has("message")) {
                                if (jsonObject.getString("message").contains("error")) {
                                    UploadPhoto.this.success = false;
                                } else {
                                    UploadPhoto.this.success = true;
                                    // On this path the reply is only parsed. thisUser's picture
                                    // address is not updated.
                                    r = new Gson().fromJson(jsonObject.toString(), Restaurant.class);

                                }
                            } else {
                                UploadPhoto.this.success = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray jsonArray) {
                        Log.i("JSONArray response", jsonArray.toString());
                        UploadPhoto.this.success = true;
                    }
                });

                return UploadPhoto.this.success;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            try {
                pd.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (success) {
                // Posts RefreshActivity on the default EventBus, as UpdateUser does.
                EventBus.getDefault().post(new Main2Activity.RefreshActivity());
               AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Success!");
                builder.setMessage("Upload success!");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                builder.show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("error!");
                builder.setMessage("error");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                builder.show();
            }
        }
    }

    /**
     * Loads the allergy catalogue from GetAllergyCategory into allergyList. When it finishes it
     * starts GetUserAllergies whatever the result.
     */
    private class GetAllergies extends AsyncTask<Void, Void, Boolean> {

        String responseString;
        Boolean success;
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(getActivity());
            // Progress dialog shown until onPostExecute.
            pd.setMessage("....");
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                RequestParams params = new RequestParams();
                // A GET with empty parameters. The handler fills the shared allergyList.
                RestClient.get(getActivity().getString(R.string.url_main) + "GetAllergyCategory", params, new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, GetAllergies.this.responseString, throwable);
                        success = false;
                        GetAllergies.this.responseString = responseString;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                        super.onFailure(statusCode, headers, throwable, jsonObject);
                        success = false;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray jsonArray) {
                        super.onFailure(statusCode, headers, throwable, jsonArray);
                        Log.d("response", jsonArray.toString());
                        GetAllergies.this.success = false;
                        GetAllergies.this.responseString = jsonArray.toString();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        GetAllergies.this.success = true;
                        Log.i("responseString", responseString);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                        Log.i("JSONObject response", jsonObject.toString());
                        try {
                            // The catalogue is the array under GetAllergyCategoryResult. A reply
                            // without that key counts as failure and leaves allergyList unchanged.
                            if (jsonObject.has("GetAllergyCategoryResult")) {
                                GetAllergies.this.success = true;
                                Log.i("response", jsonObject.toString());
                                JSONArray jsonStatus = jsonObject.getJSONArray("GetAllergyCategoryResult");
                                // Cleared before filling, so a reload, such as the one after
                                // SavedOtherAllergy, does not add each entry twice.
                                allergyList.clear();

                                for (int i = 0; i < jsonStatus.length(); i++) {

                                    JSONObject c = jsonStatus.getJSONObject(i);
                                    Allergy allergy1 = new Gson().fromJson(c.toString(), Allergy.class);
                                    allergyList.add(allergy1);
                                    // getString throws if an element lacks category_name or image.
                                    // The catch below then ends the loop, and the entries already
                                    // added stay in the list.
                                    Log.d("test", allergy1.getId() + " "
                                            + c.getString("category_name") + " " + c.getString("image"));

                                }
                            } else {
                                GetAllergies.this.success = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray jsonArray) {
                        Log.i("JSONArray response", jsonArray.toString());
                        GetAllergies.this.success = true;
                    }
                });
            } catch (Exception e) {
                return false;
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            try {
                pd.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even when the catalogue load failed.
            new GetUserAllergies().execute();
            if (success) {
            }

        }
    }

    /**
     * ListView adapter for the add dialog. Each catalogue row has a check box whose state mirrors
     * selectedAllergies, and the row named Other opens a dialog for a custom allergy name.
     */
    private class AllergyAdapter extends BaseAdapter {
        List<Allergy> allergyList;
        Context context;

        public AllergyAdapter(Context context, List<Allergy> allergyList) {
            this.context = context;
            this.allergyList = allergyList;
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
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated only when there is no recycled view. Its holder is stored as
            // the view's tag for reuse.
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.item_select_allergy, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.cbAllergy = (CheckBox) convertView.findViewById(R.id.cbAllergy);
                viewHolder.cbAllergy1 = (TextView) convertView.findViewById(R.id.cbAllergy1);

                viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.allergyimg);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                // The recycled row's old listener is removed first. Otherwise setChecked below
                // would fire it and change the tick of the row's previous position.
                viewHolder.cbAllergy.setOnCheckedChangeListener(null);
            }

            // The name is shown in a separate TextView. The check box carries only the tick.
            viewHolder.cbAllergy1.setText(allergyList.get(position).getCategoryName());
            final Allergy allergy1 = allergyList.get(position);
            // The box shows whether this row's allergy is selected, not a recycled row's tick.
            viewHolder.cbAllergy.setChecked(selectedAllergies.contains(allergy1));

            String allergyimg = allergyList.get(position).getAllergyimg();
            Glide
                    .with(getActivity())
                    .load(allergyimg)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .placeholder(R.drawable.ic_launcher)
                            .dontAnimate()
                            .override(600, 200)
                            .timeout(60 * 1000))
                    .into(viewHolder.ivIcon);

            // Final copy so the click listener can read this row's name.
            final ViewHolder finalViewHolder = viewHolder;
            viewHolder.cbAllergy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The exact, case-sensitive label Other opens the custom-name dialog. Ticking
                    // it still adds the Other entry to selectedAllergies through the
                    // checked-change listener.
                    if (finalViewHolder.cbAllergy1.getText().toString().equals("Other")) {

                        AlertDialog.Builder alert = new AlertDialog.Builder(context);

                        // Uses the fragment's inflater. The local convertView below shadows the
                        // method's parameter only inside this listener.
                        LayoutInflater inflater = getLayoutInflater();
                        View convertView = inflater.inflate(R.layout.custom_allergy, null);

                        alert.setView(convertView);

                        Button dialogButtonOK = (Button) convertView.findViewById(R.id.dialogButtonOK);
                        Button dialogButtonCancel = (Button) convertView.findViewById(R.id.dialogButtonCancel);
                        final EditText title = (EditText) convertView.findViewById(R.id.text);
                        // The dialog is created after setView, so the custom layout and its
                        // buttons are part of it.
                        final AlertDialog dialog = alert.create();
                        dialogButtonOK.setText("Ok");
                        dialogButtonOK.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                other_allergy = title.getText().toString();

                                // The typed name is sent in the field other_allergy.
                                // SavedOtherAllergy reads that field and userId1 directly, not its
                                // constructor arguments.
                                new SavedOtherAllergy(userId1, other_allergy).execute();

                                Log.e("OTHER ALLERGY", other_allergy + userId1);

                                // Closes the input dialog right after the save task starts,
                                // without waiting for its result.
                                dialog.cancel();
                            }
                        });

                        dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        dialog.show();
                    }
                }
            });





            // Keeps the Allergy's checked flag and selectedAllergies in step with the box.
            // contains and remove rely on Allergy's equals, and the contains check stops
            // duplicates.
            viewHolder.cbAllergy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    allergyList.get(position).setChecked(isChecked);


                    if (isChecked) {
                        if (!selectedAllergies.contains(allergyList.get(position)))
                            selectedAllergies.add(allergyList.get(position));
                    } else
                        selectedAllergies.remove(allergyList.get(position));
                }
            });


            return convertView;
        }

        private class ViewHolder {
            CheckBox cbAllergy;
            TextView cbAllergy1;
            ImageView ivIcon;
        }
    }

    /**
     * Loads the user's allergies from GetUserAllergies/<id> into a fresh userAllergyList. If the
     * result is not empty, it sets a new UserAllergyIconAdapter1 on the icon row.
     */
    private class GetUserAllergies extends AsyncTask<Void, Void, Boolean> {

        String responseString;
        Boolean success;
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            // A new list object on each run. The remove dialog's adapter, built from the earlier
            // list, keeps showing the earlier entries.
            userAllergyList = new ArrayList<>();

            pd = new ProgressDialog(getActivity());
            pd.setMessage("Retrieving allergies");
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                RequestParams params = new RequestParams();

                // The user id is part of the path, not a query parameter.
                RestClient.get(getString(R.string.url_main) + "GetUserAllergies/" + thisUser.getId(), params, new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, GetUserAllergies.this.responseString, throwable);
                        success = false;
                        GetUserAllergies.this.responseString = responseString;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                        super.onFailure(statusCode, headers, throwable, jsonObject);
                        success = false;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray jsonArray) {
                        super.onFailure(statusCode, headers, throwable, jsonArray);
                        Log.d("response", jsonArray.toString());
                        GetUserAllergies.this.success = false;
                        GetUserAllergies.this.responseString = jsonArray.toString();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        GetUserAllergies.this.success = true;
                        Log.i("responseString", responseString);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                        Log.i("JSONObject response", jsonObject.toString());
                        try {
                            // The list is the array under GetUserAllergiesResult. Without that key
                            // the run counts as failure and the list stays empty.
                            if (jsonObject.has("GetUserAllergiesResult")) {
                                GetUserAllergies.this.success = true;
                                Log.i("response", jsonObject.toString());
                                JSONArray jsonStatus = jsonObject.getJSONArray("GetUserAllergiesResult");

                                for (int i = 0; i < jsonStatus.length(); i++) {

                                    JSONObject c = jsonStatus.getJSONObject(i);
                                    Allergy allergy = new Gson().fromJson(c.toString(), Allergy.class);
                                    userAllergyList.add(allergy);
                                    // getString throws if an element has no category_name. The
                                    // catch then ends the loop with the earlier entries kept.
                                    Log.d("test", allergy.getCategoryName() + " "
                                            + c.getString("category_name"));

                                }
                            } else {
                                GetUserAllergies.this.success = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray jsonArray) {
                        Log.i("JSONArray response", jsonArray.toString());
                        GetUserAllergies.this.success = true;
                    }
                });
            } catch (Exception e) {
                return false;
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            try {
                pd.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // An empty or failed result leaves the icon row's previous adapter in place, so the
            // earlier icons stay on screen.
            if (success && userAllergyList.size() > 0) {
                UserAllergyIconAdapter1 adapter = new UserAllergyIconAdapter1(userAllergyList, getActivity());
                adapter.notifyDataSetChanged();
                rvAllergyIcon.setAdapter(adapter);
            }
        }
    }

    /**
     * Loads the following or follower list for one user. If any users come back, it opens
     * SearchResultUserActivity with them; an empty or failed result shows a No users found dialog.
     */
    private class GetUsers extends AsyncTask<Void, Void, Boolean> {
        private final String TAG = GetUsers.class.getSimpleName();

        String responseString;
        Boolean success;
        UsersAdapter adapter;
        List<User> userList = new ArrayList<>();
        ProgressDialog pd;
        Boolean isFollowing;
        String userId;

        GetUsers(String userId, Boolean isFollowing) {
            this.isFollowing = isFollowing;
            this.userId = userId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd = new ProgressDialog(getActivity());
            pd.setMessage("loading...");
            pd.show();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                RequestParams params = new RequestParams();
                // isFollowing picks both the endpoint and the result key: GetUserFollowingList
                // with GetUserFollowingListResult, or GetUserFollowerList with
                // GetUserFollowerListResult.
                if (isFollowing) {
                    String URL = getString(R.string.url_main) + "GetUserFollowingList/" + userId;
                    Log.d("more results", URL);
                    RestClient.get(URL, params, new JsonHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, GetUsers.this.responseString, throwable);
                            success = false;
                            GetUsers.this.responseString = responseString;
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                            super.onFailure(statusCode, headers, throwable, jsonObject);
                            success = false;
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray jsonArray) {
                            super.onFailure(statusCode, headers, throwable, jsonArray);
                            Log.d("response", jsonArray.toString());
                            GetUsers.this.success = false;
                            GetUsers.this.responseString = jsonArray.toString();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            super.onSuccess(statusCode, headers, responseString);
                            GetUsers.this.success = true;
                            Log.i("responseString", responseString);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                            Log.i("JSONObject response", jsonObject.toString());
                            try {
                                if (jsonObject.has("GetUserFollowingListResult")) {
                                    GetUsers.this.success = true;
                                    Log.i("response", jsonObject.toString());
                                    JSONArray jsonStatus = jsonObject.getJSONArray("GetUserFollowingListResult");

                                    for (int i = 0; i < jsonStatus.length(); i++) {

                                        JSONObject c = jsonStatus.getJSONObject(i);
                                        User user = new Gson().fromJson(c.toString(), User.class);
                                        userList.add(user);
                                    }
                                } else {
                                    GetUsers.this.success = false;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONArray jsonArray) {
                            Log.i("JSONArray response", jsonArray.toString());
                            GetUsers.this.success = true;
                        }
                    });
                } else {

                    String URL = getString(R.string.url_main) + "GetUserFollowerList/" + userId;
                    Log.d("more results", URL);
                    RestClient.get(URL, params, new JsonHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, GetUsers.this.responseString, throwable);
                            success = false;
                            GetUsers.this.responseString = responseString;
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                            super.onFailure(statusCode, headers, throwable, jsonObject);
                            success = false;
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray jsonArray) {
                            super.onFailure(statusCode, headers, throwable, jsonArray);
                            Log.d("response", jsonArray.toString());
                            GetUsers.this.success = false;
                            GetUsers.this.responseString = jsonArray.toString();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            super.onSuccess(statusCode, headers, responseString);
                            GetUsers.this.success = true;
                            Log.i("responseString", responseString);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                            Log.i("JSONObject response", jsonObject.toString());
                            try {
                                if (jsonObject.has("GetUserFollowerListResult")) {
                                    GetUsers.this.success = true;
                                    Log.i("response", jsonObject.toString());
                                    JSONArray jsonStatus = jsonObject.getJSONArray("GetUserFollowerListResult");

                                    for (int i = 0; i < jsonStatus.length(); i++) {

                                        JSONObject c = jsonStatus.getJSONObject(i);
                                        User user = new Gson().fromJson(c.toString(), User.class);
                                        userList.add(user);
                                    }
                                } else {
                                    GetUsers.this.success = false;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONArray jsonArray) {
                            Log.i("JSONArray response", jsonArray.toString());
                            GetUsers.this.success = true;
                        }
                    });
                }
            } catch (Exception e) {
                return false;
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            // Dismissed directly, without the try used by the other tasks.
            pd.dismiss();
            // Failure and an empty list show the same message.
            if (success) {
                if (userList.size() > 0) {
                    Intent intent = new Intent(getActivity(), SearchResultUserActivity.class);
                    // The users travel as one Gson JSON array string under the extra key
                    // searchResult.
                    intent.putExtra("searchResult", new Gson().toJson(userList));
                    startActivity(intent);
                } else {
                    new MaterialDialog.Builder(getActivity())
                            .content("No users found")
                            .positiveText("Ok").show();
                }
            } else {
                new MaterialDialog.Builder(getActivity())
                        .content("No users found")
                        .positiveText("Ok").show();
            }

        }
    }

    /**
     * Same two requests as GetUsers, but only the size of the result is used: it is written into
     * tvFollowing or tvFollowers.
     */
    private class GetFollowingData extends AsyncTask<Void, Void, Boolean> {
        private final String TAG = GetUsers.class.getSimpleName();

        String responseString;
        Boolean success;
        UsersAdapter adapter;
        List<User> userList = new ArrayList<>();
        ProgressDialog pd;
        Boolean isFollowing;
        String userId;

        GetFollowingData(String userId, Boolean isFollowing) {
            this.isFollowing = isFollowing;
            this.userId = userId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd = new ProgressDialog(getActivity());
            pd.setMessage("loading...");
            pd.show();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                RequestParams params = new RequestParams();
                if (isFollowing) {
                    String URL = getString(R.string.url_main) + "GetUserFollowingList/" + userId;
                    Log.d("more results", URL);
                    RestClient.get(URL, params, new JsonHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, GetFollowingData.this.responseString, throwable);
                            success = false;
                            GetFollowingData.this.responseString = responseString;
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                            super.onFailure(statusCode, headers, throwable, jsonObject);
                            success = false;
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray jsonArray) {
                            super.onFailure(statusCode, headers, throwable, jsonArray);
                            Log.d("response", jsonArray.toString());
                            GetFollowingData.this.success = false;
                            GetFollowingData.this.responseString = jsonArray.toString();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            super.onSuccess(statusCode, headers, responseString);
                            GetFollowingData.this.success = true;
                            Log.i("responseString", responseString);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                            Log.i("JSONObject response", jsonObject.toString());
                            try {
                                if (jsonObject.has("GetUserFollowingListResult")) {
                                    GetFollowingData.this.success = true;
                                    Log.i("response", jsonObject.toString());
                                    JSONArray jsonStatus = jsonObject.getJSONArray("GetUserFollowingListResult");

                                    for (int i = 0; i < jsonStatus.length(); i++) {

                                        JSONObject c = jsonStatus.getJSONObject(i);
                                        User user = new Gson().fromJson(c.toString(), User.class);
                                        userList.add(user);
                                    }
                                } else {
                                    GetFollowingData.this.success = false;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONArray jsonArray) {
                            Log.i("JSONArray response", jsonArray.toString());
                            GetFollowingData.this.success = true;
                        }
                    });
                } else {

                    String URL = getString(R.string.url_main) + "GetUserFollowerList/" + userId;
                    Log.d("more results", URL);
                    RestClient.get(URL, params, new JsonHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, GetFollowingData.this.responseString, throwable);
                            success = false;
                            GetFollowingData.this.responseString = responseString;
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                            super.onFailure(statusCode, headers, throwable, jsonObject);
                            success = false;
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray jsonArray) {
                            super.onFailure(statusCode, headers, throwable, jsonArray);
                            Log.d("response", jsonArray.toString());
                            GetFollowingData.this.success = false;
                            GetFollowingData.this.responseString = jsonArray.toString();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            super.onSuccess(statusCode, headers, responseString);
                            GetFollowingData.this.success = true;
                            Log.i("responseString", responseString);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                            Log.i("JSONObject response", jsonObject.toString());
                            try {
                                if (jsonObject.has("GetUserFollowerListResult")) {
                                    GetFollowingData.this.success = true;
                                    Log.i("response", jsonObject.toString());
                                    JSONArray jsonStatus = jsonObject.getJSONArray("GetUserFollowerListResult");

                                    for (int i = 0; i < jsonStatus.length(); i++) {

                                        JSONObject c = jsonStatus.getJSONObject(i);
                                        User user = new Gson().fromJson(c.toString(), User.class);
                                        userList.add(user);
                                    }
                                } else {
                                    GetFollowingData.this.success = false;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONArray jsonArray) {
                            Log.i("JSONArray response", jsonArray.toString());
                            GetFollowingData.this.success = true;
                        }
                    });
                }
            } catch (Exception e) {
                return false;
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            pd.dismiss();
            if (success) {
                // A zero-length or failed result leaves the label's text as it was.
                if (userList.size() > 0) {
                    if (isFollowing) {
                        tvFollowing.setText(String.valueOf(userList.size()));

                    } else {
                        tvFollowers.setText(String.valueOf(userList.size()));
                    }
                }


            }

        }
    }

    /**
     * Fetches a translation of utf from English to Hindi through the public
     * translate.googleapis.com endpoint and returns the raw response body. onPostExecute only logs
     * it.
     */
    class ChangeLanguage extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // Log.d throws on a null message, which is the result after any error. That
                // exception is caught and ignored.
                Log.d("RESPONSE", s);
            } catch (NullPointerException e) {

            }

        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                // Fixed query parts: sl=en sets the source language and tl=hi the target.
                String send_code = "&sl=en&tl=hi";
                // utf is appended without encoding, so it must already be URL-encoded text.
                URL obj = new URL("https://translate.googleapis.com/translate_a/single?client=gtx" +
                        send_code + "&dt=t&dt=t&q=" + utf);
                Log.d("GEt Detail url", String.valueOf(obj));
                HttpURLConnection con = (HttpURLConnection) obj.openConnection();
                StringBuilder response = new StringBuilder();
                BufferedReader input = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String inputLine;
                // The lines are joined with newlines, and trim removes the last one.
                while ((inputLine = input.readLine()) != null) {
                    response.append(inputLine + "\n");
                }

                return response.toString().trim();
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Sends the bio and a target language code to the server's translate endpoint. The
     * converted_text of the reply is shown, read-only, in a dialog titled with the chosen language
     * label.
     */
    private class languageApi extends AsyncTask<String, Void, String> {
        String responseString;
        Boolean success;
        ProgressDialog pd;
        /**
         * Used only to carry the text and target code from the constructor into the request body.
         */
        User newUser = new User();
        private final String mlang;
        private final String mcode;



        /**
         * Takes the bio text and the target code. Both are stored on newUser through its setters,
         * under the names as they stand.
         */
        languageApi(String lang_text, String lang_code) {
            this.mlang = lang_text;
            this.mcode = lang_code;

            newUser.setLang_text(lang_text);
            newUser.setTaget_code(mcode);
        }

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(getContext());
            pd.setMessage("Loading...");
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                RequestParams params = new RequestParams();
                params.put("target", newUser.getTaget_code());
                params.put("text", newUser.getLang_text());


                String URL = getString(R.string.url_main) + "translate";
                Log.i("test", URL);

                // The request body is the JSON object {"target": code, "text": bio}.
                JSONObject jsonParams = new JSONObject();
                jsonParams.accumulate("target", newUser.getTaget_code());
                jsonParams.accumulate("text", newUser.getLang_text());

                StringEntity entity = new StringEntity(jsonParams.toString());
                Log.i("test", jsonParams.toString());

                RestClient.post(getContext(), URL, entity, new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, languageApi.this.responseString, throwable);
                        success = false;
                        languageApi.this.responseString = responseString;
                        Log.d("response", languageApi.this.responseString);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                        super.onFailure(statusCode, headers, throwable, jsonObject);
                        success = false;
                        Log.d("response", jsonObject.toString());
                        try {
                            // An error reply that still has converted_text shows that text.
                            // Without the key, the exception is only printed.
                            responseString = jsonObject.getString("converted_text").toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray jsonArray) {
                        super.onFailure(statusCode, headers, throwable, jsonArray);
                        Log.d("response", jsonArray.toString());
                        success = false;
                        responseString = jsonArray.toString();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        success = true;
                        Log.i("responseString", responseString);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                        Log.i("JSONObject response", jsonObject.toString());
                        try {
                            // success is not changed on this path. onPostExecute uses only the
                            // returned string, never success.
                            responseString = jsonObject.getString("converted_text");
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
            } catch (Exception e) {
                // A build or send error gives an empty string, so the dialog opens with no text.
                return "";
            }
            // Whatever responseString holds when post returns. null gives an empty text box,
            // because setText treats null as empty text.
            return responseString;
        }

        @Override
        protected void onPostExecute(String responseString) {
            super.onPostExecute(responseString);
            try {
                pd.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d("TESXT", String.valueOf(responseString));
            // The translation is kept in the fragment, but it is not copied into the bio field.
            str_convertedtext = responseString;
            Log.d("TESXT", String.valueOf(str_convertedtext));

            // No title, and not cancelable by back or outside taps, so only btn_done closes it.
            final Dialog dialog = new Dialog(getContext());

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_translator);


            TextView txt_langname = (TextView) dialog.findViewById(R.id.txt_langname);
            // Title is the label saved in str_lang when the language was picked.
            txt_langname.setText(str_lang);

            EditText etAboutBio1=(EditText) dialog.findViewById(R.id.etaboutbio1);
            etAboutBio1.setText(str_convertedtext);
            // Disabled so the translation can be read but not edited.
            etAboutBio1.setEnabled(false);

            Button btn_done = (Button) dialog.findViewById(R.id.btn_done);


            btn_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                }
            });


            dialog.show();
        }
    }



    /**
     * Saves a user-typed allergy name through addNewAllergyByUser. It stores the returned
     * allergy_id in other_allergy_id and then reloads the catalogue.
     */
    private class SavedOtherAllergy extends AsyncTask<String, Void, String> {
        private final String muserid;
        private final String mallergyname;

        User newUser = new User();
        String responseString;
        Boolean success;
        ProgressDialog pd;

        /**
         * Takes the user id and the typed allergy name. Neither field is read in the request.
         */
        SavedOtherAllergy(String muserid, String mallergyname)
        {

            this.muserid=muserid;
            this.mallergyname=mallergyname;
        }

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(getContext());
            pd.setMessage("Loading...");
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                RequestParams params = new RequestParams();
                params.put("user_sid",userId1 );
                params.put("allergy_name", other_allergy);


                String URL = getString(R.string.url_main) + "addNewAllergyByUser";
                Log.i("test", URL);

                JSONObject jsonParams = new JSONObject();
                // The body is {"user_id": userId1, "allergy_name": other_allergy}, taken from the
                // fragment fields.
                jsonParams.accumulate("user_id", userId1);
                jsonParams.accumulate("allergy_name", other_allergy);

                StringEntity entity = new StringEntity(jsonParams.toString());
                Log.i("test", jsonParams.toString());

                RestClient.post(getContext(), URL, entity, new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, SavedOtherAllergy.this.responseString, throwable);
                        success = false;
                        SavedOtherAllergy.this.responseString = responseString;
                        Log.d("response", SavedOtherAllergy.this.responseString);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                        super.onFailure(statusCode, headers, throwable, jsonObject);
                        success = false;
                        Log.d("response", jsonObject.toString());
                        try {
                            // An error reply's message is kept in responseString. If the key is
                            // missing, the exception is only printed.
                            responseString = jsonObject.getString("message").toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray jsonArray) {
                        super.onFailure(statusCode, headers, throwable, jsonArray);
                        Log.d("response", jsonArray.toString());
                        success = false;
                        responseString = jsonArray.toString();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        success = true;
                        Log.i("responseString", responseString);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                        Log.i("JSONObject response", jsonObject.toString());
                        try {

                            JSONObject obj = new JSONObject(jsonObject.toString());
                            // If the reply has no allergy_id, getString throws and
                            // other_allergy_id keeps its earlier value.
                            other_allergy_id = obj.getString("allergy_id");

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
            } catch (Exception e) {
                return "";
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String responseString) {
            super.onPostExecute(responseString);
            // Dismissed directly, without a try.
            pd.dismiss();

            try {
                // The allergy catalogue is reloaded after saving so the new custom entry can
                // appear.
                new GetAllergies().execute();
                String my_id = newUser.getMessage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }




}
