package sybevan.com.restoallergy.Activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import sybevan.com.restoallergy.R;

/**
 * Fills the activity's view fields from its layout, and clears them on unbind so the views are not
 * kept alive by the fields.
 */
public class RestaurantViewActivity1_ViewBinding implements Unbinder {
  private RestaurantViewActivity1 target;

  public RestaurantViewActivity1_ViewBinding(RestaurantViewActivity1 target) {
    // Binds from the window's decor view, so setContentView must already have run when this
    // constructor is called.
    this(target, target.getWindow().getDecorView());
  }

  public RestaurantViewActivity1_ViewBinding(RestaurantViewActivity1 target, View source) {
    this.target = target;

    target.tvAverageRating = Utils.findRequiredViewAsType(source, R.id.tvAverageRating, "field 'tvAverageRating'", TextView.class);
    target.tvRestaurantName = Utils.findRequiredViewAsType(source, R.id.tvRestaurantName, "field 'tvRestaurantName'", TextView.class);
    target.tvRestaurantAddress = Utils.findRequiredViewAsType(source, R.id.tvRestaurantAddress, "field 'tvRestaurantAddress'", TextView.class);
    target.tvRestaurantPhone = Utils.findRequiredViewAsType(source, R.id.tvRestaurantPhone, "field 'tvRestaurantPhone'", TextView.class);
    target.btnFavorite = Utils.findRequiredViewAsType(source, R.id.btnFavorite, "field 'btnFavorite'", AppCompatButton.class);
    target.btnhome = Utils.findRequiredViewAsType(source, R.id.btnhome, "field 'btnhome'", AppCompatButton.class);
    target.btnFeedback = Utils.findRequiredViewAsType(source, R.id.btnFeedback, "field 'btnFeedback'", AppCompatButton.class);
    target.refreshOverlay = Utils.findRequiredViewAsType(source, R.id.refreshOverlay, "field 'refreshOverlay'", FrameLayout.class);
    target.tvIndicator = Utils.findRequiredViewAsType(source, R.id.tvIndicator, "field 'tvIndicator'", TextView.class);
    target.ivRestaurant = Utils.findRequiredViewAsType(source, R.id.ivRestaurant, "field 'ivRestaurant'", ImageView.class);
    target.rbRestaurant = Utils.findRequiredViewAsType(source, R.id.rbRestaurant, "field 'rbRestaurant'", RatingBar.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tvNoData, "field 'tvNoData'", TextView.class);
    // The field name and the layout id differ here: cvRating_window is bound from R.id.cvRating.
    target.cvRating_window = Utils.findRequiredViewAsType(source, R.id.cvRating, "field 'cvRating_window'", CardView.class);
    target.Data = Utils.findRequiredViewAsType(source, R.id.Data, "field 'Data'", TextView.class);
    target.tvRating = Utils.findRequiredViewAsType(source, R.id.tvRating, "field 'tvRating'", TextView.class);
    target.rvFeedback = Utils.findRequiredViewAsType(source, R.id.rvFeedback, "field 'rvFeedback'", RecyclerView.class);
    target.rvAllergen = Utils.findRequiredViewAsType(source, R.id.rvAllergen, "field 'rvAllergen'", RecyclerView.class);
    target.btnAddAllergen = Utils.findRequiredViewAsType(source, R.id.btnAddAllergen, "field 'btnAddAllergen'", AppCompatButton.class);
    target.btnRemoveAllergen = Utils.findRequiredViewAsType(source, R.id.btnRemoveAllergen, "field 'btnRemoveAllergen'", AppCompatButton.class);
    target.mainBg = Utils.findRequiredViewAsType(source, R.id.mainBg, "field 'mainBg'", CoordinatorLayout.class);
    target.tvRestaurantWebsite = Utils.findRequiredViewAsType(source, R.id.tvRestaurantWebsite, "field 'tvRestaurantWebsite'", TextView.class);
    // These two fields come from txt_call and txt_website, not from ids that match their names, so
    // renaming either id breaks the bind.
    target.tvRestaurantPhone1 = Utils.findRequiredViewAsType(source, R.id.txt_call, "field 'tvRestaurantPhone1'", TextView.class);
    target.tvRestaurantWebsite1 = Utils.findRequiredViewAsType(source, R.id.txt_website, "field 'tvRestaurantWebsite1'", TextView.class);
  }

  @Override
  public void unbind() {
    RestaurantViewActivity1 target = this.target;
    // Clearing target first makes any later unbind throw, so each binding can be released once
    // only.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here; a new binding needs a line in both
    // places.
    target.tvAverageRating = null;
    target.tvRestaurantName = null;
    target.tvRestaurantAddress = null;
    target.tvRestaurantPhone = null;
    target.btnFavorite = null;
    target.btnhome = null;
    target.btnFeedback = null;
    target.refreshOverlay = null;
    target.tvIndicator = null;
    target.ivRestaurant = null;
    target.rbRestaurant = null;
    target.pbLoading = null;
    target.tvNoData = null;
    target.cvRating_window = null;
    target.Data = null;
    target.tvRating = null;
    target.rvFeedback = null;
    target.rvAllergen = null;
    target.btnAddAllergen = null;
    target.btnRemoveAllergen = null;
    target.mainBg = null;
    target.tvRestaurantWebsite = null;
    target.tvRestaurantPhone1 = null;
    target.tvRestaurantWebsite1 = null;
  }
}
