/*
 * Builds the app's launcher shortcuts from a cached feed of table rows, on API 25 and up only. One
 * shared instance loads the feed through the inherited FeedHandler flow. When parsing completes,
 * onParseCompleted hands this manager to ShortcutInitTask on the thread pool.
 * initializeAppShortcuts draws one circular background. Then, for each NavigationHandler row, it
 * overlays that row's cached image tinted with the root tint colour and builds a shortcut that
 * opens SplashActivity with the handler's JSON in the data URI. The collected list replaces the
 * app's dynamic shortcuts.
 */
package com.lanmetra.util;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Base64;

import com.google.gson.annotations.Expose;
import com.lanmetra.thechurchapp.SplashActivity;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.common.FeedHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.table.TableRow;
import com.lanmetra.util.cache.LocalCache;

import java.util.ArrayList;

public class AppShortcutManager extends FeedHandler
{
    @Expose
    private ArrayList<TableRow> items = null;

    /**
     * Created lazily by getInstance; every later call returns this same object.
     */
    private static AppShortcutManager instance;

    public AppShortcutManager()
    {
        feedCacheKey = "app_shortcuts";
    }

    public static AppShortcutManager getInstance()
    {
        if (instance == null)
            instance = new AppShortcutManager();

        return instance;
    }

    final void initializeAppShortcuts()
    {
        // ShortcutManager exists only from API 25 (N_MR1), so older devices get no shortcuts at
        // all.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1)
            return;

        // Draw the circular icon background, then build a dynamic shortcut per navigation item
        int iconSize = TheChurchApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.app_shortcut_size);
        Bitmap iconBitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(iconBitmap);

        Paint paint = new Paint();
        paint.setColor(TheChurchApp.getAppContext().getColor(R.color.app_shortcut_background));
        paint.setAntiAlias(true);

        int circleSize = TheChurchApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.app_shortcut_circle_size);
        Rect rect = new Rect(0, 0, iconSize, iconSize);
        // The circle is centred in the square bitmap: with iconSize 96 and circleSize 80 it sits
        // at (48, 48) with radius 40.0, leaving an 8-pixel transparent margin.
        canvas.drawCircle(rect.centerX(), rect.centerY(), circleSize / 2.f, paint);

        ArrayList<ShortcutInfo> shortcuts = new ArrayList<>();
        for (TableRow item : this.items)
        {
            // Rows whose handler is any other kind get no shortcut.
            if (!(item.getHandler() instanceof NavigationHandler))
                continue;

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            ComponentName componentName = new ComponentName(
                TheChurchApp.getAppContext().getPackageName(),
                SplashActivity.class.getName());
            intent.setComponent(componentName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The JSON is Base64-encoded with the URL-safe alphabet, which uses '-' and '_' in
            // place of '+' and '/', so it can sit in the URI path.
            String json = item.getHandler().toJson();
            intent.setData(Uri.parse(String.format("%s://%s/%s", "sap29g7bs",
                "sap", new String(Base64.encode(json.getBytes(), Base64.URL_SAFE)))));

            int drawableSize = TheChurchApp.getAppContext().getResources()
                .getDimensionPixelSize(R.dimen.app_shortcut_icon_size);
            String image = item.getOptimalKey(drawableSize, 0, null);
            Bitmap loadedBitmap = LocalCache.getCachedBitmap(image, drawableSize);

            // Centres the loaded image on the icon: a 64-pixel-wide image on a 96-pixel icon gives
            // x = 16 and a destination spanning 16 to 80.
            int x = (iconSize - loadedBitmap.getWidth()) / 2;
            int y = (iconSize - loadedBitmap.getHeight()) / 2;
            Rect drawDst = new Rect(x, y, x + loadedBitmap.getWidth(), y + loadedBitmap.getHeight());
            Bitmap newIconBitmap = ImageUtils.overlayTintedBitmap(iconBitmap, loadedBitmap, drawDst,
                ApplicationInstance.getRootInstance().getTintColor());
            Icon icon = Icon.createWithBitmap(newIconBitmap);

            // The row's sapId becomes the shortcut id and its name the launcher label.
            ShortcutInfo shortcut = new ShortcutInfo.Builder(TheChurchApp.getAppContext(), item.sapId)
                .setShortLabel(item.getName())
                .setIcon(icon)
                .setIntent(intent)
                .build();

            shortcuts.add(shortcut);
        }

        ShortcutManager shortcutManager = TheChurchApp.getAppContext().getSystemService(ShortcutManager.class);
        // Replaces every existing dynamic shortcut with this list, so an empty list removes them
        // all.
        shortcutManager.setDynamicShortcuts(shortcuts);
    }

    @Override
    public boolean loadData()
    {
        // Below API 25 the feed is never loaded and false is returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1)
            return false;

        return super.loadData();
    }

    @Override
    protected void onParseCompleted()
    {
        super.onParseCompleted();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1)
            return;

        ShortcutInitTask shortcutInit = new ShortcutInitTask(this);
        // Shortcut building reads cached bitmaps and draws icons, so it runs on the shared pool
        // rather than the calling thread.
        shortcutInit.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
}
