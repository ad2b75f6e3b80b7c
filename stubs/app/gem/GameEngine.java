// Stand-in for the game screen: the engine with its message line, map lists, panel layout, dialog buttons and refine slots.
package app.gem;

public class GameEngine {
   private static final GameEngine engine = new GameEngine();
   private static final Menu menu = new Menu();
   public static ObjectList party = new ObjectList();
   public static ObjectList mobs = new ObjectList();
   public static ObjectList chars = new ObjectList();
   public static ObjectList items = new ObjectList();
   public static ObjectList objects = new ObjectList();
   public static Object[] skillEffects = new Object[0];
   public static Skill.Template[] skillTemplates = new Skill.Template[0];
   public static ItemSlot[] refineBag;
   public static ItemSlot refineTarget;
   public static int panelX;
   public static int panelY;
   public static int panelW;
   public static int panelH;
   public static int rowH;
   public static int screenW;
   public static int screenHeight;
   public static int listX;
   public static int listY;
   public static int selectedIndex;
   public static int hoverIndex;
   public static int detailLines;
   public static int scroll;
   public static ScrollController listScroll = new ScrollController();
   public static ScrollController detailScroll = new ScrollController();
   public static boolean dialogOpen;
   public static boolean running = true;
   public static Object dialog;
   public static String lastMessage;
   public int[] zonePlayers = new int[10];
   public int detailY;
   public Button actionButton;
   public Button secondaryButton;
   public Button closeButton;
   public Button defaultButton;
   public ItemListDialog listener;

   // the game's menu of panels
   public static class Menu {
      // the chest tab: the chest's contents arrive with it, as many slots as the bag
      public void openTab(final int tab) {
         GameLoop.record("openTab " + tab);
         if (tab == 4 && GameState.getInstance().warehouse == null) {
            GameState.getInstance().warehouse = new ItemSlot[GameState.getInstance().bag.length];
         }
      }
   }

   public static GameEngine current() {
      return engine;
   }

   public static GameEngine getInstance() {
      return engine;
   }

   public static Menu getMenu() {
      return menu;
   }

   public static boolean isRunning() {
      return running;
   }

   public static void showMessage(final String text) {
      lastMessage = text;
      System.out.println("[message] " + text);
   }

   public static void configureAuto(final int a, final int b, final int c) {
      GameLoop.record("configureAuto " + a + "," + b + "," + c);
   }

   public static void openPanel(final int id) {
      GameLoop.record("openPanel " + id);
   }

   // a panel of that size, centred on the screen
   public static void openPanel(final int w, final int h) {
      GameLoop.record("openPanel " + w + "x" + h);
      panelW = w;
      panelH = h;
      panelX = (GameCanvas.screenWidth - w) / 2;
      panelY = (GameCanvas.screenHeight - h) / 2;
   }

   public static void applyLayout(final boolean full) {
   }

   public static MapObject findObject(final int type) {
      for (int i = 0; i < objects.size(); i++) {
         if (((MapObject) objects.elementAt(i)).type == type) {
            return (MapObject) objects.elementAt(i);
         }
      }
      return null;
   }

   public static void drawCursor(final int x, final int y, final Graphics g) {
      g.drawPlaceholder(x, y, rowH, rowH, 0);
   }

   public void drawCount(final int x, final int y, final int n, final Graphics g) {
      FontSet.bodyFont.drawString(g, String.valueOf(n), x + rowH / 2, y, 1);
   }

   // stopping closes the refine panel: the target and the gems still in its slots go back into the bag
   public void stopAction() {
      GameLoop.record("stopAction");
      putBack(refineTarget);
      for (int i = 0; refineBag != null && i < refineBag.length; i++) {
         putBack(refineBag[i]);
         refineBag[i] = null;
      }
      refineTarget = null;
   }

   // into the gem's own bag slot when that is free, else into the first free slot
   private static void putBack(final ItemSlot gem) {
      final ItemSlot[] bag = GameState.getPlayer().bag;
      if (gem == null || bag == null) {
         return;
      }
      int slot = gem.index >= 0 && gem.index < bag.length && (bag[gem.index] == null || bag[gem.index] == gem) ? gem.index : -1;
      for (int i = 0; slot < 0 && i < bag.length; i++) {
         slot = bag[i] == null ? i : -1;
      }
      if (slot >= 0) {
         bag[slot] = gem;
         gem.index = slot;
      }
   }

   // option 46 is the refine talk: it opens the refine panel with empty slots
   public void selectOption(final int option) {
      GameLoop.record("selectOption " + option);
      if (option == 46) {
         refineBag = new ItemSlot[24];
         refineTarget = null;
      }
   }
}
