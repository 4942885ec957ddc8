/*
 * Last step of the password reset: it takes a new password for the account whose id arrives in the
 * "uId" extra and sends it to the server. onCreate reads the id and wires two controls. An eye
 * icon switches the field between masked and plain text. The save button checks the length and
 * then calls the customer reset endpoint. When that reply says "User not found",
 * resetBusinessPassword sends the same id and password to the business endpoint. A matching
 * success message in either reply opens SignInActivity, while a missing body or a network failure
 * only shows a toast.
 */
package xyz.pelletec.app.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import xyz.pelletec.app.R;
import xyz.pelletec.app.model.ErrorResponse;
import xyz.pelletec.app.network.ApiClient;
import xyz.pelletec.app.network.ApiService;

public class ForgotPasswordNewPassword extends AppCompatActivity {
    TextView titleView;
    TextView saveButton;
    EditText passwordEdit;
    ImageView visibilityToggle;
    /**
     * Account id, set once in onCreate from the "uId" extra and sent unchanged to both reset
     * endpoints.
     */
    String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password_new_password);
        titleView= (TextView) findViewById(R.id.create_req_toolbar_title);
        passwordEdit= (EditText) findViewById(R.id.forgot_password_new_password);
        saveButton= (TextView) findViewById(R.id.forgot_pass_save);
        visibilityToggle=(ImageView) findViewById(R.id.forgot_pass_visiblity);
        Bundle extras = getIntent().getExtras();
        // getExtras() is used without a null check, so this screen must be started with an intent
        // that has extras; ForgotPasswordVerification puts the uid under "uId".
        userId=extras.getString("uId");
        visibilityToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon's tag holds the current mode and must be set before the first tap.
                // "hide" means the text is masked now, so a tap reveals it; "visible" means it is
                // plain, so a tap masks it. Any other tag makes the tap do nothing.
                if (visibilityToggle.getTag().toString().equals("hide")) {
                    // Clearing the foreground image leaves the background drawable set on the next
                    // line as the visible icon.
                    visibilityToggle.setImageResource(android.R.color.transparent);
                    visibilityToggle.setBackgroundResource(R.drawable.ic_eye);
                    visibilityToggle.setTag("visible");
                    // The variation is combined with TYPE_CLASS_TEXT because input-type variations
                    // only apply within a class.
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);

                } else if (visibilityToggle.getTag().toString().equals("visible")) {
                    visibilityToggle.setImageResource(android.R.color.transparent);
                    visibilityToggle.setBackgroundResource(R.drawable.hide);
                    visibilityToggle.setTag("hide");
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    return;
                }
                // Puts the cursor back at the end of the text after the input type changes; with 8
                // characters typed it goes to index 8.
                passwordEdit.setSelection(passwordEdit.getText().length());
            }
        });
        titleView.setText("Set new password");
        titleView.setTextColor(Color.parseColor("#474747"));
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passwords shorter than 6 characters never reach the server. An empty field and a
                // short one get different errors: "" gets the enter-password message, and "abc" (3
                // characters) gets the length message.
                if (passwordEdit.getText().toString().length()< 6){
                    Drawable drawable = getResources().getDrawable(R.drawable.vector_drawable_warning);
                    // setError with a drawable needs the drawable's bounds already set, so they
                    // are set to its intrinsic size.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    if (passwordEdit.getText().toString().equals("")){
                        passwordEdit.setError("pls enter password",drawable);
                    }
                    else {passwordEdit.setError("password should be atleast 6 digit long", drawable);}
                }
                else
                {   ApiClient.getRetrofit().create(ApiService.class).resetCustomerPassword(userId,passwordEdit.getText().toString())
                        .enqueue(new Callback<ErrorResponse>() {
                            @Override
                            public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
                                // Branches on exact server message strings, and a body whose
                                // message matches none of the three does nothing.
                                if (response.body()!=null) {
                                    if (response.body().getMessage().equals("The given data was invalid.")) {
                                        Toast.makeText(ForgotPasswordNewPassword.this, "customer account does not exist for this number", Toast.LENGTH_SHORT).show();
                                    } else if (response.body().getMessage().equals("User not found")) {
                                        // no customer with this id; try the business account
                                        resetBusinessPassword();

                                    }
                                    else if (response.body().getMessage().equals("Password changed successfully. Please login.")){
                                        Toast.makeText(ForgotPasswordNewPassword.this, "Password Changed Successfully , Pls Login", Toast.LENGTH_SHORT).show();
                                        // Opens sign-in without calling finish(), so the reset
                                        // screens stay on the back stack.
                                        Intent intent=new Intent(ForgotPasswordNewPassword.this,SignInActivity.class);
                                        startActivity(intent);
                                    }
                                }
                                else {
                                    // Retrofit leaves body() null for non-2xx replies, so server
                                    // errors land here; transport errors go to onFailure instead.
                                    Toast.makeText(ForgotPasswordNewPassword.this,"Oops Something Isn’t Right.",Toast.LENGTH_SHORT).show();
                                }
                            }
                            @Override
                            public void onFailure(Call<ErrorResponse> call, Throwable t) {
                                Toast.makeText(ForgotPasswordNewPassword.this,"Oops Something Isn’t Right.",Toast.LENGTH_SHORT).show();
                            }
                        });}
            }
        });
    }

            /**
             * Second attempt, run only after the customer reply "User not found". It sends the
             * same id with the field's current text, so an edit made while the first call was
             * pending is what gets sent. The business success string differs from the customer one
             * because it has no "Please login.", and any other message leaves the screen as it is.
             */
            private void resetBusinessPassword() {
                ApiClient.getRetrofit().create(ApiService.class).resetBusinessPassword(userId,passwordEdit.getText().toString())                        .enqueue(new Callback<ErrorResponse>() {
                            @Override
                            public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
                                if (response.body()!=null) {
                                    if (response.body().getMessage().equals("The given data was invalid.")) {
                                        Toast.makeText(ForgotPasswordNewPassword.this, "customer account does not exist for this number", Toast.LENGTH_SHORT).show();
                                    } else if (response.body().getMessage().equals("Password changed successfully.")) {
                                        Toast.makeText(ForgotPasswordNewPassword.this, "Password Changed Successfully , Pls Login", Toast.LENGTH_SHORT).show();
                                        Intent intent=new Intent(ForgotPasswordNewPassword.this,SignInActivity.class);
                                        startActivity(intent);
                                    }
                                }
                                else {
                                    Toast.makeText(ForgotPasswordNewPassword.this,"Oops Something Isn’t Right.",Toast.LENGTH_SHORT).show();
                                }
                            }
            @Override
            public void onFailure(Call<ErrorResponse> call, Throwable t) {
                Toast.makeText(ForgotPasswordNewPassword.this,"Oops Something Isn’t Right.",Toast.LENGTH_SHORT).show();
            }
        });
    }
}
