/*
 * Binds the list and root layout fields of a SearchResultActivity to their views and clears them
 * again on unbind, which throws if called a second time.
 */
package sybevan.com.restoallergy.Activity;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import sybevan.com.restoallergy.R;

public class SearchResultActivity_ViewBinding implements Unbinder {
  private SearchResultActivity target;

  public SearchResultActivity_ViewBinding(SearchResultActivity target) {
    // Uses the decor view as root, so this must run after the activity's content view is set.
    this(target, target.getWindow().getDecorView());
  }

  public SearchResultActivity_ViewBinding(SearchResultActivity target, View source) {
    this.target = target;

    // Throws IllegalStateException naming the field if the id is missing or the view has another
    // class.
    target.rvRestaurant = Utils.findRequiredViewAsType(source, R.id.rvRestaurant, "field 'rvRestaurant'", RecyclerView.class);
    target.mainBg = Utils.findRequiredViewAsType(source, R.id.mainBg, "field 'mainBg'", CoordinatorLayout.class);
  }

  @Override
  public void unbind() {
    SearchResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvRestaurant = null;
    target.mainBg = null;
  }
}
