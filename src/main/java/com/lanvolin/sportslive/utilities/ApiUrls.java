/*
 * Holds static URL templates and settings for YouTube, Dailymotion and SoundCloud requests.
 * Brace-marked placeholders such as {Key}, {playlistId}, {query} and {maxResults} are meant to be
 * replaced with real values before a template is used. The Dailymotion templates also carry a
 * {page} placeholder for paging, and the SoundCloud ones take a client id as a query parameter
 * instead of a key. All fields are public and mutable, so any code can change them at run time.
 */
package com.lanvolin.sportslive.utilities;

public class ApiUrls {
    public static String apiKey = "";
    public static String youtubeApiBase = "https://www.googleapis.com/youtube/v3/";
    public static String youtubeThumbnailBase = "https://i.ytimg.com/vi/";
    public static String cachedKey = "";
    public static String youtubePlaylistUrl = "https://www.googleapis.com/youtube/v3/playlistItems?part=snippet&playlistId={playlistId}&order=rating&type=video&videoDefinition=any&videoEmbeddable=true&key={Key}&safeSearch=strict&videoSyndicated=true&maxResults={maxResults}&videoLicense=youtube";
    public static String youtubeSearchUrl = "https://www.googleapis.com/youtube/v3/search?part=snippet&q={query}&order=title&type=video&videoDefinition=any&videoEmbeddable=true&key={Key}&safeSearch=strict&videoSyndicated=true&maxResults={maxResults}&videoLicense=youtube";
    // {VideoID}: the page YouTubePlayerWebviewActivity opens for one video
    public static String youtubeWatchUrl = "https://www.youtube.com/watch?v={VideoID}";
    /**
     * {ids} takes the video ids to look up in a single request.
     */
    public static String youtubeVideosUrl = "https://www.googleapis.com/youtube/v3/videos?part=snippet&id={ids}&key={Key}&maxResults={maxResults}";
    public static String dailymotionPlaylistUrl = "https://api.dailymotion.com/playlist/{playlistId}/videos?fields=id,thumbnail_url,title&page={page}&limit={maxResults}";
    public static String dailymotionSearchUrl = "https://api.dailymotion.com/videos?fields=id,thumbnail_url,title&search={query}&page={page}&limit={maxResults}";
    /**
     * A mutable flag that defaults to true.
     */
    public static boolean useFullPagePlayer = true;
    public static String soundcloudPlaylistUrl = "https://api.soundcloud.com/playlists/{playlistId}?client_id={clientId}&limit={maxResults}";
    public static String soundcloudSearchUrl = "https://api.soundcloud.com/tracks/?client_id={clientid}&q={keyword}&limit={maxResults}";
    public static String clientId = "YOUR_CLIENT_ID";
    public static String hashKey = "YOUR_HASH_KEY";
}
