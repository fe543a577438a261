/*
 * Finds the list screen's recycler view and background layout by id, checks each type and stores
 * them on the activity. unbind nulls both and the target, and a second unbind throws. The
 * one-argument constructor searches the activity window's decor view.
 */
package sybevan.com.restoallergy.Activity;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import sybevan.com.restoallergy.R;

public class RestoListActivity_ViewBinding implements Unbinder {
  private RestoListActivity target;

  public RestoListActivity_ViewBinding(RestoListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RestoListActivity_ViewBinding(RestoListActivity target, View source) {
    this.target = target;

    target.rvRestaurant = Utils.findRequiredViewAsType(source, R.id.rvRestaurant, "field 'rvRestaurant'", RecyclerView.class);
    target.mainBg = Utils.findRequiredViewAsType(source, R.id.mainBg, "field 'mainBg'", CoordinatorLayout.class);
  }

  @Override
  public void unbind() {
    RestoListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvRestaurant = null;
    target.mainBg = null;
  }
}
