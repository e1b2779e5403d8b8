package com.renvovia.plugin.localnotification;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The options of one reminder, read from the first object of the page's options array. Dates are
 * epoch milliseconds; an interval of -1 fires once.
 */
public class AlarmOptions {

	private String notificationId = "";
	private String alarmTitle = "";
	private String alarmSubTitle = "";
	private String alarmTicker = "";
	private String sound = "";
	private Long interval = -1L;
	/**
	 * The getters return these same Calendar objects, so a caller that changes one changes these
	 * options.
	 */
	private Calendar cal = Calendar.getInstance();
	private Calendar calEnd = Calendar.getInstance();
	private int count = 0;

	/**
	 * Throws JSONException when the array holds no object. Absent keys give empty texts, interval
	 * -1, date now, dateEnd the same as date and count 0.
	 */
	public void parseOptions(JSONArray optionsArr) throws JSONException {
		JSONObject options = optionsArr.getJSONObject(0);
		notificationId = options.optString("id");
		alarmTitle = options.optString("title");
		alarmSubTitle = options.optString("subtitle");
		alarmTicker = options.optString("ticker");
		sound = options.optString("sound");
		interval = options.optLong("interval", -1);
		// With no "date", the time comes from when cal was created, not from when this method
		// runs.
		cal.setTimeInMillis(options.optLong("date", cal.getTimeInMillis()));
		// Must run after the line above, so that a missing "dateEnd" takes the parsed date and not
		// the creation time.
		calEnd.setTimeInMillis(options.optLong("dateEnd", cal.getTimeInMillis()));
		// A missing or non-numeric "count" gives 0.
		count = options.optInt("count");
	}

	public String getNotificationId() {
		return notificationId;
	}

	public String getAlarmTitle() {
		return alarmTitle;
	}

	public String getAlarmSubTitle() {
		return alarmSubTitle;
	}

	public String getAlarmTicker() {
		return alarmTicker;
	}

	public String getSound() {
		return sound;
	}

	public Long getInterval() {
		return interval;
	}

	public Calendar getCal() {
		return cal;
	}

	public Calendar getCalEnd() {
		return calEnd;
	}

	public int getCount() {
		return count;
	}
}
