package game3;

import java.io.File;
import java.util.function.BooleanSupplier;

/** Resets the game state the tests touch and builds the small world they run in. */
final class Fixture {

    static void reset() {
        // Record files are written under target/test-rms.
        lib.RecordFiles.folder = new File("target/test-rms");
        // Stops any running runner before the state it reads is cleared.
        Lobby.stop();
        Lobby.autoTarget = Lobby.cycleZones = Lobby.lootDisabled = Lobby.noAutoUse = Lobby.routeEnabled = Lobby.useManaRefresh = false;
        Lobby.lootRange = Lobby.maxDistance = -1;
        Lobby.ignoredNames.clear();
        Lobby.routeXs.clear();
        Lobby.routeYs.clear();
        Lobby.wantedIds.clear();
        BotController.mobTargets.clear();
        BotController.mobQueue.clear();
        BotController.playerQueue.clear();
        BotController.clearPlayerTargets();
        BotController.activeSkill = null;
        BotController.autoAttack = BotController.wasInterrupted = false;
        GameSession.local = new GameSession();
        GameSession.sortZonesByLoad = GameSession.reviveEnabled = GameSession.avoidTeam = GameSession.autoCycleZone = false;
        Engine.messages.clear();
        Engine.mobs.clear();
        Engine.players.clear();
        Engine.bonuses.clear();
        Engine.teamMembers.clear();
        Engine.gemSlots = null;
        Engine.refineTarget = null;
        Engine.chestOpen = Engine.menuOpen = false;
        Engine.selectedIndex = Engine.actionIndex = 0;
        // New ScrollControllers drop any offset or easing left over from an earlier test.
        Engine.listScroll = new ScrollController();
        Engine.detailScroll = new ScrollController();
        Engine.getMenu().commandHandler = null;
        Engine.keyMap = new int[64];
        Network.log.clear();
        Network.silent = false;
        Config.currentScreen = Config.currentZone = 0;
        Input.screenWidth = Engine.screenWidth = 240;
        Input.screenHeight = 320;
        Input.centerX = 120;
        Input.touch = Input.pointerDown = false;
        Input.clearInput();
        Input.activeScreen = null;
        Input.loader = new Input.Loader();
        // Zeroes the counters that tests compare with exact values, such as flushes and polls in
        // AutoPlayerTest.
        Input.frameNumber = Input.releases = Input.polls = NetworkSender.flushes = Texts.reloads = Texts.languageIndex = 0;
        Prefs.settings.clear();
        Effect.active.clear();
        // Clears gate waits so a signal or waiter left by one test cannot affect the next.
        WaitGate.resetAllWaits();
        Timeout.cancelled = false;
        BotConfig.requiredNames.clear();
        BotConfig.roster = null;
        MathUtil.initTables();
    }

    /** The local player at (100, 100) with a ready skill 1 that hits 3 targets within 100 x 50. */
    static GameSession player() {
        // Fills in the session that reset() just created, so reset must run first.
        final GameSession me = GameSession.local;
        me.name = "hero";
        me.hp = me.maxHp = 500;
        me.x = me.y = 100;
        me.currentSkill = new Skill();
        me.currentSkill.info.id = 1;
        me.currentSkill.maxTargets = 3;
        me.currentSkill.rangeX = 100;
        me.currentSkill.rangeY = 50;
        // The current skill is also added to the skill list.
        me.skills.addElement(me.currentSkill);
        return me;
    }

    static Mob mob(final int id, final int x, final int y) {
        final Mob m = new Mob(id, x, y);
        m.hp = 100;
        m.state = 2;
        Engine.mobs.addElement(m);
        return m;
    }

    static BuffEntry entry(final BuffEntry[] items, final int slot, final int id, final int level) {
        // Stores the entry in the given slot, passes that slot index to the entry, and names the
        // template "Item" plus the ID.
        return items[slot] = new BuffEntry(new ItemTemplate(id, "Item " + id), level, slot);
    }

    static void await(final BooleanSupplier done, final long millis) throws InterruptedException {
        // Polls every 10 ms until the condition holds or the time runs out; it returns quietly on
        // timeout, so callers assert afterwards.
        for (final long end = System.currentTimeMillis() + millis; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
            Thread.sleep(10);
        }
    }

    static String lastMessage() {
        // Vector.lastElement throws if no message has been posted.
        return (String) Engine.messages.lastElement();
    }
}
