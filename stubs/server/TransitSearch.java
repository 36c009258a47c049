// Stand-in for the bus server's and the offline engine's search: suggestions, lines, stations and transfers in the XML the app's parsers read.
package server;

import server.CityData.City;
import server.CityData.Line;
import server.CityData.Place;
import server.CityData.Stop;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TransitSearch {
	/** How far one walks to or from a stop, in metres. */
	static final int WALK = 1000;
	private static final int MAX = 10;

	/** Line names starting with word (then containing it): getCueWords type 4. */
	public static String suggestLines(City c, String word) {
		Map<String, String> hits = new LinkedHashMap<>();
		for (int pass = 0; pass < 2 && !empty(word); pass++) {
			for (Line l : c.lines) {
				if (l.dir == 0 && hits.size() < MAX && (pass == 0 ? l.shortName.startsWith(word) : l.shortName.contains(word))) {
					hits.putIfAbsent(l.shortName, keyword(l.shortName, null, l.stops.get(0).name + "-" + last(l.stops).name, null));
				}
			}
		}
		return end(root().append("<keywords>").append(String.join("", hits.values())).append("</keywords>"));
	}

	/** Stop and place names starting with word (then containing it): getCueWords types 3 and 5. */
	public static String suggestStations(City c, String word) {
		Map<String, String> hits = new LinkedHashMap<>();
		for (int pass = 0; pass < 2 && !empty(word); pass++) {
			for (Stop s : c.stops.values()) {
				if (hits.size() < MAX && (pass == 0 ? s.name.startsWith(word) : s.name.contains(word))) {
					hits.putIfAbsent(s.name, keyword(s.name, s.subway() ? "1" : "0", s.district, s.xy()));
				}
			}
			for (Place p : c.places) {
				if (hits.size() < MAX && (pass == 0 ? p.name.startsWith(word) : p.name.contains(word))) {
					hits.putIfAbsent(p.name, keyword(p.name, "0", p.address, String.format("%.5f,%.5f", p.x, p.y)));
				}
			}
		}
		return end(root().append("<keywords>").append(String.join("", hits.values())).append("</keywords>"));
	}

	private static String keyword(String name, String subway, String detail, String xy) {
		StringBuilder sb = new StringBuilder("<keyword>");
		el(sb, "name", name);
		if (subway != null) {
			el(sb, "isSubway", subway);
		}
		el(sb, "detail", detail);
		if (xy != null) {
			el(sb, "mapxy", xy);
		}
		return sb.append("</keyword>").toString();
	}

	/**
	 * Every direction of the lines named keyword (a short name with or without 路, or a full name), else of the lines
	 * whose name starts with it; with a filter, only the directions starting at that stop if there are any.
	 */
	public static String searchLines(City c, String keyword, String filter, boolean geometry) {
		String word = keyword == null ? "" : keyword.trim();
		List<Line> hits = new ArrayList<>();
		for (Line l : c.lines) {
			if (!word.isEmpty() && base(l.shortName).equals(base(word))) {
				hits.add(l);
			}
		}
		for (Line l : c.lines) {
			if (hits.isEmpty() && !word.isEmpty() && l.shortName.startsWith(word)) {
				hits.add(l);
			}
		}
		List<Line> from = new ArrayList<>();
		for (Line l : hits) {
			if (l.stops.get(0).name.equals(filter)) {
				from.add(l);
			}
		}
		if (!from.isEmpty()) {
			hits = from;
		}
		StringBuilder sb = root();
		el(sb, "status", 200);
		el(sb, "city", c.name);
		el(sb, "queryWord", word);
		el(sb, "count", hits.size());
		for (Line l : hits) {
			sb.append("<busLine>");
			el(sb, "lineId", l.id);
			el(sb, "busName", l.fullName);
			el(sb, "abbrBusName", l.shortName);
			el(sb, "type", l.dir);
			el(sb, "returnLineName", l.reverse.fullName);
			el(sb, "startTime", l.startTime);
			el(sb, "endTime", l.endTime);
			el(sb, "lineLen", l.length());
			el(sb, "busPriceInfo", "票价" + l.fare + "元");
			el(sb, "isSsgj", l.subway ? 0 : 1);
			ride(sb, l, 0, l.stops.size() - 1, true, geometry);
			if (geometry) {
				StringBuilder pos = new StringBuilder();
				for (int i = 0; i < l.stops.size(); i++) {
					pos.append(i == 0 ? "" : ",").append(i);
				}
				el(sb, "statPos", pos);
			}
			sb.append("</busLine>");
		}
		return end(sb);
	}

	/**
	 * Names of stops i..j of a line, with their places and the drawn path: names first, coordinates after them (the
	 * parser needs that order).
	 */
	private static void ride(StringBuilder sb, Line l, int i, int j, boolean places, boolean geometry) {
		StringBuilder names = new StringBuilder(), xys = new StringBuilder();
		for (int k = i; k <= j; k++) {
			names.append(k == i ? "" : " ").append(l.stops.get(k).name);
			xys.append(k == i ? "" : ",").append(l.stops.get(k).xy());
		}
		el(sb, "passDepotName", names);
		el(sb, "passDepotCount", j - i + 1);
		if (places) {
			el(sb, "passDepotCoordinate", xys);
		}
		if (geometry) {
			el(sb, "coordinateList", xys);
		}
	}

	/**
	 * Stops named keyword (exact) or containing it, with the places containing it; with a point (a place the user
	 * picked), the stops around that point instead.
	 */
	public static String searchStations(City c, String keyword, boolean exact, String xy) {
		String word = keyword == null ? "" : keyword.trim();
		double[] p = CityData.xy(xy);
		if (p != null) {
			return nearbyStations(c, word, p, WALK);
		}
		List<Stop> stops = new ArrayList<>();
		for (int pass = 0; pass < 2 && !word.isEmpty() && stops.isEmpty(); pass++) {
			for (Stop s : c.stops.values()) {
				if (pass == 0 ? s.name.equals(word) : !exact && s.name.contains(word)) {
					stops.add(s);
				}
			}
		}
		List<Place> places = new ArrayList<>();
		for (Place pl : c.places) {
			if (!exact && !word.isEmpty() && pl.name.contains(word)) {
				places.add(pl);
			}
		}
		return stations(word, stops, null, places);
	}

	/** Stops within radius metres of a "lng,lat" point, nearest first. */
	public static String nearbyStations(City c, String word, double[] p, int radius) {
		List<Stop> stops = new ArrayList<>();
		for (Stop s : c.stops.values()) {
			if (CityData.dist(p[0], p[1], s.x, s.y) <= radius) {
				stops.add(s);
			}
		}
		stops.sort(Comparator.comparingDouble(s -> CityData.dist(p[0], p[1], s.x, s.y)));
		return stations(word, stops, p, new ArrayList<>());
	}

	private static String stations(String word, List<Stop> stops, double[] p, List<Place> places) {
		StringBuilder sb = root();
		el(sb, "status", 200);
		el(sb, "queryWord", word);
		el(sb, "count", stops.size());
		int subways = 0;
		for (Stop s : stops) {
			subways += s.subway() ? 1 : 0;
		}
		el(sb, "subwayListCount", subways);
		for (Stop s : stops) {
			String tag = s.subway() ? "subway" : "stat";
			sb.append('<').append(tag).append('>');
			el(sb, "statName", s.name);
			el(sb, "statXY", s.xy());
			if (p != null) {
				el(sb, "statDist", (int) CityData.dist(p[0], p[1], s.x, s.y));
			}
			el(sb, "isSubway", s.subway() ? 1 : 0);
			for (Line l : s.lines) {
				Line back = l.reverse.stops.contains(s) ? l.reverse : null;
				if (l.dir == 1 && back != null) {
					continue;
				}
				sb.append("<bus>");
				el(sb, "busName", l.fullName);
				el(sb, "lineId", l.id);
				el(sb, "statNo", l.stops.indexOf(s) + 1);
				el(sb, "partStatNames", names(l, s));
				el(sb, "busName2", back == null ? "" : back.fullName);
				el(sb, "lineId2", back == null ? "" : back.id);
				el(sb, "statNo2", back == null ? 0 : back.stops.indexOf(s) + 1);
				el(sb, "partStatNames2", back == null ? "" : names(back, s));
				el(sb, "startTime", l.startTime);
				el(sb, "endTime", l.endTime);
				sb.append("</bus>");
			}
			sb.append("</").append(tag).append('>');
		}
		for (Place pl : places) {
			sb.append("<landmark>");
			el(sb, "name", pl.name);
			el(sb, "mapx", String.format("%.5f", pl.x));
			el(sb, "mapy", String.format("%.5f", pl.y));
			el(sb, "detail", pl.address);
			sb.append("</landmark>");
		}
		return end(sb);
	}

	/** The stops of a line from the given one on (the app shows the first as the stop the buses come to). */
	private static String names(Line l, Stop from) {
		StringBuilder sb = new StringBuilder();
		for (Stop s : l.stops.subList(l.stops.indexOf(from), l.stops.size())) {
			sb.append(sb.length() == 0 ? "" : ",").append(s.name);
		}
		return sb.toString();
	}

	/** Candidate places for a start and an end name (busStatLoc): the given point, else stops and places by name. */
	public static String places(City c, String from, String fromXy, String to, String toXy) {
		StringBuilder sb = root();
		el(sb, "status", 200);
		el(sb, "startaddr", from);
		el(sb, "endaddr", to);
		sb.append("<from>").append(candidates(c, from, fromXy, "fsource")).append("</from>");
		sb.append("<to>").append(candidates(c, to, toXy, "tsource")).append("</to>");
		return end(sb);
	}

	/**
	 * The candidates and the source tag: 1 after a given point (located); else 0, with the one stop or place of that
	 * very name before the tag (the app takes it) and the others after it (the user chooses).
	 */
	private static String candidates(City c, String name, String xy, String source) {
		StringBuilder sb = new StringBuilder();
		double[] p = CityData.xy(xy);
		String word = name == null ? "" : name.trim();
		if (p != null) {
			ambi(sb, word, p[0], p[1], "", 0);
			return el(sb, source, 1).toString();
		}
		int exact = 0, split = 0;
		for (int pass = 0; pass < 2 && !word.isEmpty(); pass++) {
			for (Stop s : c.stops.values()) {
				if (pass == 0 ? s.name.equals(word) : s.name.contains(word) && !s.name.equals(word)) {
					ambi(sb, s.name, s.x, s.y, s.district, 1);
					exact += 1 - pass;
				}
			}
			for (Place pl : c.places) {
				if (pass == 0 ? pl.name.equals(word) : pl.name.contains(word) && !pl.name.equals(word)) {
					ambi(sb, pl.name, pl.x, pl.y, pl.address, 0);
					exact += 1 - pass;
				}
			}
			split = pass == 0 ? sb.length() : split;
		}
		return sb.insert(exact == 1 ? split : 0, "<" + source + ">0</" + source + ">").toString();
	}

	private static void ambi(StringBuilder sb, String name, double x, double y, String address, int type) {
		sb.append("<ambi>");
		el(sb, "addr", name);
		el(sb, "mapx", String.format("%.5f", x));
		el(sb, "mapy", String.format("%.5f", y));
		el(sb, "bizAddr", address);
		el(sb, "statType", type);
		sb.append("</ambi>");
	}

	/** A ride on stops i..j of a line. */
	private static class Ride {
		final Line line;
		final int i, j;

		Ride(Line line, int i, int j) {
			this.line = line;
			this.i = i;
			this.j = j;
		}

		double metres() {
			return line.at[j] - line.at[i];
		}
	}

	private static class Plan {
		final Ride[] rides;
		final double walkIn, walkOut, minutes;

		Plan(double walkIn, double walkOut, Ride... rides) {
			this.rides = rides;
			this.walkIn = walkIn;
			this.walkOut = walkOut;
			double t = (walkIn + walkOut) / 80 + (rides.length - 1) * 3;
			for (Ride r : rides) {
				t += r.metres() / (r.line.subway ? 600 : 250) + r.line.headway / 2.0;
			}
			minutes = t;
		}

		/** Same stops and means at each ride: such plans show as one with several lines. */
		String route() {
			StringBuilder sb = new StringBuilder();
			for (Ride r : rides) {
				sb.append(r.line.stops.get(r.i).name).append('>').append(r.line.stops.get(r.j).name).append(r.line.subway).append(';');
			}
			return sb.toString();
		}
	}

	/**
	 * Transfer plans from one place to another (each a point "lng,lat" or else a stop or place name): direct lines and
	 * one change at a stop, walking up to {@link #WALK} metres at each end. sort is the app's rc: 1 fewest changes,
	 * 2 least walking, 3 quickest, 7 buses only, else a mix of time, changes and walking. A plan's number from 0 (index)
	 * answers that plan alone, marked as among all.
	 */
	public static String transfer(City c, String from, String fromXy, String to, String toXy, int sort, boolean geometry,
			String index) {
		double[] a = point(c, from, fromXy), b = point(c, to, toXy);
		List<List<Plan>> clusters = a == null || b == null ? new ArrayList<>() : plans(c, a, b, sort);
		int only = empty(index) ? -1 : Integer.parseInt(index.trim());
		StringBuilder sb = root();
		el(sb, "status", 200);
		el(sb, "city", c.name);
		el(sb, "count", only < 0 ? clusters.size() : 1);
		el(sb, "startAddr", from);
		el(sb, "endAddr", to);
		if (a != null && b != null) {
			el(sb, "startxy", String.format("%.5f,%.5f", a[0], a[1]));
			el(sb, "endxy", String.format("%.5f,%.5f", b[0], b[1]));
			double km = CityData.dist(a[0], a[1], b[0], b[1]) * 1.3 / 1000;
			el(sb, "taxiDist", String.format("%.1f", km));
			el(sb, "taxiCost", Math.round(13 + Math.max(0, km - 3) * 2.3));
		}
		// the fewest changes, the shortest time and the least walking among all plans, which the plans' marks compare with
		double[] best = { Integer.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE };
		for (List<Plan> cluster : clusters) {
			best[0] = Math.min(best[0], cluster.get(0).rides.length - 1);
			best[1] = Math.min(best[1], cluster.get(0).minutes);
			best[2] = Math.min(best[2], cluster.get(0).walkIn + cluster.get(0).walkOut);
		}
		for (int k = 0; k < clusters.size(); k++) {
			if (only < 0 || k == only) {
				cluster(sb, clusters.get(k), best, a, b, from, to, geometry);
			}
		}
		return end(sb);
	}

	private static double[] point(City c, String name, String xy) {
		double[] p = CityData.xy(xy);
		if (p != null || name == null) {
			return p;
		}
		String word = name.replaceAll("\\[.*$", "").trim();
		for (int pass = 0; pass < 2 && !word.isEmpty(); pass++) {
			for (Stop s : c.stops.values()) {
				if (pass == 0 ? s.name.equals(word) : s.name.contains(word)) {
					return new double[] { s.x, s.y };
				}
			}
			for (Place pl : c.places) {
				if (pass == 0 ? pl.name.equals(word) : pl.name.contains(word)) {
					return new double[] { pl.x, pl.y };
				}
			}
		}
		return null;
	}

	private static Map<Stop, Double> near(City c, double[] p) {
		Map<Stop, Double> near = new HashMap<>();
		for (Stop s : c.stops.values()) {
			double d = CityData.dist(p[0], p[1], s.x, s.y);
			if (d <= WALK) {
				near.put(s, d);
			}
		}
		return near;
	}

	private static List<List<Plan>> plans(City c, double[] a, double[] b, int sort) {
		Map<Stop, Double> in = near(c, a), out = near(c, b);
		Map<String, Plan> best = new HashMap<>();
		for (Line l : c.lines) {
			for (int i = 0; i < l.stops.size(); i++) {
				Double walkIn = in.get(l.stops.get(i));
				if (walkIn == null) {
					continue;
				}
				boolean direct = false;
				for (int j = i + 1; j < l.stops.size(); j++) {
					Double walkOut = out.get(l.stops.get(j));
					if (walkOut != null) {
						direct = true;
						keep(best, l.id, new Plan(walkIn, walkOut, new Ride(l, i, j)));
					}
				}
				for (int k = i + 1; k < l.stops.size() && !direct; k++) {
					Stop change = l.stops.get(k);
					for (Line l2 : change.lines) {
						int m = l2.stops.indexOf(change);
						if (l2.shortName.equals(l.shortName) || boards(l2, m, in)) {
							continue;
						}
						for (int j = m + 1; j < l2.stops.size(); j++) {
							Double walkOut = out.get(l2.stops.get(j));
							if (walkOut != null) {
								keep(best, l.id + l2.id, new Plan(walkIn, walkOut, new Ride(l, i, k), new Ride(l2, m, j)));
							}
						}
					}
				}
			}
		}
		List<Plan> plans = new ArrayList<>();
		for (Plan p : best.values()) {
			if (sort != 7 || !usesSubway(p)) {
				plans.add(p);
			}
		}
		Comparator<Plan> time = Comparator.comparingDouble(p -> p.minutes);
		if (sort == 1) {
			plans.sort(Comparator.<Plan>comparingInt(p -> p.rides.length).thenComparing(time));
		} else if (sort == 2) {
			plans.sort(Comparator.<Plan>comparingDouble(p -> p.walkIn + p.walkOut).thenComparing(time));
		} else if (sort == 3 || sort == 7) {
			plans.sort(time);
		} else {
			plans.sort(Comparator.comparingDouble(p -> p.minutes + 5 * (p.rides.length - 1) + (p.walkIn + p.walkOut) / 100));
		}
		Map<String, List<Plan>> clusters = new LinkedHashMap<>();
		for (Plan p : plans) {
			if (clusters.size() < MAX || clusters.containsKey(p.route())) {
				clusters.computeIfAbsent(p.route(), k -> new ArrayList<>()).add(p);
			}
		}
		return new ArrayList<>(clusters.values());
	}

	private static void keep(Map<String, Plan> best, String key, Plan plan) {
		Plan old = best.get(key);
		if (old == null || plan.minutes < old.minutes) {
			best.put(key, plan);
		}
	}

	/** Whether one could board the line before stop m already, at a stop near the start. */
	private static boolean boards(Line l, int m, Map<Stop, Double> in) {
		for (int i = 0; i < m; i++) {
			if (in.containsKey(l.stops.get(i))) {
				return true;
			}
		}
		return false;
	}

	private static boolean usesSubway(Plan p) {
		for (Ride r : p.rides) {
			if (r.line.subway) {
				return true;
			}
		}
		return false;
	}

	private static void cluster(StringBuilder sb, List<Plan> alternatives, double[] best, double[] a, double[] b, String from, String to,
			boolean geometry) {
		Plan plan = alternatives.get(0);
		int busDist = 0, subwayDist = 0;
		float price = 0, card = 0;
		StringBuilder sms = new StringBuilder(from + "→" + to + "：");
		StringBuilder fares = new StringBuilder();
		sb.append("<busCluster>");
		for (int q = 0; q < plan.rides.length; q++) {
			Ride ride = plan.rides[q];
			Stop on = ride.line.stops.get(ride.i);
			sb.append("<segment>");
			el(sb, "startName", on.name);
			el(sb, "endName", ride.line.stops.get(ride.j).name);
			el(sb, "footLength", q == 0 ? (int) plan.walkIn : 0);
			el(sb, "direction", q == 0 ? direction(a[0], a[1], on.x, on.y) : 0);
			List<String> lineNames = new ArrayList<>();
			for (Plan alternative : alternatives) {
				Ride r = alternative.rides[q];
				if (lineNames.contains(r.line.shortName)) {
					continue;
				}
				lineNames.add(r.line.shortName);
				sb.append("<bus>");
				el(sb, "busName", r.line.fullName);
				el(sb, "busNameDigit", r.line.shortName);
				el(sb, "lineId", r.line.id);
				el(sb, "isSubway", r.line.subway ? 1 : 0);
				el(sb, "startStatNo", r.i + 1);
				ride(sb, r.line, r.i, r.j, geometry, geometry);
				el(sb, "startStatXY", r.line.stops.get(r.i).xy());
				el(sb, "endStatXY", r.line.stops.get(r.j).xy());
				el(sb, "workTime", r.line.startTime + "-" + r.line.endTime);
				sb.append("</bus>");
			}
			sb.append("</segment>");
			if (ride.line.subway) {
				subwayDist += ride.metres();
			} else {
				busDist += ride.metres();
			}
			price += ride.line.fare;
			card += ride.line.subway ? ride.line.fare : ride.line.fare / 2f;
			sms.append(q == 0 ? "" : "→").append(String.join("/", lineNames));
			fares.append(q == 0 ? "" : "，").append(ride.line.shortName).append(ride.line.fare).append("元");
		}
		Stop off = last(plan.rides).line.stops.get(last(plan.rides).j);
		int foot = (int) (plan.walkIn + plan.walkOut);
		el(sb, "footEndLength", (int) plan.walkOut);
		el(sb, "endDirection", direction(off.x, off.y, b[0], b[1]));
		el(sb, "footDist", foot);
		el(sb, "busDist", busDist);
		el(sb, "subwayDist", subwayDist);
		el(sb, "allDist", foot + busDist + subwayDist);
		el(sb, "time", Math.round(plan.minutes));
		el(sb, "price", price);
		el(sb, "priceCard", card);
		el(sb, "priceDetail", fares);
		// the marks 直达, 少换乘 (the fewest changes, when no plan is direct), 最快 and 少步行
		el(sb, "tagExpress", plan.rides.length == 1 ? 1 : 0);
		el(sb, "tagTransfer", best[0] > 0 && plan.rides.length - 1 == best[0] ? 1 : 0);
		el(sb, "tagTime", plan.minutes == best[1] ? 1 : 0);
		el(sb, "tagFootdist", plan.walkIn + plan.walkOut == best[2] ? 1 : 0);
		el(sb, "sms", sms);
		sb.append("</busCluster>");
	}

	/** The app's walking direction code: 1 E, 2 W, 3 S, 4 N, 5 NE, 6 SE, 7 NW, 8 SW, 0 for no way to walk. */
	static int direction(double x1, double y1, double x2, double y2) {
		if (CityData.dist(x1, y1, x2, y2) < 10) {
			return 0;
		}
		double angle = Math.toDegrees(Math.atan2(y2 - y1, (x2 - x1) * Math.cos(Math.toRadians(y1))));
		int sector = Math.floorMod(Math.round(angle / 45), 8);
		return new int[] { 1, 5, 4, 7, 2, 8, 3, 6 }[sector];
	}

	private static String base(String name) {
		String s = name.contains("(") ? name.substring(0, name.indexOf('(')) : name;
		return s.endsWith("路") ? s.substring(0, s.length() - 1) : s;
	}

	private static <T> T last(List<T> list) {
		return list.get(list.size() - 1);
	}

	private static <T> T last(T[] array) {
		return array[array.length - 1];
	}

	static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	static StringBuilder root() {
		return new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><root>");
	}

	static StringBuilder el(StringBuilder sb, String name, Object value) {
		String text = value == null ? "" : String.valueOf(value);
		text = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return sb.append('<').append(name).append('>').append(text).append("</").append(name).append('>');
	}

	static String end(StringBuilder sb) {
		return sb.append("</root>").toString();
	}
}
