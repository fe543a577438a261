/*
 * ButterKnife binding for the delete-dialog row holder: the constructor finds delete_layout in the
 * row view and stores it in deleteLayout, and unbind clears that field and the target.
 */
package sybevan.com.restoallergy.Activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import sybevan.com.restoallergy.R;

public class Myaccount$UserAllergyAdapter$PostViewHolder_ViewBinding implements Unbinder {
  private Myaccount.UserAllergyAdapter.PostViewHolder target;

  public Myaccount$UserAllergyAdapter$PostViewHolder_ViewBinding(
      Myaccount.UserAllergyAdapter.PostViewHolder target, View source) {
    this.target = target;

    target.deleteLayout = Utils.findRequiredViewAsType(source, R.id.delete_layout, "field 'deleteLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    Myaccount.UserAllergyAdapter.PostViewHolder target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deleteLayout = null;
  }
}
