// Stand-in for the game's server: the activities it runs (Message.activityNotice2) and their notice images.
package com.calvitor.stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An operator starts an activity with {@link #start}: type 1 gives a crystal bonus of rate percent on
 * charges ("_ex" products), type 2 a Mall price of rate percent, type 3 is a notice only. Each has a
 * notice image, a JPEG served at PATH + aid + ".jpg"; the client downloads it and shows it in the
 * Hall. A notice is offered until its activity ends.
 */
public class Activities {
	public static final String PATH = "/notice/";
	public static final int CRYSTAL_BONUS = 1;
	public static final int PRODUCT_DISCOUNT = 2;
	public static final int NOTICE = 3;
	public static final int IMAGE_WIDTH = 400;
	public static final int IMAGE_HEIGHT = 240;

	/** One activity; times in server seconds; showDuration 0 shows the notice once. */
	public static class Activity {
		public final int aid;
		public final int type;
		public final int rate;
		public final long startTime;
		public final long endTime;
		public long showDuration;
		public int versionMin;
		final byte[] image;

		Activity(int aid, int type, int rate, long startTime, long endTime, byte[] image) {
			this.aid = aid;
			this.type = type;
			this.rate = rate;
			this.startTime = startTime;
			this.endTime = endTime;
			this.image = image;
		}

		public boolean isRunning(long now) {
			return startTime < now && now < endTime;
		}
	}

	private final String baseUrl;
	private final List<Activity> activities = new ArrayList<Activity>();
	private int nextAid = 1;

	Activities(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** Starts an activity that began a second ago and runs for the given seconds. */
	public synchronized Activity start(int type, int rate, long seconds) throws IOException {
		long now = now();
		Activity activity = new Activity(nextAid++, type, rate, now - 1, now + seconds, image(type));
		activities.add(activity);
		return activity;
	}

	/** The running activity of that type, or null. */
	public synchronized Activity running(int type) {
		for (Activity activity : activities) {
			if (activity.type == type && activity.isRunning(now())) {
				return activity;
			}
		}
		return null;
	}

	/** noticeInfos by aid: every activity that has not ended. */
	public synchronized JSONObject noticeInfos() throws JSONException {
		JSONObject infos = new JSONObject();
		for (Activity activity : activities) {
			if (activity.endTime > now()) {
				infos.put(String.valueOf(activity.aid), new JSONObject()
						.put("aid", activity.aid)
						.put("type", activity.type)
						.put("rate", activity.rate)
						.put("startTime", activity.startTime)
						.put("endTime", activity.endTime)
						.put("showDuration", activity.showDuration)
						.put("versionMin", activity.versionMin)
						.put("noticeUrl", baseUrl + activity.aid + ".jpg"));
			}
		}
		return infos;
	}

	void serve(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			String name = path.substring(path.lastIndexOf('/') + 1);
			byte[] image = null;
			synchronized (this) {
				for (Activity activity : activities) {
					if (name.equals(activity.aid + ".jpg")) {
						image = activity.image;
					}
				}
			}
			Downloads.serveBytes(exchange, image);
		} finally {
			exchange.close();
		}
	}

	/** A plain banner, coloured by type. */
	private static byte[] image(int type) throws IOException {
		int[] colours = { 0x3060c0, 0x30a040, 0xc08020 };
		BufferedImage image = new BufferedImage(IMAGE_WIDTH, IMAGE_HEIGHT, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < IMAGE_HEIGHT; y++) {
			for (int x = 0; x < IMAGE_WIDTH; x++) {
				boolean frame = x < 8 || y < 8 || x >= IMAGE_WIDTH - 8 || y >= IMAGE_HEIGHT - 8;
				image.setRGB(x, y, frame ? 0xffffff : colours[(type - 1) % colours.length]);
			}
		}
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", jpeg);
		return jpeg.toByteArray();
	}
}
