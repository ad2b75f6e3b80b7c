/*
 * Checks PathFollower.spawnFollower, which trims the given point list in place and registers an
 * Effect in Effect.activeFollowers. The frame helper sets Input.frameCount, then runs one update
 * and one render of the first follower. This lets the tests step it frame by frame onto a single
 * Graphics buffer.
 */
package game2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class PathFollowerTest {
    private final ItemList points = new ItemList();

    @Before
    public void setUp() {
        Host.reset();
    }

    private void point(final int x, final int y) {
        this.points.addElement(new PathNode(x, y, -1));
    }

    private static void frame(final int frame, final Graphics g) {
        Input.frameCount = frame;
        Effect effect = (Effect) Effect.activeFollowers.elementAt(0);
        effect.update();
        effect.render(g);
    }

    @Test
    public void aSpawnKeepsOnlyNearPointsAndIsGoneAfterItsFifthRebuild() {
        point(160, 170);
        point(400, 160);
        point(120, 300);
        point(150, 130);
        point(130, 200);
        PathFollower.spawnFollower(this.points, new PathNode(120, 160, -1), 0x66CCFF);
        // Only points within 100 px horizontally and 50 px vertically of the spawn at (120,160)
        // remain: (160,170), (150,130) and (130,200) pass, while (400,160) fails on x and
        // (120,300) fails on y.
        assertEquals(3, this.points.size());
        for (int i = 0; i < this.points.size(); i++) {
            PathNode kept = (PathNode) this.points.elementAt(i);
            assertTrue(Math.abs(kept.x - 120) < 100 && Math.abs(kept.y - 160) < 50);
        }
        Graphics g = new Graphics(Input.screenWidth, Input.screenHeight);
        for (int frame = 1; frame <= 8; frame++) {
            frame(frame, g);
        }
        assertEquals(1, Effect.activeFollowers.size());
        // The follower survives eight frames, and the ninth removes it from the active list.
        frame(9, g);
        assertEquals(0, Effect.activeFollowers.size());
        // All frames draw onto one buffer, so counting non-black pixels shows the follower drew
        // something before it was removed.
        int lit = 0;
        for (int x = 0; x < Input.screenWidth; x++) {
            for (int y = 0; y < Input.screenHeight; y++) {
                lit += (g.image.getRGB(x, y) & 0xFFFFFF) != 0 ? 1 : 0;
            }
        }
        assertTrue(lit > 20);
    }

    @Test
    public void aSpawnWithNoPointInReachAsksToBeDropped() {
        point(400, 160);
        PathFollower.spawnFollower(this.points, new PathNode(120, 160, -1), 0x66CCFF);
        assertEquals(0, this.points.size());
        frame(1, new Graphics(Input.screenWidth, Input.screenHeight));
        // With no point kept, one frame gives the pending list the same contents as the active
        // list.
        assertEquals(Effect.activeFollowers, Effect.pendingFollowers);
    }
}
