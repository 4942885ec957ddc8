/*
 * Shows the signed-in business's own requests in two lists, open and closed, with empty-state
 * views when either list or both are empty. onCreateView binds the views and builds both adapters
 * over two lists the fragment owns. loadRequests fetches both lists in one authenticated call,
 * refills the lists in place and notifies the adapters. updateEmptyState then picks which layout
 * and placeholder texts are shown. Two clickable views both open CreateRequest with the same
 * extra.
 */
package xyz.pelletec.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import xyz.pelletec.app.R;
import xyz.pelletec.app.activities.CreateRequest;
import xyz.pelletec.app.adapters.ClosedRequestSummaryAdapter;
import xyz.pelletec.app.adapters.RequestOffersAdapter;
import xyz.pelletec.app.model.ClosedRequest;
import xyz.pelletec.app.model.OpenRequest;
import xyz.pelletec.app.network.ApiClient;
import xyz.pelletec.app.network.ApiService;
import xyz.pelletec.app.prefs.SessionStore;
import xyz.pelletec.app.response.IncomingRequestsResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BusinessCreateRequestFragment extends Fragment {
    ImageView createRequestButton;

    RecyclerView openRequestsRecycler, closedRequestsRecycler;


    RequestOffersAdapter openRequestsAdapter;
    ClosedRequestSummaryAdapter closedRequestsAdapter;

    /**
     * Both adapters are built over these same list objects in onCreateView. loadRequests never
     * reassigns them; it clears and refills them and then notifies the matching adapter.
     */
    List<OpenRequest> openRequests;
    List<ClosedRequest> closedRequests;
    ApiService apiService;

    TextView noOpenRequestsText, noClosedRequestsText, requestOfferButton;
    /**
     * One of these two is visible and the other gone, as chosen by updateEmptyState.
     */
    LinearLayout contentLayout,emptyLayout;
    public BusinessCreateRequestFragment() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_business_create_request, container, false);
        createRequestButton = (ImageView) view.findViewById(R.id.create_request_business);
        openRequestsRecycler = (RecyclerView) view.findViewById(R.id.open_req_recycler_business);
        closedRequestsRecycler = (RecyclerView) view.findViewById(R.id.closed_req_recycler_business);
        noClosedRequestsText = (TextView) view.findViewById(R.id.business_create_req_no_closed_req);
        noOpenRequestsText = (TextView) view.findViewById(R.id.business_create_req_no_open_req);
        requestOfferButton = (TextView) view.findViewById(R.id.business_requested_offer_create_req);
        contentLayout= (LinearLayout) view.findViewById(R.id.business_create_req_content);
        emptyLayout= (LinearLayout) view.findViewById(R.id.business_create_req_empty_content);

        // The lists must exist before the adapters below are built, since each adapter receives
        // its list in the constructor.
        openRequests = new ArrayList<>();
        closedRequests = new ArrayList<>();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        this.openRequestsRecycler.setLayoutManager(layoutManager);
        this.openRequestsRecycler.setItemAnimator(new DefaultItemAnimator());

        LinearLayoutManager secondLayoutManager = new LinearLayoutManager(getContext());
        this.closedRequestsRecycler.setLayoutManager(secondLayoutManager);
        this.closedRequestsRecycler.setItemAnimator(new DefaultItemAnimator());

        openRequestsAdapter = new RequestOffersAdapter(getContext(), openRequests);
        openRequestsRecycler.setAdapter(openRequestsAdapter);

        closedRequestsAdapter = new ClosedRequestSummaryAdapter(getContext(), closedRequests);
        closedRequestsRecycler.setAdapter(closedRequestsAdapter);

        openRequestsRecycler.setNestedScrollingEnabled(false);
        closedRequestsRecycler.setNestedScrollingEnabled(false);


        // The lists are fetched here and fetched again every time onResume() runs.
        loadRequests();

        // This listener and the one on requestOfferButton build an identical intent.
        createRequestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent createRequestIntent = new Intent(getActivity(), CreateRequest.class);
                // The extra key is spelled "catagory" and carries an empty string. CreateRequest
                // looks extras up by key, so the spelling has to match what it reads.
                createRequestIntent.putExtra("catagory", "");
                startActivity(createRequestIntent);
            }
        });

        requestOfferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent createRequestIntent = new Intent(getActivity(), CreateRequest.class);
                createRequestIntent.putExtra("catagory", "");
                startActivity(createRequestIntent);
            }
        });

        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
        loadRequests();
    }

    /**
     * Chooses views from the two list sizes. With both lists empty, the whole content layout is
     * hidden and the empty layout shown. With 2 open and 0 closed, the content is shown, the
     * no-open text hidden and the no-closed text shown. With 0 open and 3 closed it is the
     * reverse.
     */
    private void updateEmptyState() {
        if(openRequests.size() == 0 && closedRequests.size() == 0){
            contentLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            // Returning here leaves the per-list texts as they were, since the content layout is
            // hidden.
            return;
        }else {
            contentLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
        if(openRequests.size() == 0){
            noOpenRequestsText.setVisibility(View.VISIBLE);
        }else{
            noOpenRequestsText.setVisibility(View.GONE);
        }

        if(closedRequests.size() == 0){
            noClosedRequestsText.setVisibility(View.VISIBLE);
        }else {
            noClosedRequestsText.setVisibility(View.GONE);
        }
    }

    private void loadRequests() {
        // The header is "Bearer " plus the token of the business saved in SessionStore, read again
        // on every load.
        String authHeader = "Bearer " + SessionStore.getBusiness(getContext()).getToken();
        // A new ApiService is created on each load, but from the single Retrofit instance that
        // ApiClient keeps.
        apiService = ApiClient.getRetrofit().create(ApiService.class);
        apiService.getMyBusinessRequests(authHeader).enqueue(new Callback<IncomingRequestsResponse>() {
            @Override
            public void onResponse(Call<IncomingRequestsResponse> call, Response<IncomingRequestsResponse> response) {
                // A non-success status changes neither list and shows no toast; only the
                // empty-state check below still runs.
                if (response.isSuccessful()) {

                        openRequests.clear();
                        // Clearing first and then adding the server's list makes this a full
                        // replace: 4 items before and 2 returned leaves 2, not 6.
                        openRequests.addAll(response.body().getRequests().getCategoryOpen());
                        openRequestsAdapter.notifyDataSetChanged();

                        closedRequests.clear();
                        closedRequests.addAll(response.body().getRequests().getCategoryClosed());
                        closedRequestsAdapter.notifyDataSetChanged();
                }
                // This runs after every response, and the failure callback calls it as well.
                updateEmptyState();
            }

            @Override
            public void onFailure(Call<IncomingRequestsResponse> call, Throwable t) {
                // On failure the lists keep their previous contents, and the empty-state views
                // reflect those. Nothing is shown once the user has left this tab.
                if (getContext() == null) return;
                // The empty-state check runs on the old contents so the views match what the lists
                // still hold.
                Toast.makeText(getContext(), "some error occurred", Toast.LENGTH_SHORT).show();
                updateEmptyState();
            }
        });
    }
}
