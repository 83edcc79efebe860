/*
 * Shows a paged, pull-to-refresh list of sales for one community and opens a chosen sale in an
 * external viewer. Each view creation rebuilds the list, scroll listener and back-to-top button,
 * but the view model is created and injected only on the first view creation. Results flow from
 * the view model's salesLiveData into renderResult, which appends pages, switches between the
 * empty and retry states, and scrolls to the top once after a community change or failure. Hosts
 * call setCommunity, pauseLoading and resumeLoading, and a resume that arrives before the view
 * model exists is held in resumePending until it is created. onDestroyView unbinds pagination and
 * drops the binding, so binding may only be read between onCreateView and onDestroyView.
 */
package com.gallarex.maxsold.view

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.renlarex.hipyard.HipYardApplication
import com.renlarex.hipyard.R
import com.renlarex.hipyard.databinding.FragmentSalesBinding
import com.renlarex.hipyard.util.SwipeRefreshLayoutUtil
import com.paginate.Paginate
import com.gallarex.analytics.EventTracker
import com.gallarex.feed.view.FeedScrollListener
import com.gallarex.maxsold.viewmodel.MaxsoldSalesResult
import com.gallarex.maxsold.viewmodel.MaxsoldSalesViewModel
import com.gallarex.model.Community
import com.gallarex.model.response.MaxsoldSale
import com.gallarex.view.BaseActivity
import javax.inject.Inject

class MaxsoldSalesFragment : Fragment(), MaxsoldSalesAdapter.Callbacks {

    private var _binding: FragmentSalesBinding? = null
    /**
     * Throws if read while _binding is null, which is before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    @Inject
    lateinit var tracker: EventTracker

    private lateinit var viewModel: MaxsoldSalesViewModel
    private lateinit var adapter: MaxsoldSalesAdapter
    private var paginate: Paginate? = null
    /**
     * Set on the first onViewCreated so that later view recreations reuse the same view model.
     */
    private var initialized: Boolean = false
    private var resumePending: Boolean = false
    /**
     * Starts true so that the first page of results scrolls the list to the top.
     */
    private var needsScrollReset: Boolean = true
    private lateinit var communityId: String

    companion object {
        private val ARG_COMMUNITY_ID = "communityId"

        fun newInstance(communityId: String): MaxsoldSalesFragment {
            val fragment = MaxsoldSalesFragment()
            val bundle = Bundle().apply {
                putString(ARG_COMMUNITY_ID, communityId)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        communityId = arguments?.getString(ARG_COMMUNITY_ID) ?: ""
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = MaxsoldSalesAdapter(this)
        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addOnScrollListener(FeedScrollListener(binding.goBackToTopButton,
                resources.getDimensionPixelSize(R.dimen.global_margin_small_medium), binding.swipeRefreshLayout))
        // Starting offset of the back-to-top button: minus the small component height plus the
        // small-medium margin. The uiEvents observer restores the same value.
        binding.goBackToTopButton.translationY =
                -(resources.getDimension(R.dimen.global_component_height_small) + resources.getDimension(R.dimen.global_margin_small_medium))

        // The click goes to the view model, which replies through uiEvents and not by scrolling
        // here.
        binding.goBackToTopButton.setOnClickListener { onRefreshClick() }
        view.isFocusableInTouchMode = true

        // This block runs only once per fragment instance. A later onViewCreated for a recreated
        // view skips creating the view model.
        if (!initialized) {
            initialized = true
            val viewModelFactory = MaxsoldSalesViewModel.MaxsoldSalesViewModelFactory(communityId)
            ViewModelProvider(this, viewModelFactory).get(MaxsoldSalesViewModel::class.java).also {
                viewModel = it
                // Both injections run before the view model's onCreate, so the view model's
                // dependencies and this fragment's tracker are set first.
                HipYardApplication.getInstance().applicationComponent.injectMaxsoldSalesViewModel(it)
                HipYardApplication.getInstance().applicationComponent.injectMaxsoldSalesFragment(this)
                it.onCreate(savedInstanceState)
                // A resume requested before the view model existed is applied now
                if (resumePending) {
                    it.resumeResults()
                    resumePending = false
                }
            }
        }
        viewModel.also {
            // The emitted value is a position threshold. For example, with a threshold of 20 and
            // the first visible item at 50, the list jumps to the top. With the first visible item
            // at 10, it scrolls there smoothly instead.
            it.uiEvents.observe(viewLifecycleOwner, Observer {
                val layoutManager = binding.recyclerView.layoutManager as LinearLayoutManager? ?: return@Observer
                if (layoutManager.findFirstVisibleItemPosition() > it) {
                    binding.recyclerView.scrollToPosition(0)
                } else {
                    binding.recyclerView.smoothScrollToPosition(0)
                }
                binding.goBackToTopButton.translationY = -(resources.getDimension(R.dimen.global_component_height_small) +
                        resources.getDimension(R.dimen.global_margin_small_medium))
            })

            it.salesLiveData.observe(viewLifecycleOwner, Observer {
                it?.let { renderResult(it) }
            })

            // The view model acts as the pagination callback and is asked for more once scrolling
            // comes within 10 items of the end.
            paginate = Paginate.with(binding.recyclerView, it)
                    .setLoadingTriggerThreshold(10)
                    .build()
            SwipeRefreshLayoutUtil.setup(binding.swipeRefreshLayout)
            binding.swipeRefreshLayout.setOnRefreshListener(viewModel)
            // Pull-to-refresh stays off until the first result arrives, because renderResult turns
            // it on.
            binding.swipeRefreshLayout.isEnabled = false
            binding.retryContentBinding.networkFailureRetryBtn.setOnClickListener { onRetryClick() }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentSalesBinding.inflate(inflater, container, false)
        return binding.root
    }

    fun setCommunity(community: Community) {
        val communityId = community.id
        if (this.communityId != communityId) {
            this.communityId = communityId
            // Before the view model exists only the id is stored, and the factory reads it when
            // the view model is created.
            if (initialized && ::viewModel.isInitialized) {
                needsScrollReset = true
                viewModel.changeCommunity(this.communityId)
            }
        }
    }

    fun pauseLoading() {
        if (initialized && ::viewModel.isInitialized) {
            viewModel.pauseResults()
        }
        // A pause also cancels any resume that was waiting for the view model to be created.
        resumePending = false
    }

    fun resumeLoading() {
        if (initialized && ::viewModel.isInitialized) {
            viewModel.resumeResults()
        } else {
            resumePending = true
        }
    }

    private fun onRefreshClick() {
        viewModel.onGoBackToTopClick()
    }

    private fun onRetryClick() {
        viewModel.onRefresh()
    }

    private fun showEmptyState(empty: Boolean) {
        binding.emptyView.visibility = if (empty) View.VISIBLE else View.GONE
        binding.recyclerView.visibility = if (!empty) View.VISIBLE else View.GONE
    }

    private fun renderResult(result: MaxsoldSalesResult) {
        binding.swipeRefreshLayout.isEnabled = true
        binding.swipeRefreshLayout.isRefreshing = false

        if (result.success) {
            // A success with a null response means a reset: the adapter is cleared and the next
            // page scrolls to the top.
            val salesList = result.salesResponse?.data ?: emptyList()
            // The empty view appears only when both the new page and the adapter are empty, so an
            // empty later page keeps the earlier items on screen.
            showEmptyState(salesList.isEmpty() && adapter.itemCount == 0)
            binding.retryContentBinding.root.visibility = View.GONE
            if (result.salesResponse != null) {
                adapter.appendSales(salesList)
                if (needsScrollReset) {
                    needsScrollReset = false
                    binding.recyclerView.scrollToPosition(0)
                }
            } else {
                adapter.clear()
                needsScrollReset = true
            }
        } else {
            // If items are already shown, a failure gets a snackbar and the list stays. Otherwise
            // the retry panel replaces the list.
            if (adapter.itemCount > 0) {
                BaseActivity.showSnackbar(view, getString(R.string.global_generic_error), 0)
            } else {
                binding.retryContentBinding.root.visibility = View.VISIBLE
                binding.recyclerView.visibility = View.GONE
                binding.retryContentBinding.failureMessageAndType.text = resources.getString(R.string.feed_deals_fetching_fail)
                needsScrollReset = true
            }
        }
    }

    override fun onSaleClick(sale: MaxsoldSale) {
        // The auction id appears both in the path and as a query parameter. The tracking call then
        // records the same id.
        val affiliateUrl = "https://auctions.example/auction/" + sale.amAuctionId + "/bidgallery" +
                "?utm_medium=app&utm_campaign=auction-tab&utm_source=marketplace-android&app_version=4.7.10&auctionId=" + sale.amAuctionId

        tracker.trackMaxsoldTabClick(sale.amAuctionId)

        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(affiliateUrl))
        // ActivityNotFoundException means no installed app handles the view intent. Any other
        // failure gets a generic message.
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, "No browser available to view auction", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            Toast.makeText(context, "Error loading auction details", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pagination and the scroll listeners are detached while the binding still holds the
        // recycler view, because the binding is set to null only afterwards.
        paginate?.unbind()
        paginate = null
        binding.recyclerView.clearOnScrollListeners()
        _binding = null
    }
}
