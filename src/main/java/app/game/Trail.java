/*
 * Draws a branching, lightning-like effect from a head particle to a list of node particles.
 * layout builds one path per node: a jittered chain of points from the head, or from the previous
 * node in ordered mode, toward that node. It then adds the node itself and short side forks, and
 * each point names the index in its path that it joins. update rebuilds the paths on odd frames
 * and drops the effect after a few rebuilds. draw joins each point to its parent, revealing the
 * bolt a few points at a time in ordered pulsing mode.
 */
package app.game;

public final class Trail extends EffectList {
    /**
     * colors[0] draws every segment, and colors[1], set by spawn, draws the extra trunk lines.
     */
    private int[] colors = new int[]{16579837, 11188220};
    private ParticleList nodes = new ParticleList();
    private ParticleList[] paths;
    private Particle head;
    private long lastTick;
    private boolean fast;
    private boolean pulsing = true;
    private int ageFrames;
    private int frame;
    private int drawnCount;
    private int drawLimit = 7;

    public static void spawn(ParticleList particles, Particle head, int color) {
        Trail trail = new Trail();
        trail.colors[1] = color;
        for (int i = 0; i < particles.size(); ++i) {
            Particle p = (Particle)particles.elementAt(i);
            // Keeps nulls and particles within 100 px horizontally and 50 px vertically of the
            // head. The index steps back after a removal so the next element is not skipped.
            if (p == null || MathUtil.abs(p.x - head.x) < 100 && MathUtil.abs(p.y - head.y) < 50) continue;
            particles.removeElementAt(i--);
        }
        trail.layout(particles, head, true);
        EffectList.effects.addElement(trail);
    }

    private void layout(ParticleList particles, Particle head, boolean skipShuffle) {
        if (particles.size() == 0) {
            return;
        }
        this.fast = skipShuffle;
        // Random mode first sorts nodes by ascending x, swapping a smaller x into slot i as soon
        // as it is found.
        if (!skipShuffle) {
            Particle a;
            ParticleList list = particles;
            int n = particles.size();
            for (int i = 0; i < n - 1; ++i) {
                a = (Particle)list.elementAt(i);
                for (int j = i + 1; j < n; ++j) {
                    Particle b = (Particle)list.elementAt(j);
                    if (a.x <= b.x) continue;
                    list.setElementAt(a, j);
                    list.setElementAt(b, i);
                    a = b;
                }
            }
        }
        this.nodes = particles;
        this.head = head;
        this.paths = new ParticleList[particles.size()];
        for (int i = 0; i < this.paths.length; ++i) {
            this.paths[i] = new ParticleList();
        }
        // Only path 0 starts with the head, so its first chain point refers back to index 0; other
        // paths start empty, and their first point gets -1.
        head.parent = -1;
        this.paths[0].addElement(head);
        int pathIndex = -1;
        int pathCount = 0;
        do {
            int sx;
            int sy;
            int pickIndex = -1;
            // Ordered mode starts each chain at the node the previous chain reached, while random
            // mode always starts at the head.
            if (skipShuffle && pathIndex != -1) {
                Particle next = (Particle)particles.elementAt(pathIndex);
                sx = next.x;
                sy = next.y;
            } else {
                sx = head.x;
                sy = head.y;
            }
            if (skipShuffle) {
                // Ordered mode takes nodes 0, 1, 2 in turn. Random mode picks uniformly among
                // nodes still marked kind -1 and marks the pick 0 so it is not picked again.
                pickIndex = pathIndex + 1;
            } else {
                int available = 0;
                for (int i = 0; i < particles.size(); ++i) {
                    if (((Particle)particles.elementAt(i)).kind != -1) continue;
                    ++available;
                }
                if (available != 0) {
                    int pick = MathUtil.randomInt(available);
                    int counter = 0;
                    for (int i = 0; i < particles.size(); ++i) {
                        Particle p = (Particle)particles.elementAt(i);
                        if (p.kind != -1) continue;
                        if (pick == counter) {
                            pickIndex = i;
                            p.kind = 0;
                            break;
                        }
                        ++counter;
                    }
                }
            }
            pathIndex = pickIndex;
            int nextId = this.paths[pathIndex].size() - 1;
            Particle target = (Particle)particles.elementAt(pathIndex);
            // The y difference is negated here and the sin term below is negated too, so the steps
            // head toward the target.
            int baseAngle = MathUtil.angle(target.x - sx, -(target.y - sy));
            // Step length is 10 to 24 px, and each step after the first veers from 5 below to 4
            // above the aim.
            int segStep = MathUtil.randomInt(15) + 10;
            int j = 0;
            // step towards the target with a jittered angle until close enough
            while (true) {
                int stepAngle = 0;
                if (j != 0) {
                    stepAngle = baseAngle - 5 + MathUtil.randomInt(10);
                }
                int norm = MathUtil.normalizeAngle(stepAngle);
                // Point j lies segStep * j from the start along its angle; the shift by 10 divides
                // out the trig scale of 1024.
                int dx = segStep * j * MathUtil.cos(norm) >> 10;
                int dy = -(segStep * j * MathUtil.sin(norm)) >> 10;
                Particle step = new Particle(sx + dx, sy + dy, nextId++);
                this.paths[pathIndex].addElement(step);
                // Stops once the last point is within 20 of the target's distance: a target 100
                // away with step 20 ends at j = 4, 80 away, after five points.
                if (MathUtil.distance(sx, sy, sx + dx, sy + dy) >= MathUtil.distance(sx, sy, target.x, target.y) - 20) {
                    break;
                }
                ++j;
            }
        } while (++pathCount < particles.size());
        for (int i = 0; i < this.paths.length; ++i) {
            int count = this.paths[i].size();
            Particle leader = (Particle)particles.elementAt(i);
            // Each node's parent becomes its path's last chain index, and a trunk copy with that
            // parent and kind -1 is appended at the node's position.
            leader.parent = (byte)(this.paths[i].size() - 1);
            leader.kind = -1;
            Particle r = new Particle(leader.x, leader.y, leader.parent);
            r.kind = -1;
            this.paths[i].addElement(r);
            // count was taken before the trunk copy was added, so forks hang only off chain points
            // 1 onward, never off forks or the copy.
            for (int j = 1; j < count; ++j) {
                Particle branch;
                Particle p = (Particle)this.paths[i].elementAt(j);
                // Adds zero or one fork per point, 5 to 14 px long at an angle from 180 to 359,
                // drawn only in the first colour since its kind is 0.
                int forks = MathUtil.randomInt(2);
                for (int k = 0; k < forks; ++k) {
                    int angle = 180 + MathUtil.randomInt(180);
                    int len = 5 + MathUtil.randomInt(10);
                    int dx = len * MathUtil.cos(MathUtil.normalizeAngle(angle)) >> 10;
                    int dy = -(len * MathUtil.sin(MathUtil.normalizeAngle(angle))) >> 10;
                    branch = new Particle(p.x + dx, p.y + dy, j);
                    branch.kind = 0;
                    this.paths[i].addElement(branch);
                }
            }
        }
    }

    @Override
    public final void update() {
        // An effect with no head is handed to the discarded list and is not rebuilt.
        if (this.head == null) {
            EffectList.discarded.addElement(this);
            return;
        }
        try {
            if (Display.frameCount % 2 == 1) {
                // Resetting kind to -1 marks every node as unpicked again for random mode.
                this.head.parent = -1;
                this.head.kind = -1;
                for (int i = 0; i < this.nodes.size(); ++i) {
                    Particle p = (Particle)this.nodes.elementAt(i);
                    p.kind = -1;
                    p.parent = -1;
                }
                // lastTick is in 10 ms units, so in ordered pulsing mode the first node becomes
                // the new head once more than 300 ms have passed, shortening the bolt by one node.
                if (this.fast && this.pulsing && this.nodes.size() > 1 && System.currentTimeMillis() / 10L - this.lastTick > 30L) {
                    this.lastTick = System.currentTimeMillis() / 10L;
                    this.head = (Particle)this.nodes.elementAt(0);
                    this.nodes.removeElementAt(0);
                }
                this.layout(this.nodes, this.head, this.fast);
                // ageFrames counts rebuilds, so the fifth rebuild removes the effect from the
                // active list and resets drawLimit.
                if (this.ageFrames > 3) {
                    this.drawLimit = 7;
                    EffectList.effects.removeElement(this);
                }
                ++this.ageFrames;
            }
        }
        catch (Exception exception) {
            // empty catch block
        }
    }

    @Override
    public final void draw(Canvas g) {
        this.drawnCount = 0;
        if (++this.frame >= 12) {
            this.frame = 0;
        }
        if (this.paths == null) {
            return;
        }
        for (int col = 0; col < this.paths.length; ++col) {
            for (int i = 0; i < this.paths[col].size(); ++i) {
                Particle p = (Particle)this.paths[col].elementAt(i);
                // A point whose parent is not a valid index in the same path, such as a first
                // point with -1, draws nothing and is not counted.
                if (p.parent < 0 || p.parent >= this.paths[col].size()) continue;
                Particle par = (Particle)this.paths[col].elementAt(p.parent);
                if (Display.isOnScreen(p.x, p.y) && Display.isOnScreen(par.x, par.y)) {
                    g.setColor(this.colors[0]);
                    g.drawLine(p.x, p.y, par.x, par.y);
                    if (p.kind == -1) {
                        g.setColor(this.colors[1]);
                        g.drawLine(p.x - 1, p.y, par.x - 1, par.y);
                        if (this.fast && this.pulsing) {
                            g.drawLine(p.x + 1, p.y, par.x + 1, par.y);
                        }
                    }
                }
                // In ordered pulsing mode, drawing stops after drawLimit counted points and the
                // limit rises by 7, so successive frames reveal 7, 14 and then 21 points.
                // Off-screen points still count.
                if (!this.fast || !this.pulsing || ++this.drawnCount < this.drawLimit) continue;
                this.drawLimit += 7;
                return;
            }
            Particle p = (Particle)this.nodes.elementAt(col);
            if (++p.frame < 12) continue;
            p.frame = 0;
        }
    }
}
