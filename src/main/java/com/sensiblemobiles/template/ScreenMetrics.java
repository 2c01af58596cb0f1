package com.sensiblemobiles.template;

/** Made by the game canvas for its screen size; nothing asks it for more. */
public class ScreenMetrics {

    public ScreenMetrics(int width, int height, int quarter) {
    }
}
