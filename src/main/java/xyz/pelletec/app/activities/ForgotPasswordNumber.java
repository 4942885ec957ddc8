/*
 * First step of the password reset: it collects a dial code and a phone number, finds out which
 * kind of account owns the number, and moves on to ForgotPasswordVerification. The request button
 * checks that the input is digits only, then asks the customer-exists endpoint. Only the reply
 * "Customer does not exists" leads to verifyNumber, which asks the business-exists endpoint.
 * Either positive answer starts verification with the full number and the dial code as extras. The
 * country picker dialog only fills the dial-code view, and both extras are read from that view.
 */
package xyz.pelletec.app.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import xyz.pelletec.app.R;
import xyz.pelletec.app.model.Country;
import xyz.pelletec.app.model.ErrorResponse;
import xyz.pelletec.app.network.ApiClient;
import xyz.pelletec.app.network.ApiService;

public class ForgotPasswordNumber extends AppCompatActivity {
    TextView countryCodeView;
    EditText phoneEdit;
    TextView requestOtpButton;
    TextView titleView;
    /**
     * Holds the last pick; the extras are built from countryCodeView's text, not from this field.
     */
    Country country;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password_number);
        titleView= (TextView) findViewById(R.id.create_req_toolbar_title);
        countryCodeView= (TextView) findViewById(R.id.forgot_pass_country_code);
        phoneEdit= (EditText) findViewById(R.id.forgot_pass_num);
        requestOtpButton= (TextView) findViewById(R.id.forgot_pass_req_otp);
        titleView.setText("Enter Phone number ");
        titleView.setTextColor(Color.parseColor("#474747"));
        countryCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new com.mukesh.countrypicker.CountryPicker.Builder()
                        .with(ForgotPasswordNumber.this)
                        .listener(new com.mukesh.countrypicker.OnCountryPickerListener() {
                            @Override
                            public void onSelectCountry(com.mukesh.countrypicker.Country picked) {
                                // Copies the picker's country into the app's own Country model and
                                // shows its dial code, which is the only part passed on.
                                country =new Country(picked.getCode(), picked.getName(), picked.getDialCode());
                                countryCodeView.setText(country.getDialCode());
                            }
                        }).build().showDialog(ForgotPasswordNumber.this);
            }

        });
        requestOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requires one or more ASCII digits and nothing else, so empty input, spaces, "+"
                // and "-" are all rejected; "5551234567" passes and "+5551234567" does not.
                if (!phoneEdit.getText().toString().matches("[0-9]+")) {
                    Toast.makeText(ForgotPasswordNumber.this, "Invalid phone number.", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The lookup sends only the digits, without the dial code. A string of more than
                // 19 digits passes the regex but is too large for a Long, so Long.valueOf throws
                // NumberFormatException here.
                ApiClient.getRetrofit().create(ApiService.class).checkCustomerExists(Long.valueOf(phoneEdit.getText().toString()))                        .enqueue(new Callback<ErrorResponse>() {
                    @Override
                    public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
                        if (response.body()!=null) {
                            // Routes on exact server messages. A non-customer falls through to the
                            // business check, and a customer reply or a business-duplicate reply
                            // goes straight to verification. Any other message does nothing.
                            if (response.body().getMessage().equals("Customer does not exists")) {
                                // not a customer; check business accounts
                                verifyNumber();

                            } else if (response.body().getMessage().equals("Customer already exists. Please log in.") || response.body().getMessage().equals("Business with same Mobile already exists")) {
                                Intent intent = new Intent(ForgotPasswordNumber.this, ForgotPasswordVerification.class);
                                // The number extra is the dial code followed by the digits, so
                                // "+1" and "5551234567" give "+15551234567". The next screen sends
                                // its code to this string and keeps the dial code to rebuild the
                                // number if it is changed.
                                intent.putExtra("number", countryCodeView.getText().toString() + phoneEdit.getText().toString());
                                intent.putExtra("countryCode", countryCodeView.getText().toString());
                                startActivity(intent);
                            }
                        }
                        else {
                            // Retrofit gives a null body for non-2xx replies as well; transport
                            // errors go to onFailure.
                            Toast.makeText(ForgotPasswordNumber.this,"Oops Something Isn’t Right.",Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onFailure(Call<ErrorResponse> call, Throwable t) {
                        Toast.makeText(ForgotPasswordNumber.this,"Oops Something Isn’t Right.",Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });

    }

    /**
     * Runs only when the customer check reports no customer for this number. It parses the field
     * again, so it uses whatever is typed now. The reply "Business does not exists" means neither
     * lookup found an account.
     */
    private void verifyNumber() {
        ApiClient.getRetrofit().create(ApiService.class).checkBusinessExists(Long.valueOf(phoneEdit.getText().toString()))
                .enqueue(new Callback<ErrorResponse>() {
                    @Override
                    public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
                        if (response.body()!=null) {
                            if (response.body().getMessage().equals("Business does not exists")) {
                               Toast.makeText(ForgotPasswordNumber.this,"There is no account associated with this number",Toast.LENGTH_SHORT).show();

                            } else if (response.body().getMessage().equals("Business with same Mobile already exists")) {
                                // Puts the same extras as the customer path, so
                                // ForgotPasswordVerification cannot tell which kind of account
                                // matched.
                                Intent intent = new Intent(ForgotPasswordNumber.this, ForgotPasswordVerification.class);
                                intent.putExtra("number", countryCodeView.getText().toString() + phoneEdit.getText().toString());
                                intent.putExtra("countryCode", countryCodeView.getText().toString());
                                startActivity(intent);
                            }
                        }
                        else {
                            Toast.makeText(ForgotPasswordNumber.this,"Oops Something Isn’t Right.",Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onFailure(Call<ErrorResponse> call, Throwable t) {
                        Toast.makeText(ForgotPasswordNumber.this,"Oops Something Isn’t Right.",Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
