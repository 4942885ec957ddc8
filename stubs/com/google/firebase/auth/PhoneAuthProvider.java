package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for Firebase phone verification (a sign-in service, not rebuilt). A number that is not
 * "+" and digits is refused through onVerificationFailed. Otherwise a fresh random 6-digit code is
 * "sent" by writing it to the log (tag "PhoneAuthProvider"), as an SMS would carry it, and
 * onCodeSent gets a new verification id; FirebaseAuth accepts only that code for that id.
 */
public class PhoneAuthProvider {

    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    private static final Map<String, String[]> sent = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    /** Both arguments are non-null, as in the library's contract. */
    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        if (verificationId == null || code == null) {
            throw new IllegalArgumentException("verificationId and code must not be null");
        }
        return new PhoneAuthCredential(verificationId, code);
    }

    /**
     * The phone number a credential verifies, or null when its code is not the one sent for its id.
     */
    static synchronized String phoneNumberFor(PhoneAuthCredential credential) {
        String[] numberAndCode = sent.get(credential.verificationId);
        return numberAndCode != null && numberAndCode[1].equals(credential.code) ? numberAndCode[0] : null;
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        verifyPhoneNumber(phoneNumber, timeout, unit, activity, callbacks, null);
    }

    /**
     * The timeout, unit, activity and token are ignored here, so nothing times out and a resend
     * just sends a fresh code; onVerificationCompleted is never called, since there is no
     * automatic SMS retrieval as in the library.
     */
    public void verifyPhoneNumber(final String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  final OnVerificationStateChangedCallbacks callbacks, ForceResendingToken token) {
        Handler main = new Handler(Looper.getMainLooper());
        if (phoneNumber == null || !phoneNumber.matches("\\+[0-9]+")) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException("Invalid phone number: " + phoneNumber));
                }
            });
            return;
        }
        final String verificationId = UUID.randomUUID().toString();
        String code = String.format("%06d", random.nextInt(1000000));
        synchronized (PhoneAuthProvider.class) {
            sent.put(verificationId, new String[]{phoneNumber, code});
        }
        Log.i("PhoneAuthProvider", "SMS to " + phoneNumber + ": " + code + " is your verification code");
        main.post(new Runnable() {
            @Override
            public void run() {
                callbacks.onCodeSent(verificationId, new ForceResendingToken());
            }
        });
    }

    public static class ForceResendingToken {
    }

    /**
     * Has no onCodeAutoRetrievalTimeOut, which the library's callbacks declare and call once the
     * timeout passes.
     */
    public abstract static class OnVerificationStateChangedCallbacks {

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }
}
