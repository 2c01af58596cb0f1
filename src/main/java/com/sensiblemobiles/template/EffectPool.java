package com.sensiblemobiles.template;

public class EffectPool {

    private int width, height, size;

    public EffectPool(int width, int height, int size) {
        this.width = width;
        this.height = height;
        this.size = size;
    }
}
