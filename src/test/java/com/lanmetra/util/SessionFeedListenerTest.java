package com.lanmetra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lanmetra.thechurchapp.AppReset;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;

/** The session feed's error branch: an error status or an empty body is a Session load error, never a token. */
@RunWith(RobolectricTestRunner.class)
public class SessionFeedListenerTest {
    @Before
    public void setUp() throws Exception {
        AppReset.reset();
    }

    @Test
    public void errorStatusAndEmptyBodyFailTheLoadOnlyWhileTheAppHasNoSetup() {
        ApplicationInstance app = ApplicationInstance.getInstance("YOUR_APP_KEY");
        ApplicationInstance.setCurrentInstance(app);
        LoadRecorder recorder = new LoadRecorder();
        SessionFeedListener listener = new SessionFeedListener(app, app, recorder);

        listener.FeedLoaded("{\"guest_token\": \"from-an-error-page\"}", 500, null, false);
        listener.FeedLoaded(null, 200, null, false);
        assertEquals(Arrays.asList("error YOUR_APP_KEY Session: Http status 500", "error YOUR_APP_KEY Session: Feed empty"),
                recorder.events);
        assertNull(app.getGuestToken());

        // An app whose setup is known keeps going without its session: the error is not reported.
        app.constants = new HashMap<>();
        listener.FeedLoaded(null, 404, null, false);
        assertEquals(2, recorder.events.size());
    }
}
