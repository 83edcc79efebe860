/*
 * Shows a dialog that cannot be cancelled, with accept and decline buttons, and reports the choice
 * as a Boolean. ConsentDialog.show creates the fragment and adds it through a transaction that
 * tolerates state loss. It also sets the fragment's callback to forward the answer to the listener
 * and then dismiss the fragment. The fragment inflates its layout in onCreateDialog, where
 * ButterKnife binds the two click handlers. It releases that binding in onDestroyView.
 */
package com.gallarex.privacy

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.Unbinder
import com.renlarex.hipyard.R
import com.gallarex.view.BaseActivity

class ConsentDialog {

    fun show(activity: BaseActivity, listener: (Boolean) -> Unit) {
        val dialog = ConsentDialogFragment().apply {
            isCancelable = false
            // The listener runs before dismissal, and the fragment never closes itself apart from
            // this callback.
            callback = {
                listener.invoke(it)
                dismissAllowingStateLoss()
            }
        }
        dialog.show(activity.supportFragmentManager, "ConsentDialogFragment")
    }

    class ConsentDialogFragment : DialogFragment() {

        private lateinit var unbinder: Unbinder

        /**
         * A fragment recreated from saved state keeps this no-op default, so its clicks report
         * nothing.
         */
        var callback: (Boolean) -> Unit = { }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val builder = AlertDialog.Builder(activity!!).apply {
                @SuppressLint("InflateParams") val content = (activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                        .inflate(R.layout.dialog_privacy_consent, null, false)
                unbinder = ButterKnife.bind(this@ConsentDialogFragment, content)
                setCancelable(false)
                setView(content)
            }
            val dialog = builder.create()
            dialog.setCanceledOnTouchOutside(false)
            return dialog
        }

        override fun onDestroyView() {
            super.onDestroyView()
            unbinder.unbind()
        }

        // Adds the fragment with a plain transaction instead of calling super.show().
        override fun show(manager: FragmentManager, tag: String?) {
            // commitAllowingStateLoss lets the dialog be added after the activity has saved its
            // state, where commit would throw.
            val ft: FragmentTransaction = manager.beginTransaction()
            ft.add(this, tag)
            ft.commitAllowingStateLoss()
        }

        @OnClick(R.id.dialog_button_accept)
        fun clickAccept() {
            callback.invoke(true)
        }

        @OnClick(R.id.dialog_button_decline)
        fun clickDecline() {
            callback.invoke(false)
        }
    }
}
