// The host's part for app.gem: sets up a small game state, uses each job once and prints what it produced.
package app.gem;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class Example {
   private static final ItemTemplate STONE = new ItemTemplate(300, 5, "Da cuong hoa", false);

   public static void main(final String[] args) throws Exception {
      // the host's start-up
      MathUtil.initTables();
      lib.SmsService.register();
      setUp();
      hunt();
      refine();
      transfer();
      autoLoop();
      sms();
      names();
      language();
      gemMenu();
      gate();
      System.out.println("Buff time left: " + MathUtil.formatTimeLeft(System.currentTimeMillis(), (2 * 86400 + 5 * 3600 + 30) * 1000));
   }

   private static void setUp() throws Exception {
      GameCanvas.screenWidth = GameEngine.screenW = 240;
      GameCanvas.screenHeight = 320;
      GameCanvas.centerX = 120;
      GameConfig.mapId = 1;
      GameState player = GameState.getPlayer();
      player.id = 1;
      player.name = "Ninja";
      player.x = 20;
      player.y = 200;
      player.hp = player.maxHp = 500;
      player.level = 30;
      player.gems = 10;
      player.direction = 1;
      player.selectedSkill = new Skill(2, 1, 400L, 60, 40, 3);
      player.skills.addElement(player.selectedSkill);
      GameEngine.skillTemplates = new Skill.Template[] {null, null, player.selectedSkill.template};
      GameEngine.skillEffects = new Object[] {"chem"};
      // the bag: the gem to refine, three level-1 gems, two stacks of stone and a potion
      player.bag = new ItemSlot[12];
      player.bag[0] = new ItemSlot(0, new ItemTemplate(652, 7, "Ngoc do", false), 3);
      for (int i = 1; i <= 3; i++) {
         player.bag[i] = new ItemSlot(i, new ItemTemplate(651 + i, 7, "Ngoc", false), 1);
      }
      player.bag[4] = new ItemSlot(4, STONE, 0);
      player.bag[5] = new ItemSlot(5, STONE, 0);
      player.bag[6] = new ItemSlot(6, new ItemTemplate(20, 1, "Binh HP", true), 0);
      // three mobs side by side, a drop on the way, and the item kinds worth picking up
      for (int i = 0; i < 3; i++) {
         GameEngine.mobs.addElement(new Mob(11 + i, 2, 120 + 45 * i, 220 - 5 * i, 800));
      }
      ItemTemplate potion = new ItemTemplate(400, 0, "Hp nho", true);
      GameEngine.items.addElement(new Pickup(71, potion, 60, 210));
      BotConfig.pickIds.addElement(Integer.valueOf(400));
      GameState.huntNormal = true;
      // the saved enemy names from an earlier session
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      out.writeInt(1);
      out.writeUTF("KeThu");
      RecordStore.write("V6PKS", bytes.toByteArray());
   }

   private static void hunt() throws Exception {
      System.out.println("== Hunting bot");
      GameState player = GameState.getPlayer();
      MeleeBot bot = new MeleeBot();
      bot.resetState();
      BotConfig.setActive(bot);
      // the game's network queues a far elite mob and a far pk player while the bot hunts
      Mob elite = new Mob(20, 2, 1500, 200, 5000);
      elite.state().baseHp = 500;
      BotBase.addMobTarget(elite);
      GameState killer = new GameState();
      killer.id = 9;
      killer.pkType = 3;
      killer.x = 900;
      BotBase.trackPlayer(killer);
      Thread.sleep(1500L);
      BotConfig.clearActive();
      Thread.sleep(300L);
      System.out.println("Player at " + player.x + "," + player.y + ", focus mob " + player.mobFocus.mobId + ", drop picked " + ((Pickup) GameEngine.items.elementAt(0)).picked + ", queued mobs " + BotBase.pendingMobs.size());
      // the server's attack packet comes back: the game dispatches the targets, which spawns the lightning
      Packet packet = new Packet();
      packet.effectId = 1;
      BotBase.dispatchTargets(packet);
      System.out.println("Attack targets " + player.attackTargets.length + ", effects " + EffectBase.active.size());
      Graphics g = new Graphics(240, 320);
      int frames = 0;
      while (EffectBase.active.size() > 0 && frames < 20) {
         GameCanvas.tickCount++;
         frames++;
         for (int i = EffectBase.active.size() - 1; i >= 0; i--) {
            EffectBase effect = (EffectBase) EffectBase.active.elementAt(i);
            effect.advance();
            effect.render(g);
         }
         if (frames == 3) {
            g.save("lightning.png");
         }
      }
      System.out.println("Lightning gone after " + frames + " frames; wrote lightning.png");
      // a dead player is brought back first, with gems on the spot
      player.hp = 0;
      BotConfig.reviveWithGems = true;
      bot.resetState();
      BotConfig.setActive(bot);
      Thread.sleep(300L);
      BotConfig.clearActive();
      Thread.sleep(300L);
      System.out.println("Player hp after the revive " + player.hp);
   }

   private static void refine() throws Exception {
      System.out.println("== Auto gem refine");
      ItemSlot gem = GameState.getPlayer().bag[0];
      AutoRefiner.start(GameState.getPlayer().bag[6]);
      AutoRefiner.start(gem);
      for (int i = 0; i < 100 && BotConfig.active != null; i++) {
         Thread.sleep(50L);
      }
      System.out.println("Gem " + gem.template.name + " now level " + gem.level + ", bag " + names(GameState.getPlayer().bag));
   }

   private static void transfer() throws Exception {
      System.out.println("== Bag and chest");
      ItemTransfer.start(STONE.id, false);
      waitMessage("Da cat");
      printContainers();
      ItemTransfer.start(STONE.id, true);
      waitMessage("Da rut");
      printContainers();
   }

   private static void printContainers() {
      System.out.println("Bag:   " + names(GameState.getPlayer().bag));
      System.out.println("Chest: " + names(GameState.getPlayer().warehouse));
   }

   private static String names(final ItemSlot[] slots) {
      StringBuffer text = new StringBuffer();
      for (int i = 0; i < slots.length; i++) {
         text.append(slots[i] == null ? "-" : slots[i].template.name + " cap " + slots[i].level).append(i < slots.length - 1 ? " | " : "");
      }
      return text.toString();
   }

   private static void waitMessage(final String start) throws Exception {
      for (int i = 0; i < 100 && (GameEngine.lastMessage == null || !GameEngine.lastMessage.startsWith(start)); i++) {
         Thread.sleep(50L);
      }
   }

   private static void autoLoop() {
      System.out.println("== Auto loop");
      new AutoRunner(2).run();
      GameConfig.mapId = 72;
      new AutoRunner(2).run();
      System.out.println("Canvas polled " + GameCanvas.polls + " times");
   }

   private static void sms() throws Exception {
      System.out.println("== SMS");
      Button sent = new Button("Da gui", 1);
      Button failed = new Button("Loi", 2);
      SmsSender.send("Hen gap o Lang Tone", "sms://+84901234567", sent, failed);
      SmsSender.send("Hen gap o Lang Tone", "sms://Tone", sent, failed);
      for (int i = 0; i < 100 && sent.fired + failed.fired < 2; i++) {
         Thread.sleep(20L);
      }
      System.out.println("Sent " + sent.fired + ", failed " + failed.fired + ", messages " + lib.SmsService.sent.size());
   }

   private static void names() {
      System.out.println("== Saved names");
      SavedStringList.addEntry("SatThu");
      SavedStringList.addEntry("KeThu");
      System.out.println("Names " + SavedStringList.getNumberedEntries() + ", KeThu marked " + SavedStringList.hasEntry("KeThu"));
   }

   private static void language() throws Exception {
      System.out.println("== Language");
      Resources.titleText = "Ngon ngu";
      Resources.backLabel = "Chon";
      Resources.confirmLabel = "Thoat";
      Resources.languageNames = new String[] {"Tieng Viet", "English"};
      GameCanvas.nextScreen = new BaseScreen();
      LanguageScreen screen = new LanguageScreen();
      screen.show();
      // key 8 moves to the second row
      GameCanvas.keys[8] = true;
      screen.handleInput();
      screen.updateFrame();
      Graphics g = new Graphics(240, 320);
      screen.paint(g);
      g.save("language.png");
      screen.firstButton.fire();
      System.out.println("Language " + Resources.languageIndex + " (" + Resources.languageNames[Resources.languageIndex] + "), stored " + SettingsStore.values + ", next screen shown " + (BaseScreen.current == GameCanvas.nextScreen) + "; wrote language.png");
   }

   private static void gemMenu() throws Exception {
      System.out.println("== Gem menu");
      Resources.closeLabel = "Dong";
      GameEngine.rowH = 20;
      ItemListDialog dialog = new ItemListDialog(7, "Tui ngoc", "Ngoc", "Cap", "Ghep het");
      for (int i = 0; i < 10; i++) {
         dialog.addItem(new Gem(652 + i % 4, 40 + i % 4, 1 + i / 4, "Ngoc " + (652 + i % 4) + " cap " + (1 + i / 4), "Luyen", new String[] {"Tang " + (i + 1) + "% tan cong", "Ghep 3 vien len cap sau"}));
      }
      dialog.show();
      Graphics g = new Graphics(240, 320);
      dialog.paint(g);
      // key 4 from the first gem wraps to the last, and the list eases to it
      GameCanvas.keys[4] = true;
      dialog.update();
      for (int i = 0; i < 30; i++) {
         GameEngine.listScroll.advance();
      }
      System.out.println("Selected " + GameEngine.selectedIndex + ", list scrolled to " + GameEngine.listScroll.posX);
      // a drag back to the start, then a tap on the third gem shown
      ScrollController list = GameEngine.listScroll;
      int y = list.viewY + 5;
      touch(dialog, true, list.viewX + 100, y);
      touch(dialog, true, list.viewX + 130, y);
      touch(dialog, true, list.viewX + 160, y);
      touch(dialog, false, list.viewX + 160, y);
      for (int i = 0; i < 30; i++) {
         list.advance();
      }
      touch(dialog, true, list.viewX + 2 * list.cellSize + 5, y);
      touch(dialog, false, list.viewX + 2 * list.cellSize + 5, y);
      System.out.println("After the drag the list is at " + list.posX + "; tapped gem " + GameEngine.selectedIndex + ", action " + GameEngine.current().actionButton.label);
      dialog.paint(g);
      g.save("gem_menu.png");
      GameEngine.current().actionButton.fire();
      GameEngine.current().secondaryButton.fire();
      GameEngine.current().closeButton.fire();
      System.out.println("Menu open " + GameEngine.dialogOpen + "; wrote gem_menu.png");
   }

   // one frame of the game's pointer handler: held or released at (x, y)
   private static void touch(final ItemListDialog dialog, final boolean held, final int x, final int y) {
      GameCanvas.pointerX = x;
      GameCanvas.pointerY = y;
      GameCanvas.pointerPressed = true;
      GameCanvas.pressed = held;
      GameCanvas.released = !held;
      dialog.update();
   }

   private static void gate() throws Exception {
      System.out.println("== Wait gate");
      final boolean[] early = new boolean[1];
      Thread waiter = new Thread(new Runnable() {
         public void run() {
            early[0] = ThreadGate.waitTwoSecondsCheck();
         }
      });
      waiter.start();
      Thread.sleep(100L);
      ThreadGate.resumeTwoSec();
      waiter.join();
      System.out.println("The 2 s wait was woken early: " + early[0]);
   }
}
