/*
 * Collects sign-up details from the launching intent, runs Firebase phone verification on the
 * number they form, and once Firebase signs the user in, registers the account with the backend
 * over Retrofit and stores the returned session. onCreate wires the views, builds the verification
 * callbacks and fetches the FCM instance token; onStart then asks for a code, and onCodeSent
 * records the verification id that the verify button needs later. An auto-retrieved credential and
 * a typed code both end in signInWithCredential, whose success branch picks the business or the
 * personal registration call by accountType. These callbacks share the activity's fields, so a
 * changed number or a late token is seen by whichever call runs next, and fcmToken stays null
 * until its task succeeds.
 */
package xyz.pelletec.app.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.chaos.view.PinView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.TimeUnit;

import xyz.pelletec.app.R;
import xyz.pelletec.app.model.AuthResponse;
import xyz.pelletec.app.model.AuthUser;
import xyz.pelletec.app.model.BusinessLoginResponse;
import xyz.pelletec.app.model.BusinessRegisterRequest;
import xyz.pelletec.app.model.BusinessUpdateRequest;
import xyz.pelletec.app.network.ApiClient;
import xyz.pelletec.app.network.ApiService;
import xyz.pelletec.app.prefs.SessionStore;

/**
 * Final step of sign-up. It reads the details passed in the intent, starts phone verification on
 * start until a code is sent, and after Firebase sign-in registers either a business account
 * (accountType 1) or a personal account (accountType 2) with the backend.
 */
public class OtpVerificationActivity extends AppCompatActivity {
    /**
     * Written only by onCodeSent. Null means no code has been sent yet, and both verifyCode and
     * onStart check for that.
     */
    String verificationId;
    /**
     * Filled, like locations, only when accountType is 1, by parsing JSON arrays from the intent;
     * otherwise it stays null.
     */
    List<Integer> categories;
    /**
     * National number without the country code. As a Long it drops leading zeros, so typed digits
     * "0712" are stored and sent to the backend as 712.
     */
    Long mobileNumber;
    /**
     * countryCode followed by the digits of mobileNumber, for example "+44" and 7000000000 give
     * "+447000000000". Firebase verifies this string, and the label shows it.
     */
    String fullNumber;
    String countryCode;
    String password;
    String name;
    List<Integer> locations;
    String businessName;
    /**
     * Set asynchronously by the instance-id task in onCreate and passed to both registration
     * calls.
     */
    String fcmToken;
    /**
     * 1 selects business registration and 2 personal registration; after a Firebase sign-in, any
     * other value makes no backend call.
     */
    int accountType;
    TextView resendOtpView;
    TextView userNumberView;
    ApiService apiService;
    TextView changeNumberView;
    PinView pinView;
    Button verifyButton;
    /**
     * Saved by onCodeSent and passed by the resend link so that Firebase treats the request as a
     * resend; it is null before the first code arrives.
     */
    private PhoneAuthProvider.ForceResendingToken resendToken;
    private FirebaseAuth firebaseAuth;
    TextView countdownView;
    /**
     * Built in onCreate before onStart first runs, so it is set whenever onStart passes it to
     * Firebase.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks verificationCallbacks;

    /**
     * Shared end point for both paths: the credential from onVerificationCompleted and the one
     * that verifyCode builds. The listener is bound to the activity, so the Tasks API drops it
     * when the activity stops.
     */
    private void signInWithCredential(PhoneAuthCredential phoneAuthCredential) {
        firebaseAuth.signInWithCredential(phoneAuthCredential)
                .addOnCompleteListener(OtpVerificationActivity.this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // The Firebase uid goes to the backend with the sign-up data, so the
                            // new account carries the verified phone identity.
                            FirebaseUser user = task.getResult().getUser();

                            // Business path: registers with the name, business name, number,
                            // password, token, uid and the parsed location and category id lists.
                            if (accountType == 1) {
                                apiService = ApiClient.getRetrofit().create(ApiService.class);
                                apiService.signUpBusiness(new BusinessRegisterRequest(name, businessName, String.valueOf(mobileNumber), password,
                                        fcmToken, user.getUid(), locations, categories))
                                        .enqueue(new Callback<BusinessLoginResponse>() {
                                            @Override
                                            public void onResponse(Call<BusinessLoginResponse> call, Response<BusinessLoginResponse> response) {
                                                // Kept when Retrofit gives no body, as it does for
                                                // non-2xx replies, or when the message is none of
                                                // the known ones.
                                                String toastMsg = "Oops Something Isn’t Right.";
                                                if (response.body() != null) {
                                                    // Messages are compared as exact strings, so any
                                                    // other wording or capitalisation falls through to
                                                    // the generic toast.
                                                    if (response.body().getMessage()
                                                            .equals("Signed Up successfully")) {

                                                        String token = response.body().getToken();
                                                        // The session is saved from the returned business
                                                        // fields plus the token before the main screen
                                                        // opens, so that screen can read it.
                                                        SessionStore.saveBusiness(new BusinessUpdateRequest(token, response
                                                                .body().getBusiness().getId(),
                                                                response.body().getBusiness().getName(), response.body().getBusiness().getBusinessName(), response.body().getBusiness()
                                                                .getMobile(), response.body().getBusiness().getImage()), OtpVerificationActivity.this);

                                                        Toast.makeText(OtpVerificationActivity.this, "Signed Up successfully", Toast
                                                                .LENGTH_SHORT).show();
                                                        Intent i = new Intent(OtpVerificationActivity.this,
                                                                BusinessMainActivity.class);

                                                        startActivity(i);
                                                        // Returns so that the error toast after this block
                                                        // is not also shown.
                                                        return;

                                                    } else if (response.body().getMessage().equals("The given data was invalid.")
                                                            || response.body().getMessage()
                                                            .equals("Invalid Mobile or Password.")) {
                                                        // Both known rejection messages show the same text
                                                        // to the user.
                                                        toastMsg = "The given data was invalid.";
                                                    }
                                                }
                                                Toast.makeText(OtpVerificationActivity.this, toastMsg,
                                                        Toast.LENGTH_LONG).show();

                                            }

                                            @Override
                                            public void onFailure(Call<BusinessLoginResponse> call, Throwable t) {
                                                // Reached on a network or conversion failure, not on
                                                // an HTTP error status.
                                                Toast.makeText(OtpVerificationActivity.this, "Oops Something Isn’t Right.",
                                                        Toast.LENGTH_SHORT).show();

                                            }
                                        });
                            } else if (accountType == 2) {
                                // Personal path: customer registration needs only name, number,
                                // password, token and uid.
                                apiService = ApiClient.getRetrofit().create(ApiService.class);
                                apiService.signUpCustomer(name, String.valueOf(mobileNumber), password, fcmToken, user.getUid())
                                        .enqueue(new Callback<AuthResponse>() {
                                            @Override
                                            public void onResponse(Call<AuthResponse> call, Response<AuthResponse> response) {
                                                // Shown only when the body is null; each case with a
                                                // body sets its own text or returns first.
                                                String toastMsg = "Sign up Unsuccessful,Invalid Mobile or Password.";
                                                if (response.body() != null) {
                                                    if (response.body().getMessage().equals("Signed Up successfully")) {

                                                        String token = response.body().getToken();
                                                        // Stores the customer id and name with the token so
                                                        // that the session survives the activity.
                                                        SessionStore.saveUser(new AuthUser(response.body().getCustomer().getId(), response.body()
                                                                .getCustomer().getName(), token), OtpVerificationActivity.this);

                                                        Toast.makeText(OtpVerificationActivity.this, "Signed Up successfully", Toast
                                                                .LENGTH_SHORT).show();
                                                        Intent i = new Intent(OtpVerificationActivity.this, LocationActivity.class);
                                                        // After personal sign-up the flow continues to
                                                        // LocationActivity, tagged with the same "from"
                                                        // value that SignInActivity uses.
                                                        i.putExtra("from", "otpVerification");
                                                        startActivity(i);
                                                        return;
                                                    } else if (!response.body().getMessage().equals("The given data was invalid.")
                                                            && !response.body().getMessage().equals("Invalid Mobile or Password.")) {
                                                        // A message that is neither success nor one of the
                                                        // two known rejections gets the generic toast here
                                                        // and returns.
                                                        Toast.makeText(OtpVerificationActivity.this, "Oops Something Isn’t Right.", Toast.LENGTH_SHORT).show();
                                                        return;
                                                    }
                                                    // Reached only for the two known rejection messages.
                                                    toastMsg = "Invalid Mobile or Password.";
                                                }
                                                Toast.makeText(OtpVerificationActivity.this, toastMsg, Toast.LENGTH_SHORT).show();


                                            }

                                            @Override
                                            public void onFailure(Call<AuthResponse> call, Throwable t) {
                                                Toast.makeText(OtpVerificationActivity.this, "Oops Something Isn’t Right.",
                                                        Toast.LENGTH_SHORT).show();

                                            }
                                        });

                            }

                        } else {
                            // A wrong code gets its own message; any other sign-in failure the
                            // generic one.
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                Toast.makeText(OtpVerificationActivity.this, "Invalid Code", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(OtpVerificationActivity.this, "Oops Something Isn’t Right.", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                });
    }

    /**
     * verificationId is set by onCodeSent and stays null until a code has been sent; until then no
     * code can be right.
     */
    private void verifyCode(String verificationId, String code) {
        // Also covers a code typed before onCodeSent has run.
        if (verificationId == null) {
            Toast.makeText(OtpVerificationActivity.this, "Invalid Code", Toast.LENGTH_SHORT).show();
            return;
        }
        // The credential pairs the typed code with the id of the code that was sent; Firebase
        // checks it when signInWithCredential runs.
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
        signInWithCredential(credential);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verification);

        firebaseAuth = FirebaseAuth.getInstance();

        // The verify button reads the pin view and goes through verifyCode.
        verifyButton = (Button) findViewById(R.id.verified);

        resendOtpView = (TextView) findViewById(R.id.resend_otp);
        pinView = (PinView) findViewById(R.id.pinView);
        countdownView = (TextView) findViewById(R.id.otp_countdown_timer);

        // The 60-second countdown matches the 60-second timeout given to verifyPhoneNumber. onTick
        // floors the remaining time to whole seconds, so 42500 ms shows "42 sec".
        new CountDownTimer(60000, 1000) {

            public void onTick(long millisUntilFinished) {
                countdownView.setText(String.valueOf(millisUntilFinished / 1000) + " sec");
            }

            public void onFinish() {
                countdownView.setText("");
                // Only recolours the resend link when the count ends. The link's click listener
                // does not check the timer, so resending works at any time.
                resendOtpView.setTextColor(Color.parseColor("#0000FF"));
            }
        }.start();

        Intent intent = getIntent();
        // getExtras() is expected to be non-null, and the key strings must match the ones the
        // sending activity used, spelled as they are here.
        accountType = intent.getExtras().getInt("business|peronal");
        mobileNumber = intent.getExtras().getLong("mob_num");
        countryCode = intent.getExtras().getString("country_code");
        // String concatenation of the code and the Long, for example "+1" and 5550100 give
        // "+15550100".
        fullNumber = countryCode + mobileNumber;
        password = intent.getExtras().getString("password");
        name = intent.getExtras().getString("name");
        userNumberView = (TextView) findViewById(R.id.user_num);
        userNumberView.setText("On " + fullNumber);

        // Business sign-up carries extra data, sent as JSON strings and parsed back here.
        if (accountType == 1) {
            Gson gson = new Gson();
            businessName = intent.getExtras().getString("business_name");
            // A TypeToken is needed because List<Integer> loses its element type at runtime and
            // Gson could not otherwise rebuild it.
            Type type = new TypeToken<List<Integer>>() {
            }.getType();
            locations = gson.fromJson(intent.getExtras().getString("locations"), type);
            categories = gson.fromJson(intent.getExtras().getString("catagories"), type);
        }
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked here; a code of the wrong length still goes to
                // Firebase, which rejects it as an invalid credential.
                String code = pinView.getEditableText().toString();
                if (code.equals("")) {

                    Toast.makeText(OtpVerificationActivity.this, "enter code", Toast.LENGTH_SHORT).show();
                } else {
                    // Passes the field as it is now, which is null until a code has been sent.
                    verifyCode(verificationId, code);
                }

            }
        });
        changeNumberView = (TextView) findViewById(R.id.change_number);
        changeNumberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows a cancelable dialog without a title, with one field for the replacement
                // number.
                final Dialog dialog = new Dialog(OtpVerificationActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(true);
                dialog.setContentView(R.layout.dialog_update_mobile_num);
                dialog.show();
                final EditText numberEdit = (EditText) dialog.findViewById(R.id.change_number_edit);
                Button updateNumberButton = (Button) dialog.findViewById(R.id.update_number_button);
                updateNumberButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String number = numberEdit.getText().toString();
                        // Changing the number only updates these fields and the label. No new code
                        // is requested here; the new number is used on the next resend. Empty or
                        // non-numeric text is refused before anything changes.
                        if (!number.matches("[0-9]+")) {
                            Toast.makeText(OtpVerificationActivity.this, "Invalid phone number.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        fullNumber = countryCode + number;
                        // The regex allows only digits, but a number too long for a long, such as
                        // 20 digits, makes Long.valueOf throw NumberFormatException.
                        mobileNumber = Long.valueOf(number);
                        userNumberView.setText("On " + fullNumber);
                        dialog.cancel();
                    }
                });
            }
        });

        // Handles phone number verification state changes
        verificationCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
                // Firebase may finish verification itself through instant verification or
                // auto-retrieval, and this signs in without the user typing a code.
                signInWithCredential(phoneAuthCredential);
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                // Every failure is logged; only bad-number and rate-limit failures also show a
                // toast.
                Log.w("", "onVerificationFailed", e);
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    Toast.makeText(OtpVerificationActivity.this, "Invalid phone number.", Toast.LENGTH_SHORT).show();
                } else if (e instanceof FirebaseTooManyRequestsException) {
                    Toast.makeText(OtpVerificationActivity.this, "Too many requests. Try again later.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCodeSent(String verId, PhoneAuthProvider.ForceResendingToken token) {
                // From here on verifyCode can build credentials, and onStart no longer asks for a
                // new code.
                verificationId = verId;
                resendToken = token;
            }
        };

        resendOtpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(OtpVerificationActivity.this, "resent", Toast.LENGTH_SHORT).show();
                // Uses the current fullNumber, so a number set in the change dialog takes effect
                // here. The "resent" toast is shown before the request is made.
                PhoneAuthProvider.getInstance().verifyPhoneNumber(fullNumber, 60L, TimeUnit.SECONDS, OtpVerificationActivity.this,//activity (for callback binding),
                        verificationCallbacks,//OnVerificationStateChangedCallbacks
                        resendToken);
            }
        });

        // Fetches the token the backend stores with the account; on failure fcmToken stays null
        // and only a warning is logged.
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

    @Override
    protected void onStart() {
        // onStart runs after onCreate, so fullNumber and the callbacks are already set by the time
        // a code is requested.
        super.onStart();

        // Only until a code has been sent: returning to this screen keeps the code already sent
        // valid. A new one is asked for with the resend link.
        if (verificationId == null) PhoneAuthProvider.getInstance().verifyPhoneNumber(fullNumber, 60, TimeUnit.SECONDS,
                OtpVerificationActivity.this,//activity (for callback binding),
                verificationCallbacks//OnVerificationStateChangedCallbacks
        );
    }


}
