/*
 * Dynamic endpoints of the core area for the stand-in content server (see ContentServer): short links
 * that resolve to app (sap29g7bs://sap/...) links, and the metrics collector that the upload queue
 * (AsyncDataUploader: device status metrics, uploadMetric) sends to.
 */
package stubserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class CoreEndpoints {

    private CoreEndpoints() {
    }

    static void register(final ContentServer server) {
        final Map<String, String> links = new ConcurrentHashMap<>();
        final AtomicInteger nextLink = new AtomicInteger(1);
        final AtomicInteger metrics = new AtomicInteger();

        // POST /links with the target link as body -> 201, body = the public link <server>/l/<code>
        server.route("POST", "/links", request -> {
            String code = "k" + nextLink.getAndIncrement();
            links.put(code, request.bodyText().trim());
            return ContentServer.Response.text(201, server.baseUrl() + "/l/" + code);
        });
        // GET/HEAD of a public link: names its short URL in the X-Sap-Short-Url header
        server.route("*", "/l/", request -> {
            String code = request.path.substring(3);
            if (!links.containsKey(code)) return ContentServer.Response.text(404, "Unknown link " + code);
            return ContentServer.Response.text(200, "").header("X-Sap-Short-Url", server.baseUrl() + "/s/" + code);
        });
        // GET/HEAD of a short URL: redirects to the stored target link
        server.route("*", "/s/", request -> {
            String target = links.get(request.path.substring(3));
            if (target == null) return ContentServer.Response.text(404, "Unknown link " + request.path);
            return ContentServer.Response.text(302, target).header("Location", target);
        });

        // POST/PUT /metrics -> {"success":true,"count":<metrics received so far>} (tests read the bodies from requests())
        server.route("*", "/metrics", request ->
                ContentServer.Response.json(200, "{\"success\":true,\"count\":" + metrics.incrementAndGet() + "}"));
    }
}
