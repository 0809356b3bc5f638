/*
 * Builds and drives the side drawer menu of a BaseActivity. The constructor loads menu rows
 * through an AppMenuHandler, finds the drawer layout, applies the side-menu palette, sets the
 * drawer width, fills the main list and the optional favorites list, and sets up the explore bar,
 * favorites bar and badge. It then registers a local broadcast receiver for favorites events. A
 * click on either list only marks the row, stores its list type and position in package fields,
 * and closes the drawer; navigateTo runs the handler of a row given a type and position. A static
 * history of default-menu positions, shared by every controller, decides which row shows as
 * selected. destroy unregisters the receiver and the favorites adapter and drops all view
 * references.
 */
package com.lanmetra.widgets.appMenu;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.heapanalytics.android.internal.HeapInternal;
import com.lanmetra.thechurchapp.ApplicationStructure;
import com.lanmetra.thechurchapp.BaseActivity;
import com.lanmetra.thechurchapp.DebugActivity;
import com.lanmetra.thechurchapp.MainActivity;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.dataObjects.ColorPalette;
import com.lanmetra.thechurchapp.dataObjects.Header;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.app.AppHandler;
import com.lanmetra.thechurchapp.handlers.common.FeedHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationItem;
import com.lanmetra.thechurchapp.handlers.favorites.FavoriteType;
import com.lanmetra.thechurchapp.handlers.favorites.FavoritesAdapter;
import com.lanmetra.thechurchapp.handlers.favorites.FavoritesHandler;
import com.lanmetra.thechurchapp.handlers.favorites.FavoritesManager;
import com.lanmetra.thechurchapp.handlers.table.TableRow;
import com.lanmetra.thechurchapp.handlers.table.TableRowAdapter;
import com.lanmetra.util.ApplicationInstance;
import com.lanmetra.util.ViewUtils;
import com.lanmetra.util.cache.LocalCache;
import com.lanmetra.util.StringUtils2;
import com.lanmetra.util.ColorUtils;
import com.lanmetra.util.ActivityUtils;
import com.lanmetra.util.gesture.GestureTouchListener;
import com.lanmetra.util.glide.GlideKt;
import com.lanmetra.util.glide.ImageLoader;
import com.lanmetra.widgets.HeaderView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the item click listener of both the main drawer list and the favorites list, which it
 * tells apart by comparing the adapter view with favoritesList.
 */
public class AppMenuController implements ListView.OnItemClickListener {

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The click is recorded for analytics before any check, so ignored clicks are captured as
		// well.
		HeapInternal.captureClick(view);
		if (!(adapterView instanceof ListView)) {
			return;
		}
		
		ListView listView = (ListView) adapterView;
		if (listView != null) {
			// ListView positions include header rows, so the header count is subtracted to get an
			// adapter index; with one header, a click on the first data row gives 1 - 1 = 0.
			position -= listView.getHeaderViewsCount();
		}
		
		MenuType type = adapterView == favoritesList ? MenuType.FAVORITES : MenuType.DEFAULT;
		// With search off, navigateTo shifts favorites positions down by one, so adapter row 0 has
		// no entry in the favorites rows and its click is ignored.
		if (type == MenuType.FAVORITES && position == 0 && (!ApplicationInstance.getSearchProviderInstance().isSearchEnabled())) {
			return;
		}
		
		TableRowAdapter listAdapter = type == MenuType.FAVORITES ? favoritesAdapter : adapter;
		setSelectedRow(listAdapter, position);
		
		// Without a drawer layout the row is still marked, but no position or type is stored.
		if (drawerLayout != null) {
			selectedPosition = position;
			menuType = type;
			drawerLayout.closeDrawer(Gravity.START);
		}
	}

	/**
	 * Names the list a click came from; it picks the adapter to mark and the row source that
	 * navigateTo reads.
	 */
	public static enum MenuType{
		DEFAULT,
		FAVORITES,
	}
	
	// A long press opens the debug screen
	static class LongPressDebugListener extends GestureTouchListener {

		private Context context = null;
		
		public LongPressDebugListener(Context context) {
			super(context);
			
			this.context = context;
			
			// Sets the inherited timing fields: a long-press duration of 5000 and no press delay,
			// so only a long hold reaches onLongPress.
			longPressDuration = 5000L;
			pressDelay = 0L;
		}
		
		@Override
		public void onLongPress(View v) {
			// Only an Activity context can start the debug screen here; any other context does
			// nothing.
			if (!(context instanceof Activity)) {
				return;
			}
			
			Activity activity = (Activity) context;
			Intent intent = new Intent(activity, DebugActivity.class);
			activity.startActivity(intent);
		}
		
		@Override
		public void onRelease(View v) { }
		
		@Override
		public void onPress(View v) { }
	}
	
	BaseActivity activity = null;
	private ActionBarDrawerToggle drawerToggle = null;
	private View headerView = null;
	private ListView drawerList = null;
	private ListView favoritesList = null;
	DrawerLayout drawerLayout = null;
	AppMenuHandler menuHandler = null;
	private FavoritesHandler favoritesHandler = null;
	private AppMenuAdapter adapter = null;
	private FavoritesAdapter favoritesAdapter = null;
	/**
	 * Share of the screen width the drawer takes before the cap in maxWidth is applied.
	 */
	private float widthRatio = 0.84f;
	private int maxWidth = (int) TheChurchApp.getAppContext().getResources().getDimension(R.dimen.app_menu_max_content_width); 
	/**
	 * Computed once when the controller is created; with a screen 1000 px wide this is min(840,
	 * maxWidth).
	 */
	private int drawerWidth = Math.min((int) (ActivityUtils.getScreenWidth() * widthRatio), maxWidth);
	/**
	 * Stays -1 until applyTheme parses the palette; setupBadge tints the logo with it, so the
	 * theme has to be applied first.
	 */
	private int accentColor = -1;
	private int backgroundColor = -1;
	/**
	 * Written together with menuType by onItemClick when a drawer layout exists.
	 */
	int selectedPosition = AdapterView.INVALID_POSITION;
	MenuType menuType = MenuType.DEFAULT;
	/**
	 * Holds this controller; registerReceiver and unregisterReceiver add and remove it.
	 */
	private BroadcastReceiver favoritesReceiver = new AppMenuReceiver(this);

	/**
	 * Static, so every controller and activity shares it; the last entry is the current
	 * default-menu selection.
	 */
	private static ArrayList<Integer> history = new ArrayList<Integer>();

	/**
	 * A lock keeps the drawer closed and a release unlocks it; a context that is not an
	 * AppCompatActivity, or that has no main drawer layout, is left as it is.
	 */
	public static void setDrawerLocked(Context context, boolean lock) {
		if (!(context instanceof AppCompatActivity)) {
			return;
		}
		
		DrawerLayout drawerLayout = (DrawerLayout) ((AppCompatActivity) context).findViewById(R.id.main_drawer_layout);
		if (drawerLayout == null) {
			return ;
		}
		
		drawerLayout.setDrawerLockMode(lock ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
	}
	
	private void setSelectedRow(TableRowAdapter adapter, int position) {
		if (adapter == null) {
			return;
		}
		
		// Stores the row index in the adapter's selectedCount field and redraws the rows so the
		// mark follows.
		adapter.selectedCount = position;
		adapter.notifyDataSetChanged();
	}
	
	void navigateTo(MenuType type, int position) {
		// Negative positions, such as AdapterView.INVALID_POSITION, do nothing.
		if (position < 0) {
			return ;
		}

		FeedHandler handler = null;

		if (type == MenuType.FAVORITES) {
			boolean hasSearch = ApplicationInstance.getSearchProviderInstance().isSearchEnabled();
			if (position <= 0 && !hasSearch) {
				return;
			}

			// With search off, favorites row 2 reads tableRows index 1; with search on, the index
			// is used as is.
			int adjustedPosition = position + (hasSearch ? 0 : -1);
			handler = favoritesHandler.tableRows.get(adjustedPosition).getHandler();
		} else {
			handler = menuHandler.rows.get(position).getHandler();
		}

		// Rows whose handler is not a NavigationHandler cannot navigate and are ignored.
		if (!(handler instanceof NavigationHandler)) {
			return;
		}
		
		// Root and app handlers navigate without the root app association
		if (!(handler instanceof ApplicationStructure) && !(handler instanceof AppHandler)) {
			((NavigationHandler)handler).setExtraWithRootAppAssociation();
		}
		
		((NavigationHandler)handler).navigate(activity);
		// Passing zero for both animations switches to the next screen without a transition.
		activity.overridePendingTransition(0, 0);

		// Favorites navigations never enter history; a default position is appended unless the
		// last entry already matches it, so history [0, 3] becomes [0, 3, 5] when navigating to 5.
		if (type == MenuType.DEFAULT) {
			if (history.size() == 0 || history.get(history.size() - 1) != position) {
				history.add(position);
			}
		}
	}
	
	public static void clearHistory() {
		// With an empty history, getSelectedPosition falls back to row 0 if that row is the root
		// structure, otherwise to -1.
		history = new ArrayList<Integer>();
	}

	/**
	 * The main activity is the root screen again, so rows opened from the menu are no longer the
	 * selection: the history is cleared and the default row is selected.
	 */
	public static void onActivityResumed() {
		clearHistory();
	}
	
	private LongPressDebugListener createTouchListener() {
		// The badge's touch listener is a LongPressDebugListener subtype, so a long hold on the
		// badge opens the debug screen.
		return new AppBadgeClickListener(this, activity);
	}
	
	final void navigateToHome() {
		NavigationHandler homeHandler = null;
		// The home target is the first navigation item of the root structure; nothing happens when
		// the list is null or empty or the item has no handler.
		List<NavigationItem> navigationItems = ApplicationInstance.getRootInstance().getStructure().navigationItems;
		if (navigationItems != null && navigationItems.size() > 0) {
			homeHandler = navigationItems.get(0).getNavigationHandler();
		}
		
		if (homeHandler != null) {
			homeHandler.setExtraWithRootAppAssociation();
			// Navigates from the app's current activity rather than from the activity this
			// controller holds.
			homeHandler.navigate(TheChurchApp.getCurrentActivity());
		}
	}
		
	private void applyTheme() {
		if (activity == null) {
			return ;
		}
		
		// Colors are read from the palette again on each call; the container, the badge bar and
		// the chevron tint all use them.
		ColorPalette palette = ApplicationInstance.getSideMenuThemePalette();
		accentColor = ColorUtils.parseColor(palette.primaryAccent);
		backgroundColor = ColorUtils.parseColor(palette.primary);
		
		View container = activity.findViewById(R.id.app_menu_container);
		if (container != null) {
			container.setBackgroundColor(backgroundColor);
		}
		
		View badgeBar = activity.findViewById(R.id.app_menu_badge_container);
		if (badgeBar != null) {
			badgeBar.setBackgroundColor(backgroundColor);
		}
		
		View chevron = activity.findViewById(R.id.badge_chevron);
		if (chevron != null) {
			ViewCompat.setBackgroundTintList(chevron, ColorStateList.valueOf(accentColor));
		}
	}
	
	private void setupBadge() {
		if (activity == null) {
			return ;
		}
		
		View badgeLayout = activity.findViewById(R.id.app_menu_badge_container);
		// The badge container is shown before it is set up, whatever its earlier visibility.
		ViewUtils.setVisible(badgeLayout, true);
		
		FrameLayout badgeFrame = (FrameLayout) badgeLayout;
		badgeFrame.setOnTouchListener(createTouchListener());
		
		// When StringUtils2.isUrlAvailable rejects the badge link, the frame loses its foreground
		// and the chevron is hidden; otherwise the chevron is shown.
		if (!StringUtils2.isUrlAvailable("http://pi.vendor.example/app-badge/vendor")) {
			badgeFrame.setForeground(null);
			ViewUtils.setVisible(badgeFrame.findViewById(R.id.badge_chevron), false);
		} else {
			ViewUtils.setVisible(badgeFrame.findViewById(R.id.badge_chevron), true);
		}

		int padding = activity.getResources().getDimensionPixelSize(R.dimen.app_menu_badge_padding);
		int chevronWidth = activity.getResources().getDimensionPixelSize(R.dimen.app_menu_badge_chevron_width);

		// The logo gets what is left of the drawer width after padding on both sides and the
		// chevron; with 840, 16 and 24 px that is 840 - 32 - 24 = 784.
		int maxLogoWidth = drawerWidth - padding * 2;
		maxLogoWidth -= chevronWidth;

		ImageView logoView = (ImageView) badgeFrame.findViewById(R.id.badge_logo);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) logoView.getLayoutParams();
		lp.width = maxLogoWidth;
		logoView.setLayoutParams(lp);

		// Asks the local cache for the branding bitmap at the same width as the logo view.
		Bitmap logo = LocalCache.getCachedBitmap("menu_branding", maxLogoWidth);
		logoView.setImageBitmap(logo);

		ViewUtils.setTint(logoView, accentColor);
	}
	
	private void setupDrawerList() {
		// Relies on findDrawerLayout having run; subclasses can point at another list through
		// getListViewId.
		drawerList = (ListView) drawerLayout.findViewById(getListViewId());
		if (drawerList == null) {
			return ;
		}
		
		// The header is added before the adapter is set, which older ListView versions require.
		setupHeader();
		
		if (menuHandler.rows != null) {
			adapter = new AppMenuAdapter<>(activity, GlideKt.with(activity), getItemLayoutId(), menuHandler.rows);
			// The first highlight comes from history, through getSelectedPosition.
			adapter.selectedCount = getSelectedPosition();
			drawerList.setAdapter(adapter);
		}
		
		// The click listener is attached even when there are no rows, so the list still reacts
		// once reload supplies rows.
		drawerList.setOnItemClickListener(this);
	}
	
	private void setupExploreBar() {
		if (activity == null) {
			return ;
		}
		
		View exploreLayout = activity.findViewById(R.id.app_menu_explore_bar);
		// The explore bar is always hidden here; the rest of the method only styles it and wires
		// its touch listener.
		ViewUtils.setVisible(exploreLayout, false);
		if (exploreLayout == null) {
			return ;
		}
		
		View divider = exploreLayout.findViewById(R.id.divider);
		if (divider != null) {
			divider.setBackgroundColor(ColorUtils.parseColor(ApplicationInstance.getSideMenuThemePalette().block));
		}
		
		// The bar reads "Favorites" only when favorites and search are both enabled, and "Explore"
		// otherwise.
		boolean showToggle = ApplicationInstance.getRootInstance().isFavoritesEnabled() && ApplicationInstance.getSearchProviderInstance().isSearchEnabled();
		String title = showToggle ? "Favorites" : "Explore";
		ViewUtils.setText(exploreLayout, R.id.title, title, false);
		ViewUtils.setTextColor(exploreLayout, R.id.title, ApplicationInstance.getSideMenuThemePalette().secondaryAccent);

		ImageView imageView = (ImageView) exploreLayout.findViewById(R.id.search_image);
		if (imageView != null) {
			imageView.setImageResource(showToggle ? R.drawable.button_favorites_open : R.drawable.button_explore_open);
		}
		
		WeakReference<AppMenuController> weakThis = new WeakReference<AppMenuController>(this);
		exploreLayout.setOnTouchListener(new FavoritesClickListener(this, activity, weakThis));
	}
	
	private void setupFavoritesBar() {
		if (activity == null) {
			return ;
		}

		View favesLayout = activity.findViewById(R.id.app_menu_favorites_bar);
		boolean favoritesEnabled = ApplicationInstance.getRootInstance().isFavoritesEnabled();
		// The bar's visibility follows the favorites flag, and a disabled bar is not filled in.
		ViewUtils.setVisible(favesLayout, favoritesEnabled);
		if (!favoritesEnabled) {
			return ;
		}
		
		if (favesLayout == null) {
			return ;
		}
		
		String title = ApplicationInstance.getCurrentInstance().getTitle();
		ViewUtils.setText(favesLayout, R.id.row_name, title, false);
		
		AppHandler homeHandler = FavoritesManager.getInstance().getHandler(FavoriteType.APPS).getHomeHandler();
		// The home indicator and its shadow appear when the current app's key matches the
		// favorites home app's key, ignoring case.
		boolean isHome = homeHandler != null && homeHandler.appKey.equalsIgnoreCase(ApplicationInstance.getCurrentInstance().appKey);
		ViewUtils.setVisible(favesLayout.findViewById(R.id.home_indicator), isHome);
		ViewUtils.setVisible(favesLayout.findViewById(R.id.home_indicator_shadow), isHome);
		
		ImageView iconImage = (ImageView) favesLayout.findViewById(R.id.row_indicator);
		if (iconImage != null) {
			int iconSize = TheChurchApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.favorites_icon_size);
			// Builds the icon address from the upper-cased app key and the icon size in pixels,
			// used for both width and height; Locale.US keeps the numbers in ASCII digits.
			String url = String.format(Locale.US, "https://artwork.vendor.example/images/cdn/%s/%d/%d/ios/circle.png", ApplicationInstance.getCurrentInstance().appKey.toUpperCase(), iconSize, iconSize);
			
			ImageLoader.load(url, GlideKt.with(activity)).into(iconImage);
		}
		
		WeakReference<AppMenuController> weakThis = new WeakReference<AppMenuController>(this);
		favesLayout.setOnTouchListener(new HomeClickListener(this, activity, weakThis));

		// The text color is applied after the title text is set.
		styleFavoritesBar();
	}
	
	private void styleFavoritesBar() {
		if (activity == null) {
			return ;
		}
		
		View favesBar = activity.findViewById(R.id.app_menu_favorites_bar);
		if (favesBar == null) {
			return ;
		}

		ViewUtils.setTextColor(favesBar, R.id.row_name, ApplicationInstance.getSideMenuThemePalette().secondaryAccent);
	}

	private void addFavoritesHeader() {
		// With search off, the header reads "Search" in the secondary accent and its content
		// toggles; with search on, it reads "Favorites" in the primary accent and has no toggle.
		boolean enableToggle = !ApplicationInstance.getSearchProviderInstance().isSearchEnabled();
		int layoutId = enableToggle ? R.layout.favorites_menu_header : R.layout.favorites_menu_header_without_search_action;
		
		View favoritesHeader = ViewUtils.inflate(layoutId, null, activity);
		ColorPalette palette = ApplicationInstance.getSideMenuThemePalette();

		favoritesHeader.setBackgroundColor(ColorUtils.parseColor(palette.primary));
		
		TextView titleTextView = (TextView) favoritesHeader.findViewById(R.id.title);
		if (titleTextView != null) {
			titleTextView.setTextColor(ColorUtils.parseColor(enableToggle ? palette.secondaryAccent : palette.primaryAccent));
			titleTextView.setText(enableToggle ? "Search" : "Favorites");
		}
		
		WeakReference<AppMenuController> weakThis = new WeakReference<AppMenuController>(this);
		
		View contentContainer = favoritesHeader.findViewById(R.id.content_container);
		if (contentContainer != null && enableToggle) {
			contentContainer.setOnClickListener(new FavoritesToggleClickListener(this, weakThis));
		}
		
		ImageButton closeButton = (ImageButton) favoritesHeader.findViewById(R.id.close_button);
		if (closeButton != null) {
			closeButton.setOnClickListener(new CloseMenuClickListener(this, weakThis));
		}
		
		// The header cannot be selected and counts in getHeaderViewsCount, which onItemClick
		// subtracts.
		favoritesList.addHeaderView(favoritesHeader, null, false);
	}

	private void setupFavoritesList() {
		// With favorites disabled, favoritesList stays null, so onItemClick never treats a click
		// as a favorites click.
		if (!ApplicationInstance.getRootInstance().isFavoritesEnabled()) {
			return ;
		}
		
		favoritesList = (ListView) drawerLayout.findViewById(R.id.favorites_list);
		if (favoritesList == null) {
			return ;
		}
		
		ColorPalette palette = ApplicationInstance.getSideMenuThemePalette();
		favoritesList.setBackgroundColor(ColorUtils.parseColor(palette.primary));

		addFavoritesHeader();
		
		favoritesHandler = FavoritesManager.getInstance().getHandler(FavoriteType.APPS);
		favoritesAdapter = new FavoritesAdapter<>(activity, GlideKt.with(activity));
		// Paired with unregister in destroy.
		favoritesAdapter.register();
		favoritesList.setAdapter(favoritesAdapter);
		favoritesList.setOnItemClickListener(this);
	}
	
	private void reset() {

	}

	private void setupHeader() {
		// Removes the previous header so that reload does not stack headers in the list.
		if (headerView != null) {
			drawerList.removeHeaderView(headerView);
		}
		
		// An icon-style header gets a HeaderView whose body and settings button have their own
		// click listeners; any other case gets the plain header layout.
		if (menuHandler != null && menuHandler.header != null && menuHandler.header.getStyle() == Header.HeaderStyle.ICON) {
			HeaderView.Builder headerBuilder = new HeaderView.Builder(activity);
			headerBuilder.withHeader(menuHandler.header);
			headerBuilder.withLayoutId(R.layout.app_menu_icon_header);
			headerView = headerBuilder.build();
			
			headerView.setOnClickListener(new FirstHeaderItemClickListener(this, this));
			
			ImageButton settingsButton = (ImageButton) headerView.findViewById(R.id.settings_button);
			if (settingsButton != null) {
				settingsButton.setOnClickListener(new SecondHeaderItemClickListener(this, this));
			}
			
		} else {
			headerView = ViewUtils.inflate(R.layout.app_menu_header, null, activity);
		}
		
		drawerList.addHeaderView(headerView, null, false);
	}
	
	private void findDrawerLayout() {
		drawerLayout = (DrawerLayout) activity.findViewById(R.id.main_drawer_layout);
	}
	
	public AppMenuController(Context context) {
        // The context must be a BaseActivity, or the cast throws a ClassCastException.
        activity = (BaseActivity) context;

        menuHandler = new AppMenuHandler();
		menuHandler.loadData();
		reset();
		
        // The drawer layout is looked up first because the toggle, the lists and the width setup
        // all read it.
        findDrawerLayout();
        applyTheme();
        setupDrawerToggle();
        updateLayoutWidth();

        setupDrawerList();
        setupFavoritesList();
        
        // Runs after applyTheme, so the badge is tinted with the parsed accent color.
        refreshBars();

        registerReceiver();
    }
	
	/**
	 * Also runs again when a favorites REFRESHED event arrives while the activity is alive.
	 */
	private void refreshBars() {
		setupExploreBar();
		setupFavoritesBar();
		setupBadge();
	}
	
	private void updateLayoutWidth() {
		RelativeLayout rlLayout = null;
		if (activity != null) {
			rlLayout = (RelativeLayout) activity.findViewById(R.id.app_menu_container);
		}
		
		if (rlLayout == null) {
			return;
		}
		
		// The cast assumes the menu container is a direct child of the drawer layout.
		DrawerLayout.LayoutParams layoutParams = (DrawerLayout.LayoutParams) rlLayout.getLayoutParams();
		layoutParams.width = drawerWidth;
		rlLayout.setLayoutParams(layoutParams);
	}
	
	public void closeDrawer() {
		if (drawerLayout != null) {
			drawerLayout.closeDrawers();
		}
	}
	
	public void selectPosition(int position) {
		setSelectedRow(adapter, position);
	}
	
	/**
	 * Finds the first row whose handler equals the given one, then removes only the latest history
	 * entry for that row; history [0, 2, 5, 2] with the handler on row 2 becomes [0, 2, 5].
	 */
	public void removeFromHistory(NavigationHandler handler) {
		if (history.size() == 0) {
			return ;
		}
		
		int foundAt = -1;
		
		for (int i = 0; i < menuHandler.rows.size(); i++) {
			TableRow row = menuHandler.rows.get(i);
			if (row.getHandler() == null || !row.getHandler().equals(handler)) {
				continue;
			}
			
			foundAt = i;
			break;
		}
		
		if (foundAt >= 0) {
			int historyAt = -1;
			for (int i = history.size() - 1; i >= 0; i--) {
				if (history.get(i) == foundAt) {
					historyAt = i;
					break;
				}
			}
			
			if (historyAt >= 0) {
				history.remove(historyAt);
			}
		}
	}
	
	public void selectHandler(FeedHandler handler) {
		// The current selection is marked again before any check, even when there is no toggle or
		// handler.
		selectPosition(getSelectedPosition());

		if (drawerToggle == null || handler == null) {
			return ;
		}
		
		// The main activity always counts as a match, so it keeps the drawer indicator.
		boolean foundMatch = activity instanceof MainActivity;

		if (menuHandler.rows != null) {
			for (int i = 0; i < menuHandler.rows.size(); i++) {
				TableRow row = menuHandler.rows.get(i);
				if (row.getHandler() == null || !row.getHandler().equals(handler)) {
					continue;
				}
				
				foundMatch = true;
				// A matching row that is not already selected is pushed onto history and marked.
				if (i != getSelectedPosition()) {
					history.add(i);
					selectPosition(i);
				}
				break;
			}
		}
		
		// The drawer indicator is enabled only when a row matched or the activity is the main
		// activity.
		drawerToggle.setDrawerIndicatorEnabled(foundMatch);
	}
	
	public void destroy() {
		// The receiver is unregistered first, so a late favorites event cannot reach views that
		// are being torn down.
		unregisterReceiver();

		if (favoritesAdapter != null) {
			favoritesAdapter.unregister();
		}
		
		if (headerView instanceof HeaderView) {
			((HeaderView) headerView).release();
		}

		if (headerView != null && drawerList != null) {
			drawerList.removeHeaderView(headerView);
		}

		if (drawerList != null) {
			drawerList.setAdapter(null);
			drawerList.setOnItemClickListener(null);
		}
		
		if (drawerLayout != null && drawerToggle != null) {
			drawerLayout.removeDrawerListener(drawerToggle);
		}
		
		if (favoritesList != null) {
			favoritesList.setAdapter(null);
			favoritesList.setOnItemClickListener(null);
		}
		
		// Still reads activity here; it is set to null only after this point.
		FrameLayout frameLayout = (FrameLayout) activity.findViewById(R.id.app_menu_badge_container);
		if (frameLayout != null) {
			frameLayout.setOnTouchListener(null);
		}
		
		activity = null;
		drawerToggle = null;
		headerView = null;
		drawerList = null;
		favoritesList = null;
		drawerLayout = null;
		menuHandler = null;
		favoritesHandler = null;
		adapter = null;
		favoritesAdapter = null;
	}

	FavoritesHandler.EventType handleFavoritesEvent(Intent intent) {
		// Reads the event type from the "eventType" extra; only REFRESHED rebuilds the bars, and
		// the type is returned in every case.
		FavoritesHandler.EventType eventType = (FavoritesHandler.EventType) intent.getSerializableExtra("eventType");
		switch (eventType) {
			case REFRESHED : {
				if (activity != null && activity.isActivityAlive()) {
					refreshBars();
				}
				break;
			}
			default: break;
		}
		return eventType;
	}

	public ActionBarDrawerToggle getDrawerToggle() {
		return drawerToggle;
	}
	
	public int getSelectedPosition() {
		// Defaults to row 0 when the first row is the root structure, otherwise to -1; any history
		// overrides this, so history [3, 1] gives 1.
		int position = -1;
		if (menuHandler.rows != null && menuHandler.rows.size() > 0 && menuHandler.rows.get(0).getHandler() instanceof ApplicationStructure) {
			position = 0;
		}
		
		if (history.size() > 0) {
			position = history.get(history.size() - 1);
		}
		
		return position;
	}
	
	protected int getListViewId() {
		return R.id.drawer_list;
	}
	
	protected int getItemLayoutId() {
		return R.layout.app_menu_item;
	}
	
	public boolean isDrawerOpen() {
		return (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START));
	}
	
	public void reload() {
		// Does nothing after destroy or once the activity is gone; it rebuilds only the main list
		// and leaves the bars and favorites untouched.
		if (activity == null || !activity.isActivityAlive()) {
			return ;
		}
		
		menuHandler = new AppMenuHandler();
		menuHandler.loadData();
		
		reset();
		setupDrawerList();
	}
	
	public void registerReceiver() {
		// Registers on the app context's local broadcast manager for the "favoritesEvent" action.
		LocalBroadcastManager.getInstance(TheChurchApp.getAppContext()).registerReceiver(favoritesReceiver, new IntentFilter("favoritesEvent"));
	}
	
	public void clearToggle() {
		drawerToggle = null;
	}
	
	public void setupDrawerToggle() {
		// Nothing is created when getSupportActionBar() returns null or a toggle already exists;
		// clearToggle allows a new toggle.
		if (activity.getSupportActionBar() == null || drawerToggle != null) {
			return ;
		}
		
		WeakReference<AppMenuController> weakThis = new WeakReference<AppMenuController>(this);
		drawerToggle = new AppMenuDrawerToggle(this, activity, drawerLayout, R.string.app_menu_open, R.string.app_menu_close, weakThis);
		// Listens to drawer movement, and syncState aligns the indicator with the drawer's current
		// open or closed state.
		drawerLayout.addDrawerListener(drawerToggle);
		drawerToggle.syncState();
	}
	
	/**
	 * The toolbar's navigation button opens this drawer. It gets the id app_menu_button, by which
	 * the side menu showcase finds its target.
	 */
	public void tagMenuButton(Toolbar toolbar) {
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			View child = toolbar.getChildAt(i);
			// A child is matched to the navigation button by drawable identity with the toolbar's
			// navigation icon.
			if (toolbar.getNavigationIcon() != null && child instanceof ImageButton && ((ImageButton) child).getDrawable() == toolbar.getNavigationIcon()) {
				child.setId(R.id.app_menu_button);
			}
		}
	}

	public void unregisterReceiver() {
		LocalBroadcastManager.getInstance(TheChurchApp.getAppContext()).unregisterReceiver(favoritesReceiver);
	}
}
