/*
 * Shows the account settings screen and sends what the user does either to a SettingsPresenter or
 * to the host activity. The presenter is created and injected in onCreate, attached in
 * onViewCreated with the saved state, and detached in onDestroyView. While attached, it fills and
 * updates the views through the SettingsView methods below. In-screen settings such as theme,
 * notification sound, popular items and avatar go to the presenter. Navigation goes to the host
 * through SettingMainPageFragmentCallback. A new avatar comes back through onActivityResult and is
 * handed to AvatarPostingService, and the scroll offset is kept in a field across view rebuilds.
 */
package com.gallarex.settings.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.pm.PackageInfoCompat
import androidx.fragment.app.Fragment
import butterknife.BindView
import butterknife.BindViews
import butterknife.ButterKnife
import butterknife.OnCheckedChanged
import butterknife.OnClick
import butterknife.Unbinder
import butterknife.ViewCollections
import com.renlarex.hipyard.HipYardApplication
import com.renlarex.hipyard.R
import com.gallarex.image.GlideApp
import com.gallarex.member.changeavatar.service.AvatarPostingService
import com.gallarex.member.changeavatar.view.ChangeAvatarActivity
import com.gallarex.member.changeavatar.view.ChangeAvatarBottomSheet
import com.gallarex.model.User
import com.gallarex.settings.presenter.SettingsPresenter
import com.gallarex.util.StatusBarUtilKotlin
import java.util.Calendar

class SettingMainPageFragment : Fragment(), SettingsView {

    companion object {
        @JvmStatic
        fun newInstance(): SettingMainPageFragment {
            return SettingMainPageFragment()
        }
    }

    /**
     * Created in onCreate, so any use before that throws; it outlives the view, which is attached
     * and detached around it.
     */
    private lateinit var presenter: SettingsPresenter

    @BindView(R.id.settings_profile_image) lateinit var profileImage: ImageView
    @BindView(R.id.settings_profile_image_edit) lateinit var profileImageEdit: ImageButton
    @BindView(R.id.settings_profile_image_spinner) lateinit var profileImageSpinner: ProgressBar
    @BindView(R.id.settings_name_text) lateinit var userName: TextView
    @BindView(R.id.settings_change_name_panel) lateinit var nameChangeContainer: View

    @BindView(R.id.settings_location_text) lateinit var locationText: TextView
    @BindView(R.id.settings_about_me_text) lateinit var aboutMeText: TextView
    @BindView(R.id.setting_value) lateinit var vacationText: TextView

    @BindView(R.id.settings_show_popular_items_switch) lateinit var showPopularItemsSwitch: SwitchCompat

    @BindView(R.id.settings_version_value) lateinit var versionText: TextView
    @BindView(R.id.settings_copyright) lateinit var copyRightTextView: TextView
    @BindView(R.id.settings_scroll_view) lateinit var mainScrollView: ScrollView
    // Vacation responder views
    @BindView(R.id.section_title) lateinit var vacationResponderSectionTitle: TextView
    @BindView(R.id.setting_label) lateinit var vacationResponderSectionLabel: TextView

    @BindView(R.id.settings_notification_sounds) lateinit var notificationSoundOption: CheckedTextView
    @BindView(R.id.settings_channel_settings) lateinit var notificationChannelSettings: TextView
    @BindView(R.id.night_mode_description_label) lateinit var nightModeDescription: TextView
    @BindView(R.id.section_night_mode) lateinit var nightModeWrapper: View
    /**
     * Both views are always shown or hidden together through setPublicStoreVisible.
     */
    @BindViews(R.id.settings_public_store, R.id.separator_public_store) lateinit var publicStoreViews: List<@JvmSuppressWildcards View>

    private lateinit var unbinder: Unbinder
    /**
     * Set only when the host context implements the callback interface, and cleared on detach, so
     * every callback click is a no-op while it is null.
     */
    private var callback: SettingMainPageFragmentCallback? = null
    /**
     * Holds the last scrollY taken in onDestroyView. It lives only as long as this fragment
     * instance and is not written to the saved-state Bundle.
     */
    private var scrollPosition: Int = 0

    /**
     * Bridges the avatar bottom sheet's two choices to the presenter, which decides whether to
     * open the picker or the camera.
     */
    private val changeProfileImageListener = object : ChangeAvatarBottomSheet.OnOptionSelectedListener {
        override fun onChooseFromLibrarySelected() {
            presenter.onChooseFromLibrary()
        }

        override fun onTakePhotoSelected() {
            presenter.onTakePhoto()
        }
    }

    override fun showUserDetails(user: User) {
        // Builds the version line from versionName and the long version code. For example, "2.3"
        // and 45 give "2.3 (45)". listOfNotNull drops a null versionName, which leaves just
        // "(45)".
        val packageInfo = requireContext().packageManager.getPackageInfo(requireContext().packageName, 0)
        versionText.text = listOfNotNull(packageInfo.versionName, "(${PackageInfoCompat.getLongVersionCode(packageInfo)})").joinToString(" ")

        vacationResponderSectionTitle.setText(R.string.settings_section_vacation_mode)
        vacationResponderSectionLabel.setText(R.string.settings_vacation_mode_toggle)
        vacationResponderSectionLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_settings_clock, 0, 0, 0)
        presenter.updatePublicStoreVisibility()
        // Add to copy rights the current year
        Calendar.getInstance().get(Calendar.YEAR).let { year -> copyRightTextView.text = getString(R.string.settings_copyright, year) }

        bindUser(user)
    }

    /**
     * Fills the user-dependent fields. It is called from showUserDetails and again from
     * onUserLoaded for later updates.
     */
    private fun bindUser(user: User) {
        val about = user.about
        // A null or blank about text shows the placeholder; otherwise the text is trimmed, so "
        // hi " shows as "hi".
        if (about != null && !about.isBlank()) {
            aboutMeText.text = about.trim()
        } else {
            aboutMeText.setText(R.string.settings_no_about_placeholder)
        }
        locationText.text = user.location

        // Set inactivity status
        val isVacation = user.inactivity?.status.equals("vacation", ignoreCase = true)
        vacationText.setText(if (isVacation) R.string.settings_on else R.string.settings_off)

        // Set Change name
        nameChangeContainer.visibility = if (user.canChangeName) View.VISIBLE else View.GONE
        userName.text = user.fullName

        loadAvatar(user)
    }

    /**
     * The avatar URI is requested at the pixel size of the settings avatar dimension, and Glide
     * crops it to a circle.
     */
    private fun loadAvatar(user: User) {
        val avatarSize = resources.getDimensionPixelSize(R.dimen.image_user_avatar_settings)
        val avatarUri = user.getAvatarUri(avatarSize)
        GlideApp.with(this).load(avatarUri).circleCrop().into(profileImage)
    }

    /**
     * Applied on each resume. Every call is a no-op when the host is not an AppCompatActivity or
     * has no support action bar.
     */
    private fun setupActionBar() {
        val activity = activity as? AppCompatActivity
        activity?.supportActionBar?.setHomeAsUpIndicator(R.drawable.empty)
        activity?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        activity?.supportActionBar?.setTitle(R.string.settings_title)
        activity?.supportActionBar?.setDisplayShowTitleEnabled(true)
        activity?.supportActionBar?.setDisplayShowCustomEnabled(true)
    }

    override fun onUserLoaded(user: User) {
        // Updates that arrive while the fragment is not resumed are dropped here; onResume calls
        // presenter.showUser again.
        if (isResumed) {
            bindUser(user)
        }
    }

    override fun showThemeLabel(labelRes: Int) {
        // Zero is not a valid resource id, so it leaves the current label unchanged instead of
        // failing in getString.
        if (labelRes != 0) {
            nightModeDescription.text = getString(labelRes)
        }
    }

    override fun getLightOptionName() = getString(R.string.choose_them_dialog_option_light)
    override fun getDarkOptionName() = getString(R.string.choose_them_dialog_option_dark)
    override fun getFollowSystemOptionName() = getString(R.string.choose_them_dialog_option_set_by_battery_saver_29)
    override fun getBatterySaverOptionName() = getString(R.string.choose_them_dialog_option_set_by_battery_saver_pre28)

    override fun showThemeDialog(dialogOptions: Array<String>, activeOptionPosition: Int) {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.choose_them_dialog_title)
            .setSingleChoiceItems(dialogOptions, activeOptionPosition) { dialogInterface, position ->
                presenter.onThemeSelected(position)
                dialogInterface.dismiss()
                activity?.recreate()
            }
            .create()
            .show()
    }

    override fun setProfileImageEditable(isEditable: Boolean) {
        // The avatar and its edit button are hidden together when editing is not allowed.
        if (isEditable) {
            profileImage.visibility = View.VISIBLE
            profileImageEdit.visibility = View.VISIBLE
        } else {
            profileImage.visibility = View.GONE
            profileImageEdit.visibility = View.GONE
        }
    }

    override fun setNotificationSoundState(enabled: Boolean, checked: Boolean) {
        // When enabled, the in-app checkbox is shown with the given state. Otherwise the checkbox
        // is hidden, the checked argument is ignored, and the link to the system notification
        // settings is shown instead.
        if(enabled) {
            notificationSoundOption.visibility = View.VISIBLE
            notificationChannelSettings.visibility = View.GONE
            notificationSoundOption.isChecked = checked
        } else {
            notificationSoundOption.visibility = View.GONE
            notificationChannelSettings.visibility = View.VISIBLE
        }
    }

    override fun setProfileImageSpinnerVisible(visible: Boolean) {
        if (visible) {
            profileImageSpinner.visibility = View.VISIBLE
        } else {
            profileImageSpinner.visibility = View.GONE
        }
    }

    /**
     * Applies PublicStoreSetter to both public store views, so true makes them VISIBLE and false
     * makes them GONE.
     */
    override fun setPublicStoreVisible(isVisible: Boolean) = ViewCollections.set(
        publicStoreViews,
        PublicStoreSetter.Companion.instance,
        isVisible
    )

    override fun setShowPopularItemsChecked(isChecked: Boolean) {
        // CompoundButton reports a real state change to its checked listener, so a value pushed
        // here that differs from the switch also reaches onShowPopularItemsChanged and the
        // presenter.
        showPopularItemsSwitch.isChecked = isChecked
    }

    override fun openAvatarPicker() {
        // The picker passes 0 and the camera path below passes 1. Both use request code 9496, so
        // both results are handled by the one check in onActivityResult.
        startActivityForResult(ChangeAvatarActivity.newIntent(activity, 0), 9496)
    }

    override fun openAvatarCamera() {
        startActivityForResult(ChangeAvatarActivity.newIntent(activity, 1), 9496)
    }

    override fun showAvatarOptions() {
        // The sheet is shown with the child fragment manager, so it belongs to this fragment
        // rather than to the activity.
        ChangeAvatarBottomSheet.newInstance(changeProfileImageListener).show(childFragmentManager, ChangeAvatarBottomSheet.TAG)
    }

    @OnClick
    fun onShareSelected() {
        callback?.onShare()
    }

    @OnClick
    fun onChangeEmailSelected() {
        callback?.onChangeEmail()
    }

    @OnClick
    fun onChangePasswordSelected() {
        callback?.onChangePassword()
    }

    @OnClick
    fun onChooseThemeSelected() {
        presenter.showThemeDialog()
    }

    @OnClick
    fun onNotificationChannelSettingsClicked() {
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
        // The extra key names this app's package, so the system screen opens on this app's
        // notification settings.
        intent.putExtra("android.provider.extra.APP_PACKAGE", requireActivity().packageName)
        startActivity(intent)
    }

    @OnClick
    fun onNotificationSoundEnabled() {
        // The checkbox is toggled first, so the presenter receives the new state rather than the
        // old one.
        notificationSoundOption.toggle()
        presenter.setNotificationSoundEnabled(notificationSoundOption.isChecked)
    }

    @OnClick
    fun onLogoutSelected() {
        callback?.onLogout()
    }

    @OnClick
    fun onClearCacheSelected() {
        callback?.onClearCache()
    }

    @OnClick
    fun onAcknowledgementSelected() {
        callback?.onAcknowledgement()
    }

    @OnClick
    fun onTermsAndPoliciesSelected() {
        callback?.onTermsAndPolicies()
    }

    @OnClick
    fun onBecomeBetaTesterSelected() {
        // The link comes from a string resource and opens in whatever app handles ACTION_VIEW for
        // that URI.
        val uri = Uri.parse(getString(R.string.settings_beta_tester_link))
        val intent = Intent(Intent.ACTION_VIEW, uri)
        activity?.startActivity(intent)
    }

    @OnClick
    fun onItemSellingSelected() {
        callback?.onItemSelling()
    }

    @OnClick
    fun onPrioritizeCategoriesSelected() {
        callback?.onPrioritizeCategories()
    }

    @OnClick
    fun onManageCategoriesSelected() {
        callback?.onManageCategories()
    }

    @OnClick
    fun onManageCommunitiesSelected() {
        callback?.onManageCommunities()
    }

    @OnClick
    fun onVacationSelected() {
        callback?.onVacation()
    }

    @OnClick
    fun onEditAboutMeSelected() {
        callback?.onEditAboutMe()
    }

    @OnClick
    fun onChangeLocationSelected() {
        callback?.onChangeLocation()
    }

    @OnClick
    fun onMyNameSelected() {
        callback?.onMyName()
    }

    @OnCheckedChanged(R.id.settings_show_popular_items_switch)
    fun onShowPopularItemsChanged(root: CompoundButton, isChecked: Boolean) {
        presenter.setShowPopularItems(isChecked)
    }

    @OnClick
    fun onProfileImageSelected() {
        presenter.onProfileImageSelected()
    }

    @OnClick
    fun onPushNotificationSettingSelected() {
        callback?.onPushNotificationSetting()
    }

    @OnClick
    fun onEmailNotificationSelected() {
        callback?.onEmailNotification()
    }

    @OnClick
    fun onDeleteProfileSelected() {
        callback?.onDeleteProfile()
    }

    @OnClick
    fun onPublicStoreSelected() {
        callback?.onPublicStore()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The presenter is built per fragment instance and injected from the application
        // component. This must finish before onViewCreated attaches it.
        super.onCreate(savedInstanceState)
        presenter = SettingsPresenter()
        val component = HipYardApplication.getInstance().applicationComponent
        component.injectSettingsPresenter(presenter)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.fragment_main_settings, container, false)
        // Binding happens before any view is touched. The Unbinder is kept so the bindings can be
        // released in onDestroyView.
        unbinder = ButterKnife.bind(this, rootView)

        val activity = requireActivity()
        StatusBarUtilKotlin.updateStatusBar(activity)
        setHasOptionsMenu(true)
        if (scrollPosition > 0) {
            // Posted so the scroll runs after the new layout has measured its content. A direct
            // scrollTo here could be clamped before the children have a height.
            mainScrollView.post { mainScrollView.scrollTo(0, scrollPosition) }
        }

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Passes the saved Bundle, which the presenter also writes in onSaveInstanceState, so it
        // can restore its own state when the view is rebuilt.
        presenter.attachView(savedInstanceState, this)
    }

    override fun onResume() {
        super.onResume()
        setupActionBar()
        // Asks the presenter for the user on every resume, which also re-delivers anything dropped
        // by onUserLoaded while the fragment was not resumed.
        presenter.showUser()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        presenter.onSaveInstanceState(outState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request code 9496 is handled; cancelled or other results
        // are ignored.
        if (requestCode == 9496 && resultCode == Activity.RESULT_OK) {
            val profilePictureUri = data!!.getStringExtra("com.gallarex.EXTRA_NEW_PROFILE_PICTURE_URI") ?: ""
            val context = requireContext()

            // Hands the new picture URI to AvatarPostingService with a toast. The spinner is
            // hidden right away rather than when that work completes.
            AvatarPostingService.start(context, profilePictureUri, true)
            Toast.makeText(activity, R.string.change_avatar_toast_updating_picture, Toast.LENGTH_SHORT).show()
            presenter.hideProfilePictureLoading()
        }
    }

    override fun onDestroyView() {
        // The scroll offset is read before the views are unbound, and the presenter is detached
        // before unbinding so it stops calling into views that are going away.
        scrollPosition = mainScrollView.scrollY
        presenter.detachView()
        super.onDestroyView()
        unbinder.unbind()
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the interface leaves callback null rather than failing,
        // and callback clicks then do nothing.
        if (context is SettingMainPageFragmentCallback) {
            callback = context
        }
    }

    /**
     * The host activity implements this to handle the navigation actions that this fragment does
     * not perform itself.
     */
    interface SettingMainPageFragmentCallback {
        fun onShare()
        fun onChangePassword()
        fun onChangeEmail()
        fun onEditAboutMe()
        fun onChangeLocation()
        fun onMyName()
        fun onLogout()
        fun onClearCache()
        fun onAcknowledgement()
        fun onTermsAndPolicies()
        fun onItemSelling()
        fun onPrioritizeCategories()
        fun onManageCategories()
        fun onManageCommunities()
        fun onVacation()
        fun onPushNotificationSetting()
        fun onEmailNotification()
        fun onDeleteProfile()
        fun onPublicStore()
    }
}
