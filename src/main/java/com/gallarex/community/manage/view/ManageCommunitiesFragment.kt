/*
 * Shows the user's community memberships in a list and forwards taps to
 * ManageCommunitiesPresenter, which calls back through the ManageCommunitiesView methods to redraw
 * rows, open dialogs and toggle progress. A row tap opens an options dialog. Its make-home and
 * leave items pass the row index back to the presenter, and leave goes through a confirmation
 * dialog first. Joining starts the community selection activity, whose result goes to the
 * presenter to show a pending-request message. The presenter is injected and attached in
 * onViewCreated and destroyed in onDestroyView, so its event registration lasts as long as the
 * view.
 */
package com.gallarex.community.manage.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.OnClick

import com.renlarex.hipyard.HipYardApplication
import com.renlarex.hipyard.R
import com.renlarex.hipyard.common.dialogfragment.HipyardProgressDialogFragment
import com.renlarex.hipyard.communityselection.CommunitySelectionActivity
import com.gallarex.community.admin.view.AdminCommunicationDialogFragment
import com.gallarex.community.manage.presenter.ManageCommunitiesPresenter
import com.gallarex.model.Community
import com.gallarex.model.ManageCommunitiesCommunity
import com.gallarex.model.Membership
import com.gallarex.view.BaseActivity
import com.gallarex.view.ButterKnifeFragment

class ManageCommunitiesFragment : ButterKnifeFragment(), ManageCommunitiesView {
    companion object {
        fun newInstance() = ManageCommunitiesFragment()
    }

    /**
     * One presenter per fragment; it is injected and attached again each time the view is created.
     */
    private val presenter = ManageCommunitiesPresenter()
    /**
     * An inner class, so its rows can reach this fragment's presenter directly.
     */
    private val adapter = ManageCommunitiesListAdapter()

    @BindView(R.id.recyclerview)
    lateinit var recyclerView: RecyclerView

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_manage_communities, container, false)
    }

    override fun onViewBound(view: View, savedInstanceState: Bundle?) {
        super.onViewBound(view, savedInstanceState)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))
    }

    override fun showCommunities(communities: List<ManageCommunitiesCommunity>) {
        adapter.setCommunities(communities)
    }

    override fun openCommunitySelection() {
        val intent = CommunitySelectionActivity.newIntent(activity)
        // Request code 12 identifies the community selection result
        startActivityForResult(intent, 12)
    }

    override fun showOptionsDialog(index: Int, community: ManageCommunitiesCommunity, updateHome: Boolean) {
        // Returns without a dialog when the fragment is not added, since requireContext below
        // would throw.
        if (!isAdded) {
            return
        }

        // Inflated without a parent because the dialog supplies its own container.
        val rootView = LayoutInflater.from(context).inflate(R.layout.dialog_manage_community_options, null)

        val dialog = AlertDialog.Builder(requireContext(), R.style.ManageCommunityDialog)
            .setTitle(community.communityName)
            .setView(rootView)
            .create()

        val menuOptionUpdateHome = rootView.findViewById<TextView>(R.id.manage_communities_make_home)!!
        // The presenter's ACTIVE-and-not-home rule decides whether this item can be tapped at all.
        menuOptionUpdateHome.isEnabled = updateHome
        // Each listener captures the row index and the dialog, so it acts on that row and then
        // closes the dialog.
        menuOptionUpdateHome.setOnClickListener { v -> onMakeHomeClicked(index, dialog, v) }

        val leaveItem = rootView.findViewById<TextView>(R.id.manage_communities_leave)!!
        leaveItem.setOnClickListener { v -> onLeaveClicked(index, dialog, v) }

        dialog.show()
    }

    override fun showJoinPendingDialog(community: Community, joinMessage: String) {
        // This is reached from onActivityResult through the presenter, and it uses
        // showAllowingStateLoss rather than show.
        AdminCommunicationDialogFragment
            .Builder(community, joinMessage)
            .setPositiveButtonText(R.string.button_ok)
            .build()
            .showAllowingStateLoss(
                childFragmentManager,
                AdminCommunicationDialogFragment.TAG
            )
    }

    override fun showLeaveDialog(index: Int, community: ManageCommunitiesCommunity, name: String) {
        // Formats admin_leaving_community with the user's first name and the community name.
        val confirmMessage = getString(R.string.admin_leaving_community, name, community.communityName)
        AdminCommunicationDialogFragment
            .Builder(community.communityId, confirmMessage)
            .setPositiveButtonText(R.string.admin_button_leave)
            .setPositiveButtonColor(R.color.red_primary)
            .setPositiveButtonListener { dialog -> onLeaveConfirmed(index, dialog) }
            .setNegativeButtonText(R.string.button_cancel)
            .build()
            .show(childFragmentManager, AdminCommunicationDialogFragment.TAG)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for the selection request is handled; other requests and
        // cancelled results go to super only.
        if (requestCode == 12 &&
            resultCode == Activity.RESULT_OK
        ) {
            // Assumes the result intent carries a selected community; the !! throws if it does
            // not.
            val joinedCommunity = CommunitySelectionActivity.getSelectedCommunity(data)!!
            presenter.showJoinPendingMessage(joinedCommunity)
        }
    }

    override fun showProgress(title: Int) {
        // Shows at most one progress dialog: a call while one with this tag exists does nothing,
        // and showNow adds it at once, so a lookup right after finds it.
        if (childFragmentManager.findFragmentByTag("progress_dialog") == null) {
            HipyardProgressDialogFragment.newInstance(
                title
            ).showNow(
                childFragmentManager,
                "progress_dialog"
            )
        }
    }

    override fun hideProgress() {
        val fragment = childFragmentManager.findFragmentByTag("progress_dialog")

        (fragment as? HipyardProgressDialogFragment)?.dismiss()
    }

    override fun showError(error: Int) {
        BaseActivity.showSnackbar(view, getString(error), 0)
    }

    @OnClick(R.id.manage_communities_join)
    fun onClickJoinCommunity() {
        presenter.onJoinCommunityClicked()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Injection must run before attachView, which reads the injected userStore and eventBus.
        HipYardApplication.getInstance()
            .applicationComponent
            .injectManageCommunitiesPresenter(presenter)
        presenter.attachView(savedInstanceState, this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Ends the presenter together with the view, which also unregisters it from the event bus.
        presenter.onDestroy()
    }

    private fun onMakeHomeClicked(index: Int, bottomSheet: AlertDialog, v: View) {
        presenter.onMakeHomeCommunity(index)
        bottomSheet.dismiss()
    }

    private fun onLeaveClicked(index: Int, bottomSheet: AlertDialog, v: View) {
        presenter.showLeaveConfirmation(index)
        bottomSheet.dismiss()
    }

    private fun onLeaveConfirmed(index: Int, dialog: AdminCommunicationDialogFragment) {
        presenter.leaveCommunity(index)
        dialog.dismiss()
    }

    inner class ManageCommunitiesListAdapter : RecyclerView.Adapter<ManageCommunitiesListAdapter.ViewHolder>() {
        /**
         * A copy of the presenter's list in the same order, so row positions equal presenter
         * indexes.
         */
        private val communities = ArrayList<ManageCommunitiesCommunity>()

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            init {
                // adapterPosition is read at tap time, so the index reflects the row's current
                // place in the list.
                itemView.setOnClickListener { presenter.showCommunityOptions(adapterPosition) }
            }

            val image: ImageView = itemView.findViewById<ImageView>(R.id.item_manage_communities_image)!!
            val label: TextView = itemView.findViewById<TextView>(R.id.item_manage_communities_label)!!
            val sublabel: TextView = itemView.findViewById<TextView>(R.id.item_manage_communities_sublabel)!!
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_manage_communities, parent, false)
            return ViewHolder(view)
        }

        /**
         * Each branch sets image, sublabel visibility, colour and caps, because a recycled holder
         * keeps whatever the previous row set.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val community = communities[position]
            holder.label.text = community.communityName
            if (community.isHomeCommunity) {
                holder.image.setImageResource(R.drawable.ic_home_community)
                holder.sublabel.visibility = View.VISIBLE
                holder.sublabel.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.sky_blue))
                holder.sublabel.setText(R.string.communities_home_community)
                holder.sublabel.isAllCaps = true
            } else {
                holder.image.setImageResource(R.drawable.ic_community)
                holder.sublabel.visibility = View.VISIBLE
                holder.sublabel.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.gray))
                holder.sublabel.isAllCaps = false

                // An ACTIVE non-home membership, or any status not listed here, hides the
                // sublabel.
                when (community.status) {
                    Membership.Status.PENDING -> holder.sublabel.setText(R.string.communities_list_status_pending)
                    Membership.Status.REVOKED -> holder.sublabel.setText(R.string.communities_list_status_revoked)
                    Membership.Status.DENIED -> holder.sublabel.setText(R.string.communities_list_status_denied)
                    else -> holder.sublabel.visibility = View.GONE
                }
            }
        }

        override fun getItemCount(): Int = communities.size

        /**
         * Copies the given list, so later changes to the presenter's list appear only after the
         * next call; notifyDataSetChanged then rebinds every row.
         */
        fun setCommunities(communities: List<ManageCommunitiesCommunity>) {
            this.communities.clear()
            this.communities.addAll(communities)
            notifyDataSetChanged()
        }
    }
}
