package com.sensiblemobiles.template;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: shows the main canvas, from which the game canvas is started.
 */
public class HitTheBeavers extends MIDlet {

    public static HitTheBeavers midlet;
    public static Display display;
    /** 1 while the main canvas receives banner callbacks, 2 while the game canvas does. */
    public static int manageCallBack;
    /** Handed to the banner SDK. */
    public static boolean isRFWP;
    public MainCanvas mainCanvas;

    public static boolean isNokiaAsha501() {
        String platform = System.getProperty("microedition.platform");
        return platform != null && platform.startsWith("Nokia501");
    }

    public void startApp() {
        midlet = this;
        display = Display.getDisplay(this);
        if (mainCanvas == null) {
            mainCanvas = new MainCanvas();
            Controls.touchEnabled = mainCanvas.hasPointerEvents();
        }
        callMainCanvas();
    }

    public void callMainCanvas() {
        display.setCurrent(mainCanvas);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }
}
