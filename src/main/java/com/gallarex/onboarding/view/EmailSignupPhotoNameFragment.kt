/*
 * A signup step that collects a first name, a last name and an optional profile photo, acting as a
 * passive view for EmailSignupPhotoNamePresenter. Clicks, text edits, photo picker choices and
 * avatar activity results are forwarded to the presenter. The presenter calls back through the
 * EmailSignupPhotoNameView methods to fill fields, toggle widgets, show errors or dialogs, or end
 * the step. The presenter is created, injected and seeded from arguments in onCreate, started in
 * onViewCreated and stopped in onDestroyView. Final outcomes go to the host activity through
 * Callbacks.
 */
package com.gallarex.onboarding.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import butterknife.BindView
import butterknife.OnClick
import com.bumptech.glide.request.RequestOptions
import com.renlarex.hipyard.HipYardApplication
import com.renlarex.hipyard.R
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.gallarex.image.GlideApp
import com.gallarex.member.changeavatar.view.ChangeAvatarActivity
import com.gallarex.member.changeavatar.view.ChangeAvatarBottomSheet
import com.gallarex.onboarding.presenter.EmailSignupPhotoNamePresenter
import com.gallarex.util.setErrorRes
import com.gallarex.util.setVisible
import com.gallarex.view.BaseActivity
import com.gallarex.view.ButterKnifeFragment

class EmailSignupPhotoNameFragment : ButterKnifeFragment(), EmailSignupPhotoNameView {

    /**
     * Set in onAttach and cleared in onDetach. The safe calls below mean an outcome reported while
     * the fragment is detached is silently dropped.
     */
    private var callbacks: Callbacks? = null

    /**
     * Assigned in onCreate, so the watchers and listeners below must not fire before onCreate has
     * run.
     */
    private lateinit var presenter: EmailSignupPhotoNamePresenter

    @BindView(R.id.photo_name_container)
    lateinit var container: View

    @BindView(R.id.photo_name_photo)
    lateinit var profilePhoto: ImageView

    @BindView(R.id.photo_name_photo_add)
    lateinit var profilePhotoAdd: Button

    @BindView(R.id.photo_name_photo_edit)
    lateinit var profilePhotoEdit: ImageButton

    @BindView(R.id.photo_name_first_name_layout)
    lateinit var firstNameLayout: TextInputLayout

    @BindView(R.id.photo_name_first_name)
    lateinit var firstName: TextInputEditText

    @BindView(R.id.photo_name_last_name_layout)
    lateinit var lastNameLayout: TextInputLayout

    @BindView(R.id.photo_name_last_name)
    lateinit var lastName: TextInputEditText

    @BindView(R.id.photo_name_next_btn)
    lateinit var nextBtn: Button

    /**
     * Sends the whole current first-name text to the presenter on every edit; only onTextChanged
     * does any work.
     */
    private val firstNameWatcher = object : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            presenter.onFirstNameChanged(s.toString())
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun afterTextChanged(s: Editable?) {

        }
    }

    /**
     * Same as the first-name watcher, but for the last-name field.
     */
    private val lastNameWatcher = object : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            presenter.onLastNameChanged(s.toString())
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun afterTextChanged(s: Editable?) {

        }
    }

    /**
     * Maps the bottom sheet's two choices onto presenter calls; the presenter then decides what to
     * open, for example through openChangeAvatar.
     */
    private val bottomSheetListener = object : ChangeAvatarBottomSheet.OnOptionSelectedListener {
        override fun onTakePhotoSelected() {
            presenter.onTakePhotoSelected()
        }

        override fun onChooseFromLibrarySelected() {
            presenter.onChoosePhotoSelected()
        }
    }

    companion object {

        /**
         * The keys written here must match those read in onCreate. Null values are stored as they
         * are and reach setInitialData as null.
         */
        @JvmStatic
        fun newInstance(firstName: String?, lastName: String?, photoUrl: String?): EmailSignupPhotoNameFragment {
            return EmailSignupPhotoNameFragment().apply {
                arguments = Bundle().apply {
                    putString("first_name", firstName)
                    putString("last_name", lastName)
                    putString("photo_uri", photoUrl)
                }
            }
        }
    }

    interface Callbacks {
        fun onUpClicked()

        fun onSignupComplete(firstName: String, lastName: String, photoUrl: String?, faceDetected: Boolean)

        fun onBackRequested()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without this the fragment would not receive the home item in onOptionsItemSelected.
        setHasOptionsMenu(true)

        presenter = EmailSignupPhotoNamePresenter()
        // Injection happens right after construction, before setInitialData and start use the
        // presenter.
        HipYardApplication.getInstance().applicationComponent.injectEmailSignupPhotoNamePresenter(presenter)

        // A fragment created without arguments, that is not through newInstance, never calls
        // setInitialData.
        arguments?.apply {
            presenter.setInitialData(
                    getString("first_name"),
                    getString("last_name"),
                    getString("photo_uri"))
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_email_signup_photo_name, container, false)
    }

    @OnClick(R.id.photo_name_next_btn)
    fun onNextClicked() {
        presenter.onNextClicked()
    }

    @OnClick(R.id.photo_name_signup_facebook)
    fun onSignupWithFacebookClicked() {
        presenter.onSignupWithFacebookClicked()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The presenter receives the saved state and this fragment as its view. It runs before
        // onResume, so text it sets through setFirstName or setLastName here is not echoed back by
        // the watchers.
        presenter.start(savedInstanceState, this)
    }

    override fun onPause() {
        super.onPause()

        // Watchers are detached while paused, so text restored or set outside the resumed state
        // does not reach the presenter as user input.
        firstName.removeTextChangedListener(firstNameWatcher)
        lastName.removeTextChangedListener(lastNameWatcher)
    }

    override fun onResume() {
        super.onResume()

        // Re-added on each resume, which pairs one add with each removal in onPause so a watcher
        // is never registered twice.
        firstName.addTextChangedListener(firstNameWatcher)
        lastName.addTextChangedListener(lastNameWatcher)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with start in onViewCreated, so a recreated view starts the presenter again with
        // its new state.
        presenter.stop()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Rejects a host without Callbacks at attach time rather than failing later when an
        // outcome is reported.
        if (context is Callbacks) {
            callbacks = context
        } else {
            throw ClassCastException("Hosting activity must implement Callbacks interface")
        }
    }

    override fun onDetach() {
        super.onDetach()
        callbacks = null
    }

    override fun setupActionBar() {
        // Assumes the host is a BaseActivity; any other host throws ClassCastException here.
        val activity = activity as BaseActivity
        val actionBar = activity.supportActionBar
        if (actionBar != null) {
            actionBar!!.setDisplayHomeAsUpEnabled(true)
            actionBar!!.setHomeButtonEnabled(true)
            actionBar!!.setTitle(R.string.signup_photo_name_title)
        }
    }

    override fun setProfilePhoto(uri: String) {
        // The add-photo drawable serves as both placeholder and error image, so a failed load
        // looks the same as having no photo.
        GlideApp.with(this)
                .load(uri)
                .apply(RequestOptions().centerCrop())
                .placeholder(R.drawable.ic_profile_photo_add)
                .error(R.drawable.ic_profile_photo_add)
                .into(profilePhoto)
    }

    override fun openChangeAvatar(mode: Int) {
        // The request code must stay equal to the one checked in onActivityResult, or the chosen
        // photo is never delivered.
        startActivityForResult(ChangeAvatarActivity.newIntent(activity, mode), 9496)
    }

    /**
     * The photo, the add button and the edit button share one handler, so every one of them takes
     * the same presenter path.
     */
    @OnClick(R.id.photo_name_photo, R.id.photo_name_photo_add, R.id.photo_name_photo_edit)
    fun onChangeProfilePhotoClicked() {
        presenter.onChangeProfilePhotoClicked()
    }

    override fun setFirstName(firstName: String) {
        this.firstName.setText(firstName)
    }

    override fun setLastName(lastName: String) {
        this.lastName.setText(lastName)
    }

    override fun setEditPhotoVisible(visible: Boolean) {
        profilePhotoEdit.setVisible(visible)
    }

    override fun setAddPhotoVisible(visible: Boolean) {
        profilePhotoAdd.setVisible(visible)
    }

    override fun setNextButtonEnabled(enabled: Boolean) {
        nextBtn.isEnabled = enabled
    }

    override fun showFirstNameErrorRes(errorRes: Int?) {
        firstNameLayout.setErrorRes(errorRes)
    }

    override fun showMessageRes(messageRes: Int) {
        // The message is resolved from a string resource and shown anchored to the container view.
        BaseActivity.showSnackbar(container, getString(messageRes), 0)
    }

    override fun showLastNameErrorRes(errorRes: Int?) {
        lastNameLayout.setErrorRes(errorRes)
    }

    override fun openPhotoPicker() {
        ChangeAvatarBottomSheet.newInstance(bottomSheetListener).show(childFragmentManager, ChangeAvatarBottomSheet.TAG)
    }

    override fun showNoFaceDialog() {
        // The dialog only informs the user; its single button has no listener, so the flow resumes
        // only through presenter calls.
        AlertDialog.Builder(requireContext())
                .setTitle(R.string.dialog_face_detector_title)
                .setMessage(R.string.dialog_face_detector_body)
                .setPositiveButton(R.string.dialog_face_detector_positive_button, null)
                .show()
    }

    override fun finishScreen() {
        // Leaving the step without completing it is decided by the host.
        callbacks?.onBackRequested()
    }

    override fun completeStep(firstName: String, lastName: String, photoUri: String?, faceDetected: Boolean) {
        // Passes the collected values on to the host; photoUri stays null when no photo was
        // picked.
        callbacks?.onSignupComplete(firstName, lastName, photoUri, faceDetected)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // android.R.id.home is the up arrow enabled in setupActionBar; it is handled here and
        // reported to the host, not to the presenter.
        if (item.itemId == android.R.id.home) {
            callbacks?.onUpClicked()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only results for request code 9496, the code sent in openChangeAvatar, are handled here. Any
        // other code goes to super. A result is ignored unless it is RESULT_OK, the intent is
        // present and the URI extra is non-null.
        if (requestCode == 9496) {
            if (resultCode == Activity.RESULT_OK) {
                data?.apply {
                    // A result that lacks this extra is dropped without any message to the user.
                    val imageUrl = getStringExtra("com.gallarex.EXTRA_NEW_PROFILE_PICTURE_URI")
                    if (imageUrl != null) {
                        // update profile pic view.
                        presenter.onProfilePhotoChanged(imageUrl)
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

}
