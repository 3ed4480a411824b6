/*
 * Tests the phrasebook screens over the phrase database: the category grid on MainActivity,
 * subtitle and phrase lists, favourites and search. Device language is set per test by a qualifier
 * and the Chinese script by the chinesefont preference; the assertions show that the two decide
 * which text leads a row and whether Chinese is simplified or traditional. Favourite state is read
 * back from jadata.db3 in the app's files directory, so a star click is checked in storage as well
 * as on screen.
 */
package com.galrivia.translatecnen;

import static com.galrivia.translatecnen.AppTestSupport.data;
import static com.galrivia.translatecnen.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrivia.translatecnen.activity.FavoriteActivity;
import com.galrivia.translatecnen.activity.MainTitleActivity;
import com.galrivia.translatecnen.activity.SearchActivity;
import com.galrivia.translatecnen.activity.SubTitleActivity;
import com.galrivia.translatecnko.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.util.Locale;

/** Phrasebook, favourites and search over the shipped phrase data. */
@RunWith(RobolectricTestRunner.class)
public class PhrasebookTest {

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setClass keeps the extras already put on the intent and points it at the screen being
        // built.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private static View row(Activity activity, int listId, int position) {
        AbsListView list = activity.findViewById(listId);
        // Builds a new row view each call, so it shows adapter data as of the call, not the view
        // on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int favourite(int id) {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "jadata.db3");
        // A separate read-only connection, so the check sees only what the app has written to the
        // file.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("select isfavorite from records where _id = ?", new String[]{String.valueOf(id)});
        c.moveToFirst();
        int value = c.getInt(0);
        db.close();
        return value;
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void tilesOpenTheirCategoryOrTheFavourites() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.id_tab_speaking_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AbsListView grid = main.findViewById(R.id.gridd);
        assertEquals(8, grid.getAdapter().getCount());
        // Position 1 opens MainTitleActivity with category id and tile title as extras; position
        // 7, the last of eight tiles, opens favourites.
        grid.performItemClick(null, 1, 1);
        Intent category = shadowOf(main).getNextStartedActivity();
        assertEquals(MainTitleActivity.class.getName(), category.getComponent().getClassName());
        assertEquals(52, category.getIntExtra("cid", 0));
        assertEquals(main.getString(R.string.grid_title2), category.getStringExtra("title"));
        grid.performItemClick(null, 7, 7);
        assertEquals(FavoriteActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void subtitlesDropThePrefixAndFollowTheScript() {
        // The category id passed from the second tile; on a zh-CN device the Chinese title leads
        // each row with the Korean one beneath.
        MainTitleActivity titles = open(MainTitleActivity.class, new Intent().putExtra("cid", 52).putExtra("title", "交通出行"));
        assertEquals(2, ((AbsListView) titles.findViewById(R.id.gridd)).getAdapter().getCount());
        View first = row(titles, R.id.gridd, 0);
        assertEquals("问路", text(first, R.id.tvTitle));
        assertEquals("길 묻기", text(first, R.id.target_text));

        ((AbsListView) titles.findViewById(R.id.gridd)).performItemClick(first, 1, 1);
        Intent phrases = shadowOf(titles).getNextStartedActivity();
        // Clicking position 1 passes the subtitle id on with both titles, the Korean one under the
        // key ja.
        assertEquals(4, phrases.getIntExtra("id", 0));
        assertEquals("乘车", phrases.getStringExtra("zh"));
        assertEquals("교통수단", phrases.getStringExtra("ja"));

        // Only the preference changes, yet a newly built row shows the traditional form, so
        // chinesefont is read when a row is built, not when the screen opened.
        data().edit().putInt("chinesefont", 2).commit();
        assertEquals("問路", text(row(titles, R.id.gridd, 0), R.id.tvTitle));
    }

    @Test
    public void nonChineseDeviceShowsKoreanFirst() {
        SubTitleActivity phrases = open(SubTitleActivity.class, new Intent().putExtra("id", 1).putExtra("zh", "问候").putExtra("ja", "인사"));
        assertEquals("인사", ((TextView) phrases.findViewById(R.id.title)).getText().toString());
        View first = row(phrases, R.id.gridd, 0);
        assertEquals("안녕하세요", text(first, R.id.title));
        assertEquals("你好", text(first, R.id.target_text));

        ShadowTextToSpeech.addLanguageAvailability(Locale.KOREAN);
        // toSound2 speaks the row's Korean text; the engine is driven by hand as in HistoryTest.
        first.findViewById(R.id.toSound2).performClick();
        waitFor(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null);
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        waitFor(() -> tts.getLastSynthesizeToFileText() != null);
        assertEquals("안녕하세요", tts.getLastSynthesizeToFileText());
        assertEquals(Locale.KOREAN, tts.getCurrentLanguage());
        tts.getUtteranceProgressListener().onDone("speech");
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void phrasesCopyAndStarBothWays() {
        // zh-rTW together with chinesefont 2 gives traditional text both in the row and on the
        // clipboard.
        data().edit().putInt("chinesefont", 2).commit();
        SubTitleActivity phrases = open(SubTitleActivity.class, new Intent().putExtra("id", 2).putExtra("zh", "感谢与道歉"));
        assertEquals(3, ((AbsListView) phrases.findViewById(R.id.gridd)).getAdapter().getCount());
        View first = row(phrases, R.id.gridd, 0);
        assertEquals("謝謝", text(first, R.id.title));

        ClipboardManager clipboard = (ClipboardManager) phrases.getSystemService(Context.CLIPBOARD_SERVICE);
        // toCopy2 copies the Chinese text in its shown script; toCopy copies the Korean.
        first.findViewById(R.id.toCopy2).performClick();
        assertEquals("謝謝", clipboard.getText().toString());
        first.findViewById(R.id.toCopy).performClick();
        assertEquals("감사합니다", clipboard.getText().toString());

        // On this screen toSound is the star: one click sets isfavorite to 1 for record 4, a
        // second sets it back to 0.
        first.findViewById(R.id.toSound).performClick();
        assertEquals(1, favourite(4));
        // Read from a newly built row, since the view clicked was built before the change.
        ImageView star = row(phrases, R.id.gridd, 0).findViewById(R.id.toSound);
        assertEquals(R.drawable.menu_favorited, shadowOf(star.getDrawable()).getCreatedFromResId());
        star.performClick();
        assertEquals(0, favourite(4));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void favouritesListStarredPhrasesUntilUnstarred() {
        // Before any star is set the favourites screen shows historyEmpty.
        FavoriteActivity empty = open(FavoriteActivity.class, new Intent());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.historyEmpty).getVisibility());

        SubTitleActivity phrases = open(SubTitleActivity.class, new Intent().putExtra("id", 13));
        // Starring positions 0 and 2 of subtitle 13 gives exactly two favourites.
        row(phrases, R.id.gridd, 0).findViewById(R.id.toSound).performClick();
        row(phrases, R.id.gridd, 2).findViewById(R.id.toSound).performClick();

        FavoriteActivity favourites = open(FavoriteActivity.class, new Intent());
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.gridd).getVisibility());
        assertEquals(2, ((AbsListView) favourites.findViewById(R.id.gridd)).getAdapter().getCount());
        assertEquals("救命！", text(row(favourites, R.id.gridd, 0), R.id.title));
        // Unstarring from the favourites list removes the row at once; the last one brings back
        // historyEmpty.
        row(favourites, R.id.gridd, 0).findViewById(R.id.toSound).performClick();
        assertEquals(1, ((AbsListView) favourites.findViewById(R.id.gridd)).getAdapter().getCount());
        row(favourites, R.id.gridd, 0).findViewById(R.id.toSound).performClick();
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.historyEmpty).getVisibility());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void searchFindsChineseInEitherScriptOrKorean() {
        SearchActivity search = open(SearchActivity.class, new Intent());
        EditText input = search.findViewById(R.id.input);
        AbsListView list = search.findViewById(R.id.list_words);
        // A traditional query, 謝謝, finds the simplified phrase 谢谢.
        input.setText("謝謝");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("谢谢", text(row(search, R.id.list_words, 0), R.id.title));
        // Held so the test can check that the adapter closes the old cursor when a new query swaps
        // in another.
        Cursor shown = ((CursorAdapter) list.getAdapter()).getCursor();
        input.setText("多少钱");
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(shown.isClosed());
        // Clearing the box still leaves three rows, so an empty query does not empty the list.
        input.setText("");
        assertEquals(3, list.getAdapter().getCount());
        // Korean text matches too, with the Chinese phrase shown as the row title.
        input.setText("메뉴판");
        assertEquals("请给我菜单。", text(row(search, R.id.list_words, 0), R.id.title));
        search.findViewById(R.id.btn_back).performClick();
        assertEquals(true, search.isFinishing());
    }
}
