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

/**
 * Binds the review screen's views. A few fields take ids whose names differ from the field names.
 */
public class ReviewActivity1_ViewBinding implements Unbinder {
  private ReviewActivity1 target;

  public ReviewActivity1_ViewBinding(ReviewActivity1 target) {
    // The layout must be set before this, since views are looked up from the decor view.
    this(target, target.getWindow().getDecorView());
  }

  public ReviewActivity1_ViewBinding(ReviewActivity1 target, View source) {
    this.target = target;

    target.rvMealImages = Utils.findRequiredViewAsType(source, R.id.rvMealImages, "field 'rvMealImages'", RecyclerView.class);
    // btnCaptureMeal is bound from R.id.btnAddMealImages.
    target.btnCaptureMeal = Utils.findRequiredViewAsType(source, R.id.btnAddMealImages, "field 'btnCaptureMeal'", Button.class);
    target.btnhome = Utils.findRequiredViewAsType(source, R.id.btnhome, "field 'btnhome'", AppCompatButton.class);
    // This field is bound as a plain Button; the view with this id has to be a Button or a
    // subclass.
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
    ReviewActivity1 target = this.target;
    // A second unbind fails here, because target is set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
