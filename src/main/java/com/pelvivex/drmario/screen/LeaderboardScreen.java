/*
 * Shows the versus-AI standing as one player row and three opponent rows, each with a title and a
 * life gauge. The private constructor reads losses, wins and title level from Assets.saveData and
 * picks one of three outcomes: the run is lost, the player levels up, or the gauges are partly
 * filled. The first two outcomes also write the save data back. After that it builds the layout on
 * the stage. The result argument then adds a floating penalty label and, where the run ended or a
 * title was earned, a dialog built by the two static helpers. The start button launches the next
 * game with numbers derived from the title and the wins.
 */
package com.pelvivex.drmario.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.pelvivex.drmario.Assets;
import com.pelvivex.drmario.DrMarioGame;
import com.pelvivex.drmario.actor.BacteriumPair;
import com.pelvivex.drmario.actor.CharacterActor;
import com.pelvivex.drmario.ui.GaugeBar;

/**
 * A screen that keeps score of the current game and levels.
 */
public final class LeaderboardScreen extends BaseScreen {

	/**
	 * Titles indexed by the saved title level; the level-up branch caps that level at 11, the last
	 * index of these twelve entries.
	 */
	static final String TITLES[] = { "Baron", "Count", "Duke", "Lord", "King", "Defender", "Champion", "Guardian", "Conqueror", "Destroyer", "Avenger", "Patriarch" };
	/**
	 * Status texts of the three opponent rows, top to bottom.
	 */
	static final String DIFFICULTY_LABELS[] = { "Fever", "Chill", "Weird" };
	/**
	 * The colour argument of each opponent's BacteriumPair: pair 1 gets 2, pair 2 gets 1, pair 3
	 * gets 0, in the same reversed order as the star regions on the level select screen.
	 */
	static final int PAIR_COLORS[] = { 2, 1, 0 };

	/**
	 * Set when twelve wins earned a new title; only a win result then shows the level-up dialog.
	 */
	private boolean levelUp = false;
	/**
	 * Set when four losses ended the run; only a loss result then shows the losing dialog.
	 */
	private boolean lost = false;
	private int opponentIndex = 0;
	private int titleIndex = 0;
	/**
	 * Fill fractions of the four gauges: ratio0 is the player's life, and ratio1 to ratio3 belong
	 * to the opponents in row order.
	 */
	private float ratio0 = 0.98f;
	private float ratio1 = 0.98f;
	private float ratio2 = 0.98f;
	private float ratio3 = 0.98f;
	/**
	 * Win count read by the start button; after a level-up it holds the wins left by the reset.
	 */
	private int score;

	/**
	 * Result 0, so neither the penalty label nor a dialog is shown.
	 */
	public LeaderboardScreen() {
		this(0);
	}

	/**
	 * Passes the value on as the result, so its sign alone chooses between the win and loss
	 * presentation.
	 */
	public static LeaderboardScreen create(int playerScore) {
		return new LeaderboardScreen(playerScore);
	}

	/**
	 * Create a page titled leaderboard, and show a victory screen, or a defeat
	 * screen, or a level up screen, depending on your game record.
	 * 
	 * @param result
	 *            > 0 for victory, < 0 for defeat.
	 */
	private LeaderboardScreen(int result) {
		super(470, 750);

		int losses;

		// Determine what the visual presentation should be
		losses = Assets.saveData.vsaiLosses;
		score = Assets.saveData.vsaiWins;
		titleIndex = Assets.saveData.vsaiLevel;

		// Losing is checked first, so four losses wipe the run even when twelve wins are also
		// saved, and the gauges are drawn near full for the fresh start.
		if (losses >= 4) {

			ratio0 = 0.98f;
			ratio1 = 0.98f;
			ratio2 = 0.98f;
			ratio3 = 0.98f;
			lost = true;

			Assets.saveData.resetVsai();
		} else if (score >= 12) {

			ratio0 = 0.98f;
			ratio1 = 0.98f;
			ratio2 = 0.98f;
			ratio3 = 0.98f;
			levelUp = true;

			// The level is capped at 11 so it stays a valid TITLES index, then written to the
			// preferences and flushed before the run counters are reset.
			Assets.saveData.vsaiLevel++;
			if (Assets.saveData.vsaiLevel > 11)
				Assets.saveData.vsaiLevel = 11;

			Assets.saveData.prefs.putInteger("vsaiLevel", Assets.saveData.vsaiLevel);
			Assets.saveData.prefs.flush();

			Assets.saveData.resetVsai();
			// The new title, and the wins that the reset cleared.
			titleIndex = Assets.saveData.vsaiLevel;
			score = Assets.saveData.vsaiWins;

		} else {

			// First bar shrinks by 25% per loss
			ratio0 = 1 - losses / 4f;

			// Every four wins empty one more of the other bars
			switch (score / 4) {
			// Wins 0 to 11 land in one of these cases because twelve or more are handled above;
			// e.g. 3 wins gives ratio1 0.25, while 5 wins falls in case 1, emptying bar 1 and
			// setting ratio2 to 2 - 1.25 = 0.75.
			case 0:
				ratio1 = 1 - score / 4f;
				ratio2 = 1;
				ratio3 = 1;
				// opponentIndex picks the opponent bar now in play. It also picks which pairs show
				// their second state and where a win's penalty label goes.
				opponentIndex = 0;
				break;
			case 1:
				ratio1 = 0;
				ratio2 = 2 - score / 4f;
				ratio3 = 1;
				opponentIndex = 1;
				break;
			case 2:
				ratio1 = 0;
				ratio2 = 0;
				ratio3 = 3 - score / 4f;
				opponentIndex = 2;
				break;
			}
		}

		Image image;
		Table table;
		Table top = null;
		Table row1 = null;
		Table row2 = null;
		Table row3 = null;
		GaugeBar gauge = null;
		GaugeBar gauge1 = null;
		GaugeBar gauge2 = null;
		GaugeBar gauge3 = null;
		Label lblTitle, lblStatus, lblLife;
		Label lblTitle1, lblStatus1, lblLife1;
		Label lblTitle2, lblStatus2, lblLife2;
		Label lblTitle3, lblStatus3, lblLife3;
		CharacterActor character;
		BacteriumPair pair;
		BacteriumPair pair2;
		BacteriumPair pair3;
		TextButton btn;

		// Background
		image = new Image(Assets.atlas.findRegion("background-1"));
		image.setFillParent(true);
		stage.addActor(image);

		// Top table layout
		table = new Table();
		table.setFillParent(true);
		stage.addActor(table);

		// Our own text styles
		final LabelStyle styleTitle = Assets.skin.get("home-title", LabelStyle.class);
		final LabelStyle styleText = Assets.skin.get("hud-text", LabelStyle.class);
		final LabelStyle styleHelp = Assets.skin.get("help-text", LabelStyle.class);

		// Title
		final Label lblHeading = new Label("Leaderboard", styleTitle);
		top = new Table();
		top.add(lblHeading).expandX().height(120).row();
		table.add(top).expand().fill().row();
		top.setBackground(new NinePatchDrawable(Assets.atlas.createPatch("scroe-pane")));

		// Character
		character = new CharacterActor();
		character.setPosition(75, 10);

		character.showWalk();
		// All five visuals are negated together so the character faces the same way whichever pose
		// is shown.
		character.walkAnim.setWidth(-character.walkAnim.getWidth());
		character.attackAnim.setWidth(-character.attackAnim.getWidth());
		character.loseFallAnim.setWidth(-character.loseFallAnim.getWidth());
		character.loseStandAnim.setWidth(-character.loseStandAnim.getWidth());
		character.standImage.setWidth(-character.standImage.getWidth());

		// Each pair switches to its second state once opponentIndex has moved past its row, that
		// is, once the switch above has emptied its gauge.
		pair = new BacteriumPair(67.200005f, 55.2f, PAIR_COLORS[0]);
		pair.setPosition(70, 20);
		if (opponentIndex > 0)
			pair.showSecond();
		else
			pair.showFirst();
		pair.flipWidths();

		pair2 = new BacteriumPair(67.200005f, 55.2f, PAIR_COLORS[1]);
		pair2.setPosition(70, 20);
		if (opponentIndex > 1)
			pair2.showSecond();
		else
			pair2.showFirst();

		pair2.flipWidths();

		pair3 = new BacteriumPair(67.200005f, 55.2f, PAIR_COLORS[2]);
		pair3.setPosition(70, 20);
		if (opponentIndex > 2)
			pair3.showSecond();
		else
			pair3.showFirst();

		pair3.flipWidths();

		row1 = new Table();
		row2 = new Table();
		row3 = new Table();
		Table row4 = new Table();
		// Each of the four rows under the heading gets a cell 100 high: row1 is the player, and
		// rows 2 to 4 are the opponents.
		top.add(row1).expandX().fillX().height(100).row();
		top.add(row2).expandX().fillX().height(100).row();
		top.add(row3).expandX().fillX().height(100).row();
		top.add(row4).expandX().fillX().height(100).row();

		// Start button
		btn = new TextButton(Assets.bundle.get("home_start"), Assets.skin.get("button-general", TextButtonStyle.class));
		btn.setBounds(0, 0, 160, 64);
		btn.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				// Seed and AI level both grow by twelve per title and one per win; e.g. title 2
				// with 5 wins gives seed 229 and AI level 389.
				int seed = 200 + titleIndex * 12 + score;
				int aiLevel = 360 + titleIndex * 12 + score;
				VsAiGameScreen.setAiLevel(aiLevel);
				DrMarioGame.switchScreen(VsAiGameScreen.newVsAiScreen(seed));
			}
		});

		table.add(btn).pad(10, 10, 80, 10).expandX().row();

		// Table row for title
		lblTitle = new Label("Title", styleText);
		lblStatus = new Label(TITLES[titleIndex], styleHelp);

		lblLife = new Label("LIFE", styleText);
		gauge = new GaugeBar(ratio0);
		lblLife.setAlignment(Align.left);
		row1.add().size(80);
		table = new Table();
		// Transform must be on for the scale action below to visibly shrink and restore this
		// group; the other rows' tables stay static.
		table.setTransform(true);
		table.add(lblTitle).row();
		table.add(lblStatus).row();
		row1.add(table).expand().fill();

		Table table2 = new Table();
		table2.add(lblLife).expandX().fillX().row();
		table2.add(gauge).size(100, 18).pad(5).row();
		row1.add(table2).expandY().fill().width(100).pad(20);

		// Pulses the player's title: it shrinks to 95% over half a second, holds, grows back and
		// holds again, repeating every two seconds.
		table.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.5f), Actions.delay(0.5f), Actions.scaleTo(1f, 1f, 0.5f), Actions.delay(0.5f))));

		// Table row for title
		lblTitle1 = new Label("Title", styleText);
		lblStatus1 = new Label(DIFFICULTY_LABELS[0], styleText);

		lblLife1 = new Label("Life", styleText);
		gauge1 = new GaugeBar(ratio1);
		lblLife1.setAlignment(Align.left);
		row2.add().size(80);
		table = new Table();
		table.add(lblTitle1).row();
		table.add(lblStatus1).row();
		row2.add(table).expand().fill();

		table2 = new Table();
		table2.add(lblLife1).expandX().fillX().row();
		table2.add(gauge1).size(100, 18).pad(5).row();
		row2.add(table2).expandY().fill().width(100).pad(20);

		// Table row for title
		lblTitle2 = new Label("Title", styleText);
		lblStatus2 = new Label(DIFFICULTY_LABELS[1], styleText);

		lblLife2 = new Label("Life", styleText);
		gauge2 = new GaugeBar(ratio2);
		lblLife2.setAlignment(Align.left);
		row3.add().size(80);
		table = new Table();
		table.add(lblTitle2).row();
		table.add(lblStatus2).row();
		row3.add(table).expand().fill();

		table2 = new Table();
		table2.add(lblLife2).expandX().fillX().row();
		table2.add(gauge2).size(100, 18).pad(5).row();
		row3.add(table2).expandY().fill().width(100).pad(20);

		// Table row for title
		lblTitle3 = new Label("Title", styleText);
		lblStatus3 = new Label(DIFFICULTY_LABELS[2], styleText);

		lblLife3 = new Label("Life", styleText);
		gauge3 = new GaugeBar(ratio3);
		lblLife3.setAlignment(Align.left);
		row4.add().size(80);
		table = new Table();
		table.add(lblTitle3).row();
		table.add(lblStatus3).row();
		row4.add(table).expand().fill();

		table2 = new Table();
		table2.add(lblLife3).expandX().fillX().row();
		table2.add(gauge3).height(18).expandX().fillX().row();
		row4.add(table2).expandY().fill().width(100).pad(20);

		// These actors are added directly to the rows instead of as cells, so the layout ignores
		// them and their earlier positions are relative to each row.
		row1.addActor(character);
		row2.addActor(pair);
		row3.addActor(pair2);
		row4.addActor(pair3);

		if (result > 0) {

			Label lblPenalty = createPenaltyLabel();

			// On a win the label rises over the current opponent: opponentIndex 0 puts it in row2
			// at pair's position, 1 in row3 at pair2's, otherwise in row4 at pair3's.
			if (opponentIndex == 0) {
				row2.addActor(lblPenalty);
				lblPenalty.setPosition(pair.getX(), pair.getY());
			} else if (opponentIndex == 1) {
				row3.addActor(lblPenalty);
				lblPenalty.setPosition(pair2.getX(), pair2.getY());
			} else {
				row4.addActor(lblPenalty);
				lblPenalty.setPosition(pair3.getX(), pair3.getY());
			}

			if (levelUp) {
				Table msgDialog = createMessageDialog("Level Up!\nYou now have the title " + TITLES[titleIndex] + "!");
				// The dialog is centred on the stage at 400 by 300.
				msgDialog.setBounds((stage.getWidth() - 400) / 2, (stage.getHeight() - 300) / 2, 400, 300);
				stage.addActor(msgDialog);
			}

		} else if (result < 0) {

			// On a loss the label rises over the player's character in row1.
			Label lblPenalty = createPenaltyLabel();
			row1.addActor(lblPenalty);
			lblPenalty.setPosition(character.getX(), character.getY());

			if (lost) {
				final Table msgDialog = createMessageDialog("You Lose,\nPractice more and try again to get level up.");
				msgDialog.setBounds((stage.getWidth() - 400) / 2, (stage.getHeight() - 300) / 2, 400, 300);
				stage.addActor(msgDialog);
			}
		}

	}

	/**
	 * Builds a fresh red "-25%" label that floats 75 units up over two seconds and then removes
	 * itself, so each use needs its own instance.
	 */
	private static Label createPenaltyLabel() {
		LabelStyle styleText = Assets.skin.get("title", LabelStyle.class);
		Label lblPenalty = new Label("-25%", styleText);
		lblPenalty.setColor(Color.RED);
		lblPenalty.setAlignment(Align.left);
		lblPenalty.addAction(Actions.sequence(Actions.moveBy(0, 75, 2), Actions.removeActor()));
		lblPenalty.setWidth(80);
		lblPenalty.setHeight(30);
		return lblPenalty;
	}

	/**
	 * Builds an unsized dialog on the paper patch with a wrapped message and an OK button; callers
	 * set the bounds and add it to the stage, and OK detaches it from its parent.
	 */
	private static Table createMessageDialog(String message) {
		final Table msgDialog = new Table();
		TextButton btnContinue;
		Label lblMsg = null;
		NinePatch np = Assets.atlas.createPatch("paper");
		msgDialog.setBackground(new NinePatchDrawable(np));

		LabelStyle styleText = Assets.skin.get("help-text", LabelStyle.class);
		lblMsg = new Label(message, styleText);
		lblMsg.setWrap(true);
		lblMsg.setAlignment(Align.left);
		Table top = new Table();
		top.add(lblMsg).expandX().fillX().pad(20).row();
		msgDialog.add(top).expand().fill().row();

		btnContinue = new TextButton("OK", Assets.skin.get("button-general", TextButtonStyle.class));
		msgDialog.add(btnContinue).size(160, 70).expand().row();

		btnContinue.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				msgDialog.remove();
			}
		});
		return msgDialog;
	}

}
