/*
 * Robolectric tests of the review screens, run against the in-memory stub backend through helpers
 * inherited from CarWashTest. Each test opens a car wash's review list from its profile, then
 * reads, votes on, writes, edits or deletes reviews. Results are checked both on screen and in the
 * place JSON that the backend recomputes from its approved reviews. Tests that act as the author
 * log in with the same phone, because the backend ties reviews and votes to the session user's
 * phone.
 */
package ru.jallavo.Jallavo.Reviews;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ru.jallavo.Jallavo.CarWash.CarWashTest;
import ru.jallavo.Jallavo.CarWash.Place;
import ru.jallavo.Jallavo.Common.AuthenticationRequest;
import ru.jallavo.Jallavo.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReviewsTest extends CarWashTest {
    /** The reviews of "Чистый кузов", opened from its profile. */
    private static PlaceReviews reviews() {
        Place place = profile("Мойка кузова");
        place.findViewById(R.id.btnCarWashReviews).performClick();
        // next() needs an activity already queued, so the helper waits until the profile has
        // actually started the reviews screen.
        waitFor(() -> shadowOf(place).peekNextStartedActivity() != null);
        return (PlaceReviews) next(place);
    }

    private static View row(ListView list, String author) {
        // Only rows attached to the ListView are searched, not every adapter item. An author whose
        // row is not laid out yet ends in the AssertionError.
        waitFor(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (author.equals(((TextView) row.findViewById(R.id.lblReviewUserName)).getText().toString())) return row;
        }
        throw new AssertionError("no review by " + author);
    }

    private static String count(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String place() throws Exception {
        return body("/api/place?place_id=1", null);
    }

    private static Review write(PlaceReviews reviews) {
        reviews.findViewById(R.id.btnReview).performClick();
        // The intent is peeked before next() consumes it, so that the form's result can be
        // delivered back to the list with that same request. This stands in for onActivityResult,
        // which is what lets the list switch its button to edit mode.
        Intent intent = shadowOf(reviews).peekNextStartedActivity();
        Review form = (Review) next(reviews);
        // No author name is typed here, so callers set the user's name first. The backend rejects
        // a review whose author_name is empty.
        form.findViewById(R.id.rThree).performClick();
        ((EditText) form.findViewById(R.id.txtText)).setText("Хорошо, но дорого");
        assertEquals("Отзыв успешно создан", toastAfter(viewWithText(form, "Отправить")));
        shadowOf(reviews).receiveResult(intent, shadowOf(form).getResultCode(), null);
        return form;
    }

    @Test
    public void readThePlaceReviews() {
        PlaceReviews reviews = reviews();
        ListView list = reviews.findViewById(R.id.lvPlaceReviews);
        // The two rows are the seeded approved reviews of this place. Nobody is logged in, so no
        // unapproved review of the user's own is added to the list.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Пришлось подождать", count(row(list, "Мария"), R.id.lblReview));
        assertEquals("Написать отзыв", ((TextView) reviews.findViewById(R.id.btnReview)).getText().toString());
    }

    @Test
    public void voteAndTakeTheVoteBack() throws Exception {
        login("79991112233");
        PlaceReviews reviews = reviews();
        View row = row(reviews.findViewById(R.id.lvPlaceReviews), "Андрей");
        row.findViewById(R.id.btnUpVote).performClick();
        // The backend keeps a review's up and down votes in two sets of phones, and a vote in one
        // direction removes the user from the other set. Starting from 3 yes, the upvote gives 4,
        // and the downvote then moves the vote, giving 3 yes and 1 no. The second downvote toggles
        // it off again, giving 0 no.
        waitFor(() -> count(row, R.id.lblReviewYesCount).equals("4"));
        row.findViewById(R.id.btnDownVote).performClick();
        waitFor(() -> count(row, R.id.lblReviewNoCount).equals("1"));
        assertEquals("3", count(row, R.id.lblReviewYesCount));
        row.findViewById(R.id.btnDownVote).performClick();
        waitFor(() -> count(row, R.id.lblReviewNoCount).equals("0"));
        assertEquals(getColor(R.color.green), ((TextView) row.findViewById(R.id.btnReviewYes)).getCurrentTextColor());
    }

    private static int getColor(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getResources().getColor(id);
    }

    @Test
    public void writeAReviewAfterLogin() throws Exception {
        PlaceReviews reviews = reviews();
        reviews.findViewById(R.id.btnReview).performClick();
        // Without a session the button opens the login screen instead of the form.
        assertEquals(AuthenticationRequest.class.getName(), started(reviews));
        login("79991112233");
        reviews.findViewById(R.id.btnReview).performClick();
        Review form = (Review) next(reviews);
        viewWithText(form, "Отправить").performClick();
        // The form checks its fields one at a time, in the order name, rating, text, so each click
        // fixes one field and shows the next toast.
        assertEquals("Укажите имя", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.txtReviewAuthor)).setText("Иван");
        viewWithText(form, "Отправить").performClick();
        assertEquals("Оцените место", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.rFour).performClick();
        viewWithText(form, "Отправить").performClick();
        assertEquals("Напишите отзыв", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.txtText)).setText("Хорошо, но дорого");
        assertEquals("Отзыв успешно создан", toastAfter(viewWithText(form, "Отправить")));
        // New reviews are created already approved, so they count at once. With rating 4 added,
        // three reviews averaging 4.0 means the two seeded ones sum to 8.
        assertTrue(place().contains("\"rating\":4.0,\"reviews_number\":3"));
    }

    @Test
    public void editMyReview() throws Exception {
        login("79991112233");
        User().setName("Иван");
        PlaceReviews reviews = reviews();
        write(reviews);
        assertEquals("Изменить отзыв", ((TextView) reviews.findViewById(R.id.btnReview)).getText().toString());
        reviews.findViewById(R.id.btnReview).performClick();
        EditReview edit = (EditReview) next(reviews);
        assertEquals("Хорошо, но дорого", ((EditText) edit.findViewById(R.id.txtText)).getText().toString());
        edit.findViewById(R.id.rFive).performClick();
        viewWithText(edit, "Отправить").performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Изменить отзыв?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The seeded 8 plus the edited rating 5 gives 13 / 3 = 4.333333333333333. The rating 3
        // written earlier would have given 11 / 3.
        assertTrue(place().contains("\"rating\":4.333333333333333,\"reviews_number\":3"));
    }

    private static Data.User User() {
        return Data.User.getCurrentUser();
    }

    /** My reviews from the side menu. */
    private static UserReviews mine() throws Exception {
        login("79991112233");
        User().setName("Иван");
        write(reviews());
        return section("Мои отзывы");
    }

    @Test
    public void myReviewsWithTheirState() throws Exception {
        UserReviews mine = mine();
        ListView list = mine.findViewById(R.id.lvReviews);
        waitFor(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("Чистый кузов, мойка", count(row, R.id.lblReviewPlace));
        assertEquals("Отзыв полезен: Да 0 / Нет 0", count(row, R.id.lblReviewVotes));
        row.performClick();
        waitFor(() -> true);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.llReviewActions).getVisibility());
        list.getChildAt(0).findViewById(R.id.btnReviewEdit).performClick();
        assertEquals(EditReview.class.getName(), started(mine));
    }

    @Test
    public void deleteMyReview() throws Exception {
        UserReviews mine = mine();
        ListView list = mine.findViewById(R.id.lvReviews);
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        waitFor(() -> true);
        list.getChildAt(0).findViewById(R.id.btnReviewDelete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Удалить отзыв?", shadowOf(confirm).getMessage().toString());
        // The toast count is read before confirming, so the wait below stops on the toast the
        // delete produces, not on an earlier one.
        int shown = ShadowToast.shownToastCount();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        assertEquals("Отзыв удалён", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getCount());
        // The backend removes the review from its list outright, so the place drops back to its
        // two seeded reviews.
        assertTrue(place().contains("\"reviews_number\":2"));
    }
}
