package com.lanmetra.thechurchapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.widget.ActionMenuView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.lanmetra.thechurchapp.api.PlayTrackingData;
import com.lanmetra.thechurchapp.dataObjects.ImageSet;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistItem;
import com.lanmetra.thechurchapp.media.MediaHost;
import com.lanmetra.thechurchapp.media.PlaybackManager;
import com.lanmetra.util.SharingData;
import com.lanmetra.util.StringUtils2;
import com.lanmetra.util.cast.CastUtil;
import com.lanmetra.util.cast.ShadowCastUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubserver.ContentServer;

/**
 * Without Google Play services CastUtil finds cast unavailable, so the player offers no cast
 * button and plays locally; CastActivity (the cast notification's target) rebuilds the player from the
 * receiver's media.
 */
@Config(shadows = ShadowCastUtil.class)
public class CastActivityTest extends AppTest {
    @After
    public void tearDown() {
        ShadowCastUtil.remoteMediaInfo = null;
    }

    @Test
    public void castActivityRebuildsPlayerFromRemoteMedia() {
        MediaHost.bindService();
        ImageSet art = new ImageSet();
        art.addItem(StringUtils2.parseUrl("test", server.baseUrl() + "/images/media/art2.png"), 0, null);
        SharingData sharing = new SharingData("Hear this", server.baseUrl() + "/feeds/media/audio.xml", null);
        MediaMetadata metadata = CastUtil.buildMediaInfo(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK, "hebrews-2", "Hope as an Anchor",
                "Pastor Daniel Ruiz", null, art, PlayTrackingData.fromJson("{\"playId\":\"remote-play\"}"), sharing);
        ShadowCastUtil.remoteMediaInfo = new MediaInfo.Builder(server.baseUrl() + "/media/track2.wav").setContentType("audio/wav")
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED).setMetadata(metadata).build();

        // the cast notification opens CastActivity over the running app; it opens the rebuilt player
        AppHost.startApp();
        ActivityController<CastActivity> cast = Robolectric.buildActivity(CastActivity.class);
        shadowOf(cast.get()).setIsTaskRoot(false);
        assertTrue(cast.setup().get().isFinishing());
        Activity player = AppHost.startNext(cast.get());
        PlaybackManager pm = PlaybackManager.getInstance();
        // it plays here (GET of the track) and its play tracking goes on under the remote play's id
        MediaHost.advanceUntil(() -> ContentServer.requests().stream().anyMatch(r -> r.path.equals("/metrics")
                && r.bodyText().contains("\"playId\":\"remote-play\"")));
        assertTrue(ContentServer.requests().stream().anyMatch(r -> r.path.equals("/media/track2.wav")));

        PlaylistItem item = pm.getCurrentItem();
        assertEquals("Hope as an Anchor", item.title);
        assertEquals("Pastor Daniel Ruiz", item.getSubtitle());
        assertEquals(server.baseUrl() + "/media/track2.wav", item.getAudioUrlString());
        assertEquals(server.baseUrl() + "/images/media/art2.png", item.getAlbumArtSource());
        assertEquals("Hear this " + server.baseUrl() + "/feeds/media/audio.xml",
                pm.getSharingData().createShareIntent().getStringExtra(Intent.EXTRA_TEXT));
        // no cast button: CastUtil's availability check found no Google Play services
        ActionMenuView castMenu = player.findViewById(R.id.media_route_action_menu_view);
        assertNull(castMenu.getMenu().findItem(R.id.media_route_menu_item));
    }
}
