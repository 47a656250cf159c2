/*
 * Stand-in for the weather service the app talks to: a small HTTP server on loopback that answers
 * from a data folder. Not part of the app; plain JDK only.
 *
 * Usage: java standin.server.StandInServer <dataFolder> [port]   (port defaults to 8642)
 *
 * Folder layout and URLs:
 *   /config/<file>                     config/<file> (latest.xml, config.xml)
 *   /search/input?q=..&cat=a,b         locations.xml: name (En/Fr) prefix, postal code prefix or
 *                                      place code; only types listed in cat (all when no cat)
 *   /search/gps?lat=..&lon=..&cat=..   locations.xml by distance, nearest first
 *   /search/gps100?lat=..&lon=..&cat=  the same within 100 km
 *   /data/<dataType>/<placeCode>       data/<placeCode>/<dataType>.xml
 *   /feeds/.., /map/.., /links/.., ...  the file at that path in the folder (404 if none)
 *   /b/ss/...                          tracking hit: appended to hits.log and kept in memory
 *   /recorded/hits                     the hits recorded since start, one request line each
 *   /uup/...?uid=..                    user-profile fields in uup/<uid>.properties: PUT without
 *                                      fields adds the user; GET answers the fields (JSON when
 *                                      device=JSON, else <field name type>value</field>), 204 for
 *                                      an unknown user; PUT field1=..&value1=.. stores; DELETE
 *                                      field1=.. removes.
 * locations.xml holds <location type=".." code=".." nameEn=".." .../> elements; an answer groups
 * them by type as <locationType name="type"> with every attribute but type copied.
 * When the folder holds tls.p12 (password "standin"), the same is also served over HTTPS on
 * port + 1 (the tracking library always sends its hits over HTTPS).
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Answers every request on a loopback HTTP listener, plus an HTTPS one when tls.p12 exists,
 * through one handler that branches on the path and turns any exception into a 500 carrying the
 * exception text. Hits go to a synchronized list and to hits.log. Search reparses locations.xml
 * per call, filters by cat, matches name or postal prefixes or the code ignoring case, or ranks by
 * great-circle km, then groups by type in first-seen order. Files outside the folder's canonical
 * path get 404. Profile calls share one lock, reject a bad uid with 400, and rewrite the whole
 * properties file on PUT or DELETE.
 */
public final class StandInServer {

    private final File folder;
    private final List<HttpServer> servers = new ArrayList<HttpServer>();
    /** Tracking hits received since start, as "METHOD uri" lines. */
    public final List<String> hits = Collections.synchronizedList(new ArrayList<String>());

    public StandInServer(File folder) {
        this.folder = folder;
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: StandInServer <dataFolder> [port]");
            System.exit(2);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8642;
        new StandInServer(new File(args[0])).start(port);
        System.out.println("stand-in server on http://127.0.0.1:" + port + "/ from " + args[0]);
    }

    /** Starts listening on loopback; port 0 picks a free port. Returns the HTTP port. */
    public int start(int port) throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        servers.add(http);
        File keys = new File(folder, "tls.p12");
        if (keys.isFile()) {
            char[] pass = "standin".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            FileInputStream in = new FileInputStream(keys);
            try {
                ks.load(in, pass);
            } finally {
                in.close();
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            int tlsPort = port == 0 ? 0 : port + 1;
            HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, tlsPort), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            servers.add(https);
        }
        for (HttpServer s : servers) {
            s.createContext("/", this::handle);
            s.start();
        }
        return http.getAddress().getPort();
    }

    public void stop() {
        for (HttpServer s : servers) {
            s.stop(0);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String[] parts = path.substring(1).split("/");
            String head = parts[0];
            if (path.startsWith("/b/ss/")) {
                String line = ex.getRequestMethod() + " " + ex.getRequestURI();
                hits.add(line);
                synchronized (this) {
                    Files.write(new File(folder, "hits.log").toPath(),
                            (line + "\n").getBytes(StandardCharsets.UTF_8),
                            java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
                }
                send(ex, 200, "text/plain", new byte[0]);
            } else if (path.equals("/recorded/hits")) {
                StringBuilder sb = new StringBuilder();
                synchronized (hits) {
                    for (String h : hits) {
                        sb.append(h).append('\n');
                    }
                }
                send(ex, 200, "text/plain", sb.toString().getBytes(StandardCharsets.UTF_8));
            } else if (head.equals("search") && parts.length == 2) {
                send(ex, 200, "text/xml", search(parts[1], q).getBytes(StandardCharsets.UTF_8));
            } else if (head.equals("data") && parts.length == 3) {
                sendFile(ex, new File(folder, "data/" + parts[2] + "/" + parts[1] + ".xml"));
            } else if (head.equals("uup")) {
                userProfile(ex, q);
            } else {
                sendFile(ex, new File(folder, path.substring(1)));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                q.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (code == 204) {
            ex.sendResponseHeaders(204, -1);
        } else {
            ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            OutputStream out = ex.getResponseBody();
            out.write(body);
        }
        ex.close();
    }

    private void sendFile(HttpExchange ex, File f) throws IOException {
        boolean inside = f.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator);
        if (!inside || !f.isFile()) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String name = f.getName();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".xml") ? "text/xml"
                : name.endsWith(".html") ? "text/html" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(f.toPath()));
    }

    // ---- location search ----

    private String search(String kind, Map<String, String> q) throws Exception {
        NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(folder, "locations.xml")).getElementsByTagName("location");
        List<String> cats = new ArrayList<String>();
        String cat = q.get("cat");
        if (cat != null && cat.length() > 0) {
            for (String c : cat.split(",")) {
                cats.add(c.trim().toLowerCase(Locale.ROOT));
            }
        }
        final Map<Element, Double> distance = new LinkedHashMap<Element, Double>();
        List<Element> found = new ArrayList<Element>();
        for (int i = 0; i < nodes.getLength(); i++) {
            Element e = (Element) nodes.item(i);
            if (!cats.isEmpty() && !cats.contains(e.getAttribute("type").toLowerCase(Locale.ROOT))) {
                continue;
            }
            if (kind.equals("input")) {
                if (matches(e, q.get("q"))) {
                    found.add(e);
                }
            } else if (kind.equals("gps") || kind.equals("gps100")) {
                double d = km(Double.parseDouble(q.get("lat")), Double.parseDouble(q.get("lon")),
                        Double.parseDouble(e.getAttribute("latitude")), Double.parseDouble(e.getAttribute("longitude")));
                if (kind.equals("gps") || d <= 100) {
                    distance.put(e, d);
                    found.add(e);
                }
            }
        }
        if (!distance.isEmpty()) {
            found.sort((a, b) -> Double.compare(distance.get(a), distance.get(b)));
        }
        // group by type, keeping the order of first appearance
        Map<String, StringBuilder> groups = new LinkedHashMap<String, StringBuilder>();
        for (Element e : found) {
            StringBuilder g = groups.computeIfAbsent(e.getAttribute("type"), t -> new StringBuilder());
            g.append("<location");
            NamedNodeMap attrs = e.getAttributes();
            for (int i = 0; i < attrs.getLength(); i++) {
                String n = attrs.item(i).getNodeName();
                if (!n.equals("type")) {
                    g.append(' ').append(n).append("=\"").append(escape(attrs.item(i).getNodeValue())).append('"');
                }
            }
            g.append("/>");
        }
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><locations>");
        for (Map.Entry<String, StringBuilder> g : groups.entrySet()) {
            sb.append("<locationType name=\"").append(escape(g.getKey())).append("\">")
                    .append(g.getValue()).append("</locationType>");
        }
        return sb.append("</locations>").toString();
    }

    private static boolean matches(Element e, String text) {
        if (text == null || text.trim().isEmpty()) {
            return false;
        }
        String t = text.trim().toLowerCase(Locale.ROOT);
        String postal = t.replace(" ", "");
        return e.getAttribute("nameEn").toLowerCase(Locale.ROOT).startsWith(t)
                || e.getAttribute("nameFr").toLowerCase(Locale.ROOT).startsWith(t)
                || e.getAttribute("code").equalsIgnoreCase(t)
                || (postal.length() > 0 && e.getAttribute("postalCode").replace(" ", "")
                        .toLowerCase(Locale.ROOT).startsWith(postal));
    }

    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    // ---- user-profile fields ----

    private synchronized void userProfile(HttpExchange ex, Map<String, String> q) throws IOException {
        String uid = q.get("uid");
        if (uid == null || !uid.matches("[A-Za-z0-9_-]+")) {
            send(ex, 400, "text/plain", new byte[0]);
            return;
        }
        File f = new File(folder, "uup/" + uid + ".properties");
        Properties fields = new Properties();
        if (f.isFile()) {
            FileInputStream in = new FileInputStream(f);
            try {
                fields.load(in);
            } finally {
                in.close();
            }
        }
        String method = ex.getRequestMethod();
        if (method.equals("GET")) {
            if (!f.isFile()) {
                send(ex, 204, "text/plain", new byte[0]);
                return;
            }
            StringBuilder sb = new StringBuilder();
            boolean json = "JSON".equalsIgnoreCase(q.get("device"));
            sb.append(json ? "{\"profile\":{\"fields\":[" : "<?xml version=\"1.0\" encoding=\"UTF-8\"?><fields>");
            boolean first = true;
            for (String name : new java.util.TreeSet<String>(fields.stringPropertyNames())) {
                String value = fields.getProperty(name);
                if (json) {
                    sb.append(first ? "" : ",").append("{\"name\":\"").append(jsonEscape(name))
                            .append("\",\"type\":\"Direct\",\"value\":\"").append(jsonEscape(value)).append("\"}");
                } else {
                    sb.append("<field name=\"").append(escape(name)).append("\" type=\"Direct\">")
                            .append(escape(value)).append("</field>");
                }
                first = false;
            }
            sb.append(json ? "]}}" : "</fields>");
            send(ex, 200, json ? "application/json" : "text/xml", sb.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        for (int i = 1; q.containsKey("field" + i); i++) {
            String name = q.get("field" + i);
            if (method.equals("DELETE")) {
                fields.remove(name);
            } else if (q.containsKey("value" + i)) {
                fields.setProperty(name, q.get("value" + i));
            }
        }
        if (method.equals("PUT") || method.equals("DELETE")) {
            f.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(f);
            try {
                fields.store(out, null);
            } finally {
                out.close();
            }
            send(ex, 200, "text/plain", new byte[0]);
        } else {
            send(ex, 405, "text/plain", new byte[0]);
        }
    }

    private static String jsonEscape(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
