/*
 * Tests how target assignment fills Host.me.batches from AutoPlayer's mob and player queues, and
 * how a hit on more than one target adds a Trail lightning effect to EffectList. It also tests
 * Trail.spawn, which drops points too far from the start and discards an empty trail on its first
 * update.
 */
package app.game;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class TrailTest {
    @Before
    public void setUp() throws Exception {
        Host.reset();
    }

    private static Particle point(final ParticleList list, final int x, final int y) {
        final Particle p = new Particle(x, y);
        list.addElement(p);
        return p;
    }

    @Test
    public void aHitOnSeveralTargetsFillsTheBatchesAndSpawnsLightningThatEndsOnItsFifthRebuild() {
        final Mob wolf = new Mob(7, 120, 100, 10, 2);
        final Inventory enemy = new Inventory(2, "Tuan", 150, 110, 50);
        AutoPlayer.mobQueue.addElement(wolf);
        AutoPlayer.mobQueue.addElement(new Mob(8, 140, 100, 10, 2));
        AutoPlayer.playerQueue.addElement(enemy);
        // The request asks for 2 targets, yet 2 mobs and 1 player give 3 batches: mobs first, the
        // player last with zone 5.
        AutoPlayer.assignTargets(new TargetRequest(2));
        final TargetBatch[] batches = Host.me.batches;
        assertEquals(3, batches.length);
        assertSame(wolf, batches[0].mob);
        assertSame(enemy, batches[2].player);
        assertEquals(5, batches[2].zone);
        // Several targets spawn exactly one trail.
        assertEquals(1, EffectList.effects.size());
        final Trail trail = (Trail) EffectList.effects.firstElement();
        int frame = 0;
        // Frames are counted until the effect list empties, capped at 20 so a trail that never
        // ends cannot hang the test. The trail is gone after frame 9.
        while (EffectList.effects.size() > 0 && frame < 20) {
            Display.frameCount = ++frame;
            trail.update();
            trail.draw(new Canvas(240, 200));
        }
        assertEquals(9, frame);
    }

    @Test
    public void aSingleTargetSpawnsNoLightning() {
        AutoPlayer.mobQueue.addElement(new Mob(7, 120, 100, 10, 2));
        AutoPlayer.assignTargets(new TargetRequest(1));
        assertEquals(1, Host.me.batches.length);
        // A single target fills one batch and adds no effect.
        assertEquals(0, EffectList.effects.size());
    }

    @Test
    public void farPointsAreDroppedEvenWhenTheyFollowEachOther() {
        final ParticleList points = new ParticleList();
        // Points 300 and 400 away from the start are dropped even though they are near each other,
        // and the point 60 away is dropped too, so only (10,10) remains.
        point(points, 300, 0);
        point(points, 400, 0);
        final Particle near = point(points, 10, 10);
        point(points, 0, 60);
        Trail.spawn(points, new Particle(0, 0), 0xFF0000);
        assertEquals(1, points.size());
        assertSame(near, points.firstElement());
    }

    @Test
    public void anEmptyTrailDrawsNothingAndIsDiscarded() {
        Trail.spawn(new ParticleList(), new Particle(0, 0), 0xFF0000);
        final Trail trail = (Trail) EffectList.effects.firstElement();
        final Canvas canvas = new Canvas(20, 20);
        // Drawing an empty trail leaves every pixel of the 20×20 canvas black.
        trail.draw(canvas);
        for (int i = 0; i < 400; ++i) {
            assertEquals(0, canvas.image.getRGB(i % 20, i / 20) & 0xFFFFFF);
        }
        trail.update();
        // Its first update moves the empty trail to EffectList.discarded.
        assertTrue(EffectList.discarded.contains(trail));
    }
}
