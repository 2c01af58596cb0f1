package com.sensiblemobiles.template;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The local score list: one record per saved score, in a record store of its own.
 */
public class ScoreRecord {

    public ScoreRecord(MainCanvas mainCanvas) {
    }

    /** Adds one entry holding the score and both texts. */
    public void save(int score, String name, String text) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(score);
            out.writeUTF(name);
            out.writeUTF(text);
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore("ScoreRecord", true);
            store.addRecord(data, 0, data.length);
            store.closeRecordStore();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
    }
}
