/*
 * Shows the customer's home tab: the stored location's name, a list of service categories for that
 * location, a search box that narrows the list by name prefix, and a row that starts a new request
 * with an empty category. With no stored location it opens the location screen instead of loading,
 * and onResume() later shows the chosen name and reloads the categories. loadServices() refills
 * the shared services list, and filterServices() hands the adapter a new filtered list each time,
 * so the full list survives while the search text changes.
 */
package xyz.pelletec.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import xyz.pelletec.app.R;
import xyz.pelletec.app.adapters.ServiceAdapter;
import xyz.pelletec.app.activities.CreateRequest;
import xyz.pelletec.app.activities.LocationActivity;
import xyz.pelletec.app.model.ProviderSummary;
import xyz.pelletec.app.network.ApiClient;
import xyz.pelletec.app.network.ApiService;
import xyz.pelletec.app.prefs.SessionStore;
import xyz.pelletec.app.response.ChatCategoriesResponse;

public class UserHomeFragment extends Fragment {

    LinearLayout instantSellLayout;
    TextView locationText;
    ImageView locationImage, searchImage;
    EditText searchEdit;
    RecyclerView catagoryList;
    ServiceAdapter adapter;
    /**
     * Full unfiltered categories from the last reply; the adapter starts with this list itself and
     * afterwards only receives filtered copies.
     */
    List<ProviderSummary> services;
    String location;

    public UserHomeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_home, container, false);
        // The keyboard is kept hidden when the window opens, so the search box does not grab it on
        // arrival.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        services=new ArrayList<>();
        catagoryList=(RecyclerView)view.findViewById(R.id.rv_service_catagory);
        instantSellLayout=(LinearLayout)view.findViewById(R.id.instant_sell);
        searchEdit=(EditText)view.findViewById(R.id.home_fragment_search);
        locationText=(TextView)view.findViewById(R.id.user_location);
        locationImage=(ImageView)view.findViewById(R.id.user_location_image);
        searchImage=(ImageView)view.findViewById(R.id.home_fragment_search_image);
        if (SessionStore.getLocation(getContext())!=null){
            location=SessionStore.getLocation(getContext()).getName();
            locationText.setText(location);
        }

        locationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(), LocationActivity.class);
                // The "from" extra tells the location screen which path opened it; these rows send
                // "userHome", while the no-location case below sends "otpVerification".
                intent.putExtra("from","userHome");
                startActivity(intent);
            }
        });
        locationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(), LocationActivity.class);
                intent.putExtra("from","userHome");
                startActivity(intent);
            }
        });
        adapter=new ServiceAdapter(services,getActivity());
        LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity());
        catagoryList.setLayoutManager(layoutManager);
        catagoryList.setItemAnimator(new DefaultItemAnimator());
        catagoryList.setAdapter(adapter);
        instantSellLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(), CreateRequest.class);
                // An empty category is passed so the request screen starts without one chosen.
                intent.putExtra("catagory","");
                startActivity(intent);
            }
        });
        // Without a stored location no request is sent; the location screen opens, and onResume()
        // loads the list once a location has been saved.
        if (SessionStore.getLocation(getContext())==null){
            Intent intent=new Intent(getActivity(),LocationActivity.class);
            intent.putExtra("from","otpVerification");
            startActivity(intent);
        }
        else{
            location=SessionStore.getLocation(getContext()).getName();
            locationText.setText(location);
            // onResume() follows and calls loadServices() again; each reply clears the list first,
            // so entries are not doubled.
            loadServices();
        }
        searchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With empty text the tap does nothing; otherwise clearing the text fires
                // afterTextChanged() with "", which restores the full list and the search icon.
                if (searchEdit.getText().toString().length() == 0) {
                } else {
                    searchEdit.getText().clear();
                }
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The list is re-filtered on every edit, and the icon switches to a close icon
                // while there is text to clear.
                filterServices(s.toString());
                if (s.toString().length() == 0) {
                    searchImage.setImageDrawable(getResources().getDrawable(R.drawable.search));
                } else {
                    searchImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_close_black_24dp));
                }
            }
        });
        return view;
    }
    /**
     * Builds a new list of services whose name starts with the search text, ignoring case, and
     * gives it to the adapter.
     */
    void filterServices(String search){
        List<ProviderSummary> filteredServices=new ArrayList<>();
        for (ProviderSummary service:services){
            // For example, "pl" keeps "Plumbing" but not "Apple"; an empty search keeps every
            // entry, since every name starts with "".
            if (service.getName().toLowerCase().startsWith(search.toLowerCase())){
                filteredServices.add(service);
            }
        }
        adapter.setServices(filteredServices);


    }

    private void loadServices(){
        ApiService service= ApiClient.getRetrofit().create(ApiService.class);
        // Reads the stored location's id at call time, so it needs a stored location; both callers
        // check for one first.
        Call<ChatCategoriesResponse>call=service.getCategoriesByState(SessionStore.getLocation(getContext()).getId());
        call.enqueue(new Callback<ChatCategoriesResponse>() {
            @Override
            public void onResponse(Call<ChatCategoriesResponse> call, Response<ChatCategoriesResponse> response) {
                // For a non-2xx reply Retrofit gives a null body, so the current list stays as it
                // was.
                if (response.body()!=null){
                    services.clear();
                    services.addAll(response.body().getCategories());
                    // The current search text is applied again so a reload keeps the user's
                    // filter.
                    filterServices(searchEdit.getText().toString());
                }
            }

            @Override
            public void onFailure(Call<ChatCategoriesResponse> call, Throwable t) {
                // A failure is only logged; the list keeps whatever it showed before.
                Log.e("error",call.toString()+t.getMessage());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume, the location label and categories are reloaded if a location is now stored.
        if (SessionStore.getLocation(getContext())!=null){
            location=SessionStore.getLocation(getContext()).getName();
            locationText.setText(location);
            loadServices();
        }
    }
}
