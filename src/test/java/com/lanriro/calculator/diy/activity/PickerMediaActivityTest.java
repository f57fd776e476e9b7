/*
 * Tests the media picker screen against a fake MediaStore content provider whose row count each
 * test sets through a static field. start() registers the provider and sets the all-files-access
 * app op to allowed or denied. It then launches the picker with type, max and min extras and waits
 * until the grid holds every row. Tests tap grid cells, confirm with the top bar's right text, and
 * then read either the result intent's chosen items or the latest dialog text. As the assertions
 * show, types 1, 2 and 3 pick images, video and audio.
 */
package com.lanriro.calculator.diy.activity;

import static com.lanriro.calculator.diy.TestSupport.latestDialogText;
import static com.lanriro.calculator.diy.TestSupport.text;
import static com.lanriro.calculator.diy.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanriro.calculator.diy.R;
import com.lanriro.calculator.diy.ViewIds;
import com.lanriro.calculator.diy.entity.MediaModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PickerMediaActivityTest {

    /** The MediaStore: rows named by kind and number, e.g. images1 (images, video, audio). */
    public static class Media extends ContentProvider {
        /**
         * Static because Robolectric, not the test, creates the provider instance. start() sets it
         * before building the provider.
         */
        static int rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String s, String[] args, String order) {
            // MediaStore URIs take the form external/images/media, so path segment 1 is the kind:
            // images, video or audio.
            String kind = uri.getPathSegments().get(1);
            MatrixCursor cursor = new MatrixCursor(columns);
            for (int i = 1; i <= rows; i++) {
                MatrixCursor.RowBuilder row = cursor.newRow();
                for (String column : columns) {
                    // Fills every requested column. _id is the 1-based row number, and
                    // _display_name is the kind plus that number, e.g. images2. mime_type turns
                    // images into image/x and leaves video/x and audio/x as they are. Any other
                    // column gets 1000.
                    row.add(column.equals("_id") ? i : column.equals("_display_name") ? kind + i
                            : column.equals("mime_type") ? kind.replace("images", "image") + "/x" : 1000);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String s, String[] args) {
            return 0;
        }
    }

    private Activity activity;
    private RecyclerView grid;

    /**
     * Can be called more than once in a test. Each call replaces activity and grid and registers
     * the provider again.
     */
    private void start(int rows, boolean granted, int type, int max, int min) {
        Media.rows = rows;
        // Registering under MediaStore.AUTHORITY routes the activity's media queries to Media.
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
        // all-files access, as Environment.isExternalStorageManager() reads it from AppOps
        ShadowEnvironment.addExternalDir("sdcard");
        Application app = RuntimeEnvironment.getApplication();
        // MODE_ERRORED makes the access check fail, which leads to the permission empty view.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(),
                granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
        Intent intent = new Intent(app, PickerMediaActivity.class)
                .putExtra("type", type).putExtra("max", max).putExtra("min", min);
        activity = Robolectric.buildActivity(PickerMediaActivity.class, intent).setup().get();
        grid = activity.findViewById(ViewIds.recyclerPickerMedia);
        // Loading is asynchronous, so this polls until the grid holds exactly rows items. With
        // zero rows this holds at once, which is why noItemsSaysSo waits again for the empty text.
        waitUntil(() -> grid.getAdapter().getItemCount() == rows);
    }

    private void tap(int position) {
        // RecyclerView creates view holders only after measure and layout. A fixed 480×1600 box
        // gives the tapped positions holders, so findViewHolderForAdapterPosition does not return
        // null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 1600);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private void confirm() {
        activity.findViewById(R.id.top_bar_right_text).performClick();
    }

    private String picked() {
        StringBuilder names = new StringBuilder();
        // The result intent carries the chosen items as a serializable ArrayList under
        // pickerMedia. Names are joined with spaces in list order, and the trailing space is
        // trimmed.
        for (MediaModel item : (ArrayList<MediaModel>) shadowOf(activity).getResultIntent()
                .getSerializableExtra("pickerMedia")) {
            names.append(item.getName()).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void picksImagesInTheOrderChosen() {
        // Three rows, access granted, images, at most 3 and at least 1.
        start(3, true, 1, 3, 1);
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertTrue(text(activity.findViewById(ViewIds.topBar)).contains("选择图片"));
        // The taps go to 2, 0, 1, then 1 again. The repeat deselects 1, leaving positions 2 and 0,
        // which come back in tap order as images3 images1 (positions are 0-based, names 1-based).
        tap(2);
        tap(0);
        tap(1);
        tap(1);
        confirm();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("images3 images1", picked());
    }

    @Test
    public void listsVideosOrAudios() {
        // With min 2, confirming after one pick raises a dialog and returns nothing. After the
        // second pick, the result lists video2 before video1, following tap order.
        start(2, true, 2, 2, 2);
        tap(1);
        confirm();
        assertTrue(latestDialogText().contains("最少2个视频"));
        tap(0);
        confirm();
        assertEquals("video2 video1", picked());

        // Reopens the screen as an audio picker with one allowed pick and checks that the grid
        // shows the audio name.
        start(2, true, 3, 1, 1);
        tap(0);
        assertTrue(text(grid).contains("audio1"));
    }

    @Test
    public void tipsForNothingAndTooMany() {
        // With max 2, confirming with nothing picked shows the empty-pick dialog. The third tap
        // raises the too-many dialog and is not added, so only the first two are returned.
        start(3, true, 1, 2, 1);
        confirm();
        assertTrue(latestDialogText().contains("请选择图片"));
        tap(0);
        tap(1);
        tap(2);
        assertTrue(latestDialogText().contains("最多2张图片"));
        confirm();
        assertEquals("images1 images2", picked());
    }

    @Test
    public void withoutPermissionOffersTheSystemScreen() {
        // No rows and access denied. The empty view shows the permission text and a button, and
        // clearing earlier starts lets the next read return the button's Settings intent.
        start(0, false, 1, 1, 1);
        View empty = activity.findViewById(ViewIds.emptyView);
        assertTrue(text(empty).contains("未授予访问存储权限"));
        assertTrue(text(empty).contains("去授权"));
        shadowOf(activity).clearNextStartedActivities();
        // The button id belongs to the empty view's library, not to the app's own resources.
        empty.findViewById(com.qmuiteam.qmui.R.id.empty_view_button).performClick();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void noItemsSaysSo() {
        // With access but no rows, the empty text appears only after loading finishes, so it is
        // polled.
        start(0, true, 1, 1, 1);
        waitUntil(() -> text(activity.findViewById(ViewIds.emptyView)).contains("暂无图片"));
    }
}
