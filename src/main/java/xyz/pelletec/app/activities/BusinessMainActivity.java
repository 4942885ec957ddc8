/*
 * Hosts the business side's four tabs in a bottom navigation bar and swaps a new fragment into
 * R.id.content for each selected item, with the home fragment shown at start. Back must be pressed
 * twice within 2 seconds, and the second press ends the whole process.
 */
package xyz.pelletec.app.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.Toast;

import xyz.pelletec.app.R;
import xyz.pelletec.app.fragments.BusinessCreateRequestFragment;
import xyz.pelletec.app.fragments.BusinessHomeFragment;
import xyz.pelletec.app.fragments.BusinessMessagesFragment;
import xyz.pelletec.app.fragments.BusinessMoreFragment;
import xyz.pelletec.app.model.BottomNavigationHelper;

public class BusinessMainActivity extends AppCompatActivity {
    FragmentTransaction transaction;
    Fragment currentFragment = null;
    boolean exitPending = false;

    /**
     * Each selection builds a fresh fragment, so a tab's earlier fragment instance and its fields
     * are not reused.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    currentFragment = new BusinessHomeFragment();
                    break;
                case R.id.navigation_message:
                    currentFragment = new BusinessMessagesFragment();
                    break;
                case R.id.navigation_create_request:
                    currentFragment = new BusinessCreateRequestFragment();
                    break;
                case R.id.navigation_more:
                    currentFragment = new BusinessMoreFragment();
                    break;
                default:
                    // Returning false for an unknown item leaves the bar's selection unchanged and
                    // skips the transaction.
                    return false;
            }
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content, currentFragment);
            transaction.commit();
            return true;
        }
    };

    @Override
    public void onBackPressed() {
        // True only within 2000 ms of the first press; after that the posted runnable resets it.
        if (exitPending) {
            moveTaskToBack(true);
            // Kills the app's own process after moving the task back, rather than only finishing
            // this activity.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        } else {
            exitPending = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000 );
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_activity_main);
        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        BottomNavigationHelper.disableShiftMode(navigation);
        transaction = getSupportFragmentManager().beginTransaction();
        currentFragment = new BusinessHomeFragment();
        transaction.replace(R.id.content, currentFragment);
        transaction.commit();
        // Set after the initial commit, so the home fragment shown at start does not go through
        // the listener.
        navigation.setOnNavigationItemSelectedListener(navigationListener);
    }

}
