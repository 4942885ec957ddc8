/*
 * Declares the server's HTTP endpoints for Retrofit, with each path relative to the base URL set
 * in ApiClient. Most methods send URL-encoded form fields; those taking @Body send a JSON object
 * written by the Gson converter. Authenticated methods take the full Authorization header value,
 * which the fragments build as "Bearer " plus the stored token. Customer and business versions
 * exist side by side for sign-in, existence checks, password reset and change, request creation
 * and chat messages.
 */
package xyz.pelletec.app.network;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

import java.util.List;

import xyz.pelletec.app.model.AuthResponse;
import xyz.pelletec.app.model.BusinessLoginResponse;
import xyz.pelletec.app.model.BusinessRegisterRequest;
import xyz.pelletec.app.model.CategoryFilter;
import xyz.pelletec.app.model.ErrorResponse;
import xyz.pelletec.app.model.InterestRequest;
import xyz.pelletec.app.model.StateFilter;
import xyz.pelletec.app.model.StatusMessage;
import xyz.pelletec.app.response.CategoriesResponse;
import xyz.pelletec.app.response.ChatCategoriesResponse;
import xyz.pelletec.app.response.ChatsResponse;
import xyz.pelletec.app.response.CustomerMessage;
import xyz.pelletec.app.response.FilterData;
import xyz.pelletec.app.response.IncomingRequestsResponse;
import xyz.pelletec.app.response.MessagesResponse;
import xyz.pelletec.app.response.OffersResponse;
import xyz.pelletec.app.response.OutgoingRequestsResponse;
import xyz.pelletec.app.response.StatesResponse;

public interface ApiService {

    @POST("api/customer/signUp")
    @FormUrlEncoded
    Call<AuthResponse> signUpCustomer(
            @Field("name") String name,
            @Field("mobile") String mobile,
            @Field("password") String password,
            @Field("fcm_token") String fcmToken,
            @Field("fcm_uid") String fcmUid

    );




    /**
     * Unlike customer sign-in, this returns BusinessLoginResponse and sends no fcm_uid.
     */
    @POST("api/business/signIn")
    @FormUrlEncoded
    Call<BusinessLoginResponse> signInBusiness(
            @Field("mobile") String mobile,
            @Field("password") String password,
            @Field("fcm_token") String fcmToken
    );

    /**
     * Sent as JSON built from BusinessRegisterRequest, not as form fields.
     */
    @POST("api/business/signUp")
    Call<BusinessLoginResponse> signUpBusiness(
            @Body BusinessRegisterRequest request
    );

    /**
     * The mobile number is a Long, so it goes out as plain decimal digits with no leading zero or
     * plus sign.
     */
    @POST("api/business/exists")
    @FormUrlEncoded
    Call<ErrorResponse> checkBusinessExists(
            @Field("mobile") Long mobile
    );

    /**
     * Needs the Authorization header; the offer details travel as a JSON InterestRequest.
     */
    @POST("api/business/request/offer")
    Call<CustomerMessage> submitBusinessOffer(
            @Header("Authorization") String authHeader,
            @Body InterestRequest request
            );

    /**
     * Categories and states are each updated by a JSON body, not by form fields.
     */
    @POST("api/business/profile/categories")
    Call<ErrorResponse> updateBusinessCategories(
            @Header("Authorization") String authHeader,
            @Body CategoryFilter request
    );

    @POST("api/business/profile/states")
    Call<ErrorResponse> updateBusinessStates(
            @Header("Authorization") String authHeader,
            @Body
                    StateFilter stateFilter
    );

    @POST("api/customer/signIn")
    @FormUrlEncoded
    Call<AuthResponse> signInCustomer(
            @Field("mobile") String mobile,
            @Field("password") String password,
            @Field("fcm_token") String fcmToken
    );

    @POST("api/customer/exists")
    @FormUrlEncoded
    Call<ErrorResponse> checkCustomerExists(
            @Field("mobile") Long mobile
    );

    /**
     * Password reset carries no Authorization header; the account is identified by fcm_uid.
     */
    @POST("api/customer/resetPassword")
    @FormUrlEncoded
    Call<ErrorResponse> resetCustomerPassword(
            @Field("fcm_uid") String fcmUid,
            @Field("password") String password
    );

    @POST("api/business/resetPassword")
    @FormUrlEncoded
    Call<ErrorResponse> resetBusinessPassword(
            @Field("fcm_uid") String fcmUid,
            @Field("password") String password
    );


    /**
     * images[] takes a list. Retrofit sends one images[] field per element, in list order, and
     * none for an empty list.
     */
    @POST("api/customer/request")
    @FormUrlEncoded
    Call<ErrorResponse> createCustomerRequest(
            @Header("Authorization") String authHeader,
            @Field("state_id") String stateId,
            @Field("category_id") String categoryId,
            @Field("title") String title,
            @Field("description") String description,
            @Field("images[]") List<String> images
    );



    /**
     * Same fields as the customer version, under the business path.
     */
    @POST("api/business/request")
    @FormUrlEncoded
    Call<ErrorResponse> createBusinessRequest(
            @Header("Authorization") String authHeader,
            @Field("state_id") String stateId,
            @Field("category_id") String categoryId,
            @Field("title") String title,
            @Field("description") String description,
            @Field("images[]") List<String> images
    );






    /**
     * A POST with a form field, even though it reads offers.
     */
    @POST("api/customer/request/offers")
    @FormUrlEncoded
    Call<OffersResponse> getRequestOffers(
            @Header("Authorization") String authHeader,
            @Field("request_id") int requestId
    );

    /**
     * Returns OutgoingRequestsResponse, which BusinessHomeFragment splits into new, active and
     * closed lists.
     */
    @GET("api/business/requests")
    Call<OutgoingRequestsResponse> getBusinessRequests(
            @Header("Authorization") String authHeader
    );


    /**
     * Returns IncomingRequestsResponse, the same type as the customer's request list;
     * BusinessCreateRequestFragment reads its open and closed lists.
     */
    @GET("api/business/requests/my")
    Call<IncomingRequestsResponse> getMyBusinessRequests(
            @Header("Authorization") String authHeader
    );

    @GET("api/customer/requests")
    Call<IncomingRequestsResponse> getCustomerRequests(
            @Header("Authorization") String authHeader
    );

    /**
     * GET on this path lists all categories; the POST on the same path below sends a stateId.
     */
    @GET("api/categories")
    Call<CategoriesResponse> getCategories();

    @POST("api/categories")
    @FormUrlEncoded
    Call<ChatCategoriesResponse> getCategoriesByState(
            @Field("stateId") int stateId
    );



    @GET("api/states")
    Call<StatesResponse> getStates();


    /**
     * page counts from 1, as BusinessMessagesFragment sends it.
     */
    @POST("api/business/chats")
    @FormUrlEncoded
    Call<ChatsResponse> getBusinessChats(
            @Header("Authorization") String authHeader,
            @Field("page") int page
    );

    /**
     * chat_id picks the conversation and page picks the slice of its messages.
     */
    @POST("api/business/chat/messages")
    @FormUrlEncoded
    Call<MessagesResponse> getBusinessChatMessages(
            @Header("Authorization") String authHeader,
            @Field("chat_id") int chatId,
            @Field("page") int page
    );

    @POST("api/customer/chat/messages")
    @FormUrlEncoded
    Call<MessagesResponse> getCustomerChatMessages(
            @Header("Authorization") String authHeader,
            @Field("chat_id") int chatId,
            @Field("page") int page
    );




    /**
     * Closing a request takes its id as a form field and needs the Authorization header.
     */
    @POST("api/customer/request/close")
    @FormUrlEncoded
    Call<ErrorResponse> closeCustomerRequest(
            @Header("Authorization") String authHeader,
            @Field("request_id") int requestId
    );

    @POST("api/business/chat/messages/send")
    @FormUrlEncoded
    Call<ErrorResponse> sendBusinessChatMessage(
            @Header("Authorization") String authHeader,
            @Field("chat_id") int chatId,
            @Field("message") String message
    );

    @POST("api/customer/chat/messages/send")
    @FormUrlEncoded
    Call<ErrorResponse> sendCustomerChatMessage(
            @Header("Authorization") String authHeader,
            @Field("chat_id") int chatId,
            @Field("message") String message
    );


    /**
     * Returns FilterData for the business the token belongs to.
     */
    @GET("api/business/profile")
    Call<FilterData> getBusinessProfile(
            @Header("Authorization") String authHeader
    );


    @POST("api/customer/changePassword")
    @FormUrlEncoded
    Call<StatusMessage> changeCustomerPassword(
            @Header("Authorization") String authHeader,
            @Field("oldPassword") String oldPassword,
            @Field("newPassword") String newPassword
    );

    /**
     * Both the old and the new password are sent, with the Authorization header.
     */
    @POST("api/business/changePassword")
    @FormUrlEncoded
    Call<StatusMessage> changeBusinessPassword(
            @Header("Authorization") String authHeader,
            @Field("oldPassword") String oldPassword,
            @Field("newPassword") String newPassword
    );

}
