package xyz.pelletec.app.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.c;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.chaos.view.PinView;
import com.google.android.gms.f.e;
import com.google.android.gms.f.j;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.i;
import com.google.firebase.auth.o;
import com.google.firebase.auth.t;
import com.google.firebase.auth.u;
import com.google.firebase.d_2;
import com.google.firebase.h;

import java.util.concurrent.TimeUnit;

import xyz.pelletec.app.R;

public class ForgotPasswordVerification extends c {
    Long phoneNumber;
    String fullNumber;
    String countryCode;
    PinView otpPinView;
    TextView countdownView;
    Button verifyButton;
    TextView resendOtpView;
    TextView changeNumberView;
    TextView userNumberView;
    String verificationId;
    private u.a_2 resendToken;
    private u.b_2 verificationCallbacks;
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
        CountDownTimer timer = new CountDownTimer(60000, 1000) {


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
                String otpCode = otpPinView.getEditableText().toString();
                if (otpCode.equals("")) {
                    Toast.makeText(ForgotPasswordVerification.this, "enter code", Toast.LENGTH_SHORT).show();
                } else {
                    signInWithCode(verificationId, otpCode);
                }
            }
        });
        changeNumberView = (TextView) findViewById(R.id.forgot_pass_change_number);
        changeNumberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(ForgotPasswordVerification.this);
                Window window = dialog.getWindow();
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
                        fullNumber = countryCode + number;
                        phoneNumber = Long.valueOf(number);
                        userNumberView.setText("On " + fullNumber);
                        dialog.cancel();
                    }
                });
            }
        });
        verificationCallbacks = new u.b_2() {

            @Override
            public void a(t credential) {
                signInWithCredential(credential);
            }
            @Override
            public void a(d_2 e) {
                Log.w("", "onVerificationFailed", e);

                if (e instanceof i) {

                    Toast.makeText(ForgotPasswordVerification.this, "Invalid phone number.", Toast.LENGTH_SHORT).show();

                } else if (e instanceof h) {
                }
            }

            @Override
            public void a(String verifyId, u.a_2 token) {
                verificationId = verifyId;
                resendToken = token;
            }
        };
        resendOtpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(ForgotPasswordVerification.this, "resent", Toast.LENGTH_SHORT).show();
                u.a().a(fullNumber, 60, TimeUnit.SECONDS, ForgotPasswordVerification.this, verificationCallbacks, resendToken);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // send the verification code to the entered number
        u.a().a(
                fullNumber,
                60,
                TimeUnit.SECONDS,
                this,
                verificationCallbacks);
    }

    private void signInWithCode(String verificationId, String code) {

        t credential = u.a(verificationId, code);
        signInWithCredential(credential);
    }

    private void signInWithCredential(t credential) {
        auth.a(credential)
                .a(this, new e<com.google.firebase.auth.c>() {
                    @Override
                    public void a(j<com.google.firebase.auth.c> task) {
                        if (task.b()) {
                            o user = task.d().a();

                            Intent intent = new Intent(ForgotPasswordVerification.this, ForgotPasswordNewPassword.class);
                            intent.putExtra("uId", user.a());
                            startActivity(intent);
                        } else {
                            // Sign in failed; report an invalid code
                            if (task.e() instanceof i) {
                                Toast.makeText(ForgotPasswordVerification.this, "Invalid Code", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }


}
