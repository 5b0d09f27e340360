/*
 * Loads progress from the "drmario" preferences when it is constructed, and writes parts of it
 * back. Scores are stored as a single "-"-joined string of integers, and versus-AI wins and losses
 * as separate integer keys. DrMarioGame treats the size of scores as the number of passed levels.
 */
package com.pelvivex.drmario;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.ArrayList;

public final class SaveData {
    public ArrayList<Integer> scores = new ArrayList<>();
    private boolean audioOn = false;
    public int vsaiWins = 0;
    public int vsaiLosses = 0;
    public int vsaiLevel = 0;

    public Preferences prefs;

    public SaveData() {
        prefs = Gdx.app.getPreferences("drmario");

        // An empty or absent key leaves scores empty. Without this check, splitting "" would give
        // one empty token, which parseInt rejects.
        String str = prefs.getString("score", "");
        if (!str.isEmpty()) {
            parseScores(str);
        }
        audioOn = prefs.getBoolean("audio", false);
        vsaiWins = prefs.getInteger("vsaiWinTime", 0);
        vsaiLosses = prefs.getInteger("vsaiLoseTime", 0);
        vsaiLevel = prefs.getInteger("vsaiLevel", 0);

    }

    /**
     * Only wins and losses are cleared and saved; vsaiLevel and its stored value stay as they are.
     */
    public final void resetVsai() {
        vsaiWins = 0;
        vsaiLosses = 0;

        prefs.putInteger("vsaiLoseTime", vsaiLosses);
        prefs.putInteger("vsaiWinTime", vsaiWins);
        prefs.flush();

    }

    /** Parse "-"-separated level scores from preferences. */
    private void parseScores(String str) {
        scores.clear();
        // A malformed token makes parseInt throw NumberFormatException, and that exception leaves
        // the constructor.
        String[] arr = str.split("-");
        for (int i = 0; i < arr.length; i++) {
            scores.add(Integer.parseInt(arr[i]));
        }
    }

    /**
     * Example: scores [3, 5, 2] is stored as "3-5-2". An empty list stores "", which the
     * constructor then skips on the next load.
     */
    public final void saveScores() {
        com.badlogic.gdx.utils.StringBuilder sb = new com.badlogic.gdx.utils.StringBuilder();
        for (int i = 0; i < scores.size(); i++) {
            sb.append(scores.get(i));
            if (i != scores.size() - 1) {
                sb.append("-");
            }
        }
        prefs.putString("score", sb.toString());

        prefs.flush();
    }

}
