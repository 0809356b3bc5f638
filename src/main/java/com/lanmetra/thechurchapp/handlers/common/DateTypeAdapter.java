/*
 * Reads and writes java.util.Date as JSON strings. Reading hands the text to
 * StringUtils2.parseDate, and writing always emits UTC ISO-8601 with milliseconds.
 */
package com.lanmetra.thechurchapp.handlers.common;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.lanmetra.util.StringUtils2;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class DateTypeAdapter extends TypeAdapter<Date> {
    public static final TypeAdapterFactory factory = new DateAdapterFactory();

    private final Gson gson;
    private final TypeToken<?> typeToken;

    public DateTypeAdapter(Gson gson, TypeToken<?> type) {
        this.gson = gson;
        this.typeToken = type;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Date read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        // JsonReader.nextString also accepts a number token, returning its text; any other token
        // type throws.
        String dateStr = in.nextString();
        Date date = StringUtils2.parseDate("DateTypeAdapter", dateStr);
        return date;
    }

    @Override
    public void write(JsonWriter out, Date value) throws IOException {
        if (value != null) {
            // A new formatter is made on each call, so no formatter state is shared between calls;
            // new Date(0) is written as "1970-01-01T00:00:00.000Z".
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            // Without UTC, local time would be printed next to the literal 'Z' suffix.
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            out.value(sdf.format(value));
        } else {
            out.nullValue();
        }
    }
}
