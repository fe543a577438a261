/*
 * Binds the delete layout of one user-allergy list row to its holder and later releases it. The
 * constructor looks the view up by id in the row and stores it on the holder. unbind clears both
 * the stored target and the holder field.
 */
package sybevan.com.restoallergy.Fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import sybevan.com.restoallergy.R;

public class AllergyFragment$UserAllergyAdapter$PostViewHolder_ViewBinding implements Unbinder {
  private AllergyFragment.UserAllergyAdapter.PostViewHolder target;

  public AllergyFragment$UserAllergyAdapter$PostViewHolder_ViewBinding(
      AllergyFragment.UserAllergyAdapter.PostViewHolder target, View source) {
    this.target = target;

    target.deleteLayout = Utils.findRequiredViewAsType(source, R.id.delete_layout, "field 'deleteLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AllergyFragment.UserAllergyAdapter.PostViewHolder target = this.target;
    // The first unbind nulls the target, so a second call on the same binding throws here instead
    // of touching the holder again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deleteLayout = null;
  }
}
