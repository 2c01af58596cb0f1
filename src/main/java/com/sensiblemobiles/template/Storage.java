package com.sensiblemobiles.template;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * One string per key, each in a record store of its own. The null key is the default store,
 * apart from every named key.
 */
public class Storage {

    private static RecordStore open(String key) throws RecordStoreException {
        return RecordStore.openRecordStore(key == null ? "Storage" : "Storage." + key, true);
    }

    /** The stored string, or "" when nothing is stored. */
    public static String read(String key) {
        String value = "";
        try {
            RecordStore store = open(key);
            if (store.getNumRecords() > 0) {
                value = new String(store.getRecord(1));
            }
            store.closeRecordStore();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
        return value;
    }

    public static void write(String key, String value) {
        byte[] data = value.getBytes();
        try {
            RecordStore store = open(key);
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
    }
}
