/*
 * Drives one play field as a scene2d Group. A Board holds the cell colors, and the pills group
 * holds one actor per occupied cell, either a BacteriumGroup or a Pill; setCell, clearCell and the
 * moves in act keep the two in step. While the state is RUNNING, each act call first checks for a
 * win. Then, while the board is not in play, it runs one round of matching per frame: it scores
 * the matches, removes the matched actors, splits broken two-cell pills with addHalfPill and drops
 * the affected stacks to their drop spots. After that it spawns the queued pill behind a
 * half-second delay and checks for game over. Input arrives through shiftCurrent, rotateCurrent,
 * dropCurrent and releaseDrop, and BoardListener hears about spawns and new preview images.
 */
package com.pelvivex.drmario.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.pelvivex.drmario.Assets;
import com.pelvivex.drmario.LevelNames;
import com.pelvivex.drmario.board.Block;
import com.pelvivex.drmario.board.Board;
import com.pelvivex.drmario.board.Match;
import com.pelvivex.drmario.board.Position;
import com.pelvivex.drmario.ui.HudPanel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

public final class BoardView extends Group
{
    /**
     * Gates only the grid dump at the end of init; the match and error logs in act are written
     * regardless.
     */
    private static boolean debugLog=false;

    /**
     * Cell colors plus virus bookkeeping (virusesLeft, virusPositions, playing); every change here
     * must be mirrored in pills, because findActorAt locates actors by their own column and row,
     * not through the grid.
     */
    public Board grid;
    /**
     * Must hold only BacteriumGroup and Pill actors: findActorAt casts every non-BacteriumGroup
     * child to Pill, so any other actor added here would throw ClassCastException.
     */
    public Group pills=new Group();
    /**
     * Score labels and elimination effects live here, apart from pills, so the actor lookup never
     * meets them; added after pills in init, so they draw on top.
     */
    Group labels=new Group();
    public Pill current=null;
    /**
     * Queued pill, built inside the spawn callback and promoted to current once current is fixed.
     */
    Pill next=null;
    /**
     * Preview image of next, handed to the listener and hidden when the game is won or lost.
     */
    Image overlay;

    /**
     * Cleared by dropCurrent and set again when the spawn callback adds the new pill, so
     * canControl stays false from a hard drop until the next pill appears.
     */
    boolean acceptingInput=true;
    public int pieceCount=0;
    /**
     * Holds one of the State constants; act skips everything, child animations included, unless
     * this is RUNNING.
     */
    public int state= State.RUNNING;
    public int score=0;
    /**
     * Consecutive clearing rounds since a round last found no matches; showScores reads it before
     * act increments it.
     */
    private int comboCount=0;

    private HudPanel hud;
    BoardListener listener;



    /**
     * Builds a fresh Board from the virus row limit and count, then creates actors for the cells
     * it filled.
     */
    public BoardView(int maxVirusRow, int virusCount, HudPanel hud, BoardListener listener)
    {
        grid=new Board(maxVirusRow,virusCount);
        this.listener=listener;
        this.hud=hud;
        init();
    }

    /**
     * Wraps an existing Board and builds actors for its occupied cells.
     */
    public BoardView(Board g, HudPanel hud, BoardListener listener)
    {
        grid=g;
        this.listener=listener;
        this.hud=hud;
        init();
    }

    private void init()
    {
        // Added first so the 256 by 512 background sits beneath pills and labels, since scene2d
        // draws children in insertion order.
        Image bg=new Image();
        bg.setBounds(0,0,256,512);
        addActor(bg);
        addActor(pills);
        addActor(labels);

        // Every cell occupied at construction gets a BacteriumGroup; setCell writes the same color
        // back into the grid and adds the actor to pills.
        for(int i=0;i<Board.getColumnCount();i++)
        {
            for(int j=0;j<Board.getRowCount();j++)
            {
                Block c=grid.getCell(i,j);
                if(c!=null)
                {
                    BacteriumGroup v=new BacteriumGroup(c,i,j);
                    setCell(Position.of(i,j), c.color,v);
                }
            }
        }
        if(debugLog)
            Gdx.app.log("map","init:\n"+ grid.toString());
    }


    /**
     * Integer division runs before the float multiply: 8 columns give 4 * 32 = 128, and 9 columns
     * would also give 128.
     */
    public static float getHalfWidth(){
        return Board.getColumnCount()/2*32.0f;
    }

    @Override
    public final void act(float delta)
    {
        // Returning before super.act also freezes every child action, including pending delays and
        // fall animations.
        if(state!= State.RUNNING)
            return;

        super.act(delta);

        // Once a round removes the last virus, the next frame stops here before any further
        // matching or spawning.
        if(grid.virusesLeft==0)
        {
            state= State.WON;
            if(overlay!=null)
                overlay.setVisible(false);
            return;
        }

        // While playing is false, each frame runs one clearing round; a round that finds nothing
        // puts the board back in play.
        if(!grid.playing)
        {
            ArrayList<Match> matches=grid.findMatches();
            if(matches.size()>0)
            {
                StringBuilder sb = new StringBuilder();
                for (Match match : matches)
                {
                    sb.append(match);
                    sb.append(" ");
                }
                Gdx.app.log("map", sb.toString());


                // Scored before any actor is removed, because showScores counts viruses by looking
                // up the actors at the matched cells.
                showScores(matches);

                // convert matches into list of affected pills (to be recursively moved down by gravity)
                HashSet<Position> pending_pill_cells=new HashSet<Position>();
                // Collects cells whose contents may lose support once the matches vanish; these
                // seed the gravity pass below.
                for(Match match : matches)
                {
                    int maxRow=match.getMaxRow();
                    int minCol=match.getMinColumn();
                    int maxCol=match.getMaxColumn();
                    for (int i=0; i<match.positions.size(); i++)
                    {
                        Position cell=match.getPosition(i);
                        // On the match's highest row, a pill in the cell at row + 1 (drawn 32
                        // pixels higher) is queued.
                        if(cell.row==maxRow)
                        {
                            Actor a=findActorAt(cell.column, cell.row+1);
                            if(a!=null && a instanceof Pill)
                                pending_pill_cells.add(Position.of(cell.column, cell.row+1));
                        }
                        // At the leftmost matched column, a two-cell pill whose other half lies
                        // further left is being split, so that left neighbour is queued: a
                        // horizontal pill at columns 2 and 3 with column 3 matched queues (2,
                        // row). A vertical match has minCol equal to maxCol, so both side checks
                        // run for each of its cells.
                        if(cell.column==minCol)
                        {
                            Actor a=findActorAt(cell.column, cell.row);
                            if(a instanceof Pill)
                            {
                                Pill b=(Pill)a;
                                if(!b.isSingle())
                                {
                                    if(b.column<cell.column || b.getSecondColumn()<cell.column)
                                        pending_pill_cells.add( Position.of(cell.column - 1, cell.row) );
                                }
                            }
                        }
                        // Mirror case for the rightmost column, queueing the neighbour to the
                        // right.
                        if(cell.column==maxCol)
                        {
                            Actor a=findActorAt(cell.column,cell.row);
                            if(a instanceof Pill)
                            {
                                Pill b=(Pill)a;
                                if(!b.isSingle())
                                {
                                    if(b.column>cell.column || b.getSecondColumn()>cell.column)
                                        pending_pill_cells.add( Position.of(cell.column + 1, cell.row ) );
                                }
                            }
                        }
                    }
                }

                // remove matched actors
                for(Match m : matches)
                {
                    // Removes each matched cell's actor and grid color; cells already empty in the
                    // grid are only logged.
                    for (int i=0; i<m.positions.size(); i++)
                    {
                        Position cell=m.getPosition(i);
                        int x=cell.column;
                        int y=cell.row;
                        // A cell listed in more than one match is cleared the first time, so later
                        // passes find the grid empty and only log.
                        if(grid.getCell(x, y)!=null)
                        {
                            Actor toRemove=findActorAt(x,y);
                            if(toRemove!=null)
                            {
                                toRemove.remove();
                                if(toRemove instanceof BacteriumGroup)
                                {
                                    BacteriumGroup v=(BacteriumGroup)toRemove;
                                    v.showEliminateEffect(labels);
                                    // virusesLeft feeds the win check at the top of act;
                                    // virusPositions is read when following columns for gravity
                                    // below.
                                    grid.virusesLeft--;
                                    grid.virusPositions.remove( Position.of(x,y) );
                                    if(hud!=null)
                                        hud.setVirusCount(""+ grid.virusesLeft);
                                }
                                else // is a pill
                                {
                                    Pill pill=(Pill)toRemove;

                                    Position matchedCell=Position.of(x,y);
                                    boolean is_half=false;
                                    // is_half only confirms that the matched cell belongs to this
                                    // pill; a mismatch is logged and handling continues.
                                    if(pill.column==matchedCell.column && pill.row==matchedCell.row)
                                    {
                                        is_half=true;
                                    }
                                    else if(!pill.isSingle())
                                    {
                                        switch(pill.orientation)
                                        {
                                            case 0:
                                            case 2:
                                                if(matchedCell.column==pill.column+1 && matchedCell.row==pill.row)
                                                    is_half=true;
                                                // falls through to the vertical check
                                            case 1:
                                            case 3:
                                                if(matchedCell.column==pill.column && matchedCell.row==pill.row+1)
                                                    is_half=true;
                                                break;
                                        }
                                    }
                                    if(!is_half)
                                        Gdx.app.log("map", "error");

                                    // settled is set the first time a cell of this pill actor is
                                    // removed, so the effect and half replacement happen once per
                                    // actor.
                                    if(!pill.settled)
                                    {
                                        pill.settled=true;

                                        Actor eliminateEffect = EliminateEffect.create();
                                        eliminateEffect.setPosition(x * 32f, y * 32f);
                                        eliminateEffect.addAction(Actions.delay(.8f, Actions.removeActor()));
                                        pill.board.labels.addActor(eliminateEffect);

                                        // replace the remaining half of the pill
                                        if (!pill.isSingle())
                                        {
                                            // drop2 is the pill's other cell: the second cell when
                                            // the primary one matched, else the primary cell. When
                                            // drop2 is also matched, a later pass over that cell
                                            // finds the new half there and removes it.
                                            Position drop2=null;
                                            if(pill.column==x && pill.row==y)
                                                drop2= Position.of(pill.getSecondColumn(), pill.getSecondRow());
                                            else
                                                drop2=Position.of(pill.column, pill.row);

                                            // Logs diagnostics when the surviving cell is already
                                            // empty in the grid; the half is still added.
                                            if(pill.board.getCell(drop2.column, drop2.row)==null)
                                            {
                                                Gdx.app.log("death", pill.toString());
                                                Gdx.app.log("death", "explode x=" + x + " y=" + y);
                                                Gdx.app.log("death", "new half x=" + drop2.column + " y=" + drop2.row);
                                            }

                                            pill.board.addHalfPill(pill, drop2.column, drop2.row);
                                        }
                                    }
                                }
                                // Cleared only after the actor is gone, keeping grid and pills in
                                // step.
                                grid.clearCell(x, y);
                            }
                            else
                                Gdx.app.log("maperror", "remove no actor i=" + x + " j=" + y);
                        }
                        else
                            Gdx.app.log("maperror", "remove no actor at map i=" + x + " j=" + y);
                    }
                }

                // queue affected half pill cells and their connections (for gravity)
                HashSet<Position> to_check =new HashSet<Position>();
                // Each queued cell is kept, then its column is followed toward higher rows while
                // cells are filled and not viruses, so a whole stack over a split pill is dropped
                // again. Example: queued (2,5) with filled non-virus cells (2,6) and (2,7) and a
                // virus at (2,8) adds (2,5), (2,6) and (2,7).
                Iterator<Position> it= pending_pill_cells.iterator();
                while(it.hasNext())
                {
                    Position u=it.next();
                    to_check.add(u);

                    // follow the column while the cells hold non-virus blocks
                    for(int j = 1; u.row+j<Board.getRowCount(); j++)
                    {
                        Block c3=grid.getCell(u.column, u.row + j);
                        Position cell= Position.of(u.column, u.row+j);
                        if(c3!=null && !grid.virusPositions.contains(cell))
                        {
                            to_check.add(cell);
                        }
                        else
                            break;
                    }
                }
                pendingCells.clear();
                pendingCells.addAll(to_check);
                // Sorted into Position's natural order so cells move in a fixed sequence; each
                // findDropSpot reads the grid as already changed by earlier moves in this loop.
                Collections.sort(pendingCells);

                // move affected objects to their drop spots
                it = pendingCells.iterator();
                while(it.hasNext())
                {
                    Position u=it.next();
                    Position drop=grid.findDropSpot(u);
                    if(drop.equals(u))
                        continue;

                    Block c = grid.getCell(u.column, u.row);
                    Actor a=findActor(u);

                    // An empty queued cell has nothing to move; any actor still attached at that
                    // spot is detached.
                    if(c==null)
                    {
                        if(a!=null && a.getParent()!=null)
                            a.remove();
                        continue;
                    }

                    Block.Color color=c.color;

                    if(a!=null)
                    {
                        if(a instanceof BacteriumGroup)
                        {
                            BacteriumGroup v=(BacteriumGroup)a;
                            // Falls at 192 pixels per second after a 0.2 s pause: 3 rows take 3 *
                            // 32 / 192 = 0.5 s.
                            float duration = (Math.abs(drop.row - v.row) * 32f) / 192f;
                            v.addAction(Actions.delay(.2f, Actions.moveTo(drop.column * 32f, drop.row * 32f, duration)));
                            v.column=drop.column;
                            v.row=drop.row;
                        }
                        else
                        {
                            Pill pill=(Pill)a;
                            float duration = (Math.abs(u.row - drop.row) * 32f) / 192f;
                            if(pill.isSingle())
                            {
                                pill.addAction(Actions.delay(.2f, Actions.moveTo(drop.column * 32f, drop.row * 32f, duration)));
                                pill.column=drop.column;
                                pill.row=drop.row;
                            }
                            else // fall on each cell separately
                            {
                                // A two-cell pill is replaced by two single halves at its current
                                // cells. Only the half at u moves now; the other stays and is
                                // handled if its own cell comes later in the sorted list.
                                Pill a1 = pill.board.addHalfPill(pill, pill.column, pill.row);
                                Pill a2 = null; // second half
                                // Orientations 0 and 2 put the second cell at column + 1, and 1
                                // and 3 at row + 1.
                                switch (pill.orientation) {
                                    case 0:
                                        a2 = pill.board.addHalfPill(pill, pill.column+1, pill.row);
                                        break;
                                    case 1:
                                        a2 = pill.board.addHalfPill(pill, pill.column, pill.row+1);
                                        break;
                                    case 2:
                                        a2 = pill.board.addHalfPill(pill, pill.column+1, pill.row);
                                        break;
                                    default:
                                        a2 = pill.board.addHalfPill(pill, pill.column, pill.row+1);
                                        break;
                                }

                                if (pill.column == u.column && pill.row == u.row)
                                {
                                    a1.addAction(Actions.delay(.2f, Actions.moveTo(drop.column * 32f, drop.row * 32f, duration)));
                                    a1.column = drop.column;
                                    a1.row = drop.row;
                                } else {
                                    a2.addAction(Actions.delay(.2f, Actions.moveTo(drop.column * 32f, drop.row * 32f, duration)));
                                    a2.column = drop.column;
                                    a2.row = drop.row;
                                }

                                // The original two-cell actor leaves pills, so findActorAt now
                                // returns the halves.
                                pill.remove();
                            }
                        }
                        // Updated immediately so later findDropSpot calls see this cell as filled
                        // at its new row; cells without an actor are not moved in the grid.
                        grid.clearCell(u.column, u.row);
                        grid.setCell(drop.column, drop.row, color);
                    }
                }

                // Counts this clearing round; the next round's showScores awards 20 for each
                // earlier round in the chain.
                comboCount++;

                if(Assets.sound.effectOn)
                    Assets.sound.burstSound.play();
            }
            else
            {
                grid.playing=true;
                comboCount=0;
            }
        }


        if(current==null || current.isFixed())
        {
            // A pill is queued once a spawn callback has run; before that a type 6 pill is built
            // and the listener is told none was queued.
            if(next!=null)
            {
                current=next;
                listener.onSpawnAvailable(true);
            }
            else
            {
                current=new Pill(this,6);
                listener.onSpawnAvailable(false);
            }
            pieceCount++;

            // delay until new pill falls in play.
            pills.addAction(Actions.delay(.5f, Actions.run(new Runnable()
            {
                @Override
                public final void run()
                {
                    pills.addActor(current);
                    acceptingInput=true;
                    int r=MathUtils.random(0, 8);
                    next=new Pill(BoardView.this,r);
                    overlay=Pill.createImage(r);
                    listener.onNextPreview(overlay);
                }
            })));
        }

        // Evaluated on every running frame, after spawning.
        if(grid.isGameOver())
        {
            state= State.LOST;
            if(overlay!=null)
                overlay.setVisible(false);
        }
    }

    /**
     * Adds virus points and a chain bonus to score, shows floating labels near each match and
     * refreshes the HUD score.
     */
    private void showScores(ArrayList<Match> matches)
    {
        int scoreX=0, scoreY=0;
        for(int k=0; k<matches.size(); k++)
        {
            Match m=matches.get(k);

            // update score
            int virusCounter=0;
            for(int i=0; i<m.positions.size(); i++)
            {
                Actor a=findActor(m.getPosition(i));
                if(a!=null && a instanceof BacteriumGroup)
                    virusCounter++;
            }
            // Labels anchor at the match's middle column, rounded down, on its top row: columns 2
            // to 5 give x = 3.
            int x=(m.getMinColumn()+m.getMaxColumn()) / 2;
            int y=m.getMaxRow();
            scoreX+=x; scoreY+=y;
            if(virusCounter>0)
            {
                // 10 points per virus. A match holding 3 viruses shows +30 and a GOOD label of 20
                // * (3 - 1) = 40.
                int baseScore = 10 * virusCounter;
                score += baseScore;
                FloatingLabel baseScoreLabel = new FloatingLabel("+" + baseScore, Assets.skin, x, y);
                labels.addActor(baseScoreLabel);

                if(virusCounter>1)
                {
                    int bonusScore = 20 * (virusCounter-1);
                    FloatingLabel bonusScoreLabel = new FloatingLabel("+"+bonusScore+" GOOD", Assets.skin, x, y-1);
                    labels.addActor(bonusScoreLabel);
                }
            }
        }
        // With several matches the combo label goes at the integer average of their anchors; with
        // one match the sums are already its anchor.
        if(matches.size()>1)
        {
            scoreX /= matches.size();
            scoreY /= matches.size();
        }
        // comboCount is 0 in the first round of a chain, so no combo then; the second round gives
        // +20 and the third +40.
        if(comboCount>0)
        {
            int comboScore=20*comboCount;
            score+=comboScore;
            FloatingLabel comboLabel = new FloatingLabel("+"+comboScore+" COMBO", Assets.skin, scoreX, scoreY);
            labels.addActor(comboLabel);
        }

        if(hud!=null)
            hud.scoreLabel.setText(score+"");
    }

    /**
     * Implemented by the owner to show the preview of the next pill and learn whether a spawn used
     * a queued pill.
     */
    public interface BoardListener
    {
        public void onNextPreview(Image next);
        public void onSpawnAvailable(boolean ready);
    }

    /**
     * Creates a single-cell pill at the given cell carrying the color that this cell held in the
     * two-cell pill, and adds it to pills.
     */
    private Pill addHalfPill(Pill pill, int column, int row)
    {
        if(grid.getCell(column, row)==null)
        {
            Gdx.app.log("map!", "addHalfPill i=" + column + ",j=" + row);
            Gdx.app.log("map!",grid.toString());
            Gdx.app.log("map!",this.toString());
        }

        Block.Color colors[]=pill.getColors();

        // The cell keeps colors[0] when it is the primary cell in orientation 0 or 1, or the
        // second cell in orientation 2 or 3; otherwise it keeps colors[1]. For example, the
        // primary cell in orientation 2 gets colors[1].
        boolean b1= (pill.column==column && pill.row==row);
        boolean b2= (pill.orientation==0 || pill.orientation==1);
        Block.Color c= ((b1&&b2)||(!b1&&!b2)) ? colors[0] : colors[1];
        int type=-1;
        // The color picks the single-half type passed to the Pill constructor; any color other
        // than RED and BLUE maps to 9.
        switch(c)
        {
            case RED:  type=11; break;
            case BLUE: type=10; break;
            default: type=9; break;
        }
        Pill p=new Pill(pill.board, type, column, row);
        pills.addActor(p);
        return p;
    }

    public final void shiftCurrent(int offset)
    {
        if(current==null)
            return;
        Pill p=current;
        if(p.state.equals(Pill.PillState.FIXED))
            return;
        if(offset==0)
            return;
        // Steps one column at a time and stops before the first column canPlaceAt rejects: offset
        // 3 with column + 2 blocked becomes 1.
        if(offset>0)
        {
            for(int i=1; i<=offset; i++)
                if(!p.canPlaceAt(p.column+i, p.row))
                {
                    offset=i-1;
                    break;
                }
        }
        else
        {
            for(int i=1; i<=-offset; i++)
                if(!p.canPlaceAt(p.column-i,p.row))
                {
                    offset = -(i-1);
                    break;
                }
        }
        int old=p.column;
        p.column+=offset;
        // Clamps to column 0 on the left, to 6 for a horizontal two-cell pill whose second half
        // sits at column + 1, and to 7 otherwise.
        if(p.column<0)
            p.column=0;
        else if(!p.isSingle() && (p.orientation==0 || p.orientation==2))
        {
            if(p.column>6)
                p.column=6;
        }
        else if(p.column>7)
            p.column=7;

        // Animates only the change actually applied, so a clamped shift moves less or not at all.
        p.addAction(Actions.moveBy(32f * (p.column - old), 0, .02f));

        if(Assets.sound.effectOn)
            Assets.sound.moveSound.play();
    }

    public final void rotateCurrent()
    {
        if(current==null)
            return;
        Pill p=current;
        if(p.state.equals(Pill.PillState.FIXED))
            return;

        // A vertical pill becomes horizontal, so column + 1 must be free and no further than 7; a
        // horizontal pill becomes vertical and needs row + 1 free. Otherwise the rotation is
        // refused.
        if(p.column==7 && (p.orientation==1 || p.orientation==3))
            return;
        if((p.orientation==1 || p.orientation==3)
                && (p.column+1>7 || p.board.getCell(p.column + 1, p.row) != null))
            return;
        if((p.orientation==0 || p.orientation==2)
                && p.board.getCell(p.column, p.row+1)!=null)
            return;

        p.orientation++;
        p.orientation%=4;

        // Only the image turns 90 degrees and shifts so its drawn cells follow the new
        // orientation; the pill's column and row stay put.
        switch(p.orientation)
        {
            case 0:
                p.image.addAction(Actions.parallel(Actions.moveTo(0, 0, .2f), Actions.rotateBy(90, .2f)));
                break;
            case 1:
                p.image.addAction(Actions.parallel(Actions.moveTo(LevelNames.unitScale, 0, .2f), Actions.rotateBy(90, .2f)));
                break;
            case 2:
                p.image.addAction(Actions.parallel(Actions.moveTo(32f + LevelNames.unitScale, LevelNames.unitScale, .2f), Actions.rotateBy(90, .2f)));
                break;
            case 3:
                p.image.addAction(Actions.parallel(Actions.moveTo(0, 32f + LevelNames.unitScale, .2f), Actions.rotateBy(90, .2f)));
                break;
        }
        if(Assets.sound.effectOn)
            Assets.sound.rotateSound.play();
    }

    public final void dropCurrent()
    {
        // Hard drop: blocks input until the next spawn and adds 1 point per drop.
        if(current==null || current.isFixed())
            return;
        current.drop(16);
        acceptingInput=false;
        score++;
    }

    public final void releaseDrop()
    {
        if(current==null || current.isFixed())
            return;
        // Passes 3 to drop, where dropCurrent passes 16.
        current.drop(3);
    }

    public final Block getCell(int col, int row)
    {
        return grid.getCell(col,row);
    }

    public final boolean canControl()
    {
        // False from a hard drop until the next spawn, and while the current pill is dropping.
        return acceptingInput && current!=null && !current.dropping;
    }

    /**
     * Writes the color and attaches the actor together so grid and actor layer agree; the actor
     * must be a BacteriumGroup or a Pill.
     */
    public final void setCell(Position cell, Block.Color color, Actor a)
    {
        grid.setCell(cell.column, cell.row, color);
        pills.addActor(a);
    }


    /**
     * Reused by every clearing round, cleared before each fill.
     */
    private ArrayList<Position> pendingCells=new ArrayList<Position>();

    private Actor findActor(Position cell)
    {
        return findActorAt(cell.column, cell.row);
    }

    /**
     * Linear scan returning the first child that covers the cell, with either cell of a two-cell
     * pill counting; returns null when none does.
     */
    private Actor findActorAt(int col, int row)
    {
        Array<Actor> actors=pills.getChildren();
        for(Actor a : actors)
        {
            if(a instanceof BacteriumGroup)
            {
                BacteriumGroup v=(BacteriumGroup)a;
                if(v.column==col && v.row==row)
                    return v;
                continue;
            }
            Pill p=(Pill)a;
            boolean is_pill=false;
            if(p.isSingle())
            {
                if(p.column==col && p.row==row)
                    is_pill=true;
            }
            else if( (p.column==col && p.row==row) || (p.getSecondColumn()==col && p.getSecondRow()==row))
            {
                is_pill=true;
            }
            if(is_pill)
                return p;
        }
        return null;
    }





    /**
     * Int constants in place of an enum; BoardView.state holds one of them.
     */
    public static final class State
    {
        public static final int
                RUNNING=1,
                WON=2,
                LOST=3,
                SPAWNING=4,
                SETTLING=5,
                IDLE=6;

        private static final int[] VALUES=
                {
                        RUNNING,
                        WON,
                        LOST,
                        SPAWNING,
                        SETTLING,
                        IDLE,
                };

        public static int[] values()
        {
            // Returns a copy, so callers cannot change VALUES.
            return VALUES.clone();
        }

        protected State(){}
    }


}
