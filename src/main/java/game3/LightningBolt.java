/*
 * Draws a jagged lightning effect from a head point to a list of target points. spawn drops
 * targets too far from the head, lays out the bolt and registers it in Effect.active; layout
 * builds one list of linked points per target by a jittered walk plus side twigs; update lays it
 * out again on every odd frame and retires it on the fifth such pass; draw renders each point as a
 * line to its parent.
 */
package game3;

public final class LightningBolt extends Effect {
    private int[] colors;
    private ItemList points;
    /**
     * One list per target; each point's parent is an index into its own list, and -1 or an
     * out-of-range index means the point draws no segment.
     */
    private ItemList[] branches;
    private Point head;
    private long lastTickMillis;
    private boolean animated;
    private boolean looping;
    private int ageTicks;
    private int frameIndex;
    private int drawCount;
    /**
     * In animated looping mode draw stops after this many segments and raises the limit by 7, so
     * the bolt grows 7 segments per frame.
     */
    private int drawLimit;

    public LightningBolt() {
        super();
        this.colors = new int[] { 16579837, 11188220 };
        this.points = new ItemList();
        this.looping = true;
        this.drawLimit = 7;
    }

    public static void spawn(final ItemList targets, final Point head, final int color) {
        final LightningBolt effect = new LightningBolt();
        effect.colors[1] = color;
        for (int i = 0; i < targets.size(); ++i) {
            final Point target = (Point) targets.elementAt(i);
            if (target != null) {
                // Targets 100 or more pixels away horizontally, or 50 or more vertically, are
                // removed from the caller's list; i-- keeps the index on the element that shifted
                // into the gap. Null entries are kept.
                if (MathUtil.abs(target.x - head.x) >= 100 || MathUtil.abs(target.y - head.y) >= 50) {
                    targets.removeElementAt(i--);
                }
            }
        }
        effect.layout(targets, head, true);
        Effect.active.addElement(effect);
    }

    private void layout(final ItemList points, final Point head, final boolean animated) {
        // With no targets, branches and head stay null, so update hands the effect to
        // Effect.pending and draw paints nothing.
        if (points.size() == 0) {
            return;
        }
        this.animated = animated;
        // Without animation the targets are first sorted by ascending x in place.
        if (!animated) {
            for (int i = 0; i < points.size() - 1; ++i) {
                Point lowest = (Point) points.elementAt(i);
                for (int j = i + 1; j < points.size(); ++j) {
                    final Point other = (Point) points.elementAt(j);
                    if (lowest.x > other.x) {
                        points.setElementAt(lowest, j);
                        points.setElementAt(other, i);
                        lowest = other;
                    }
                }
            }
        }
        this.points = points;
        this.head = head;
        this.branches = new ItemList[points.size()];
        for (int k = 0; k < this.branches.length; ++k) {
            this.branches[k] = new ItemList();
        }
        head.parent = -1;
        this.branches[0].addElement(head);
        int branch = -1;
        int done = 0;
        while (done < points.size()) {
            int fromX = head.x;
            int fromY = head.y;
            // In animated mode each branch starts at the previous target, chaining head to target
            // 0 to target 1 and so on; otherwise every branch starts at the head.
            if (animated && branch != -1) {
                final Point previous = (Point) points.elementAt(branch);
                fromX = previous.x;
                fromY = previous.y;
            }
            if (animated) {
                ++branch;
            } else {
                // pick a random target that has not been reached yet
                int unreached = 0;
                for (int l = 0; l < points.size(); ++l) {
                    if (((Point) points.elementAt(l)).state == -1) {
                        ++unreached;
                    }
                }
                if (unreached == 0) {
                    branch = -1;
                } else {
                    // The random rank among targets with state -1 is mapped back to a list
                    // position by counting those entries, and the chosen target is marked 0 so
                    // later rounds skip it.
                    branch = MathUtil.randomBelow(unreached);
                    int seen = 0;
                    int pick;
                    for (pick = 0; pick < points.size(); ++pick) {
                        final Point candidate = (Point) points.elementAt(pick);
                        if (candidate.state == -1) {
                            if (branch == seen) {
                                candidate.state = 0;
                                break;
                            }
                            ++seen;
                        }
                    }
                    branch = pick < points.size() ? pick : -1;
                }
            }
            // parent starts at the last index already in the branch (-1 when empty, 0 for branch 0
            // whose entry 0 is the head) and rises with each added point, so each point links to
            // the one before.
            int parent = this.branches[branch].size() - 1;
            final Point target = (Point) points.elementAt(branch);
            final int dx = target.x - fromX;
            // Screen y grows downward, so dy is negated for the angle and the y offset is negated
            // back below.
            final int dy = -(target.y - fromY);
            final int heading = MathUtil.atan2Degrees(dx, dy);
            final int stepLength = 10 + MathUtil.randomBelow(15);
            int step = 0;
            // walk towards the target in jittered steps until close enough
            while (true) {
                int angle = 0;
                if (step != 0) {
                    angle = heading - 5 + MathUtil.randomBelow(10);
                }
                final int normalized = MathUtil.normalizeAngle(angle);
                // The offset is step times stepLength along the angle, scaled down by 1024 with >>
                // 10; step 0 gives offset 0, so each walk begins at its start point.
                final int offsetX = stepLength * step * MathUtil.cos(normalized) >> 10;
                final int offsetY = -(stepLength * step * MathUtil.sin(normalized)) >> 10;
                this.branches[branch].addElement(new Point(fromX + offsetX, fromY + offsetY, parent++));
                // The walk ends once it reaches the target's distance less 20: for a target 100
                // away and stepLength 15, steps 0 to 6 reach 90, which is at least 80, giving 7
                // points, jitter aside.
                if (MathUtil.distance(fromX, fromY, fromX + offsetX, fromY + offsetY) >= MathUtil.distance(fromX, fromY, target.x, target.y) - 20) {
                    break;
                }
                ++step;
            }
            ++done;
        }
        for (int i = 0; i < this.branches.length; ++i) {
            final int walkLength = this.branches[i].size();
            final Point target = (Point) points.elementAt(i);
            // The target records the last walk index as its parent, and the end point added at the
            // target's coordinates links to that index with state -1, so the final segment gets
            // the second colour.
            target.parent = (byte) (this.branches[i].size() - 1);
            target.state = -1;
            final Point end = new Point(target.x, target.y, target.parent);
            end.state = -1;
            this.branches[i].addElement(end);
            // add short side twigs along the bolt
            for (int j = 1; j < walkLength; ++j) {
                final Point walkPoint = (Point) this.branches[i].elementAt(j);
                final int twigs = MathUtil.randomBelow(2);
                for (int t = 0; t < twigs; ++t) {
                    final int twigAngle = 180 + MathUtil.randomBelow(180);
                    final int length = 5 + MathUtil.randomBelow(10);
                    final int twigX = length * MathUtil.cos(MathUtil.normalizeAngle(twigAngle)) >> 10;
                    final int twigY = -(length * MathUtil.sin(MathUtil.normalizeAngle(twigAngle))) >> 10;
                    final Point twig = new Point(walkPoint.x + twigX, walkPoint.y + twigY, j);
                    twig.state = 0;
                    this.branches[i].addElement(twig);
                }
            }
        }
    }

    public final void update() {
        if (this.head == null) {
            Effect.pending.addElement(this);
        } else {
            try {
                // Work happens on odd frames only; states and parents are reset to -1 first
                // because layout picks unreached targets by state -1.
                if (Input.frameNumber % 2 == 1) {
                    this.head.parent = -1;
                    this.head.state = -1;
                    for (int i = 0; i < this.points.size(); ++i) {
                        final Point point = (Point) this.points.elementAt(i);
                        point.state = -1;
                        point.parent = -1;
                    }
                    // lastTickMillis is in 10 ms units, so the head moves on to the next target
                    // once more than 300 ms have passed; it starts at 0, so the first odd frame
                    // moves it at once.
                    if (this.animated && this.looping && this.points.size() > 1 && System.currentTimeMillis() / 10L - this.lastTickMillis > 30L) {
                        this.lastTickMillis = System.currentTimeMillis() / 10L;
                        this.head = (Point) this.points.elementAt(0);
                        this.points.removeElementAt(0);
                    }
                    this.layout(this.points, this.head, this.animated);
                    // ageTicks is checked before it rises, so the effect leaves Effect.active on
                    // the fifth odd-frame pass, when ageTicks is 4.
                    if (this.ageTicks > 3) {
                        this.drawLimit = 7;
                        Effect.active.removeElement(this);
                    }
                    ++this.ageTicks;
                }
            } catch (Exception ex) {}
        }
    }

    public final void draw(final Graphics g) {
        this.drawCount = 0;
        this.frameIndex++;
        if (this.frameIndex >= 12) {
            this.frameIndex = 0;
        }
        if (this.branches == null) {
            return;
        }
        for (int i = 0; i < this.branches.length; ++i) {
            for (int j = 0; j < this.branches[i].size(); ++j) {
                final Point point = (Point) this.branches[i].elementAt(j);
                if (point.parent >= 0 && point.parent < this.branches[i].size()) {
                    final Point parent = (Point) this.branches[i].elementAt(point.parent);
                    if (Input.isOnScreen(point.x, point.y) && Input.isOnScreen(parent.x, parent.y)) {
                        g.setColor(this.colors[0]);
                        g.drawLine(point.x, point.y, parent.x, parent.y);
                        // Segments whose point has state -1, such as each branch's end point, get
                        // a second stroke one pixel left in colors[1], and one pixel right as well
                        // when animated and looping.
                        if (point.state == -1) {
                            g.setColor(this.colors[1]);
                            g.drawLine(point.x - 1, point.y, parent.x - 1, parent.y);
                            if (this.animated && this.looping) {
                                g.drawLine(point.x + 1, point.y, parent.x + 1, parent.y);
                            }
                        }
                    }
                    // The count covers every segment with a valid parent, drawn or off-screen;
                    // returning here skips the remaining branches and their frame updates.
                    if (this.animated && this.looping) {
                        ++this.drawCount;
                        if (this.drawCount >= this.drawLimit) {
                            this.drawLimit += 7;
                            return;
                        }
                    }
                }
            }
            // Each target's frame counter cycles 0 to 11 once its branch has been fully walked.
            final Point target = (Point) this.points.elementAt(i);
            target.frame++;
            if (target.frame >= 12) {
                target.frame = 0;
            }
        }
    }
}
