/*
 * Each value is written with Java serialization to a file named by its key and read back the same
 * way. get makes a new instance on every call, but all instances share one folder, so a value put
 * through one instance is read through another. Read and write errors are printed and swallowed.
 */
package com.dratetia.yaojs.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * File cache of serializable objects under the app's cache folder, one file per key.
 * getAsObject gives null for a missing key and for a key that holds the empty string.
 */
public class ACache {

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static ACache get(Context ctx) {
        File dir = new File(ctx.getCacheDir(), "ACache");
        // The result of mkdirs is ignored; it is false when the folder already exists, which is
        // the usual case after the first call.
        dir.mkdirs();
        return new ACache(dir);
    }

    public void put(String key, String value) {
        // The cast picks the Serializable overload; without it this method would call itself.
        put(key, (Serializable) value);
    }

    public void put(String key, Serializable value) {
        // The key is used directly as the file name, and an existing file for it is overwritten.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, key)))) {
            out.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Object getAsObject(String key) {
        File file = new File(dir, key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            Object value = in.readObject();
            return "".equals(value) ? null : value;
        } catch (Exception e) {
            e.printStackTrace();
            // A file that cannot be read or deserialized, for example because the class changed
            // since it was written, also yields null.
            return null;
        }
    }
}
