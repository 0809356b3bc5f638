/*
 * Drives the media detail screen through DetailScreens and the stub ContentServer. It checks the
 * texts and image, a feed button, audio and video playback through PlaybackManager and
 * MediaPlaybackService, and an audio download request. A second test reroutes the video page so
 * its stream link has a space in it. A third feeds XML straight into MediaDetailHandler's parser
 * to check which button variants and media flags it keeps. Tests run on a 1200dp-high screen
 * configuration.
 */
package com.lanmetra.thechurchapp.handlers.detail;

import static com.lanmetra.thechurchapp.AppHost.waitUntil;
import static com.lanmetra.thechurchapp.ContentScreens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.lanmetra.thechurchapp.AppHost;
import com.lanmetra.thechurchapp.AppTest;
import com.lanmetra.thechurchapp.dataObjects.MediaSet;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.DetailScreens;
import com.lanmetra.thechurchapp.handlers.browser.InternalBrowserHandler;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.pdf.PDFHandler;
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistItem;
import com.lanmetra.thechurchapp.handlers.system.PhoneHandler;
import com.lanmetra.thechurchapp.media.MediaPlaybackService;
import com.lanmetra.thechurchapp.media.PlaybackManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import stubserver.ContentServer;

/** The media detail row of the detail list (feeds/detail/media.xml). */
@Config(qualifiers = "h1200dp")
public class MediaDetailTest extends AppTest {
    @Test
    public void showsTheItemPlaysAndDownloadsIt() {
        // Opens the detail reached from the "Latest sermon" row and takes the fragment it shows.
        Activity detail = DetailScreens.open("Latest sermon");
        HandlerFragment fragment = shown(detail);
        // The video page is resolved to its stream before the content shows; the texts show with it.
        List<String> shown = Arrays.asList("Walking in Faith", "Pastor Daniel Ruiz",
                "Series: Hebrews", "Length: 42 min", "Part three of the series on the letter to the Hebrews.",
                "Sermon notes", "More sermons");
        // The wait checks the view, the video button and all texts together, because the video
        // button becomes visible only once the video page resolves to its stream.
        waitUntil(() -> fragment.getView() != null && fragment.findViewById(R.id.media_detail_play_video).getVisibility() == View.VISIBLE
                && AppHost.texts(fragment.getView()).containsAll(shown));
        assertEquals(View.VISIBLE, fragment.findViewById(R.id.media_detail_image).getVisibility());

        // The feed's buttons open their target in another app.
        DetailScreens.tap(fragment.getView(), "More sermons");
        // The button starts an activity whose data is the page address on the stub server, so the
        // target opens in another app.
        assertEquals(ContentServer.current().baseUrl() + "/feeds/detail/page.html", shadowOf(detail).getNextStartedActivity().getDataString());

        // The player binds its playback service (Robolectric binds nothing by itself).
        MediaPlaybackService service = Robolectric.setupService(MediaPlaybackService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(detail, MediaPlaybackService.class), service.onBind(null));
        fragment.findViewById(R.id.media_detail_play_audio).performClick();
        waitUntil(() -> true);
        PlaylistItem playing = PlaybackManager.getInstance().getPlaylist().get(0);
        assertEquals("Walking in Faith", playing.title);
        assertTrue(playing.getAudioUrlString().endsWith("/media/track1.wav"));
        // videoMode false confirms the audio path was taken; the MediaActivity start is read next
        // from the activity's queue of started intents.
        assertFalse(PlaybackManager.getInstance().videoMode);
        Intent player = shadowOf(detail).getNextStartedActivity();
        assertTrue(player.toString(), player.getComponent().getClassName().endsWith("MediaActivity"));

        // The video page resolved to its stream, which the player gets in video mode.
        fragment.findViewById(R.id.media_detail_play_video).performClick();
        waitUntil(() -> true);
        assertTrue(PlaybackManager.getInstance().videoMode);
        assertTrue(PlaybackManager.getInstance().getPlaylist().get(0).media.getVideoUrl().toString().endsWith("/media/clip.mp4"));
        assertTrue(shadowOf(detail).getNextStartedActivity().getComponent().getClassName().endsWith("MediaActivity"));

        // Earlier requests are cleared so the wait below sees only the download's request.
        ContentServer.clearRequests();
        // External storage is reported as mounted before the download button is pressed; the test
        // then waits for the stub server to be asked for the audio file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        fragment.findViewById(R.id.media_detail_download_audio).performClick();
        waitUntil(() -> ContentServer.requests().stream().anyMatch(r -> r.path.equals("/media/track1.wav")));
    }

    /** A video page whose stream link has a space in its file name leaves the item shown without a video button. */
    @Test
    public void videoPageWithASpaceInItsLinkShowsTheItemWithoutVideo() {
        // For this test only, the video page is replaced by one whose source file name contains a
        // space.
        server.route("GET", "/feeds/detail/video.html", request -> new ContentServer.Response(200, "text/html",
                "<video><source src=\"/media/my clip.mp4\"></video>".getBytes(StandardCharsets.UTF_8)));
        View content = DetailScreens.shownContent(DetailScreens.open("Latest sermon"));

        // The title and audio button still show; only the video button is gone.
        assertTrue(AppHost.texts(content).contains("Walking in Faith"));
        assertEquals(View.VISIBLE, content.findViewById(R.id.media_detail_play_audio).getVisibility());
        assertEquals(View.GONE, content.findViewById(R.id.media_detail_play_video).getVisibility());
    }

    /** Buttons take the android handler and link over the generic ones in either order; m3u8 audio is not downloadable. */
    @Test
    public void parserPrefersAndroidVariantsAndKeepsStreamsOnline() throws Exception {
        // The handler is built by name, and the XML below is parsed straight into it instead of
        // going through a load.
        MediaDetailHandler handler = (MediaDetailHandler) NavigationHandler.CreateHandler("mediaDetail", "http://localhost/m.xml");
        // Button A lists its generic fields before the android ones and C lists them after, so
        // both orders are covered; B has only generic fields. The audio link is an m3u8 stream
        // marked downloadable.
        handler.getParser().parse("<data><header><title>Sermons</title></header><content><title>T</title><sapid>s1</sapid>"
                + "<audiomedia><audiogroup><audio><link>http://localhost/live.m3u8</link><downloadable>true</downloadable></audio></audiogroup></audiomedia>"
                + "<mp4>http://localhost/clip.mp4</mp4>"
                + "<prebuttons><button><name>A</name><handler>externalBrowser</handler><handlerandroid>pdf</handlerandroid>"
                + "<link>http://localhost/generic</link><linkandroid>http://localhost/a.pdf</linkandroid></button>"
                + "<button><name>B</name><handler>internalBrowser</handler><link>http://localhost/b</link></button></prebuttons>"
                + "<postbuttons><button><name>C</name><handlerandroid>phone</handlerandroid><handler>email</handler>"
                + "<linkandroid>http://localhost/c</linkandroid><link>http://localhost/generic</link></button></postbuttons>"
                + "</content></data>", handler);

        assertEquals("Sermons", handler.getHeaderTitle());
        // getButtons(0) holds the prebuttons and getButtons(1) the postbuttons, in document order.
        NavigationHandler a = handler.getButtons(0).get(0).getNavigationHandler();
        NavigationHandler b = handler.getButtons(0).get(1).getNavigationHandler();
        NavigationHandler c = handler.getButtons(1).get(0).getNavigationHandler();
        // A and C take their android handler and link; B, having only generic values, keeps
        // internalBrowser and its own link.
        assertTrue(a instanceof PDFHandler);
        assertEquals("http://localhost/a.pdf", a.getFeedUri().toString());
        assertTrue(b instanceof InternalBrowserHandler);
        assertEquals("http://localhost/b", b.getFeedUri().toString());
        assertTrue(c instanceof PhoneHandler);
        assertEquals("http://localhost/c", c.getFeedUri().toString());

        // The two media items are the m3u8 audio and the mp4 video. Each takes the content's
        // sapid, and neither is downloadable, not even the audio, which said true.
        assertEquals(2, handler.media.size());
        for (MediaSet.MediaItem item : handler.media) {
            assertEquals("s1", item.sapId);
            assertFalse(item.downloadable);
        }
        // The mp4 element becomes the handler's video URL.
        assertEquals("http://localhost/clip.mp4", handler.getVideoUrl().toString());
    }
}
