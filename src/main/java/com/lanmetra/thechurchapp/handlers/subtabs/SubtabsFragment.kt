/*
 * Hosts a row of sub-tabs for a SubtabsHandler. It builds a SubtabsAdapter each time the view is
 * created and fills it with the handler's tabs from initializeContent. The isReadyForContent flag
 * is set in onStart and cleared in onStop and onSaveInstanceState, so content is only pushed
 * between start and stop. The selected tab survives recreation through the "selected_index" bundle
 * entry, which is read in onCreateView and handed to setTabs. Adapter handlers are destroyed only
 * when the view goes away outside a configuration change.
 */
package com.lanmetra.thechurchapp.handlers.subtabs

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lanmetra.thechurchapp.ErrorFragment
import com.lanmetra.thechurchapp.FragmentTabAdapter
import com.lanmetra.thechurchapp.SubtabsAdapter
import com.lanmetra.thechurchapp.getsemaniministries.R
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler
import com.lanmetra.util.ApplicationInstance
import com.lanmetra.util.ColorUtils

open class SubtabsFragment : HandlerFragment {

    /**
     * Tab to select the next time tabs are set. It is restored from the saved bundle, refreshed
     * from the adapter when state is saved, and starts at 0.
     */
    private var selectedIndex: Int = 0
    protected var adapter: FragmentTabAdapter? = null
    private var isReadyForContent: Boolean = false
    private var errorFragment: ErrorFragment? = null
    private var initializing: Boolean = false

    constructor() : super()

    @SuppressLint("ValidFragment")
    constructor(handler: NavigationHandler) : super(handler)

    override fun getLayoutResourceId(): Int =
        R.layout.fragment_subtabs

    override fun supportsConnectionBar(): Boolean {
        val currentHandler = handler ?: return false
        // The handler must be a SubtabsHandler or the cast fails. The connection bar shows only
        // while the handler has no content yet and the parent allows it; with no handler it
        // returns false.
        return !(currentHandler as SubtabsHandler).hasContent() && super.supportsConnectionBar()
    }

    override fun suppressesMainToolbarElevation(): Boolean {
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        initializing = true
        // Without saved state the field keeps its current value, which is 0 on a fresh instance.
        if (savedInstanceState != null) selectedIndex = savedInstanceState.getInt("selected_index")

        val view = super.onCreateView(inflater, container, savedInstanceState)
        setBackgroundColor(ColorUtils.parseColor(ApplicationInstance.getThemePalette().primary))

        // A fresh adapter is built on every view creation.
        adapter = SubtabsAdapter(this)

        return view
    }

    override fun onDestroyView() {
        val activity = activity
        // During a configuration change the adapter and its handlers are left alone. Otherwise the
        // handlers are destroyed before the reference is cleared.
        if (activity != null && !activity.isChangingConfigurations) {
            if (adapter != null) adapter!!.destroyHandlers()
            adapter = null
        }
        errorFragment = null
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Reads the live selection from the adapter, or 0 when the adapter was already cleared.
        selectedIndex = adapter?.selectedPosition ?: 0
        outState.putInt("selected_index", selectedIndex)
        // After state is saved, initializeContent becomes a no-op until onStart sets the flag
        // again.
        isReadyForContent = false
    }

    override fun initializeContent() {
        // For example, a call before onStart, after onStop or after saving state changes nothing.
        if (!isReadyForContent) return
        initializing = true
        val currentHandler = handler
        if (currentHandler != null) {
            val tabs = (currentHandler as SubtabsHandler).tabs
            // The saved index selects the restored tab. If the adapter is null the tabs are
            // skipped, but showContent still runs.
            adapter?.setTabs(tabs, selectedIndex)
        }
        showContent()
        initializing = false
    }

    override fun onStart() {
        isReadyForContent = true
        super.onStart()
    }

    override fun onStop() {
        isReadyForContent = false
        super.onStop()
    }
}
