/*
 * Hosts the personal user's main screens in one container, swapping fragments from the bottom
 * navigation bar, and requires two back presses to exit. onCreate shows the home fragment first.
 * Each menu choice builds a new fragment and replaces the container's content.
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
import xyz.pelletec.app.fragments.RequestedOffersFragment;
import xyz.pelletec.app.fragments.UserHomeFragment;
import xyz.pelletec.app.fragments.UserMoreFragment;

public class UserMainActivity extends AppCompatActivity {

    FragmentTransaction transaction;
    Fragment currentFragment = null;
    boolean backPressedOnce = false;

    /**
     * The first press sets backPressedOnce and shows a toast, and a Handler clears the flag after
     * 2000 ms. A second press within that window moves the task back and ends the process.
     */
    @Override
    public void onBackPressed() {
        if (backPressedOnce) {
            moveTaskToBack(true);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
            return;
        }

        backPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                backPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Returning false for an unknown id tells BottomNavigationView not to mark that item as
     * selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_home_user:
                    currentFragment = new UserHomeFragment();
                    break;
                case R.id.navigation_requested_offers:
                    currentFragment = new RequestedOffersFragment();
                    break;
                case R.id.navigation_more_user:
                    currentFragment = new UserMoreFragment();
                    break;
                default:
                    return false;
            }

            // A new transaction is needed each time because a committed FragmentTransaction cannot
            // be committed again.
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_user,currentFragment);
            transaction.commit();

            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_main);

        transaction = getSupportFragmentManager().beginTransaction();
        currentFragment = new UserHomeFragment();
        transaction.replace(R.id.content_user,currentFragment);
        transaction.commit();

        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(navigationListener);
    }
}
