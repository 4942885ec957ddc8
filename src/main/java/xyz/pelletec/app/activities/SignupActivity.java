/*
 * Collects sign-up details for a personal or business account, checks them on the device, then
 * asks the server whether the mobile number is already registered before moving on to OTP
 * verification. onClick switches accountType between 2 (personal) and 1 (business) and shows or
 * hides the business-only rows, and validateInput chooses its checks from that same field.
 * Categories and locations are picked in other screens opened for a result with request codes 1
 * and 2. onActivityResult stores the returned items and id lists and rewrites the summary texts,
 * which validation compares against placeholder strings. verify validates, calls the existence
 * check for the account type, and on the expected "does not exist" message passes everything on as
 * extras.
 */
package xyz.pelletec.app.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import xyz.pelletec.app.R;
import xyz.pelletec.app.model.Country;
import xyz.pelletec.app.model.ErrorResponse;
import xyz.pelletec.app.model.Selectable;
import xyz.pelletec.app.network.ApiClient;
import xyz.pelletec.app.network.ApiService;

public class SignupActivity extends AppCompatActivity implements View.OnClickListener {

    TextInputLayout usernameLayout, countryLayout, mobileLayout, passwordLayout,businessNameLayout;
    RadioButton businessRadio, personalRadio;
    /**
     * 2 means personal and 1 means business. It is set by the radio clicks in onClick and read by
     * validateInput and verify. It starts at 2 to match onCreate, which hides the business rows.
     */
    int accountType = 2;
    LinearLayout businessNameContainer, categoryRowContainer,locationContainer,categoryContainer;
    EditText mobileInput, usernameInput, passwordInput, businessNameInput;
    TextView countryText,descriptionText,selectedCategoriesText,selectedLocationsText;
    /**
     * Set only in the country picker callback in onCreate. Its dial code is sent as the
     * "country_code" extra.
     */
    Country selectedPlace;
    /**
     * The picked categories and locations as returned by the picker screens. Each list is replaced
     * whole on every result.
     */
    List<Selectable> selectedCategories;
    List<Selectable> selectedLocations;
    /**
     * Id lists parsed from the "id_list" extra. verify sends these for a business account, not the
     * Selectable items.
     */
    List<Integer> categoryIds;
    List<Integer> locationIds;

    /**
     * Returns true only when every field required for the current account type passes. Otherwise
     * it marks each failing field with an error and the warning icon and returns false. Any
     * accountType other than 1 or 2 falls through to false.
     */
    private Boolean validateInput() {
        Drawable warningIcon = getResources().getDrawable(R.drawable.vector_drawable_warning);
        // setError(CharSequence, Drawable) draws the icon at its existing bounds. Without this
        // call the icon would have zero size.
        warningIcon.setBounds(0, 0, warningIcon.getIntrinsicWidth(), warningIcon.getIntrinsicHeight());
        if(accountType == 2){
            // For a personal account, name, password, mobile and country must be non-empty and the
            // password at least 6 characters. For example, "abc12" has length 5, so it passes the
            // empty check but fails the length check.
            if (usernameInput.getText().toString().equals("") || passwordInput.getText().toString().equals("") || passwordInput.length()<6 ||mobileInput.getText().toString().equals("") ||countryText.getText().toString().equals("")) {
                if(usernameInput.getText().toString().equals("") ){
                    usernameInput.setError("pls enter name", warningIcon);
                }
                if(passwordInput.getText().toString().equals("")){
                    passwordInput.setError("pls enter password", warningIcon);

                }
                if(mobileInput.getText().toString().equals("")){
                    mobileInput.setError("pls enter mobile", warningIcon);

                }
                if(countryText.getText().toString().equals("")){
                    countryText.setError("pls select country", warningIcon);

                }

                // This runs after the empty check. An empty password therefore ends up showing
                // this length message, because the later setError replaces the earlier one.
                if(passwordInput.length()<6){
                    passwordInput.setError("password should be atleast 6 digit long",warningIcon);
                }

                return false;
            } else {

                return true;
            }
        }
        else if(accountType==1){
            // A business account also needs a business name, and the category and location
            // summaries must differ from their placeholder texts. onActivityResult restores those
            // placeholders when an empty list comes back, so an emptied pick fails here.
            if (usernameInput.getText().toString().equals("") || passwordInput.getText().toString().equals("") || passwordInput.length()<6 ||mobileInput.getText().toString().equals("") ||countryText.getText().toString().equals("") || businessNameInput.getText().toString().equals("") || selectedLocationsText.getText().toString().equals("Selected Locations") || selectedCategoriesText.getText().toString().equals("Selected Catagories")) {
                if(usernameInput.getText().toString().equals("") ){
                    usernameInput.setError("pls enter name", warningIcon);
                }
                if(passwordInput.getText().toString().equals("")){
                    passwordInput.setError("pls enter password", warningIcon);

                }
                if(mobileInput.getText().toString().equals("")){
                    mobileInput.setError("pls enter mobile", warningIcon);

                }
                if(countryText.getText().toString().equals("")){
                    countryText.setError("pls select country", warningIcon);

                }
                // The match is exact. Any text other than the placeholder, such as a single picked
                // name, counts as a selection.
                if(selectedCategoriesText.getText().toString().equals("Selected Catagories")){
                    selectedCategoriesText.setError("pls select at least one catagory", warningIcon);

                }
                if(selectedLocationsText.getText().toString().equals("Selected Locations")){
                    selectedLocationsText.setError("pls select at least one catagory", warningIcon);

                }
                if(businessNameInput.getText().toString().equals("")){

                    businessNameInput.setError("pls enter business name", warningIcon);
                }
                if(passwordInput.length()<6){
                    passwordInput.setError("password should be atleast 6 digit long",warningIcon);
                }
                return false;
            }
            else {

                return true;
            }

        }
        // Reached only when accountType is neither 1 nor 2.
        return false;
    }

    /**
     * Request code 1 is the category picker and 2 the location picker, as started in onCreate.
     * Both branches expect JSON strings in the "items" and "id_list" extras. When "items" is
     * missing, the branch only logs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {

            // if system returns result OK back from add new category window.
            if (resultCode == RESULT_OK) {
                Gson gson=new Gson();
                String jsonitem_list=data.getStringExtra("items");

                if(jsonitem_list!=null )
                {
                    selectedCategories=new ArrayList<Selectable>();
                    Type listType = new TypeToken<List<Selectable>>() {
                    }.getType();
                    Type idArrayCategory = new TypeToken<List<Integer>>() {
                    }.getType();
                    String jsonIds = data.getExtras().getString("id_list");
                    // The TypeToken gives Gson the element type, so the elements come back as
                    // Selectable and Integer objects rather than generic maps. The empty list
                    // assigned just above is replaced by this result.
                    selectedCategories = gson.fromJson(jsonitem_list,listType);
                    // The ids are stored apart from the items and are what verify serialises for a
                    // business account.
                    categoryIds = gson.fromJson(jsonIds,idArrayCategory);
                    // One pick shows its name. Two or more show the first two names, e.g.
                    // "Plumbing , Painting...". An empty list shows a toast and puts the
                    // placeholder back, so validation asks for a pick again.
                    if(selectedCategories.size()==1)
                    {
                        selectedCategoriesText.setText(selectedCategories.get(0).getName());
                    }
                    else if(selectedCategories.size()==0 )
                    {
                        Toast.makeText(this,"empty",Toast.LENGTH_SHORT).show();
                        selectedCategoriesText.setText("Selected Catagories");
                    }
                    else if(selectedCategories.equals(""))
                    {
                        Toast.makeText(this,"null",Toast.LENGTH_SHORT).show();
                    }

                    else {

                        selectedCategoriesText.setText(selectedCategories.get(0).getName()+" , "+selectedCategories.get(1).getName()+"...");

                    }
                }
                else
                {
                    Log.d("Location Count","failed");
                }


            }
        }
        else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                Gson gson=new Gson();
                String jsonitem_list=data.getStringExtra("items");
                if(jsonitem_list!=null )
                {
                    selectedLocations=new ArrayList<Selectable>();
                    Type listType = new TypeToken<List<Selectable>>() {
                    }.getType();
                    Type idArrayLocation = new TypeToken<List<Integer>>() {
                    }.getType();
                    String jsonIds= data.getExtras().getString("id_list");

                    // Locations follow the same display rules as categories: one name alone, the
                    // first two names followed by "...", or the placeholder restored with a toast
                    // when the list is empty.
                    selectedLocations= gson.fromJson(jsonitem_list,listType);
                    locationIds=gson.fromJson(jsonIds,idArrayLocation);
                    if(selectedLocations.size()==1)
                    {
                        selectedLocationsText.setText(selectedLocations.get(0).getName());
                    }
                    else if(selectedLocations.size()==0 )
                    {
                        Toast.makeText(this,"empty",Toast.LENGTH_SHORT).show();
                        selectedLocationsText.setText("Selected Locations");
                    }
                    else if(selectedLocations.equals(""))
                    {
                        Toast.makeText(this,"null",Toast.LENGTH_SHORT).show();
                    }


                    else {

                        selectedLocationsText.setText(selectedLocations.get(0).getName()+" , "+selectedLocations.get(1).getName()+"...");

                    }
                    // Logs how many locations came back, for debugging.
                    Log.d("Location Count",Integer.toString(selectedLocations.size()));
                }
                else
                {
                    Log.d("Location Count","failed");
                }







            }
        }




    }



    /**
     * Sets both radio states by hand so that exactly one stays checked. Switching to business
     * shows the business name and the category/location rows. Switching back hides them but keeps
     * any typed or picked values; personal validation and the personal request ignore those
     * values.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rb_business:
                accountType = 1;
                personalRadio.setChecked(false);
                businessRadio.setChecked(true);
                descriptionText.setText("Someday you might have something someone needs, we advise you sign up as business, here you can make and receive request all for free.");
                businessNameContainer.setVisibility(View.VISIBLE);
                categoryRowContainer.setVisibility(View.VISIBLE);
                break;
            case R.id.rb_personal:
                accountType = 2;
                personalRadio.setChecked(true);
                businessRadio.setChecked(false);
                descriptionText.setText("Sign up as a personal user, this allows you to only make request.");
                businessNameContainer.setVisibility(View.GONE);
                categoryRowContainer.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Binds all views, hides the business rows so the first form matches accountType 2, and wires
     * the category, location and country pickers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        usernameLayout = (TextInputLayout) findViewById(R.id.sign_up_username_ipt);
        countryLayout = (TextInputLayout) findViewById(R.id.sign_up_country_ipt);
        mobileLayout = (TextInputLayout) findViewById(R.id.sign_up_mobile_ipt);
        passwordLayout = (TextInputLayout) findViewById(R.id.sign_up_password_ipt);
        businessNameLayout = (TextInputLayout) findViewById(R.id.sign_up_businessname_ipt);
        businessRadio = (RadioButton) findViewById(R.id.rb_business);
        personalRadio = (RadioButton) findViewById(R.id.rb_personal);
        businessNameContainer = (LinearLayout) findViewById(R.id.ll_business_name);
        categoryRowContainer = (LinearLayout) findViewById(R.id.ll_location_catagories);
        locationContainer=(LinearLayout)findViewById(R.id.ll_service_location);
        categoryContainer=(LinearLayout)findViewById(R.id.ll_service_catagories);
        mobileInput = (EditText) findViewById(R.id.mob_no);
        usernameInput = (EditText) findViewById(R.id.signup_username);
        passwordInput = (EditText) findViewById(R.id.signup_password);
        countryText = (TextView) findViewById(R.id.signup_country);
        selectedCategoriesText =(TextView)findViewById(R.id.selected_catagories);
        selectedLocationsText = (TextView)findViewById(R.id.selected_locations);
        businessNameInput = (EditText) findViewById(R.id.sign_up_business_name);
        descriptionText = (TextView) findViewById(R.id.sign_up_text);

        // by default we hide the business name
        businessNameContainer.setVisibility(View.GONE);
        categoryRowContainer.setVisibility(View.GONE);

        personalRadio.setOnClickListener(this);
        businessRadio.setOnClickListener(this);
        categoryContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent serviceCatagoryIntent=new Intent(SignupActivity.this, AddUpdateServiceCatagory.class);
                // Request code 1 must match the category branch in onActivityResult.
                startActivityForResult(serviceCatagoryIntent,1);
            }
        });
        locationContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent serviceLocationIntent=new Intent(SignupActivity.this, AddUpdateServiceLocation.class);
                // Request code 2 must match the location branch in onActivityResult.
                startActivityForResult(serviceLocationIntent,2);
            }
        });
        countryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // countryText is filled only from this callback, together with selectedPlace. So a
                // non-empty countryText means selectedPlace is set when verify reads its dial code.
                new com.mukesh.countrypicker.CountryPicker.Builder().with(SignupActivity.this).listener(new com.mukesh.countrypicker.OnCountryPickerListener() {
                    @Override
                    public void onSelectCountry(com.mukesh.countrypicker.Country place) {
                        // Copies the picker library's country into the app's own Country model,
                        // keeping the code, name and dial code.
                        selectedPlace = new Country(place.getCode(), place.getName(), place.getDialCode());
                        countryText.setText(selectedPlace.getName());
                    }
                }).build().showDialog(SignupActivity.this);
            }
        });
    }

    /**
     * Opens sign-in without finishing this screen, so pressing back returns here.
     */
    public void signInScreen(View view) {
        startActivity(new Intent(SignupActivity.this, SignInActivity.class));
    }


    /**
     * Only input that passes validateInput reaches the network. The mobile number is parsed to a
     * long once and reused as the "mob_num" extra. Each callback decides by exact server message
     * text, so a message that matches neither expected string produces no visible result.
     */
    public void verify(View view) {
        boolean valid = validateInput();
        if (valid) {
            long mobileNumber = Long.parseLong(mobileInput.getText().toString());
            if (accountType == 1) {
                ApiClient.getRetrofit()
                        .create(ApiService.class)
                        .checkBusinessExists(mobileNumber)
                        .enqueue(new Callback<ErrorResponse>() {
                            @Override
                            public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
                                if (response.body() != null) {
                                    // The business hand-off also carries the business name and the
                                    // category and location ids. The ids are serialised as JSON
                                    // arrays, for example [3, 7] becomes "[3,7]".
                                    if (response.body().getMessage().equals("Business does not exists")) {
                                        Intent intent = new Intent(SignupActivity.this, OtpVerificationActivity.class);
                                        intent.putExtra("business|peronal", accountType);
                                        intent.putExtra("name", usernameInput.getText().toString());
                                        intent.putExtra("mob_num", mobileNumber);
                                        intent.putExtra("password", passwordInput.getText().toString());
                                        intent.putExtra("country_code", selectedPlace.getDialCode());
                                        intent.putExtra("business_name", businessNameInput.getText().toString());
                                        Gson gson=new Gson();
                                        Type idArray = new TypeToken<List<Integer>>() {
                                        }.getType();
                                        String categories = gson.toJson(categoryIds,idArray);
                                        String locations = gson.toJson(locationIds,idArray);
                                        intent.putExtra("catagories", categories);
                                        intent.putExtra("locations", locations);
                                        startActivity(intent);
                                    } else if (response.body().getMessage().equals("Business with same Mobile already exists")) {
                                        Toast.makeText(SignupActivity.this, "This number already Exists", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(SignupActivity.this, "Oops Something Isn’t Right.", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<ErrorResponse> call, Throwable t) {
                                // Network or conversion failures end here and show the same
                                // generic toast.
                                Toast.makeText(SignupActivity.this, "Oops Something Isn’t Right.", Toast.LENGTH_SHORT).show();
                            }
                        });

            } else if (accountType == 2) {
                ApiClient.getRetrofit()
                        .create(ApiService.class)
                        .checkCustomerExists(mobileNumber)
                        .enqueue(new Callback<ErrorResponse>() {
                            @Override
                            public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
                                if (response.body() != null) {
                                    // A personal hand-off carries only the name, number, password
                                    // and dial code.
                                    if (response.body().getMessage().equals("Customer does not exists")) {
                                        Intent intent = new Intent(SignupActivity.this, OtpVerificationActivity.class);
                                        intent.putExtra("business|peronal", accountType);
                                        intent.putExtra("name", usernameInput.getText().toString());
                                        intent.putExtra("mob_num", mobileNumber);
                                        intent.putExtra("password", passwordInput.getText().toString());
                                        intent.putExtra("country_code", selectedPlace.getDialCode());

                                        startActivity(intent);
                                    } else if (response.body().getMessage().equals("Customer already exists. Please log in.")) {
                                        Toast.makeText(SignupActivity.this, "This number already Exists", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(SignupActivity.this, "Oops Something Isn’t Right.", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<ErrorResponse> call, Throwable t) {
                                Toast.makeText(SignupActivity.this, "Oops Something Isn’t Right.", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        }
        else if (!valid)
        {
            // Invalid input only logs here, because validateInput has already set the field errors
            // the user sees.
            Log.e("dvd     ", "verify: dfgdg adsfga dgf eda");

        }

    }

}
