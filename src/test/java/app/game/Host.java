package app.game;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * The host's part for the tests: resets the static game state and sets up a local player with one
 * skill, as the game would at start-up.
 */
final class Host {
    static Inventory me;
    private static File records;

    static void reset() throws Exception {
        // One temp folder per test JVM, reused by later resets.
        if (Host.records == null) {
            Host.records = Files.createTempDirectory("rms").toFile();
        }
        // Record files go to the temp folder, not the working directory.
        lib.RecordFiles.folder = Host.records;
        MathUtil.initTables();
        // Stop any bot or refiner first, before the state they read is rebuilt.
        Lobby.clearTask();
        AutoGemRefiner.cycleNextZone();
        Engine.instance = new Engine();
        Engine.requests.removeAllElements();
        Game.events.removeAllElements();
        Game.lastMessage = null;
        Game.hud = new Game.Hud();
        Game.mobs.removeAllElements();
        Game.players.removeAllElements();
        Game.bonuses.removeAllElements();
        Game.teammates.removeAllElements();
        Game.refineSlots = null;
        Game.refineTarget = null;
        Game.selectedIndex = 0;
        Game.hoverRow = 0;
        Game.windowOpen = false;
        Game.scroller = new ScrollController();
        Game.detailPanel = new ScrollController();
        // Map 22 is the map the refiner test expects to travel back to.
        Game.zones = new int[] {4, 5};
        GameState.mapId = 22;
        MapController.screenState = 0;
        Display.consume();
        Display.dialog = null;
        Display.compact = false;
        Display.frameCount = 0;
        EffectList.effects.removeAllElements();
        EffectList.discarded.removeAllElements();
        AutoPlayer.clearMobTargets();
        AutoPlayer.clearPlayerTargets();
        AutoPlayer.mobQueue.removeAllElements();
        AutoPlayer.playerQueue.removeAllElements();
        Inventory.pets = Inventory.avoidEnemies = Inventory.teamOn = Inventory.useSupport = Inventory.ignoreLimit = false;
        Inventory.huntStrong = Inventory.huntBoss = false;
        // lowestFirst starts on, and the other hunting flags start off.
        Inventory.lowestFirst = true;
        BotConfig.attackMode = BotConfig.useMana = BotConfig.useList = BotConfig.zoneMode = BotConfig.skipBonuses = false;
        BotConfig.wanted.removeAllElements();
        BotConfig.excluded.removeAllElements();
        Signals.resetAll();
        Cancel.cancelled = false;
        Skills.activeSkill = null;
        Lobby.teamNames.removeAllElements();
        Lobby.teamSession = null;
        Host.me = new Inventory(1, "Hung", 100, 100, 100);
        Inventory.local = Host.me;
        // Skill 5 is the active skill, hence castSkill(5) in the hunting tests.
        Host.me.activeSkill = new Skill(5, 1, 100, 1, 0L);
        Host.me.skills.addElement(Host.me.activeSkill);
    }

    // Waits up to 5 s for the condition.
    static boolean await(final BooleanSupplier condition) {
        // 500 checks 10 ms apart, about 5 s.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); ++i) {
            AutoPlayer.sleepMillis(10L);
        }
        // Checked once more so a condition met during the last sleep still counts.
        return condition.getAsBoolean();
    }

    static boolean awaitMessage(final String text) {
        return Host.await(() -> text.equals(Game.lastMessage));
    }

    // Lets a stopped runner or task thread finish its last step.
    static void settle() {
        AutoPlayer.sleepMillis(150L);
    }
}
