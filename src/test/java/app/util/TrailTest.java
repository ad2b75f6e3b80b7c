/*
 * Tests the lightning trail drawn from a head point through a list of target points. createTrail
 * filters the targets and adds a Trail to TrailBase.activeTrails, where drawTrail paints it and
 * updateTrail rebuilds it once per tick until it removes itself. The last test drives
 * AutoBotTask.buildTargetGroup to show that a hit on one target only fills the player's target
 * batches, while several targets also spawn a trail.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class TrailTest {
    @Before
    public void setUp() {
        Host.reset();
    }

    /**
     * Pairs the flat arguments into Points, so points(130, 150, 160, 160) gives two points; an odd
     * count would read past the end of the array.
     */
    private static ObjectList points(final int... xy) {
        final ObjectList points = new ObjectList();
        for (int i = 0; i < xy.length; i += 2) {
            points.addElement(new Point(xy[i], xy[i + 1]));
        }
        return points;
    }

    @Test
    public void theLightningIsDrawnAndGoneAfterItsFifthRebuild() {
        Trail.createTrail(points(130, 150, 160, 160), new Point(100, 150), 0x66CCFF);
        final Trail trail = (Trail) TrailBase.activeTrails.firstElement();
        final Graphics g = new Graphics(240, 320);
        trail.drawTrail(g);
        // The pixel at the head is near-white rather than the requested colour; the mask drops the
        // alpha byte before comparing.
        assertEquals(0xFCFCFD, g.image.getRGB(100, 150) & 0xFFFFFF);
        // Setting tickCount before each call lets updateTrail see a new tick each time; eight
        // updates leave the trail active and the ninth removes it.
        for (GameCanvas.tickCount = 1; GameCanvas.tickCount < 9; GameCanvas.tickCount++) {
            trail.updateTrail();
        }
        assertTrue(TrailBase.activeTrails.contains(trail));
        trail.updateTrail();
        assertFalse(TrailBase.activeTrails.contains(trail));
    }

    @Test
    public void targetsTooFarFromTheHeadAreDroppedEvenOneAfterAnother() {
        // Of four targets only the first and last stay: (300, 150) and (100, 260) are dropped even
        // though they sit next to each other, so removing one does not skip the element that
        // slides into its place.
        final ObjectList points = points(130, 150, 300, 150, 100, 260, 150, 170);
        Trail.createTrail(points, new Point(100, 150), 0);
        assertEquals(2, points.size());
        assertEquals(150, ((Point) points.elementAt(1)).x);
    }

    @Test
    public void aNullTargetIsDroppedAndTheRestStillLight() {
        final ObjectList points = points(130, 150);
        points.addElement(null);
        // The null entry is removed from the caller's list, and the remaining target still yields
        // one trail.
        Trail.createTrail(points, new Point(100, 150), 0);
        assertEquals(1, points.size());
        assertEquals(1, TrailBase.activeTrails.size());
    }

    @Test
    public void aHitOnSeveralTargetsSpawnsTheLightning() {
        Example.setUpGame();
        final TargetRequest hit = new TargetRequest();
        hit.slot = 1;
        AutoBotTask.targetList.addElement(GameScreen.mobs.elementAt(0));
        // With a single mob the batch holds one entry and no trail is created.
        AutoBotTask.buildTargetGroup(hit);
        assertEquals(1, Player.self.targetBatches.length);
        assertTrue(TrailBase.activeTrails.isEmpty());
        AutoBotTask.targetList.addElement(GameScreen.mobs.elementAt(1));
        AutoBotTask.playerList.addElement(Player.self);
        AutoBotTask.buildTargetGroup(hit);
        // Two mobs plus the local player give three entries; the second entry has the local player
        // as owner and the third targets the local player.
        assertEquals(3, Player.self.targetBatches.length);
        assertSame(Player.self, Player.self.targetBatches[1].owner);
        assertSame(Player.self, Player.self.targetBatches[2].player);
        assertEquals(1, TrailBase.activeTrails.size());
    }
}
