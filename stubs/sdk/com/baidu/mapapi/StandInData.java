// Stand-in for the Baidu map service's data: the places, bus lines, location fix and taxi fares read from stubs/data/baidu.json.
package com.baidu.mapapi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Read from System.getProperty("citybaobase.stubdata", "stubs/data") + "/baidu.json"; a missing
 * or unreadable file gives an empty data set (no places, no lines, no fix). The file is read again
 * when the path or its modification time changes.
 */
public final class StandInData {

	public static final class Place {
		public final String uid, name, address, city, kind;
		public final double lat, lng;

		Place(JSONObject o) {
			uid = str(o, "uid");
			name = str(o, "name");
			address = str(o, "address");
			city = str(o, "city");
			kind = str(o, "kind");
			lat = o.optDouble("lat");
			lng = o.optDouble("lng");
		}
	}

	public static final class Station {
		public final String name;
		public final double lat, lng;

		Station(JSONObject o) {
			name = str(o, "name");
			lat = o.optDouble("lat");
			lng = o.optDouble("lng");
		}
	}

	public static final class Line {
		public final String uid, name, city, startTime, endTime;
		public final int price;
		public final List<Station> stations = new ArrayList<Station>();

		Line(JSONObject o) {
			uid = str(o, "uid");
			name = str(o, "name");
			city = str(o, "city");
			startTime = str(o, "startTime");
			endTime = str(o, "endTime");
			price = o.optInt("price");
			JSONArray a = o.optJSONArray("stations");
			for (int i = 0; a != null && i < a.length(); i++) {
				stations.add(new Station(a.optJSONObject(i)));
			}
		}

		/** "8路(大理火车站-崇圣寺三塔)": the short name with its two terminals. */
		public String fullName() {
			if (stations.isEmpty()) {
				return name;
			}
			return name + "(" + terminals() + ")";
		}

		/** "大理火车站-崇圣寺三塔". */
		public String terminals() {
			return stations.get(0).name + "-" + stations.get(stations.size() - 1).name;
		}
	}

	public static final class Fix {
		public final double lat, lng;
		public final float radius, direction;
		public final String type, province, city, district, addr;

		Fix(JSONObject o) {
			lat = o.optDouble("lat");
			lng = o.optDouble("lng");
			radius = (float) o.optDouble("radius", 0);
			direction = (float) o.optDouble("direction", 0);
			type = str(o, "type");
			province = str(o, "province");
			city = str(o, "city");
			district = str(o, "district");
			addr = str(o, "addr");
		}
	}

	public static final class Taxi {
		public final double startPrice, perKmPrice;
		public final int startDistance;

		Taxi(JSONObject o) {
			startPrice = o == null ? 0 : o.optDouble("startPrice", 0);
			perKmPrice = o == null ? 0 : o.optDouble("perKmPrice", 0);
			startDistance = o == null ? 0 : o.optInt("startDistance", 0);
		}
	}

	public final List<Place> places = new ArrayList<Place>();
	public final List<Line> lines = new ArrayList<Line>();
	/** Null when the file names no fix: the device then has none to report. */
	public final Fix fix;
	public final Taxi taxi;

	private static StandInData cached;
	private static String cachedPath;
	private static long cachedModified;

	private StandInData(JSONObject root) {
		JSONArray p = root.optJSONArray("places");
		for (int i = 0; p != null && i < p.length(); i++) {
			places.add(new Place(p.optJSONObject(i)));
		}
		JSONArray l = root.optJSONArray("lines");
		for (int i = 0; l != null && i < l.length(); i++) {
			lines.add(new Line(l.optJSONObject(i)));
		}
		JSONObject f = root.optJSONObject("location");
		fix = f == null ? null : new Fix(f);
		taxi = new Taxi(root.optJSONObject("taxi"));
	}

	public static synchronized StandInData get() {
		String path = System.getProperty("citybaobase.stubdata", "stubs/data") + "/baidu.json";
		File file = new File(path);
		long modified = file.lastModified();
		if (cached != null && path.equals(cachedPath) && modified == cachedModified) {
			return cached;
		}
		JSONObject root;
		try {
			root = new JSONObject(read(file));
		} catch (IOException e) {
			root = new JSONObject();
		} catch (JSONException e) {
			root = new JSONObject();
		}
		cached = new StandInData(root);
		cachedPath = path;
		cachedModified = modified;
		return cached;
	}

	/** Great-circle distance in metres (haversine, earth radius 6371 km). */
	public static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/**
	 * A search city matches an entry's city when either name contains the other ("大理" and
	 * "大理市"). No search city means any city.
	 */
	public static boolean inCity(String wanted, String city) {
		if (wanted == null || wanted.trim().isEmpty()) {
			return true;
		}
		if (city == null) {
			return false;
		}
		String w = wanted.trim();
		return city.contains(w) || w.contains(city);
	}

	/** Case-insensitive "text contains keyword". */
	public static boolean matches(String text, String keyword) {
		return text != null && keyword != null
				&& text.toLowerCase(Locale.ROOT).contains(keyword.trim().toLowerCase(Locale.ROOT));
	}

	public Place placeByUid(String uid) {
		for (Place p : places) {
			if (p.uid != null && p.uid.equals(uid)) {
				return p;
			}
		}
		return null;
	}

	public Line lineByUid(String uid) {
		for (Line l : lines) {
			if (l.uid != null && l.uid.equals(uid)) {
				return l;
			}
		}
		return null;
	}

	private static String str(JSONObject o, String key) {
		return o.isNull(key) ? null : o.optString(key);
	}

	private static String read(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return new String(out.toByteArray(), "UTF-8");
		} finally {
			in.close();
		}
	}
}
