/*
 * Keeps a single AppResult as a Java-serialized object in the file appResult.obj, under the
 * directory that VideoUtils.getOrCreateExternalDir returns, and can start a background refresh of
 * it. saveAppResult writes the object, and loadAppResult reads it back. During the read, a
 * filtered ObjectInputStream refuses every class outside the AppResult package, java.lang and
 * java.util, except primitive arrays. Both methods print and swallow any exception, so a failed
 * load shows up only as null. startLoadAppResult hands an AppResultTask to BackgroundRunner and
 * returns it to the caller.
 */
package com.sysato.kankan.util;

import android.content.Context;

import com.sysato.kankan.service.types.AppResult;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;

/**
 * The store of the AppResult.
 * 
 */
public class AppResultStore {
    
    private static final String TAG = AppResultStore.class.getCanonicalName();
    
    /**
     * Load <code>AppResult</code> from the file, the method should be called in a <b>background</b> thread.
     * @return the <code>AppResult</code> in the file, null if load failed.
     */
    public static AppResult loadAppResult() {
        AppResult result = null;
        
        try {
            // The file name is joined to the directory string with no separator, and saveAppResult
            // builds the same path, so the two must stay in step.
            FileInputStream fis = new FileInputStream(VideoUtils.getOrCreateExternalDir() + "appResult.obj");
            ObjectInputStream ois = new ObjectInputStream(fis) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc)
                        throws IOException, ClassNotFoundException {
                    // resolveClass runs for each class descriptor in the stream, field and element
                    // types included, so a class is checked before it is loaded. A refused class
                    // throws InvalidClassException, which the catch below turns into a null
                    // result.
                    if (!isStoredType(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "unexpected class");
                    }
                    return super.resolveClass(desc);
                }
            };
            // If the file holds some other allowed type, the cast throws ClassCastException, which
            // is also caught, and the method returns null.
            result = (AppResult) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return result;
    }
    
    /**
     * Strips array brackets, then matches by package prefix. For example, "[I" gives i=1 and
     * length 2, so it is accepted as a primitive array. "[[Ljava.util.List;" gives i=2, is cut to
     * "java.util.List;" and matches java.util.
     */
    private static boolean isStoredType(String name) {
        int i = 0;
        while (i < name.length() && name.charAt(i) == '[') {
            i++;
        }
        if (i > 0) {
            if (name.length() == i + 1) {
                return true;
            }
            // Removes the brackets and the 'L' that follows them. The trailing ';' of an object
            // array name does not affect startsWith.
            name = name.substring(i + 1);
        }
        // The trailing dot keeps a package that only shares the text, such as java.utilx, from
        // matching.
        return name.startsWith(AppResult.class.getPackage().getName() + ".")
                || name.startsWith("java.lang.")
                || name.startsWith("java.util.");
    }
    
    /**
     * Load the AppResult in background.
     * @param context the context
     * @return the background task.
     */
    public static BackgroundTask startLoadAppResult(Context context) {
        BackgroundTask result = null;
        
        result = new AppResultTask(context);
        // The task is queued before it is returned, so by the time the caller gets it, it may
        // already be running or finished.
        BackgroundRunner.runAppTask(result);
        
        return result;
    }
    
    /**
     * Save <code>AppResult</code> to the file.
     * @param result <code>AppResult</code> to be saved
     */
    public static void saveAppResult(AppResult result) {
        try {
            // FileOutputStream replaces the whole file, so each save keeps only the latest result.
            FileOutputStream fos = new FileOutputStream(VideoUtils.getOrCreateExternalDir() + "appResult.obj");
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(result);
            oos.flush();
            oos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
