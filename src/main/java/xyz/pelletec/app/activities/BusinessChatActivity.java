/*
 * Shows a chat with one business contact and keeps it in step with the server through Retrofit.
 * The contact arrives in the intent extras as JSON, either as a Request or as a BusinessInfo.
 * loadPage fills the list: page 1 replaces it, and later pages, fetched as the user scrolls toward
 * older messages, are appended. A Handler runnable calls refreshLatest every 5 seconds; it fetches
 * page 1 and replaces the list when the newest id has changed. Both paths and the scroll listener
 * share messages, currentPage, totalPages, loadingMore and lastMessageId.
 */
package xyz.pelletec.app.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import xyz.pelletec.app.R;
import xyz.pelletec.app.adapters.ChatBubbleAdapter;
import xyz.pelletec.app.model.BusinessInfo;
import xyz.pelletec.app.model.ChatMessage;
import xyz.pelletec.app.model.ErrorResponse;
import xyz.pelletec.app.model.Request;
import xyz.pelletec.app.network.ApiClient;
import xyz.pelletec.app.network.ApiService;
import xyz.pelletec.app.prefs.SessionStore;
import xyz.pelletec.app.response.MessagesResponse;
import xyz.pelletec.app.util.PaginationScrollListener;

public class BusinessChatActivity extends AppCompatActivity {
    TextView titleText, byText;
    ImageView backButton, callButton;
    BusinessInfo business;
    RecyclerView messagesList;
    EditText messageInput;
    LinearLayout sendButton;
    ChatBubbleAdapter adapter;
    String authHeader;
    List<ChatMessage> messages;
    LinearLayoutManager layoutManager;
    ApiService loadService;
    ApiService pollService;
    /**
     * Created while the activity is constructed, so it posts to the main thread's looper, and the
     * polling runnable and its UI updates run there.
     */
    Handler handler = new Handler();
    private boolean loadingMore = false;
    /**
     * Replaced by the server's last page number on every successful page or poll response; 3 is
     * only the value used before the first response arrives.
     */
    private int totalPages = 3;
    /**
     * Highest page currently appended to messages; page 1 holds the newest messages.
     */
    private int currentPage = 1;
    /**
     * Holds the id of the newest message. New messages are detected by comparing ids.
     */
    String lastMessageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_chat);
        backButton = findViewById(R.id.toolbar_business_chat_back);
        callButton = findViewById(R.id.business_toolbar_chat_call);
        titleText = findViewById(R.id.business_toolbar_chat_title);
        byText = findViewById(R.id.business_toolbar_chat_by);
        messagesList = findViewById(R.id.business_chat_recycler);
        messageInput = findViewById(R.id.business_chat_text);
        sendButton = findViewById(R.id.business_chat_send);

        // Make the Edit text scrollable
        messageInput.setScroller(new Scroller(this));
        messageInput.setMaxLines(4);
        messageInput.setVerticalScrollBarEnabled(true);
        messageInput.setMovementMethod(new ScrollingMovementMethod());



        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Gson gson = new Gson();
        // The intent must carry extras with one of the two JSON strings, because business is read
        // right after. stateModel wins when both are present.
        if (getIntent().getExtras().getString("stateModel") != null) {
            Request r = gson.fromJson(getIntent().getExtras().getString("stateModel"), Request.class);
            // Rebuilds the contact from a Request: its title, the requesting user's name and
            // phone, the user id and the chat id.
            business = new BusinessInfo(r.getTitle(), r.getUser().getName(), r.getUser().getPhone(), r.getUserId(), r.getChatId());
        } else if (getIntent().getExtras().getString("businessList") != null) {
            business = gson.fromJson(getIntent().getExtras().getString("businessList"), BusinessInfo.class);
        }

        titleText.setText(business.getTitle());
        byText.setText("By " + business.getName());

        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call, so no call permission is needed.
                String telUri = "tel:" + business.getPhone();
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(telUri));
                startActivity(intent);
            }
        });

        messages = new ArrayList<>();
        // A single space, which fetched id strings are compared against until page 1 or a poll
        // records the real newest id.
        lastMessageId = " ";
        // Reverse layout draws position 0 at the bottom. Index 0 of each server page is treated as
        // the newest message, since its id becomes lastMessageId, so the newest shows at the
        // bottom and appended older pages stack upward.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true);
        layoutManager.setStackFromEnd(true);
        messagesList.setLayoutManager(layoutManager);
        messagesList.setItemAnimator(new DefaultItemAnimator());
        // The adapter is given this same list object, so every update mutates messages and then
        // calls notifyDataSetChanged.
        adapter = new ChatBubbleAdapter(this, messages, business.getUserId());
        messagesList.setAdapter(adapter);

        // Paging stops through isLoading, which is true while a page is loading and once
        // currentPage equals totalPages. isLastPage never is. With totalPages 3, pages 2 and 3 are
        // fetched one at a time, and then scrolling requests no more.
        messagesList.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                // Set before the request so isLoading blocks further triggers until loadPage's
                // callback clears it.
                loadingMore = true;
                currentPage += 1;
                loadPage(currentPage);
            }

            @Override
            public boolean isLoading() {
                return loadingMore || currentPage == totalPages;
            }

            @Override
            public boolean isLastPage() {
                return false;
            }
        });

        // Requires a stored business session; the same header is used for loading, polling and
        // sending.
        authHeader = "Bearer " + SessionStore.getBusiness(this).getToken();

        loadPage(currentPage);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a completely empty field is skipped; text made of spaces is still sent.
                if (messageInput.getText().toString().equals(""))
                    return;

                String mes = messageInput.getText().toString();

                loadService = ApiClient.getRetrofit().create(ApiService.class);
                loadService.sendBusinessChatMessage(authHeader, business.getId(), mes).enqueue(new Callback<ErrorResponse>() {
                    @Override
                    public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
                        if (response.isSuccessful()) {
                            // Only this exact server text clears the input; any other successful
                            // body leaves the text in place and shows nothing.
                            if (response.body().getMessage().equals("Message sent successfully")) {
                                messageInput.setText("");
                                // Reloading page 1 clears the list, so older pages already shown
                                // drop out and are fetched again by scrolling.
                                currentPage = 1;
                                loadPage(currentPage);
                            }
                        } else if (!response.isSuccessful()) {
                            Toast.makeText(BusinessChatActivity.this, "Oops Something Isn’t Right.", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ErrorResponse> call, Throwable t) {
                        Toast.makeText(BusinessChatActivity.this, "Oops Something Isn’t Right.", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });

        // check for new messages every 5 seconds
        Runnable runnable = new Runnable() {
            public void run() {
                refreshLatest();
                // Re-posts itself on each run, so the next poll is queued 5000 ms later without
                // waiting for the previous response.
                handler.postDelayed(this, 5000);
            }
        };

        // The first poll runs at once, alongside the initial loadPage(1) call.
        handler.post(runnable);
    }

    @Override
    protected void onDestroy() {
        // Ends the 5 s polling with the screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Fetches one page of messages; page 1 replaces the list, and any other page is appended after
     * what is shown.
     */
    private void loadPage(final int page) {
        loadService = ApiClient.getRetrofit().create(ApiService.class);
        loadService.getBusinessChatMessages(authHeader, business.getId(), page).enqueue(new Callback<MessagesResponse>() {
            @Override
            public void onResponse(Call<MessagesResponse> call, Response<MessagesResponse> response) {
                // Cleared before branching, so success, HTTP errors and failures all reopen
                // paging.
                loadingMore = false;
                if (response.isSuccessful()) {
                    // Example: if the server reports a last page of 5, scrolling keeps loading
                    // until currentPage reaches 5.
                    totalPages = response.body().getMessages().getLastPage();
                    if (page != 1) {
                        messages.addAll(response.body().getMessages().getData());
                        adapter.notifyDataSetChanged();
                    } else {
                        // The list is emptied and the view scrolled to position 0, the bottom,
                        // before page 1 is added, so the newest message ends up in view.
                        messages.clear();
                        adapter.notifyDataSetChanged();
                        messagesList.scrollToPosition(0);
                        messages.addAll(response.body().getMessages().getData());
                        adapter.notifyDataSetChanged();
                        if (!(messages.size() == 0)) {
                            // Recorded only for page 1, whose first item is the newest; appended
                            // older pages never change it.
                            lastMessageId = String.valueOf(response.body().getMessages().getData().get(0).getId());
                        }
                    }
                } else if (!response.isSuccessful()) {
                    // The page is asked for again on the next scroll.
                    if (page != 1) currentPage = page - 1;
                    Toast.makeText(BusinessChatActivity.this, "Oops Something Isn’t Right.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<MessagesResponse> call, Throwable t) {
                loadingMore = false;
                // Same rollback as for an error response: a failed page 3 sets currentPage to 2,
                // and the next loadMoreItems asks for 3 again.
                if (page != 1) currentPage = page - 1;
                Toast.makeText(BusinessChatActivity.this, "Oops Something Isn’t Right.", Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * Silent background poll: failures and error responses are ignored. The list is replaced only
     * when the newest message's id differs from lastMessageId.
     */
    private void refreshLatest() {
        pollService = ApiClient.getRetrofit().create(ApiService.class);
        pollService.getBusinessChatMessages(authHeader, business.getId(), 1).enqueue(new Callback<MessagesResponse>() {
            @Override
            public void onResponse(Call<MessagesResponse> call, Response<MessagesResponse> response) {
                if (response.isSuccessful()) {
                    // Polls update totalPages too, so a history that has grown lets paging go
                    // further.
                    totalPages = response.body().getMessages().getLastPage();


                    // Only a change in the newest id counts as new. An empty page 1 or an
                    // unchanged first id leaves the list and the scroll position alone.
                    if ((response.body().getMessages().getData().size() != 0) && !lastMessageId.equals(String.valueOf(response.body().getMessages().getData().get(0).getId()))) {
                        messages.clear();
                        adapter.notifyDataSetChanged();
                        messagesList.scrollToPosition(0);
                        messages.addAll(response.body().getMessages().getData());
                        adapter.notifyDataSetChanged();

                        lastMessageId = String.valueOf(response.body().getMessages().getData().get(0).getId());
                        // The list now holds only page 1, so paging restarts from page 2.
                        currentPage = 1;
                    }

                }
            }

            @Override
            public void onFailure(Call<MessagesResponse> call, Throwable t) {
            }
        });

    }


}
