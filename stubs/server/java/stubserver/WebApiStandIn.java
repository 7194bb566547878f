// Stand-in for the web APIs the app calls and the media they point at, which can't be reached
// here: Dailymotion's videos API (api.dailymotion.com/videos, /video/<id>) and video JSON
// (www.dailymotion.com/json/video/<id>) with its thumbnails and ".ts" fragments, Vimeo's player
// config (player.vimeo.com/video/<id>/config) with its progressive files and thumbnails, the tweet
// video API (video-api.example/v2/index.php, POST id=<tweet id>) with the tweet media, Instagram's
// post JSON (www.instagram.com/p/<code>/?__a=1) with its media, and Facebook-type media files.
// One HTTPS server (JDK com.sun.net.httpserver) answers every one of those host names on one port;
// the JVM maps the names to 127.0.0.1 with -Djdk.net.hosts.file=stubs/hosts. Every answer is
// computed from the catalogue (stubs/server/catalogue.json) and the request; unknown ids get 404.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class WebApiStandIn {

    /** Every host name the server answers; stubs/hosts and make-keystore.sh list the same names. */
    public static final String[] HOSTS = {
            "api.dailymotion.com",          // videos list, one video
            "www.dailymotion.com",          // video JSON, video/embed pages
            "proxy-01.dailymotion.com",     // ".ts" fragments
            "s1.dmcdn.net",                 // Dailymotion thumbnails
            "player.vimeo.com",             // player config
            "vod-progressive.akamaized.net",// Vimeo progressive files
            "i.vimeocdn.com",               // Vimeo thumbnails
            "video-api.example",            // tweet video API
            "video.twimg.com",              // tweet media
            "pbs.twimg.com",                // tweet thumbnails
            "www.instagram.com",            // post JSON and post pages
            "scontent.cdninstagram.com",    // Instagram media and thumbnails
            "video.xx.fbcdn.net",           // Facebook-type media
    };

    public static final String DEFAULT_CATALOGUE = "stubs/server/catalogue.json";

    /** Catalogue numbers keep their integer form (Long), as the answers need. */
    private static final Gson GSON = new GsonBuilder()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).disableHtmlEscaping().create();

    private static HttpsServer server;
    private static ExecutorService executor;
    private static Map<String, Object> catalogue;
    private static int serverPort;
    private static boolean verbose;

    private WebApiStandIn() {
    }

    /** Starts on 127.0.0.1:port with the catalogue at DEFAULT_CATALOGUE (or -Dstubserver.catalogue). */
    public static void start(int port, String keystorePath, String password) throws Exception {
        start(port, keystorePath, password, System.getProperty("stubserver.catalogue", DEFAULT_CATALOGUE));
    }

    @SuppressWarnings("unchecked")
    public static synchronized void start(int port, String keystorePath, String password, String cataloguePath)
            throws Exception {
        if (server != null) return;
        catalogue = (Map<String, Object>) GSON.fromJson(
                new String(Files.readAllBytes(Paths.get(cataloguePath)), StandardCharsets.UTF_8), Map.class);

        char[] pass = password.toCharArray();
        KeyStore keyStore = KeyStore.getInstance(new File(keystorePath), pass);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
        s.createContext("/", WebApiStandIn::handle);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "web-api-stand-in");
            t.setDaemon(true);
            return t;
        });
        s.setExecutor(executor);
        s.start();
        serverPort = port;
        server = s;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /** Arguments: [port (443)] [keystore (target/stubserver.jks)] [password (changeit)] [catalogue]. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
        String keystore = args.length > 1 ? args[1] : "target/stubserver.jks";
        String password = args.length > 2 ? args[2] : "changeit";
        String cat = args.length > 3 ? args[3] : System.getProperty("stubserver.catalogue", DEFAULT_CATALOGUE);
        verbose = true;
        start(port, keystore, password, cat);
        System.out.println("WebApiStandIn listening on https://127.0.0.1:" + port + " for " + String.join(", ", HOSTS));
        Runtime.getRuntime().addShutdownHook(new Thread(WebApiStandIn::stop));
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- routing

    private static final Pattern DM_FRAGMENT =
            Pattern.compile("/sec/([A-Za-z0-9]+)/([A-Za-z0-9]+)_frag\\((\\d+)\\)_mp4_h264_aac(_l2|_ld|_hq|_hd)?\\.ts");

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            // Routing goes by the Host header alone, with any port removed. The real services are
            // separate servers, but here one port answers every name in HOSTS. A request with no
            // Host header matches no case and gets 404.
            host = host == null ? "" : host.toLowerCase().replaceFirst(":\\d+$", "");
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
            if (verbose) System.out.println(ex.getRequestMethod() + " https://" + host + ex.getRequestURI());
            Matcher m;
            switch (host) {
                case "api.dailymotion.com":
                    if (path.equals("/videos")) { dailymotionList(ex, query); return; }
                    if ((m = match("/video/([^/]+)/?", path)) != null) {
                        dailymotionVideo(ex, m.group(1), query.get("fields")); return;
                    }
                    break;
                case "www.dailymotion.com":
                    if ((m = match("/json/video/([^/]+)/?", path)) != null) {
                        dailymotionVideo(ex, m.group(1), query.get("fields")); return;
                    }
                    if ((m = match("/(?:embed/)?video/([^/]+)/?", path)) != null) {
                        dailymotionPage(ex, m.group(1)); return;
                    }
                    break;
                case "proxy-01.dailymotion.com":
                    if ((m = DM_FRAGMENT.matcher(path)).matches() && m.group(1).equals(m.group(2))) {
                        dailymotionFragment(ex, m.group(1), Integer.parseInt(m.group(3)),
                                m.group(4) == null ? "" : m.group(4));
                        return;
                    }
                    break;
                case "s1.dmcdn.net":
                    if ((m = match("/v/([^/]+)/x360", path)) != null && find("dailymotion", "id", m.group(1)) != null) {
                        send(ex, 200, "image/png", png(m.group(1), 64, 36)); return;
                    }
                    break;
                case "player.vimeo.com":
                    if ((m = match("/video/(\\d+)/config", path)) != null) { vimeoConfig(ex, m.group(1)); return; }
                    break;
                case "vod-progressive.akamaized.net":
                    if ((m = match("/(\\d+)/([^/]+)\\.mp4", path)) != null) { vimeoFile(ex, m.group(1), m.group(2)); return; }
                    break;
                case "i.vimeocdn.com":
                    if ((m = match("/video/(\\d+)_(\\d+)\\.png", path)) != null && find("vimeo", "id", m.group(1)) != null) {
                        int w = Math.min(Integer.parseInt(m.group(2)), 1280);
                        // The real CDN sends a thumbnail of the requested width. This one sends a
                        // 16:9 image a tenth of that width, with the width capped at 1280: _640
                        // gives 64x36, and _1920 gives 128x72.
                        send(ex, 200, "image/png", png(m.group(1), Math.max(w / 10, 1), Math.max(w * 9 / 160, 1)));
                        return;
                    }
                    break;
                case "video-api.example":
                    if (path.equals("/v2/index.php")) { tweetApi(ex, query); return; }
                    break;
                case "video.twimg.com":
                    if ((m = match("/ext_tw_video/(\\d+)/pu/vid/(\\d+)x(\\d+)/(\\d+)\\.mp4", path)) != null
                            && m.group(1).equals(m.group(4))) {
                        tweetFile(ex, m.group(1), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
                        return;
                    }
                    break;
                case "pbs.twimg.com":
                    if ((m = match("/ext_tw_video_thumb/(\\d+)/pu/img/thumb\\.png", path)) != null
                            && find("twitter", "id", m.group(1)) != null) {
                        send(ex, 200, "image/png", png(m.group(1), 64, 36)); return;
                    }
                    break;
                case "www.instagram.com":
                    if ((m = match("/p/([^/]+)/?", path)) != null) {
                        if ("1".equals(query.get("__a"))) instagramPost(ex, m.group(1));
                        else instagramPage(ex, m.group(1));
                        return;
                    }
                    break;
                case "scontent.cdninstagram.com":
                    if ((m = match("/v/t50/([^/]+)\\.mp4", path)) != null) { instagramFile(ex, m.group(1)); return; }
                    if ((m = match("/v/t51/([^/]+)\\.png", path)) != null) {
                        Map<String, Object> post = find("instagram", "code", m.group(1));
                        if (post != null) {
                            // The image is one twentieth of the post's catalogue dimensions, not
                            // the full-size photo: 1080x1350 gives 54x67 by integer division. A
                            // dimension under 20 gives 0, which png raises to 1.
                            send(ex, 200, "image/png", png(m.group(1), (int) num(post, "width") / 20, (int) num(post, "height") / 20));
                            return;
                        }
                    }
                    break;
                case "video.xx.fbcdn.net":
                    if ((m = match("/v/t42/([^/]+)\\.mp4", path)) != null) { facebookFile(ex, m.group(1)); return; }
                    break;
                default:
                    break;
            }
            notFound(ex);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain; charset=utf-8", e.toString().getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    // ---------------------------------------------------------------- Dailymotion

    private static final String[] DM_ALL_FIELDS = {
            "id", "title", "description", "channel.name", "duration", "duration_formatted",
            "thumbnail_360_url", "views_total", "url", "embed_url", "created_time"
    };

    private static final Object NO_FIELD = new Object();

    private static Object dailymotionField(Map<String, Object> v, String field) {
        String id = str(v, "id");
        switch (field) {
            case "id": return id;
            case "title": return str(v, "title");
            case "description": return str(v, "description");
            case "channel":
            case "channel.name": return str(v, "channel");
            case "duration": return num(v, "duration");
            case "duration_formatted": return dailymotionDuration(num(v, "duration"));
            case "thumbnail_360_url": return url("s1.dmcdn.net", "/v/" + id + "/x360");
            case "views_total": return num(v, "views");
            case "url": return url("www.dailymotion.com", "/video/" + id);
            case "embed_url": return url("www.dailymotion.com", "/embed/video/" + id);
            case "created_time": return num(v, "created_time");
            default: return NO_FIELD;
        }
    }

    private static String dailymotionDuration(long seconds) {
        long h = seconds / 3600, m = (seconds % 3600) / 60, s = seconds % 60;
        return h > 0 ? String.format("%d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
    }

    /** The fields asked for (comma-separated), or all of them; null when one is unknown. */
    private static Map<String, Object> dailymotionObject(Map<String, Object> v, String fields) {
        String[] names = fields == null || fields.isEmpty() ? DM_ALL_FIELDS : fields.split(",");
        Map<String, Object> o = new LinkedHashMap<>();
        for (String f : names) {
            Object value = dailymotionField(v, f.trim());
            if (value == NO_FIELD) return null;
            o.put(f.trim(), value);
        }
        return o;
    }

    private static void dailymotionList(HttpExchange ex, Map<String, String> q) throws IOException {
        List<Map<String, Object>> videos = new ArrayList<>(list("dailymotion"));
        if ("recent".equals(q.get("sort"))) {
            videos.sort((a, b) -> Long.compare(num(b, "created_time"), num(a, "created_time")));
        } else if ("visited".equals(q.get("sort"))) {
            videos.sort((a, b) -> Long.compare(num(b, "views"), num(a, "views")));
        }
        int limit = Math.max(1, Math.min(100, intParam(q.get("limit"), 10)));
        int page = Math.max(1, intParam(q.get("page"), 1));
        int from = Math.min(videos.size(), (page - 1) * limit);
        int to = Math.min(videos.size(), from + limit);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> v : videos.subList(from, to)) {
            Map<String, Object> o = dailymotionObject(v, q.get("fields"));
            if (o == null) { dailymotionError(ex, 400, "invalid field in: " + q.get("fields")); return; }
            out.add(o);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("page", page);
        body.put("limit", limit);
        body.put("explicit", false);
        body.put("total", videos.size());
        body.put("has_more", to < videos.size());
        body.put("list", out);
        sendJson(ex, 200, body);
    }

    private static void dailymotionVideo(HttpExchange ex, String id, String fields) throws IOException {
        Map<String, Object> v = find("dailymotion", "id", id);
        if (v == null) { dailymotionError(ex, 404, "This video does not exist: " + id); return; }
        Map<String, Object> o = dailymotionObject(v, fields);
        if (o == null) { dailymotionError(ex, 400, "invalid field in: " + fields); return; }
        sendJson(ex, 200, o);
    }

    private static void dailymotionError(HttpExchange ex, int code, String message) throws IOException {
        Map<String, Object> err = new LinkedHashMap<>();
        err.put("code", code);
        err.put("message", message);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("error", err);
        sendJson(ex, code, body);
    }

    /** First fragment URL of a Dailymotion stream; quality suffix "", "_l2", "_ld", "_hq" or "_hd". */
    private static String dailymotionFragmentUrl(String id, int n, String suffix) {
        return url("proxy-01.dailymotion.com", "/sec/" + id + "/" + id + "_frag(" + n + ")_mp4_h264_aac" + suffix + ".ts");
    }

    private static void dailymotionPage(HttpExchange ex, String id) throws IOException {
        Map<String, Object> v = find("dailymotion", "id", id);
        if (v == null) { notFound(ex); return; }
        // This is a bare page, not the real site's player page: it has the title, the description
        // and a plain video element pointing at the first _hd fragment.
        String html = "<!DOCTYPE html><html><head><title>" + esc(str(v, "title")) + "</title></head><body>"
                + "<h1>" + esc(str(v, "title")) + "</h1><p>" + esc(str(v, "description")) + "</p>"
                + "<video src=\"" + dailymotionFragmentUrl(id, 1, "_hd") + "\" controls></video></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** Stream of `size` bytes split into `fragments` parts; fragment n (1-based) past the last is 404. */
    private static void dailymotionFragment(HttpExchange ex, String id, int n, String suffix) throws IOException {
        Map<String, Object> v = find("dailymotion", "id", id);
        int fragments = v == null ? 0 : (int) num(v, "fragments");
        if (n < 1 || n > fragments) { notFound(ex); return; }
        int size = (int) num(v, "size");
        // Fragments are equal byte slices of one generated stream, with the last one shorter. For
        // example, size 1000 in 3 fragments gives 334, 334 and 332 bytes. Unlike real .ts
        // segments, they hold no decodable video. The suffix changes the bytes but never the size.
        int part = (size + fragments - 1) / fragments;
        int from = Math.min(size, (n - 1) * part);
        int to = Math.min(size, n * part);
        byte[] stream = media("dailymotion/" + id + "/" + suffix, size);
        byte[] fragment = new byte[to - from];
        System.arraycopy(stream, from, fragment, 0, fragment.length);
        sendMedia(ex, "video/mp2t", fragment);
    }

    // ---------------------------------------------------------------- Vimeo

    private static void vimeoConfig(HttpExchange ex, String id) throws IOException {
        Map<String, Object> v = find("vimeo", "id", id);
        if (v == null) { notFound(ex); return; }
        List<Object> progressive = new ArrayList<>();
        for (Map<String, Object> r : maps(v.get("renditions"))) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("profile", num(r, "height"));
            p.put("width", num(r, "width"));
            p.put("height", num(r, "height"));
            p.put("mime", "video/mp4");
            p.put("fps", 30);
            p.put("url", url("vod-progressive.akamaized.net", "/" + id + "/" + str(r, "quality") + ".mp4"));
            p.put("cdn", "akamai_interconnect");
            p.put("quality", str(r, "quality"));
            p.put("id", id + "-" + str(r, "quality"));
            p.put("origin", "gcs");
            progressive.add(p);
        }
        Map<String, Object> files = new LinkedHashMap<>();
        files.put("progressive", progressive);
        Map<String, Object> request = new LinkedHashMap<>();
        request.put("files", files);

        Map<String, Object> thumbs = new LinkedHashMap<>();
        for (int w : new int[]{640, 960, 1280}) {
            thumbs.put(String.valueOf(w), url("i.vimeocdn.com", "/video/" + id + "_" + w + ".png"));
        }
        thumbs.put("base", url("i.vimeocdn.com", "/video/" + id));
        Map<String, Object> owner = new LinkedHashMap<>();
        owner.put("name", str(v, "owner"));
        Map<String, Object> video = new LinkedHashMap<>();
        video.put("id", num(v, "id"));
        video.put("title", str(v, "title"));
        video.put("duration", num(v, "duration"));
        video.put("share_url", "https://vimeo.com/" + id);
        video.put("url", "https://vimeo.com/" + id);
        video.put("thumbs", thumbs);
        video.put("owner", owner);

        Map<String, Object> body = new LinkedHashMap<>();
        body.put("request", request);
        body.put("video", video);
        sendJson(ex, 200, body);
    }

    private static void vimeoFile(HttpExchange ex, String id, String quality) throws IOException {
        Map<String, Object> v = find("vimeo", "id", id);
        Map<String, Object> r = v == null ? null : findIn(maps(v.get("renditions")), "quality", quality);
        if (r == null) { notFound(ex); return; }
        sendMedia(ex, "video/mp4", media("vimeo/" + id + "/" + quality, (int) num(r, "size")));
    }

    // ---------------------------------------------------------------- tweet video API

    private static String tweetFileUrl(String id, long w, long h) {
        return url("video.twimg.com", "/ext_tw_video/" + id + "/pu/vid/" + w + "x" + h + "/" + id + ".mp4");
    }

    private static void tweetApi(HttpExchange ex, Map<String, String> q) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            send(ex, 405, "text/plain; charset=utf-8", "POST id=<tweet id>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> form = parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
        String id = form.containsKey("id") ? form.get("id") : q.get("id");
        Map<String, Object> t = id == null ? null : find("twitter", "id", id);
        if (t == null) { notFound(ex); return; }
        List<Object> videos = new ArrayList<>();
        for (Map<String, Object> r : maps(t.get("renditions"))) {
            long size = num(r, "size");
            long duration = num(t, "duration");
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("type", "video");
            o.put("url", tweetFileUrl(id, num(r, "width"), num(r, "height")));
            o.put("size", size);
            o.put("bitrate", duration > 0 ? size * 8 / duration : 0);
            o.put("duration", duration);
            o.put("text", str(t, "text"));
            o.put("thumb", url("pbs.twimg.com", "/ext_tw_video_thumb/" + id + "/pu/img/thumb.png"));
            o.put("source", "https://twitter.com/i/status/" + id);
            videos.add(o);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("state", "success");
        body.put("id", id);
        body.put("videos", videos);
        sendJson(ex, 200, body);
    }

    private static void tweetFile(HttpExchange ex, String id, int w, int h) throws IOException {
        Map<String, Object> t = find("twitter", "id", id);
        if (t == null) { notFound(ex); return; }
        for (Map<String, Object> r : maps(t.get("renditions"))) {
            if (num(r, "width") == w && num(r, "height") == h) {
                sendMedia(ex, "video/mp4", media("twitter/" + id + "/" + w + "x" + h, (int) num(r, "size")));
                return;
            }
        }
        notFound(ex);
    }

    // ---------------------------------------------------------------- Instagram

    private static void instagramPost(HttpExchange ex, String code) throws IOException {
        Map<String, Object> p = find("instagram", "code", code);
        if (p == null) { notFound(ex); return; }
        boolean isVideo = Boolean.TRUE.equals(p.get("is_video"));
        String display = url("scontent.cdninstagram.com", "/v/t51/" + code + ".png");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("__typename", isVideo ? "GraphVideo" : "GraphImage");
        m.put("id", str(p, "id"));
        m.put("shortcode", code);
        Map<String, Object> dims = new LinkedHashMap<>();
        dims.put("height", num(p, "height"));
        dims.put("width", num(p, "width"));
        m.put("dimensions", dims);
        m.put("display_url", display);
        m.put("thumbnail_src", display);
        m.put("is_video", isVideo);
        if (isVideo) {
            m.put("video_url", url("scontent.cdninstagram.com", "/v/t50/" + code + ".mp4"));
            m.put("video_view_count", num(p, "views"));
            m.put("video_duration", num(p, "duration"));
        }
        Map<String, Object> node = new LinkedHashMap<>();
        node.put("text", str(p, "caption"));
        Map<String, Object> edge = new LinkedHashMap<>();
        edge.put("node", node);
        List<Object> edges = new ArrayList<>();
        edges.add(edge);
        Map<String, Object> caption = new LinkedHashMap<>();
        caption.put("edges", edges);
        m.put("edge_media_to_caption", caption);
        Map<String, Object> owner = new LinkedHashMap<>();
        owner.put("username", str(p, "owner"));
        m.put("owner", owner);
        Map<String, Object> graphql = new LinkedHashMap<>();
        graphql.put("shortcode_media", m);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("graphql", graphql);
        sendJson(ex, 200, body);
    }

    private static void instagramPage(HttpExchange ex, String code) throws IOException {
        Map<String, Object> p = find("instagram", "code", code);
        if (p == null) { notFound(ex); return; }
        String media = Boolean.TRUE.equals(p.get("is_video"))
                ? "<video src=\"" + url("scontent.cdninstagram.com", "/v/t50/" + code + ".mp4") + "\" controls></video>"
                : "<img src=\"" + url("scontent.cdninstagram.com", "/v/t51/" + code + ".png") + "\">";
        // This is a bare page, not the real post page: it has only the media element, pointing at
        // the t50 video or the t51 image, and the caption.
        String html = "<!DOCTYPE html><html><head><title>" + esc(str(p, "owner")) + " on Instagram</title></head><body>"
                + media + "<p>" + esc(str(p, "caption")) + "</p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void instagramFile(HttpExchange ex, String code) throws IOException {
        Map<String, Object> p = find("instagram", "code", code);
        if (p == null || !Boolean.TRUE.equals(p.get("is_video"))) { notFound(ex); return; }
        sendMedia(ex, "video/mp4", media("instagram/" + code, (int) num(p, "size")));
    }

    // ---------------------------------------------------------------- Facebook-type media

    private static void facebookFile(HttpExchange ex, String id) throws IOException {
        Map<String, Object> f = find("facebook", "id", id);
        if (f == null) { notFound(ex); return; }
        sendMedia(ex, "video/mp4", media("facebook/" + id, (int) num(f, "size")));
    }

    // ---------------------------------------------------------------- media, images, responses

    /** Deterministic bytes for a media key: the same key always gives the same bytes. */
    static byte[] media(String key, int size) {
        // Media bytes are not a playable MP4 or MPEG-TS file, unlike the real CDNs' files. The key
        // is hashed into a 64-bit seed, and each output byte is bits 24 to 31 of the state after
        // one shift-xor round. So two keys that differ only by quality suffix give unrelated
        // bytes.
        long x = 0xcbf29ce484222325L;
        for (byte b : key.getBytes(StandardCharsets.UTF_8)) {
            x ^= (b & 0xff);
            x *= 0x100000001b3L;
        }
        byte[] out = new byte[size];
        for (int k = 0; k < size; k++) {
            x ^= x << 13;
            x ^= x >>> 7;
            x ^= x << 17;
            out[k] = (byte) (x >>> 24);
        }
        return out;
    }

    /** A small solid-colour PNG whose colour follows from the id. */
    static byte[] png(String id, int width, int height) throws IOException {
        // Every image served is one flat colour rather than a real thumbnail or photo. Each
        // channel is 64 plus seven bits of the id's hashCode, so it lies in 64 to 191. Sizes under
        // 1 become 1.
        width = Math.max(width, 1);
        height = Math.max(height, 1);
        int rgb = id.hashCode();
        byte r = (byte) (64 + ((rgb >>> 16) & 0x7f)), g = (byte) (64 + ((rgb >>> 8) & 0x7f)), b = (byte) (64 + (rgb & 0x7f));
        byte[] raw = new byte[height * (1 + width * 3)];
        int k = 0;
        for (int y = 0; y < height; y++) {
            raw[k++] = 0;
            for (int x = 0; x < width; x++) {
                raw[k++] = r;
                raw[k++] = g;
                raw[k++] = b;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        deflater.end();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        writeInt(ihdr, width);
        writeInt(ihdr, height);
        ihdr.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    /** Media answer with Accept-Ranges; a single "Range: bytes=a-b" (or a- or -n) gets 206. */
    private static void sendMedia(HttpExchange ex, String type, byte[] data) throws IOException {
        Headers h = ex.getResponseHeaders();
        h.set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m == null || !m.matches() || (m.group(1).isEmpty() && m.group(2).isEmpty())) {
            send(ex, 200, type, data);
            return;
        }
        long len = data.length, from, to;
        if (m.group(1).isEmpty()) {
            from = Math.max(0, len - Long.parseLong(m.group(2)));
            to = len - 1;
        } else {
            from = Long.parseLong(m.group(1));
            to = m.group(2).isEmpty() ? len - 1 : Math.min(len - 1, Long.parseLong(m.group(2)));
        }
        if (from >= len || from > to) {
            h.set("Content-Range", "bytes */" + len);
            send(ex, 416, "text/plain; charset=utf-8", new byte[0]);
            return;
        }
        byte[] part = new byte[(int) (to - from + 1)];
        System.arraycopy(data, (int) from, part, 0, part.length);
        h.set("Content-Range", "bytes " + from + "-" + to + "/" + len);
        send(ex, 206, type, part);
    }

    private static void sendJson(HttpExchange ex, int code, Object body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain; charset=utf-8", "404 not found\n".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    // ---------------------------------------------------------------- helpers

    /** https URL on one of HOSTS, with the port when the server is not on 443. */
    private static String url(String host, String path) {
        // Real links carry no port. Here the port is added when the server is not on 443, so links
        // from a server on 8443 point back to port 8443 under the same host names.
        return "https://" + host + (serverPort == 443 ? "" : ":" + serverPort) + path;
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> maps(Object o) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (o instanceof List) for (Object e : (List<Object>) o) out.add((Map<String, Object>) e);
        return out;
    }

    private static List<Map<String, Object>> list(String section) {
        return maps(catalogue.get(section));
    }

    private static Map<String, Object> find(String section, String key, String value) {
        return findIn(list(section), key, value);
    }

    private static Map<String, Object> findIn(List<Map<String, Object>> entries, String key, String value) {
        for (Map<String, Object> e : entries) {
            Object v = e.get(key);
            if (v != null && String.valueOf(v).equals(value)) return e;
        }
        return null;
    }

    private static String str(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    private static long num(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v instanceof Number ? ((Number) v).longValue() : 0L;
    }

    private static int intParam(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
