package com.lanmetra.thechurchapp.dataObjects;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

/**
 * A trigger of a handler (its "triggers" list): {"type": "<kind>", ...}. TriggerDataTypeAdapter
 * picks the class by "type" ("geofence" gives GeofenceTriggerData) and reads the object with the
 * class's own Gson builder.
 */
public class TriggerData {
    @Expose public String type;

    public GsonBuilder createBaseGsonBuilder() {
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation();
    }
}
