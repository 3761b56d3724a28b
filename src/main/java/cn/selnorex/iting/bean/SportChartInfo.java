/*
 * Carries a chart type and a data type, each set by its setter. value has no setter, so on a new
 * instance getValue returns null.
 */
package cn.selnorex.iting.bean;

import java.io.Serializable;

/**
 * Chart selection handed to the calendar screen.
 */
public class SportChartInfo implements Serializable {
    private int chartType;
    private int dataType;
    private String value;

    public SportChartInfo() {
    }

    public void setChartType(int chartType) {
        this.chartType = chartType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getValue() {
        return value;
    }
}
