/*
 * Keeps resolved playback sites per video and episode in a static list with a one-hour lifetime.
 * getSite answers synchronously; getSiteAsync returns a cache hit or starts a GetSiteTask, whose
 * broadcast delivers the answer later. requestSite builds a result from the service response in
 * three steps. It rewrites the first "qiyi_iphone" entry's URLs from JSON replies, then replaces
 * "pptv" entries' URLs from client requests, and finally reorders all entries by the user's source
 * priority. loadCache and clearCache read and delete a file under AppSettings.dataDir. cacheSite
 * posts a DataCacheWriter to BackgroundRunner after each change.
 */
package com.sysato.kankan.util;

import android.content.Context;

import com.sysato.kankan.AppSettings;
import com.sysato.kankan.service.ApiService;
import com.sysato.kankan.service.error.ServiceException;
import com.sysato.kankan.service.error.UnexpectedResponseException;
import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.service.types.VideoSite;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoSiteCache
{
	private static final String TAG = VideoSiteCache.class.getCanonicalName();
	
	/**
	 * Empty until loadCache runs and again after clearCache; lookups then miss.
	 */
	static ArrayList<VideoSiteRecord> cache = new ArrayList<VideoSiteRecord>();

	/**
	 * Blocking lookup. On a miss, it always asks the service with ignoreCache true and caches only
	 * a result that has at least one site. An empty result comes back as null.
	 */
	public static VideoSite getSite(Context context, VideoInfo video, int index)
	{
		VideoSite site = findCachedSite(video.id, index);
		if (site == null)
		{
			site = requestSite(context, video, index, true);
			boolean valid = (site != null && site.sites != null && site.sites.length > 0);
			if (valid)
			{
				cacheSite(site, video.id, index);
			}
			else
			{
				site = null;
			}
		}
		return site;
	}

	/**
	 * Never blocks on the network. A null return means a GetSiteTask was submitted, and the answer
	 * arrives with its "get_site_finish" broadcast. ignoreCache is passed through only to that
	 * task.
	 */
	public static VideoSite getSiteAsync(Context context, VideoInfo video, int index, boolean ignoreCache)
	{
		VideoSite site = findCachedSite(video.id, index);

		if (site == null)
		{
			BackgroundRunner.submit(new GetSiteTask(context, video, index, ignoreCache));
		}
		return site;
	}

	/**
	 * Replaces the in-memory list with the contents of the saved file. A missing or unreadable
	 * file, or a stored null, leaves an empty list, so cache is never null after this call.
	 */
	public static void loadCache()
	{
		try
		{
			FileInputStream fis = new FileInputStream(AppSettings.dataDir + "_data_cache");
			ObjectInputStream ois = new ObjectInputStream(fis);

			cache = (ArrayList<VideoSiteRecord>)ois.readObject();

			ois.close();
		}
		catch (IOException e)
		{
			cache = null;
		}
		catch (ClassNotFoundException e)
		{
			cache = null;
		}

		if (cache == null)
		{
			cache = new ArrayList<VideoSiteRecord>();
		}
	}

	/**
	 * videoId is stored in VideoSiteRecord.timestamp. duration stores the time the entry was
	 * saved, which is what expiry checks.
	 */
	public static void cacheSite(VideoSite site, long videoId, int index)
	{
		VideoSiteRecord record = null;
		// The loop does not stop at the first match, so every record with this video and episode
		// is updated. A new record is appended only when none match.
		for (VideoSiteRecord rec : cache)
		{
			if (rec.timestamp == videoId && rec.index == index)
			{
				record = rec;
				record.site = site;
				record.duration = System.currentTimeMillis();
			}
		}

		if (record == null)
		{
			record = new VideoSiteRecord();
			record.timestamp = videoId;
			record.index = index;
			record.site = site;
			record.duration = System.currentTimeMillis();
			cache.add(record);
		}

		BackgroundRunner.post(new DataCacheWriter());
	}

	/**
	 * Returns the site of the first record matching the video and episode. If that record is
	 * expired, it is removed and null is returned.
	 */
	private static VideoSite findCachedSite(int videoId, int index)
	{
		if (cache != null)
		{
			// entries older than one hour are dropped
			long expire = System.currentTimeMillis() - 3600000;
			for (VideoSiteRecord record : cache)
			{
				if (record.timestamp == videoId && record.index == index)
				{
					// For example, an entry saved at time T is still returned at T + 3600000 ms
					// and dropped one millisecond later.
					if (record.duration < expire)
					{
						// Safe inside the for-each only because the method returns on the next
						// line without advancing the iterator.
						cache.remove(record);
						record = null;
					}
					return record != null ? record.site : null;
				}
			}
		}
		return null;
	}

	/**
	 * Resets memory first, then deletes the file that loadCache reads. An entry cached later is
	 * kept in memory only, unless something writes the file again.
	 */
	public static void clearCache()
	{
		cache = new ArrayList<VideoSiteRecord>();
		
		File file = new File(AppSettings.dataDir + "_data_cache");
		file.delete();
	}

	/**
	 * Downloads the body of the client request URL, joins its lines without separators, and posts
	 * that text to the service with request.postTo and request.extraData. The service's parsed
	 * site is returned. A missing request or URL, or any network or service error, gives null.
	 */
	private static VideoSite.Site fetchSite(VideoSite.ClientRequest request)
	{
		if (request == null || request.requestUrl == null)
		{
			return null;
		}

		try
		{
			URL url = new URL(request.requestUrl);
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			conn.setDoInput(true);
			conn.connect();

			InputStreamReader reader = new InputStreamReader(conn.getInputStream());
			BufferedReader buffer = new BufferedReader(reader);
			StringBuilder builder = new StringBuilder();
			for (String line = buffer.readLine(); line != null; line = buffer.readLine())
			{
				builder.append(line);
			}
			buffer.close();
			reader.close();
			conn.disconnect();

			String data = builder.toString();
			return ApiService.getInstance().submitVideoSite(request.postTo, data, request.extraData);
		}
		catch (MalformedURLException ex)
		{
		}
		catch (IOException | UnexpectedResponseException ex)
		{
		}
		catch (ServiceException ex)
		{
		}
		return null;
	}

	/**
	 * Fetches each URL in turn and replaces it with the "l" string inside the reply's "data"
	 * object. The result array matches the input's length. If any reply fails to download or
	 * parse, or contains no braces, the whole result is null. A null or empty input also yields
	 * null.
	 */
	private static String[] resolveUrls(String[] urls)
	{
		String[] result = null;

		if (urls != null && urls.length > 0)
		{
			result = new String[urls.length];

			try
			{
				for (int m = 0; m < urls.length; m++)
				{
					URL url = new URL(urls[m]);
					HttpURLConnection conn = (HttpURLConnection)url.openConnection();
					conn.setDoInput(true);
					conn.connect();

					InputStream input = conn.getInputStream();
					InputStreamReader reader = new InputStreamReader(input);
					BufferedReader buffer = new BufferedReader(reader);
					String line;
					StringBuilder builder = new StringBuilder();
					for (line = buffer.readLine(); line != null; line = buffer.readLine())
					{
						builder.append(line);
					}
					buffer.close();
					reader.close();
					conn.disconnect();

					// the JSON object may be wrapped in other text
					String data = builder.toString();
					// Only the span from the first '{' to the last '}' is parsed. For example, in
					// cb({"data":{"l":"x"}}); just the braced part is kept, giving "x".
					int start = data.indexOf('{');
					int end = data.lastIndexOf('}');
					if (start == -1 || end == -1)
					{
						result = null;
						break;
					}
					else
					{
						String resp = data.substring(start, end + 1);
						JSONObject obj = new JSONObject(resp);
						JSONObject node = obj.getJSONObject("data");
						result[m] = node.getString("l");
					}
				}
			}
			catch (IOException ex)
			{
				result = null;
			}
			catch (JSONException ex)
			{
				result = null;
			}
			catch (Exception ex)
			{
				result = null;
			}
		}
		return result;
	}

	/**
	 * Returns null for a null video, a service error, or a response without a sites array. Other
	 * responses come back with their site entries changed in place.
	 */
	static VideoSite requestSite(Context context, VideoInfo video, int index, boolean ignoreCache)
	{
		if (video == null)
		{
			return null;
		}

		final ApiService service = ApiService.getInstance();

		try
		{
			VideoSite site = service.getMp4Site(video.type, video.id, index, ignoreCache);
			
			if (site == null || site.sites == null) return null;

			if (site != null && site.sites != null)

			{
				for (int m = 0; m < site.sites.length; m++)
				{
					VideoSite.Site siteEntry = site.sites[m];
					// Only the first entry whose name equals "qiyi_iphone", ignoring case, gets
					// its URLs resolved. The break below stops after it.
					if (!"qiyi_iphone".equalsIgnoreCase(siteEntry.name))
					{
						continue;
					}

					String[] urls = resolveUrls(siteEntry.urls);
					if (urls != null)
					{						
						// Copies entry by entry only when every URL resolved. Otherwise the
						// original URLs stay in place.
						for (int n = siteEntry.urls.length - 1; n >= 0; n--)
						{
							siteEntry.urls[n] = urls[n];
						}
					}
					break;
				}
			}

			if (site != null && site.clientRequests != null && site.clientRequests.length > 0)
			{
				// One fetch per client request, in order. A failed fetch leaves a null slot.
				VideoSite.Site[] result = new VideoSite.Site[site.clientRequests.length];
				for (int m = 0; m < site.clientRequests.length; m++)
				{
					result[m] = fetchSite(site.clientRequests[m]);
				}
				
				VideoSite.Site[] siteList = site.sites;
				
				// Results are handed out in order to the entries whose names start with "pptv".
				// For example, with sites [pptv_a, qiyi, pptv_b] and two results, pptv_a gets the
				// first and pptv_b the second. A null result still uses up its slot and leaves
				// that entry's URLs unchanged.
				for (int m = 0, n = 0; n < siteList.length; n++)
				{
					if (siteList[n] == null) continue;
					
					if (siteList[n].name.startsWith("pptv") && m < result.length)
					{
						if (result[m] != null)
						{
							siteList[n].urls = result[m].urls;
						}
						m++;
					}
				}
			}

			if (site != null)
			{
				// move sites matching the preferred prefixes to the front, in priority order
				String[] priorities = AppSettings.getSourcePriority(context);
				if (priorities != null)
				{
					VideoSite.Site[] siteList = site.sites;
					// Index n marks the end of the sorted front section. Each priority prefix,
					// taken in order, swaps its matching entries into position n. For example,
					// with sites [a1, c1, b1] and priorities [b], the result is [b1, c1, a1].
					// Entries that are swapped out can therefore change their relative order.
					for (int m = 0, n = 0; m < priorities.length; m++)
					{
						String prefix = priorities[m];
						for (int x = n; x < siteList.length; x++)
						{
							if (siteList[x].name.startsWith(prefix))
							{
								if (x > n)
								{
									VideoSite.Site temp = siteList[n];
									siteList[n] = siteList[x];
									siteList[x] = temp;
								}
								n++;
							}
						}
					}
					site.sites = siteList;
				}
			}			
			return site;
		}
		catch (ServiceException e)
		{
			return null;
		}
	}
}
