/*
 * Home screen of the checkers app: it shows a preview board drawn from the saved settings and
 * theme, and routes its four buttons to level selection or a resumed one-player game, a fresh
 * two-player game, the preferences screen, or a statistics dialog. Settings are read through
 * GameSettings on create and again on every resume, so changes made in other screens show on
 * return. The activity listens to shared preferences from onCreate until onDestroy and hands every
 * change to GameSettings.loadBackup. The statistics dialog reads counters from the same
 * preferences and can reset them.
 */
package my.ralranex.checkers;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;

public class MainActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener{

    private SharedPreferences preferences;
    private BoardViewDummy boardView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The default preferences are shared with the other screens, so registering here also
        // reports changes made from PrefsActivity while this activity is alive.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.registerOnSharedPreferenceChangeListener(this);

        GameSettings.load(preferences);

        setContentView(R.layout.activity_home);
        boardView = findViewById(R.id.display);
        // The preview board is always square, with rows and columns both set from the configured
        // board size.
        boardView.rows = boardView.columns = GameSettings.boardSize.getSize();
        boardView.pieceInset = 4;
        boardView.isPowerOff = false;
        updateBoardBackground();

        BoardTheme.current().load(preferences);
        boardView.initColors();
        boardView.initBoard();
        boardView.invalidate();

        findViewById(R.id.btn_oneplayer).setOnClickListener(view -> {
            onOnePlayerClick(view);
        });
        findViewById(R.id.btn_twoplayer).setOnClickListener(view -> {
            onTwoPlayerClick(view);
        });
        findViewById(R.id.btn_setting).setOnClickListener(view -> {
            onSettingsClick(view);
        });

        findViewById(R.id.btn_stats).setOnClickListener(view -> {
            onStatsClick(view);
        });
    }

    private void onOnePlayerClick(View view) {
        // "my_first_time" defaults to true, so with no stored value the player goes straight to
        // level selection; the continue-or-new choice appears only when the saved game was
        // one-player and that flag has been stored as false.
        if (GameSettings.gameType == GameSettings.GameType.ONE_PLAYER && !preferences.getBoolean("my_first_time", true)) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle(R.string.dialog_newgame_or_continue);
            alertDialog.setPositiveButton(R.string.dialog_action_continue,new MainActivity.StartGameClickListener(this));
            alertDialog.setNegativeButton(R.string.action_new_game,new MainActivity.OpenLevelClickListener(this));
            Dialog dialog = alertDialog.create();
            dialog.setOnShowListener(new MainActivity.ShowListener(this));
            dialog.show();
        } else {
            startActivity(new Intent(this, LevelActivity.class));
        }
    }

    private void onTwoPlayerClick(View view) {
        // Unlike Continue in the one-player dialog, this always passes "new_game" as true, so a
        // two-player game is never resumed from here.
        GameSettings.savedGameType = GameSettings.GameType.TWO_PLAYER;
        GameSettings.restore();
        GameSettings.save(preferences);
        Intent intent = new Intent(this, GameActivity.class);
        intent.putExtra("new_game", true);
        startActivity(intent);
    }

    private void onSettingsClick(View view) {
        // Settings are backed up and saved before PrefsActivity opens; each preference edited
        // there then reaches onSharedPreferenceChanged, which calls loadBackup.
        GameSettings.backup();
        GameSettings.save(preferences);
        startActivity(new Intent(this, PrefsActivity.class));
    }

    private void onStatsClick(View view) {
        showStatsDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the setup from onCreate because settings or theme may have changed in another
        // activity; the board is rebuilt and redrawn from the reloaded values.
        GameSettings.load(preferences);
        updateBoardBackground();

        BoardTheme.current().load(preferences);
        boardView.initColors();
        boardView.initBoard();
        boardView.invalidate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the preferences stop calling back into a
        // destroyed activity.
        preferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Runs for any key, including the statistics counters written by the reset in
        // showStatsDialog.
        GameSettings.loadBackup(sharedPreferences);
    }

    private void updateBoardBackground() {
        // Picks the board image matching the size; a Spanish board uses the same image rotated 90
        // degrees. A size matching none of the four cases leaves the current background in place.
        if (GameSettings.boardSize.getSize() == GameSettings.BoardSize.SIX.getSize()) {
            if (GameSettings.spanishBoard)
                boardView.setBackground(rotateDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.board_6, null), 90));
            else
                boardView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.board_6, null));
        } else if (GameSettings.boardSize.getSize() == GameSettings.BoardSize.EIGHT.getSize()) {
            if (GameSettings.spanishBoard)
                boardView.setBackground(rotateDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.board_8, null), 90));
            else
                boardView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.board_8, null));
        } else if (GameSettings.boardSize.getSize() == GameSettings.BoardSize.TEN.getSize()) {
            if (GameSettings.spanishBoard)
                boardView.setBackground(rotateDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.board_10, null), 90));
            else
                boardView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.board_10, null));
        } else if (GameSettings.boardSize.getSize() == GameSettings.BoardSize.TWELVE.getSize()) {
            if (GameSettings.spanishBoard)
                boardView.setBackground(rotateDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.board_12, null), 90));
            else
                boardView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.board_12, null));
        }
    }

    /**
     * Continue: opens GameActivity without the "new_game" extra, unlike the two-player path.
     */
    private class StartGameClickListener implements DialogInterface.OnClickListener {
        MainActivity activity;
        StartGameClickListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent(this.activity, GameActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * New game: goes through level selection rather than straight into a game.
     */
    private class OpenLevelClickListener implements DialogInterface.OnClickListener {
        MainActivity activity;
        OpenLevelClickListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent(this.activity, LevelActivity.class);
            activity.startActivity(intent);
        }
    }

    private class ShowListener implements DialogInterface.OnShowListener {
        MainActivity activity;
        ShowListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onShow(DialogInterface dialog) {

        }
    }

    void showToast(String text) {
        LayoutInflater inflater = getLayoutInflater();
        // The layout is inflated with the view found by custom_toast_layout_id as its parent, and
        // the resulting view replaces the Toast's default one.
        View layout = inflater.inflate(R.layout.toast_custom,
                findViewById(R.id.custom_toast_layout_id));

        // set the text of the TextView of the message
        TextView textView = layout.findViewById(R.id.text);
        textView.setTextColor(Color.WHITE);
        textView.setText(text);

        CardView lyt_card = layout.findViewById(R.id.lyt_card);
        // The toast card uses the app's light primary color behind white text.
        int colorPrimary = getResources().getColor(R.color.colorPrimaryLight);
        lyt_card.setCardBackgroundColor(colorPrimary);

        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }


    private void showStatsDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_stats);
        dialog.setCancelable(true);

        int win = preferences.getInt("stats_win",0);
        int loss = preferences.getInt("stats_loss",0);
        int draw = preferences.getInt("stats_draw",0);

        int beginner = preferences.getInt("stats_beginner",0);
        int easy = preferences.getInt("stats_easy",0);
        int medium = preferences.getInt("stats_medium",0);
        int hard = preferences.getInt("stats_hard",0);
        int advanced = preferences.getInt("stats_advanced",0);
        // The difficulty bars share this denominator, so each shows that level's share of all
        // wins, losses and draws.
        int total = win + loss + draw;

        int percentage = 0;
        CircleProgressBar progress = dialog.findViewById(R.id.progressBarWin);
        // 100.0f makes the division floating point, so small ratios are not cut to 0 by integer
        // division; e.g. win = 3, total = 7 gives 300 / 7 = 42.857, and the cast truncates it to
        // 42. When both the count and total are 0, 0 / 0 is NaN, which the int cast turns into 0.
        percentage = (int) (100.0f * win / total);
        progress.setText(String.valueOf(percentage));
        progress.setProgress(percentage);

        progress = dialog.findViewById(R.id.progressBarLoss);
        percentage = (int) (100.0f * loss / total);
        progress.setText(String.valueOf(percentage));
        progress.setProgress(percentage);

        progress = dialog.findViewById(R.id.progressBarDraw);
        percentage = (int) (100.0f * draw / total);
        progress.setText(String.valueOf(percentage));
        progress.setProgress(percentage);

        progress = dialog.findViewById(R.id.progressBarBeginner);
        percentage = (int) (100.0f * beginner / total);
        progress.setText(String.valueOf(percentage));
        progress.setProgress(percentage);

        progress = dialog.findViewById(R.id.progressBarEasy);
        percentage = (int) (100.0f * easy / total);
        progress.setText(String.valueOf(percentage));
        progress.setProgress(percentage);

        progress = dialog.findViewById(R.id.progressBarMedium);
        percentage = (int) (100.0f * medium / total);
        progress.setText(String.valueOf(percentage));
        progress.setProgress(percentage);

        progress = dialog.findViewById(R.id.progressBarHard);
        percentage = (int) (100.0f * hard / total);
        progress.setText(String.valueOf(percentage));
        progress.setProgress(percentage);

        progress = dialog.findViewById(R.id.progressBarAdvanced);
        percentage = (int) (100.0f * advanced / total);
        progress.setText(String.valueOf(percentage));
        progress.setProgress(percentage);

        CircleProgressBar totalProgress = dialog.findViewById(R.id.total);
        // The centre shows the raw game count, not a percentage.
        totalProgress.setText(String.valueOf(total));

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // The window attributes are copied here but applied only after show() below, widening the
        // dialog to the full screen width while its height follows its content.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.findViewById(R.id.bt_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.bt_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
                alertDialog.setTitle(R.string.dialog_reset);
                alertDialog.setPositiveButton(R.string.dialog_action_reset,new DialogInterface.OnClickListener()  {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The stats dialog is closed first so it does not go on showing the
                        // percentages that are about to be zeroed.
                        dialog.dismiss();
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("stats_win", 0);
                        editor.putInt("stats_loss", 0);
                        editor.putInt("stats_draw", 0);

                        editor.putInt("stats_beginner", 0);
                        editor.putInt("stats_easy", 0);
                        editor.putInt("stats_medium", 0);
                        editor.putInt("stats_hard", 0);
                        editor.putInt("stats_advanced", 0);
                        // commit() writes synchronously, and the registered listener is notified
                        // of each changed key, so onSharedPreferenceChanged runs for these
                        // counters as well.
                        editor.commit();
                        showToast("Data cleared");
                    }
                });
                alertDialog.setNegativeButton(R.string.dialog_action_dismiss, null);
                alertDialog.show();
            }
        });
        dialog.show();
        dialog.getWindow().setAttributes(layoutParams);
    }

    private Drawable rotateDrawable(final Drawable drawable, final float angle) {
        // Wrapping the drawable in a single-layer LayerDrawable lets draw() be overridden without
        // changing the original drawable.
        Drawable[] drawables = { drawable };
        return new LayerDrawable(drawables) {
            @Override
            public void draw(Canvas canvas) {
                canvas.save();
                // The pivot is the centre of the wrapped drawable's bounds, using integer halves:
                // bounds 801 by 600 pivot at (400, 300). With 90 degrees this turns the board
                // image a quarter turn around its own centre.
                canvas.rotate(angle, drawable.getBounds().width() / 2, drawable.getBounds().height() / 2);
                super.draw(canvas);
                // restore() undoes the rotation so drawing after this background, such as the
                // pieces, is not rotated.
                canvas.restore();
            }
        };
    }
}
