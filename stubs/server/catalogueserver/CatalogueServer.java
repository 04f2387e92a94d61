// Stand-in catalogue server for the app's tests and start: it answers what MainActivity asks
// (POST api/config, api/menu, api/products; GET of the images it names) from the data files in
// a folder, for the countries that folder holds (COUNTRY-menu.json, COUNTRY-products.json).
package catalogueserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class CatalogueServer {

    private final File dataDir;
    private final File settingsFile;
    private HttpServer server;

    /**
     * settingsFile holds the app release that api/config announces.
     */
    public CatalogueServer(File dataDir, File settingsFile) {
        this.dataDir = dataDir;
        this.settingsFile = settingsFile;
    }

    /**
     * Listens on this machine's loopback at the port (0 picks a free one) and returns the port.
     */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/images/") && !path.contains("..")) {
                File image = new File(new File(dataDir, "images"), path.substring("/images/".length()));
                if (image.isFile()) {
                    send(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
                    return;
                }
            } else if ("POST".equals(exchange.getRequestMethod()) && path.startsWith("/api/")) {
                Map<String, String> form = readForm(exchange.getRequestBody());
                String country = form.get("country");
                File menuFile = new File(dataDir, country + "-menu.json");
                File productsFile = new File(dataDir, country + "-products.json");
                if (country != null && country.matches("[A-Z]{2}") && menuFile.isFile() && productsFile.isFile()) {
                    String imageBaseUrl = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/images/";
                    JsonObject result = null;
                    if (path.equals("/api/config")) {
                        result = config(country, imageBaseUrl, form, menuFile, productsFile);
                    } else if (path.equals("/api/menu")) {
                        result = readJson(menuFile);
                    } else if (path.equals("/api/products")) {
                        result = products(readJson(productsFile));
                    }
                    if (result != null) {
                        result.addProperty("country", country);
                        result.addProperty("image_base_url", imageBaseUrl);
                        JsonObject answer = new JsonObject();
                        answer.add("result", result);
                        send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                }
            }
            send(exchange, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The refresh flags say whether the country's menu or products changed after the second the
     * app gives.
     */
    private JsonObject config(String country, String imageBaseUrl, Map<String, String> form, File menuFile, File productsFile) throws IOException {
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream(settingsFile)) {
            settings.load(in);
        }
        JsonObject config = new JsonObject();
        config.addProperty("refresh_menu", menuFile.lastModified() / 1000 > parseLong(form.get("date_menu")));
        config.addProperty("refresh_products", productsFile.lastModified() / 1000 > parseLong(form.get("date_products")));
        config.addProperty("app_version_code", Integer.parseInt(settings.getProperty("app_version_code")));
        config.addProperty("app_force_update", Boolean.parseBoolean(settings.getProperty("app_force_update")));
        for (String key : new String[] {"app_version_name", "app_date", "app_url", "app_os", "app_message"}) {
            config.addProperty(key, settings.getProperty(key));
        }
        return config;
    }

    /**
     * The support fields and products of the file, with keywords: per submenu id, per
     * subcategory, the number of products.
     */
    private JsonObject products(JsonObject data) {
        JsonObject keywords = new JsonObject();
        for (JsonElement element : data.getAsJsonArray("products")) {
            JsonObject product = element.getAsJsonObject();
            String submenu = product.get("submenu_id").getAsString();
            String subcategory = product.get("subcategory").getAsString();
            if (!keywords.has(submenu)) {
                keywords.add(submenu, new JsonObject());
            }
            JsonObject counts = keywords.getAsJsonObject(submenu);
            counts.addProperty(subcategory, counts.has(subcategory) ? counts.get(subcategory).getAsInt() + 1 : 1);
        }
        data.add("keywords", keywords);
        return data;
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject readJson(File file) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private static Map<String, String> readForm(InputStream body) throws IOException {
        Map<String, String> form = new HashMap<>();
        String text = new String(body.readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
