/*
 * Shows the help page in a WebView, building its URL from the app version name and the OS release,
 * plus community and user ids when both are known. For community 5 and user 9 the query starts
 * with community_id=5&user_id=9&app=android. Links whose host contains the help center name stay
 * in the WebView; any other link goes to the app's browser routing.
 */
package com.renlarex.hipyard.settings;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renlarex.hipyard.R;
import com.renlarex.hipyard.common.fragment.WebViewFragment;
import com.renlarex.hipyard.member.UserStore;
import com.gallarex.util.BrowserRoutingUtil;

public class HelpFragment extends WebViewFragment {

    private UserStore userStore = UserStore.getInstance();

    @Override
    public String getUrl() {
        // Stays empty if the package lookup fails, so the URL then carries appversion with no
        // value.
        String version = "";
        try {
            PackageInfo pInfo =
                getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Do nothing, version name will be empty
        }

        // Both are needed because both ids go into the query; otherwise only the version
        // parameters are sent.
        if ((userStore.getCurrentCommunity() != null) && (userStore.getUser() != null)) {
            return getString(R.string.config_base_url_help)
                + "?community_id="
                + userStore.getCurrentCommunity().getId()
                + "&user_id="
                + userStore.getUser().getId()
                + "&app="
                + "android"
                + "&appversion="
                + version
                + "&osversion="
                + Build.VERSION.RELEASE;
        } else {
            return getString(R.string.config_base_url_help)
                + "?appversion="
                + version
                + "&osversion="
                + Build.VERSION.RELEASE;
        }
    }

    @Override
    public void configureWebView(WebView webView) {
        webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        // JavaScript is on for the pages loaded here, and the client below decides which links
        // stay inside.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new HelpWebViewClient());
    }

    private class HelpWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri baseUri = Uri.parse(url);
            // Matched by substring, so any host containing that text stays inside; a URL without a
            // host goes to routing.
            boolean isInHelpCenter = baseUri.getHost() != null
                && baseUri.getHost().contains("help.marketplace.example");
            if (isInHelpCenter) {
                // Allow internal links to be loaded in the webView itself
                return false;
            }

            // Otherwise hand the link over to the browser routing
            BrowserRoutingUtil.openUrl(url, getActivity());
            // Returning true stops the WebView from loading the link itself.
            return true;
        }
    }
}
