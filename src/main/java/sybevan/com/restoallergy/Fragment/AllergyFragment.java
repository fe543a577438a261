/*
 * Shows the signed-in user's allergies in a RecyclerView, lets the user pick more from the full
 * category list in a checkbox dialog, and sends add and delete requests to the server.
 * onViewCreated reads the user from SecurePreferences, starts GetAllergies to fill allergyList,
 * and starts GetUserAllergies to fill the rows. The add button opens a picker backed by
 * allergyList, whose ticks are mirrored into selectedAllergies; Done posts that list through
 * AddUserAllergy. Each row's delete control starts DeleteUserAllergy. The add and delete tasks
 * show a result dialog whose OK button, on success, reloads the rows through a new
 * GetUserAllergies.
 */
package sybevan.com.restoallergy.Fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import de.hdodenhof.circleimageview.CircleImageView;

import sybevan.com.restoallergy.Connectivity.RestClient;
import sybevan.com.restoallergy.DataObject.Allergy;
import sybevan.com.restoallergy.DataObject.User;
import sybevan.com.restoallergy.R;
import sybevan.com.restoallergy.Storage.SecurePreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class AllergyFragment extends Fragment {

    /**
     * ButterKnife fills these in onCreateView, so they stay null until the view exists; the tasks
     * below touch them from their UI-thread callbacks.
     */
    @BindView(R.id.rvAllergy)
    RecyclerView rvAllergy;
    @BindView(R.id.tvNoData)
    TextView tvNoData;
    @BindView(R.id.pbLoading)
    ProgressBar pbLoading;
    @BindView(R.id.fabAddAllergy)
    FloatingActionButton fabAddAllergy;
    @BindView(R.id.refreshOverlay)
    FrameLayout refreshOverlay;

    /**
     * thisUser comes from JSON stored under "thisUser"; every request uses its id, so no task may
     * run before onViewCreated sets it.
     */
    SecurePreferences prefs;
    User thisUser;

    /**
     * Every category from GetAllergyCategory, in server order; it backs the picker, and each
     * item's checked flag keeps its tick when the dialog is opened again.
     */
    List<Allergy> allergyList;
    /**
     * Holds the ticked categories. The picker's listener updates it together with the item's
     * checked flag, so the two stay in step.
     */
    List<Allergy> selectedAllergies;

    public AllergyFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment attaches the returned view to the container
        // itself.
        View view = inflater.inflate(R.layout.fragment_allergy, container, false);
        // Binding here, before returning, makes the @BindView fields usable in onViewCreated.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both lists are rebuilt on each view creation, so a recreated view starts with no
        // categories and nothing ticked until GetAllergies refills them.
        allergyList = new ArrayList<>();
        selectedAllergies = new ArrayList<>();

        prefs = new SecurePreferences(getActivity(),
                "userPreferences", getString(R.string.db_master), true);
        thisUser = new Gson().fromJson(prefs.getString("thisUser"), User.class);

        // GetAllergies itself starts a GetUserAllergies when it ends, so together with the call
        // below the user's list is requested twice on each view creation.
        new GetAllergies().execute();

        fabAddAllergy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new picker dialog is built on every tap. Its list reads the shared allergyList
                // directly, so ticks from earlier openings show again.
                MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                        .customView(R.layout.activity_select_allergy, false)
                        .positiveText("Done");

                MaterialDialog dialog = builder.show();
                View v = dialog.getCustomView();

                ListView lvAllergy = v.findViewById(R.id.lvAllergy);
                AllergyAdapter adapter = new AllergyAdapter(getActivity(), allergyList);
                adapter.notifyDataSetChanged();
                lvAllergy.setAdapter(adapter);

                final MaterialDialog.Builder builder2 = dialog.getBuilder();
                // Done sends the whole selectedAllergies list, including ticks made in earlier
                // openings that were never sent or were sent already.
                builder2.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The shared list is passed as is; the AddUserAllergy constructor stores
                        // that same reference rather than a copy.
                        new AddUserAllergy(selectedAllergies).execute();
                    }
                });
            }
        });

        // The layout manager is set once here; GetUserAllergies only swaps the adapter.
        rvAllergy.setLayoutManager(new LinearLayoutManager(getActivity()));

        new GetUserAllergies().execute();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Loads all categories from url_main + "GetAllergyCategory", appends them to allergyList, and
     * always chains a GetUserAllergies when done. Its result is whatever the response callbacks
     * have left in success when doInBackground returns.
     */
    private class GetAllergies extends AsyncTask<Void, Void, Boolean> {
        String responseString;
        Boolean success;
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            // The dialog is shown on the UI thread before the request and dismissed in
            // onPostExecute.
            pd = new ProgressDialog(getActivity());
            pd.setMessage("....");
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... args) {
            try {
                RequestParams params = new RequestParams();
                String url = getActivity().getString(R.string.url_main) + "GetAllergyCategory";
                // Each callback overload sets success. Only the JSON-object success path parses
                // data; the other paths just record true or false.
                RestClient.get(url, params, new JsonHttpResponseHandler() {

                    public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                        super.onFailure(statusCode, headers, responseString, t);
                        success = false;
                        responseString = res;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject object) {
                        super.onFailure(statusCode, headers, throwable, object);
                        success = false;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray array) {
                        super.onFailure(statusCode, headers, throwable, array);
                        Log.d("response", array.toString());
                        success = false;
                        responseString = array.toString();
                    }

                    public void onSuccess(int statusCode, Header[] headers, java.lang.String res) {
                        super.onSuccess(statusCode, headers, res);
                        success = true;
                        Log.i("responseString", res);
                    }

                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        Log.i("JSONObject response", response.toString());

                        JSONArray allergiesArray;
                        try {
                            // Only a body with the key GetAllergyCategoryResult counts. For
                            // example, {"GetAllergyCategoryResult":[{…},{…}]} adds two Allergy
                            // objects, in array order, through Gson.
                            if (response.has("GetAllergyCategoryResult")) {
                                success = true;
                                Log.i("response", response.toString());
                                allergiesArray = response.getJSONArray("GetAllergyCategoryResult");

                                for (int i = 0; i < allergiesArray.length(); i++) {
                                    JSONObject allergyJson = allergiesArray.getJSONObject(i);
                                    Allergy allergy = new Gson().fromJson(allergyJson.toString(), Allergy.class);
                                    // The new items are appended rather than replacing the list,
                                    // which is why the lists are rebuilt in onViewCreated before
                                    // this task runs.
                                    allergyList.add(allergy);
                                    Log.d("test", allergy.getId() + " " + allergyJson.getString("category_name"));
                                }

                            } else {
                                success = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    public void onSuccess(int statusCode, Header[] headers, JSONArray jsonArray) {
                        Log.i("JSONArray response", jsonArray.toString());
                        success = true;
                    }
                });
            } catch (Exception e) {
                // Any exception while building or sending the request makes the task report false.
                return false;
            }
            return success;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            super.onPostExecute(success);

            try {
                // If dismissing fails, the error is printed and the reload below still starts.
                pd.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The user's list is reloaded whether or not the categories loaded.
            new GetUserAllergies().execute();

            if (success) {
            } else {
            }
        }
    }

    /**
     * Loads the current user's allergies into a list that is new for each run, then replaces the
     * RecyclerView adapter. A new instance is needed for each load, since an AsyncTask executes
     * only once.
     */
    private class GetUserAllergies extends AsyncTask<Void, Void, Boolean> {
        String responseString;
        Boolean success;
        ProgressDialog pd;

        List<Allergy> userAllergyList;

        @Override
        protected void onPreExecute() {
            // Building the list here rather than reusing one keeps rows from an earlier run out of
            // this run's result.
            userAllergyList = new ArrayList<>();
            pd = new ProgressDialog(getActivity());
            pd.setMessage("Retrieving allergies");
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... args) {
            try {
                RequestParams params = new RequestParams();
                // With a user id of 7, the URL is url_main + "GetUserAllergies/7"; an exception
                // here, such as from a null thisUser, makes doInBackground return false.
                String url = getActivity().getString(R.string.url_main) + "GetUserAllergies/" + thisUser.getId();
                RestClient.get(url, params, new JsonHttpResponseHandler() {

                    public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                        super.onFailure(statusCode, headers, responseString, t);
                        success = false;
                        responseString = res;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject object) {
                        super.onFailure(statusCode, headers, throwable, object);
                        success = false;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray array) {
                        super.onFailure(statusCode, headers, throwable, array);
                        Log.d("response", array.toString());
                        success = false;
                        responseString = array.toString();
                    }

                    public void onSuccess(int statusCode, Header[] headers, java.lang.String res) {
                        super.onSuccess(statusCode, headers, res);
                        success = true;
                        Log.i("responseString", res);
                    }

                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        Log.i("JSONObject response", response.toString());

                        JSONArray allergiesArray;
                        try {
                            // The rows come only from the key GetUserAllergiesResult; a body
                            // without it sets success to false, so onPostExecute changes nothing.
                            if (response.has("GetUserAllergiesResult")) {
                                success = true;
                                Log.i("response", response.toString());
                                allergiesArray = response.getJSONArray("GetUserAllergiesResult");

                                for (int i = 0; i < allergiesArray.length(); i++) {
                                    JSONObject allergyJson = allergiesArray.getJSONObject(i);
                                    Allergy allergy = new Gson().fromJson(allergyJson.toString(), Allergy.class);
                                    userAllergyList.add(allergy);
                                    // getString throws if category_name is absent; the catch below
                                    // then keeps the rows parsed so far, with success already
                                    // true.
                                    Log.d("test", allergy.getCategoryName() + " " + allergyJson.getString("category_name"));
                                }

                            } else {
                                success = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    public void onSuccess(int statusCode, Header[] headers, JSONArray jsonArray) {
                        Log.i("JSONArray response", jsonArray.toString());
                        success = true;
                    }
                });
            } catch (Exception e) {
                return false;
            }
            return success;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            super.onPostExecute(success);

            try {
                pd.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (success) {
                // A non-empty list shows rows, and an empty one shows tvNoData and clears the rows.
                // On failure neither branch runs, so the spinner and any old rows stay as they
                // were.
                if (userAllergyList.size() > 0) {
                    pbLoading.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.GONE);

                    // This replaces the fragment-level adapter field with an adapter over this
                    // run's list.
                    adapter = new UserAllergyAdapter(userAllergyList, getActivity());
                    adapter.notifyDataSetChanged();
                    rvAllergy.setAdapter(adapter);

                } else {
                    pbLoading.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                    rvAllergy.setAdapter(null);
                }
            }
        }
    }

    /**
     * Adapter for the picker ListView. Each row is one checkbox tied to an Allergy's checked flag,
     * and ticking also updates selectedAllergies in the enclosing fragment.
     */
    private class AllergyAdapter extends BaseAdapter {
        List<Allergy> allergyList;
        Context context;

        public AllergyAdapter(Context ctx, List<Allergy> allergyList) {
            context = ctx;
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
            // The row position serves as the id; no stable ids are needed here.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            ViewHolder holder;
            // Recycled rows keep their ViewHolder in the view tag, so the checkbox lookup happens
            // only on first inflation.
            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.item_select_allergy, parent, false);
                holder = new ViewHolder();
                holder.cbAllergy = (CheckBox) rowView.findViewById(R.id.cbAllergy);
                rowView.setTag(holder);
            } else {
                holder = (ViewHolder) rowView.getTag();
                // The old listener must be removed before setChecked below. Otherwise, setting the
                // state for the new position would fire the previous position's listener and
                // change the wrong Allergy and selection.
                holder.cbAllergy.setOnCheckedChangeListener(null);
            }

            // The tick comes from the model, not from the recycled view, so a reused row never
            // shows another item's state.
            holder.cbAllergy.setChecked(allergyList.get(position).isChecked());
            holder.cbAllergy.setText(allergyList.get(position).getCategoryName());
            holder.cbAllergy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    // The model flag is written first, so rebinding this row later shows the same
                    // state.
                    allergyList.get(position).setChecked(isChecked);
                    if (isChecked) {
                        // The contains check keeps each Allergy in selectedAllergies at most once,
                        // as judged by its equals method; remove drops one matching entry.
                        if (!selectedAllergies.contains(allergyList.get(position))) {
                            selectedAllergies.add(allergyList.get(position));
                        }
                    } else {
                        selectedAllergies.remove(allergyList.get(position));
                    }
                }
            });

            return rowView;
        }

        private class ViewHolder {
            CheckBox cbAllergy;
        }
    }

    /**
     * Posts a single user_id and allergy_id pair to url_main + "DeleteUserAllergy", covering the
     * screen with refreshOverlay while it runs. It ends with a dialog whose OK button reloads the
     * rows on success.
     */
    public class DeleteUserAllergy extends AsyncTask<Void, Void, Boolean> {
        String responseString;
        /**
         * Starting at false makes a run in which no callback sets success report failure.
         */
        Boolean success = false;
        String allergyId;

        DeleteUserAllergy(String allergyId) {
            this.allergyId = allergyId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread, so the overlay can be shown here before the
            // request starts.
            refreshOverlay.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(Void... args) {
            try {
                String url = getActivity().getString(R.string.url_main) + "DeleteUserAllergy";
                Log.i("add allergy", url);

                JSONObject jsonObject = new JSONObject();
                // Each key is added once to a fresh object, so accumulate acts like put here; the
                // body is a single object with user_id and allergy_id.
                jsonObject.accumulate("user_id", thisUser.getId());
                jsonObject.accumulate("allergy_id", allergyId);

                StringEntity postingString = new StringEntity(jsonObject.toString());
                Log.i("test", jsonObject.toString());
                RestClient.post(getActivity(), url, postingString, new JsonHttpResponseHandler() {

                    public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                        super.onFailure(statusCode, headers, responseString, t);
                        responseString = res;

                        Log.d("String response error", responseString.toString());

                        // A failure whose text body reads success, in any case and with or without
                        // quotes, is still treated as success. For example, "\"Success\"" becomes
                        // Success after the quotes are removed, which matches.
                        if (responseString.replace("\"", "")
                                .equalsIgnoreCase("success")) {
                            success = true;
                        } else {
                            success = false;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject object) {
                        super.onFailure(statusCode, headers, throwable, object);
                        responseString = object.toString();
                        if (responseString.equalsIgnoreCase("success")) {
                            success = true;
                        } else {
                            success = false;
                        }
                        Log.d("JSONObject response error", object.toString());
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray array) {
                        super.onFailure(statusCode, headers, throwable, array);
                        Log.d("JSONArray response error", array.toString());
                        responseString = array.toString();
                        if (responseString.equalsIgnoreCase("success")) {
                            success = true;
                        } else {
                            success = false;
                        }
                    }

                    public void onSuccess(int statusCode, Header[] headers, java.lang.String res) {
                        super.onSuccess(statusCode, headers, res);
                        Log.i("responseString", res);
                        success = true;
                    }

                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        Log.i("JSONObject response", response.toString());
                        try {
                            // A JSON reply succeeds only if it has message and that text does not
                            // contain the lowercase "error". For example, {"message":"Deleted"}
                            // gives true, {"message":"error: x"} gives false, and {} gives false.
                            if (response.has("message")) {

                                if (response.getString("message").contains("error")) {
                                    success = false;
                                } else {
                                    success = true;
                                }
                            } else {
                                success = false;
                            }
                        } catch (Exception e) {
                            // If reading the message throws, success keeps its previous value,
                            // which is false unless another callback has already set it.
                            e.printStackTrace();
                        }
                    }

                    public void onSuccess(int statusCode, Header[] headers, JSONArray jsonArray) {
                        Log.i("JSONArray response", jsonArray.toString());
                        success = true;
                    }
                });
            } catch (Exception e) {
                return false;
            }
            return success;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // The overlay is hidden first on both paths, so the screen is usable behind either
            // dialog.
            refreshOverlay.setVisibility(View.GONE);

            // Only the success dialog's OK button reloads the list; OK on the error dialog just
            // closes it.
            if (success) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        getActivity());
                builder.setMessage("Allergen removed to profile!");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        new GetUserAllergies().execute();
                    }
                });
                builder.show();
            } else {
                AlertDialog.Builder alert = new AlertDialog.Builder(
                        getActivity());
                alert.setTitle("error!");
                alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alert.show();
            }
        }
    }

    /**
     * Posts one JSON array of user_id and allergy_id objects, one per allergy in the list it was
     * given, to url_main + "CreateUserAllergyList". The overlay and dialog handling are the same
     * as in DeleteUserAllergy.
     */
    public class AddUserAllergy extends AsyncTask<Void, Void, Boolean> {
        String responseString;
        /**
         * The constructor replaces this empty list with the caller's list, so the initializer only
         * matters if that assignment were removed.
         */
        List<Allergy> newUserAllergy = new ArrayList<>();
        Boolean success = false;

        AddUserAllergy(List<Allergy> newUserAllergy) {
            this.newUserAllergy = newUserAllergy;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            refreshOverlay.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(Void... args) {
            try {
                String url = getActivity().getString(R.string.url_main) + "CreateUserAllergyList";
                Log.i("add allergy", url);

                JSONArray jsonArray = new JSONArray();

                // With two selected allergies whose ids are 4 and 9, the body is
                // [{"user_id":U,"allergy_id":4},{"user_id":U,"allergy_id":9}], where U is the
                // user's id. An empty selection sends [].
                for (Allergy allergy : newUserAllergy) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.accumulate("user_id", thisUser.getId());
                    jsonObject.accumulate("allergy_id", allergy.getId());
                    jsonArray.put(jsonObject);
                }

                StringEntity postingString = new StringEntity(jsonArray.toString());
                Log.i("test", jsonArray.toString());
                RestClient.post(getActivity(), url, postingString, new JsonHttpResponseHandler() {

                    public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                        super.onFailure(statusCode, headers, responseString, t);
                        responseString = res;

                        Log.d("String response error", responseString.toString());

                        // The same quote-stripping rule as in DeleteUserAllergy lets a failure
                        // whose text body reads success count as success.
                        if (responseString.replace("\"", "")
                                .equalsIgnoreCase("success")) {
                            success = true;
                        } else {
                            success = false;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject object) {
                        super.onFailure(statusCode, headers, throwable, object);
                        responseString = object.toString();
                        if (responseString.equalsIgnoreCase("success")) {
                            success = true;
                        } else {
                            success = false;
                        }
                        Log.d("JSONObject response error", object.toString());
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray array) {
                        super.onFailure(statusCode, headers, throwable, array);
                        Log.d("JSONArray response error", array.toString());
                        responseString = array.toString();
                        if (responseString.equalsIgnoreCase("success")) {
                            success = true;
                        } else {
                            success = false;
                        }
                    }

                    public void onSuccess(int statusCode, Header[] headers, java.lang.String res) {
                        super.onSuccess(statusCode, headers, res);
                        Log.i("responseString", res);
                        success = true;
                    }

                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        Log.i("JSONObject response", response.toString());
                        try {
                            // A JSON reply counts as success only when it has a message that does
                            // not contain "error".
                            if (response.has("message")) {

                                if (response.getString("message").contains("error")) {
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

                    public void onSuccess(int statusCode, Header[] headers, JSONArray jsonArray) {
                        Log.i("JSONArray response", jsonArray.toString());
                        success = true;
                    }
                });
            } catch (Exception e) {
                return false;
            }
            return success;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            refreshOverlay.setVisibility(View.GONE);

            // On success, OK reloads the rows so the new allergies appear; the error dialog leaves
            // the list unchanged.
            if (success) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        getActivity());
                builder.setMessage("Allergen added to profile!");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        new GetUserAllergies().execute();
                    }
                });
                builder.show();
            } else {
                AlertDialog.Builder alert = new AlertDialog.Builder(
                        getActivity());
                alert.setTitle("error!");
                alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alert.show();
            }
        }
    }

    /**
     * Holds the adapter currently shown. Each successful, non-empty GetUserAllergies replaces it
     * with a new one.
     */
    UserAllergyAdapter adapter;
    /**
     * Shows the user's allergies, one row each, with an icon chosen by category name and a delete
     * control that removes that allergy on the server.
     */
    public class UserAllergyAdapter extends RecyclerView.Adapter<UserAllergyAdapter.PostViewHolder> {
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
        public void onBindViewHolder(PostViewHolder holder, int i) {
            // The item is captured per bind, so the click deletes the allergy this row shows now,
            // even after the holder is recycled.
            final Allergy item = allergyList.get(i);
            holder.tvAllergy.setText(item.getCategoryName());
            holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A reload starts right away alongside the delete; the success dialog's OK
                    // button then starts another.
                    new DeleteUserAllergy(item.getId()).execute();
                    new GetUserAllergies().execute();
                }
            });

            // The icon is matched on the exact, case-sensitive category name; any other name, such
            // as "eggs" or "Mustard", gets ic_no_image.
            switch (item.getCategoryName()) {
                case "Eggs":
                    holder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_egg));
                    break;
                case "Fish":
                    holder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_fish));
                    break;
                case "Gluten":
                    holder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_gluten));
                    break;
                case "Peanuts":
                    holder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_peanuts));
                    break;
                case "Sesame":
                    holder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_sesame));
                    break;
                case "Shellfish":
                    holder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_shell_fish));
                    break;
                case "Soy":
                    holder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_soy));
                    break;
                case "Tree Nuts":
                    holder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_tree_nuts));
                    break;
                case "Wheat":
                    holder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_wheat));
                    break;
                case "Dairy":
                    holder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_cheese));
                    break;
                default:
                    holder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_no_image));
                    break;
            }
        }

        @Override
        public PostViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_allergy, viewGroup, false);
            return new PostViewHolder(view);
        }

        /**
         * deleteLayout is filled by ButterKnife through the generated binding class, while the
         * other three views use findViewById.
         */
        public class PostViewHolder extends RecyclerView.ViewHolder {

            protected TextView tvAllergy;
            protected ImageView ivIcon;
            protected CircleImageView ivDelete;

            @BindView(R.id.delete_layout)
            LinearLayout deleteLayout;

            public PostViewHolder(View view) {
                super(view);
                // Binding must happen in the constructor, because onBindViewHolder uses
                // deleteLayout as soon as the holder is created.
                ButterKnife.bind(this, view);

                tvAllergy = view.findViewById(R.id.tvAllergy);
                ivIcon = view.findViewById(R.id.ivIcon);
                ivDelete = view.findViewById(R.id.ivDelete);
            }
        }
    }

}
