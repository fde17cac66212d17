/*
 * Connects a LaskaViewModel's status text, two player names and board field to the views of the
 * field layout. Setting viewModel registers each of the four observables under local ids 0 to 3,
 * which is why the base class is given a count of 4. Any change marks the binding dirty, and
 * executeBindings then copies all four values into the views.
 */
package com.android.laska.databinding

import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import com.android.laska.R
import com.android.laska.ui.LaskaFieldView
import com.android.laska.ui.setField
import com.android.laska.viewmodel.LaskaViewModel

/**
 * The binding of layout field: shows the view model's names, status text and field, and rebinds on
 * the main thread whenever one of them changes, from whatever thread.
 */
class FieldBinding(bindingComponent: DataBindingComponent?, root: View) : ViewDataBinding(bindingComponent, root, 4) {
    val laskaFieldView: LaskaFieldView = root.findViewById(R.id.laskaFieldView)
    val player1Name: TextView = root.findViewById(R.id.player1Name)
    val player2Name: TextView = root.findViewById(R.id.player2Name)
    private val statusText: TextView = root.findViewById(R.id.statusText)
    /**
     * Volatile because observable changes may reach onFieldChange on a thread other than the one
     * running executeBindings.
     */
    @Volatile
    private var dirty = true

    init {
        setRootTag(root)
    }

    var viewModel: LaskaViewModel? = null
        set(value) {
            field = value
            updateRegistration(0, value?.statusText)
            updateRegistration(1, value?.player1Name)
            updateRegistration(2, value?.player2Name)
            updateRegistration(3, value?.field)
            invalidateAll()
        }

    override fun executeBindings() {
        // Cleared before the values are read, so a change that arrives while the views are being
        // filled sets it again and is not lost.
        dirty = false
        val viewModel = viewModel ?: return
        statusText.text = viewModel.statusText.get()
        player1Name.text = viewModel.player1Name.get()
        player2Name.text = viewModel.player2Name.get()
        // A null field leaves the board view showing whatever it was last given.
        viewModel.field.get()?.let { setField(laskaFieldView, it) }
    }

    override fun hasPendingBindings() = dirty

    override fun invalidateAll() {
        dirty = true
        requestRebind()
    }

    override fun onFieldChange(localFieldId: Int, obj: Any?, fieldId: Int): Boolean {
        dirty = true
        // Returning true tells the base class the change counts, so it schedules a rebind.
        return true
    }

    override fun setVariable(variableId: Int, value: Any?) = false
}
