/*
 * Custom LinearLayout that inflates banner_view into itself and shows one banner from the list
 * given to setBanners. render() recomputes the choice from scratch each time. It reads the set of
 * closed ids from private SharedPreferences and takes the first banner not in it, then binds the
 * title, body and image. dismissShown adds the shown id to that set and calls render() again, so
 * the next unclosed banner takes its place, or the view hides when none is left. Ids are compared
 * as String.valueOf(id) because the set stores strings.
 */
package com.gallarex.banner.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.gallarex.model.response.BannerResponse;
import com.gallarex.util.BrowserRoutingUtil;
import com.renlarex.hipyard.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The banner at the top of the community home: the first of the server's banners that the member
 * hasn't closed, with its title, text and picture. A tap opens its link; the close button hides it
 * for good (the closed ids are kept on the device). With nothing to show it takes no space.
 */
public class BannerView extends LinearLayout {

    /**
     * Package-visible, so other code in this package can read or clear the same closed-banner set.
     */
    static final String PREFS_NAME = "home_banners";
    static final String KEY_DISMISSED = "dismissed_banner_ids";

    private final SharedPreferences preferences;
    private final ImageView imageView;
    private final TextView titleView;
    private final TextView bodyView;
    @Nullable
    private List<BannerResponse.Banner> banners;
    @Nullable
    private BannerResponse.Banner shown;

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        LayoutInflater.from(context).inflate(R.layout.banner_view, this, true);
        imageView = findViewById(R.id.banner_view_image);
        titleView = findViewById(R.id.banner_view_title);
        bodyView = findViewById(R.id.banner_view_body);
        findViewById(R.id.banner_view_dismiss).setOnClickListener(v -> dismissShown());
        setOnClickListener(v -> openShown());
        // Hidden until setBanners gives it something to show.
        setVisibility(GONE);
    }

    /** Shows the first banner of banners that hasn't been closed; null or empty hides the view. */
    public void setBanners(@Nullable List<BannerResponse.Banner> banners) {
        this.banners = banners;
        render();
    }

    @Nullable
    public BannerResponse.Banner getShownBanner() {
        return shown;
    }

    private void render() {
        // Cleared first, so a banner from an earlier list can't stay on screen when the new list
        // has nothing left to show.
        shown = null;
        if (banners != null) {
            Set<String> dismissed = preferences.getStringSet(KEY_DISMISSED, new HashSet<>());
            for (BannerResponse.Banner banner : banners) {
                // Example: closed set {"7"} and banners with ids 7, 9 and 12 give shown = 9.
                if (!dismissed.contains(String.valueOf(banner.id))) {
                    shown = banner;
                    break;
                }
            }
        }
        if (shown == null) {
            setVisibility(GONE);
            return;
        }
        titleView.setText(shown.title);
        // An empty title or body is hidden rather than left as a blank row.
        titleView.setVisibility(TextUtils.isEmpty(shown.title) ? GONE : VISIBLE);
        bodyView.setText(shown.body);
        bodyView.setVisibility(TextUtils.isEmpty(shown.body) ? GONE : VISIBLE);
        if (TextUtils.isEmpty(shown.imageUrl)) {
            imageView.setVisibility(GONE);
        } else {
            imageView.setVisibility(VISIBLE);
            Glide.with(imageView.getContext()).load(shown.imageUrl).centerCrop().into(imageView);
        }
        // Without a url the view takes no taps; openShown checks the url again as well.
        setClickable(!TextUtils.isEmpty(shown.url));
        setVisibility(VISIBLE);
    }

    private void openShown() {
        if (shown != null && !TextUtils.isEmpty(shown.url)) {
            BrowserRoutingUtil.openUrl(shown.url, getContext());
        }
    }

    private void dismissShown() {
        if (shown == null) {
            return;
        }
        // The set returned by getStringSet should not be modified, so a copy is edited and written
        // back.
        Set<String> dismissed = new HashSet<>(preferences.getStringSet(KEY_DISMISSED, new HashSet<>()));
        dismissed.add(String.valueOf(shown.id));
        preferences.edit().putStringSet(KEY_DISMISSED, dismissed).apply();
        // Re-rendering moves on to the next unclosed banner straight away.
        render();
    }
}
