package com.lanmetra.thechurchapp;

import com.lanmetra.util.ApplicationInstance;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

/** Forgets the apps of an earlier test (the ApplicationInstance registry is static, with no reset of its own). */
public final class AppState {
    private AppState() {
    }

    public static void reset() throws Exception {
        ((Map<?, ?>) field("instances").get(null)).clear();
        field("stack").set(null, new ArrayList<ApplicationInstance>());
        field("savedStack").set(null, null);
        TheChurchApp.pendingSapHandlers.clear();
    }

    private static Field field(String name) throws NoSuchFieldException {
        Field field = ApplicationInstance.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
