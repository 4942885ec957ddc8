/*
 * Shows the terms layout, sets the shared header title to "Terms and Conditions", and closes when
 * the back image is tapped.
 */
package xyz.pelletec.app.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import xyz.pelletec.app.R;

public class TermsAndConditions extends AppCompatActivity {

    ImageView backButton;
    TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_conditions);

        titleText = (TextView)findViewById(R.id.request_title);
        titleText.setText("Terms and Conditions");

        backButton = (ImageView)findViewById(R.id.request_by_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing returns to whichever screen opened this one.
                finish();
            }
        });

    }
}
