/*
 * Shows requests for the signed-in business under three tabs (new, active and closed), each with
 * its own RecyclerView, and only one list visible at a time. Three TextViews act as tab buttons,
 * handled by onClick in this class. onClick restyles the buttons, shows the chosen list, clears
 * it, attaches a new adapter over the same list object and reloads. loadRequests fetches all three
 * lists in one authenticated call and notifies the adapter fields, which always hold the adapters
 * onClick attached last. onResume empties all three lists before reloading.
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
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import xyz.pelletec.app.R;
import xyz.pelletec.app.adapters.ActiveRequestAdapter;
import xyz.pelletec.app.adapters.ClosedRequestAdapter;
import xyz.pelletec.app.adapters.OpenRequestAdapter;
import xyz.pelletec.app.model.ClosedOffer;
import xyz.pelletec.app.model.NewRequest;
import xyz.pelletec.app.model.Request;
import xyz.pelletec.app.network.ApiClient;
import xyz.pelletec.app.network.ApiService;
import xyz.pelletec.app.prefs.SessionStore;
import xyz.pelletec.app.response.OutgoingRequestsResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BusinessHomeFragment extends Fragment
        implements View.OnClickListener {
    /**
     * Tab buttons. The selected one gets the gradientlp background with white text, and the other
     * two get round1 with black text.
     */
    TextView newRequestButton, activeRequestButton, closedRequestButton;

    RecyclerView newRequestsRecycler, activeRequestsRecycler, closedRequestsRecycler;

    OpenRequestAdapter newRequestsAdapter;
    ActiveRequestAdapter activeRequestsAdapter;
    ClosedRequestAdapter closedRequestsAdapter;

    /**
     * Each tab holds a different model type: NewRequest for new, ClosedOffer for closed and
     * Request for active.
     */
    List<NewRequest> newRequests;
    List<ClosedOffer> closedRequests;
    List<Request> activeRequests;
    ApiService apiService;

    public BusinessHomeFragment() {
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_business_home, container, false);
        newRequestButton = (TextView) view.findViewById(R.id.btn_new_request);
        activeRequestButton = (TextView) view.findViewById(R.id.btn_active_request);
        closedRequestButton = (TextView) view.findViewById(R.id.btn_closed_req);
        newRequestsRecycler = (RecyclerView) view.findViewById(R.id.new_req_recycler);
        activeRequestsRecycler = (RecyclerView) view.findViewById(R.id.active_req_recycler);
        closedRequestsRecycler = (RecyclerView) view.findViewById(R.id.closed_req_recycler);

        // The new-requests tab is the one shown when the view is first created.
        newRequestsRecycler.setVisibility(View.VISIBLE);
        activeRequestsRecycler.setVisibility(View.GONE);
        closedRequestsRecycler.setVisibility(View.GONE);
        newRequests = new ArrayList<>();
        closedRequests = new ArrayList<>();
        activeRequests = new ArrayList<>();

        // All three buttons share this fragment as listener; onClick tells them apart by view id.
        newRequestButton.setOnClickListener(BusinessHomeFragment.this);
        activeRequestButton.setOnClickListener(BusinessHomeFragment.this);
        closedRequestButton.setOnClickListener(BusinessHomeFragment.this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        this.newRequestsRecycler.setLayoutManager(layoutManager);
        this.newRequestsRecycler.setItemAnimator(new DefaultItemAnimator());
        newRequestsAdapter = new OpenRequestAdapter(getContext(), newRequests);
        newRequestsRecycler.setAdapter(newRequestsAdapter);

        // This runs before the closed and active adapters exist. It works because Retrofit
        // delivers the callback on the main thread, which cannot happen until onCreateView has
        // returned and assigned both adapters.
        loadRequests();

        LinearLayoutManager closedLayoutManager = new LinearLayoutManager(getContext());
        closedRequestsRecycler.setLayoutManager(closedLayoutManager);
        closedRequestsRecycler.setItemAnimator(new DefaultItemAnimator());
        closedRequestsAdapter = new ClosedRequestAdapter(getContext(), closedRequests);
        closedRequestsRecycler.setAdapter(closedRequestsAdapter);

        LinearLayoutManager activeLayoutManager = new LinearLayoutManager(getContext());
        activeRequestsRecycler.setLayoutManager(activeLayoutManager);
        activeRequestsRecycler.setItemAnimator(new DefaultItemAnimator());
        activeRequestsAdapter = new ActiveRequestAdapter(getContext(), activeRequests);
        activeRequestsRecycler.setAdapter(activeRequestsAdapter);
        return view;
    }

    @Override
    public void onClick(View view) {

        // Both stay null only in the default case, which returns before they are used.
        RecyclerView recycler = null;
        RecyclerView.Adapter adapter = null;
        switch (view.getId()) {
            case R.id.btn_new_request:

                newRequestButton.setBackgroundResource(R.drawable.gradientlp);
                newRequestButton.setTextColor(getResources().getColor(R.color.white));
                activeRequestButton.setBackgroundResource(R.drawable.round1);
                activeRequestButton.setTextColor(getResources().getColor(R.color.black));
                closedRequestButton.setBackgroundResource(R.drawable.round1);
                closedRequestButton.setTextColor(getResources().getColor(R.color.black));
                closedRequestsRecycler.setVisibility(View.GONE);
                activeRequestsRecycler.setVisibility(View.GONE);
                newRequestsRecycler.setVisibility(View.VISIBLE);
                // Clearing before the new adapter is attached makes the tab show no items until
                // the response arrives, instead of its previous contents.
                newRequests.clear();
                // The new adapter replaces the field, so the notifyDataSetChanged in loadRequests
                // reaches the adapter actually attached to the recycler.
                newRequestsAdapter = new OpenRequestAdapter(getContext(), newRequests);
                recycler = newRequestsRecycler;
                adapter = newRequestsAdapter;

                break;
            case R.id.btn_active_request:

                newRequestButton.setBackgroundResource(R.drawable.round1);
                newRequestButton.setTextColor(getResources().getColor(R.color.black));
                activeRequestButton.setBackgroundResource(R.drawable.gradientlp);
                activeRequestButton.setTextColor(getResources().getColor(R.color.white));
                closedRequestButton.setBackgroundResource(R.drawable.round1);
                closedRequestButton.setTextColor(getResources().getColor(R.color.black));
                closedRequestsRecycler.setVisibility(View.GONE);
                activeRequestsRecycler.setVisibility(View.VISIBLE);
                newRequestsRecycler.setVisibility(View.GONE);
                activeRequests.clear();
                activeRequestsAdapter = new ActiveRequestAdapter(getContext(), activeRequests);
                recycler = activeRequestsRecycler;
                adapter = activeRequestsAdapter;

                break;
            case R.id.btn_closed_req:
                newRequestButton.setBackgroundResource(R.drawable.round1);
                newRequestButton.setTextColor(getResources().getColor(R.color.black));
                activeRequestButton.setBackgroundResource(R.drawable.round1);
                activeRequestButton.setTextColor(getResources().getColor(R.color.black));
                closedRequestButton.setBackgroundResource(R.drawable.gradientlp);
                closedRequestButton.setTextColor(getResources().getColor(R.color.white));
                closedRequestsRecycler.setVisibility(View.VISIBLE);
                activeRequestsRecycler.setVisibility(View.GONE);
                newRequestsRecycler.setVisibility(View.GONE);
                closedRequests.clear();
                closedRequestsAdapter = new ClosedRequestAdapter(getContext(), closedRequests);
                recycler = closedRequestsRecycler;
                adapter = closedRequestsAdapter;
                break;
            default:
                return;
        }

        // loadRequests refills all three lists, not only the selected one, so a tab switch also
        // updates the two hidden lists.
        recycler.setAdapter(adapter);
        loadRequests();
    }

    private void loadRequests() {
        String authHeader = "Bearer " + SessionStore.getBusiness(getContext()).getToken();
        apiService = ApiClient.getRetrofit().create(ApiService.class);
        apiService.getBusinessRequests(authHeader).enqueue(new Callback<OutgoingRequestsResponse>() {
            @Override
            public void onResponse(Call<OutgoingRequestsResponse> call, Response<OutgoingRequestsResponse> response) {
                if (response.isSuccessful()) {

                    // A list is replaced only when the server returns it non-empty; an empty list
                    // from the server leaves the current contents in place. For example, 3 closed
                    // items showing and 0 returned keeps the 3.
                    if (response.body().getRequests().getNewRequests().size() != 0) {
                        newRequests.clear();
                        newRequests.addAll(response.body().getRequests().getNewRequests());
                        newRequestsAdapter.notifyDataSetChanged();
                    }

                    if (response.body().getRequests().getClosedRequests().size() != 0) {
                        closedRequests.clear();
                        closedRequests.addAll(response.body().getRequests().getClosedRequests());
                        closedRequestsAdapter.notifyDataSetChanged();
                    }

                    // The active list is handled last, so this early return skips nothing else; an
                    // empty active list just keeps its old items.
                    if (response.body().getRequests().getActiveRequests().size() == 0) {
                        return;
                    }
                    activeRequests.clear();
                    activeRequests.addAll(response.body().getRequests().getActiveRequests());
                    activeRequestsAdapter.notifyDataSetChanged();
                } else {
                    // A non-success status leaves all three lists as they were.
                    if (getContext() == null) return;
                    Toast.makeText(getContext(), "some error occurred", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<OutgoingRequestsResponse> call, Throwable t) {
                // On failure all three lists keep whatever they held before the call. Nothing is
                // shown once the user has left this tab.
                if (getContext() == null) return;
                Toast.makeText(getContext(), "some error occurred", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Clearing here matters because loadRequests skips empty server lists. Without it, a list that
     * is now empty on the server would keep showing its old items after the user returns to this
     * screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        newRequests.clear();
        activeRequests.clear();
        closedRequests.clear();
        // Notifying right after the clear makes the recyclers drop the old rows before the
        // response arrives.
        newRequestsAdapter.notifyDataSetChanged();
        activeRequestsAdapter.notifyDataSetChanged();
        closedRequestsAdapter.notifyDataSetChanged();
        loadRequests();
    }
}
