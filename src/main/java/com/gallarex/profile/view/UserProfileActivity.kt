/*
 * Shows another user's profile. onCreate takes the user id from a deep link, an app link or intent
 * extras, attaches a header fragment, then builds a UserProfilePresenter that fetches the user.
 * The presenter calls back through the UserProfileView methods here to toggle loading, bind the
 * user into the header, show errors, load a banner ad or hand off to another activity. Menu
 * actions (report, block, unblock, impersonate, Facebook) go to the presenter. Reporting runs
 * through a dialog built in this class. The presenter exists only once the sign-in check in
 * onCreate has passed.
 */
package com.gallarex.profile.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat

import bolts.AppLinks

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.renlarex.hipyard.HipYardApplication
import com.renlarex.hipyard.R
import com.renlarex.hipyard.views.LoadingViewSwitcher
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.gallarex.deeplink.DeeplinkRouteParser
import com.gallarex.member.me.view.MeOptionView
import com.gallarex.model.User
import com.gallarex.model.response.UserResponse
import com.gallarex.profile.presenter.UserProfilePresenter
import com.gallarex.util.StatusBarUtil
import com.gallarex.util.setVisible
import com.gallarex.view.BaseActivity
import com.gallarex.view.ViewHelper

class UserProfileActivity : BaseActivity(), UserProfileView {
    @BindView(R.id.user_profile_stuff)
    lateinit var stuffBlock: MeOptionView
    @BindView(R.id.user_profile_layout)
    lateinit var layout: ViewGroup
    @BindView(R.id.user_profile_toolbar)
    lateinit var toolbar: Toolbar
    @BindView(R.id.user_profile_loading_container)
    lateinit var loadingViewSwitcher: LoadingViewSwitcher
    @BindView(R.id.ad_view_container)
    lateinit var adContainerView: FrameLayout

    /**
     * Created and injected in onCreate only after the sign-in check passes.
     */
    private lateinit var presenter: UserProfilePresenter

    /**
     * Kept so onPause, onResume and onDestroy can forward the activity lifecycle to the banner.
     */
    private var adView: AdManagerAdView? = null
    // The banner is requested only once per activity
    private var adLoaded: Boolean = false
    /**
     * Set in onCreate from whichever intent source applies, then passed to the header fragment,
     * the presenter and the stuff screen.
     */
    private var userId: String? = ""

    /**
     * Looks the fragment up by the tag onCreate commits it under. It returns null when the
     * fragment is absent or of another type, so callers skip binding.
     */
    private fun findHeaderFragment(): UserProfileHeaderFragment? {
        val fragment = supportFragmentManager.findFragmentByTag("UserProfileHeaderFragment")
        return if (fragment is UserProfileHeaderFragment) fragment else null
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowTitleEnabled(true)
            actionBar.setTitle(R.string.profile_title)
        }
    }

    private fun openUserStuff() {
        // When no id was resolved, userId is null and the stuff screen is not opened.
        userId?.let {
            val intent = UserStuffActivity.createIntent(this, it)
            startActivity(intent)
        }
    }

    /**
     * The dialog starts with the category buttons. Choosing one hides both category buttons and
     * reveals the text field and Report, so exactly one category is picked before Report can be
     * pressed.
     */
    private fun showReportDialog() {
        val dialogView = LayoutInflater.from(this@UserProfileActivity).inflate(R.layout.dialog_report_user, null)
        val alertDialog = AlertDialog.Builder(this@UserProfileActivity)
                .setView(dialogView)
                .create()

        val textInputLayout = ViewCompat.requireViewById<TextInputLayout>(dialogView, R.id.report_user_text_field_layout)
        val textInputEditText = ViewCompat.requireViewById<TextInputEditText>(dialogView, R.id.report_user_text_field)

        val spamButton = ViewCompat.requireViewById<Button>(dialogView, R.id.report_user_spam_button)
        val offensiveButton = ViewCompat.requireViewById<Button>(dialogView, R.id.report_user_offensive_button)
        val cancelButton = ViewCompat.requireViewById<Button>(dialogView, R.id.report_user_cancel_button)
        val reportButton = ViewCompat.requireViewById<Button>(dialogView, R.id.report_user_report_button)

        spamButton.setOnClickListener { _ ->

            textInputLayout.visibility = View.VISIBLE
            reportButton.visibility = View.VISIBLE
            offensiveButton.visibility = View.GONE
            spamButton.visibility = View.GONE

            // Sets the presenter flag that the Report handler reads back as the "Spam" label.
            presenter.setMessagePending()
        }

        offensiveButton.setOnClickListener { _ ->
            textInputLayout.visibility = View.VISIBLE
            reportButton.visibility = View.VISIBLE
            offensiveButton.visibility = View.GONE
            spamButton.visibility = View.GONE

            // Clears the flag, so the Report handler labels the report "Offensive".
            presenter.clearMessagePending()
        }

        cancelButton.setOnClickListener { _ ->
            alertDialog.dismiss()
        }

        reportButton.setOnClickListener { _ ->

            val inputText = if (textInputEditText.text.toString().isEmpty()) "" else getString(R.string.report_user_message_content_body, textInputEditText.text.toString())

            // The main message is formatted with the reporter's id, the reported user's id, the
            // category label and the optional body.
            val messageString = getString(R.string.report_user_message_content_main,
                    presenter.getCurrentUser().id,
                    presenter.getUser().id,
                    if (presenter.isMessagePending()) "Spam" else "Offensive",
                    inputText
            )

            presenter.sendMessage(messageString)
            alertDialog.dismiss()

            // The confirmation dialog is shown right after sendMessage returns; nothing here waits
            // on the send's outcome.
            AlertDialog.Builder(this@UserProfileActivity)
                    .setTitle(getString(R.string.report_user_confirmation_title))
                    .setMessage(getString(R.string.report_user_confirmation_body))
                    .setPositiveButton(getString(R.string.button_ok)) { dialog, _ -> dialog.dismiss() }
                    .create()
                    .show()
        }

        alertDialog.show()
    }

    override fun showUserProfile(user: User, metadata: UserResponse.MetaData) {
        // If the header fragment is missing, header binding is skipped, but the stuff label below
        // is still set.
        findHeaderFragment()?.let {
            it.bindUser(user, metadata)
        }

        stuffBlock.setText(getString(R.string.profile_user_stuff, user.fullName))
    }

    override fun setLoading2(loading: Boolean) {
        // Content and loading indicator are always shown opposite each other.
        layout.setVisible(!loading)
        loadingViewSwitcher.setLoading(loading)
    }

    override fun showErrorMessage(errorMessageId: Int) {
        BaseActivity.showSnackbar(layout, getString(errorMessageId), 0)
    }

    override fun openFacebookProfile(facebookProfileUri: Uri) {
        startActivity(Intent(Intent.ACTION_VIEW, facebookProfileUri))
    }

    override fun loadAd(adRequest: AdManagerAdRequest) {
        // Later presenter calls return here without building another banner.
        if (adLoaded) return
        adLoaded = true

        val adView = AdManagerAdView(this)
        adView.adUnitId = getString(R.string.banner_ad_unit_user_profile)
        adView.setAdSizes(ViewHelper.getAdSize(this, adContainerView))
        // The container is hidden when loading fails and shown once an ad arrives, so a failed
        // request leaves no empty space.
        adView.adListener = object : AdListener() {
            override fun onAdFailedToLoad(errorCode: LoadAdError) {
                super.onAdFailedToLoad(errorCode)
                adContainerView.visibility = View.GONE
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                adContainerView.visibility = View.VISIBLE
            }
        }
        adView.loadAd(adRequest)
        this.adView = adView
        // Clearing first keeps the container holding only this one banner.
        adContainerView.removeAllViews()
        adContainerView.addView(this.adView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A failed check returns before setContentView. No views are bound and the presenter stays
        // uninitialized.
        if (!checkSignIn()) {
            return
        }
        setContentView(R.layout.activity_user_profile)
        ButterKnife.bind(this)
        StatusBarUtil.setupStatusBar(this)
        loadingViewSwitcher.setLoading(true)

        setupToolbar()

        // Sources are tried in order: intent data, then an app-link target URL, then extras. Only
        // the extras path supplies an item id; otherwise itemId stays null.
        var itemId: String? = null
        if (intent?.data != null) {
            userId = DeeplinkRouteParser.parseUserId(intent.data)
        } else if (AppLinks.getTargetUrlFromInboundIntent(this, intent) != null) {
            userId = DeeplinkRouteParser.parseUserId(AppLinks.getTargetUrlFromInboundIntent(this, intent))
        } else if (intent?.extras != null) {
            userId = intent.extras?.getString(EXTRA_USER_ID)
            itemId = intent.extras?.getString(EXTRA_ITEM_ID)
        }

        val userHeaderFragment = findHeaderFragment()
        // After recreation the fragment manager restores the header under its tag, so a new one is
        // added only when none exists. This avoids a second header.
        if (userHeaderFragment == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.container_profile_header, UserProfileHeaderFragment.newInstance(userId, itemId), "UserProfileHeaderFragment")
                    .commit()
        }

        // The presenter is injected before it is bound and asked to fetch, so its injected fields
        // are set before it starts work.
        presenter = UserProfilePresenter(userId)
        HipYardApplication.getInstance().applicationComponent.injectUserProfilePresenter(presenter)
        presenter.bindView(savedInstanceState, this)
        presenter.fetchUser()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.actionbar_user_profile_activity, menu)
        return true
    }

    override fun onDestroy() {
        // The banner is torn down before the activity itself, and the presenter is unbound
        // afterwards.
        adView?.destroy()
        super.onDestroy()
        // A signed-out user leaves before the presenter is made.
        if (::presenter.isInitialized) {
            presenter.unbind()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home acts as back, and the listed actions go to the presenter or the report dialog. Any
        // other item falls through to the superclass.
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            R.id.menu_profile_action_report -> {
                showReportDialog()
                return true
            }
            R.id.menu_user_profile_block -> {
                presenter.blockUser()
                return true
            }
            R.id.menu_user_profile_unblock -> {
                presenter.unblockUser()
                return true
            }
            R.id.menu_profile_action_impersonate -> {
                presenter.impersonateUser()
                return true
            }
            R.id.menu_user_profile_see_on_facebook -> {
                presenter.openFacebookProfile()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        adView?.pause()
        super.onPause()
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        super.onPrepareOptionsMenu(menu)
        // The presenter receives the inflated menu each time it is prepared and adjusts it itself.
        presenter.prepareOptionsMenu(menu)
        return true
    }

    override fun onResume() {
        super.onResume()
        adView?.resume()
    }

    override fun startActivityAndFinish(intent: Intent) {
        startActivity(intent)
        // Finishing removes this profile from the back stack once the new activity is launched.
        finish()
    }

    @OnClick(R.id.user_profile_stuff)
    @SuppressWarnings("unused")
    fun onMyStuffClick() {
        openUserStuff()
    }

    companion object {
        /**
         * These keys are shared by createIntentWithItem and onCreate.
         */
        private val EXTRA_USER_ID = "extraUserId"
        private val EXTRA_ITEM_ID = "extraItemId"

        @JvmStatic
        fun createIntent(context: Context, userId: String?): Intent {
            // Passes a null item id, which onCreate reads back as null from the extras.
            return createIntentWithItem(context, userId, null)
        }

        @JvmStatic
        fun createIntentWithItem(context: Context, userId: String?, itemId: String?): Intent {
            val i = Intent(context, UserProfileActivity::class.java)
            i.putExtra(EXTRA_USER_ID, userId)
            i.putExtra(EXTRA_ITEM_ID, itemId)
            return i
        }
    }
}
