/*
 * Tests the lightning bolt effect. spawn removes null and far targets from the given list in place
 * and adds one Effect. That effect survives updates at frames 0 to 8 and removes itself at frame
 * 9. AutoBot.buildPath spawns a bolt only once a request has two or more picked targets.
 */
package app.game2;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class LightningBoltTest {
    @Before
    public void setUp() {
        Fixture.reset();
    }

    @Test
    public void farTargetsAreDroppedAndTheBoltGoesOnItsFifthRebuild() {
        final ObjectList targets = new ObjectList();
        targets.addElement(new Point(100, 200));
        targets.addElement(new Point(500, 160));
        targets.addElement(new Point(60, 230));
        targets.addElement(new Point(150, 120));
        // Two of the four points are removed, among them the one 440 px from the origin at 60,160.
        LightningBolt.spawn(targets, new Point(60, 160), 0xFF);
        assertEquals(2, targets.size());
        assertEquals(1, Effect.effects.size());
        final Effect bolt = (Effect) Effect.effects.elementAt(0);
        final GraphicsWrapper g = new GraphicsWrapper(240, 320);
        // MainCanvas.frameCount is set before each update, so the bolt's lifetime is measured in
        // frames rather than calls.
        for (int frame = 0; frame < 9; frame++) {
            MainCanvas.frameCount = frame;
            bolt.update();
            bolt.paint(g);
        }
        assertEquals(1, Effect.effects.size());
        MainCanvas.frameCount = 9;
        bolt.update();
        assertEquals(0, Effect.effects.size());
    }

    @Test
    public void aHitOnTwoOrMoreTargetsSpawnsTheBolt() {
        Fixture.player();
        final TargetRequest request = new TargetRequest();
        request.slotIndex = 1;
        AutoBot.pickedTargets.addElement(Fixture.mob(11, 120, 100));
        // One picked mob gives one batch and no bolt; adding a second mob gives two batches and
        // one bolt.
        AutoBot.buildPath(request);
        assertEquals(1, Player.self().batches.length);
        assertEquals(0, Effect.effects.size());
        AutoBot.pickedTargets.addElement(Fixture.mob(12, 150, 110));
        AutoBot.buildPath(request);
        assertEquals(2, Player.self().batches.length);
        assertEquals(1, Effect.effects.size());
    }

    @Test
    public void aNullTargetIsDroppedLikeAFarOne() {
        final ObjectList targets = new ObjectList();
        // The null entry is removed from the list and the remaining point still gets a bolt.
        targets.addElement(null);
        targets.addElement(new Point(100, 200));
        LightningBolt.spawn(targets, new Point(60, 160), 0xFF);
        assertEquals(1, targets.size());
        assertEquals(1, Effect.effects.size());
    }
}
