/*
 * Wires AllergyFragment's view fields to the views of its layout. The constructor looks up five
 * views by id in source and stores them in the fragment, and unbind sets them back to null, so the
 * fragment holds no views afterwards.
 */
package sybevan.com.restoallergy.Fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import sybevan.com.restoallergy.R;

public class AllergyFragment_ViewBinding implements Unbinder {
  private AllergyFragment target;

  public AllergyFragment_ViewBinding(AllergyFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception when the id is missing or the view has another type. The
    // quoted text names the field in that message.
    target.rvAllergy = Utils.findRequiredViewAsType(source, R.id.rvAllergy, "field 'rvAllergy'", RecyclerView.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tvNoData, "field 'tvNoData'", TextView.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
    target.fabAddAllergy = Utils.findRequiredViewAsType(source, R.id.fabAddAllergy, "field 'fabAddAllergy'", FloatingActionButton.class);
    target.refreshOverlay = Utils.findRequiredViewAsType(source, R.id.refreshOverlay, "field 'refreshOverlay'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    AllergyFragment target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvAllergy = null;
    target.tvNoData = null;
    target.pbLoading = null;
    target.fabAddAllergy = null;
    target.refreshOverlay = null;
  }
}
