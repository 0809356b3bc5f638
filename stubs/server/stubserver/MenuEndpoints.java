/*
 * Dynamic endpoints of the menu area for the stand-in content server (see ContentServer). They stand in
 * for the app's favorites service (constants.favorites_url: the favorite apps and media per type, the
 * home app among them) and for its notes service (the notes list, the editor page each note names, and
 * the note saves and deletes the upload queue sends).
 *
 * Favorites: GET /favorites?filter[type]=app|media-item|media-series -> TableHandler JSON of that type
 * ("{}" when empty); POST /favorites {"type","resource_id","is_home"} -> 201; PATCH /favorites/<id> with
 * the same keys or a resource request {"type","resourceId","lastAccessedAt"}; DELETE /favorites/<id>.
 * A favorite marked is_home clears the mark on the others of its type.
 * Notes (seeded from content/feeds/notes/seed.json): GET /notes -> list with "createItem";
 * GET /notes/<id>/editor and /notes/new/editor -> editor page; POST /notes {"title","body"} -> 201 with
 * the new note's handler JSON; PATCH /notes/<id>; DELETE /notes/<id>.
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class MenuEndpoints {

    private MenuEndpoints() {
    }

    private static final class Favorite {
        String id;
        String type;
        String resourceId;
        boolean home;
        String lastAccessedAt;
    }

    private static final class Note {
        String id;
        String title;
        String body;
        Date date = new Date();
    }

    static void register(final ContentServer server) throws IOException {
        final Map<String, Favorite> favorites = new LinkedHashMap<>();
        final Map<String, Note> notes = new LinkedHashMap<>();
        final int[] nextId = {1};
        Matcher seedNotes = Pattern.compile("\\{[^{}]*\\}").matcher(ContentServer.readText(new File(server.contentDir(), "feeds/notes/seed.json")));
        while (seedNotes.find()) {
            Note note = new Note();
            note.id = Integer.toString(nextId[0]++);
            note.title = ContentServer.stringValue(seedNotes.group(), "title");
            note.body = ContentServer.stringValue(seedNotes.group(), "body");
            notes.put(note.id, note);
        }

        server.route("GET", "/favorites", request -> {
            String type = request.param("filter[type]");
            StringBuilder items = new StringBuilder();
            synchronized (favorites) {
                for (Favorite favorite : favorites.values()) {
                    if (favorite.type.equals(type)) {
                        items.append(items.length() > 0 ? "," : "").append(favoriteRow(server, favorite));
                    }
                }
            }
            // an empty list is a body of 5 characters or fewer, which the app reads as no favorites
            return ContentServer.Response.json(200, items.length() == 0 ? "{}" : "{\"items\":[" + items + "]}");
        });
        server.route("POST", "/favorites", request -> {
            String body = request.bodyText();
            Favorite favorite = new Favorite();
            synchronized (favorites) {
                favorite.id = Integer.toString(nextId[0]++);
                favorite.type = ContentServer.stringValue(body, "type");
                favorite.resourceId = ContentServer.stringValue(body, "resource_id");
                if (favorite.type == null || favorite.resourceId == null) {
                    return ContentServer.Response.json(400, "{\"error_description\":\"type and resource_id are required\"}");
                }
                favorites.put(favorite.id, favorite);
                setHome(favorites, favorite, "true".equals(ContentServer.rawValue(body, "is_home")));
            }
            return ContentServer.Response.json(201, "{\"sapid\":\"" + favorite.id + "\"}");
        });
        server.route("*", "/favorites/", request -> {
            String id = request.path.substring("/favorites/".length());
            synchronized (favorites) {
                Favorite favorite = favorites.get(id);
                if (favorite == null) {
                    return ContentServer.Response.json(404, "{\"error_description\":\"Unknown favorite " + id + "\"}");
                }
                if (request.method.equals("DELETE")) {
                    favorites.remove(id);
                    return ContentServer.Response.json(200, "{}");
                }
                if (!request.method.equals("PATCH")) {
                    return ContentServer.Response.text(405, "Method not allowed: " + request.method);
                }
                String body = request.bodyText();
                String home = ContentServer.rawValue(body, "is_home");
                if (home != null) {
                    setHome(favorites, favorite, "true".equals(home));
                }
                String lastAccessedAt = ContentServer.stringValue(body, "lastAccessedAt");
                if (lastAccessedAt != null) {
                    favorite.lastAccessedAt = lastAccessedAt;
                }
                return ContentServer.Response.json(200, favoriteRow(server, favorite));
            }
        });

        server.route("GET", "/notes", request -> {
            StringBuilder items = new StringBuilder();
            synchronized (notes) {
                for (Note note : notes.values()) {
                    items.append(items.length() > 0 ? "," : "").append("{\"title\":").append(ContentServer.quote(note.title))
                            .append(",\"subtitle\":").append(ContentServer.quote(note.body))
                            .append(",\"date\":").append(ContentServer.quote(formatDate(note.date)))
                            .append(",\"sapid\":\"").append(note.id).append("\",\"actions\":[").append(noteHandler(server, note.id)).append("]}");
                }
            }
            return ContentServer.Response.json(200, "{\"title\":\"Notes\",\"items\":[" + items + "],\"createItem\":{\"title\":\"New note\",\"actions\":["
                    + noteHandler(server, null) + "]}}");
        });
        server.route("POST", "/notes", request -> {
            Note note = new Note();
            synchronized (notes) {
                note.id = Integer.toString(nextId[0]++);
                note.title = ContentServer.stringValue(request.bodyText(), "title");
                note.body = ContentServer.stringValue(request.bodyText(), "body");
                notes.put(note.id, note);
            }
            return ContentServer.Response.json(201, noteHandler(server, note.id));
        });
        server.route("*", "/notes/", request -> {
            String[] parts = request.path.substring("/notes/".length()).split("/");
            boolean editor = parts.length == 2 && parts[1].equals("editor");
            synchronized (notes) {
                Note note = notes.get(parts[0]);
                if (editor && request.method.equals("GET") && (note != null || parts[0].equals("new"))) {
                    return new ContentServer.Response(200, "text/html; charset=utf-8",
                            editorPage(server, note).getBytes(StandardCharsets.UTF_8));
                }
                if (note == null || parts.length != 1) {
                    return ContentServer.Response.json(404, "{\"error_description\":\"Unknown note " + request.path + "\"}");
                }
                if (request.method.equals("DELETE")) {
                    notes.remove(note.id);
                    return ContentServer.Response.json(200, "{}");
                }
                if (!request.method.equals("PATCH")) {
                    return ContentServer.Response.text(405, "Method not allowed: " + request.method);
                }
                note.title = ContentServer.stringValue(request.bodyText(), "title");
                note.body = ContentServer.stringValue(request.bodyText(), "body");
                note.date = new Date();
                return ContentServer.Response.json(200, noteHandler(server, note.id));
            }
        });
    }

    private static void setHome(Map<String, Favorite> favorites, Favorite favorite, boolean home) {
        if (home) {
            for (Favorite other : favorites.values()) {
                if (other.type.equals(favorite.type)) {
                    other.home = false;
                }
            }
        }
        favorite.home = home;
    }

    private static String favoriteRow(ContentServer server, Favorite favorite) {
        String action = favorite.type.equals("app")
                ? "{\"handler\":\"app\",\"appKey\":" + ContentServer.quote(favorite.resourceId) + ",\"isHome\":" + favorite.home + "}"
                : "{\"handler\":\"mediaDetail\",\"id\":" + ContentServer.quote(favorite.resourceId) + "}";
        return "{\"title\":" + ContentServer.quote(favorite.resourceId) + ",\"sapid\":\"" + favorite.id
                + "\",\"images\":[{\"url\":\"" + server.baseUrl() + "/images/logo.png\",\"width\":48,\"height\":48}],\"actions\":[" + action + "]}";
    }

    /** The note handler of a row: saved notes PATCH/DELETE their own URL, a new one POSTs to /notes. */
    private static String noteHandler(ContentServer server, String id) {
        String base = server.baseUrl() + "/notes";
        return id == null
                ? "{\"handler\":\"note\",\"url\":\"" + base + "\",\"contentUrl\":\"" + base + "/new/editor\"}"
                : "{\"handler\":\"note\",\"sapid\":\"" + id + "\",\"url\":\"" + base + "/" + id + "\",\"contentUrl\":\"" + base + "/" + id + "/editor\"}";
    }

    /**
     * The editor page: a title field and a markdown body with the markdownEditor object the app calls.
     * getEditedData() answers the note as JSON text once per change and null when nothing changed.
     */
    private static String editorPage(ContentServer server, Note note) throws IOException {
        return ContentServer.readText(new File(server.contentDir(), "feeds/notes/editor.html")).replace("{{title}}", html(note != null ? note.title : ""))
                .replace("{{body}}", html(note != null ? note.body : ""));
    }

    private static String formatDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    private static String html(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
