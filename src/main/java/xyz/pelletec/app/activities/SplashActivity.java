/*
 * Shows the splash layout and, after a three-second sleep on a background thread, opens the
 * walkthrough screen with CLEAR_TOP and NEW_TASK flags and an "EXIT" extra, then finishes itself.
 */
package xyz.pelletec.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import xyz.pelletec.app.R;

public class SplashActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Thread myThread = new Thread() {
            @Override
            public void run() {
                try {
                    // The value is in milliseconds. An interrupt lands in the catch block, which
                    // prints the trace and skips navigation.
                    sleep(3000);

                    // GOTO WALK-THROUG
                    Intent intent=new Intent(SplashActivity.this,WalkThrough.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("EXIT", true);
                    startActivity(intent);
                    finish();


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };

        myThread.start();
    }


}
