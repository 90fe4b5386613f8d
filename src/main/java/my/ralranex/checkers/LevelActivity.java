/*
 * Shows the level screen, where each of five buttons starts a one-player game at one difficulty. A
 * click stores the level and game type in GameSettings, calls restore() and then save() with the
 * default shared preferences, and launches GameActivity. All buttons share one Intent built in
 * onCreate.
 */
package my.ralranex.checkers;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

public class LevelActivity extends AppCompatActivity {
    private SharedPreferences prefs;

    /**
     * The five start methods differ only in the Difficulty they store; each also sets a one-player
     * game and keeps the same order: set the saved fields, restore, save, launch.
     */
    private void startNoviceGame(Intent i, View view) {
        GameSettings.savedLevel = GameSettings.Difficulty.NOVICE;
        GameSettings.savedGameType = GameSettings.GameType.ONE_PLAYER;
        GameSettings.restore();
        GameSettings.save(prefs);
        startActivity(i);
    }

    private void startIntermediateGame(Intent i, View view) {
        GameSettings.savedLevel = GameSettings.Difficulty.INTERMEDIATE;
        GameSettings.savedGameType = GameSettings.GameType.ONE_PLAYER;
        GameSettings.restore();
        GameSettings.save(prefs);
        startActivity(i);
    }

    private void startAdvancedGame(Intent i, View view) {
        GameSettings.savedLevel = GameSettings.Difficulty.ADVANCED;
        GameSettings.savedGameType = GameSettings.GameType.ONE_PLAYER;
        GameSettings.restore();
        GameSettings.save(prefs);
        startActivity(i);
    }

    private void startExpertGame(Intent i, View view) {
        GameSettings.savedLevel = GameSettings.Difficulty.EXPERT;
        GameSettings.savedGameType = GameSettings.GameType.ONE_PLAYER;
        GameSettings.restore();
        GameSettings.save(prefs);
        startActivity(i);
    }

    private void startBeginnerGame(Intent i, View view) {
        GameSettings.savedLevel = GameSettings.Difficulty.BEGINNER;
        GameSettings.savedGameType = GameSettings.GameType.ONE_PLAYER;
        GameSettings.restore();
        GameSettings.save(prefs);
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fetched before the buttons are wired, because every click handler passes prefs to
        // save().
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        setContentView(R.layout.activity_level);

        // One Intent, carrying new_game=true, is reused by every button, so any extra added to it
        // would reach all five launches.
        Intent i = new Intent(this, GameActivity.class);
        i.putExtra("new_game", true);

        // Button ids map in order from btn_level1 (Beginner) to btn_level5 (Expert).
        AppCompatButton btnBeginner = findViewById(R.id.btn_level1);
        btnBeginner.setOnClickListener(v -> startBeginnerGame(i, v));
        AppCompatButton btnNovice = findViewById(R.id.btn_level2);
        btnNovice.setOnClickListener(v -> startNoviceGame(i, v));
        AppCompatButton btnIntermediate = findViewById(R.id.btn_level3);
        btnIntermediate.setOnClickListener(v -> startIntermediateGame(i, v));
        AppCompatButton btnAdvanced = findViewById(R.id.btn_level4);
        btnAdvanced.setOnClickListener(v -> startAdvancedGame(i, v));
        AppCompatButton btnExpert = findViewById(R.id.btn_level5);
        btnExpert.setOnClickListener(v -> startExpertGame(i, v));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
