// Replacement of the app's backend for local runs: the web APIs the app calls (YouTube Data API v3 and thumbnails,
// YouTube watch/embed pages, Dailymotion and SoundCloud), answered in their shapes from the catalogue's videos and tracks.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stands in for the YouTube, Dailymotion and SoundCloud web APIs: handle routes a request path to
 * each service's handler. The handlers answer from the catalogue's videos and tracks, which the
 * constructor indexes by id in catalogue order. Lists are paged or cut in each service's style,
 * and a bad request gets an error body shaped like that service's.
 */
final class WebApis {
    private final BackendServer server;
    private final String key;
    private final Map<String, JsonObject> youtube = new LinkedHashMap<>();
    private final Map<String, JsonObject> dailymotion = new LinkedHashMap<>();
    private final Map<String, JsonObject> tracks = new LinkedHashMap<>();

    WebApis(BackendServer server) {
        this.server = server;
        key = server.catalog.get("YoutubeApiKey").getAsString();
        index("YouTube", youtube);
        index("Dailymotion", dailymotion);
        index("SoundCloud", tracks);
    }

    private void index(String api, Map<String, JsonObject> into) {
        JsonObject section = server.catalog.getAsJsonObject(api);
        for (JsonElement e : section.getAsJsonArray(api.equals("SoundCloud") ? "Tracks" : "Videos")) {
            into.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
        }
    }

    BackendServer.Reply handle(String path, Map<String, String> q) throws IOException {
        String[] parts = path.split("/");
        if (path.startsWith("youtube/v3/")) {
            return youtubeApi(parts[2], q);
        }
        if (parts[0].equals("ytimg") && parts.length == 4 && youtube.containsKey(parts[2]) && parts[3].endsWith(".jpg")) {
            // Every .jpg name under a known video id returns the same placeholder image, whereas
            // the real thumbnail host serves a frame of that video at the size the file name asks
            // for.
            return server.placeholder(parts[2] + ".jpg");
        }
        if (path.equals("youtube/watch") || path.startsWith("youtube/embed/")) {
            JsonObject video = youtube.get(path.equals("youtube/watch") ? q.getOrDefault("v", "") : parts[parts.length - 1]);
            // The watch and embed pages here are only a heading with the title and the id, not the
            // real player page.
            return video == null ? BackendServer.Reply.notFound() : new BackendServer.Reply(200, "text/html; charset=utf-8",
                    "<html><body><h1>" + video.get("title").getAsString() + "</h1><p>Video " + video.get("id").getAsString() + "</p></body></html>");
        }
        if (path.startsWith("dailymotion/")) {
            return dailymotionApi(parts, q);
        }
        if (path.startsWith("soundcloud/")) {
            return soundcloudApi(parts, q);
        }
        return BackendServer.Reply.notFound();
    }

    /** playlistItems, search and videos, paged by maxResults (0-50, default 5) and pageToken; a wrong key gets 403 quotaExceeded. */
    private BackendServer.Reply youtubeApi(String resource, Map<String, String> q) {
        // A missing or wrong key is answered as a 403 quotaExceeded error here. The real YouTube
        // Data API rejects an invalid key with a 400 error instead.
        if (!key.equals(q.get("key"))) {
            return youtubeError(403, "quotaExceeded", "The request cannot be completed because you have exceeded your quota.");
        }
        List<String> ids = new ArrayList<>();
        if (resource.equals("playlistItems")) {
            JsonArray playlist = server.catalog.getAsJsonObject("YouTube").getAsJsonObject("Playlists").getAsJsonArray(q.getOrDefault("playlistId", ""));
            if (playlist == null) {
                return youtubeError(404, "playlistNotFound", "The playlist identified with the request's playlistId parameter cannot be found.");
            }
            playlist.forEach(id -> ids.add(id.getAsString()));
        } else if (resource.equals("search")) {
            ids.addAll(matching(youtube, q.getOrDefault("q", ""), "description"));
        } else if (resource.equals("videos")) {
            for (String id : q.getOrDefault("id", "").split(",")) {
                if (youtube.containsKey(id.trim())) {
                    ids.add(id.trim());
                }
            }
        } else {
            return BackendServer.Reply.notFound();
        }
        int max = number(q.getOrDefault("maxResults", "5"));
        String token = q.getOrDefault("pageToken", "");
        if (max < 0 || max > 50 || !token.matches("(PT\\d+)?")) {
            return youtubeError(400, max < 0 || max > 50 ? "invalidParameter" : "invalidPageToken", "Invalid maxResults or pageToken.");
        }
        // Page tokens here are "PT" followed by an item offset, so PT10 starts at index 10. The
        // real API hands out opaque tokens.
        int start = token.isEmpty() ? 0 : Integer.parseInt(token.substring(2));
        JsonObject response = new JsonObject();
        response.addProperty("kind", "youtube#" + (resource.equals("search") ? "searchList" : resource.equals("videos") ? "videoList" : "playlistItemList") + "Response");
        if (start + max < ids.size()) {
            response.addProperty("nextPageToken", "PT" + (start + max));
        }
        if (start > 0) {
            response.addProperty("prevPageToken", "PT" + Math.max(0, start - max));
        }
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("totalResults", ids.size());
        pageInfo.addProperty("resultsPerPage", max);
        response.add("pageInfo", pageInfo);
        JsonArray items = new JsonArray();
        for (int i = start; i < Math.min(ids.size(), start + max); i++) {
            items.add(youtubeItem(resource, ids.get(i), i, q.get("playlistId")));
        }
        response.add("items", items);
        return BackendServer.Reply.json(response);
    }

    private JsonObject youtubeItem(String resource, String id, int position, String playlistId) {
        JsonObject video = youtube.get(id);
        JsonObject snippet = new JsonObject();
        snippet.add("title", video.get("title"));
        snippet.add("description", video.get("description"));
        // Every item gets this same channelTitle, while the real API gives each video's own
        // channel.
        snippet.addProperty("channelTitle", "Sports Live Replays");
        JsonObject thumbnails = new JsonObject();
        String[][] sizes = {{"default", "default", "120", "90"}, {"medium", "mqdefault", "320", "180"}, {"high", "hqdefault", "480", "360"}};
        for (String[] size : sizes) {
            JsonObject thumbnail = new JsonObject();
            thumbnail.addProperty("url", server.base + "ytimg/vi/" + id + "/" + size[1] + ".jpg");
            thumbnail.addProperty("width", Integer.parseInt(size[2]));
            thumbnail.addProperty("height", Integer.parseInt(size[3]));
            thumbnails.add(size[0], thumbnail);
        }
        snippet.add("thumbnails", thumbnails);
        JsonObject item = new JsonObject();
        JsonObject videoId = new JsonObject();
        videoId.addProperty("kind", "youtube#video");
        videoId.addProperty("videoId", id);
        if (resource.equals("playlistItems")) {
            item.addProperty("kind", "youtube#playlistItem");
            item.addProperty("id", playlistId + "." + position);
            snippet.addProperty("playlistId", playlistId);
            snippet.addProperty("position", position);
            snippet.add("resourceId", videoId);
        } else if (resource.equals("search")) {
            item.addProperty("kind", "youtube#searchResult");
            item.add("id", videoId);
        } else {
            item.addProperty("kind", "youtube#video");
            item.addProperty("id", id);
        }
        item.add("snippet", snippet);
        return item;
    }

    private static BackendServer.Reply youtubeError(int code, String reason, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonArray errors = new JsonArray();
        JsonObject first = new JsonObject();
        first.addProperty("reason", reason);
        first.addProperty("message", message);
        errors.add(first);
        error.add("errors", errors);
        JsonObject body = new JsonObject();
        body.add("error", error);
        return BackendServer.Reply.json(code, body);
    }

    /** playlist/{id}/videos and videos?search=, paged by page (from 1) and limit (1-100, default 10); thumbnail/{id}.jpg. */
    private BackendServer.Reply dailymotionApi(String[] parts, Map<String, String> q) throws IOException {
        List<String> ids = new ArrayList<>();
        if (parts.length == 4 && parts[1].equals("playlist") && parts[3].equals("videos")) {
            JsonArray playlist = server.catalog.getAsJsonObject("Dailymotion").getAsJsonObject("Playlists").getAsJsonArray(parts[2]);
            if (playlist == null) {
                return dailymotionError(404, "not_found", "This playlist does not exist.");
            }
            playlist.forEach(id -> ids.add(id.getAsString()));
        } else if (parts.length == 2 && parts[1].equals("videos")) {
            ids.addAll(matching(dailymotion, q.getOrDefault("search", ""), "title"));
        } else if (parts.length == 3 && parts[1].equals("thumbnail") && dailymotion.containsKey(parts[2].replace(".jpg", ""))) {
            return server.placeholder(parts[2]);
        } else {
            return BackendServer.Reply.notFound();
        }
        int page = number(q.getOrDefault("page", "1"));
        int limit = number(q.getOrDefault("limit", "10"));
        if (page < 1 || limit < 1 || limit > 100) {
            return dailymotionError(400, "invalid_parameter", "page must be 1 or more and limit from 1 to 100.");
        }
        String[] fields = q.getOrDefault("fields", "id,title").split(",");
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(ids.size(), page * limit); i++) {
            JsonObject video = new JsonObject();
            for (String field : fields) {
                if (field.equals("thumbnail_url")) {
                    video.addProperty(field, server.base + "dailymotion/thumbnail/" + ids.get(i) + ".jpg");
                } else if (dailymotion.get(ids.get(i)).has(field)) {
                    video.add(field, dailymotion.get(ids.get(i)).get(field));
                }
            }
            list.add(video);
        }
        JsonObject response = new JsonObject();
        response.addProperty("page", page);
        response.addProperty("limit", limit);
        response.addProperty("explicit", false);
        response.addProperty("total", ids.size());
        response.addProperty("has_more", page * limit < ids.size());
        response.add("list", list);
        return BackendServer.Reply.json(response);
    }

    private static BackendServer.Reply dailymotionError(int code, String type, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        error.addProperty("type", type);
        JsonObject body = new JsonObject();
        body.add("error", error);
        return BackendServer.Reply.json(code, body);
    }

    /** playlists/{id} ({"tracks":[...]}) and tracks?q= ([...]), each cut to limit when it is above 0. */
    private BackendServer.Reply soundcloudApi(String[] parts, Map<String, String> q) {
        int limit = number(q.getOrDefault("limit", "50"));
        JsonArray list = new JsonArray();
        if (parts.length == 3 && parts[1].equals("playlists")) {
            JsonObject playlist = server.catalog.getAsJsonObject("SoundCloud").getAsJsonObject("Playlists").getAsJsonObject(parts[2]);
            if (playlist == null) {
                return BackendServer.Reply.json(404, "404 - Not Found");
            }
            for (JsonElement id : playlist.getAsJsonArray("tracks")) {
                if (limit <= 0 || list.size() < limit) {
                    list.add(track(tracks.get(id.getAsString())));
                }
            }
            JsonObject response = new JsonObject();
            response.addProperty("kind", "playlist");
            response.addProperty("id", Long.parseLong(parts[2]));
            response.add("title", playlist.get("title"));
            response.addProperty("track_count", playlist.getAsJsonArray("tracks").size());
            response.add("tracks", list);
            return BackendServer.Reply.json(response);
        }
        if (parts.length == 2 && parts[1].equals("tracks")) {
            for (String id : matching(tracks, q.getOrDefault("q", ""), "title")) {
                if (limit <= 0 || list.size() < limit) {
                    list.add(track(tracks.get(id)));
                }
            }
            return BackendServer.Reply.json(list);
        }
        return BackendServer.Reply.notFound();
    }

    private JsonObject track(JsonObject source) {
        JsonObject track = new JsonObject();
        track.addProperty("kind", "track");
        track.add("id", source.get("id"));
        track.add("title", source.get("title"));
        track.addProperty("streamable", true);
        track.addProperty("stream_url", server.base + "SourceFiles/MP3/" + source.get("file").getAsString());
        track.addProperty("artwork_url", server.base + "Images/Apps/CategoryData/" + source.get("artwork").getAsString());
        return track;
    }

    /** Ids of the entries that one of the words of the query names (by id) or that the title or the other field contains. */
    private static List<String> matching(Map<String, JsonObject> all, String query, String field) {
        List<String> ids = new ArrayList<>();
        String[] words = query.toLowerCase(Locale.ROOT).trim().split("[\\s,]+");
        for (Map.Entry<String, JsonObject> e : all.entrySet()) {
            String text = (e.getValue().get("title").getAsString() + " " + e.getValue().get(field).getAsString()).toLowerCase(Locale.ROOT);
            for (String word : words) {
                // Matching here is a plain id or substring test, and an empty word (such as a
                // blank query) matches every entry. The real services run a relevance-ranked
                // search instead.
                if (word.isEmpty() || word.equals(e.getKey().toLowerCase(Locale.ROOT)) || text.contains(word)) {
                    ids.add(e.getKey());
                    break;
                }
            }
        }
        return ids;
    }

    /** The number, or -1 for anything else (such as a placeholder left unreplaced). */
    private static int number(String value) {
        return value.matches("\\d{1,9}") ? Integer.parseInt(value) : -1;
    }
}
