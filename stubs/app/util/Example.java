// Stand-in for the game client's start-up: the host's part that sets up a small game state and uses each app.util job once.
package app.util;

import java.util.Vector;

import lib.SmsService;

public class Example {
    public static void main(final String[] args) throws Exception {
        GameUtil.initTables();
        SmsService.register();
        GameCanvas.setScreenSize(240, 320);
        setUpGame();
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

    static InventoryItem item(final int id, final String name, final int level, final int amount, final boolean stackable) {
        final InventoryItem item = new InventoryItem();
        item.info = new ItemInfo();
        item.info.id = id;
        item.info.name = name;
        item.info.transferable = item.info.pickable = stackable;
        item.level = level;
        item.amount = amount;
        return item;
    }

    static void put(final InventoryItem[] items, final int slot, final InventoryItem item) {
        items[slot] = item;
        item.slot = slot;
    }

    static Mob mob(final int x, final int y, final int index) {
        final Mob mob = new Mob();
        mob.x = mob.spawnX = x;
        mob.y = mob.spawnY = y;
        mob.hp = mob.level = mob.stats.baseLevel = 50;
        mob.state = 2;
        mob.monsterId = 5;
        mob.mobIndex = index;
        return mob;
    }

    /** The local player with an attack skill, three mobs, a drop, a bag and a chest. */
    static void setUpGame() {
        final Player self = Player.self;
        self.name = "Lan";
        self.job.id = 2;
        self.hp = self.maxHp = 100;
        self.mp = 50;
        self.x = 100;
        self.y = 150;
        self.teamId = 1;
        self.level = 20;
        self.trailMode = 0x66CCFF;
        final Skill skill = new Skill();
        skill.info = new SkillInfo();
        skill.info.id = 2;
        skill.info.type = 1;
        skill.cooldown = 1000L;
        skill.maxTargets = 3;
        skill.rangeX = 60;
        skill.rangeY = 40;
        self.weaponSkill = skill;
        self.skills.addElement(skill);
        GameScreen.skillBinds = new SkillInfo[10];
        GameScreen.skillBinds[2] = skill.info;
        GameScreen.playerSlots = new Object[] { self };
        GameScreen.mobs.addElement(mob(120, 150, 0));
        GameScreen.mobs.addElement(mob(160, 165, 1));
        GameScreen.mobs.addElement(mob(90, 140, 2));
        final Bonus drop = new Bonus();
        drop.bonusId = 7;
        drop.x = drop.posX = 130;
        drop.y = drop.posY = 150;
        drop.info = item(900, "Da quy", 0, 1, false).info;
        GameScreen.bonuses.addElement(drop);
        self.bag = new InventoryItem[40];
        put(self.bag, 0, item(652, "Ngoc do", 8, 1, false));
        for (int i = 1; i <= 26; i++) {
            put(self.bag, i, item(653, "Ngoc xanh", 1, 1, false));
        }
        for (int i = 27; i < 30; i++) {
            put(self.bag, i, item(11, "Binh mau", 0, 5, true));
        }
        self.warehouse = new InventoryItem[20];
        put(self.warehouse, 0, item(11, "Binh mau", 0, 2, true));
    }

    static void hunt() {
        Player.sortByHp = true;
        BotConfig.wantedItemIds.addElement(Integer.valueOf(900));
        final HealerBot bot = new HealerBot();
        bot.resetState();
        BotConfig.setTask(bot);
        AutoBotTask.sleepMillis(1500L);
        BotConfig.clearTask();
        AutoBotTask.sleepMillis(300L);
        final Mob target = Player.self.targetMob;
        System.out.println("[hunt] target mob " + target.mobIndex + " at " + target.x + "," + target.y + ", drop taken: "
                + ((Bonus) GameScreen.bonuses.elementAt(0)).taken + ", attack group: " + AutoBotTask.targetList.size()
                + " mobs, skill pending: " + Player.self.weaponSkill.pending + ", casts: " + Player.self.casts);
        // A player who is down only recovers.
        Player.self.hp = 0;
        BotConfig.setTask(bot);
        AutoBotTask.sleepMillis(300L);
        BotConfig.clearTask();
        AutoBotTask.sleepMillis(300L);
        Player.self.hp = 100;
        System.out.println("[hunt] while down, last request: " + NetworkSender.requests.lastElement());
    }

    static void refine() {
        final InventoryItem gem = Player.self.bag[0];
        GameState.mapId = 5;
        AutoGemRefiner.start(item(652, "Ngoc do", 10, 1, false));
        AutoGemRefiner.start(gem);
        AutoGemRefiner.start(gem);
        awaitMessage("Hoan thanh");
        System.out.println("[refine] " + gem.info.name + " level " + gem.level + ", map " + GameState.mapId
                + ", level-1 gems left: " + (Player.findItem(653) != null) + ", bag:" + contents(Player.self.bag, 652));
    }

    static void awaitMessage(final String prefix) {
        for (long end = System.currentTimeMillis() + 5000L; System.currentTimeMillis() < end; AutoBotTask.sleepMillis(20L)) {
            if (GameScreen.lastMessage != null && GameScreen.lastMessage.startsWith(prefix)) {
                break;
            }
        }
        // The job's thread ends just after its last message.
        AutoBotTask.sleepMillis(50L);
    }

    static String contents(final InventoryItem[] items, final int id) {
        final StringBuffer text = new StringBuffer();
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null && items[i].info.id == id) {
                text.append(" [").append(i).append("] ").append(items[i].info.name).append(" x").append(items[i].amount).append(" lvl ").append(items[i].level);
            }
        }
        return text.toString();
    }

    static void transfer() {
        ItemTransferTask.start(11, false);
        ItemTransferTask.start(11, false);
        awaitMessage("Da cat");
        System.out.println("[transfer] bag:" + contents(Player.self.bag, 11) + " | chest:" + contents(Player.self.warehouse, 11));
        ItemTransferTask.start(11, true);
        awaitMessage("Da rut");
        System.out.println("[transfer] bag:" + contents(Player.self.bag, 11) + " | chest:" + contents(Player.self.warehouse, 11));
    }

    static void autoLoop() {
        GameState.mapId = 72;
        new AutoPlayer(3).run();
        System.out.println("[auto] timers started: " + GameScreen.timerStarts + ", engine ticks: " + GameEngine.ticks
                + ", polls: " + GameCanvas.polls);
        GameState.mapId = 22;
        new AutoPlayer(3).run();
    }

    static void sms() {
        final Vector<String> results = new Vector<String>();
        final ActionListener listener = new ActionListener() {
            public void onAction(final int id, final Object data) {
                results.addElement(data + (id == 1 ? ": sent" : ": failed"));
            }
        };
        SmsSender.send("DK V6 Lan", "sms://+84901234567", new Command("", listener, 1, "+84901234567"),
                new Command("", listener, 2, "+84901234567"));
        SmsSender.send("DK V6 Lan", "sms://tong-dai", new Command("", listener, 1, "tong-dai"),
                new Command("", listener, 2, "tong-dai"));
        for (long end = System.currentTimeMillis() + 5000L; results.size() < 2 && System.currentTimeMillis() < end;) {
            AutoBotTask.sleepMillis(20L);
        }
        System.out.println("[sms] " + results + ", messages on the phone: " + SmsService.sent.size());
    }

    static void names() {
        System.out.println("[names] kept from the last run: " + StringListStore.getDisplayList());
        StringListStore.clear();
        StringListStore.add("Minh");
        StringListStore.add("Hoa");
        StringListStore.add("Minh");
        StringListStore.add("Tuan");
        StringListStore.remove("Hoa");
        System.out.println("[names] saved in rms/V6PKS: " + StringListStore.getDisplayList() + ", hunts Tuan: "
                + StringListStore.contains("Tuan"));
    }

    static void language() throws Exception {
        final LanguageScreen screen = new LanguageScreen();
        GameCanvas.activeScreen = screen;
        screen.initScreen();
        GameCanvas.keyStates[8] = true;
        screen.handleInput();
        screen.updateScreen();
        final Graphics g = new Graphics(GameCanvas.screenWidth, GameCanvas.screenHeight);
        screen.drawScreen(g);
        g.save("language.png");
        screen.leftCommand.execute();
        System.out.println("[language] index " + Strings.languageIndex + " stored " + SettingsStore.ints.get("indLanguage")
                + ", title now \"" + Strings.titleText + "\", screen closed: " + (GameCanvas.activeScreen == null)
                + ", written language.png");
    }

    static Gem gem(final int id, final String name, final int level, final String hint) {
        final Gem gem = new Gem();
        gem.id = gem.iconId = id;
        gem.name = name;
        gem.level = level;
        gem.hint = hint;
        gem.details = new String[] { "Cap " + level, "+" + level * 5 + " tan cong" };
        return gem;
    }

    static void gemMenu() throws Exception {
        GameScreen.rowHeight = 20;
        GameScreen.selectedIndex = 0;
        final GameScreen screen = GameScreen.current();
        screen.savedCommandLeft = new Command("Menu", 1);
        final GemSelectMenu menu = new GemSelectMenu(46, "Luyen Ngoc", "Ngoc: 3", "Cap 1-9", "Luyen het");
        menu.addItem(gem(652, "Ngoc do", 10, "Luyen"));
        menu.addItem(gem(653, "Ngoc xanh", 1, "Luyen"));
        menu.addItem(gem(654, "Ngoc vang", 3, ""));
        menu.open();
        GameCanvas.keyStates[6] = true;
        menu.update();
        for (int frame = 0; frame < 8; frame++) {
            GameScreen.listScroll.advance();
        }
        final Graphics g = new Graphics(GameCanvas.screenWidth, GameCanvas.screenHeight);
        menu.render(g);
        g.save("gem_menu.png");
        System.out.println("[gem menu] selected " + GameScreen.selectedIndex + ", keys: " + screen.commandLeft.caption + " / "
                + screen.commandMiddle.caption + " / " + screen.commandRight.caption + ", written gem_menu.png");
        screen.commandMiddle.execute();
        screen.commandLeft.execute();
        screen.commandRight.execute();
        System.out.println("[gem menu] open: " + GameScreen.menuOpen + ", left key back to " + screen.commandLeft.caption);
    }

    static void pointer(final int y, final boolean down) {
        GameCanvas.pointerX = 50;
        GameCanvas.pointerY = y;
        GameCanvas.pointerDown = down;
        GameCanvas.pointerReleased = !down;
    }

    static void scroller() {
        final ScrollPhysics scroll = ScrollPhysics.getInstance();
        scroll.configure(10, 40, 0, 0, 100, 300, true, 1);
        pointer(90, true);
        scroll.onPointerUpdate();
        pointer(90, false);
        final ScrollResult tap = scroll.onPointerUpdate();
        System.out.println("[scroll] tap at y 90: snapped " + tap.snapped + ", item " + tap.snapIndex);
        for (int y = 250; y >= 150; y -= 25) {
            pointer(y, true);
            scroll.onPointerUpdate();
        }
        pointer(150, false);
        final ScrollResult drag = scroll.onPointerUpdate();
        for (int frame = 0; frame < 30; frame++) {
            scroll.advance();
        }
        System.out.println("[scroll] drag up 100 px: snapped " + drag.snapped + ", offset after fling " + scroll.posY);
        scroll.centerOn(4 * 40);
        for (int frame = 0; frame < 30; frame++) {
            scroll.advance();
        }
        System.out.println("[scroll] centred on item 4: offset " + scroll.posY);
    }

    static void lightning() throws Exception {
        final Mob elite = mob(600, 150, 3);
        elite.level = 10 * elite.stats.baseLevel;
        AutoBotTask.addTarget(elite);
        System.out.println("[queues] pending targets: " + AutoBotTask.pendingTargets.size() + ", elite priority " + elite.priority);
        AutoBotTask.clearTargets();
        final TargetRequest hit = new TargetRequest();
        hit.slot = 1;
        AutoBotTask.buildTargetGroup(hit);
        final Trail trail = (Trail) TrailBase.activeTrails.firstElement();
        final Graphics g = new Graphics(GameCanvas.screenWidth, GameCanvas.screenHeight);
        int rebuilds = 0;
        // One frame per tick: even ticks draw, odd ticks rebuild the path first.
        for (GameCanvas.tickCount = 0; TrailBase.activeTrails.contains(trail); GameCanvas.tickCount++) {
            trail.updateTrail();
            rebuilds += GameCanvas.tickCount % 2;
            g.setColor(0);
            g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            trail.drawTrail(g);
            if (GameCanvas.tickCount == 0) {
                g.save("lightning.png");
            }
        }
        System.out.println("[lightning] " + Player.self.targetBatches.length + " targets hit, trail gone after rebuild " + rebuilds
                + ", written lightning.png");
    }

    static void gates() throws Exception {
        final boolean[] woken = new boolean[1];
        final Thread waiter = new Thread(new Runnable() {
            public void run() {
                woken[0] = ThreadGate.pauseConnect();
            }
        });
        waiter.start();
        AutoBotTask.sleepMillis(100L);
        ThreadGate.resumeConnect();
        waiter.join();
        BotConfig.partyNames.addElement("Minh");
        final TeamMember member = new TeamMember();
        member.name = "Minh";
        GameScreen.teamMembers.addElement(member);
        System.out.println("[gates] woken early: " + woken[0] + ", 50 ms wait woken: " + ThreadGate.pauseFor(50L)
                + ", party present: " + ThreadGate.allPlayersPresent() + ", near: " + ThreadGate.allPlayersNear());
    }

    static void math() {
        final String[] parts = GameUtil.splitString("a,,b", ",", 0);
        System.out.println("[math] sin 30 = " + GameUtil.sin(30) + ", cos 60 = " + GameUtil.cos(60) + ", atan2(10,10) = "
                + GameUtil.atan2(10, 10) + ", atan2(-10,10) = " + GameUtil.atan2(-10, 10) + ", countdown "
                + GameUtil.formatCountdown(System.currentTimeMillis(), (3 * 60 + 7) * 60000 + 500) + ", split " + parts.length
                + " parts, distance " + GameUtil.distance(0, 0, 30, 40) + ", sqrt 100 = " + GameUtil.sqrt(100));
    }
}
