/*
 * Shows one deal taken from the launching intent's extras. onCreate injects the tracker, records
 * the view, inflates the binding and sets up the toolbar, then bindDeal fills the views. bindDeal
 * runs only when the extra is present, so without it the layout stays unfilled. Links in the body
 * and the get-it button both open through BrowserRoutingUtil, and button clicks are also tracked.
 */
package com.gallarex.redflagdeals.dealdetail

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import com.renlarex.hipyard.HipYardApplication
import com.renlarex.hipyard.R
import com.renlarex.hipyard.databinding.ActivityDealDetailBinding
import com.gallarex.analytics.EventTracker
import com.gallarex.image.GlideApp
import com.gallarex.model.response.Deal
import com.gallarex.util.BrowserRoutingUtil
import com.gallarex.util.DateUtil
import com.gallarex.util.UIUtils
import com.gallarex.view.BaseActivity
import javax.inject.Inject

class DealDetailActivity : BaseActivity() {

    companion object {
        /**
         * Intent extra key; callers must put a Deal parcelable under it.
         */
        const val extraDeal = "extraDeal"
    }

    @Inject
    lateinit var eventTracker: EventTracker

    private lateinit var binding: ActivityDealDetailBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The tracker is injected by hand from the application component. This must come before
        // trackDealDetailViewed, because eventTracker is lateinit and would throw if used first.
        DealDetailActivity_MembersInjector.injectEventTracker(this, HipYardApplication.getInstance().applicationComponent.eventTracker)
        eventTracker.trackDealDetailViewed()

        binding = ActivityDealDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)

        // getSupportActionBar returns the toolbar set just above, so the title and up arrow apply
        // to it.
        getSupportActionBar()?.let {
            it.setTitle(R.string.title_deal_detail)
            it.setDisplayShowHomeEnabled(true)
            it.setDisplayHomeAsUpEnabled(true)
        }

        intent.getParcelableExtra<Deal>(extraDeal)?.let {
            bindDeal(it)
        }
    }

    private fun bindDeal(deal: Deal) {
        GlideApp.with(this).load(deal.imageUrl)
                .placeholder(R.drawable.ic_image_placeholder_small)
                .into(binding.image)

        binding.title.text = deal.shortTitle
        binding.dealer.text = deal.dealerName

        bindPriceField(deal.price, binding.price, binding.priceLabel)
        bindPriceField(deal.regularPrice, binding.regularPrice, binding.regularPriceLabel)
        bindPriceField(deal.savings, binding.savings, binding.savingsLabel)

        binding.datePosted.text = getString(R.string.deal_posted, DateUtil.getRelativeTimeString(deal.publishedAt))
        // A missing start or expiry date shows an empty line instead of hiding the view.
        binding.dateStarts.text = if (deal.startsAt != null) getString(R.string.deal_starts, DateUtil.formatDate(deal.startsAt!!)) else ""

        binding.dateExpires.text = if (deal.expiresAt != null) getString(R.string.deal_expires, DateUtil.formatDate(deal.expiresAt!!)) else ""

        // Without LinkMovementMethod, the clickable spans produced by linkify would not respond to
        // taps.
        binding.body.movementMethod = LinkMovementMethod.getInstance()
        binding.body.text = UIUtils.linkify(deal.body) { BrowserRoutingUtil.openUrl(it, this) }

        binding.getItButton.setOnClickListener {
            BrowserRoutingUtil.openUrl(deal.dealUrl.toString(), this)
            eventTracker.trackDealLinkClicked()
        }
    }

    // Plain numeric values are shown through the price format; other text is shown as is.
    private fun bindPriceField(priceText: String, priceView: TextView, priceLabelView: View) {
        // Only the label is hidden; the value view keeps whatever text the layout gave it.
        if (priceText.isBlank()) {
            priceLabelView.visibility = View.GONE
            return
        }
        // Only digits and dots match. For example, "19.99" goes through deal_price, while "Free"
        // or "$5 off" falls to the else branch and is shown unchanged.
        if (priceText.matches("^[\\d\\.]+$".toRegex())) {
            priceView.text = getString(R.string.deal_price, priceText)
            priceLabelView.visibility = View.VISIBLE
        } else {
            priceView.text = priceText
            priceLabelView.visibility = View.VISIBLE
        }
    }
}
