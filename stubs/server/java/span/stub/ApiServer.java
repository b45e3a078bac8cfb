// Stand-in for the app's REST server (the API at https://span-api.example/), used by the tests and the start command.
// In-memory, seeded from /seed.json on the class path each time it starts; listens on 127.0.0.1 only.
// Uploaded images (data URIs) are kept in memory and served back at /images/<n>.png|jpg.
package span.stub;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ApiServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter ISO =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private static final Pattern NUMBER = Pattern.compile("[-+]?(\\d+\\.?\\d*|\\.\\d+)");
    private static final Pattern DATA_URI =
            Pattern.compile("data:image/(png|jpe?g);base64,(.*)", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);

    interface Handler { Reply handle(Req r); }

    record Route(String method, Pattern path, Handler handler) {}

    /** A JSON envelope, or raw bytes of the given content type when {@code bytes} is set (images). */
    record Reply(int status, JsonObject body, String type, byte[] bytes) {
        Reply(int status, JsonObject body) { this(status, body, "application/json; charset=utf-8", null); }
    }

    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** Path parameters (decoded after routing) and the decoded form body. */
    record Req(List<String> params, Map<String, String> form) {
        String str(String key) { return form.get(key); }

        String str(String key, String fallback) { return form.getOrDefault(key, fallback); }

        boolean has(String key) { return form.containsKey(key); }

        String required(String key) {
            String v = form.get(key);
            if (v == null) throw new ApiError(400, "Missing field: " + key);
            return v;
        }

        int integer(String key) { return toInt(key, required(key)); }

        int pathInt(int i) { return toInt("path parameter", params.get(i)); }

        double number(String key) {
            String v = required(key).trim();
            if (!NUMBER.matcher(v).matches()) throw new ApiError(400, key + " is not a number: " + v);
            return Double.parseDouble(v);
        }

        void copyStrings(JsonObject target, String... keys) {
            for (String k : keys) if (has(k)) target.addProperty(k, str(k));
        }

        private static int toInt(String what, String v) {
            try {
                return Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                throw new ApiError(400, what + " is not an integer: " + v);
            }
        }
    }

    private final Map<String, LinkedHashMap<Integer, JsonObject>> store = new HashMap<>();
    private final Map<String, Integer> lastId = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final List<Route> routes = new ArrayList<>();
    private final HttpServer http;

    private ApiServer(int port) throws IOException {
        seed();
        routes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.baseUrl());
    }

    // ---- routes -------------------------------------------------------------------------------

    private void routes() {
        on("POST", "/v1/login", this::login);

        on("GET", "/v1/accounts/([^/]+)", r -> ok(200, "accounts", where("accounts", "stablishment_id", r.pathInt(0))));
        on("POST", "/v1/account", this::createAccount);
        on("PUT", "/v1/account", this::updateAccount);
        on("DELETE", "/v1/account", r -> ok(200, "Account", remove("accounts", r.integer("id"))));
        on("POST", "/v1/account/deposit", r -> moveMoney(r, "deposit", 1));
        on("POST", "/v1/account/withdraw", r -> moveMoney(r, "withdraw", -1));

        on("GET", "/v1/categories/([^/]+)", r -> ok(200, "categories", where("categories", "stablishment_id", r.pathInt(0))));
        on("POST", "/v1/category", this::createCategory);
        on("PUT", "/v1/category", this::updateCategory);
        on("DELETE", "/v1/category", r -> ok(200, "category", remove("categories", r.integer("id"))));

        on("GET", "/v1/raw_materials/([^/]+)", r -> ok(200, "materials", where("materials", "stablishment_id", r.pathInt(0))));
        on("GET", "/v1/raw_materials/([^/]+)/([^/]+)", r -> byCategory(r, "materials"));
        on("GET", "/v1/raw_material(\\d+)", r -> ok(200, "material", find("materials", r.pathInt(0))));
        on("POST", "/v1/raw_material", this::createMaterial);
        on("PUT", "/v1/raw_material", this::updateMaterial);
        on("DELETE", "/v1/raw_material", r -> ok(200, "material", remove("materials", r.integer("id"))));

        on("GET", "/v1/products/([^/]+)", r -> ok(200, "products", where("products", "stablishment_id", r.pathInt(0))));
        on("GET", "/v1/products/([^/]+)/([^/]+)", r -> byCategory(r, "products"));
        on("GET", "/v1/product(\\d+)", r -> ok(200, "product", find("products", r.pathInt(0))));
        on("POST", "/v1/product", this::createProduct);
        on("PUT", "/v1/product", this::updateProduct);
        on("DELETE", "/v1/product", r -> ok(200, "product", remove("products", r.integer("id"))));

        on("GET", "/v1/clients/([^/]+)", r -> ok(200, "clients", where("clients", "stablishment_id", r.pathInt(0))));
        on("POST", "/v1/client", r -> ok(201, "client", saveParty(r, "clients", null)));
        on("PUT", "/v1/client", r -> ok(200, "client", saveParty(r, "clients", find("clients", r.integer("id")))));
        on("DELETE", "/v1/client", r -> ok(200, "client", remove("clients", r.integer("id"))));

        on("GET", "/v1/suppliers/([^/]+)", r -> ok(200, "suppliers", where("suppliers", "stablishment_id", r.pathInt(0))));
        on("POST", "/v1/supplier", r -> ok(201, "supplier", saveParty(r, "suppliers", null)));
        on("PUT", "/v1/supplier", r -> ok(200, "supplier", saveParty(r, "suppliers", find("suppliers", r.integer("id")))));
        on("DELETE", "/v1/supplier", r -> ok(200, "supplier", remove("suppliers", r.integer("id"))));

        on("GET", "/images/(\\d+\\.(?:png|jpg))", this::image);
    }

    private Reply login(Req r) {
        String email = r.str("email"), pwd = r.str("pwd");
        for (JsonObject u : table("users").values()) {
            String hash = u.get("pwd").getAsString();
            if (email != null && pwd != null && email.equalsIgnoreCase(u.get("email").getAsString())
                    && (pwd.equals(hash) || md5(pwd).equals(hash))) {
                JsonObject user = u.deepCopy();
                user.add("stablishment", find("stablishments", user.get("stablishment_id").getAsInt()).deepCopy());
                JsonArray users = new JsonArray();
                users.add(user);
                return ok(200, "users", users);
            }
        }
        JsonObject body = envelope(true, "Invalid credentials");
        body.add("users", new JsonArray());
        return new Reply(401, body);
    }

    private Reply createAccount(Req r) {
        int stablishmentId = find("stablishments", r.integer("stablishment_id")).get("id").getAsInt();
        JsonObject a = new JsonObject();
        a.addProperty("name", r.required("name"));
        a.addProperty("description", r.str("description", ""));
        a.addProperty("balance", r.number("balance"));
        a.addProperty("stablishment_id", stablishmentId);
        return ok(201, "Account", stamp(insert("accounts", a), "update_at"));
    }

    private Reply updateAccount(Req r) {
        JsonObject a = find("accounts", r.integer("id"));
        Double balance = r.has("balance") ? r.number("balance") : null;
        r.copyStrings(a, "name", "description");
        if (balance != null) a.addProperty("balance", balance);
        return ok(200, "Account", stamp(a, "update_at"));
    }

    private Reply moveMoney(Req r, String type, int sign) {
        JsonObject a = find("accounts", r.integer("account_id"));
        double amount = r.number("amount");
        double balance = a.get("balance").getAsDouble() + sign * amount;
        a.addProperty("balance", balance);
        stamp(a, "update_at");
        JsonObject t = new JsonObject();
        t.addProperty("transaction_type", type);
        t.addProperty("amount", amount);
        t.addProperty("account_id", a.get("id").getAsInt());
        t.addProperty("stablishment_id", a.get("stablishment_id").getAsInt());
        t.addProperty("current_balance", balance);
        t.addProperty("created_at", now());
        t.addProperty("updated_at", now());
        return ok(201, "transaction", t);
    }

    private Reply createCategory(Req r) {
        int stablishmentId = find("stablishments", r.integer("stablishment_id")).get("id").getAsInt();
        JsonObject c = new JsonObject();
        c.addProperty("name", r.required("name"));
        c.addProperty("description", r.str("description", ""));
        c.addProperty("stablishment_id", stablishmentId);
        return ok(201, "category", stamp(insert("categories", c), "updated_at"));
    }

    private Reply updateCategory(Req r) {
        JsonObject c = find("categories", r.integer("id"));
        r.copyStrings(c, "name", "description");
        return ok(200, "category", stamp(c, "updated_at"));
    }

    /** GET .../{stablishId}/{categoryId} for materials and products; the list key is the table name. */
    private Reply byCategory(Req r, String table) {
        int stablishmentId = r.pathInt(0), categoryId = r.pathInt(1);
        return ok(200, table, list(table, o -> o.get("stablishment_id").getAsInt() == stablishmentId
                && o.get("category_id").getAsInt() == categoryId));
    }

    private Reply createMaterial(Req r) {
        int stablishmentId = find("stablishments", r.integer("stablishment_id")).get("id").getAsInt();
        double cost = r.number("cost");
        int stock = r.integer("stock"), categoryId = categoryId(r);
        JsonObject m = new JsonObject();
        m.addProperty("name", r.required("name"));
        m.addProperty("description", r.str("description", ""));
        m.addProperty("sku", r.str("sku", ""));
        m.addProperty("cost", cost);
        m.addProperty("stock", stock);
        m.addProperty("image", storeImage(r.str("image"), ""));
        m.addProperty("measurement", r.str("measurement", ""));
        m.addProperty("category_id", categoryId);
        m.addProperty("quantity", 0);
        m.addProperty("stablishment_id", stablishmentId);
        return ok(201, "material", stamp(insert("materials", m), "updated_at"));
    }

    private Reply updateMaterial(Req r) {
        JsonObject m = find("materials", r.integer("id"));
        Double cost = r.has("cost") ? r.number("cost") : null;
        Integer stock = r.has("stock") ? r.integer("stock") : null;
        Integer categoryId = r.has("category_id") ? categoryId(r) : null;
        String image = storeImage(r.str("image"), text(m, "image"));
        r.copyStrings(m, "name", "description", "sku", "measurement");
        if (cost != null) m.addProperty("cost", cost);
        if (stock != null) m.addProperty("stock", stock);
        if (categoryId != null) m.addProperty("category_id", categoryId);
        m.addProperty("image", image);
        return ok(200, "material", stamp(m, "updated_at"));
    }

    private Reply createProduct(Req r) {
        int stablishmentId = find("stablishments", r.integer("stablishment_id")).get("id").getAsInt();
        String beforeTaxes = decimal(r, "price_before_taxes"), taxes = decimal(r, "taxes");
        double price = r.number("price");
        int stock = r.integer("stock"), categoryId = categoryId(r);
        String produced = produced(r, "no");
        int productId = lastId.getOrDefault("products", 0) + 1; // the id insert() will give it
        JsonArray compositions = new JsonArray();
        for (Map<String, String> m : indexed(r.form(), "materials")) {
            Req row = new Req(List.of(), m);
            JsonObject material = find("materials", row.integer("raw_material_id"));
            int quantity = row.integer("quantity");
            if (quantity < 0) throw new ApiError(400, "materials quantity must be >= 0: " + quantity);
            JsonObject c = new JsonObject();
            c.addProperty("id", lastId.merge("product_compositions", 1, Integer::sum));
            c.addProperty("product_id", productId);
            c.addProperty("raw_material_id", material.get("id").getAsInt());
            c.addProperty("quantity", quantity);
            c.addProperty("cost", material.get("cost").getAsDouble() * quantity);
            c.add("raw_material", material.deepCopy());
            compositions.add(stamp(c, "updated_at"));
        }
        JsonObject p = new JsonObject();
        p.addProperty("name", r.required("name"));
        p.addProperty("description", r.str("description", ""));
        p.addProperty("sku", r.str("sku", ""));
        p.addProperty("price_before_taxes", beforeTaxes);
        p.addProperty("taxes", taxes);
        p.addProperty("price", price);
        p.addProperty("stock", stock);
        p.addProperty("image", storeImage(r.str("image"), ""));
        p.addProperty("measurement", r.str("measurement", ""));
        p.addProperty("category_id", categoryId);
        p.addProperty("quantity", 0);
        p.addProperty("produced", produced);
        p.add("product_compositions", compositions);
        p.addProperty("stablishment_id", stablishmentId);
        return ok(201, "product", stamp(insert("products", p), "updated_at"));
    }

    /** Keeps the product's compositions (the app sends no materials on update). */
    private Reply updateProduct(Req r) {
        JsonObject p = find("products", r.integer("id"));
        String beforeTaxes = r.has("price_before_taxes") ? decimal(r, "price_before_taxes") : null;
        String taxes = r.has("taxes") ? decimal(r, "taxes") : null;
        Double price = r.has("price") ? r.number("price") : null;
        Integer stock = r.has("stock") ? r.integer("stock") : null;
        Integer categoryId = r.has("category_id") ? categoryId(r) : null;
        String produced = produced(r, text(p, "produced").isEmpty() ? "no" : text(p, "produced"));
        String image = storeImage(r.str("image"), text(p, "image"));
        r.copyStrings(p, "name", "description", "sku", "measurement");
        if (beforeTaxes != null) p.addProperty("price_before_taxes", beforeTaxes);
        if (taxes != null) p.addProperty("taxes", taxes);
        if (price != null) p.addProperty("price", price);
        if (stock != null) p.addProperty("stock", stock);
        if (categoryId != null) p.addProperty("category_id", categoryId);
        p.addProperty("produced", produced);
        p.addProperty("image", image);
        return ok(200, "product", stamp(p, "updated_at"));
    }

    /** A money field kept as numeric text with two decimals ("100.00"), as the app's Product holds it. */
    private static String decimal(Req r, String key) {
        return String.format(Locale.ROOT, "%.2f", r.number(key));
    }

    /** "si" or "no"; missing or "" gives the fallback. */
    private static String produced(Req r, String fallback) {
        String v = r.str("produced", "").trim().toLowerCase(Locale.ROOT);
        if (v.isEmpty()) return fallback;
        if (!v.equals("si") && !v.equals("no")) throw new ApiError(400, "produced must be si or no: " + v);
        return v;
    }

    private static final String[] PARTY_FIELDS = {"name", "rfc", "fiscal_regime", "zip_code", "municipality", "state",
            "suburb", "address", "contact_name", "contact_lastname", "contact_phone", "contact_email", "website"};

    /** Creates (current == null) or updates a client or supplier: the same 14 fields plus stablishment_id. */
    private JsonObject saveParty(Req r, String table, JsonObject current) {
        Integer stablishmentId = current == null || r.has("stablishment_id")
                ? find("stablishments", r.integer("stablishment_id")).get("id").getAsInt() : null;
        if (current == null) r.required("name");
        String image = storeImage(r.str("image"), current == null ? "" : text(current, "image"));
        JsonObject o = current == null ? new JsonObject() : current;
        for (String k : PARTY_FIELDS) o.addProperty(k, r.str(k, current == null ? "" : text(current, k)));
        o.addProperty("image", image);
        if (stablishmentId != null) o.addProperty("stablishment_id", stablishmentId);
        return stamp(current == null ? insert(table, o) : o, "updated_at");
    }

    /**
     * Groups indexed form keys such as {@code materials[1][quantity]} (sent in any order) into one map
     * per index, ordered by index: for "materials", [{raw_material_id=.., quantity=..}, ...].
     */
    static List<Map<String, String>> indexed(Map<String, String> form, String prefix) {
        Pattern key = Pattern.compile(Pattern.quote(prefix) + "\\[(\\d{1,9})\\]\\[([^\\]]+)\\]");
        TreeMap<Integer, Map<String, String>> rows = new TreeMap<>();
        for (Map.Entry<String, String> e : form.entrySet()) {
            if (!e.getKey().startsWith(prefix + "[")) continue;
            Matcher m = key.matcher(e.getKey());
            if (!m.matches()) throw new ApiError(400, "Bad indexed key: " + e.getKey());
            rows.computeIfAbsent(Integer.parseInt(m.group(1)), i -> new LinkedHashMap<>()).put(m.group(2), e.getValue());
        }
        return new ArrayList<>(rows.values());
    }

    /** category_id 0 means "none"; any other value must be a known category. */
    private int categoryId(Req r) {
        int id = r.integer("category_id");
        if (id != 0) find("categories", id);
        return id;
    }

    // ---- images -------------------------------------------------------------------------------

    /**
     * What to store for an image/logo field: null or "" keeps {@code current} (pass "" on create), an
     * http(s) URL is kept as sent, and a data:image/png|jpeg;base64 URI is decoded, kept in memory and
     * replaced by the URL this server serves it at (GET /images/n.png|jpg). Anything else is a 400.
     */
    String storeImage(String value, String current) {
        if (value == null || value.isBlank()) return current;
        if (value.matches("(?i)https?://\\S+")) return value;
        Matcher m = DATA_URI.matcher(value.trim());
        if (!m.matches()) throw new ApiError(400, "image must be \"\", an http(s) URL or a data:image/png|jpeg;base64 URI");
        byte[] bytes;
        try { // Base64.DEFAULT wraps lines: strip whitespace (a space can only be a '+' sent unencoded)
            bytes = Base64.getDecoder().decode(m.group(2).replace(' ', '+').replaceAll("\\s", ""));
        } catch (IllegalArgumentException e) {
            throw new ApiError(400, "image is not valid base64");
        }
        if (bytes.length == 0) throw new ApiError(400, "image is empty");
        String name = (images.size() + 1) + (m.group(1).equalsIgnoreCase("png") ? ".png" : ".jpg");
        images.put(name, bytes);
        return baseUrl() + "images/" + name;
    }

    private Reply image(Req r) {
        byte[] bytes = images.get(r.params().get(0));
        if (bytes == null) throw new ApiError(404, "No image " + r.params().get(0));
        return new Reply(200, null, r.params().get(0).endsWith(".png") ? "image/png" : "image/jpeg", bytes);
    }

    // ---- store --------------------------------------------------------------------------------

    private LinkedHashMap<Integer, JsonObject> table(String name) {
        return store.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    private JsonObject find(String table, int id) {
        JsonObject o = table(table).get(id);
        if (o == null) throw new ApiError(404, table + " " + id + " not found");
        return o;
    }

    private JsonObject insert(String table, JsonObject fields) {
        int id = lastId.merge(table, 1, Integer::sum);
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        fields.entrySet().forEach(e -> row.add(e.getKey(), e.getValue()));
        table(table).put(id, row);
        return row;
    }

    private JsonObject remove(String table, int id) {
        return table(table).remove(find(table, id).get("id").getAsInt());
    }

    private JsonArray list(String table, Predicate<JsonObject> filter) {
        JsonArray out = new JsonArray();
        table(table).values().stream().filter(filter).forEach(out::add);
        return out;
    }

    private JsonArray where(String table, String key, int value) {
        return list(table, o -> o.has(key) && o.get(key).getAsInt() == value);
    }

    /** The string at key, or "" when it is missing or null. */
    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** Sets created_at if missing and the given updated key (Account uses "update_at") to now. */
    private static JsonObject stamp(JsonObject o, String updatedKey) {
        String now = now();
        if (!o.has("created_at")) o.addProperty("created_at", now);
        o.addProperty(updatedKey, now);
        return o;
    }

    private void seed() throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("/seed.json")) {
            if (in == null) throw new IOException("seed.json is not on the class path");
            JsonObject root = new JsonParser().parse(new InputStreamReader(in, UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                if (e.getKey().startsWith("_")) continue;
                String name = e.getKey();
                for (JsonElement el : e.getValue().getAsJsonArray()) {
                    JsonObject o = el.getAsJsonObject();
                    int id = o.has("id") ? o.get("id").getAsInt() : lastId.getOrDefault(name, 0) + 1;
                    table(name).put(id, o);
                    lastId.merge(name, id, Math::max);
                }
            }
        }
    }

    // ---- HTTP plumbing ------------------------------------------------------------------------

    private void on(String method, String pathRegex, Handler handler) {
        routes.add(new Route(method, Pattern.compile("^" + pathRegex + "$"), handler));
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            synchronized (this) {
                reply = dispatch(ex.getRequestMethod(), ex.getRequestURI().getRawPath(), body);
            }
        } catch (ApiError e) {
            reply = new Reply(e.status, envelope(true, e.getMessage()));
        } catch (RuntimeException e) {
            reply = new Reply(500, envelope(true, "Internal error: " + e));
        }
        byte[] bytes = reply.bytes() != null ? reply.bytes() : GSON.toJson(reply.body()).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.type());
        ex.sendResponseHeaders(reply.status(), bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Reply dispatch(String method, String rawPath, String body) {
        for (Route route : routes) {
            Matcher m = route.path().matcher(rawPath);
            if (route.method().equals(method) && m.matches()) {
                List<String> params = new ArrayList<>();
                for (int i = 1; i <= m.groupCount(); i++) params.add(decode(m.group(i).replace("+", "%2B")));
                return route.handler().handle(new Req(params, parseForm(body)));
            }
        }
        throw new ApiError(404, "No route for " + method + " " + rawPath);
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            form.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return form;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, UTF_8);
        } catch (IllegalArgumentException e) {
            throw new ApiError(400, "Bad percent-encoding: " + s);
        }
    }

    private static JsonObject envelope(boolean error, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("message", message);
        return o;
    }

    private static Reply ok(int status, String key, JsonElement payload) {
        JsonObject body = envelope(false, "ok");
        body.add(key, payload);
        return new Reply(status, body);
    }

    private static String now() {
        return ISO.format(Instant.now());
    }

    static String md5(String plain) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(plain.getBytes(UTF_8));
            return new BigInteger(1, digest).toString(16);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
