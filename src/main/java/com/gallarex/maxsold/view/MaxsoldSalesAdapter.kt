/*
 * Shows a growing list of sales in a RecyclerView, each row with up to three images, title,
 * region, sale ID, close time, lot count and a shipping marker. appendSales adds pages and clear
 * removes everything; both change the shared sales list and notify the adapter. Each view holder
 * binds the sale at its position and passes taps to the Callbacks listener, reading the same list
 * by adapter position.
 */
package com.gallarex.maxsold.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renlarex.hipyard.HipYardApplication
import com.renlarex.hipyard.R
import com.renlarex.hipyard.databinding.MaxsoldSaleItemViewBinding
import com.gallarex.image.GlideApp
import com.gallarex.model.response.MaxsoldSale
import com.gallarex.util.DateUtil
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class MaxsoldSalesAdapter(
    private val listener: Callbacks
) : RecyclerView.Adapter<MaxsoldSalesAdapter.MaxsoldSaleViewHolder>() {

    interface Callbacks {
        fun onSaleClick(sale: MaxsoldSale)
    }

    /**
     * Rows and click handling index straight into this list, so it should change only together
     * with a matching notify call.
     */
    private val sales: MutableList<MaxsoldSale> = mutableListOf()

    init {
        // HipYardApplication.getInstance() must already be initialised before this adapter is
        // constructed.
        HipYardApplication.getInstance().applicationComponent.injectMaxsoldSalesAdapter(this)
    }

    /**
     * New sales go to the end, so only the inserted range is announced: with 20 rows and 10 new
     * ones, rows 20 to 29 are inserted. An empty list notifies a range of 0.
     */
    fun appendSales(newSales: List<MaxsoldSale>) {
        val oldSize = sales.size
        sales.addAll(newSales)
        notifyItemRangeInserted(oldSize, newSales.size)
    }

    override fun onBindViewHolder(holder: MaxsoldSaleViewHolder, position: Int) {
        holder.bind(sales[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MaxsoldSaleViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return MaxsoldSaleViewHolder(MaxsoldSaleItemViewBinding.inflate(layoutInflater, parent, false))
    }

    override fun getItemCount(): Int = sales.size

    inner class MaxsoldSaleViewHolder(private val binding: MaxsoldSaleItemViewBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            // The click listener is set once per holder, not per bind, so the sale is looked up by
            // current position at click time.
            itemView.setOnClickListener { view -> handleClick(this, view) }
        }

        private fun handleClick(viewHolder: RecyclerView.ViewHolder, view: View) {
            // While a row is being removed or the data was just reset, the position is
            // NO_POSITION; returning early avoids indexing the list with -1.
            val position = viewHolder.adapterPosition
            if (position == RecyclerView.NO_POSITION) {
                return
            }
            listener.onSaleClick(sales[position])
        }

        fun bind(sale: MaxsoldSale) {
            // Set the images
            val mainUrl = sale.images?.firstOrNull()
            // The first image goes to the main view, or nothing when the list is null or empty.
            // With five images, entries 1 and 2 fill the extra views and the rest are not shown;
            // with one, both extra views are hidden.
            val item2: String?
            val item3: String?
            val images = sale.images
            if (images != null) {
                val imageCount = images.size
                if (imageCount >= 2) {
                    if (imageCount == 2) {
                        binding.saleItemImage2.visibility = View.VISIBLE
                        binding.saleItemImage3.visibility = View.GONE
                        item2 = sale.images!![1]
                        item3 = ""
                    } else {
                        binding.saleItemImage2.visibility = View.VISIBLE
                        binding.saleItemImage3.visibility = View.VISIBLE
                        item2 = sale.images!![1]
                        item3 = sale.images!![2]
                    }
                } else {
                    binding.saleItemImage2.visibility = View.GONE
                    binding.saleItemImage3.visibility = View.GONE
                    item2 = ""
                    item3 = ""
                }
            } else {
                binding.saleItemImage2.visibility = View.GONE
                binding.saleItemImage3.visibility = View.GONE
                item2 = ""
                item3 = ""
            }
            // All three loads run on every bind, hidden views included, so a recycled row gets a
            // new request for each view.
            val placeholderResId = R.drawable.ic_image_placeholder_small
            GlideApp.with(itemView.context)
                .load(mainUrl)
                .placeholder(placeholderResId)
                .into(binding.saleItemImage)
            GlideApp.with(itemView.context)
                .load(item2)
                .placeholder(placeholderResId)
                .into(binding.saleItemImage2)
            GlideApp.with(itemView.context)
                .load(item3)
                .placeholder(placeholderResId)
                .into(binding.saleItemImage3)

            // Set the title and location
            binding.saleItemTitle.text = sale.title
            binding.saleItemLocation.text = sale.displayRegion

            // Show the "sale ID"
            binding.saleItemSaleId.text = sale.amAuctionId.toString()

            // Set the close time
            val closeDate = parseDate(sale.closeTime)
            // When the close time is missing or not in the expected form, the raw string is shown
            // instead of a relative time.
            if (closeDate == null) {
                binding.saleItemCloseTime.text = itemView.context.getString(R.string.auction_ends_time, sale.closeTime)
            } else {
                binding.saleItemCloseTime.text = itemView.context.getString(
                    R.string.auction_ends_relative,
                    DateUtil.getRelativeTimeString(closeDate)
                )
            }

            // Show the lot count
            binding.saleItemBidInfo.text = itemView.context.getString(R.string.auction_bid_lot_info, sale.numberLots)

            // Show whether shipping is available
            if (sale.hasShipping) {
                binding.saleItemShipping.visibility = View.VISIBLE
            } else {
                binding.saleItemShipping.visibility = View.GONE
            }
        }

        /**
         * Only whole-second timestamps ending in a literal Z match. Fractional seconds or a
         * numeric offset make the parse fail, and any exception becomes null.
         */
        private fun parseDate(dateString: String?): Date? {
            if (dateString.isNullOrEmpty()) {
                return null
            }
            return try {
                val isoFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault())
                // The quoted Z in the pattern is plain text, not a zone, so UTC is set here to
                // keep the device's zone from being used.
                isoFormat.timeZone = TimeZone.getTimeZone("UTC")
                return isoFormat.parse(dateString)
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * The removed range is not reported, so the adapter is told everything changed and every row
     * is rebuilt.
     */
    fun clear() {
        sales.clear()
        notifyDataSetChanged()
    }
}
