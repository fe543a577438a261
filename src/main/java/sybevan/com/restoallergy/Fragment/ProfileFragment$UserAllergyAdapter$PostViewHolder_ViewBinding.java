/*
 * Binds the delete area of a row in ProfileFragment's allergy list to the holder's deleteLayout
 * field, and clears it on unbind, which may run only once.
 */
package sybevan.com.restoallergy.Fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import sybevan.com.restoallergy.R;

public class ProfileFragment$UserAllergyAdapter$PostViewHolder_ViewBinding implements Unbinder {
  private ProfileFragment.UserAllergyAdapter.PostViewHolder target;

  public ProfileFragment$UserAllergyAdapter$PostViewHolder_ViewBinding(ProfileFragment.UserAllergyAdapter.PostViewHolder target,
      View source) {
    this.target = target;

    // The view with id delete_layout must be a LinearLayout, or the lookup throws.
    target.deleteLayout = Utils.findRequiredViewAsType(source, R.id.delete_layout, "field 'deleteLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ProfileFragment.UserAllergyAdapter.PostViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deleteLayout = null;
  }
}
