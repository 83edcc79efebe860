/*
 * Holds the outcome of a Maxsold sales load as success flag, response and error, with factories
 * for failure with a message, success with a response, or empty.
 */
package com.gallarex.maxsold.viewmodel

import com.gallarex.model.response.MaxsoldSalesResponse

data class MaxsoldSalesResult(
    val success: Boolean,
    val salesResponse: MaxsoldSalesResponse? = null,
    val error: String? = null,
) {
    companion object {
        /**
         * Successful but with no response; the view model posts it before reloading from page 0.
         */
        fun empty(): MaxsoldSalesResult = MaxsoldSalesResult(true, null, null)

        fun success(salesResponse: MaxsoldSalesResponse): MaxsoldSalesResult =
            MaxsoldSalesResult(true, salesResponse, null)

        fun failure(errorMessage: String): MaxsoldSalesResult =
            MaxsoldSalesResult(false, null, errorMessage)
    }
}
