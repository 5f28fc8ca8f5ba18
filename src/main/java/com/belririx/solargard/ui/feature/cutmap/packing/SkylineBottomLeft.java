package com.belririx.solargard.ui.feature.cutmap.packing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The class is implementation of the "BL-Skyline with backtracking" algorithm
 */
class SkylineBottomLeft extends BasePackingAlgorithm<SkylineBottomLeft.PackingWindow> {

    private float mFilmWidth;

    private List<PackingWindow> mWindowList;
    private List<PackingWindow> mBestWindowList;

    /**
     * Group 0 is the skyline across the whole film width. Each later group holds the gaps left
     * under a rectangle that rests on a higher node, and its nodes carry that rectangle's bottom
     * as their ceiling.
     */
    private List<List<Node>> mNodeList = new ArrayList<>();

    /**
     * The current total height of the packaged rectangles
     */
    private float mCurrentTotalHeight;

    /**
     * The current best total height of the packaged rectangles
     */
    private float mBestTotalHeight;

    /**
     * The current rotation type of the rectangles while packing (0 - disabled, 1 - enabled)
     */
    private int mRuntimeRotationType;

    /**
     * Runs 2 initial rotations × 2 runtime settings × 2 sort orders = 8 passes and keeps the
     * lowest total height. A later pass must be strictly lower to replace an earlier result.
     */
    @Override
    List<PackingWindow> run(float filmWidth, List<PackingWindow> windowList) {
        mFilmWidth = filmWidth;

        // Initialize the best total height of the packaged rectangles
        mBestTotalHeight = Float.MAX_VALUE;

        // Initial rotation of the rectangles before packing (0 - rotate rectangles with height > width, 1 - rotate rectangles with width > height)
        for (int initialRotationType = 0; initialRotationType <= 1; initialRotationType++) {
            // Rectangle rotation while packing (0 - disabled, 1 - enabled)
            for (mRuntimeRotationType = 0; mRuntimeRotationType <= 1; mRuntimeRotationType++) {
                // Sort method (0 - Descending based on width , 1- Descending bassed on height)
                for (int sortType = 0; sortType <= 1; sortType++) {
                    // Reset node list
                    mNodeList.clear();

                    // Create the first group
                    mNodeList.add(0, new ArrayList<Node>());
                    // Universal first nodes
                    mNodeList.get(0).add(new Node(0, 0, mFilmWidth));

                    // Reset mWindowList
                    mWindowList = cloneWindowList(windowList, false);

                    // The current total height of the packaged rectangles
                    mCurrentTotalHeight = 0;

                    for (PackingWindow window : mWindowList) {
                        // Apply the initial rotation
                        if (allowInitialWindowRotation(initialRotationType, window)) {
                            rotateWindow(window);
                        }
                    }

                    // Sort rectangle list in descending order using the selected sort type
                    Collections.sort(mWindowList, getComparator(sortType));

                    // Start packing the rectangles
                    processWindowRecursively(0, false);
                }
            }
        }

        swapCoordinates(mBestWindowList);

        return mBestWindowList;
    }

    /**
     * The backtracking is a single chain. At each rectangle reached with rotationImpact false, one
     * branch flips the runtime rotation setting from this rectangle on and runs straight to the
     * end, and the other keeps the setting and goes on. For n rectangles this gives n + 1 complete
     * packings per pass.
     */
    private void processWindowRecursively(int windowIndex, boolean rotationImpact) {
        // Stop the backtracking, if the current rectangle index reached the number of the rectangles
        if (windowIndex == mWindowList.size()) {
            // If the current height of packaged rectangles less than the best height
            if (mCurrentTotalHeight < mBestTotalHeight) {
                // Set the best height to the current height
                mBestTotalHeight = mCurrentTotalHeight;

                // set the best list to the current list
                mBestWindowList = mWindowList;
            }

            return;
        }

        // Rotation of new item doesn't have sense
        if (rotationImpact) {
            // Process the current rectangle
            addRectangle(mWindowList.get(windowIndex));

            // Process the next rectangle
            processWindowRecursively(windowIndex + 1, true);

            return;
        }

        // Save the current type of the rotation
        int prevRuntimeRotationType = mRuntimeRotationType;

        // Clone the rectangles list
        List<PackingWindow> windowList = cloneWindowList(mWindowList, true);

        // Copy nodes
        List<List<Node>> nodeList = cloneNodeList();

        // Save the current total height
        float totalHeight = mCurrentTotalHeight;

        // Part1: THIS PART IS FOR THE ROTATED RECTANGLE
        // Change the rotation type in the roll
        mRuntimeRotationType = 1 - mRuntimeRotationType;

        // ----------------------------
        // Process the current rectangle
        // ----------------------------
        addRectangle(mWindowList.get(windowIndex));

        // Process the next rectangle
        processWindowRecursively(windowIndex + 1, true);
        // ----------------------------------------------------

        // Part2: THIS PART IS FOR THE NON-ROTATED RECTANGLE
        mRuntimeRotationType = prevRuntimeRotationType;

        // Restore the previous list
        mWindowList = windowList;

        // Restore the current total height
        mCurrentTotalHeight = totalHeight;

        // Restore the node list
        mNodeList = nodeList;

        // ----------------------------
        // Process the current rectangle
        // ----------------------------
        addRectangle(mWindowList.get(windowIndex));
        // ----------------------------------------------------

        // Process the next rectangle
        processWindowRecursively(windowIndex + 1, false);
    }

    /**
     * Places the window at the lowest top over all nodes of all groups and updates the skyline.
     * Returns false when no node fits, and then x and y are left untouched.
     */
    private boolean addRectangle(PackingWindow window) {
        // The best space to add the current rectangle
        BestNode bestNode = new BestNode();

        // Search all the groups which represent all rectangle placed
        for (int groupIndex = 0; groupIndex < mNodeList.size(); groupIndex++) {
            // Search all the nodes in each group
            for (int nodeIndex = 0; nodeIndex < mNodeList.get(groupIndex).size(); nodeIndex++) {
                // Try the rectangle in its current orientation
                processNode(groupIndex, nodeIndex, window, bestNode);

                // After each node the window is left in the orientation of the current best,
                // because a rotation is undone whenever the rotated size does not become the new
                // best.
                if (allowRuntimeWindowRotation(mRuntimeRotationType) && canWindowBeRotated(window, mFilmWidth)) {
                    // Rotate the rectangle
                    rotateWindow(window);

                    // If the rotated rectangle doesn't fit, rotate it again
                    if (!processNode(groupIndex, nodeIndex, window, bestNode)) {
                        rotateWindow(window);
                    }
                }
            }
        }

        // nodeIndex stays -1 only if processNode never succeeded.
        if (bestNode.nodeIndex == -1) {
            return false;
        }

        // Set the new maximum height of the current packaged rectangles
        mCurrentTotalHeight = Math.max(mCurrentTotalHeight, window.y + window.height);

        // Get the node where the best fit
        Node newNode = mNodeList.get(bestNode.nodeGroupIndex).get(bestNode.nodeIndex);

        // Set the new node tha describe the current rectangle
        Node newNode2 = new Node(
                window.x,
                window.y + window.height,
                window.width,
                newNode.ceiling
        );

        // Add the new node to the list
        mNodeList.get(bestNode.nodeGroupIndex).add(bestNode.nodeIndex, newNode2);

        // Create a new group, this happen if the height is less than the next node, i.e. there is a gap
        List<Node> partialNewNodes = new ArrayList<Node>();

        // Control the next nodes after the best position
        int nodeIndex = bestNode.nodeIndex + 1;
        // Trims the nodes to the right of the new node that it overlaps. Example: nodes (x 0, y 0,
        // w 30) and (x 30, y 20, w 70), and a window 50 wide resting at y 20. The first node is
        // cut by 50 and lies below the window, so it becomes gap node (0, 0, 30) with ceiling 20,
        // then drops out with width -20. The second node is cut by 20 and is not lower, so the gap
        // group is closed and the node shrinks to x 50, w 50.
        while (nodeIndex < mNodeList.get(bestNode.nodeGroupIndex).size()) {
            // Get the current node and the previous one
            Node currentNode = mNodeList.get(bestNode.nodeGroupIndex).get(nodeIndex);
            // Covered nodes are removed and the index kept, so prevNode is always the node just
            // inserted.
            Node prevNode = mNodeList.get(bestNode.nodeGroupIndex).get(nodeIndex - 1);

            // If the range of the current node is covered by the range of the new node, remove this node and add it to the new group
            if (currentNode.x < prevNode.x + prevNode.width) {
                // Get how much the new node cut from the current node
                float shrink = prevNode.x + prevNode.width - currentNode.x;

                // Add the current node to the group only if the gap between it and the next node (new node) is covered
                if (window.y > currentNode.y) {
                    // The gap runs from the node's own height up to the window's bottom, which
                    // becomes its ceiling.
                    Node partialNode = new Node(
                            currentNode.x,
                            currentNode.y,
                            Math.min(currentNode.width, shrink),
                            window.y
                    );

                    partialNewNodes.add(partialNode);
                }
                // If there is a gap between current node and the new node, add the current gap to the main list, and create new group
                else {
                    // If the old group is not empty, add it to the main list
                    if (partialNewNodes.size() != 0) {
                        mNodeList.add(partialNewNodes);
                    }

                    // Create new group, this occurs if the rectangle spans over two or more nodes with different heights
                    partialNewNodes = new ArrayList<Node>();
                }

                // change the range of the current node after it has been cut from the node
                currentNode.x += shrink;
                // Width goes negative when the window reaches past the end of this node.
                currentNode.width -= shrink;

                // If the range of the current node is zero or less, remove it
                if (currentNode.width <= 0) {
                    mNodeList.get(bestNode.nodeGroupIndex).remove(nodeIndex);

                    // Decrement this to verify if the next node is covered too or not
                    nodeIndex--;
                }
                // Otherwise the following nodes are not covered
                else {
                    // A node that keeps some width ends the overlap, and nodes further right are
                    // untouched.
                    break;
                }
            } else {
                break;
            }

            nodeIndex++;
        }

        // If there is a group, add it to the main group list
        if (partialNewNodes.size() != 0) {
            mNodeList.add(partialNewNodes);
        }

        // Merge the list if neighborhood node has the same height
        merge(bestNode.nodeGroupIndex);

        return true;
    }

    /**
     * Returns true only when this node becomes the new best, and addRectangle relies on that to
     * undo a rotation. Ties on the top go to the narrower node.
     */
    private boolean processNode(int nodeGroupIndex, int nodeIndex, PackingWindow window, BestNode bestNode) {
        // Compute the node height (top border)
        float h = fit(nodeGroupIndex, nodeIndex, window.width, window.height);

        // If it can be put with height less than other positions , then use this
        if (h >= 0) {
            Node node = mNodeList.get(nodeGroupIndex).get(nodeIndex);

            // Note: rectangle min height determines the skyline height

            // If the total height is less than the best node or it is equal to the best node and the width of the top node, then update the best node
            if (h + window.height < bestNode.height || (h + window.height == bestNode.height && node.width < bestNode.width)) {
                bestNode.height = h + window.height;
                bestNode.nodeGroupIndex = nodeGroupIndex;
                bestNode.nodeIndex = nodeIndex;
                bestNode.width = node.width;

                // x and y are written on every improvement, so after the scan they hold the
                // position on the best node.
                window.x = node.x;
                window.y = h;

                return true;
            }
        }

        return false;
    }

    /**
     * Check if the rectangle can fit on the current node
     *
     * @param nodeGroupIndex node group index
     * @param nodeIndex      node index on the group
     * @param width          rectangle width
     * @param height         rectangle height
     * @return the node height if the item can fit on it, -1 if it doesn't
     */
    private float fit(int nodeGroupIndex, int nodeIndex, float width, float height) {
        // The result is the tallest y among the nodes under the window, because it rests on the
        // highest one. Since 0 is a valid height, -1 marks no fit.
        float heightMax;

        Node currentNode = mNodeList.get(nodeGroupIndex).get(nodeIndex);

        float x = currentNode.x;
        float y = currentNode.y;

        // If item doesn't fit on the roll
        List<Node> nodeList = mNodeList.get(nodeGroupIndex);
        // This is the span from this node to the right end of the group's last node.
        float targetRectangle = nodeList.get(nodeList.size() - 1).x + nodeList
                .get(nodeList.size() - 1).width - x;

        if (targetRectangle < width) {
            return -1;
        }
        heightMax = y;

        // If the item still do not place items, check all the nodes where the item can fit in terms of width and max height
        // Get the width to check if the roll can contain them
        float widthLeft = width;

        // Walks every node the window's width reaches, subtracting their widths. Example: widths
        // 30 and 70 under a 50 wide window stop after the second node.
        while (widthLeft > 0 && nodeIndex < nodeList.size()) {
            Node node = mNodeList.get(nodeGroupIndex).get(nodeIndex);

            // If the current node height larger than the best node, then replace it
            if (node.y > heightMax) {
                heightMax = node.y;
            }

            // If the height of the current node which represent the item exceeded the node ceiling
            if (node.y + height > node.ceiling) {
                return -1;
            }

            widthLeft -= node.width;

            nodeIndex++;
        }

        return heightMax;
    }

    /**
     * Merge horizontally neighborhood nodes if they have the same height
     *
     * @param nodeGroupIndex: current group index
     */
    private void merge(int nodeGroupIndex) {
        // Merge nodes that have the same height
        for (int i = 0; i < mNodeList.get(nodeGroupIndex).size() - 1; i++) {
            Node previousNode = mNodeList.get(nodeGroupIndex).get(i);
            Node nextNode = mNodeList.get(nodeGroupIndex).get(i + 1);

            // Ceilings are not compared, and the left node keeps its own.
            if (previousNode.y == nextNode.y) {
                // Example: y 10, 10, 10 with widths 20, 30, 50 collapse into one node of width
                // 100.
                previousNode.width += nextNode.width;

                mNodeList.get(nodeGroupIndex).remove(i + 1);

                // Reset the current index to check with the next one
                i--;
            }
        }
    }

    /**
     * Type 0 turns taller-than-wide windows sideways and type 1 turns wider-than-tall ones
     * upright. Both also require canWindowBeRotated.
     */
    private boolean allowInitialWindowRotation(int initialRotationType, PackingWindow window) {
        if (initialRotationType == 0) {
            return window.width < window.height && canWindowBeRotated(window, mFilmWidth);
        } else {
            return window.height < window.width && canWindowBeRotated(window, mFilmWidth);
        }
    }

    /**
     * Both orders are descending (b compared before a) and break ties on the other dimension.
     */
    private Comparator<PackingWindow> getComparator(int sortType) {
        if (sortType == 0) {
            return new Comparator<PackingWindow>() {
                @Override
                public int compare(PackingWindow a, PackingWindow b) {
                    int comparisonValue = Float.compare(b.width, a.width);

                    if (comparisonValue != 0) {
                        return comparisonValue;
                    }

                    return Float.compare(b.height, a.height);
                }
            };
        } else {
            return new Comparator<PackingWindow>() {
                @Override
                public int compare(PackingWindow a, PackingWindow b) {
                    int comparisonValue = Float.compare(b.height, a.height);

                    if (comparisonValue != 0) {
                        return comparisonValue;
                    }

                    return Float.compare(b.width, a.width);
                }
            };
        }
    }

    private boolean allowRuntimeWindowRotation(int runtimeRotationType) {
        return runtimeRotationType != 0;
    }

    /**
     * Clone the node list to the new group
     *
     * @return the new group
     */
    private List<List<Node>> cloneNodeList() {
        // A deep copy is needed because addRectangle and merge change node x and width in place,
        // and the saved list must stay as it was before Part 1.
        List<List<Node>> newGroup = new ArrayList<>();

        for (List<Node> group : mNodeList) {
            List<Node> newNodes = new ArrayList<>();

            for (Node node : group) {
                newNodes.add(node.copy());
            }

            newGroup.add(newNodes);
        }

        return newGroup;
    }

    @Override
    public PackingWindow createPackingWindow(float id, float value, String description, String filmDescription) {
        return new PackingWindow(id, value, description, filmDescription);
    }

    class PackingWindow extends BasePackingWindow {

        PackingWindow(float id, float value, String description, String filmDescription) {
            super(id, value, description, filmDescription);
        }

    }

    private class Node {

        float x, y;
        float width;

        /**
         * An imaginary line that the node will rest on it. At first, it will be assumed to be infinity (Float.MAX_VALUE)
         */
        float ceiling;

        Node(float x, float y, float width, float ceiling) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.ceiling = ceiling;
        }

        Node(float x, float y, float width) {
            this(x, y, width, Float.MAX_VALUE);
        }

        Node copy() {
            return new Node(x, y, width, ceiling);
        }

    }

    private class BestNode {

        float width;
        float height;
        int nodeIndex;
        int nodeGroupIndex;

        BestNode() {
            nodeGroupIndex = 0;
            // Starting at Float.MAX_VALUE lets the first fitting node win, and nodeIndex -1 means
            // none was found.
            width = height = Float.MAX_VALUE;
            nodeIndex = -1;
        }
    }

}
