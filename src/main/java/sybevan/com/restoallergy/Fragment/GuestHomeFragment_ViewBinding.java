/*
 * Connects a GuestHomeFragment to the views of its inflated layout: the constructor looks up each
 * view by id, casts it and stores it in a fragment field, and makes the delete-text icon call the
 * fragment's deleteText. unbind reverses this by clearing every field and that listener, and it
 * may run only once per binding. The constructor must run after inflation and before the fragment
 * reads any of these fields; after unbind they are null again.
 */
package sybevan.com.restoallergy.Fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

import sybevan.com.restoallergy.R;

public class GuestHomeFragment_ViewBinding implements Unbinder {
  /**
   * Stays non-null from construction until unbind, which sets it to null so that a second call can
   * be rejected.
   */
  private GuestHomeFragment target;

  /**
   * The icon is kept here as well as in the fragment's field, because unbind clears that field
   * first and still needs the view to remove its click listener.
   */
  private View ivDeleteTextView;

  public GuestHomeFragment_ViewBinding(final GuestHomeFragment target, View source) {
    this.target = target;

    View view;
    // Each typed lookup throws if the layout lacks the id or the view is of another class. The
    // quoted text names the field in that error.
    target.btnSearch = Utils.findRequiredViewAsType(source, R.id.btnSearch, "field 'btnSearch'", Button.class);
    target.etSearchByLocation = Utils.findRequiredViewAsType(source, R.id.etSearchByLocation, "field 'etSearchByLocation'", EditText.class);
    // The field svSearch is filled from the view whose id is etSearch. If that id changes in the
    // layout, it must change here, not in the field name.
    target.svSearch = Utils.findRequiredViewAsType(source, R.id.etSearch, "field 'svSearch'", EditText.class);
    target.etRadius = Utils.findRequiredViewAsType(source, R.id.etRadius, "field 'etRadius'", EditText.class);
    target.tilRadius = Utils.findRequiredViewAsType(source, R.id.tilRadius, "field 'tilRadius'", TextInputLayout.class);
    target.clSearch = Utils.findRequiredViewAsType(source, R.id.clSearch, "field 'clSearch'", CoordinatorLayout.class);
    target.rgEthnicity1 = Utils.findRequiredViewAsType(source, R.id.rgEthnicity1, "field 'rgEthnicity1'", RadioGroup.class);
    target.rgEthnicity2 = Utils.findRequiredViewAsType(source, R.id.rgEthnicity2, "field 'rgEthnicity2'", RadioGroup.class);
    target.tvOptions = Utils.findRequiredViewAsType(source, R.id.tvOptions, "field 'tvOptions'", TextView.class);
    target.cvEthnicity = Utils.findRequiredViewAsType(source, R.id.cvEthnicity, "field 'cvEthnicity'", CardView.class);
    target.cvAllergens = Utils.findRequiredViewAsType(source, R.id.cvAllergens, "field 'cvAllergens'", CardView.class);
    target.rvAllergies = Utils.findRequiredViewAsType(source, R.id.rvAllergies, "field 'rvAllergies'", RecyclerView.class);
    target.tvAllergy = Utils.findRequiredViewAsType(source, R.id.tvAllergy, "field 'tvAllergy'", TextView.class);
    target.loading_view = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loading_view'", RelativeLayout.class);
    target.tvLoader = Utils.findRequiredViewAsType(source, R.id.tvLoader, "field 'tvLoader'", TextView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tvLocation, "field 'tvLocation'", TextView.class);
    target.llButtons = Utils.findRequiredViewAsType(source, R.id.llButtons, "field 'llButtons'", LinearLayout.class);
    // The view is looked up untyped because it serves both the typed field and the click handler.
    // The error text therefore names both uses.
    view = Utils.findRequiredView(source, R.id.ivDeleteText, "field 'ivDeleteText' and method 'deleteText'");
    target.ivDeleteText = Utils.castView(view, R.id.ivDeleteText, "field 'ivDeleteText'", ImageView.class);
    ivDeleteTextView = view;
    // The debouncing listener drops clicks on debounced views until the current click has been
    // handled, so a fast double tap calls deleteText once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteText();
      }
    });
    target.btnFindResto = Utils.findRequiredViewAsType(source, R.id.btnFindResto, "field 'btnFindResto'", RelativeLayout.class);
    target.btnRateResto = Utils.findRequiredViewAsType(source, R.id.btnRateResto, "field 'btnRateResto'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    GuestHomeFragment target = this.target;
    // A second call fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnSearch = null;
    target.etSearchByLocation = null;
    target.svSearch = null;
    target.etRadius = null;
    target.tilRadius = null;
    target.clSearch = null;
    target.rgEthnicity1 = null;
    target.rgEthnicity2 = null;
    target.tvOptions = null;
    target.cvEthnicity = null;
    target.cvAllergens = null;
    target.rvAllergies = null;
    target.tvAllergy = null;
    target.loading_view = null;
    target.tvLoader = null;
    target.tvLocation = null;
    target.llButtons = null;
    target.ivDeleteText = null;
    target.btnFindResto = null;
    target.btnRateResto = null;

    // Removing the listener drops the view's hold on the anonymous listener, which captures the
    // fragment.
    ivDeleteTextView.setOnClickListener(null);
    ivDeleteTextView = null;
  }
}
