/*
 * Turns user actions in the app into named analytics events and user properties, all sent through
 * one Firebase Analytics instance. Nearly every public method picks a fixed event name and a small
 * string-to-string param map, often built by one of the private helpers near the end
 * (buildOriginParams, buildShareParams, buildItemParams, screenNameForIndex), then hands both to
 * logEvent. logEvent writes a debug line and copies the map into a Bundle. Many later public
 * methods only forward to earlier ones, so two call names can log the identical event. User
 * properties and the user id skip logEvent and go straight to the Firebase instance.
 */
package com.gallarex.analytics

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.gallarex.model.Item
import timber.log.Timber

class EventTracker(context: Context) {

    /**
     * The constructor's context is not kept as a property. Only its application context reaches
     * getInstance, so passing an Activity does not tie that Activity to this field.
     */
    private val firebaseAnalytics = FirebaseAnalytics.getInstance(context.applicationContext)

    fun trackViewHomeClick() {
        // A bottom bar click uses the click name itself as the event name, and every such click
        // carries view=bottom_bar.
        trackBottomBarClick("click_view_home")
    }

    fun trackViewMessagesClick() {
        trackBottomBarClick("click_view_messages")
    }

    /**
     * Unlike the home, messages and me tabs, this click goes straight to logEvent, so it carries
     * no view param.
     */
    fun trackViewCategoriesClick() {
        logEvent("click_view_categories")
    }

    fun trackViewMeClick() {
        trackBottomBarClick("click_view_me")
    }

    /**
     * The category id is sent exactly as given under cat_id.
     */
    fun trackViewCategory(categoryId: String) {
        logEvent("view_category", mapOf("cat_id" to categoryId))
    }

    fun trackFacebookProfileClick() {
        logEvent("click_facebook_profile", mapOf("view" to "profile"))
    }

    /**
     * The flag becomes state=self or state=other. The same pair of words is used by
     * trackPraisesView.
     */
    fun trackProfileView(isOwn: Boolean) {
        logEvent("view_profile", mapOf("state" to if (isOwn) "self" else "other"))
    }

    fun trackViewDiscussionsClick() {
        logEvent("click_view_discussions")
    }

    fun trackDiscussionBackToTop() {
        logEvent("discussion_back_to_top")
    }

    fun trackHomepage() {
        logEvent("homepage")
    }

    fun trackViewMaxsoldSalesClick() {
        logEvent("click_view_maxsold_sales")
    }

    /**
     * The feed index is passed where buildOriginParams expects a sale id, so it is sent as
     * auction_id only when above 0. Index 3 gives {origin=feed, auction_id=3}, while index 0 gives
     * only {origin=feed}.
     */
    fun trackMaxsoldSalesCardFromFeed(index: Int) {
        logEvent(MAXSOLD_SALES_CARD_CLICKED, buildOriginParams("feed", index))
    }

    /**
     * Forwards with origin maxsoldtab. That path logs the literal text maxsold_sales_card_clicked,
     * which equals MAXSOLD_SALES_CARD_CLICKED, so feed and tab clicks land in one event.
     */
    fun trackMaxsoldSalesCardFromTab(saleId: Int) {
        trackMaxsoldSalesCardWithOrigin("maxsoldtab", saleId)
    }

    /**
     * The origin is sent as given. Each id is sent only when it is non-null and above 0, as lot_id
     * and auction_id.
     */
    fun trackMaxsoldItemCardClicked(origin: String, saleId: Int?, itemId: Int?) {
        logEvent(MAXSOLD_ITEM_CARD_CLICKED, buildOriginParams(origin, saleId, itemId))
    }

    fun trackMaxsoldBackToTop() {
        logEvent("maxsold_back_to_top")
    }

    /**
     * Every results outcome shares maxsold_sales_tab_results_loaded and is told apart by result.
     * The public callers pass success, fallback_success, fallback_no_results or no_results.
     * maxsold_count is added only for a positive count, so null, 0 and negatives all send result
     * alone.
     */
    private fun trackMaxsoldSalesResults(result: String, count: Int? = null) {
        val params = mutableMapOf("result" to result)
        if (count != null && count > 0) {
            params["maxsold_count"] = count.toString()
        }
        logEvent(MAXSOLD_SALES_TAB_RESULTS_LOADED, params)
    }

    /**
     * Count 5 logs result=fallback_success with maxsold_count=5. Count 0 or any negative logs
     * result=fallback_no_results with no count key.
     */
    fun trackMaxsoldFallbackResults(count: Int) {
        if (count > 0) {
            trackMaxsoldSalesResults("fallback_success", count)
        } else {
            trackMaxsoldSalesResults("fallback_no_results")
        }
    }

    fun trackMaxsoldSalesLoadPage() {
        logEvent(MAXSOLD_SALES_LOAD_PAGE)
    }

    fun trackMessageUserClick() {
        logEvent("click_message_user")
    }

    fun trackFollowMemberClick() {
        logEvent("click_follow_member", mapOf("view" to "profile"))
    }

    fun trackUnfollowMemberClick() {
        logEvent("click_unfollow_member", mapOf("view" to "profile"))
    }

    /**
     * This index uses its own table, not screenNameForIndex. Index 2 and any unlisted index still
     * send the view key, but with an empty value.
     */
    fun trackPostItemNewClick(index: Int) {
        val view = when (index) {
            0 -> "feed"
            1 -> "notifications"
            2 -> ""
            3 -> "messages"
            4 -> "me"
            else -> ""
        }
        val params = mutableMapOf("view" to view)
        logEvent("post_item_click_new", params)
    }

    fun trackViewMyStuff() {
        logEvent("view_my_stuff")
    }

    fun trackSwipeAdminTip() {
        logEvent("swipe_admin_tip")
    }

    fun trackSwipeItemImage() {
        logEvent("swipe_item_image")
    }

    /**
     * Message, skip and cancel all share buyer_interested_message_action and differ only in the
     * action value.
     */
    fun trackMessageAction() {
        trackInterestedMessageAction("message")
    }

    fun trackSkipAction() {
        trackInterestedMessageAction("skip")
    }

    fun trackCancelMessageAction() {
        trackInterestedMessageAction("cancel")
    }

    /**
     * The index is mapped through screenNameForIndex. An index with no screen name, such as -1 or
     * 7, leaves the view key out, so the event goes with no params.
     */
    fun trackNavigateNextItem(index: Int) {
        val view = screenNameForIndex(index)
        val params = if (view.isNotBlank()) mutableMapOf("view" to view) else mutableMapOf<String, String>()
        logEvent("navigate_next_item", params)
    }

    fun trackNavigatePreviousItem(index: Int) {
        val view = screenNameForIndex(index)
        // screenNameForIndex returns either a name or an empty string, so this isNotEmpty check
        // behaves the same as the isNotBlank check in trackNavigateNextItem.
        val params = if (view.isNotEmpty()) mutableMapOf("view" to view) else mutableMapOf<String, String>()
        logEvent("navigate_previous_item", params)
    }

    /**
     * The argument is the event name, not a param. The view param is always bottom_bar.
     */
    private fun trackBottomBarClick(view: String) {
        logEvent(view, mapOf("view" to "bottom_bar"))
    }

    /**
     * Public entry to click_share. trackMyFriendsClick and, through trackStoreShareClicked, the
     * store screen reach the same event.
     */
    fun trackClickShareView(view: String) {
        trackClickShare(view)
    }

    private fun trackClickShare(view: String) {
        logEvent("click_share", mapOf("view" to view))
    }

    /**
     * buildShareParams sets state to seller or buyer and adds reason only when it is not null or
     * blank.
     */
    fun trackShareItemWithClick(isOwn: Boolean, reason: String?, view: String) {
        logEvent("click_share_item_with", buildShareParams(isOwn, reason, view))
    }

    /**
     * Private helper. Its only callers fix view to my_friends or store_settings_page and pass the
     * share type or platform as reason.
     */
    private fun trackClickShareWith(view: String, reason: String) {
        val params = mutableMapOf<String, String>()
        params["view"] = view
        params["reason"] = reason
        logEvent("click_share_with", params)
    }

    fun trackShareItemClick(isOwn: Boolean, view: String) {
        logEvent("click_share_item", buildShareParams(isOwn, null, view))
    }

    /**
     * The result value packs three values into one string. msg timeout, 2 images and an exception
     * message x give "msg: timeout || upl_count: 2 || x". A null exception message is written as
     * the text null by the string template.
     */
    fun trackItemPostFailure(uploadedImages: Int, msg: String, e: Exception) {
        logEvent(
            "item_post_fail", mapOf(
                "view" to "post_fail_general",
                "result" to "msg: $msg " +
                        "|| upl_count: $uploadedImages || ${e.message}"
            )
        )
    }

    /**
     * This method and the two after it reuse the item_post_fail event name and differ only in the
     * view value. The upload count appears only inside the result string.
     */
    fun trackItemPostRetrySuccess(uploadedImages: Int) {
        logEvent(
            "item_post_fail", mapOf(
                "view" to "post_fail_image_upload_retry_success",
                "result" to "upl_count: $uploadedImages"
            )
        )
    }

    fun trackItemPostImageUploadVsFail() {
        logEvent(
            "item_post_fail", mapOf(
                "view" to "post_fail_image_upload_vs_fail"
            )
        )
    }

    fun trackItemPostImageUploadFailure(uploadedImages: Int) {
        logEvent(
            "item_post_fail", mapOf(
                "view" to "post_fail_image_upload",
                "result" to "upl_count: $uploadedImages"
            )
        )
    }

    fun trackDarkThemeAlertView() {
        logEvent("view_dark_theme_alert")
    }

    fun trackNotificationInfoClick() {
        logEvent("notification_info_click")
    }

    /**
     * The flag only picks the event prefix, onboarding_ or settings_. No params are sent.
     */
    fun trackViewCategoryPrioritize(isOnboarding: Boolean) {
        if (isOnboarding) {
            logEvent("onboarding_view_cat_prioritize")
        } else {
            logEvent("settings_view_cat_prioritize")
        }
    }

    fun trackSkipCategoryPrioritize() {
        logEvent("onboarding_skip_cat_prioritize")
    }

    /**
     * Same prefix choice as trackViewCategoryPrioritize, for the submit action.
     */
    fun trackSubmitCategoryPrioritize(isOnboarding: Boolean) {
        if (isOnboarding) {
            logEvent("onboarding_submit_cat_prioritize")
        } else {
            logEvent("settings_submit_cat_prioritize")
        }
    }

    fun trackLoginButtonClick() {
        logEvent("click_login_button")
    }

    fun trackLoginWithEmailClick() {
        logEvent("click_login_with_email")
    }

    fun trackLoginWithFacebookClick() {
        logEvent("click_login_with_facebook")
    }

    fun trackOnboardingPhoneNumber() {
        logEvent("onboarding_phone_number")
    }

    fun trackOnboardingPhotoAndName() {
        logEvent("onboarding_photo_and_name")
    }

    fun trackOnboardingStrangerEducation() {
        logEvent("onboarding_stranger_education")
    }

    fun trackGpsLocationRequest() {
        logEvent("onboarding_get_gps_location")
    }

    fun trackManualLocationClick() {
        logEvent("onboarding_click_manual_location")
    }

    fun trackOnboardingLocationZip() {
        logEvent("onboarding_location_zip")
    }

    fun trackOnboardingLocationCity() {
        logEvent("onboarding_location_city")
    }

    fun trackOnboardingLocationRegion() {
        logEvent("onboarding_location_region")
    }

    fun trackOnboardingLocationCountry() {
        logEvent("onboarding_location_country")
    }

    fun trackOnboardingLocationEducation() {
        logEvent("onboarding_location_education")
    }

    fun trackNotificationEducation() {
        logEvent("onboarding_notification_education")
    }

    fun trackJoinCommunityClick() {
        logEvent("onboarding_click_join_community", mapOf("view" to "community_about"))
    }

    fun pendingInfoShown(source: String) {
        logEvent("pending_info_shown", mapOf("view" to source))
    }

    fun pendingLinkClick(source: String) {
        logEvent("pending_link_click", mapOf("view" to source))
    }

    fun trackLoggedInJoinCommunityClick() {
        logEvent("logged_in_click_join_community", mapOf("view" to "community_about"))
    }

    fun trackLoggedInItem(item: Item, positionInList: Int) {
        logEvent("logged_in_item", buildItemParams(item, positionInList))
    }

    fun trackLoggedInCategory() {
        logEvent("logged_in_category")
    }

    fun trackLoggedInCommunityAbout() {
        logEvent("logged_in_community_about")
    }

    /**
     * Sets the theme user property directly on Firebase, so it does not appear in the Timber debug
     * log.
     */
    fun setThemeProperty(currentTheme: String) {
        firebaseAnalytics.setUserProperty("theme", currentTheme)
    }

    fun trackVerifyCodeInvalid() {
        logEvent("onboarding_verify_code_invalid")
    }

    fun trackVerifyCodeEntered() {
        logEvent("onboarding_verify_code")
    }

    fun trackResendVerifyCodeClick() {
        logEvent("onboarding_click_resend_verify_code")
    }

    fun trackOnboardingEmailPassword() {
        logEvent("onboarding_email_password")
    }

    fun trackEditPhoneNumberClick() {
        logEvent("onboarding_click_edit_phone_number")
    }

    fun trackOnboardingThankYou() {
        logEvent("onboarding_thank_you")
    }

    fun trackPhotoOrNameInvalid(reason: String) {
        logEvent("onboarding_photo_or_name_invalid", mapOf("reason" to reason))
    }

    fun trackOnboardingComplete(isLoggedIn: Boolean) {
        // Unlike the self/other states elsewhere, this state is the Boolean's text, true or false.
        logEvent("onboarding_complete", mapOf("state" to isLoggedIn.toString()))
    }

    fun trackUseGpsClick() {
        logEvent("onboarding_click_use_gps")
    }

    fun trackJoinWithTypeClick(view: String, type: String) {
        logEvent("onboarding_click_join_with_type", mapOf("view" to view, "method" to type))
    }

    /**
     * Without a search term, the result is none whatever the other two flags say. With a term,
     * hasNearest is checked first, so it wins when both flags are true.
     */
    fun trackCommunitySearchResults(hasSearchTerm: Boolean, hasNearest: Boolean, hasNone25mi: Boolean) {
        var result = ""
        if (hasSearchTerm) {
            when {
                hasNearest -> result = "communities_nearest"
                hasNone25mi -> result = "none_in_25mi"
            }
        } else {
            result = "none"
        }
        logEvent("onboarding_community_search_results", mapOf("result" to result))
    }

    fun trackCommunitiesListShown() {
        // Shares the event name with trackCommunitySearchResults and is told apart by
        // result=communities_list.
        logEvent("onboarding_community_search_results", mapOf("result" to "communities_list"))
    }

    fun trackPraiseMemberClick() {
        logEvent("praise_member")
    }

    fun trackMyFriendsClick() {
        // Reuses click_share with the fixed view my_friends.
        trackClickShare("my_friends")
    }

    fun trackShareWithFriends(shareType: String) {
        // The share type goes out as the reason param of click_share_with.
        trackClickShareWith("my_friends", shareType)
    }

    fun trackStoreSettingsPage(platform: String) {
        // Same click_share_with event as trackShareWithFriends. The platform is the reason and
        // store_settings_page is the view.
        trackClickShareWith("store_settings_page", platform)
    }

    fun trackPostItemFormView() {
        logEvent("post_item_form_view")
    }

    fun trackPostItemNewCategoryClick() {
        // Same event name as trackPostItemNewClick, but with a fixed view of category instead of
        // an index lookup.
        logEvent("post_item_click_new", mapOf("view" to "category"))
    }

    fun trackPostItemNoItemNoCategory() {
        logEvent("post_item_no_item_no_category")
    }

    fun trackItemPickerView() {
        logEvent("post_item_item_picker_view")
    }

    fun trackPostItemSelectedItem() {
        logEvent("post_item_selected_item")
    }

    fun trackPostItemPictureTaken() {
        logEvent("post_item_picture_taken")
    }

    fun trackPostItemUseCamera() {
        logEvent("post_item_click_use_camera")
    }

    fun trackPostItemNextClick() {
        logEvent("post_item_click_next")
    }

    fun trackPostItemFormPost() {
        logEvent("post_item_form_post")
    }

    fun trackPostItemFailureDismissClick() {
        logEvent("post_item_failure_click_dismiss")
    }

    fun trackPostItemPostAgainClick() {
        logEvent("post_item_failure_click_post_again")
    }

    fun trackSellerBumpItemClick() {
        logEvent("seller_click_bump_item")
    }

    fun trackSellerReserveClick(reserved: Boolean, view: String) {
        // The flag picks between two event names, seller_click_reserve and
        // seller_click_reserve_removed. The view is sent with either.
        logEvent(if (reserved) "seller_click_reserve" else "seller_click_reserve_removed", mapOf("view" to view))
    }

    fun trackSellerMeetupCreated() {
        logEvent("seller_meetup_created")
    }

    fun trackSellerMeetupUpdated() {
        logEvent("seller_meetup_updated")
    }

    fun trackSellerCancelTransaction(reason: String) {
        logEvent("seller_cancel_transaction", mapOf("reason" to reason))
    }

    fun trackSellerPostCommentClick() {
        logEvent("seller_post_comment")
    }

    fun trackSellerItemSoldClick(view: String) {
        logEvent("seller_click_item_sold", mapOf("view" to view))
    }

    fun trackBuyerInterestedClick(interested: Boolean, view: String) {
        // As with reserve, the flag picks the added or removed event name rather than being sent
        // as a param.
        logEvent(if (interested) "buyer_click_interested" else "buyer_click_interested_removed", mapOf("view" to view))
    }

    fun trackBuyerCommentButtonClick() {
        logEvent("buyer_click_comment_button")
    }

    fun trackBuyerPostCommentClick() {
        logEvent("buyer_post_comment")
    }

    fun trackWatchItemClick() {
        logEvent("buyer_click_watch_item")
    }

    fun trackWatchSimilarItemClick() {
        logEvent("buyer_click_watch_similar_item")
    }

    fun trackWatchItemRemovedClick() {
        logEvent("buyer_click_watch_item_removed")
    }

    fun trackWatchSimilarItemRemovedClick() {
        logEvent("buyer_click_watch_similar_item_removed")
    }

    fun trackBuyerPayClick() {
        logEvent("buyer_click_pay")
    }

    fun trackSearchResultClick(type: String) {
        logEvent("search_click_result", mapOf("view" to type))
    }

    fun trackSearchPhrase(phrase: String) {
        logEvent("search_phrase", mapOf("phrase" to phrase))
    }

    fun trackSearchFilterOpened() {
        logEvent("search_filter_opened")
    }

    fun trackSearchFilterCancelClick() {
        logEvent("search_filter_cancel_click")
    }

    fun trackSearchFilterSearchClick() {
        logEvent("search_filter_search_click")
    }

    fun trackSearchSortOpened() {
        logEvent("search_sort_opened")
    }

    fun trackSearchFilterCategoryAdded(categoryId: Int) {
        // The Int id is sent as its decimal text, for example 42 becomes "42".
        logEvent("search_filter_category_added", mapOf("category_id" to categoryId.toString()))
    }

    fun trackSearchFilterCategoryRemoved() {
        logEvent("search_filter_category_removed")
    }

    fun trackFeedBackToTop() {
        logEvent("feed_back_to_top")
    }

    fun trackCustomizeFeedFabClick() {
        logEvent("customize_feed_fab_button_click")
    }

    fun trackPopularItemsFabClick() {
        logEvent("popular_items_fab_button_click")
    }

    fun trackFeedFabClick() {
        logEvent("feed_fab_button_click")
    }

    fun trackFeedView() {
        logEvent("view_feed")
    }

    fun trackFriendsView() {
        logEvent("view_friends")
    }

    fun trackFollowingViewClick() {
        logEvent("click_view_following")
    }

    fun trackBrowseCategoriesFromFollowing() {
        logEvent("click_browse_categories_from_following")
    }

    fun trackBrowseFeedFromFollowing() {
        logEvent("click_browse_feed_from_following")
    }

    fun trackMyStuffFilterClick() {
        logEvent("my_stuff_click_filter_button")
    }

    fun trackMyStuffWatchItemAdded() {
        logEvent("my_stuff_click_watch_item_added")
    }

    fun trackMyStuffWatchItemRemoved() {
        logEvent("my_stuff_click_watch_item_removed")
    }

    fun trackPraisesView(isThisUser: Boolean) {
        val params = mutableMapOf<String, String>()
        // true gives state=self and false gives state=other.
        params["state"] = if (isThisUser) { "self" } else { "other" }
        logEvent("view_praises", params)
    }

    fun trackSpamLockedOut(lockRemaining: Long) {
        // The Long is sent as its decimal text. The value is not converted, so its unit is
        // whatever the caller passes.
        logEvent("spam_lockedout", mapOf("lock_remaining" to lockRemaining.toString()))
    }

    fun trackSpamMessageDetected(spamScore: Int, count: Int) {
        // Score and count are each sent as decimal text.
        logEvent("spam_message_detected", mapOf("score" to spamScore.toString(), "count" to count.toString()))
    }

    /**
     * Logs one event per permission, so a request for camera and fine location yields two
     * prompted_for_system_permission events. Any permission outside the five listed gets an empty
     * reason. results is read at the same index as permissions, so it must hold at least as many
     * entries. Any value other than PERMISSION_GRANTED is logged as denied.
     */
    fun trackPermissionPrompted(permissions: Array<String>, results: IntArray) {
        for ((i, permission) in permissions.withIndex()) {
            val params = mutableMapOf<String, String>()
            val reason = when (permission) {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE -> "storage"
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION -> "location"
                Manifest.permission.CAMERA -> "camera"
                else -> ""
            }
            params["reason"] = reason
            params["result"] = if (results[i] == PackageManager.PERMISSION_GRANTED) { "accepted" } else { "denied" }
            logEvent("prompted_for_system_permission", params)
        }
    }

    fun onDeeplinkOpened(deeplink: Uri) {
        // The whole URI, query included, is sent as the result value.
        logEvent("deeplink_open", mapOf("result" to deeplink.toString()))
    }

    fun setUserId(userId: String) {
        firebaseAnalytics.setUserId(userId)
    }

    /**
     * The parameter named toString holds the property value itself. It is passed to
     * setUserProperty unchanged, null included.
     */
    fun setIsModeratorProperty(toString: String?) {
        firebaseAnalytics.setUserProperty("isAModerator", toString)
    }

    fun setHasPrioritizedCategoriesProperty(hasPrioritized: Boolean) {
        firebaseAnalytics.setUserProperty("HasPrioritizedCategories", hasPrioritized.toString())
    }

    fun setMainCommunityProperty(community: String?) {
        firebaseAnalytics.setUserProperty("MainCommunityId", community)
    }

    fun setHasItemPostedProperty(categoryId: String) {
        // Despite the name, the HasAnItemPosted property is set to the category id passed in.
        firebaseAnalytics.setUserProperty("HasAnItemPosted", categoryId)
    }

    fun setLastViewedCategoryProperty(categoryId: String) {
        firebaseAnalytics.setUserProperty("LastViewedCategory", categoryId)
    }

    fun setLastWatchedCategoryProperty(categoryId: String) {
        firebaseAnalytics.setUserProperty("LastWatchedCategory", categoryId)
    }

    fun trackLeaveAppReviewClick() {
        logEvent("click_leave_app_review")
    }

    fun trackPopularItemsShowClick() {
        logEvent("click_popular_items_show")
    }

    fun trackPopularItemsDontShowAgainClick() {
        logEvent("click_popular_items_dont_show_again")
    }

    fun trackPopularItemsHideClick() {
        logEvent("click_popular_items_hide")
    }

    fun trackAdminTipsViewAllClick() {
        logEvent("click_admin_tips_view_all")
    }

    fun trackOnboardingAddPhotoClick() {
        logEvent("onboarding_click_add_photo")
    }

    fun trackViewCategoryFollowClick() {
        logEvent("click_category_follow")
    }

    fun trackViewCategoryUnfollowClick() {
        logEvent("click_category_unfollow")
    }

    fun trackRelatedItemClick() {
        logEvent("related_items_click_related_item")
    }

    fun trackRelatedItemsSeeMoreClick() {
        logEvent("related_items_click_see_more")
    }

    fun trackMaxsoldFeedItemsLoaded(maxsoldCount: Int) {
        // A count of 0 or below logs nothing at all.
        if (maxsoldCount <= 0) return
        logEvent(MAXSOLD_FEED_ITEMS_LOADED, mapOf("maxsold_count" to maxsoldCount.toString()))
    }

    fun trackMaxsoldFeedImpression(type: String) {
        // Only maxsold_feed_item and maxsold_feed_sale are logged. Any other type returns without
        // an event.
        if (type != MAXSOLD_FEED_ITEM && type != MAXSOLD_FEED_SALE) return
        logEvent(MAXSOLD_FEED_IMPRESSION, mapOf("type" to type))
    }

    fun trackPublicStoreEnableToggle(isEnabled: Boolean, view: String) {
        logEvent("my_public_store_click_enable_store_toggle",
                mapOf("state" to if (isEnabled) "enabled" else "disabled",
                        "view" to view))
    }

    fun trackMaxsoldSalesLoaded(maxsoldCount: Int) {
        // A positive count logs result=success with maxsold_count. 0 or below goes to
        // trackNoResults, which logs result=no_results with no count.
        if (maxsoldCount > 0) {
            trackMaxsoldSalesResults("success", maxsoldCount)
        } else {
            trackNoResults()
        }
    }

    /**
     * saleId and itemId default to null, so a call with only an origin sends {origin=...} alone.
     */
    fun trackMaxsoldSalesCardWithOrigin(origin: String, saleId: Int? = null, itemId: Int? = null) {
        logEvent("maxsold_sales_card_clicked", buildOriginParams(origin, saleId, itemId))
    }

    fun trackMaxsoldSearchItemCardClicked(saleId: Int, itemId: Int) {
        // Search clicks use origin=search. An id of 0 or below is dropped from the params.
        logEvent(MAXSOLD_ITEM_CARD_CLICKED, buildOriginParams("search", saleId, itemId))
    }

    fun trackMaxsoldSearchResultsLoaded(maxsoldCount: Int, searchQuery: String) {
        // Nothing is logged for zero results. For results, the search query is sent unmodified
        // next to the count.
        if (maxsoldCount <= 0) return
        logEvent(MAXSOLD_SEARCH_RESULTS_LOADED,
            mapOf(MAXSOLD_COUNT to maxsoldCount.toString(), SEARCH_QUERY to searchQuery))
    }

    fun trackNoResults() {
        trackMaxsoldSalesResults("no_results")
    }

    /**
     * Logs an event under the name given, with no params.
     */
    fun trackEvent(event: String) {
        logEvent(event)
    }

    fun trackDeeplinkOpen(deeplink: Uri) {
        // This method and the two after it are alternate names that log the same events as
        // onDeeplinkOpened, pendingInfoShown and pendingLinkClick.
        onDeeplinkOpened(deeplink)
    }

    fun trackPendingInfoShown(source: String) {
        pendingInfoShown(source)
    }

    fun trackPendingLinkClick(source: String) {
        pendingLinkClick(source)
    }

    fun trackPrivacyConsent(granted: Boolean) {
        // Logs state=granted or state=declined.
        logEvent("privacy_consent", mapOf("state" to if (granted) "granted" else "declined"))
    }

    fun trackDealDetailViewed() {
        logEvent("view_deal_detail")
    }

    fun trackDealLinkClicked() {
        logEvent("click_deal_link", mapOf("view" to "deal_detail"))
    }

    /**
     * Feed sale cards and sales tab cards both land in maxsold_sales_card_clicked, told apart by
     * origin. The auction id is sent only when above 0.
     */
    fun trackMaxsoldSaleOpened(auctionId: Int) {
        // auctionId 0 yields only {origin=feed}. auctionId 9 yields {origin=feed, auction_id=9}.
        trackMaxsoldSalesCardWithOrigin("feed", auctionId)
    }

    fun trackMaxsoldTabClick(auctionId: Int) {
        // Forwards to the tab path, so it logs origin=maxsoldtab.
        trackMaxsoldSalesCardFromTab(auctionId)
    }

    fun trackStoreShareClicked(view: String) {
        // Store share and store toggle forward to the generic share and public store toggle
        // events, which use the view given.
        trackClickShareView(view)
    }

    fun trackStoreToggled(isEnabled: Boolean, view: String) {
        trackPublicStoreEnableToggle(isEnabled, view)
    }

    /**
     * The store settings page names its own events, so the name is logged as given.
     */
    fun trackStoreEvent(eventName: String) {
        logEvent(eventName)
    }

    fun trackCategoryItemsViewed() {
        logEvent("view_category_items")
    }

    fun trackNewItemClicked() {
        // Logs post_item_click_new with view=category, the same as trackPostItemNewCategoryClick.
        trackPostItemNewCategoryClick()
    }

    fun trackSearch(query: String) {
        // The query becomes the phrase param of search_phrase, sent as typed.
        trackSearchPhrase(query)
    }

    /**
     * Logged when the follow button is tapped, before the follow request is sent, so it counts
     * taps whatever the request's outcome.
     */
    fun trackFollowCategoryTapped(categoryId: String) {
        logEvent("follow_category_tapped", mapOf("cat_id" to categoryId))
    }

    fun trackCategoryFollowed() {
        // The follow, unfollow, watch and unwatch aliases here log the existing click events,
        // which carry no category or item id.
        trackViewCategoryFollowClick()
    }

    fun trackCategoryUnfollowed() {
        trackViewCategoryUnfollowClick()
    }

    fun trackItemWatched() {
        trackWatchItemClick()
    }

    fun trackItemUnwatched() {
        trackWatchItemRemovedClick()
    }

    /**
     * The position is the index of the first new row, and the count how many rows were added.
     */
    fun trackItemsShown(view: String, positionStart: Int, itemCount: Int) {
        logEvent("items_shown", mapOf(
            "view" to view,
            "position" to positionStart.toString(),
            "count" to itemCount.toString()))
    }

    /**
     * A null count leaves the count key out.
     */
    fun trackNoItemsShown(view: String, positionStart: Int, itemCount: Int?) {
        val params = mutableMapOf("view" to view, "position" to positionStart.toString())
        // With a count of 3 the params are view, position and count=3. With null only view and
        // position are sent.
        itemCount?.let { params["count"] = it.toString() }
        logEvent("no_items_shown", params)
    }

    /**
     * The source type is the screen the item was opened from, named as in screenNameForIndex; the
     * view key is omitted when it has no name.
     */
    fun trackItemView(item: Item, sourceType: Int) {
        // sourceType is used as buildItemParams' position, so it is mapped through
        // screenNameForIndex. For example, 5 gives view=feed.
        logEvent("view_item", buildItemParams(item, sourceType))
    }

    fun trackItemExit() {
        logEvent("exit_item")
    }

    fun trackShare(isOwn: Boolean, view: String) {
        // Forwards to click_share_item, whose state is seller when isOwn is true and buyer
        // otherwise.
        trackShareItemClick(isOwn, view)
    }

    /**
     * Logged when the share screen returns: isOwn says whether the seller shared, and the reason is
     * the platform picked, left out when null or blank.
     */
    fun trackInterest(isOwn: Boolean, reason: String?, view: String) {
        trackShareItemWithClick(isOwn, reason, view)
    }

    /**
     * The flag is the state the comments are toggled to: expanded or collapsed.
     */
    fun trackCommentsToggle(expanded: Boolean, view: String) {
        // Both the state and the view are always sent.
        logEvent("toggle_comments", mapOf("state" to if (expanded) "expanded" else "collapsed", "view" to view))
    }

    fun trackCommentsOpened() {
        logEvent("open_comments", mapOf("view" to "item"))
    }

    fun trackEditItem() {
        logEvent("seller_click_edit_item", mapOf("view" to "item"))
    }

    fun trackOwnerComment() {
        // Seller and buyer comments log different events, seller_post_comment and
        // buyer_post_comment, with no params.
        trackSellerPostCommentClick()
    }

    fun trackComment() {
        trackBuyerPostCommentClick()
    }

    fun trackCategoryClick() {
        logEvent("click_item_category", mapOf("view" to "item"))
    }

    fun trackFollowItem() {
        logEvent("click_follow_item", mapOf("view" to "item"))
    }

    fun trackUnfollowItem() {
        logEvent("click_unfollow_item", mapOf("view" to "item"))
    }

    fun trackDeleteClick(view: String) {
        logEvent("seller_click_delete_item", mapOf("view" to view))
    }

    /**
     * True is the reserve action, logged as a reserve click. False opens the transaction with the
     * buyer.
     */
    fun trackTransactionAction(reserve: Boolean, view: String) {
        if (reserve) {
            // Passes reserved=true, so the event is always seller_click_reserve and never the
            // removed variant.
            trackSellerReserveClick(true, view)
        } else {
            logEvent("seller_click_open_transaction", mapOf("view" to view))
        }
    }

    /**
     * The image upload events share item_post_fail with the post failure methods above; the retry
     * count is sent as upl_count.
     */
    fun trackImageUploadError(retryCount: Int, msg: String, e: Exception) {
        trackItemPostFailure(retryCount, msg, e)
    }

    fun trackImageUploadFailure(retryCount: Int) {
        // Forwards to the item_post_fail event with view=post_fail_image_upload.
        trackItemPostImageUploadFailure(retryCount)
    }

    fun trackImageUploadRetrySuccess(retryCount: Int) {
        // Forwards to the item_post_fail event with view=post_fail_image_upload_retry_success.
        trackItemPostRetrySuccess(retryCount)
    }

    /**
     * The upload reached S3 but creating the image in the API failed.
     */
    fun trackImageCreationFailure() {
        // Forwards to the item_post_fail event with view=post_fail_image_upload_vs_fail, which has
        // no result param.
        trackItemPostImageUploadVsFail()
    }

    /**
     * The first group are param keys and the rest are event names or allowed impression types.
     * Some event names also appear as literal strings elsewhere in the class, so renaming a
     * constant does not rename those events.
     */
    companion object {
        private const val ORIGIN = "origin"
        private const val MAXSOLD_COUNT = "maxsold_count"
        private const val AUCTION_ID = "auction_id"
        private const val LOT_ID = "lot_id"
        private const val SEARCH_QUERY = "search_query"

        private const val MAXSOLD_SEARCH_RESULTS_LOADED = "maxsold_search_results_loaded"
        private const val MAXSOLD_FEED_ITEMS_LOADED = "maxsold_feed_items_loaded"

        private const val MAXSOLD_SALES_TAB_RESULTS_LOADED = "maxsold_sales_tab_results_loaded"
        private const val MAXSOLD_SALES_CARD_CLICKED = "maxsold_sales_card_clicked"
        private const val MAXSOLD_SALES_LOAD_PAGE = "maxsold_sales_load_page"
        private const val MAXSOLD_ITEM_CARD_CLICKED = "maxsold_item_card_clicked"
        private const val MAXSOLD_FEED_IMPRESSION = "maxsold_feed_impression"
        private const val MAXSOLD_FEED_ITEM = "maxsold_feed_item"
        private const val MAXSOLD_FEED_SALE = "maxsold_feed_sale"
    }

    /**
     * A mutable map is returned, but the callers only pass it on to logEvent.
     */
    private fun buildShareParams(isOwn: Boolean, reason: String?, view: String):
        MutableMap<String, String> {
        val params = mutableMapOf<String, String>()
        // isOwn=true maps to seller. Anything else maps to buyer.
        params["state"] = if (isOwn) { "seller" } else { "buyer" }
        params["view"] = view
        // asString turns null into an empty string, which fails isNotBlank, so null, "" and "  "
        // all leave reason out. For example, (false, null, "item") gives {state=buyer, view=item}.
        // Inside apply, this is the string itself.
        reason.asString().apply { if(isNotBlank()) params["reason"] = this }
        return params
    }

    /**
     * Logs an event to Firebase Analytics
     */
    private fun logEvent(event: String, extras: Map<String, String> = emptyMap()) {
        // The event name and param map are logged before bundling, so the debug output shows
        // exactly what is handed to Firebase.
        Timber.d("EventTracker: %s -> %s", event, extras.toString())
        val bundle = Bundle()
        // Every entry is copied as a String extra without filtering, so an empty value such as
        // view="" is still sent.
        for (data in extras) {
            bundle.putString(data.key, data.value)
        }
        // All event traffic funnels through this single call. No event is sent from anywhere else
        // in the class.
        firebaseAnalytics.logEvent(event, bundle)
    }

    /**
     * Private to this class. It turns null into an empty string, so callers can use isNotBlank
     * without a null check.
     */
    private fun Any?.asString(): String = this?.toString() ?: ""

    /**
     * Returns item_variant plus view. The view key is omitted for positions that have no screen
     * name, including -1.
     */
    private fun buildItemParams(item: Item, positionInList: Int): Map<String, String> {
        val extras = mutableMapOf<String, String>()
        // The checks run in order, so the first match wins. A discussion in an admin-tip category
        // is tagged discussion, and an admin tip that is not for sale is tagged admin_tip. Only
        // items passing none of the three are tagged item.
        extras["item_variant"] = when {
            item.isDiscussion -> "discussion"
            item.category.isAdminTip -> "admin_tip"
            !item.isForSale -> "looking_for"
            else -> "item"
        }
        val view = screenNameForIndex(positionInList)
        // Positions 0 to 6 add a view, such as 1 giving view=profile. Any other position leaves
        // the map with item_variant alone.
        if (view.isNotBlank()) {
            extras["view"] = view
        }
        return extras
    }

    private fun trackInterestedMessageAction(action: String) {
        // The action is one of message, skip or cancel, set by the three public wrappers.
        logEvent("buyer_interested_message_action", mapOf("action" to action))
    }

    /**
     * Shared by item views, logged-in item events and next/previous navigation, so changing a name
     * here changes all of them. -1 returns the same empty string as any other unknown index.
     */
    private fun screenNameForIndex(index: Int) = when (index) {
        0 -> "category"
        1 -> "profile"
        2 -> "my_store"
        3 -> "notification_group"
        4 -> "my_stuff"
        5 -> "feed"
        6 -> "related_items"
        -1 -> ""
        else -> ""
    }

    /**
     * origin is always present. Each id is added only when non-null and above 0. For example,
     * origin search, saleId 12 and itemId 0 give {origin=search, auction_id=12}.
     */
    private fun buildOriginParams(origin: String, saleId: Int? = null, itemId: Int? = null): Map<String, String> {
        val params = mutableMapOf(ORIGIN to origin)
        saleId?.let {
            // it and saleId are the same value here, so either can be compared or written.
            if (it > 0) params[AUCTION_ID] = saleId.toString()
        }
        itemId?.let {
            if (it > 0) params[LOT_ID] = itemId.toString()
        }
        return params
    }
}
