package sybevan.com.restoallergy.Activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import sybevan.com.restoallergy.Fragment.AllergyFragment;
import sybevan.com.restoallergy.Fragment.FeedbackFragment;
import sybevan.com.restoallergy.Fragment.HomeFragment;
import sybevan.com.restoallergy.Fragment.PrivacyFragment;
import sybevan.com.restoallergy.Fragment.ProfileFragment;
import sybevan.com.restoallergy.R;

/**
 * The signed-in user's screens: HomeFragment in main, the toolbar's menu for the profile, allergies,
 * reviews and privacy policy, and the home icon back to HomeFragment. A RefreshActivity event
 * reloads the screen shown.
 */
public class Main2Activity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.main)
    FrameLayout main;
    @BindView(R.id.ic_homeicn)
    ImageView homeicn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        EventBus.getDefault().register(this);

        homeicn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(new HomeFragment());
            }
        });

        // After a re-creation the fragment manager restores the screen that was shown.
        if (savedInstanceState == null)
            showFragment(new HomeFragment());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.main, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main2, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_profile:
                showFragment(new ProfileFragment());
                return true;
            case R.id.action_allergies:
                showFragment(new AllergyFragment());
                return true;
            case R.id.action_reviews:
                showFragment(new FeedbackFragment());
                return true;
            case R.id.action_privacy:
                showFragment(new PrivacyFragment());
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Detaching and attaching the shown fragment builds its view again, which reloads its data.
     * The event may come while another activity is in front, after this one's state was saved.
     */
    public void onEventMainThread(RefreshActivity event) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main);
        if (fragment != null)
            getSupportFragmentManager().beginTransaction().detach(fragment).attach(fragment).commitAllowingStateLoss();
    }

    /**
     * Empty marker event: posting it reloads the screen shown.
     */
    public static class RefreshActivity {
    }
}
