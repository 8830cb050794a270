package com.dordavia.iface.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordavia.Start;
import com.dordavia.common.MyApplication;
import com.dordavia.iface.R;
import com.dordavia.iface.model.CityCodeModel;
import com.dordavia.stub.CloudServer;
import com.dordavia.util.AppUtils;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** Job 10: the city for the weather, by location and from the city list, its letter bar and its search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LocationCityActivityTest {
    CloudServer cloud;
    /**
     * Built once per test after the databases are copied; openCities starts from it and
     * returnToHome feeds it the result.
     */
    MainActivity home;

    @Before
    public void setUp() throws Exception {
        cloud = Start.startStandIns();
        // The copy must come before the home screen is built, so that its start finds the city
        // tables.
        MainActivityHomeTest.copyDatabases(RuntimeEnvironment.getApplication());
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /**
     * Polls up to 60 times with 50 ms sleeps, about three seconds, idling the main looper each
     * round so posted results land. It returns silently on timeout, so callers assert afterwards.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Taps the footer of the home screen and opens the city screen it starts. */
    LocationCityActivity openCities() throws InterruptedException {
        home.findViewById(R.id.footerLayout).performClick();
        // The footer starts the picker for a result, so its intent is taken from the for-result
        // queue.
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        LocationCityActivity cities = Robolectric.buildActivity(LocationCityActivity.class, intent).setup().get();
        // The cities load asynchronously; an adapter with items means the list data is in.
        waitFor(() -> ((ListView) cities.findViewById(R.id.City_search_listView)).getAdapter().getCount() > 0);
        return cities;
    }

    /** Hands the city screen's result back to the home screen, as the system does. */
    void returnToHome(LocationCityActivity cities) {
        ShadowActivity shadow = shadowOf(cities);
        assertTrue(cities.isFinishing());
        // The request intent names LocationCityActivity so the home shadow can match it to the
        // pending start-for-result and deliver the code and data.
        shadowOf(home).receiveResult(new Intent(home, LocationCityActivity.class), shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void searchByPinyinPicksCityAndHomeShowsItsWeather() throws Exception {
        cloud.setWeather("101010100", "16");
        LocationCityActivity cities = openCities();
        ((EditText) cities.findViewById(R.id.search_content)).setText("bj");
        ListView found = (ListView) cities.findViewById(R.id.City_search_listView);
        assertEquals(View.VISIBLE, found.getVisibility());
        // The initials "bj" must match exactly one city.
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("北京市", ((CityCodeModel) found.getAdapter().getItem(0)).Value);
        shadowOf(found).performItemClick(0);
        // Picking an item sets RESULT_OK and finishes the picker, which returnToHome checks.
        assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());
        returnToHome(cities);
        assertEquals("北京市", ((TextView) home.findViewById(R.id.txt_location)).getText().toString());
        // The weather is fetched asynchronously after the result, so the test waits for the footer
        // to change.
        waitFor(() -> ((TextView) home.findViewById(R.id.txt_temperature)).getText().toString().startsWith("16℃"));
        assertTrue(((TextView) home.findViewById(R.id.txt_temperature)).getText().toString().startsWith("16℃"));
        // The pick is persisted under LastLocationCity for later starts.
        assertEquals("北京市", AppUtils.getString(home, "LastLocationCity"));
    }

    @Test
    public void searchMatchesNameFirstLetterAndTwoLetters() throws Exception {
        LocationCityActivity cities = openCities();
        EditText search = (EditText) cities.findViewById(R.id.search_content);
        ListView found = (ListView) cities.findViewById(R.id.City_search_listView);
        search.setText("州");
        assertEquals(3, found.getAdapter().getCount()); // 广州 杭州 苏州
        search.setText("g");
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("广州市", ((CityCodeModel) found.getAdapter().getItem(0)).Value);
        search.setText("sz");
        assertEquals(2, found.getAdapter().getCount()); // 深圳 苏州
        search.setText("");
        // An empty query hides the search list again.
        assertEquals(View.GONE, found.getVisibility());
    }

    @Test
    public void letterBarJumpsToFirstCityOfTheLetter() throws Exception {
        LocationCityActivity cities = openCities();
        View bar = cities.findViewById(R.id.sidrbar);
        int letterIndex = 'S' - 'A' + 1; // after the star of the hot cities
        // The bar is split into 27 equal slots, a star and then A to Z, and the touch aims at the
        // middle of one slot. For S, letterIndex is 19, so y = 19.5 × height / 27.
        float y = (letterIndex + 0.5f) * bar.getHeight() / 27f;
        bar.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
        // The overlay shows the letter under the touch.
        assertEquals("S", ((TextView) cities.findViewById(R.id.txtdialog)).getText().toString());
        ExpandableListView list = (ExpandableListView) cities.findViewById(R.id.City_ExpandableListView);
        long selected = list.getExpandableListPosition(list.getSelectedItemPosition());
        // The jump must land in group 1, and the child selected there must sort under S.
        assertEquals(1, ExpandableListView.getPackedPositionGroup(selected));
        CityCodeModel city = (CityCodeModel) list.getExpandableListAdapter().getChild(1, ExpandableListView.getPackedPositionChild(selected));
        assertEquals("S", city.SortLetters1);
    }

    @Test
    public void locateButtonFindsTheCityAndPicksIt() throws Exception {
        Start.fixInShenzhen();
        LocationCityActivity cities = openCities();
        // The pause must come before focus, since focus is what starts the location request.
        Thread.sleep(1100); // the location service answers one request a second; the home screen has just asked
        cities.onWindowFocusChanged(true); // the first focus starts locating
        // The locate button sits in a row inside the expandable list, so it is found through the
        // list.
        Button locate = (Button) ((ExpandableListView) cities.findViewById(R.id.City_ExpandableListView)).findViewById(R.id.location);
        waitFor(() -> locate.getText().toString().equals("深圳市"));
        assertEquals("深圳市", locate.getText().toString());
        ((View) locate.getParent()).performClick();
        assertEquals("深圳市", shadowOf(cities).getResultIntent().getStringExtra("City"));
    }

    // On the home screen, a location fix names the city in the footer and fetches its weather.
    @Test
    public void homeShowsTheLocatedCityAndItsWeather() throws Exception {
        cloud.setWeather("101280601", "27");
        Start.fixInShenzhen();
        Thread.sleep(1100); // the location service answers one request a second; the first home screen has just asked
        // A new home screen is built after the fix and the pause, so its own location request gets
        // an answer.
        MainActivity located = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ((TextView) located.findViewById(R.id.txt_temperature)).getText().toString().startsWith("27℃"));
        assertEquals("深圳市", ((TextView) located.findViewById(R.id.txt_location)).getText().toString());
        assertTrue(((TextView) located.findViewById(R.id.txt_temperature)).getText().toString().startsWith("27℃"));
    }
}
