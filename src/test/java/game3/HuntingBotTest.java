/*
 * Tests drive the hunting bots against a world built by Fixture and check three things: the
 * requests left in Network.log, the targets set on the local GameSession, and the shared static
 * queues in BotController. Each test starts from Fixture.reset() and the local player from
 * Fixture.player(). Most tests run a single tick through the tick helper. One test runs a bot on
 * the Lobby thread and polls the log until a key request shows up, and another runs a tick on a
 * daemon thread under a time limit.
 */
package game3;

import static org.junit.Assert.*;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;

public class HuntingBotTest {
    private GameSession me;

    @Before
    public void setUp() {
        Fixture.reset();
        this.me = Fixture.player();
        // Set after the reset so every test begins with load sorting on. One test turns it off to
        // show that a normal mob is then never hunted.
        GameSession.sortZonesByLoad = true;
    }

    /**
     * True when any logged request equals the given text as a whole entry. Partial matches do not
     * count.
     */
    private static boolean sent(final String request) {
        return Network.log.contains(request);
    }

    /**
     * Resets the bot before its tick and returns it, so a test can tick the same bot again later
     * without a reset.
     */
    private static BotController tick(final BotController bot) {
        bot.resetState();
        bot.executeTick();
        return bot;
    }

    @Test
    public void theRunnerHuntsTheNearestPackAndStops() throws InterruptedException {
        // Three mobs lie on the player's row at increasing x. The nearest must become the target
        // and the second must follow it in mobQueue, while the mob at x 400 stays out.
        final Mob target = Fixture.mob(11, 150, 100);
        Fixture.mob(12, 220, 140);
        Fixture.mob(13, 400, 100);
        // The test waits for the request "key 5", so it relies on the bot pressing the key stored
        // in slot 1 of the key map.
        Engine.keyMap[1] = 5;
        final CasterBot bot = new CasterBot();
        bot.resetState();
        Lobby.start(bot);
        // Polls for up to 2000 ms for that request, then stops the lobby before asserting so the
        // checks read a settled log.
        Fixture.await(() -> sent("key 5"), 2000);
        Lobby.stop();
        assertSame(target, this.me.targetMob);
        assertTrue(sent("cast 1"));
        assertTrue(sent("targets 2 0 1"));
        assertArrayEquals(new Object[] { target, Engine.mobs.elementAt(1) }, BotController.mobQueue.toArray());
    }

    @Test
    public void aDownedPlayerOnlyRecovers() throws InterruptedException {
        Fixture.mob(11, 150, 100);
        // With hp 0 and no living healer, the tick sends only a refresh request and casts nothing.
        this.me.hp = 0;
        tick(new TankBot());
        assertTrue(sent("refresh"));
        assertFalse(sent("cast 1"));
        // A living healer in the party: wait for a revive, and refresh once 200 ms are over.
        final GameSession healer = new GameSession();
        healer.hp = 10;
        healer.job.id = 6;
        Engine.teamMembers.addElement(new PartyMember(4, "healer", healer));
        GameSession.reviveEnabled = true;
        Network.log.clear();
        // During the first 200 ms the archer shows the revive-wait message and sends no request at
        // all.
        final BotController bot = tick(new ArcherBot());
        assertEquals("Chờ hồi sinh!", Fixture.lastMessage());
        assertTrue(Network.log.isEmpty());
        // After 220 ms, with revive off, mana refresh on and mana at 5, the next tick must send a
        // ping as its only request.
        Thread.sleep(220);
        GameSession.reviveEnabled = false;
        Lobby.useManaRefresh = true;
        this.me.mana = 5;
        bot.executeTick();
        assertArrayEquals(new Object[] { "ping" }, Network.log.toArray());
    }

    @Test
    public void mobsItMustNotTargetAreSkipped() {
        // Four mobs must all be skipped: one dead, two in states 0 and 1, and one of type 202 in
        // state 8. With only these present the caster picks no target and casts nothing.
        Fixture.mob(11, 120, 100).hp = 0;
        Fixture.mob(12, 130, 100).state = 0;
        Fixture.mob(13, 140, 100).state = 1;
        final Mob guarded = Fixture.mob(14, 150, 100);
        guarded.typeId = 202;
        guarded.state = 8;
        tick(new CasterBot());
        assertNull(this.me.targetMob);
        assertFalse(sent("cast 1"));
        // Without sortZonesByLoad a normal mob is never hunted.
        Fixture.mob(15, 160, 100);
        GameSession.sortZonesByLoad = false;
        tick(new CasterBot());
        assertNull(this.me.targetMob);
        // Switching load sorting back on lets the same kind of tick pick mob 15, the only mob that
        // may be hunted.
        GameSession.sortZonesByLoad = true;
        tick(new CasterBot());
        assertEquals(15, this.me.targetMob.serverId);
    }

    @Test
    public void playerTargetsSkipIgnoredNames() {
        // Player auto-targeting is on and the foe stands at (100, 100) with role 3, so only its
        // ignored name keeps it from being targeted.
        Lobby.autoTarget = true;
        final GameSession foe = new GameSession();
        foe.name = "foe";
        foe.hp = 50;
        foe.role = 3;
        foe.x = foe.y = 100;
        Engine.players.addElement(foe);
        Lobby.ignoredNames.addElement("foe");
        tick(new CasterBot());
        // The player-target request "targets 0 1 2" must be absent while the name is ignored and
        // must appear once the list is cleared.
        assertFalse(sent("targets 0 1 2"));
        Lobby.ignoredNames.clear();
        tick(new CasterBot());
        assertSame(foe, this.me.targetPlayer);
        assertTrue(sent("targets 0 1 2"));
    }

    @Test
    public void specialMobsAndHostilePlayersAreQueued() {
        // All four mobs sit far off at (900, 900), so queueing depends only on level and state.
        // Level 1 is skipped, levels 10 and 100 are queued with phases 1 and 2, and the level-10
        // mob in state 0 is dropped.
        final Mob normal = Fixture.mob(11, 900, 900);
        normal.level = 1;
        final Mob gold = Fixture.mob(12, 900, 900);
        gold.level = 10;
        final Mob boss = Fixture.mob(13, 900, 900);
        boss.level = 100;
        final Mob gone = Fixture.mob(14, 900, 900);
        gone.level = 10;
        gone.state = 0;
        for (int i = 0; i < 4; ++i) {
            BotController.queueMobTarget((Mob) Engine.mobs.elementAt(i));
        }
        assertArrayEquals(new Object[] { gold, boss }, BotController.mobTargets.toArray());
        assertEquals(1, gold.phase);
        assertEquals(2, boss.phase);
        // A hostile player close by makes the bots dodge, except the healer.
        Engine.mobs.clear();
        Fixture.mob(15, 150, 100);
        // A living role-3 player at x 300 is queued as hostile. With avoidTeam on, the tank shows
        // the dodge message and skips mob 15, while the healer still casts.
        final GameSession hostile = new GameSession();
        hostile.hp = 10;
        hostile.role = 3;
        hostile.x = 300;
        hostile.y = 100;
        BotController.queuePlayerTarget(hostile);
        GameSession.avoidTeam = true;
        tick(new TankBot());
        assertEquals("Né", Fixture.lastMessage());
        assertFalse(sent("cast 1"));
        tick(new HealerBot());
        assertTrue(sent("cast 1"));
    }

    @Test
    public void dispatchedTargetsGetTheCastersSlotAndALightning() {
        // Worked case: with two queued mobs and one queued player, dispatch builds three batches,
        // mobs first and the player last. The player's batch carries slot 9 from team slots {4, 9}
        // for a hit of index 2, and one effect is added.
        final ServerInfo hit = new ServerInfo();
        hit.index = 2;
        Engine.teamSlots = new int[] { 4, 9 };
        BotController.dispatchTargets(hit);
        assertNull("empty queues dispatch nothing", this.me.targetBatches);
        final Mob first = Fixture.mob(11, 150, 100);
        BotController.mobQueue.addElement(first);
        BotController.mobQueue.addElement(Fixture.mob(12, 170, 110));
        BotController.playerQueue.addElement(this.me);
        BotController.dispatchTargets(hit);
        assertEquals(3, this.me.targetBatches.length);
        assertSame(first, this.me.targetBatches[0].mob);
        assertSame(this.me, this.me.targetBatches[2].player);
        assertEquals(9, this.me.targetBatches[2].slot);
        assertEquals(1, Effect.active.size());
    }

    @Test
    public void aRouteWithNoMobEndsTheTick() throws Exception {
        // A one-point route at (500, 500) with no mob in the world. The tick runs on a daemon
        // thread and must return within 2 seconds, so a tick that never ends fails the test
        // instead of hanging the run.
        Lobby.routeEnabled = true;
        Lobby.routeXs.addElement(Integer.valueOf(500));
        Lobby.routeYs.addElement(Integer.valueOf(500));
        final FutureTask<Boolean> tick = new FutureTask<Boolean>(() -> tick(new TankBot()) != null);
        final Thread runner = new Thread(tick);
        runner.setDaemon(true);
        runner.start();
        assertTrue(tick.get(2, TimeUnit.SECONDS));
    }

    @Test
    public void theBotWalksUpToAFarMobAndHitsIt() {
        // The tank must end the tick at the mob's x of 300 and must also have cast in that same
        // tick.
        Fixture.mob(11, 300, 100);
        tick(new TankBot());
        assertEquals(300, this.me.x);
        assertTrue(sent("cast 1"));
    }

    @Test
    public void withNoCurrentSkillAMobIsStillPicked() {
        // A null current skill must not stop target selection: mob 11 is still picked.
        this.me.currentSkill = null;
        Fixture.mob(11, 150, 100);
        tick(new TankBot());
        assertEquals(11, this.me.targetMob.serverId);
    }

    @Test
    public void aGotoPointInAGivenZoneIsWalkedTo() {
        final CasterBot bot = new CasterBot();
        bot.resetState();
        // A goto point moves the player to x 200. The second point shares y 150 with the player
        // yet is still walked to, so arrival needs both coordinates to match.
        bot.performAction(0, 0, 200, 150);
        assertEquals(200, this.me.x);
        bot.performAction(0, 0, 300, 150);
        assertEquals("sharing y is not there yet", 300, this.me.x);
    }
}
