package game3;

/**
 * Branched bolt from a head point to each target point. It is rebuilt on odd frames and removed
 * after five rebuilds.
 */
public final class LightningBolt extends Effect {
    private int[] colors;
    private ItemList points;
    private ItemList[] branches;
    private Point head;
    private long lastTickMillis;
    private boolean animated;
    private boolean looping;
    private int ageTicks;
    private int frameIndex;
    private int drawCount;
    private int drawLimit;

    public LightningBolt() {
        super();
        // colors[0] is the core line and colors[1] the edge lines; spawn overrides colors[1].
        this.colors = new int[] { 16579837, 11188220 };
        this.points = new ItemList();
        this.looping = true;
        this.drawLimit = 7;
    }

    public static void spawn(final ItemList itemList, final Point point, final int n) {
        final LightningBolt effect = new LightningBolt();
        effect.colors[1] = n;
        // Points 100 or more apart in x, or 50 or more in y, from the head are removed.
        for (int i = 0; i < itemList.size(); ++i) {
            final Point point2 = (Point) itemList.elementAt(i);
            if (point2 != null) {
                if (MathUtil.abs(point2.x - point.x) >= 100 || MathUtil.abs(point2.y - point.y) >= 50) {
                    itemList.removeElementAt(i--);
                }
            }
        }
        effect.layout(itemList, point, true);
        Effect.active.addElement(effect);
    }

    private void layout(final ItemList points, final Point head, final boolean animated) {
        // An empty list leaves the current branches untouched, so a fresh bolt draws nothing.
        if (points.size() == 0) {
            return;
        }
        this.animated = animated;
        // Non-animated bolts order targets by ascending x.
        if (!animated) {
            for (int i = 0; i < points.size() - 1; ++i) {
                Point point = (Point) points.elementAt(i);
                for (int j = i + 1; j < points.size(); ++j) {
                    final Point point2 = (Point) points.elementAt(j);
                    if (point.x > point2.x) {
                        points.setElementAt(point, j);
                        points.setElementAt(point2, i);
                        point = point2;
                    }
                }
            }
        }
        this.points = points;
        this.head = head;
        // One branch per target. Branch 0 also starts with the head as its element 0.
        this.branches = new ItemList[points.size()];
        for (int k = 0; k < this.branches.length; ++k) {
            this.branches[k] = new ItemList();
        }
        head.parent = -1;
        this.branches[0].addElement(head);
        int n = -1;
        int n2 = 0;
        while (n2 < points.size()) {
            int n3 = head.x;
            int n4 = head.y;
            // Animated bolts chain: each branch starts from the previous target, and the first
            // starts from the head.
            if (animated && n != -1) {
                final Point point3 = (Point) points.elementAt(n);
                n3 = point3.x;
                n4 = point3.y;
            }
            if (animated) {
                ++n;
            } else {
                // pick a random target that has not been reached yet
                int n5 = 0;
                for (int l = 0; l < points.size(); ++l) {
                    if (((Point) points.elementAt(l)).state == -1) {
                        ++n5;
                    }
                }
                if (n5 == 0) {
                    n = -1;
                } else {
                    // Picks the n-th unreached point and marks it state 0 so it is not picked
                    // again in this layout.
                    n = MathUtil.randomBelow(n5);
                    int n6 = 0;
                    int n7;
                    for (n7 = 0; n7 < points.size(); ++n7) {
                        final Point point4 = (Point) points.elementAt(n7);
                        if (point4.state == -1) {
                            if (n == n6) {
                                point4.state = 0;
                                break;
                            }
                            ++n6;
                        }
                    }
                    n = n7 < points.size() ? n7 : -1;
                }
            }
            int n8 = this.branches[n].size() - 1;
            final Point point5 = (Point) points.elementAt(n);
            // y is negated so the angle is measured with y pointing up.
            final int n9 = point5.x - n3;
            final int n10 = -(point5.y - n4);
            final int n11 = MathUtil.atan2Degrees(n9, n10);
            // Step length is 10..24 pixels.
            final int n12 = 10 + MathUtil.randomBelow(15);
            int n13 = 0;
            // walk towards the target in jittered steps until close enough
            while (true) {
                int n14 = 0;
                // Step 0 has zero offset, so the branch starts exactly at its origin. Later steps
                // jitter the heading by -5..+4 degrees.
                if (n13 != 0) {
                    n14 = n11 - 5 + MathUtil.randomBelow(10);
                }
                final int normalizeAngle = MathUtil.normalizeAngle(n14);
                // The shift by 10 treats cos and sin as 1024-scaled, e.g. step 20, index 2, cos
                // 512 gives 20 * 2 * 512 >> 10 = 20 pixels.
                final int n15 = n12 * n13 * MathUtil.cos(normalizeAngle) >> 10;
                final int n16 = -(n12 * n13 * MathUtil.sin(normalizeAngle)) >> 10;
                // The third argument is the parent index in this branch. A parent of -1 (an empty
                // branch) draws no line to that point.
                this.branches[n].addElement(new Point(n3 + n15, n4 + n16, n8++));
                // Stops once the walk is within 20 pixels of the target's distance.
                if (MathUtil.distance(n3, n4, n3 + n15, n4 + n16) >= MathUtil.distance(n3, n4, point5.x, point5.y) - 20) {
                    break;
                }
                ++n13;
            }
            ++n2;
        }
        for (int n17 = 0; n17 < this.branches.length; ++n17) {
            final int size = this.branches[n17].size();
            final Point point6 = (Point) points.elementAt(n17);
            // The target is linked to the last walk point, and a copy with state -1 is appended so
            // the final segment ends exactly on the target.
            point6.parent = (byte) (this.branches[n17].size() - 1);
            point6.state = -1;
            final Point point7 = new Point(point6.x, point6.y, point6.parent);
            point7.state = -1;
            this.branches[n17].addElement(point7);
            // add short side twigs along the bolt
            for (int n18 = 1; n18 < size; ++n18) {
                final Point point8 = (Point) this.branches[n17].elementAt(n18);
                final int randomBelow = MathUtil.randomBelow(2);
                for (int n19 = 0; n19 < randomBelow; ++n19) {
                    final int n20 = 180 + MathUtil.randomBelow(180);
                    final int length = 5 + MathUtil.randomBelow(10);
                    final int n21 = length * MathUtil.cos(MathUtil.normalizeAngle(n20)) >> 10;
                    final int n22 = -(length * MathUtil.sin(MathUtil.normalizeAngle(n20))) >> 10;
                    final Point point9 = new Point(point8.x + n21, point8.y + n22, n18);
                    point9.state = 0;
                    this.branches[n17].addElement(point9);
                }
            }
        }
    }

    public final void update() {
        if (this.head == null) {
            // Without a head the effect is only queued on the pending list.
            Effect.pending.addElement(this);
        } else {
            try {
                // Rebuilds only on odd frames. All states and parents are reset first, so layout
                // can pick every target again.
                if (Input.frameNumber % 2 == 1) {
                    this.head.parent = -1;
                    this.head.state = -1;
                    for (int i = 0; i < this.points.size(); ++i) {
                        final Point point = (Point) this.points.elementAt(i);
                        point.state = -1;
                        point.parent = -1;
                    }
                    // Looping animation advances the chain once more than 300 ms has passed (30
                    // units of 10 ms): the first target becomes the new head and is dropped from
                    // the list.
                    if (this.animated && this.looping && this.points.size() > 1 && System.currentTimeMillis() / 10L - this.lastTickMillis > 30L) {
                        this.lastTickMillis = System.currentTimeMillis() / 10L;
                        this.head = (Point) this.points.elementAt(0);
                        this.points.removeElementAt(0);
                    }
                    this.layout(this.points, this.head, this.animated);
                    // The check runs before the increment, so removal happens on the fifth
                    // rebuild, at ageTicks 4.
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
        // frameIndex cycles through 0..11.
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
                    final Point point2 = (Point) this.branches[i].elementAt(point.parent);
                    if (Input.isOnScreen(point.x, point.y) && Input.isOnScreen(point2.x, point2.y)) {
                        g.setColor(this.colors[0]);
                        g.drawLine(point.x, point.y, point2.x, point2.y);
                        if (point.state == -1) {
                            g.setColor(this.colors[1]);
                            g.drawLine(point.x - 1, point.y, point2.x - 1, point2.y);
                            if (this.animated && this.looping) {
                                g.drawLine(point.x + 1, point.y, point2.x + 1, point2.y);
                            }
                        }
                    }
                    // Looping animation draws only drawLimit segments and then raises the limit by
                    // 7, so the bolt grows 7 segments per frame.
                    if (this.animated && this.looping) {
                        ++this.drawCount;
                        if (this.drawCount >= this.drawLimit) {
                            this.drawLimit += 7;
                            return;
                        }
                    }
                }
            }
            // Reached only for branches drawn in full, because the early return above skips it;
            // the frame counter cycles 0..11.
            final Point point3 = (Point) this.points.elementAt(i);
            point3.frame++;
            if (point3.frame >= 12) {
                point3.frame = 0;
            }
        }
    }
}
