/*
 * Signs an existing user in with mobile number and password against the backend, either as a
 * business or as a personal account chosen by two radio buttons, then saves the session and opens
 * the matching screen. onCreate wires the links to sign-up and password recovery and fetches the
 * FCM token that SignIn later sends. It also forwards a user who already has a stored non-empty
 * token. SignIn, which takes a View as a click handler does, checks the fields and sends one of
 * two Retrofit calls, whose callbacks store the session and pick the next screen. A double
 * back-press within two seconds ends the process.
 */
package xyz.pelletec.app.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import xyz.pelletec.app.R;
import xyz.pelletec.app.model.AuthResponse;
import xyz.pelletec.app.model.AuthUser;
import xyz.pelletec.app.model.BusinessAccount;
import xyz.pelletec.app.model.BusinessLoginResponse;
import xyz.pelletec.app.model.BusinessUpdateRequest;
import xyz.pelletec.app.model.Customer;
import xyz.pelletec.app.network.ApiClient;
import xyz.pelletec.app.network.ApiService;
import xyz.pelletec.app.prefs.SessionStore;

public class SignInActivity extends AppCompatActivity {


    TextView signUpText;
    TextView forgotPasswordText;
    RadioButton personalRadio;
    RadioButton businessRadio;
    /**
     * 2 (personal) until the business radio is clicked; the radio listeners are the only code that
     * changes it.
     */
    int accountType = 2;
    EditText mobileEdit;
    ApiService apiService;
    /**
     * Null until the instance-id task succeeds; a sign-in sent before that passes null.
     */
    String fcmToken;
    /**
     * True only during the two seconds after a first back press.
     */
    boolean backPressedOnce = false;
    EditText passwordEdit;

    public void SignIn(View view) {
        // The non-short-circuit | evaluates both sides, and the two checks below then mark each
        // empty field separately.
        if (mobileEdit.getText().toString().equals("") | passwordEdit.getText().toString().equals("")) {
            Drawable icon = getResources().getDrawable(R.drawable.vector_drawable_warning);
            // setError with a custom icon needs the drawable's bounds set, or the icon is not
            // drawn correctly.
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            if (mobileEdit.getText().toString().equals("")) {
                mobileEdit.setError("pls enter mob no", icon);
            }
            if (passwordEdit.getText().toString().equals("")) {
                passwordEdit.setError("pls enter password", icon);
            }
        } else {
            // Both branches create the service and enqueue asynchronously; the results arrive in
            // the callbacks on the main thread.
            if (accountType == 1) {
                apiService = ApiClient.getRetrofit().create(ApiService.class);
                apiService.signInBusiness(mobileEdit.getText().toString(), passwordEdit.getText().toString(), fcmToken)
                        .enqueue(new Callback<BusinessLoginResponse>() {
                            @Override
                            public void onResponse(Call<BusinessLoginResponse> call, Response<BusinessLoginResponse> response) {
                                // Shown when the body is null, as Retrofit gives for non-2xx
                                // replies.
                                String toastMsg = "Sign In Unsuccessful,Invalid Mobile or Password.";
                                if (response.body() != null) {
                                    if (response.body().getMessage().equals("Signed In successfully")) {
                                        String token = response.body().getToken();
                                        BusinessAccount businessInfo = response.body().getBusiness();
                                        // The stored business session is built from the returned
                                        // account fields plus the token, in the same shape the
                                        // sign-up screen stores.
                                        SessionStore.saveBusiness(new BusinessUpdateRequest(token, businessInfo.getId(), businessInfo.getName(), businessInfo.getBusinessName(), businessInfo.getMobile(), businessInfo.getImage()), SignInActivity.this);
                                        Intent i = new Intent(SignInActivity.this, xyz.pelletec.app.activities.BusinessMainActivity.class);
                                        startActivity(i);
                                        return;
                                    } else if (!response.body().getMessage().equals("The given data was invalid.") && !response.body().getMessage().equals("Invalid Mobile or Password.")) {
                                        return;
                                    }
                                    // Both known rejection messages lead to the same text.
                                    toastMsg = "Invalid Mobile or Password.";
                                }
                                Toast.makeText(SignInActivity.this, toastMsg, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFailure(Call<BusinessLoginResponse> call, Throwable t) {
                                // Logs the call and the error message; the user sees only the
                                // generic toast.
                                Log.e("fail", call.toString() + t.getMessage());
                                Toast.makeText(SignInActivity.this, "Oops Something Isn’t Right.", Toast.LENGTH_SHORT).show();
                            }
                        });
            } else if (accountType == 2) {
                apiService = ApiClient.getRetrofit().create(ApiService.class);
                apiService.signInCustomer(mobileEdit.getText().toString(), passwordEdit.getText().toString(), fcmToken)
                        .enqueue(new Callback<AuthResponse>() {
                            @Override
                            public void onResponse(Call<AuthResponse> call, Response<AuthResponse> response) {
                                String toastMsg = "Sign In Unsuccessful,Invalid Mobile or Password.";
                                if (response.body() != null) {
                                    if (response.body().getMessage().equals("Signed In successfully")) {
                                        String token = response.body().getToken();
                                        Customer customer = response.body().getCustomer();
                                        SessionStore.saveUser(new AuthUser(customer.getId(), customer.getName(), token), SignInActivity.this);
                                        Intent i;
                                        // A personal user with no stored location goes through
                                        // LocationActivity first; one who has a location goes
                                        // straight to the main screen.
                                        if (SessionStore.getLocation(SignInActivity.this) == null) {
                                            i = new Intent(SignInActivity.this, LocationActivity.class);
                                            i.putExtra("from", "otpVerification");
                                        } else {
                                            i = new Intent(SignInActivity.this, UserMainActivity.class);
                                        }
                                        startActivity(i);
                                        return;
                                    } else if (!response.body().getMessage().equals("The Given Data Was Invalid.") && !response.body().getMessage().equals("Invalid Mobile or Password.")) {
                                        return;
                                    }
                                    toastMsg = "Invalid Mobile or Password.";
                                }
                                Toast.makeText(SignInActivity.this, toastMsg, Toast.LENGTH_SHORT).show();

                            }

                            @Override
                            public void onFailure(Call<AuthResponse> call, Throwable t) {
                                Log.e("fail", call.toString() + t.getMessage());
                                Toast.makeText(SignInActivity.this, "Oops Something Isn’t Right.", Toast.LENGTH_SHORT).show();

                            }
                        });

            } else {
                // Fallback for an accountType other than 1 or 2.
                Toast.makeText(this, "Oops Something Isn’t Right.", Toast.LENGTH_SHORT).show();
            }

        }

    }

    @Override
    public void onBackPressed() {
        // A second press while the flag is set sends the task back, then kills the process;
        // System.exit follows as a further way to end it.
        if (backPressedOnce) {
            moveTaskToBack(true);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        } else {
            backPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

            // Clears the flag after 2000 ms, so only a second press within that window exits.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2 * 1000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        businessRadio = (RadioButton) findViewById(R.id.rb_sign_in_business);

        personalRadio = (RadioButton) findViewById(R.id.rb_sign_in_personal);
        forgotPasswordText = (TextView) findViewById(R.id.forgot_password);
        mobileEdit = (EditText) findViewById(R.id.sign_in_mob);
        passwordEdit = (EditText) findViewById(R.id.sign_in_password);
        signUpText = (TextView) findViewById(R.id.sign_up);
        signUpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(SignInActivity.this, SignupActivity.class);
                startActivity(i);

            }
        });
        forgotPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(SignInActivity.this, ForgotPasswordNumber.class);
                startActivity(i);

            }
        });
        // Stored sessions are checked before anything is typed. A personal user is checked first,
        // so if both sessions are stored, the personal main screen wins.
        AuthUser authUser = SessionStore.getUser(SignInActivity.this);
        BusinessUpdateRequest businessUpdateRequest = SessionStore.getBusiness(SignInActivity.this);
        if (authUser != null) {
            // A stored user with an empty token stays on this screen to sign in again.
            if (!authUser.getToken().equals("")) {
                Intent i = new Intent(SignInActivity.this, UserMainActivity.class);
                startActivity(i);
            }
        } else if (businessUpdateRequest != null) {
            if (!businessUpdateRequest.getToken().equals("")) {
                Intent i = new Intent(SignInActivity.this, BusinessMainActivity.class);
                startActivity(i);
            }
        }
        // The radios are kept exclusive by hand: each click sets accountType and checks one button
        // while unchecking the other.
        businessRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountType = 1;
                personalRadio.setChecked(false);
                businessRadio.setChecked(true);

            }
        });
        personalRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountType = 2;
                personalRadio.setChecked(true);
                businessRadio.setChecked(false);

            }
        });
        // The token is fetched once per creation; if fetching fails, sign-in still goes ahead with
        // a null token.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w("fd ", "getInstanceId failed", task.getException());
                            return;
                        }

                        fcmToken = task.getResult().getToken();


                    }
                });


    }
}
