/*
 * Dynamic endpoints of the user area for the stand-in content server (see ContentServer). They stand in
 * for the app's own auth server (token_url, the auth_url web login page, the members-only feeds that
 * need a session), the account endpoint behind the email and password change (updateUrl), the settings
 * feed and its upload, the push token registration (push_token_url) and the paged inbox.
 *
 * One sample account: member@example.org / letmein. The sign-in services' answers it knows: the
 * Facebook access token "fb-access-member" and the one-time codes "google-code-member" (Google
 * server auth code) and "retry-code-member" (retryAuthAction). The web login page sits behind HTTP
 * Basic auth preview:preview (the provider's basic_auth_host/basic_auth_creds).
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class UserEndpoints {

    /** Inbox rows per page; a page answer holds every row up to that page. */
    static final int INBOX_PAGE_SIZE = 5;

    private static final String MEMBER_PROVIDERS = "web,facebook,google";

    private UserEndpoints() {
    }

    /** The sample account: its password can change, and an email change waits for verification. */
    private static final class Account {
        String email = "member@example.org";
        String password = "letmein";
        String pendingEmail;
    }

    static void register(final ContentServer server) {
        final Account account = new Account();
        final Set<String> facebookTokens = Collections.synchronizedSet(new HashSet<>(Collections.singleton("fb-access-member")));
        final Set<String> codes = Collections.synchronizedSet(new HashSet<>(java.util.Arrays.asList("google-code-member", "retry-code-member")));
        final Set<String> sapTokens = Collections.synchronizedSet(new HashSet<String>());
        final Set<String> accessTokens = Collections.synchronizedSet(new HashSet<String>());
        final Map<String, String> settings = Collections.synchronizedMap(new LinkedHashMap<String, String>());
        settings.put("notifications", "true");
        settings.put("reminders", "true");
        settings.put("first_name", "\"Sam\"");
        settings.put("last_name", "\"Member\"");

        // token_url: form POST access_token=<facebook token> | code=<one-time code> -> {"sap_token"};
        // sap_token=<T>[&sapid=<id>] -> {"access_token","token_type":"Bearer","sap_token"}
        server.route("POST", "/auth/token", request -> {
            Map<String, String> form = ContentServer.parseForm(request.bodyText());
            if (form.containsKey("sap_token")) {
                String sapToken = form.get("sap_token");
                if (!sapTokens.contains(sapToken)) {
                    return ContentServer.Response.json(401, "{\"error\":\"invalid_grant\",\"error_description\":\"Unknown sap_token\"}");
                }
                String accessToken = "access-" + UUID.randomUUID();
                accessTokens.add(accessToken);
                return ContentServer.Response.json(200, "{\"access_token\":\"" + accessToken
                        + "\",\"token_type\":\"Bearer\",\"sap_token\":\"" + sapToken + "\"}");
            }
            boolean known;
            if (form.containsKey("access_token")) {
                known = facebookTokens.contains(form.get("access_token"));
            } else if (form.containsKey("code")) {
                known = codes.remove(form.get("code"));
            } else {
                return ContentServer.Response.json(400, "{\"error\":\"invalid_request\",\"error_description\":\"No credential\"}");
            }
            if (!known) {
                return ContentServer.Response.json(400, "{\"error\":\"invalid_grant\",\"error_description\":\"Unknown credential\"}");
            }
            return ContentServer.Response.json(200, "{\"sap_token\":\"" + issueSapToken(sapTokens) + "\"}");
        });

        // auth_url: the web login form (behind HTTP Basic auth); a right password ends on
        // /auth/done?sap_token=<T>, whose query carries the session
        server.route("*", "/auth/login", request -> {
            if (!("Basic " + Base64.getEncoder().encodeToString("preview:preview".getBytes(StandardCharsets.UTF_8)))
                    .equals(request.header("Authorization"))) {
                return new ContentServer.Response(401, "text/html; charset=utf-8", "<html><body>Preview access only</body></html>"
                        .getBytes(StandardCharsets.UTF_8)).header("WWW-Authenticate", "Basic realm=\"Sample Church preview\"");
            }
            if (request.method.equals("POST")) {
                Map<String, String> form = ContentServer.parseForm(request.bodyText());
                synchronized (account) {
                    if (account.email.equalsIgnoreCase(form.get("email")) && account.password.equals(form.get("password"))) {
                        String location = server.baseUrl() + "/auth/done?sap_token=" + issueSapToken(sapTokens);
                        return ContentServer.Response.text(302, "").header("Location", location);
                    }
                }
                return loginPage("Wrong email or password.");
            }
            return loginPage(null);
        });
        server.route("GET", "/auth/done", request -> new ContentServer.Response(200, "text/html; charset=utf-8",
                "<html><body><p>You are signed in.</p></body></html>".getBytes(StandardCharsets.UTF_8)));

        // members-only feeds (files under content/members/): 401 naming the providers until a
        // session access token comes as "Authorization: Bearer <token>"
        server.route("GET", "/members/", request -> {
            String token = bearerToken(request);
            if (!isSession(token, accessTokens)) {
                boolean invalid = token != null && !token.startsWith("guest-");
                return signInRequired()
                        .header("WWW-Authenticate", "Bearer realm=\"members\"" + (invalid ? ", error=\"invalid_token\"" : ""));
            }
            return null; // signed in: the content file
        });

        // updateUrl of the email and password change: PUT of the AppUserHandler JSON
        server.route("PUT", "/account", request -> {
            if (!isSession(bearerToken(request), accessTokens)) {
                return signInRequired();
            }
            String body = request.bodyText();
            String sapId = ContentServer.stringValue(body, "sapid");
            String value = ContentServer.rawValue(body, "value");
            synchronized (account) {
                if ("app_user_email".equals(sapId) && value != null && value.startsWith("\"")) {
                    String email = unquote(value);
                    if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                        return result(false, "That is not a valid email address.");
                    }
                    if (email.equalsIgnoreCase(account.email)) {
                        return result(false, "That is already your email address.");
                    }
                    account.pendingEmail = email;
                    return result(true, null);
                }
                if ("app_user_password".equals(sapId) && value != null && value.startsWith("[")) {
                    List<String> values = strings(value);
                    if (values.size() < 2 || !account.password.equals(values.get(0))) {
                        return result(false, "The current password is not correct.");
                    }
                    if (values.get(1).length() < 6) {
                        return result(false, "The new password must have at least 6 characters.");
                    }
                    account.password = values.get(1);
                    return result(true, null);
                }
            }
            return ContentServer.Response.json(400, "{\"success\":false,\"error_description\":\"Unknown setting\"}");
        });

        // settings feed (GET: rows with the stored values) and its upload (PUT {"settings":[...]})
        server.route("*", "/settings", request -> {
            if (request.method.equals("PUT") || request.method.equals("POST")) {
                Matcher setting = Pattern.compile("\\{[^{}\\[\\]]*\\}").matcher(request.bodyText());
                int stored = 0;
                while (setting.find()) {
                    String sapId = ContentServer.stringValue(setting.group(), "sapid");
                    String value = ContentServer.rawValue(setting.group(), "value");
                    if (sapId != null && value != null && settings.containsKey(sapId)) {
                        settings.put(sapId, value);
                        stored++;
                    }
                }
                return ContentServer.Response.json(stored > 0 ? 200 : 400, "{\"items\":[]}");
            }
            return ContentServer.Response.json(200, server.expand(settingsFeed(settings)));
        });

        // push_token_url: POST {"token","appkey","platform"} -> {"success"}
        server.route("*", "/push/token", request -> {
            String token = ContentServer.stringValue(request.bodyText(), "token");
            String appKey = ContentServer.stringValue(request.bodyText(), "appkey");
            if (token == null || token.isEmpty() || appKey == null) {
                return ContentServer.Response.json(400, "{\"success\":false}");
            }
            return ContentServer.Response.json(200, "{\"success\":true}");
        });

        // inbox: body {"items":{"page":N}} -> the newest N * INBOX_PAGE_SIZE messages of
        // content/inbox/messages/, each row opening its message file (served as content under /inbox/)
        server.route("*", "/inbox", request -> {
            if (request.path.startsWith("/inbox/")) {
                return null;
            }
            Matcher page = Pattern.compile("\"page\"\\s*:\\s*(\\d+)").matcher(request.bodyText());
            int pageCount = page.find() ? Math.max(1, Integer.parseInt(page.group(1))) : 1;
            return ContentServer.Response.json(200, server.expand(inboxPage(server, pageCount)));
        });
    }

    private static String issueSapToken(Set<String> sapTokens) {
        String sapToken = "sap-" + UUID.randomUUID();
        sapTokens.add(sapToken);
        return sapToken;
    }

    private static String bearerToken(ContentServer.Request request) {
        String authorization = request.header("Authorization");
        return authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7).trim() : null;
    }

    /** Whether a bearer token (or null) is a session access token. */
    private static boolean isSession(String token, Set<String> accessTokens) {
        return token != null && accessTokens.contains(token);
    }

    /** 401 naming the sign-in providers, answered where a session is missing. */
    private static ContentServer.Response signInRequired() {
        return ContentServer.Response.text(401, "")
                .header("sap_auth_provider_id", "web")
                .header("sap_login_provider_ids", MEMBER_PROVIDERS);
    }

    private static ContentServer.Response loginPage(String error) {
        String html = "<html><body><h1>Sign in</h1>"
                + (error != null ? "<p class=\"error\">" + error + "</p>" : "")
                + "<form method=\"post\" action=\"/auth/login\">"
                + "<input type=\"email\" name=\"email\"><input type=\"password\" name=\"password\">"
                + "<button type=\"submit\">Sign in</button></form></body></html>";
        return new ContentServer.Response(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static ContentServer.Response result(boolean success, String errorDescription) {
        return ContentServer.Response.json(200, "{\"success\":" + success + ",\"error_description\":"
                + ContentServer.quote(errorDescription) + "}");
    }

    private static String unquote(String jsonString) {
        return ContentServer.unescape(jsonString.substring(1, jsonString.length() - 1));
    }

    private static List<String> strings(String jsonArray) {
        List<String> values = new ArrayList<>();
        Matcher matcher = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(jsonArray);
        while (matcher.find()) {
            values.add(ContentServer.unescape(matcher.group(1)));
        }
        return values;
    }

    private static String settingsFeed(Map<String, String> settings) {
        synchronized (settings) {
            return "{\"title\":\"Settings\",\"items\":["
                    + "{\"title\":\"Notifications\",\"style\":\"header\"},"
                    + "{\"style\":\"switch\",\"setting\":{\"type\":\"bool\",\"sapid\":\"notifications\",\"featureType\":\"master\",\"appKey\":\"YOUR_APP_KEY\",\"value\":" + settings.get("notifications") + "}},"
                    + "{\"title\":\"Service reminders\",\"subtitle\":\"A message before each service\",\"style\":\"switch\",\"setting\":{\"type\":\"bool\",\"sapid\":\"reminders\",\"value\":" + settings.get("reminders") + "}},"
                    + "{\"title\":\"Location\",\"subtitle\":\"Events near you\",\"style\":\"switch\",\"setting\":{\"type\":\"bool\",\"sapid\":\"location\",\"featureType\":\"location\"}},"
                    + "{\"title\":\"Your name\",\"style\":\"header\"},"
                    + "{\"style\":\"text_input\",\"settings\":[{\"type\":\"string\",\"sapid\":\"first_name\",\"value\":" + settings.get("first_name") + "},"
                    + "{\"type\":\"string\",\"sapid\":\"last_name\",\"value\":" + settings.get("last_name") + "}]}"
                    + "]}";
        }
    }

    /** Message files sorted newest first by their "date"; every row opens its file as inboxDetail. */
    private static String inboxPage(ContentServer server, int pageCount) throws IOException {
        File[] files = new File(server.contentDir(), "inbox/messages").listFiles();
        List<String[]> messages = new ArrayList<>();
        if (files != null) {
            for (File file : files) {
                String json = ContentServer.readText(file);
                String id = file.getName().replaceFirst("\\.json$", "");
                messages.add(new String[] {ContentServer.stringValue(json, "date"), id, ContentServer.stringValue(json, "title"), ContentServer.stringValue(json, "subtitle")});
            }
        }
        messages.sort((a, b) -> b[0].compareTo(a[0]));
        StringBuilder rows = new StringBuilder();
        for (String[] message : messages.subList(0, Math.min(messages.size(), pageCount * INBOX_PAGE_SIZE))) {
            rows.append(rows.length() > 0 ? "," : "")
                    .append("{\"sapid\":").append(ContentServer.quote(message[1])).append(",\"date\":").append(ContentServer.quote(message[0]))
                    .append(",\"title\":").append(ContentServer.quote(message[2])).append(",\"subtitle\":").append(ContentServer.quote(message[3]))
                    .append(",\"actions\":[{\"handler\":\"inboxDetail\",\"url\":\"{{server}}/inbox/messages/").append(message[1]).append(".json\"}]}");
        }
        return "{\"title\":\"Inbox\",\"settingsUrl\":\"{{server}}/settings\",\"items\":[" + rows + "]}";
    }
}
