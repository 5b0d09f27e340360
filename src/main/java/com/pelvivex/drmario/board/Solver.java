/*
 * Chooses moves for a falling two-cell pill on a Board that holds viruses. generatePlacements
 * lists every resting spot and ranks each with evaluate. evaluate first counts cells cleared by a
 * direct run through the pill. Failing that, it looks for a near-complete run whose gaps findPath
 * can still fill, probing a copy of the board held in the shared scratchBoard. solve instead ranks
 * target cells beside each virus with evaluateAt and evaluateDrop, and returns the first path
 * Pathfinder finds to a placement that puts a fitting colour there; toActions turns such a path
 * into input actions. Every successful findPath, including those run inside evaluate, overwrites
 * lastPlacement.
 */
package com.pelvivex.drmario.board;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.pelvivex.drmario.actor.Pill;
import com.pelvivex.drmario.board.Block.Color;
import com.pelvivex.drmario.board.search.Pathfinder;
import com.pelvivex.drmario.board.search.PillNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public final class Solver {
    /**
     * Scratch board shared by every Solver instance; evaluate overwrites it with the board plus
     * the tested pill each time it reaches the gap search, and the reachability probes read it.
     */
    private static Board scratchBoard = new Board(0,0,true);
    /**
     * Gates the console output of the log helpers and of evaluate; the Gdx.app.log calls run
     * regardless.
     */
    private static boolean debug = false;

    /**
     * Target placement of the most recent successful findPath. solve sets it next to the path it
     * returns, but the reachability probes in evaluate also go through findPath, so a
     * generatePlacements call can overwrite it too.
     */
    public Placement lastPlacement;
    
    /**
     * Turns a node path into inputs. For each step, the rotation difference mod 4 gives that many
     * ROTATE presses, any column change gives one LEFT or RIGHT whatever its size, and any row
     * change gives one DOWN. Example: a step from rotation 3, column 2 to rotation 1, column 3
     * gives diff -2+4=2, so ROTATE, ROTATE, RIGHT. An empty or one-node path yields just [DOWN].
     */
    public static ArrayList<Action> toActions(List<Pathfinder.Node> path) {
        ArrayList<Action> actions = new ArrayList<Action>();
        
        for (int x = 0; x < path.size() - 1; x++) {
                Pathfinder.Node source = path.get(x);
                Pathfinder.Node target = path.get(x + 1);

                int diff = target.rotation - source.rotation;
                if(diff != 0) {
                    // Rotations wrap at 4, so going from 3 to 0 counts as one ROTATE (0-3+4=1)
                    // rather than a negative count.
                    if (diff < 0) {
                        diff += 4;
                    }
                    for(int y=0; y < diff; y++) {
                        actions.add(Action.ROTATE);
                    }

                }

                int dx = target.column - source.column;
                int dy = target.row - source.row;
                if (dx != 0) {
                    if (dx > 0) {
                        actions.add(Action.RIGHT);
                    } else {
                        actions.add(Action.LEFT);
                    }
                }
                if (dy != 0) {
                    //always push down
                    actions.add(Action.DOWN);
                }
        }
        // Count the trailing DOWNs. Example: [RIGHT, DOWN, DOWN, DOWN] gives cont=3 and becomes
        // [RIGHT, ACC], then [DOWN, RIGHT, ACC] after the insert below. A single trailing DOWN is
        // left as it is.
        int off = actions.size() - 1;
        int cont = 0;
        while (off >= 0 && actions.get(off) == Action.DOWN) {
            cont++;
            off--;
        }
        if (cont > 1) {
            for(int i=0;i<cont;i++) {
                actions.remove(actions.size() - 1);
            }
            actions.add(Action.ACC);
        }
        // Inserted after the tail check, so this leading DOWN is never folded into ACC; a path of
        // only downward steps, such as two of them, ends as [DOWN, ACC].
        actions.add(0, Action.DOWN);
        
        return actions;
    }
    
    public static enum Action {ROTATE, LEFT, RIGHT, DOWN, ACC, ACC_LIMIT}
    
    /**
     * Lists every resting placement, with both colour orders per spot, then sorts them by evaluate
     * score, highest first. Row 0 needs no support. In higher rows the cell at y-1 must be
     * occupied under the first cell, or under the second cell for a horizontal pill. A vertical
     * pill also needs y+1 empty and on the board. curPlacement supplies the pill type and the start
     * point for reachability checks.
     */
    public ArrayList<Placement> generatePlacements(Board board, final Placement curPlacement, boolean hidden) {
        long t1 = System.currentTimeMillis();
        ArrayList<Placement> all = new ArrayList<Placement>();
        // Row 0 pass. The anchor cell must be empty. Rotations 1 and 3 are vertical and need (i,1)
        // free; rotations 0 and 2 are horizontal and need (i+1,0) free. Each spot gets both
        // rotations of its axis, so both colour orders are scored.
        for (int i = 0; i < Board.getWidth(); i++) {
            if(board.getCell(i,0) != null) {
                continue;
            }
            // The height test keeps a one-row board from reading row 1.
            if(Board.getHeight() - 1 > 0 && board.getCell(i,1) == null) {
                all.add(new Placement(i,0,1,curPlacement.pill));
                all.add(new Placement(i,0,3,curPlacement.pill));
            }
            if(i < Board.getWidth() - 1 && board.getCell(i+1,0) == null) {
                all.add(new Placement(i,0,0,curPlacement.pill));
                all.add(new Placement(i,0,2,curPlacement.pill));
            }            
        }
        
        // Higher rows. Support under the anchor allows both axes. Without it, only a horizontal
        // pill whose right cell rests on something is allowed. Each (x,y,rotation) is produced at
        // most once across both passes.
        for (int y = 1; y < Board.getHeight(); y++) {
            for (int x = 0; x < Board.getWidth(); x++) {
                if(board.getCell(x,y) != null) {
                    continue;
                }
                if(board.getCell(x,y - 1) != null) {
                    if(y < Board.getHeight() - 1 && board.getCell(x,y+1) == null) {
                        all.add(new Placement(x,y,1,curPlacement.pill));
                        all.add(new Placement(x,y,3,curPlacement.pill));
                    }
                    if(x < Board.getWidth() - 1 && board.getCell(x + 1,y) == null) {
                        all.add(new Placement(x,y,0,curPlacement.pill));
                        all.add(new Placement(x,y,2,curPlacement.pill));
                    }                    
                } else if(x < Board.getWidth()-1 && board.getCell(x+1,y) == null && board.getCell(x+1,y-1) != null) {
                    all.add(new Placement(x,y,0,curPlacement.pill));
                    all.add(new Placement(x,y,2,curPlacement.pill));
                }
            }
        }
        
        logPlacements(all);
        // Each score is computed once and looked up during the sort; Placement equality covers x,
        // y, rotation and pill, so equal placements would share a score.
        final HashMap<Placement,Integer> scores = new HashMap<Placement,Integer>();
        
        long t2 = System.currentTimeMillis();
        for(Placement p: all) {
            int s = evaluate(board,p,curPlacement,hidden);
            scores.put(p,s);
        }
        
        // Highest first (b minus a). Scores are 0, 1000 plus a cell count or 2000 plus a cell
        // count, so the subtraction cannot overflow. Collections.sort is stable, so equal scores
        // keep scan order: row 0 first, then row by row and column by column.
        Collections.sort(all, new Comparator<Placement>() {
            @Override
            public int compare(Placement a, Placement b) {                    
                return scores.get(b) - scores.get(a);
            }
        });
                
        long t3 = System.currentTimeMillis();
        // Needs Gdx.app to be set up, and logs on every call whether or not debug is on.
        Gdx.app.log("ai","time sort="+(t3-t2)+" time scan="+(t2-t1));
        return all;
    }

    /**
     * Reads the board as if placement p were already dropped. The second cell is (x+1,y) for
     * rotations 0 and 2 and (x,y+1) otherwise. Rotations 0 and 1 put colour 0 of the pill type on
     * the anchor and colour 1 on the second cell; rotations 2 and 3 swap them. Example: rotation 3
     * at (4,5) gives colour 1 at (4,5) and colour 0 at (4,6). Any other cell comes from the board
     * unchanged.
     */
    private static Block cellAt(Board board, int x, int y, Placement p) {
        int px2 = p.x;
        int py2 = p.y;
        if(p.rotation == 0 || p.rotation == 2) {
            px2++;
        } else {
            py2++;
        }

        if(x == p.x && y == p.y) {
            if(p.rotation == 0 || p.rotation == 1) {
                return Block.forColor(Pill.colorsForType(p.pill)[0]);
            }
            return Block.forColor(Pill.colorsForType(p.pill)[1]);
        }
        if(x == px2 && y == py2) {            
            if(p.rotation == 0 || p.rotation == 1) {
                return Block.forColor(Pill.colorsForType(p.pill)[1]);
            }
            return Block.forColor(Pill.colorsForType(p.pill)[0]);
        }
        return board.getCell(x, y);
    }
    
    /**
     * Plain run scan along row y, with x varying; cells are read through cellAt, so the pill's
     * cells count.
     */
    private static void scanColumn(Board board,int y,Placement placement,ArrayList<Match> matches) {
        scanColumnChecked(board, y, placement, matches, false);
    }
    
    /**
     * Walks the adjacent pairs (x,x+1) across row y and counts consecutive matching pairs. A run
     * of count pairs spans count+1 cells, and it is kept when count >= minMatch-1, so it holds at
     * least minMatch cells. With check false, only equal non-empty neighbours match. With check
     * true, empty cells stand in for the run's colour, a run is cut at its third empty pair-left
     * cell, and only runs holding a pill cell are kept. Runs go into matches in the order found.
     */
    private static void scanColumnChecked(Board board,int y,Placement placement,ArrayList<Match> matches, boolean check) {
        int count=0;
        Block prev = null;
        int emptyCount=0;
        for (int x = 0; x < Board.getWidth()-1; x++) {
            Block block = cellAt(board,x,y,placement);
            Block nextBlock = cellAt(board,x+1,y,placement);
            // prev is the run's colour: the first non-empty cell seen since the last break. It is
            // cleared only when a run ends.
            if(prev == null) {
                if(block != null) {
                    prev = block;
                } else if(nextBlock != null) {
                    prev = nextBlock;
                }                                    
            }
            boolean match;
            if (check) {
                // Wildcard rule: two empty cells match; an empty cell next to a coloured one
                // matches only if that colour is prev; two coloured cells must be equal.
                match = block == null && nextBlock == null ||
                block == null && nextBlock != null && nextBlock.equals(prev) ||
                nextBlock == null && block != null && block.equals(prev) ||
                (nextBlock != null && block != null && block.equals(nextBlock));                
            } else {
                match = block != null && block.equals(nextBlock);
            }
            if(check) {
                // Only the left cell of each pair is counted. Example with minMatch 4: R at x=0
                // and empty cells at 1 to 3 give matching pairs at x=0 to 2. The pair at x=3 is
                // refused as the third empty cell even if x=4 holds R, so the stored run is cells
                // 0 to 3.
                if(block == null) {
                    emptyCount++;
                }
                if(match && emptyCount >= 3) {
                    match = false;
                }
            }
            if(match) {
                count++;
            } else {
                // When the pair at x breaks, cell x closes the run, so the run covers x-count up
                // to x. Example with minMatch 4: R R R R then an empty cell, from x=0, counts 3
                // pairs, breaks at x=3 and stores x=3, 2, 1, 0.
                if (count >= Board.minMatch - 1) {
                    Match m = new Match();
                    for (int _x = 0; _x < count + 1; _x++) {
                        if(check) {
                            // In checked mode a run may contain gaps. Each gap is stored as a
                            // marker that coversCell reads back with abs and evaluate reads back
                            // by negation.
                            int _x2 = x - _x;
                            if(cellAt(board,_x2,y,placement) == null) {
                                // negative coordinates mark an empty cell
                                m.addPosition(Position.of(-_x2, -y));
                                continue;
                            }
                        }
                        m.addPosition(Position.of(x - _x, y));
                    }
                    // Checked runs must hold a pill cell; coversCell tests the anchor at
                    // (placement.x, y) and the pill's second cell.
                    if(!check || coversCell(m,placement.x, y, placement.rotation)) {
                        matches.add(m);
                    }
                }
                // Clearing prev lets the next run take its own colour.
                prev = null;
                emptyCount = 0;
                count = 0;
            }
            
            // The last pair (width-2, width-1) has no later break, so a run still open there is
            // closed here and ends at the last column. If that pair broke, the else branch above
            // has already stored the run and reset count to 0.
            if (x == Board.getWidth() - 2) {
                if(count >= Board.minMatch - 1) {
                    Match m = new Match();
                    for (int _x = 0; _x < count + 1; _x++) {
                        if(check) {
                            int _x2 = Board.getWidth() - 1 - _x;
                            if(cellAt(board,_x2,y,placement) == null) {
                                m.addPosition(Position.of(-_x2, -y));
                                continue;
                            }
                        }
                        m.addPosition(Position.of(Board.getWidth() - 1 - _x, y));
                    }
                    if(!check || coversCell(m,placement.x,y,placement.rotation)) {
                        matches.add(m);
                    }
                }
            }
        }
    }
    
    /**
     * Same as scanColumn but walks column x, with y varying.
     */
    private static void scanRow(Board board,int x,Placement placement,ArrayList<Match> matches) {
        scanRowChecked(board, x, placement, matches, false);
    }
    
    /**
     * Column counterpart of scanColumnChecked: it walks pairs (y,y+1) in column x with the same
     * wildcard, empty-cell limit and gap-marker rules. In checked mode only runs holding the pill
     * cell that lies in this column are kept. The notes on scanColumnChecked carry over with rows
     * and columns swapped.
     */
    private static void scanRowChecked(Board board,int x,Placement placement,ArrayList<Match> matches, boolean check) {
        int count=0;
        Block prev = null;
        int emptyCount=0;
        for (int y = 0; y < Board.getHeight() - 1; y++) {
            Block block = cellAt(board,x,y,placement);
            Block nextBlock = cellAt(board,x,y+1,placement);
            if(prev == null) {
                if(block != null) {
                    prev = block;
                } else if(nextBlock != null) {
                    prev = nextBlock;
                }                                    
            }
            boolean match;
            if (check) {
                match = block == null && nextBlock == null ||
                block == null && nextBlock != null && nextBlock.equals(prev) ||
                nextBlock == null && block != null && block.equals(prev) ||
                (nextBlock != null && block != null && block.equals(nextBlock));                
            } else {
                match = block != null && block.equals(nextBlock);
            }
            if(check) {
                if(block == null) {
                    emptyCount++;
                }
                if(match && emptyCount >= 3) {
                    match = false;
                }
            }
            if(match) {
                count++;
            } else {
                if (count >= Board.minMatch - 1) {
                    Match m = new Match();
                    for (int _y = 0; _y < count + 1; _y++) {
                        if(check) {
                            int _y2 = y - _y;
                            if(cellAt(board,x,_y2,placement) == null) {
                                // negative coordinates mark an empty cell
                                m.addPosition(Position.of(-x, -_y2));
                                continue;
                            }
                        }
                        m.addPosition(Position.of(x, y - _y));
                    }
                    if(!check || coversCell(m,x,placement.y, placement.rotation)) {
                        matches.add(m);
                    }
                }
                prev = null;
                emptyCount = 0;
                count = 0;
            }
            
            // Closes a run still open at the top pair (height-2, height-1), as in the row version.
            if (y == Board.getHeight() - 2) {
                if(count >= Board.minMatch - 1) {
                    Match m = new Match();
                    for (int _y = 0; _y < count + 1; _y++) {
                        if(check) {
                            int _y2 = Board.getHeight() - 1 - _y;
                            if(cellAt(board,x,_y2,placement) == null) {
                                m.addPosition(Position.of(-x, -_y2));
                                continue;
                            }
                        }
                        m.addPosition(Position.of(x, Board.getHeight() - 1 - _y));
                    }
                    if(!check || coversCell(m,x,placement.y,placement.rotation)) {
                        matches.add(m);
                    }
                }
            }
        }
    }
    
    /**
     * True if any position, with its signs dropped by abs so gap markers count too, equals (x,y)
     * or the second pill cell: (x+1,y) for rotations 0 and 2, (x,y+1) otherwise. An empty match
     * gives false.
     */
    private static boolean coversCell(Match m, int x, int y, int rotation) {
        for(int i=0;i<m.positions.size();i++) {
            Position p = m.getPosition(i);
            int px = Math.abs(p.column);
            int py = Math.abs(p.row);
            if(px == x && py == y) {
                return true;
            }
            int px2 = x;
            int py2 = y;
            if(rotation == 0 || rotation == 2) {
                px2++;
            } else {
                py2++;
            }
            if(px == px2 && py == py2) {
                return true;
            }
        }
        return false;
    }
           
    /**
     * Asks findPath for a route from curPlacement to a pill that puts color at p, using a
     * Candidate with extra 0. True when no route exists. That includes the case where neither
     * colour of the current pill type is color, and the case where p is already filled on
     * scratchBoard. A successful probe overwrites lastPlacement.
     */
    private boolean isUnreachable(Board scratchBoard, Position p, Block.Color color, Placement curPlacement) {
        Candidate fake = new Candidate(p.column,p.row,color);
        List<Pathfinder.Node> nodes = findPath(scratchBoard,fake,curPlacement);
        return nodes == null || nodes.size() == 0;
    }
    
    /**
     * Scores one placement. A direct run through the pill scores 2000 plus a cell count; the best
     * near-run whose gaps can still be filled scores 1000 plus its filled-cell count; anything
     * else scores 0. Any direct clear therefore outranks any near-run in generatePlacements. With
     * hidden set, every cell counts and near-runs need no virus. Without it, only virus cells
     * count toward direct runs, and near-runs must hold a virus.
     */
    public int evaluate(Board board, Placement placement, final Placement curPlacement, boolean hidden) {
        ArrayList<Match> matches = new ArrayList<Match>();
        if(placement.x == 4 && placement.y == 5 && placement.rotation == 3) {
            System.out.println("breakpoint");
        }
        // Scan the lines the pill lies on. For a horizontal pill that is both columns x and x+1
        // and its row; for a vertical pill it is both rows and its column. These plain scans keep
        // runs whether or not they hold a pill cell.
        if(placement.rotation == 0 || placement.rotation == 2) {
            scanRow(board,placement.x,placement,matches);
            scanRow(board,placement.x+1,placement,matches);
            scanColumn(board,placement.y,placement,matches);
        } else {
            
            scanColumn(board,placement.y,placement,matches);
            scanColumn(board,placement.y+1,placement,matches);
            scanRow(board,placement.x,placement,matches);                        
        }
        
        // A set, so a cell shared by a row run and a column run counts once.
        HashSet<Position> all = new HashSet<Position>();
        int score = 0;
        for(Match m: matches) {
            for (int p = 0; p < m.positions.size(); p++) {
                Position pos = m.getPosition(p);
                all.add(pos);
            }                    
            logMatch(m);
        }
        
        int oldSize = all.size();
        HashSet<Position> realVirusPositions = board.virusPositions;
        // With hidden set, every matched cell counts. Example: one run of four cells returns 2004.
        if(hidden) {            
            if(oldSize > 0) {
                return 2000 + oldSize;
            }            
        } else {
            // Without hidden, only matched virus cells count: oldSize minus what is left once
            // virus positions are removed. Example: a run of 4 holding 2 viruses returns 2002. A
            // run with no virus falls through to the gap search with score still 0.
            all.removeAll(realVirusPositions);
            int newSize = all.size();
            if(debug) {
                System.out.println();
                System.out.println("oldSize="+oldSize+" newSize="+newSize);
            }
            int _score = oldSize - newSize;
            if(_score > 0) {
                score = 2000 + _score;
                return score;
            }            
        }
        
        //now look for hidden matches
        matches.clear();
        // Second pass: checked scans let runs contain gaps and keep only runs holding a pill cell.
        if(placement.rotation == 0 || placement.rotation == 2) {
            scanRowChecked(board,placement.x,placement,matches,true);
            scanRowChecked(board,placement.x+1,placement,matches,true);
            scanColumnChecked(board,placement.y,placement,matches,true);
        } else {
            scanColumnChecked(board,placement.y,placement,matches,true);
            scanColumnChecked(board,placement.y+1,placement,matches,true);
            scanRowChecked(board,placement.x,placement,matches,true);                        
        }

        //filter matches
        if(debug) {
            System.out.println("--hiden match--");
        }
        // Build the board as it would be after this drop, so that reachability probes see the
        // pill's cells as filled. Colours follow the same rotation rule as cellAt.
        Board.copyInto(board, scratchBoard);
        int rotation = placement.rotation;
        int pill = placement.pill;
        int x = placement.x;
        int y = placement.y;
        Color[] colors = Pill.colorsForType(pill);
        switch (rotation) {
        case 0:
            scratchBoard.setCell(x, y, colors[0]);
            scratchBoard.setCell(x+1, y, colors[1]);
            break;
        case 1:
            scratchBoard.setCell(x, y, colors[0]);
            // Leaves out the second cell when it would fall past the last row.
            if(y+1 < Board.getHeight()) {
                scratchBoard.setCell(x, y+1, colors[1]);            
            }
            break;
        case 2:
            scratchBoard.setCell(x, y, colors[1]);
            scratchBoard.setCell(x+1, y, colors[0]);
            break;
        default:
            scratchBoard.setCell(x, y, colors[1]);
            scratchBoard.setCell(x, y+1, colors[0]);
            break;
        }
        
        // Largest filled-cell count over the near-runs that are kept; only the best one scores.
        int maxHidden = 0;
        for(Match m: matches) {
            HashSet<Position> all2 = new HashSet<Position>();
            // (pi,pj) is the pill's second cell.
            int pi = x;
            int pj = y;
            if(rotation == 0 || rotation == 2) {
                pi++;
            } else {
                pj++;
            }
            
            int hiddenCount=0;
            // all2 gathers the run's filled cells, which are stored with non-negative coordinates
            // and include the pill's cells. hiddenCount becomes 1 if any of them is a virus.
            for (int p = 0; p < m.positions.size(); p++) {
                Position pos = m.getPosition(p);
                if(pos.column < 0 || pos.row < 0) {
                    if(pos.column == x && pos.row == y || pos.column == pi && pos.row == pj) {
                        all2.add(pos);
                    }
                } else {
                    all2.add(pos);
                    if(realVirusPositions.contains(pos)) {
                        hiddenCount=1;
                    }
                }
            }
            
            // Without hidden, near-runs that hold no virus are dropped.
            if(!hidden && hiddenCount==0) {
                continue;
            }
            
            // PositionOrder(m) sets the order. The loops below treat the first and last entries as
            // the run's two ends.
            Collections.sort(m.positions, new PositionOrder(m));

            // The run colour comes from the first cell filled on the original board. The pill's
            // own cells are not on that board yet, so BLUE stays when only pill cells are filled.
            Color color = Color.BLUE;
            for (int p = 0; p < m.positions.size(); p++) {
                Position pos = m.getPosition(p);
                if(board.getCell(pos.column, pos.row) != null) {
                    color = board.getCell(pos.column,pos.row).color;
                    break;
                }
            }
            // Count the gap markers at the start of the run; a position counts when neither
            // coordinate is positive.
            int offEmpty = 0;
            for (int i=0; i<m.positions.size();i++) {
                if(m.getPosition(i).column > 0 || m.getPosition(i).row > 0) {
                    break;
                }
                offEmpty++;
            }
            // Same count for gap markers at the end of the run.
            int offEmptyEnd = 0;
            for (int i=m.positions.size()-1; i>=0;i--) {
                if(m.getPosition(i).column > 0 || m.getPosition(i).row > 0) {
                    break;
                }
                offEmptyEnd++;
            }
            boolean touch = false;
            // Inner gaps lie between the filled ends. If any of them cannot be reached by a pill
            // of the run's colour, the run cannot be completed, so touch is set.
            for (int i=offEmpty; i<m.positions.size()-offEmptyEnd;i++) {
                if(m.getPosition(i).column <= 0 && m.getPosition(i).row <= 0) {                        
                    Position p = Position.of(-m.getPosition(i).column, -m.getPosition(i).row);
                    if(isUnreachable(scratchBoard,p,color,curPlacement)) {
                        touch=true;
                        break;
                    }
                }                    
            }
            boolean leftTouch=false;
            boolean rightTouch=false;
            // runLength is the run length without its empty ends. Below minMatch the run must grow
            // at one end, so each end is tested. The test uses the innermost empty cell there if
            // any, else the cell beyond the end, and a board edge counts as blocked.
            int runLength = m.positions.size() - offEmpty - offEmptyEnd;
            if(runLength < Board.minMatch) {
                //check left touch
                if(offEmpty > 0) {
                    // The innermost leading gap is the last marker before the filled part, at
                    // index offEmpty-1; its sign is flipped back for the probe.
                    int xoff = offEmpty - 1;
                    if(xoff < 0) {
                        leftTouch = false;
                    } else {
                        Position p = m.getPosition(xoff);
                        leftTouch = isUnreachable(scratchBoard, Position.of(-p.column, -p.row), color, curPlacement);
                    }
                } else {
                    // No leading gap: probe the cell just past the first filled cell, one row
                    // lower when isAligned() holds and one column lower otherwise. At row or
                    // column 0 that end counts as blocked.
                    Position p = m.getPosition(0);
                    if(m.isAligned()) {
                        if(p.row != 0) {
                            p = Position.of(p.column, p.row - 1);
                            leftTouch = isUnreachable(scratchBoard,p,color,curPlacement);
                        } else {
                            leftTouch = true;
                        }
                    } else if(p.column != 0) {
                        p = Position.of(p.column-1, p.row);
                        leftTouch = isUnreachable(scratchBoard,p,color,curPlacement);
                    } else {
                        leftTouch = true;
                    }
                    
                }
                
                
                if(offEmptyEnd > 0) {
                    // offEmpty+runLength equals the size minus offEmptyEnd, which is the first
                    // trailing marker and so the innermost gap at this end.
                    int xoff = offEmpty + runLength;
                    if(xoff < m.positions.size()) {
                        Position p = m.getPosition(xoff);
                        rightTouch = isUnreachable(scratchBoard, Position.of(-p.column, -p.row), color, curPlacement);
                    } else {
                        rightTouch = false;
                    }
                } else {
                    // No trailing gap: probe one row or one column past the last cell. The last
                    // row or last column counts as blocked.
                    Position p = m.getPosition(m.positions.size()-1);
                    if(m.isAligned()) {
                        if(p.row != Board.getHeight()-1) {
                            p = Position.of(p.column, p.row + 1);
                            rightTouch = isUnreachable(scratchBoard,p,color,curPlacement);
                        } else {
                            rightTouch = true;
                        }
                    } else if(p.column != Board.getWidth()-1) {
                        p = Position.of(p.column+1, p.row);
                        rightTouch = isUnreachable(scratchBoard,p,color,curPlacement);
                    } else {
                        rightTouch = true;
                    }
                    
                }
            }

            // Keep the match if no inner gap is blocked and at least one end is open. When
            // runLength already reaches minMatch both end flags stay false.
            if(!touch && (!rightTouch || !leftTouch)) {
                // The score uses the run's filled-cell count, not its span. Example: kept runs
                // with 3 and 2 filled cells give maxHidden 3 and a score of 1003.
                maxHidden = Math.max(maxHidden, all2.size());
            }
            logMatch(m);
        }
        if(debug) {
            System.out.println();
            System.out.println("maxHidden="+maxHidden);
        }
        if(maxHidden > 0) {
            // score is still 0 here, because every direct-match case has already returned.
            score += 1000 + maxHidden;
        }        
        return score;
    }
    
    /**
     * A resting spot: anchor cell (x,y), rotation 0 to 3 with the colour order described at
     * cellAt, and a pill type for Pill.colorsForType. generatePlacements uses it as a HashMap key,
     * so its fields must not change while it is mapped.
     */
    public static final class Placement {
        public int pill = 0;
        public int x = 0;
        public int y = 0;
        public int rotation = 0;
        
        public Placement() {
            
        }
        
        public Placement(int x, int y, int rotation, int pill) {
            this.x=x;
            this.y=y;
            this.rotation=rotation;
            this.pill = pill;
        }
        
        @Override
        public boolean equals(Object o) {
            if(o == null) {
                return false;
            }
            Placement p = (Placement) o;
            return x == p.x && y == p.y && rotation == p.rotation && pill == p.pill;
        }
        
        @Override
        public int hashCode() {
            // Packs the fields as rotation + 4x + 64y + 1024pill, which is distinct for rotations
            // 0 to 3 and for x and y below 16. Example: [2,3,1,0] gives 1+4*(2+16*3)=201.
            return rotation + 4 * (x+16*(y+16*pill));
        }

        @Override
        public String toString() {
            return "["+x+","+y+","+rotation+","+pill+"]";
        }
    }
    
    /**
     * Estimates how many same-colour cells must be added above the virus at (x,y) to complete a
     * vertical run, and where the next one goes. It measures the run through (x,y), then the empty
     * cells in the higher rows. With enough room, cost is minMatch minus the run length and the
     * target is the first cell past the run. If the room reaches the last row without being
     * enough, cost is 5000. If a cell blocks the room, it recurses on that cell. Returns null only
     * for an empty cell.
     */
    private static Candidate evaluateAt(Board board,int x,int y) {
        Block color = board.getCell(x, y);
        if(color == null) {
            return null;
        }
        Candidate c = new Candidate(x,y,color.color);
        int start = y;
        int newStart=start;
        for(int i=start-1;i >=0; i--) {
            if(color.equals(board.getCell(x, i))) {
                newStart--;
            } else {
                break;
            }
        }
        int startEnd=y;
        for(int i=startEnd + 1;i < Board.getHeight(); i++) {
            if(color.equals(board.getCell(x, i))) {
                startEnd++;
            } else {
                break;
            }
        }
        int runLength = startEnd-newStart+1;
        int top = startEnd + 1;
        int end=startEnd;
        for(int i=top;i<Board.getHeight();i++) {
            if(board.getCell(x, i) != null) {
                break;
            }
            end++;
        }
        // Example with minMatch 4: a run at rows 2 and 3 with empty cells from row 4 upward
        // reaches 4 cells, so cost is 2 and the target row is 4.
        if(end - newStart + 1 >= Board.minMatch) {
            c.cost = Board.minMatch - runLength;
            c.y = top;
        } else if(end == Board.getHeight() - 1) {
            c.cost = 5000;  
            c.y = top;
        } else {
            // end+1 is the blocking cell, which is filled, so the recursion never returns null.
            // Each step moves to a strictly higher row, so the recursion stops. Its target and
            // colour replace this candidate's, and its cost is added on.
            Candidate c2 = evaluateAt(board, x, end+1);
            c.cost = Board.minMatch - runLength + c2.cost;
            c.type = c2.type;
            c.y = c2.y;
        }
        return c;
    }
    
    /**
     * Builds up to two candidates per virus: evaluateAt for filling above it and evaluateDrop for
     * filling below it. It sorts them cheapest first and returns the first one findPath can reach
     * from placement; lastPlacement then holds that target. Returns null when none is reachable.
     * Candidates costing 5000 are tried last, and ties keep the virusPositions iteration order
     * because the sort is stable.
     */
    public List<Pathfinder.Node> solve(final Board board, final Placement placement) {
        ArrayList<Candidate> list = new ArrayList<Candidate>();
        for(Position p: board.virusPositions) {
            Candidate c = evaluateAt(board, p.column, p.row);
            if(c != null) {   
                c.origin = p;
                list.add(c);
            }
            Candidate cDrop = evaluateDrop(board, p.column, p.row);
            if(cDrop != null) {
                list.add(cDrop);
                cDrop.origin = p;
            }
        }
        Collections.sort(list, new Comparator<Candidate>() {
            @Override
            public int compare(Candidate a, Candidate b) {                    
                return a.cost - b.cost;
            }
        });
        
        for(Candidate c: list) {
            List<Pathfinder.Node> nodes = findPath(board, c, placement);
            if(nodes != null && nodes.size() > 0) {
                Gdx.app.log("solver","direct:"+c+" origin:"+c.origin);
                return nodes;
            }
        }
        
        return null;
    }
    
    /**
     * Lists placements that put a suitable cell on (c.x,c.y) and returns the first one Pathfinder
     * reaches from placement, recording it in lastPlacement. With extra 0, that cell must carry
     * c.type, so a pill type lacking that colour gets null at once. With extra set, colours are
     * ignored: extra 1 asks for a horizontal pill and extra above 1 for a vertical one. The
     * support rules follow generatePlacements. A filled target cell gives null.
     */
    private List<Pathfinder.Node> findPath(Board board, Candidate c, Placement placement) {
        Color[] colors = Pill.colorsForType(placement.pill);
        if(c.extra != 0 || colors[0].equals(c.type) || colors[1].equals(c.type)) {
            int x = c.x;
            int y = c.y;
            List<Placement> nodes = null;
            if(board.getCell(x, y) == null) {
                //position available
                ArrayList<Placement> goodNodes = new ArrayList<Placement>();

                if(c.extra == 0) {
                    if(y == 0) {
                        if(board.getCell(x, y+1) == null) {
                            //can be up or down, either direction
                            if(colors[0].equals(c.type) && colors[1].equals(c.type)) {
                                goodNodes.add(new Placement(x, y, 1, placement.pill));
                            }
                        }
                        if(x < Board.getWidth() - 1 && board.getCell(x+1, y) == null) {
                            // Rotation 0 puts colour 0 on (x,y); rotation 2 puts colour 1 there.
                            if(colors[0].equals(c.type)) {
                                goodNodes.add(new Placement(x, y, 0, placement.pill));
                            }
                            if(colors[1].equals(c.type)) {
                                goodNodes.add(new Placement(x, y, 2, placement.pill));
                            }
                        }                            
                    } else if(board.getCell(x, y-1) != null) {
                        //spot is under                     
                        if(y < Board.getHeight() - 1 && board.getCell(x, y+1) == null) {
                            //can be up or down, either direction
                            if(colors[0].equals(c.type) && colors[1].equals(c.type)) {
                                goodNodes.add(new Placement(x, y, 1, placement.pill));
                            }
                        }
                        
                        if(x < Board.getWidth() - 1 && board.getCell(x+1, y) == null) {
                            if(colors[0].equals(c.type)) {
                                goodNodes.add(new Placement(x, y, 0, placement.pill));
                            }
                            if(colors[1].equals(c.type)) {
                                goodNodes.add(new Placement(x, y, 2, placement.pill));
                            }
                        } else if(x > 0 && board.getCell(x-1, y) == null) {
                            if(colors[0].equals(c.type)) {
                                goodNodes.add(new Placement(x-1, y, 2, placement.pill));
                            }
                            if(colors[1].equals(c.type)) {
                                goodNodes.add(new Placement(x-1, y, 0, placement.pill));
                            }
                        }
                    } else {
                        // (x,y) has no support under it, so only a horizontal pill whose other
                        // cell rests on something can fit.
                        if(x < Board.getWidth()-1 && board.getCell(x+1, y) == null && board.getCell(x+1,y-1) != null) {
                            if(colors[0].equals(c.type)) {
                                goodNodes.add(new Placement(x, y, 0, placement.pill));
                            }
                            if(colors[1].equals(c.type)) {
                                goodNodes.add(new Placement(x, y, 2, placement.pill));
                            }
                        } else if(x > 0 && board.getCell(x-1, y) == null && board.getCell(x-1,y-1) != null) {
                            //flip rotate
                            if(colors[1].equals(c.type)) {
                                goodNodes.add(new Placement(x-1, y, 0, placement.pill));
                            }
                            if(colors[0].equals(c.type)) {
                                goodNodes.add(new Placement(x-1, y, 2, placement.pill));
                            }
                        }
                    }
                } else {
                    
                    // extra path: both colour orders are offered, because the colour does not
                    // matter for these targets.
                    if(y == 0) {
                        if(board.getCell(x, y+1) == null && c.extra > 1) {
                            goodNodes.add(new Placement(x, y, 1, placement.pill));
                            goodNodes.add(new Placement(x, y, 3, placement.pill));
                        }
                        if(x < Board.getWidth()-1 && board.getCell(x+1, y) == null && c.extra == 1) {
                            goodNodes.add(new Placement(x, y, 0, placement.pill));
                            goodNodes.add(new Placement(x, y, 2, placement.pill));                                        
                        }                            
                    } else if(board.getCell(x,y-1) != null) {
                        if(y < Board.getHeight()-1 && board.getCell(x, y+1) == null && c.extra > 1) {
                            goodNodes.add(new Placement(x, y, 1, placement.pill));                                        
                            goodNodes.add(new Placement(x, y, 3, placement.pill));
                        } 
                        if(x < Board.getWidth()-1 && board.getCell(x+1, y) == null && c.extra == 1) {
                            goodNodes.add(new Placement(x, y, 0, placement.pill));
                            goodNodes.add(new Placement(x, y, 2, placement.pill));                                        
                        }                            
                    } else if(x < Board.getWidth()-1 && board.getCell(x+1, y) == null && board.getCell(x+1, y-1) != null && c.extra == 1) {
                        goodNodes.add(new Placement(x, y, 0, placement.pill));
                        goodNodes.add(new Placement(x, y, 2, placement.pill));
                    }

                }
                nodes = goodNodes;
            }
            PillNode source = PillNode.obtain(board, placement);
            if(nodes == null) {
                return null;
            }
            // Targets are tried in the order listed above, so when several are reachable the
            // earlier entry wins.
            for (int z = 0; z < nodes.size(); z++) {
                PillNode target = PillNode.obtain(board, nodes.get(z));
                List<Pathfinder.Node> path = Pathfinder.findPath(source, target);
                if(path != null && path.size() > 0) {
                    lastPlacement = nodes.get(z);
                    return path;
                }
            }
        }
        return null;
    }
       
    /**
     * Counterpart of evaluateAt that looks at the empty cells under the virus's vertical run, in
     * lower rows. span is the run plus those empty cells, gap is how many are empty, and end is
     * the lowest of them. With enough span, cost is gap and the target is row end. If the empty
     * cells reach row 0 without enough span, cost is 5000. Otherwise it recurses on the blocking
     * cell at end-1 and adds newStart to that cost.
     */
    private static Candidate evaluateDrop(Board board,int x,int y) {
        Block color = board.getCell(x, y);
        if(color == null) {
            return null;
        }
        final Candidate c = new Candidate(x,y,color.color);
        int start = y;
        int newStart=start;
        for(int i=start-1;i >=0; i--) {
            if(color.equals(board.getCell(x, i))) {
                newStart--;
            } else {
                break;
            }
        }
        int startEnd=y;
        for(int i=startEnd + 1;i < Board.getHeight(); i++) {
            if(color.equals(board.getCell(x, i))) {
                startEnd++;
            } else {
                break;
            }
        }
        int end=newStart;
        for(int i=end-1;i >=0; i--) {                    
            if(board.getCell(x, i) != null) {
                break;
            }
            end--;
        }
        // Example with minMatch 4: a run at rows 5 and 6, rows 2 to 4 empty and row 1 filled give
        // end 2, span 5 and gap 3, so cost is 3 and the target row is 2. With rows 0 to 4 empty
        // instead: end 0, span 7, gap 5, so a random colour and extra 3.
        int span = startEnd - end + 1;
        int gap = newStart - end;
        if(span >= Board.minMatch) {
            c.cost = gap;
            c.y = end;
            if(gap >= Board.minMatch) {
                int ccount = Block.Color.values().length - 1;
                // MathUtils.random(n) includes n, so every Color constant can be picked.
                int ridx = MathUtils.random(ccount);
                c.type = Block.Color.values()[ridx];
                // Because gap >= minMatch here, extra is at least the run length and so never 0;
                // findPath then ignores colours and asks for a vertical pill when extra exceeds 1.
                c.extra = span - Board.minMatch;
            }
            return c;
        } else if(end == 0) {            
            c.cost = 5000;
            // startEnd+1 is the cell just past the run's upper end.
            c.y = startEnd + 1;
            return c;
        } else {
            Candidate c2 = evaluateDrop(board, x, end - 1);
            c.cost = newStart + c2.cost;
            c.y = c2.y;
            c.type = c2.type;
            return c;
        }
    }
        
    /**
     * Target cell (x,y) for findPath, holding the colour type wanted there, a sort cost, extra
     * (nonzero makes findPath ignore colours) and the origin virus it came from. x always stays
     * the virus column, while y and type may come from a deeper recursion step.
     */
    public static final class Candidate {
        public int x=0;
        public int y=0;
        public int cost;
        public int extra=0;
        public Color type;
        public Position origin;
        
        public Candidate(int x,int y,Color type) {
            this.x=x;
            this.y=y;
            this.cost=0;
            this.type=type;
        }
        
        @Override
        public String toString() {
            return "("+x+","+y+")="+cost+" t:"+type;
        }
    }
    
    /**
     * When debug is on, prints the nodes on one line separated by dashes, with no trailing
     * newline; a null path prints "no path".
     */
    public static void logPath(List<Pathfinder.Node> path) {
        if(!debug) {
            return;
        }
        if(path == null) {
            System.out.println("no path");
            return;
        }
        for(int i=0; i < path.size(); i++){
            Pathfinder.Node node = path.get(i);
            System.out.print(node+"-");
        }
    }
    
    /**
     * Prints the placements separated by dashes and breaks the line after every fourth entry.
     */
    private static void logPlacements(ArrayList<Placement> placements) {
        if(!debug) {
            return;
        }
        for(int i=0;i<placements.size();i++) {
            Placement pl = placements.get(i);
            System.out.print(pl+"-");
            if( i % 4 == 3) {
                System.out.println();
            }
        }
    }
    
    /**
     * Prints a match's positions in brackets; gap markers show with their negative coordinates.
     */
    private static void logMatch(Match m) {
        if(!debug) {
            return;
        }
        System.out.print("[");
        for(int i=0;i<m.positions.size();i++) {
            Position p = m.getPosition(i);
            System.out.print(p+"-");
        }
        System.out.print("]");
    }
}
