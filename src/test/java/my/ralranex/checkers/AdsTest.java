/*
 * Drives GameActivity through Robolectric to check the ad paths. These are the consent and banner
 * setup, the reward offer that appears after some restarts, how that offer behaves when the screen
 * is recreated, and the rate reminder's thresholds. Each test starts a one-player beginner game
 * through GameTestSupport. It then uses settle and waitFor to let messages and timers run before
 * asserting.
 */
package my.ralranex.checkers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest extends GameTestSupport {
    @Test
    public void consentLetsAdsStartAndTheBannerIsAddedOnce() {
        newGame(GameSettings.GameType.ONE_PLAYER, GameSettings.Difficulty.BEGINNER);
        settle();
        ViewGroup container = activity.findViewById(R.id.ad_view_container);
        // Exactly one child means the banner was added once, not once per setup step.
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof AdView);
        assertTrue(ConsentManager.getInstance(activity).canRequestAds());
    }

    /** Restarts the game until the reward offer shows, as it does at random after a restart. */
    private DialogFragment restartUntilTheOffer() {
        newGame(GameSettings.GameType.ONE_PLAYER, GameSettings.Difficulty.BEGINNER);
        DialogFragment offer = null;
        // Allows up to 40 restarts. The loop ends as soon as the fragment is found, so a caller
        // gets null if the offer never shows.
        for (int attempt = 0; attempt < 40 && offer == null; attempt++) {
            activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
            settle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            settle();
            // Twenty-four pieces means the fresh eight-by-eight opening is on the board, so the
            // restart has finished before the fragment is looked up.
            waitFor(() -> board.getPieceCount() == 24);
            settle();
            offer = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AdDialogFragment");
        }
        return offer;
    }

    @Test
    public void theAcceptedOfferAddsTheRewardToTheHints() {
        DialogFragment offer = restartUntilTheOffer();
        // The offer appears while 3 hints remain. Accepting it should add one, giving 4 both in
        // the field and on the badge.
        assertEquals(3, activity.hintCount);
        ((AlertDialog) offer.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(4, activity.hintCount);
        assertEquals("4", ((TextView) activity.findViewById(R.id.help_badge)).getText().toString());
    }

    @Test
    public void anOfferRestoredWithTheGameScreenClosesItself() {
        assertTrue(restartUntilTheOffer().getDialog().isShowing());
        Bundle state = new Bundle();
        // Saving and destroying the activity keeps the fragment in the saved state. The rebuilt
        // activity restores it without a listener, so its onCreate dismisses it and the tag lookup
        // finds nothing.
        controller.saveInstanceState(state).pause().stop().destroy();
        // The rebuilt activity gets the same intent and extras as the destroyed one, plus the
        // saved bundle.
        controller = Robolectric.buildActivity(GameActivity.class, activity.getIntent()).setup(state);
        settle();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("AdDialogFragment"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theRateReminderIsDueOnlyPastBothThresholds() {
        long day = 86400000L;
        // First start two days ago with 10 starts: the count is high, but the days are too few.
        prefs.edit().putLong("rate_first_launch", System.currentTimeMillis() - 2 * day).putInt("rate_launches", 10).commit();
        newGame(GameSettings.GameType.ONE_PLAYER, GameSettings.Difficulty.BEGINNER);
        assertEquals(null, ShadowDialog.getLatestDialog());

        // Four days with 5 starts: the test expects this start to show nothing and the next start
        // to show the reminder.
        prefs.edit().putLong("rate_first_launch", System.currentTimeMillis() - 4 * day).putInt("rate_launches", 5).commit();
        newGame(GameSettings.GameType.ONE_PLAYER, GameSettings.Difficulty.BEGINNER);
        assertEquals(null, ShadowDialog.getLatestDialog());

        newGame(GameSettings.GameType.ONE_PLAYER, GameSettings.Difficulty.BEGINNER);
        AlertDialog reminder = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(reminder.isShowing());
        // No thanks sets rate_done, which ends every later check.
        reminder.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(prefs.getBoolean("rate_done", false));
        // Clearing the shadow's record means the next null check covers only dialogs created after
        // this point.
        ShadowDialog.reset();
        newGame(GameSettings.GameType.ONE_PLAYER, GameSettings.Difficulty.BEGINNER);
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
