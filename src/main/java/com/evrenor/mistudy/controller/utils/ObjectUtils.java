/*
 * Checks whether values are empty or an index is out of range, builds "name=value" query
 * fragments, and saves or loads one object in the app's private files with Java object streams.
 * write and read work as a pair: read returns whatever writeObject stored under the same file
 * name. Both methods print and swallow I/O errors, so a missing file or a null result is the only
 * sign of failure.
 */
package com.evrenor.mistudy.controller.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.util.IOUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Map;

public class ObjectUtils {

    /**
     * Counts null, whitespace-only strings, and empty maps, collections or object arrays as empty.
     * Any other object counts as non-empty, including a primitive array such as new int[0],
     * because it is not an Object[].
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        if(obj instanceof String)
        {
            if (((String) obj).trim().length() == 0) {
                return true;
            }
        }
        if(obj instanceof Map)
        {
            return ((Map) obj).isEmpty();
        }
        if(obj instanceof Collection)
        {
            return ((Collection) obj).isEmpty();
        }
        if(obj instanceof Object[]){
            return ((Object[]) obj).length == 0;
        }
        return false;
    }

    /**
     * Returns true for null data or a negative position, or when the position is at or past the
     * size. Types it does not recognise return false, so a String with position 99 is reported in
     * bounds.
     */
    public static boolean isOutOfBounds(Object data, int position) {
        if(data != null && position >= 0){
            if(data instanceof Map) {
                return position >= ((Map) data).size();
            }
            if(data instanceof Collection) {
                return position >= ((Collection) data).size();
            }
            if(data instanceof Object[]){
                return position >= ((Object[]) data).length;
            }
            return false;
        }
        return true;
    }
    
    /**
     * The urlFormat overloads only concatenate and do no encoding, so ("q", "a b") gives "q=a b".
     */
    public static String urlFormat(String param, String value){
        return param + "=" + value;
    }
    
    public static String urlFormat(String param, int value){
        return param + "=" + value;
    }
    
    public static String urlFormat(String param, boolean value){
        return param + "=" + value;
    }
    
    public static String urlFormat(String param, float value){
        return param + "=" + value;
    }
    
    public static String urlFormat(String param, long value){
        return param + "=" + value;
    }
    
    public static String urlFormat(String param, double value){
        return param + "=" + value;
    }
    
    public static String urlFormat(String param, char value){
        return param + "=" + value;
    }
    
    /**
     * Returns "" when either part is empty. Otherwise only the value is encoded as UTF-8 form
     * data, so ("q", "a b&c") gives "q=a+b%26c"; the name is left as it is.
     */
    public static String urlEncodeFormat(String param, String content){
        String url = "";
        if (!TextUtils.isEmpty(param) && !TextUtils.isEmpty(content)) {
            try {
                url = param + "=" + URLEncoder.encode(content, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return url;
    }
    
    /**
     * Replaces any earlier content of a private file in the app's internal files directory. The
     * object graph must be serializable for writeObject to succeed, and failures leave no sign for
     * the caller.
     */
    public static void write(Context context, Object object, String path) {
        if (context == null || object == null || TextUtils.isEmpty(path)) {
            return;
        }
        FileOutputStream outputStream = null;
        ObjectOutputStream objectOutputStream = null;
        try {
            outputStream = context.openFileOutput(path, Context.MODE_PRIVATE);
            objectOutputStream = new ObjectOutputStream(outputStream);
            objectOutputStream.writeObject(object);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.close(outputStream);
            IOUtils.close(objectOutputStream);
        }
    }
    
    /**
     * Returns the stored object, or null when the file is missing, unreadable, or holds a class
     * that cannot be loaded, so callers must null-check and cast.
     */
    public static Object read(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return null;
        }
        FileInputStream fileInputStream = null;
        ObjectInputStream objectInputStream = null;
        try {
            fileInputStream = context.openFileInput(path);
            objectInputStream = new ObjectInputStream(fileInputStream);
            return objectInputStream.readObject();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            IOUtils.close(fileInputStream);
            IOUtils.close(objectInputStream);
        }
        return null;
    }
    
}
