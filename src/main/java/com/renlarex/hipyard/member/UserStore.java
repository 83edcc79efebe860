/*
 * Process-wide holder of the signed-in user, an optional pending user, the current community and
 * onboarding data, backed by Room tables and Crashlytics keys. initialize must run once before
 * getInstance returns anything but null. The constructor loads the user synchronously and the
 * community asynchronously. setUser and setCommunity update memory at once, then write to Room on
 * the io scheduler. While a pending user is set, it takes precedence for reads and the api token,
 * and setUser writes to it instead of the stored user.
 */
package com.renlarex.hipyard.member;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.gallarex.api.GallaRexApi;
import com.gallarex.arch.AppDatabase;
import com.gallarex.model.Community;
import com.gallarex.model.Membership;
import com.gallarex.model.User;
import com.gallarex.model.internal.OnboardingUser;
import com.gallarex.util.SharedPrefsUtil;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.MaybeObserver;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class UserStore {

    /**
     * Stays null until initialize runs; getInstance hands out this field unchecked.
     */
    private static UserStore instance = null;
    private final SharedPrefsUtil prefs;
    private final AppDatabase database;
    private final EventBus bus;
    private User user;
    private User pendingUser;
    private Community currentCommunity;
    /**
     * Used only as a flag: zero means no server fetch of the current user has been started, or the
     * last one failed.
     */
    private long userFetchTime;
    private OnboardingUser onboardingUser;
    /**
     * Set by setCommunity so that a slower Room load started in the constructor cannot overwrite a
     * community chosen in the meantime.
     */
    private boolean communitySet;

    private UserStore(SharedPrefsUtil prefs, AppDatabase database, EventBus bus) {
        this.prefs = prefs;
        this.database = database;
        this.bus = bus;

        // load the user from Room
        user = loadUserFromRoom();
        // fetch community in background
        fetchCommunityFromRoom();

        pendingUser = null;
        userFetchTime = 0;
    }

    public static void initialize(SharedPrefsUtil prefs, AppDatabase database, EventBus bus) {
        // Later calls are ignored, so the first arguments passed in stay in use for the life of
        // the process.
        if (instance == null) {
            instance = new UserStore(prefs, database, bus);
        }
    }

    private void fetchCommunityFromRoom() {
        database.communityDao().getCurrent()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MaybeObserver<Community>() {
                    @Override
                    public void onSubscribe(Disposable d) { }

                    @Override
                    public void onSuccess(Community community) {
                        // Skips the Room value when setCommunity already ran while this query was
                        // in flight.
                        if (!communitySet) {
                            setCurrentCommunity(community);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e, "UserStore error fetching community from Room");
                    }

                    @Override
                    public void onComplete() { }
                });
    }

    private User loadUserFromRoom() {
        User user = null;
        try {
            user = database.userDao().getCurrent()
                    .subscribeOn(Schedulers.io())
                    .blockingGet();
        } catch (Exception e) {
            Timber.d(e, "UserStore error fetching user from Room");
        }

        // Falls back to the anonymous user on both a Room error and an empty table, so this never
        // returns null.
        return user != null ? user : User.anonymousUser();
    }

    public static UserStore getInstance() {
        return instance;
    }

    private void setCurrentCommunity(Community currentCommunity) {
        // The event is posted whenever there was no community before, even if the new value is
        // also null; replacing one community with another posts nothing.
        boolean hadNone = this.currentCommunity == null;
        this.currentCommunity = currentCommunity;
        if (hadNone) {
            bus.post(new UserStore.CommunityLoadedEvent());
        }
    }

    public void setLocation(double lat, double lon) {
        this.getOnboardingUser().latitude = lat;
        this.getOnboardingUser().longitude = lon;
    }

    public void clearPendingUser() {
        pendingUser = null;
    }

    public void setCommunity(final Community community) {
        // equals(null) is not expected to match, so a null community skips this carry-over and
        // simply clears the current one.
        if (currentCommunity != null && currentCommunity.getMembership() != null
                && currentCommunity.equals(community) && community.getMembership() == null) {
            // Keep the stored membership when the new community object comes without one
            community.setMembership(currentCommunity.getMembership());
        }

        // Set before the in-memory update, which blocks the pending Room load in
        // fetchCommunityFromRoom from replacing this value.
        communitySet = true;
        setCurrentCommunity(community);
        Completable.fromCallable(() -> saveCommunityToRoom(community))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) { }

                    @Override
                    public void onComplete() { }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e, "Error inserting community to room");
                    }
                });

        FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
        if (community != null) {
            firebaseCrashlytics.setCustomKey("currentCommunityId", community.getId());
        } else {
            // A null community is recorded as -1 in crash reports.
            firebaseCrashlytics.setCustomKey("currentCommunityId", -1);
        }
    }

    private Void saveCommunityToRoom(Community community) {
        database.communityDao().insertAndDeleteInTransaction(community);
        return null;
    }

    public void setUser(final User user) {
        if (user == null) {
            Timber.e("User object is null");
            return;
        }
        // During a pending-user flow the new user lands only in pendingUser: the stored user, the
        // Room row and the inactivity preference stay unchanged.
        if (hasPendingUser()) {
            pendingUser = user;
        } else {
            this.user = user;

            Completable.fromCallable(() -> saveUserToRoom(user))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onSubscribe(Disposable d) { }

                        @Override
                        public void onComplete() { }

                        @Override
                        public void onError(Throwable e) {
                            Timber.e(e, "Error inserting user to room");
                        }
                    });

            if (user.getInactivity() != null) {
                String inactivityStatus = user.getInactivity().getStatus();
                // The preference is set only for these two statuses, compared without regard to
                // case; other statuses leave it as it was.
                if ("vacation_ended".equalsIgnoreCase(inactivityStatus)
                        || "unresponsive_ended".equalsIgnoreCase(inactivityStatus)) {
                    prefs.setInactivityEnded(true);
                }
            }
        }

        // Runs in both branches, so crash reports follow the most recent user passed in, pending
        // or not.
        FirebaseCrashlytics.getInstance().setUserId(user.getId());
    }

    private Void saveUserToRoom(User user) {
        database.userDao().insertAndDeleteInTransaction(user);
        return null;
    }

    public void logout() {
        // Cleared first so that the setUser call below writes the anonymous user into the stored
        // user instead of the pending slot.
        pendingUser = null;
        setCommunity(null);
        prefs.setLoginData(null);
        setUser(User.anonymousUser());
    }

    public String getApiToken() {
        if (hasPendingUser()) {
            // Reads the token only from the pending user in this branch.
            return pendingUser != null ? pendingUser.apiToken : null;
        }
        return user != null ? user.apiToken : null;
    }

    public Community getCurrentCommunity() {
        return currentCommunity;
    }

    public Community getFirstValidCommunity() {
        // Reads the stored user, not the pending one. Memberships are checked in list order and
        // the first one MembershipValidator accepts wins, e.g. [invalid A, valid B, valid C] gives
        // B. Returns null when none is valid.
        List<Membership> memberships = user.getMembershipList();

        List<Community> validCommunities = new ArrayList<>();
        for (Membership membership : memberships) {
            Community community = new Community(membership.getCommunityId());
            if (membership.getCommunity() != null) {
                community.setName(membership.getCommunity());
            }
            community.setMembership(membership);
            if (MembershipValidator.isValid(user, community)) {
                validCommunities.add(community);
            }
        }

        if (validCommunities.size() > 0) {
            return validCommunities.get(0);
        }

        return null;
    }

    /**
     * The pending user's id when there is one, else the signed-in user's; null when nobody is
     * signed in.
     */
    public String getCurrentUserId() {
        if (pendingUser != null) {
            return pendingUser.getId();
        }
        return user != null ? user.getId() : null;
    }

    public User getUser() {
        // use pending user if available
        if (pendingUser != null) {
            return pendingUser;
        }
        // Starts at most one server fetch at a time and only when a token exists. The result goes
        // through setUser, so it lands in pendingUser if one was set meanwhile. On error the flag
        // is reset so the next call retries. This call returns the cached user right away.
        if (userFetchTime == 0 && hasApiToken()) {
            userFetchTime = System.nanoTime();
            GallaRexApi.getInstance().getCurrentUser()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<User>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onSuccess(User user) {
                            setUser(user);
                        }

                        @Override
                        public void onError(Throwable e) {
                            userFetchTime = 0;
                        }
                    });
        }
        return this.user == null ? User.anonymousUser() : user;
    }

    public boolean hasCommunity() {
        return getCurrentCommunity() != null;
    }

    public boolean isAdmin(User user) {
        // Needs a current community: it is dereferenced without a check, so callers should test
        // hasCommunity first.
        return currentCommunity.isAdmin(user);
    }

    public boolean isCurrentUser(String userId) {
        return getUser().getId().equals(userId);
    }

    public boolean hasPendingUser() {
        return pendingUser != null;
    }

    public boolean hasApiToken() {
        return getApiToken() != null;
    }

    public boolean isModerator() {
        // Checks the stored user, not a pending one, and also needs a current community.
        return currentCommunity.isModerator(user);
    }

    public OnboardingUser getOnboardingUser() {
        // Created lazily, so the setters below can fill in fields one at a time without setup.
        if (onboardingUser == null) {
            onboardingUser = new OnboardingUser();
        }
        return onboardingUser;
    }

    public void setPendingUser(User user) {
        // The argument must be non-null when a stored user exists. The signed-in user's token is
        // copied over so API calls keep working while the pending user is in use.
        pendingUser = user;
        if (this.user != null) {
            pendingUser.setApiToken(this.user.getApiToken());
        }
    }

    public void setOnboardingCommunityId(String value) {
        this.getOnboardingUser().communityId = value;
    }

    public static class CommunityLoadedEvent {
    }
}
