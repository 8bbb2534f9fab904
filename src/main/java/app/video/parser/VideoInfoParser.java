package app.video.parser;

import android.net.Uri;
import android.util.Log;

import app.regex.RegexCompiler;
import app.video.player.model.VideoInfo;
import com.video.videodownloader.lava.FloatingManeger.PlayerUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class VideoInfoParser {
	private static String signatureKey = "signature";
	private static String rateBypassKey = "ratebypass";

	
	public static List<VideoInfo> fetchStreams(String pageUrl, String titleOfWindow, String domain) {
		String id = extractVideoId(pageUrl);
		List<VideoInfo> streams = loadVideoStreams(id, true);
		return streams;
	}

	
	public static String extractVideoId(String pageUrl) {
		int i = pageUrl.indexOf("?video_id=");
		String id = pageUrl.substring(i + 10);
		id = PlayerUtils.substringBetween(id, "", "&");
		return id;
	}

	// the player version in the script entry, "VERSION" in ".../player-VERSION.js", or empty
	private static String getPlayerVersion(JSONObject json) {
		String version = "";
		try {
			Matcher matcher = RegexCompiler.compile("player-(.+?)\\.js").matcher(json.getJSONObject("assets").getString("js"));
			version = matcher.find() ? matcher.group(1) : version;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return version;
	}

	
	private static String getStreamMap(JSONObject json) {
		String streamMap = "";
		try {
			streamMap = json.getJSONObject("args").getString("url_encoded_fmt_stream_map");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return streamMap;
	}

	
	private static String getTitle(JSONObject json) {
		String title = "";
		try {
			title = json.getJSONObject("args").getString("title");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return title;
	}

	
	private static List<VideoInfo> parseStreams(JSONObject json) {
		String streamMap = getStreamMap(json);
		String streamStrings[] = streamMap.split(",");

		String adaptiveFmts = getAdaptiveFormats(json);
		String adaptiveStreamStrings[] = adaptiveFmts.split(",");

		List<String> joined = new ArrayList<String>();
		Collections.addAll(joined, streamStrings);
		Collections.addAll(joined, adaptiveStreamStrings);
		streamStrings = joined.toArray(new String[joined.size()]);

		List<VideoInfo> streams = new ArrayList<VideoInfo>();
		for (String stream : streamStrings) {
			Map<String, String> queryMap = parseQuery(stream);

			boolean encrypted = false;
			String url = "";
			if (queryMap.containsKey("s") || queryMap.containsKey("sig")) {
				encrypted = queryMap.containsKey("s");
				String key = queryMap.containsKey("s") ? queryMap.get("s") : queryMap.get("sig");
				url = String.format("%s&%s=%s", queryMap.get("url"), signatureKey, key) +
						(queryMap.containsKey("fallback_host") ? "&fallback_host=" + queryMap.get("fallback_host") : "");

			} else {
				url = queryMap.get("url");
			}

			String decodedUrl = URLDecoder.decode(URLDecoder.decode(url));
			Map<String, String> decodedQueryMap = parseQuery(decodedUrl);
			if (!decodedQueryMap.containsKey(rateBypassKey)) {
				decodedUrl += String.format("&%s=%s", rateBypassKey, "yes");
			}

			VideoInfo videoInfo = new VideoInfo();
			videoInfo.url = decodedUrl;
			videoInfo.needsSignature = encrypted;
			streams.add(videoInfo);
		}
		return streams;
	}

	
	private static String getAdaptiveFormats(JSONObject json) {
		String adaptiveFormats = "";
		try {
			adaptiveFormats = json.getJSONObject("args").getString("adaptive_fmts");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return adaptiveFormats;
	}
	
	// the player config that the watch page sets, or null
	private static JSONObject fetchVideoPage(String videoId) {
		Matcher matcher = RegexCompiler.compile("ytplayer\\.config\\s*=\\s*(\\{.+?\\});").matcher(downloadPage("http://youtube.com/watch?v=" + videoId));
		try {
			return matcher.find() ? new JSONObject(matcher.group(1)) : null;
		} catch (JSONException e) {
			return null;
		}
	}

	
	public static Map<String, String> parseQuery(String string) {
		Map<String, String> queryMap = new HashMap<String, String>();
		String[] queryArray;

		queryArray = string.substring(string.indexOf('?') + 1).split("&");
		for (int i = 0; i < queryArray.length; i++) {
			String query = queryArray[i];
			String[] keyValueArray = query.split("=");
			if (keyValueArray.length == 2) {
				queryMap.put(keyValueArray[0], keyValueArray[1]);
			}
		}
		return queryMap;
	}

	
	private static String decryptSignature(String playerVersion, String signature) {
		return SignatureDecoder.decodeSignature(signature, playerVersion);
	}

	
	public static String downloadPage(String url) {
		String html = "";
		HttpGet httpget = new HttpGet(url);
		httpget.setHeader("User-Agent", ".NET Framework/2.0");
		DefaultHttpClient client = new DefaultHttpClient();
		HttpResponse response;
		try {
			response = client.execute(httpget);
			Log.d("Name", url);
			Log.d("Name", String.valueOf(response.getStatusLine().getStatusCode()));
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					InputStream instream = entity.getContent();
					html = readStream(instream);
					instream.close();
				}
			}
		} catch(Exception e) {}
		return html;
	}

	
	public static String readStream(InputStream is) {
		BufferedReader reader = null;
		StringBuffer sb = null;
		try {
			sb = new StringBuffer();
			reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

			String line;
			while((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
		}
		return sb.toString();
	}
	
	
	public static List<VideoInfo> loadVideoStreams(String videoId, boolean decryptSignature) {
		try {
			JSONObject json = fetchVideoPage(videoId);
			String title = getTitle(json);

			String thumbnail = String.format("http://i3.ytimg.com/vi/%s/hqdefault.jpg", videoId);
			List<VideoInfo> streams = parseStreams(json);
			streams = withTitle(streams, title);
			String playerVersion = getPlayerVersion(json);
			for (VideoInfo videoInfo : streams) {
				videoInfo.playerVersion = playerVersion;
				videoInfo.thumbnail = thumbnail;
				if (decryptSignature && videoInfo.needsSignature) {
					applySignature(videoInfo);
				}
			}

			return streams;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	
	private static List<VideoInfo> withTitle(List<VideoInfo> streams, String title) {
		List<VideoInfo> videoInfoList = new ArrayList<VideoInfo>();
		for (VideoInfo videoInfo : streams) {
			int itag = Integer.parseInt(parseQuery(videoInfo.url).get("itag"));

			VideoInfo newVideoInfo = new VideoInfo();
			newVideoInfo.url = videoInfo.url;
			newVideoInfo.needsSignature = videoInfo.needsSignature;
			newVideoInfo.title = title;
			videoInfoList.add(newVideoInfo);
		}
		return videoInfoList;
	}

	
	public static void applySignature(VideoInfo videoItem) {
		Map<String, String> queryMap = parseQuery(videoItem.url);
		if (queryMap.containsKey(signatureKey)) {
			String key = queryMap.get(signatureKey);
			String signature = null;
			try {
				signature = decryptSignature(videoItem.playerVersion, key);
			} catch (Exception e) {}
			if (signature != null) {
				videoItem.url = replaceQueryParam(Uri.parse(videoItem.url), signatureKey, signature).toString();
				videoItem.needsSignature = false;
			}
		}
	}
	
	
	private static Uri replaceQueryParam(Uri uri, String key, String newValue) {
		Set<String> params = uri.getQueryParameterNames();
		Uri.Builder newUri = uri.buildUpon().clearQuery();
		for (String param : params) {
			newUri.appendQueryParameter(param, param.equals(key) ? newValue : uri.getQueryParameter(param));
		}
		return newUri.build();
	}
}
