package xyz.pelletec.app.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.c;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import b.d;
import b.l;

import xyz.pelletec.app.R;
import xyz.pelletec.app.model.Country;
import xyz.pelletec.app.model.ErrorResponse;
import xyz.pelletec.app.network.ApiClient;
import xyz.pelletec.app.network.ApiService;

public class ForgotPasswordNumber extends c {
    TextView countryCodeView;
    EditText phoneEdit;
    TextView requestOtpButton;
    TextView titleView;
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
                new com.b.a.c.a_2()
                        .a(ForgotPasswordNumber.this)
                        .a(new com.b.a.d() {
                            @Override
                            public void a(com.b.a.b_2 picked) {
                                country =new Country(picked.b(),picked.c(),picked.d());
                                countryCodeView.setText(country.getDialCode());
                            }
                        }).a().a(ForgotPasswordNumber.this);
            }

        });
        requestOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ApiClient.getRetrofit().a(ApiService.class).checkCustomerExists(Long.valueOf(phoneEdit.getText().toString()))                        .a(new d<ErrorResponse>() {
                    @Override
                    public void a(b.b_2<ErrorResponse> call, l<ErrorResponse> response) {
                        if (response.c()!=null) {
                            if (response.c().getMessage().equals("Customer does not exists")) {
                                // not a customer; check business accounts
                                verifyNumber();

                            } else if (response.c().getMessage().equals("Customer already exists. Please log in.") || response.c().getMessage().equals("Business with same Mobile already exists")) {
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
                    public void a(b.b_2<ErrorResponse> call, Throwable t) {
                        Toast.makeText(ForgotPasswordNumber.this,"Oops Something Isn’t Right.",Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });

    }

    private void verifyNumber() {
        ApiClient.getRetrofit().a(ApiService.class).checkBusinessExists(Long.valueOf(phoneEdit.getText().toString()))
                .a(new d<ErrorResponse>() {
                    @Override
                    public void a(b.b_2<ErrorResponse> call, l<ErrorResponse> response) {
                        if (response.c()!=null) {
                            if (response.c().getMessage().equals("Business does not exists")) {
                               Toast.makeText(ForgotPasswordNumber.this,"There is no account associated with this number",Toast.LENGTH_SHORT).show();

                            } else if (response.c().getMessage().equals("Business with same Mobile already exists")) {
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
                    public void a(b.b_2<ErrorResponse> call, Throwable t) {
                        Toast.makeText(ForgotPasswordNumber.this,"Oops Something Isn’t Right.",Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
