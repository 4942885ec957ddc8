/*
 * Shows one chat conversation loaded page by page from the server, lets the user send text, and
 * checks for new messages every five seconds. onCreate decodes the chat from the launching intent,
 * picks the bearer token from the stored customer user or else the stored business, loads page 1
 * and starts the poll on the main-thread handler. loadMessages fills or extends the messages list
 * that the adapter draws, and the scroll listener asks it for the next page. pollNewMessages
 * reloads page 1 when its first id changes. The scroll listener, the callbacks and the poll share
 * currentPage, totalPages, loadingMore and latestMessageId, and sending a message resets the list
 * to page 1.
 */
package xyz.pelletec.app.activities;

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
import xyz.pelletec.app.model.AuthUser;
import xyz.pelletec.app.model.BusinessUpdateRequest;
import xyz.pelletec.app.model.ChatInfo;
import xyz.pelletec.app.model.ChatMessage;
import xyz.pelletec.app.model.ErrorResponse;
import xyz.pelletec.app.network.ApiClient;
import xyz.pelletec.app.network.ApiService;
import xyz.pelletec.app.prefs.SessionStore;
import xyz.pelletec.app.response.MessagesResponse;
import xyz.pelletec.app.util.PaginationScrollListener;

public class ChatActivity extends AppCompatActivity {

    ImageView backButton;
    TextView titleView;
    ApiService apiService;
    /**
     * Decoded in onCreate; its chat id goes with every load, poll and send, and its user's name
     * fills the toolbar title.
     */
    ChatInfo offer;
    RecyclerView chatRecycler;
    ChatBubbleAdapter adapter;
    /**
     * The same list object the adapter was built with, so clearing or adding and then notifying is
     * all a redraw needs. Page 1 fills the front and later pages are appended after it.
     */
    List<ChatMessage> messages;
    EditText messageInput;
    LinearLayout sendButton;
    /**
     * "Bearer " plus the session token, set in onCreate before the first request is made.
     */
    String authHeader;
    /**
     * Holds the id of item 0 from the last page-1 load. Polling compares against it to decide
     * whether to redraw.
     */
    String latestMessageId;
    /**
     * Kept apart from apiService, which loadMessages and the send button both reassign.
     */
    ApiService pollService;
    LinearLayoutManager layoutManager;

    /**
     * True from loadMoreItems until that page's callback runs, so the listener asks for no second
     * page in the meantime.
     */
    private boolean loadingMore = false;
    private boolean hasPendingUpdate = false;

    /**
     * Last page number from the latest reply; it starts at 3 until a reply arrives. isLoading
     * reports true once currentPage reaches it, which ends paging.
     */
    private int totalPages = 3;
    /**
     * Highest page requested so far. It steps back by one when a later page fails, and goes back
     * to 1 after a poll redraw or a sent message.
     */
    private int currentPage = 1;


    /**
     * Page 1 replaces the whole list and records its first id, and any other page is appended. The
     * parameter shadows the field, so the field is written through ChatActivity.this. Example:
     * with pages 1 and 2 shown, a failed page 3 sets the field back to 2, so the next scroll asks
     * for page 3 again.
     */
    private void loadMessages(final int currentPage) {
        apiService = ApiClient.getRetrofit().create(ApiService.class);
        apiService.getCustomerChatMessages(authHeader,offer.getChatId(),currentPage).enqueue(new Callback<MessagesResponse>() {
            @Override
            public void onResponse(Call<MessagesResponse> call, Response<MessagesResponse> response) {
                // Cleared on every reply, error or not, so paging can go on.
                loadingMore = false;
                if (response.isSuccessful()){
                    totalPages = response.body().getMessages().getLastPage();
                    if (currentPage != 1){
                        messages.addAll(response.body().getMessages().getData());
                        adapter.notifyDataSetChanged();
                    }else {
                        // The list is emptied and the view moved to position 0 before page 1 is
                        // added back, so the view starts again from the first item.
                        messages.clear();
                        adapter.notifyDataSetChanged();
                        chatRecycler.scrollToPosition(0);
                        messages.addAll(response.body().getMessages().getData());
                        adapter.notifyDataSetChanged();
                        // An empty chat leaves latestMessageId unchanged, so the first non-empty
                        // poll redraws.
                        if (messages.size() != 0){
                            latestMessageId = String.valueOf(response.body().getMessages().getData().get(0).getId());
                        }
                    }

                } else if(!response.isSuccessful()) {
                    // The page is asked for again on the next scroll.
                    if (currentPage != 1) ChatActivity.this.currentPage = currentPage - 1;
                    Toast.makeText(ChatActivity.this, "Oops Something Isn’t Right.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<MessagesResponse> call, Throwable t) {
                loadingMore = false;
                if (currentPage != 1) ChatActivity.this.currentPage = currentPage - 1;
                Toast.makeText(ChatActivity.this, "Oops Something Isn’t Right.", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Fetches page 1 and redraws only when its first message's id differs from latestMessageId.
     * Error statuses and failures are ignored, and the next tick tries again.
     */
    private void pollNewMessages() {
        pollService = ApiClient.getRetrofit().create(ApiService.class);
        pollService.getCustomerChatMessages(authHeader,offer.getChatId(),1).enqueue(new Callback<MessagesResponse>() {
            @Override
            public void onResponse(Call<MessagesResponse> call, Response<MessagesResponse> response) {
                if (response.isSuccessful()){
                    // An empty page 1 leaves the shown list as it is.
                    if (response.body().getMessages().getData().size() != 0){
                        if (latestMessageId.equals(String.valueOf(response.body().getMessages().getData().get(0).getId()))){
                            //nothing to update
                        }else {
                            //update new message from the top
                            messages.clear();
                            adapter.notifyDataSetChanged();
                            chatRecycler.scrollToPosition(0);
                            messages.addAll(response.body().getMessages().getData());
                            adapter.notifyDataSetChanged();
                            latestMessageId = String.valueOf(response.body().getMessages().getData().get(0).getId());
                            // The list now holds only page 1, so paging must restart there.
                            // Example: with pages 1 to 3 shown, currentPage drops from 3 to 1 and
                            // the next scroll asks for page 2.
                            currentPage = 1;
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<MessagesResponse> call, Throwable t) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        backButton = findViewById(R.id.toolbar_chat_back);
        titleView = findViewById(R.id.toolbar_chat_title);

        chatRecycler = findViewById(R.id.user_chat_recycler);
        messageInput = findViewById(R.id.user_chat_message);
        sendButton  = findViewById(R.id.user_chat_send);


        // With the scroller and ScrollingMovementMethod, text beyond four lines scrolls inside the
        // field.
        messageInput.setScroller(new Scroller(this));
        messageInput.setMaxLines(4);
        messageInput.setVerticalScrollBarEnabled(true);
        messageInput.setMovementMethod(new ScrollingMovementMethod());

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatActivity.this.onBackPressed();
            }
        });


        // The launching intent must carry an "offerModel" string holding ChatInfo JSON, since
        // offer and its user are read straight away.
        String offerString = getIntent().getExtras().getString("offerModel");
        offer = new Gson().fromJson(offerString,ChatInfo.class);

        titleView.setText(offer.getUser().getName());

        messages = new ArrayList<>();
        // Non-null start value so that a poll running before the first load can call equals. Any
        // first message id triggers a redraw.
        latestMessageId = " ";
         // reverseLayout true draws index 0 at the bottom, so appended pages appear above it.
         layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, true);
        layoutManager.setStackFromEnd(true);
        chatRecycler.setLayoutManager(layoutManager);
        chatRecycler.setItemAnimator(new DefaultItemAnimator());
        chatRecycler.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                // Set before the request goes out, so isLoading blocks repeat calls while it runs.
                loadingMore = true;
                //Increment page index to load the next one
                currentPage += 1;
                loadMessages(currentPage);
            }

            @Override
            public boolean isLoading() {
                // isLastPage is always false, so the page bound is enforced here. Example: with
                // totalPages 2, once page 2 is requested currentPage equals 2 and no page 3 is
                // asked for.
                return loadingMore || currentPage == totalPages;
            }

            @Override
            public boolean isLastPage() {
                return false;
            }
        });
        adapter = new ChatBubbleAdapter(this,messages,offer.getUserId());
        chatRecycler.setAdapter(adapter);
        AuthUser authUser = SessionStore.getUser(this);


        // With no stored customer user, the stored business session and its token are used.
        if (authUser == null){
            //business user
            BusinessUpdateRequest businessUpdateRequest = SessionStore.getBusiness(this);
            this.authHeader = "Bearer "+ businessUpdateRequest.getToken();
        }else {
            //customer
            this.authHeader = "Bearer "+authUser.getToken();
        }
        loadMessages(currentPage);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty field is skipped; text of spaces alone is still sent.
                if (messageInput.getText().toString().equals("")){
                    return;
                }else {
                    String sentMessage = messageInput.getText().toString();
                    apiService = ApiClient.getRetrofit().create(ApiService.class);
                    apiService.sendCustomerChatMessage(authHeader,offer.getChatId(),sentMessage).enqueue(new Callback<ErrorResponse>() {
                        @Override
                        public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
                            if (response.isSuccessful()){
                                    // Only this exact server message clears the input and reloads
                                    // page 1. Any other success message leaves the typed text in
                                    // place.
                                    if (response.body().getMessage().equals("Message sent successfully")){
                                        messageInput.setText("");
                                        currentPage = 1;
                                        loadMessages(currentPage);
                                    }
                            } else if(!response.isSuccessful()) {
                                Toast.makeText(ChatActivity.this, "Oops Something Isn’t Right.", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<ErrorResponse> call, Throwable t) {
                            Toast.makeText(ChatActivity.this, "Oops Something Isn’t Right.", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
        // Define the code block to be executed
        Runnable runnableCode = new Runnable() {
            @Override
            public void run() {
                // check for new messages
                pollNewMessages();

                // Repeat this the same runnable code block again 5 seconds later
                handler.postDelayed(this, 5000);
            }
        };
        // Start the initial runnable task by posting through the handler
        handler.post(runnableCode);

    }

    @Override
    protected void onDestroy() {
        // Ends the 5 s polling with the screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Field initializers run before onCreate, so the handler exists when onCreate posts the first
     * poll.
     */
    Handler handler= new Handler();
}
