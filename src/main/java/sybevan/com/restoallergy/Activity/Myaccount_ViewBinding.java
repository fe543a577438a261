/*
 * Looks up the account screen's views in a view tree, assigns them to fields of a Myaccount, and
 * wires six clickable views to the screen's action methods (edit, following, followers, delete
 * account, done, cancel). The constructor does all the lookups and listener setup in one pass.
 * unbind() undoes it by nulling the target's fields, then detaching each listener and dropping the
 * stored view references. The six View fields exist only so unbind() can reach the views that got
 * listeners, since some of them (remove account, done, cancel) are never stored on the target.
 */
package sybevan.com.restoallergy.Activity;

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

public class Myaccount_ViewBinding implements Unbinder {
  private Myaccount target;

  /**
   * Each of these fields holds a view that has a click listener attached. They stay non-null from
   * construction until unbind().
   */
  private View ivEditView;

  private View tvFollowingView;

  private View tvFollowersView;

  private View btnRemoveAccountView;

  private View ivDoneView;

  private View ivCancelView;

  public Myaccount_ViewBinding(Myaccount target) {
    // Convenience entry point that searches the whole window, for when the layout was set directly
    // on the activity.
    this(target, target.getWindow().getDecorView());
  }

  public Myaccount_ViewBinding(final Myaccount target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a listener. The same lookup result is cast,
    // cached and given a listener.
    View view;
    target.etFirstName = Utils.findRequiredViewAsType(source, R.id.etFirstName, "field 'etFirstName'", EditText.class);
    target.etLastName = Utils.findRequiredViewAsType(source, R.id.etLastName, "field 'etLastName'", EditText.class);
    target.etContactNumber = Utils.findRequiredViewAsType(source, R.id.etContactNumber, "field 'etContactNumber'", EditText.class);
    target.etEmailAddress = Utils.findRequiredViewAsType(source, R.id.etEmailAddress, "field 'etEmailAddress'", EditText.class);
    target.etLanguage = Utils.findRequiredViewAsType(source, R.id.etLanguage, "field 'etLanguage'", EditText.class);
    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.ivPhoto, "field 'ivPhoto'", CircleImageView.class);
    target.tvUploadPhoto = Utils.findRequiredViewAsType(source, R.id.tvUploadPhoto, "field 'tvUploadPhoto'", TextView.class);
    target.rvAllergyIcon = Utils.findRequiredViewAsType(source, R.id.rvAllergyIcon, "field 'rvAllergyIcon'", RecyclerView.class);
    target.btnAddAllergen = Utils.findRequiredViewAsType(source, R.id.btnAddAllergen, "field 'btnAddAllergen'", AppCompatButton.class);
    target.btnRemoveAllergen = Utils.findRequiredViewAsType(source, R.id.btnRemoveAllergen, "field 'btnRemoveAllergen'", AppCompatButton.class);
    target.ll = Utils.findRequiredViewAsType(source, R.id.ll, "field 'll'", LinearLayout.class);
    target.ll1 = Utils.findRequiredViewAsType(source, R.id.ll1, "field 'll1'", LinearLayout.class);
    // The lookup message names both the field and the method, so a missing id reports everything
    // that depended on it.
    view = Utils.findRequiredView(source, R.id.ivEdit, "field 'ivEdit' and method 'edit'");
    // Cast separately from the lookup because the untyped view is also needed for the listener and
    // the cached field.
    target.ivEdit = Utils.castView(view, R.id.ivEdit, "field 'ivEdit'", ImageView.class);
    ivEditView = view;
    // The debouncing base class drops rapid repeat clicks, so a double tap calls edit() once. The
    // other listeners below behave the same way.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.edit();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvFollowing, "field 'tvFollowing' and method 'getFollowing'");
    target.tvFollowing = Utils.castView(view, R.id.tvFollowing, "field 'tvFollowing'", TextView.class);
    tvFollowingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getFollowing();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvFollowers, "field 'tvFollowers' and method 'getFollowers'");
    target.tvFollowers = Utils.castView(view, R.id.tvFollowers, "field 'tvFollowers'", TextView.class);
    tvFollowersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getFollowers();
      }
    });
    // These two are plain field bindings with no listener, so nothing is cached for them.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.cvProfile = Utils.findRequiredViewAsType(source, R.id.cvProfile, "field 'cvProfile'", CardView.class);
    // Only a listener is bound here. No Myaccount field receives this view, which is why it must
    // be kept in btnRemoveAccountView.
    view = Utils.findRequiredView(source, R.id.btnRemoveAccount, "method 'deleteAccount'");
    btnRemoveAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteAccount();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivDone, "method 'done'");
    ivDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.done();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivCancel, "method 'cancel'");
    ivCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
  }

  @Override
  public void unbind() {
    Myaccount target = this.target;
    // The target is cleared first, so a second unbind() fails at this check before touching
    // already-null view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etFirstName = null;
    target.etLastName = null;
    target.etContactNumber = null;
    target.etEmailAddress = null;
    target.etLanguage = null;
    target.ivPhoto = null;
    target.tvUploadPhoto = null;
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

    // Removing the listeners drops the anonymous classes that capture the target, so the activity
    // is no longer reachable through these views.
    ivEditView.setOnClickListener(null);
    ivEditView = null;
    tvFollowingView.setOnClickListener(null);
    tvFollowingView = null;
    tvFollowersView.setOnClickListener(null);
    tvFollowersView = null;
    btnRemoveAccountView.setOnClickListener(null);
    btnRemoveAccountView = null;
    ivDoneView.setOnClickListener(null);
    ivDoneView = null;
    ivCancelView.setOnClickListener(null);
    ivCancelView = null;
  }
}
