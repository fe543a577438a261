package sybevan.com.restoallergy.Activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import sybevan.com.restoallergy.R;

/**
 * Binds the SearchActivity fields to views from its layout, and every lookup is required.
 */
public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  public SearchActivity_ViewBinding(SearchActivity target) {
    // The activity must have called setContentView before this, or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;

    target.tvSuburb = Utils.findRequiredViewAsType(source, R.id.tvSuburb, "field 'tvSuburb'", AppCompatTextView.class);
    target.cvSuburb = Utils.findRequiredViewAsType(source, R.id.cvSuburb, "field 'cvSuburb'", CardView.class);
    target.main = Utils.findRequiredViewAsType(source, R.id.main, "field 'main'", RelativeLayout.class);
    target.btnSearch = Utils.findRequiredViewAsType(source, R.id.btnSearch, "field 'btnSearch'", Button.class);
    target.btnNearby = Utils.findRequiredViewAsType(source, R.id.btnNearby, "field 'btnNearby'", Button.class);
    target.etSearchByLocation = Utils.findRequiredViewAsType(source, R.id.etSearchByLocation, "field 'etSearchByLocation'", EditText.class);
    // The field svSearch is bound to the ID etSearch and typed as EditText, so the layout view
    // must be an EditText.
    target.svSearch = Utils.findRequiredViewAsType(source, R.id.etSearch, "field 'svSearch'", EditText.class);
    target.clSearch = Utils.findRequiredViewAsType(source, R.id.clSearch, "field 'clSearch'", LinearLayout.class);
    target.loading_view = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loading_view'", RelativeLayout.class);
    target.tvLoader = Utils.findRequiredViewAsType(source, R.id.tvLoader, "field 'tvLoader'", TextView.class);
    target.tvLabel = Utils.findRequiredViewAsType(source, R.id.tvLabel, "field 'tvLabel'", TextView.class);
    target.tvLabel2 = Utils.findRequiredViewAsType(source, R.id.tvLabel2, "field 'tvLabel2'", TextView.class);
    target.btnhome = Utils.findRequiredViewAsType(source, R.id.btnhome, "field 'btnhome'", AppCompatButton.class);
  }

  @Override
  public void unbind() {
    SearchActivity target = this.target;
    // Throws if the binding was already released, so unbind() must be called exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSuburb = null;
    target.cvSuburb = null;
    target.main = null;
    target.btnSearch = null;
    target.btnNearby = null;
    target.etSearchByLocation = null;
    target.svSearch = null;
    target.clSearch = null;
    target.loading_view = null;
    target.tvLoader = null;
    target.tvLabel = null;
    target.tvLabel2 = null;
    target.btnhome = null;
  }
}
