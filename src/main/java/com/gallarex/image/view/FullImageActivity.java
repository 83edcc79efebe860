/*
 * Static helpers build the list of image strings and a start page into the Intent, onCreate reads
 * them back, and FullImageActivityPresenter then calls showImages, showPosition and showAd on this
 * screen. Each page is an ImageView loaded by Glide from the string parsed as a Uri, so web
 * addresses and local content URIs take the same path. The banner container becomes visible once
 * an ad loads and is hidden if loading fails. The ad view is destroyed with the screen.
 */
package com.gallarex.image.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.util.SerializableUri;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.gallarex.application.ApplicationComponent;
import com.gallarex.image.presenter.FullImageActivityPresenter;
import com.gallarex.image.presenter.FullImageActivityPresenter_MembersInjector;
import com.gallarex.model.Image;
import com.gallarex.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows images full screen, one page each: an item's images, a picked local image, or a message
 * image by its address.
 */
public class FullImageActivity extends AppCompatActivity {

    private static final String EXTRA_IMAGE_URIS = "imageUris";
    private static final String EXTRA_START_PAGE = "startPage";

    private FullImageActivityPresenter presenter;
    private ViewPager pager;
    private TextView counter;
    private FrameLayout adContainer;
    /**
     * Stays null until showAd runs, and is possibly still null when onDestroy runs.
     */
    private AdManagerAdView adView;

    /** One local image, such as a photo attached but not sent yet. */
    public static Intent createIntentForLocalImage(Context context, SerializableUri uri) {
        ArrayList<String> uris = new ArrayList<>();
        uris.add(uri.getUri().toString());
        return createIntent(context, uris, 0);
    }

    /** An item's images, opening at page. Each shows in its largest version. */
    public static Intent createIntentForImages(Context context, List<Image> images, int page) {
        ArrayList<String> uris = new ArrayList<>();
        // The start page moves down once for each skipped image before it, so it keeps pointing at
        // the same picture. For example, with images [A without versions, B, C] and page 2, uris
        // becomes [B, C] and start becomes 1, which is still C. Skipped images at or after page do
        // not shift it.
        int start = page;
        int index = 0;
        for (Image image : images) {
            String url = largestUrl(image);
            if (url != null) {
                uris.add(url);
            } else if (index < page) {
                start--;
            }
            index++;
        }
        return createIntent(context, uris, start);
    }

    /** One image by its web address. */
    public static Intent createIntentForUrl(Context context, String url) {
        ArrayList<String> uris = new ArrayList<>();
        uris.add(url);
        return createIntent(context, uris, 0);
    }

    private static Intent createIntent(Context context, ArrayList<String> uris, int page) {
        Intent intent = new Intent(context, FullImageActivity.class);
        intent.putStringArrayListExtra(EXTRA_IMAGE_URIS, uris);
        intent.putExtra(EXTRA_START_PAGE, page);
        return intent;
    }

    /**
     * Picks the version whose longer side is largest, and returns null when there are no versions.
     * On a tie, the first version found in the map's iteration order is kept.
     */
    private static String largestUrl(Image image) {
        if (image.versions == null || image.versions.isEmpty()) {
            return null;
        }
        Image.ImageVersion best = null;
        for (Image.ImageVersion version : image.versions.values()) {
            // Compares longer sides. For example, 800x600 scores 800 and 500x1000 scores 1000, so
            // the second version wins.
            if (best == null || Math.max(version.width, version.height) > Math.max(best.width, best.height)) {
                best = version;
            }
        }
        // If the chosen version has a null url, the caller skips the image, just as it does for an
        // image with no versions.
        return best.url;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);
        pager = findViewById(R.id.full_image_pager);
        counter = findViewById(R.id.full_image_counter);
        adContainer = findViewById(R.id.full_image_ad_container);
        // presenter is only assigned further down, but a click cannot arrive before onCreate
        // returns.
        findViewById(R.id.full_image_close).setOnClickListener(v -> presenter.onCloseClicked());

        ArrayList<String> uris = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URIS);
        int page = getIntent().getIntExtra(EXTRA_START_PAGE, 0);
        ApplicationComponent component = HipYardApplication.getInstance().getApplicationComponent();
        // A missing extra becomes an empty list, so the pager just has no pages.
        presenter = new FullImageActivityPresenter(uris != null ? uris : new ArrayList<>(), page,
                component.getSharedPrefsUtil());
        // Sets adRequester through the members injector. This must happen before attachView, which
        // reads adRequester to decide on the banner.
        FullImageActivityPresenter_MembersInjector.injectAdRequester(presenter, component.getAdRequester());
        // Swipes go to the presenter, which stores the page and updates the counter.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                presenter.onPageSelected(position);
            }
        });
        presenter.attachView(savedInstanceState, this);
    }

    /** Pages through uris, starting at page. */
    public void showImages(final List<String> uris, int page) {
        // A new adapter is made on each call, and pages are built from the list passed in.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return uris.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView image = (ImageView) LayoutInflater.from(container.getContext())
                        .inflate(R.layout.full_image_page, container, false);
                // Uri.parse accepts both web addresses and content URIs, so Glide loads either
                // kind.
                Glide.with(image).load(Uri.parse(uris.get(position)))
                        .placeholder(R.drawable.ic_image_placeholder_big).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // false jumps straight to the page without a scroll animation.
        pager.setCurrentItem(page, false);
    }

    /** "2 / 5"; hidden for a single image. */
    public void showPosition(int page, int count) {
        // The counter is hidden for a single image or none.
        counter.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
        // page counts from 0, so the first value is shifted by one for display. For example, page
        // 1 of 5 is passed as 2 and 5.
        counter.setText(getString(R.string.full_image_position, page + 1, count));
    }

    public void showAd(AdManagerAdRequest request) {
        adView = new AdManagerAdView(this);
        adView.setAdUnitId(getString(R.string.banner_ad_unit_full_image));
        adView.setAdSizes(ViewHelper.getAdSize(this, adContainer));
        // Clears the container so it holds only the new banner.
        adContainer.removeAllViews();
        adContainer.addView(adView);
        // The container's visibility follows the load result.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                adContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                adContainer.setVisibility(View.VISIBLE);
            }
        });
        adView.loadAd(request);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The presenter adds the current page to the bundle.
        presenter.saveState(outState);
    }

    @Override
    protected void onDestroy() {
        // The ad view is released before the presenter is torn down.
        ViewHelper.destroyAdView(adView);
        adView = null;
        presenter.onDestroy();
        super.onDestroy();
    }
}
