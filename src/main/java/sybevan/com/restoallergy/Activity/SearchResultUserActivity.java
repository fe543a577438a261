/*
 * Lists users decoded from a JSON search result passed in the launching intent. onCreate binds
 * views, styles an untitled toolbar, wires a home button and starts an asynchronous background
 * image load. It then gives the decoded list to a UsersAdapter on a vertical list. The home button
 * returns to Main2Activity, while the Up button only closes this screen.
 */
package sybevan.com.restoallergy.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import sybevan.com.restoallergy.Adapter.UsersAdapter;
import sybevan.com.restoallergy.DataObject.User;
import sybevan.com.restoallergy.R;

import java.lang.reflect.Type;
import java.util.List;

public class SearchResultUserActivity extends AppCompatActivity {

    @BindView(R.id.rvUsers)
    RecyclerView rvUsers;

    @BindView(R.id.mainBg)
    CoordinatorLayout mainBg;

    @BindView(R.id.btnhome)
    AppCompatButton btnhome;

    Context context;
    List<User> userList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result_user);
        // Runs after setContentView so rvUsers, mainBg and btnhome resolve against the inflated
        // layout.
        ButterKnife.bind(this);
        context = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setBackground(getResources().getDrawable(R.drawable.bg_gradient));
        toolbar.setTitle("");

        // The button is made visible here before its click handler is attached.
        this.btnhome.setVisibility(View.VISIBLE);
        this.btnhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(),Main2Activity.class);
                // If Main2Activity is already in the task, CLEAR_TOP finishes every activity above
                // it, this one included, so going home unwinds the stack to that entry instead of
                // pushing a new one on top.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        // Same background load as the restaurant list: new_bg center-cropped at 1080 by 1920,
        // applied to mainBg when ready, with setBackground guarded for API 16 and up.
        Glide.with(context)
                .load(R.drawable.new_bg)
                .apply(new RequestOptions().centerCrop())
                .into(new SimpleTarget<Drawable>(1080, 1920)
                {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            mainBg.setBackground(resource);
                        }
                    }
                });
        Gson gson = new Gson();
        Type userListType = new TypeToken<List<User>>(){}.getType();
        // Reads the extra "searchResult", a JSON array decoded into User objects through the
        // TypeToken above; the list is shown unsorted, in JSON order.
        userList = gson.fromJson(getIntent().getExtras().getString("searchResult"), userListType);
        rvUsers.setLayoutManager(new LinearLayoutManager(context));
        UsersAdapter relevantItemAdapter = new UsersAdapter(userList, context);
        relevantItemAdapter.notifyDataSetChanged();
        rvUsers.setAdapter(relevantItemAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Consumes every menu selection; only the Up button has an action, which finishes this
        // screen without the stack reset that the home button performs.
        switch(item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

}
