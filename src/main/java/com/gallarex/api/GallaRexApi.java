/*
 * Wraps the app's Retrofit RestService in one process-wide client. initialize builds the instance
 * and getInstance hands it out, so initialize must run before any caller reads getInstance, which
 * answers null until then. Most methods forward to one RestService route and often unwrap the
 * response to the model it carries. They also fill fixed values such as empty POST bodies or the
 * comment page size, and turn booleans into 1/0 or text. A few chain calls, as the
 * transaction-with-meetup path does, or turn HTTP 422 errors into UnprocessableEntityException
 * through unprocessable.
 */
package com.gallarex.api;

import android.text.TextUtils;

import com.gallarex.api.interceptors.HeaderRequestInterceptor;
import com.gallarex.model.Category;
import com.gallarex.model.Community;
import com.gallarex.model.Filter;
import com.gallarex.model.Image;
import com.gallarex.model.Item;
import com.gallarex.model.ItemIds;
import com.gallarex.model.ItemSellingCommunityMetadata;
import com.gallarex.model.Membership;
import com.gallarex.model.NewItem;
import com.gallarex.model.PaginatedList;
import com.gallarex.model.PresetStatusReason;
import com.gallarex.model.PublicStore;
import com.gallarex.model.S3Credentials;
import com.gallarex.model.SortOrder;
import com.gallarex.model.Transaction;
import com.gallarex.model.TransactionGroup;
import com.gallarex.model.TransactionReceipt;
import com.gallarex.model.User;
import com.gallarex.model.UserIdentities;
import com.gallarex.model.UserSubscriptionResponse;
import com.gallarex.model.internal.EmailSignupUser;
import com.gallarex.model.internal.LocationSearchCriteria;
import com.gallarex.model.request.MeetupRequest;
import com.gallarex.model.request.NewItemRequest;
import com.gallarex.model.request.PreferencesRequest;
import com.gallarex.model.request.TransactionReceiptRequest;
import com.gallarex.model.request.TransactionRequest;
import com.gallarex.model.request.TransactionsRequest;
import com.gallarex.model.request.UpdateHomeCommunityRequest;
import com.gallarex.model.request.VerifyPhoneAndCreateUserRequest;
import com.gallarex.model.response.CategoryResponse;
import com.gallarex.model.response.CommentsResponse;
import com.gallarex.model.response.CommunityNearByResponse;
import com.gallarex.model.response.CommunityResponse;
import com.gallarex.model.response.ImageResponse;
import com.gallarex.model.response.ItemResponse;
import com.gallarex.model.response.ItemsResponse;
import com.gallarex.model.response.LikeItemResponse;
import com.gallarex.model.response.LocationResolution;
import com.gallarex.model.response.LocationResolutionResponse;
import com.gallarex.model.response.MaxsoldListingsResponse;
import com.gallarex.model.response.MaxsoldSalesResponse;
import com.gallarex.model.response.MeetupResponse;
import com.gallarex.model.response.MembershipResponse;
import com.gallarex.model.response.PreferencesResponse;
import com.gallarex.model.response.PublicStoreResponse;
import com.gallarex.model.response.Region;
import com.gallarex.model.response.SearchItemsResponse;
import com.gallarex.model.response.SearchUsersResponse;
import com.gallarex.model.response.SubscriptionStatusResponse;
import com.gallarex.model.response.TopMemberResponse;
import com.gallarex.model.response.TransactionReceiptResponse;
import com.gallarex.model.response.TransactionResponse;
import com.gallarex.model.response.UnprocessableEntityResponse;
import com.gallarex.api.error.UnprocessableEntityException;
import com.gallarex.model.response.FetchBlockedCategoriesResponse;
import com.gallarex.model.response.MembershipSearchResponse;
import com.gallarex.model.request.UpdateCommunitySettingsRequest;
import com.gallarex.model.response.ItemsByCategoryResponse;
import com.gallarex.model.response.UserPostingDetailsResponse;
import com.gallarex.model.response.PraiseListResponse;
import com.gallarex.model.response.AddPraiseResponse;
import com.gallarex.model.response.FollowedCategoriesResponse;
import com.gallarex.model.response.FollowedMembersResponse;
import com.gallarex.model.response.FriendsResponse;
import com.gallarex.model.response.FriendsShareContent;
import com.gallarex.model.response.FeedResponse;
import com.gallarex.model.response.BannerResponse;
import com.gallarex.model.request.UpdateDiscussionRequest;
import com.gallarex.model.request.UpdateItemRequest;
import com.gallarex.model.response.CategoriesResponse;
import com.gallarex.model.response.CommentSendResponse;
import com.gallarex.model.response.SuggestedUsersResponse;
import com.gallarex.model.response.ItemBumpResponse;
import com.gallarex.model.Conversation;
import com.gallarex.model.Message;
import com.gallarex.model.response.AuthenticationResponse;
import com.gallarex.model.response.ConversationResponse;
import com.gallarex.model.response.ConversationsResponse;
import com.gallarex.model.response.MessageResponse;
import com.gallarex.model.response.MessagesResponse;
import com.gallarex.model.response.NotificationsResponse;
import com.gallarex.model.response.PrioritizedCategoriesResponse;
import com.gallarex.model.response.SubscribePusherChannelResponse;
import com.gallarex.model.response.ItemsResponse;
import retrofit2.HttpException;
import com.gallarex.model.response.UserResponse;
import com.gallarex.model.response.VacationResponse;
import com.google.gson.Gson;
import com.renlarex.hipyard.member.UserStore;

import org.greenrobot.eventbus.EventBus;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import io.reactivex.Completable;
import io.reactivex.Single;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;

/**
 * The app's client of its server: each call goes through the RestService made from the Retrofit
 * given to initialize.
 */
public class GallaRexApi {

    /** Sent with the POST routes whose body the server ignores. */
    private static final String EMPTY_BODY = "";
    /** Comments asked for per page. */
    static final int COMMENTS_PAGE_SIZE = 20;
    /** The kind of community the location searches look for. */
    static final String COMMUNITY_KIND = "neighbourhood";

    /**
     * Set by initialize. A second initialize replaces it, while callers that kept the earlier
     * object go on using that object's RestService.
     */
    private static GallaRexApi instance;
    /**
     * One Gson reused by parseUnprocessableEntity for every 422 body it reads.
     */
    private static final Gson GSON = new Gson();

    private final EventBus eventBus;
    private final RestService restService;

    /**
     * Private, so initialize is the only way to build a client. retrofit.create builds the
     * RestService implementation once, here, and every call reuses it.
     */
    private GallaRexApi(EventBus eventBus, Retrofit retrofit) {
        this.eventBus = eventBus;
        this.restService = retrofit.create(RestService.class);
    }

    /**
     * Builds a new client on each call and stores it as the shared instance; call it once at
     * start-up, before anything calls getInstance.
     */
    public static GallaRexApi initialize(EventBus eventBus, Retrofit retrofit) {
        instance = new GallaRexApi(eventBus, retrofit);
        return instance;
    }

    /**
     * Null until initialize has run.
     */
    public static GallaRexApi getInstance() {
        return instance;
    }

    /**
     * Reads the body of a 422 answer; null when it can't be read.
     */
    public static UnprocessableEntityResponse parseUnprocessableEntity(ResponseBody body) {
        // A missing error body answers null, the same as an unreadable one below.
        if (body == null) {
            return null;
        }
        try {
            // charStream reads the body as text, and Gson maps the JSON onto
            // UnprocessableEntityResponse.
            return GSON.fromJson(body.charStream(), UnprocessableEntityResponse.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Gives callers the raw routes, with no unwrapping or error conversion added.
     */
    public RestService getRestService() {
        return restService;
    }

    // ---- Users -------------------------------------------------------------------------------

    public Single<User> getCurrentUser() {
        // Unwraps the UserResponse so callers get only the User.
        return restService.getCurrentUser().map(UserResponse::getUser);
    }

    /**
     * withAllMemberships is passed straight through, and the full UserResponse is answered, unlike
     * getCurrentUser.
     */
    public Single<UserResponse> getUser(String userId, boolean withAllMemberships) {
        return restService.getUserById(userId, withAllMemberships);
    }

    /**
     * The same call as getUser, for the push handlers that wait on it.
     */
    public Single<UserResponse> fetchUser(String userId, boolean withAllMemberships) {
        return getUser(userId, withAllMemberships);
    }

    public Single<UserResponse> signUpWithEmail(EmailSignupUser signupUser) {
        // The request body is built from the sign-up form. Any failure goes through unprocessable,
        // so a 422 arrives as UnprocessableEntityException carrying the server's field errors, and
        // other errors pass unchanged.
        return restService.verifyPhoneNumberAndCreateUser(
                VerifyPhoneAndCreateUserRequest.fromEmailSignupUser(signupUser))
                .onErrorResumeNext(e -> Single.error(unprocessable(e)));
    }

    public Completable blockUser(String userId) {
        // EMPTY_BODY fills the body parameter of a POST route that needs no content; follow,
        // report, like and bump below do the same.
        return restService.blockUser(userId, EMPTY_BODY);
    }

    public Completable unblockUser(String userId) {
        return restService.unblockUser(userId);
    }

    public Completable followUser(String userId) {
        return restService.followUser(userId, EMPTY_BODY);
    }

    public Completable unfollowUser(String userId) {
        return restService.unfollowUser(userId);
    }

    /**
     * optOut is sent as is, and the call answers the User the server returns after the change.
     */
    public Single<User> updateItemLiquidityOptOut(boolean optOut) {
        return restService.updateUserItemLiquidity(optOut).map(UserResponse::getUser);
    }

    public Single<TopMemberResponse> getTopMemberProgress(String userId) {
        return restService.getTopMemberData(userId);
    }

    /**
     * A location the server already knows, with the neighbourhood name when one is given.
     */
    public Single<User> updateUserLocation(long locationId, String neighbourhood,
                                           boolean neighbourhoodVisible, String postalCode) {
        // The server takes the visibility flag as 1 or 0, not as a boolean.
        final int visible = neighbourhoodVisible ? 1 : 0;
        // There are two overloads of saveUserLocation. With a null neighbourhood the one without
        // that parameter is used, so no neighbourhood is sent. An empty string is not null, so it
        // still takes the second branch.
        final Single<UserResponse> request = neighbourhood == null
                ? restService.saveUserLocation(locationId, visible, postalCode)
                : restService.saveUserLocation(locationId, neighbourhood, visible, postalCode);
        return request.map(UserResponse::getUser);
    }

    /**
     * A city the server does not know yet, sent by name.
     */
    public Single<User> updateUserLocationWithNewCity(String city, String state, String country,
                                                      String neighbourhood,
                                                      boolean neighbourhoodVisible,
                                                      String postalCode) {
        // Uses the same 1/0 flag as above. This single route carries every field, so neighbourhood
        // is passed even when it is null.
        return restService.saveUserLocation(city, state, country, neighbourhood,
                neighbourhoodVisible ? 1 : 0, postalCode).map(UserResponse::getUser);
    }

    /**
     * IdentitiesTrackerHelper.identify subscribes to this on the io scheduler. A failure there
     * clears its remembered member, so a later identify sends again.
     */
    public Completable sendTrackingIdentities(UserIdentities identities) {
        return restService.sendTrackingIdentities(identities);
    }

    // ---- Vacation ----------------------------------------------------------------------------

    public Single<VacationResponse> getVacation() {
        return restService.getUserVacation();
    }

    public Completable updateVacation(int days, boolean autoResponder) {
        // days and autoResponder go to the server unchanged; no range is checked here.
        return restService.saveUserVacation(days, autoResponder);
    }

    public Completable deleteVacation() {
        return restService.deleteUserVacation();
    }

    // ---- Preferences -------------------------------------------------------------------------

    public Single<PreferencesResponse.NotificationMethods> getNotificationPreferences() {
        // Answers only the notification-methods part of the preferences response.
        return restService.getPreferences().map(PreferencesResponse::getNotificationMethods);
    }

    /**
     * Turns one kind of notification on or off for one channel ("email" or "mobile", any case).
     */
    public Completable updateNotificationPreference(String method, String field, boolean enabled) {
        // Each call builds a body that changes a single method and field pair.
        return restService.updatePreferences(
                new PreferencesRequest(method, field, enabled));
    }

    /**
     * Hides the community from the member's item selling settings, or shows it again.
     */
    public Completable updateCommunityVisibility(String communityId, boolean hide) {
        // With hide true, the community is added to the hidden list with an empty POST body; with
        // false, it is removed from that list.
        return hide
                ? restService.addHiddenCommunity(communityId, EMPTY_BODY)
                : restService.deleteHiddenCommunity(communityId);
    }

    // ---- Public store ------------------------------------------------------------------------

    public Single<PublicStore> getPublicStore() {
        // Both getPublicStore overloads answer only the publicStore field of the response; this
        // one sends no slug.
        return restService.getPublicStore().map(response -> response.publicStore);
    }

    public Single<PublicStore> getPublicStore(String storeSlug) {
        // storeSlug picks the store, and the response is unwrapped the same way.
        return restService.getPublicStore(storeSlug).map(response -> response.publicStore);
    }

    public Single<PublicStore> updatePublicStoreEnabled(boolean enabled) {
        // Each toggle answers the store from the server's response, not a local copy, so the
        // caller sees the state the server accepted.
        return restService.setPublicStoreState(enabled).map(response -> response.publicStore);
    }

    public Single<PublicStore> updatePublicStoreShowAvatar(boolean show) {
        return restService.setPublicStoreAvatar(show).map(response -> response.publicStore);
    }

    // ---- Subscriptions -----------------------------------------------------------------------

    public Single<SubscriptionStatusResponse> getSubscriptionStatus() {
        return restService.getSubscriptionStatus();
    }

    public Single<List<UserSubscriptionResponse>> getUserSubscriptions(String userId) {
        return restService.getUserSubscriptions(userId);
    }

    /**
     * Records a store purchase on the server. The dates are UTC text; transactionId is the store's
     * order id.
     */
    public Single<UserSubscriptionResponse> postUserSubscription(String userId, String platform,
                                                                 String transactionId,
                                                                 String creationDate,
                                                                 String expiryDate,
                                                                 String productId) {
        // Watch the order here. RestService takes productId second and expiryDate before
        // creationDate, which differs from this method's parameter order. The two trailing route
        // arguments are always null.
        return restService.postUserSubscription(userId, productId, platform, transactionId,
                expiryDate, creationDate, null, null);
    }

    public Single<UserSubscriptionResponse> submitSubscription(String userId, String platform,
                                                               String transactionId,
                                                               String creationDate,
                                                               String expiryDate,
                                                               String productId) {
        // Same request as postUserSubscription, taking its arguments in the same order.
        return postUserSubscription(userId, platform, transactionId, creationDate, expiryDate,
                productId);
    }

    // ---- Communities -------------------------------------------------------------------------

    public Single<Community> getCommunity(String communityId) {
        // Unwraps the Community from its response.
        return restService.getCommunity(communityId).map(CommunityResponse::getCommunity);
    }

    public Single<Community> getCommunityById(String communityId) {
        return getCommunity(communityId);
    }

    public Single<MembershipResponse> joinCommunity(String communityId, String visitFrequency) {
        // visitFrequency goes as given, and the full MembershipResponse is answered, not just the
        // membership.
        return restService.joinCommunity(communityId, visitFrequency);
    }

    public Completable leaveCommunity(String communityId) {
        // Leaving uses the deleteCommunity route with the community id.
        return restService.deleteCommunity(communityId);
    }

    public Completable setHomeCommunity(String communityId) {
        // The id travels in an UpdateHomeCommunityRequest body, not as a path value.
        return restService.updateHomeCommunity(new UpdateHomeCommunityRequest(communityId));
    }

    /**
     * Communities around the place the criteria describe: coordinates, a postal code, or a city.
     */
    public Single<CommunityNearByResponse> getCommunitiesNearby(LocationSearchCriteria criteria,
                                                                int radius) {
        // There are three request shapes, chosen by criteria type: postal code, then state and
        // city, then coordinates. Any type other than the first two, including a coordinate
        // search, falls through to the last branch.
        if (criteria.mType == LocationSearchCriteria.Type.COUNTRY_POSTAL_CODE) {
            return restService.fetchCommunitiesByLocation(COMMUNITY_KIND, criteria.mCountryCode,
                    criteria.mPostalCode, radius);
        } else if (criteria.mType == LocationSearchCriteria.Type.COUNTRY_STATE_CITY) {
            // Empty state or city text is sent as null rather than as an empty string. For
            // example, a city-only search with mStateCode "" sends a null state.
            return restService.fetchCommunitiesByLocation(COMMUNITY_KIND, criteria.mCountryCode,
                    TextUtils.isEmpty(criteria.mStateCode) ? null : criteria.mStateCode,
                    TextUtils.isEmpty(criteria.mCity) ? null : criteria.mCity, radius);
        }
        // In this overload longitude comes before latitude.
        return restService.fetchCommunitiesByLocation(COMMUNITY_KIND, criteria.mLongitude,
                criteria.mLatitude, radius);
    }

    public Single<CommunityNearByResponse> getNearbyCommunities(LocationSearchCriteria criteria,
                                                                int radius) {
        return getCommunitiesNearby(criteria, radius);
    }

    /**
     * Communities inside a map's bounds: each range is "from,to" and the centre is sent with them.
     */
    public Single<CommunityNearByResponse> getCommunitiesInBounds(String longitudeRange,
                                                                  String latitudeRange,
                                                                  String longitudeCenter,
                                                                  String latitudeCenter) {
        // Ranges and centre pass through as text. A range like "-79.5,-79.3" is neither parsed nor
        // checked here.
        return restService.fetchCommunitiesByLocation(COMMUNITY_KIND, longitudeRange,
                latitudeRange, longitudeCenter, latitudeCenter);
    }

    /**
     * Asks to be told when a community opens near the member.
     */
    public Completable subscribeToCommunityCreation(int reason) {
        // reason goes to the server as given, with an empty body.
        return restService.subscribeUpdate(reason, EMPTY_BODY);
    }

    /**
     * Asks to be told about the community at the place the criteria hold.
     */
    public Completable subscribeToCommunity(int reason, String email,
                                            LocationSearchCriteria criteria) {
        // Only latitude and longitude are taken from criteria; its type, postal code and city are
        // not sent, so the coordinates must be filled for this call.
        return restService.subscribeUpdate(reason, email, criteria.mLatitude, criteria.mLongitude,
                EMPTY_BODY);
    }

    public Single<List<PresetStatusReason>> getPresetStatusReasons(String communityId,
                                                                   String status) {
        // Answers only the preset reasons for the given membership status.
        return restService.presetMembershipResponses(communityId, status)
                .map(response -> response.getPresetReasons());
    }

    public Single<Membership.Note> updateMembershipNote(String communityId, String userId,
                                                        Membership.Note note) {
        // Sends the note and answers the note as the server saved it.
        return restService.updateMembershipNote(communityId, userId, note)
                .map(response -> response.getNote());
    }

    // ---- Locations ---------------------------------------------------------------------------

    /**
     * The region with its children; the top-level regions when parentRegionId is null.
     */
    public Single<Region> fetchRegion(String parentRegionId) {
        // There are two region routes: null asks for the top level, and any other id asks for that
        // region.
        return parentRegionId == null ? restService.region() : restService.region(parentRegionId);
    }

    public Single<LocationResolution> getLocationSearchDetails(double latitude, double longitude) {
        // Each resolve call answers only the locationResolution field of its response.
        return restService.resolveCoordinates(latitude, longitude)
                .map(response -> response.locationResolution);
    }

    public Single<LocationResolution> resolvePostalCode(String regionId, String postalCode) {
        return restService.resolvePostalCode(regionId, postalCode)
                .map(response -> response.locationResolution);
    }

    public Single<LocationResolution> resolveCity(String regionId, String postalCode, long cityId) {
        return restService.resolveCityId(regionId, postalCode, cityId)
                .map(response -> response.locationResolution);
    }

    public Single<LocationResolution> resolveNeighbourhood(String regionId, String postalCode,
                                                           long cityId, long neighbourhoodId) {
        // This route takes the whole chain (region, postal code, city and neighbourhood), not just
        // the neighbourhood id.
        return restService.resolveNeighbourhoodId(regionId, postalCode, cityId, neighbourhoodId)
                .map(response -> response.locationResolution);
    }

    // ---- Categories --------------------------------------------------------------------------

    public Single<Category> getCategory(String communityId, String categoryPath) {
        // categoryPath is passed as a path string, not a numeric id; only the Category is
        // answered.
        return restService.getCategory(communityId, categoryPath).map(CategoryResponse::getCategory);
    }

    public Single<CategoryResponse> getFollowedCategory(String communityId, int categoryId) {
        // Unlike getCategory, this takes the numeric id and answers the full CategoryResponse.
        return restService.getFollowedCategory(communityId, categoryId);
    }

    public Completable followCategory(String communityId, int categoryId) {
        // Following is a POST with an empty body, and unfollowCategory sends no body at all.
        return restService.followCategory(communityId, categoryId, EMPTY_BODY);
    }

    public Completable unfollowCategory(String communityId, int categoryId) {
        return restService.unfollowCategory(communityId, categoryId);
    }

    // ---- Items -------------------------------------------------------------------------------

    public Single<ItemsResponse> getCommunityItems(String communityId, int page, int limit,
                                                   Filter filter, SortOrder sortOrder,
                                                   String query) {
        // filterParam and sortParam turn the enums into query text or null, and a null or empty
        // query becomes null. For example, Filter.ALL, a null SortOrder and query "" send three
        // nulls, so the server applies none of those filters.
        return restService.getItemsInCommunity(communityId, page, limit, filterParam(filter),
                sortParam(sortOrder), TextUtils.isEmpty(query) ? null : query);
    }

    public Single<ItemsResponse> getCategoryItems(String communityId, int categoryId, int page,
                                                  int limit, Filter filter, SortOrder sortOrder,
                                                  String query) {
        // Uses the same conversions as getCommunityItems, with categoryId narrowing the items.
        return restService.getItemsInCategory(communityId, categoryId, page, limit,
                filterParam(filter), sortParam(sortOrder), TextUtils.isEmpty(query) ? null : query);
    }

    /**
     * The items in the given categories that the member watches in the community.
     */
    public Single<ItemsResponse> getMemberCategoryItems(String communityId, String userId,
                                                        List<Integer> categoryIds, int page) {
        // The category list is passed as it is; null or empty lists are not checked here.
        return restService.getWatchedItemsForUser(communityId, userId, categoryIds, page);
    }

    public Single<ItemsResponse> getRelatedItems(String communityId, String itemId, int limit) {
        // The two trailing route parameters are always null here.
        return restService.getRelatedItems(communityId, itemId, limit, null, null);
    }

    public Single<ItemResponse> getItem(String communityId, String itemId) {
        // RestService takes itemId before communityId, the reverse of this method's order. Most
        // item routes below swap them the same way.
        return restService.getItem(itemId, communityId);
    }

    /**
     * Creates the item in the community and answers the item the server made.
     */
    public Single<Item> postItem(String communityId, NewItem item) {
        // The server answers a list, and get(0) takes the first item. An empty list throws inside
        // map, which fails the Single with IndexOutOfBoundsException.
        return restService.createItem(new NewItemRequest(item), communityId)
                .map(response -> response.getItems().get(0));
    }

    public Completable deleteItem(String communityId, String itemId) {
        // The argument order is swapped for RestService here too.
        return restService.deleteItem(itemId, communityId);
    }

    public Completable reportItem(String communityId, String itemId) {
        // A report is a POST with an empty body.
        return restService.reportItem(itemId, communityId, EMPTY_BODY);
    }

    public Completable followItem(String communityId, String itemId) {
        return restService.followItem(itemId, communityId, EMPTY_BODY);
    }

    public Completable unfollowItem(String communityId, String itemId) {
        return restService.unfollowItem(itemId, communityId);
    }

    public Completable watchItem(String communityId, String itemId) {
        // Watching an item is the same server call as following it; unwatchItem mirrors
        // unfollowItem.
        return followItem(communityId, itemId);
    }

    public Completable unwatchItem(String communityId, String itemId) {
        return unfollowItem(communityId, itemId);
    }

    /**
     * Drops the member's follow of items that have been seen, all in one request.
     */
    public Completable markItemsSeen(ItemIds itemIds) {
        // Uses the same route as bulkItemsUnfollow below; one request covers every id in itemIds.
        return restService.bulkItemsUnfollow(itemIds);
    }

    public Single<LikeItemResponse> likeItem(String communityId, String itemId) {
        // Answers the LikeItemResponse rather than a bare completion; unlikeItem does the same.
        return restService.likeItem(itemId, communityId, EMPTY_BODY);
    }

    public Single<LikeItemResponse> unlikeItem(String communityId, String itemId) {
        return restService.unlikeItem(itemId, communityId);
    }

    public Completable removeInterest(String communityId, String itemId) {
        return restService.deleteInterest(itemId, communityId);
    }

    public Single<List<ItemSellingCommunityMetadata>> getSellingCommunities(String communityId,
                                                                            String itemId) {
        // Answers only the communities list of the response.
        return restService.getItemCommunitySellingMetadata(communityId, itemId)
                .map(response -> response.getCommunities());
    }

    public Single<List<User>> searchMembers(String communityId, String itemId, String query,
                                            boolean excludeSelf) {
        // excludeSelf passes straight through, and only the users list is answered.
        return restService.userSearchAutocomplete(communityId, itemId, query, excludeSelf)
                .map(response -> response.getUsers());
    }

    public Single<SearchItemsResponse> searchItems(String communityId, String query,
                                                   List<Integer> categoryIds, int page, int limit,
                                                   String sort) {
        // sort is raw text here, not a SortOrder, so sortParam is not applied.
        return restService.searchItems(communityId, query, categoryIds, page, limit, sort);
    }

    public Single<SearchUsersResponse> searchUsers(String communityId, String query, int page,
                                                   int limit) {
        return restService.searchUsers(communityId, query, page, limit);
    }

    // ---- Comments ----------------------------------------------------------------------------

    public Single<CommentsResponse> getComments(String communityId, String itemId) {
        // Asks for the first page, at most COMMENTS_PAGE_SIZE (20) comments.
        return restService.getComments(communityId, itemId, COMMENTS_PAGE_SIZE);
    }

    public Single<CommentsResponse> getCommentsBefore(String communityId, String itemId,
                                                      int beforeId) {
        // Asks for comments before beforeId, in pages of the same size.
        return restService.getCommentsBeforeId(communityId, itemId, beforeId, COMMENTS_PAGE_SIZE);
    }

    public Single<CommentsResponse> getCommentsAfter(String communityId, String itemId,
                                                     int afterId) {
        // Asks for comments after afterId; no page size is sent on this route.
        return restService.getCommentsAfterId(communityId, itemId, afterId);
    }

    public Completable deleteComment(String communityId, String itemId, int commentId) {
        return restService.deleteComment(communityId, itemId, commentId);
    }

    public Single<List<User>> getCommentLikers(String communityId, String itemId, int commentId) {
        // Answers only the list of likers.
        return restService.listCommentLikes(communityId, itemId, commentId)
                .map(response -> response.getLikes());
    }

    // ---- Images ------------------------------------------------------------------------------

    public Single<S3Credentials> getS3Credentials(String extension) {
        // extension goes as given, and only the s3Credentials field is answered.
        return restService.s3Credentials(extension).map(response -> response.s3Credentials);
    }

    /**
     * Registers an uploaded image, by its location, for a parent of the intended type.
     */
    public Single<Image> createImage(String location, String intendedType) {
        // location is where the upload went; the server's Image record is answered.
        return restService.addImage(location, intendedType).map(ImageResponse::getImage);
    }

    public Single<Image> createCommunityImage(String communityId, String location) {
        // There are two overloads of addImageToCommunity; the one below also sends intendedType.
        return restService.addImageToCommunity(communityId, location).map(ImageResponse::getImage);
    }

    public Single<Image> createCommunityImageOfType(String communityId, String location,
                                                    String intendedType) {
        return restService.addImageToCommunity(communityId, location, intendedType)
                .map(ImageResponse::getImage);
    }

    // ---- Transactions ------------------------------------------------------------------------

    public Single<Transaction> createTransaction(String communityId, String itemId, String buyerId,
                                                 int status, String price, String notes) {
        // The fields travel in a TransactionRequest body, and only the transaction is answered.
        return restService.createTransaction(communityId,
                new TransactionRequest(itemId, buyerId, status, price, notes))
                .map(response -> response.transaction);
    }

    /**
     * Sets the item's transaction to the given state. The server keeps one transaction an item, so
     * this goes through the same route as createTransaction.
     */
    public Single<Transaction> updateTransaction(String communityId, String itemId, String buyerId,
                                                 int status, String price, String notes) {
        // Delegates to createTransaction, so the request is the same POST body.
        return createTransaction(communityId, itemId, buyerId, status, price, notes);
    }

    public Single<Transaction> updateTransaction(String communityId, Transaction transaction) {
        // This overload targets an existing transaction by transaction.id and sends a request
        // built from the whole object.
        return restService.updateTransaction(communityId, transaction.id,
                new TransactionRequest(transaction)).map(response -> response.transaction);
    }

    /**
     * Creates the transaction, then books or moves the meetup with the buyer when a time is given.
     */
    public Single<Transaction> createTransactionWithMeetup(String communityId, String itemId,
                                                           String buyerId, int status, String price,
                                                           String notes, Date meetupTime,
                                                           String location, Integer meetupId) {
        // The meetup step runs only after the transaction call succeeds. If that step then fails,
        // the Single fails, although the transaction call has already gone through.
        return createTransaction(communityId, itemId, buyerId, status, price, notes)
                .flatMap(transaction -> withMeetup(transaction, buyerId, meetupTime, location,
                        meetupId));
    }

    public Single<Transaction> updateTransactionWithMeetup(String communityId,
                                                           Transaction transaction,
                                                           Date meetupTime, String location,
                                                           Integer meetupId) {
        // The buyer comes from the transaction. With no buyer the id is null and withMeetup skips
        // the meetup.
        final String buyerId = transaction.buyer != null ? transaction.buyer.getId() : null;
        // The meetup step receives the server's updated copy, not the transaction passed in.
        return updateTransaction(communityId, transaction)
                .flatMap(updated -> withMeetup(updated, buyerId, meetupTime, location, meetupId));
    }

    private Single<Transaction> withMeetup(Transaction transaction, String buyerId,
                                           Date meetupTime, String location, Integer meetupId) {
        // With no time or no buyer, no meetup call is made, and the transaction is answered as it
        // is.
        if (meetupTime == null || TextUtils.isEmpty(buyerId)) {
            return Single.just(transaction);
        }
        // The server keeps meetup times in seconds.
        final MeetupRequest request = new MeetupRequest(buyerId, meetupTime.getTime() / 1000L,
                location);
        // A null meetupId books a new meetup, and a number moves that meetup. The seconds above
        // drop the remainder: 90,500 ms after the epoch is sent as 90.
        final Single<MeetupResponse> meetup = meetupId == null
                ? restService.createMeetup(request)
                : restService.updateMeetup(meetupId, request);
        // The meetup response is dropped, and the caller gets the transaction.
        return meetup.map(response -> transaction);
    }

    public Single<MeetupResponse> getMeetup(String otherUserId) {
        return restService.getMeetup(otherUserId);
    }

    public Completable cancelTransaction(String communityId, String itemId, int transactionId) {
        return restService.cancelTransaction(communityId, transactionId);
    }

    public Completable deleteTransaction(String communityId, String itemId, int transactionId) {
        return restService.cancelTransaction(communityId, transactionId);
    }

    public Completable updateTransactions(String communityId, List<Transaction> transactions) {
        // All transactions go in one TransactionsRequest body.
        return restService.updateTransactions(communityId, new TransactionsRequest(transactions));
    }

    public Single<PaginatedList<TransactionGroup>> getTransactionGroups(int page) {
        // The second PaginatedList argument is true only when nextUrl is non-empty, so a null or
        // empty nextUrl marks the last page.
        return restService.getTransactionGroups(page).map(response -> new PaginatedList<>(
                response.transactionGroups, !TextUtils.isEmpty(response.nextUrl)));
    }

    public Single<TransactionGroup> getTransactionGroup(String userId, String mode) {
        return restService.getTransactionGroup(userId, mode);
    }

    public Completable cancelTransactionGroup(String userId, String mode) {
        return restService.cancelTransactionGroup(userId, mode);
    }

    /**
     * The buyer pays for the transactions in the cart; answers the receipt.
     */
    public Single<TransactionReceipt> confirmBuyerTransactions(String sellerId,
                                                               List<Transaction> cartItems) {
        // The cart goes in a TransactionReceiptRequest, and only the receipt is answered.
        return restService.payTransactionGroup(sellerId, new TransactionReceiptRequest(cartItems))
                .map(response -> response.transactionReceipt);
    }

    public Single<TransactionReceipt> markTransactionsSold(String buyerId) {
        // A POST with an empty body for this buyer; it answers the resulting receipt.
        return restService.markTransactionGroupItemsAsSold(buyerId, EMPTY_BODY)
                .map(response -> response.transactionReceipt);
    }

    public Single<PaginatedList<TransactionReceipt>> getTransactionReceipts(int page) {
        // Here the next-page flag comes from response.hasNextPage() rather than from nextUrl.
        return restService.getTransactionReceipts(page).map(response -> new PaginatedList<>(
                response.transactionReceipts, response.hasNextPage()));
    }

    public Single<TransactionReceipt> getTransactionReceipt(String receiptId) {
        return restService.getTransactionReceipt(receiptId)
                .map(response -> response.transactionReceipt);
    }

    /**
     * Marks the receipt cancelled and answers the server's copy.
     */
    public Single<TransactionReceipt> cancelTransaction(String receiptId,
                                                        TransactionReceipt receipt) {
        // The receipt passed in is changed when this method runs, before any subscription. The
        // caller's object shows cancelled even if the request later fails or is never subscribed.
        receipt.status = TransactionReceipt.STATUS_CANCELLED;
        // Sends the whole receipt and answers the server's version of it.
        return restService.updateTransactionReceipt(receiptId, receipt)
                .map(response -> response.transactionReceipt);
    }

    // ---- MaxSold -----------------------------------------------------------------------------

    public Single<MaxsoldListingsResponse> getMaxsoldListings(String query, Float similarityThreshold,
                                                              int limit, Integer radiusMeters,
                                                              String lotState, String country,
                                                              int pageNumber, String sort,
                                                              Integer days, Integer months,
                                                              Double latitude, Double longitude,
                                                              Integer priceMin, Integer priceMax,
                                                              Integer bidCountMin,
                                                              Integer bidCountMax) {
        // Every filter passes through unchanged, and the boxed parameters accept null.
        return restService.getMaxsoldListings(query, similarityThreshold, limit, radiusMeters,
                lotState, country, pageNumber, sort, days, months, latitude, longitude, priceMin,
                priceMax, bidCountMin, bidCountMax);
    }

    public Single<MaxsoldSalesResponse> getMaxsoldSales(String country, int limit, int pageNumber,
                                                        Integer radiusMeters, String state,
                                                        String sort, Integer days, Integer months,
                                                        Double latitude, Double longitude,
                                                        Integer popularItemsLimit) {
        // The same pass-through for sales, with arguments in the order RestService takes them.
        return restService.getMaxsoldSales(country, limit, pageNumber, radiusMeters, state, sort,
                days, months, latitude, longitude, popularItemsLimit);
    }

    // ---- Helpers -----------------------------------------------------------------------------

    private static String filterParam(Filter filter) {
        // Null and Filter.ALL send no filter. Any other value goes as its enum name in lower case
        // using Locale.US, so the device language cannot alter letters. For example, a constant
        // named ABC_DEF becomes "abc_def".
        return filter == null || filter == Filter.ALL ? null : filter.name().toLowerCase(Locale.US);
    }

    private static String sortParam(SortOrder sortOrder) {
        // Null sends no sort; otherwise the enum's own API text is sent.
        return sortOrder == null ? null : sortOrder.getApiValue();
    }

    // ---- Conversations, messages, real-time, push and notifications --------------------------

    public Single<ConversationsResponse> getActiveConversations(int page, int limit) {
        return restService.getActiveConversations(page, limit);
    }

    public Single<ConversationsResponse> getArchivedConversations(int page, int limit) {
        return restService.getArchivedConversations(page, limit);
    }

    /** active false archives the conversation, true brings it back. */
    public Completable setConversationStatus(int conversationId, boolean active) {
        // The id is sent as text on this route, and active passes as a boolean.
        return restService.setConversationStatus(String.valueOf(conversationId), active);
    }

    public Single<Conversation> getConversationById(int conversationId) {
        return restService.getConversationById(conversationId).map(ConversationResponse::getConversation);
    }

    /** Fails with HTTP 404 while the two members have no conversation. */
    public Single<Conversation> getConversationWithUser(String userId) {
        return restService.getConversationWithUser(userId).map(ConversationResponse::getConversation);
    }

    public Single<MessagesResponse> getMessages(int conversationId, int limit) {
        return restService.getMessages(conversationId, limit);
    }

    public Single<MessagesResponse> getMessagesBeforeId(int conversationId, int beforeId, int limit) {
        return restService.getMessagesBeforeId(conversationId, beforeId, limit);
    }

    public Single<MessagesResponse> getMessagesAfterId(int conversationId, int afterId) {
        return restService.getMessagesAfterId(conversationId, afterId);
    }

    /** imageId and itemId may be null. */
    public Single<Message> sendMessage(String body, String recipientId, String imageId, String itemId,
                                       boolean markAsRead) {
        // All five values go to the route, and only the Message is answered.
        return restService.sendMessage(body, recipientId, imageId, itemId, markAsRead)
                .map(MessageResponse::getMessage);
    }

    public Single<Item> getAssociatedItem(String userId, String itemId) {
        return restService.getAssociatedItem(userId, itemId);
    }

    /** The authorisation of the real-time socket on a private channel. */
    public Single<String> obtainPusherChannel(String socketId, String channelName) {
        // Answers only the channel token from the response.
        return restService.obtainPusherChannel(socketId, channelName)
                .map(SubscribePusherChannelResponse::getChannelToken);
    }

    public Completable updatePushToken(String token, String platform, boolean enabled) {
        // enabled goes as the text "true" or "false".
        return restService.updatePushToken(token, platform, String.valueOf(enabled));
    }

    /** Signed as the member is now: a logout clears the sign-in before the call goes out. */
    public Completable deletePushToken(String token) {
        // The token is read now, when the Completable is built, not when it is subscribed. With no
        // UserStore or no token, the header argument is null.
        UserStore store = UserStore.getInstance();
        String apiToken = store != null ? store.getApiToken() : null;
        // The header value is TOKEN_PREFIX followed by the API token.
        return restService.deletePushToken(token, apiToken == null ? null
                : HeaderRequestInterceptor.TOKEN_PREFIX + apiToken);
    }

    public Single<NotificationsResponse> fetchNotifications(int page, int limit) {
        return restService.fetchNotifications(page, limit);
    }

    public Single<ItemsResponse> fetchNotificationItems(long notificationGroupId, int page) {
        return restService.fetchNotificationItems(notificationGroupId, page);
    }

    public Completable markNotificationAsViewed(long notificationGroupId) {
        // Marks a group viewed with an empty POST body.
        return restService.markNotificationAsViewed(notificationGroupId, EMPTY_BODY);
    }

    public Completable removeViewedNotifications() {
        return restService.removeViewedNotifications();
    }

    public Completable removeNotification(long notificationGroupId) {
        return restService.removeNotification(notificationGroupId);
    }

    // ---- Sign-in and sign-up -----------------------------------------------------------------

    public Single<AuthenticationResponse> authenticateWithEmail(String email, String password) {
        return restService.authenticateWithEmail(email, password);
    }

    /** A rejected login arrives as a Response; it becomes an HttpException here. */
    public Single<AuthenticationResponse> authenticateWithFacebook(String uid, String token) {
        // A non-2xx answer becomes an HttpException thrown inside map, which fails the Single; a
        // successful answer yields its body.
        return restService.authenticateWithFacebook(uid, token).map(response -> {
            if (!response.isSuccessful()) {
                throw new HttpException(response);
            }
            // A successful response can still carry no body. RxJava then fails the Single with a
            // NullPointerException, because map may not return null.
            return response.body();
        });
    }

    public Completable resetPasswordWithEmail(String email) {
        return restService.resetPasswordWithEmail(email);
    }

    public Completable validateEmail(String email) {
        // A 422 from the check becomes UnprocessableEntityException; other errors pass through as
        // they are.
        return restService.validateEmail(email).onErrorResumeNext(e -> Completable.error(unprocessable(e)));
    }

    public Completable validatePhoneNumber(String countryCode, String number) {
        // Applies the same 422 conversion to the phone check.
        return restService.validatePhoneNumber(countryCode, number)
                .onErrorResumeNext(e -> Completable.error(unprocessable(e)));
    }

    public Single<PrioritizedCategoriesResponse> getPrioritizedCategories() {
        return restService.getPrioritizedCategories();
    }

    public Completable setPrioritizedCategories(List<Integer> categoryIds) {
        return restService.setPrioritizedCategories(categoryIds);
    }

    public Completable updateUserProfilePicture(String userId, String imageId) {
        return restService.updateUserProfilePicture(userId, imageId);
    }

    /**
     * A 422 answer becomes the UnprocessableEntityException that carries the server's errors;
     * any other error passes unchanged.
     */
    static Throwable unprocessable(Throwable e) {
        // Only an HttpException with code 422 and a response object is converted. For example, a
        // 422 becomes UnprocessableEntityException, while a 500 or an IOException is answered as
        // is.
        if (e instanceof HttpException && ((HttpException) e).code() == 422
                && ((HttpException) e).response() != null) {
            // Hands the raw error body to the exception.
            return new UnprocessableEntityException(((HttpException) e).response().errorBody());
        }
        return e;
    }

    // ---- Items, comments and categories --------------------------------------------------------

    public Single<List<Category>> getCategories(String communityId) {
        return restService.getCategories(communityId).map(CategoriesResponse::getCategories);
    }

    public Single<CommentSendResponse> addComment(String communityId, String itemId, String body,
                                                  String imageId) {
        // Answers the full CommentSendResponse.
        return restService.addComment(communityId, itemId, body, imageId);
    }

    public Completable deleteItem(String communityId, String itemId, int reason) {
        // This overload of deleteItem also sends a reason code; item id goes first again.
        return restService.deleteItem(itemId, communityId, reason);
    }

    public Single<SuggestedUsersResponse> getUsersInvolvedWithItem(String communityId, String itemId) {
        return restService.getUsersByItemId(communityId, itemId);
    }

    public Single<MeetupResponse> createMeetup(MeetupRequest request) {
        return restService.createMeetup(request);
    }

    public Single<MeetupResponse> updateMeetup(int meetupId, MeetupRequest request) {
        return restService.updateMeetup(meetupId, request);
    }

    public Single<CommentSendResponse> signalInterest(String communityId, String itemId, String message) {
        // message travels with the interest, and item id goes before community id.
        return restService.signalInterestWithMessage(itemId, communityId, message);
    }

    public Single<ItemBumpResponse> bumpItem(String communityId, String itemId) {
        // A bump is a POST with an empty body.
        return restService.bump(itemId, communityId, EMPTY_BODY);
    }

    public Single<Item> updateItem(String communityId, String itemId, UpdateItemRequest request) {
        // Answers only the updated Item.
        return restService.updateItem(itemId, communityId, request).map(ItemResponse::getItem);
    }

    // ---- Home: feed, popular items, banner, discussions --------------------------------------

    public Single<FeedResponse> fetchFeed(String communityId, int page, int limit, boolean adminTips) {
        // adminTips goes as 1 or 0.
        return restService.fetchFeed(communityId, page, limit, adminTips ? 1 : 0);
    }

    public Single<ItemsResponse> getPopularItems(String communityId, int limit) {
        return restService.getPopularItems(communityId, limit);
    }

    public Single<BannerResponse> getBanners() {
        return restService.getBanners();
    }

    public Single<ItemsResponse> fetchDiscussionFeed(String communityId, int page) {
        return restService.fetchDiscussionFeed(communityId, page);
    }

    /** The server answers with the list of items created; the discussion is the first. */
    public Single<Item> createDiscussion(String communityId, String title, String description) {
        // Item.ITEM_KIND_DISCUSSION fixes the kind. As with postItem, an empty answer list fails
        // the Single at get(0).
        return restService.createDiscussion(communityId, Item.ITEM_KIND_DISCUSSION, title, description)
                .map(response -> response.getItems().get(0));
    }

    public Single<Item> updateDiscussion(String itemId, String communityId, String title,
                                         String description) {
        // Title and description travel in one body, and the updated Item is answered.
        return restService.updateDiscussion(itemId, communityId, new UpdateDiscussionRequest(title, description))
                .map(ItemResponse::getItem);
    }

    // ---- People (methods the people area needs) ----

    public Single<ItemsResponse> getWatchedItemsAllCommunities(String userId, List<Integer> categoryIds, int page) {
        // This overload has no community id, so the watched items are not limited to one
        // community.
        return restService.getWatchedItemsForUser(userId, categoryIds, page);
    }

    public Single<ItemsResponse> getWatchedItemsInCommunity(String communityId, String userId, List<Integer> categoryIds, int page) {
        // Uses the same route as getMemberCategoryItems.
        return restService.getWatchedItemsForUser(communityId, userId, categoryIds, page);
    }

    public Single<ItemsByCategoryResponse> getUserItemsByCategory(String userId, String communityId, String status, List<Integer> categoryIds, int page) {
        return restService.getUserItemsByCategory(userId, communityId, status, categoryIds, page);
    }

    public Single<ItemsResponse> getDiscussionsForUser(String userId, String communityId, int page) {
        // A null communityId picks the overload that takes no community; otherwise communityId
        // goes before userId.
        return communityId == null
                ? restService.getDiscussionsForUser(userId, page)
                : restService.getDiscussionsForUser(communityId, userId, page);
    }

    public Completable bulkItemsUnfollow(ItemIds itemIds) {
        // Uses the same route as markItemsSeen.
        return restService.bulkItemsUnfollow(itemIds);
    }

    public Single<UserPostingDetailsResponse> getUserPostingDetails() {
        return restService.getUserPostingDetails();
    }

    public Single<PraiseListResponse> fetchPraiseList(String userId, int page) {
        return restService.fetchPraiseList(userId, page);
    }

    public Single<AddPraiseResponse> addPraise(String userId, String body) {
        return restService.addPraise(userId, body);
    }

    public Completable deletePraise(String userId, int praiseId) {
        return restService.deletePraise(userId, praiseId);
    }

    public Single<FollowedCategoriesResponse> getFollowedCategories(String userId) {
        return restService.getFollowedCategories(userId);
    }

    public Single<FollowedMembersResponse> getFollowedMembers(String userId, int page, int perPage) {
        // page and perPage pass through; no default is filled in here.
        return restService.getFollowedMembers(userId, page, perPage);
    }

    public Single<FriendsResponse> getUserFriends(String userId) {
        return restService.getUserFriends(userId);
    }

    public Single<FriendsShareContent> getFriendShareContent(String userId) {
        return restService.getFriendShareContent(userId);
    }

    // ---- Community admin -------------------------------------------------------------------------

    public Single<MembershipSearchResponse> getMembersOfCommunity(String communityId, String query,
                                                                  String status, int page) {
        return restService.getMembersOfCommunity(communityId, query, status, page);
    }

    public Single<MembershipResponse> updateMembership(String communityId, String userId,
                                                       String status, String statusReason) {
        // The last route argument is always null here.
        return restService.updateMembership(communityId, userId, status, statusReason, null);
    }

    public Single<Community> updateCommunitySettings(String communityId,
                                                     UpdateCommunitySettingsRequest request) {
        // Answers only the Community from the response.
        return restService.updateCommunitySettings(communityId, request).map(CommunityResponse::getCommunity);
    }

    // ---- Settings ----------------------------------------------------------------------------

    public Single<User> updateUserName(String firstName, String lastName) {
        // Answers the updated User; updateUserAboutMe does the same.
        return restService.updateUserName(firstName, lastName).map(UserResponse::getUser);
    }

    public Single<User> updateUserAboutMe(String aboutMe) {
        return restService.updateUserAboutMe(aboutMe).map(UserResponse::getUser);
    }

    public Single<User> updateUserLocation(double latitude, double longitude) {
        // This overload works by coordinates and, unlike the other updateUserLocation methods,
        // sends no neighbourhood or postal code.
        return restService.saveUserLocation(latitude, longitude).map(UserResponse::getUser);
    }

    /** Asks the server to deactivate the signed-in user's profile. */
    public Completable deleteProfile() {
        // ignoreElement drops the response, so callers see only success or failure.
        return restService.deleteProfile().ignoreElement();
    }

    public Single<FetchBlockedCategoriesResponse> getBlockedCategories(String communityId) {
        return restService.getBlockedCategories(communityId);
    }

    public Single<FetchBlockedCategoriesResponse> createBlockedCategory(String communityId, int categoryId) {
        // Adding a blocked category is a POST with an empty body; both this and the delete answer
        // a FetchBlockedCategoriesResponse.
        return restService.createBlockedCategories(communityId, categoryId, EMPTY_BODY);
    }

    public Single<FetchBlockedCategoriesResponse> deleteBlockedCategory(String communityId, int categoryId) {
        return restService.deleteBlockedCategory(communityId, categoryId);
    }
}
