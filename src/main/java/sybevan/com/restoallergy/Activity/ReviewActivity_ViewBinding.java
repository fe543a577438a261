/*
 * Connects the view fields of a ReviewActivity to the widgets in its layout and later disconnects
 * them. The two-argument constructor looks up each of fifteen ids under a root view and assigns
 * the typed result to the matching activity field. unbind then nulls those same fields. Binding
 * must happen after the layout is inflated, and unbind may be called only once per binding.
 */
package sybevan.com.restoallergy.Activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import sybevan.com.restoallergy.R;

public class ReviewActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind so the fields can be cleared; null afterwards marks the binding as spent.
   */
  private ReviewActivity target;

  public ReviewActivity_ViewBinding(ReviewActivity target) {
    // Searches from the window's decor view, so every view set by setContentView is reachable from
    // this root.
    this(target, target.getWindow().getDecorView());
  }

  public ReviewActivity_ViewBinding(ReviewActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException, naming the quoted field, if the id is absent under
    // source or the view is not of the given class, so a layout edit that drops one of these ids
    // fails here at bind time rather than later.
    target.rvMealImages = Utils.findRequiredViewAsType(source, R.id.rvMealImages, "field 'rvMealImages'", RecyclerView.class);
    // The field btnCaptureMeal is filled from the id btnAddMealImages; renaming either side
    // requires changing this line too.
    target.btnCaptureMeal = Utils.findRequiredViewAsType(source, R.id.btnAddMealImages, "field 'btnCaptureMeal'", Button.class);
    target.btnhome = Utils.findRequiredViewAsType(source, R.id.btnhome, "field 'btnhome'", AppCompatButton.class);
    target.btnAddAllergen = Utils.findRequiredViewAsType(source, R.id.btnAddAllergen, "field 'btnAddAllergen'", Button.class);
    target.rbRateRestaurant = Utils.findRequiredViewAsType(source, R.id.rbRateRestaurant, "field 'rbRateRestaurant'", AppCompatRatingBar.class);
    target.rb2 = Utils.findRequiredViewAsType(source, R.id.rb2, "field 'rb2'", AppCompatRatingBar.class);
    target.rb3 = Utils.findRequiredViewAsType(source, R.id.rb3, "field 'rb3'", AppCompatRatingBar.class);
    target.rb4 = Utils.findRequiredViewAsType(source, R.id.rb4, "field 'rb4'", AppCompatRatingBar.class);
    target.rb5 = Utils.findRequiredViewAsType(source, R.id.rb5, "field 'rb5'", AppCompatRatingBar.class);
    target.rg1 = Utils.findRequiredViewAsType(source, R.id.rg1, "field 'rg1'", RadioGroup.class);
    target.refreshOverlay = Utils.findRequiredViewAsType(source, R.id.refreshOverlay, "field 'refreshOverlay'", FrameLayout.class);
    target.tvIndicator = Utils.findRequiredViewAsType(source, R.id.tvIndicator, "field 'tvIndicator'", TextView.class);
    target.etReview = Utils.findRequiredViewAsType(source, R.id.etReview, "field 'etReview'", EditText.class);
    target.btnDone = Utils.findRequiredViewAsType(source, R.id.btnDone, "field 'btnDone'", Button.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'btnCancel'", Button.class);
  }

  @Override
  public void unbind() {
    ReviewActivity target = this.target;
    // Guards against a second call: the first call nulls target, so a repeat finds null and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the references stops the activity from pointing at views of a layout that may be
    // discarded.
    target.rvMealImages = null;
    target.btnCaptureMeal = null;
    target.btnhome = null;
    target.btnAddAllergen = null;
    target.rbRateRestaurant = null;
    target.rb2 = null;
    target.rb3 = null;
    target.rb4 = null;
    target.rb5 = null;
    target.rg1 = null;
    target.refreshOverlay = null;
    target.tvIndicator = null;
    target.etReview = null;
    target.btnDone = null;
    target.btnCancel = null;
  }
}
