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
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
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
    private static final DateTimeFormatter[] DAYS =
            {DateTimeFormatter.ISO_LOCAL_DATE, DateTimeFormatter.ofPattern("d/M/uuuu")};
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
    private double providerBalance = 50000.0; // the fake payment provider's balance (ServiceReturn.saldo)

    private ApiServer(int port) throws IOException {
        seed();
        routes();
        // Port 0 lets the system pick a free port, which baseUrl() then reads back. The server is
        // reachable only from this machine.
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
        on("GET", "/v1/raw_material/(\\d+)", r -> ok(200, "material", find("materials", r.pathInt(0))));
        on("POST", "/v1/raw_material", this::createMaterial);
        on("PUT", "/v1/raw_material", this::updateMaterial);
        on("DELETE", "/v1/raw_material", r -> ok(200, "material", remove("materials", r.integer("id"))));

        on("GET", "/v1/products/([^/]+)", r -> ok(200, "products", where("products", "stablishment_id", r.pathInt(0))));
        on("GET", "/v1/products/([^/]+)/([^/]+)", r -> byCategory(r, "products"));
        on("GET", "/v1/product/(\\d+)", r -> ok(200, "product", find("products", r.pathInt(0))));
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

        on("POST", "/v1/sale", this::createSale);
        on("DELETE", "/v1/sale", this::deleteSale);
        on("GET", "/v1/sales/([^/]+)/([^/]+)/([^/]+)", r -> ok(200, "sales", between(r, "sales")));

        on("POST", "/v1/supplier/purchase", this::createPurchase);
        on("DELETE", "/v1/supplier/purchase", this::deletePurchase);
        on("GET", "/v1/suppliers/([^/]+)/purchases/([^/]+)/([^/]+)", r -> ok(200, "purchases", between(r, "purchases")));

        on("GET", "/v1/cellphone_companies", r -> ok(200, "companies", list("cellphone_companies", c -> true)));
        on("GET", "/v1/service_companies", r -> ok(200, "companies", list("service_companies", c -> true)));
        on("POST", "/v1/service/sell", this::sellService);

        on("PUT", "/v1/stablishment", this::updateStablishment);
        on("PUT", "/v1/password", this::updatePassword);

        on("GET", "/v1/users/([^/]+)", r -> ok(200, "users", users(r.pathInt(0))));
        on("POST", "/v1/user/", this::createUser);
        on("PUT", "/v1/user/", this::updateUser);
        on("DELETE", "/v1/user/", r -> ok(200, "user", userView(remove("users", r.integer("id")))));

        on("GET", "/images/(\\d+\\.(?:png|jpg))", this::image);
    }

    private Reply login(Req r) {
        String email = r.str("email"), pwd = r.str("pwd");
        for (JsonObject u : table("users").values()) {
            String hash = u.get("pwd").getAsString();
            if (email != null && pwd != null && email.equalsIgnoreCase(u.get("email").getAsString())
                    && (pwd.equals(hash) || md5(pwd).equals(hash))) {
                JsonArray users = new JsonArray();
                users.add(userView(u));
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

    // ---- sales and purchases ------------------------------------------------------------------

    /** buying_price is the line total; subtotal and taxes come from the catalogue prices × quantity. */
    private Reply createSale(Req r) {
        double payment = r.number("payment");
        JsonObject client = find("clients", r.integer("client_id")), account = find("accounts", r.integer("account_id"));
        JsonObject user = find("users", r.integer("user_id"));
        int stablishmentId = find("stablishments", r.integer("stablishment_id")).get("id").getAsInt();
        JsonArray details = details(r, "sale_id", lastId.getOrDefault("sales", 0) + 1, "buying_price");
        for (JsonElement e : details) {
            JsonObject d = e.getAsJsonObject(), p = d.getAsJsonObject("product");
            int quantity = d.get("quantity").getAsInt();
            d.add("price", d.remove("buying_price"));
            d.addProperty("price_before_taxes", round2(unitValue(p, "price_before_taxes") * quantity));
            d.addProperty("taxes", round2(unitValue(p, "taxes") * quantity));
        }
        double total = sum(details, "price");
        JsonObject s = new JsonObject();
        s.addProperty("subtotal", sum(details, "price_before_taxes"));
        s.addProperty("taxes", sum(details, "taxes"));
        s.addProperty("total", total);
        s.addProperty("change", round2(payment - total));
        s.addProperty("payment", payment);
        s.addProperty("payment_type", r.str("payment_type", ""));
        s.addProperty("stablishment_id", stablishmentId);
        link(s, "client", client);
        link(s, "account", account);
        link(s, "user", user);
        s.add("sale_details", details);
        s.add("products", products(details));
        moveStock(details, -1);
        moveBalance(account.get("id").getAsInt(), total);
        return ok(201, "sale", linked(stamp(insert("sales", s), "updated_at")));
    }

    /** Undoes the sale: stock goes back and the total leaves the account. */
    private Reply deleteSale(Req r) {
        JsonObject s = remove("sales", r.integer("id"));
        moveStock(s.getAsJsonArray("sale_details"), 1);
        moveBalance(s.get("account_id").getAsInt(), -s.get("total").getAsDouble());
        return ok(200, "sale", linked(s));
    }

    /** The money values are line totals. */
    private Reply createPurchase(Req r) {
        JsonObject supplier = find("suppliers", r.integer("supplier_id")), account = find("accounts", r.integer("account_id"));
        JsonObject user = find("users", r.integer("user_id"));
        int stablishmentId = find("stablishments", r.integer("stablishment_id")).get("id").getAsInt();
        JsonArray details = details(r, "supplier_purchase_id", lastId.getOrDefault("purchases", 0) + 1,
                "price_before_taxes", "taxes", "price");
        for (JsonElement e : details)
            e.getAsJsonObject().addProperty("id", lastId.merge("supplier_purchase_details", 1, Integer::sum));
        double total = sum(details, "price");
        JsonObject p = new JsonObject();
        p.addProperty("description", r.str("description", ""));
        p.addProperty("stablishment_id", stablishmentId);
        p.addProperty("subtotal", sum(details, "price_before_taxes"));
        p.addProperty("taxes", sum(details, "taxes"));
        p.addProperty("total", total);
        link(p, "supplier", supplier);
        link(p, "account", account);
        link(p, "user", user);
        p.add("supplier_purchase_details", details);
        p.add("products", products(details));
        moveStock(details, 1);
        moveBalance(account.get("id").getAsInt(), -total);
        return ok(201, "purchase", linked(stamp(insert("purchases", p), "updated_at")));
    }

    /** Undoes the purchase: the stock it added goes and its total returns to the account. */
    private Reply deletePurchase(Req r) {
        JsonObject p = remove("purchases", r.integer("id"));
        moveStock(p.getAsJsonArray("supplier_purchase_details"), -1);
        moveBalance(p.get("account_id").getAsInt(), p.get("total").getAsDouble());
        return ok(200, "purchase", linked(p));
    }

    /**
     * The detail rows from products[i][...]: product_id, an integer quantity, the given money keys
     * (numbers) and a copy of the product. Checks every row and changes nothing.
     */
    private JsonArray details(Req r, String parentKey, int parentId, String... moneyKeys) {
        List<Map<String, String>> rows = indexed(r.form(), "products");
        if (rows.isEmpty()) throw new ApiError(400, "No products");
        JsonArray out = new JsonArray();
        for (Map<String, String> m : rows) {
            Req row = new Req(List.of(), m);
            JsonObject product = find("products", row.integer("product_id"));
            int quantity = row.integer("quantity");
            if (quantity < 0) throw new ApiError(400, "products quantity must be >= 0: " + quantity);
            JsonObject d = new JsonObject();
            d.addProperty(parentKey, parentId);
            d.addProperty("product_id", product.get("id").getAsInt());
            d.addProperty("quantity", quantity);
            for (String k : moneyKeys) d.addProperty(k, row.number(k));
            d.add("product", product.deepCopy());
            out.add(stamp(d, "updated_at"));
        }
        return out;
    }

    private static JsonArray products(JsonArray details) {
        JsonArray out = new JsonArray();
        details.forEach(d -> out.add(d.getAsJsonObject().get("product").deepCopy()));
        return out;
    }

    /** Adds sign × quantity to each detail's product stock (products deleted since are skipped). */
    private void moveStock(JsonArray details, int sign) {
        for (JsonElement e : details) {
            JsonObject d = e.getAsJsonObject(), p = table("products").get(d.get("product_id").getAsInt());
            if (p != null) stamp(p, "updated_at").addProperty("stock", p.get("stock").getAsInt() + sign * d.get("quantity").getAsInt());
        }
    }

    /** Adds amount to the account's balance (an account deleted since is skipped). */
    private void moveBalance(int accountId, double amount) {
        JsonObject a = table("accounts").get(accountId);
        if (a != null) stamp(a, "update_at").addProperty("balance", round2(a.get("balance").getAsDouble() + amount));
    }

    /** Sales or purchases of establishment {0} created from day {1} to day {2} inclusive (server time zone). */
    private JsonArray between(Req r, String table) {
        int stablishmentId = r.pathInt(0);
        LocalDate start = day(r.params().get(1)), end = day(r.params().get(2));
        JsonArray out = new JsonArray();
        for (JsonObject o : table(table).values()) {
            LocalDate d = LocalDate.ofInstant(Instant.parse(text(o, "created_at")), ZoneId.systemDefault());
            if (o.get("stablishment_id").getAsInt() == stablishmentId && !d.isBefore(start) && !d.isAfter(end)) out.add(linked(o));
        }
        return out;
    }

    /** yyyy-MM-dd or dd/MM/yyyy. */
    private static LocalDate day(String s) {
        for (DateTimeFormatter f : DAYS) {
            try {
                return LocalDate.parse(s.trim(), f);
            } catch (DateTimeParseException e) { /* try the next format */ }
        }
        throw new ApiError(400, "Bad date (yyyy-MM-dd or dd/MM/yyyy): " + s);
    }

    /** Sets {name}_id and a copy of the row as {name}. */
    private static void link(JsonObject o, String name, JsonObject row) {
        o.addProperty(name + "_id", row.get("id").getAsInt());
        o.add(name, row.deepCopy());
    }

    /** A copy with its client/supplier, account and user as they are now (the stored copy if deleted since). */
    private JsonObject linked(JsonObject o) {
        JsonObject out = o.deepCopy();
        for (String name : new String[] {"client", "supplier", "account", "user"}) {
            JsonObject row = out.has(name + "_id") ? table(name + "s").get(out.get(name + "_id").getAsInt()) : null;
            if (row != null) out.add(name, row.deepCopy());
        }
        return out;
    }

    private static double sum(JsonArray details, String key) {
        double total = 0;
        for (JsonElement d : details) total += d.getAsJsonObject().get(key).getAsDouble();
        return round2(total);
    }

    /** A product's price_before_taxes/taxes (numeric text), 0 when empty. */
    private static double unitValue(JsonObject product, String key) {
        return text(product, key).isEmpty() ? 0 : product.get(key).getAsDouble();
    }

    private static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    // ---- services -----------------------------------------------------------------------------

    private static final String[][] SERVICE_CREDENTIALS = {{"user", "dnu_user"}, {"password", "dnu_password"},
            {"payment_method", "payment_method"}, {"branch_office", "branch_office"}, {"membership", "membership"},
            {"terminal", "terminal"}};
    private static final String[] TRANSACTION_ECHO = {"transaction_type", "terminal", "reference", "membership", "company",
            "branch_office", "payment_method", "stablishment_id", "client_id", "account_id", "user_id", "payment_type", "commission"};

    /** The credentials must match the establishment's (set and equal); amount + commission go into the account. */
    private Reply sellService(Req r) {
        JsonObject st = find("stablishments", r.integer("stablishment_id"));
        for (String[] c : SERVICE_CREDENTIALS)
            if (text(st, c[1]).isEmpty() || !text(st, c[1]).equals(r.str(c[0])))
                throw new ApiError(401, "Payment service credentials missing or wrong: " + c[0]);
        JsonObject company = company(r.required("company"));
        double amount = r.number("amount"), payment = optionalNumber(r, "payment"), commission = optionalNumber(r, "commission");
        int saleId = r.integer("sale_id"), accountId = find("accounts", r.integer("account_id")).get("id").getAsInt();
        moveBalance(accountId, amount + commission);
        // The simulated provider balance restarts at 50000 on every start and is reported as
        // saldo. Each accepted sale lowers it by the amount, and nothing stops it from going below
        // zero.
        providerBalance = round2(providerBalance - amount);
        JsonObject t = new JsonObject();
        for (String k : TRANSACTION_ECHO) t.addProperty(k, r.str(k, ""));
        t.addProperty("amount", amount);
        t.addProperty("sale_id", saleId);
        t.addProperty("payment", payment);
        t.addProperty("current_balance", find("accounts", accountId).get("balance").getAsDouble());
        t = stamp(insert("service_transactions", t), "updated_at");
        int n = t.get("id").getAsInt();
        JsonObject ret = new JsonObject();
        // No payment provider is contacted. The authorization number is a fixed offset plus the
        // new service_transactions id, and the ticket is that same id zero-padded. For example,
        // the first transaction gives "T000000001". Each request that passes the checks above
        // answers code "00" with a success description.
        ret.addProperty("autorizacion", String.format(Locale.ROOT, "%08d", 48_150_000 + n));
        ret.addProperty("codigoRespuesta", "00");
        ret.addProperty("descripcion", "Transacción exitosa");
        ret.addProperty("importe", amount);
        ret.addProperty("importeBonificado", 0.0);
        ret.addProperty("leyenda", "Pago a " + text(company, "description") + ", referencia " + r.str("reference", ""));
        ret.addProperty("referencia", r.str("reference", ""));
        ret.addProperty("saldo", providerBalance);
        ret.addProperty("terminal", text(st, "terminal"));
        ret.addProperty("ticket", String.format(Locale.ROOT, "T%09d", n));
        JsonObject authorization = new JsonObject();
        authorization.add("return", ret);
        JsonObject body = envelope(false, "ok");
        body.add("authorization", authorization);
        body.add("transaction", t);
        return new Reply(201, body);
    }

    /** A cellphone or service company by code. */
    private JsonObject company(String code) {
        for (String table : new String[] {"cellphone_companies", "service_companies"})
            for (JsonObject c : table(table).values()) if (code.equals(text(c, "code"))) return c;
        throw new ApiError(404, "Unknown company: " + code);
    }

    /** Missing or "" is 0. */
    private static double optionalNumber(Req r, String key) {
        return r.str(key, "").isBlank() ? 0 : r.number(key);
    }

    // ---- establishment and users --------------------------------------------------------------

    private static final String[] STABLISHMENT_FIELDS = {"name", "rfc", "fiscal_regime", "zip_code", "municipality",
            "state", "suburb", "address", "contact_name", "contact_lastname", "contact_phone", "website", "status",
            "account_type", "dnu_user", "dnu_password", "payment_method", "branch_office", "membership", "terminal"};

    private Reply updateStablishment(Req r) {
        JsonObject s = find("stablishments", r.integer("id"));
        if (r.has("account_type") && !List.of("commerce", "production").contains(r.str("account_type")))
            throw new ApiError(400, "account_type must be commerce or production: " + r.str("account_type"));
        String logo = storeImage(r.str("logo"), text(s, "logo"));
        r.copyStrings(s, STABLISHMENT_FIELDS);
        s.addProperty("logo", logo);
        return ok(200, "stablishment", stamp(s, "updated_at"));
    }

    /** pwd arrives plain and is stored as md5 hex. */
    private Reply updatePassword(Req r) {
        JsonObject u = find("users", r.integer("id"));
        if (r.str("pwd", "").isEmpty()) throw new ApiError(400, "pwd must not be empty");
        u.addProperty("pwd", md5(r.str("pwd")));
        return ok(200, "user", userView(stamp(u, "updated_at")));
    }

    private Reply createUser(Req r) {
        int stablishmentId = find("stablishments", r.integer("stablishment_id")).get("id").getAsInt();
        String email = r.str("email", "").trim(), pwd = r.str("pwd", "");
        if (email.isEmpty() || pwd.isEmpty()) throw new ApiError(400, "email and pwd must not be empty");
        uniqueEmail(email, 0);
        JsonObject u = new JsonObject();
        u.addProperty("name", r.required("name"));
        u.addProperty("lastname", r.str("lastname", ""));
        u.addProperty("email", email);
        u.addProperty("pwd", md5(pwd));
        u.addProperty("type", r.str("type", ""));
        u.addProperty("stablishment_id", stablishmentId);
        return ok(201, "user", userView(stamp(insert("users", u), "updated_at")));
    }

    private Reply updateUser(Req r) {
        JsonObject u = find("users", r.integer("id"));
        String email = r.has("email") ? r.str("email").trim() : null;
        if ("".equals(email)) throw new ApiError(400, "email must not be empty");
        if (email != null) uniqueEmail(email, u.get("id").getAsInt());
        r.copyStrings(u, "name", "lastname", "type");
        if (email != null) u.addProperty("email", email);
        return ok(200, "user", userView(stamp(u, "updated_at")));
    }

    private void uniqueEmail(String email, int exceptId) {
        for (JsonObject u : table("users").values())
            if (u.get("id").getAsInt() != exceptId && email.equalsIgnoreCase(text(u, "email")))
                throw new ApiError(409, "email already registered: " + email);
    }

    private JsonArray users(int stablishmentId) {
        JsonArray out = new JsonArray();
        where("users", "stablishment_id", stablishmentId).forEach(u -> out.add(userView(u.getAsJsonObject())));
        return out;
    }

    /** A copy of the user with its establishment as it is now. */
    private JsonObject userView(JsonObject u) {
        JsonObject out = u.deepCopy();
        out.add("stablishment", find("stablishments", out.get("stablishment_id").getAsInt()).deepCopy());
        return out;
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
        // Images live only in this process's memory and are numbered from the count already
        // stored, so the first upload becomes "1.png" or "1.jpg". The returned URL points at this
        // loopback server and stops working once it is stopped or restarted.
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
            // Requests are handled one at a time under this lock, so the in-memory tables and
            // counters need no other locking.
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
