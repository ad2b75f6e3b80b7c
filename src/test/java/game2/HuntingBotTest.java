/*
 * Exercises the AutoPlayer hunting loop through its bot subclasses. Each bot is reset and then run
 * either on TaskRunner or one tick at a time with runOnce. Each case arranges the local player
 * from Host.player together with mobs, other players, drops and BotConfig or Player flags, then
 * reads the outcome from the local player's target, the requests recorded by NetworkSender and the
 * calls recorded by GameScreen. Other tests call AutoPlayer's static helpers directly to check mob
 * queueing by priority, the gate B flag when a player is tracked, and the layout of a dispatched
 * target batch.
 */
package game2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class HuntingBotTest {
    private Player me;

    @Before
    public void setUp() {
        Host.reset();
        this.me = Host.player();
    }

    private static AutoPlayer started(final AutoPlayer bot) {
        // Every bot in these tests is reset here before its first tick.
        bot.resetState();
        return bot;
    }

    @Test
    public void runnerTicksTheBotUntilItTargetsAndAttacksAMobGroup() {
        Player.sortByLoad = true;
        Mob near = Host.mob(1, 320, 210);
        // Mob 1 is the nearest live one and mob 2 lies within the skill's reach; mob 3 at x = 900
        // is too far, and mob 4 is in state 0, so the batch lists only mobs 1 and 2.
        Host.mob(2, 360, 220);
        Host.mob(3, 900, 200);
        Host.mob(4, 305, 200).state = 0;
        Host.other("Hung", 340, 205, 3);
        AutoPlayer bot = started(new ArcherBot());
        TaskRunner.start(bot);
        // The bot ticks on the runner's thread, so the test waits for both the skill use and the
        // batch before stopping it.
        assertTrue(Host.waitUntil(() -> NetworkSender.requests.size() >= 2));
        TaskRunner.stop();
        assertSame(near, this.me.targetMob);
        assertEquals(Arrays.asList("sendUseSkill 5", "sendBatch mode 1, mobs 1 2, players Hung"), NetworkSender.requests.subList(0, 2));
        assertTrue(GameScreen.calls.contains("useSkill 5"));
    }

    @Test
    public void theMaskDecidesWhichPrioritiesAreHunted() {
        Mob mob = Host.mob(1, 320, 210);
        AutoPlayer bot = started(new SupportBot());
        // With neither sortByLoad nor filterA set, the priority-0 mob is skipped and nothing is
        // sent.
        bot.runOnce();
        assertNull(this.me.targetMob);
        assertTrue(NetworkSender.requests.isEmpty());
        // A priority-1 mob needs filterA; priority 0 needs sortByLoad.
        mob.priority = 1;
        Player.filterA = true;
        bot.runOnce();
        assertSame(mob, this.me.targetMob);
        assertEquals("sendBatch mode 1, mobs 1, players", NetworkSender.requests.lastElement());
    }

    @Test
    public void aDownPlayerOnlyCancelsWaitsForAHealerOrSummons() {
        Host.mob(1, 320, 210);
        Player.sortByLoad = true;
        // At 0 HP the bot only sends a cancel and refreshes the screen.
        this.me.hp = 0;
        AutoPlayer bot = started(new HealerBot());
        bot.runOnce();
        assertEquals(Arrays.asList("sendCancel"), NetworkSender.requests);
        assertTrue(GameScreen.calls.contains("refresh"));
        BotConfig.autoSummon = true;
        this.me.summons = 1;
        // With autoSummon on and one summon available, the down player sends the auto-mode request
        // instead.
        bot.runOnce();
        assertEquals("sendAutoMode", NetworkSender.requests.lastElement());
        // A live job-6 teammate can revive: the bot only waits.
        Player.revivePlayers = true;
        TeamMember healer = new TeamMember();
        healer.teamId = 2;
        healer.player = Host.other("Mai", 0, 0, 0);
        healer.player.job = new JobInfo();
        healer.player.job.id = 6;
        GameScreen.teamMembers.addElement(healer);
        // Requests are cleared so that the empty check below covers only the waiting tick.
        NetworkSender.requests.clear();
        bot.runOnce();
        assertEquals("Chờ hồi sinh!", GameScreen.lastMessage);
        assertTrue(NetworkSender.requests.isEmpty());
        assertNull(this.me.targetMob);
    }

    @Test
    public void aKindTwoSkillIsSentWithoutTargets() {
        this.me.skillSlot = Host.skill(2, 2);
        AutoPlayer bot = started(new ComboBot());
        bot.runOnce();
        // Skill 2 of kind 2 is used and confirmed with no target batch.
        assertEquals(Arrays.asList("sendUseSkill 2", "sendConfirm"), NetworkSender.requests);
        // Within the cooldown the skill only waits.
        this.me.skillSlot.cooldown = 60000;
        bot.runOnce();
        assertEquals(2, NetworkSender.requests.size());
        // Instead of being sent again, the skill is marked pending.
        assertTrue(this.me.skillSlot.pending);
    }

    @Test
    public void aPlayerOnTheSavedListIsHuntedInPlayerMode() {
        BotConfig.useNearest = true;
        Player.sortByLoad = true;
        Host.mob(1, 320, 210);
        Host.other("Lan", 340, 205, 1);
        // The saved list keeps its names across tests, so the name is removed first to make sure
        // it does not count.
        StringListStore.remove("Lan");
        AutoPlayer bot = started(new ArcherBot());
        bot.runOnce();
        // With no saved name matching, the hunt is a mode-1 batch at the mob only.
        assertEquals("sendBatch mode 1, mobs 1, players", NetworkSender.requests.lastElement());
        StringListStore.add("Lan");
        this.me.skillSlot.lastUse = 0;
        bot.runOnce();
        // The name is removed again before the assertions, so a failure does not leave it saved
        // for later tests.
        StringListStore.remove("Lan");
        // Hunting a saved player sends a stop with 3, then a mode-2 batch that has the player as
        // target.
        assertTrue(NetworkSender.requests.contains("sendStop 3"));
        assertEquals("sendBatch mode 2, mobs 1, players Lan", NetworkSender.requests.lastElement());
    }

    @Test
    public void lootIsPickedUpAndThePlayerReturnsUnlessLootIsOff() {
        Bonus drop = new Bonus();
        drop.id = 7;
        drop.x = drop.zoneX = 310;
        drop.y = drop.zoneY = 260;
        drop.info = new ItemTemplate();
        drop.info.id = 300;
        drop.info.kind = 19;
        GameScreen.bonuses.addElement(drop);
        BotConfig.pickIds.addElement(Integer.valueOf(300));
        AutoPlayer bot = started(new SupportBot());
        // With disabled set, the drop is not picked up.
        BotConfig.disabled = true;
        bot.runOnce();
        assertFalse(drop.done);
        BotConfig.disabled = false;
        // The game wakes gate E when the pickup is answered.
        Host.wakeUntil(ThreadGate::notifySignalE, () -> drop.done);
        long start = System.currentTimeMillis();
        bot.runOnce();
        // The time bound shows the tick ended on the waker's signal and not after a long wait.
        assertTrue(System.currentTimeMillis() - start < 1500);
        assertTrue(drop.done);
        assertEquals(2, drop.state);
        assertEquals(Arrays.asList("sendAction 7"), NetworkSender.requests);
        // The player walks to the drop's zone point and then back to its own position (300, 200).
        assertEquals(Arrays.asList("moveTo 310 260", "moveTo 300 200"), GameScreen.calls.subList(0, 2));
    }

    @Test(timeout = 5000)
    public void aTargetListWithNoMobAtAnyPointEndsTheTick() {
        BotConfig.useTargetList = true;
        BotConfig.targetsX.addElement(Integer.valueOf(500));
        BotConfig.targetsY.addElement(Integer.valueOf(200));
        AutoPlayer bot = started(new SupportBot());
        // The only target point (500, 200) has no mob near it, so the tick ends with no target;
        // the 5 s timeout catches a tick that never returns.
        bot.runOnce();
        assertNull(this.me.targetMob);
        // A mob by the point is taken on a later tick.
        Mob mob = Host.mob(1, 510, 200);
        bot.runOnce();
        assertSame(mob, this.me.targetMob);
    }

    @Test
    public void aPlayerWithNoSkillInItsSlotStillPicksAMob() {
        Player.sortByLoad = true;
        this.me.skillSlot = null;
        Mob mob = Host.mob(1, 320, 210);
        started(new SupportBot()).runOnce();
        assertSame(mob, this.me.targetMob);
    }

    @Test
    public void mobsAreQueuedByPriorityOnce() {
        Mob tenfold = Host.mob(1, 0, 0);
        tenfold.getStats().baseLevel = 1;
        Mob hundredfold = Host.mob(2, 0, 0);
        hundredfold.level = 100;
        hundredfold.getStats().baseLevel = 1;
        Mob other = Host.mob(3, 0, 0);
        // Mob 1 at level 10 over base level 1 gets priority 1, and mob 2 at level 100 over base 1
        // gets priority 2; mob 3 over base 3 stays at 0 and is not queued, while mob 4 is queued
        // for being aggressive.
        other.getStats().baseLevel = 3;
        Mob aggressive = Host.mob(4, 0, 0);
        aggressive.isAggro = true;
        for (int i = 0; i < 4; i++) {
            AutoPlayer.addMobTarget((Mob) GameScreen.mobs.elementAt(i));
        }
        // Adding mob 1 a second time leaves the queue unchanged, so each mob enters it at most
        // once.
        AutoPlayer.addMobTarget(tenfold);
        assertEquals(Arrays.asList(tenfold, hundredfold, aggressive), AutoPlayer.pendingMobs);
        assertEquals(1, tenfold.priority);
        assertEquals(2, hundredfold.priority);
        assertEquals(0, other.priority);
    }

    @Test
    public void aNewlyTrackedNearPlayerWakesGateB() {
        Player far = Host.other("Xa", 900, 200, 3);
        // signalB is raised by hand so the test can see whether tracking clears it.
        ThreadGate.signalB = true;
        // A player at x = 900 leaves the flag raised.
        AutoPlayer.trackPlayer(far);
        assertTrue(ThreadGate.signalB);
        Player near = Host.other("Gan", 320, 200, 0);
        near.groupId = this.me.teamId;
        // This player is near and has the local team id as groupId, and tracking it clears the
        // flag.
        AutoPlayer.trackPlayer(near);
        assertFalse(ThreadGate.signalB);
    }

    @Test
    public void aDispatchedBatchPutsMobsFirstAndDrawsTheLightning() {
        Mob mob = Host.mob(1, 320, 210);
        Player hung = Host.other("Hung", 340, 205, 3);
        // With request slot 2, the batch's owner is the local player, who sits at index 1 of
        // slotOwners.
        GameScreen.slotOwners = new Player[] {null, this.me};
        AutoPlayer.selectedPlayers.addElement(hung);
        AutoPlayer.selectedMobs.addElement(mob);
        TargetRequest request = new TargetRequest();
        request.slot = 2;
        AutoPlayer.sendTargetBatch(request);
        TargetBatch[] batch = this.me.targetBatches;
        // The mob entry comes before the player entry, and the two-target batch adds one follower
        // effect.
        assertEquals(2, batch.length);
        assertSame(mob, batch[0].mob);
        assertSame(hung, batch[1].player);
        assertSame(this.me, batch[1].owner);
        assertEquals(1, Effect.activeFollowers.size());
        // A single target is stored without a chain.
        AutoPlayer.selectedPlayers.clear();
        AutoPlayer.sendTargetBatch(request);
        // With only the mob left, the batch has one entry and the follower count stays at 1.
        assertEquals(1, this.me.targetBatches.length);
        assertEquals(1, Effect.activeFollowers.size());
    }
}
