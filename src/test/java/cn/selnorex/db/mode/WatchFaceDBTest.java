/*
 * Saves WatchFaceDB rows through LitePal under Robolectric and checks two rules. First,
 * watchFaceId is unique in the table. Second, equals and hashCode depend on watchFaceId and URL,
 * not on the row id or the name. Each test gives LitePal the application context before any save
 * or query.
 */
package cn.selnorex.db.mode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WatchFaceDBTest {

    @Before
    public void setUp() {
        LitePal.setContext(RuntimeEnvironment.getApplication());
    }

    /**
     * Every face gets the same fixed values, including app id 1 and used count 7, so only
     * watchFaceId and URL vary between faces.
     */
    private static WatchFaceDB face(long watchFaceId, String url) {
        return new WatchFaceDB(0, 1, watchFaceId, url, "Face", "/faces/a.bin", 0, 3, 0, 7);
    }

    @Test
    public void watchFaceIdIsUniqueInTheTable() {
        WatchFaceDB first = face(5, "http://faces/5");
        assertTrue(first.save());
        assertTrue(first.getId() > 0);
        // A second row with id 5 is refused even with another URL, while a new id with a taken URL
        // is accepted.
        assertFalse(face(5, "http://faces/other").save());
        assertTrue(face(6, "http://faces/5").save());

        List<WatchFaceDB> rows = LitePal.where("watchFaceId = ?", "5").find(WatchFaceDB.class);
        assertEquals(1, rows.size());
        WatchFaceDB read = rows.get(0);
        assertEquals(first.getId(), read.getId());
        assertEquals("http://faces/5", read.getWatchFaceUrl());
        assertEquals(7, read.getUsedCount());

        // Once the row is deleted, its watchFaceId can be saved again.
        assertEquals(1, LitePal.delete(WatchFaceDB.class, first.getId()));
        assertTrue(face(5, "http://faces/other").save());
    }

    @Test
    public void storedFaceEqualsByWatchFaceIdAndUrl() {
        WatchFaceDB saved = face(9, "http://faces/9");
        // The stored name differs from the fresh face's name, yet the two compare equal below.
        saved.setWatchFaceName("Old name");
        assertTrue(saved.save());
        assertTrue(face(10, "http://faces/9").save());

        List<WatchFaceDB> rows = LitePal.where("appId = ?", "1").find(WatchFaceDB.class);
        assertEquals(2, rows.size());
        assertTrue(face(9, "http://faces/9").equals(rows.get(0)));
        // Different watchFaceIds make rows unequal even with the same URL, and a null URL makes a
        // face unequal too.
        assertNotEquals(rows.get(0), rows.get(1));
        assertFalse(face(9, null).equals(rows.get(0)));
        // hashCode agrees with equals, so a set of stored rows finds a freshly built face.
        assertTrue(new HashSet<>(rows).contains(face(9, "http://faces/9")));
    }
}
