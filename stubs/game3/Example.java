// The start: the game client's part, which sets up a small game state and uses each job of the add-on once.
package game3;

public final class Example {

    public static void main(final String[] args) throws Exception {
        // The host's start-up: math tables, the phone's SMS service, a 240 x 320 screen.
        MathUtil.initTables();
        lib.SmsService.register();
        Input.screenWidth = Engine.screenWidth = 240;
        Input.screenHeight = 320;
        Input.centerX = 120;

        // The local player with one skill, a mob pack, a drop and a party of one.
        final GameSession me = GameSession.local;
        me.name = "hero";
        me.hp = me.maxHp = 500;
        me.x = 100;
        me.y = 100;
        me.width = 24;
        me.height = 48;
        me.facing = 1;
        me.currentSkill = new Skill();
        me.currentSkill.info.id = 1;
        me.currentSkill.cooldown = 400;
        me.currentSkill.maxTargets = 3;
        me.currentSkill.rangeX = 100;
        me.currentSkill.rangeY = 50;
        me.skills.addElement(me.currentSkill);
        Engine.keyMap = new int[10];
        Engine.teamSlots = new int[] { 7 };
        Engine.teamMembers.addElement(new PartyMember(0, "hero", me));
        Engine.mobs.addElement(mob(11, 150, 100, 1));
        Engine.mobs.addElement(mob(12, 220, 140, 1));
        Engine.mobs.addElement(mob(13, 1000, 600, 10));
        final LootDrop drop = new LootDrop();
        drop.info = new ItemTemplate(218, "Vang");
        drop.info.kind = 19;
        drop.index = 3;
        drop.x = 120;
        drop.y = 100;
        Engine.bonuses.addElement(drop);
        Lobby.wantedIds.addElement(Integer.valueOf(218));
        final GameSession rival = new GameSession();
        rival.name = "rival";
        rival.hp = 300;
        rival.role = 3;
        rival.x = 900;
        rival.y = 900;
        Engine.players.addElement(rival);

        // The bag: a level 3 gem, five level 1 gems, a level 2 gem and two potion stacks; an empty chest.
        final ItemTemplate red = new ItemTemplate(652, "Ngoc Do"), blue = new ItemTemplate(653, "Ngoc Xanh"),
                gold = new ItemTemplate(654, "Ngoc Vang"), potion = new ItemTemplate(100, "Binh Mau");
        potion.stackable = true;
        me.bagItems = new BuffEntry[10];
        me.chestItems = new BuffEntry[4];
        me.bagItems[0] = new BuffEntry(red, 3, 0);
        for (int i = 1; i <= 5; ++i) {
            me.bagItems[i] = new BuffEntry(blue, 1, i);
        }
        me.bagItems[6] = new BuffEntry(gold, 2, 6);
        me.bagItems[7] = new BuffEntry(potion, 0, 7);
        me.bagItems[8] = new BuffEntry(potion, 0, 8);
        me.bagItems[7].quantity = 5;
        me.bagItems[8].quantity = 3;

        System.out.println("== Hunting bot");
        // The game reports a special mob and a hostile player; the user hunts normal mobs too.
        BotController.queueMobTarget((Mob) Engine.mobs.elementAt(2));
        BotController.queuePlayerTarget(rival);
        GameSession.sortZonesByLoad = true;
        final CasterBot bot = new CasterBot();
        bot.resetState();
        Lobby.start(bot);
        Thread.sleep(900);
        Lobby.stop();
        System.out.println("special mobs " + BotController.mobTargets.size() + ", target mob "
                + (me.targetMob == null ? "none" : String.valueOf(me.targetMob.serverId)) + ", drop taken " + drop.taken);

        System.out.println("== Targets and lightning");
        final ServerInfo hit = new ServerInfo();
        hit.index = 1;
        BotController.dispatchTargets(hit);
        System.out.println("target batches " + me.targetBatches.length + ", slot " + me.targetBatches[0].slot
                + ", effects " + Effect.active.size());
        for (int frame = 1; frame <= 10; ++frame) {
            Input.frameNumber = frame;
            final Graphics g = new Graphics(240, 320);
            final Object[] effects = Effect.active.toArray();
            for (int i = 0; i < effects.length; ++i) {
                ((Effect) effects[i]).update();
                ((Effect) effects[i]).draw(g);
            }
            if (frame == 3) {
                g.save("lightning.png");
            }
        }
        System.out.println("effects after 10 frames " + Effect.active.size() + ", wrote lightning.png");

        System.out.println("== Auto gem refine");
        final BuffEntry gem = me.bagItems[0];
        AutoRefiner.start(gem);
        for (int i = 0; i < 100 && Lobby.active != null; ++i) {
            Thread.sleep(50);
        }
        System.out.println("gem " + gem.template.name + " level " + gem.level + ", bag "
                + contents(me.bagItems));

        System.out.println("== Chest moves");
        move(100, false);
        move(100, true);
        System.out.println("bag " + contents(me.bagItems) + ", chest " + contents(me.chestItems));

        System.out.println("== Auto at map 72");
        new AutoPlayer(2).run();
        Config.currentScreen = 72;
        new AutoPlayer(2).run();
        System.out.println("flushes " + NetworkSender.flushes + ", polls " + Input.polls);

        System.out.println("== SMS");
        final Button sent = new Button("ok", new ActionHandler() {
            public void onAction(final int id, final Object data) {
                System.out.println("SMS sent");
            }
        }, 1, null);
        final Button failed = new Button("fail", new ActionHandler() {
            public void onAction(final int id, final Object data) {
                System.out.println("SMS failed");
            }
        }, 2, null);
        SmsSender.send("MW NAP 10000", "sms://+8490123456", sent, failed);
        for (int i = 0; i < 100 && sent.activations + failed.activations == 0; ++i) {
            Thread.sleep(20);
        }

        System.out.println("== Saved names");
        // On a first run there is no record yet: the store prints the read error and starts empty.
        System.out.println("loaded " + StringStore.numberedList());
        StringStore.clear();
        StringStore.add("bob");
        StringStore.add("amy");
        StringStore.add("bob");
        StringStore.remove("zed");
        System.out.println("saved " + StringStore.numberedList() + ", contains amy " + StringStore.contains("amy"));

        System.out.println("== Language screen");
        final LanguageScreen screen = new LanguageScreen();
        Input.activeScreen = screen;
        screen.initialize();
        Input.keysDown[8] = true;
        screen.handleInput();
        screen.tick();
        final Graphics languageImage = new Graphics(240, 320);
        screen.paint(languageImage);
        languageImage.save("language.png");
        screen.confirmButton.activate();
        System.out.println("language " + Texts.languageNames[Texts.languageIndex] + ", settings " + Prefs.settings
                + ", loader starts " + Input.loader.starts + ", wrote language.png");

        System.out.println("== Gem menu");
        Engine.rowHeight = 20;
        Engine.selectedIndex = 0;
        final RefineMenu menu = new RefineMenu(5, "Luyen Ngoc", "Ngoc Do", "Cap 4", "Luyen");
        menu.addItem(slot("Ngoc Do", 652, 1, "Cap 4"));
        menu.addItem(slot("Ngoc Xanh", 653, 0, "Cap 1"));
        menu.addItem(slot("Ngoc Vang", 654, 1, "Cap 2"));
        menu.show();
        final Graphics menuImage = new Graphics(240, 320);
        menu.paint(menuImage);
        // Key 6 steps right; then a tap on the third cell of the strip.
        Input.keysDown[6] = true;
        menu.update();
        System.out.println("after key 6: item " + Engine.selectedIndex);
        Input.pointerX = Engine.panelX + 6 + 2 * 22 + 10;
        Input.pointerY = Engine.panelY + 50;
        Input.pointerDown = Input.pointerPending = true;
        menu.update();
        Input.pointerDown = false;
        Input.pointerReleased = Input.pointerPending = true;
        menu.update();
        for (int i = 0; i < 8; ++i) {
            Engine.listScroll.animate();
            Engine.detailScroll.animate();
        }
        System.out.println("after tap: item " + Engine.selectedIndex);
        menu.paint(menuImage);
        menuImage.save("gem_menu.png");
        Engine.getMenu().leftSoftKey.activate();
        Engine.getMenu().rightSoftKey.activate();
        Engine.getMenu().centerSoftKey.activate();
        System.out.println("menu open " + Engine.menuOpen + ", wrote gem_menu.png");

        System.out.println("== Wait gate and math");
        final boolean[] woken = new boolean[1];
        final Thread waiter = new Thread(new Runnable() {
            public void run() {
                woken[0] = WaitGate.waitForResponse();
            }
        });
        waiter.start();
        Thread.sleep(100);
        WaitGate.notifyResponse();
        waiter.join();
        System.out.println("response gate woken early " + woken[0] + "; sin(30) " + MathUtil.sin(30) + ", atan2(10,-10) "
                + MathUtil.atan2Degrees(10, -10) + ", isqrt(100) " + MathUtil.isqrt(100) + ", 605 s left "
                + MathUtil.formatCountdown(System.currentTimeMillis(), 605500));
    }

    private static Mob mob(final int id, final int x, final int y, final int level) {
        final Mob m = new Mob(id, x, y);
        m.hp = 100;
        m.state = 2;
        m.level = level;
        return m;
    }

    private static ItemSlot slot(final String name, final int item, final int quantity, final String line) {
        final ItemSlot s = new ItemSlot();
        s.name = name;
        s.item = item;
        s.quantity = quantity;
        s.actionLabel = "Chon";
        s.description = new String[] { line };
        return s;
    }

    /** Moves every stack of an item and waits for the mover's last message. */
    private static void move(final int itemId, final boolean withdraw) throws InterruptedException {
        final int before = Engine.messages.size();
        ItemMover.start5(itemId, withdraw);
        for (int i = 0; i < 100 && Engine.messages.size() == before; ++i) {
            Thread.sleep(50);
        }
    }

    private static String contents(final BuffEntry[] items) {
        final StringBuffer text = new StringBuffer("[");
        for (int i = 0; i < items.length; ++i) {
            if (items[i] != null) {
                text.append(text.length() > 1 ? ", " : "").append(i).append(": ").append(items[i].template.name).append(" x")
                        .append(items[i].quantity).append(" lvl ").append(items[i].level);
            }
        }
        return text.append("]").toString();
    }
}
