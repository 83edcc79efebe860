package com.gallarex.banner.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.gallarex.arch.BaseViewModel;
import com.gallarex.banner.BannerService;
import com.gallarex.model.response.BannerResponse;

import java.util.Collections;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import timber.log.Timber;

/**
 * Loads the home banners once per view model; a failed load shows none, and the next
 * {@link #loadBanners()} tries again.
 */
public class BannerViewModel extends BaseViewModel {

    private final BannerService bannerService;
    private final MutableLiveData<List<BannerResponse.Banner>> banners = new MutableLiveData<>();
    private boolean loading;
    private boolean loaded;

    public BannerViewModel(BannerService bannerService) {
        this.bannerService = bannerService;
    }

    public LiveData<List<BannerResponse.Banner>> getBanners() {
        return banners;
    }

    /** Asks the server for the banners unless they are loaded or on their way. */
    public void loadBanners() {
        if (loading || loaded) {
            return;
        }
        loading = true;
        addDisposable(bannerService.getBanners()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    loading = false;
                    loaded = true;
                    banners.setValue(list);
                }, throwable -> {
                    loading = false;
                    Timber.d(throwable, "Banners could not be loaded");
                    banners.setValue(Collections.emptyList());
                }));
    }

    /** Forgets the loaded banners, so the next {@link #loadBanners()} asks again. */
    public void reload() {
        loaded = false;
        loadBanners();
    }

    /** Frees the subscriptions when the screen that owns this model is gone. */
    public void release() {
        onCleared();
    }
}
