package com.sensiblemobiles.template;

public class ScoreBar {

    private int width, height;

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
