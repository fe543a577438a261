/*
 * Binds a row holder's swipe container and its delete area from a row view, and clears both again
 * on unbind. The constructor looks each view up by id and fails if it is missing or of another
 * type. unbind then drops the holder reference, so a second call throws.
 */
package sybevan.com.restoallergy.Activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daimajia.swipe.SwipeLayout;

import sybevan.com.restoallergy.R;

public class RestaurantViewActivity$RestoAllergyListAdapter$PostViewHolder_ViewBinding implements Unbinder {
  private RestaurantViewActivity.RestoAllergyListAdapter.PostViewHolder target;

  public RestaurantViewActivity$RestoAllergyListAdapter$PostViewHolder_ViewBinding(RestaurantViewActivity.RestoAllergyListAdapter.PostViewHolder target,
      View source) {
    this.target = target;

    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'swipeLayout'", SwipeLayout.class);
    target.deleteLayout = Utils.findRequiredViewAsType(source, R.id.delete_layout, "field 'deleteLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    RestaurantViewActivity.RestoAllergyListAdapter.PostViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeLayout = null;
    target.deleteLayout = null;
  }
}
