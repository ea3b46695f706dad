/*
 * Base class for the Robolectric tests. Before each test it resets the app's static player state,
 * writes a small music folder and starts Phone on that folder. Its helpers launch
 * SongsListActivity, drive tabs, rows, popup menus and dialogs, and read back the queue, stored
 * playlists and unclosed resources. Helpers that click or scroll call Phone.idle afterwards, so
 * queued UI work runs before anything is checked. launch must be called before any helper that
 * uses activity.
 */
package com.talrivo.airrel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talrivo.airrel.Songs.SongsListActivity;
import com.talrivo.airrel.database.DatabaseDetail;
import com.talrivo.airrel.device.Phone;
import com.talrivo.airrel.service.SongService;
import com.talrivo.airrel.utils.MediaItem;
import com.talrivo.airrel.utils.PlayerConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Starts the app on the phone stand-in with a library of five songs, in two artists and three albums. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected File music;
    protected ActivityController<?> controller;
    protected SongsListActivity activity;

    @Before
    public void startPhone() throws Exception {
        // a fresh process: the app's static state as it is at start
        PlayerConstants.SONGS_LIST = new ArrayList<>();
        PlayerConstants.TEMP_SONGS_LIST = new ArrayList<>();
        PlayerConstants.SONG_NUMBER = 0;
        PlayerConstants.SONG_PAUSED = true;
        // Cleared so that no handler from an earlier test's service is reused.
        PlayerConstants.SONG_CHANGE_HANDLER = PlayerConstants.PLAY_PAUSE_HANDLER = null;
        SongService.mp = null;
        // LocalBroadcastManager keeps a static singleton that holds its receivers. Nulling it by
        // reflection gives each test a new manager, so receivers from an earlier test's activity
        // get no broadcasts.
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        music = folder.newFolder("music");
        // Written with Bravo before Alpha, so a list in title order does not simply follow the
        // order the files were written.
        song("Ann/First/Bravo", 2000);
        song("Ann/First/Alpha", 1000);
        song("Ann/Second/Delta", 3000);
        song("Ben/Third/Charlie", 1500);
        song("Ben/Third/Echo", 2500);
        // Phone.start receives the folder only after all five files exist.
        Phone.start(music);
    }

    @After
    public void stopImageLoader() {
        // ImageLoader is a singleton; destroying it lets the next test initialise it again.
        ImageLoader.getInstance().destroy();
    }

    /** Writes a silent 8 kHz, 8-bit mono WAV file at music/artist/album/title.wav. */
    protected File song(String path, int ms) throws IOException {
        File file = new File(music, path + ".wav");
        file.getParentFile().mkdirs();
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // This is the standard 44-byte PCM header. The RIFF size is the 36 header bytes that
        // follow it plus the data. Then come a 16-byte fmt chunk, format 1 (PCM), 1 channel, 8000
        // samples per second, 8000 bytes per second, 1 byte per frame and 8 bits per sample. At 8
        // samples per millisecond, 1000 ms gives 8000 data bytes and a RIFF size of 8036.
        header.put("RIFF".getBytes()).putInt(36 + ms * 8).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1)
                .putShort((short) 8).put("data".getBytes()).putInt(ms * 8);
        byte[] samples = new byte[ms * 8];
        // 8-bit PCM is unsigned, so 128 is the zero line and the file is silent.
        Arrays.fill(samples, (byte) 128);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(header.array());
            out.write(samples);
        }
        return file;
    }

    protected SongsListActivity launch() throws Exception {
        controller = Phone.launch();
        activity = (SongsListActivity) controller.get();
        return activity;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(int id) {
        return (T) activity.findViewById(id);
    }

    protected void click(View view) {
        view.performClick();
        Phone.idle();
    }

    /** The list of the given tab, shown. */
    protected RecyclerView tab(int position) {
        activity.mViewPager.setCurrentItem(position);
        // Idling lets the pager attach the page's fragment before the fragment is looked up.
        Phone.idle();
        // FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>, so the
        // fragment can be found without going through the adapter.
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
        return (RecyclerView) page.getView().findViewById(R.id.rv_songs_list);
    }

    /** The text of the given view in each row of a list. */
    protected static List<String> texts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    protected static View row(RecyclerView list, int position) {
        // RecyclerView binds only the rows in view, so the list scrolls to the row and runs layout
        // before the holder is requested; without this the holder would be null.
        list.scrollToPosition(position);
        Phone.idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens a row's menu with the given view and picks the item with the given title. */
    protected void menu(RecyclerView list, int position, int moreId, String title) {
        click(row(list, position).findViewById(moreId));
        // Robolectric records the most recent popup, which is the menu opened by the click above.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = listIn(popup.getContentView());
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItemImpl) items.getAdapter().getItem(i)).getTitle().equals(title)) {
                // performItemClick runs the menu's click handling as a tap would, and idling lets
                // its effects settle.
                items.performItemClick(items.getChildAt(i), i, i);
                Phone.idle();
                return;
            }
        }
        // Reached only when no menu item has the title.
        throw new AssertionError("no menu item " + title);
    }

    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // Searches depth first, so the first ListView under the popup's content is used; it
        // returns null when there is none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static List<String> titles(List<MediaItem> songs) {
        List<String> titles = new ArrayList<>();
        for (MediaItem song : songs) {
            titles.add(song.getTitle());
        }
        return titles;
    }

    /** The song paths stored in the given playlist. */
    protected List<String> stored(String playlist) {
        List<String> paths = new ArrayList<>();
        SQLiteDatabase db = activity.openOrCreateDatabase(DatabaseDetail.DATABASE_NAME, 0, null);
        // Reads the table directly rather than through AdapterClass, and leaves out rows whose
        // song_oid is empty.
        Cursor cursor = db.rawQuery("select song_oid from " + DatabaseDetail.TABLE_PLAYLIST + " where play_list_name = ? and song_oid <> ''", new String[]{playlist});
        while (cursor.moveToNext()) {
            paths.add(cursor.getString(0));
        }
        cursor.close();
        db.close();
        return paths;
    }

    /** How many closeable resources that the app's method of the given name opened are still open. */
    protected static int leftOpen(String method) {
        int open = 0;
        // Each CloseGuard error carries the stack from where the resource was opened; a resource
        // counts once, however many of its frames match.
        for (Throwable opened : ShadowCloseGuard.getErrors()) {
            for (StackTraceElement frame : opened.getStackTrace()) {
                if (frame.getClassName().startsWith("com.talrivo.airrel.") && frame.getMethodName().equals(method)) {
                    open++;
                    break;
                }
            }
        }
        return open;
    }

    protected static String playing() {
        // Returns the title at SONG_NUMBER in SONGS_LIST, and throws IndexOutOfBoundsException
        // when the queue is empty.
        return PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER).getTitle();
    }
}
