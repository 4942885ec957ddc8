/*
 * Builds the customer's "more" tab: rows that open the support mail chooser, the terms and about
 * screens, a change-password dialog and a logout prompt. The password dialog toggles visibility of
 * the new password through a tag on its icon and sends old and new passwords with the stored user
 * token; the reply's message text picks which toast appears and whether the dialog closes. Logout
 * clears the stored user session and opens the sign-in screen.
 */
package xyz.pelletec.app.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import xyz.pelletec.app.R;
import xyz.pelletec.app.activities.AboutUs;
import xyz.pelletec.app.activities.SignInActivity;
import xyz.pelletec.app.activities.TermsAndConditions;
import xyz.pelletec.app.model.StatusMessage;
import xyz.pelletec.app.network.ApiClient;
import xyz.pelletec.app.network.ApiService;
import xyz.pelletec.app.prefs.SessionStore;

public class UserMoreFragment extends Fragment {

    /**
     * Tappable rows of the tab, each given one click handler in onCreateView().
     */
    LinearLayout changePasswordLayout,logoutLayout,aboutUsLayout,contactUsLayout,termsLayout;
    /**
     * Replaced by a fresh service object each time a password change is sent.
     */
    ApiService apiService;

    public UserMoreFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the system adds it to
        // the container.
        View view=inflater.inflate(R.layout.fragment_user_more, container, false);

        logoutLayout=(LinearLayout)view.findViewById(R.id.user_logout);
        aboutUsLayout=(LinearLayout)view.findViewById(R.id.user_about_us);
        contactUsLayout=(LinearLayout)view.findViewById(R.id.user_more_contact_us);
        termsLayout=(LinearLayout)view.findViewById(R.id.user_more_terms);
        changePasswordLayout=(LinearLayout)view.findViewById(R.id.change_password);
        changePasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built from the layout on every tap, so nothing typed in an
                // earlier dialog carries over.
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(true);
                dialog.setContentView(R.layout.dialog_change_password);
                dialog.show();
                Button btnUpdatePassword=(Button)dialog.findViewById(R.id.btn_update_password);
                final EditText oldPassword = (EditText) dialog.findViewById(R.id.old_password);
                final EditText newPassword = (EditText) dialog.findViewById(R.id.new_password);
                // The icon's tag works as a two-state flag, "hide" or "visible", read and flipped
                // on each tap; its starting value is set outside this code.
                final ImageView passwordVisibility = (ImageView) dialog.findViewById(R.id.password_visiblity);
                passwordVisibility.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the new-password field is toggled; the old-password field keeps the
                        // input type the layout gave it.
                        if (passwordVisibility.getTag().toString().equals("hide")) {
                            // Clearing the image leaves only the background drawable, which is
                            // what shows the current state icon.
                            passwordVisibility.setImageResource(android.R.color.transparent);

                            passwordVisibility.setBackgroundResource(R.drawable.ic_eye);
                            passwordVisibility.setTag("visible");

                            // show password
                            newPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        } else if (passwordVisibility.getTag().toString().equals("visible")) {
                            passwordVisibility.setImageResource(android.R.color.transparent);

                            passwordVisibility.setBackgroundResource(R.drawable.hide);
                            passwordVisibility.setTag("hide");

                            // hide password
                            newPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        } else {
                            // Any tag other than the two known values leaves the field and icon as
                            // they are.
                            return;
                        }
                        // Changing the input type can move the cursor, so it is put back after the
                        // last character.
                        newPassword.setSelection(newPassword.getText().length());
                    }
                });
                btnUpdatePassword.setOnClickListener(new View.OnClickListener() {
                                                         @Override
                                                         public void onClick(View v) {
                                                             // The token comes from the stored user session, read
                                                             // at tap time, and is prefixed with the Bearer
                                                             // scheme.
                                                             String authToken = "Bearer " + SessionStore.getUser(getContext()).getToken();

                                                             // Only empty fields are refused; a field holding
                                                             // spaces counts as filled and goes to the server.
                                                             if (oldPassword.getText().toString().equals("") || newPassword.getText().toString().equals("")){
                                                                 Toast.makeText(getContext(),"pls fill the data",Toast.LENGTH_SHORT).show();
                                                             } else {
                                                                 apiService = ApiClient.getRetrofit().create(ApiService.class);
                                                                 // The customer endpoint is called here, with the old
                                                                 // password first and the new one second.
                                                                 Call<StatusMessage> call = apiService.changeCustomerPassword(authToken,oldPassword.getText().toString(),newPassword.getText().toString());
                                                                 // enqueue() sends the request off the main thread,
                                                                 // and Retrofit on Android runs these callbacks back
                                                                 // on the main thread, where toasts and dialog calls
                                                                 // are allowed.
                                                                 call.enqueue(new Callback<StatusMessage>() {
                                                                     @Override
                                                                     public void onResponse(Call<StatusMessage> call, Response<StatusMessage> response) {
                                                                         // Nothing is shown once the user has left this tab.
                                                                         if (getContext() == null) return;

                                                                         if (response.isSuccessful()){
                                                                             // A 2xx reply carries the outcome only in its
                                                                             // message text, so these strings must match the
                                                                             // server's wording exactly.
                                                                             if(response.body().getMessage().equals("Password saved successfully")){
                                                                                 Toast.makeText(getContext(),"password changed successfully",Toast.LENGTH_SHORT).show();
                                                                                 // The dialog closes only on the success message;
                                                                                 // every other outcome leaves it open for another
                                                                                 // try.
                                                                                 dialog.cancel();
                                                                             } else if (response.body().getMessage().equals("Current Password is invalid")){
                                                                                 Toast.makeText(getContext(),"password is invalid",Toast.LENGTH_SHORT).show();
                                                                             } else if (response.body().getMessage().equals("The given data was invalid.")){
                                                                                 Toast.makeText(getContext(),"given data is invalid",Toast.LENGTH_SHORT).show();
                                                                             } else{
                                                                                 // Any other message is shown as the server gave it.
                                                                                 Toast.makeText(getContext(),response.body().getMessage(),Toast.LENGTH_SHORT).show();
                                                                             }
                                                                         } else if (!response.isSuccessful()){
                                                                             // Any non-2xx status gets this one message, whatever
                                                                             // the body says.
                                                                             Toast.makeText(getContext(),"failed to change password",Toast.LENGTH_SHORT).show();
                                                                         }
                                                                     }

                                                                     @Override
                                                                     public void onFailure(Call<StatusMessage> call, Throwable t) {
                                                                         // The failure is logged before the context check, so
                                                                         // it is recorded even when the tab is already gone.
                                                                         Log.e("fail",call.toString() + t.getMessage());
                                                                         if (getContext() == null) return;
                                                                         Toast.makeText(getContext(), "some error occured", Toast.LENGTH_SHORT).show();
                                                                     }
                                                                 });
                                                             }
                                                         }
                                                    });

                // The close icon cancels the dialog without sending anything.
                ImageView dialogClose = (ImageView) dialog.findViewById(R.id.dialog_close);

                dialogClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
            }
        });
        contactUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_SENDTO with a mailto URI limits the choices to apps that handle mail, and
                // the chooser asks which one every time.
                Intent intent=new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto","Support@helpdesk.example", null));
                startActivity(Intent.createChooser(intent, "Send email..."));
            }
        });
        logoutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setCancelable(false) means Back or an outside tap cannot dismiss the prompt;
                // only Yes or No closes it.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                        .setMessage("Are you sure you want to logout?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The stored user session is cleared before the sign-in screen
                                // opens, and finish() closes the current activity so Back does not
                                // return to this tab.
                                SessionStore.clearUser(getContext());
                                Intent intent = new Intent(getActivity(), SignInActivity.class);
                                startActivity(intent);
                                getActivity().finish();
                            }
                        })
                        .setNegativeButton("No",null);
                builder.show();
            }
        });


        aboutUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The about and terms rows just open their screens with no extras.
                Intent intent = new Intent(getActivity(), AboutUs.class);
                startActivity(intent);
            }
        });
        termsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TermsAndConditions.class);
                startActivity(intent);
            }
        });
        return view;
    }

}
