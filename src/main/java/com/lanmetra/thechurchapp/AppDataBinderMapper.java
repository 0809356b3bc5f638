/*
 * Maps inflated data-binding layouts to their generated binding classes. A static table turns each
 * layout resource id into a small local constant. Both getDataBinder overloads look the id up,
 * read the root view's tag, and choose the binding class whose tag matches, so one layout can
 * resolve to different classes for its default, landscape and sw720dp variants. getLayoutId goes
 * the other way, from a tag back to a resource id, and convertBrIdToString names binding variable
 * ids. collectDependencies adds the base adapters mapper, so its layouts are also covered.
 */
package com.lanmetra.thechurchapp;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanmetra.thechurchapp.databinding.AppMenuIconHeaderBindingImpl;
import com.lanmetra.thechurchapp.databinding.AppMenuIconHeaderWithSettingsBindingImpl;
import com.lanmetra.thechurchapp.databinding.ConnectionBarBindingImpl;
import com.lanmetra.thechurchapp.databinding.MediaAlbumViewBindingImpl;
import com.lanmetra.thechurchapp.databinding.MediaBackgroundViewBindingImpl;
import com.lanmetra.thechurchapp.databinding.MediaBottomControlsBindingImpl;
import com.lanmetra.thechurchapp.databinding.MediaBottomControlsBindingLandImpl;
import com.lanmetra.thechurchapp.databinding.MediaBottomControlsBindingSw720dpImpl;
import com.lanmetra.thechurchapp.databinding.MediaInfoViewBindingImpl;
import com.lanmetra.thechurchapp.databinding.MediaInfoViewBindingLandImpl;
import com.lanmetra.thechurchapp.databinding.MediaLayoutBindingImpl;
import com.lanmetra.thechurchapp.databinding.MediaVideoFrameBindingImpl;
import com.lanmetra.thechurchapp.databinding.SettingsIconHeaderBindingImpl;
import com.lanmetra.thechurchapp.databinding.SplashBindingImpl;
import com.lanmetra.thechurchapp.getsemaniministries.R;

import java.util.ArrayList;
import java.util.List;

public class AppDataBinderMapper extends DataBinderMapper {
    /**
     * Local constants start at 1 because SparseIntArray.get returns 0 for a missing key, so 0
     * means "not handled by this mapper". Each constant must stay positive and distinct from the
     * others.
     */
    private static final int LAYOUT_APPMENUICONHEADER = 1;
    private static final int LAYOUT_APPMENUICONHEADERWITHSETTINGS = 2;
    private static final int LAYOUT_CONNECTIONBAR = 3;
    private static final int LAYOUT_MEDIAALBUMVIEW = 4;
    private static final int LAYOUT_MEDIABACKGROUNDVIEW = 5;
    private static final int LAYOUT_MEDIABOTTOMCONTROLS = 6;
    private static final int LAYOUT_MEDIAINFOVIEW = 7;
    private static final int LAYOUT_MEDIALAYOUT = 8;
    private static final int LAYOUT_MEDIAVIDEOFRAME = 9;
    private static final int LAYOUT_SETTINGSICONHEADER = 10;
    private static final int LAYOUT_SPLASH = 11;

    /**
     * The capacity of 11 matches the eleven entries put in the static block. Keys are R.layout ids
     * and values are the LAYOUT_ constants used by the switch statements.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(11);

    static {
        layoutIds.put(R.layout.app_menu_icon_header, LAYOUT_APPMENUICONHEADER);
        layoutIds.put(R.layout.app_menu_icon_header_with_settings, LAYOUT_APPMENUICONHEADERWITHSETTINGS);
        layoutIds.put(R.layout.connection_bar, LAYOUT_CONNECTIONBAR);
        layoutIds.put(R.layout.media_album_view, LAYOUT_MEDIAALBUMVIEW);
        layoutIds.put(R.layout.media_background_view, LAYOUT_MEDIABACKGROUNDVIEW);
        layoutIds.put(R.layout.media_bottom_controls, LAYOUT_MEDIABOTTOMCONTROLS);
        layoutIds.put(R.layout.media_info_view, LAYOUT_MEDIAINFOVIEW);
        layoutIds.put(R.layout.media_layout, LAYOUT_MEDIALAYOUT);
        layoutIds.put(R.layout.media_video_frame, LAYOUT_MEDIAVIDEOFRAME);
        layoutIds.put(R.layout.settings_icon_header, LAYOUT_SETTINGSICONHEADER);
        layoutIds.put(R.layout.splash, LAYOUT_SPLASH);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // A layout id that is not in the table yields 0, which skips the switch so the method
        // returns null.
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            // A missing tag is an error rather than a null result, because by this point the id is
            // known to belong to this mapper.
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case LAYOUT_APPMENUICONHEADER: {
                    if ("layout/app_menu_icon_header_0".equals(tag)) {
                        return new AppMenuIconHeaderBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for app_menu_icon_header is invalid. Received: " + tag);
                }
                case LAYOUT_APPMENUICONHEADERWITHSETTINGS: {
                    if ("layout/app_menu_icon_header_with_settings_0".equals(tag)) {
                        return new AppMenuIconHeaderWithSettingsBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for app_menu_icon_header_with_settings is invalid. Received: " + tag);
                }
                case LAYOUT_CONNECTIONBAR: {
                    if ("layout/connection_bar_0".equals(tag)) {
                        return new ConnectionBarBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for connection_bar is invalid. Received: " + tag);
                }
                case LAYOUT_MEDIAALBUMVIEW: {
                    if ("layout/media_album_view_0".equals(tag)) {
                        // media_album_view, media_background_view, media_layout and
                        // media_video_frame bindings take an array of root views, so here the
                        // single root is wrapped in a one-element array. The View[] overload below
                        // passes all of its roots instead.
                        return new MediaAlbumViewBindingImpl(bindingComponent, new View[]{view});
                    }
                    throw new IllegalArgumentException("The tag for media_album_view is invalid. Received: " + tag);
                }
                case LAYOUT_MEDIABACKGROUNDVIEW: {
                    if ("layout/media_background_view_0".equals(tag)) {
                        return new MediaBackgroundViewBindingImpl(bindingComponent, new View[]{view});
                    }
                    throw new IllegalArgumentException("The tag for media_background_view is invalid. Received: " + tag);
                }
                case LAYOUT_MEDIABOTTOMCONTROLS: {
                    // This layout accepts three tags, and each selects its own class: plain
                    // layout, layout-land and layout-sw720dp. For example, a root tagged
                    // layout-land/media_bottom_controls_0 gets MediaBottomControlsBindingLandImpl.
                    if ("layout/media_bottom_controls_0".equals(tag)) {
                        return new MediaBottomControlsBindingImpl(bindingComponent, view);
                    }
                    if ("layout-land/media_bottom_controls_0".equals(tag)) {
                        return new MediaBottomControlsBindingLandImpl(bindingComponent, view);
                    }
                    if ("layout-sw720dp/media_bottom_controls_0".equals(tag)) {
                        return new MediaBottomControlsBindingSw720dpImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for media_bottom_controls is invalid. Received: " + tag);
                }
                case LAYOUT_MEDIAINFOVIEW: {
                    // media_info_view has only landscape and default variants. A tag from any
                    // other qualifier, such as sw720dp, reaches the throw below.
                    if ("layout-land/media_info_view_0".equals(tag)) {
                        return new MediaInfoViewBindingLandImpl(bindingComponent, view);
                    }
                    if ("layout/media_info_view_0".equals(tag)) {
                        return new MediaInfoViewBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for media_info_view is invalid. Received: " + tag);
                }
                case LAYOUT_MEDIALAYOUT: {
                    if ("layout/media_layout_0".equals(tag)) {
                        return new MediaLayoutBindingImpl(bindingComponent, new View[]{view});
                    }
                    throw new IllegalArgumentException("The tag for media_layout is invalid. Received: " + tag);
                }
                case LAYOUT_MEDIAVIDEOFRAME: {
                    if ("layout/media_video_frame_0".equals(tag)) {
                        return new MediaVideoFrameBindingImpl(bindingComponent, new View[]{view});
                    }
                    throw new IllegalArgumentException("The tag for media_video_frame is invalid. Received: " + tag);
                }
                case LAYOUT_SETTINGSICONHEADER: {
                    if ("layout/settings_icon_header_0".equals(tag)) {
                        return new SettingsIconHeaderBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for settings_icon_header is invalid. Received: " + tag);
                }
                case LAYOUT_SPLASH: {
                    if ("layout/splash_0".equals(tag)) {
                        return new SplashBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for splash is invalid. Received: " + tag);
                }
            }
        }
        // Reached only for ids that are not in the table. Every id in the table either returns a
        // binding or throws inside its case.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // Null or empty input returns null before the table is read. Only the tag of the first
        // view decides which binding is built.
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Only the four multi-root layouts have cases here. Any other id in the table falls
            // through the switch, so this overload returns null for it.
            switch (localizedLayoutId) {
                case LAYOUT_MEDIAALBUMVIEW: {
                    if ("layout/media_album_view_0".equals(tag)) {
                        return new MediaAlbumViewBindingImpl(bindingComponent, views);
                    }
                    throw new IllegalArgumentException("The tag for media_album_view is invalid. Received: " + tag);
                }
                case LAYOUT_MEDIABACKGROUNDVIEW: {
                    if ("layout/media_background_view_0".equals(tag)) {
                        return new MediaBackgroundViewBindingImpl(bindingComponent, views);
                    }
                    throw new IllegalArgumentException("The tag for media_background_view is invalid. Received: " + tag);
                }
                case LAYOUT_MEDIALAYOUT: {
                    if ("layout/media_layout_0".equals(tag)) {
                        return new MediaLayoutBindingImpl(bindingComponent, views);
                    }
                    throw new IllegalArgumentException("The tag for media_layout is invalid. Received: " + tag);
                }
                case LAYOUT_MEDIAVIDEOFRAME: {
                    if ("layout/media_video_frame_0".equals(tag)) {
                        return new MediaVideoFrameBindingImpl(bindingComponent, views);
                    }
                    throw new IllegalArgumentException("The tag for media_video_frame is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    /**
     * Layout id for a root tag such as "layout/media_layout_0"; 0 for unknown tags.
     */
    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // Linear scan that rebuilds each suffix from the resource entry name, and returns the
        // first key whose suffix the tag ends with. For media_layout the suffix is
        // /media_layout_0, so both layout/media_layout_0 and layout-land/media_layout_0 match.
        // Resolving names requires TheChurchApp.getAppContext() to be set already.
        for (int i = 0; i < layoutIds.size(); i++) {
            int layoutId = layoutIds.keyAt(i);
            String name = "/" + TheChurchApp.getAppContext().getResources().getResourceEntryName(layoutId) + "_0";
            if (tag.endsWith(name)) {
                return layoutId;
            }
        }
        return 0;
    }

    /**
     * Names of the binding variable ids the app's bindings use.
     */
    @Override
    public String convertBrIdToString(int localId) {
        // Only the listed ids have names. Ids in the gaps, such as 3 or 20, return null.
        switch (localId) {
            case 0: return "_all";
            case 1: return "playback";
            case 2: return "buffering";
            case 5: return "systemInsets";
            case 14: return "secondaryAccentColor";
            case 15: return "item1";
            case 19: return "item0";
            case 23: return "blockColor";
            default: return null;
        }
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The list holds a single dependency mapper, so it is sized to 1.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
