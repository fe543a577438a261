/*
 * Connects a HomeFragment to its inflated layout: the constructor fills twenty view fields by id
 * and attaches click handlers that forward taps to six fragment methods. Five of those clickable
 * views have no field on the fragment, so the binding keeps them itself in order to detach their
 * listeners later. unbind clears the fragment's fields and then the listeners, and it must be
 * called exactly once after the constructor.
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

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind sets it to null and uses that null to reject a
   * second call.
   */
  private HomeFragment target;

  private View ivDeleteTextView;

  /**
   * This view and the ones below are bound only for clicks and are held nowhere on the fragment.
   * These fields are the only handles unbind has for removing their listeners.
   */
  private View faveRestoView;

  private View feedsView;

  private View addRestoView;

  private View addRestoMapView;

  private View topTenView;

  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // Each typed lookup throws if the id is missing from the layout or the view has a different
    // class. The quoted field name appears in that message.
    target.btnSearch = Utils.findRequiredViewAsType(source, R.id.btnSearch, "field 'btnSearch'", Button.class);
    target.etSearchByLocation = Utils.findRequiredViewAsType(source, R.id.etSearchByLocation, "field 'etSearchByLocation'", EditText.class);
    // svSearch is filled from the view with id etSearch, so the layout id, not the field name,
    // decides which view lands here.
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
    // The view is fetched untyped because it serves both the typed field and the click handler.
    // The error text names both.
    view = Utils.findRequiredView(source, R.id.ivDeleteText, "field 'ivDeleteText' and method 'deleteText'");
    target.ivDeleteText = Utils.castView(view, R.id.ivDeleteText, "field 'ivDeleteText'", ImageView.class);
    ivDeleteTextView = view;
    // Debounced listeners ignore further clicks on any debounced view until the current click has
    // been handled, so a double tap runs deleteText once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteText();
      }
    });
    target.llButtons = Utils.findRequiredViewAsType(source, R.id.llButtons, "field 'llButtons'", LinearLayout.class);
    target.btnFindResto = Utils.findRequiredViewAsType(source, R.id.btnFindResto, "field 'btnFindResto'", RelativeLayout.class);
    target.btnRateResto = Utils.findRequiredViewAsType(source, R.id.btnRateResto, "field 'btnRateResto'", RelativeLayout.class);
    // No fragment field receives this button, so the error text for a missing btnFaveResto names
    // only the faveResto method.
    view = Utils.findRequiredView(source, R.id.btnFaveResto, "method 'faveResto'");
    faveRestoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.faveResto();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFeeds, "method 'feeds'");
    feedsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.feeds();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAddResto, "method 'addResto'");
    addRestoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addResto();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAddRestoMap, "method 'addRestoMap'");
    addRestoMapView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addRestoMap();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTopTen, "method 'showTopTen'");
    topTenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showTopTen();
      }
    });
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // A second call throws here, before any field or listener is touched.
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
    target.ivDeleteText = null;
    target.llButtons = null;
    target.btnFindResto = null;
    target.btnRateResto = null;

    // Listeners are removed only after the fields are cleared. Each removed listener captured the
    // fragment, so the views no longer keep it reachable.
    ivDeleteTextView.setOnClickListener(null);
    ivDeleteTextView = null;
    faveRestoView.setOnClickListener(null);
    faveRestoView = null;
    feedsView.setOnClickListener(null);
    feedsView = null;
    addRestoView.setOnClickListener(null);
    addRestoView = null;
    addRestoMapView.setOnClickListener(null);
    addRestoMapView = null;
    topTenView.setOnClickListener(null);
    topTenView = null;
  }
}
