package app.game;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HuntingBotTest {
    @Before
    public void setUp() throws Exception {
        Host.reset();
    }

    @After
    public void tearDown() {
        // Stop the runner and let its last tick finish so nothing runs into the next test.
        // RecordList holds saved names.
        Lobby.clearTask();
        Host.settle();
        RecordList.clear();
    }

    private static Mob mob(final int id, final int x, final int hp, final int status) {
        final Mob mob = new Mob(id, x, 100, hp, status);
        Game.mobs.addElement(mob);
        return mob;
    }

    private static AutoPlayer bot(final AutoPlayer bot) {
        // Each bot starts reset, since Lobby.setTask leaves that to callers.
        bot.resetState();
        return bot;
    }

    @Test
    public void runnerHuntsTheNearMobUntilStopped() {
        final Mob wolf = mob(7, 120, 10, 2);
        Lobby.setTask(bot(new ArcherBot()));
        // Mob 7 is the only mob, so its target request shows the runner is hunting.
        assertTrue(Host.await(() -> Engine.requests.contains("sendTargets([7], [], 1)")));
        Lobby.clearTask();
        Host.settle();
        // The skill is cast before the targets are sent.
        assertEquals("castSkill(5)", Engine.requests.firstElement());
        assertSame(wolf, Host.me.target);
        // No new request after another settle shows the runner has stopped.
        final int sent = Engine.requests.size();
        Host.settle();
        assertEquals(sent, Engine.requests.size());
    }

    @Test
    public void aDownPlayerRecoversUnlessAHealerTeammateLives() {
        final AutoPlayer bot = bot(new HealerBot());
        // 0 hp counts as down.
        Host.me.hp = 0;
        bot.updateLogic();
        // Without mana use, recovery idles, reloads the map and restores hp to 100.
        assertEquals("[idle()]", Engine.requests.toString());
        assertTrue(Game.events.contains("reloadMap"));
        assertEquals(100, Host.me.hp);
        Host.me.hp = 0;
        Host.me.mana = 5;
        BotConfig.useMana = true;
        // With useMana on and 5 mana, recovery ends in a sync request.
        bot.updateLogic();
        assertEquals("sync()", Engine.requests.lastElement());
        final Inventory healer = new Inventory(2, "Lan", 0, 0, 50);
        // A class 6 teammate with Inventory.pets on makes the down bot wait, at 0 hp and sending
        // nothing.
        healer.classInfo.id = 6;
        Game.teammates.addElement(new TeamMember(2, "Lan", healer));
        Inventory.pets = true;
        Host.me.hp = 0;
        Engine.requests.removeAllElements();
        bot.updateLogic();
        assertEquals("Chờ hồi sinh!", Game.lastMessage);
        assertEquals(0, Host.me.hp);
        assertTrue(Engine.requests.isEmpty());
    }

    @Test
    public void onlyWantedDropsArePickedUpAndTheBotWalksBack() {
        BotConfig.wanted.addElement(Integer.valueOf(50));
        // Bonus 3 carries item 50, which is wanted. Bonus 4 carries item 51, which is not.
        final Bonus wanted = new Bonus(3, 50, 19, 60, 100);
        final Bonus other = new Bonus(4, 51, 19, 70, 100);
        Game.bonuses.addElement(wanted);
        Game.bonuses.addElement(other);
        bot(new SupportBot()).updateLogic();
        assertEquals("[pickUpBonus(3)]", Engine.requests.toString());
        assertTrue(wanted.taken);
        assertFalse(other.taken);
        // The bot is back at x 100 after the pickup.
        assertEquals(100, Host.me.x);
    }

    @Test
    public void onlyLiveMobsAreChosenAndPriorityOutranksDistance() {
        // A dead mob, and mobs with status 1 or 0, are never chosen, so no target and no request.
        mob(1, 105, 0, 2);
        mob(2, 106, 10, 1);
        mob(3, 107, 10, 0);
        final AutoPlayer bot = bot(new ArcherBot());
        bot.updateLogic();
        assertNull(Host.me.target);
        assertTrue(Engine.requests.isEmpty());
        final Mob near = mob(4, 130, 10, 2);
        final Mob strong = mob(5, 190, 10, 2);
        // Priority 1 loses to the nearer mob until huntStrong is set.
        strong.priority = 1;
        bot.updateLogic();
        assertSame(near, Host.me.target);
        Inventory.huntStrong = true;
        Host.me.target = null;
        bot.updateLogic();
        assertSame(strong, Host.me.target);
    }

    @Test
    public void aTrackedEliteNearbyMakesTheBotDodgeWithoutCasting() {
        mob(7, 120, 10, 2);
        final Mob elite = new Mob(9, 90, 90, 500, 2);
        elite.elite = true;
        elite.priority = 2;
        AutoPlayer.addMobTarget(elite);
        final long start = System.currentTimeMillis();
        bot(new ArcherBot()).updateLogic();
        // The dodge takes at least 500 ms and neither targets nor casts.
        assertTrue(System.currentTimeMillis() - start >= 500L);
        assertEquals("Né", Game.lastMessage);
        assertNull(Host.me.target);
        assertTrue(Engine.requests.isEmpty());
    }

    @Test
    public void withNoActiveSkillTheBotStillChoosesTheMob() {
        final Mob wolf = mob(7, 120, 10, 2);
        Host.me.activeSkill = null;
        bot(new ArcherBot()).updateLogic();
        assertSame(wolf, Host.me.target);
    }

    @Test
    public void listModeWithNoMobAtAnyPointEndsTheTick() throws Exception {
        BotConfig.useList = true;
        BotConfig.xs.addElement(Integer.valueOf(300));
        BotConfig.ys.addElement(Integer.valueOf(100));
        // Run on its own thread so a tick that never ends cannot hang the test. It gets 2 s.
        final Thread tick = new Thread(bot(new ArcherBot())::updateLogic);
        tick.start();
        tick.join(2000L);
        final boolean ended = !tick.isAlive();
        // Emptying the list also stops a search that never ended.
        BotConfig.xs.removeAllElements();
        BotConfig.ys.removeAllElements();
        assertTrue(ended);
    }

    @Test
    public void specialMobsAreClassifiedByLevelAndTrackedOnce() {
        final Mob boss = new Mob(1, 0, 0, 10, 2);
        final Mob strong = new Mob(2, 0, 0, 10, 2);
        final Mob odd = new Mob(3, 0, 0, 10, 2);
        // The same stats level for all three. The mob's own level decides: 500 gives 2, 50 gives
        // 1, 7 gives 0.
        boss.stats().level = strong.stats().level = odd.stats().level = 5;
        boss.level = 500;
        strong.level = 50;
        odd.level = 7;
        AutoPlayer.addMobTarget(boss);
        AutoPlayer.addMobTarget(strong);
        AutoPlayer.addMobTarget(strong);
        AutoPlayer.addMobTarget(odd);
        // strong, added twice, is tracked once, and odd is not tracked, leaving two.
        assertEquals(2, AutoPlayer.targetMobs.size());
        assertEquals(2, boss.priority);
        assertEquals(1, strong.priority);
        assertEquals(0, odd.priority);
    }

    @Test
    public void aHostilePlayerComingNearEndsAPickupYield() {
        Signals.yieldTick();
        final Inventory far = new Inventory(2, "Xa", 1000, 100, 50);
        // Both players are kind 3. The yield holds with one at x 1000 and ends with one at x 200.
        far.kind = 3;
        AutoPlayer.updatePlayerTarget(far);
        assertTrue(Signals.yielding);
        final Inventory near = new Inventory(3, "Gan", 200, 100, 50);
        near.kind = 3;
        AutoPlayer.updatePlayerTarget(near);
        assertFalse(Signals.yielding);
    }

    @Test
    public void pkModeAttacksOnlyPlayersOnTheSavedList() {
        BotConfig.attackMode = true;
        Game.players.addElement(new Inventory(2, "Tuan", 120, 100, 50));
        final AutoPlayer bot = bot(new ArcherBot());
        bot.updateLogic();
        // With no saved name, no player is attacked.
        assertTrue(Engine.requests.isEmpty());
        RecordList.add("Tuan");
        bot.updateLogic();
        // The stance comes before the cast and the target request for player 2.
        assertEquals("[stance(3), castSkill(5), sendTargets([], [2], 2)]", Engine.requests.toString());
    }

    @Test
    public void comboBotCastsTheFirstReadySkillInsteadOfTheActiveOne() {
        mob(7, 120, 10, 2);
        // Skill 20 is listed second. ArcherBot still casts the active skill 5, while ComboBot
        // casts 20 and confirms.
        Host.me.skills.addElement(new Skill(20, 2, 0, 1, 0L));
        bot(new ArcherBot()).updateLogic();
        assertEquals("castSkill(5)", Engine.requests.firstElement());
        Engine.requests.removeAllElements();
        bot(new ComboBot()).updateLogic();
        assertEquals("[castSkill(20), confirm()]", Engine.requests.toString());
    }
}
