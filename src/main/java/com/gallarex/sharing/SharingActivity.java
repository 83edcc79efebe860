/*
 * Reads a title, an optional message, a seller flag and ShareLinks from the intent that
 * createIntent builds, shows the public URL, and offers three buttons. Copy puts the public URL on
 * the clipboard and finishes at once. Other-app wraps the message and the OTHER-channel link in an
 * ACTION_SEND chooser and finishes when that returns. Cancel finishes with RESULT_CANCELED and no
 * data. Both sharing paths end in finishShared, which returns the seller flag and a platform
 * string naming the path taken, not the trackingPlatform that came in.
 */
package com.gallarex.sharing;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.renlarex.hipyard.R;

/**
 * Lets the user share links: copy the link, or hand it to another app. It finishes with
 * RESULT_OK once the user shared, returning who shared (EXTRA_SHARED_BY_SELLER) and through what
 * (EXTRA_TRACKING_PLATFORM) for tracking.
 */
public class SharingActivity extends AppCompatActivity {

    public static final String EXTRA_SHARED_BY_SELLER = "EXTRA_SHARED_BY_SELLER";
    public static final String EXTRA_TRACKING_PLATFORM = "EXTRA_TRACKING_PLATFORM";
    private static final String EXTRA_TITLE = "EXTRA_TITLE";
    private static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
    private static final String EXTRA_SHARE_LINKS = "EXTRA_SHARE_LINKS";
    private static final String PLATFORM_COPY_LINK = "copy_link";
    private static final String PLATFORM_OTHER = "other";
    /**
     * onActivityResult matches this code to know the chooser has returned.
     */
    private static final int REQUEST_SHARE = 1;

    private boolean sharedBySeller;
    private ShareLinks shareLinks;
    private String message;

    /**
     * title heads the sheet; message, if not null, goes before the link; sharedBySeller and
     * trackingPlatform come back in the result for tracking.
     */
    public static Intent createIntent(Context context, String title, @Nullable String message,
                                      boolean sharedBySeller, String trackingPlatform, ShareLinks shareLinks) {
        Intent intent = new Intent(context, SharingActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_SHARED_BY_SELLER, sharedBySeller);
        intent.putExtra(EXTRA_TRACKING_PLATFORM, trackingPlatform);
        intent.putExtra(EXTRA_SHARE_LINKS, shareLinks);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharing);
        Intent intent = getIntent();
        sharedBySeller = intent.getBooleanExtra(EXTRA_SHARED_BY_SELLER, false);
        // Null when the caller passed no links; the link text is then empty, copying does nothing,
        // and sharing sends an empty URL.
        shareLinks = (ShareLinks) intent.getSerializableExtra(EXTRA_SHARE_LINKS);
        message = intent.getStringExtra(EXTRA_MESSAGE);

        TextView title = findViewById(R.id.sharing_title);
        title.setText(intent.getStringExtra(EXTRA_TITLE));
        TextView link = findViewById(R.id.sharing_link);
        link.setText(shareLinks != null ? shareLinks.getPublicUrl() : "");
        findViewById(R.id.sharing_copy_link).setOnClickListener(v -> copyLink());
        findViewById(R.id.sharing_share_other).setOnClickListener(v -> shareWithOtherApp());
        findViewById(R.id.sharing_cancel).setOnClickListener(v -> {
            setResult(Activity.RESULT_CANCELED);
            finish();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so leaving the chooser by any means finishes with RESULT_OK
        // and platform "other".
        if (requestCode == REQUEST_SHARE) {
            // Another app took the link; the chooser doesn't say whether it was sent.
            finishShared(PLATFORM_OTHER);
        }
    }

    private void copyLink() {
        String url = shareLinks != null ? shareLinks.getPublicUrl() : null;
        // A missing or empty URL leaves the sheet open, with nothing copied and no result set.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(getString(R.string.share_title_item), url));
        Toast.makeText(this, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();
        finishShared(PLATFORM_COPY_LINK);
    }

    private void shareWithOtherApp() {
        // OTHER has no link of its own in ShareLinks, so getUrl returns the public URL.
        String url = shareLinks != null ? shareLinks.getUrl(ShareLinks.Channel.OTHER) : "";
        // Message "Look" and URL u give "Look u"; a null or empty message sends just the URL.
        String text = TextUtils.isEmpty(message) ? url : message + " " + url;
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser uses the same title the sheet shows.
        startActivityForResult(Intent.createChooser(send, getIntent().getStringExtra(EXTRA_TITLE)), REQUEST_SHARE);
    }

    private void finishShared(String platform) {
        Intent result = new Intent();
        result.putExtra(EXTRA_SHARED_BY_SELLER, sharedBySeller);
        result.putExtra(EXTRA_TRACKING_PLATFORM, platform);
        setResult(Activity.RESULT_OK, result);
        finish();
    }
}
