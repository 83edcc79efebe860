/*
 * Shows the price of one subscription product and lets the user buy it through Google Play
 * Billing. If the screen was opened with a pending item, it posts that item once the purchase is
 * confirmed. onCreate injects the billing client, binds the views and reads any PostItemData from
 * the intent. It then queries the product details and fills in the price and fine print. The
 * subscribe button queries the same product again and starts the billing flow. The activity learns
 * of success only through PostItemAfterSubscriptionEvent, whose handler queues the stored item and
 * closes the screen.
 */
package com.gallarex.subscriptions

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.renlarex.hipyard.HipYardApplication
import com.renlarex.hipyard.R
import com.renlarex.hipyard.item.api.PostItemData
import com.renlarex.hipyard.service.PostingService
import com.google.common.collect.ImmutableList
import com.gallarex.model.NewItem
import com.gallarex.subscriptions.event.PostItemAfterSubscriptionEvent
import com.gallarex.util.SharedPrefsUtil
import com.gallarex.util.StatusBarUtilKotlin
import com.gallarex.view.BaseActivity

import javax.inject.Inject

import org.greenrobot.eventbus.Subscribe

import timber.log.Timber

class UpgradeSubscriptionActivity : BaseActivity() {

    companion object {
        /**
         * Opens the screen with no pending item, so onEvent only hides the progress bar and
         * finishes.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, UpgradeSubscriptionActivity::class.java)
        }

        /**
         * Lets Java callers invoke this as a static method on the class.
         */
        @JvmStatic
        fun createIntentWithItem(context: Context, postItemData: PostItemData): Intent {
            val intent = Intent(context, UpgradeSubscriptionActivity::class.java)
            val bundle = Bundle().apply {
                // This key must match the key that onCreate reads back.
                putParcelable("postItemData", postItemData)
            }
            intent.putExtras(bundle)
            return intent
        }
    }

    @Inject
    lateinit var billingClient: BillingClient
    @Inject
    lateinit var sharedPrefsUtil: SharedPrefsUtil

    @BindView(R.id.subscribe_button)
    lateinit var subscriptionButton: Button
    @BindView(R.id.my_subscription_price)
    lateinit var subscriptionPrice: TextView
    @BindView(R.id.my_subscription_tax)
    lateinit var subscriptionTax: TextView
    @BindView(R.id.my_subscription_disclaimer)
    lateinit var subscriptionDisclaimer: TextView
    @BindView(R.id.fine_print)
    lateinit var subscriptionFinePrint: TextView
    @BindView(R.id.view_loading_progress)
    lateinit var progressBar: ProgressBar

    /**
     * Set only from intent extras in onCreate and read in onEvent; it stays null when the screen
     * is opened via createIntent.
     */
    private var postItemData: PostItemData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upgrade_subscription)
        // Injection has to run before billingClient is used later in this method, or the lateinit
        // access throws.
        HipYardApplication.getInstance().applicationComponent.injectUpgradeSubscriptionActivity(this)
        ButterKnife.bind(this)
        StatusBarUtilKotlin.edgeToEdge(this)

        // Add underline for terms in disclaimer
        val disclaimer = SpannableString(getString(R.string.subscription_disclaimer, getString(R.string.terms_of_service)))
        val termsSpan = UnderlineSpan()
        // Underlines the last N characters, where N is the length of the terms string. For
        // example, a 40-character disclaimer with a 16-character term gets a span from 24 to 40.
        // This is correct only if the format places the term at the end.
        disclaimer.setSpan(termsSpan, disclaimer.length - getString(R.string.terms_of_service).length, disclaimer.length, 0)
        subscriptionDisclaimer.text = disclaimer

        val bundle = intent.extras
        // With no extras, postItemData stays null.
        bundle?.let {
            postItemData = it.getParcelable("postItemData")
        }

        // Uses the same product id and SUBS type as onSubscribeButtonClick.
        val productList = ImmutableList.of(QueryProductDetailsParams.Product.newBuilder().setProductId("1005").setProductType(BillingClient.ProductType.SUBS).build())
        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build()
        // runOnUiThread moves the view updates onto the main thread from the billing callback.
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, ProductDetailsResponseListener { billingResult, productDetailsList ->
            runOnUiThread {
                // If the list is empty or there are no offers, the price text is left as it is and
                // the tax line is not made visible.
                if (productDetailsList.isNotEmpty()) {
                    val productDetails = productDetailsList.firstOrNull()

                    productDetails?.subscriptionOfferDetails?.let { offers ->
                        if (offers.isNotEmpty()) {
                            val firstOffer = offers.firstOrNull()
                            // The price comes from the first pricing phase of the first offer. A
                            // missing phase yields null, which is then formatted into the strings.
                            val formattedPrice = firstOffer?.pricingPhases?.pricingPhaseList?.firstOrNull()?.getFormattedPrice()
                            val currencyCode = firstOffer?.pricingPhases?.pricingPhaseList?.firstOrNull()?.getPriceCurrencyCode()

                            subscriptionPrice.text = getString(R.string.price_per_month, formattedPrice)
                            subscriptionTax.visibility = View.VISIBLE
                            // Needed so the anchor in the HTML fine print responds to taps.
                            subscriptionFinePrint.movementMethod = LinkMovementMethod.getInstance();
                            // The second argument joins the price and the currency code, for
                            // example "$4.99 USD".
                            subscriptionFinePrint.text = Html.fromHtml(getString(R.string.subscription_fineprint, "https://www.shop.example/terms-of-service", "${formattedPrice} ${currencyCode}"))
                        }
                    }
                }
            }
        })
    }

    @OnClick(R.id.my_subscription_disclaimer)
    fun onDisclaimerClick() {
        openTermsOfService()
    }

    /**
     * EventBus handler; in the default thread mode it runs on the thread that posted the event.
     */
    @Subscribe
    fun onEvent(event: PostItemAfterSubscriptionEvent) {
        progressBar.visibility = View.GONE
        Timber.Forest.d("PurchasesUpdated: PurchasesUpdated PostItemAfterSubscriptionEvent")
        val newItem: NewItem? = postItemData?.newItem
        newItem?.let {
            // Images are cleared because the service receives them separately as the URI list and
            // rotations.
            it.images = ArrayList()
            PostingService.enqueuePostItem(this, it, postItemData?.imageUriList, postItemData?.imageRotations)
        }
        // Finishes whether or not an item was pending.
        finish()
    }

    @OnClick(R.id.learn_more)
    fun onLearnMoreClick() {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://help.shop.example/ ")))
    }

    @OnClick(R.id.subscribe_button)
    fun onSubscribeButtonClick() {
        // The button stays disabled to block repeat taps. Only onEvent hides the progress bar
        // again.
        progressBar.visibility = View.VISIBLE
        subscriptionButton.isEnabled = false

        val list = ArrayList<QueryProductDetailsParams.Product>()
        list.add(QueryProductDetailsParams.Product.newBuilder().setProductId("1005").setProductType(BillingClient.ProductType.SUBS).build())

        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(list).build()
        // Queries the product again instead of reusing the result from onCreate. The callback
        // calls launchBillingFlow2 directly, with no switch to the main thread.
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, object: ProductDetailsResponseListener {
            override fun onProductDetailsResponse(billingResult: BillingResult, productDetailsList: List<ProductDetails?>) {
                val productDetails = productDetailsList.firstOrNull()
                // If no details come back, nothing is launched and the progress bar stays visible.
                if (productDetails != null) {
                    launchBillingFlow2(productDetails)
                }
            }
        })
    }

    /**
     * Throws if the product has no subscription offers, because it needs the first offer's token.
     */
    private fun launchBillingFlow2(productDetails: ProductDetails) {
        val productDetailsParamsList = ArrayList<BillingFlowParams.ProductDetailsParams>()
        productDetailsParamsList.add(
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .setOfferToken(productDetails.subscriptionOfferDetails!![0].getOfferToken())
                .build()
        )

        val billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build()

        // Returns the result of opening the purchase UI only; the purchase outcome is not
        // delivered here.
        val responseCode = billingClient.launchBillingFlow(this, billingFlowParams).responseCode
        Timber.Forest.d("PurchasesUpdated: PurchasesUpdated billingResult getResponseCode: %s",responseCode)
    }

    @OnClick(R.id.terms_and_conditions)
    fun onTermsClick() {
        openTermsOfService()
    }

    /**
     * Shared by the disclaimer and the terms links.
     */
    private fun openTermsOfService() {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.shop.example/terms-of-service")))
    }
}
