/*
 * City picker: it loads places from the states endpoint, lists them in a RecyclerView and filters
 * them by prefix as the user types. The "from" extra chooses the flow. Coming from
 * "otpVerification", a saved location skips straight to UserMainActivity; without one, back is
 * hidden until a choice is made. Coming from "userHome", a choice just closes the screen.
 * selectLocation, which is public and not called within this class, replaces the stored location
 * and then acts on that same source value.
 */
package xyz.pelletec.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import xyz.pelletec.app.R;
import xyz.pelletec.app.adapters.LocationAdapter;
import xyz.pelletec.app.model.Selectable;
import xyz.pelletec.app.network.ApiClient;
import xyz.pelletec.app.network.ApiService;
import xyz.pelletec.app.prefs.SessionStore;
import xyz.pelletec.app.response.StatesResponse;

public class LocationActivity extends AppCompatActivity {
    ImageView backButton;
    ImageView clearButton;
    EditText searchEdit;
    RecyclerView locationList;
    LocationAdapter locationAdapter;
    /**
     * Full, unfiltered list. Filtering builds a new list for the adapter and never changes this
     * one, so clearing the search restores every city.
     */
    private ArrayList<Selectable> cities;
    /**
     * Value of the "from" extra, read again in selectLocation to decide where to go.
     */
    String source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pelletec_location);
        searchEdit= (EditText) findViewById(R.id.title);
        backButton= (ImageView) findViewById(R.id.catagory_back);
        clearButton= (ImageView) findViewById(R.id.catagory_close);
        clearButton.setVisibility(View.GONE);
        Bundle extras = getIntent().getExtras();
        // Both the extras and "from" are used without null checks, so every caller must supply
        // them.
        source=extras.getString("from");
        if (source.equals("otpVerification")) {
            // From the OTP flow, an already saved location means there is nothing to choose. The
            // screen forwards to the main screen and finishes, and the return skips building the
            // list and the network call.
            if (SessionStore.getLocation(LocationActivity.this) == null) {
                Toast.makeText(LocationActivity.this, "pls select your location", Toast.LENGTH_SHORT).show();
                // With no saved location, the back button is hidden so that the user has to pick
                // one.
                backButton.setVisibility(View.GONE);
            } else {
                Intent intent = new Intent(LocationActivity.this, UserMainActivity.class);
                startActivity(intent);
                finish();
                return;
            }
        }
        cities=new ArrayList<>();
        locationList = (RecyclerView) findViewById(R.id.location_select_recycler);
        LinearLayoutManager llm=new LinearLayoutManager(LocationActivity.this);
        locationList.setLayoutManager(llm);
        locationList.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts on the same list object that the network reply fills, so
        // notifyDataSetChanged shows the reply.
        locationAdapter=new LocationAdapter(LocationActivity.this,cities);
        locationList.setAdapter(locationAdapter);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEdit.getText().clear();
            }
        });
        searchEdit.setHint("Search City ");
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Filters on every edit, deletions included; the clear button is visible only
                // while there is text.
                filterCities(editable.toString());
                if (editable.toString().length() == 0) {
                    clearButton.setVisibility(View.GONE);
                }
                else{
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });

        ApiClient.getRetrofit().create(ApiService.class).getStates()
                .enqueue(new Callback<StatesResponse>() {
                    @Override
                    public void onResponse(Call<StatesResponse> call, Response<StatesResponse> response) {
                        if (response.body()!=null) {
                            // Appends the reply to the master list; the current search text is not
                            // applied again here.
                            cities.addAll(response.body().getStates());
                            locationAdapter.notifyDataSetChanged();
                        }
                        else {
                            Toast.makeText(LocationActivity.this,"Oops Something Isn’t Right.",Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<StatesResponse> call, Throwable t) {
                        Toast.makeText(LocationActivity.this,"Oops Something Isn’t Right.",Toast.LENGTH_SHORT).show();
                    }
                });


    }
    void filterCities(String query) {
        // Case-insensitive prefix match: "be" keeps "Berlin" and "Bern" but not "New Bern", and an
        // empty query keeps every city.
        query=query.toLowerCase();
        final List<Selectable> filteredCities = new ArrayList<> ();
        for(Selectable city: cities){
            if(city.getName().toLowerCase().startsWith(query)){
                filteredCities.add(city);
            }
        }

        locationAdapter.setItems(filteredCities);
    }
    public void selectLocation(Selectable city) {
        // Clears before saving, so only the newest choice is stored.
        SessionStore.clearLocation(LocationActivity.this);
        SessionStore.saveLocation(city,LocationActivity.this);
        // A "from" value other than the two handled leaves the screen open after saving.
        if (source.equals("otpVerification")) {
            Intent intent = new Intent(LocationActivity.this, UserMainActivity.class);
            startActivity(intent);
            finish();
        } else if (source.equals("userHome")) {
            finish();
        }
    }
}
