/*
 * Builds a service request from a title, a detail, a category, a city and optional images, and
 * submits it to the server. onCreate wires the views, preselects a category from the intent and a
 * location from the session store, and takes the bearer token and isCustomer from the stored
 * session. Each picked image is decoded for preview and uploaded to Firebase Storage.
 * selectedImages, imageUris and uploadedUrls stay index-aligned, with null marking an upload still
 * running. The picker dialogs load cities or categories and filter them by prefix as the user
 * types. Submit waits until every image has a URL, then calls the customer or the business
 * endpoint.
 */
package xyz.pelletec.app.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import xyz.pelletec.app.R;
import xyz.pelletec.app.adapters.ImagePreviewAdapter;
import xyz.pelletec.app.adapters.LocationAdapter;
import xyz.pelletec.app.adapters.ServicePickerAdapter;
import xyz.pelletec.app.model.AuthUser;
import xyz.pelletec.app.model.BusinessUpdateRequest;
import xyz.pelletec.app.model.ErrorResponse;
import xyz.pelletec.app.model.ProviderSummary;
import xyz.pelletec.app.model.Selectable;
import xyz.pelletec.app.network.ApiClient;
import xyz.pelletec.app.network.ApiService;
import xyz.pelletec.app.prefs.SessionStore;
import xyz.pelletec.app.response.ChatCategoriesResponse;
import xyz.pelletec.app.response.StatesResponse;

public class CreateRequest extends AppCompatActivity {

    /**
     * Matched in onActivityResult to recognise the result of this screen's image picker.
     */
    private final int pickImageRequestCode = 71;
    private FirebaseStorage storage;
    /**
     * Points at "request_photos". Each image goes under its "images/" child, named by the URI's
     * last path segment, so two picks with the same segment share one object path.
     */
    private StorageReference storageRef;

    ImageView backButton, addImageButton;
    RecyclerView imageList,locationList,categoryList;
    ImagePreviewAdapter imageAdapter;
    TextView submitButton;
    EditText titleInput, detailInput;
    /**
     * Full list from the latest getStates reply. Filtering hands the adapter a new list and leaves
     * this one whole.
     */
    ArrayList<Selectable> locations;
    LocationAdapter locationAdapter;
    ProviderSummary selectedCategory, preselectedCategory;
    ServicePickerAdapter categoryAdapter;
    /**
     * Bitmaps for the preview adapter. Same indexes as imageUris and uploadedUrls.
     */
    List<Bitmap> selectedImages;
    /**
     * One entry per picked image: null while its upload runs, then its download URL. Sent as is
     * with the request.
     */
    List<String> uploadedUrls;
    List<ProviderSummary> categories;
    /**
     * Comes from the session store or the location picker; only its id is sent.
     */
    Selectable selectedLocation;
    ApiService apiService;
    String authHeader;
    /**
     * Kept in fields so selectCategory and selectLocation can close the open dialog.
     */
    Dialog categoryDialog, locationDialog;
    TextView categoryView, locationView;
    LinearLayout categorySelector,locationSelector;
    /**
     * False when no customer user is stored; it decides between createRequest and sendRequest.
     */
    Boolean isCustomer = true;
    List<Uri> imageUris;


    /**
     * Posts to the customer endpoint with both ids as strings and the URL list, which is empty
     * when no image was picked. An error status only enables the button again, with no toast.
     */
    private void createRequest(){
        // Disabled until the reply arrives, so a second tap sends no second request.
        submitButton.setEnabled(false);
        apiService = ApiClient.getRetrofit().create(ApiService.class);
        apiService.createCustomerRequest(authHeader,
                String.valueOf(selectedLocation.getId()),
                String.valueOf(selectedCategory.getId()),
                titleInput.getText().toString(),
                detailInput.getText().toString(),
                uploadedUrls
        ).enqueue(new Callback<ErrorResponse>() {
            @Override
            public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
                submitButton.setEnabled(true);
                if (response.isSuccessful()){
                    // Success is judged by the message text. A 2xx reply with any other message
                    // keeps the screen open and silent.
                    if (response.body().getMessage().equals("Request created successfully")){
                        //Request created, close this screen
                        Toast.makeText(CreateRequest.this, "Request Created", Toast.LENGTH_SHORT).show();
                        CreateRequest.this.finish();
                    }else if (response.body().getMessage().equals("The given data was invalid.")){
                        //Error Create Request
                        Toast.makeText(CreateRequest.this, "Data Invalid", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ErrorResponse> call, Throwable t) {
                submitButton.setEnabled(true);
                Toast.makeText(CreateRequest.this, "Oops Something Isn’t Right.", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Same fields as createRequest, but sent to the business endpoint. Every outcome other than
     * success shows a toast.
     */
    private void sendRequest(){
        submitButton.setEnabled(false);
        apiService = ApiClient.getRetrofit().create(ApiService.class);
        apiService.createBusinessRequest(authHeader,
                String.valueOf(selectedLocation.getId()),
                String.valueOf(selectedCategory.getId()),
                titleInput.getText().toString(),
                detailInput.getText().toString(),
                uploadedUrls
        ).enqueue(new Callback<ErrorResponse>() {
            @Override
            public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
                submitButton.setEnabled(true);
                if (response.isSuccessful()){
                    if (response.body().getMessage().equals("Request created successfully")){
                        //Request created, close this screen
                        Toast.makeText(CreateRequest.this, "Request Created", Toast.LENGTH_SHORT).show();
                        CreateRequest.this.finish();
                    }else if (response.body().getMessage().equals("The given data was invalid.")){
                        //Error Create Request
                        Toast.makeText(CreateRequest.this, "Invalid data", Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(CreateRequest.this, "Oops Something Isn’t Right.", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(CreateRequest.this, "Oops Something Isn’t Right.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ErrorResponse> call, Throwable t) {
                submitButton.setEnabled(true);
                Log.e("fail",call.toString()+t.getMessage());
                Toast.makeText(CreateRequest.this, "Oops Something Isn’t Right.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds a new dialog, a new locations list and a new adapter on every open, so an earlier
     * filter is gone. The list stays empty until getStates answers. Example: on a 1080 by 1920
     * screen the dialog is 864 by 1536.
     */
    private void showLocationPicker(){
        locationDialog = new Dialog(this);
        locationDialog.setCancelable(true);
        locationDialog.setContentView(R.layout.dialog_select_location);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.8);
        locationDialog.show();
        // The size is set after show, so the dialog's own layout does not replace it.
        locationDialog.getWindow().setLayout(width, height);
        final EditText query = locationDialog.findViewById(R.id.title);
        ImageView backImage = locationDialog.findViewById(R.id.catagory_back);
        ImageView closeImage = locationDialog.findViewById(R.id.catagory_close);
        backImage.setVisibility(View.GONE);
        closeImage.setVisibility(View.GONE);
        locationList = locationDialog.findViewById(R.id.location_search_recycler);
        locations = new ArrayList<>();
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        locationList.setLayoutManager(linearLayoutManager);
        locationAdapter = new LocationAdapter(this,locations);
        locationList.setAdapter(locationAdapter);
        query.setHint("Select City ");
        ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);
        apiService.getStates().enqueue(new Callback<StatesResponse>() {
            @Override
            public void onResponse(Call<StatesResponse> call, Response<StatesResponse> response) {
                // Retrofit leaves the body null for a non-2xx status, so error statuses also end
                // in the toast.
                if (response.body() != null) {
                    locations.clear();
                    locations.addAll(response.body().getStates());
                    locationAdapter.notifyDataSetChanged();
                }else {
                    Toast.makeText(CreateRequest.this, "Oops Something Isn’t Right.", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<StatesResponse> call, Throwable t) {
                Toast.makeText(CreateRequest.this, "Oops Something Isn’t Right.", Toast.LENGTH_SHORT).show();
            }
        });
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit filters the full list again, so deleting characters widens the result.
                filterLocations(editable.toString());
            }
        });
    }


    /**
     * Works like showLocationPicker at 85% of the screen. Categories are always fetched with
     * argument 1, whatever location is selected.
     */
    private void showCategoryPicker(){
        categoryDialog = new Dialog(this);
        categoryDialog.setCancelable(true);
        categoryDialog.setContentView(R.layout.dialog_select_catagory);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.85);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.85);
        categoryDialog.show();
        categoryDialog.getWindow().setLayout(width, height);
        final EditText query = categoryDialog.findViewById(R.id.title);
        ImageView backImage = categoryDialog.findViewById(R.id.catagory_back);
        ImageView closeImage = categoryDialog.findViewById(R.id.catagory_close);
        backImage.setVisibility(View.GONE);
        closeImage.setVisibility(View.GONE);
        categoryList = categoryDialog.findViewById(R.id.catagory_search_recycler);
        categories = new ArrayList<>();
        categoryAdapter = new ServicePickerAdapter(categories,this);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        categoryList.setLayoutManager(linearLayoutManager);
        categoryList.setItemAnimator(new DefaultItemAnimator());
        categoryList.setAdapter(categoryAdapter);
        query.setHint("Select Catagory ");
        ApiService service = ApiClient.getRetrofit().create(ApiService.class);
        // Replies to an earlier open fill the list captured by that callback, not the current one.
        service.getCategoriesByState(1).enqueue(new Callback<ChatCategoriesResponse>() {
            @Override
            public void onResponse(Call<ChatCategoriesResponse> call, Response<ChatCategoriesResponse> response) {
                if (response.body() != null) {
                    categories.clear();
                    categories.addAll(response.body().getCategories());
                    categoryAdapter.notifyDataSetChanged();
                }else {
                    Toast.makeText(CreateRequest.this, "Oops Something Isn’t Right.", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<ChatCategoriesResponse> call, Throwable t) {
                Toast.makeText(CreateRequest.this, "Oops Something Isn’t Right.", Toast.LENGTH_SHORT).show();
            }
        });
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                filterCategories(editable.toString());
            }
        });
    }
    /**
     * Case-insensitive prefix match against the full list; empty text keeps every item. Example:
     * "Ab" keeps "abc" and "ABD" but not "xab".
     */
    void filterLocations(String text) {
        List<Selectable> filtered = new ArrayList<>();
        for (Selectable locationCategory : locations) {
            if (locationCategory.getName().toLowerCase().startsWith(text.toLowerCase())) {
                filtered.add(locationCategory);
            }
        }
        locationAdapter.setItems(filtered);
    }

    /**
     * The submit check reads the shown name to know a category was picked. categoryDialog must
     * already exist, so this runs only after showCategoryPicker.
     */
    public void selectCategory(ProviderSummary summary){
        selectedCategory = summary;
        categoryView.setText(summary.getName());
        categoryDialog.cancel();
    }

    /**
     * Same rule as selectCategory: the shown name marks the choice, and locationDialog must
     * already exist.
     */
    public void selectLocation(Selectable serviceLocation){
        selectedLocation = serviceLocation;
        locationView.setText(serviceLocation.getName());
        locationDialog.cancel();
    }

    /**
     * The same index is removed from all three lists to keep them aligned, so position must be
     * valid in each. A removed pick's upload may still complete later.
     */
    public void removeImage(int position){
        imageUris.remove(position);
        uploadedUrls.remove(position);
        selectedImages.remove(position);
        imageAdapter.notifyDataSetChanged();
    }
    /**
     * Same case-insensitive prefix rule as filterLocations.
     */
    void filterCategories(String text) {
        List<ProviderSummary> filtered = new ArrayList<>();

        for (ProviderSummary locationCategory : categories) {
            //query is text
            if (locationCategory.getName().toLowerCase().startsWith(text.toLowerCase())) {
                filtered.add(locationCategory);
            }
        }

        categoryAdapter.setItems(filtered);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without a content URI do nothing.
        if (requestCode == pickImageRequestCode && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // One progress dialog per pick. It stays up until that upload ends or decoding fails.
            final ProgressDialog progress =  new ProgressDialog(this);
            progress.setTitle("Uploading...");
            progress.show();

            final Uri filePath = data.getData();
            try {
                // The whole image is decoded here for the preview. If this throws, nothing has
                // been added to the lists yet.
                final Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                selectedImages.add(bitmap);
                imageAdapter.notifyDataSetChanged();
                imageUris.add(filePath);
                // Holds this pick's place until its download URL arrives.
                uploadedUrls.add(null);

                final StorageReference imageRef = storageRef.child("images/" + filePath.getLastPathSegment());
                UploadTask uploadTask = imageRef.putFile(filePath);
                // Chains the upload to a download-URL request. Rethrowing on a failed upload makes
                // the completion listener see a failure.
                uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                    @Override
                    public Task<Uri> then(Task<UploadTask.TaskSnapshot> task) throws Exception {
                        if (!task.isSuccessful()) {
                            throw task.getException();
                        }
                        // Continue with the task to get the download URL
                        return imageRef.getDownloadUrl();
                    }
                }).addOnCompleteListener(new OnCompleteListener<Uri>() {
                    @Override
                    public void onComplete(Task<Uri> task) {
                        // This pick's current index, or -1 once the user removed it.
                        int index = selectedImages.indexOf(bitmap);
                        if (task.isSuccessful()) {
                            Uri downUri = task.getResult();
                            // Stored at this pick's place, whatever order the uploads finish in.
                            if (index >= 0) uploadedUrls.set(index, downUri.toString());
                        } else {
                            Toast.makeText(CreateRequest.this, "Failed to upload files", Toast.LENGTH_SHORT).show();
                            // Removes this pick's entries (its URL by its current index, the rest
                            // by object), so they go even if other images were added since.
                            if (index >= 0) uploadedUrls.remove(index);
                            selectedImages.remove(bitmap);
                            imageUris.remove(filePath);
                            imageAdapter.notifyDataSetChanged();
                        }
                        // Dismissed on both outcomes of this pick's upload.
                        progress.dismiss();
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(CreateRequest.this, "Failed to upload files", Toast.LENGTH_SHORT).show();
                progress.dismiss();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_request);
        backButton = findViewById(R.id.toolbar_create_req_back);
        addImageButton = findViewById(R.id.create_req_add_img);
        imageList = findViewById(R.id.create_req_image_list);
        submitButton = findViewById(R.id.create_request);
        titleInput = findViewById(R.id.create_req_title);
        detailInput = findViewById(R.id.create_req_detail);
        categorySelector = findViewById(R.id.catagory_select_on_click);
        locationSelector = findViewById(R.id.location_select_on_click);

        selectedImages = new ArrayList<>();
        uploadedUrls = new ArrayList<>();
        imageUris = new ArrayList<>();


        locationSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLocationPicker();
            }
        });
        categorySelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCategoryPicker();
            }
        });

        // A missing key gives a null string, for which Gson returns null, so the check below
        // leaves the category unselected. The intent must still carry extras.
        String preselectedCategoryString = getIntent().getExtras().getString("catagory");
        preselectedCategory = new Gson().fromJson(preselectedCategoryString,ProviderSummary.class);


        // Previews selectedImages; the lists are filled in place, so notifyDataSetChanged redraws
        // them.
        imageAdapter = new ImagePreviewAdapter(this,selectedImages);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        imageList.setLayoutManager(linearLayoutManager);
        imageList.setItemAnimator(new DefaultItemAnimator());
        imageList.setAdapter(imageAdapter);

        // Get storage
        storage = FirebaseStorage.getInstance();
        storageRef = storage.getReference().child("request_photos");


        AuthUser authUser = SessionStore.getUser(this);


        // With no stored customer user, the business session is used and the business endpoint is
        // chosen on submit.
        if (authUser == null){
            //business user
            isCustomer = false;
            BusinessUpdateRequest updateRequest = SessionStore.getBusiness(this);
            this.authHeader = "Bearer "+updateRequest.getToken();
        }else {
            isCustomer = true;
            this.authHeader = "Bearer "+ authUser.getToken();
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreateRequest.this.onBackPressed();
            }
        });
        categoryView = findViewById(R.id.sp_car_name);
        locationView = findViewById(R.id.sp_location_name);

        if (preselectedCategory != null){
            categoryView.setText(preselectedCategory.getName());
            selectedCategory = preselectedCategory;
        }

        // A stored location is preselected; otherwise the user must choose one in the dialog.
        Selectable location  = SessionStore.getLocation(this);
        if (location !=null){
            locationView.setText(location.getName());
            selectedLocation = location;
        }

        addImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for a single image; its content URI comes back in data.getData() within
                // onActivityResult.
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), pickImageRequestCode);
            }
        });


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A pick is recognised only by the shown text differing from these placeholders,
                // so the check holds only while the strings equal the views' starting text.
                if (categoryView.getText().toString().equals("Select Catagory(That best describes your request)") ||
                        locationView.getText().toString().equals("Select Location(Where you want your request to reach)")||
                        titleInput.getText().toString().equals("")||
                        detailInput.getText().toString().equals("")
                ){
                    Toast.makeText(CreateRequest.this, "FILL UP ALL THE FIELDS", Toast.LENGTH_SHORT).show();
                }else {
                    // With no images, the request goes out with an empty URL list.
                    if (imageUris.size() <= 0){
                        if (isCustomer){
                            //create request
                            createRequest();
                        }else {
                            //send request
                            sendRequest();
                        }
                    }else {
                        // With images, submit sends only once every upload has a URL; otherwise
                        // the tap does nothing and shows no message. Example: two picks with one
                        // done gives [url, null], which contains null, so nothing is sent.
                        if (imageUris.size() == uploadedUrls.size() && !uploadedUrls.contains(null)){
                            if (isCustomer){
                                //create request
                                createRequest();
                            }else {
                                //send request
                                sendRequest();
                            }
                        }
                    }
                }

            }
        });

    }
}
