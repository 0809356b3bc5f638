package com.lanmetra.thechurchapp.handlers.playlist;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.xml.sax.SAXException;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversions of playlists to and from JSON (the saved player state and the download library) and
 * from playlist feed XML.
 */
public final class PlaylistUtil {
    private PlaylistUtil() {
    }

    /**
     * The same Gson setup as a PlaylistHandler uses for its own JSON (Gson is immutable, so one serves every call).
     */
    private static final Gson GSON = new PlaylistHandler().createBaseGsonBuilder().create();

    /**
     * A null playlist gives "null".
     */
    public static String playlistToJson(List<PlaylistItem> playlist) {
        return GSON.toJson(playlist);
    }

    public static ArrayList<PlaylistItem> playlistFromJson(String json) {
        return GSON.fromJson(json, new TypeToken<ArrayList<PlaylistItem>>() {}.getType());
    }

    /**
     * Reads playlist feed XML (see PlaylistParser). Null when it cannot be parsed.
     */
    public static ArrayList<PlaylistItem> deserializePlaylistFromXML(String xml) {
        PlaylistHandler handler = new PlaylistHandler();
        try {
            new PlaylistParser().parse(xml, handler);
        } catch (SAXException e) {
            return null;
        }
        return handler.playlist;
    }

    /**
     * True when both lists hold matching items in the same order.
     */
    public static boolean comparePlaylist(List<PlaylistItem> first, List<PlaylistItem> second) {
        if (first == null || second == null || first.size() != second.size()) {
            return false;
        }
        for (int i = 0; i < first.size(); i++) {
            if (first.get(i) == null || !first.get(i).matches(second.get(i))) {
                return false;
            }
        }
        return true;
    }
}
