package com.sensiblemobiles.template;

public class Controls {

    /** Set at start from the main canvas's hasPointerEvents(); taps steer only when it is set. */
    public static boolean touchEnabled;
}
