package com.belriro.app.pdfreader.pdfviewer.data;

/**
 * One stored file: its key, the name of the preferences file that holds it, its data and the iv
 * that the data is encrypted with.
 */
public class StoreFile {

    private int id;
    private String key;
    private String keyName;
    private byte[] data;
    private String iv;

    /**
     * Keeps the array passed in, not a copy, so later changes to it show through getData.
     */
    public StoreFile(int id, String key, String keyName, byte[] data, String iv) {
        this.id = id;
        this.key = key;
        this.keyName = keyName;
        this.data = data;
        this.iv = iv;
    }

    public String getKey() {
        return key;
    }

    public String getKeyName() {
        return keyName;
    }

    /**
     * keyName is the only field that can change after construction.
     */
    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public byte[] getData() {
        return data;
    }

    public String getIv() {
        return iv;
    }
}
