package xyz.pelletec.app.network;

import b.b.c;
import b.b.f;
import b.b.o;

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

    /**
     * Customer sign-up sends both fcm_token and fcm_uid. The sign-in calls send only fcm_token.
     */
    @o(a = "api/customer/signUp")
    @b.b.e
    b.b_2<AuthResponse> signUpCustomer(
            @c(a = "name") String name,
            @c(a = "mobile") String mobile,
            @c(a = "password") String password,
            @c(a = "fcm_token") String fcmToken,
            @c(a = "fcm_uid") String fcmUid

    );




    @o(a = "api/business/signIn")
    @b.b.e
    b.b_2<BusinessLoginResponse> signInBusiness(
            @c(a = "mobile") String mobile,
            @c(a = "password") String password,
            @c(a = "fcm_token") String fcmToken
    );

    @o(a = "api/business/signUp")
    b.b_2<BusinessLoginResponse> signUpBusiness(
            @b.b.a_2 BusinessRegisterRequest request
    );

    /**
     * mobile is a Long here but a String in the sign-in calls, so a leading zero in the number is
     * not sent.
     */
    @o(a = "api/business/exists")
    @b.b.e
    b.b_2<ErrorResponse> checkBusinessExists(
            @c(a = "mobile") Long mobile
    );

    /**
     * Authorized calls take the whole header value, e.g. "Bearer " + token as the fragments build
     * it, not the bare token.
     */
    @o(a = "api/business/request/offer")
    b.b_2<CustomerMessage> submitBusinessOffer(
            @b.b.i(a = "Authorization") String authHeader,
            @b.b.a_2 InterestRequest request
            );

    @o(a = "api/business/profile/categories")
    b.b_2<ErrorResponse> updateBusinessCategories(
            @b.b.i(a = "Authorization") String authHeader,
            @b.b.a_2 CategoryFilter request
    );

    @o(a = "api/business/profile/states")
    b.b_2<ErrorResponse> updateBusinessStates(
            @b.b.i(a = "Authorization") String authHeader,
            @b.b.a_2
                    StateFilter stateFilter
    );

    @o(a = "api/customer/signIn")
    @b.b.e
    b.b_2<AuthResponse> signInCustomer(
            @c(a = "mobile") String mobile,
            @c(a = "password") String password,
            @c(a = "fcm_token") String fcmToken
    );

    @o(a = "api/customer/exists")
    @b.b.e
    b.b_2<ErrorResponse> checkCustomerExists(
            @c(a = "mobile") Long mobile
    );

    /**
     * Password reset picks the account by fcm_uid, not by mobile number or token.
     */
    @o(a = "api/customer/resetPassword")
    @b.b.e
    b.b_2<ErrorResponse> resetCustomerPassword(
            @c(a = "fcm_uid") String fcmUid,
            @c(a = "password") String password
    );

    @o(a = "api/business/resetPassword")
    @b.b.e
    b.b_2<ErrorResponse> resetBusinessPassword(
            @c(a = "fcm_uid") String fcmUid,
            @c(a = "password") String password
    );


    /**
     * Each list entry goes out as its own "images[]" field. The brackets are part of the field
     * name.
     */
    @o(a = "api/customer/request")
    @b.b.e
    b.b_2<ErrorResponse> createCustomerRequest(
            @b.b.i(a = "Authorization") String authHeader,
            @c(a = "state_id") String stateId,
            @c(a = "category_id") String categoryId,
            @c(a = "title") String title,
            @c(a = "description") String description,
            @c(a = "images[]") List<String> images
    );



    @o(a = "api/business/request")
    @b.b.e
    b.b_2<ErrorResponse> createBusinessRequest(
            @b.b.i(a = "Authorization") String authHeader,
            @c(a = "state_id") String stateId,
            @c(a = "category_id") String categoryId,
            @c(a = "title") String title,
            @c(a = "description") String description,
            @c(a = "images[]") List<String> images
    );






    @o(a = "api/customer/request/offers")
    @b.b.e
    b.b_2<OffersResponse> getRequestOffers(
            @b.b.i(a = "Authorization") String authHeader,
            @c(a = "request_id") int requestId
    );

    @f(a = "api/business/requests")
    b.b_2<OutgoingRequestsResponse> getBusinessRequests(
            @b.b.i(a = "Authorization") String authHeader
    );


    @f(a = "api/business/requests/my")
    b.b_2<IncomingRequestsResponse> getMyBusinessRequests(
            @b.b.i(a = "Authorization") String authHeader
    );

    @f(a = "api/customer/requests")
    b.b_2<IncomingRequestsResponse> getCustomerRequests(
            @b.b.i(a = "Authorization") String authHeader
    );

    @f(a = "api/categories")
    b.b_2<CategoriesResponse> getCategories();

    /**
     * This has the same path as getCategories but is a POST with stateId, and it returns
     * ChatCategoriesResponse. The field is camelCase "stateId", unlike "state_id" in the request
     * calls.
     */
    @o(a = "api/categories")
    @b.b.e
    b.b_2<ChatCategoriesResponse> getCategoriesByState(
            @c(a = "stateId") int stateId
    );



    @f(a = "api/states")
    b.b_2<StatesResponse> getStates();


    /**
     * Page numbers start at 1, which is the first page BusinessMessagesFragment asks for.
     */
    @o(a = "api/business/chats")
    @b.b.e
    b.b_2<ChatsResponse> getBusinessChats(
            @b.b.i(a = "Authorization") String authHeader,
            @c(a = "page") int page
    );

    @o(a = "api/business/chat/messages")
    @b.b.e
    b.b_2<MessagesResponse> getBusinessChatMessages(
            @b.b.i(a = "Authorization") String authHeader,
            @c(a = "chat_id") int chatId,
            @c(a = "page") int page
    );

    @o(a = "api/customer/chat/messages")
    @b.b.e
    b.b_2<MessagesResponse> getCustomerChatMessages(
            @b.b.i(a = "Authorization") String authHeader,
            @c(a = "chat_id") int chatId,
            @c(a = "page") int page
    );




    /**
     * The parameter is named chatId, but it is sent as "request_id", so callers pass a request id.
     */
    @o(a = "api/customer/request/close")
    @b.b.e
    b.b_2<ErrorResponse> closeCustomerRequest(
            @b.b.i(a = "Authorization") String authHeader,
            @c(a = "request_id") int chatId
    );

    @o(a = "api/business/chat/messages/send")
    @b.b.e
    b.b_2<ErrorResponse> sendBusinessChatMessage(
            @b.b.i(a = "Authorization") String authHeader,
            @c(a = "chat_id") int chatId,
            @c(a = "message") String message
    );

    @o(a = "api/customer/chat/messages/send")
    @b.b.e
    b.b_2<ErrorResponse> sendCustomerChatMessage(
            @b.b.i(a = "Authorization") String authHeader,
            @c(a = "chat_id") int chatId,
            @c(a = "message") String message
    );


    @f(a = "api/business/profile")
    b.b_2<FilterData> getBusinessProfile(
            @b.b.i(a = "Authorization") String authHeader
    );


    /**
     * These field names are camelCase (oldPassword, newPassword), unlike the snake_case names in
     * most other calls.
     */
    @o(a = "api/customer/changePassword")
    @b.b.e
    b.b_2<StatusMessage> changeCustomerPassword(
            @b.b.i(a = "Authorization") String authHeader,
            @c(a = "oldPassword") String oldPassword,
            @c(a = "newPassword") String newPassword
    );

    @o(a = "api/business/changePassword")
    @b.b.e
    b.b_2<StatusMessage> changeBusinessPassword(
            @b.b.i(a = "Authorization") String authHeader,
            @c(a = "oldPassword") String oldPassword,
            @c(a = "newPassword") String newPassword
    );

}
