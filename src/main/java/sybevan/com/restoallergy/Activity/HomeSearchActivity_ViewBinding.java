package sybevan.com.restoallergy.Activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

import sybevan.com.restoallergy.R;

/**
 * Binds the views of HomeSearchActivity by id and clears them again in unbind. Every id used here
 * must exist in the layout with a matching type, or findRequiredViewAsType throws when binding.
 */
public class HomeSearchActivity_ViewBinding implements Unbinder {
  private HomeSearchActivity target;

  /**
   * Lookup starts at the window's decor view, so binding has to happen after the content view is
   * set.
   */
  public HomeSearchActivity_ViewBinding(HomeSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HomeSearchActivity_ViewBinding(HomeSearchActivity target, View source) {
    this.target = target;

    target.btnSearch = Utils.findRequiredViewAsType(source, R.id.btnSearch, "field 'btnSearch'", Button.class);
    target.etSearchByLocation = Utils.findRequiredViewAsType(source, R.id.etSearchByLocation, "field 'etSearchByLocation'", EditText.class);
    // The field svSearch is bound to the view whose id is etSearch, so a rename on either side
    // must keep this pairing.
    target.svSearch = Utils.findRequiredViewAsType(source, R.id.etSearch, "field 'svSearch'", EditText.class);
    target.etRadius = Utils.findRequiredViewAsType(source, R.id.etRadius, "field 'etRadius'", EditText.class);
    target.tilRadius = Utils.findRequiredViewAsType(source, R.id.tilRadius, "field 'tilRadius'", TextInputLayout.class);
    target.clSearch = Utils.findRequiredViewAsType(source, R.id.clSearch, "field 'clSearch'", CoordinatorLayout.class);
    target.llButtons = Utils.findRequiredViewAsType(source, R.id.llButtons, "field 'llButtons'", LinearLayout.class);
    target.rgEthnicity1 = Utils.findRequiredViewAsType(source, R.id.rgEthnicity1, "field 'rgEthnicity1'", RadioGroup.class);
    target.rgEthnicity2 = Utils.findRequiredViewAsType(source, R.id.rgEthnicity2, "field 'rgEthnicity2'", RadioGroup.class);
    target.tvOptions = Utils.findRequiredViewAsType(source, R.id.tvOptions, "field 'tvOptions'", TextView.class);
    target.cvEthnicity = Utils.findRequiredViewAsType(source, R.id.cvEthnicity, "field 'cvEthnicity'", CardView.class);
    target.cvAllergens = Utils.findRequiredViewAsType(source, R.id.cvAllergens, "field 'cvAllergens'", CardView.class);
    target.rvAllergies = Utils.findRequiredViewAsType(source, R.id.rvAllergies, "field 'rvAllergies'", RecyclerView.class);
    target.tvAllergy = Utils.findRequiredViewAsType(source, R.id.tvAllergy, "field 'tvAllergy'", TextView.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btnLogin, "field 'btnLogin'", AppCompatButton.class);
    target.btnRegister = Utils.findRequiredViewAsType(source, R.id.btnRegister, "field 'btnRegister'", Button.class);
  }

  @Override
  public void unbind() {
    // A second call finds target already null and throws, so unbind must run only once for each
    // binding.
    HomeSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are cleared, so any later unbind call
    // fails straight away.
    this.target = null;

    // Each field is set to null so the activity keeps no reference to the old view hierarchy after
    // unbind.
    target.btnSearch = null;
    target.etSearchByLocation = null;
    target.svSearch = null;
    target.etRadius = null;
    target.tilRadius = null;
    target.clSearch = null;
    target.llButtons = null;
    target.rgEthnicity1 = null;
    target.rgEthnicity2 = null;
    target.tvOptions = null;
    target.cvEthnicity = null;
    target.cvAllergens = null;
    target.rvAllergies = null;
    target.tvAllergy = null;
    target.btnLogin = null;
    target.btnRegister = null;
  }
}
