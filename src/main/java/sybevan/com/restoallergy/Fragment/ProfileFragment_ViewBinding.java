/*
 * Connects a ProfileFragment to the views of its inflated layout. The constructor looks up each
 * required view by id in the source view, casts it and stores it in the fragment's fields. It then
 * attaches debounced click listeners that forward taps on five views to fragment methods. Each
 * view that has a listener is also kept in a field of this binding so that unbind can later detach
 * it. unbind must be called once, after construction; it clears the fragment's view fields and
 * every listener, so the fragment stops holding views of the old layout.
 */
package sybevan.com.restoallergy.Fragment;

import android.view.View;
import android.widget.Button;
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

public class ProfileFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null here marks the binding as already cleared.
   */
  private ProfileFragment target;

  /**
   * Holds the view wired to deleteAccount. This field and the four below exist only so unbind can
   * remove their listeners.
   */
  private View view7f09004d;

  private View view7f0900f4;

  private View view7f0900f0;

  private View view7f0900cf;

  private View view7f0900d0;

  /**
   * source must be the fragment's root view. Each ButterKnife lookup throws if its id is missing
   * or the view has another type, so a layout change that drops or retypes one of these views
   * fails here at bind time rather than later in the fragment.
   */
  public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
    this.target = target;

    // Reused for each click target; it only carries the found view until that view is stored in
    // its own field.
    View view;
    target.etFirstName = Utils.findRequiredViewAsType(source, R.id.etFirstName, "field 'etFirstName'", EditText.class);
    target.etLastName = Utils.findRequiredViewAsType(source, R.id.etLastName, "field 'etLastName'", EditText.class);
    target.etContactNumber = Utils.findRequiredViewAsType(source, R.id.etContactNumber, "field 'etContactNumber'", EditText.class);
    target.etEmailAddress = Utils.findRequiredViewAsType(source, R.id.etEmailAddress, "field 'etEmailAddress'", EditText.class);
    target.etAboutBio = Utils.findRequiredViewAsType(source, R.id.etaboutbio, "field 'etAboutBio'", EditText.class);
    target.etLanguage = Utils.findRequiredViewAsType(source, R.id.etLanguage, "field 'etLanguage'", EditText.class);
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
    target.btn_edit = Utils.findRequiredViewAsType(source, R.id.btn_edit, "field 'btn_edit'", Button.class);
    target.btn_changelanguage = Utils.findRequiredViewAsType(source, R.id.btn_chnagelanguage, "field 'btn_changelanguage'", Button.class);
    view = Utils.findRequiredView(source, R.id.btnRemoveAccount, "method 'deleteAccount'");
    view7f09004d = view;
    // The debouncing listener drops clicks that arrive before the main thread has finished
    // handling the previous one, so a quick double tap does not run deleteAccount twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.deleteAccount();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivDone, "method 'done'");
    view7f0900f4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.done();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivCancel, "method 'cancel'");
    view7f0900f0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.followers1, "method 'getFollowing'");
    view7f0900cf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getFollowing();
      }
    });
    view = Utils.findRequiredView(source, R.id.following1, "method 'getFollowers'");
    view7f0900d0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getFollowers();
      }
    });
  }

  @Override
  public void unbind() {
    // Read into a local first so the field can be nulled before the fragment's fields are cleared.
    ProfileFragment target = this.target;
    // A second unbind throws instead of passing silently, because the view fields are already null
    // and calling setOnClickListener on them would fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etFirstName = null;
    target.etLastName = null;
    target.etContactNumber = null;
    target.etEmailAddress = null;
    target.etAboutBio = null;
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
    target.btn_edit = null;
    target.btn_changelanguage = null;

    // Removing each listener detaches the anonymous listener, which captures target, from its
    // view. Nulling the field then drops this binding's own reference to the view.
    view7f09004d.setOnClickListener(null);
    view7f09004d = null;
    view7f0900f4.setOnClickListener(null);
    view7f0900f4 = null;
    view7f0900f0.setOnClickListener(null);
    view7f0900f0 = null;
    view7f0900cf.setOnClickListener(null);
    view7f0900cf = null;
    view7f0900d0.setOnClickListener(null);
    view7f0900d0 = null;
  }
}
