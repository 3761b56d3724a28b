/* Stand-in for Reservoir (com.anupcowkur:reservoir, not served by any registry here): only the members LocalStore calls, a disk cache of Gson JSON. */
package com.anupcowkur.reservoir;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Each key is one file of JSON under the app's files folder ("reservoir"). When the files pass
 * the size given to init, the least recently written are deleted first.
 */
public class Reservoir {

    private static final Gson GSON = new Gson();
    private static File sDir;
    private static long sMaxSize;

    public static synchronized void init(Context context, long maxSize) throws IOException {
        File dir = new File(context.getFilesDir(), "reservoir");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        sDir = dir;
        sMaxSize = maxSize;
    }

    private static File dir() throws IOException {
        if (sDir == null) {
            throw new IOException("Reservoir.init was not called");
        }
        return sDir;
    }

    private static File file(String key) throws IOException {
        return new File(dir(), URLEncoder.encode(key, "UTF-8"));
    }

    public static synchronized void put(String key, Object object) throws IOException {
        Files.write(file(key).toPath(), GSON.toJson(object).getBytes(StandardCharsets.UTF_8));
        trim();
    }

    public static synchronized boolean contains(String key) throws IOException {
        return file(key).exists();
    }

    /**
     * Throws IOException when the key is absent.
     */
    public static synchronized <T> T get(String key, Class<T> classOfT) throws IOException {
        return GSON.fromJson(read(key), classOfT);
    }

    /**
     * For generic types, e.g. a TypeToken's type.
     */
    public static synchronized <T> T get(String key, Type typeOfT) throws IOException {
        return GSON.fromJson(read(key), typeOfT);
    }

    public static synchronized void clear() throws IOException {
        for (File f : files()) {
            Files.delete(f.toPath());
        }
    }

    private static String read(String key) throws IOException {
        return new String(Files.readAllBytes(file(key).toPath()), StandardCharsets.UTF_8);
    }

    private static File[] files() throws IOException {
        File[] files = dir().listFiles();
        return files == null ? new File[0] : files;
    }

    private static void trim() throws IOException {
        File[] files = files();
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (int i = 0; total > sMaxSize && i < files.length; i++) {
            total -= files[i].length();
            Files.delete(files[i].toPath());
        }
    }
}
