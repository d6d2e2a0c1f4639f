/*
 * Encrypts and decrypts bytes with AES in CBC mode with PKCS5 padding, giving the ciphertext as
 * Base64 text. One lazily built instance holds the key, read once from the app's private
 * preferences when it is created. Callers make an IV with randomStringInitVector, store it beside
 * the ciphertext and pass the same string to decrypt. Any failure is printed and returned as null.
 */
package com.belriro.app.pdfreader.pdfviewer.data;

import android.content.Context;
import android.util.Base64;

import com.belriro.app.pdfreader.MainActivity;

import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DataEncryptor {

    private static DataEncryptor instance;
    private  static Random RANDOM = new Random();
    private static int LEN_IV = 16;
    public static final String DATA =  "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

    /**
     * Null when the preference has no entry; its UTF-8 bytes become the AES key, so their count
     * must be 16, 24 or 32 or init throws and the method returns null.
     */
    private String SECRET_KEY = null;

    public static DataEncryptor getInstance(){
        if(instance==null)
            instance = new DataEncryptor();
        return instance;
    }

    private DataEncryptor(){

        SECRET_KEY = MainActivity.getMainApplicationContext().getSharedPreferences("DATA_PREF_NAME", Context.MODE_PRIVATE).getString("random_key", null);

    }

    public String encrypt(String iv, byte[] data){
        try {

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            // AES needs a 16-byte IV; randomStringInitVector gives 16 characters from an ASCII
            // alphabet, which encode to exactly 16 UTF-8 bytes.
            IvParameterSpec ivspec = new IvParameterSpec(iv.getBytes("UTF-8"));
            SecretKeySpec newKey = new SecretKeySpec(SECRET_KEY.getBytes("UTF-8"), "AES");
            cipher.init(Cipher.ENCRYPT_MODE,newKey,ivspec);
            byte[] encryted = cipher.doFinal(data);
            // NO_WRAP keeps the text on one line, and the DEFAULT decoding in decrypt accepts it.
            return Base64.encodeToString(encryted, Base64.NO_WRAP);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String encrypt(String iv, String data){
        // Uses the platform default charset, unlike the UTF-8 used for key and IV.
        return encrypt(iv, data.getBytes());
    }

    public byte[] decrypt(String iv, String data){

        try {

            IvParameterSpec ivspec = new IvParameterSpec(iv.getBytes("UTF-8"));
            SecretKeySpec newKey = new SecretKeySpec(SECRET_KEY.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, newKey, ivspec);

            // Text that is not Base64, or padding that does not check out after decryption, throws
            // and ends in a null result.
            return cipher.doFinal(Base64.decode(data, Base64.DEFAULT));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

   public static String randomStringInitVector() {

        StringBuilder sb = new StringBuilder(LEN_IV);
        // Each of the 16 characters is drawn on its own from the 62 in DATA.
        for (int i = 0; i < LEN_IV; i++)
            sb.append(DATA.charAt(RANDOM.nextInt(DATA.length())));

        return sb.toString();
    }

}
