// The host's part: sets up a small game state and uses each job of the package once.
package app.game2;

import java.io.DataInputStream;
import java.io.ByteArrayInputStream;

public class Example {
    static String smsResult;

    public static void main(final String[] args) throws Exception {
        MathUtils.initTables();
        lib.SmsService.register();
        setUpGame();

        huntingBot();
        lightning();
        gemRefine();
        chestMove();
        autoPlay();
        sms();
        savedNames();
        languageScreen();
        gemMenu();
        waitGate();
        mathHelpers();
    }

    static InventorySlot gem(final int id, final String name, final int level, final int slot) {
        final InventorySlot gem = new InventorySlot(new ItemInfo(id, name), level, 1, slot);
        Player.self().bag[slot] = gem;
        return gem;
    }

    static Mob mob(final int id, final int x, final int y) {
        final Mob mob = new Mob();
        mob.id = id;
        mob.x = mob.mapX = x;
        mob.y = mob.mapY = y;
        mob.hp = 5;
        mob.level = 5;
        mob.owner.level = 5;
        mob.state = 2;
        return mob;
    }

    static void setUpGame() {
        final Player self = Player.self();
        self.name = "NguoiChoi";
        self.id = 1;
        self.x = self.y = 100;
        self.hp = self.maxHp = 100;
        self.mana = 50;
        self.moveSpeed = 0x66CCFF;
        final Skill skill = new Skill(new Skill.Info(5, 1));
        skill.rangeX = 200;
        skill.rangeY = 100;
        skill.maxTargets = 3;
        skill.cooldown = 5000L;
        self.skills.addElement(skill);
        self.activeSkill = skill;
        GameCanvas.keyCodes[5] = 53;
        GameCanvas.mobs.addElement(mob(11, 120, 100));
        GameCanvas.mobs.addElement(mob(12, 150, 110));
        GameCanvas.mobs.addElement(mob(13, 900, 100));
        final Bonus drop = new Bonus();
        drop.id = 21;
        drop.x = drop.mapX = 90;
        drop.y = drop.mapY = 110;
        drop.item = new ItemInfo(400, "Hop qua");
        drop.item.category = 19;
        GameCanvas.bonuses.addElement(drop);
        BotConfig.wantedItemIds.addElement(Integer.valueOf(400));
        Player.sortByHp = true;
        self.bag = new InventorySlot[8];
        gem(652, "Ngoc Do", 3, 0);
        gem(653, "Ngoc Xanh", 1, 1);
        gem(654, "Ngoc Vang", 1, 2);
        final ItemInfo stone = new ItemInfo(300, "Da Cuong Hoa");
        self.bag[4] = new InventorySlot(stone, 0, 5, 4);
        self.bag[6] = new InventorySlot(stone, 0, 3, 6);
        GameState.state = 1;
        MainCanvas.host = new CommandListener() {
            public void onCommand(final int id, final Object arg) {
                System.out.println("[screen] command " + id);
            }
        };
    }

    static void huntingBot() {
        System.out.println("== Hunting bot (HealerBot)");
        final Mob elite = mob(14, 700, 100);
        elite.level = 50;
        AutoBot.enqueueTarget(elite);
        System.out.println("target queue: " + AutoBot.targetQueue + " (elite priority " + elite.priority + ")");
        final AutoBot bot = new HealerBot();
        bot.resetState();
        TaskScheduler.schedule(bot);
        AutoBot.pause(1200L);
        TaskScheduler.cancel();
        AutoBot.pause(100L);
        System.out.println("self at " + Player.self().x + "," + Player.self().y + ", target " + Player.self().target
                + ", drop taken " + ((Bonus) GameCanvas.bonuses.elementAt(0)).taken);
        final TargetRequest request = new TargetRequest();
        request.slotIndex = 1;
        AutoBot.buildPath(request);
        System.out.println("hit dispatched: " + Player.self().batches.length + " targets, effects " + Effect.effects.size());
        Effect.effects.removeAllElements();
    }

    static void lightning() throws Exception {
        System.out.println("== Lightning");
        final ObjectList targets = new ObjectList();
        targets.addElement(new Point(100, 200));
        targets.addElement(new Point(150, 120));
        targets.addElement(new Point(440, 160));
        LightningBolt.spawn(targets, new Point(60, 160), 0x66CCFF);
        System.out.println("targets kept " + targets.size() + ", effects " + Effect.effects.size());
        final GraphicsWrapper g = new GraphicsWrapper(MainCanvas.screenWidth, MainCanvas.screenHeight);
        for (int frame = 0; frame < 10 && Effect.effects.size() > 0; frame++) {
            MainCanvas.frameCount = frame;
            g.setColor(0);
            g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
            for (int i = Effect.effects.size() - 1; i >= 0; i--) {
                final Effect effect = (Effect) Effect.effects.elementAt(i);
                effect.update();
                effect.paint(g);
            }
            if (Effect.effects.size() > 0) {
                g.save("lightning.png");
            } else {
                System.out.println("bolt removed at frame " + frame + ", lightning.png written");
            }
        }
        MainCanvas.frameCount = 0;
    }

    static void gemRefine() {
        System.out.println("== Auto gem refine");
        final InventorySlot target = Player.self().bag[0];
        AutoGemRefiner.start(new InventorySlot(new ItemInfo(652, "Ngoc Do"), 10, 1, 7));
        AutoGemRefiner.start(target);
        AutoGemRefiner.start(target);
        for (int i = 0; i < 100 && TaskScheduler.running != null; i++) {
            AutoBot.pause(50L);
        }
        AutoBot.pause(100L);
        System.out.println(target.info.displayName + " level " + target.level + ", bag " + bag(Player.self().bag));
    }

    static String bag(final InventorySlot[] slots) {
        final StringBuffer text = new StringBuffer("[");
        for (int i = 0; slots != null && i < slots.length; i++) {
            text.append(i > 0 ? ", " : "").append(slots[i] == null ? "-" : slots[i].toString());
        }
        return text.append("]").toString();
    }

    static void waitForMessage(final String before) {
        for (int i = 0; i < 200 && GameCanvas.lastMessage == before; i++) {
            AutoBot.pause(20L);
        }
    }

    static void chestMove() {
        System.out.println("== Chest move");
        ItemMoveTask.start(300, false);
        ItemMoveTask.start(300, false);
        waitForMessage(GameCanvas.lastMessage);
        System.out.println("bag   " + bag(Player.self().bag) + "\nchest " + bag(Player.self().chest));
        ItemMoveTask.start(300, true);
        waitForMessage(GameCanvas.lastMessage);
        System.out.println("bag   " + bag(Player.self().bag) + "\nchest " + bag(Player.self().chest));
    }

    static void autoPlay() {
        System.out.println("== Auto at map 72");
        GameState.state = 22;
        new AutoPlayTask(2).run();
        GameState.state = 72;
        new AutoPlayTask(2).run();
        System.out.println("steps run " + AutoController.getInstance().steps);
    }

    static void sms() {
        System.out.println("== SMS");
        final CommandListener listener = new CommandListener() {
            public void onCommand(final int id, final Object arg) {
                smsResult = id == 1 ? "sent" : "failed";
            }
        };
        SmsSender.send("NAP V6 100", "sms://+8490123456", new MenuCommand("", listener, 1, null), new MenuCommand("", listener, 2, null));
        waitForSms();
        SmsSender.send("NAP V6 100", "sms://so-sai", new MenuCommand("", listener, 1, null), new MenuCommand("", listener, 2, null));
        waitForSms();
    }

    static void waitForSms() {
        smsResult = null;
        for (int i = 0; i < 100 && smsResult == null; i++) {
            AutoBot.pause(20L);
        }
        System.out.println("sms " + smsResult);
    }

    static void savedNames() {
        System.out.println("== Saved names");
        StringStore.clear();
        StringStore.add("Alice");
        StringStore.add("Alice");
        StringStore.add("Bob");
        System.out.println("names " + StringStore.getDisplayList() + ", contains Bob " + StringStore.contains("Bob"));
    }

    static void languageScreen() throws Exception {
        System.out.println("== Language screen");
        final LanguageScreen screen = new LanguageScreen();
        screen.initLayout();
        MainCanvas.keyStates[6] = true;
        screen.handleInput();
        screen.tick();
        final GraphicsWrapper g = new GraphicsWrapper(MainCanvas.screenWidth, MainCanvas.screenHeight);
        screen.paint(g);
        g.save("language.png");
        screen.leftCommand.perform();
        final DataInputStream stored = new DataInputStream(new ByteArrayInputStream(RecordStorage.loadRecord("indLanguage")));
        System.out.println("language " + Texts.languageIndex + " (" + Texts.languageNames[Texts.languageIndex] + "), stored "
                + stored.readInt() + ", back label " + Texts.BACK + ", next screen shown " + MainCanvas.screenStack.shown
                + ", language.png written");
    }

    static void gemMenu() throws Exception {
        System.out.println("== Gem menu");
        GameCanvas.listX = 32;
        GameCanvas.listY = 40;
        GameCanvas.listW = 176;
        GameCanvas.listH = 220;
        GameCanvas.rowH = 20;
        GameCanvas.screenW = MainCanvas.screenWidth;
        final GemListScreen menu = new GemListScreen(7, "Luyen Ngoc", "Ngoc cap 1-9", "10 mon", "Huong dan");
        for (int i = 0; i < 10; i++) {
            final GemItem item = new GemItem();
            item.id = 652 + i % 4;
            item.iconId = 100 + i;
            item.level = i + 1;
            item.name = "Ngoc cap " + (i + 1);
            item.actionText = i == 9 ? null : "Luyen";
            item.lines = new String[] { "Suc manh +" + (i + 1) * 5, "Can 2 ngoc cap 1" };
            menu.addItem(item);
        }
        GameCanvas.selectedIndex = 0;
        menu.open();
        final GraphicsWrapper g = new GraphicsWrapper(MainCanvas.screenWidth, MainCanvas.screenHeight);
        menu.render(g);
        // Key 4 from the first item wraps to the last one, which has no action.
        MainCanvas.keyStates[4] = true;
        menu.update();
        System.out.println("key 4: selected " + GameCanvas.selectedIndex + ", centre key " + (GameCanvas.current().centerCommand != null));
        for (int frame = 0; frame < 6; frame++) {
            GameCanvas.scrollBar.updatePhysics();
        }
        System.out.println("scroll bar eased to x " + GameCanvas.scrollBar.posX);
        // A tap on the second cell in view.
        MainCanvas.pointerX = GameCanvas.scrollBar.viewX + GameCanvas.scrollBar.cellSize + 5;
        MainCanvas.pointerY = GameCanvas.scrollBar.viewY + 5;
        MainCanvas.selectPressed = MainCanvas.pressed = true;
        menu.update();
        MainCanvas.selectPressed = MainCanvas.released = true;
        menu.update();
        System.out.println("tap: selected " + GameCanvas.selectedIndex);
        GameCanvas.current().centerCommand.perform();
        GameCanvas.current().leftCommand.perform();
        g.setColor(0);
        g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        MathUtils.resetCamera(g);
        menu.render(g);
        MathUtils.resetCamera(g);
        Painter.drawCommands(g, GameCanvas.current().centerCommand, GameCanvas.current().leftCommand, GameCanvas.current().rightCommand);
        g.save("gem_menu.png");
        GameCanvas.current().rightCommand.perform();
        System.out.println("closed " + !GameCanvas.panelOpen + ", gem_menu.png written");
    }

    static void waitGate() {
        System.out.println("== Wait gate");
        new Thread(new Runnable() {
            public void run() {
                AutoBot.pause(100L);
                ThreadSync.releaseHandshake();
            }
        }).start();
        System.out.println("handshake woken in time " + ThreadSync.waitHandshake());
    }

    static void mathHelpers() {
        System.out.println("== Math");
        System.out.println("cos(60) " + MathUtils.cos(60) + ", angle(-10,10) " + MathUtils.angle(-10, 10) + ", sqrt(100) "
                + MathUtils.sqrt(100) + ", split " + java.util.Arrays.asList(MathUtils.split("a,b,c", ",", 0))
                + ", countdown " + MathUtils.formatCountdown(System.currentTimeMillis(), 3725500));
    }
}
