/*
 * Turns the home list of MainAppResult into text by Java serialization then Base64, and reads such
 * text back into a list, so the list can be stored as a plain string. A string made by
 * SceneList2String and passed to String2SceneList gives the list back.
 */
package com.miravia.appplatform.jiangnan.util;

import android.util.Base64;

import com.miravia.appplatform.jiangnan.bean.MainAppResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * The home list to and from a string (serialized, Base64) for SharedListUtil.
 */
public class DragSharedUtil {
    public static String SceneList2String(ArrayList<MainAppResult> list) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(list);
            // Closing before toByteArray flushes the stream's buffered bytes into the array; read
            // earlier, the Base64 text could be cut short.
            out.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
        } catch (IOException e) {
            // A failure, such as an element that cannot be serialized, becomes an unchecked
            // exception, so callers need no catch.
            throw new IllegalStateException(e);
        }
    }

    /** An empty string (nothing saved yet) gives an empty list. */
    public static Object String2SceneList(String str) throws IOException, ClassNotFoundException {
        if (str == null || str.length() == 0) return new ArrayList<MainAppResult>();
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.DEFAULT)));
        try {
            // The result is an untyped Object; the caller must cast it to the list type.
            return in.readObject();
        } finally {
            in.close();
        }
    }
}
