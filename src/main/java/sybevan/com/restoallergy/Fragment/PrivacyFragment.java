/*
 * Shows the privacy policy from a bundled HTML asset in a WebView, reusing a contact-style layout
 * with its details section hidden. If a user record is stored in secure preferences under
 * thisUser, its JSON is turned into a User and used to prefill the name and email fields. The
 * views are bound in onCreateView, so they can be used only after it has run.
 */
package sybevan.com.restoallergy.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import sybevan.com.restoallergy.DataObject.User;
import sybevan.com.restoallergy.R;
import sybevan.com.restoallergy.Storage.SecurePreferences;

public class PrivacyFragment extends Fragment {

    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.etName)
    EditText etName;
    @BindView(R.id.etEmail)
    EditText etEmail;

    @BindView(R.id.etSubject)
    EditText etSubject;
    @BindView(R.id.etMessage)
    EditText etMessage;
    @BindView(R.id.llDetails)
    LinearLayout llDetails;

    SecurePreferences prefs;
    boolean valid = false;
    User thisUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_us, container, false);
        ButterKnife.bind(this, view);
        webView.loadUrl("file:///android_asset/privacy_policy_new1.html");
        webView.setVisibility(View.VISIBLE);
        llDetails.setVisibility(View.GONE);
        prefs = new SecurePreferences(getActivity(), "userPreferences", getString(R.string.db_master), true);
        // Without a stored user, the name and email fields stay as the layout defines them.
        if (prefs.containsKey("thisUser")){
            String value = prefs.getString("thisUser");
            Gson gson = new Gson();
            thisUser = gson.fromJson(value, User.class);
            etEmail.setText(thisUser.getEmailAddress());
            // For first name Ana and last name Cruz, the name field shows Ana Cruz, with a single
            // space between.
            etName.setText(thisUser.getFirstName()+" "+thisUser.getLastName());
        }
        return view;
    }

}
