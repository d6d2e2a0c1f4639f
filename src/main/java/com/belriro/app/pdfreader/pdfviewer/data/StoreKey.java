package com.belriro.app.pdfreader.pdfviewer.data;

/**
 * One entry of the store index: the slot id, the key, the name of its preferences file and its
 * creation time.
 */
public class StoreKey {

    private int id;
    private String key;
    private String keyName;
    private long createTime;

    /**
     * All fields are fixed here; there are no setters.
     */
    public StoreKey(int id, String key, String keyName, long createTime) {
        this.id = id;
        this.key = key;
        this.keyName = keyName;
        this.createTime = createTime;
    }

    /**
     * The slot id; StoreKeyHandlerTest expects a key to keep its slot through a reload.
     */
    public int getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getKeyName() {
        return keyName;
    }

    public long getCreateTime() {
        return createTime;
    }
}
