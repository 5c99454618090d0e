package com.sellarel.mcloud.util;

import com.sellarel.cloud.base.util.DateHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

/**
 * Conversions shared by the measure records: measure UIDs, rounding of shown values, blood
 * pressure units, averages of sample lists, sample lists as bytes and compression of record data.
 */
public class UnitConverter {

	/** 1 mmHg = 0.1333 kPa */
	private static final float KPA_PER_MMHG = 0.1333f;

	/**
	 * The UID of a record measured at the given time (milliseconds): the time as
	 * DateHelper.formatDateTimeKey writes it (yyyyMMddHHmmss, local time; the code reads a UID's first
	 * characters as the record's day), then its milliseconds. The same time gives the same UID.
	 * No time (0, as a reading passed on without one) is a record measured now.
	 */
	public static String createMeasureUID(long measureTime) {
		long time = measureTime > 0 ? measureTime : System.currentTimeMillis();
		return DateHelper.formatDateTimeKey(time) + String.format(Locale.CHINA, "%03d", time % 1000);
	}

	/** The UID of a record measured now. */
	public static String createMeasureUID() {
		return createMeasureUID(System.currentTimeMillis());
	}

	/** value rounded half up to the given number of decimals. */
	public static Float round(float value, int scale) {
		return new BigDecimal(Float.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	/** A blood sugar reading (mmol/L) as shown: one decimal. */
	public static Float convert(float mmol) {
		return round(mmol, 1);
	}

	/** A pressure in mmHg as kPa, one decimal. */
	public static float fromMmHg(float mmHg) {
		return round(mmHg * KPA_PER_MMHG, 1);
	}

	/** A pressure in kPa as whole mmHg. */
	public static float toMmHg(float kPa) {
		return Math.round(kPa / KPA_PER_MMHG);
	}

	/** The mean of the samples, 0 for none. */
	public static double average(List<Integer> samples) {
		if (samples == null || samples.isEmpty()) {
			return 0;
		}
		long sum = 0;
		for (Integer sample : samples) {
			sum += sample == null ? 0 : sample;
		}
		return (double) sum / samples.size();
	}

	/** Oxygen saturation samples (0..100 %), one byte each. */
	public static byte[] toOxygenBytes(List<Integer> samples) {
		return toBytes(samples, 100);
	}

	/** Pulse rate samples (0..255 per minute), one unsigned byte each. */
	public static byte[] toRateBytes(List<Integer> samples) {
		return toBytes(samples, 255);
	}

	private static byte[] toBytes(List<Integer> samples, int max) {
		byte[] bytes = new byte[samples == null ? 0 : samples.size()];
		for (int i = 0; i < bytes.length; i++) {
			Integer sample = samples.get(i);
			int v = sample == null ? 0 : Math.max(0, Math.min(max, sample));
			bytes[i] = (byte) v;
		}
		return bytes;
	}

	/** data GZIP-compressed; null when there is nothing to compress or compression fails. */
	public static byte[] compress(byte[] data) {
		if (data == null || data.length == 0) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			GZIPOutputStream gzip = new GZIPOutputStream(out);
			gzip.write(data);
			gzip.close();
		} catch (IOException e) {
			return null;
		}
		return out.toByteArray();
	}
}
