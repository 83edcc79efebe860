/*
 * Declares the HTTP contract for the app's REST backend as a Retrofit interface: each method is
 * one endpoint, and Retrofit builds the implementation from the annotations, turning @Path,
 * @Query, @Field, @Header and @Body parameters into the request. Relative paths resolve against
 * the base URL the Retrofit instance was built with. Paths that begin with a slash keep only the
 * base URL's host and replace its path. Results come back as RxJava Single or Completable values,
 * which are cold: no request goes out until subscription, and each new subscription sends the
 * request again. Methods share no state, and overloads on one path differ only in which parameters
 * they put on the wire.
 */
package com.gallarex.api;

import com.gallarex.model.Item;
import com.gallarex.model.ItemIds;
import com.gallarex.model.Membership;
import com.gallarex.model.TransactionGroup;
import com.gallarex.model.TransactionReceipt;
import com.gallarex.model.UserIdentities;
import com.gallarex.model.UserSubscriptionResponse;
import com.gallarex.model.request.MeetupRequest;
import com.gallarex.model.request.NewItemRequest;
import com.gallarex.model.request.PreferencesRequest;
import com.gallarex.model.request.TransactionReceiptRequest;
import com.gallarex.model.request.TransactionRequest;
import com.gallarex.model.request.TransactionsRequest;
import com.gallarex.model.request.UpdateCommunitySettingsRequest;
import com.gallarex.model.request.UpdateDiscussionRequest;
import com.gallarex.model.request.UpdateHomeCommunityRequest;
import com.gallarex.model.request.UpdateItemRequest;
import com.gallarex.model.request.VerifyPhoneAndCreateUserRequest;
import com.gallarex.model.response.AddPraiseResponse;
import com.gallarex.model.response.AuthenticationResponse;
import com.gallarex.model.response.BannerResponse;
import com.gallarex.model.response.CategoriesResponse;
import com.gallarex.model.response.CategoryResponse;
import com.gallarex.model.response.CommentSendResponse;
import com.gallarex.model.response.CommentsResponse;
import com.gallarex.model.response.CommunityNearByResponse;
import com.gallarex.model.response.CommunityResponse;
import com.gallarex.model.response.ConversationResponse;
import com.gallarex.model.response.ConversationsResponse;
import com.gallarex.model.response.FeedResponse;
import com.gallarex.model.response.FetchBlockedCategoriesResponse;
import com.gallarex.model.response.FollowedCategoriesResponse;
import com.gallarex.model.response.FollowedMembersResponse;
import com.gallarex.model.response.FriendsResponse;
import com.gallarex.model.response.FriendsShareContent;
import com.gallarex.model.response.ImageResponse;
import com.gallarex.model.response.ItemBumpResponse;
import com.gallarex.model.response.ItemLikesResponse;
import com.gallarex.model.response.ItemResponse;
import com.gallarex.model.response.ItemSellingCommunityResponse;
import com.gallarex.model.response.ItemsByCategoryResponse;
import com.gallarex.model.response.ItemsResponse;
import com.gallarex.model.response.LikeItemResponse;
import com.gallarex.model.response.LocationResolutionResponse;
import com.gallarex.model.response.MaxsoldListingsResponse;
import com.gallarex.model.response.MaxsoldSalesResponse;
import com.gallarex.model.response.MeetupResponse;
import com.gallarex.model.response.MembershipResponse;
import com.gallarex.model.response.MembershipSearchResponse;
import com.gallarex.model.response.MessageResponse;
import com.gallarex.model.response.MessagesResponse;
import com.gallarex.model.response.NotificationsResponse;
import com.gallarex.model.response.PraiseListResponse;
import com.gallarex.model.response.PreferencesResponse;
import com.gallarex.model.response.PresetStatusResponse;
import com.gallarex.model.response.PrioritizedCategoriesResponse;
import com.gallarex.model.response.PublicStoreResponse;
import com.gallarex.model.response.Region;
import com.gallarex.model.response.S3CredentialsResponse;
import com.gallarex.model.response.SearchItemsResponse;
import com.gallarex.model.response.SearchUsersResponse;
import com.gallarex.model.response.SubscribePusherChannelResponse;
import com.gallarex.model.response.SubscriptionStatusResponse;
import com.gallarex.model.response.SuggestedUsersResponse;
import com.gallarex.model.response.TopMemberResponse;
import com.gallarex.model.response.TransactionGroupsResponse;
import com.gallarex.model.response.TransactionReceiptResponse;
import com.gallarex.model.response.TransactionReceiptsResponse;
import com.gallarex.model.response.TransactionResponse;
import com.gallarex.model.response.UpdateMembershipNoteResponse;
import com.gallarex.model.response.UserPostingDetailsResponse;
import com.gallarex.model.response.UserResponse;
import com.gallarex.model.response.UserSearchResponse;
import com.gallarex.model.response.VacationResponse;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Non-2xx responses reach subscribers as an HttpException error for plain Single<T> and
 * Completable methods. The two Single<Response<...>> methods instead deliver them as a normal
 * success, so their callers must check the status code themselves.
 */
public interface RestService {

    /**
     * Four overloads share this path and are told apart only by argument types and count; this one
     * sends country, state and city names. Any null String is left out of the query. Radius is a
     * primitive int and always sent, so a radius of 0 still goes out as radius=0.
     */
    @GET("communities")
    Single<CommunityNearByResponse> fetchCommunitiesByLocation(@Query(value = "kind") String kind,
                                                               @Query(value = "country") String country,
                                                               @Query(value = "state") String state,
                                                               @Query(value = "city") String city,
                                                               @Query(value = "radius") int radius);

    /**
     * The place is given by postal_code instead of state and city. Java picks this overload for
     * three Strings and an int, and the one above for four Strings and an int.
     */
    @GET("communities")
    Single<CommunityNearByResponse> fetchCommunitiesByLocation(@Query(value = "kind") String kind,
                                                               @Query(value = "country") String country,
                                                               @Query(value = "postal_code") String postalCode,
                                                               @Query(value = "radius") int radius);

    /**
     * Coordinates are sent in their Double string form, e.g. longitude -79.38 becomes
     * longitude=-79.38. Very small magnitudes print in exponent form such as 1.0E-4, and the
     * server receives that text as it is.
     */
    @GET("communities")
    Single<CommunityNearByResponse> fetchCommunitiesByLocation(@Query(value = "kind") String kind,
                                                               @Query("longitude") double longitude,
                                                               @Query("latitude") double latitude,
                                                               @Query(value = "radius") int radius );

    /**
     * In this bounding-box form the ranges go out as longitude_range and latitude_range. The
     * centre reuses the longitude and latitude names that the double overload sends, here as
     * strings the caller formats. No radius is sent.
     */
    @GET("communities")
    Single<CommunityNearByResponse> fetchCommunitiesByLocation(@Query(value = "kind") String kind,
                                                               @Query(value = "longitude_range") String longitude,
                                                               @Query(value = "latitude_range") String latitude,
                                                               @Query(value = "longitude") String longitudeCenter,
                                                               @Query(value = "latitude") String latitudeCenter);

    /**
     * Filters by kind alone, with no location or radius parameter at all.
     */
    @GET("communities")
    Single<CommunityNearByResponse> fetchCommunitiesByKind(@Query("kind") String kind);

    @FormUrlEncoded
    @POST("public/validate_email")
    Completable validateEmail(@Field("email") String email);

    @FormUrlEncoded
    @POST("public/phone_verification")
    Completable validatePhoneNumber(@Field("country_code") String countryCode, @Field("phone_number") String phoneNumber);

    /**
     * Wrapping the body in Response means a 4xx or 5xx from this endpoint still arrives as success
     * and exposes code() and errorBody(). body() is null in that case, so callers must test
     * isSuccessful() before using it.
     */
    @FormUrlEncoded
    @POST("users/authenticate")
    Single<Response<AuthenticationResponse>> authenticateWithFacebook(@Field("facebook_uid") String facebookUid,
                                                                      @Field("facebook_api_token") String facebookApiToken);

    /**
     * The three sign-in calls share users/authenticate and differ only in which form fields they
     * send. This one sends a single token field and uses the same Response wrapping as the call
     * above.
     */
    @FormUrlEncoded
    @POST("users/authenticate")
    Single<Response<AuthenticationResponse>> authenticateWithGoogle(@Field("google_api_token") String googleApiToken);

    /**
     * Unlike the two token sign-ins, this call unwraps the body. A rejected login therefore
     * reaches the subscriber as an HttpException error, and the status code has to be read from
     * that exception.
     */
    @FormUrlEncoded
    @POST("users/authenticate")
    Single<AuthenticationResponse> authenticateWithEmail(@Field("email") String email, @Field("password") String password);

    /**
     * The request object is serialized as the body by whatever converter factory the Retrofit
     * instance was built with; it is not form-encoded.
     */
    @POST("users/verify_and_create")
    Single<UserResponse> verifyPhoneNumberAndCreateUser(@Body VerifyPhoneAndCreateUserRequest request);

    /**
     * There is no result value: the subscriber learns only whether the call completed or failed.
     */
    @FormUrlEncoded
    @POST("users/reset_password")
    Completable resetPasswordWithEmail(@Field("email") String email);

    /**
     * Path values may not be null. If communityId is null, Retrofit throws
     * IllegalArgumentException while building the request, and the error arrives through the
     * Single on subscription.
     */
    @GET("communities/{community_id}")
    Single<CommunityResponse> getCommunity(@Path("community_id") String communityId);

    @GET("communities/{community_id}/about")
    Single<CommunityResponse> getCommunityAbout(@Path("community_id") String communityId);

    /**
     * A null q is omitted from the URL. page is a primitive and always sent.
     */
    @GET("communities/{community_id}/memberships")
    Single<MembershipSearchResponse> getMembersOfCommunity(@Path("community_id") String communityId,
                                                           @Query("q") String queryString,
                                                           @Query("page") int page);

    /**
     * Adds a status filter. With a null status the request matches the overload above exactly,
     * e.g. (id, null, null, 2) sends only page=2.
     */
    @GET("communities/{community_id}/memberships")
    Single<MembershipSearchResponse> getMembersOfCommunity(@Path("community_id") String communityId,
                                                           @Query("q") String queryString,
                                                           @Query("status") String status,
                                                           @Query("page") int page);

    /**
     * Comment paging comes in three shapes on one path: a plain limit, after_id for entries past a
     * known id, and before_id plus limit for entries before one.
     */
    @GET("communities/{community_id}/items/{item_id}/comments")
    Single<CommentsResponse> getComments(@Path("community_id") String communityId,
                                         @Path("item_id") String itemId,
                                         @Query("limit") int limit);

    /**
     * after_id carries no limit, so the page size is left to the endpoint.
     */
    @GET("communities/{community_id}/items/{item_id}/comments")
    Single<CommentsResponse> getCommentsAfterId(@Path("community_id") String communityId,
                                                @Path("item_id") String itemId,
                                                @Query("after_id") int afterId);

    /**
     * Both before_id and limit are primitives and always sent, so a before_id of 0 still goes out
     * as before_id=0.
     */
    @GET("communities/{community_id}/items/{item_id}/comments")
    Single<CommentsResponse> getCommentsBeforeId(@Path("community_id") String communityId,
                                                 @Path("item_id") String itemId,
                                                 @Query("before_id") int beforeId,
                                                 @Query("limit") int limit);

    @FormUrlEncoded
    @POST("communities/{community_id}/items/{item_id}/comments")
    Single<CommentSendResponse> addComment(@Path("community_id") String communityId,
                                           @Path("item_id") String itemId,
                                           @Field("comment[body]") String commentBody,
                                           @Field("comment[image_id]") String imageId);

    /**
     * The comment id is an int while the community and item ids are Strings. Each one is converted
     * to text and URL-encoded into its own path segment.
     */
    @DELETE("communities/{community_id}/items/{item_id}/comments/{comment_id}")
    Completable deleteComment(@Path("community_id") String communityId,
                              @Path("item_id") String itemId,
                              @Path("comment_id") int commentId);

    /**
     * The dummy argument is turned into the request body by the configured converter, and the
     * action is chosen by the path alone. unlikeComment undoes it with DELETE on the same path.
     */
    @POST("communities/{community_id}/items/{item_id}/comments/{comment_id}/like")
    Completable likeComment(@Path("community_id") String communityId,
                            @Path("item_id") String itemId,
                            @Path("comment_id") int commentId,
                            @Body String dummy);

    @DELETE("communities/{community_id}/items/{item_id}/comments/{comment_id}/like")
    Completable unlikeComment(@Path("community_id") String communityId,
                              @Path("item_id") String itemId,
                              @Path("comment_id") int commentId);

    /**
     * The likes list reuses ItemLikesResponse. Its path ends in likes, plural, next to the like
     * path used for the toggle.
     */
    @GET("communities/{community_id}/items/{item_id}/comments/{comment_id}/likes")
    Single<ItemLikesResponse> listCommentLikes(@Path("community_id") String communityId,
                                               @Path("item_id") String itemId,
                                               @Path("comment_id") int commentId);

    /**
     * admin_tips is sent as the decimal form of the int, e.g. admin 1 gives admin_tips=1.
     */
    @GET("communities/{community_id}/feed")
    Single<FeedResponse> fetchFeed(@Path("community_id") String communityId,
                                   @Query("page") int page,
                                   @Query("limit") int limit,
                                   @Query("admin_tips") int admin);

    /**
     * filter, sort and query may each be null and are then left off. A call with all three null
     * sends only page and limit.
     */
    @GET("communities/{community_id}/items")
    Single<ItemsResponse> getItemsInCommunity(@Path("community_id") String communityId,
                                              @Query("page") int page,
                                              @Query("limit") int limit,
                                              @Query("filter") String filter,
                                              @Query("sort") String sort,
                                              @Query("query") String query);

    /**
     * Takes the same parameters as the community listing, with the numeric category id placed in
     * the path.
     */
    @GET("communities/{community_id}/categories/{category_id}/items")
    Single<ItemsResponse> getItemsInCategory(@Path("community_id") String communityId,
                                             @Path("category_id") int categoryId,
                                             @Query("page") int page,
                                             @Query("limit") int limit,
                                             @Query("filter") String filter,
                                             @Query("sort") String sort,
                                             @Query("query") String query);

    @GET("communities/{community_id}/items/popular")
    Single<ItemsResponse> getPopularItems(@Path("community_id") String communityId,
                                          @Query("limit") int numItems);

    /**
     * The two flags are boxed Booleans, so each has three states: null omits the parameter, and
     * true or false is sent as text, e.g. seller_items=true.
     */
    @GET("communities/{community_id}/items/{item_id}/related")
    Single<ItemsResponse> getRelatedItems(@Path("community_id") String communityId,
                                          @Path("item_id") String itemId,
                                          @Query("limit") int numberOfItems,
                                          @Query("seller_items") Boolean includeItemsFromSeller,
                                          @Query("category_items") Boolean includeItemsFromCategory);

    /**
     * The item is fetched by id on a top-level path, with the community passed as a query. A null
     * communityId drops community_id from the URL.
     */
    @GET("items/{item_id}")
    Single<ItemResponse> getItem(@Path("item_id") String itemId, @Query("community_id") String communityId);

    /**
     * A List query parameter expands to one pair per element: categories [3, 7] gives
     * category_ids[]=3&category_ids[]=7, with the brackets percent-encoded. A null or empty list
     * adds no pair.
     */
    @GET("users/{user_id}/items/categorized")
    Single<ItemsByCategoryResponse> getUserItemsByCategory(@Path("user_id") String ownerId,
                                                           @Query("community_id") String communityId,
                                                           @Query("status") String status,
                                                           @Query("category_ids[]") List<Integer> categories,
                                                           @Query("page") int page);

    /**
     * Two overloads share this name. This one reads a user's discussions on the top-level users
     * path, and the three-argument form scopes the same list to one community.
     */
    @GET("users/{user_id}/discussions")
    Single<ItemsResponse> getDiscussionsForUser(@Path("user_id") String userIdString,
                                                @Query("page") int page);

    @GET("communities/{community_id}/discussions")
    Single<ItemsResponse> fetchDiscussionFeed(@Path("community_id") String communityId, @Query("page") int page);

    @GET("communities/{community_id}/users/{user_id}/discussions")
    Single<ItemsResponse> getDiscussionsForUser(@Path("community_id") String communityId,
                                                @Path("user_id") String userIdString,
                                                @Query("page") int page);

    @GET("notification_groups")
    Single<NotificationsResponse> fetchNotifications(@Query("page") int pageNumber, @Query("limit") int limit);

    /**
     * Notification group ids are longs here, unlike the int ids used for conversations and
     * comments, so this segment can hold values beyond the int range.
     */
    @GET("notification_groups/{notification_id}/records")
    Single<ItemsResponse> fetchNotificationItems(@Path("notification_id") long notificationGroupId,
                                                 @Query("page") int pageNumber);

    /**
     * The three PUT users/current calls each send only their own fields. Updating the name
     * therefore puts neither about nor the liquidity flag into the body.
     */
    @FormUrlEncoded
    @PUT("users/current")
    Single<UserResponse> updateUserName(@Field("user[first_name]") String firstName,
                                        @Field("user[last_name]") String lastName);

    @FormUrlEncoded
    @PUT("users/current")
    Single<UserResponse> updateUserAboutMe(@Field("user[about]") String aboutMe);

    /**
     * A boolean field is sent as the text true or false.
     */
    @FormUrlEncoded
    @PUT("users/current")
    Single<UserResponse> updateUserItemLiquidity(@Field("user[item_liquidity_opt_out]") boolean enabled);

    @GET("public_stores/current")
    Single<PublicStoreResponse> getPublicStore();

    /**
     * The two public store setters share one PUT path. Each sends a single flag and leaves the
     * other out of the request.
     */
    @FormUrlEncoded
    @PUT("public_stores/current")
    Single<PublicStoreResponse> setPublicStoreState(@Field("public_store[enabled]") boolean enabled);

    @FormUrlEncoded
    @PUT("public_stores/current")
    Single<PublicStoreResponse> setPublicStoreAvatar(@Field("public_store[show_avatar]") boolean enabled);

    /**
     * The slug is URL-encoded into one path segment, so a character such as a space becomes %20.
     */
    @GET("public_stores/{user_store_slug}")
    Single<PublicStoreResponse> getPublicStore(@Path("user_store_slug") String userStoreSlug);

    @FormUrlEncoded
    @PUT("users/{user_id}/profile_picture")
    Completable updateUserProfilePicture(@Path("user_id") String userId, @Field("image[id]") String imageId);

    /**
     * updateDiscussion and updateItem send the same PUT to items/{item_id}. They differ only in
     * the request object that the converter writes as the body.
     */
    @PUT("items/{item_id}")
    Single<ItemResponse> updateDiscussion(@Path("item_id") String itemId, @Query("community_id") String communityId,
                               @Body UpdateDiscussionRequest request);

    /**
     * Unlike createItem, a discussion is created with form fields under the community path. kind
     * is an int and is sent as its decimal digits.
     */
    @FormUrlEncoded
    @POST("communities/{community_id}/items")
    Single<ItemsResponse> createDiscussion(
            @Path("community_id") String communityId,
            @Field("item[kind]") int kind,
            @Field("item[title]") String title,
            @Field("item[description]") String description);

    /**
     * The body comes first in the Java signature, but Retrofit places parameters by annotation,
     * not by position, so community_id still ends up in the query string.
     */
    @POST("items")
    Single<ItemsResponse> createItem(@Body NewItemRequest newItemRequest, @Query("community_id") String communityId);

    @PUT("items/{item_id}")
    Single<ItemResponse> updateItem(@Path("item_id") String itemId, @Query("community_id") String communityId,
                             @Body UpdateItemRequest request);

    /**
     * Report, bump, follow and like each POST a caller-supplied dummy string, written as the body
     * by the configured converter. The matching DELETE calls send no body.
     */
    @POST("items/{item_id}/report")
    Completable reportItem(@Path("item_id") String itemId, @Query("community_id") String communityId,
                           @Body String dummy);

    /**
     * This two-argument form sends no reason. The three-argument overload further down adds reason
     * as an int that is always sent.
     */
    @DELETE("items/{item_id}")
    Completable deleteItem(@Path("item_id") String itemId, @Query("community_id") String communityId);

    /**
     * Returns an ItemBumpResponse, so the caller gets a result body rather than bare completion.
     */
    @POST("items/{item_id}/bump")
    Single<ItemBumpResponse> bump(@Path("item_id") String itemId, @Query("community_id") String communityId,
                                  @Body String dummy);

    @POST("items/{item_id}/follow")
    Completable followItem(@Path("item_id") String itemId, @Query("community_id") String communityId,
                           @Body String dummy);

    @DELETE("items/{item_id}/follow")
    Completable unfollowItem(@Path("item_id") String itemId, @Query("community_id") String communityId);

    @POST("items/{itemId}/like")
    Single<LikeItemResponse> likeItem(@Path("itemId") String itemId,
                                      @Query("community_id") String communityId,
                                      @Body String dummy);

    @DELETE("items/{itemId}/like")
    Single<LikeItemResponse> unlikeItem(@Path("itemId") String itemId, @Query("community_id") String communityId);

    /**
     * The category filter expands the same way as in the categorized items call. Passing null or
     * an empty list leaves category_ids[] out.
     */
    @GET("users/{user_id}/followed_items")
    Single<ItemsResponse> getWatchedItemsForUser(@Path("user_id") String userIdString,
                                                 @Query("category_ids[]") List<Integer> categoryIds,
                                                 @Query("page") int page);

    @GET("communities/{community_id}/users/{user_id}/followed_items")
    Single<ItemsResponse> getWatchedItemsForUser(@Path("community_id") String communityId,
                                                 @Path("user_id") String userIdString,
                                                 @Query("category_ids[]") List<Integer> categoryIds,
                                                 @Query("page") int page);

    /**
     * One group is marked viewed with a PATCH on its own path. The bulk removal below targets the
     * fixed path notification_groups/viewed and takes no id.
     */
    @PATCH("notification_groups/{notification_group_id}/viewed")
    Completable markNotificationAsViewed(@Path("notification_group_id") long notificationGroupId,
                                         @Body String dummy);

    @DELETE("notification_groups/viewed")
    Completable removeViewedNotifications();

    @DELETE("notification_groups/{notification_id}")
    Completable removeNotification(@Path("notification_id") long notificationId);

    /**
     * Follow and unfollow address a category by its numeric id, while getCategory below addresses
     * it by a String path segment.
     */
    @POST("communities/{community_id}/categories/{category_id}/follow")
    Completable followCategory(@Path("community_id") String communityId,
                               @Path("category_id") int categoryId,
                               @Body String dummy);

    @DELETE("communities/{community_id}/categories/{category_id}/follow")
    Completable unfollowCategory(@Path("community_id") String communityId,
                                 @Path("category_id") int categoryId);

    @GET("communities/{community_id}/categories/{category_id}/followed")
    Single<CategoryResponse> getFollowedCategory(@Path("community_id") String communityId,
                                                 @Path("category_id") int categoryId);

    /**
     * category_path is URL-encoded as a single segment, so a value containing a slash is sent with
     * %2F and does not split into two segments.
     */
    @GET("communities/{community_id}/categories/{category_path}")
    Single<CategoryResponse> getCategory(@Path("community_id") String communityId,
                                         @Path("category_path") String category);

    @GET("communities/{community_id}/categories")
    Single<CategoriesResponse> getCategories(@Path("community_id") String communityId);

    /**
     * The region-wide list lives at top-level categories and takes the community only as a query,
     * which is dropped when null.
     */
    @GET("categories")
    Single<CategoriesResponse> getRegionCategories(@Query("community_id") String communityId);

    /**
     * Exchanges the socket id and channel name, sent as plain form fields, for a
     * SubscribePusherChannelResponse.
     */
    @FormUrlEncoded
    @POST("pusher/auth")
    Single<SubscribePusherChannelResponse> obtainPusherChannel(@Field("socket_id") String socketId,
                                                               @Field("channel_name") String channelName);

    @GET("users/current")
    Single<UserResponse> getCurrentUser();

    /**
     * enabled is a String rather than a boolean, so the server receives exactly the text the
     * caller passes.
     */
    @FormUrlEncoded
    @POST("users/current/push_notification_tokens/")
    Completable updatePushToken(@Field("push_notification_token[token]") String token,
                                @Field("push_notification_token[platform]") String platform,
                                @Field("push_notification_token[enabled]") String enabled);
    @DELETE("users/current/push_notification_tokens/{push_token}")
    Completable deletePushToken(@Path(value = "push_token", encoded = false) String pushToken,
                                @retrofit2.http.Header("Authorization") String authorization);
    
    /**
     * The active and archived lists take the same page and limit pair on sibling paths.
     */
    @GET("conversations")
    Single<ConversationsResponse> getActiveConversations(@Query("page") int page, @Query("limit") int limit);

    @GET("conversations/{conversation_id}")
    Single<ConversationResponse> getConversationById(@Path("conversation_id") int conversationId);

    /**
     * Finds the conversation by the other user's id instead of by a conversation id.
     */
    @GET("conversations/with/{user_id}")
    Single<ConversationResponse> getConversationWithUser(@Path("user_id") String userId);

    @GET("conversations/archived")
    Single<ConversationsResponse> getArchivedConversations(@Query("page") int page, @Query("limit") int limit);

    @GET("conversations/{conversation_id}/messages?transaction_group_update_messages=1")
    Single<MessagesResponse> getMessages(@Path("conversation_id") int conversationId, @Query("limit") int limit);

    /**
     * Messages past a known id are fetched by after_id with no limit, as in the comment API.
     */
    @GET("conversations/{conversation_id}/messages?transaction_group_update_messages=1")
    Single<MessagesResponse> getMessagesAfterId(@Path("conversation_id") int conversationId,
                                                @Query("after_id") int afterId);

    @GET("conversations/{conversation_id}/messages?transaction_group_update_messages=1")
    Single<MessagesResponse> getMessagesBeforeId(@Path("conversation_id") int conversationId,
                                                @Query("before_id") int beforeId,
                                                 @Query("limit") int limit);

    /**
     * The conversation id is a String here, while the message calls above take it as an int. Both
     * end up as the same decimal path segment.
     */
    @FormUrlEncoded
    @PUT("conversations/{conversation_id}")
    Completable setConversationStatus(@Path("conversation_id") String conversationId, 
                               @Field("conversation[active]") boolean conversationStatus);

    /**
     * mark_as_read is a primitive and always sent. imageId and itemId may be null to leave them
     * out, so a text-only message sends body, recipient and mark_as_read only.
     */
    @FormUrlEncoded
    @POST("messages")
    Single<MessageResponse> sendMessage(@Field("message[body]") String message, 
                                        @Field("message[recipient_id]") String recipientId,
                                        @Field("message[image_id]") String imageId,
                                        @Field("message[item_id]") String itemId, 
                                        @Field("mark_as_read") boolean markAsRead);

    /**
     * The leading slash makes this path host-absolute: Retrofit drops the base URL's own path
     * segments and requests /api/v3/banners on the same host.
     */
    @GET("/api/v3/banners")
    Single<BannerResponse> getBanners();

    @GET("users/{user_id}/friends")
    Single<FriendsResponse> getUserFriends(@Path("user_id") String userId);

    @GET("users/{user_id}/friends_content")
    Single<FriendsShareContent> getFriendShareContent(@Path("user_id") String userId);

    /**
     * Two overloads POST to subscriptions with a dummy body. This one sends only reason; the other
     * adds email and coordinates as query parameters, not form fields.
     */
    @POST("subscriptions")
    Completable subscribeUpdate(@Query(value = "reason") int reason, @Body() String dummy);

    /**
     * latitude and longitude are primitives and always sent, so this overload cannot omit them.
     * Only a null email is dropped.
     */
    @POST("subscriptions")
    Completable subscribeUpdate(@Query(value = "reason") int reason,
                                @Query(value = "email") String email,
                                @Query(value = "latitude") double latitude,
                                @Query(value = "longitude") double longtitude,
                                @Body() String dummy);

    /**
     * excludeSelf is a boxed Boolean. When it is null, exclude_self is omitted and the endpoint
     * decides.
     */
    @GET("communities/{community_id}/users/autocomplete/{item_id}")
    Single<UserSearchResponse> userSearchAutocomplete(@Path("community_id") String communityId,
                                                      @Path("item_id") String itemId,
                                                      @Query("q") String query, 
                                                      @Query("exclude_self") Boolean excludeSelf);

    /**
     * The path string fixes kind=items, and searchUsers uses kind=users on the same path. The
     * dynamic parameters are appended after the fixed one.
     */
    @GET("communities/{community_id}/search?kind=items")
    Single<SearchItemsResponse> searchItems(@Path("community_id") String communityId,
                                            @Query("q") String query,
                                            @Query("category_ids[]") List<Integer> categories,
                                            @Query("page") int page,
                                            @Query("limit") int limit,
                                            @Query("sort") String sort);

    /**
     * User search has no category filter. page and limit are always sent.
     */
    @GET("communities/{community_id}/search?kind=users")
    Single<SearchUsersResponse> searchUsers(@Path("community_id") String communityId,
                                            @Query("q")
                                             String query,
                                            @Query("page") int page,
                                            @Query("limit") int limit);

    /**
     * The community id goes in the query as id when adding, but in the path when deleting, so the
     * two calls do not mirror each other.
     */
    @POST("preferences/hidden_communities")
    Completable addHiddenCommunity(@Query("id") String communityId, @Body() String dummy);

    @DELETE("preferences/hidden_communities/{community_id}")
    Completable deleteHiddenCommunity(@Path("community_id") String communityId);

    /**
     * image[format] is a query name, so its brackets are percent-encoded on the URL.
     */
    @GET("images/s3_credentials")
    Single<S3CredentialsResponse> s3Credentials(@Query("image[format]") String imageFormat);

    /**
     * The image data travels as a form field value. Form encoding percent-escapes characters such
     * as +, / and =, which makes large values longer on the wire.
     */
    @FormUrlEncoded
    @POST("images")
    Single<ImageResponse> addImage(@Field("image[url]") String imageBase64, 
                                   @Field("intended_parent_type") String identifier);

    /**
     * The two community overloads differ only in whether intended_parent_type is sent. Passing
     * null to this three-argument form gives the same request as the two-argument one.
     */
    @FormUrlEncoded
    @POST("communities/{community_id}/images")
    Single<ImageResponse> addImageToCommunity(@Path("community_id") String communityId,
                                              @Field("image[url]") String imageBase64,
                                              @Field("intended_parent_type") String identifier);

    @FormUrlEncoded
    @POST("communities/{community_id}/images")
    Single<ImageResponse> addImageToCommunity(@Path("community_id") String communityId,
                                              @Field("image[url]") String imageBase64);

    @GET("users/{user_id}/followed_categories")
    Single<FollowedCategoriesResponse> getFollowedCategories(@Path("user_id") String userId);

    /**
     * Joining sends one form field, the visit frequency. Leaving is a DELETE on the same
     * membership path through deleteCommunity.
     */
    @FormUrlEncoded
    @POST("communities/{community_id}/membership")
    Single<MembershipResponse> joinCommunity(@Path("community_id") String communityId,
                                             @Field("location[visit_frequency]") String visitFrequency);

    @DELETE("communities/{community_id}/membership")
    Completable deleteCommunity(@Path("community_id") String communityId);

    /**
     * Four resolve calls post to the same path and differ in which location fields they send, from
     * bare coordinates up to region, postal code, city id and neighbourhood id.
     */
    @FormUrlEncoded
    @POST("locations/resolve")
    Single<LocationResolutionResponse> resolveCoordinates(@Field("latitude") double latitude,
                                                          @Field("longitude") double longitude);

    @FormUrlEncoded
    @POST("locations/resolve")
    Single<LocationResolutionResponse> resolvePostalCode(@Field("region_id") String regionId,
                                                         @Field("postal_code") String postalCode);


    /**
     * cityId and neighbourhoodId are primitive longs and always sent. A null regionId or
     * postalCode is dropped from the body.
     */
    @FormUrlEncoded
    @POST("locations/resolve")
    Single<LocationResolutionResponse> resolveCityId(@Field("region_id") String regionId,
                                                     @Field("postal_code") String postalCode,
                                                     @Field("city_id") long cityId);

    @FormUrlEncoded
    @POST("locations/resolve")
    Single<LocationResolutionResponse> resolveNeighbourhoodId(@Field("region_id") String regionId,
                                                              @Field("postal_code") String postalCode,
                                                              @Field("city_id") long cityId,
                                                              @Field("neighbourhood_id") long neighbourhoodId);

    /**
     * With no argument this fetches the regions root. The overload below appends a region path as
     * one encoded segment.
     */
    @GET("locations/regions")
    Single<Region> region();

    /**
     * With encoded = false, a slash inside regionPath becomes %2F, so a nested region path reaches
     * the server as one segment, not several.
     */
    @GET("locations/regions/{regionpath}")
    Single<Region> region(@Path(value = "regionpath", encoded = false) String regionPath);

    /**
     * with_all_memberships is a primitive, so it is always sent as true or false.
     */
    @GET("users/{user_id}")
    Single<UserResponse> getUserById(@Path(value = "user_id") String userId,
                                     @Query(value = "with_all_memberships") boolean withAllMemberships);

    /**
     * Creating POSTs a MeetupRequest, while updating PATCHes one by its Integer id. A null
     * meetupId fails when the request is built, because path values cannot be null.
     */
    @POST("meetups")
    Single<MeetupResponse> createMeetup(@Body MeetupRequest meetupRequest);

    @PATCH("meetups/{meetup_id}")
    Single<MeetupResponse> updateMeetup(@Path("meetup_id") Integer meetupId, @Body MeetupRequest request);

    @GET("meetups/with/{other_user_id}")
    Single<MeetupResponse> getMeetup(@Path("other_user_id") String otherUserId);

    /**
     * status, status_reason and role are each left out when null. A role-only change can therefore
     * pass null for the other two.
     */
    @FormUrlEncoded
    @PUT("communities/{community_id}/memberships/{membership_id}")
    Single<MembershipResponse> updateMembership(@Path("community_id") String communityId,
                                                @Path("membership_id") String membershipId,
                                                @Field("membership[status]") String status,
                                                @Field("membership[status_reason]") String statusReason,
                                                @Field("membership[role]") String role);

    @GET("communities/{community_id}/preset_status_reasons")
    Single<PresetStatusResponse> presetMembershipResponses(@Path("community_id") String communityId, @Query("status") String status);

    /**
     * The body is the Membership.Note model type itself, serialized by the configured converter.
     */
    @POST("communities/{community_id}/users/{user_id}/notes")
    Single<UpdateMembershipNoteResponse> updateMembershipNote(@Path("community_id") String communityId,
                                                              @Path("user_id") String userId,
                                                              @Body Membership.Note request);

    /**
     * Single transactions are created, updated or cancelled by id under the community path.
     * updateTransactions PATCHes the whole collection with a TransactionsRequest and reports only
     * completion.
     */
    @POST("communities/{community_id}/transactions")
    Single<TransactionResponse> createTransaction(@Path("community_id") String communityId,
                                                 @Body() TransactionRequest request);

    @DELETE("communities/{community_id}/transactions/{transaction_id}")
    Completable cancelTransaction(@Path("community_id") String communityId,
                                  @Path("transaction_id") int transactionId);

    @PATCH("communities/{community_id}/transactions/{transaction_id}")
    Single<TransactionResponse> updateTransaction(@Path("community_id") String communityId,
                                              @Path("transaction_id") int transactionId,
                                              @Body() TransactionRequest request);

    @PATCH("communities/{community_id}/transactions")
    Completable updateTransactions(@Path("community_id") String communityId,
                                          @Body() TransactionsRequest transactions);

    /**
     * The read is a GET here, while the two PUT calls below share the same path and differ only in
     * the request type written as the body.
     */
    @GET("preferences")
    Single<PreferencesResponse> getPreferences();

    @PUT("preferences")
    Completable updateHomeCommunity(@Body UpdateHomeCommunityRequest request);

    @PUT("preferences")
    Completable updatePreferences(@Body PreferencesRequest request);

    @PUT("communities/{community_id}")
    Single<CommunityResponse> updateCommunitySettings(@Path("community_id") String communityId,
                                                      @Body() UpdateCommunitySettingsRequest request);

    /**
     * Follow and block use POST with a placeholder body and are undone with DELETE on the same
     * path.
     */
    @DELETE("users/{user_id}/follow")
    Completable unfollowUser(@Path("user_id") String userId);

    @POST("users/{user_id}/follow")
    Completable followUser(@Path("user_id") String userId, @Body() String body);

    @POST("users/{user_id}/block")
    Completable blockUser(@Path("user_id") String userId, @Body() String body);

    @DELETE("users/{user_id}/block")
    Completable unblockUser(@Path("user_id") String userId);

    /**
     * The item ids are wrapped in an ItemIds object so they travel as one serialized body.
     */
    @POST("bulk_items_unfollow")
    Completable bulkItemsUnfollow(@Body ItemIds items);

    /**
     * This is a host-absolute path, like the banner call. limit and page_number are primitives and
     * always present, while each null String, Integer or Double is omitted, so setting only
     * country, limit 10 and page 1 sends just country, limit=10 and page_number=1.
     */
    @GET("/api/v3/maxsold_sale")
    Single<MaxsoldSalesResponse> getMaxsoldSales(@Query("country") String country,
                                                 @Query("limit") int limit,
                                                 @Query("page_number") int pageNumber,
                                                 @Query("radius_meters") Integer radiusMeters,
                                                 @Query("state") String state,
                                                 @Query("sort") String sort,
                                                 @Query("days") Integer days,
                                                 @Query("months") Integer months,
                                                 @Query("latitude") Double latitude,
                                                 @Query("longitude") Double longitude,
                                                 @Query("popular_items_limit") Integer popularItemsLimit);

    @GET("/api/v3/maxsold_listing")
    @Headers({ "CONNECT_TIMEOUT:1000", "READ_TIMEOUT:3000" })
    Single<MaxsoldListingsResponse> getMaxsoldListings(@Query("query") String query,
                                                       @Query("similarity_threshold") Float similarityThreshold,
                                                       @Query("limit") int limit,
                                                       @Query("radius_meters") Integer radiusMeters,
                                                       @Query("lot_state") String lotState,
                                                       @Query("country") String country,
                                                       @Query("page_number") int pageNumber,
                                                       @Query("sort") String sort,
                                                       @Query("days") Integer days,
                                                       @Query("months") Integer months,
                                                       @Query("latitude") Double latitude,
                                                       @Query("longitude") Double longitude,
                                                       @Query("price_min") Integer priceMin,
                                                       @Query("price_max") Integer priceMax,
                                                       @Query("bid_count_min") Integer bidCountMin,
                                                       @Query("bid_count_max") Integer bidCountMax);

    /**
     * Four saveUserLocation overloads PUT users/location with different field sets, and Java picks
     * one by argument types. For example, (double, double) selects this coordinate form.
     */
    @PUT("users/location")
    @FormUrlEncoded
    Single<UserResponse> saveUserLocation(@Field("location[latitude]") double latitude,
                                          @Field("location[longitude]") double longitude);

    /**
     * public_hood is an int sent as its digits. Any of the String fields may be null, which leaves
     * that field out.
     */
    @PUT("users/location")
    @FormUrlEncoded
    Single<UserResponse> saveUserLocation(@Field("location[city]") String city,
                                          @Field("location[state]") String state,
                                          @Field("location[country]") String country,
                                          @Field("location[hood]") String neighbourhood,
                                          @Field("location[public_hood]") int showNeighbourhoodProfile,
                                          @Field("location[postal_code]") String postalCode);

    /**
     * With a verified location id, city, state and country are not sent. This form includes the
     * neighbourhood and the next form leaves it out; the two differ in argument count, so there is
     * no ambiguity.
     */
    @PUT("users/location")
    @FormUrlEncoded
    Single<UserResponse> saveUserLocation(@Field("location[verified_location_id]") long verifiedLocationId,
                                          @Field("location[hood]") String neighbourhood,
                                          @Field("location[public_hood]") int showNeighbourhoodProfile,
                                          @Field("location[postal_code]") String postalCode);

    @PUT("users/location")
    @FormUrlEncoded
    Single<UserResponse> saveUserLocation(@Field("location[verified_location_id]") long verifiedLocationId,
                                          @Field("location[public_hood]") int showNeighbourhoodProfile,
                                          @Field("location[postal_code]") String postalCode);

    /**
     * duration and auto_responder are primitives and always sent. getUserVacation and
     * deleteUserVacation use the same vacation path.
     */
    @PUT("vacation")
    @FormUrlEncoded
    Completable saveUserVacation(@Field("vacation[duration]") int duration,
                                 @Field("vacation[auto_responder]") boolean autoResponder);

    @GET("transaction_groups")
    Single<TransactionGroupsResponse> getTransactionGroups(@Query("page") int page);

    /**
     * mode is a query value, so a null mode drops it. The same per-user path is used to GET,
     * DELETE, pay and mark as sold.
     */
    @GET("transaction_groups/with/{user_id}")
    Single<TransactionGroup> getTransactionGroup(@Path("user_id") String userId, @Query("mode") String mode);

    @DELETE("transaction_groups/with/{user_id}")
    Completable cancelTransactionGroup(@Path("user_id") String userId, @Query("mode") String mode);

    /**
     * Receipts are served from transaction_summaries. The single-receipt calls below take the id
     * as a String path segment.
     */
    @GET("transaction_summaries")
    Single<TransactionReceiptsResponse> getTransactionReceipts(@Query("page") int page);

    @GET("transaction_summaries/{receipt_id}")
    Single<TransactionReceiptResponse> getTransactionReceipt(@Path("receipt_id") String receiptId);

    /**
     * The whole TransactionReceipt model is sent as the PATCH body, as the converter serializes
     * it.
     */
    @PATCH("transaction_summaries/{receipt_id}")
    Single<TransactionReceiptResponse> updateTransactionReceipt(@Path("receipt_id") String receiptId,
                                                                @Body TransactionReceipt receipt);

    /**
     * Paying sends a TransactionReceiptRequest, while marking as sold sends a dummy string. Both
     * return a TransactionReceiptResponse.
     */
    @POST("transaction_groups/with/{user_id}/pay")
    Single<TransactionReceiptResponse> payTransactionGroup(@Path("user_id") String userId,
                                                           @Body TransactionReceiptRequest request);

    @POST("transaction_groups/with/{user_id}/mark_as_sold")
    Single<TransactionReceiptResponse> markTransactionGroupItemsAsSold(@Path("user_id") String userId,
                                                                       @Body String dummy);

    @GET("users/posting_details")
    Single<UserPostingDetailsResponse> getUserPostingDetails();

    @GET("users/subscription_status")
    Single<SubscriptionStatusResponse> getSubscriptionStatus();

    /**
     * Both ids go in the query, so either one may be null and is then omitted.
     */
    @GET("item_settings")
    Single<ItemSellingCommunityResponse> getItemCommunitySellingMetadata(@Query("community_id") String communityId,
                                                        @Query("item_id") String itemId);

    @GET("users/{user_id}/top_member_data")
    Single<TopMemberResponse> getTopMemberData(@Path("user_id") String userId);

    /**
     * Mixes a query parameter with a form field: community_id goes on the URL, and message[body]
     * is form-encoded into the body.
     */
    @FormUrlEncoded
    @POST("items/{itemId}/interest")
    Single<CommentSendResponse> signalInterestWithMessage(@Path("itemId") String itemId,
                                                          @Query("community_id") String communityId,
                                                          @Field("message[body]") String message);

    @DELETE("items/{itemId}/interest")
    Completable deleteInterest(@Path("itemId") String itemId, @Query("community_id") String communityId);

    /**
     * Returns the bare Item model rather than a response wrapper.
     */
    @GET("conversations/with/{user_id}/associated_item/{item_id}")
    Single<Item> getAssociatedItem(@Path("user_id") String userId, @Path("item_id") String itemId);

    /**
     * reason is a primitive int and always sent, e.g. reason 2 adds reason=2 next to community_id.
     * The two-argument overload above sends no reason at all.
     */
    @DELETE("items/{item_id}")
    Completable deleteItem(@Path("item_id") String itemId, @Query("community_id") String communityId,
                           @Query("reason") int reason);

    /**
     * The list is read from a categories path but changed under blocked_categories/{category_id}.
     * Creating and deleting both return the same FetchBlockedCategoriesResponse type as the read.
     */
    @GET("preferences/communities/{community_id}/categories")
    Single<FetchBlockedCategoriesResponse> getBlockedCategories(@Path("community_id") String communityId);

    @POST("preferences/communities/{community_id}/blocked_categories/{category_id}")
    Single<FetchBlockedCategoriesResponse> createBlockedCategories(@Path("community_id") String communityId,
                                                                   @Path("category_id") int categoryId, @Body() String body);

    @DELETE("preferences/communities/{community_id}/blocked_categories/{category_id}")
    Single<FetchBlockedCategoriesResponse> deleteBlockedCategory(@Path("community_id") String communityId,
                                                                  @Path("category_id") int categoryId);

    @GET("prioritized_categories")
    Single<PrioritizedCategoriesResponse> getPrioritizedCategories();

    /**
     * The list expands to repeated form fields in list order, e.g. [4, 9] gives
     * prioritized_category_ids[]=4&prioritized_category_ids[]=9. An empty list adds no pair.
     */
    @FormUrlEncoded
    @PUT("prioritized_categories")
    Completable setPrioritizedCategories(@Field("prioritized_category_ids[]") List<Integer> prioritizedCategoryIds);

    /**
     * Praise ids are ints in the path, while user ids stay Strings.
     */
    @DELETE("users/{user_id}/praises/{praise_id}")
    Completable deletePraise(@Path("user_id") String userId, @Path("praise_id") int praiseId);

    @GET("users/{user_id}/praises")
    Single<PraiseListResponse> fetchPraiseList(@Path("user_id") String userId, @Query("page") int page);

    @FormUrlEncoded
    @POST("users/{user_id}/praises")
    Single<AddPraiseResponse> addPraise(@Path("user_id") String userId, @Field("praise[body]") String body);

    @GET("vacation")
    Single<VacationResponse> getUserVacation();

    @DELETE("vacation")
    Completable deleteUserVacation();

    /**
     * The response type is a List, so the converter must read a top-level collection into
     * UserSubscriptionResponse elements.
     */
    @GET("users/{user_id}/user_subscriptions")
    Single<List<UserSubscriptionResponse>> getUserSubscriptions(@Path("user_id") String userId);

    /**
     * Every field is a String, including the expiry, creation and auto-renew values, so callers
     * format them as text. Any null field is dropped from the form.
     */
    @FormUrlEncoded
    @POST("users/{user_id}/user_subscriptions")
    Single<UserSubscriptionResponse> postUserSubscription(@Path("user_id") String userId,
                                                          @Field("user_subscription[product_id]") String productId,
                                                          @Field("user_subscription[platform]") String platform,
                                                          @Field("raw_data[original_transaction_id]") String originalTransactionId,
                                                          @Field("raw_data[expiry_date]") String expiryDate,
                                                          @Field("raw_data[creation_date]") String creationDate,
                                                          @Field("raw_data[is_auto_renewing]") String isAutoRenewing,
                                                          @Field("raw_data[receipt]") String receipt);

    /**
     * Paging here uses per_page rather than the limit name that most other list calls use.
     */
    @GET("users/{user_id}/followed_users")
    Single<FollowedMembersResponse> getFollowedMembers(@Path("user_id") String userId,
                                                       @Query("page") int page,
                                                       @Query("per_page") int perPage);

    @GET("communities/{community_id}/users/involved_with_item/{item_id}")
    Single<SuggestedUsersResponse> getUsersByItemId(@Path("community_id") String communityId,
                                                    @Path("item_id") String itemId);

    /**
     * Returns the raw ResponseBody with no conversion. The caller must read or close it so OkHttp
     * can release the connection.
     */
    @POST("user_deactivation_requests")
    Single<ResponseBody> deleteProfile();

    /**
     * The UserIdentities object is serialized as the body, and the call reports only completion.
     */
    @POST("tracking_service_identifiers/create_list")
    Completable sendTrackingIdentities(@Body UserIdentities user);
}
