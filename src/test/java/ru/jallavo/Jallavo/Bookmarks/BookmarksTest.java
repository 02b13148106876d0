/*
 * Exercises bookmarks of car wash places against the stub server. It covers adding and removing
 * from a place profile after a login detour, listing bookmarks from the side menu and opening one,
 * and removing ticked ones in edit mode. Server state is checked through the raw JSON of
 * /api/bookmarks/my, and some bookmarks are created directly over HTTP before the screen opens.
 */
package ru.jallavo.Jallavo.Bookmarks;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import Data.User;
import ru.jallavo.Jallavo.CarWash.CarWashTest;
import ru.jallavo.Jallavo.CarWash.Place;
import ru.jallavo.Jallavo.CarWash.Search;
import ru.jallavo.Jallavo.Common.AuthenticationRequest;
import ru.jallavo.Jallavo.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BookmarksTest extends CarWashTest {
    /**
     * Raw JSON of the current user's bookmarks, fetched with the app's session cookie; it reads
     * "[]" when there are none.
     */
    private static String myBookmarks() throws Exception {
        return body("/api/bookmarks/my", User.getCurrentUser().getCookie());
    }

    @Test
    public void bookmarkAndUnbookmarkAPlace() throws Exception {
        Place place = profile("Мойка кузова");
        CheckBox bookmark = place.findViewById(R.id.cbPlaceBookmark);
        // Without a session the tap leaves the box unchecked, sends the user to login and records
        // BOOKMARK_CAR_WASH as the pending transition.
        bookmark.performClick();
        assertFalse(bookmark.isChecked());
        assertEquals(AuthenticationRequest.class.getName(), started(place));
        assertEquals(User.ETransitions.BOOKMARK_CAR_WASH, User.getCurrentUser().getTransition());
        login("79991112233");
        // After login the same checkbox toggles: the first tap adds the profile's place, Чистый
        // кузов, and the second removes it and leaves the list empty.
        assertEquals("Место успешно добавлено в избранное", toastAfter(bookmark));
        assertTrue(myBookmarks().contains("\"name\":\"Чистый кузов\""));
        assertEquals("Место удалено из избранного", toastAfter(bookmark));
        assertEquals("[]", myBookmarks());
    }

    /** Bookmarks "Чистый кузов" and "Мойка Люкс", then opens "Избранное" from the side menu. */
    private static UserBookmarks bookmarks() throws Exception {
        login("79991112233");
        // Place ids 1 and 3 are Чистый кузов and Мойка Люкс; adding them over HTTP sets server
        // state before the list loads.
        assertEquals(200, http("/api/bookmarks/add?place_id=1", User.getCurrentUser().getCookie()).getResponseCode());
        assertEquals(200, http("/api/bookmarks/add?place_id=3", User.getCurrentUser().getCookie()).getResponseCode());
        search();
        UserBookmarks bookmarks = section("Избранное");
        // Two laid-out rows mean the server's list arrived and that getChildAt(1) below exists.
        waitFor(() -> ((ListView) bookmarks.findViewById(R.id.lvBookmarks)).getChildCount() == 2);
        return bookmarks;
    }

    @Test
    public void listBookmarksAndOpenOne() throws Exception {
        UserBookmarks bookmarks = bookmarks();
        View row = ((ListView) bookmarks.findViewById(R.id.lvBookmarks)).getChildAt(1);
        assertEquals("Мойка Люкс", ((TextView) row.findViewById(R.id.lblBookmarkName)).getText().toString());
        assertEquals("Автомойка / Парковка", ((TextView) row.findViewById(R.id.lblPlaceServices)).getText().toString());
        // With no car or service chosen the row leads to the search; after picking both, the same
        // row opens the place profile and makes place 3 current.
        row.performClick();
        waitFor(() -> shadowOf(bookmarks).peekNextStartedActivity() != null);
        // started takes the intent off the queue, so the second tap's intent is read fresh later.
        assertEquals(Search.class.getName(), started(bookmarks));
        Search search = search();
        pickCar(search, "лада", "Лада Калина");
        pickService(search, "Мойка кузова");
        row.performClick();
        waitFor(() -> shadowOf(bookmarks).peekNextStartedActivity() != null);
        assertEquals(Place.class.getName(), started(bookmarks));
        assertEquals(3, User.getCurrentUser().getPlace());
        assertEquals("Мойка Люкс", Data.Place.getPlace().getName());
    }

    @Test
    public void removeTickedBookmarks() throws Exception {
        UserBookmarks bookmarks = bookmarks();
        ListView list = bookmarks.findViewById(R.id.lvBookmarks);
        // The edit button first shows the row ticks and, pressed again, removes the ticked
        // bookmarks.
        bookmarks.findViewById(R.id.btnEditBookmarks).performClick();
        waitFor(() -> true);
        CheckBox tick = list.getChildAt(0).findViewById(R.id.cbRemoveBookmark);
        assertEquals(View.VISIBLE, tick.getVisibility());
        tick.performClick();
        // Rebinds the ticked row's view to the second bookmark, as scrolling would; for the
        // asserts below to hold, the tick must stay with bookmark 1 rather than travel with the
        // reused view.
        list.getAdapter().getView(1, list.getChildAt(0), list);
        bookmarks.findViewById(R.id.btnEditBookmarks).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertFalse(myBookmarks().contains("\"id\":1,"));
        assertTrue(myBookmarks().contains("\"id\":3,"));
    }
}
