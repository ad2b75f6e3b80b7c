package app.gem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class HuntingBotTest extends GemTestBase {
   private GameState player;
   private Skill skill;

   @Before
   public void huntingGround() {
      player = GameState.getPlayer();
      player.x = 20;
      player.y = 200;
      player.bag = new ItemSlot[10];
      skill = new Skill(2, 1, 1000L, 60, 40, 3);
      player.selectedSkill = skill;
      player.skills.addElement(skill);
      GameState.huntNormal = true;
   }

   private static Mob mob(final int id, final int x, final int y) {
      Mob mob = new Mob(id, 2, x, y, 800);
      GameEngine.mobs.addElement(mob);
      return mob;
   }

   private static GameState character(final int id, final int x) {
      GameState other = new GameState();
      other.id = id;
      other.hp = 100;
      other.x = x;
      other.y = 200;
      return other;
   }

   private static BotBase started(final BotBase bot) {
      bot.resetState();
      return bot;
   }

   @Test
   public void huntingBotPicksUpThenAttacksTheNearestGroup() throws Exception {
      Mob first = mob(11, 120, 220);
      mob(12, 160, 230);
      mob(13, 400, 220);
      Pickup drop = new Pickup(71, new ItemTemplate(400, 0, "Hp", true), 60, 210);
      GameEngine.items.addElement(drop);
      BotConfig.pickIds.addElement(Integer.valueOf(400));
      BotConfig.setActive(started(new MeleeBot()));
      assertTrue(waitUntil(() -> sent("sendAttack kind 1 mobs 11 12, players 0"), 3000L));
      BotConfig.clearActive();
      assertTrue(drop.picked);
      assertEquals(1, count("pickItem 71"));
      assertSame(first, player.mobFocus);
      assertEquals(120, player.x);
      assertEquals(220, player.y);
   }

   @Test
   public void runnerTicksOnlyTheActiveBotAndSurvivesAFailingTick() throws Exception {
      final int[] ticks = new int[2];
      BotBase failing = new BotBase() {
         public void tick() {
            if (ticks[0]++ == 0) {
               throw new IllegalStateException("first tick fails");
            }
         }
      };
      BotConfig.setActive(failing);
      assertTrue(waitUntil(() -> ticks[0] >= 3, 2000L));
      BotConfig.setActive(new BotBase() {
         public void tick() {
            ticks[1]++;
         }
      });
      assertTrue(waitUntil(() -> ticks[1] >= 2, 2000L));
      int failingTicks = ticks[0];
      Thread.sleep(3 * BotConfig.TICK_MS);
      assertEquals(failingTicks, ticks[0]);
   }

   @Test
   public void noSelectedSkillStillChoosesAMob() {
      Mob first = mob(11, 120, 220);
      player.selectedSkill = null;
      started(new MeleeBot()).tick();
      assertSame(first, player.mobFocus);
   }

   @Test
   public void waypointsWithNoMobToHuntEndTheTick() throws Exception {
      BotConfig.useWaypoints = true;
      BotConfig.waypointX.removeAllElements();
      BotConfig.waypointY.removeAllElements();
      BotConfig.waypointX.addElement(Integer.valueOf(300));
      BotConfig.waypointY.addElement(Integer.valueOf(200));
      final BotBase bot = started(new MeleeBot());
      Thread ticker = new Thread(bot::tick);
      ticker.setDaemon(true);
      ticker.start();
      ticker.join(2000L);
      assertFalse(ticker.isAlive());
   }

   @Test
   public void attackWaitsForTheSkillCooldown() {
      mob(11, 120, 220);
      BotBase bot = started(new MeleeBot());
      bot.tick();
      bot.tick();
      assertEquals(1, count("sendAttack kind 1 mobs 11, players 0"));
      assertTrue(skill.pending);
      skill.lastUse -= skill.cooldown;
      bot.tick();
      assertEquals(2, count("sendAttack kind 1 mobs 11, players 0"));
   }

   @Test
   public void downPlayerIsBroughtBackInsteadOfAttacking() throws Exception {
      mob(11, 120, 220);
      BotBase bot = started(new SupportBot());
      player.hp = 0;
      player.gems = 3;
      BotConfig.reviveWithGems = true;
      bot.tick();
      player.hp = 0;
      player.gems = 0;
      bot.tick();
      assertTrue(sent("reviveHere"));
      assertTrue(sent("returnHome"));
      assertEquals(100, player.hp);
      assertFalse(sent("selectSkill 2"));
      // a living healer in the party is waited for, 200 ms, before the bot revives itself
      GameState healer = character(2, 0);
      healer.charClass.id = 6;
      PartyMember member = new PartyMember();
      member.charId = 2;
      member.character = healer;
      GameEngine.party.addElement(member);
      GameState.autoRevive = true;
      GameLoop.requests.removeAllElements();
      player.hp = 0;
      bot.tick();
      assertEquals("Chờ hồi sinh!", GameEngine.lastMessage);
      bot.tick();
      assertFalse(sent("returnHome"));
      Thread.sleep(220L);
      bot.tick();
      assertTrue(sent("returnHome"));
   }

   @Test
   public void huntFlagsChooseWhichMobKindsAreHunted() {
      Mob elite = mob(11, 120, 220);
      elite.selectedMobs = 1;
      mob(12, 600, 220).status = 1;
      BotBase bot = started(new MeleeBot());
      bot.tick();
      assertNull(player.mobFocus);
      assertFalse(sent("selectSkill 2"));
      GameState.huntElite = true;
      bot.tick();
      assertSame(elite, player.mobFocus);
      assertTrue(sent("sendAttack kind 1 mobs 11, players 0"));
   }

   @Test
   public void queuedMobsAreClassifiedOnceAndAvoidedByANormalHunt() {
      Mob elite = new Mob(20, 2, 40, 200, 5000);
      elite.state().baseHp = 500;
      Mob boss = new Mob(21, 2, 900, 200, 50000);
      boss.state().baseHp = 500;
      Mob marked = new Mob(22, 2, 900, 200, 700);
      marked.state().baseHp = 500;
      marked.templateId = 89;
      Mob odd = new Mob(23, 2, 900, 200, 1500);
      odd.state().baseHp = 500;
      Mob normal = new Mob(24, 2, 900, 200, 500);
      for (Mob mob : new Mob[] {elite, boss, marked, odd, normal, elite}) {
         BotBase.addMobTarget(mob);
      }
      assertEquals(1, elite.selectedMobs);
      assertEquals(2, boss.selectedMobs);
      assertEquals(2, marked.selectedMobs);
      assertEquals(3, BotBase.pendingMobs.size());
      // the elite stands beside the player, so a normal hunt steps away from it
      mob(11, 120, 220);
      started(new MeleeBot()).tick();
      assertEquals("Né", GameEngine.lastMessage);
      assertFalse(sent("selectSkill 2"));
   }

   @Test
   public void newNearbyThreatWakesThePickupWait() {
      GameState killer = character(5, 300);
      killer.pkType = 3;
      ThreadGate.polling = true;
      BotBase.trackPlayer(killer);
      assertFalse(ThreadGate.polling);
      // no longer a threat: dropped, so it wakes the wait again when it comes back
      killer.pkType = 0;
      BotBase.trackPlayer(killer);
      killer.pkType = 3;
      ThreadGate.polling = true;
      BotBase.trackPlayer(killer);
      assertFalse(ThreadGate.polling);
      GameState far = character(6, 400);
      far.pkType = 3;
      ThreadGate.polling = true;
      BotBase.trackPlayer(far);
      assertTrue(ThreadGate.polling);
   }

   @Test
   public void silentServerGetsFourPickupTriesThenTheDropIsLeft() {
      Pickup drop = new Pickup(71, new ItemTemplate(400, 0, "Hp", true), 60, 210);
      Pickup unwanted = new Pickup(72, new ItemTemplate(401, 0, "Da", false), 70, 210);
      GameEngine.items.addElement(drop);
      GameEngine.items.addElement(unwanted);
      BotConfig.pickIds.addElement(Integer.valueOf(400));
      GameLoop.silent = true;
      started(new MeleeBot()).tick();
      assertEquals(4, count("pickItem 71"));
      assertTrue(drop.picked);
      assertFalse(unwanted.picked);
      assertEquals(20, player.x);
   }

   @Test
   public void pkModeAttacksAMarkedEnemyAndClearsPkWhenItIsGone() {
      SavedStringList.addEntry("KeThu");
      BotConfig.pkMode = true;
      GameState enemy = character(7, 60);
      enemy.name = "KeThu";
      GameEngine.chars.addElement(enemy);
      player.pkPoints = 6;
      slot(player.bag, 3, 257, 0);
      BotBase bot = started(new MeleeBot());
      bot.tick();
      assertTrue(sent("useItem 3"));
      assertTrue(sent("changePk 3"));
      assertTrue(sent("sendAttack kind 2 mobs, players 1"));
      SavedStringList.removeEntry("KeThu");
      bot.tick();
      assertTrue(sent("changePk 0"));
   }

   @Test
   public void healerSwapsToAReadySkillWhileItsOwnCoolsDown() throws Exception {
      mob(11, 120, 220);
      Skill strike = new Skill(7, 1, 500L, 60, 40, 1);
      player.skills.addElement(strike);
      skill.lastUse = System.currentTimeMillis();
      started(new MeleeBot()).tick();
      assertFalse(sent("selectSkill 7"));
      started(new Healer()).tick();
      assertTrue(sent("selectSkill 7"));
      assertTrue(sent("sendAttack kind 1 mobs 11, players 0"));
   }

   @Test
   public void noMobLeftChangesToTheQuietestZoneOrTheNextFive() throws Exception {
      GameState.autoChangeZone = true;
      GameConfig.mapId = 99;
      GameConfig.zoneId = 0;
      slot(player.bag, 2, 37, 0);
      GameEngine.current().zonePlayers = new int[] {4, 6, 1, 3, 0, 2, 5, 5, 5, 5};
      tickWhileWakingLoad(started(new MeleeBot()));
      assertEquals(4, GameConfig.zoneId);
      assertTrue(sent("changeZone 4 item 2"));
      GameConfig.zoneId = 2;
      tickWhileWakingLoad(started(new RangedBot()));
      assertEquals(5, GameConfig.zoneId);
   }

   // the zone change waits for the map load, which the game wakes when it is in
   private static void tickWhileWakingLoad(final BotBase bot) throws Exception {
      Thread ticker = new Thread(new Runnable() {
         public void run() {
            bot.tick();
         }
      });
      ticker.start();
      while (ticker.isAlive()) {
         ThreadGate.resumeLoad();
         ticker.join(20L);
      }
   }
}
