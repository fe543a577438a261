/*
 * Connects ProfileFragment1 to its inflated layout: the constructor fills eighteen view fields by
 * id and makes five views forward debounced clicks to deleteAccount, done, cancel, getFollowing
 * and getFollowers. Those five views have no field on the fragment, so the binding keeps them in
 * order to detach their listeners later. unbind clears the fields and then the listeners, and it
 * throws if called again.
 */
package sybevan.com.restoallergy.Fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import sybevan.com.restoallergy.R;

public class ProfileFragment1_ViewBinding implements Unbinder {
  /**
   * Reset to null by unbind, and that null is what rejects a second call.
   */
  private ProfileFragment1 target;

  /**
   * Kept only so unbind can remove the listener; the fragment holds no reference to this view.
   */
  private View deleteAccountView;

  private View doneView;

  private View cancelView;

  private View getFollowingView;

  private View getFollowersView;

  public ProfileFragment1_ViewBinding(final ProfileFragment1 target, View source) {
    this.target = target;

    View view;
    // Each typed lookup throws if the layout lacks the id or the view has a different class. The
    // quoted field name appears in that error.
    target.etFirstName = Utils.findRequiredViewAsType(source, R.id.etFirstName, "field 'etFirstName'", EditText.class);
    target.etLastName = Utils.findRequiredViewAsType(source, R.id.etLastName, "field 'etLastName'", EditText.class);
    target.etContactNumber = Utils.findRequiredViewAsType(source, R.id.etContactNumber, "field 'etContactNumber'", EditText.class);
    target.etEmailAddress = Utils.findRequiredViewAsType(source, R.id.etEmailAddress, "field 'etEmailAddress'", EditText.class);
    target.etLanguage = Utils.findRequiredViewAsType(source, R.id.etLanguage, "field 'etLanguage'", EditText.class);
    // The view must be a CircleImageView, not just any ImageView, for this cast to pass.
    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.ivPhoto, "field 'ivPhoto'", CircleImageView.class);
    target.tvUploadPhoto = Utils.findRequiredViewAsType(source, R.id.tvUploadPhoto, "field 'tvUploadPhoto'", TextView.class);
    target.tveditPhoto = Utils.findRequiredViewAsType(source, R.id.tveditPhoto, "field 'tveditPhoto'", TextView.class);
    target.rvAllergyIcon = Utils.findRequiredViewAsType(source, R.id.rvAllergyIcon, "field 'rvAllergyIcon'", RecyclerView.class);
    target.btnAddAllergen = Utils.findRequiredViewAsType(source, R.id.btnAddAllergen, "field 'btnAddAllergen'", AppCompatButton.class);
    target.btnRemoveAllergen = Utils.findRequiredViewAsType(source, R.id.btnRemoveAllergen, "field 'btnRemoveAllergen'", AppCompatButton.class);
    target.ll = Utils.findRequiredViewAsType(source, R.id.ll, "field 'll'", LinearLayout.class);
    target.ll1 = Utils.findRequiredViewAsType(source, R.id.ll1, "field 'll1'", LinearLayout.class);
    target.ivEdit = Utils.findRequiredViewAsType(source, R.id.ivEdit, "field 'ivEdit'", ImageView.class);
    target.tvFollowing = Utils.findRequiredViewAsType(source, R.id.tvFollowing, "field 'tvFollowing'", TextView.class);
    target.tvFollowers = Utils.findRequiredViewAsType(source, R.id.tvFollowers, "field 'tvFollowers'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.cvProfile = Utils.findRequiredViewAsType(source, R.id.cvProfile, "field 'cvProfile'", CardView.class);
    // The button with id btnRemoveAccount calls deleteAccount. No fragment field holds it, so the
    // error text mentions only the method.
    view = Utils.findRequiredView(source, R.id.btnRemoveAccount, "method 'deleteAccount'");
    deleteAccountView = view;
    // The debouncing listener ignores further clicks on debounced views until the current one has
    // been handled, so one quick double tap cannot run deleteAccount twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteAccount();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivDone, "method 'done'");
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.done();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivCancel, "method 'cancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    // The view with id followers1 calls getFollowing, and the view with id following1 below calls
    // getFollowers. The id, not the method name, decides which handler a view gets.
    view = Utils.findRequiredView(source, R.id.followers1, "method 'getFollowing'");
    getFollowingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getFollowing();
      }
    });
    view = Utils.findRequiredView(source, R.id.following1, "method 'getFollowers'");
    getFollowersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getFollowers();
      }
    });
  }

  @Override
  public void unbind() {
    ProfileFragment1 target = this.target;
    // Fails before any field is cleared if this binding has already been unbound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etFirstName = null;
    target.etLastName = null;
    target.etContactNumber = null;
    target.etEmailAddress = null;
    target.etLanguage = null;
    target.ivPhoto = null;
    target.tvUploadPhoto = null;
    target.tveditPhoto = null;
    target.rvAllergyIcon = null;
    target.btnAddAllergen = null;
    target.btnRemoveAllergen = null;
    target.ll = null;
    target.ll1 = null;
    target.ivEdit = null;
    target.tvFollowing = null;
    target.tvFollowers = null;
    target.tvName = null;
    target.cvProfile = null;

    // Listeners are removed after the fields. Each removed listener captured the fragment, so the
    // views stop holding it.
    deleteAccountView.setOnClickListener(null);
    deleteAccountView = null;
    doneView.setOnClickListener(null);
    doneView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    getFollowingView.setOnClickListener(null);
    getFollowingView = null;
    getFollowersView.setOnClickListener(null);
    getFollowersView = null;
  }
}
