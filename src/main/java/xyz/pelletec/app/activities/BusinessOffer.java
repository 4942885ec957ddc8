/*
 * Lists the offers made on one request and lets the user close that request. The request id and
 * offer count arrive as intent extras. The auth token comes from the customer session when one
 * exists, and otherwise from the business session. loadOffers replaces the shared offers list from
 * the server and runs on create and again on every resume, so returning from another screen
 * refreshes it. Closing asks for confirmation, calls the close endpoint and finishes the screen
 * only on success.
 */
package xyz.pelletec.app.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import xyz.pelletec.app.R;
import xyz.pelletec.app.adapters.OfferAdapter;
import xyz.pelletec.app.model.AuthUser;
import xyz.pelletec.app.model.ChatInfo;
import xyz.pelletec.app.model.ErrorResponse;
import xyz.pelletec.app.network.ApiClient;
import xyz.pelletec.app.network.ApiService;
import xyz.pelletec.app.prefs.SessionStore;
import xyz.pelletec.app.response.OffersResponse;

public class BusinessOffer extends AppCompatActivity {
    TextView offersText, closeButton;
    RecyclerView offersList;
    OfferAdapter offersAdapter;
    List<ChatInfo> offers;
    ApiService service;
    String authHeader;
    Boolean isCustomer = true;
    int requestId,offerCount;
    ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_offer);
        closeButton = findViewById(R.id.business_close_request);
        offersList = findViewById(R.id.offers_recycler_view);
        offersText = findViewById(R.id.toolbar_request_offers_text);
        offers = new ArrayList<>();
        // A customer session takes precedence; when it is null, a business session must exist for
        // its token to be read.
        AuthUser user = SessionStore.getUser(this);
        if (user == null) {
            authHeader = "Bearer " + SessionStore.getBusiness(this).getToken();
            isCustomer = false;
        } else {
            authHeader = "Bearer " + user.getToken();
            isCustomer = true;
        }

        // The adapter keeps this same list, which loadOffers refills in place before notifying the
        // adapter.
        offersAdapter = new OfferAdapter(this, offers);
        LinearLayoutManager lManager = new LinearLayoutManager(this);
        offersList.setLayoutManager(lManager);
        offersList.setItemAnimator(new DefaultItemAnimator());
        offersList.setAdapter(offersAdapter);
        // Bundle.getInt returns 0 when the key is absent, so a missing reqId sends requests for id
        // 0.
        requestId = getIntent().getExtras().getInt("reqId");
        offerCount = getIntent().getExtras().getInt("noOfOffers");
        // The count shown is the value passed in by the caller; it is not recomputed from the
        // offers that load.
        offersText.setText(String.valueOf(offerCount)+" Offers");
        // onResume always follows onCreate, so a fresh start sends this request and then a second
        // one right after.
        loadOffers();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not cancelable: back or a touch outside cannot dismiss it, so the user must pick
                // Yes or No, and No only closes the dialog.
                new AlertDialog.Builder(BusinessOffer.this)
                        .setMessage("Are you sure you want to close this request?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        service = ApiClient.getRetrofit().create(ApiService.class);
                                        // Uses whichever token was chosen in onCreate, customer or
                                        // business.
                                        service.closeCustomerRequest(authHeader, requestId).enqueue(new Callback<ErrorResponse>() {
                                            @Override
                                            public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
                                                if (response.isSuccessful()) {
                                                    Toast.makeText(BusinessOffer.this, "Request Closed", Toast.LENGTH_SHORT).show();
                                                    // Only a successful response closes the screen;
                                                    // errors keep it open with a toast.
                                                    finish();
                                                } else if (!response.isSuccessful()) {
                                                    Toast.makeText(BusinessOffer.this, "Oops Something Isn’t Right.", Toast.LENGTH_SHORT).show();
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<ErrorResponse> call, Throwable t) {
                                                Toast.makeText(BusinessOffer.this, "Oops Something Isn’t Right.", Toast.LENGTH_SHORT).show();
                                            }
                                        });

                                    }
                                })
                        .setNegativeButton("No", null)
                        .show();
            }
        });

        backButton = findViewById(R.id.toolbar_offers_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Emptied here and again when the response arrives, so no stale offers survive a reload.
        offers.clear();
        loadOffers();
    }

    private void loadOffers() {
        service = ApiClient.getRetrofit().create(ApiService.class);
        service.getRequestOffers(authHeader, requestId).enqueue(new Callback<OffersResponse>() {
            @Override
            public void onResponse(Call<OffersResponse> call, Response<OffersResponse> response) {
                if (response.isSuccessful()) {
                    // Replacing instead of appending keeps the two overlapping loads at startup
                    // from showing every offer twice.
                    offers.clear();
                    offers.addAll(response.body().getOffers());
                    offersAdapter.notifyDataSetChanged();
                } else if (!response.isSuccessful()) {
                    Toast.makeText(BusinessOffer.this, "Oops Something Isn’t Right.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<OffersResponse> call, Throwable t) {
                Toast.makeText(BusinessOffer.this, "Oops Something Isn’t Right.", Toast.LENGTH_SHORT).show();
            }
        });

    }

}
