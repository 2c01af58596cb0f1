/*
 * Draws a two-item menu, Play and Exit, in white on black with a blue bar behind the selected row,
 * and lets keys step the selection or taps pick a row directly. Choosing Play shows the canvas
 * held in GameCanvas.instance and builds one only when none exists, so going back and choosing
 * Play again resumes the same round; choosing Exit ends the MIDlet.
 */
package com.sensiblemobiles.template;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import smapps.BannerListener;
import unnamed.GameCanvas;

/**
 * The main menu: Play starts or resumes the game, Exit ends the MIDlet.
 */
public class MainCanvas extends Canvas implements BannerListener {

    private String[] items = {"Play", "Exit"};
    private int selected;
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);

    public MainCanvas() {
        setFullScreenMode(true);
    }

    protected void paint(Graphics graphics) {
        HitTheBeavers.manageCallBack = 1;
        graphics.setColor(0x000000);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        graphics.setFont(font);
        for (int i = 0; i < items.length; i++) {
            if (i == selected) {
                graphics.setColor(0x0000A0);
                graphics.fillRect(0, itemY(i), getWidth(), font.getHeight());
            }
            graphics.setColor(0xFFFFFF);
            graphics.drawString(items[i], getWidth() / 2, itemY(i), Graphics.TOP | Graphics.HCENTER);
        }
    }

    private int itemY(int item) {
        // Rows start a third of the way down and sit two font heights apart, leaving a blank row
        // between them; with height 300 and a 20-pixel font, Play is at 100 and Exit at 140.
        return getHeight() / 3 + item * 2 * font.getHeight();
    }

    protected void keyPressed(int key) {
        // Keys -1 and -2 step the selection without passing either end; -5 chooses.
        if (key == -1 && selected > 0) {
            selected--;
        } else if (key == -2 && selected < items.length - 1) {
            selected++;
        } else if (key == -5) {
            choose();
        }
        repaint();
    }

    protected void pointerPressed(int x, int y) {
        for (int i = 0; i < items.length; i++) {
            if (y >= itemY(i) && y < itemY(i) + font.getHeight()) {
                selected = i;
                choose();
            }
        }
        repaint();
    }

    private void choose() {
        if (selected == 0) {
            if (GameCanvas.instance == null) {
                new GameCanvas();
            }
            HitTheBeavers.display.setCurrent(GameCanvas.instance);
        } else {
            HitTheBeavers.midlet.destroyApp(true);
            HitTheBeavers.midlet.notifyDestroyed();
        }
    }

    public void onMenuAction(int type) {
        repaint();
    }
}
