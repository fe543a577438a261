/*
 * Binds the toolbar, the main frame layout and the home icon of a Main2Activity into that
 * activity's fields, and unbinds them later. The constructor looks each view up by id and stores
 * it. unbind() nulls those fields, and may run only once per binding.
 */
package sybevan.com.restoallergy.Activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import sybevan.com.restoallergy.R;

public class Main2Activity_ViewBinding implements Unbinder {
  private Main2Activity target;

  public Main2Activity_ViewBinding(Main2Activity target) {
    // Uses the window's decor view as the search root, so every id must exist somewhere in the
    // activity's inflated layout.
    this(target, target.getWindow().getDecorView());
  }

  public Main2Activity_ViewBinding(Main2Activity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.main = Utils.findRequiredViewAsType(source, R.id.main, "field 'main'", FrameLayout.class);
    target.homeicn = Utils.findRequiredViewAsType(source, R.id.ic_homeicn, "field 'homeicn'", ImageView.class);
  }

  @Override
  public void unbind() {
    Main2Activity target = this.target;
    // Clearing twice is treated as a caller error, not ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.main = null;
    target.homeicn = null;
  }
}
