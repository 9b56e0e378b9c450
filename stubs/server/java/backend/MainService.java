// Replacement of the app's backend for local runs: the MainService/ and NotiService/ endpoints, answered from the
// catalogue (home page panels, categories and their items, search, news, reports, FCM token registration).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class MainService {
    private static final String[] PANEL_KEYS = {"ID", "Name", "PanelTypeID", "ShortDesc", "RedirectionHeading", "RedirectionDesc"};
    private static final String[] HOME_KEYS = {"Theme", "AdSenseAccess", "Disclaimer", "YoutubeApiKey", "AdIds", "AdProviders", "InterstitialFrequency"};

    private final JsonObject catalog;
    private final Map<Integer, JsonObject> categories = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> panels = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> redirections = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> news = new LinkedHashMap<>();
    private final Set<String> registeredTokens = ConcurrentHashMap.newKeySet();

    MainService(BackendServer server) {
        catalog = server.catalog;
        int sortOrder = 1;
        for (JsonElement c : catalog.getAsJsonArray("Categories")) {
            JsonObject category = c.getAsJsonObject();
            category.addProperty("SortOrder", sortOrder++);
            catalog.getAsJsonObject("CategoryDefaults").entrySet().forEach(e -> {
                if (!category.has(e.getKey())) {
                    category.add(e.getKey(), e.getValue());
                }
            });
            categories.put(category.get("ID").getAsInt(), category);
        }
        index("Panels", panels);
        index("Redirections", redirections);
        index("News", news);
    }

    private void index(String key, Map<Integer, JsonObject> into) {
        for (JsonElement e : catalog.getAsJsonArray(key)) {
            into.put(e.getAsJsonObject().get("ID").getAsInt(), e.getAsJsonObject());
        }
    }

    BackendServer.Reply handle(String service, String endpoint, Map<String, String> p) {
        if (service.equals("NotiService") != endpoint.equals("UserRegisterCC")) {
            return BackendServer.Reply.notFound();
        }
        JsonObject credentials = catalog.getAsJsonObject("Credentials");
        String pass = p.containsKey("UPass") ? p.get("UPass") : p.get("Pass");
        if (!credentials.get("UName").getAsString().equals(p.get("UName")) || !credentials.get("UPass").getAsString().equals(pass)) {
            // A refusal the app's Gson converter can't read as data, so its calls end in onFailure (the "server under
            // maintenance" path) rather than in onResponse with no body.
            return BackendServer.Reply.json("Invalid credentials");
        }
        switch (endpoint) {
            case "GetDataHomePage":
                return BackendServer.Reply.json(homePage(Math.max(1, number(p.get("PageNo"), 1))));
            case "GetCatDataByID":
                return BackendServer.Reply.json(items(categories.get(number(p.get("CatID"), 0))));
            case "PCategories_ID":
                return BackendServer.Reply.json(panelCategories(p.getOrDefault("PanelID", "")));
            case "SearchCall":
                return BackendServer.Reply.json(search(p.getOrDefault("Keyword", "").trim().toLowerCase(Locale.ROOT)));
            case "GetCatObjByID":
                return BackendServer.Reply.json(categoryObjects(number(p.get("CatID"), 0)));
            case "NewNewsWithPromotion":
                return BackendServer.Reply.json(newsWithPromotion(number(p.get("OldNewsID"), 0)));
            case "SAppTest":
                return BackendServer.Reply.json(catalog.get("Login"));
            // the String replies are JSON strings, which the app's Gson converter reads
            case "APPCatExc":
                return BackendServer.Reply.json("Report received");
            case "YLimitExceedAPIRequest":
                return BackendServer.Reply.json(catalog.get("YoutubeApiKey"));
            case "UserRegisterCC":
                return BackendServer.Reply.json(registeredTokens.add(p.getOrDefault("RegID", "")) ? "Registered" : "Already registered");
            default:
                return BackendServer.Reply.notFound();
        }
    }

    /** One page of panels (PanelsPerPage each) with the settings the home screen stores. */
    private JsonObject homePage(int page) {
        JsonObject home = new JsonObject();
        JsonArray all = catalog.getAsJsonArray("Panels");
        int perPage = catalog.get("PanelsPerPage").getAsInt();
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(all.size(), page * perPage); i++) {
            list.add(panelItem(all.get(i).getAsJsonObject()));
        }
        home.add("ListPanels", list);
        home.add("ListBanners", catalog.get("Banners"));
        for (String key : HOME_KEYS) {
            home.add(key, catalog.get(key));
        }
        home.addProperty("TotalPages", (all.size() + perPage - 1) / perPage);
        return home;
    }

    /** A PanelItem: the Panel (with its category and its categories), its colours and its "more" target. */
    private JsonObject panelItem(JsonObject def) {
        int panelId = def.get("ID").getAsInt();
        JsonObject panel = new JsonObject();
        for (String key : PANEL_KEYS) {
            if (def.has(key)) {
                panel.add(key, def.get(key));
            }
        }
        panel.add("Category", def.has("CategoryID") ? category(def.get("CategoryID").getAsInt(), true) : JsonNull.INSTANCE);
        panel.add("AppPromotionPanels", new JsonArray());
        JsonArray panelCategories = new JsonArray();
        int order = 1;
        for (JsonObject category : panelCategoryList(def)) {
            JsonObject pc = new JsonObject();
            pc.addProperty("ID", panelId * 1000 + category.get("ID").getAsInt());
            pc.addProperty("PanelID", panelId);
            pc.add("OpacityImage", category.get("OpacityImage"));
            pc.addProperty("CategorySortOrder", order++);
            pc.add("Category", category);
            panelCategories.add(pc);
        }
        panel.add("PanelCategories", panelCategories);
        JsonObject item = catalog.getAsJsonObject("PanelDefaults").deepCopy();
        for (String key : item.keySet()) {
            if (def.has(key)) {
                item.add(key, def.get(key));
            }
        }
        item.add("Panel", panel);
        item.addProperty("MoreLink", panelId);
        return item;
    }

    private Iterable<JsonObject> panelCategoryList(JsonObject def) {
        Set<JsonObject> list = new LinkedHashSet<>();
        if (def.has("Categories")) {
            def.getAsJsonArray("Categories").forEach(id -> list.add(category(id.getAsInt(), false)));
        }
        return list;
    }

    /** A CategoryItem2; with its data, also ListCategoryData (its items) and ListNews (its articles). */
    private JsonObject category(int id, boolean withData) {
        JsonObject source = categories.get(id);
        if (source == null) {
            return null;
        }
        JsonObject category = source.deepCopy();
        category.remove("Items");
        category.remove("News");
        if (withData && source.has("Items")) {
            category.add("ListCategoryData", items(source));
        }
        if (withData && source.has("News")) {
            JsonArray list = new JsonArray();
            source.getAsJsonArray("News").forEach(n -> list.add(news.get(n.getAsInt())));
            category.add("ListNews", list);
        }
        return category;
    }

    /**
     * A category's items as GetCatDataByID sends them: ArticleSummary (PDF), AudioItem (AUDIO) or BannerItem (IMAGE,
     * its Wallpapers split into rows of five in ListOfImagesSet and listed whole in AllListOfImages).
     */
    private JsonArray items(JsonObject category) {
        JsonArray list = new JsonArray();
        if (category == null || !category.has("Items")) {
            return list;
        }
        for (JsonElement e : category.getAsJsonArray("Items")) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            item.add("TypeID", category.get("CategoryType"));
            item.addProperty("Active", true);
            item.addProperty("isActive", true);
            JsonArray wallpapers = (JsonArray) item.remove("Wallpapers");
            if (wallpapers != null) {
                JsonArray sets = new JsonArray();
                for (int i = 0; i < wallpapers.size(); i += 5) {
                    JsonArray row = new JsonArray();
                    for (int j = i; j < Math.min(i + 5, wallpapers.size()); j++) {
                        row.add(wallpapers.get(j));
                    }
                    JsonObject set = new JsonObject();
                    set.add("Imageslst", row);
                    sets.add(set);
                }
                item.add("ListOfImagesSet", sets);
                item.add("AllListOfImages", wallpapers);
            }
            list.add(item);
        }
        return list;
    }

    /** The categories and promoted apps of one or more panels (PanelID, comma-separated). */
    private JsonObject panelCategories(String panelIds) {
        Set<JsonObject> found = new LinkedHashSet<>();
        JsonArray apps = new JsonArray();
        for (String id : panelIds.split(",")) {
            JsonObject def = panels.get(number(id.trim(), 0));
            if (def != null) {
                panelCategoryList(def).forEach(found::add);
                if (def.has("Redirections")) {
                    def.getAsJsonArray("Redirections").forEach(r -> apps.add(redirections.get(r.getAsInt())));
                }
            }
        }
        return categoryResponse(found, apps);
    }

    /** Active categories and promoted apps whose Name or Keyword contains the keyword. */
    private JsonObject search(String keyword) {
        Set<JsonObject> found = new LinkedHashSet<>();
        JsonArray apps = new JsonArray();
        if (!keyword.isEmpty()) {
            for (int id : categories.keySet()) {
                if (matches(categories.get(id), keyword)) {
                    found.add(category(id, false));
                }
            }
            redirections.values().stream().filter(r -> matches(r, keyword)).forEach(apps::add);
        }
        return categoryResponse(found, apps);
    }

    private static boolean matches(JsonObject o, String keyword) {
        return o.get("IsActive").getAsBoolean() && (o.get("Name").getAsString().toLowerCase(Locale.ROOT).contains(keyword)
                || o.get("Keyword").getAsString().toLowerCase(Locale.ROOT).contains(keyword));
    }

    private static JsonObject categoryResponse(Set<JsonObject> categories, JsonArray apps) {
        JsonObject response = new JsonObject();
        JsonArray list = new JsonArray();
        categories.forEach(list::add);
        response.add("ListCategory", list);
        response.add("ListRedirections", apps);
        return response;
    }

    /** The category asked for, then the other categories of its type; empty for an unknown id. */
    private JsonArray categoryObjects(int id) {
        JsonArray list = new JsonArray();
        JsonObject first = category(id, false);
        if (first != null) {
            list.add(first);
            for (int other : categories.keySet()) {
                if (other != id && categories.get(other).get("CategoryType").equals(first.get("CategoryType"))) {
                    list.add(category(other, false));
                }
            }
        }
        return list;
    }

    /** The other news articles, and the active promoted apps. */
    private JsonObject newsWithPromotion(int oldNewsId) {
        JsonObject response = new JsonObject();
        JsonArray list = new JsonArray();
        news.values().stream().filter(n -> n.get("ID").getAsInt() != oldNewsId).forEach(list::add);
        JsonArray apps = new JsonArray();
        redirections.values().stream().filter(r -> r.get("IsActive").getAsBoolean()).forEach(apps::add);
        response.add("ListNews", list);
        response.add("ListRedirections", apps);
        return response;
    }

    private static int number(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
