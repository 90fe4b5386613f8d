/*
 * Runs a checkers game screen whose turns follow one path: a touch selects a piece, tryPlayMove
 * checks the drop square, and animatePieceMove slides the ViewHolder overlay to it, after which
 * tryContinueJump or onMoveFinished decides whether the turn goes on. switchPlayer flips
 * currentPlayer and recomputes legal moves, starts an AiMoveThread on a board copy for PLAYER_2 in
 * one-player mode, and detects game over, which counts stats in SharedPreferences and opens a
 * result dialog after a short delay. Worker threads come back through performMove and applyHint,
 * which post their work to the UI thread. Squares and move history are stored as big-endian ints,
 * encoded as letter pairs in preferences by onPause and decoded in onCreate. Ad SDK start waits
 * for the consent manager, and rewarded ads top up the undo and hint counters.
 */
package my.ralranex.checkers;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MotionEventCompat;
import androidx.cardview.widget.CardView;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.android.ump.FormError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;


/**
 * Main game screen. It owns the board view, the turn state, the undo and hint allowances, ad
 * loading, and the saving of the board to preferences in onPause and its restoring in onCreate. In
 * one-player mode PLAYER_1 is the user's side and PLAYER_2 is the side that switchPlayer hands to
 * AiMoveThread.
 */
public class GameActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener,
        SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Tag for the Log output written by handleConsentResult.
     */
    private static String logTag = "GameActivity";

    /**
     * Board model and view in one object; it holds the squares, legalMoves, currentMove, selection
     * and drag state, and the GameState that nearly every method here reads or writes.
     */
    private BoardView boardView;
    /**
     * Overlay that is moved by translation animations from square to square while a move or undo
     * is shown; the board hides the piece at the dragged square through hideDragged while this
     * overlay stands in for it.
     */
    private ViewHolder movingPiece;
    /**
     * Side whose turn it is. switchPlayer flips it, so code that wants side X to move next first
     * sets currentPlayer to the other side and then calls switchPlayer.
     */
    private AbstractBoardView.Player currentPlayer = AbstractBoardView.Player.PLAYER_1;
    /**
     * Spinner shown while the AI or hint thread is working. Its alpha also serves as a flag:
     * hideProgress fades it only when alpha is above 0.
     */
    ProgressBar progressBar;
    /**
     * Setup dialog built once in onCreate and filled again by each showGameSetupDialog call, so
     * its views and listeners are reused across games.
     */
    Dialog eventDialog;
    /**
     * True while the setup dialog is open; onResume then skips the rules-changed restart prompt.
     */
    private boolean setupDialogShown = false;
    private SharedPreferences prefs;
    MediaPlayer sound;
    /**
     * Cleared just before the variant spinner gets its starting selection, so the first callback
     * for CUSTOM does not open PrefsActivity; onItemSelected sets it afterward.
     */
    boolean variantInitialized;
    /**
     * Counts taps that neither select a movable piece nor complete a move. Both touch-down and
     * touch-up raise it; crossing the threshold opens the rules dialog and resets it, and any
     * valid touch resets it too.
     */
    int illegalClickCount = 0;
    /**
     * Database child key for this game; when set, game over or a draw writes 0 under it and clears
     * it so the write happens once.
     */
    String gameKey = null;
    private Dialog warningDialog;
    ShowcaseView showcaseView;
    private ViewTarget showcaseTarget;
    /**
     * Assigned right before the welcome showcase starts, so restoreAlpha has a layout to act on
     * when that showcase hides.
     */
    private LinearLayout mainLayout;
    /**
     * PLAYER_1's turn indicator. In two-player mode it swaps with androidLoadingLayout each turn,
     * and the flip menu item swaps the pair again.
     */
    LinearLayout loadingLayout;
    LinearLayout androidLoadingLayout;
    float holderStartX;
    float holderStartY;
    /**
     * Two-stage draw rule. The first move-finish that meets isKingEndgame sets this, and a
     * later move-finish in a draw position then ends the game.
     */
    boolean drawOfferPending = false;
    /**
     * True until the current game's result has been counted. Every stats write checks it and then
     * clears it, so one game adds to the counters at most once; resetGame sets it back to true.
     */
    private boolean statsPending = true;
    /**
     * Set by the Stop button of the continue-jump prompt and cleared by its Continue button.
     */
    boolean stopRequested = false;
    boolean pauseHandled = false;
    /**
     * True while an undo animation sequence runs. It blocks the hint and undo buttons and makes
     * onAnimationEnd take the undo branch instead of finishing a move.
     */
    boolean jumpInProgress;
    /**
     * Undos left in one-player mode; resetGame and onCreate set it to 1 for ADVANCED or EXPERT and
     * to 3 for other levels, and a rewarded ad can replace it.
     */
    int undoCount = 3;
    /**
     * Hints left in one-player mode, set by the same level rule as undoCount; applyHint takes one
     * per hint and rewarded ads raise it.
     */
    int hintCount = 3;
    /**
     * When set, the hint button ignores hintCount and the undo button skips its counter
     * altogether.
     */
    boolean hintUnlimited = false;
    private DatabaseReference database;
    /**
     * Guards initMobileAds so its body runs once, although both onCreate and the consent callback
     * can call it.
     */
    private final AtomicBoolean adsInitialized = new AtomicBoolean(false);
    /**
     * Set by the first layout pass through loadBannerOnce; initMobileAds reads it to load a banner
     * for a container that is already laid out.
     */
    private AtomicBoolean bannerRequested = new AtomicBoolean(false);


    /**
     * Starts the next leg of a multi-jump, or hands it to the user. Returns true when a further
     * jump exists, in which case the turn is not over. Returns false when the caller must finish
     * the move. A jump chain stops after promotion unless backwardJumpAsking is set.
     * computerMove is true when PLAYER_2 moves in one-player mode; those jumps run without
     * prompting.
     */
    private boolean tryContinueJump(final int newX, final int newY, boolean computerMove) {
        // All three conditions must hold to look for another leg; a move marked locked never
        // continues, whatever the rule flags say.
        if (boardView.currentMove != null && boardView.currentMove.hasCapture
                && (!boardView.currentMove.promoted || GameSettings.backwardJumpAsking)
                && !boardView.currentMove.locked) {
            // Asks for further moves of the same piece from where currentMove left it; this list
            // feeds both the default choice and the single-option check below.
            final LinkedList<Move> moveList = boardView.getPieceMoves(currentPlayer, boardView.currentMove, true);

            // Null here means no further capture, so the caller finishes the move with
            // onMoveFinished.
            if (moveList == null) {
                return false;
            }

            // The first listed leg is the default: it is preselected for the user and played
            // directly when it is the only option.
            final Move move = moveList.get(0);

            // User's turn: the piece is selected and the overlay placed on it, so the next tap on
            // a target square animates from the right place.
            if (!computerMove) {
                // this uses the first one as the default
                boardView.startDrag(move.fromRow, move.fromCol, true);
                movingPiece.setPosition(move.fromRow, move.fromCol,
                        boardView.getPieceAt(move.fromRow, move.fromCol));
                if (GameSettings.freeCapture) {
                    // prompt user
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.dialog_continue_jump);
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.dialog_action_continue, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Continue with several legs available plays nothing here; the
                            // preselected piece waits for the user to tap one of the targets.
                            stopRequested = false;
                            if (moveList.size() == 1) {
                                // execute if only one possible move. otherwise the player is prompted to select one
                                performMove(move);
                            }
                        }
                    });

                    builder.setNegativeButton(R.string.dialog_action_stop, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Stop ends the chain at once and hands the turn over through
                            // onMoveFinished.
                            stopRequested = true;
                            onMoveFinished();
                        }
                    });
                    builder.show();
                } else {
                    // execute if only one possible move. otherwise the player is prompted to select one
                    if (moveList.size() == 1) {
                        performMove(move);
                    }
                }
            } else {
                if (GameSettings.gameType == GameSettings.GameType.ONE_PLAYER) {
                    // take the next queued jump
                    if (!boardView.currentMove.children.isEmpty()) {
                        // The AI may have planned the whole chain in currentMove.children. Each
                        // call takes the next planned leg and passes the rest on with it, e.g.
                        // children [b, c] plays b carrying [c], then c carrying none.
                        Move m = boardView.currentMove.children.remove(0);
                        m.children = boardView.currentMove.children;
                        performMove(m);
                    } else {
                        // no queued jump left, continue with the first one
                        performMove(move);
                    }
                } else {
                    // execute if only one possible move. otherwise the player is prompted to select one
                    if (moveList.size() == 1) {
                        performMove(move);
                    }

                }
            }
            // True even when nothing was played yet, since several options without a prompt leave
            // the turn waiting for the user's tap.
            return true;
        } // no further jump available
        return false;
    }

    /**
     * Consent update callback: logs any form error as code and message, starts the ad SDK if
     * requests are now allowed, and then reports the request as finished to the manager.
     */
    private void handleConsentResult(FormError error) {
        if (error != null) {
            Log.w(logTag, String.format("%s: %s", error.getErrorCode(), error.getMessage()));
        }
        if (consentInfo.canRequestAds()) {
            initMobileAds();
        }
        consentInfo.finishConsentRequest();
    }

    /**
     * Runs on every global layout pass of the ad container; getAndSet lets only the first pass
     * through, and that pass loads a banner only if consent already allows ads.
     */
    private void loadBannerOnce() {
        if (!bannerRequested.getAndSet(true) && consentInfo.canRequestAds()) {
            loadBanner();
        }
    }

    /**
     * Creates the AdView in code, attaches it to the container and sets the adaptive size before
     * loadAd, because the request needs a unit id and size already set.
     */
    private void loadBanner() {
        bannerAd = new AdView(this);
        bannerAd.setAdUnitId(getResources().getString(R.string.admob_banner));
        adContainer.addView(bannerAd);
        AdSize adSize = getBannerAdSize();
        bannerAd.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);
    }

    /**
     * The null and loading checks keep at most one hint ad cached or in flight from this method;
     * both callbacks clear the loading flag so a later call can try again.
     */
    private void loadHintRewardedAd() {
        if (hintRewardedAd != null || hintRewardedLoading) {
            return;
        }
        hintRewardedLoading = true;
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(this, getResources().getString(R.string.admob_rewarded_hint), adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                hintRewardedAd = null;
                hintRewardedLoading = false;
            }

            @Override
            public void onAdLoaded(RewardedAd ad) {
                hintRewardedAd = ad;
                hintRewardedLoading = false;
            }
        });
    }

    /**
     * Loads an interstitial and attaches its full-screen callback at load time; dismissal or a
     * failed show drops the ad and starts a new game, and dismissal also preloads the next one.
     */
    private void loadInterstitialAd() {
        InterstitialAd.load(this, getResources().getString(R.string.admob_interstitial),
                new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        // Once the ad is dismissed, or fails to show, it is dropped and a new
                        // game starts.
                        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                interstitialAd = null;
                                resetGame();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                interstitialAd = null;
                                resetGame();
                                loadInterstitialAd();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {}
                        });
                    }
                });
    }

    /**
     * Same caching rule as the hint ad, for the ad that grants extra undos.
     */
    private void loadRewardedAd() {
        if (rewardedAd != null || rewardedLoading) {
            return;
        }
        rewardedLoading = true;
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(this, getResources().getString(R.string.admob_rewarded), adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                rewardedAd = null;
                rewardedLoading = false;
            }

            @Override
            public void onAdLoaded(RewardedAd ad) {
                rewardedAd = ad;
                rewardedLoading = false;
            }
        });
    }

    private void showInterstitialOrNewGame() {
        // nextInt(10) + 1 gives 1 to 10 and more than 5 holds for 6 to 10, so a loaded
        // interstitial shows about half the time; otherwise the game resets at once.
        boolean showInter = (new Random().nextInt(10) + 1) > 5;
        if (interstitialAd != null && showInter) {
            // The ad's own callbacks call resetGame when it is dismissed or fails to show.
            interstitialAd.show(this);
        } else {
            resetGame();
        }
    }

    /**
     * Runs on the UI thread after resetGame's delay: applies GameSettings.restore and saves the
     * result, rebuilds the board, picks who moves first, hands control over through switchPlayer
     * and updates the title and badges.
     */
    private void startNewGame() {
        boardView.state = AbstractBoardView.GameState.Running;

        // initial setup
        GameSettings.restore();
        GameSettings.save(prefs);

        boardView.currentMove = null;
        boardView.initBoard();
        updateBoardBackground();
        boardView.invalidate();
        // Negative drag coordinates place the pointer outside the board before the first touch.
        boardView.dragX = -10f;
        boardView.dragY = -10f;
        boardView.isDragging = true;

        // The assignments are the opposite of who moves first, because switchPlayer flips the
        // side. Example: playerOneWhite with WHITE first sets PLAYER_2, and switchPlayer then makes
        // PLAYER_1, the user, move first.
        if (GameSettings.playerFirst == GameSettings.FirstPlayer.WHITE) {
            if (GameSettings.playerOneWhite) {
                currentPlayer = AbstractBoardView.Player.PLAYER_2;
            } else {
                currentPlayer = AbstractBoardView.Player.PLAYER_1;
            }
        } else if (GameSettings.playerFirst == GameSettings.FirstPlayer.BLACK) {
            if (GameSettings.playerOneWhite) {
                currentPlayer = AbstractBoardView.Player.PLAYER_1;
            } else {
                currentPlayer = AbstractBoardView.Player.PLAYER_2;
            }
        } else {
            // Random start: nextDouble() at or below 0.5 sets PLAYER_2, which switchPlayer turns
            // into PLAYER_1 moving first; otherwise PLAYER_2 moves first.
            if (new Random().nextDouble() <= 0.5) {
                currentPlayer = AbstractBoardView.Player.PLAYER_2;
            } else {// player 1
                currentPlayer = AbstractBoardView.Player.PLAYER_1;
            }
        }
        // Hides the overlay so no piece from the previous game stays drawn over the new board.
        movingPiece.setVisibility(View.INVISIBLE);
        // afterMove false means a game-over found at this point neither counts stats nor plays the
        // end sound.
        switchPlayer(false);

        if (GameSettings.gameType == GameSettings.GameType.ONE_PLAYER) {
            ((TextView) findViewById(R.id.toolbar_title)).setText(GameSettings.variant.getLabel() + " • "
                    + GameSettings.level.getLabel());
        } else {
            ((TextView) findViewById(R.id.toolbar_title)).setText(GameSettings.variant.getLabel() + " • "
                    + getString(R.string.mode_offline));
        }

        // Undo and hint badges only matter in one-player mode, where the counters apply.
        if (GameSettings.gameType == GameSettings.GameType.ONE_PLAYER) {
            TextView cartBadge = findViewById(R.id.cart_badge);
            cartBadge.setVisibility(View.VISIBLE);
            TextView helpBadge = findViewById(R.id.help_badge);
            helpBadge.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.cart_badge)).setText("" + undoCount);
            ((TextView) findViewById(R.id.help_badge)).setText("" + hintCount);
        } else {
            findViewById(R.id.cart_badge).setVisibility(View.INVISIBLE);
            findViewById(R.id.help_badge).setVisibility(View.INVISIBLE);
        }

        // Offered when the user moves first after switchPlayer, using the same 6-to-10 draw as the
        // interstitial, and only when a rewarded interstitial is already loaded; the dialog shows
        // the reward amount and type.
        if (GameSettings.gameType == GameSettings.GameType.ONE_PLAYER && currentPlayer == AbstractBoardView.Player.PLAYER_1) {
            boolean nextRand = (new Random().nextInt(10) + 1) > 5;
            if (rewardedInterstitialAd != null && nextRand) {
                RewardItem reward = rewardedInterstitialAd.getRewardItem();
                showAdDialog(reward.getAmount(), reward.getType());
            }
        }
    }

    /**
     * Picks the background for board sizes 6, 8, 10 and 12. Any other size keeps the current
     * background. With spanishBoard the image is turned 90 degrees about its centre.
     */
    private void updateBoardBackground() {
        if (GameSettings.boardSize.getSize() == GameSettings.BoardSize.SIX.getSize()) {
            if (GameSettings.spanishBoard) {
                boardView.setBackground(rotateDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.board_6, null), 90));
            } else {
                boardView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.board_6, null));
            }
        } else if (GameSettings.boardSize.getSize() == GameSettings.BoardSize.EIGHT.getSize()) {
            if (GameSettings.spanishBoard) {
                boardView.setBackground(rotateDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.board_8, null), 90));
            } else {
                boardView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.board_8, null));
            }
        } else if (GameSettings.boardSize.getSize() == GameSettings.BoardSize.TEN.getSize()) {
            if (GameSettings.spanishBoard) {
                boardView.setBackground(rotateDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.board_10, null), 90));
            } else {
                boardView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.board_10, null));
            }
        } else if (GameSettings.boardSize.getSize() == GameSettings.BoardSize.TWELVE.getSize()) {
            if (GameSettings.spanishBoard) {
                boardView.setBackground(rotateDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.board_12, null), 90));
            } else {
                boardView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.board_12, null));
            }
        }
    }

    /**
     * Adds one to the per-level game counter. Key names differ from level names: NOVICE counts
     * under stats_easy, INTERMEDIATE under stats_medium, ADVANCED under stats_hard and EXPERT
     * under stats_advanced, so code reading these keys must use the same mapping. commit writes
     * before returning.
     */
    private void recordLevelStats() {
        // record
        if (GameSettings.level == GameSettings.Difficulty.BEGINNER) {
            int stat = prefs.getInt("stats_beginner", 0);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("stats_beginner", stat + 1);
            edit.commit();
        } else if (GameSettings.level == GameSettings.Difficulty.NOVICE) {
            int stat = prefs.getInt("stats_easy", 0);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("stats_easy", stat + 1);
            edit.commit();
        } else if (GameSettings.level == GameSettings.Difficulty.INTERMEDIATE) {
            int stat = prefs.getInt("stats_medium", 0);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("stats_medium", stat + 1);
            edit.commit();
        } else if (GameSettings.level == GameSettings.Difficulty.ADVANCED) {
            int stat = prefs.getInt("stats_hard", 0);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("stats_hard", stat + 1);
            edit.commit();
        } else if (GameSettings.level == GameSettings.Difficulty.EXPERT) {
            int stat = prefs.getInt("stats_advanced", 0);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("stats_advanced", stat + 1);
            edit.commit();
        }
    }

    /**
     * Confirms a restart. On confirm it clears the board and turn indicators at once; one-player
     * games then go through the warning dialog and the interstitial-or-reset path, two-player
     * games reset directly.
     */
    private void showRestartDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_restart);
        builder.setPositiveButton(R.string.dialog_action_restart, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boardView.clearBoard();
                boardView.isDragging = false;
                boardView.hasSelection = false;
                boardView.legalMoves = null;
                boardView.invalidate();
                loadingLayout.setVisibility(View.INVISIBLE);
                androidLoadingLayout.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);

                if (GameSettings.gameType == GameSettings.GameType.ONE_PLAYER) {
                    // The warning stays up during the ad or delay; resetGame's timer task hides it
                    // before the new game starts.
                    showWarningDialog();
                    showInterstitialOrNewGame();
                } else {
                    resetGame();
                }
            }
        });

        builder.setNegativeButton(R.string.dialog_action_dismiss, null);

        final AlertDialog dialog = builder.create();

        // The grey color can only be set once the dialog is shown, since the button exists only
        // then.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                negativeButton.setTextColor(getResources().getColor(R.color.grey));
            }
        });

        dialog.show();
    }


    /**
     * Builds the end-of-game dialog. On the game-over path, currentPlayer is the side that
     * switchPlayer found without moves, and the winner is derived from it and giveAway.
     */
    private void showResultDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_info); //your custom layout here

        dialog.setCancelable(false);
        if (GameSettings.gameType == GameSettings.GameType.ONE_PLAYER) {
            // A draw is decided from the board's own checks, whichever path ended the game.
            if (boardView.isEndgameDrawWarning() || boardView.isFiftyMoveDraw()) {
                ((TextView) dialog.findViewById(R.id.title)).setText(R.string.display_draw);
                ((ImageView) dialog.findViewById(R.id.iconWinner)).setImageResource(R.drawable.ic_draw);
            } else {
                // Only the loss case sets text and icon here; a user win keeps the layout's own
                // title. With giveAway, the side that cannot move wins, so the losing side is
                // PLAYER_2.
                if (!GameSettings.giveAway) {
                    if (currentPlayer == AbstractBoardView.Player.PLAYER_1) {
                        ((TextView) dialog.findViewById(R.id.title)).setText(R.string.display_you_lost);
                        ((ImageView) dialog.findViewById(R.id.iconWinner)).setImageResource(R.drawable.ic_lose);
                    }
                } else if (currentPlayer == AbstractBoardView.Player.PLAYER_2) {
                    ((TextView) dialog.findViewById(R.id.title)).setText(R.string.display_you_lost);
                    ((ImageView) dialog.findViewById(R.id.iconWinner)).setImageResource(R.drawable.ic_lose);
                }
            }
        } else {
            // PLAYER_1 plays white when playerOneWhite is set. Example: without giveAway, PLAYER_1
            // stuck and playerOneWhite means black wins.
            if (!GameSettings.giveAway) {
                if (currentPlayer == AbstractBoardView.Player.PLAYER_1) {
                    if (GameSettings.playerOneWhite) {
                        ((TextView) dialog.findViewById(R.id.title)).setText(R.string.display_black_win);
                        ((ImageView) dialog.findViewById(R.id.iconWinner)).setImageResource(R.drawable.black);
                    } else {
                        ((TextView) dialog.findViewById(R.id.title)).setText(R.string.display_white_win);
                        ((ImageView) dialog.findViewById(R.id.iconWinner)).setImageResource(R.drawable.white);
                    }
                } else {
                    if (GameSettings.playerOneWhite) {
                        ((TextView) dialog.findViewById(R.id.title)).setText(R.string.display_white_win);
                        ((ImageView) dialog.findViewById(R.id.iconWinner)).setImageResource(R.drawable.white);
                    } else {
                        ((TextView) dialog.findViewById(R.id.title)).setText(R.string.display_black_win);
                        ((ImageView) dialog.findViewById(R.id.iconWinner)).setImageResource(R.drawable.black);
                    }
                }
            } else {
                if (currentPlayer == AbstractBoardView.Player.PLAYER_2) {
                    if (GameSettings.playerOneWhite) {
                        ((TextView) dialog.findViewById(R.id.title)).setText(R.string.display_black_win);
                        ((ImageView) dialog.findViewById(R.id.iconWinner)).setImageResource(R.drawable.black);
                    } else {
                        ((TextView) dialog.findViewById(R.id.title)).setText(R.string.display_white_win);
                        ((ImageView) dialog.findViewById(R.id.iconWinner)).setImageResource(R.drawable.white);
                    }
                } else {
                    if (GameSettings.playerOneWhite) {
                        ((TextView) dialog.findViewById(R.id.title)).setText(R.string.display_white_win);
                        ((ImageView) dialog.findViewById(R.id.iconWinner)).setImageResource(R.drawable.white);
                    } else {
                        ((TextView) dialog.findViewById(R.id.title)).setText(R.string.display_black_win);
                        ((ImageView) dialog.findViewById(R.id.iconWinner)).setImageResource(R.drawable.black);
                    }
                }
            }
        }

        // These wrap-content params are applied after dialog.show(), once the dialog window
        // exists.
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Close clears the board and indicators; in one-player mode any loaded interstitial shows,
        // with no coin flip, and resetGame runs from its callbacks or directly when none is
        // loaded.
        dialog.findViewById(R.id.bt_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boardView.clearBoard();
                boardView.isDragging = false;
                boardView.hasSelection = false;
                boardView.legalMoves = null;
                boardView.invalidate();
                loadingLayout.setVisibility(View.INVISIBLE);
                androidLoadingLayout.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);

                if (GameSettings.gameType == GameSettings.GameType.ONE_PLAYER) {
                    showWarningDialog();
                    showInterstitialThenNewGame();
                } else {
                    resetGame();
                }
                dialog.dismiss();

            }
        });
        // Rematch snapshots settings with GameSettings.backup and opens the setup dialog in
        // new-game mode, whose Save button then restarts.
        dialog.findViewById(R.id.bt_rematch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //replay
                GameSettings.backup();
                showGameSetupDialog(true);
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.getWindow().setAttributes(lp);

        // Preloads a rewarded interstitial so startNewGame can offer it at the next game.
        if (rewardedInterstitialAd == null && !rewardedInterstitialLoading) {
            loadRewardedInterstitial();
        }

    }

    /**
     * Shows the about dialog with the version label and buttons to rate or share the app; the
     * transparent window background lets the layout's own shape show.
     */
    private void showAboutDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_about); //your custom layout here
        dialog.setCancelable(true);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        TextView tv_version = dialog.findViewById(R.id.tv_version);
        String version = getString(R.string.version);
        String myVersionName = "2408.01";
        tv_version.setText(version + ' ' + myVersionName);

        dialog.findViewById(R.id.bt_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.findViewById(R.id.bt_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = null;
                String appPackageName = getPackageName();
                // The web store address is tried first; if no activity can open it, the market
                // scheme is tried instead.
                try {
                    uri = Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException e1) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                }
            }
        });

        // Sends plain text through a chooser, with the app name as subject and the share text plus
        // a store address as body.
        dialog.findViewById(R.id.bt_portfolio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                String titleApp = getString(R.string.app_name);
                String bodyApp = getString(R.string.share_text);
                String url = "https://play.google.com/store/apps/details?id=" + "my.ralranex.damhaji";
                String body = bodyApp + "\n" + url;
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, titleApp);
                sendIntent.putExtra(Intent.EXTRA_TEXT, body);
                startActivity(Intent.createChooser(sendIntent, "Share With"));
            }
        });

        dialog.show();
        dialog.getWindow().setAttributes(lp);

    }

    /**
     * Offers a rewarded ad once hints run out; Later only closes the dialog, and the negative
     * button is greyed when shown.
     */
    private void showNoHintDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("You have no hint left. Watch an ad to get an extra hint.");
        builder.setPositiveButton("Get extra hint", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showHintRewardedAd();
            }
        });
        builder.setNegativeButton("Later", null);

        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                negativeButton.setTextColor(getResources().getColor(R.color.grey));
            }
        });
        dialog.show();
    }

    /**
     * Does nothing if no hint ad is cached. Dismissal drops it and preloads another, a failed show
     * only drops it. The reward sets hintCount to the reward amount, e.g. a reward of 1 gives
     * exactly 1 hint, and updates the badge.
     */
    private void showHintRewardedAd() {
        if (hintRewardedAd == null) {
            return;
        }
        hintRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                hintRewardedAd = null;
                loadHintRewardedAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                hintRewardedAd = null;
            }

            @Override
            public void onAdShowedFullScreenContent() {}
        });
        hintRewardedAd.show(this, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem reward) {
                int amount = reward.getAmount();
                String type = reward.getType();
                hintCount = amount;
                showCustomToast("You have earned " + amount + " extra hint");
                ((TextView) findViewById(R.id.help_badge)).setText("" + hintCount);
            }
        });
    }

    /**
     * Fills the reused setup dialog's spinners from current settings. Every selection writes a
     * saved* field through onItemSelected, and showInterstitial decides whether Save starts a new
     * game or only closes.
     */
    private void showGameSetupDialog(boolean showInterstitial) {
        setupDialogShown = true;

        // The level row follows savedGameType, the pending choice, and onItemSelected keeps it in
        // step when the mode changes.
        if (GameSettings.savedGameType != GameSettings.GameType.ONE_PLAYER) {
            eventDialog.findViewById(R.id.level).setVisibility(View.GONE);
        } else {
            eventDialog.findViewById(R.id.level).setVisibility(View.VISIBLE);
        }
        // Mode and variant rows stay hidden, though their spinners are still filled and wired
        // below.
        eventDialog.findViewById(R.id.mode).setVisibility(View.GONE);
        eventDialog.findViewById(R.id.variant).setVisibility(View.GONE);

        // Modes
        Spinner s = eventDialog.findViewById(R.id.modeText);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.spinner_item, GameSettings.GameType.getLabels());
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        s.setAdapter(adapter);
        // Spinner positions are enum ordinals, matching the order of the getLabels arrays used for
        // the adapters.
        s.setSelection(GameSettings.gameType.ordinal());
        s.setOnItemSelectedListener(this); //this is my activity implementing the interface


        // Levels
        s = eventDialog.findViewById(R.id.levelText);
        adapter = new ArrayAdapter<String>(this,
                R.layout.spinner_item, GameSettings.Difficulty.getLabels());
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        s.setAdapter(adapter);
        s.setSelection(GameSettings.level.ordinal());
        s.setOnItemSelectedListener(this); //this is my activity implementing the interface


        // Variants
        s = eventDialog.findViewById(R.id.variantText);
        adapter = new ArrayAdapter<String>(this,
                R.layout.spinner_item, GameSettings.Variant.getLabels());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        s.setAdapter(adapter);
        // Cleared before setSelection, because the SpinnerExtend listener fires even for an
        // unchanged value and that first callback must count as setup.
        variantInitialized = false;
        ((SpinnerExtend) s).setOnItemSelectedEvenIfUnchangedListener(this);
        s.setSelection(GameSettings.variant.ordinal());

        // Piece
        s = eventDialog.findViewById(R.id.playAsText);
        adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, new String[]{getString(R.string.piece_white), getString(R.string.piece_black)});
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        s.setAdapter(adapter);
        // Position 0 is white and 1 black, the same mapping onItemSelected uses for
        // savedPlayerOneWhite.
        s.setSelection(GameSettings.playerOneWhite ? 0 : 1);
        s.setOnItemSelectedListener(this);

        // Moves first
        s = eventDialog.findViewById(R.id.firstMoveText);
        adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, GameSettings.FirstPlayer.getLabels());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        s.setAdapter(adapter);
        s.setSelection(GameSettings.playerFirst.ordinal());
        s.setOnItemSelectedListener(this); //this is my activity implementing the interface

        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(eventDialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Close dismisses when R.id.main is visible. Otherwise a new-game dialog returns to the
        // main panel, hiding lyt_expand_items and restoring the close icon, save button and title,
        // while other dialogs just close.
        eventDialog.findViewById(R.id.bt_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setupDialogShown = false;
                if (eventDialog.findViewById(R.id.main).getVisibility() == View.VISIBLE) {
                    eventDialog.dismiss();
                } else {
                    if (showInterstitial) {
                        eventDialog.findViewById(R.id.main).setVisibility(View.VISIBLE);
                        eventDialog.findViewById(R.id.lyt_expand_items).setVisibility(View.GONE);
                        ((ImageView) eventDialog.findViewById(R.id.bt_close)).setImageResource(R.drawable.ic_close);
                        eventDialog.findViewById(R.id.bt_save).setVisibility(View.VISIBLE);
                        ((TextView) eventDialog.findViewById(R.id.title)).setText("New Game");
                    } else {
                        eventDialog.dismiss();
                    }
                }
            }
        });

        // In new-game mode Save applies GameSettings.restore, takes a fresh backup, then shows the
        // warning and goes through the interstitial-or-reset path; in other modes it only closes.
        eventDialog.findViewById(R.id.bt_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setupDialogShown = false;
                if (showInterstitial) {
                    GameSettings.restore();
                    GameSettings.backup();
                    showWarningDialog();
                    showInterstitialOrNewGame();
                }
                eventDialog.dismiss();
            }
        });
        eventDialog.show();
        eventDialog.getWindow().setAttributes(lp);

    }

    /**
     * Unlike showInterstitialOrNewGame, a loaded interstitial shows every time; its callbacks then
     * reset the game.
     */
    private void showInterstitialThenNewGame() {
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            resetGame();
        }
    }

    /**
     * Alpha is set back to 1 because hideProgress fades it out and switchPlayer sets it to 0.
     */
    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setAlpha(1f);
    }

    /**
     * Dismisses any showing instance first, then builds the dialog once with wrap-content size and
     * reuses it.
     */
    private void showWarningDialog() {
        hideWarningDialog();

        if (warningDialog == null) {
            warningDialog = new Dialog(this);
            warningDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            warningDialog.setContentView(R.layout.dialog_warning); //your custom layout here
            warningDialog.setCancelable(true);

            final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(warningDialog.getWindow().getAttributes());
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            warningDialog.getWindow().setAttributes(lp);
        }

        warningDialog.show();
    }


    /**
     * Offers a rewarded ad once undos run out; Later only closes, and the negative button is
     * greyed when shown.
     */
    private void showNoUndoDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("You have no undo left. Watch an ad to get an extra undo.");
        builder.setPositiveButton("Get extra undo", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showUndoRewardedAd();
            }
        });
        builder.setNegativeButton("Later", null);

        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                negativeButton.setTextColor(getResources().getColor(R.color.grey));
            }
        });
        dialog.show();
    }

    /**
     * Does nothing without a loaded rewarded interstitial. Dismissal or a failed show drops it and
     * loads another. Here the reward adds to hintCount, e.g. 2 left plus a reward of 1 gives 3.
     */
    private void showHintRewardedInterstitial() {
        if (rewardedInterstitialAd == null) {
            return;
        }
        rewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                rewardedInterstitialAd = null;
                loadRewardedInterstitial();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                rewardedInterstitialAd = null;
                loadRewardedInterstitial();
            }

            @Override
            public void onAdShowedFullScreenContent() {}
        });
        rewardedInterstitialAd.show(this, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem reward) {
                hintCount = hintCount + reward.getAmount();
                showCustomToast("You have earned " + reward.getAmount() + " extra hint");
                ((TextView) findViewById(R.id.help_badge)).setText("" + hintCount);
            }
        });
    }

    /**
     * Does nothing without a cached undo ad. Dismissal drops it and preloads another, a failed
     * show only drops it. The reward sets undoCount to the amount, e.g. 1 for a reward of 1.
     */
    private void showUndoRewardedAd() {
        if (rewardedAd == null) {
            return;
        }
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                rewardedAd = null;
                loadRewardedAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                rewardedAd = null;
            }

            @Override
            public void onAdShowedFullScreenContent() {}
        });
        rewardedAd.show(this, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem reward) {
                int amount = reward.getAmount();
                String type = reward.getType();
                undoCount = amount;
                showCustomToast("You have earned " + amount + " extra undo");
                ((TextView) findViewById(R.id.cart_badge)).setText("" + undoCount);
            }
        });
    }

    /**
     * Reverses encodeState: each pair of characters gives a high and a low nibble, each found by
     * subtracting 65, e.g. "BC" gives 1 * 16 + 2 = 18. len rounds down, so an odd trailing
     * character is ignored.
     */
    private byte[] decodeSavedState(String encoded) {
        if (encoded == null) {
            return null;
        }

        int len = encoded.length() / 2;
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            int out = (encoded.charAt(i * 2) - 65) * 16;
            out += encoded.charAt((i * 2) + 1) - 65;
            bytes[i] = (byte) out;
        }
        return bytes;
    }


    /**
     * Asks the board to take back a move for currentPlayer. On success it animates the overlay
     * from the undone move's destination back to its origin and sets jumpInProgress so
     * onAnimationEnd runs the undo branch. Returns false while an animation runs or when nothing
     * was undone, and then clears undoneMove.
     */
    private boolean undoMove() {
        if (boardView.isAnimating) {
            return false;
        }
        if (boardView.undoMove(currentPlayer) && boardView.undoneMove != null) {

            // The overlay shows the piece the board has already put back at the origin square,
            // starting from where it stood.
            movingPiece.setPosition(boardView.undoneMove.toRow, boardView.undoneMove.toCol,
                    boardView.board[boardView.undoneMove.fromRow][boardView.undoneMove.fromCol]);
            movingPiece.invalidate();
            movingPiece.setVisibility(View.VISIBLE);

            boardView.startDrag(boardView.undoneMove.fromRow, boardView.undoneMove.fromCol, false);
            // While the overlay travels, the origin square is not drawn, so the piece does not
            // appear twice.
            boardView.hideDragged = true;
            boardView.invalidate();

            animatePieceMove(movingPiece,
                    boardView.columnToX(boardView.undoneMove.fromRow) - boardView.columnToX(movingPiece.col),
                    boardView.rowToY(boardView.undoneMove.fromCol) - boardView.rowToY(movingPiece.row));
            // Set after the animation starts; onAnimationEnd runs later on the UI thread and reads
            // it then.
            jumpInProgress = true;

            return true;
        }
        boardView.undoneMove = null;
        return false;
    }


    /**
     * Clears the board and indicators, resets the stats guard and sets the counters from
     * savedLevel, 1 for ADVANCED or EXPERT and 3 otherwise. It then shows the warning dialog and,
     * 800 ms later, hides it and starts the game.
     */
    private void resetGame() {
        loadingLayout.setVisibility(View.INVISIBLE);
        androidLoadingLayout.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        updateBoardBackground();
        boardView.clearBoard();
        boardView.isDragging = false;
        boardView.hasSelection = false;
        boardView.legalMoves = null;
        boardView.invalidate();
        statsPending = true;
        undoCount = (GameSettings.savedLevel == GameSettings.Difficulty.ADVANCED
                || GameSettings.savedLevel == GameSettings.Difficulty.EXPERT) ? 1 : 3;
        hintCount = (GameSettings.savedLevel == GameSettings.Difficulty.ADVANCED
                || GameSettings.savedLevel == GameSettings.Difficulty.EXPERT) ? 1 : 3;
        showWarningDialog();
        Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                hideWarningDialog();
                // The TimerTask runs on the timer's own thread, so the toast and startNewGame,
                // which touch views, are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (GameSettings.savedGameType == GameSettings.GameType.ONE_PLAYER) {
                            showCustomToast(getString(R.string.display_play_against) + " ("
                                    + GameSettings.savedLevel.getLabel() + ")");
                        }
                        startNewGame();
                    }
                });
            }
        };
        timer.schedule(timerTask, 800);
    }

    /**
     * Slides the overlay by translation. At the end it hides the overlay and either continues an
     * undo sequence when jumpInProgress is set, or plays the move sound and asks tryContinueJump
     * whether the turn goes on, falling back to onMoveFinished.
     */
    private void animatePieceMove(final ViewHolder holder, final float startX, final float startY) {
        AnimatorSet pathAnimatorSet = new AnimatorSet();
        // Each translation runs from the board's own X or Y to startX or startY, which callers
        // pass as pixel deltas between target and overlay square.
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(holder, "translationY",
            new float[]{boardView.getY(), startY});
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(holder, "translationX",
            new float[]{boardView.getX(), startX});
        pathAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
                // isAnimating makes touch input and undo ignore requests until the overlay stops.
                boardView.isAnimating = true;
                loadingLayout.setVisibility(View.INVISIBLE);
                androidLoadingLayout.setVisibility(View.INVISIBLE);
                boardView.hasSelection = false;
                boardView.legalMoves = null;
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                boardView.hasSelection = false;
                boardView.isAnimating = false;
                // The overlay goes back to the board origin and is hidden, so the board draws the
                // piece at its new square.
                holder.setX(boardView.getX());
                holder.setY(boardView.getY());
                holder.setVisibility(View.INVISIBLE);
                if (boardView.currentMove != null) {
                    boardView.startDrag(boardView.currentMove.fromRow, boardView.currentMove.fromCol, false);
                    boardView.invalidate();
                }
                boardView.hideDragged = false;
                if (jumpInProgress) {
                    // continuesChain asks for another undo step right away. Otherwise this is the
                    // last step, and the turn is handed over.
                    if (!boardView.continuesChain) {
                        SquareState state = null;
                        if (boardView.undoneMove != null) {
                            state = boardView.board[boardView.undoneMove.fromRow][boardView.undoneMove.fromCol];
                        }

                        boolean stopJumpPlayer2;
                        if (GameSettings.gameType == GameSettings.GameType.TWO_PLAYER) {
                            jumpInProgress = false;
                            boardView.undoneMove = null; // enable user selection
                            // Sets the side opposite to the one that should move next, because
                            // switchPlayer flips currentPlayer; the choice depends on the piece
                            // now standing on the undone move's origin.
                            if (currentPlayer == AbstractBoardView.Player.PLAYER_1 && state == SquareState.PLAYER_1_NORMAL
                                    || state == SquareState.PLAYER_1_KING) {
                                currentPlayer = AbstractBoardView.Player.PLAYER_2;
                                switchPlayer(true);
                            } else {
                                if (currentPlayer == AbstractBoardView.Player.PLAYER_2 && state == SquareState.PLAYER_2_NORMAL
                                        || state == SquareState.PLAYER_2_KING) {
                                    currentPlayer = AbstractBoardView.Player.PLAYER_1;
                                    switchPlayer(true);
                                } else {
                                    switchPlayer(true);
                                }
                            }
                        } else {

                            // If the piece back on the origin belongs to PLAYER_2, undoMove runs
                            // again so the computer's reply is taken back as well; otherwise
                            // PLAYER_2 is set and switchPlayer gives the turn to the user.
                            stopJumpPlayer2 = (!boardView.moveHistory.isEmpty() && state == SquareState.PLAYER_2_NORMAL)
                                || state == SquareState.PLAYER_2_KING;
                            if (stopJumpPlayer2) {
                                undoMove();
                                currentPlayer = AbstractBoardView.Player.PLAYER_2;
                            } else {
                                jumpInProgress = false;
                                boardView.undoneMove = null; // enable user selection
                                currentPlayer = AbstractBoardView.Player.PLAYER_2;
                                switchPlayer(true);
                            }
                        }
                    } else {
                        undoMove();
                    }
                    return;
                }

                // One MediaPlayer is created per move and released once playback completes; create
                // can return null, hence the check. Captures play at half volume.
                if (GameSettings.soundEnabled) {
                    if (boardView.currentMove != null && boardView.currentMove.hasCapture) {
                        sound = MediaPlayer
                            .create(GameActivity.this, R.raw.capture);
                    } else {
                        sound = MediaPlayer
                            .create(GameActivity.this, R.raw.move);
                    }
                    if (sound != null) {
                        if (boardView.currentMove != null && boardView.currentMove.hasCapture) {
                            sound.setVolume(0.5f, 0.5f);
                        }
                        sound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.reset();
                                mp.release();
                            }
                        });
                        sound.start();
                    }
                }

                // With removePiece or turkishRule, pending board animations finish as soon as the
                // overlay lands.
                if (GameSettings.removePiece || GameSettings.turkishRule) {
                    boardView.finishAnimations();
                }

                // True when PLAYER_2 moves in one-player mode.
                boolean computerMove;
                // True only for PLAYER_2 in one-player mode, which makes tryContinueJump play
                // queued jumps without prompting.
                if (currentPlayer == AbstractBoardView.Player.PLAYER_2 && GameSettings.gameType == GameSettings.GameType.ONE_PLAYER) {
                    computerMove = true;
                } else { // player == PLAYER_1
                    computerMove = false;
                }
                // The selected square, where the piece just landed, is passed on; when no further
                // jump exists the turn ends.
                if (!tryContinueJump(boardView.selectedColumn, boardView.selectedRow, computerMove)) {
                    onMoveFinished();
                }
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }
        });
        pathAnimatorSet.playTogether(objectAnimatorX, objectAnimatorY);
        if (boardView.currentMove != null) {
            // Duration depends on the move's from and to squares through RegionHelper; without a
            // current move, as in an undo, 300 ms is used.
            pathAnimatorSet.setDuration(RegionHelper.getMoveDelay(boardView.currentMove.fromRow,
                    boardView.currentMove.toRow, boardView.currentMove.fromCol, boardView.currentMove.toCol));
        } else {
            pathAnimatorSet.setDuration(300);
        }
        pathAnimatorSet.start();
    }

    /**
     * Turns each byte into two characters: a negative value gains 256, then quotient and remainder
     * by 16 are each offset by 65. Example: byte -1 becomes 255, i.e. 15 and 15, two characters of
     * code 80. The 32768 capacity is only an initial size.
     */
    private String encodeState(byte[] bytes) {
        if (bytes == null) {
            return null;
        }

        StringBuilder buf = new StringBuilder(32768);
        int ia;
        for (byte b : bytes) {
            ia = b;
            if (ia < 0) {
                ia += 256;
            }
            buf.append((char) (ia / 16 + 65));
            buf.append((char) (ia % 16 + 65));
        }
        return buf.toString();
    }

    /**
     * Flips currentPlayer, recomputes legal moves for the new side and updates the indicators; for
     * PLAYER_2 in one-player mode it starts the AI. It then checks for game over. afterMove is
     * true after a real move, so stats and end sound apply; startup and restore pass false.
     */
    private void switchPlayer(boolean afterMove) {
        if (GameSettings.gameType != GameSettings.GameType.TWO_PLAYER) {
            androidLoadingLayout.setVisibility(View.GONE);
        }
        if (currentPlayer == AbstractBoardView.Player.PLAYER_1) {
            currentPlayer = AbstractBoardView.Player.PLAYER_2;
            boardView.getAllMoves(currentPlayer, true);
            boardView.currentMove = null;
            if (GameSettings.gameType == GameSettings.GameType.ONE_PLAYER && boardView.legalMoves != null) {
                // The AI does not start when damiiRule leaves PLAYER_2 one piece, or when drawRule
                // finds a fifty-move draw; the game-over and draw checks that follow handle those
                // positions.
                if ((!GameSettings.damiiRule || boardView.countPlayerPieces(currentPlayer) != 1)
                        && (!GameSettings.drawRule || !boardView.isFiftyMoveDraw())) {
                    // let the computer think
                    loadingLayout.setVisibility(View.INVISIBLE);
                    showProgress();
                    // The AI works on thinkingBoard, a copy, while state Thinking blocks the hint
                    // and undo buttons.
                    boardView.thinkingBoard = boardView.copyBoard();
                    boardView.state = AbstractBoardView.GameState.Thinking;
                    new AiMoveThread(this, boardView, true).start();
                }
            } else {
                // Two-player indicators swap with isTouchEnabled, so the side to move sees its own
                // marker.
                if (boardView.isTouchEnabled) {
                    androidLoadingLayout.setVisibility(View.INVISIBLE);
                    loadingLayout.setVisibility(View.VISIBLE);
                } else {
                    androidLoadingLayout.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.INVISIBLE);
                }
                if (GameSettings.forceJump || GameSettings.greedyJump || GameSettings.kingJumpFirst) {
                    // select the piece if there is only one possible move
                    Move[] moves = boardView.legalMoves;
                    if (moves != null && moves.length == 1) {
                        Move onlyMove = moves[0];
                        boardView.startDrag(onlyMove.fromRow, onlyMove.fromCol, true);
                        boardView.invalidate();
                        movingPiece.setPosition(onlyMove.fromRow, onlyMove.fromCol,
                                boardView.getPieceAt(onlyMove.fromRow, onlyMove.fromCol));
                        movingPiece.invalidate();
                    }
                }
                // Running lets the next side's touches through after the indicators are set.
                boardView.state = AbstractBoardView.GameState.Running;
            }
        } else {
            currentPlayer = AbstractBoardView.Player.PLAYER_1;
            boardView.getAllMoves(AbstractBoardView.Player.PLAYER_1, true);
            boardView.currentMove = null;
            if (GameSettings.gameType == GameSettings.GameType.TWO_PLAYER) {
                if (boardView.isTouchEnabled) {
                    androidLoadingLayout.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.INVISIBLE);
                } else {
                    androidLoadingLayout.setVisibility(View.INVISIBLE);
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // Alpha 0 hides the spinner at once and makes hideProgress skip its fade.
                progressBar.setAlpha(0f);
                loadingLayout.setVisibility(View.VISIBLE);
            }
            if (GameSettings.forceJump || GameSettings.greedyJump || GameSettings.kingJumpFirst) {
                // select the piece if there is only one possible move
                Move[] moves = boardView.legalMoves;
                if (moves != null && moves.length == 1) {
                    Move onlyMove = moves[0];
                    boardView.startDrag(onlyMove.fromRow, onlyMove.fromCol, true);
                    boardView.invalidate();
                    movingPiece.setPosition(onlyMove.fromRow, onlyMove.fromCol,
                            boardView.getPieceAt(onlyMove.fromRow, onlyMove.fromCol));
                    movingPiece.invalidate();
                }
            }
            boardView.state = AbstractBoardView.GameState.Running;
        }

        // game over when the current player cannot move
        if (boardView.getAllMoves(currentPlayer, false) == null
                || GameSettings.damiiRule && boardView.countPlayerPieces(currentPlayer) == 1) {
            // Only one-player games finished by a move count. With giveAway, the side left
            // without moves is the winner.
            if (statsPending && afterMove && GameSettings.gameType == GameSettings.GameType.ONE_PLAYER) {
                if (!GameSettings.giveAway) {
                    if (currentPlayer == AbstractBoardView.Player.PLAYER_1) {
                        int stat = prefs.getInt("stats_loss", 0);
                        prefs.edit().putInt("stats_loss", stat + 1).commit();
                    } else {
                        int stat = prefs.getInt("stats_win", 0);
                        prefs.edit().putInt("stats_win", stat + 1).commit();
                    }
                } else if (currentPlayer == AbstractBoardView.Player.PLAYER_2) {
                    int stat = prefs.getInt("stats_loss", 0);
                    prefs.edit().putInt("stats_loss", stat + 1).commit();
                } else {
                    int stat = prefs.getInt("stats_win", 0);
                    prefs.edit().putInt("stats_win", stat + 1).commit();
                }
                recordLevelStats();
            }
            // Cleared even when nothing was counted, e.g. two-player or afterMove false, so a
            // later path cannot count this game.
            statsPending = false;
            boardView.state = AbstractBoardView.GameState.GameOver;
            // The result dialog opens after 350 ms; the TimerTask runs off the UI thread, so the
            // dialog is posted back to it.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showResultDialog();
                        }
                    });
                }
            }, 350);
            loadingLayout.setVisibility(View.INVISIBLE);
            androidLoadingLayout.setVisibility(View.INVISIBLE);
            if (afterMove && GameSettings.soundEnabled) {
                // The sound resource is picked by mode and side: one-player with PLAYER_1 left
                // without moves uses one file, every other case the other.
                if (GameSettings.gameType == GameSettings.GameType.ONE_PLAYER && currentPlayer == AbstractBoardView.Player.PLAYER_1) {
                    sound = MediaPlayer.create(this, R.raw.win);
                } else {
                    sound = MediaPlayer.create(this, R.raw.levelup);
                }
                if (sound != null) {
                    sound.setVolume(0.2f, 0.2f);
                    sound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.reset();
                            mp.release();
                        }
                    });
                    sound.start();
                }
            }
            // Writes 0 under the game's key once and forgets the key.
            if (gameKey != null) {
                database.child(gameKey).setValue(0);
                gameKey = null;
            }
        }
        boardView.currentMove = null;
    }

    /**
     * setAlpha exists from API 11, hence the version guard.
     */
    @TargetApi(11)
    private void restoreAlpha(LinearLayout layout) {
        if (Build.VERSION.SDK_INT >= 11) {
            layout.setAlpha(1f);
        }
    }

    private void hideWarningDialog() {
        if (warningDialog != null && warningDialog.isShowing()) {
            warningDialog.dismiss();
        }
    }

    /**
     * First step of the tutorial chain: welcome, new game, rules, restart, hint, undo. Each step's
     * DidHide callback opens the next, and the last marks the tutorial shown and resets the game.
     */
    private void showWelcomeShowcase() {
        showcaseTarget = new ViewTarget(R.id.chessboard, this);
        showcaseView = new ShowcaseView.Builder(this)
            .setTarget(showcaseTarget)
            .setContentTitle(R.string.showcase_welcome)
            .setContentText(R.string.showcase_welcome_desc)
            .setStyle(R.style.CustomShowcaseTheme2)
            .setShowcaseEventListener(new OnShowcaseEventListener() {
                @Override
                public void onShowcaseViewHide(ShowcaseView showcaseView1) {
                    // mainLayout was assigned by the caller just before this showcase started.
                    restoreAlpha(mainLayout);
                }

                @Override
                public void onShowcaseViewDidHide(ShowcaseView showcaseView1) {
                    showcaseView1.setVisibility(View.GONE);
                    showNewGameShowcase();
                }

                @Override
                public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {
                }

                @Override
                public void onShowcaseViewShow(ShowcaseView showcaseView1) {
                }
            })
            .build();
    }

    private AdSize getBannerAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // Width in dp is pixels divided by density, e.g. 1080 px at density 3.0 gives 360 dp,
        // which the anchored adaptive size call expects.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (outMetrics.widthPixels / outMetrics.density));
    }

    /**
     * Wraps the drawable in a LayerDrawable whose draw rotates the canvas around the centre of the
     * drawable's bounds; save and restore keep the rotation from reaching later drawing. The
     * centre uses integer division, e.g. a width of 801 gives 400.
     */
    private Drawable rotateDrawable(final Drawable drawable, final float angle) {
        Drawable[] layers = {drawable};
        return new LayerDrawable(layers) {
            @Override
            public void draw(Canvas canvas) {
                canvas.save();
                canvas.rotate(angle, drawable.getBounds().width() / 2, drawable.getBounds().height() / 2);
                super.draw(canvas);
                canvas.restore();
            }
        };
    }

    /**
     * Ends a turn: plays a sound when finishAnimations reports work and the move promoted, then
     * calls switchPlayer. drawRule and the one-player endgame warning are checked afterward, so
     * currentPlayer here is already the side to move next.
     */
    private void onMoveFinished() {
        if (boardView.finishAnimations() && GameSettings.soundEnabled) {
            Move move = boardView.currentMove;
            if (move != null && move.promoted) {
                sound = MediaPlayer.create(this, R.raw.coin);
                if (sound != null) {
                    sound.setVolume(0.5f, 0.5f);
                    sound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.reset();
                            mp.release();
                        }
                    });
                    sound.start();
                }
            }
        }
        switchPlayer(true);
        if (GameSettings.drawRule) {
            if (!drawOfferPending) {
                // Checked for the side now to move; a true result arms the draw rule for the
                // following move-finish.
                drawOfferPending = boardView.isKingEndgame(currentPlayer);
            } else if (boardView.legalMoves != null && boardView.isFiftyMoveDraw()) {
                if (statsPending) {
                    int stat = prefs.getInt("stats_draw", 0);
                    prefs.edit().putInt("stats_draw", stat + 1).commit();
                    recordLevelStats();
                }
                statsPending = false;
                boardView.hasSelection = false;
                boardView.legalMoves = null;
                boardView.state = AbstractBoardView.GameState.GameOver;
                loadingLayout.setVisibility(View.INVISIBLE);
                androidLoadingLayout.setVisibility(View.INVISIBLE);
                if (gameKey != null) {
                    database.child(gameKey).setValue(0);
                    gameKey = null;
                }
                // Disarmed so a later game starts with a fresh two-stage check.
                drawOfferPending = false;
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showResultDialog();
                            }
                        });
                    }
                }, 350);
            }
        }
        if (GameSettings.gameType == GameSettings.GameType.ONE_PLAYER) {
            // A draw offer appears only on the user's turn in one-player mode, when the board
            // reports its endgame draw warning and legal moves remain.
            if (boardView.legalMoves != null && boardView.isEndgameDrawWarning()
                    && currentPlayer == AbstractBoardView.Player.PLAYER_1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialog_draw_offer);
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.dialog_action_accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (statsPending) {
                            int stat = prefs.getInt("stats_draw", 0);
                            prefs.edit().putInt("stats_draw", stat + 1).commit();
                            recordLevelStats();
                        }
                        statsPending = false;
                        boardView.hasSelection = false;
                        boardView.legalMoves = null;
                        boardView.state = AbstractBoardView.GameState.GameOver;
                        loadingLayout.setVisibility(View.INVISIBLE);
                        androidLoadingLayout.setVisibility(View.INVISIBLE);
                        if (gameKey != null) {
                            database.child(gameKey).setValue(0);
                            gameKey = null;
                        }
                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showResultDialog();
                                    }
                                });
                            }
                        }, 350);
                    }
                });
                builder.setNegativeButton(R.string.dialog_action_reject, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Rejecting zeroes the board's quietMoveCount.
                        boardView.quietMoveCount = 0;
                    }
                });
                builder.show();
            }
        }
    }

    /**
     * Fades only when the spinner is visible by alpha; after switchPlayer sets alpha to 0 this
     * does nothing.
     */
    private void hideProgress() {
        if (progressBar.getAlpha() > 0f) {
            ViewFader.fadeOut(progressBar);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Setup spinners write only saved* fields, which take effect when a new game starts. position
     * indexes the enum's values() in the same order as the getLabels array that filled each
     * adapter.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // An item was selected. You can retrieve the selected item using
        // parent.getItemAtPosition(pos)
        switch (parent.getId()) {
            case R.id.modeText:
                // The level row is shown only when the pending mode is one-player.
                GameSettings.savedGameType = GameSettings.GameType.values()[position];
                if (GameSettings.savedGameType != GameSettings.GameType.ONE_PLAYER) {
                    eventDialog.findViewById(R.id.level).setVisibility(View.GONE);
                } else {
                    eventDialog.findViewById(R.id.level).setVisibility(View.VISIBLE);
                }
                break;
            case R.id.levelText:
                GameSettings.savedLevel = GameSettings.Difficulty.values()[position];
                break;
            case R.id.variantText:
                GameSettings.savedVariant = GameSettings.Variant.values()[position];
                // CUSTOM opens PrefsActivity, but not for the starting selection made while the
                // dialog is filled; other variants apply their rule set through RegionHelper.
                if (GameSettings.savedVariant == GameSettings.Variant.CUSTOM) {
                    if (variantInitialized) {
                        startActivity(new Intent(this, PrefsActivity.class));
                    }
                } else {
                    RegionHelper.applyRules();
                }

                variantInitialized = true;
                break;
            case R.id.playAsText:
                GameSettings.savedPlayerOneWhite = position == 0 ? true : false;
                break;
            case R.id.firstMoveText:
                GameSettings.savedPlayerFirst = GameSettings.FirstPlayer.values()[position];
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return super.onMenuOpened(featureId, menu);
    }

    /**
     * Reads big-endian ints; the count is length / 4 rounded down, so 10 bytes give 2 ints and the
     * last 2 bytes are ignored.
     */
    int[] bytesToIntArray(byte[] bytes) {
        ByteArrayInputStream bi = new ByteArrayInputStream(bytes);
        DataInputStream di = new DataInputStream(bi);
        int[] ints = new int[bytes.length / 4];
        try {
            for (int i = 0; i < ints.length; i++) {
                ints[i] = di.readInt();
            }
        } catch (IOException e) {
            // readInt can only run out of bytes if the count exceeded length / 4, which the loop
            // bound prevents; the checked exception is wrapped as unchecked.
            throw new RuntimeException(e);
        }
        return ints;
    }

    /**
     * Last tutorial step: hiding it records the tutorial as shown and starts a fresh game.
     */
    public void showUndoShowcase() {
        showcaseTarget = new ViewTarget(R.id.right_layout_undo, this);
        showcaseView = new ShowcaseView.Builder(this)
            .setTarget(showcaseTarget)
            .setContentTitle(R.string.showcase_undo)
            .setContentText(R.string.showcase_undo_desc)
            .setStyle(R.style.CustomShowcaseTheme2)
            .setShowcaseEventListener(new OnShowcaseEventListener() {
                @Override
                public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {
                }

                @Override
                public void onShowcaseViewHide(ShowcaseView showcaseView1) {

                }

                @Override
                public void onShowcaseViewDidHide(ShowcaseView showcaseView1) {

                    showcaseView1.setVisibility(View.GONE);
                    RegionHelper.markTutorialShown(GameActivity.this);
                    resetGame();
                }

                @Override
                public void onShowcaseViewShow(ShowcaseView showcaseView1) {
                }
            })
            .build();
    }

    public void showRestartShowcase() {
        showcaseTarget = new ViewTarget(R.id.left_layout_restart, this);
        showcaseView = new ShowcaseView.Builder(this)
            .setTarget(showcaseTarget)
            .setContentTitle(R.string.showcase_restart)
            .setContentText(R.string.showcase_restart_desc)
            .setStyle(R.style.CustomShowcaseTheme2)
            .setShowcaseEventListener(new OnShowcaseEventListener() {
                @Override
                public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {
                }

                @Override
                public void onShowcaseViewHide(ShowcaseView showcaseView1) {

                }

                @Override
                public void onShowcaseViewDidHide(ShowcaseView showcaseView1) {
                    // Opens the next tutorial step before hiding this one.
                    showHintShowcase();
                    showcaseView1.setVisibility(View.GONE);
                }

                @Override
                public void onShowcaseViewShow(ShowcaseView showcaseView1) {
                }
            })
            .build();
    }

    public void showHintShowcase() {
        showcaseTarget = new ViewTarget(R.id.left_layout_help, this);
        showcaseView = new ShowcaseView.Builder(this)
            .setTarget(showcaseTarget)
            .setContentTitle(R.string.showcase_hint)
            .setContentText(R.string.showcase_hint_desc)
            .setStyle(R.style.CustomShowcaseTheme2)
            .setShowcaseEventListener(new OnShowcaseEventListener() {
                @Override
                public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {
                }

                @Override
                public void onShowcaseViewHide(ShowcaseView showcaseView1) {

                }

                @Override
                public void onShowcaseViewDidHide(ShowcaseView showcaseView1) {
                    showUndoShowcase();
                    showcaseView1.setVisibility(View.GONE);
                }

                @Override
                public void onShowcaseViewShow(ShowcaseView showcaseView1) {
                }
            })
            .build();
    }

    public void showRulesShowcase() {
        showcaseTarget = new ViewTarget(R.id.action_rules, this);
        showcaseView = new ShowcaseView.Builder(this)
            .setTarget(showcaseTarget)
            .setContentTitle(R.string.showcase_rules)
            .setContentText(R.string.showcase_rules_desc)
            .setStyle(R.style.CustomShowcaseTheme2)
            .setShowcaseEventListener(new OnShowcaseEventListener() {
                @Override
                public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {
                }

                @Override
                public void onShowcaseViewHide(ShowcaseView showcaseView1) {

                }

                @Override
                public void onShowcaseViewDidHide(ShowcaseView showcaseView1) {
                    showRestartShowcase();
                    showcaseView1.setVisibility(View.GONE);

                }

                @Override
                public void onShowcaseViewShow(ShowcaseView showcaseView1) {
                }
            })
            .build();
    }

    public void showNewGameShowcase() {
        showcaseTarget = new ViewTarget(R.id.action_play, this);
        showcaseView = new ShowcaseView.Builder(this)
            .setTarget(showcaseTarget)
            .setContentTitle(R.string.showcase_new_game)
            .setContentText(R.string.showcase_new_game_desc)
            .setStyle(R.style.CustomShowcaseTheme2)
            .setShowcaseEventListener(new OnShowcaseEventListener() {
                @Override
                public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {
                }

                @Override
                public void onShowcaseViewHide(ShowcaseView showcaseView1) {

                }

                @Override
                public void onShowcaseViewDidHide(ShowcaseView showcaseView1) {
                    showRulesShowcase();
                    showcaseView1.setVisibility(View.GONE);

                }

                @Override
                public void onShowcaseViewShow(ShowcaseView showcaseView1) {
                }
            })
            .build();
    }


    /**
     * Lets the default back handling run, saves settings, and shows a loaded interstitial when
     * consent allows ads.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        GameSettings.save(prefs);

        if (consentInfo.canRequestAds()) {
            if (interstitialAd != null) {
                interstitialAd.show(this);
            }
        }
    }

    /**
     * Loads settings and saved state, builds views and listeners, restores board and move history
     * unless the new_game extra is set, then requests consent and prepares ads.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.registerOnSharedPreferenceChangeListener(this);
        GameSettings.load(prefs);
        // Counters follow the current level here, while resetGame uses savedLevel.
        undoCount = (GameSettings.level == GameSettings.Difficulty.ADVANCED
                || GameSettings.level == GameSettings.Difficulty.EXPERT) ? 1 : 3;
        hintCount = (GameSettings.level == GameSettings.Difficulty.ADVANCED
                || GameSettings.level == GameSettings.Difficulty.EXPERT) ? 1 : 3;
        byte[] gameState = null;
        byte[] moveHistory = null;
        String encodedGameState = null;
        String encodedMoveHistory = null;

        // A configuration-change bundle wins over preferences; preferences hold the letter-encoded
        // copy written by onPause.
        if (savedInstanceState != null) {
            gameState = savedInstanceState.getByteArray("gameState");
        } else {
            encodedGameState = prefs.getString("gameState", null);
            if (encodedGameState != null) {
                gameState = decodeSavedState(encodedGameState); // convert to byte array
            }
        }

        if (savedInstanceState != null) {
            moveHistory = savedInstanceState.getByteArray("moveHistory");
        } else {
            encodedMoveHistory = prefs.getString("moveHistory", null);
            if (encodedMoveHistory != null) {
                moveHistory = decodeSavedState(encodedMoveHistory); // convert to byte array
            }
        }

        setContentView(R.layout.app_bar_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        loadingLayout = findViewById(R.id.loading);
        loadingLayout.setVisibility(View.INVISIBLE);
        androidLoadingLayout = findViewById(R.id.loading_android);
        androidLoadingLayout.setVisibility(View.INVISIBLE);

        // first time help
        // check shared settings
        if (prefs.getBoolean("my_first_time", true)) {
            mainLayout = findViewById(R.id.main);
            loadingLayout.setVisibility(View.INVISIBLE);
            androidLoadingLayout.setVisibility(View.INVISIBLE);
            // show help
            showWelcomeShowcase();
            // record the fact that the app has been started at least once
            prefs.edit().putBoolean("my_first_time", false).commit();
        }

        boardView = findViewById(R.id.chessboard);
        boardView.setFocusable(true);
        boardView.requestFocus();
        boardView.setClickable(true);
        updateBoardBackground();

        progressBar = findViewById(R.id.progress_bar);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.INVISIBLE);

        database = FirebaseDatabase.getInstance().getReference();

        // The overlay needs the board to map rows and columns to positions.
        movingPiece = findViewById(R.id.viewHolder);
        movingPiece.setBoard(boardView);
        holderStartX = movingPiece.getX();
        holderStartY = movingPiece.getY();

        // The setup dialog is built once and reused, so its listeners are replaced on each
        // showing.
        if (eventDialog == null) {
            eventDialog = new Dialog(this);
            eventDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            eventDialog.setContentView(R.layout.dialog_event);
            eventDialog.setCancelable(false);
        }

        LinearLayout toolbar_info = findViewById(R.id.toolbar_info);
        toolbar_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(GameActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_rules);
                dialog.setCancelable(true);

                TextView txtBoardSize = dialog.findViewById(R.id.txtBoardSize);
                txtBoardSize.setText(GameSettings.boardSize.getLabel());
                // Set up the list view
                ListView listView = dialog.findViewById(R.id.listView);
                // Rule labels come from GameSettings as string resource ids and are resolved to
                // text for the list.
                ArrayList<Integer> intList = GameSettings.getRuleLabelIds(prefs);
                String[] text = new String[intList.size()];
                for (int i = 0; i < intList.size(); i++) {
                    text[i] = getResources().getString(intList.get(i));
                }
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter(GameActivity.this, R.layout.mylist, R.id.ruleTxt, text);
                listView.setAdapter(arrayAdapter);

                final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                dialog.findViewById(R.id.bt_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.findViewById(R.id.bt_edit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // Backs up and saves settings before PrefsActivity opens; onResume then
                        // uses GameSettings.isModified to offer a restart.
                        GameSettings.backup();
                        GameSettings.save(prefs);
                        startActivity(new Intent(GameActivity.this, PrefsActivity.class));
                    }
                });
                dialog.show();
                dialog.getWindow().setAttributes(lp);


            }
        });

        RelativeLayout left_restart = findViewById(R.id.left_layout_restart);
        left_restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRestartDialog();

                // Preloads a rewarded interstitial so the next game can offer it.
                if (rewardedInterstitialAd == null && !rewardedInterstitialLoading) {
                    loadRewardedInterstitial();
                }
            }
        });

        RelativeLayout left_help = findViewById(R.id.left_layout_help);
        left_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (GameSettings.gameType == GameSettings.GameType.ONE_PLAYER) {
                    // Hints run only on the user's turn, not while the AI thinks or an undo
                    // sequence runs.
                    if (boardView.state != AbstractBoardView.GameState.Thinking
                            && currentPlayer != AbstractBoardView.Player.PLAYER_2 && !jumpInProgress) {
                        if (hintCount > 0 || hintUnlimited) {
                            showProgress();
                            // Forces PLAYER_1 and recomputes its moves so HintThread analyses the
                            // user's side on a board copy; applyHint later takes one hint off.
                            currentPlayer = AbstractBoardView.Player.PLAYER_1;
                            boardView.getAllMoves(currentPlayer, true);
                            boardView.currentMove = null;
                            boardView.thinkingBoard = boardView.copyBoard();
                            boardView.state = AbstractBoardView.GameState.Thinking;
                            new HintThread(GameActivity.this, boardView).start();
                        } else {
                            showNoHintDialog();
                        }
                    }
                } else {
                    showCustomToast("Help unavailable!");
                }
            }
        });

        RelativeLayout right_undo = findViewById(R.id.right_layout_undo);
        right_undo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Undo is refused while the AI thinks or an undo sequence is still animating.
                if (boardView.state != AbstractBoardView.GameState.Thinking && !jumpInProgress) {
                    if (GameSettings.gameType != GameSettings.GameType.ONE_PLAYER || hintUnlimited) {
                        undoMove();
                    } else {
                        // limit undo move for one player mode
                        if (undoCount == 0 && rewardedAd != null) {
                            showNoUndoDialog();
                        } else {
                            if (undoCount > 0) {
                                if (undoMove()) {
                                    if (--undoCount < 0) {
                                        undoCount = 0;
                                    }
                                }
                            }
                        }
                        TextView cartBadge = findViewById(R.id.cart_badge);
                        cartBadge.setText("" + undoCount);
                    }
                }
            }
        });


        // DOWN on a movable piece selects it and places the overlay; UP on an empty square tries
        // the move and animates it. Failed DOWNs open the rules once the shared counter passes 7,
        // failed UPs once it passes 9.
        boardView.setOnTouchListener(new View.OnTouchListener() {
            private boolean dragStarted = false;
            private boolean touchActive = false;
            private final int activePointer = -1;
            private float startX = 0;
            private float startY = 0;
            private int touchCol = -1;
            private int touchRow = -1;
            private final Handler h = new Handler();

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                SquareState touchPiece;
                int action = MotionEventCompat.getActionMasked(motionEvent);
                // A tap on a finished game reopens the result dialog.
                if (action == MotionEvent.ACTION_UP) {
                    if (boardView.state == AbstractBoardView.GameState.GameOver) {
                        showResultDialog();
                        return true;
                    }
                }

                // Touches during an animation are swallowed so the board state cannot change
                // mid-move.
                if (boardView.isAnimating) {
                    return true;
                }

                // Touches on squares the board calls unplayable are ignored, except on a Turkish
                // board, where every square is checked.
                if (!GameSettings.turkishBoard && !boardView.isPlayableTouch(motionEvent)) {
                    return true;
                }

                touchCol = boardView.getColumnAt(motionEvent.getX());
                touchRow = boardView.getRowAt(motionEvent.getY());
                touchPiece = boardView.getPieceAt(touchCol, touchRow);

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        if (touchPiece != SquareState.EMPTY_SQUARE && boardView.isMovablePiece(touchCol, touchRow, false)) {
                            // user must select a piece to begin
                            illegalClickCount = 0;
                            touchActive = true;
                            dragStarted = true;
                            boardView.updateHover(motionEvent);
                            boardView.invalidate();
                            startX = motionEvent.getX();
                            startY = motionEvent.getY();
                            boardView.startDrag(touchCol, touchRow, true);
                            movingPiece.setPosition(touchCol, touchRow, boardView.getPieceAt(touchCol, touchRow));
                            movingPiece.invalidate();
                        } else {
                            illegalClickCount++;
                            if (illegalClickCount > 7) {
                                illegalClickCount = 0;
                                toolbar_info.callOnClick();
                                showCustomToast("Illegal move");
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (touchPiece == SquareState.EMPTY_SQUARE) {
                            dragStarted = false;

                            // tryPlayMove sets currentMove and the selected square, which the
                            // overlay positioning below relies on.
                            if (boardView.tryPlayMove(touchCol, touchRow)) {
                                illegalClickCount = 0;
                                movingPiece.setPosition(boardView.selectedColumn, boardView.selectedRow,
                                        boardView.currentMove.piece);
                                boardView.startDrag(touchCol, touchRow, true);
                                boardView.hideDragged = true;
                                boardView.invalidate();
                                movingPiece.setVisibility(View.VISIBLE);
                                // Deltas in pixels between the target square and the overlay's
                                // square drive the translation.
                                animatePieceMove(movingPiece,
                                        boardView.columnToX(touchCol) - boardView.columnToX(movingPiece.col),
                                        boardView.rowToY(touchRow) - boardView.rowToY(movingPiece.row));
                            } else {
                                illegalClickCount++;
                                if (illegalClickCount > 9) {
                                    illegalClickCount = 0;
                                    toolbar_info.callOnClick();
                                    showCustomToast("Illegal move");
                                }
                            }
                        }
                        break;
                    // CANCEL only drops the drag flag and then falls through to the default break.
                    case MotionEvent.ACTION_CANCEL:
                        dragStarted = false;
                    default:
                        break;
                }
                return true;
            }
        });

        if (GameSettings.gameType == GameSettings.GameType.ONE_PLAYER) {
            TextView cartBadge = findViewById(R.id.cart_badge);
            cartBadge.setVisibility(View.VISIBLE);
            TextView helpBadge = findViewById(R.id.help_badge);
            helpBadge.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.cart_badge)).setText("" + undoCount);
            ((TextView) findViewById(R.id.help_badge)).setText("" + hintCount);
        } else {
            findViewById(R.id.cart_badge).setVisibility(View.INVISIBLE);
            findViewById(R.id.help_badge).setVisibility(View.INVISIBLE);
        }
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The theme is loaded before initColors so the board paints with the saved colors.
        BoardTheme.current().load(prefs);
        boardView.initColors();

        Bundle bundle = getIntent().getExtras();
        boolean newGame = false;
        if (bundle != null) {
            // The new_game extra makes the saved board and history be skipped.
            newGame = bundle.getBoolean("new_game", false);
        }

        if (gameState != null && !newGame) {
            int[] squares = bytesToIntArray(gameState);
            // Squares are accepted only when their count equals size squared, e.g. 64 for an 8x8
            // board; a saved board of another size is dropped.
            if (squares.length == (GameSettings.boardSize.getSize() * GameSettings.boardSize.getSize())) {
                boardView.setSquare(squares);
            }
        }

        if (moveHistory != null && !newGame) {
            int[] moves = bytesToIntArray(moveHistory);
            if (moves.length > 0) {
                boardView.setMoveHistory(moves);
                Move last = boardView.moveHistory.get(boardView.moveHistory.size() - 1);
                SquareState lastSquare = boardView.getPieceAt(last.toRow, last.toCol);
                boardView.startDrag(last.toRow, last.toCol, false);
                // The side to move is inferred from the piece on the last move's destination: if a
                // PLAYER_1 piece moved last, currentPlayer becomes PLAYER_1 and switchPlayer
                // passes the turn to PLAYER_2.
                if (lastSquare == SquareState.PLAYER_1_NORMAL || lastSquare == SquareState.PLAYER_1_KING) {
                    currentPlayer = AbstractBoardView.Player.PLAYER_1;
                    switchPlayer(false);
                } else {
                    currentPlayer = AbstractBoardView.Player.PLAYER_2;
                    switchPlayer(false);
                }
            } else {
                // if board is new
                if (GameSettings.playerFirst == GameSettings.FirstPlayer.WHITE) {
                    if (GameSettings.playerOneWhite) {
                        currentPlayer = AbstractBoardView.Player.PLAYER_2;
                    } else {
                        currentPlayer = AbstractBoardView.Player.PLAYER_1;
                    }
                } else if (GameSettings.playerFirst == GameSettings.FirstPlayer.BLACK) {
                    if (GameSettings.playerOneWhite) {
                        currentPlayer = AbstractBoardView.Player.PLAYER_1;
                    } else {
                        currentPlayer = AbstractBoardView.Player.PLAYER_2;
                    }
                } else {
                    if (new Random().nextDouble() <= 0.5) {
                        currentPlayer = AbstractBoardView.Player.PLAYER_2;
                    } else {// player 1
                        currentPlayer = AbstractBoardView.Player.PLAYER_1;
                    }
                }
                switchPlayer(false);
            }
        }
        // Recomputes legal moves for whichever side currentPlayer now holds.
        boardView.getAllMoves(currentPlayer, true);


        AppLifecycleHelper.init(this);
        AppLifecycleHelper.setRange(new AppLifecycleHelper.Range(3, 7));
        AppLifecycleHelper.showIfDue(this);

        if (GameSettings.gameType == GameSettings.GameType.ONE_PLAYER) {
            ((TextView) findViewById(R.id.toolbar_title)).setText(GameSettings.variant.getLabel() + " • "
                    + GameSettings.level.getLabel());
        } else {
            ((TextView) findViewById(R.id.toolbar_title)).setText(GameSettings.variant.getLabel() + " • "
                    + getString(R.string.mode_offline));
        }

        GameActivity activity = this;
        // Requests a consent update; its callback may start ads later, and the check below starts
        // them at once if consent is already known. adsInitialized keeps the two from initializing
        // twice.
        consentInfo = ConsentManager.getInstance(getApplicationContext());
        consentInfo.requestConsentUpdate(this, error -> activity.handleConsentResult(error));
        if (consentInfo.canRequestAds()) {
            initMobileAds();
        }
        adContainer = findViewById(R.id.ad_view_container);
        // The listener runs on every layout pass; loadBannerOnce reacts to the first one only.
        adContainer.getViewTreeObserver().addOnGlobalLayoutListener(() -> activity.loadBannerOnce());
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.menu_play, menu);

        MenuItem sound = menu.findItem(R.id.action_sound);
        // The menu title names the action that toggling would take, based on the current sound
        // setting.
        sound.setTitle(getString(GameSettings.soundEnabled ? R.string.menu_mute : R.string.menu_unmute));

        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Backs up and saves settings before the rules screen, so onResume can detect changes made
        // there.
        if (id == R.id.action_rules) {
            GameSettings.backup();
            GameSettings.save(prefs);
            startActivity(new Intent(this, PrefsActivity.class));
            return true;
        }

        if (id == R.id.action_refresh) {
            showRestartDialog();
            return true;
        }

        // Menu undo is gated by level and does not use undoCount.
        if (id == R.id.action_undo) {
            //undo a move
            if (GameSettings.level == GameSettings.Difficulty.BEGINNER || GameSettings.level == GameSettings.Difficulty.NOVICE
                    || GameSettings.level == GameSettings.Difficulty.INTERMEDIATE) {
                undoMove();
            } else {
                showCustomToast("Undo is not allowed in this level.");
            }
            return true;
        }

        if (id == R.id.action_play) {
            // Snapshots settings before the setup dialog so Save can restore and back them up
            // again.
            GameSettings.backup();
            showGameSetupDialog(true);

            if (rewardedInterstitialAd == null && !rewardedInterstitialLoading) {
                loadRewardedInterstitial();
            }

            return true;
        }
        // Toggles sound and updates the menu title to the opposite action.
        if (id == R.id.action_sound) {
            GameSettings.soundEnabled = !GameSettings.soundEnabled;
            item.setTitle(getString(GameSettings.soundEnabled ? R.string.menu_mute : R.string.menu_unmute));

            if (GameSettings.soundEnabled)
                showCustomToast("Sound ON");
            else
                showCustomToast("Sound OFF");
            return true;
        }

        if (id == R.id.action_review) {
            showAboutDialog();
            return true;
        }
        if (id == R.id.action_help) {
            // Assigns mainLayout before replaying the tutorial so restoreAlpha has a target.
            mainLayout = findViewById(R.id.main);
            showWelcomeShowcase();
            return true;
        }
        if (id == R.id.action_theme) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.display_select_theme);
            // The checked item is the current theme's ordinal, and the chosen index is saved and
            // applied at once.
            builder.setSingleChoiceItems(BoardTheme.ThemeName.getLabels(), BoardTheme.current().name.ordinal(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //set the theme to the currently selected object
                    BoardTheme.current().name = BoardTheme.ThemeName.values()[which];
                    BoardTheme.current().save(prefs, which);
                    boardView.initColors();

                    //repaint the board to show the new theme
                    boardView.invalidate();
                    dialog.dismiss();
                }
            });
            builder.show();

            return true;
        }

        if (id == R.id.action_flip) {
            // Toggles isTouchEnabled; during a running two-player game the two turn indicators
            // swap as well, keeping them matched to the new setting.
            boardView.isTouchEnabled = !boardView.isTouchEnabled;
            if (boardView.state != AbstractBoardView.GameState.GameOver
                    && GameSettings.gameType == GameSettings.GameType.TWO_PLAYER) {
                if (androidLoadingLayout.getVisibility() == View.INVISIBLE) {
                    androidLoadingLayout.setVisibility(View.VISIBLE);
                } else {
                    androidLoadingLayout.setVisibility(View.INVISIBLE);
                }
                if (loadingLayout.getVisibility() == View.VISIBLE) {
                    loadingLayout.setVisibility(View.INVISIBLE);
                } else {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }
            boardView.invalidate();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Serializes squares and move history as ints, then bytes, then letter strings; apply writes
     * them in the background. onCreate reads these keys when no instance bundle exists.
     */
    @Override
    protected void onPause() {
        if (boardView != null) {
            byte[] moveHistory = intArrayToBytes(boardView.getMoveHistory());
            byte[] all = intArrayToBytes(boardView.getSquares());
            // save to string
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("gameState", encodeState(all));
            editor.putString("moveHistory", encodeState(moveHistory));
            editor.apply();
        }
        super.onPause();
    }


    /**
     * When no setup dialog is open and GameSettings reports changes, offers a restart; accepting
     * marks the variant CUSTOM and resets the game.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (!setupDialogShown) {
            if (GameSettings.isModified()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialog_restart_rules_changed);
                builder.setPositiveButton(R.string.dialog_action_restart, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GameSettings.savedVariant = GameSettings.Variant.CUSTOM;
                        resetGame();
                    }
                });
                builder.setNegativeButton(R.string.dialog_action_dismiss, null);
                final AlertDialog dialog = builder.create();
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface arg0) {
                        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                        negativeButton.setTextColor(getResources().getColor(R.color.grey));
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * The bundle keeps the raw bytes, which onCreate prefers over the letter-encoded preferences.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (boardView != null) {
            savedInstanceState.putByteArray("gameState", intArrayToBytes(boardView.getSquares()));
            savedInstanceState.putByteArray("moveHistory", intArrayToBytes(boardView.getMoveHistory()));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * Writes each int as 4 big-endian bytes, e.g. 258 becomes 0, 0, 1, 2.
     */
    byte[] intArrayToBytes(int[] intArray) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream(intArray.length * 4);
        DataOutputStream dos = new DataOutputStream(bos);
        for (int i = 0; i < intArray.length; i++) {
            try {
                dos.writeInt(intArray[i]);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return bos.toByteArray();
    }

    /**
     * Any preference change reloads the backup values in GameSettings from the changed
     * preferences.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        GameSettings.loadBackup(sharedPreferences);
    }

    private FrameLayout adContainer;
    private AdView bannerAd;
    private InterstitialAd interstitialAd;
    private RewardedAd rewardedAd;
    private RewardedInterstitialAd rewardedInterstitialAd;
    /**
     * Loading flags stop a second load request while one is already in flight.
     */
    boolean rewardedInterstitialLoading;
    boolean rewardedLoading;
    private RewardedAd hintRewardedAd;
    boolean hintRewardedLoading;
    private ConsentManager consentInfo;

    /**
     * After the SDK finishes initializing, the interstitial, both rewarded ads and the rewarded
     * interstitial are preloaded.
     */
    private void initMobileAds() {
        if (adsInitialized.getAndSet(true)) {
            return;
        }
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadInterstitialAd();
                loadRewardedAd();
                loadRewardedInterstitial();
                loadHintRewardedAd();
            }
        });
        if (bannerRequested.get()) {
            //  If the ad slot already exists, request banner now.
            loadBanner();
        }
    }

    /**
     * Shows the reward offer; accepting plays the rewarded interstitial, which adds hints, and
     * declining does nothing.
     */
    private void showAdDialog(int rewardValue, String rewardType) {
        // Create a new instance of the dialog fragment using the factory method
        AdDialogFragment dialog = AdDialogFragment.newInstance(rewardValue, rewardType);

        // Set the listener for dialog events
        dialog.setListener(new AdDialogFragment.AdDialogListener() {
            @Override
            public void onAccept() {
                // Handle the accept click event
                showHintRewardedInterstitial();
            }

            @Override
            public void onDecline() {
            }
        });

        // Show the dialog
        dialog.show(getSupportFragmentManager(), "AdDialogFragment");
    }

    /**
     * Checks only for a cached ad; callers check rewardedInterstitialLoading themselves before
     * calling.
     */
    public void loadRewardedInterstitial() {
        if (rewardedInterstitialAd == null) {
            rewardedInterstitialLoading = true;
            RewardedInterstitialAd.load(this, getResources().getString(R.string.admob_rewarded_interstitial),
                    new AdRequest.Builder().build(), new RewardedInterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            rewardedInterstitialAd = null;
                            rewardedInterstitialLoading = false;
                        }

                        @Override
                        public void onAdLoaded(RewardedInterstitialAd ad) {
                            rewardedInterstitialAd = ad;
                            rewardedInterstitialLoading = false;
                        }
                    });
        }
    }

    /**
     * Inflates the custom toast layout with its root view for layout params, sets white text on
     * the light primary card color, and shows it briefly.
     */
    void showCustomToast(String string) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_custom,
                findViewById(R.id.custom_toast_layout_id));

        TextView text = layout.findViewById(R.id.text);
        text.setTextColor(Color.WHITE);
        text.setText(string);

        CardView lyt_card = layout.findViewById(R.id.lyt_card);
        lyt_card.setCardBackgroundColor(getResources().getColor(R.color.colorPrimaryLight));

        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Posts to the UI thread, so background code such as the AI can call it. It applies the move
     * to the board model at once, then after 350 ms animates the overlay from origin to target;
     * animatePieceMove's end then continues the jump chain or finishes the turn. Skipped while the
     * activity is finishing.
     */
    public void performMove(final Move move) {
        if (!isFinishing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    boardView.startDrag(move.fromRow, move.fromCol, false);
                    boardView.invalidate();

                    // applyMove sets currentMove, whose piece the overlay shows next.
                    boardView.applyMove(move, false);

                    movingPiece.setPosition(move.fromRow, move.fromCol, boardView.currentMove.piece);
                    movingPiece.setVisibility(View.VISIBLE);
                    boardView.hideDragged = true;

                    int duration = 350;
                    // The timer thread posts the animation back to the UI thread after the delay.
                    Timer timer = new Timer();
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgress();
                                    boardView.startDrag(move.toRow, move.toCol, false);
                                    boardView.invalidate();

                                    animatePieceMove(movingPiece,
                                            boardView.columnToX(move.toRow) - boardView.columnToX(movingPiece.col),
                                            boardView.rowToY(move.toCol) - boardView.rowToY(movingPiece.row));
                                }
                            });
                        }
                    };
                    timer.schedule(task, duration);
                }
            });

        }

    }


    /**
     * Posts to the UI thread: hides the spinner, takes one hint off and updates the badge, sets
     * the board Ready, recomputes PLAYER_1's moves and shows the hinted move as a preview. Skipped
     * while the activity is finishing.
     */
    public void applyHint(final Move move) {
        if (!isFinishing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                    hintCount--;
                    ((TextView) findViewById(R.id.help_badge)).setText("" + hintCount);
                    boardView.state = AbstractBoardView.GameState.Ready;
                    boardView.getAllMoves(AbstractBoardView.Player.PLAYER_1, true);
                    boardView.setPreviewMove(move);
                    boardView.invalidate();
                }

            });
        }
    }

}
