/*
 * Binds the user list, root layout and home button fields of a SearchResultUserActivity. On unbind
 * it nulls them after marking the binding spent, so a second unbind throws IllegalStateException.
 */
package sybevan.com.restoallergy.Activity;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import sybevan.com.restoallergy.R;

public class SearchResultUserActivity_ViewBinding implements Unbinder {
  private SearchResultUserActivity target;

  public SearchResultUserActivity_ViewBinding(SearchResultUserActivity target) {
    // Searches from the window's decor view, which holds the content only after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public SearchResultUserActivity_ViewBinding(SearchResultUserActivity target, View source) {
    this.target = target;

    target.rvUsers = Utils.findRequiredViewAsType(source, R.id.rvUsers, "field 'rvUsers'", RecyclerView.class);
    target.mainBg = Utils.findRequiredViewAsType(source, R.id.mainBg, "field 'mainBg'", CoordinatorLayout.class);
    // If btnhome is missing or not an AppCompatButton, binding throws IllegalStateException naming
    // this field, before onCreate ever shows the button.
    target.btnhome = Utils.findRequiredViewAsType(source, R.id.btnhome, "field 'btnhome'", AppCompatButton.class);
  }

  @Override
  public void unbind() {
    SearchResultUserActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvUsers = null;
    target.mainBg = null;
    target.btnhome = null;
  }
}
