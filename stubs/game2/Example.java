// The game client's part for game2: sets up a small game state and uses each job once, printing what it produced.
package game2;

public final class Example {
    private static volatile int smsAnswers;

    public static void main(final String[] args) throws Exception {
        // The host builds the math tables at start-up and registers the phone's SMS service.
        GameUtil.initTables();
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
        scroller();
        lightning();
        gates();
        math();
    }

    /** The local player with one skill, four mobs, another player, a drop, a bag and a chest. */
    private static void setUp() {
        Player me = Player.current();
        me.name = "Tuan";
        me.x = 300;
        me.y = 200;
        me.hp = me.maxHp = 1000;
        me.level = 20;
        me.teamId = 1;
        me.job = new JobInfo();
        me.job.id = 2;
        Skill slash = new Skill();
        slash.info = new SkillTemplate();
        slash.info.id = 5;
        slash.info.kind = 1;
        slash.cooldown = 1000;
        slash.maxTargets = 3;
        slash.rangeX = 120;
        slash.rangeY = 60;
        me.skills.addElement(slash);
        me.skillSlot = slash;
        GameScreen.skillItems = new SkillTemplate[8];
        GameScreen.skillItems[5] = slash.info;
        GameScreen.slotOwners = new Player[] {me};

        GameScreen.mobs.addElement(mob(1, 320, 210, 50));
        GameScreen.mobs.addElement(mob(2, 360, 220, 50));
        GameScreen.mobs.addElement(mob(3, 900, 200, 80));
        Mob dead = mob(4, 330, 200, 0);
        dead.state = 0;
        GameScreen.mobs.addElement(dead);
        // Mob 3 is a level-10 kind with base level 1: it is queued as a priority-1 target.
        ((Mob) GameScreen.mobs.elementAt(2)).getStats().baseLevel = 1;
        Player other = new Player();
        other.name = "Hung";
        other.x = 340;
        other.y = 205;
        other.hp = 500;
        other.teamId = 2;
        other.teamRole = 3;
        GameScreen.players.addElement(other);

        Bonus drop = new Bonus();
        drop.id = 7;
        drop.x = drop.zoneX = 310;
        drop.y = drop.zoneY = 200;
        drop.info = item(300, "Manh ngoc", false);
        drop.info.kind = 19;
        GameScreen.bonuses.addElement(drop);
        BotConfig.pickIds.addElement(Integer.valueOf(300));

        GameState state = GameState.getInstance();
        state.bagItems = new Gem[40];
        state.chestItems = new Gem[10];
        GameState.screenId = 1;
    }

    private static Mob mob(final int id, final int x, final int y, final int hp) {
        Mob mob = new Mob();
        mob.mobId = id;
        mob.x = mob.spawnX = x;
        mob.y = mob.spawnY = y;
        mob.hp = hp;
        mob.level = 10;
        mob.state = 2;
        return mob;
    }

    private static ItemTemplate item(final int id, final String name, final boolean stackable) {
        ItemTemplate info = new ItemTemplate();
        info.id = id;
        info.name = name;
        info.stackable = stackable;
        return info;
    }

    private static Gem putInBag(final ItemTemplate info, final int level, final int slot) {
        Gem gem = new Gem();
        gem.info = info;
        gem.level = level;
        gem.quantity = 1;
        gem.slot = slot;
        GameState.getInstance().bagItems[slot] = gem;
        return gem;
    }

    private static void title(final String job) {
        System.out.println();
        System.out.println("== " + job);
    }

    private static void waitUntil(final java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    private static void hunt() throws Exception {
        title("Hunting bot (ArcherBot) with loot pickup");
        // The game queues the mobs and players it meets on the map.
        for (int i = 0; i < GameScreen.mobs.size(); i++) {
            AutoPlayer.addMobTarget((Mob) GameScreen.mobs.elementAt(i));
        }
        AutoPlayer.trackPlayer((Player) GameScreen.players.elementAt(0));
        System.out.println("queued mobs: " + AutoPlayer.pendingMobs.size());
        // The user's choice: hunt priority-0 mobs.
        Player.sortByLoad = true;
        ArcherBot bot = new ArcherBot();
        bot.resetState();
        TaskRunner.start(bot);
        waitUntil(() -> NetworkSender.requests.toString().contains("sendBatch mode"));
        TaskRunner.stop();
        Thread.sleep(100);
        Bonus drop = (Bonus) GameScreen.bonuses.elementAt(0);
        System.out.println("drop taken: state " + drop.state + ", done " + drop.done);
        System.out.println("target mob: " + Player.current().targetMob.mobId);
        // The server asks for the attack: the game dispatches the selected targets.
        TargetRequest request = new TargetRequest();
        request.slot = 1;
        AutoPlayer.sendTargetBatch(request);
        System.out.println("target batch: " + Player.current().targetBatches.length + " targets, lightning effects: " + Effect.activeFollowers.size());

        // Harmless: while the local player is down the tick only cancels.
        Player.current().hp = 0;
        bot.runOnce();
        Player.current().hp = 1000;
    }

    private static void refine() throws Exception {
        title("Auto gem refine");
        Gem target = putInBag(item(652, "Ngoc Lua", false), 1, 0);
        ItemTemplate material = item(653, "Ngoc Nuoc", false);
        for (int slot = 1; slot <= 30; slot++) {
            putInBag(material, 1, slot);
        }
        AutoRefiner.start(null);
        AutoRefiner.start(target);
        waitUntil(() -> TaskRunner.current == null);
        System.out.println("gem level: " + target.level + ", map " + GameState.mapId);
        printSlots("bag", GameState.getInstance().bagItems);
    }

    private static void transfer() throws Exception {
        title("Bag <-> chest move");
        ItemTemplate potion = item(20, "Binh HP", false);
        putInBag(potion, 0, 35).quantity = 5;
        putInBag(potion, 0, 36).quantity = 3;
        move(20, false);
        printSlots("bag", GameState.getInstance().bagItems);
        printSlots("chest", GameState.getInstance().chestItems);
        move(20, true);
        printSlots("bag", GameState.getInstance().bagItems);
        printSlots("chest", GameState.getInstance().chestItems);
        move(999, false);
    }

    private static void move(final int itemId, final boolean withdraw) throws Exception {
        int shown = GameScreen.messages.size();
        ItemTransferTask.start2(itemId, withdraw);
        waitUntil(() -> GameScreen.messages.size() > shown);
        // The task clears its busy flag right after its last message.
        Thread.sleep(50);
    }

    private static void printSlots(final String name, final Gem[] slots) {
        StringBuffer line = new StringBuffer(name).append(':');
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null) {
                line.append(" [").append(i).append("] ").append(slots[i].info.name).append(" x").append(slots[i].quantity)
                    .append(" lvl ").append(slots[i].level);
            }
        }
        System.out.println(line);
    }

    private static void autoLoop() throws Exception {
        title("Auto loop at state 72");
        new AutoRunner(3).run();
        GameState.screenId = 72;
        int calls = GameScreen.calls.size();
        Thread loop = new Thread(new AutoRunner(3));
        loop.start();
        loop.join();
        System.out.println("client calls: " + GameScreen.calls.subList(calls, GameScreen.calls.size()));
    }

    private static void sms() throws Exception {
        title("SMS");
        sendSms("Xin chao", "sms://+84901234567");
        sendSms("Xin chao", "sms://hotline");
    }

    private static void sendSms(final String text, final String address) throws Exception {
        int answers = smsAnswers;
        SmsSender.sendSms(text, address, new ActionButton() {
            public void perform() {
                System.out.println("sent to " + address);
                smsAnswers++;
            }
        }, new ActionButton() {
            public void perform() {
                System.out.println("failed to send to " + address);
                smsAnswers++;
            }
        });
        waitUntil(() -> smsAnswers > answers);
    }

    private static void names() {
        title("Saved name list");
        if (DataStore.loadRecord("V6PKS") == null) {
            System.out.println("no saved names yet: the list prints its load trace");
        }
        StringListStore.clear();
        StringListStore.add("Hung");
        StringListStore.add("Lan");
        StringListStore.add("Hung");
        System.out.println("names: " + StringListStore.getNumberedEntries() + ", record V6PKS " + DataStore.loadRecord("V6PKS").length + " bytes");
    }

    private static void language() throws Exception {
        title("Language picker");
        LanguageScreen screen = new LanguageScreen();
        screen.enter();
        screen.tick();
        // A tap on the second row of the 170 x 175 menu centred on the screen.
        Input.pointerX = Input.screenWidth / 2;
        Input.pointerY = Input.screenHeight / 2 - 175 / 2 + 45 + 35 + 5;
        Input.pressed = true;
        Input.dragging = true;
        screen.handleInput();
        Input.pressed = false;
        Input.dragging = false;
        Graphics g = new Graphics(Input.screenWidth, Input.screenHeight);
        screen.paint(g);
        g.save("language.png");
        System.out.println("language: " + Texts.languageNames[Texts.languageIndex] + ", record indLanguage " + java.nio.ByteBuffer.wrap(DataStore.loadRecord("indLanguage")).getInt());
        System.out.println("wrote language.png");
    }

    private static void gemMenu() throws Exception {
        title("Gem menu");
        GemDialog dialog = new GemDialog(46, "Luyện ngọc", "Ngọc", "Cấp", "Luyện hết");
        dialog.addItem(entry(652, "Ngoc Lua", 3, "Cấp 3", "Sát thương +30"));
        dialog.addItem(entry(653, "Ngoc Nuoc", 1, "Cấp 1", "Máu +100"));
        dialog.addItem(entry(654, "Ngoc Gio", 2, "Cấp 2", "Né +5"));
        GameScreen.selectedIndex = 0;
        dialog.show();
        GameScreen screen = GameScreen.current();
        // Key 6 moves to the next gem.
        Input.keys[6] = true;
        dialog.isLocalPlayerIdle();
        System.out.println("selected: " + GameScreen.selectedIndex + ", soft keys: " + screen.leftMessage.text + " / " + screen.rightMessage.text + " / " + screen.cancelMessage.text);
        Graphics g = new Graphics(Input.screenWidth, Input.screenHeight);
        dialog.render(g);
        GameUtil.centerGraphics(g);
        UiPainter.drawButtons(g, screen.cancelMessage, screen.leftMessage, screen.rightMessage);
        g.save("gem_menu.png");
        System.out.println("wrote gem_menu.png");
        // The soft keys, as the game dispatches them.
        dialog.handleEvent(screen.rightMessage.id, screen.rightMessage.data);
        dialog.handleEvent(screen.leftMessage.id, screen.leftMessage.data);
        dialog.handleEvent(screen.cancelMessage.id, screen.cancelMessage.data);
        System.out.println("dialog open: " + GameScreen.dialogOpen);
    }

    private static ListEntry entry(final int id, final String name, final int count, final String detailText, final String line) {
        ListEntry entry = new ListEntry();
        entry.id = id;
        entry.iconId = id;
        entry.count = count;
        entry.name = name;
        entry.detailText = detailText;
        entry.lines = new String[] {line};
        return entry;
    }

    private static void scroller() {
        title("Scroll controller");
        ScrollController scroll = new ScrollController();
        scroll.configure(20, 30, 0, 0, 100, 200, true, 1);
        Input.pointerX = 50;
        Input.pointerY = 65;
        Input.pointerDown = true;
        scroll.processInput();
        Input.pointerDown = false;
        Input.pointerReleased = true;
        ScrollResult tap = scroll.processInput();
        System.out.println("tap at y 65: item " + tap.targetIndex + ", snapped " + tap.snapped);
        scroll.centerOn(10);
        StringBuffer offsets = new StringBuffer("centring on item 10, drawn offset:");
        for (int frame = 0; frame < 8; frame++) {
            scroll.updateAnimation();
            offsets.append(' ').append(scroll.displayY);
        }
        System.out.println(offsets);
    }

    private static void lightning() throws Exception {
        title("Lightning");
        ItemList points = new ItemList();
        points.addElement(new PathNode(160, 170, -1));
        points.addElement(new PathNode(400, 160, -1));
        points.addElement(new PathNode(600, 160, -1));
        points.addElement(new PathNode(150, 130, -1));
        points.addElement(new PathNode(130, 200, -1));
        int before = Effect.activeFollowers.size();
        PathFollower.spawnFollower(points, new PathNode(120, 160, -1), 0x66CCFF);
        System.out.println("points kept: " + points.size() + " of 5, effects: " + before + " -> " + Effect.activeFollowers.size());
        // The chain grows by seven lines each drawn frame.
        Graphics g = new Graphics(Input.screenWidth, Input.screenHeight);
        for (int i = 0; i < 6; i++) {
            ((Effect) Effect.activeFollowers.lastElement()).render(g);
        }
        g.save("lightning.png");
        // The game's frame loop: update and draw every effect, then drop those that asked.
        int frame = 0;
        while (Effect.activeFollowers.size() > 0 && frame < 20) {
            Input.frameCount = ++frame;
            Object[] effects = Effect.activeFollowers.toArray();
            for (int i = 0; i < effects.length; i++) {
                ((Effect) effects[i]).update();
                ((Effect) effects[i]).render(g);
            }
            Effect.activeFollowers.removeAll(Effect.pendingFollowers);
            Effect.pendingFollowers.removeAllElements();
        }
        System.out.println("all effects gone after " + frame + " frames; wrote lightning.png");
    }

    private static void gates() throws Exception {
        title("Wait gates");
        new Thread(new Runnable() {
            public void run() {
                AutoPlayer.sleep(100);
                ThreadGate.notifySignalI();
            }
        }).start();
        long start = System.currentTimeMillis();
        boolean woken = ThreadGate.waitTwoSeconds();
        System.out.println("waitTwoSeconds woken: " + woken + " after " + (System.currentTimeMillis() - start) + " ms");
        System.out.println("waitFor(200) answered: " + ThreadGate.waitFor(200));
    }

    private static void math() {
        title("Math helpers");
        System.out.println("atan2(100, 100) = " + GameUtil.atan2(100, 100) + ", cos(60) = " + GameUtil.cos(60) + ", isqrt(100) = " + GameUtil.isqrt(100));
        System.out.println("split(\"a,,b\") = " + java.util.Arrays.toString(GameUtil.split("a,,b", ",", 0)) + ", countdown 90061 s = " + GameUtil.formatCountdown(System.currentTimeMillis(), 90061000));
    }
}
