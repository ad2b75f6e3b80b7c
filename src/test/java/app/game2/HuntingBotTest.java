/*
 * Tests the hunting bots one cycle at a time against shared static game state. Each test places
 * the player and some mobs through Fixture and runs a bot. It then checks the player's target, the
 * last on-screen message and the NetworkSender log of commands sent. Only the first test runs a
 * bot through TaskScheduler and polls the log. Player.sortByHp is switched on for every test, and
 * several tests flip other static flags before or between cycles.
 */
package app.game2;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class HuntingBotTest {
    private Player self;

    @Before
    public void setUp() {
        Fixture.reset();
        self = Fixture.player();
        Player.sortByHp = true;
    }

    /**
     * Calls resetState before runCycle so each tick starts from a fresh bot state. The bot is
     * returned so a test can run more cycles on it without a reset.
     */
    private static AutoBot tick(final AutoBot bot) {
        bot.resetState();
        bot.runCycle();
        return bot;
    }

    @Test
    public void aBotOnTheRunnerCastsAtTheMobInReach() {
        final Mob mob = Fixture.mob(11, 120, 100);
        final AutoBot bot = new HealerBot();
        bot.resetState();
        TaskScheduler.schedule(bot);
        // The scheduled bot runs apart from the test, so the log is polled for up to 2000 ms. It
        // is read by index only after cancel and a 100 ms pause.
        assertTrue(Fixture.waitFor(() -> NetworkSender.log.contains("useSkill 53 0"), 2000L));
        TaskScheduler.cancel();
        AutoBot.pause(100L);
        // Entries 1 and 2 fix the order: the batch naming mob11 comes before the skill use.
        assertEquals("sendBatch [mob11] [] 1", NetworkSender.log.elementAt(1));
        assertEquals("useSkill 53 0", NetworkSender.log.elementAt(2));
        assertSame(mob, self.target);
    }

    @Test
    public void aDeadPlayerRevivesInsteadOfHunting() {
        Fixture.mob(11, 120, 100);
        self.hp = 0;
        BotConfig.autoRevive = true;
        tick(new ArcherBot());
        BotConfig.autoRevive = false;
        tick(new ArcherBot());
        // Over both cycles with hp 0, only startAuto and stopAuto are sent, and no mob is
        // targeted.
        assertEquals("[startAuto, stopAuto]", NetworkSender.log.toString());
        assertNull(self.target);
    }

    @Test
    public void theMaskAndTheFilterChooseWhichMobsAreHunted() {
        // Mob 11 is given type 202 and state 8, and mob 12 is given priority 1. With sortByHp on,
        // neither is chosen. With sortByHp off and mode on, the priority mob is chosen. With mode
        // off as well, none is, and mob 11 is never sent in a batch.
        final Mob dead = Fixture.mob(11, 110, 100);
        dead.type = 202;
        dead.state = 8;
        final Mob elite = Fixture.mob(12, 130, 100);
        elite.priority = 1;
        tick(new ComboBot());
        assertNull(self.target);
        Player.sortByHp = false;
        Player.mode = true;
        tick(new ComboBot());
        assertSame(elite, self.target);
        self.target = null;
        Player.mode = false;
        tick(new ComboBot());
        assertNull(self.target);
        assertFalse(NetworkSender.log.toString(), NetworkSender.log.toString().contains("sendBatch [mob11]"));
    }

    @Test
    public void aHostilePlayerNearbyMakesTheBotDodgeBack() {
        Player.avoidCrowd = true;
        final Mob first = Fixture.mob(11, 120, 100);
        Fixture.mob(12, 160, 100);
        final AutoBot bot = tick(new SupportBot());
        assertSame(first, self.target);
        Player.moveTo(150, 100);
        first.state = 0;
        bot.runCycle();
        final Player enemy = new Player();
        enemy.side = 3;
        enemy.hp = 10;
        enemy.x = 200;
        enemy.y = 100;
        // The bot has just moved the player to 150,100 and freed its first target. A tracked
        // living player on side 3 at 200,100 then makes the next cycle show "Né", put the player
        // back at x 100 and send no sendSkillUse 5.
        AutoBot.trackPlayer(enemy);
        NetworkSender.log.removeAllElements();
        bot.runCycle();
        assertEquals("Né", GameCanvas.lastMessage);
        assertEquals(100, self.x);
        assertFalse(NetworkSender.log.contains("sendSkillUse 5"));
    }

    @Test
    public void aQueuedBossInTheWayStopsAllButArchersAndHealers() {
        final Mob boss = Fixture.mob(13, 140, 100);
        boss.boss = true;
        boss.priority = 3;
        // The boss at 140 is queued ahead of the plain mob at 120.
        AutoBot.enqueueTarget(boss);
        Fixture.mob(11, 120, 100);
        tick(new SupportBot());
        assertEquals("Né", GameCanvas.lastMessage);
        assertNull(self.target);
        // Cleared so the null check below reflects only the archer's cycle.
        GameCanvas.lastMessage = null;
        tick(new ArcherBot());
        assertNull(GameCanvas.lastMessage);
        assertNotNull(self.target);
    }

    @Test
    public void wantedDropsArePickedUpBeforeHunting() {
        // A drop at 90,110 holding item 400 in category 19 stays untaken until 400 is in
        // wantedItemIds. After that the cycle sends sendPickup 21 four times and leaves the player
        // at x 100.
        final Bonus drop = new Bonus();
        drop.id = 21;
        drop.mapX = 90;
        drop.mapY = 110;
        drop.item = new ItemInfo(400, "gift");
        drop.item.category = 19;
        GameCanvas.bonuses.addElement(drop);
        tick(new HealerBot());
        assertFalse(drop.taken);
        BotConfig.wantedItemIds.addElement(Integer.valueOf(400));
        tick(new HealerBot());
        assertTrue(drop.taken);
        assertEquals("[sendPickup 21, sendPickup 21, sendPickup 21, sendPickup 21]", NetworkSender.log.toString());
        assertEquals(100, self.x);
    }

    /**
     * The 5000 ms timeout fails the test if a route point with no mob keeps the tick from
     * returning; routeIndex must also stay at 0.
     */
    @Test(timeout = 5000L)
    public void aRouteWithNoMobAtItsPointsEndsTheTick() {
        BotConfig.routeMode = true;
        BotConfig.routeX.addElement(Integer.valueOf(300));
        BotConfig.routeY.addElement(Integer.valueOf(300));
        tick(new HealerBot());
        assertNull(self.target);
        assertEquals(0, BotConfig.routeIndex);
    }

    @Test
    public void aPlayerWithNoActiveSkillStillChoosesTheMob() {
        final Mob mob = Fixture.mob(11, 120, 100);
        // A null active skill must not stop the bot from choosing its target.
        self.activeSkill = null;
        tick(new HealerBot());
        assertSame(mob, self.target);
    }
}
