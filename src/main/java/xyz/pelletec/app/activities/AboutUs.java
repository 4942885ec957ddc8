/*
 * Shows a fixed about screen. It loads its layout, sets the shared header text to "About Us" and
 * closes when the back icon is tapped.
 */
package xyz.pelletec.app.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import xyz.pelletec.app.R;

public class AboutUs extends AppCompatActivity {

    TextView titleView;
    ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about_us);

        titleView = findViewById(R.id.request_title);
        titleView.setText("About Us");

        backButton = findViewById(R.id.request_by_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() ends only this screen and returns to the activity that opened it;
                // nothing is kept.
                finish();
            }
        });
    }
}
