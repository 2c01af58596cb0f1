package com.sensiblemobiles.template;

public class ScreenMetrics {

    public static int width, height, quarter;

    public ScreenMetrics(int width, int height, int quarter) {
        ScreenMetrics.width = width;
        ScreenMetrics.height = height;
        ScreenMetrics.quarter = quarter;
    }
}
