// The host's part for app.game: sets up a small game state and uses each job once, printing what it produced.
package app.game;

public final class Example {
    private static void title(final String text) {
        System.out.println(new StringBuffer("\n== ").append(text).toString());
    }

    // Waits up to 5 s for the message the job ends with.
    private static void awaitMessage(final String prefix) {
        for (int i = 0; i < 250 && (Game.lastMessage == null || !Game.lastMessage.startsWith(prefix)); ++i) {
            AutoPlayer.sleepMillis(20L);
        }
    }

    private static String items(final Gem[] array) {
        final StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < array.length; ++i) {
            if (array[i] != null) {
                buffer.append(buffer.length() > 0 ? ", " : "").append(i).append(": ").append(array[i].definition.name)
                        .append(" cap ").append(array[i].level);
            }
        }
        return buffer.toString();
    }

    public static void main(final String[] args) throws Exception {
        // Start-up, as the game does it
        MathUtil.initTables();
        lib.SmsService.register();
        Display.screenWidth = 240;
        Display.screenHeight = 320;
        Display.centerX = 120;
        final Inventory me = new Inventory(1, "Hung", 100, 100, 100);
        me.hp = 0;
        me.level = 20;
        Inventory.local = me;
        final Skill strike = new Skill(5, 1, 100, 3, 1000L);
        me.skills.addElement(strike);
        me.activeSkill = strike;
        me.inventory[0] = new Gem(652, "Ngoc Do", 5, 0);
        me.inventory[1] = new Gem(653, "Ngoc Xanh", 1, 1);
        me.inventory[2] = new Gem(653, "Ngoc Xanh", 1, 2);
        me.inventory[3] = new Gem(100, "Binh Mau", 1, 3);
        me.inventory[4] = new Gem(100, "Binh Mau", 1, 4);
        final Mob wolf = new Mob(7, 120, 100, 10, 2);
        final Mob bear = new Mob(8, 150, 110, 10, 2);
        Game.mobs.addElement(wolf);
        Game.mobs.addElement(bear);
        Game.bonuses.addElement(new Bonus(3, 50, 19, 60, 100));
        Game.zones = new int[] {4, 5};
        Inventory.lowestFirst = true;
        BotConfig.wanted.addElement(Integer.valueOf(50));

        title("Hunting bot (starts down, a drop at (60,100), wolf 20 px away, bear beside it)");
        final AutoPlayer bot = new ArcherBot();
        bot.resetState();
        Lobby.setTask(bot);
        AutoPlayer.sleepMillis(900L);
        Lobby.clearTask();
        AutoPlayer.sleepMillis(100L);
        System.out.println(new StringBuffer("hp ").append(me.hp).append(", drop taken ")
                .append(((Bonus) Game.bonuses.elementAt(0)).taken).append(", target mob ").append(me.target.id)
                .append(", back at ").append(me.x).append(',').append(me.y).append(", host events ").append(Game.events).toString());
        Game.events.removeAllElements();
        final Mob boss = new Mob(9, 90, 90, 500, 2);
        boss.elite = true;
        boss.priority = 2;
        AutoPlayer.addMobTarget(boss);
        final int before = Engine.requests.size();
        bot.updateLogic();
        System.out.println(new StringBuffer("with an elite beside us: requests sent ").append(Engine.requests.size() - before).toString());
        AutoPlayer.clearMobTargets();

        title("Target batches and lightning");
        AutoPlayer.assignTargets(new TargetRequest(1));
        System.out.println(new StringBuffer("batches ").append(me.batches.length).append(", zone ").append(me.batches[0].zone)
                .append(", effects ").append(EffectList.effects.size()).toString());
        for (int frame = 1; EffectList.effects.size() > 0 && frame <= 20; ++frame) {
            Display.frameCount = frame;
            final Canvas canvas = new Canvas(240, 200);
            for (int i = EffectList.effects.size() - 1; i >= 0; --i) {
                final EffectList effect = (EffectList) EffectList.effects.elementAt(i);
                effect.update();
                effect.draw(canvas);
            }
            if (frame == 1) {
                canvas.save("lightning.png");
            }
            if (EffectList.effects.size() == 0) {
                System.out.println(new StringBuffer("lightning gone after frame ").append(frame).append("; lightning.png written").toString());
            }
        }

        title("Auto gem refine (Ngoc Do cap 5, two Ngoc Xanh cap 1, away from town)");
        GameState.mapId = 3;
        AutoGemRefiner.start(new Gem(700, "Da", 3, 9));
        final Gem red = me.inventory[0];
        AutoGemRefiner.start(red);
        AutoGemRefiner.start(red);
        awaitMessage("Hoan thanh");
        System.out.println(new StringBuffer("Ngoc Do is cap ").append(red.level).append(", runner ").append(Lobby.current)
                .append(", bag ").append(items(me.inventory)).append(", host events ").append(Game.events).toString());

        title("Bag to chest and back (Binh Mau x2)");
        ItemTransferTask.start(100, false);
        ItemTransferTask.start(100, false);
        awaitMessage("Da cat");
        System.out.println(new StringBuffer("bag: ").append(items(me.inventory)).append(" | chest: ").append(items(me.warehouse)).toString());
        AutoPlayer.sleepMillis(50L);
        ItemTransferTask.start(100, true);
        awaitMessage("Da rut");
        System.out.println(new StringBuffer("bag: ").append(items(me.inventory)).append(" | chest: ").append(items(me.warehouse)).toString());
        AutoPlayer.sleepMillis(50L);
        ItemTransferTask.start(999, false);
        awaitMessage("Khong con");

        title("Auto at state 72");
        new AutoRunner(2).run();
        MapController.screenState = 72;
        new AutoRunner(2).run();

        title("SMS");
        final Message sent = new Message();
        final Message failed = new Message();
        SmsSender.send("Xin chao", "sms://+84901234567", sent, failed);
        SmsSender.send("Xin chao", "5556", sent, failed);
        for (int i = 0; i < 100 && sent.delivered + failed.delivered < 2; ++i) {
            AutoPlayer.sleepMillis(20L);
        }
        System.out.println(new StringBuffer("delivered ").append(sent.delivered).append(", failed ").append(failed.delivered)
                .append(", messages sent ").append(lib.SmsService.sent.size()).toString());

        title("Saved names (record V6PKS)");
        RecordList.clear();
        RecordList.add("Lan");
        RecordList.add("Minh");
        RecordList.add("Lan");
        System.out.println(new StringBuffer("list ").append(RecordList.listEntries()).append(", record ")
                .append(Storage.read("V6PKS").length).append(" bytes, contains Minh ").append(RecordList.contains("Minh")).toString());

        title("Language screen");
        final LanguageMenu menu = new LanguageMenu();
        Display.panel = menu;
        menu.init();
        Display.keysDown[8] = true;
        menu.handleInput();
        menu.tick();
        final Canvas screen = new Canvas(240, 320);
        menu.paint(screen);
        screen.save("language.png");
        Display.pressed = true;
        Display.touchX = 120;
        Display.touchY = 10;
        menu.handleInput();
        System.out.println(new StringBuffer("press above the rows: closed ").append(menu.closed).toString());
        Display.pressed = Display.dragging = true;
        Display.touchY = 160;
        menu.handleInput();
        final byte[] stored = Storage.read("indLanguage");
        System.out.println(new StringBuffer("press on row 1: language ").append(Strings.languageNames[Strings.languageIndex])
                .append(", indLanguage ").append(stored[3]).append(", reloads ").append(Strings.reloads)
                .append(", closed ").append(menu.closed).append("; language.png written").toString());

        title("Gem menu");
        final ItemListScreen gems = new ItemListScreen(12, "Luyen Ngoc", "Chon ngoc", "3 mon", "Luyen tat ca");
        gems.addItem(new GemItem(652, 1, 5, "Ngoc Do", "Luyen", new String[] {"Cap 5", "Tan cong +50"}));
        gems.addItem(new GemItem(653, 2, 1, "Ngoc Xanh", "Luyen", new String[] {"Cap 1", "Phong thu +10"}));
        gems.addItem(new GemItem(654, 3, 2, "Ngoc Vang", "", new String[] {"Cap 2"}));
        gems.open();
        final Canvas panel = new Canvas(240, 320);
        gems.draw(panel);
        Display.keys[6] = true;
        gems.update();
        System.out.println(new StringBuffer("key 6: selected ").append(Game.selectedIndex).append(", action ")
                .append(Game.getGame().actionButton.label).toString());
        Display.touchX = Game.scroller.viewLeft + 2 * Game.scroller.itemSize + 5;
        Display.touchY = Game.scroller.viewTop + 5;
        Display.pressed = Display.touched = true;
        gems.update();
        Display.pressed = Display.released = true;
        gems.update();
        gems.draw(panel);
        panel.save("gem_menu.png");
        System.out.println(new StringBuffer("tap on cell 2: selected ").append(Game.selectedIndex).append(", action button ")
                .append(Game.getGame().actionButton).append("; gem_menu.png written").toString());
        Display.keys[4] = true;
        gems.update();
        final Button action = Game.getGame().actionButton;
        gems.handleCallback(action.id, action.data);
        gems.handleCallback(Game.getGame().commandButton.id, null);
        gems.handleCallback(Game.getGame().closeButton.id, null);
        System.out.println(new StringBuffer("closed: window open ").append(Game.windowOpen).toString());

        title("Scroll controller (10 rows of 40 in a 300 view)");
        final ScrollController scroller = new ScrollController();
        scroller.configure(10, 40, 0, 0, 240, 300, true, 1);
        Display.touchY = 90;
        Display.touched = true;
        scroller.updateScroll();
        Display.touched = false;
        Display.released = true;
        final ScrollResult tap = scroller.updateScroll();
        System.out.println(new StringBuffer("tap at y 90: tapped ").append(tap.tapped).append(", row ").append(tap.selectedIndex).toString());
        Display.touched = true;
        for (int y = 200; y >= 140; y -= 15) {
            Display.touchY = y;
            scroller.updateScroll();
        }
        Display.touched = false;
        Display.released = true;
        final ScrollResult fling = scroller.updateScroll();
        for (int i = 0; i < 40; ++i) {
            scroller.step();
        }
        System.out.println(new StringBuffer("drag up 60 px and fling: tapped ").append(fling.tapped).append(", view at ")
                .append(scroller.viewY).toString());

        title("Wait gates");
        final long start = System.currentTimeMillis();
        new Thread(new Runnable() {
            public void run() {
                AutoPlayer.sleepMillis(100L);
                Signals.releaseDuration();
            }
        }).start();
        final boolean woken = Signals.waitDuration2s();
        System.out.println(new StringBuffer("waitDuration2s released after 100 ms: ").append(woken).append(" in ")
                .append(System.currentTimeMillis() - start).append(" ms").toString());

        title("Math");
        System.out.println(new StringBuffer("sin(30) ").append(MathUtil.sin(30)).append(", cos(120) ").append(MathUtil.cos(120))
                .append(", angle(-10,10) ").append(MathUtil.angle(-10, 10)).append(", distance ").append(MathUtil.distance(0, 0, 3, 4))
                .append(", countdown ").append(MathUtil.formatCountdown(System.currentTimeMillis(), 3725500)).toString());
    }
}
