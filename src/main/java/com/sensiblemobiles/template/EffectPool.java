package com.sensiblemobiles.template;

/** Made by the game canvas for its screen and a pool size; nothing asks it for more. */
public class EffectPool {

    public EffectPool(int width, int height, int size) {
    }
}
