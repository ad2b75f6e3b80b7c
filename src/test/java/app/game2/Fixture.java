/*
 * Shared fixture for the app.game2 tests. reset() puts the game's static state back in a fixed
 * order: it first cancels any scheduled task and clears the refiner, then restores the maths
 * tables, records folder, local player, flags, lists, screen commands, input, network log, bot
 * settings, effects and signals, and reloads texts. player() builds a ready local player, mob()
 * and item() add entities, and waitFor() polls a condition.
 */
package app.game2;

import java.io.File;

/** Puts the game's static state back as the host has it at start-up. */
final class Fixture {
    static final File records = new File("target/test-rms");

    static void reset() {
        TaskScheduler.cancel();
        AutoGemRefiner.advanceCycle();
        MathUtils.initTables();
        // Record files are written under target/test-rms.
        lib.RecordFiles.folder = records;
        Player.local = new Player();
        Player.sortByHp = Player.mode = Player.flag = Player.autoCycle = Player.avoidCrowd = Player.teamMode = false;
        Player.autoBuff = Player.skillAll = Player.lowHpGuard = false;
        Player.partyCount = 0;
        GameCanvas.lastMessage = null;
        GameCanvas.running = true;
        GameCanvas.batch = null;
        GameCanvas.refineTarget = null;
        GameCanvas.mobs.removeAllElements();
        GameCanvas.players.removeAllElements();
        GameCanvas.bonuses.removeAllElements();
        GameCanvas.teamMembers.removeAllElements();
        GameCanvas.selectedIndex = GameCanvas.hoverIndex = 0;
        GameCanvas.panelOpen = false;
        // Both scroll states are replaced with fresh objects so no scroll offset survives between
        // tests.
        GameCanvas.scrollBar = new ScrollPhysics();
        GameCanvas.panel = new ScrollPhysics();
        GameCanvas.current().listener = null;
        GameCanvas.current().centerCommand = GameCanvas.current().leftCommand = GameCanvas.current().rightCommand = null;
        MainCanvas.clearKeys();
        MainCanvas.resetFrame();
        MainCanvas.guestMode = false;
        MainCanvas.pointerX = MainCanvas.pointerY = MainCanvas.frameCount = 0;
        // The screen stack is replaced by one blank BaseScreen.
        MainCanvas.screenStack = new BaseScreen();
        NetworkSender.log.removeAllElements();
        // Replies are turned back on. A test that sets silent sees its requests logged but never
        // answered.
        NetworkSender.silent = false;
        GameState.state = GameState.currentTarget = 0;
        AutoBot.clearTargets();
        AutoBot.clearPlayers();
        AutoBot.pickedTargets.removeAllElements();
        AutoBot.pickedPlayers.removeAllElements();
        AutoBot.selectedSkill = null;
        BotConfig.autoRevive = BotConfig.autoTarget = BotConfig.disabled = BotConfig.routeMode = BotConfig.useCycle = false;
        BotConfig.config = null;
        BotConfig.partnerName = null;
        BotConfig.requiredNames.removeAllElements();
        BotConfig.routeX.removeAllElements();
        BotConfig.routeY.removeAllElements();
        BotConfig.ignoredNames.removeAllElements();
        BotConfig.wantedItemIds.removeAllElements();
        Effect.effects.removeAllElements();
        Effect.removedEffects.removeAllElements();
        // Signal state is reset together with the session's cancel flag on the next line.
        ThreadSync.resetAll();
        Session.cancelled = false;
        Texts.languageIndex = 0;
        // Texts are reloaded after the language is set back to index 0.
        Texts.load();
        AutoController.getInstance().steps = 0;
    }

    /** A local player at (100,100) with a ready area skill (id 5) and an empty bag of 8. */
    static Player player() {
        final Player self = Player.self();
        self.name = "Me";
        self.id = 1;
        self.x = self.y = 100;
        self.hp = self.maxHp = 100;
        self.mana = 10;
        // The skill reaches 200 across and 100 down and can hit up to 3 targets.
        final Skill skill = new Skill(new Skill.Info(5, 1));
        skill.rangeX = 200;
        skill.rangeY = 100;
        skill.maxTargets = 3;
        self.activeSkill = skill;
        self.skills.addElement(skill);
        // Slot 5 of GameCanvas.keyCodes is set to 53 alongside the skill with id 5.
        GameCanvas.keyCodes[5] = 53;
        self.bag = new InventorySlot[8];
        return self;
    }

    static Mob mob(final int id, final int x, final int y) {
        final Mob mob = new Mob();
        mob.id = id;
        mob.x = mob.mapX = x;
        mob.y = mob.mapY = y;
        // Hp, level and the owner's level are all 5.
        mob.hp = mob.level = mob.owner.level = 5;
        mob.state = 2;
        GameCanvas.mobs.addElement(mob);
        return mob;
    }

    static InventorySlot item(final InventorySlot[] slots, final int slot, final int id, final int level) {
        // The item's name is "item" plus its id, which is the text that appears in NetworkSender's
        // log (such as "item652").
        return slots[slot] = new InventorySlot(new ItemInfo(id, "item" + id), level, 1, slot);
    }

    /** Waits up to the given time for the condition, checking every 20 ms. */
    static boolean waitFor(final java.util.function.BooleanSupplier condition, final long millis) {
        final long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            AutoBot.pause(20L);
        }
        // The condition is checked once more after the deadline, so the result reflects the latest
        // state even if the loop stopped on time.
        return condition.getAsBoolean();
    }
}
