/*
 * Deserializes polymorphic FeedHandler JSON. For a concrete subclass token the next adapter in the
 * chain maps the object directly. For FeedHandler itself, FeedHandler.CreateHandler picks the
 * concrete class from the JSON. A per-class adapter built from that handler's own Gson builder
 * then refills a new instance from the same tree. The name, NavigationHandler type and feed URI of
 * the first instance are then carried over onto it.
 */
package com.lanmetra.thechurchapp.handlers.common;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.google.gson.stream.MalformedJsonException;
import com.lanmetra.util.FormatUtils;
import com.lanmetra.util.StringUtils2;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.HashMap;

public final class HandlerTypeAdapter extends TypeAdapter<FeedHandler> {
    public static final TypeAdapterFactory factory = new HandlerTypeAdapterFactory();

    private final Gson gson;
    private final TypeAdapter delegateAdapter;
    private final TypeToken<?> typeToken;
    /**
     * Static cache keyed by concrete handler class and shared by every adapter instance; entries
     * are added on first use and never removed here.
     */
    public static HashMap<Class, TypeAdapter> adaptersByClass = new HashMap<>();

    public HandlerTypeAdapter(Gson gson, TypeToken<?> type, TypeAdapter delegateAdapter) {
        this.gson = gson;
        this.typeToken = type;
        this.delegateAdapter = delegateAdapter;
    }

    @Override
    public void write(JsonWriter out, FeedHandler value) {
    }

    @Override
    public FeedHandler read(JsonReader in) throws MalformedJsonException, MalformedURLException, UnknownHostException, IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }

        JsonElement el = gson.getAdapter(JsonObject.class).read(in);
        JsonObject jo = null;
        FeedHandler handler = null;
        if (el.isJsonObject()) {
            jo = el.getAsJsonObject();
            // Only a subclass token knows the target class, so the delegate is used there; a
            // FeedHandler token must go through CreateHandler below.
            if (typeToken.getRawType() != FeedHandler.class) {
                handler = (FeedHandler) delegateAdapter.fromJsonTree(jo);
            }
        }

        if (handler == null) {
            // Work out from the JSON which concrete handler type to create
            if (jo != null) {
                // The created instance decides the concrete class and supplies the name, type and
                // feed URI kept below.
                handler = FeedHandler.CreateHandler(jo);
            }

            if (handler != null) {
                // We need to preserve these fields on the old handler
                String handlerName = handler.getHandlerName();
                Uri handlerFeedUri = handler.getFeedUri();
                // Only NavigationHandler has a type to keep; for other handlers this stays null
                // and is not restored.
                HandlerType handlerType = handler instanceof NavigationHandler ? ((NavigationHandler) handler).type : null;

                TypeAdapter taGeneratedHandler = adaptersByClass.get(handler.getClass());
                if (taGeneratedHandler == null) {
                    // The handler's own base builder plus the trigger data factory decides how its
                    // fields are bound; this Gson is made once per class thanks to the cache.
                    GsonBuilder gb = handler.createBaseGsonBuilder();
                    gb.registerTypeAdapterFactory(TriggerDataTypeAdapter.factory);
                    Gson gsonGeneratedHandler = gb.create();
                    taGeneratedHandler = gsonGeneratedHandler.getDelegateAdapter(null, TypeToken.get(handler.getClass()));
                    adaptersByClass.put(handler.getClass(), taGeneratedHandler);
                }

                // The tree is bound again into a new instance of the concrete class, so the
                // CreateHandler instance only supplies the class and the three preserved values.
                handler = (FeedHandler) taGeneratedHandler.fromJsonTree(el);
                if (handlerType != null) {
                    ((NavigationHandler) handler).type = handlerType;
                }
                // The created name always wins: if JSON binding gave "x" and CreateHandler gave
                // "Sermons", the result is "Sermons".
                if (!FormatUtils.equalsNullable(handlerName, handler.getHandlerName())) {
                    handler.setHandlerName(handlerName);
                }

                // The feed URI is restored only when binding left none, unlike the name above.
                if (!StringUtils2.hasValue(handler.feedUri) && StringUtils2.hasValue(handlerFeedUri)) {
                    handler.setFeedUri(handlerFeedUri);
                }
            }
        }

        // JSON null or a non-object element gives null.
        return handler;
    }
}
