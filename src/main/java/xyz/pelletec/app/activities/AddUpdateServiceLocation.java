/*
 * Lets a business choose the states (areas) it serves from a list loaded from the server. The
 * "locations" extra sets the mode: preselected ids make the button save to the account through
 * submitLocations, and an empty or absent list makes it a "Submit" button that returns the picks
 * to the caller. Two local broadcast receivers keep the checked ids and items in selectedIds and
 * selectedItems. getStates fills the list once, and filter narrows it on each keystroke.
 */
package xyz.pelletec.app.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import xyz.pelletec.app.R;
import xyz.pelletec.app.adapters.CheckableItemAdapter;
import xyz.pelletec.app.network.ApiClient;
import xyz.pelletec.app.network.ApiService;
import xyz.pelletec.app.model.ErrorResponse;
import xyz.pelletec.app.model.Selectable;
import xyz.pelletec.app.model.StateFilter;
import xyz.pelletec.app.response.StatesResponse;
import xyz.pelletec.app.prefs.SessionStore;

public class AddUpdateServiceLocation extends AppCompatActivity {

    EditText searchField;
    TextView updateButton, cancelButton;
    ImageView backButton;
    ImageView clearButton;
    ProgressBar progressBar;

    private RecyclerView recyclerView;
    private CheckableItemAdapter adapter;
    /**
     * States returned by getStates. The adapter is built with this same list, and filter searches
     * it every time.
     */
    private ArrayList<Selectable> allItems;
    /**
     * Caller-supplied ids. Non-empty means update the account; empty means return a result.
     */
    List<Integer> initialIds;

    /**
     * Checked ids in arrival order, with duplicates blocked by addReceiver.
     */
    private List<Integer> selectedIds = new ArrayList<>();
    /**
     * Kept alongside selectedIds; these parsed items become the "items" result extra.
     */
    private List<Selectable> selectedItems = new ArrayList<>();

    ApiService apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_update_service_location);

        searchField = findViewById(R.id.title);
        backButton = findViewById(R.id.catagory_back);
        clearButton = findViewById(R.id.catagory_close);
        progressBar = findViewById(R.id.location_progress_bar);
        updateButton = findViewById(R.id.location_update);
        // The clear icon appears only while the search field holds text.
        clearButton.setVisibility(View.GONE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchField.getText().clear();
            }
        });

        searchField.setHint("Search Area");

        initialIds = new ArrayList<>();
        // Without extras the list stays empty and Submit mode is used.
        if (getIntent().getExtras() != null) {
            Gson gson = new Gson();
            Type listOfIntegerObject = new TypeToken<List<Integer>>() {
            }.getType();
            // Gson needs the TypeToken to turn a JSON array like [12,15] into Integer elements
            // instead of Double ones.
            initialIds = gson.fromJson(getIntent().getExtras().getString("locations"), listOfIntegerObject);
        }

        cancelButton = findViewById(R.id.cancelfff);

        recyclerView = findViewById(R.id.service_location_recyclerView);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        allItems = new ArrayList<>();

        // Check events come as "custom-message" broadcasts and uncheck events as
        // "custom-message-2", each with an int "id" and a JSON "model" extra.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                addReceiver, new IntentFilter("custom-message"));

        LocalBroadcastManager.getInstance(this).registerReceiver(
                removeReceiver, new IntentFilter("custom-message-2"));

        if (initialIds.size() != 0){
            adapter = new CheckableItemAdapter(AddUpdateServiceLocation.this, allItems, initialIds);
        }
        else {
            // Relabels the button for result mode; update mode keeps the layout text.
            updateButton.setText("Submit");
            adapter = new CheckableItemAdapter(AddUpdateServiceLocation.this, allItems);
        }

        recyclerView.setAdapter(adapter);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (initialIds.size() != 0){
                    submitLocations();
                }
                else {
                    Intent result=new Intent();

                    Gson gson = new Gson();
                    Type cListOfObject = new TypeToken<List<Selectable>>() {}.getType();
                    Type iListOfIntegerObject = new TypeToken<List<Integer>>() {}.getType();

                    // Returns the picks as JSON: "items" is the Selectable array and "id_list" the
                    // ids, for example "[12,15]" after checking those two.
                    result.putExtra("items",gson.toJson(selectedItems,cListOfObject));
                    result.putExtra("id_list",gson.toJson(selectedIds,iListOfIntegerObject));
                    // Only this path sets RESULT_OK; the cancel and back buttons finish with no
                    // result, which the caller sees as RESULT_CANCELED.
                    setResult(RESULT_OK,result);
                    finish();
                }
            }
        });

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change, so clearing the text restores the full list.
                filter(s.toString());
                if (s.toString().length() == 0) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);

                }
            }
        });

        Retrofit retrofit = ApiClient.getRetrofit();
        ApiService service = retrofit.create(ApiService.class);
        // Fetched once when the screen is created, with the progress bar hidden in both callbacks.
        Call<StatesResponse> call = service.getStates();
        progressBar.setVisibility(View.VISIBLE);
        call.enqueue(new Callback<StatesResponse>() {
            @Override
            public void onResponse(Call<StatesResponse> call, Response<StatesResponse> response) {
                progressBar.setVisibility(View.GONE);
                // A null body, as from a non-2xx reply, leaves the list empty and shows a toast.
                if (response.body() != null) {
                    allItems.addAll(response.body().getStates());
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(AddUpdateServiceLocation.this, "Oops Something Isn’t Right.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<StatesResponse> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(AddUpdateServiceLocation.this, "Oops Something Isn’t Right.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the check events reaching this screen once it is gone.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(addReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(removeReceiver);
        super.onDestroy();
    }

    private void submitLocations() {

        // The stored business token is sent with a "Bearer " prefix, so a business session must
        // exist.
        final String token = "Bearer " + SessionStore.getBusiness(this).getToken();

        apiService = ApiClient.getRetrofit().create(ApiService.class);
        // The StateFilter carries only the ids collected by the receivers during this visit.
        Call<ErrorResponse> call = apiService.updateBusinessStates(token, new StateFilter(selectedIds));

        call.enqueue(new Callback<ErrorResponse>() {
            @Override
            public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
                if (response.isSuccessful()) {
                    // Only this exact success message closes the screen. The validation message,
                    // any other wording and non-2xx replies each leave it open with a toast.
                    if (response.body().getMessage().equals("Business selected States updated successfully")) {
                        finish();
                    } else if (response.body().getMessage().equals("The given data was invalid.")) {
                        Toast.makeText(AddUpdateServiceLocation.this, "DATA INVALID", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(AddUpdateServiceLocation.this, "Oops Something Isn’t Right.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(AddUpdateServiceLocation.this, "Oops Something Isn’t Right.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ErrorResponse> call, Throwable t) {
                // Records the call and the error text under the "fail" tag, then informs the user.
                Log.e("fail", call.toString() + t.getMessage());
                Toast.makeText(AddUpdateServiceLocation.this, "Oops Something Isn’t Right.", Toast.LENGTH_SHORT).show();

            }
        });
    }

    void filter(String text) {
        // Builds a fresh result each time from allItems, which is never trimmed.
        List<Selectable> temp = new ArrayList();
        for (Selectable d : allItems) {

            // Prefix match ignoring case: "la" keeps "Lagos" and drops "Kaduna", and an empty
            // query keeps everything.
            if (d.getName().toLowerCase().startsWith(text.toLowerCase())) {
                temp.add(d);
            }
        }
        //update recyclerview
        adapter.setItems(temp);
    }

    // Records an item reported as checked
    public BroadcastReceiver addReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An id that is already recorded is skipped, so repeated check events add nothing.
            int idFromIntent = intent.getExtras().getInt("id");
            if (!selectedIds.contains(idFromIntent)) {
                selectedIds.add(idFromIntent);
                String modelString = intent.getExtras().getString("model");
                // Parsed only for a new id, keeping one item per id.
                Selectable model = new Gson().fromJson(modelString, Selectable.class);
                selectedItems.add(model);
            }
        }
    };

    // Drops an item reported as unchecked
    public BroadcastReceiver removeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int idFromIntent = intent.getExtras().getInt("id");
            if (selectedIds.contains(idFromIntent)) {
                // Boxing the id makes this remove the value rather than the element at that index;
                // with [12, 3] and id 3, remove(int) would fail.
                selectedIds.remove(Integer.valueOf(idFromIntent));

                String modelString = intent.getExtras().getString("model");
                Selectable model = new Gson().fromJson(modelString, Selectable.class);
                // The iterator allows removal during the loop without a
                // ConcurrentModificationException, and every item with the matching id is dropped.
                for (Iterator<Selectable> iterator = selectedItems.iterator(); iterator.hasNext(); ) {
                    Selectable value = iterator.next();
                    if (value.getId().equals(model.getId())) {
                        iterator.remove();
                    }
                }
            }
        }
    };
}
