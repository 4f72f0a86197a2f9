/*
 * Shows a text content dialog on its own layout with one action button, whose label resource and
 * click listener are set through setButton.
 */
package com.melnorix.talkmessage.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.melnorix.talkmessage.R
import com.melnorix.talkmessage.widget.dialog.TextContentDialog

class ButtonDialog(context: Context) : TextContentDialog(context){

    /**
     * Looked up on each access; the !! throws if the layout has no action_button view.
     */
    private val actionButton: TextView
        get() = rootView.findViewById(R.id.action_button)!!

    override fun getLayoutId(): Int {
        return R.layout.dialog_content_button
    }

    fun setButton(tipTitile: Int, listener: View.OnClickListener){
        actionButton.setText(tipTitile)
        actionButton.setOnClickListener (listener)
    }

}
