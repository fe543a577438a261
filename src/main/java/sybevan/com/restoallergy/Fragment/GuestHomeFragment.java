package sybevan.com.restoallergy.Fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import sybevan.com.restoallergy.Activity.LoginActivity;
import sybevan.com.restoallergy.Activity.RestoListActivity;
import sybevan.com.restoallergy.Connectivity.RestClient;
import sybevan.com.restoallergy.DataObject.Allergy;
import sybevan.com.restoallergy.DataObject.Restaurant;
import sybevan.com.restoallergy.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen of a guest: a restaurant search by name, location text, cuisine, allergens to avoid
 * and a radius in km around the device's last known position, whose results open
 * RestoListActivity. HomeFragment extends it with the signed-in user's lists, so both home screens
 * run this one search.
 */
public class GuestHomeFragment extends Fragment {

    @BindView(R.id.btnSearch)
    Button btnSearch;
    @BindView(R.id.etSearchByLocation)
    EditText etSearchByLocation;
    @BindView(R.id.etSearch)
    EditText svSearch;
    @BindView(R.id.etRadius)
    EditText etRadius;
    @BindView(R.id.tilRadius)
    TextInputLayout tilRadius;
    @BindView(R.id.clSearch)
    CoordinatorLayout clSearch;
    @BindView(R.id.rgEthnicity1)
    RadioGroup rgEthnicity1;
    @BindView(R.id.rgEthnicity2)
    RadioGroup rgEthnicity2;
    @BindView(R.id.tvOptions)
    TextView tvOptions;
    @BindView(R.id.cvEthnicity)
    CardView cvEthnicity;
    @BindView(R.id.cvAllergens)
    CardView cvAllergens;
    @BindView(R.id.rvAllergies)
    RecyclerView rvAllergies;
    @BindView(R.id.tvAllergy)
    TextView tvAllergy;
    @BindView(R.id.loading_view)
    RelativeLayout loading_view;
    @BindView(R.id.tvLoader)
    TextView tvLoader;
    @BindView(R.id.tvLocation)
    TextView tvLocation;
    @BindView(R.id.ivDeleteText)
    ImageView ivDeleteText;
    @BindView(R.id.llButtons)
    LinearLayout llButtons;
    @BindView(R.id.btnFindResto)
    RelativeLayout btnFindResto;
    @BindView(R.id.btnRateResto)
    RelativeLayout btnRateResto;

    Context context;

    /**
     * Categories from GetAllergyCategory. A tick in rvAllergies sets the category's checked flag,
     * and the search avoids every checked one.
     */
    List<Allergy> allergyList;

    /**
     * The restaurants of the last list opened from this screen.
     */
    List<Restaurant> restaurants = new ArrayList<>();

    public GuestHomeFragment() { }

    int layout() {
        return R.layout.fragment_guest_home;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layout(), container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        allergyList = new ArrayList<>();

        btnFindResto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llButtons.setVisibility(View.GONE);
                clSearch.setVisibility(View.VISIBLE);
            }
        });
        btnRateResto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateResto();
            }
        });
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptSearch();
            }
        });

        // The two rows of cuisines hold one choice: a tick in one row clears the other. A button
        // that is being unticked is reported too, so only a ticked one counts.
        RadioGroup.OnCheckedChangeListener oneCuisine = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId != -1 && ((RadioButton) group.findViewById(checkedId)).isChecked())
                    (group == rgEthnicity1 ? rgEthnicity2 : rgEthnicity1).clearCheck();
            }
        };
        rgEthnicity1.setOnCheckedChangeListener(oneCuisine);
        rgEthnicity2.setOnCheckedChangeListener(oneCuisine);

        rvAllergies.setLayoutManager(new LinearLayoutManager(context));
        rvAllergies.setNestedScrollingEnabled(false);
        rvAllergies.setAdapter(new AllergyAdapter());

        showLocation();
        new GetAllergies().execute();
    }

    /**
     * A guest has to sign in before rating a restaurant.
     */
    void rateResto() {
        startActivity(new Intent(context, LoginActivity.class));
    }

    @OnClick(R.id.ivDeleteText)
    void deleteText() {
        svSearch.setText("");
    }

    /**
     * Reads the device's last known position (GPS, else network) and shows it in tvLocation.
     * Returns null when none is known or location access is not granted.
     */
    Location showLocation() {
        Location location = null;
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null)
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException ex) {
            ex.printStackTrace();
        }
        if (location == null)
            tvLocation.setText(R.string.home_no_location);
        else
            tvLocation.setText(getString(R.string.home_location, location.getLatitude(), location.getLongitude()));
        return location;
    }

    /**
     * The radius must be a number of km; the other fields may stay empty, which leaves them out of
     * the filter.
     */
    void attemptSearch() {
        tilRadius.setError(null);
        String radius = etRadius.getText().toString();
        try {
            Double.parseDouble(radius);
        } catch (NumberFormatException ex) {
            tilRadius.setError(TextUtils.isEmpty(radius) ? "This field is required" : "Enter a number of km");
            etRadius.requestFocus();
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", svSearch.getText().toString());
            jsonObject.put("location", etSearchByLocation.getText().toString());
            int checked = rgEthnicity1.getCheckedRadioButtonId() != -1 ? rgEthnicity1.getCheckedRadioButtonId() : rgEthnicity2.getCheckedRadioButtonId();
            // Each cuisine's tag is the value sent; "Any" has an empty tag.
            jsonObject.put("cuisine", checked == -1 ? "" : clSearch.findViewById(checked).getTag());
            JSONArray allergens = new JSONArray();
            for (Allergy allergy : allergyList) {
                if (allergy.isChecked())
                    allergens.put(allergy.getId());
            }
            jsonObject.put("allergens", allergens);
            // Without a known position the radius is not applied.
            Location location = showLocation();
            if (location != null) {
                jsonObject.put("latitude", location.getLatitude());
                jsonObject.put("longitude", location.getLongitude());
            }
            jsonObject.put("radius", radius);
            final StringEntity entity = new StringEntity(jsonObject.toString());

            new RestaurantTask(RestoListActivity.class, "No restaurants found.") {
                @Override
                List<Restaurant> load() throws JSONException {
                    return restaurantList(call("SearchRestaurant", entity), "SearchRestaurantResult");
                }
            }.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends one request to url_main + endpoint on the calling thread, a GET or, when entity is
     * given, a JSON POST. Returns the JSON object reply, or null when none came.
     */
    JSONObject call(String endpoint, StringEntity entity) {
        final JSONObject[] reply = new JSONObject[1];
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                Log.d("response", "" + res);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.i("JSONObject response", response.toString());
                reply[0] = response;
            }
        };
        String url = context.getString(R.string.url_main) + endpoint;
        Log.i("url", url);
        if (entity == null)
            RestClient.get(url, new RequestParams(), handler);
        else
            RestClient.post(context, url, entity, handler);
        return reply[0];
    }

    /**
     * The Restaurant list under key; a missing reply throws.
     */
    List<Restaurant> restaurantList(JSONObject reply, String key) throws JSONException {
        return new Gson().fromJson(reply.getJSONArray(key).toString(), new TypeToken<List<Restaurant>>() {
        }.getType());
    }

    void showMessage(String title, String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setPositiveButton("Ok", null);
        dialog.show();
    }

    /**
     * Runs load() off the main thread behind loading_view, then opens screen with the restaurants
     * as the extra "restaurants". An empty list shows emptyMessage instead.
     */
    abstract class RestaurantTask extends AsyncTask<Void, Void, List<Restaurant>> {
        final Class<?> screen;
        final String emptyMessage;

        RestaurantTask(Class<?> screen, String emptyMessage) {
            this.screen = screen;
            this.emptyMessage = emptyMessage;
        }

        abstract List<Restaurant> load() throws JSONException;

        @Override
        protected void onPreExecute() {
            tvLoader.setText(R.string.home_loading);
            loading_view.setVisibility(View.VISIBLE);
        }

        @Override
        protected List<Restaurant> doInBackground(Void... voids) {
            try {
                return load();
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<Restaurant> result) {
            loading_view.setVisibility(View.GONE);
            if (result == null) {
                showMessage("Error!", "The server could not be reached.");
            } else if (result.isEmpty()) {
                showMessage("", emptyMessage);
            } else {
                restaurants = result;
                Intent intent = new Intent(context, screen);
                intent.putExtra("restaurants", new Gson().toJson(result));
                startActivity(intent);
            }
        }
    }

    /**
     * Loads the allergy categories that the search can avoid.
     */
    private class GetAllergies extends AsyncTask<Void, Void, List<Allergy>> {

        @Override
        protected List<Allergy> doInBackground(Void... voids) {
            try {
                JSONObject reply = call("GetAllergyCategory", null);
                return new Gson().fromJson(reply.getJSONArray("GetAllergyCategoryResult").toString(), new TypeToken<List<Allergy>>() {
                }.getType());
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<Allergy> result) {
            if (result != null) {
                allergyList.addAll(result);
                rvAllergies.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * One check box for each allergy category; a tick is kept in the category's checked flag.
     */
    class AllergyAdapter extends RecyclerView.Adapter<AllergyAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_allergy, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final Allergy allergy = allergyList.get(position);
            // A recycled row still carries the listener of its old category.
            holder.cbAllergy.setOnCheckedChangeListener(null);
            holder.cbAllergy.setChecked(allergy.isChecked());
            holder.cbAllergy.setText(allergy.getCategoryName());
            holder.cbAllergy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    allergy.setChecked(isChecked);
                }
            });
        }

        @Override
        public int getItemCount() {
            return allergyList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            CheckBox cbAllergy;

            ViewHolder(View itemView) {
                super(itemView);
                cbAllergy = itemView.findViewById(R.id.cbAllergy);
            }
        }
    }
}
