/*
 * Brings the static state shared by the app.util tests back to one starting point, so each test
 * runs the same whatever ran before it. It also offers a five-second polling wait and a check on
 * the recorded network requests.
 */
package app.util;

import java.io.File;
import java.util.function.BooleanSupplier;

import lib.RecordFiles;
import lib.SmsService;

/** The host's state between tests: every static a test touches back to the game's start. */
final class Host {
    static void reset() {
        // Record files go under target/test-rms, inside the build directory.
        RecordFiles.folder = new File("target/test-rms");
        BotConfig.clearTask();
        // The task is cleared directly and again through advanceMapRotation, which the refiner
        // tests show also empties BotConfig.currentTask.
        AutoGemRefiner.advanceMapRotation();
        Player.self = new Player();
        // Every player option flag is switched off so bot behaviour depends only on what a test
        // sets.
        Player.autoRevive = Player.autoSwitch = Player.avoidTeam = Player.sortByHp = Player.filterB = Player.filterC = false;
        Player.useBuffs = Player.allowNoMount = Player.allowAltSkill = Player.allowSkill31 = Player.usePotion = false;
        GameScreen.teamMembers = new ObjectList();
        GameScreen.mobs = new ObjectList();
        GameScreen.players = new ObjectList();
        GameScreen.bonuses = new ObjectList();
        GameScreen.objects = new ObjectList();
        GameScreen.refineSlots = null;
        GameScreen.refineTarget = null;
        // Selection, hover and detail counters and the timer count all return to zero.
        GameScreen.selectedIndex = GameScreen.hoverIndex = GameScreen.detailLines = GameScreen.timerStarts = 0;
        GameScreen.menuOpen = false;
        GameScreen.active = true;
        GameScreen.lastMessage = null;
        GameScreen.listScroll = new ScrollPhysics();
        GameScreen.detailScroll = new ScrollPhysics();
        // The current screen instance is kept, so its command slots and listener are nulled one by
        // one instead of being rebuilt.
        final GameScreen screen = GameScreen.current();
        screen.commandLeft = screen.commandMiddle = screen.commandRight = screen.savedCommandLeft = null;
        screen.listener = null;
        GameState.mapId = GameState.mapIndex = GameState.syncs = 0;
        GameCanvas.resetInput();
        GameCanvas.touch = false;
        GameCanvas.pointerX = GameCanvas.pointerY = GameCanvas.tickCount = GameCanvas.polls = 0;
        // 240x320 matches the Graphics size the tests draw into.
        GameCanvas.setScreenSize(240, 320);
        GameCanvas.activeScreen = null;
        GameCanvas.screenManager = new ScreenManager();
        NetworkSender.requests.clear();
        // The fake server goes back to replying and accepting refines.
        NetworkSender.silent = NetworkSender.refuseRefine = false;
        AutoBotTask.clearTargets();
        AutoBotTask.clearPlayers();
        AutoBotTask.targetList.removeAllElements();
        AutoBotTask.playerList.removeAllElements();
        // Waypoint index, maximum distance and bonus range start at -1; the waypoint test expects
        // the index to move from here to 0.
        BotConfig.waypointIndex = BotConfig.maxDist = BotConfig.bonusRange = -1;
        BotConfig.useHealPotion = BotConfig.useAttackSkill = BotConfig.noSkillUse = BotConfig.disableBonus = false;
        BotConfig.useWaypoints = false;
        BotConfig.waypointX.removeAllElements();
        BotConfig.waypointY.removeAllElements();
        BotConfig.leader = null;
        BotConfig.partyNames.removeAllElements();
        BotConfig.ignoredNames.removeAllElements();
        BotConfig.wantedItemIds.removeAllElements();
        ThreadGate.resetAllGates();
        NetLink.disconnected = false;
        TrailBase.activeTrails.removeAllElements();
        TrailBase.pendingTrails.removeAllElements();
        GameEngine.ticks = 0;
        SmsService.sent.clear();
        SettingsStore.ints.clear();
        Strings.languageIndex = 0;
        // The language index is set to 0 before Strings.load so the loaded strings are the default
        // language.
        Strings.load();
        GameUtil.initTables();
    }

    /** Waits up to 5 s for the condition; false if it never held. */
    static boolean waitFor(final BooleanSupplier condition) {
        // The deadline is fixed before the first check, and each failed check sleeps 10 ms through
        // AutoBotTask.sleepMillis.
        for (long end = System.currentTimeMillis() + 5000L; System.currentTimeMillis() < end; AutoBotTask.sleepMillis(10L)) {
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /**
     * An exact match against any recorded request string; neither order nor repeats are checked.
     */
    static boolean sent(final String request) {
        return NetworkSender.requests.contains(request);
    }
}
