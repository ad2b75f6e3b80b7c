/*
 * Builds and draws a jagged line from a head point through a list of targets, with short random
 * side branches. createTrail filters out targets far from the head, builds the node lists and adds
 * the trail to activeTrails. updateTrail rebuilds the path on odd canvas ticks, in growing
 * animated mode moving the head onto the next target, and removes the trail after its fifth
 * rebuild. drawTrail joins each node to the node its parent index names, revealing seven more
 * links per frame in growing animated mode.
 */
package app.util;

public final class Trail extends TrailBase {
    /**
     * The first color draws every link; the second, set per trail by createTrail, draws the extra
     * offset line on nodes whose kind is -1.
     */
    private int[] colors = new int[]{16579837, 11188220};
    private ObjectList points;
    /**
     * One node list per target: the walk towards that target, then a copy of the target, then side
     * branches.
     */
    private ObjectList[] segments;
    private Point head;
    private long lastTick;
    private boolean growing;
    private boolean animated;
    private int frames;
    private int frameIndex;
    private int drawCount;
    private int limit;
    /**
     * Targets 100 or more px away in x, or 50 or more in y, from head are dropped before building.
     * Null entries are dropped too.
     */
    public static void createTrail(ObjectList points, Point head, int color) {
        Trail result = new Trail();
        result.colors[1] = color;

        // Filters the caller's list in place; stepping i back after a removal re-checks the
        // element that shifted into slot i. E.g. with the head at (0, 0), (120, 10) and (40, 60)
        // are dropped and (40, 30) is kept.
        for (int i = 0; i < points.size(); i++) {
            Point current = (Point) points.elementAt(i);
            if (current != null) {
                int dx = GameUtil.abs(current.x - head.x);
                int dy = GameUtil.abs(current.y - head.y);
                if (dx >= 100 || dy >= 50) {
                    points.removeElementAt(i);
                    i--;
                }
            } else {
                // A null entry has no position to aim at.
                points.removeElementAt(i);
                i--;
            }
        }
        // Always built in growing mode, so targets are linked in list order without sorting.
        result.buildPath(points, head, true);
        activeTrails.addElement(result);
    }
    public Trail() {
        this.points = new ObjectList();
        this.animated = true;
        this.limit = 7;
    }
    private void buildPath(ObjectList points, Point head, boolean growing) {
        if (points.size() == 0) {
            return;
        }
        this.growing = growing;

        if (!growing) {
            // sort the targets from left to right
            ObjectList path = points;
            int count = points.size();

            // Swap sort by x: whenever a later point lies further left it is swapped into slot i,
            // so slot i ends up with the leftmost remaining point.
            for (int i = 0; i < count - 1; i++) {
                Point left = (Point) path.elementAt(i);

                for (int j = i + 1; j < count; j++) {
                    Point right = (Point) path.elementAt(j);
                    if (left.x > right.x) {
                        path.setElementAt(left, j);
                        path.setElementAt(right, i);
                        left = right;
                    }
                }
            }
        }
        this.points = points;
        this.head = head;
        segments = new ObjectList[points.size()];

        for (int i = 0; i < segments.length; i++) {
            segments[i] = new ObjectList();
        }
        head.parent = -1;
        segments[0].addElement(head);

        int targetIndex = -1;

        int created = 0;

        while (created < points.size()) {
            int startX = head.x;
            int startY = head.y;
            // In growing mode each walk starts from the previous target, chaining the targets;
            // otherwise every walk starts at the head.
            if (growing && targetIndex != -1) {
                Point prev = (Point) points.elementAt(targetIndex);
                startX = prev.x;
                startY = prev.y;
            }
            int chosenIndex = -1;
            if (growing) {
                chosenIndex = targetIndex + 1;
            } else {
                // pick a random target that has not been linked yet
                int freeCount = 0;
                ObjectList list = points;
                // Only targets whose kind is -1 are free; the chosen one is marked 0 so later
                // passes skip it.
                for (int i = 0; i < list.size(); i++) {
                    Point current = (Point) list.elementAt(i);
                    if (current.kind == -1) {
                        freeCount++;
                    }
                }
                if (freeCount != 0) {
                    int randomIndex = GameUtil.randomInt(freeCount);
                    int seen = 0;
                    for (int i = 0; i < list.size(); i++) {
                        Point current = (Point) list.elementAt(i);
                        if (current.kind == -1) {
                            if (randomIndex == seen) {
                                current.kind = 0;
                                chosenIndex = i;
                                break;
                            }
                            seen++;
                        }
                    }
                }
            }
            targetIndex = chosenIndex;

            // Links are indices into this segment: the first new node gets the segment's current
            // last index and each later node the next one.
            int currentIndex = segments[targetIndex].size() - 1;
            Point target = (Point) points.elementAt(targetIndex);
            int direction = GameUtil.atan2(target.x - startX, -(target.y - startY));
            int length = GameUtil.randomInt(15) + 10;
            // step towards the target with a jittered angle until it is nearly reached
            for (int step = 0;; step++) {
                int angle = 0;
                // Step 0 uses angle 0 but zero distance, so the first node sits on the start
                // point; later steps wobble around the direction.
                if (step != 0) {
                    angle = direction - 5 + GameUtil.randomInt(10);
                }
                angle = GameUtil.normalizeAngle(angle);
                // The shift right by 10 divides the scaled product by 1024; e.g. a product of
                // 61440 gives 60 px.
                int nx = (length * step * GameUtil.cos(angle)) >> 10;
                int ny = -(length * step * GameUtil.sin(angle)) >> 10;
                Point p = new Point(startX + nx, startY + ny, currentIndex++);
                segments[targetIndex].addElement(p);

                int distStart = GameUtil.distance(startX, startY, startX + nx, startY + ny);
                int distEnd = GameUtil.distance(startX, startY, target.x, target.y);
                // The walk ends once a node is within 20 px of the target's distance from the
                // start; for a target 100 px away, the first node at 80 px or more ends it.
                if (distStart >= distEnd - 20) {
                    created++;
                    break;
                }
            }
        }

        // Each target is reset to kind -1 and given the walk's last index as parent, and a copy
        // with the same parent and kind -1 is appended so drawTrail joins the walk's end to the
        // target.
        for (int i = 0; i < segments.length; i++) {
            int count = segments[i].size();
            Point target = (Point) points.elementAt(i);
            target.parent = (byte) (segments[i].size() - 1);
            target.kind = -1;
            Point clone = new Point(target.x, target.y, target.parent);
            clone.kind = -1;
            segments[i].addElement(clone);
            for (int j = 1; j < count; j++) {
                Point node = (Point) segments[i].elementAt(j);
                // Each walk node after the first gets a random number of branches of 5 px or more,
                // at angles from 180 upward, linked to that node and marked kind 0 so only the
                // first color draws them.
                int branches = GameUtil.randomInt(2);
                for (int b = 0; b < branches; b++) {
                    int angle = 180 + GameUtil.randomInt(180);
                    int size = 5 + GameUtil.randomInt(10);
                    int nx = (size * GameUtil.cos(GameUtil.normalizeAngle(angle))) >> 10;
                    int ny = -(size * GameUtil.sin(GameUtil.normalizeAngle(angle))) >> 10;
                    Point branch = new Point(node.x + nx, node.y + ny, j);
                    branch.kind = 0;
                    segments[i].addElement(branch);
                }
            }
        }
    }

    public final void updateTrail() {


        {
            // A trail with no head yet is handed to pendingTrails instead of being rebuilt.
            if (head == null) {
                pendingTrails.addElement(this);
                return;
            }

            try {


                if (GameCanvas.tickCount % 2 == 1) {


                    // Head and targets are reset to kind -1 and no parent so buildPath can pick
                    // and link them again.
                    head.parent = -1;
                    head.kind = -1;


                    for (int i = 0; i < this.points.size(); ++i) {
                        Point point;
                        (point = (Point) this.points.elementAt(i)).kind = -1;
                        point.parent = -1;
                    }


                    // lastTick counts tens of milliseconds, so the head moves onto the first
                    // target, which leaves the list, at most once per 300 ms.
                    if (this.growing && this.animated && this.points.size() > 1 && (System.currentTimeMillis() / 10 - this.lastTick) > 30) {
                        this.lastTick = System.currentTimeMillis() / 10;
                        this.head = (Point) this.points.elementAt(0);
                        this.points.removeElementAt(0);
                    }


                    this.buildPath(this.points, this.head, this.growing);
                    // frames is checked before it is incremented, so removal comes on the rebuild
                    // where frames is 4, the fifth one.
                    if (this.frames > 3) {
                        this.limit = 7;
                        activeTrails.removeElement(this);
                    }

                    ++this.frames;
                }
            } catch (Exception ignored) {
            }
        }
    }

    public final void drawTrail(Graphics g) {
        this.drawCount = 0;
        ++this.frameIndex;
        if (this.frameIndex >= 12) {
            this.frameIndex = 0;
        }
        if (this.segments != null) {
            for (int segmentIndex = 0; segmentIndex < this.segments.length; segmentIndex++) {
                for (int nodeIndex = 0; nodeIndex < this.segments[segmentIndex].size(); nodeIndex++) {
                    Point node;
                    if ((node = (Point) this.segments[segmentIndex].elementAt(nodeIndex)).parent >= 0 && node.parent < this.segments[segmentIndex].size()) {
                        Point linked = (Point) this.segments[segmentIndex].elementAt(node.parent);
                        if (GameCanvas.isOnScreen(node.x, node.y) && GameCanvas.isOnScreen(linked.x, linked.y)) {
                            g.setColor(this.colors[0]);
                            g.drawLine(node.x, node.y, linked.x, linked.y);
                            if (node.kind == -1) {
                                g.setColor(this.colors[1]);
                                g.drawLine(node.x - 1, node.y, linked.x - 1, linked.y);
                                if (this.growing && this.animated) {
                                    g.drawLine(node.x + 1, node.y, linked.x + 1, linked.y);
                                }
                            }
                        }

                        // Every link with a valid parent counts, on screen or not; when the limit
                        // is reached the rest of the frame is skipped, and the raised limit lets
                        // the next frame draw 7 more.
                        if (this.growing && this.animated && ++this.drawCount >= this.limit) {
                            this.limit += 7;
                            return;
                        }
                    }
                }

                // Each fully drawn segment advances its target's frame counter, wrapping at 12
                // like frameIndex.
                Point target;
                (target = (Point) this.points.elementAt(segmentIndex)).frame++;
                if (target.frame >= 12) {
                    target.frame = 0;
                }
            }
        }
    }
}
