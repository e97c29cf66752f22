package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's web API, which is not part of this repository: a small working server
 * on this machine's loopback that keeps accounts and pictures while it runs, and reads the
 * drivers' pending rides and the users' trips from a data file (stubs/server/data.tsv).
 * Each URL answers as the app reads it: form POSTs in, JSON out; pictures are served by GET.
 * Run: java stubs/server/stub/ApiServer.java [port, 8080] [data file]
 */
public class ApiServer {
    private static final String[] ACCOUNT_FIELDS = {"username", "email", "phonenumber", "password", "type"};
    private static final String[] DRIVER_FIELDS = {"numberplate", "car_type", "ride_name", "ride_year"};
    private static final String[] RIDE_FIELDS = {"user_name", "map", "profile", "phone", "dated", "booked_details"};
    private static final String[] TRIP_FIELDS = {"trip_name", "imageurl", "dated", "cost", "diver_pic_url", "ride_rating"};

    private final Map<String, Map<String, String>> accounts = new HashMap<>();
    private final Map<String, List<String>> rides = new HashMap<>();
    private final Map<String, List<String>> trips = new HashMap<>();
    private final Path pictures;
    private final HttpServer server;

    public ApiServer(int port, Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            String[] cells = line.split("\t");
            if (line.startsWith("#") || cells.length < 2) {
                continue;
            }
            boolean ride = cells[0].equals("ride");
            String[] names = ride ? RIDE_FIELDS : TRIP_FIELDS;
            Map<String, Object> row = new HashMap<>();
            for (int i = 0; i < names.length; i++) {
                row.put(names[i], ride && names[i].equals("dated") ? (Object) Long.valueOf(cells[i + 2]) : cells[i + 2]);
            }
            (ride ? rides : trips).computeIfAbsent(cells[1], k -> new ArrayList<>()).add(json(row));
        }
        pictures = Files.createTempDirectory("mboda-pictures");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** What the server holds of an account (null for an unknown email). */
    public synchronized Map<String, String> account(String email) {
        return accounts.get(email);
    }

    public static void main(String[] args) throws IOException {
        ApiServer api = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                Paths.get(args.length > 1 ? args[1] : "stubs/server/data.tsv"));
        System.out.println("API stand-in on http://127.0.0.1:" + api.port() + "/");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/pictures/")) {
            Path file = pictures.resolve(path.substring("/pictures/".length())).normalize();
            boolean found = file.getParent().equals(pictures) && Files.isRegularFile(file);
            send(exchange, found ? 200 : 404, found ? Files.readAllBytes(file) : new byte[0], "image/jpeg");
            return;
        }
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String reply = answer(path, form);
        send(exchange, reply == null ? 404 : 200, (reply == null ? "" : reply).getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private String answer(String path, Map<String, String> form) throws IOException {
        String email = form.getOrDefault("email", "");
        Map<String, String> account = accounts.get(email);
        boolean passwordMatches = account != null && account.get("password").equals(form.get("password"));
        switch (path) {
            case "/register":
                return register(form);
            case "/login":
                if (passwordMatches && account.get("category").equals(form.get("category"))) {
                    Map<String, Object> info = new HashMap<>();
                    for (String key : new String[]{"id", "name", "number", "picture", "category"}) {
                        info.put(key, account.get(key));
                    }
                    return "{\"success\":1,\"info\":[" + json(info) + "]}";
                }
                return result(0, "Wrong email or password");
            case "/lostpassword":
                return account != null && account.get("category").equals(form.get("category"))
                        ? result(1, "A new password was sent to " + email) : result(0, "No account for " + email);
            case "/update_profile":
                if (!passwordMatches) {
                    return result(0, "Wrong email or password");
                }
                account.put("name", form.getOrDefault("name", account.get("name")));
                account.put("number", form.getOrDefault("phone", account.get("number")));
                account.put("numberplate", form.getOrDefault("number_plate", account.get("numberplate")));
                return result(1, "Profile updated");
            case "/upload":
                if (account == null || !form.containsKey("image")) {
                    return result(0, "No account for " + email);
                }
                String name = account.get("id") + "-" + System.nanoTime() + ".jpg";
                Files.write(pictures.resolve(name), Base64.getMimeDecoder().decode(form.get("image")));
                account.put("picture", name);
                return result(1, name);
            case "/bookings":
                List<String> pending = rides.getOrDefault(email, List.of());
                return "{\"message\":" + pending.size() + ",\"ridelist\":[" + String.join(",", pending) + "]}";
            case "/history":
                return "{\"history\":[" + String.join(",", trips.getOrDefault(email, List.of())) + "]}";
            default:
                return null;
        }
    }

    private String register(Map<String, String> form) {
        boolean driver = "driver".equals(form.get("type"));
        List<String> required = new ArrayList<>(List.of(ACCOUNT_FIELDS));
        if (driver) {
            required.addAll(List.of(DRIVER_FIELDS));
        }
        for (String field : required) {
            if (form.getOrDefault(field, "").trim().isEmpty()) {
                return result(0, "Missing " + field);
            }
        }
        if (!driver && !"passenger".equals(form.get("type"))) {
            return result(0, "Unknown type " + form.get("type"));
        }
        if (accounts.containsKey(form.get("email"))) {
            return result(0, "Email already registered");
        }
        Map<String, String> account = new HashMap<>(form);
        account.put("id", String.valueOf(accounts.size() + 1));
        account.put("name", form.get("username"));
        account.put("number", form.get("phonenumber"));
        account.put("picture", "");
        account.put("category", driver ? "driver" : "client");
        accounts.put(form.get("email"), account);
        return result(1, "Registered");
    }

    private static String result(int success, String message) {
        return "{\"success\":" + success + ",\"message\":" + quote(message) + "}";
    }

    private static String json(Map<String, Object> object) {
        List<String> members = new ArrayList<>();
        for (Map.Entry<String, Object> entry : object.entrySet()) {
            Object value = entry.getValue();
            members.add(quote(entry.getKey()) + ":" + (value instanceof Number ? value.toString() : quote(String.valueOf(value))));
        }
        return "{" + String.join(",", members) + "}";
    }

    private static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
