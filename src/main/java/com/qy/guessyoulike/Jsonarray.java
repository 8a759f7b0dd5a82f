/*
 * Fetches and parses the recommendation list. readContentFromPost returns a reply body as UTF-8
 * text, and getRecommend turns such text into BaseItem objects, keeping either all of them or
 * none.
 */
package com.qy.guessyoulike;

import com.qy.guessyoulike.bean.BaseItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 读取推荐列表
 */
public class Jsonarray {

	/**
	 * POSTs to url and returns the reply's body.
	 */
	public static String readContentFromPost(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(30000);
		// Opening and closing the output stream sends an empty request body, so the POST carries
		// nothing but the url.
		conn.getOutputStream().close();
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			// Any status other than 200, 204 included, becomes an IOException instead of a body.
			throw new IOException("HTTP " + conn.getResponseCode() + " from " + url);
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}

	/**
	 * @return the items of a JSON array of objects keyed by BaseItem's field names; an empty list
	 *         when json is no such array
	 */
	public static List<BaseItem> getRecommend(String json) {
		List<BaseItem> items = new ArrayList<BaseItem>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				BaseItem item = new BaseItem();
				// optString gives an empty string for a missing key, so an absent field doesn't
				// make the parse fail.
				item.Pid = o.optString("Pid");
				item.PName = o.optString("PName");
				item.PackageName = o.optString("PackageName");
				item.Img = o.optString("Img");
				item.FileSize = o.optString("FileSize");
				item.Version = o.optString("Version");
				item.Description = o.optString("Description");
				item.Downcount = o.optString("Downcount");
				// optInt gives 0 when Xingji is missing or can't be read as a number.
				item.Xingji = o.optInt("Xingji");
				items.add(item);
			}
		} catch (Exception e) {
			// Clearing drops the items read before the failure. With "[{...},5]" the object
			// parses, but the 5 is not a JSONObject, so the caller gets an empty list.
			items.clear();
		}
		return items;
	}
}
