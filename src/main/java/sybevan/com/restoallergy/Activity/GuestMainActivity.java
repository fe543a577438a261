/*
 * Shows GuestHomeFragment in the main container and a toolbar menu whose Login item opens
 * LoginActivity.
 */
package sybevan.com.restoallergy.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import sybevan.com.restoallergy.Fragment.GuestHomeFragment;
import sybevan.com.restoallergy.R;

/**
 * Browsing without an account: GuestHomeFragment in main, and the toolbar's Login item to sign in.
 */
public class GuestMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // Only on a first start: after re-creation the fragment manager restores the fragment, and
        // replacing it again would build a second one.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().replace(R.id.main, new GuestHomeFragment()).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_guest, menu);
        // Returning true lets the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_login) {
            startActivity(new Intent(this, LoginActivity.class));
            return true;
        }
        // Other items get the default handling.
        return super.onOptionsItemSelected(item);
    }
}
