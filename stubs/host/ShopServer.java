// Stand-in for the shop's API server (a server this project cannot reach): a small HTTP server on
// loopback that does the API's work from the data folder stubs/shop (catalog.json and img/): it
// issues member ids, serves the shop's item lists and details, records purchase registrations and
// answers the purchase history from them, and serves thumbnails, images and item zips.
package host;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ShopServer {

    public static final File DATA = new File("stubs/shop");
    private static final String[] CATEGORY_FILES = {"", "stamp", "frame", "coro"};

    private static ShopServer sRunning;

    private final HttpServer server;
    private final String base;
    private final JsonObject catalog;
    private final List<String> members = new ArrayList<>();
    /** Registered purchases by member id: store item id and date. */
    private final Map<String, Map<String, String>> purchases = new HashMap<>();

    /**
     * Starts the server once on the port of the API setting (cuicui.api.base, a loopback URL).
     */
    public static synchronized ShopServer start() throws IOException {
        if (sRunning == null) {
            sRunning = new ShopServer(System.getProperty("cuicui.api.base"));
        }
        return sRunning;
    }

    private ShopServer(String base) throws IOException {
        this.base = base;
        try (Reader r = new InputStreamReader(Files.newInputStream(new File(DATA, "catalog.json").toPath()), StandardCharsets.UTF_8)) {
            catalog = new Gson().fromJson(r, JsonObject.class);
        }
        int port = java.net.URI.create(base).getPort();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The catalogue's items. */
    private List<JsonObject> items() {
        List<JsonObject> list = new ArrayList<>();
        for (int i = 0; i < catalog.getAsJsonArray("Items").size(); i++) {
            list.add(catalog.getAsJsonArray("Items").get(i).getAsJsonObject());
        }
        return list;
    }

    private JsonObject item(String key, String value) {
        for (JsonObject o : items()) {
            if (o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    private JsonObject shopItem(JsonObject o) {
        JsonObject s = new JsonObject();
        for (String key : new String[]{"ItemSetID", "ItemName", "ItemStoreID"}) {
            s.add(key, o.get(key));
        }
        s.addProperty("ItemThumbnailImageURL", base + "img/" + CATEGORY_FILES[category(o)] + "_icon.png");
        return s;
    }

    private static int category(JsonObject o) {
        return Integer.parseInt(o.get("ItemCategory").getAsString());
    }

    private JsonArray list(int category, int offset, int number) {
        JsonArray a = new JsonArray();
        int seen = 0;
        for (JsonObject o : items()) {
            if (category(o) == category && seen++ >= offset && a.size() < number) {
                a.add(shopItem(o));
            }
        }
        return a;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        try {
            if (path.startsWith("img/")) {
                send(ex, 200, "image/png", Files.readAllBytes(new File(DATA, path).toPath()));
            } else if (path.startsWith("item_zip/")) {
                send(ex, 200, "application/zip", zip(item("ItemSetID", path.substring("item_zip/".length()))));
            } else {
                JsonObject answer = api(path, form(ex));
                send(ex, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException | IOException e) {
            JsonObject answer = new JsonObject();
            answer.add("Status", status("E40400", "Not found: " + path));
            send(ex, 404, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject api(String path, Map<String, String> params) {
        JsonObject answer = new JsonObject();
        answer.add("Status", status(null, null));
        String member = params.get("member_id");
        switch (path) {
            case "auto_member_info_regist":
                String id = "m" + (members.size() + 1);
                members.add(id);
                answer.addProperty("MemberID", id);
                break;
            case "get_shop_info":
                JsonObject notice = catalog.getAsJsonObject("ShopNotification");
                JsonObject shopNotification = new JsonObject();
                shopNotification.add("NotificationID", notice.get("NotificationID"));
                shopNotification.addProperty("URL", base + notice.get("Path").getAsString());
                answer.add("ShopNotification", shopNotification);
                answer.add("TopStampItemList", list(1, 0, 3));
                answer.add("TopFrameItemList", list(2, 0, 3));
                answer.add("TopCoroItemList", list(3, 0, 3));
                break;
            case "get_shop_item_list":
                answer.add("ShopItemList", list(Integer.parseInt(params.get("category_type")),
                        Integer.parseInt(params.get("offset")), Integer.parseInt(params.get("number"))));
                break;
            case "get_shop_item_detail":
                JsonObject o = item("ItemSetID", params.get("item_set_id"));
                JsonObject detail = new JsonObject();
                detail.addProperty("ItemDownLoadURL", base + "item_zip/" + o.get("ItemSetID").getAsString());
                answer.add("ItemDetail", detail);
                JsonArray images = new JsonArray();
                for (String kind : new String[]{"_edit.png", "_icon.png"}) {
                    JsonObject image = new JsonObject();
                    image.addProperty("ItemImageURL", base + "img/" + CATEGORY_FILES[category(o)] + kind);
                    images.add(image);
                }
                answer.add("ItemImageURLList", images);
                break;
            case "regist_purchase_info":
                JsonObject receipt = new Gson().fromJson(params.get("purchase_store_receipt"), JsonObject.class);
                String sku = receipt.get("productId").getAsString();
                if (item("ItemStoreID", sku) == null) {
                    throw new IllegalArgumentException(sku);
                }
                String date = new SimpleDateFormat("yyyy/MM/dd").format(new Date(receipt.get("purchaseTime").getAsLong()));
                purchases.computeIfAbsent(member, k -> new HashMap<>()).put(sku, date);
                break;
            case "get_purchase_history":
                JsonArray history = new JsonArray();
                Map<String, String> bought = purchases.getOrDefault(member, new HashMap<>());
                for (String storeId : params.get("store_item_ids").split(",")) {
                    JsonObject p = item("ItemStoreID", storeId);
                    if (p != null && bought.containsKey(storeId)) {
                        JsonObject h = shopItem(p);
                        h.addProperty("ItemDownLoadURL", base + "item_zip/" + p.get("ItemSetID").getAsString());
                        h.add("ItemCategory", p.get("ItemCategory"));
                        h.addProperty("Date", bought.get(storeId));
                        history.add(h);
                    }
                }
                answer.add("PurchaseItemList", history);
                break;
            case "get_notification":
                answer.add("NotificationData", catalog.get("Notification"));
                break;
            default:
                throw new IllegalArgumentException(path);
        }
        return answer;
    }

    /** The purchases registered for a member: store item id to date. */
    public synchronized Map<String, String> purchasesOf(String member) {
        return new HashMap<>(purchases.getOrDefault(member, new HashMap<>()));
    }

    private static JsonObject status(String error, String message) {
        JsonObject s = new JsonObject();
        s.addProperty("Error", error);
        s.addProperty("ErrorMsg", message);
        s.addProperty("StoreURL", "market://details?id=jp.drasaria.cuicui");
        return s;
    }

    /**
     * The item's PNG pair: the edit image sorts before the icon, the name starting with the
     * category letter, as the app's download task registers them.
     */
    private static byte[] zip(JsonObject o) throws IOException {
        String name = CATEGORY_FILES[category(o)];
        String id = o.get("ItemSetID").getAsString();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(id + "_1_deco.png"));
            zip.write(Files.readAllBytes(new File(DATA, "img/" + name + "_edit.png").toPath()));
            zip.putNextEntry(new ZipEntry(id + "_2_showcase.png"));
            zip.write(Files.readAllBytes(new File(DATA, "img/" + name + "_icon.png").toPath()));
        }
        return bytes.toByteArray();
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type + (type.endsWith("json") ? "; charset=utf-8" : ""));
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
