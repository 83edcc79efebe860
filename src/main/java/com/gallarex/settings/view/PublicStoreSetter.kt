/*
 * Shows a view when the Boolean given to the ButterKnife Setter is true and hides it otherwise; a
 * null value also hides it.
 */
package com.gallarex.settings.view

import android.view.View
import butterknife.Setter

internal class PublicStoreSetter : Setter<View, Boolean> {

    override fun set(view: View, value: Boolean?, index: Int) = setPublicStoreVisibility(view, value, index)

    fun setPublicStoreVisibility(view: View, value: Boolean?, index: Int) {
        view.visibility = if (value == true) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    companion object {
        val instance = PublicStoreSetter()
    }
}
