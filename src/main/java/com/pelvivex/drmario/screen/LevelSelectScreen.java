/*
 * Lists levels as a scrollable grid, four per row, under a title bar; unlocked cells show up to
 * three stars from the saved scores and open a game screen when clicked. The constructor builds
 * the fixed frame and the scroll pane around the shared list table, then fills the list with
 * rebuildLevels, which can be called again to refresh it.
 */
package com.pelvivex.drmario.screen;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.pelvivex.drmario.Assets;
import com.pelvivex.drmario.DrMarioGame;
import com.pelvivex.drmario.LevelNames;

/**
 * Level selection page, showing each level with its stars.
 */
public final class LevelSelectScreen extends BaseScreen {
	private Table list = new Table();
	/**
	 * Star regions in reverse order: index 0 holds star2 and index 2 holds star0, loaded in the
	 * constructor before the first rebuild.
	 */
	private TextureRegion stars[] = new TextureRegion[3];

	private Skin skin;

	public LevelSelectScreen() {
		super(320, 480);

		Image image;
		ScrollPane sp;
		Table table = new Table();
		table.setFillParent(true);

		// Get star images
		for (int i = 0; i < 3; i++) {
			stars[i] = Assets.atlas.findRegion("star" + (2 - i));
		}

		image = new Image(Assets.atlas.createPatch("background-select2"));
		image.setFillParent(true);
		stage.addActor(image);
		stage.addActor(table);

		// Skin for this screen.
		skin = Assets.skin;

		// Title image
		Table tableTitleBar = new Table();
		image = new Image(Assets.atlas.findRegion("title-bar"));
		image.setScaling(Scaling.fit);
		Label title = new Label(Assets.bundle.get("select_title"), skin);
		title.setAlignment(Align.center);
		tableTitleBar.stack(image, title).expand().fill();

		// Table with the levels in it.
		sp = new ScrollPane(list);

		table.add(tableTitleBar).padTop(20).expandX().fillX().row();
		table.add(sp).expand().fill().pad(10);

		rebuildLevels();

	}

	/**
	 * Refresh the level list.
	 */
	public final void rebuildLevels() {

		// Clearing first lets repeated calls replace the grid instead of appending to it.
		list.clear();

		String lvlName = "";
		int rows, pos, wide = 4;
		// At least 360 levels are listed; 360 gives exactly 90 rows, and a larger count such as
		// 361 rounds up to 91.
		int numLevels = Math.max(360, Assets.saveData.scores.size());
		rows = numLevels == 360 ? numLevels / wide : (int) Math.ceil((double) numLevels / wide);

		pos = 0;
		levels: for (int i = 0; i < rows; i++) {
			for (int j = 0; j < wide; j++) {
				// Final so each click listener captures its own level index.
				final int index = i * wide + j;
				Table holder = new Table();
				Image image;
				Table holderStars;
				lvlName = LevelNames.levelLabel(index);
				// The cell whose index equals the score count is the next playable level, so it
				// stays unlocked with zero stars; only later cells are locked.
				boolean locked = index > Assets.saveData.scores.size();
				if (locked) {
					holder.setBackground(new TextureRegionDrawable(Assets.atlas.findRegion("level-off")));
				} else {
					Label lbl = new Label(lvlName, skin);
					holder.add(lbl).expandX().fillX().row();
					lbl.setAlignment(Align.center);
					holder.setBackground(new TextureRegionDrawable(Assets.atlas.findRegion("level-on")));
					holderStars = new Table();
					int stars = index >= Assets.saveData.scores.size() ? 0 : Assets.saveData.scores.get(index);
					// Scores above three are clamped so the star loop never reads past the three
					// regions.
					if (stars > 3) {
						stars = 3;
					}
					for (int s = 0; s < stars; s++) {
						image = new Image(this.stars[s]);

						// The middle star is drawn larger at 19, and the outer ones at 16, padded
						// toward the edges.
						if (s == 1) {
							holderStars.add(image).size(19f).expandX();
						} else if (s == 0) {
							holderStars.add(image).padBottom(3f).padLeft(3f).size(16f).expandX();
						} else {
							holderStars.add(image).padBottom(3f).padRight(3f).size(16f).expandX();
						}
					}
					// Empty images fill the unearned slots so every cell keeps three star columns.
					for (int s = stars; s < 3; s++) {
						image = new Image();
						holderStars.add(image).size(19f).expandX();
					}

					holder.add(holderStars).padBottom(10f).expand().fill();

					holder.addListener(new ClickListener() {
						public void clicked(InputEvent event, float x, float y) {
							DrMarioGame.pushScreen(GameScreen.create(index));
							Assets.sound.playClick();
						}
					});
				}

				list.add(holder).size(52f).pad(5f);
				if (pos++ >= numLevels)
					break levels;

			}
			list.row();
		}
	}

}
