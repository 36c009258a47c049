// Stand-in for the bus server's data: cities with stops, lines, places, notices, coupons and tasks, read from a text file.
package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CityData {
	public final Map<String, City> cities = new LinkedHashMap<>();
	final List<String[]> goods = new ArrayList<>();
	final List<String[]> groups = new ArrayList<>();
	final List<String[]> shares = new ArrayList<>();
	/** The app's current release: id, name, what is new. */
	String[] version;

	public static class Stop {
		public String name, district;
		public double x, y;
		public final List<Line> lines = new ArrayList<>();

		/** A stop that only subway lines serve. */
		public boolean subway() {
			for (Line line : lines) {
				if (!line.subway) {
					return false;
				}
			}
			return !lines.isEmpty();
		}

		public String xy() {
			return String.format("%.5f,%.5f", x, y);
		}
	}

	/** One direction of a line. */
	public static class Line {
		public String id, shortName, fullName, startTime, endTime;
		public int fare, headway, dir;
		public boolean subway;
		public Line reverse;
		public final List<Stop> stops = new ArrayList<>();
		/** Metres from the first stop to each stop. */
		public double[] at;

		public int length() {
			return (int) at[at.length - 1];
		}
	}

	public static class Place {
		public String name, address;
		public double x, y;
	}

	public static class City {
		public String name, pinyin, code, date;
		public final Map<String, Stop> stops = new LinkedHashMap<>();
		public final List<Line> lines = new ArrayList<>();
		public final List<Place> places = new ArrayList<>();
		final List<String[]> notices = new ArrayList<>(), coupons = new ArrayList<>(), tasks = new ArrayList<>();
		final StringBuilder transit = new StringBuilder();

		/** The city's stops, lines and places as an offline package that {@link #loadPackage} reads. */
		public byte[] toPackage() {
			return ("city|" + name + "|" + pinyin + "|" + code + "|" + date + "\n" + transit).getBytes(StandardCharsets.UTF_8);
		}

		/** Reads an offline package (or any data file) and returns its first city. */
		public static City loadPackage(String path) throws IOException {
			return load(path).cities.values().iterator().next();
		}

		void add(String[] f, String row) {
			switch (f[0]) {
			case "stop":
				Stop stop = new Stop();
				stop.name = f[1];
				double[] xy = xy(f[2]);
				stop.x = xy[0];
				stop.y = xy[1];
				stop.district = f[3];
				stops.put(stop.name, stop);
				break;
			case "line":
				Line out = line(f, 0, Arrays.asList(f[6].split(",")));
				List<String> back = new ArrayList<>(Arrays.asList(f[6].split(",")));
				java.util.Collections.reverse(back);
				Line ret = line(f, 1, back);
				out.reverse = ret;
				ret.reverse = out;
				break;
			case "place":
				Place place = new Place();
				place.name = f[1];
				double[] p = xy(f[2]);
				place.x = p[0];
				place.y = p[1];
				place.address = f[3];
				places.add(place);
				break;
			case "notice":
				notices.add(f);
				return;
			case "coupon":
				coupons.add(f);
				return;
			case "task":
				tasks.add(f);
				return;
			default:
				throw new IllegalArgumentException("unknown record: " + row);
			}
			transit.append(row).append('\n');
		}

		private Line line(String[] f, int dir, List<String> names) {
			Line line = new Line();
			line.id = code + String.format("%02d%d", lines.size() / 2 + 1, dir);
			line.shortName = f[1];
			line.subway = f[1].startsWith("地铁");
			line.startTime = f[2];
			line.endTime = f[3];
			line.fare = Integer.parseInt(f[4]);
			line.headway = Integer.parseInt(f[5]);
			line.dir = dir;
			line.at = new double[names.size()];
			for (String n : names) {
				Stop stop = stops.get(n);
				if (stop == null) {
					throw new IllegalArgumentException("line " + f[1] + ": unknown stop " + n);
				}
				if (!line.stops.isEmpty()) {
					Stop last = line.stops.get(line.stops.size() - 1);
					line.at[line.stops.size()] = line.at[line.stops.size() - 1] + dist(last.x, last.y, stop.x, stop.y);
				}
				line.stops.add(stop);
				stop.lines.add(line);
			}
			line.fullName = f[1] + "(" + names.get(0) + "-" + names.get(names.size() - 1) + ")";
			lines.add(line);
			return line;
		}
	}

	public static CityData load(String path) throws IOException {
		CityData data = new CityData();
		City city = null;
		for (String row : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
			row = row.trim();
			if (row.isEmpty() || row.startsWith("#")) {
				continue;
			}
			String[] f = row.split("\\|", -1);
			if (f[0].equals("city")) {
				city = new City();
				city.name = f[1];
				city.pinyin = f[2];
				city.code = f[3];
				city.date = f[4];
				data.cities.put(city.name, city);
			} else if (f[0].equals("goods")) {
				data.goods.add(f);
			} else if (f[0].equals("group")) {
				data.groups.add(f);
			} else if (f[0].equals("share")) {
				data.shares.add(f);
			} else if (f[0].equals("version")) {
				data.version = f;
			} else {
				city.add(f, row);
			}
		}
		return data;
	}

	/** The city by name (with or without 市), pinyin or code; null if none. */
	public City city(String key) {
		if (key == null) {
			return null;
		}
		for (City c : cities.values()) {
			if (key.equals(c.name) || key.equals(c.name + "市") || key.equalsIgnoreCase(c.pinyin) || key.equals(c.code)) {
				return c;
			}
		}
		return null;
	}

	/** "lng,lat" as two numbers, or null. */
	public static double[] xy(String text) {
		try {
			String[] p = text.split(",");
			return new double[] { Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()) };
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Metres between two points given in degrees. */
	public static double dist(double x1, double y1, double x2, double y2) {
		double dx = (x2 - x1) * 111320 * Math.cos(Math.toRadians((y1 + y2) / 2));
		double dy = (y2 - y1) * 110540;
		return Math.sqrt(dx * dx + dy * dy);
	}
}
