/*
 * Middle step of the password reset: it proves ownership of the phone number with a Firebase
 * phone-auth code, then opens ForgotPasswordNewPassword with the signed-in user's uid. onStart
 * requests the first code. The callbacks store the verification id and resend token, or sign in
 * directly when Firebase completes verification on its own. The verify button and automatic
 * completion both end in signInWithCredential, and only its success starts the next screen. The
 * change-number dialog and the resend link share fullNumber, and every later code request uses it.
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

import com.chaos.view.PinView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import java.util.concurrent.TimeUnit;

import xyz.pelletec.app.R;

public class ForgotPasswordVerification extends AppCompatActivity {
    Long phoneNumber;
    /**
     * Dial code plus digits. It is set from the "number" extra, replaced by the change-number
     * dialog, and passed to every verifyPhoneNumber call.
     */
    String fullNumber;
    /**
     * Dial code from the previous screen, kept so that a changed number is rebuilt with the same
     * prefix.
     */
    String countryCode;
    PinView otpPinView;
    TextView countdownView;
    Button verifyButton;
    TextView resendOtpView;
    TextView changeNumberView;
    TextView userNumberView;
    /**
     * Set only by onCodeSent, so it stays null until a code has been sent; both onStart and
     * signInWithCode test for that.
     */
    String verificationId;
    /**
     * Token from onCodeSent, passed with resend requests for the current number.
     */
    private PhoneAuthProvider.ForceResendingToken resendToken;
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks verificationCallbacks;
    private FirebaseAuth auth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password_verification);
        auth = FirebaseAuth.getInstance();
        verifyButton = (Button) findViewById(R.id.forgot_pass_verified);
        resendOtpView = (TextView) findViewById(R.id.forgot_pass_resend_otp);
        otpPinView = (PinView) findViewById(R.id.forgot_pass_pinView);
        countdownView = (TextView) findViewById(R.id.forgot_pass_otp_countdown_timer);
        userNumberView = (TextView) findViewById(R.id.forgot_pass_user_num);
        Bundle extras = getIntent().getExtras();
        fullNumber = extras.getString("number");
        countryCode = extras.getString("countryCode");
        userNumberView.setText(fullNumber);
        // Counts 60 one-second ticks, separate from the code requests. With 42,300 ms left the
        // label reads "42 sec", because integer division drops the fraction. When it finishes it
        // recolors the resend link, whose click listener is set regardless of the timer.
        new CountDownTimer(60000, 1000) {


            public void onTick(long ms) {
                countdownView.setText(String.valueOf(ms / 1000) + " sec");

            }

            public void onFinish() {
                countdownView.setText("");
                resendOtpView.setTextColor(Color.parseColor("#0000FF"));
            }

        }.start();
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty entry is rejected here; a code of any other length goes to
                // Firebase.
                String otpCode = otpPinView.getEditableText().toString();
                if (otpCode.equals("")) {
                    Toast.makeText(ForgotPasswordVerification.this, "enter code", Toast.LENGTH_SHORT).show();
                } else {
                    // Passes the field value, which is still null if onCodeSent has not yet run.
                    signInWithCode(verificationId, otpCode);
                }
            }
        });
        changeNumberView = (TextView) findViewById(R.id.forgot_pass_change_number);
        changeNumberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog only edits the stored number and sends no code itself; a new code
                // goes out when the resend link is tapped.
                final Dialog dialog = new Dialog(ForgotPasswordVerification.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(true);
                dialog.setContentView(R.layout.dialog_update_mobile_num);
                dialog.show();
                final EditText changeNumberEdit = (EditText) dialog.findViewById(R.id.change_number_edit);

                Button updateNumberButton = (Button) dialog.findViewById(R.id.update_number_button);
                updateNumberButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String number = changeNumberEdit.getText().toString();
                        // Same digits-only rule as the number screen; an empty or non-numeric
                        // entry keeps the dialog open.
                        if (!number.matches("[0-9]+")) {
                            Toast.makeText(ForgotPasswordVerification.this, "Invalid phone number.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Reuses the saved dial code, so only the local part can change: "+1" plus
                        // "5550001111" gives "+15550001111".
                        fullNumber = countryCode + number;
                        // More than 19 digits passes the regex above but overflows Long, so
                        // Long.valueOf throws here.
                        phoneNumber = Long.valueOf(number);
                        userNumberView.setText("On " + fullNumber);
                        dialog.cancel();
                    }
                });
            }
        });
        // Built in onCreate, which runs before onStart, because onStart passes these callbacks to
        // the first code request.
        verificationCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                // Automatic verification skips the typed code and takes the same sign-in path as
                // the verify button.
                signInWithCredential(credential);
            }
            @Override
            public void onVerificationFailed(FirebaseException e) {
                Log.w("", "onVerificationFailed", e);

                // Only two kinds of failure show a message; any other FirebaseException is only
                // logged.
                if (e instanceof FirebaseAuthInvalidCredentialsException) {

                    Toast.makeText(ForgotPasswordVerification.this, "Invalid phone number.", Toast.LENGTH_SHORT).show();

                } else if (e instanceof FirebaseTooManyRequestsException) {
                    Toast.makeText(ForgotPasswordVerification.this, "Too many requests. Try again later.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCodeSent(String verifyId, PhoneAuthProvider.ForceResendingToken token) {
                // Each new code replaces both values, so verification always uses the id of the
                // most recently sent code.
                verificationId = verifyId;
                resendToken = token;
            }
        };
        resendOtpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(ForgotPasswordVerification.this, "resent", Toast.LENGTH_SHORT).show();
                // Requests a new code for the current fullNumber with a 60-second timeout; before
                // the first onCodeSent the token is still null.
                PhoneAuthProvider.getInstance().verifyPhoneNumber(fullNumber, 60, TimeUnit.SECONDS, ForgotPasswordVerification.this, verificationCallbacks, resendToken);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // send the verification code to the entered number, once: a later start keeps that code
        if (verificationId == null) PhoneAuthProvider.getInstance().verifyPhoneNumber(
                fullNumber,
                60,
                TimeUnit.SECONDS,
                this,
                verificationCallbacks);
    }

    /**
     * Combines the id of the sent code with the typed code into a credential and hands it to the
     * shared sign-in path.
     */
    private void signInWithCode(String verificationId, String code) {
        // No code has been sent yet, so none can be right.
        if (verificationId == null) {
            Toast.makeText(ForgotPasswordVerification.this, "Invalid Code", Toast.LENGTH_SHORT).show();
            return;
        }

        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
        signInWithCredential(credential);
    }

    private void signInWithCredential(PhoneAuthCredential credential) {
        // Because the listener is bound to this activity, it is removed if the activity stops
        // before the task finishes.
        auth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // This Firebase uid is what ForgotPasswordNewPassword sends to the
                            // reset endpoints as the account id.
                            FirebaseUser user = task.getResult().getUser();

                            Intent intent = new Intent(ForgotPasswordVerification.this, ForgotPasswordNewPassword.class);
                            intent.putExtra("uId", user.getUid());
                            startActivity(intent);
                        } else {
                            // Sign in failed; report an invalid code, or any other failure
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                Toast.makeText(ForgotPasswordVerification.this, "Invalid Code", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(ForgotPasswordVerification.this, "Oops Something Isn’t Right.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }


}
