/*
 * Tests the hunting bot variants built on AutoBotTask. Each test starts from Example.setUpGame
 * with one bonus drop on the ground, HP sorting on and item 900 wanted. Some tests install a bot
 * as the background task and poll the recorded requests; others call runTask or a single step
 * directly on the test thread. Results are read from the player's position and target, the drop's
 * taken flag, the sync count and the request strings.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class HuntingBotTest {
    private Player self;
    private Bonus drop;

    @Before
    public void setUp() {
        Host.reset();
        Example.setUpGame();
        self = Player.self;
        drop = (Bonus) GameScreen.bonuses.firstElement();
        Player.sortByHp = true;
        BotConfig.wantedItemIds.addElement(Integer.valueOf(900));
    }

    /**
     * resetState puts the bot in its starting state before use; the same instance is returned so
     * the call can be nested.
     */
    private static AutoBotTask started(final AutoBotTask bot) {
        bot.resetState();
        return bot;
    }

    @Test
    public void runnerPicksUpTheDropThenAttacksTheBestMobGroup() {
        BotConfig.setTask(started(new HealerBot()));
        // Group 1 is expected to hold 3 mobs and no players.
        assertTrue(Host.waitFor(() -> Host.sent("attack group 1: 3 mobs, 0 players")));
        // Inside the cooldown the next tick only marks the skill pending.
        assertTrue(Host.waitFor(() -> self.weaponSkill.pending));
        BotConfig.clearTask();
        // By now the drop, bonus 7, is taken, skill 2 was cast once, and the player stands at x
        // 100 with the third mob as its target.
        assertTrue(drop.taken);
        assertTrue(Host.sent("pick up bonus 7") && Host.sent("skill 2"));
        assertEquals(100, self.x);
        assertSame(GameScreen.mobs.elementAt(2), self.targetMob);
        assertEquals(1, self.casts);
    }

    @Test
    public void aDownPlayerOnlyRecovers() {
        // At hp 0 the bot only sends hold, syncs once and drops the queued target.
        self.hp = 0;
        AutoBotTask.addTarget(marked(new Mob()));
        started(new ArcherBot()).runTask();
        assertEquals("[hold]", NetworkSender.requests.toString());
        assertEquals(1, GameState.syncs);
        assertEquals(0, AutoBotTask.pendingTargets.size());
        // Back at hp 100 in state 14 with the heal potion option on, the bot's last request is the
        // silent state.
        self.state = 14;
        self.hp = 100;
        BotConfig.useHealPotion = true;
        new ArcherBot().runTask();
        assertEquals("silent state", NetworkSender.requests.lastElement());
    }

    @Test
    public void mobsOutOfRangeOrNotHuntedAreNotAttacked() {
        GameScreen.bonuses.removeAllElements();
        // At x 300 no mob is in reach. Back at x 100 with HP sorting off there is still no target
        // and no request, which the test treats as these mobs not being hunted.
        self.x = 300;
        final AutoBotTask bot = started(new SupportBot());
        bot.runTask();
        assertNull(self.targetMob);
        self.x = 100;
        Player.sortByHp = false;
        bot.runTask();
        assertNull(self.targetMob);
        assertTrue(NetworkSender.requests.isEmpty());
    }

    @Test
    public void aDoorWithin400PixelsIsSteppedAwayFromBeforeIdling() {
        // Two type-13 objects on the player's row: one at x 2000 and a door at x 300. The player
        // ends at 700, 400 px beyond the door, then idles; the far one is out of the range.
        final ObjectInfo far = new ObjectInfo(), door = new ObjectInfo();
        far.type = door.type = 13;
        far.x = 2000;
        door.x = 300;
        far.y = door.y = self.y;
        GameScreen.objects.addElement(far);
        GameScreen.objects.addElement(door);
        AutoBotTask.moveToTarget();
        assertEquals(700, self.x);
        assertEquals("[idle]", NetworkSender.requests.toString());
    }

    @Test
    public void dropsArePickedOnlyWhenWantedAndTheBagHasRoom() {
        // With no mobs, only pickup is tested. With no ids wanted, nothing is picked up; once 900
        // is wanted, bag slots 30 to 37 are filled and the drop still stays. Changing the drop's
        // kind to 19 lets it be taken with the bag unchanged.
        GameScreen.mobs.removeAllElements();
        final AutoBotTask bot = started(new ComboBot());
        BotConfig.wantedItemIds.removeAllElements();
        bot.runTask();
        assertFalse(drop.taken);
        BotConfig.wantedItemIds.addElement(Integer.valueOf(900));
        for (int i = 30; i < 38; i++) {
            self.bag[i] = Example.item(1, "Go", 0, 1, false);
        }
        bot.runTask();
        assertFalse(drop.taken);
        drop.info.kind = 19;
        bot.runTask();
        assertTrue(drop.taken);
    }

    /**
     * The timeout fails the test instead of hanging if the tick never returns.
     */
    @Test(timeout = 5000L)
    public void waypointsWithNoMobNearEndTheTick() {
        BotConfig.useWaypoints = true;
        BotConfig.waypointX.addElement(Integer.valueOf(500));
        BotConfig.waypointY.addElement(Integer.valueOf(500));
        started(new ComboBot()).runTask();
        // The index moves from -1 to the first waypoint.
        assertEquals(0, BotConfig.waypointIndex);
    }

    @Test
    public void withoutAWeaponSkillTheBestMobIsStillChosen() {
        GameScreen.bonuses.removeAllElements();
        // With no weapon skill, the third mob is still chosen as the target.
        self.weaponSkill = null;
        started(new HealerBot()).runTask();
        assertSame(GameScreen.mobs.elementAt(2), self.targetMob);
    }

    @Test
    public void goingBackToTownTravelsThere() {
        GameState.mapId = 72;
        // From map 72, the town return ends on map 22.
        started(new HealerBot()).handleTownReturn();
        assertEquals(22, GameState.mapId);
    }

    /**
     * A marked mob with hp 10, state 2 and priority 3, standing on its spawn point at (110, 150).
     */
    private static Mob marked(final Mob mob) {
        mob.marked = true;
        mob.hp = 10;
        mob.state = 2;
        mob.priority = 3;
        mob.x = mob.spawnX = 110;
        mob.y = mob.spawnY = 150;
        return mob;
    }

    @Test
    public void aSpecialMobNearbyMakesSupportDodgeButNotHealer() {
        GameScreen.bonuses.removeAllElements();
        AutoBotTask.addTarget(marked(new Mob()));
        // The support bot shows the dodge message and skips skill 2, while the healer bot given
        // the same target still attacks group 1.
        started(new SupportBot()).runTask();
        assertEquals("Né", GameScreen.lastMessage);
        assertFalse(Host.sent("skill 2"));
        started(new HealerBot()).runTask();
        assertTrue(Host.sent("attack group 1: 3 mobs, 0 players"));
    }

    @Test
    public void aPlayerOnTheSavedListIsHunted() {
        GameScreen.bonuses.removeAllElements();
        BotConfig.useAttackSkill = true;
        // A rival player, team 1, hp 100, at the same spot as the marked mobs.
        final Player rival = new Player();
        rival.name = "Rival";
        rival.hp = 100;
        rival.team = 1;
        rival.x = 110;
        rival.y = 150;
        GameScreen.players.addElement(rival);
        // Off the saved list, the rival adds nothing to the attack group.
        StringListStore.remove("Rival");
        started(new HealerBot()).runTask();
        assertTrue(Host.sent("attack group 1: 3 mobs, 0 players"));
        StringListStore.add("Rival");
        NetworkSender.requests.clear();
        // Zeroing lastUsed takes the skill out of its cooldown so it fires again.
        self.weaponSkill.lastUsed = 0L;
        started(new HealerBot()).runTask();
        // The name is removed before the assert so later tests never see it; group 2 then counts 2
        // mobs and the rival.
        StringListStore.remove("Rival");
        assertTrue(Host.sent("attack group 2: 2 mobs, 1 players"));
    }
}
