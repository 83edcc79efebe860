/*
 * Declares an activity-level Dagger component built from ActivityModule and depending on
 * ApplicationComponent. It can supply the Activity plus whatever bindings ApplicationComponent
 * exposes. Each method fills the @Inject members of one type: the caller constructs the presenter
 * or fragment itself, then passes it in. Dagger injects only the members of the declared parameter
 * type and its supertypes, so a subclass passed in gets none of its own @Inject fields filled. A
 * type without a method here is not injected by this component.
 */
package com.gallarex.dagger;

import com.gallarex.authentication.presenter.LoginCredentialsPresenter;
import com.gallarex.category.CategoriesSelectionPresenter;
import com.gallarex.category.items.CategoryItemsPresenter;
import com.gallarex.discussion.presenter.DiscussionPresenter;
import com.gallarex.feed.presenter.FeedPresenter;
import com.gallarex.item.details.presenter.ItemDetailsPresenter;
import com.gallarex.item.post.presenter.ImagePickerPresenter;
import com.gallarex.item.post.presenter.PostItemsPresenter;
import com.gallarex.main.presenter.MainActivityPresenter;
import com.gallarex.main.presenter.SplashScreenPresenter;
import com.gallarex.member.changeavatar.presenter.ChangeAvatarActivityPresenter;
import com.gallarex.onboarding.communitylist.presenter.LocationSearchLoadingSplashPresenter;
import com.gallarex.onboarding.presenter.LandingActivityPresenter;
import com.gallarex.profile.presenter.UserItemsPresenter;
import com.gallarex.settings.location.presenter.LocationSettingPresenter;
import com.renlarex.hipyard.communityselection.location.CommunitiesLocationMapFragment;
import com.renlarex.hipyard.item.presenter.ItemActivityPresenter;

import com.gallarex.application.ApplicationComponent;

import dagger.Component;

/**
 * Injection for objects that need the current activity: presenters built by a screen, and one
 * fragment. A BaseActivity builds one with its ActivityModule on top of the application's
 * component; DaggerActivityComponent implements it.
 */
@Component(dependencies = ApplicationComponent.class, modules = ActivityModule.class)
public interface ActivityComponent {

    void injectSplashScreenPresenter(SplashScreenPresenter splashScreenPresenter);

    void injectCommunitiesLocationMapFragment(CommunitiesLocationMapFragment communitiesLocationMapFragment);

    void injectLocationSettingPresenter(LocationSettingPresenter locationSettingPresenter);

    void injectMainActivityPresenter(MainActivityPresenter mainActivityPresenter);

    void injectFeedPresenter(FeedPresenter feedPresenter);

    void injectImagePickerPresenter(ImagePickerPresenter imagePickerPresenter);

    void injectUserItemsPresenter(UserItemsPresenter userItemsPresenter);

    void injectLoginCredentialsPresenter(LoginCredentialsPresenter loginCredentialsPresenter);

    void injectItemDetailsPresenter(ItemDetailsPresenter itemDetailsPresenter);

    void injectCategoryItemsPresenter(CategoryItemsPresenter categoryItemsPresenter);

    void injectItemActivityPresenter(ItemActivityPresenter itemActivityPresenter);

    void injectPostItemsPresenter(PostItemsPresenter postItemsPresenter);

    void injectLocationSearchLoadingSplashPresenter(LocationSearchLoadingSplashPresenter locationSearchLoadingSplashPresenter);

    void injectCategoriesSelectionPresenter(CategoriesSelectionPresenter categoriesSelectionPresenter);

    void injectLandingActivityPresenter(LandingActivityPresenter landingActivityPresenter);

    void injectDiscussionPresenter(DiscussionPresenter discussionPresenter);

    void injectChangeAvatarActivityPresenter(ChangeAvatarActivityPresenter changeAvatarActivityPresenter);
}
