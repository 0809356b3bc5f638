/*
 * Checks that a Gson built with BooleanTypeAdapter.FACTORY reads boxed Boolean fields from JSON
 * literals and null, writes them back, and refuses a quoted string. Robolectric runs it with the
 * plain Application class instead of the app's own.
 */
package com.lanmetra.thechurchapp.handlers.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BooleanTypeAdapterTest {
    /**
     * Holds one boxed and one primitive boolean, so both kinds of field pass through the same
     * Gson.
     */
    static class Flags {
        Boolean enabled;
        boolean visible;
    }

    private final Gson gson = new GsonBuilder().registerTypeAdapterFactory(BooleanTypeAdapter.FACTORY).create();

    @Test
    public void boxedBooleansReadLiteralsAndNull() {
        Flags flags = gson.fromJson("{\"enabled\":true,\"visible\":true}", Flags.class);
        assertEquals(Boolean.TRUE, flags.enabled);
        assertNull(gson.fromJson("{\"enabled\":null}", Flags.class).enabled);
        // In this round trip, "visible" is absent from the input, so it keeps the primitive
        // default false and is still written out; the output therefore has both fields.
        assertEquals("{\"enabled\":false,\"visible\":false}", gson.toJson(gson.fromJson("{\"enabled\":false}", Flags.class)));
    }

    @Test
    public void boxedBooleanRejectsStrings() {
        try {
            // The test passes only if Gson throws JsonSyntaxException here. A successful parse
            // reaches fail, and any other exception escapes the catch and fails the test.
            gson.fromJson("{\"enabled\":\"true\"}", Flags.class);
            fail("a string is not a boolean literal");
        } catch (JsonSyntaxException expected) {
        }
    }
}
