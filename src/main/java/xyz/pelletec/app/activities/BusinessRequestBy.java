/*
 * Shows a customer's request to a business and records the business's answer. The request arrives
 * as JSON in the model extra. Its category, title, description, requester name and images fill the
 * screen, with the images in a horizontal strip. Interested and Not interested both post the
 * request id to submitBusinessOffer with a true or false flag. Each treats the call as done only
 * when the server returns its exact expected message, and then finishes the screen; an HTTP error
 * shows a toast, and any other successful reply shows nothing.
 */
package xyz.pelletec.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import xyz.pelletec.app.R;
import xyz.pelletec.app.adapters.ImageUrlAdapter;
import xyz.pelletec.app.model.InterestRequest;
import xyz.pelletec.app.model.NewRequest;
import xyz.pelletec.app.model.RequestImage;
import xyz.pelletec.app.model.UserName;
import xyz.pelletec.app.network.ApiClient;
import xyz.pelletec.app.network.ApiService;
import xyz.pelletec.app.prefs.SessionStore;
import xyz.pelletec.app.response.CustomerMessage;

public class BusinessRequestBy extends AppCompatActivity {
    NewRequest requestInfo;
    ApiService service;
    String authHeader;
    TextView categoryText, titleText, descriptionText, requestTitleText, interestedButton, notInterestedButton;
    LinearLayout interestedLayout, chatCallLayout, callLayout, chatLayout;
    UserName customer;
    RecyclerView imagesList;
    ImageUrlAdapter imagesAdapter;
    ImageView backButton;
    List<RequestImage> images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_request_by);

        Gson gson = new Gson();
        // Gson decodes the model extra; the intent must carry it, since every later field comes
        // from requestInfo.
        requestInfo = gson.fromJson(getIntent().getExtras().getString("model"), NewRequest.class);

        // images
        images = new ArrayList<>();
        // Copies the request's images into a separate list for the adapter; getImages must not
        // return null, because addAll would throw.
        images.addAll(requestInfo.getImages());


        // Requires a stored business session; both answers are sent with this token.
        authHeader = "Bearer " + SessionStore.getBusiness(this).getToken();
        interestedButton = findViewById(R.id.request_intrested);
        notInterestedButton = findViewById(R.id.business_not_intrested);
        interestedLayout = findViewById(R.id.business_req_by_intrested);
        chatCallLayout = findViewById(R.id.business_chat_call);
        callLayout = findViewById(R.id.call);
        chatLayout = findViewById(R.id.chat);
        categoryText = findViewById(R.id.business_request_by_catagory);
        titleText = findViewById(R.id.business_request_by_title);
        descriptionText = findViewById(R.id.business_request_by_description);
        requestTitleText = findViewById(R.id.request_title);
        imagesList = findViewById(R.id.business_request_images_list);

        categoryText.setText(requestInfo.getCategory().getName());
        titleText.setText(requestInfo.getTitle());
        descriptionText.setText(requestInfo.getDescription());
        // This view gets the requester's name, not the request title.
        requestTitleText.setText(requestInfo.getUser().getName());

        // images recycler view setup
        imagesAdapter = new ImageUrlAdapter(this, images);
        // Horizontal and not reversed, so images run left to right in server order.
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        imagesList.setLayoutManager(layoutManager);
        imagesList.setItemAnimator(new DefaultItemAnimator());
        imagesList.setAdapter(imagesAdapter);

        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(BusinessRequestBy.this, "ABCD", Toast.LENGTH_SHORT).show();
            }
        });

        chatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent jumpIntent = new Intent(BusinessRequestBy.this, ChatActivity.class);
                startActivity(jumpIntent);
            }
        });

        // Both buttons reach the same endpoint; only the boolean in InterestRequest differs.
        interestedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendOffer();
            }
        });

        notInterestedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendNotInterested();
            }
        });

        // The back arrow uses the normal back handling, which finishes this screen without sending
        // any answer.
        backButton = findViewById(R.id.request_by_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


    }

    private void sendOffer() {
        service = ApiClient.getRetrofit().create(ApiService.class);
        // true marks the business as interested, and the server answers it as an offer on the
        // request.
        service.submitBusinessOffer(authHeader, new InterestRequest(requestInfo.getId(), true)).enqueue(new Callback<CustomerMessage>() {
            @Override
            public void onResponse(Call<CustomerMessage> call, Response<CustomerMessage> response) {
                if (response.isSuccessful()) {
                    // Exact text match: a successful response with any other message leaves the
                    // screen open and shows no toast.
                    if (response.body().getMessage().equals("Offered on Request successfully")) {
                        // Success
                        Toast.makeText(BusinessRequestBy.this, "OFFER SENT", Toast.LENGTH_SHORT).show();
                        customer = response.body().getCustomer();
                        finish();
                    }
                } else if (!response.isSuccessful()) {
                    Toast.makeText(BusinessRequestBy.this, "Oops Something Isn’t Right.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CustomerMessage> call, Throwable t) {
                // Failures keep requestInfo as it is, so tapping Interested again resends the same
                // request.
                Toast.makeText(BusinessRequestBy.this, "Oops Something Isn’t Right.", Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void sendNotInterested() {
        service = ApiClient.getRetrofit().create(ApiService.class);
        // false sends the not-interested answer for the same request id.
        service.submitBusinessOffer(authHeader, new InterestRequest(requestInfo.getId(), false)).enqueue(new Callback<CustomerMessage>() {
            @Override
            public void onResponse(Call<CustomerMessage> call, Response<CustomerMessage> response) {
                if (response.isSuccessful()) {
                    // The expected reply differs from the offer path, so each handler checks its
                    // own string.
                    if (response.body().getMessage().equals("User not interested")) {
                        // Success
                        Toast.makeText(BusinessRequestBy.this, "NOT INTERESTED", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } else if (!response.isSuccessful()) {
                    Toast.makeText(BusinessRequestBy.this, "Oops Something Isn’t Right.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CustomerMessage> call, Throwable t) {
                Toast.makeText(BusinessRequestBy.this, "Oops Something Isn’t Right.", Toast.LENGTH_SHORT).show();
            }
        });

    }
}
