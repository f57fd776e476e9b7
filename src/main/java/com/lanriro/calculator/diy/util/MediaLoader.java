/*
 * Loads MediaStore entries off the main thread. Each public loader picks a collection URI and
 * whether a duration is read. load runs query on a new thread and posts the list back through the
 * main looper, where the callback runs only while the activity is still alive. query builds one
 * MediaModel per row, newest first by date added, with a content URI made from the row id.
 */
package com.lanriro.calculator.diy.util;

import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.lanriro.calculator.diy.entity.MediaModel;

import java.util.ArrayList;

/**
 * Reads the images, videos or audio files of the MediaStore on a background thread and hands the
 * list to the callback on the main thread, unless the activity has gone by then.
 */
public class MediaLoader {

    public interface MediaLoadCallback {
        void onLoaded(ArrayList<MediaModel> list);
    }

    public static void loadImages(Activity activity, MediaLoadCallback callback) {
        // Images have no duration, so timed is false and each model gets 0 as its duration.
        load(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, callback);
    }

    public static void loadVideos(Activity activity, MediaLoadCallback callback) {
        load(activity, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, callback);
    }

    public static void loadAudios(Activity activity, MediaLoadCallback callback) {
        load(activity, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true, callback);
    }

    private static void load(Activity activity, Uri base, boolean timed, MediaLoadCallback callback) {
        // Each call starts its own thread and nothing cancels it, so two calls in a row may finish
        // in either order.
        new Thread(() -> {
            ArrayList<MediaModel> list = query(activity, base, timed);
            new Handler(Looper.getMainLooper()).post(() -> {
                // Checked on the main thread when the result arrives, so a list that comes after
                // the activity finished is dropped and the callback never fires.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    callback.onLoaded(list);
                }
            });
        }).start();
    }

    /** Newest first; a failed query gives an empty list. */
    private static ArrayList<MediaModel> query(Activity activity, Uri base, boolean timed) {
        ArrayList<MediaModel> list = new ArrayList<>();
        // The loop reads columns by index, so this order matters: 0 id, 1 name, 2 MIME type, and 3
        // duration only when timed.
        String[] projection = timed
                ? new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.MIME_TYPE, MediaStore.Video.VideoColumns.DURATION}
                : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.MIME_TYPE};
        try (Cursor cursor = activity.getContentResolver().query(base, projection, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            // A null cursor just ends the loop and gives an empty list.
            while (cursor != null && cursor.moveToNext()) {
                long id = cursor.getLong(0);
                list.add(new MediaModel(id, ContentUris.withAppendedId(base, id).toString(),
                        cursor.getString(1), cursor.getString(2), timed ? cursor.getLong(3) : 0));
            }
        } catch (RuntimeException e) {
            // Rows read before the failure are discarded, so the caller never sees a partial list.
            list.clear();
        }
        return list;
    }
}
