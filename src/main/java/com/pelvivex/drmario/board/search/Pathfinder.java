/*
 * Runs a breadth-first search over nodes whose neighbors are generated on demand, recording in
 * parent the node that first discovered each one. Matching uses equals, so subclasses decide when
 * two nodes are the same state. reconstructPath then follows the parent links from the goal back
 * to the source.
 */
package com.pelvivex.drmario.board.search;

import java.util.LinkedList;
import java.util.List;

public final class Pathfinder {

    public static abstract class Node {

        public Node parent;

        public int column;

        public int row;

        public int rotation;

        public abstract List<Node> getNeighbors();
    }

    /**
     * Stops at the node with a null parent, so the source is left out; a goal equal to the source
     * gives an empty list.
     */
    private static List<Node> reconstructPath(Node node) {
        List<Node> path = new LinkedList<>();
        for (Node current = node; current.parent != null; current = current.parent) {
            path.add(0, current);
        }
        return path;
    }

    // breadth-first search from source to goal
    public static List<Node> findPath(Node source, Node goal) {

        List<Node> closedSet = new LinkedList<>();
        List<Node> openSet = new LinkedList<>();

        openSet.add(source);
        // Clearing this makes reconstructPath stop at the source even when the node is reused from
        // an earlier search.
        source.parent = null;

        while (!openSet.isEmpty()) {
            Node current = openSet.remove(0);
            if (current.equals(goal)) {
                return reconstructPath(current);
            }

            closedSet.add(current);

            for (Node neighbor : current.getNeighbors()) {
                if (closedSet.contains(neighbor)) {
                    continue;
                }
                // Parent is set only on first discovery, so paths keep the fewest steps. Both
                // lists are linked, so each contains check is linear.
                if (!openSet.contains(neighbor)) {
                    neighbor.parent = current;
                    openSet.add(neighbor);
                }
            }
        }
        // Returned when the goal cannot be reached.
        return null;
    }
}
