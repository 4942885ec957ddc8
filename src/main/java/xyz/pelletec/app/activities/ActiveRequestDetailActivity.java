/*
 * Shows one active service request, received as JSON, and lets the business contact the person who
 * made it. onCreate rebuilds the Request from the "stateModel" extra and fills the text views from
 * it. It also shows the request's images in a horizontal strip and sets up call and chat actions
 * that use the requester's phone and the same request. Everything shown comes from the intent;
 * this screen makes no network call.
 */
package xyz.pelletec.app.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import xyz.pelletec.app.R;
import xyz.pelletec.app.adapters.ImageUrlAdapter;
import xyz.pelletec.app.model.Request;
import xyz.pelletec.app.model.RequestImage;

public class ActiveRequestDetailActivity extends AppCompatActivity {

    Request request;
    TextView titleView;
    TextView headerTitleView;
    TextView categoryView;
    TextView descriptionView;
    ImageView backButton;

    LinearLayout callLayout;
    LinearLayout chatLayout;

    ImageUrlAdapter imageAdapter;
    List<RequestImage> images;
    RecyclerView imagesList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_active_request_detail);

        // The intent must carry "stateModel" holding a JSON Request, and the category, user and
        // image list read below are taken from it.
        request = new Gson().fromJson(getIntent().getExtras().getString("stateModel"), Request.class);
        // The image entries are copied into a new list, which is the one handed to the adapter.
        images = new ArrayList<>();
        images.addAll(request.getImages());

        headerTitleView = findViewById(R.id.request_title);
        callLayout = findViewById(R.id.active_call);
        chatLayout = findViewById(R.id.active_chat);

        categoryView = findViewById(R.id.business_active_request_by_catagory);
        titleView = findViewById(R.id.business_active_request_by_title);
        descriptionView = findViewById(R.id.business_active_request_by_description);

        imagesList = findViewById(R.id.business_active_request_images_list);

        categoryView.setText(request.getCategory().getName());
        titleView.setText(request.getTitle());
        descriptionView.setText(request.getDescription());
        // The header shows the requester's name. The request's own title goes in the body title
        // view.
        headerTitleView.setText(request.getUser().getName());

        imageAdapter = new ImageUrlAdapter(this, images);

        // The false flag keeps the normal left-to-right order, so the images scroll sideways.
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(ActiveRequestDetailActivity.this, LinearLayoutManager.HORIZONTAL, false);
        imagesList.setLayoutManager(horizontalLayoutManager);
        imagesList.setItemAnimator(new DefaultItemAnimator());
        imagesList.setAdapter(imageAdapter);

        backButton = findViewById(R.id.request_by_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onBackPressed takes the normal back path, the same as the system back key.
                ActiveRequestDetailActivity.this.onBackPressed();
            }
        });

        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = "tel:" + request.getUser().getPhone();
                // ACTION_DIAL opens the dialer with a number such as "tel:" plus the stored phone
                // already filled in; the user still places the call.
                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                dialIntent.setData(Uri.parse(phone));
                startActivity(dialIntent);
            }
        });

        chatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActiveRequestDetailActivity.this, BusinessChatActivity.class);
                // The request is serialised again under the same "stateModel" key, so the chat
                // screen gets the same data this screen was given.
                intent.putExtra("stateModel", new Gson().toJson(request));
                startActivity(intent);
            }
        });

    }
}
