/*
 * Posts a name and score as a URL-encoded form to the address in the MIDlet's Score-Server-URL
 * attribute. The single instance is made on first use; submit reads the address on the caller's
 * thread, then a new thread encodes both values, sends the POST and prints the response code or
 * the failure.
 */
package com.sensiblemobiles.template;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Sends names and scores to the score server named by the MIDlet attribute Score-Server-URL.
 */
public class ScoreServer {

    private static ScoreServer instance;

    public static ScoreServer getInstance() {
        if (instance == null) {
            instance = new ScoreServer();
        }
        return instance;
    }

    /** Posts name and score on a thread of its own; a failure is only reported on the console. */
    public void submit(final String name, final String score) {
        final String url = HitTheBeavers.midlet.getAppProperty("Score-Server-URL");
        new Thread() {
            public void run() {
                HttpConnection connection = null;
                try {
                    // encode leaves only ASCII, so the default charset cannot change the body;
                    // name "Al & Co" and score "40" give name=Al%20%26%20Co&score=40.
                    byte[] body = ("name=" + encode(name) + "&score=" + encode(score)).getBytes();
                    connection = (HttpConnection) Connector.open(url);
                    connection.setRequestMethod(HttpConnection.POST);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = connection.openOutputStream();
                    out.write(body);
                    out.close();
                    System.out.println("Score server answered " + connection.getResponseCode());
                } catch (Exception ex) {
                    System.out.println("Score server not reached: " + ex);
                } finally {
                    try {
                        // connection stays null when Connector.open threw, and a failing close is
                        // ignored so the thread still ends quietly.
                        if (connection != null) {
                            connection.close();
                        }
                    } catch (IOException ex) {
                    }
                }
            }
        }.start();
    }

    /** Percent-encodes every UTF-8 byte but letters and digits. */
    private static String encode(String text) throws IOException {
        byte[] bytes = text.getBytes("UTF-8");
        StringBuffer encoded = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // The mask turns a signed byte into 0 to 255, so both nibble indexes stay within the
            // hex digits; é becomes %C3%A9.
            int b = bytes[i] & 0xFF;
            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')) {
                encoded.append((char) b);
            } else {
                encoded.append('%').append("0123456789ABCDEF".charAt(b >> 4))
                        .append("0123456789ABCDEF".charAt(b & 15));
            }
        }
        return encoded.toString();
    }
}
