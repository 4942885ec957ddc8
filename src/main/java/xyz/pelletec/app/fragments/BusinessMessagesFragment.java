/*
 * Shows the signed-in business's chat conversations as a paged list. loadMessages fetches one
 * page: page 1 replaces the list and scrolls to the first row, and any later page is appended. A
 * scroll listener asks for the next page through loadMessages. The fields currentPage, totalPages
 * and isLoading are shared by that listener and the response callbacks, which keeps paging to one
 * request at a time and stops it at the last page.
 */
package xyz.pelletec.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import xyz.pelletec.app.R;
import xyz.pelletec.app.adapters.MessageListAdapter;
import xyz.pelletec.app.model.Conversation;
import xyz.pelletec.app.network.ApiClient;
import xyz.pelletec.app.network.ApiService;
import xyz.pelletec.app.prefs.SessionStore;
import xyz.pelletec.app.response.ChatsResponse;
import xyz.pelletec.app.util.PaginationScrollListener;

public class BusinessMessagesFragment extends Fragment {

    RecyclerView messagesRecycler;

    MessageListAdapter messagesAdapter;

    List<Conversation> messages;
    LinearLayoutManager layoutManager;

    /**
     * Set by the scroll listener before a page request and cleared in both callbacks.
     */
    private boolean isLoading = false;

    /**
     * Built once in onCreateView and reused for every page request.
     */
    String authHeader;
    /**
     * currentPage counts from 1. totalPages starts at 3 and is replaced by the server's count
     * after each successful response.
     */
    private int totalPages = 3, currentPage = 1;

    ApiService apiService;


    public BusinessMessagesFragment() {
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_business_message, container, false);
        messagesRecycler = (RecyclerView) view.findViewById(R.id.message_list_recycler_view);

        messages = new ArrayList<>();
        authHeader = "Bearer " + SessionStore.getBusiness(getContext()).getToken();
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        // With stackFromEnd, rows fill from the bottom of the list when they do not fill the
        // screen.
        layoutManager.setStackFromEnd(true);
        messagesRecycler.setLayoutManager(layoutManager);
        messagesRecycler.setItemAnimator(new DefaultItemAnimator());
        messagesAdapter = new MessageListAdapter(getContext(), messages);
        messagesRecycler.setAdapter(messagesAdapter);

        // add scroll listener while user reach in bottom load more will call
        messagesRecycler.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                // The page number moves up before the request, and the callbacks move it back on
                // failure. For example, currentPage 1 becomes 2 and page 2 is requested.
                isLoading = true;
                currentPage++;
                loadMessages(currentPage);
            }

            @Override
            public boolean isLastPage() {
                // Paging stops once currentPage reaches totalPages. With totalPages 3, pages 1, 2
                // and 3 load and then no more are requested.
                return currentPage >= totalPages;
            }

            @Override
            public boolean isLoading() {
                // One page at a time: scrolling asks for no other while one is on its way.
                return isLoading;
            }
        });
        loadMessages(currentPage);


        return view;
    }


    private void loadMessages(final int page) {
        apiService = ApiClient.getRetrofit().create(ApiService.class);
        apiService.getBusinessChats(authHeader, page).enqueue(new Callback<ChatsResponse>() {
            @Override
            public void onResponse(Call<ChatsResponse> call, Response<ChatsResponse> response) {
                isLoading = false;
                if (response.isSuccessful()) {
                    // Taken from every successful page, so isLastPage always compares against the
                    // latest count.
                    totalPages = response.body().getChats().getTotalPages();

                    if (page == 1) {
                        messages.clear(); // clear all old data
                        messagesAdapter.notifyDataSetChanged();
                        // After a page-1 load, the list goes back to its first row at offset 0.
                        layoutManager.scrollToPositionWithOffset(0, 0);
                    }

                    // Later pages are added at the end, so 20 rows plus a second page of 20 gives
                    // 40.
                    messages.addAll(response.body().getChats().getConversations());
                    messagesAdapter.notifyDataSetChanged();
                } else {
                    // The page is asked for again on the next scroll.
                    if (page != 1) currentPage = page - 1;
                    // No toast once the user has left this tab.
                    if (getContext() == null) return;
                    Toast.makeText(getContext(), "Oops Something Isn’t Right.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ChatsResponse> call, Throwable t) {
                // Cleared before the context check, so paging is not left blocked once the
                // fragment has been left.
                isLoading = false;
                // For example, if page 3 fails, currentPage returns to 2 and the next scroll that
                // calls loadMoreItems asks for page 3 again. Page 1 is never rolled back, so
                // currentPage stays at least 1.
                if (page != 1) currentPage = page - 1;
                if (getContext() == null) return;
                Toast.makeText(getContext(), "Oops Something Isn’t Right.", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
