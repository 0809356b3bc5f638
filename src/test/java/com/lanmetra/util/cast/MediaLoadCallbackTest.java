/*
 * Checks how MediaLoadCallback handles failed pre-flight answers. The test puts a listener into
 * CastUtil's static sessionListeners list through reflection and records each onSessionStartFailed
 * reason, while ShadowCastUtil keeps the Cast SDK out. One callback gets a 404 with HTML, a 200
 * without Content-Type and a transport failure, and each must report 2100 exactly once.
 */
package com.lanmetra.util.cast;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.cast.framework.CastSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The cast pre-flight answer: an error or a missing content type reports one cast error and loads nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCastUtil.class)
public class MediaLoadCallbackTest {
    private final List<Integer> errors = new ArrayList<>();
    private final CastSessionListener listener = new CastSessionListener() {
        @Override
        public void onSessionStartFailed(CastSession session, int reason) {
            errors.add(reason);
        }
    };

    @After
    public void tearDown() {
        // The list is static, so the listener is removed after each test to keep it from hearing
        // later tests.
        sessionListeners().remove(listener);
    }

    @Test
    public void failedPreflightReportsOnceAndStops() {
        sessionListeners().add(listener);
        MediaLoadCallback callback = new MediaLoadCallback(new CastUtil.MediaLoadRequest("http://localhost/a.wav", null, true, 0));

        callback.onResponse(new byte[0], 404, Collections.singletonMap("Content-Type", "text/html"), false);
        assertEquals(Collections.singletonList(2100), errors);
        // Cleared between cases so each answer's report is counted on its own.
        errors.clear();
        callback.onResponse(new byte[0], 200, Collections.emptyMap(), false);
        assertEquals(Collections.singletonList(2100), errors);
        errors.clear();
        callback.onFailure(new IOException("refused"));
        assertEquals(Collections.singletonList(2100), errors);
    }

    private static List<CastSessionListener> sessionListeners() {
        return ReflectionHelpers.getStaticField(CastUtil.class, "sessionListeners");
    }
}
