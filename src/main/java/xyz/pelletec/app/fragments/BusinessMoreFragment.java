/*
 * Builds the business account's "more" tab, a column of rows that open the support mail chooser,
 * the terms, about and service location or category editing screens, a change-password dialog and
 * a logout prompt. fetchProfile() asks for the business profile with the stored token, then
 * refills two shared id lists and two comma-joined name labels from the reply. The location and
 * category rows later turn those id lists into JSON strings and pass them to their editing
 * screens, so what they send is whatever the latest successful reply held, or an empty array
 * before any reply. Password changes use a separate call, and the reply's message text picks which
 * toast is shown.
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import xyz.pelletec.app.R;
import xyz.pelletec.app.activities.AboutUs;
import xyz.pelletec.app.activities.AddUpdateServiceCatagory;
import xyz.pelletec.app.activities.AddUpdateServiceLocation;
import xyz.pelletec.app.activities.SignInActivity;
import xyz.pelletec.app.activities.TermsAndConditions;
import xyz.pelletec.app.model.StatusMessage;
import xyz.pelletec.app.model.Choice;
import xyz.pelletec.app.model.Option;
import xyz.pelletec.app.network.ApiClient;
import xyz.pelletec.app.network.ApiService;
import xyz.pelletec.app.prefs.SessionStore;
import xyz.pelletec.app.response.FilterData;

public class BusinessMoreFragment extends Fragment {

    /**
     * Tappable rows of the tab, each given one click handler in onCreateView().
     */
    LinearLayout changePasswordLayout, logoutLayout, aboutUsLayout,changeLocationLayout,changeCategoriesLayout,contactUsLayout,termsLayout;
    ApiService apiService;
    TextView catagoryNamesText,locationNamesText;
    /**
     * Ids from the last successful profile reply, kept in reply order; the location and category
     * rows serialize these when tapped.
     */
    List<Integer> locationIds,categoryIds;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment returns the view and the system adds it to
        // the container.
        View view = inflater.inflate(R.layout.fragment_business_more, container, false);

        changePasswordLayout = (LinearLayout) view.findViewById(R.id.change_password);
        logoutLayout = (LinearLayout) view.findViewById(R.id.business_logout);
        aboutUsLayout = (LinearLayout) view.findViewById(R.id.business_about_us);
        changeLocationLayout=(LinearLayout)view.findViewById(R.id.change_service_location);
        changeCategoriesLayout=(LinearLayout)view.findViewById(R.id.change_service_catagories);
        contactUsLayout=(LinearLayout)view.findViewById(R.id.business_more_contact_us);
        termsLayout=(LinearLayout)view.findViewById(R.id.business_more_terms);
        locationNamesText=(TextView)view.findViewById(R.id.business_more_location_names);
        catagoryNamesText=(TextView)view.findViewById(R.id.business_more_catagories_names);
        // Created before fetchProfile() runs, because its callback clears and appends to these
        // lists rather than replacing them.
        locationIds=new ArrayList<>();
        categoryIds=new ArrayList<>();
        locations=new ArrayList<>();
        categories=new ArrayList<>();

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
        termsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getContext(),TermsAndConditions.class);
                startActivity(intent);
            }
        });
        changePasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new dialog is built from the layout on every tap, so nothing typed in an
                // earlier dialog carries over.
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(true);
                dialog.setContentView(R.layout.dialog_change_password);
                dialog.show();

                final EditText oldPassword = (EditText) dialog.findViewById(R.id.old_password);
                final EditText newPassword = (EditText) dialog.findViewById(R.id.new_password);

                // The icon's tag works as a two-state flag, "hide" or "visible", read and flipped
                // on each tap; its starting value is set outside this code.
                final ImageView passwordVisibility = (ImageView) dialog.findViewById(R.id.password_visiblity);

                Button btnUpdatePassword = (Button) dialog.findViewById(R.id.btn_update_password);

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
                        // The token is read from the stored business session at tap time and
                        // prefixed with the Bearer scheme.
                        String authToken = "Bearer " + SessionStore.getBusiness(getContext()).getToken();

                        // Only empty fields are refused; a field holding spaces counts as filled
                        // and goes to the server.
                        if (oldPassword.getText().toString().equals("") || newPassword.getText().toString().equals("")){
                            Toast.makeText(getContext(),"pls fill the data",Toast.LENGTH_SHORT).show();
                        } else {
                            // A fresh service object is created for each request and stored in the
                            // shared field, replacing any earlier one.
                            apiService = ApiClient.getRetrofit().create(ApiService.class);
                            Call<StatusMessage> call = apiService.changeBusinessPassword(authToken,oldPassword.getText().toString(),newPassword.getText().toString());
                            // enqueue() sends the request off the main thread, and Retrofit on
                            // Android runs these callbacks back on the main thread, where toasts
                            // and dialog calls are allowed.
                            call.enqueue(new Callback<StatusMessage>() {
                                @Override
                                public void onResponse(Call<StatusMessage> call, Response<StatusMessage> response) {
                                    // Nothing is shown once the user has left this tab.
                                    if (getContext() == null) return;
                                    if (response.isSuccessful()){
                                        // A 2xx reply carries the outcome only in its message
                                        // text, so these strings must match the server's wording
                                        // exactly. Any other message is shown as the server gave
                                        // it.
                                        if(response.body().getMessage().equals("Password saved successfully")){
                                            Toast.makeText(getContext(),"password changed successfully",Toast.LENGTH_SHORT).show();
                                            // The dialog closes only on the success message; every
                                            // other outcome leaves it open so the user can correct
                                            // the fields and try again.
                                            dialog.cancel();
                                        } else if (response.body().getMessage().equals("Current Password is invalid")){
                                            Toast.makeText(getContext(),"current password is invalid",Toast.LENGTH_SHORT).show();
                                        } else if (response.body().getMessage().equals("The given data was invalid.")){
                                            Toast.makeText(getContext(),"given data is invalid",Toast.LENGTH_SHORT).show();
                                        } else{
                                            Toast.makeText(getContext(),response.body().getMessage(),Toast.LENGTH_SHORT).show();
                                        }
                                    } else if (!response.isSuccessful()){
                                        // Any non-2xx status gets this one message, whatever the
                                        // body says.
                                        Toast.makeText(getContext(),"failed to change password",Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFailure(Call<StatusMessage> call, Throwable t) {
                                    // The failure is logged before the context check, so it is
                                    // recorded even when the tab is already gone.
                                    Log.e("fail",call.toString() + t.getMessage());
                                    if (getContext() == null) return;
                                    Toast.makeText(getContext(), "some error occured", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });

                ImageView dialogClose = (ImageView) dialog.findViewById(R.id.dialog_close);

                dialogClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling simply dismisses the dialog; no request is sent.
                        dialog.cancel();
                    }
                });
            }

        });

        changeLocationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(),AddUpdateServiceLocation.class);
                Gson gson=new Gson();
                Type locationsArray=new TypeToken<List<Integer>>(){}.getType();
                // For example, ids [3, 7] are sent as the extra string "[3,7]" under the key
                // "locations", and an empty list is sent as "[]".
                intent.putExtra("locations",gson.toJson(locationIds,locationsArray));
              startActivity(intent);
            }
        });
        changeCategoriesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(),AddUpdateServiceCatagory.class);
                Gson gson=new Gson();
                Type categoriesArray=new TypeToken<List<Integer>>(){}.getType();
                // The key is spelled "catagories", and the receiving screen has to read that exact
                // key.
                intent.putExtra("catagories",gson.toJson(categoryIds,categoriesArray));
                startActivity(intent);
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
                                // The stored business session is cleared before the sign-in screen
                                // opens, and finish() closes the current activity so Back does not
                                // return to this tab.
                                SessionStore.clearBusiness(getContext());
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
                Intent intent = new Intent(getActivity(), AboutUs.class);
                startActivity(intent);
            }
        });
        // fetchProfile() also runs from onResume(), so the names and ids are loaded again each
        // time onResume() is called.
        fetchProfile();

        return view;

    }
    /**
     * Entries of the last successful reply, cleared and refilled in place on each reply rather
     * than replaced.
     */
    List<Option> locations;
    List<Choice> categories;
    private void fetchProfile() {
        // The token is read anew on every call, so it reflects the session stored at that moment.
        String authToken = "Bearer " + SessionStore.getBusiness(getContext()).getToken();
        apiService = ApiClient.getRetrofit().create(ApiService.class);
        Call<FilterData> call = apiService.getBusinessProfile(authToken);
        call.enqueue(new Callback<FilterData>() {
            @Override
            public void onResponse(Call<FilterData> call, Response<FilterData> response) {

                // Only a 2xx reply replaces the lists and labels; a failed one leaves the previous
                // values shown and ready to be passed on.
                if (response.isSuccessful()){
                    locations.clear();
                    locations.addAll(response.body().getStates());
                    locationIds.clear();
                    String locationsString="";
                    for (int i=0;i<locations.size();i++){
                        locationIds.add(locations.get(i).getId());
                        // Names are joined with a bare comma: locations A, B, C give "A,B,C", and
                        // no locations give an empty label.
                        locationsString=locationsString.concat((i==0)?locations.get(i).getName():","+locations.get(i).getName());
                    }
                    locationNamesText.setText(locationsString);
                    categories.clear();
                    categories.addAll(response.body().getCategories());

                    categoryIds.clear();
                    String categoriesString="";

                    for (int i=0;i<categories.size();i++){
                        categoryIds.add(categories.get(i).getId());
                        // Categories are joined the same way, so the label and categoryIds stay in
                        // the same order.
                        categoriesString=categoriesString.concat((i==0)?categories.get(i).getName():","+categories.get(i).getName());
                    }
                    catagoryNamesText.setText(categoriesString);
                } else if (!response.isSuccessful()) {
                    // Nothing is shown once the user has left this tab.
                    if (getContext() == null) return;
                    Toast.makeText(getContext(), "failed to fetch Requests", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<FilterData> call, Throwable t) {
                Log.e("fail", call.toString() + t.getMessage());
                if (getContext() == null) return;
                Toast.makeText(getContext(), "some error occurred", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume() also follows onCreateView() on first display, so two requests go out then;
        // each reply clears before refilling, so the lists never hold duplicates.
        fetchProfile();
    }
}
