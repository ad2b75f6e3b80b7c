package app.gem;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;

/**
 * Puts the game back to a fresh start before each test, as the host would after start-up: records
 * in a temporary folder, the math tables built, the SMS service registered.
 */
public abstract class GemTestBase {
   // the saved names as the list loaded them at start-up
   static final ObjectList namesAtStart;

   static {
      try {
         lib.RecordFiles.folder = Files.createTempDirectory("gem-rms").toFile();
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(bytes);
         out.writeInt(1);
         out.writeUTF("KeThu");
         RecordStore.write("V6PKS", bytes.toByteArray());
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
      MathUtil.initTables();
      lib.SmsService.register();
      namesAtStart = SavedStringList.getNumberedEntries();
   }

   @Before
   public void freshGame() {
      AutoRefiner.cycleZone();
      BotConfig.clearActive();
      GameState.player = new GameState();
      GameState.player.id = 1;
      GameState.player.name = "Ninja";
      GameState.player.hp = GameState.player.maxHp = 100;
      GameState.autoChangeZone = GameState.autoRevive = GameState.avoidPlayers = GameState.preferPending = false;
      GameState.huntNormal = GameState.huntElite = GameState.huntBoss = GameState.useSkills = false;
      GameEngine.party = new ObjectList();
      GameEngine.mobs = new ObjectList();
      GameEngine.chars = new ObjectList();
      GameEngine.items = new ObjectList();
      GameEngine.objects = new ObjectList();
      GameEngine.skillEffects = new Object[] {"hit", "burn"};
      GameEngine.skillTemplates = new Skill.Template[100];
      GameEngine.refineBag = null;
      GameEngine.refineTarget = null;
      GameEngine.selectedIndex = GameEngine.hoverIndex = 0;
      GameEngine.dialogOpen = false;
      GameEngine.running = true;
      GameEngine.lastMessage = null;
      GameEngine.listScroll = new ScrollController();
      GameEngine.detailScroll = new ScrollController();
      GameEngine.current().listener = null;
      GameEngine.current().actionButton = GameEngine.current().secondaryButton = GameEngine.current().closeButton = null;
      GameConfig.mapId = GameConfig.zoneId = 0;
      GameCanvas.clearInput();
      GameCanvas.screenWidth = GameEngine.screenW = 240;
      GameCanvas.screenHeight = 320;
      GameCanvas.centerX = 120;
      GameCanvas.compact = false;
      GameCanvas.pendingCommand = null;
      GameCanvas.tickCount = 0;
      BotConfig.useZoneList = BotConfig.useWaypoints = BotConfig.reviveWithGems = BotConfig.pkMode = false;
      BotConfig.noPickup = BotConfig.hideEffects = false;
      BotConfig.leaderName = null;
      BotConfig.partyRoster = null;
      BotConfig.huntRadius = BotConfig.pickupRadius = -1;
      BotConfig.requiredNames.removeAllElements();
      BotConfig.friendNames.removeAllElements();
      BotConfig.pickIds.removeAllElements();
      BotBase.clearMobTargets();
      BotBase.clearPlayerTargets();
      BotBase.selectedMobs.removeAllElements();
      BotBase.selectedPlayers.removeAllElements();
      BotBase.activeSkill = null;
      EffectBase.active.removeAllElements();
      EffectBase.pending.removeAllElements();
      ThreadGate.resetAll();
      AbortFlags.aborted = false;
      GameLoop.silent = false;
      GameLoop.requests.removeAllElements();
   }

   @After
   public void stopRunner() throws Exception {
      BotConfig.clearActive();
      Thread.sleep(2 * BotConfig.TICK_MS);
   }

   static ItemSlot slot(final ItemSlot[] slots, final int index, final int id, final int level) {
      return slots[index] = new ItemSlot(index, new ItemTemplate(id, 7, "Item " + id, false), level);
   }

   static boolean sent(final String request) {
      return GameLoop.requests.contains(request);
   }

   static int count(final String request) {
      int n = 0;
      for (int i = 0; i < GameLoop.requests.size(); i++) {
         n += request.equals(GameLoop.requests.elementAt(i)) ? 1 : 0;
      }
      return n;
   }

   static boolean waitUntil(final BooleanSupplier done, final long millis) throws InterruptedException {
      long end = System.currentTimeMillis() + millis;
      while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
         Thread.sleep(10L);
      }
      return done.getAsBoolean();
   }

   // the job's thread still clears its running flag after its last message
   static boolean waitMessage(final String message, final long millis) throws InterruptedException {
      boolean shown = waitUntil(() -> message.equals(GameEngine.lastMessage), millis);
      Thread.sleep(20L);
      return shown;
   }
}
