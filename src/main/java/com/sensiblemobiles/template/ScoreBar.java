package com.sensiblemobiles.template;

/** Sized by the game canvas; nothing asks it for more. */
public class ScoreBar {

    public void setSize(int width, int height) {
    }
}
