/*
 * Shared fixture for the game2 tests. reset puts back every static the tests touch: record storage
 * moves to a test folder holding an empty name-list record, the task runner is stopped, the
 * recording sender and screen lists are emptied, dialogs and soft keys are cleared, and input
 * flags are lowered, so one test's leftovers cannot steer the next. The builder methods create
 * players, skills, mobs, other players and gems with fixed stats and register each where the game
 * code reads it. The waiting helpers poll, or poke, background jobs for up to five seconds.
 */
package game2;

import java.util.function.BooleanSupplier;

/** Puts the host back to a fresh game before each test, and builds the things the jobs read. */
final class Host {
    static void reset() {
        GameUtil.initTables();
        lib.RecordFiles.folder = new java.io.File("target/rms-test");
        // An empty saved name list (count 0), so the list's first load finds its record.
        if (DataStore.loadRecord("V6PKS") == null) {
            DataStore.saveRecord("V6PKS", new byte[4]);
        }
        // The runner is stopped before the shared lists are cleared, so a job left from the
        // previous test cannot write into them after they are emptied.
        TaskRunner.stop();
        // A fresh default sender replaces any subclass a test installed, such as the refusing or
        // silent senders in AutoRefinerTest.
        NetworkSender.current = new NetworkSender();
        NetworkSender.requests.clear();
        GameScreen.messages.clear();
        GameScreen.lastMessage = null;
        // closeDialog runs before the soft keys are nulled, so whatever it puts back is wiped as
        // well.
        GameScreen.current().closeDialog();
        GameScreen.current().leftMessage = GameScreen.current().rightMessage = null;
        GameScreen.current().cancelMessage = GameScreen.current().savedLeftMessage = null;
        GameScreen.bonuses.clear();
        GameScreen.mobs.clear();
        GameScreen.players.clear();
        GameScreen.teamMembers.clear();
        GameScreen.selectedIndex = GameScreen.hoverIndex = 0;
        GameScreen.listScroll = new ScrollController();
        GameScreen.detailScroll = new ScrollController();
        GameScreen.skillItems = new SkillTemplate[10];
        GameState.mapId = GameState.currentZone = GameState.screenId = 0;
        // Each test gets new 10-slot bag and chest arrays; AutoRefinerTest swaps in a 40-slot bag
        // after reset.
        GameState.getInstance().bagItems = new Gem[10];
        GameState.getInstance().chestItems = new Gem[10];
        Player.localPlayer = new Player();
        Player.sortByLoad = Player.filterA = Player.filterB = Player.revivePlayers = Player.avoidPlayers = false;
        BotConfig.useNearest = BotConfig.disabled = BotConfig.autoSummon = BotConfig.useTargetList = false;
        BotConfig.maxRange = BotConfig.maxDistance = -1;
        BotConfig.pickIds.clear();
        BotConfig.targetsX.clear();
        BotConfig.targetsY.clear();
        BotConfig.requiredNames.clear();
        AutoPlayer.pendingMobs.clear();
        AutoPlayer.selectedMobs.clear();
        AutoPlayer.selectedPlayers.clear();
        AutoPlayer.clearPlayerTargets();
        Effect.activeFollowers.clear();
        Effect.pendingFollowers.clear();
        ThreadGate.resetAll();
        Session.aborted = false;
        Input.pointerDown = Input.pointerReleased = Input.pressed = Input.dragging = Input.clicked = Input.hasKeypad = false;
        Input.consumeKeys();
        java.util.Arrays.fill(Input.keysDown, false);
        Input.screen = new BaseScreen();
        Input.pendingDialog = null;
        GameScreen.calls.clear();
    }

    /** The local player at (300, 200) with a kind-1 skill of id 5 that hits three targets. */
    static Player player() {
        Player me = new Player();
        me.name = "Tuan";
        me.x = 300;
        me.y = 200;
        me.hp = me.maxHp = 1000;
        me.level = 20;
        me.teamId = 1;
        me.job = new JobInfo();
        // The same Skill object is both the selected slot and the first entry of the skill list,
        // so changing the slot's cooldown or flags changes the listed skill too.
        me.skillSlot = skill(5, 1);
        me.skills.addElement(me.skillSlot);
        Player.localPlayer = me;
        return me;
    }

    static Skill skill(final int id, final int kind) {
        Skill skill = new Skill();
        skill.info = new SkillTemplate();
        skill.info.id = id;
        skill.info.kind = kind;
        // Every skill built here reaches three targets within 120 by 60, whatever its kind.
        skill.maxTargets = 3;
        skill.rangeX = 120;
        skill.rangeY = 60;
        // The template is stored at its id, so the id must be below the 10 entries that reset
        // gives skillItems.
        GameScreen.skillItems[id] = skill.info;
        return skill;
    }

    /** A live mob on the map, standing at its spawn. */
    static Mob mob(final int id, final int x, final int y) {
        Mob mob = new Mob();
        mob.mobId = id;
        mob.x = mob.spawnX = x;
        mob.y = mob.spawnY = y;
        mob.hp = 50;
        mob.level = 10;
        // HuntingBotTest sets state 0 on one mob to keep it out of the hunt, against this default.
        mob.state = 2;
        GameScreen.mobs.addElement(mob);
        return mob;
    }

    static Player other(final String name, final int x, final int y, final int teamRole) {
        Player other = new Player();
        other.name = name;
        other.x = x;
        other.y = y;
        other.hp = 500;
        // Other players are on team 2, apart from the local player's team 1; the team role comes
        // from the caller.
        other.teamId = 2;
        other.teamRole = teamRole;
        GameScreen.players.addElement(other);
        return other;
    }

    static Gem gem(final Gem[] slots, final int slot, final int id, final int level, final boolean stackable) {
        Gem gem = new Gem();
        gem.info = new ItemTemplate();
        gem.info.id = id;
        gem.info.name = "Vat " + id;
        gem.info.stackable = stackable;
        gem.level = level;
        gem.quantity = 1;
        gem.slot = slot;
        // The slot is stored both on the gem and as its index in the array, so callers must pass a
        // slot within the array's length.
        slots[slot] = gem;
        return gem;
    }

    static Gem[] bag() {
        return GameState.getInstance().bagItems;
    }

    static Gem[] chest() {
        return GameState.getInstance().chestItems;
    }

    static boolean waitUntil(final BooleanSupplier done) {
        // Each wait gives up after five seconds and returns the condition's final value, so false
        // means a timeout.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            AutoPlayer.sleep(10);
        }
        return done.getAsBoolean();
    }

    /** Calls notify every few ms on another thread, as the game does when an answer comes, until done holds. */
    static void wakeUntil(final Runnable notify, final BooleanSupplier done) {
        Thread waker = new Thread(() -> {
            long end = System.currentTimeMillis() + 5000;
            while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
                notify.run();
                AutoPlayer.sleep(5);
            }
        });
        // A daemon thread, so a waker whose condition never holds cannot keep the JVM running once
        // the tests finish.
        waker.setDaemon(true);
        waker.start();
    }

    /** Waits for a message shown by a job on its own thread, then lets that thread end. */
    static String waitForMessage(final int shownBefore) {
        waitUntil(() -> GameScreen.messages.size() > shownBefore);
        AutoPlayer.sleep(30);
        return GameScreen.lastMessage;
    }
}
