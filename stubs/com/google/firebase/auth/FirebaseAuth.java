package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Firebase phone sign-in (a sign-in service, not rebuilt): signs in only with the
 * code that PhoneAuthProvider sent for that verification id; the user's uid comes from the phone
 * number, so the same number always gives the same uid.
 */
public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /**
     * The returned task is already complete and no signed-in user is kept afterwards, whereas the
     * library signs in over the network and remembers the user for getCurrentUser.
     */
    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        final String phoneNumber = PhoneAuthProvider.phoneNumberFor(credential);
        if (phoneNumber == null) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The verification code is invalid."));
        }
        return Tasks.<AuthResult>forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return new FirebaseUser(phoneNumber);
            }
        });
    }
}
