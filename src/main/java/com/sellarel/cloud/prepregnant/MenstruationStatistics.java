/*
 * Holds menstrual length and cycle statistics, average, maximum and minimum, as strings, plus the
 * chart entries, all parsed from one JSON object. parse copies each key that is present and
 * non-null into an instance, with the "circle_*" keys mapping to the cycle fields. The "chart"
 * array is handed to MenstruationPeriod.parseArray, which stores the entries in reverse order. The
 * setters return this so calls can be chained.
 */
package com.sellarel.cloud.prepregnant;

import java.util.Arrays;

import org.json.JSONObject;

public class MenstruationStatistics {

    /**
     * Kept as text and shown directly in text views by PrepregnantFragment.
     */
    private String lengthAvg, cycleAvg;
    private String lengthMax, lengthMin;
    private String cycleMax, cycleMin;

    /**
     * Remains null when the JSON has no usable "chart" key.
     */
    private MenstruationPeriod[] charts;

    public String getLengthAvg() {
        return lengthAvg;
    }

    public MenstruationStatistics setLengthAvg(String lengthAvg) {
        this.lengthAvg = lengthAvg;
        return this;
    }

    public String getCycleAvg() {
        return cycleAvg;
    }

    public MenstruationStatistics setCycleAvg(String cycleAvg) {
        this.cycleAvg = cycleAvg;
        return this;
    }

    public String getLengthMax() {
        return lengthMax;
    }

    public MenstruationStatistics setLengthMax(String lengthMax) {
        this.lengthMax = lengthMax;
        return this;
    }

    public String getLengthMin() {
        return lengthMin;
    }

    public MenstruationStatistics setLengthMin(String lengthMin) {
        this.lengthMin = lengthMin;
        return this;
    }

    public String getCycleMax() {
        return cycleMax;
    }

    public MenstruationStatistics setCycleMax(String cycleMax) {
        this.cycleMax = cycleMax;
        return this;
    }

    public String getCycleMin() {
        return cycleMin;
    }

    public MenstruationStatistics setCycleMin(String cycleMin) {
        this.cycleMin = cycleMin;
        return this;
    }

    public MenstruationStatistics setCharts(MenstruationPeriod[] charts) {
        this.charts = charts;
        return this;
    }

    public MenstruationPeriod[] getCharts() {
        return charts;
    }

    @Override
    public String toString() {
        // Prints only the average length and the charts, with "--" standing for missing charts.
        return "menstruationAvg" + getLengthAvg() + ",charts:" + (charts == null ? "--" : Arrays.toString(charts));
    }

    /**
     * Fills the given instance, or a new one, and always returns it. An exception, such as a
     * malformed "chart" entry, is printed and stops parsing, leaving the fields read before it in
     * place.
     */
    public static MenstruationStatistics parse(JSONObject object, MenstruationStatistics statistics) {
        if (statistics == null) {
            statistics = new MenstruationStatistics();
        }
        try {
            if (object.has("length_avg")
                    && !object.isNull("length_avg")) {
                statistics.setLengthAvg(object.getString("length_avg"));
            }
            if (object.has("circle_avg")
                    && !object.isNull("circle_avg")) {
                statistics.setCycleAvg(object.getString("circle_avg"));
            }

            if (object.has("length_max")
                    && !object.isNull("length_max")) {
                statistics.setLengthMax(object.getString("length_max"));
            }
            if (object.has("length_min")
                    && !object.isNull("length_min")) {
                statistics.setLengthMin(object.getString("length_min"));
            }

            if (object.has("circle_max")
                    && !object.isNull("circle_max")) {
                statistics.setCycleMax(object.getString("circle_max"));
            }
            if (object.has("circle_min")
                    && !object.isNull("circle_min")) {
                statistics.setCycleMin(object.getString("circle_min"));
            }

            if (object.has("chart")
                    && !object.isNull("chart")) {
                statistics.setCharts(MenstruationPeriod.parseArray(object.getJSONArray("chart")));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return statistics;
    }

    /**
     * Same as the two-argument form, starting from a new instance.
     */
    public static MenstruationStatistics parse(JSONObject object) {
        return parse(object, null);
    }
}
