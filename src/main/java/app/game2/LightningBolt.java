/*
 * Draws a lightning effect from a source point to a list of targets. spawn filters targets by
 * distance and adds a bolt to the shared effect list. buildBolt turns the targets into one list of
 * jagged joints per target, where each joint links back to an earlier joint by index, and adds
 * short side sparks. update rebuilds the shape on odd frames and removes the bolt after several
 * rebuilds, and paint draws each link as a line. In chained mode each hop starts at the previous
 * target, and over time the first target becomes the new origin.
 */
package app.game2;

public final class LightningBolt extends Effect {
    /**
     * colors[0] draws every link. colors[1], replaced by spawn's colour argument, draws the extra
     * offset lines on main-path links whose glow is -1.
     */
    private int[] colors = new int[] { 16579837, 11188220 };
    private ObjectList points = new ObjectList();
    /**
     * There is one list of joints per target. A joint's link field is the index, within that same
     * list, of the joint it connects to.
     */
    private ObjectList[] segments;
    private Point origin;
    private long lastUpdate;
    private boolean chained;
    private boolean active = true;
    private int age;
    private int frame;
    private int drawCount;
    /**
     * In chained active mode paint stops after this many links. The limit grows by 7 each time it
     * is reached, so each frame reveals 7 more links than the last.
     */
    private int drawLimit = 7;

    /**
     * Changes the caller's list in place. Null entries and targets 100 px or more away
     * horizontally, or 50 px or more vertically, are dropped.
     */
    public static void spawn(ObjectList targets, Point source, int color) {
        // The colour argument replaces only the second colour, and spawn always builds in chained
        // mode.
        LightningBolt bolt;
        (bolt = new LightningBolt()).colors[1] = color;

        // Drop null targets and those too far from the source
        for (int i = 0; i < targets.size(); ++i) {
            Point target;
            // Because of the >= tests, a target exactly 100 px away horizontally or 50 px
            // vertically is dropped, while 99 px is kept. After each removal i steps back so the
            // element shifted into slot i is checked too.
            if ((target = (Point) targets.elementAt(i)) == null || (MathUtils.abs(target.x - source.x) >= 100 || MathUtils.abs(target.y - source.y) >= 50)) {
                targets.removeElementAt(i);
                --i;
            }
        }

        // The filtered list itself becomes the bolt's point list, so when update later removes the
        // first point it also shrinks the caller's list.
        bolt.buildBolt(targets, source, true);
        Effect.effects.addElement(bolt);
    }

    // Builds one jagged segment chain per target, plus short side sparks along each chain
    private void buildBolt(ObjectList targets, Point start, boolean chained) {
        // With no targets nothing is assigned. origin stays null, so the first update queues the
        // bolt for removal, and paint skips the null segments.
        if (targets.size() != 0) {
            this.chained = chained;
            // Unchained targets are sorted by x ascending with an in-place exchange sort. After
            // each swap, first holds the current minimum for slot i.
            if (!chained) {
                ObjectList sorted = targets;
                int size = targets.size();

                for (int i = 0; i < size - 1; ++i) {
                    Point first = (Point) sorted.elementAt(i);

                    for (int j = i + 1; j < size; ++j) {
                        Point second = (Point) sorted.elementAt(j);
                        if (first.x > second.x) {
                            sorted.setElementAt(first, j);
                            sorted.setElementAt(second, i);
                            first = second;
                        }
                    }
                }
            }

            this.points = targets;
            this.origin = start;
            this.segments = new ObjectList[targets.size()];

            for (int i = 0; i < this.segments.length; ++i) {
                this.segments[i] = new ObjectList();
            }

            // The start point anchors only segment 0, with link -1. Other segments begin with
            // their own first generated joint.
            start.link = -1;
            this.segments[0].addElement(start);

            // target is the index of the segment built last, and -1 means none yet, so the first
            // hop starts from the start point.
            int target = -1;
            int built = 0;
            while (built < targets.size()) {
                int fromX = start.x;
                int fromY = start.y;
                // In chained mode each hop starts from the previous target, so targets A and B
                // give start to A, then A to B. Unchained hops all start at the start point.
                if (chained && target != -1) {
                    Point previous = (Point) targets.elementAt(target);
                    fromX = previous.x;
                    fromY = previous.y;
                }

                int next;
                pick: {
                    // Chained mode takes targets in list order. Unchained mode counts targets
                    // whose glow is still -1, picks one at random among them, and sets its glow to
                    // 0 to mark it used.
                    if (chained) {
                        next = target + 1;
                    } else {
                        ObjectList candidates = targets;
                        int remaining = 0;

                        for (int i = 0; i < candidates.size(); ++i) {
                            if (((Point) candidates.elementAt(i)).glow == -1) {
                                ++remaining;
                            }
                        }

                        if (remaining != 0) {
                            int chosen = MathUtils.randomInt(remaining);
                            int seen = 0;

                            for (int i = 0; i < candidates.size(); ++i) {
                                Point candidate;
                                if ((candidate = (Point) candidates.elementAt(i)).glow == -1) {
                                    if (chosen == seen) {
                                        candidate.glow = 0;
                                        next = i;
                                        break pick;
                                    }

                                    ++seen;
                                }
                            }
                        }

                        next = -1;
                    }
                }
                target = next;

                // Each new joint links to the joint before it: link starts at the list's last
                // index and is post-incremented. In segment 0 the first joint therefore links to
                // the start point at index 0, and in an empty list the first joint gets -1.
                int link = this.segments[target].size() - 1;
                Point end = (Point) targets.elementAt(target);
                // The angle runs from the hop start to the target with y negated, because screen y
                // grows downward. The stride is randomInt(15) + 10 for the whole hop.
                int angle = MathUtils.angle(end.x - fromX, -(end.y - fromY));
                int step = MathUtils.randomInt(15) + 10;

                int n = 0;

                while (true) {
                    int direction = 0;
                    // The first joint (n = 0) has zero offset, so it sits on the hop start. Later
                    // joints jitter the heading to angle - 5 + randomInt(10).
                    if (n != 0) {
                        direction = angle - 5 + MathUtils.randomInt(10);
                    }

                    int normalized = MathUtils.normalizeAngle(direction);
                    // Shifting right by 10 divides by 1024, the fixed-point scale used with the
                    // sin and cos results. The n-th joint lies about n * step from the hop start,
                    // so step 12 at n = 3 is 36 px out.
                    int offsetX = step * n * MathUtils.cos(normalized) >> 10;
                    int offsetY = -(step * n * MathUtils.sin(normalized)) >> 10;
                    Point joint = new Point(fromX + offsetX, fromY + offsetY, link++);
                    this.segments[target].addElement(joint);
                    // The hop ends once a joint reaches within 20 px of the target's distance. For
                    // a target 80 px away with step 12, joints are added until n = 5 reaches 60
                    // px; the tip appended later closes the gap.
                    if (MathUtils.distance(fromX, fromY, fromX + offsetX, fromY + offsetY) >= MathUtils.distance(fromX, fromY, end.x, end.y) - 20) {
                        ++built;
                        break;
                    }

                    ++n;
                }
            }

            // size is read before the tip and sparks are appended, so sparks only branch from
            // chain joints and never from other sparks.
            for (int i = 0; i < this.segments.length; ++i) {
                int size = this.segments[i].size();
                Point end;
                (end = (Point) targets.elementAt(i)).link = (byte) (this.segments[i].size() - 1);
                end.glow = -1;
                Point tip;
                (tip = new Point(end.x, end.y, end.link)).glow = -1;
                this.segments[i].addElement(tip);

                // Starting at j = 1 skips each list's first joint. Each other joint gets
                // randomInt(2) sparks, each of length 5 + randomInt(10) at angle 180 +
                // randomInt(180). With y negated, these angles point into the lower half, below
                // the joint on screen. Sparks link back to their joint with glow 0, so they draw
                // only in the first colour.
                for (int j = 1; j < size; ++j) {
                    Point joint = (Point) this.segments[i].elementAt(j);
                    int branches = MathUtils.randomInt(2);

                    for (int k = 0; k < branches; ++k) {
                        int branchAngle = 180 + MathUtils.randomInt(180);
                        int length;
                        int offsetX = (length = 5 + MathUtils.randomInt(10)) * MathUtils.cos(MathUtils.normalizeAngle(branchAngle)) >> 10;
                        int offsetY = -(length * MathUtils.sin(MathUtils.normalizeAngle(branchAngle))) >> 10;
                        Point spark;
                        (spark = new Point(joint.x + offsetX, joint.y + offsetY, j)).glow = 0;
                        this.segments[i].addElement(spark);
                    }
                }
            }

        }
    }

    public final void update() {
        // A bolt built from an empty list never gets an origin, so it is queued in removedEffects
        // instead of being rebuilt.
        if (this.origin == null) {
            Effect.removedEffects.addElement(this);
        } else {
            // Any exception thrown while rebuilding is caught and ignored, so update never
            // propagates it.
            try {
                // Rebuilds happen only on odd frame counts. Before each one, glow and link on the
                // origin and every target are reset to -1, so the unchained picker sees all
                // targets as free.
                if (MainCanvas.frameCount % 2 == 1) {
                    this.origin.link = -1;
                    this.origin.glow = -1;

                    for (int i = 0; i < this.points.size(); ++i) {
                        Point point;
                        (point = (Point) this.points.elementAt(i)).glow = -1;
                        point.link = -1;
                    }

                    // This check runs in chained active mode with more than one target left. Time
                    // is in hundredths of a second, so the first target becomes the new origin and
                    // leaves the list at most once per 300 ms. lastUpdate starts at 0, so the
                    // first check passes.
                    if (this.chained && this.active && this.points.size() > 1 && System.currentTimeMillis() / 10L - this.lastUpdate > 30L) {
                        this.lastUpdate = System.currentTimeMillis() / 10L;
                        this.origin = (Point) this.points.elementAt(0);
                        this.points.removeElementAt(0);
                    }

                    this.buildBolt(this.points, this.origin, this.chained);
                    // The bolt leaves the effect list on the rebuild where age is already 4, its
                    // fifth rebuild, and drawLimit goes back to 7.
                    if (this.age > 3) {
                        this.drawLimit = 7;
                        Effect.effects.removeElement(this);
                    }

                    ++this.age;
                }
            } catch (Exception e) {
            }
        }
    }

    public final void paint(GraphicsWrapper g) {
        this.drawCount = 0;
        ++this.frame;
        if (this.frame >= 12) {
            this.frame = 0;
        }

        if (this.segments != null) {
            for (int i = 0; i < this.segments.length; ++i) {
                for (int j = 0; j < this.segments[i].size(); ++j) {
                    Point from;
                    // Only links whose index falls inside the list are drawn, which skips -1 and
                    // wrapped values. Both endpoints must also be on screen.
                    if ((from = (Point) this.segments[i].elementAt(j)).link >= 0 && from.link < this.segments[i].size()) {
                        Point to = (Point) this.segments[i].elementAt(from.link);
                        if (MainCanvas.isOnScreen(from.x, from.y) && MainCanvas.isOnScreen(to.x, to.y)) {
                            g.setColor(this.colors[0]);
                            g.drawLine(from.x, from.y, to.x, to.y);
                            // Main-path links get a second line one pixel left in the second
                            // colour, and chained active bolts also get a third line one pixel
                            // right.
                            if (from.glow == -1) {
                                g.setColor(this.colors[1]);
                                g.drawLine(from.x - 1, from.y, to.x - 1, to.y);
                                if (this.chained && this.active) {
                                    g.drawLine(from.x + 1, from.y, to.x + 1, to.y);
                                }
                            }
                        }

                        // Chained bolts are revealed a few segments more on each frame
                        if (this.chained && this.active) {
                            ++this.drawCount;
                            if (this.drawCount >= this.drawLimit) {
                                this.drawLimit += 7;
                                return;
                            }
                        }
                    }
                }

                // A target's frame counter advances once after its whole segment is drawn,
                // wrapping at 12. An early return in chained mode skips this for the remaining
                // segments.
                Point end = (Point) this.points.elementAt(i);
                ++end.frame;
                if (end.frame >= 12) {
                    end.frame = 0;
                }
            }

        }
    }
}
