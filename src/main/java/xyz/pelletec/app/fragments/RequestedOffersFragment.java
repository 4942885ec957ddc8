/*
 * Shows the signed-in customer's requests in two lists, open and closed, fetched again each time
 * the fragment resumes. onCreateView builds both RecyclerViews over two ArrayLists that the
 * adapters share by reference. loadRequests refills those same lists in place and notifies the
 * adapters, and then updateEmptyState sets the content, empty and per-list placeholder views from
 * the list sizes. onCreateView must run before onResume, since loadRequests and updateEmptyState
 * use the fields it sets.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import xyz.pelletec.app.R;
import xyz.pelletec.app.adapters.ClosedRequestSummaryAdapter;
import xyz.pelletec.app.adapters.RequestOffersAdapter;
import xyz.pelletec.app.model.ClosedRequest;
import xyz.pelletec.app.model.OpenRequest;
import xyz.pelletec.app.network.ApiClient;
import xyz.pelletec.app.network.ApiService;
import xyz.pelletec.app.prefs.SessionStore;
import xyz.pelletec.app.response.IncomingRequestsResponse;

/**
 * The customer's own requests: open ones with their offer counts (a tap opens the offers) and
 * closed ones, or an empty layout when there are none.
 */
public class RequestedOffersFragment extends Fragment {

    RecyclerView openRequestsRecycler, closedRequestsRecycler;
    RequestOffersAdapter openRequestsAdapter;
    ClosedRequestSummaryAdapter closedRequestsAdapter;
    /**
     * These exact list objects are handed to the adapters, so they are cleared and refilled rather
     * than replaced; assigning new lists would leave the adapters showing the old rows.
     */
    List<OpenRequest> openRequests;
    List<ClosedRequest> closedRequests;
    TextView noOpenRequestsText, noClosedRequestsText;
    LinearLayout contentLayout, emptyLayout;

    public RequestedOffersFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_requested_offers, container, false);
        openRequestsRecycler = (RecyclerView) view.findViewById(R.id.requested_offers_open_recycler);
        closedRequestsRecycler = (RecyclerView) view.findViewById(R.id.requested_offers_closed_recycler);
        noOpenRequestsText = (TextView) view.findViewById(R.id.requested_offers_no_open);
        noClosedRequestsText = (TextView) view.findViewById(R.id.requested_offers_no_closed);
        contentLayout = (LinearLayout) view.findViewById(R.id.requested_offers_content);
        emptyLayout = (LinearLayout) view.findViewById(R.id.requested_offers_empty);

        openRequests = new ArrayList<>();
        closedRequests = new ArrayList<>();
        openRequestsRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        openRequestsRecycler.setItemAnimator(new DefaultItemAnimator());
        closedRequestsRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        closedRequestsRecycler.setItemAnimator(new DefaultItemAnimator());
        openRequestsAdapter = new RequestOffersAdapter(getContext(), openRequests);
        openRequestsRecycler.setAdapter(openRequestsAdapter);
        closedRequestsAdapter = new ClosedRequestSummaryAdapter(getContext(), closedRequests);
        closedRequestsRecycler.setAdapter(closedRequestsAdapter);
        return view;
    }

    /**
     * Runs on every return to the tab, so a request closed on the offers screen moves to closed.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadRequests();
    }

    private void loadRequests() {
        // Built on every load, so the token currently in SessionStore is the one sent as the
        // Bearer header.
        String authHeader = "Bearer " + SessionStore.getUser(getContext()).getToken();
        ApiClient.getRetrofit().create(ApiService.class).getCustomerRequests(authHeader).enqueue(new Callback<IncomingRequestsResponse>() {
            @Override
            public void onResponse(Call<IncomingRequestsResponse> call, Response<IncomingRequestsResponse> response) {
                // Only a 2xx response replaces the lists; on any other status the previous rows
                // stay and only the visibility is refreshed.
                if (response.isSuccessful()) {
                    openRequests.clear();
                    // Clear followed by addAll keeps the list object the adapter holds, which is
                    // why notifyDataSetChanged right after is enough.
                    openRequests.addAll(response.body().getRequests().getCategoryOpen());
                    openRequestsAdapter.notifyDataSetChanged();
                    closedRequests.clear();
                    closedRequests.addAll(response.body().getRequests().getCategoryClosed());
                    closedRequestsAdapter.notifyDataSetChanged();
                }
                // Runs after a non-2xx status as well as a success, so the placeholders always
                // match what the lists hold now.
                updateEmptyState();
            }

            @Override
            public void onFailure(Call<IncomingRequestsResponse> call, Throwable t) {
                // The callback can arrive after the fragment has detached; with no context it
                // returns before showing the Toast or touching the views.
                if (getContext() == null) return;
                Toast.makeText(getContext(), "some error occurred", Toast.LENGTH_SHORT).show();
                updateEmptyState();
            }
        });
    }

    private void updateEmptyState() {
        // Example: 0 open and 2 closed gives empty false, so contentLayout shows,
        // noOpenRequestsText shows and noClosedRequestsText hides; 0 and 0 shows emptyLayout
        // instead of contentLayout.
        boolean empty = openRequests.isEmpty() && closedRequests.isEmpty();
        contentLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
        emptyLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
        noOpenRequestsText.setVisibility(openRequests.isEmpty() ? View.VISIBLE : View.GONE);
        noClosedRequestsText.setVisibility(closedRequests.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
