/*
 * Builds and draws lightning as one list of linked points per target. spawn filters the caller's
 * list, builds the arcs and registers the effect in EffectBase.active. advance rebuilds on odd
 * ticks and, in chained mode, hops the origin to the next target. render draws each point's line
 * to the element at its nextPoint index. nextType serves as a visited marker while building and as
 * a main-bolt marker while drawing.
 */
package app.gem;

/**
 * Lightning arcs drawn from an origin point through a chain of target points.
 * Produced by {@link #spawn(ObjectList, LightPoint, int)}.
 *
 * <p>The arcs are rebuilt on every other tick; after a few rebuilds the effect
 * removes itself from the active effects.
 */
public final class Lightning extends EffectBase {

    private int[] colors = {0xfcfcfd, 0xaab7fc};
    private int frame;
    private int updateCount;
    private long lastMoveTime;
    private ObjectList points = new ObjectList();
    private ObjectList[] segments;
    private LightPoint origin;
    private boolean chained;
    private boolean pointsVisible = true;
    private int maxDraw = 7;
    private int drawnCount;

    /**
     * Spawn lightning effect based on a list of points (enemies).
     * Points 100 or more apart horizontally or 50 or more vertically from the
     * origin are removed from the list.
     */
    public static void spawn(ObjectList points, LightPoint origin, int color) {
        Lightning lightning = new Lightning();
        // Only colors[1] is replaced; it is the inner stroke that render adds to main links.
        lightning.colors[1] = color;
        
        // Filter points
        for (int i = 0; i < points.size(); i++) {
            LightPoint p = (LightPoint) points.elementAt(i);
            if (p != null) {
                // Removal happens in the caller's own list. The index steps back after each
                // removal so the element shifted into slot i is checked too.
                if (MathUtil.abs(p.x - origin.x) >= 100 || MathUtil.abs(p.y - origin.y) >= 50) {
                    points.removeElementAt(i);
                    i--;
                }
            }
        }
        
        lightning.buildBranches(points, origin, true);
        EffectBase.active.addElement(lightning);
    }

    private void buildBranches(ObjectList targetPoints, LightPoint start, boolean isChained) {
        // With no targets the method returns before touching segments, so an effect never built
        // keeps them null and render draws nothing.
        if (targetPoints.size() == 0) return;
        
        chained = isChained;
        if (!chained) {
            // Sort by X manually
            ObjectList list = targetPoints;
            // Sorts in place by ascending x; cur tracks the value now held in slot i after each
            // swap.
            int n = list.size();
            for (int i = 0; i < n - 1; i++) {
                LightPoint cur = (LightPoint) list.elementAt(i);
                for (int j = i + 1; j < n; j++) {
                    LightPoint next = (LightPoint) list.elementAt(j);
                    if (cur.x > next.x) {
                        list.setElementAt(cur, j);
                        list.setElementAt(next, i);
                        cur = next;
                    }
                }
            }
        }
        
        points = targetPoints;
        origin = start;
        segments = new ObjectList[points.size()];
        
        for (int i = 0; i < segments.length; i++) {
            segments[i] = new ObjectList();
        }
        
        // The origin is element 0 of the first segment and has no link of its own, so that
        // segment's first walk point links back to it.
        start.nextPoint = -1;
        segments[0].addElement(start);
        
        int targetIdx = -1;
        for (int i = 0; i < points.size(); i++) {
            int startX = start.x;
            int startY = start.y;
            
            // In chained mode each arc after the first starts at the previous target, so arcs run
            // origin to target 0, then target 0 to target 1, in list order.
            if (chained && targetIdx != -1) {
                LightPoint prevTarget = (LightPoint) points.elementAt(targetIdx);
                startX = prevTarget.x;
                startY = prevTarget.y;
            }
            
            if (chained) {
                targetIdx++;
            } else {
                // Picks a random target still marked -1 and marks it 0, so each target receives
                // one arc per build.
                ObjectList list = targetPoints;
                int unvisitedCount = 0;
                for (int k = 0; k < list.size(); k++) {
                    if (((LightPoint)list.elementAt(k)).nextType == -1) unvisitedCount++;
                }
                
                if (unvisitedCount == 0) {
                    targetIdx = -1;
                } else {
                    int picked = MathUtil.randomInt(unvisitedCount);
                    int current = 0;
                    boolean found = false;
                    for (int k = 0; k < list.size(); k++) {
                        LightPoint p = (LightPoint) list.elementAt(k);
                        if (p.nextType == -1) {
                            if (picked == current) {
                                p.nextType = 0;
                                targetIdx = k;
                                found = true;
                                break;
                            }
                            current++;
                        }
                    }
                    if (!found) targetIdx = -1;
                }
            }
            
            // Each walk point links to the previous last element of its segment. In segment 0 the
            // first one links to the origin at index 0; elsewhere the first gets -1 and starts no
            // line.
            int lastIndex = segments[targetIdx].size() - 1;
            LightPoint targetPoint = (LightPoint) points.elementAt(targetIdx);
            int theta = MathUtil.atan2(targetPoint.x - startX, -(targetPoint.y - startY));
            int lenStep = MathUtil.randomInt(15) + 10;
            int j = 0;
            
            do {
                int offset = 0;
                // Step j lies lenStep * j along the aim angle, jittered as theta - 5 plus a random
                // term. The product is shifted right by 10, dividing by 1024.
                if (j != 0) offset = theta - 5 + MathUtil.randomInt(10);
                
                int normAngle = MathUtil.normalizeAngle(offset);
                int tx = (lenStep * j * MathUtil.cos(normAngle)) >> 10;
                int ty = -((lenStep * j * MathUtil.sin(normAngle))) >> 10;
                
                LightPoint point = new LightPoint(startX + tx, startY + ty, lastIndex++);
                segments[targetIdx].addElement(point);
                
                // The walk stops once a point is within 20 of the target's distance from the
                // start; for a target 100 away, that is any step reaching 80.
                if (MathUtil.distance(startX, startY, startX + tx, startY + ty) >= MathUtil.distance(startX, startY, targetPoint.x, targetPoint.y) - 20) break;
                j++;
            } while (true);
        }
        
        for (int i = 0; i < segments.length; i++) {
            ObjectList seg = segments[i];
            int segCount = seg.size();
            LightPoint targetPoint = (LightPoint) points.elementAt(i);
            
            // The target links to the last walk point and is marked -1 as a main link. Only the
            // appended copy is drawn, since render walks segment elements. Resetting nextType also
            // frees the target for the next random pick.
            targetPoint.nextPoint = (byte) (segments[i].size() - 1);
            targetPoint.nextType = -1;
            
            LightPoint copy = new LightPoint(targetPoint.x, targetPoint.y, targetPoint.nextPoint);
            copy.nextType = -1;
            segments[i].addElement(copy);
            
            for (int j = 1; j < segCount; j++) {
                LightPoint p = (LightPoint) segments[i].elementAt(j);
                // Each original walk point after the first gets randomInt(2) side sparks, 5 plus
                // randomInt(10) long. Each spark links to its point and is marked 0, so it draws
                // as a single plain line.
                int subCount = MathUtil.randomInt(2);
                for (int k = 0; k < subCount; k++) {
                    int angle = 180 + MathUtil.randomInt(180);
                    int len = 5 + MathUtil.randomInt(10);
                    int tx = (len * MathUtil.cos(MathUtil.normalizeAngle(angle))) >> 10;
                    int ty = -((len * MathUtil.sin(MathUtil.normalizeAngle(angle)))) >> 10;
                    LightPoint sub = new LightPoint(p.x + tx, p.y + ty, j);
                    sub.nextType = 0;
                    segments[i].addElement(sub);
                }
            }
        }
    }

    @Override
    public final void advance() {
        if (origin == null) {
            // An effect whose origin was never set, because spawn got an empty list, goes to
            // EffectBase.pending instead of updating.
            EffectBase.pending.addElement(this);
            return;
        }
        
        try {
            if (GameCanvas.tickCount % 2 == 1) {
                origin.nextPoint = -1;
                origin.nextType = -1;
                
                for (int i = 0; i < points.size(); i++) {
                    LightPoint p = (LightPoint) points.elementAt(i);
                    p.nextType = -1;
                    p.nextPoint = -1;
                }
                
                if (chained && pointsVisible && points.size() > 1) {
                    // Time here is in hundredths of a second. After more than 300 ms the first
                    // target becomes the origin and leaves the list.
                    if (System.currentTimeMillis() / 10L - lastMoveTime > 30L) {
                        lastMoveTime = System.currentTimeMillis() / 10L;
                        origin = (LightPoint) points.elementAt(0);
                        points.removeElementAt(0);
                    }
                }
                
                buildBranches(points, origin, chained);
                
                // The count is tested before it rises, so the fifth rebuild removes the effect;
                // maxDraw returns to its starting 7.
                if (updateCount > 3) {
                    maxDraw = 7;
                    EffectBase.active.removeElement(this);
                }
                updateCount++;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final void render(Graphics g) {
        drawnCount = 0;
        frame++;
        if (frame >= 12) frame = 0;
        
        if (segments == null) return;
        
        for (int i = 0; i < segments.length; i++) {
            for (int j = 0; j < segments[i].size(); j++) {
                LightPoint p = (LightPoint) segments[i].elementAt(j);
                // A link is drawn only when nextPoint indexes this segment and both ends are
                // visible. Main links (nextType -1) add a colored stroke one pixel left, and in
                // chained mode one pixel right as well.
                if (p.nextPoint >= 0 && p.nextPoint < segments[i].size()) {
                    LightPoint next = (LightPoint) segments[i].elementAt(p.nextPoint);
                    if (GameCanvas.isVisibleAt(p.x, p.y) && GameCanvas.isVisibleAt(next.x, next.y)) {
                        g.setColor(colors[0]);
                        g.drawLine(p.x, p.y, next.x, next.y);
                        if (p.nextType == -1) {
                            g.setColor(colors[1]);
                            g.drawLine(p.x - 1, p.y, next.x - 1, next.y);
                            if (chained && pointsVisible) {
                                g.drawLine(p.x + 1, p.y, next.x + 1, next.y);
                            }
                        }
                    }
                    // In chained mode a frame stops after maxDraw links, counting hidden ones, and
                    // raises the cap by 7. Successive frames then draw 7, 14, 21 links, so the
                    // bolt grows in.
                    if (chained && pointsVisible) {
                        drawnCount++;
                        if (drawnCount >= maxDraw) {
                            maxDraw += 7;
                            return;
                        }
                    }
                }
            }
            // Each target's nextX cycles 0 to 11, advanced once per finished segment each frame.
            LightPoint p = (LightPoint) points.elementAt(i);
            p.nextX++;
            if (p.nextX >= 12) p.nextX = 0;
        }
    }
}
