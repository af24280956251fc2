/*
 * Shows the delivery case list as three tabs on a bottom navigation bar, each swapping a pending,
 * delivered or undelivered fragment into one frame. On a fresh start onCreate loads the pending
 * fragment first. It sets the action bar subtitle from the user name and ID held in the local
 * database, then wires the navigation listener. The options menu opens the Map activity. Back and
 * the Home item both return to NewOptionsActivity and finish this screen so it is not left on the
 * stack.
 */
package sipl.bombino.newActivities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sipl.bombino.R;

import sipl.bombino.databseOperation.DataBaseHandlerSelect;
import sipl.bombino.fragments.DeliveredFragment;
import sipl.bombino.fragments.PendingFragment;
import sipl.bombino.fragments.UnDeliveredFragment;

public class NewCaseListActivity extends AppCompatActivity {


    FrameLayout frameLayout;
    DataBaseHandlerSelect baseHandlerSelect;
    /**
     * Each tab builds a fresh fragment and replaces the current one. Returning true marks the
     * tapped item as selected, while false for an unknown item leaves the selection unchanged.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    Fragment fragment = new PendingFragment();
                    // The tag "P", "D" or "UN" is stored with the fragment so the fragment manager
                    // can later find it by tag.
                    fragmentTransaction(fragment, "P");

                    return true;
                case R.id.navigation_dashboard:
                    fragment = new DeliveredFragment();
                    fragmentTransaction(fragment, "D");
                    return true;
                case R.id.navigation_notifications:
                    fragment = new UnDeliveredFragment();
                    fragmentTransaction(fragment, "UN");
                    return true;
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_case_list);
        baseHandlerSelect = new DataBaseHandlerSelect(this);
        // The pending list is put in the frame before any tab is tapped; after a rotation the
        // fragment manager restores the tab that was shown.
        if (savedInstanceState == null) {
            Fragment fragment = new PendingFragment();
            fragmentTransaction(fragment, "P");
        }

        // The action bar can be absent, so the title and subtitle are set only when it exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("DeliveryList");
            getSupportActionBar().setSubtitle(baseHandlerSelect.GetUserName() + " - " + baseHandlerSelect.getUserID());
        }

        frameLayout = findViewById(R.id.frameFragment);
        BottomNavigationView navView = findViewById(R.id.navigation);

        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

    }

    @Override
    public void onBackPressed() {
        // Back does not return to whatever screen was underneath; it always starts the options
        // screen and closes this one.
        final Intent i = new Intent(NewCaseListActivity.this, NewOptionsActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {
            case R.id.routes:
                final Intent i = new Intent(NewCaseListActivity.this, Map.class);
                startActivity(i);
                finish();
                return true;
            case android.R.id.home:
                final Intent j = new Intent(NewCaseListActivity.this, NewOptionsActivity.class);
                startActivity(j);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * replace removes whatever fragment sits in frameFragment before adding the new one, so the
     * frame holds one list at a time. commit schedules the change rather than applying it
     * immediately.
     */
    public void fragmentTransaction(Fragment fragment, String tag) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frameFragment, fragment, tag);
        fragmentTransaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.case_list, menu);
        return true;
    }
}
