package com.lanmetra.thechurchapp.dataObjects;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.lanmetra.thechurchapp.handlers.common.DateTypeAdapter;

import java.util.Date;

/**
 * A request about one favourite resource (e.g. type "app", resourceId = app key) that the
 * favourites handler sends (PATCH <favorites url>/<id>) once the favourite's id is known.
 */
public class ResourceRequestData {
    /** The favourite's id (its sapid); set when the favourites list has it. */
    public String id;
    @Expose public String type;
    @Expose public String resourceId;
    @Expose public Date lastAccessedAt = new Date();

    public String toJson() {
        return new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .registerTypeAdapterFactory(DateTypeAdapter.factory)
                .create()
                .toJson(this);
    }
}
