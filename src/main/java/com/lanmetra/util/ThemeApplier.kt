/*
 * Paints a palette's colors onto one UI target, which may be an action mode, app bar, bottom
 * navigation view, menu or toolbar, and optionally onto a system bar. Callers fill a Builder,
 * whose apply creates a ThemeApplier, copies context, target and gravity into it, picks a palette
 * and runs applyTheme. The palette comes from an explicit ColorPalette first, then from a named
 * palette in the display options, then from a pair of colors. If none of these yields a palette,
 * nothing is styled. Gravity TOP or BOTTOM picks the status or navigation bar. TOP also tints the
 * drawer arrow and home icon when the context is a TopBarHost.
 */
package com.lanmetra.util

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.Gravity
import android.view.Menu
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.ActionBarContextView
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.MenuItemCompat
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lanmetra.thechurchapp.dataObjects.ColorPalette
import com.lanmetra.thechurchapp.getsemaniministries.R
import com.lanmetra.util.cast.TintableMediaRouteActionProvider
import com.lanmetra.widgets.FadingTextView

class ThemeApplier {
    private var context: Context? = null
    private var palette: ColorPalette? = null
    /**
     * Only the five types matched in applyTheme get styled; any other value is ignored, though the
     * system bars are still handled.
     */
    private var target: Any? = null
    /**
     * 0 means no system bar work; Gravity.TOP or Gravity.BOTTOM picks the bar.
     */
    private var gravity: Int = 0

    private fun applyTheme() {
        // Without a palette everything is skipped, including the system bars.
        if (palette == null) return

        when (target) {
            is ActionMode -> applyToActionMode(target as ActionMode)
            is AppBarLayout -> applyToAppBarLayout(target as AppBarLayout)
            is BottomNavigationView -> applyToBottomNavigation(target as BottomNavigationView)
            is Menu -> applyToMenu(target as Menu)
            is Toolbar -> applyToToolbar(target as Toolbar)
        }

        // Runs after the target is styled, whatever the target is, as long as gravity is nonzero.
        if (gravity != 0) applySystemBars()
    }

    //region Utils
    private fun applyToActionMode(actionMode: ActionMode) {
        // An Activity context is needed to reach the window; with any other context even the menu
        // tint is skipped.
        if (palette == null || context !is Activity) return
        val primary = palette!!.primaryColor
        val primaryAccent = palette!!.primaryAccentColor
        applyToMenu(actionMode.menu)

        if (actionMode.customView is FadingTextView) {
            (actionMode.customView as FadingTextView).setForegroundColor(primaryAccent)
        }

        val window = (context as Activity).window ?: return

        // If the bar is not in the decor view, only the menu and title view were themed.
        val actionModeBar = window.decorView.findViewById<ActionBarContextView>(R.id.action_mode_bar) ?: return

        actionModeBar.setBackgroundColor(primary)
        val closeActionMode = actionModeBar.findViewById<ImageView>(R.id.action_mode_close_button) ?: return
        val closeDrawable = closeActionMode.drawable
        if (closeDrawable != null) {
            // mutate keeps the tint from spreading to other users of the same drawable.
            val tinted = closeDrawable.mutate()
            DrawableCompat.setTint(tinted, primaryAccent)
            closeActionMode.setImageDrawable(tinted)
        }
    }

    //region Apply Utils
    private fun applyToMenu(menu: Menu) {
        if (palette == null) return
        val primaryAccent = palette!!.primaryAccentColor
        // Every item gets the accent as its icon tint. Media-route action providers also get it as
        // their foreground color.
        for (i in 0 until menu.size()) {
            MenuItemCompat.setIconTintList(menu.getItem(i), ColorStateList.valueOf(primaryAccent))
            val action = MenuItemCompat.getActionProvider(menu.getItem(i))
            if (action is TintableMediaRouteActionProvider) {
                action.setForegroundColor(primaryAccent)
            }
        }
    }

    private fun applyToToolbar(toolbar: Toolbar) {
        if (palette == null) return
        toolbar.setBackgroundColor(palette!!.primaryColor)
        applyToolbarStyle(toolbar)
    }

    private fun applyToAppBarLayout(appBarLayout: AppBarLayout) {
        if (palette == null) return

        val primary = palette!!.primaryColor
        // The layout must contain a CollapsingToolbarLayout with id collapsing_toolbar.
        val collapsingToolbar = appBarLayout.findViewById<View>(R.id.collapsing_toolbar) as CollapsingToolbarLayout

        // A primary of 0, which is fully transparent, removes the scrim instead of setting a
        // transparent one.
        if (primary != 0) {
            collapsingToolbar.setContentScrimColor(primary)
        } else {
            collapsingToolbar.contentScrim = null
        }

        appBarLayout.setBackgroundColor(primary)

        val toolbar = appBarLayout.findViewById<Toolbar>(R.id.toolbar) ?: return
        applyToolbarStyle(toolbar)
    }

    private fun applyToBottomNavigation(bottomNavigationView: BottomNavigationView) {
        if (palette == null) return
        val primary = palette!!.primaryColor
        val primaryAccent = palette!!.primaryAccentColor
        val secondaryAccent = palette!!.secondaryAccentColor

        // Each item's icon and label use primaryAccent when checked and secondaryAccent otherwise.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_checked),
            intArrayOf(-android.R.attr.state_checked)
        )
        val colors = intArrayOf(
            primaryAccent,
            secondaryAccent
        )
        val colorStateList = ColorStateList(states, colors)

        bottomNavigationView.itemIconTintList = colorStateList
        bottomNavigationView.itemTextColor = colorStateList
        bottomNavigationView.setBackgroundColor(primary)
    }

    private fun applySystemBars() {
        if (palette == null || context !is Activity) return

        val window = (context as Activity).window ?: return

        val primaryColor = palette!!.primaryColor
        // isLight decides whether the system bar icons switch to their dark variant. It holds when
        // ColorUtils.isSimilar finds the primary close to white.
        val isLight = ColorUtils.isSimilar(primaryColor, Color.WHITE)

        when (gravity) {
            Gravity.TOP -> {
                window.also {
                    // From M onward the status bar itself is colored and its icons adjusted.
                    // Before M, only the window background takes the primary color.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        val decorView = window.decorView
                        var flags: Int = decorView.systemUiVisibility
                        // A transparent primary (0) never turns on light-status-bar icons, even if
                        // isSimilar reports it as near white.
                        flags = if (isLight && primaryColor != 0) {
                            flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        } else {
                            flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                        }
                        window.decorView.systemUiVisibility = flags
                        window.statusBarColor = primaryColor
                        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                        // The window background becomes white, or is removed when primary is 0.
                        window.setBackgroundDrawable(if (primaryColor != 0) ColorDrawable(Color.WHITE) else null)
                    } else {
                        window.setBackgroundDrawable(if (primaryColor != 0) ColorDrawable(primaryColor) else null)
                    }

                    // The recents entry takes primaryColor. From P the constructor takes an icon
                    // resource, passed as 0; earlier versions pass a null bitmap.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        (context as? Activity)?.setTaskDescription(ActivityManager.TaskDescription("Estudios", 0, primaryColor))
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        (context as? Activity)?.setTaskDescription(ActivityManager.TaskDescription("Estudios", null, primaryColor))
                    }
                }
            }

            Gravity.BOTTOM -> {
                // The navigation bar is colored only from O onward; earlier versions leave it
                // unchanged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    window.navigationBarColor = primaryColor
                    val decorView = window.decorView
                    var flags: Int = decorView.systemUiVisibility
                    flags = if (!isLight) {
                        flags and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
                    } else {
                        flags or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                    }
                    window.decorView.systemUiVisibility = flags
                }
            }
        }
    }

    private fun applyToolbarStyle(toolbar: Toolbar) {
        if (palette == null) return
        val primaryAccent = palette!!.primaryAccentColor
        // The title view is optional; toolbars without actionbar_title skip it.
        val titleView = toolbar.findViewById<FadingTextView>(R.id.actionbar_title)

        if (titleView != null)
            titleView.setForegroundColor(primaryAccent)

        if (toolbar.menu != null)
            applyToMenu(toolbar.menu)

        val overflowIcon = toolbar.overflowIcon

        if (overflowIcon != null) {
            val tinted = overflowIcon.mutate()
            DrawableCompat.setTint(tinted, primaryAccent)
            toolbar.overflowIcon = tinted
        }

        // The drawer arrow and home indicator are tinted only for top gravity. The host must
        // expose them through TopBarHost.
        if (gravity == Gravity.TOP && context is TopBarHost) {
            val actionBar = context as TopBarHost

            val drawerArrow = actionBar.headerContent
            if (drawerArrow != null) {
                drawerArrow.color = primaryAccent
                actionBar.headerContent = drawerArrow
            }

            val homeIndicator = actionBar.headerIcon
            if (homeIndicator != null) {
                val tinted = homeIndicator.mutate()
                DrawableCompat.setTint(tinted, primaryAccent)
                actionBar.headerIcon = tinted
            }
        }
    }
    //endregion
    //endregion

    class Builder(private val context: Context?) {
        /**
         * These colors are used only when neither a palette nor a palette name is set, and only if
         * both are given.
         */
        private var primaryColorRes: Int? = null
        private var primaryAccentColorRes: Int? = null
        private var palette: ColorPalette? = null
        private var paletteName: String? = null
        private var target: Any? = null
        /**
         * Passed to the applier unchanged; 0 leaves the system bars alone.
         */
        private var gravity: Int = 0

        fun setGravity(gravity: Int): Builder {
            this.gravity = gravity
            return this
        }

        fun setPalette(palette: ColorPalette?): Builder {
            this.palette = palette
            return this
        }

        fun setTarget(target: Any?): Builder {
            this.target = target
            return this
        }

        fun setPrimaryColor(primaryColorRes: Int): Builder {
            this.primaryColorRes = primaryColorRes
            return this
        }

        fun setPaletteName(name: String?): Builder {
            paletteName = name
            return this
        }

        fun setPrimaryAccentColor(primaryAccentColorRes: Int): Builder {
            this.primaryAccentColorRes = primaryAccentColorRes
            return this
        }

        fun apply() {
            val applier = ThemeApplier()

            applier.setContext(context)
            applier.setTarget(target)
            applier.setGravity(gravity)

            // Sources are tried in this order: explicit palette, then name, then color pair. A
            // name wins over colors even when it resolves to null, which leaves the applier with
            // no palette and nothing styled.
            if (palette != null) {
                applier.setPalette(palette)
            } else if (paletteName != null) {
                //get palette from display options
                applier.setPalette(resolvePalette())
            } else if (primaryColorRes != null && primaryAccentColorRes != null) {
                val newPalette = ColorPalette()
                // Only primary and primaryAccent are filled; the other palette fields keep their
                // defaults.
                newPalette.primary = ColorUtils.toColorString(primaryColorRes!!)
                newPalette.primaryAccent = ColorUtils.toColorString(primaryAccentColorRes!!)
                applier.setPalette(newPalette)
            }

            // Styling happens at once, and each apply builds a fresh applier, so a Builder can be
            // applied again.
            applier.applyTheme()
        }

        private fun resolvePalette(): ColorPalette? {
            // Named palettes need an Activity context; otherwise the result is null and nothing is
            // themed.
            if (context !is Activity || paletteName == null) return null

            // Prefers the instance tied to this activity and falls back to the app-wide theming
            // instance, which must then exist.
            var currentInstance = DimensUtils.instanceFor(context)

            if (currentInstance == null)
                currentInstance = ApplicationInstance.getInstanceForTheming()

            var options = currentInstance!!.displayOptions

            // Options are prepared before the lookup. Missing options give a null palette.
            if (options != null) {
                options.ensureColorPalettes()
                options.validate()
            }

            val palette = options?.getPalette(paletteName)

            return palette
        }
    }

    /**
     * These setters configure an applier directly, but applyTheme is private, so styling only
     * happens through Builder.apply.
     */
    fun setGravity(gravity: Int) {
        this.gravity = gravity
    }

    fun setContext(context: Context?) {
        this.context = context
    }

    fun setPalette(palette: ColorPalette?) {
        this.palette = palette
    }

    fun setTarget(target: Any?) {
        this.target = target
    }
}
