/*
 * Drives a character automatically. Subclasses supply updateLogic, and the shared methods here
 * pick targets, move toward them, collect bonuses, switch zones and cast skills through Engine.
 * Static lists hold state shared by every instance: targetMobs holds special mobs fed by
 * addMobTarget, nearbyPlayers holds players registered by updatePlayerTarget, and mobQueue and
 * playerQueue hold the batch sent with the next cast. updateAutoAttack is the main per-tick path:
 * it picks a player or mob target, uses isThreatNear and isPlayerNearby to dodge, falls back to
 * findBestMob or walkList, then builds a target batch and casts. resetState reloads range, timers,
 * flags and cursors from the current Inventory, and many steps block the calling thread with short
 * sleeps.
 */
package app.game;

public abstract class AutoPlayer {

    /**
     * When true, zone cycling and zone announcements depend on team order: cycleZone only runs for
     * the player named in BotConfig.lastAssistName, and the first teammate becomes the assist
     * point in updateAutoAttack.
     */
    public boolean waiting;
    /**
     * resetState sets this to -1. In disabled mode, codes 157 to 159 make findBestMob accept only
     * elite mobs. findBestMob replaces it with GameState.actionFor when no mob is found.
     */
    public int actionCode;
    /**
     * The zone last requested by a zone switch. moveToZone only walks to its target point once
     * GameState.currentZone equals this value.
     */
    public int zoneIndex;
    /**
     * Set by subclasses. While true, buildFlags returns -1 so every priority passes, findBestMob
     * uses its position ordering instead of crowd ranking, and the support-mob pass in
     * updateAutoAttack is skipped.
     */
    public boolean disabled;
    /**
     * Position held before the last accepted moveToMob. The previous value shifts into returnX and
     * returnY. findBestMob sets both coordinates to -1 in disabled mode when no mob is found.
     */
    public int lastX;
    public int lastY;
    /**
     * Fallback position. updateAutoAttack walks back here after a dodge that found no new mob, but
     * only when both coordinates are positive.
     */
    private int returnX;
    private int returnY;
    /**
     * Copied from the current Inventory by resetState, together with cycleStart below.
     */
    public int range;
    public long cycleStart;
    public long lastUpdate;
    /**
     * Cleared by resetState.
     */
    public AutoPlayer target;
    public static boolean autoMode;
    /**
     * Skill that updateAutoAttack casts, or the starting point when it looks for a better skill.
     * findBestMob also caps its crowd count at this skill's maxTargets.
     */
    public static Skill activeSkill;
    /**
     * Cleared by markUpdated and by updateAttackWait.
     */
    public static boolean busy;
    /**
     * Special mobs gathered by addMobTarget. isThreatNear removes entries that are dead, have
     * status 0 or have priority 0.
     */
    public static ParticleList targetMobs = new ParticleList();
    /**
     * Players gathered by updatePlayerTarget. isPlayerNearby treats them as a reason to stay away
     * from a point.
     */
    private static ParticleList nearbyPlayers = new ParticleList();
    public static int delay;
    /**
     * Pair that makes updateAttackWait hold off for 200 ms after it finds a living teammate whose
     * class id is 6.
     */
    private static boolean reviveWaiting = false;
    private static long reviveTime = -1;
    /**
     * Rebuilt before every targeted cast, always with the main target first. assignTargets reads
     * both queues to build the batch array.
     */
    public static ParticleList mobQueue = new ParticleList();
    public static ParticleList playerQueue = new ParticleList();
    /**
     * Stamped after each cast attempt. More than 5000 ms since the stamp forces a fresh mob
     * search, and more than 100 ms lets findBestMob run its no-mob fallback.
     */
    protected long lastSearchTime = 0;
    /**
     * Limits moveToPlayer calls during a player attack to one every 1500 ms.
     */
    protected long lastAssistTime = 0;
    /**
     * Limits the item 257 pick-up attempt in updateAutoAttack to one every 5000 ms.
     */
    protected long lastPickUpTime = 0;
    /**
     * Set when stance 3 is sent, so updateAutoAttack can send stance 0 once no player target
     * remains.
     */
    protected boolean stanceChanged = false;
    /**
     * Scratch list that moveToBonus clears and refills on every call.
     */
    private static ParticleList wantedBonuses = new ParticleList();
    /**
     * Time of the last zone switch, or of a failed switch attempt in cycleZone.
     */
    private static long lastActionTime = 0;

    public AutoPlayer() {
    }

    /**
     * A mob qualifies if it is elite, or if its status is non-zero, its priority is not 3 and its
     * level differs from its base stats level. A non-elite mob with priority 0 gets its priority
     * from the level multiple. With a base level of 5, level 50 gives priority 1 and level 500
     * gives priority 2. Level 20 is rejected unless typeId is 89. A mob whose priority is already
     * non-zero keeps it.
     */
    public static void addMobTarget(Mob m) {
        if (m.elite
                || m.status != 0 && m.priority != 3 && m.level != m.stats().level) {
            if (!m.elite && m.priority == 0) {
                if (m.level == m.stats().level * 10) {
                    m.priority = 1;
                } else if (m.level == m.stats().level * 100 || m.typeId == 89) {
                    m.priority = 2;
                } else {
                    return;
                }
            }
            // The contains check keeps each mob in the list only once when it is reported
            // repeatedly.
            if (!targetMobs.contains(m)) {
                targetMobs.addElement(m);
            }
        }
    }

    public static void removeMobTarget(Mob m) {
        targetMobs.removeElement(m);
    }

    public static void clearMobTargets() {
        targetMobs.removeAllElements();
    }

    /**
     * Toggles membership in nearbyPlayers. The current player is never added. A listed player
     * stays while it is kind 3 or its team equals our id, and is removed otherwise. An unlisted
     * player that meets the same test is added.
     */
    public static void updatePlayerTarget(Inventory inv) {
        if (inv == Inventory.current()) {
            return;
        }
        if (nearbyPlayers.contains(inv)) {
            if (inv.kind == 3 || inv.team == Inventory.current().id) {
                return;
            }
            nearbyPlayers.removeElement(inv);
            return;
        }
        if (inv.kind == 3 || inv.team == Inventory.current().id) {
            nearbyPlayers.addElement(inv);
            // A newly added player within 300 on both axes ends an active yield through
            // Signals.releaseYield.
            if (Signals.yielding && MathUtil.abs(Inventory.current().x - inv.x) <= 300 && MathUtil.abs(Inventory.current().y - inv.y) <= 300) {
                Signals.releaseYield();
            }
        }
    }

    public static void clearPlayerTargets() {
        nearbyPlayers.removeAllElements();
    }

    /**
     * Copies range, cycleStart, the flying flag and activeSkill from the current Inventory and
     * restarts both BotConfig cursors. Inventory.current() must not be null here.
     */
    public void resetState() {
        actionCode = -1;
        zoneIndex = -1;
        disabled = false;
        target = null;
        range = Inventory.current().range;
        cycleStart = Inventory.current().cycleStart;
        lastUpdate = System.currentTimeMillis();
        waiting = false;
        // A cursor of -1 makes the next updateAutoAttack tick hand control to walkList when a
        // route list is in use.
        BotConfig.cursor = -1;
        BotConfig.zoneCursor = 0;
        autoMode = Inventory.current().flying;
        activeSkill = Inventory.current().activeSkill;
        markUpdated();
    }

    /**
     * Clears busy and stamps BotConfig.resetTime. resetState ends by calling it.
     */
    public void markUpdated() {
        busy = false;
        BotConfig.resetTime = System.currentTimeMillis();
    }

    protected static boolean isInactive(Inventory player) {
        // A player counts as inactive when its hp is zero or below, or its state is 14 or 5. Every
        // player filter in this class uses this test.
        if (player.hp <= 0 || player.state == 14 || player.state == 5) {
            return true;
        }
        return false;
    }

    protected static boolean isPlayerInactive() {
        return isInactive(Inventory.current());
    }

    /**
     * An interruption cuts the sleep short and is ignored.
     */
    public static void sleepMillis(long ms) {
        try {
            Thread.sleep(ms);
            return;
        } catch (InterruptedException ignored) {
        }
    }

    protected final void moveToZone(int mapId, int zone, int targetX, int targetY) {
        int target;
        // If the current map is in 139..148 and the requested map is outside it, only attackNearby
        // runs and no zone or walk step follows.
        if (((mapId < 139) || (mapId > 148)) && (GameState.mapId >= 139) && (GameState.mapId <= 148)) {
            attackNearby();
            return;
        }
        if (GameState.mapId != mapId) {
            // On a different map, an unknown map ends the call, after a 100 ms pause when
            // GameState.isSafeZone accepts it. A known map pauses 100 ms in either branch and then
            // continues with the zone step.
            if (!GameState.isKnownZone(mapId)) {
                if (GameState.isSafeZone(mapId)) {
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException ignored) {
                        return;
                    }

                }
                return;
            }
            if ((zone < -1) || (GameState.currentZone == zone)) {
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException ignored) {
                }
            } else {
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException ignored) {
                }
            }
        }
        // The zone argument works as a mode. -1 goes to the first enabled zone in zone mode, or to
        // cycleZone(-1) otherwise. 0 or more selects that zone. Below -1 no zone change happens;
        // tryReturnToTown passes -2.
        if (zone == -1) {
            if (BotConfig.zoneMode) {
                int[] enabledIds = BotConfig.zoneIds;
                BotConfig.zoneCursor = 0;
                // BotConfig.zoneIds must hold at least one id, or indexing element 0 fails.
                target = zoneIndex = enabledIds[0];
                moveToTarget(target);
            } else {
                cycleZone(zone);
            }
        } else if (zone >= 0) {
            moveToTarget(zone);
        }
        // Positive coordinates are required, and both x and y must differ from the player's. A
        // player already on the same column or the same row is not moved.
        if ((GameState.currentZone == zoneIndex) && (targetX > 0) && (targetY > 0) && (Inventory.current().x != targetX) && (Inventory.current().y != targetY)) {
            // ArcherBot and SupportBot walk straight to the point. Other bots take the mob found
            // there, and moveToMob ignores a null result.
            if (((this instanceof ArcherBot)) || ((this instanceof SupportBot))) {
                Inventory.moveTo(targetX, targetY);
            } else {
                Mob mob = findMobAt(targetX, targetY);
                moveToMob(mob);
            }
        }
    }

    /**
     * With buff 37 or 35, moves vertically to GameState.homeY. Otherwise, if findObject(13)
     * returns an object within 400 on both axes, steps 400 away from it on x. An object at x 1000
     * with the player at x 900 sends the player to 600. An object at x 300 sends the player to
     * 700. Engine.refresh follows in that branch.
     */
    public static void attackNearby() {
        Inventory player = Inventory.current();
        if ((Inventory.hasBuff(37)) || (Inventory.hasBuff(35))) {
            Inventory.moveTo(player.x, GameState.homeY);
        } else {
            ObjectInfo gatewayInfo;
            if ((gatewayInfo = Game.findObject(13)) != null) {
                int distance = 400;
                if (Math.abs(gatewayInfo.x - player.x) <= distance) {
                    if (Math.abs(gatewayInfo.y - player.y) <= distance) {
                        Inventory.moveTo(gatewayInfo.x > distance ? gatewayInfo.x - distance : gatewayInfo.x + distance, gatewayInfo.y);
                    }
                }
            }
            Engine.get().refresh();
        }
        long deadline = System.currentTimeMillis();
        while (((player.hp > 0) && (System.currentTimeMillis() - deadline < 0))) {
            try {
                Thread.sleep(0L);
            } catch (InterruptedException ignored) {
            }
        }
    }

    /**
     * With shouldWait, a pending revive wait makes the call return until 200 ms have passed since
     * it began. When no wait is pending and pets are on, finding a living teammate other than us
     * with class id 6 starts a new wait and returns. Every other path runs the reset that follows.
     */
    protected static void updateAttackWait(boolean shouldWait) {
        Inventory self = Inventory.current();
        if (shouldWait) {
            if (reviveWaiting) {
                if (System.currentTimeMillis() - reviveTime < 200) {
                    return;
                }
                // Once the 200 ms window ends, the wait is cleared and the reset runs without
                // checking teammates again. The first call after the window therefore always
                // resets.
                reviveWaiting = false;
            } else if ((Inventory.pets) && (Game.teammates.size() > 0)) {
                for (int i = 0; i < Game.teammates.size(); i++) {
                    TeamMember tm = (TeamMember) Game.teammates.elementAt(i);
                    if ((tm.id != self.id) && (tm.player != null) && (tm.player.hp > 0) && (tm.player.classInfo.id == 6)) {
                        Game.showMessage("Chờ hồi sinh!");
                        reviveTime = System.currentTimeMillis();
                        reviveWaiting = true;
                        return;
                    }
                }
            }
        }
        try {
            Thread.sleep(50L);
        } catch (InterruptedException ignored) {
        }
        // The reset drops tracked special mobs and clears busy. Signals.paused is held true only
        // for the Engine step, which is sync when BotConfig.useMana is set and mana is above zero,
        // or idle plus a map reload otherwise.
        targetMobs.removeAllElements();
        busy = false;
        Signals.paused = true;
        if ((BotConfig.useMana) && (Inventory.current().mana > 0)) {
            Engine.get().sync();
        } else {
            Engine.get().idle();
            GameState.reloadMap();
        }
        Signals.paused = false;
        try {
            Thread.sleep(50L);
        } catch (InterruptedException ignored) {
        }
    }

    /**
     * Does nothing when already in the target zone. Two routes exist. One walks to the object from
     * findObject(13) when its state is not 15, leaving skillSlot at -1. The other, on maps 99, 103
     * and 134..137, uses the inventory slot of item 37, or of item 35 when 37 is absent. Any other
     * case returns with no switch.
     */
    protected static void moveToTarget(int target) {
        if (GameState.currentZone != target) {
            int skillSlot = -1;
            ObjectInfo gatewayInfo = Game.findObject(13);
            if (gatewayInfo != null && gatewayInfo.state != 15) {
                // The walk is skipped when the object is already within 22 on both axes. The
                // switch request follows in the same call either way.
                if ((Math.abs(gatewayInfo.x - Inventory.current().x) > 22) || (Math.abs(gatewayInfo.y - Inventory.current().y) > 22)) {
                    Inventory.moveTo(gatewayInfo.x, gatewayInfo.y);
                    try {
                        Thread.sleep(0L);
                    } catch (InterruptedException ignored) {
                    }
                }
            } else if ((GameState.mapId == 99) || (GameState.mapId == 103) || ((GameState.mapId >= 134) && (GameState.mapId <= 137))) {
                skillSlot = Inventory.findSlot(37);
                if (skillSlot < 0) {
                    skillSlot = Inventory.findSlot(35);
                }
                if (skillSlot < 0) {
                    return;
                }
            } else {
                return;
            }
            if (System.currentTimeMillis() - lastActionTime < 0) {
                return;
            }
            // The switch reloads the map and stamps lastActionTime, the same stamp that cycleZone
            // writes.
            Engine.get().selectZone(target, skillSlot);
            GameState.reloadMap();
            lastActionTime = System.currentTimeMillis();
            try {
                Thread.sleep(0L);
            } catch (InterruptedException ignored) {
            }
        }
    }

    protected final void cycleZone(int target) {
        // Runs unless waiting is set with a named assister who is not this player. This keeps zone
        // changes with one team member.
        if ((!waiting) || (BotConfig.lastAssistName == null) || (Inventory.current().name.equals(BotConfig.lastAssistName))) {
            int skillSlot = -1;
            Game screen = Game.getGame();
            ObjectInfo gatewayInfo = Game.findObject(13);
            if (gatewayInfo != null && gatewayInfo.state != 15) {
                if ((Math.abs(gatewayInfo.x - Inventory.current().x) > 22) || (Math.abs(gatewayInfo.y - Inventory.current().y) > 22)) {
                    Inventory.moveTo(gatewayInfo.x, gatewayInfo.y);
                    try {
                        Thread.sleep(0);
                    } catch (InterruptedException ignored) {
                    }
                }
            } else if ((GameState.mapId == 99) || (GameState.mapId == 103) || ((GameState.mapId >= 134) && (GameState.mapId <= 137))) {
                skillSlot = Inventory.findSlot(37);
                if (skillSlot < 0) {
                    skillSlot = Inventory.findSlot(35);
                }
                // When no route item exists, the current zone is recorded as zoneIndex so
                // moveToZone can still walk within it.
                if (skillSlot < 0) {
                    zoneIndex = GameState.currentZone;
                    lastActionTime = System.currentTimeMillis();
                    return;
                }
            } else {
                zoneIndex = GameState.currentZone;
                lastActionTime = System.currentTimeMillis();
                return;
            }
            if (System.currentTimeMillis() - lastActionTime < 0) {
                return;
            }
            // Engine.refresh and Signals.waitTask run before zoneCounts is read, and the zone
            // chosen depends on those counts.
            Engine.get().refresh();
            Signals.waitTask();
            int nextZone = -1;
            // An out-of-range target wraps around. -1 becomes the last zone, and a value at or
            // past the count becomes 0.
            if (target < 0) {
                target = screen.zoneCounts.length - 1;
            } else if (target >= screen.zoneCounts.length) {
                target = 0;
            }
            // HealerBot jumps to the start of the next group of five zones. With 12 zones, target
            // 7 gives 10 and target 11 gives 15 % 12 = 3.
            if (this instanceof HealerBot) {
                nextZone = (target / 5 + 1) * 5 % screen.zoneCounts.length;
            } else if (!Inventory.lowestFirst) {
                // Other bots without lowestFirst take the next index. With 12 zones, target 11
                // gives 0.
                nextZone = (target + 1) % screen.zoneCounts.length;
            } else {
                // With lowestFirst, every other zone is scanned, starting after target and
                // wrapping, and the lowest zoneCounts wins. Ties keep the zone seen first. Counts
                // [5,2,2,7] with target 0 pick zone 1. With a single zone the loop body never runs
                // and nextZone stays -1.
                int bestCount = -1;
                for (int idx = (target + 1) % screen.zoneCounts.length; (idx != target); idx = (idx + 1) % screen.zoneCounts.length) {
                    if ((bestCount == -1) || (screen.zoneCounts[idx] < bestCount)) {
                        nextZone = idx;
                        bestCount = screen.zoneCounts[idx];
                    }
                }
            }
            Engine.get().selectZone(nextZone, skillSlot);
            zoneIndex = nextZone;
            GameState.reloadMap();
            // Only the first teammate, while waiting, announces the new zone in chat.
            if (isLeaderTurn()) {
                Engine.get().chat(new StringBuffer().append("khu ").append(nextZone).toString());
            }
            lastActionTime = System.currentTimeMillis();
            try {
                Thread.sleep(0);
            } catch (InterruptedException ignored) {
            }
        }
    }

    private static boolean isValidMob(Mob mob, int typeId) {
        // typeId 202 with status 8 is never valid. A negative typeId accepts any type.
        if (((mob.typeId != 202) || (mob.status != 8)) && ((typeId < 0) || (mob.typeId == typeId))) {
            return true;
        }
        return false;
    }

    private static boolean isPriorityAllowed(int priority, int flags) {
        // Negative flags allow every priority. Otherwise priority p needs bit 1<<p set: flags 5
        // allows priorities 0 and 2. Priorities outside 0..3 are always rejected.
        if ((flags < 0) || ((priority == 0) && ((flags & 1) > 0)) || ((priority == 1) && ((flags & 2) > 0)) || ((priority == 2) && ((flags & 4) > 0)) || ((priority == 3) && ((flags & 8) > 0))) {
            return true;
        }
        return false;
    }

    // Bit 1 allows priority 0 mobs, bit 2 priority 1, bit 4 priority 2; -1 while disabled.
    public final int buildFlags(boolean huntNormal, boolean huntStrong, boolean huntBoss) {
        // buildFlags(true, false, true) returns 5.
        if (disabled) {
            return -1;
        }
        int flags = 0;
        if (huntNormal) {
            flags = 1;
        }
        if (huntStrong) {
            flags |= 2;
        }
        if (huntBoss) {
            flags |= 4;
        }
        return flags;
    }

    protected static boolean isAttackable(Inventory playerA, Inventory playerB) {
        // B must not be in state 14, 5 or 15. Then any one of these pairings makes B attackable:
        // either side is kind 3, both are kind 1, the kinds are 4 and 5 in either order, A's team
        // or party equals B's id, or B's team equals A's id.
        if ((playerB.state != 14) && (playerB.state != 5) && (playerB.state != 15) && ((playerB.kind == 3) || (playerA.kind == 3) || ((playerB.kind == 1) && (playerA.kind == 1)) || ((playerB.kind == 5) && (playerA.kind == 4)) || ((playerB.kind == 4) && (playerA.kind == 5)) || ((playerA.team >= 0) && (playerA.team == playerB.id)) || ((playerA.party >= 0) && (playerA.party == playerB.id)) || ((playerB.team >= 0) && (playerB.team == playerA.id)))) {
            return true;
        }
        return false;
    }

    protected final void moveToMob(Mob mob) {
        if (mob != null) {
            Inventory self = Inventory.current();
            // The fixed table below only rewrites the checked point. A mob on map 35 at (1428,
            // 528) is tested at (1452, 552).
            int px = mob.px;
            int py = mob.py;
            // Some spawn points on these maps cannot be reached directly; use a nearby spot instead.
            if (GameState.mapId == 35) {
                if ((mob.px == 1428) && (mob.py == 528)) {
                    px = 1452;
                    py = 552;
                } else if ((mob.px == 1284) && (mob.py == 528)) {
                    px = 1308;
                    py = 552;
                } else if ((mob.px == 1836) && (mob.py == 648)) {
                    px = 1812;
                    py = 672;
                }
            } else if (GameState.mapId == 37) {
                if (((mob.px == 876) || (mob.px == 900)) && (mob.py == 408)) {
                    px = 900;
                    py = 432;
                } else if (((mob.px == 828) || (mob.px == 852)) && (mob.py == 360)) {
                    px = 852;
                    py = 384;
                } else if (((mob.px == 924) || (mob.px == 876)) && (mob.py == 624)) {
                    px = 924;
                    py = 648;
                } else if (((mob.px == 732) && (mob.py == 600)) || ((mob.px == 756) && (mob.py == 576))) {
                    px = 756;
                    py = 600;
                }
            }
            // When Inventory.canMoveTo accepts the point, the old lastX and lastY become the
            // return point, the current position is recorded, and the mob becomes the player's
            // target. When the point is refused, the target is cleared.
            if (Inventory.canMoveTo(px, py)) {
                returnX = lastX;
                returnY = lastY;
                lastX = self.x;
                lastY = self.y;
                self.target = mob;
                try {
                    Thread.sleep(0L);
                } catch (InterruptedException ignored) {
                }
                return;
            }
            self.target = null;
        }
    }

    /**
     * The y coordinate goes through GameState.adjust before the move, and the player is recorded
     * as walkTarget. A null target does nothing.
     */
    protected static void moveToPlayer(Inventory target) {
        if (target != null) {
            Inventory self = Inventory.current();
            int y = GameState.adjust(target.x, target.y);
            Inventory.moveTo(target.x, y);
            self.walkTarget = target;
            try {
                Thread.sleep(1L);
            } catch (InterruptedException ignored) {
            }
        }
    }

    /**
     * Builds one TargetBatch per queued target, mobs first and then players. Every batch gets the
     * zone Game.zones[rawReq.index - 1], so index must start at 1. With both queues empty, nothing
     * changes.
     */
    public static void assignTargets(TargetRequest rawReq) {
        if ((mobQueue.size() > 0) || (playerQueue.size() > 0)) {
            TargetBatch[] TargetBatches = new TargetBatch[mobQueue.size() + playerQueue.size()];
            for (int i = 0; i < mobQueue.size(); i++) {
                TargetBatches[i] = new TargetBatch();
                TargetBatches[i].zone = Game.zones[rawReq.index - 1];
                TargetBatches[i].mob = ((Mob) mobQueue.elementAt(i));
            }
            for (int i = 0; i < playerQueue.size(); i++) {
                TargetBatches[(i + mobQueue.size())] = new TargetBatch();
                TargetBatches[(i + mobQueue.size())].zone = Game.zones[rawReq.index - 1];
                TargetBatches[(i + mobQueue.size())].player = ((Inventory) playerQueue.elementAt(i));
            }
            // With two or more batches, a trail starts at the first target and passes through at
            // most six later targets. The loop breaks after adding index 6, so ten batches give
            // six points.
            if (TargetBatches.length > 1) {
                Particle prev = new Particle();
                if (TargetBatches[0].mob != null) {
                    prev = new Particle(TargetBatches[0].mob.x, TargetBatches[0].mob.y);
                } else if (TargetBatches[0].player != null) {
                    prev = new Particle(TargetBatches[0].player.x, TargetBatches[0].player.y);
                }
                ParticleList points = new ParticleList();
                for (int i = 1; i < TargetBatches.length; i++) {
                    if (TargetBatches[i].mob != null) {
                        points.addElement(new Particle(TargetBatches[i].mob.x, TargetBatches[i].mob.y));
                    } else if (TargetBatches[i].player != null) {
                        points.addElement(new Particle(TargetBatches[i].player.x, TargetBatches[i].player.y));
                    }
                    if (i > 5) {
                        break;
                    }
                }
                Trail.spawn(points, prev, Inventory.current().direction());
            }
            Inventory.current().batches = TargetBatches;
        }
    }

    /**
     * True only while waiting and the first teammate is this player. isOtherTeamFirst below is the
     * opposite case, and both are false without teammates.
     */
    private boolean isLeaderTurn() {
        if ((waiting) && (Game.teammates.size() > 0) && (((TeamMember) Game.teammates.firstElement()).id == Inventory.current().id)) {
            return true;
        }
        return false;
    }

    protected final boolean isOtherTeamFirst() {
        if ((waiting) && (Game.teammates.size() > 0) && (((TeamMember) Game.teammates.firstElement()).id != Inventory.current().id)) {
            return true;
        }
        return false;
    }

    private void cycleNextZone() {
        // In zone mode, the cursor advances circularly through the enabled ids. With 3 ids and the
        // cursor at 2 it moves to 0. Otherwise cycleZone starts from the current zone.
        if (BotConfig.zoneMode) {
            int[] enabledIds = BotConfig.zoneIds;
            BotConfig.zoneCursor = (BotConfig.zoneCursor + 1) % enabledIds.length;
            int target = zoneIndex = enabledIds[BotConfig.zoneCursor];
            moveToTarget(target);
            if (isLeaderTurn()) {
                Engine.get().chat(new StringBuffer().append("khu ").append(zoneIndex).toString());
            }
        } else {
            cycleZone(GameState.currentZone);
        }
    }

    // True when a tracked special mob that the given flags say to avoid is close to the point.
    private boolean isThreatNear(int flags, int x, int y) {
        // Flags of 4 or more never report a threat. Flags of -1 from a disabled bot pass both mask
        // tests, so only priority 3 mobs can count.
        if (flags >= 4) {
            return false;
        }
        for (int i = 0; i < targetMobs.size(); i++) {
            Mob mon = (Mob) targetMobs.elementAt(i);
            // Stale entries are removed while iterating. The decrement keeps the index on the
            // element that moved into the freed slot.
            if ((mon.priority == 0) || (mon.hp <= 0) || (mon.status == 0)) {
                targetMobs.removeElement(mon);
                i--;
            } else {
                boolean avoid;
                if (mon.priority == 3) {
                    // Priority 3 mobs are avoided by every bot except HealerBot and ArcherBot.
                    avoid = (!(this instanceof HealerBot)) && (!(this instanceof ArcherBot));
                } else {
                    // Elite mobs are avoided unless flags allow both priority 1 and 2, which means
                    // bits 2 and 4 are set. Priority 1 and 2 mobs are avoided when their bit is
                    // missing. With flags 3, a priority 2 mob is avoided.
                    avoid = (((mon.elite) && ((flags & 0x6) != 6))) || (((mon.priority == 1) && ((flags & 0x2) == 0)) || ((mon.priority == 2) && ((flags & 0x4) == 0)));
                }
                if (avoid) {
                    // The threat box is 200 wide on each side and 100 tall on each side of the
                    // point.
                    if ((MathUtil.abs(x - mon.px) <= 200) && (MathUtil.abs(y - mon.py) <= 100)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean isPlayerNearby(int x, int y) {
        // Only applies when Inventory.avoidEnemies is set, and never to HealerBot. Any active
        // listed player within 300 on both axes counts.
        if ((Inventory.avoidEnemies) && (!(this instanceof HealerBot))) {
            for (int i = 0; i < nearbyPlayers.size(); i++) {
                Inventory player = (Inventory) nearbyPlayers.elementAt(i);
                if ((!isInactive(player)) && (MathUtil.abs(x - player.x) <= 300) && (MathUtil.abs(y - player.y) <= 300)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected static Mob findMobAt(int cx, int cy) {
        Mob best = null;
        Inventory self = Inventory.current();
        // The search box spans the player's width plus 10 on each side. Its top reaches the height
        // above, plus 40 more for class ids 0, 1, 3 and 5. Its bottom is limited to 30 below the
        // point. A width of 20 gives cx - 30 to cx + 30.
        int left = cx - self.width() - 10;
        int right = cx + self.width() + 10;
        int top = cy - self.height() - (((self.classInfo.id == 0) || (self.classInfo.id == 1) || (self.classInfo.id == 3) || (self.classInfo.id == 5)) ? 40 : 0);
        int bottom = cy + self.height();
        if (bottom > cy + 30) {
            bottom = cy + 30;
        }
        int bestDist = -1;
        for (int i = 0; i < Game.mobs.size(); i++) {
            Mob mon = (Mob) Game.mobs.elementAt(i);
            int xDiff = Math.abs(cx - mon.x);
            int yDiff = Math.abs(cy - mon.y);
            // Distance is the larger of the two axis gaps. Mobs with status 0 or 1 are skipped,
            // and on a tie the earlier mob in Game.mobs wins.
            int score = xDiff > yDiff ? xDiff : yDiff;
            if (((left <= mon.x) && (mon.x <= right) && (top <= mon.y) && (mon.y <= bottom)) && ((mon.status != 0) && (mon.status != 1))) {
                if ((bestDist == -1) || (score < bestDist)) {
                    best = mon;
                    bestDist = score;
                }
            }
        }
        return best;
    }

    protected final void walkList(int flags, boolean shouldCycle) {
        // An out-of-range cursor, including the -1 left by resetState, restarts the route at its
        // first point.
        if ((BotConfig.cursor < 0) || (BotConfig.cursor >= BotConfig.xs.size())) {
            BotConfig.cursor = 0;
        }
        // Exits by finding a point with a mob and no threat, or when the cursor wraps to the first
        // point, so the next tick tries again. xs and ys must be the same length.
        for (; ; ) {
            int px = ((Integer) BotConfig.xs.elementAt(BotConfig.cursor)).intValue();
            int py = ((Integer) BotConfig.ys.elementAt(BotConfig.cursor)).intValue();
            Mob mob = findMobAt(px, py);
            // A point is skipped when a threat or a listed player is near it, when no mob stands
            // there, or when the mob there is itself near a threat.
            if ((isThreatNear(flags, px, py)) || (isPlayerNearby(px, py)) || ((mob == null) || (isThreatNear(flags, mob.x, mob.y)))) {
                BotConfig.cursor += 1;
                // Starting from a later cursor, points before it are not checked on this call;
                // they wait for the next call after the wrap. A zone change on wrap needs both
                // Inventory.teamOn and shouldCycle.
                if (BotConfig.cursor == BotConfig.xs.size()) {
                    BotConfig.cursor = 0;
                    if ((Inventory.teamOn)
                            && (shouldCycle)) {
                        cycleNextZone();
                    }
                    return;
                }
            } else {
                // The current position becomes the return point before the walk.
                returnX = Inventory.current().x;
                returnY = Inventory.current().y;
                Inventory.moveTo(px, py);
                Inventory.current().target = mob;
                Engine.get().selectMob(mob.id);
                try {
                    Thread.sleep(1L);
                } catch (InterruptedException ignored) {
                }
                return;
            }
        }
    }

    protected Mob findBestMob(Inventory player, int mobType, int flags, Inventory teamAssist, boolean shouldCycle) {
        // With a route list, walkList does the moving and the mob at the player's own position is
        // returned.
        if ((BotConfig.useList) && (BotConfig.xs.size() > 0)) {
            walkList(flags, shouldCycle);
            return findMobAt(player.x, player.y);
        }
        int bestRank = -1;
        int bestY = -1;
        int bestScore = -1;
        int selfY = player.y;
        int selfX = player.x;
        Mob bestMobTarget = null;
        ParticleList mobs = Game.mobs;
        for (int i = 0; i < mobs.size(); i++) {
            Mob mon = (Mob) mobs.elementAt(i);
            // A candidate must be alive with status other than 0 or 1 and pass the type and
            // priority filters. It must lie within 1000 of the assist player when that player is
            // someone else. It must also be clear of threats and listed players.
            if ((mon != null) && (mon.hp > 0) && (mon.status != 0) && (mon.status != 1) && (isValidMob(mon, mobType)) && (isPriorityAllowed(mon.priority, flags)) && ((teamAssist == null) || (teamAssist.id == Inventory.current().id) || (MathUtil.distance(mon.px, mon.py, teamAssist.x, teamAssist.y) <= 1000)) && (!isThreatNear(flags, mon.x, mon.y)) && (!isPlayerNearby(mon.x, mon.y))) {
                if (disabled) {
                    // In disabled mode, action codes 157 to 159 take the first elite mob in list
                    // order. Other codes replace the best mob when the candidate has lower
                    // priority, a smaller py, or the same py with a smaller px.
                    if ((actionCode == 157) || (actionCode == 158) || (actionCode == 159)) {
                        if (mon.elite) {
                            bestMobTarget = mon;
                            break;
                        }
                    } else if ((bestY == -1) || (mon.priority < bestRank) || (mon.py < bestY) || ((mon.py == bestY) && (mon.px < bestScore))) {
                        bestRank = mon.priority;
                        bestY = mon.py;
                        bestScore = mon.px;
                        bestMobTarget = mon;
                    }
                } else if ((BotConfig.rangeLimit == -1) || (MathUtil.distance(BotConfig.px, BotConfig.py, mon.px, mon.py) <= BotConfig.rangeLimit)) {
                    int nearbyCount = 0;
                    // Counts allowed mobs within 100 on x and 50 on y of the candidate. The
                    // candidate counts itself, so the count is at least 1.
                    for (int m = 0; m < mobs.size(); m++) {
                        Mob other = (Mob) mobs.elementAt(m);
                        if ((other != null) && (other.hp > 0) && (other.status != 0) && (other.status != 1) && (isValidMob(other, mobType)) && (isPriorityAllowed(other.priority, flags))) {
                            int xDiff = MathUtil.abs(other.x - mon.x);
                            int yDiff = MathUtil.abs(other.y - mon.y);
                            if ((xDiff <= 100) && (yDiff <= 50)) {
                                nearbyCount++;
                            }
                        }
                    }
                    // With an active skill, the count is capped at its maxTargets.
                    if ((AutoPlayer.activeSkill != null) && (nearbyCount > AutoPlayer.activeSkill.maxTargets)) {
                        nearbyCount = AutoPlayer.activeSkill.maxTargets;
                    }
                    // Priority fills the high bits and the crowd count the low four. Priority 2
                    // with 3 mobs gives 0x23 = 35, which beats priority 1 with 15 mobs at 31. The
                    // mask keeps four bits, so a count of 17 counts as 1.
                    int rank = mon.priority << 4 | nearbyCount & 0x000F;
                    // Distance is measured from the assist player when that player is someone
                    // else, and from this player otherwise.
                    int distance = teamAssist != null && (teamAssist.id != Inventory.current().id) ? MathUtil.distance(teamAssist.x, teamAssist.y, mon.px, mon.py) : MathUtil.distance(selfX, selfY, mon.px, mon.py);
                    // A higher packed value wins, and on a tie the nearer mob.
                    if ((rank > bestRank) || ((rank == bestRank) && (distance < bestScore))) {
                        bestRank = rank;
                        bestScore = distance;
                        bestMobTarget = mon;
                    }
                }
            }
        }
        if (bestMobTarget != null) {
            moveToMob(bestMobTarget);
            return bestMobTarget;
        }
        // The fallback runs only when no wanted bonus is waiting. Disabled mode takes the map's
        // action code, when it is not negative, and clears lastX and lastY. Normal mode changes
        // zone when shouldCycle and teamOn are both set.
        if (System.currentTimeMillis() - lastSearchTime > 100L) {
            if (!hasWantedBonus()) {
                if (disabled) {
                    int newActionCode = GameState.actionFor(GameState.mapId);
                    if (newActionCode >= 0) {
                        actionCode = newActionCode;
                    }
                    lastY = -1;
                    lastX = -1;
                    try {
                        Thread.sleep(5L);
                    } catch (InterruptedException ignored) {
                    }
                } else if ((shouldCycle) && (Inventory.teamOn)) {
                    cycleNextZone();
                }
            }
        }
        return null;
    }

    protected final Inventory findNearbyPlayer(Inventory attacker, int flags) {
        // Returns the first match in Game.players order, not the nearest. The player must be
        // active, clear of threats and listed players, not excluded, and in RecordList. It must
        // also be kind 1, belong to the attacker's team, or face an attacker below level 15.
        for (int i = 0; i < Game.players.size(); i++) {
            Inventory other = (Inventory) Game.players.elementAt(i);
            if ((other != null) && (!isInactive(other)) && (!isThreatNear(flags, other.x, other.y)) && (!isPlayerNearby(other.x, other.y)) && (!BotConfig.isExcluded(other.name)) && (RecordList.contains(other.name))) {
                if ((other.kind == 1) || (other.team == attacker.id) || (attacker.level < 15)) {
                    return other;
                }
            }
        }
        return null;
    }

    protected static Inventory findNearestPlayer(Inventory attacker) {
        int cx = attacker.x;
        int cy = attacker.y;
        Inventory best = null;
        Inventory self = Inventory.current();
        int left = cx - self.width() - 10;
        int right = cx + self.width() + 10;
        // The box matches findMobAt, except that the bottom also gains the extra 40 for class ids
        // 0, 1, 3 and 5 and is not limited to 30.
        int top = cy - self.height() - (((self.classInfo.id == 0) || (self.classInfo.id == 1) || (self.classInfo.id == 3) || (self.classInfo.id == 5)) ? 40 : 0);
        int bottom = cy + self.height() + (((self.classInfo.id == 0) || (self.classInfo.id == 1) || (self.classInfo.id == 3) || (self.classInfo.id == 5)) ? 40 : 0);
        int bestScore = -1;
        for (int i = 0; i < Game.players.size(); i++) {
            Inventory other = (Inventory) Game.players.elementAt(i);
            int xDiff = Math.abs(cx - other.x);
            int yDiff = Math.abs(cy - other.y);
            int score = xDiff > yDiff ? xDiff : yDiff;
            if (((left <= other.x) && (other.x <= right)) && ((top <= other.y) && (other.y <= bottom)) && (!isInactive(other)) && (isAttackable(self, other)) && (!BotConfig.isExcluded(other.name)) && ((bestScore == -1) || (score < bestScore))) {
                best = other;
                bestScore = score;
            }
        }
        // walkTarget is overwritten on every call, and becomes null when no player fits.
        attacker.walkTarget = best;
        return best;
    }

    protected final void updateAutoAttack(int mobType, int flags) {
        Inventory player = Inventory.current();
        // While isTeleporting reports true, the whole tick is skipped.
        if (isTeleporting()) {
            return;
        }
        Mob selectedMob = player.target;
        Inventory selectedUser = player.walkTarget;
        // Because && binds tighter than ||, allPlayersPresent only gates the case where this player
        // is the named assister.
        boolean shouldCycle = (!waiting) || (BotConfig.lastAssistName == null)
                || (player.name.equals(BotConfig.lastAssistName))
                && (Signals.allPlayersPresent());
        // While waiting, the first teammate's player is the assist point for mob searches, even
        // when that player is this one.
        Inventory teamAssist = (waiting) && (Game.teammates.size() > 0) ? ((TeamMember) Game.teammates.firstElement()).player : null;
        if (BotConfig.attackMode) {
            // An existing player target is kept unless it is null, excluded, or neither recorded
            // nor attackable. A replacement is tried with findNearbyPlayer first and
            // findNearestPlayer second.
            if ((selectedUser == null || BotConfig.isExcluded(selectedUser.name)
                    || (!RecordList.contains(selectedUser.name) && !isAttackable(player, selectedUser))) && ((selectedUser = findNearbyPlayer(player, flags)) == null)) {
                selectedUser = findNearestPlayer(player);
            }
        }
        boolean hasAttacker = (selectedUser != null) && (RecordList.contains(selectedUser.name));
        // Once no player target remains, the stance saved by stanceChanged goes back to 0.
        if ((selectedUser == null) && (stanceChanged)) {
            Engine.get().stance(0);
            stanceChanged = false;
        }
        if ((BotConfig.attackMode) && (player.level >= 5)) {
            if (System.currentTimeMillis() - lastPickUpTime > 5000) {
                Gem gem;
                // The definition id is checked again on the returned Gem before the pick-up is
                // sent.
                if (((gem = Inventory.findItem(257)) != null) && (gem.definition.id == 257)) {
                    Engine.get().pickUp(gem.id);
                }
                lastPickUpTime = System.currentTimeMillis();
            }
        }
        if ((BotConfig.useList) && (BotConfig.xs.size() > 0)) {
            // A route cursor below 0 hands the whole tick to walkList. This happens right after
            // resetState.
            if (BotConfig.cursor < 0) {
                walkList(flags, shouldCycle);
                return;
            }
        }
        boolean stuck = false;
        // Danger at the player, or near the current mob, causes a 500 ms pause and a message. A
        // zone change ends the tick when one is allowed. Otherwise the mob is dropped, so a new
        // search runs and the return point may be used.
        if ((isThreatNear(flags, player.x, player.y)) || (isPlayerNearby(player.x, player.y)) || ((selectedMob != null) && (isThreatNear(flags, selectedMob.x, selectedMob.y)))) {
            try {
                Thread.sleep(500L);
            } catch (InterruptedException ignored) {
            }
            Game.showMessage("Né");
            boolean skipped = false;
            if ((Inventory.teamOn) && (shouldCycle)) {
                cycleNextZone();
                skipped = true;
            }
            if (skipped) {
                return;
            }
            stuck = true;
            selectedMob = null;
        }
        // A new search runs when there is no mob, its status is 0, its type or priority no longer
        // passes, or more than 5000 ms have passed since the last cast stamp.
        if ((selectedMob == null) || (selectedMob.status == 0) || (!isValidMob(selectedMob, mobType)) || (!isPriorityAllowed(selectedMob.priority, flags)) || (System.currentTimeMillis() - lastSearchTime > 5000)) {
            selectedMob = findBestMob(player, mobType, flags, teamAssist, shouldCycle);
        }
        if ((selectedMob == null) && (stuck) && (returnX > 0) && (returnY > 0)) {
            Inventory.moveTo(returnX, returnY);
        }
        // Class id 6 with pets and teammates looks only at the first skill of type 4. When
        // isReady() returns true this pass ends. Otherwise the first dead teammate other than this
        // player is approached to within 50, revived through Engine, and the tick ends.
        if ((Inventory.pets) && (Game.teammates.size() > 0) && (player.classInfo.id == 6) && (player.hp > 0)) {
            for (int i = 0; i < player.skills.size(); i++) {
                Skill info = (Skill) player.skills.elementAt(i);
                if ((info != null) && (info.info.type == 4)) {
                    if (info.isReady()) {
                        break;
                    }
                    for (int m = 0; m < Game.teammates.size(); m++) {
                        TeamMember tm = (TeamMember) Game.teammates.elementAt(m);
                        if ((tm.id != player.id) && (tm.player != null) && (tm.player.hp <= 0)) {
                            Inventory ghost = tm.player;
                            if ((Math.abs(player.x - ghost.x) > 50) || (Math.abs(player.y - ghost.y) > 50)) {
                                Inventory.moveTo(ghost.x, ghost.y);
                            }
                            try {
                                Thread.sleep(500L);
                            } catch (InterruptedException ignored) {
                            }
                            Engine.get().reviveMember(tm.id);
                            info.lastUse = System.currentTimeMillis();
                            info.pending = true;
                            player.useKey(Game.keys[info.info.id], 0);
                            try {
                                Thread.sleep(100L);
                            } catch (InterruptedException ignored) {
                            }
                            return;
                        }
                    }
                    break;
                }
            }
        }
        // A missing mob, or a priority 0 mob while flags allow priority 1 or 2, gives way to the
        // first tracked special mob whose priority 1 or 2 is allowed. It must also be alive and
        // clear of threats.
        if ((Inventory.useSupport) && (!disabled) && ((selectedMob == null) || ((selectedMob.priority == 0) && ((flags & 0x6) != 0)))) {
            boolean priority1Allowed = (flags & 0x2) != 0;
            boolean priority2Allowed = (flags & 0x4) != 0;
            for (int i = 0; i < targetMobs.size(); i++) {
                Mob mon = (Mob) targetMobs.elementAt(i);
                if ((mon.hp > 0) && (mon.status != 0) && (mon.status != 1) && (!isThreatNear(flags, mon.x, mon.y)) && (!isPlayerNearby(mon.x, mon.y))) {
                    if ((isValidMob(mon, mobType)) && ((priority1Allowed) && (mon.priority == 1) || (priority2Allowed) && (mon.priority == 2))) {
                        selectedMob = mon;
                        moveToMob(mon);
                        break;
                    }
                }
            }
        }
        if (activeSkill != null) {
            Skill info = activeSkill;
            // When the active skill reports ready and either ignoreLimit is set or this is a
            // ComboBot, the first other skill that qualifies replaces it for this tick.
            if ((info.isReady()) && ((Inventory.ignoreLimit) || ((this instanceof ComboBot)))) {
                for (int i = 0; i < player.skills.size(); i++) {
                    Skill sk = (Skill) player.skills.elementAt(i);
                    // A skill counts as available 300 ms before its cooldown ends.
                    if ((sk != null) && (System.currentTimeMillis() - sk.lastUse >= sk.cooldown - 300L)) {
                        boolean readyToCast = false;
                        if (sk.info.type == 2) {
                            // For type 2 skills: ids 67 to 72 need no mount and useAlt, id 31
                            // needs useAll, id 15 with useHeal needs flying and hp below the heal
                            // percentage, and id 6 needs flying. With heal 50 and maxHp 1000, id
                            // 15 needs hp below 500.
                            if (((player.mount == null) && (Inventory.useAlt) || (sk.info.id < 67) || (sk.info.id > 72)) && ((Inventory.useAll) || (sk.info.id != 31)) && ((sk.info.id != 15) || (!Inventory.useHeal) || ((player.hp < player.maxHp * Inventory.heal / 100) && (player.flying))) && ((sk.info.id != 6) || (player.flying))) {
                                readyToCast = true;
                                int currentTime = (int) (System.currentTimeMillis() / 1000L);
                                for (int m = 0; m < player.buffs.size(); m++) {
                                    Buff buff = (Buff) player.buffs.elementAt(m);
                                    // A matching buff with 2 or more seconds left blocks the
                                    // skill. The match is the same buff type, or any buff of kind
                                    // 7 for id 58. Times are compared in whole seconds.
                                    if ((buff != null) && ((buff.info.typeId == sk.info.buffId) || ((sk.info.id == 58) && (buff.info.kind == 7))) && (buff.duration - (currentTime - buff.start) >= 2)) {
                                        readyToCast = false;
                                        break;
                                    }
                                }
                            }
                        } else {
                            // For type 3 against a priority 0 mob whose hp exceeds half its level,
                            // only skill 4 can be skipped, and only when heal is off or hp is at
                            // or above the threshold. In every other case, only skills 7, 16, 25,
                            // 34 and 43 can pass, and each has its own target condition.
                            boolean skip = (sk.info.type == 3) && (selectedMob != null) && (selectedMob.priority == 0) && (selectedMob.hp > selectedMob.level / 2)
                                    ? (sk.info.id == 4) && ((!Inventory.useHeal) || (player.hp >= player.maxHp * Inventory.heal / 100))
                                    : (sk.info.id != 7) && (sk.info.id != 16) && (sk.info.id != 25) && (sk.info.id != 34) && (sk.info.id != 43)
                                    || (selectedMob == null)
                                    || (selectedMob.priority == 0) && (selectedMob.hp < selectedMob.level / 2)
                                    || ((sk.info.id == 7) || (sk.info.id == 16)) && (selectedMob.boss)
                                    || ((sk.info.id == 25) || (sk.info.id == 34)) && (!selectedMob.poisoned)
                                    || (sk.info.id == 43) && (!selectedMob.frozen);
                            readyToCast = !skip;
                        }
                        if (readyToCast) {
                            // The first qualifying skill wins and the scan stops after a 100 ms
                            // pause.
                            info = sk;
                            try {
                                Thread.sleep(100L);
                                break;
                            } catch (InterruptedException ignored) {
                                break;
                            }
                        }
                    }
                }
            }
            // Type 2 skills need no target. They are cast and confirmed once off cooldown, and
            // otherwise marked pending.
            if (info.info.type == 2) {
                if (System.currentTimeMillis() - info.lastUse >= info.cooldown) {
                    info.lastUse = System.currentTimeMillis();
                    Engine.get().castSkill(info.info.id);
                    Engine.get().confirm();
                    if (!BotConfig.hideKeys) {
                        player.useKey(Game.keys[info.info.id], 0);
                    }
                } else {
                    info.pending = true;
                }
            } else if ((BotConfig.attackMode) && (selectedUser != null) && (!isInactive(selectedUser)) && ((hasAttacker) || (isAttackable(player, selectedUser)))) {
                if (hasAttacker) {
                    if ((info.info.type == 1) || (info.info.type == 3)) {
                        // For skill types 1 and 3, a target beyond range + 30 on x or rangeY + 30
                        // on y is followed. Moves are spaced at least 1500 ms apart.
                        if (((MathUtil.abs(player.x - selectedUser.x) > info.range + 30) || (MathUtil.abs(player.y - selectedUser.y) > info.rangeY + 30)) && (System.currentTimeMillis() - lastAssistTime > 1500L)) {
                            moveToPlayer(selectedUser);
                            lastAssistTime = System.currentTimeMillis();
                        }
                    }
                    // Stance 3 is used against players outside our team and not of kind 3.
                    // stanceChanged remembers this so the stance can be reset later.
                    if ((selectedUser.team != player.id) && (selectedUser.kind != 3)) {
                        stanceChanged = true;
                        Engine.get().stance(3);
                    }
                }
                // The batch starts with the target player. Other attackable players inside the
                // skill box around it come next, then allowed mobs, until maxTargets is reached.
                // With maxTargets 3, the target plus two others are sent.
                int w = info.range;
                int h = info.rangeY;
                mobQueue.removeAllElements();
                playerQueue.removeAllElements();
                playerQueue.addElement(selectedUser);
                for (int i = 0; (i < Game.players.size()) && (mobQueue.size() + playerQueue.size() < info.maxTargets); i++) {
                    Inventory other = (Inventory) Game.players.elementAt(i);
                    if ((other.hp > 0) && (other.state != 14) && (other.state != 5) && (other.state != 15) && (!other.equals(selectedUser)) && ((other.kind == 3) || (player.kind == 3) || ((other.kind == 1) && (player.kind == 1)) || ((player.team >= 0) && (player.team == other.id)) || ((player.party >= 0) && (player.party == other.id)) || (other.team == player.id)) && (!BotConfig.isExcluded(other.name)) && (selectedUser.x - w <= other.x) && (other.x <= selectedUser.x + w) && (selectedUser.y - h <= other.y) && (other.y <= selectedUser.y + h)) {
                        playerQueue.addElement(other);
                    }
                }
                for (int i = 0; (i < Game.mobs.size()) && (mobQueue.size() + playerQueue.size() < info.maxTargets); i++) {
                    Mob mon = (Mob) Game.mobs.elementAt(i);
                    if ((mon.status != 0) && (mon.status != 1) && (selectedUser.x - w <= mon.x) && (mon.x <= selectedUser.x + w) && (selectedUser.y - h <= mon.y) && (mon.y <= selectedUser.y + h) && (isPriorityAllowed(mon.priority, flags))) {
                        if ((mobType == -1) || (mon.typeId == mobType)) {
                            mobQueue.addElement(mon);
                        }
                    }
                }
                if (System.currentTimeMillis() - info.lastUse >= info.cooldown) {
                    info.lastUse = System.currentTimeMillis();
                    Engine.get().castSkill(info.info.id);
                    // Mode 2 goes with a player-led batch and mode 1 with a mob-led batch.
                    Engine.get().sendTargets(mobQueue, playerQueue, 2);
                    if (!BotConfig.hideKeys) {
                        player.useKey(Game.keys[info.info.id], 0);
                    }
                } else {
                    info.pending = true;
                }
            } else {
                // The mob branch stops without casting when there is no mob or its type or
                // priority does not pass.
                if (selectedMob == null) {
                    return;
                }
                if ((mobType != -1) && (selectedMob.typeId != mobType)) {
                    return;
                }
                if (!isPriorityAllowed(selectedMob.priority, flags)) {
                    return;
                }
                // For types 1 and 3, a mob beyond range + 30 or rangeY + 30 clears the target, so
                // the next tick searches again.
                if ((info.info.type == 1) || (info.info.type == 3)) {
                    if ((MathUtil.abs(player.x - selectedMob.px) > info.range + 30)
                            || (MathUtil.abs(player.y - selectedMob.py) > info.rangeY + 30)) {
                        player.target = null;
                        return;
                    }
                }
                int w = info.range;
                int h = info.rangeY;
                mobQueue.removeAllElements();
                playerQueue.removeAllElements();
                mobQueue.addElement(selectedMob);
                // Extra mobs are gathered from a fixed 100 by 50 box around the target's px and
                // py, not from the skill range. Players are gathered from the skill box around its
                // x and y.
                for (int i = 0; (i < Game.mobs.size())
                        && (mobQueue.size() + playerQueue.size() < info.maxTargets); i++) {
                    Mob mon = (Mob) Game.mobs.elementAt(i);
                    if ((mon.status != 0)
                            && (mon.status != 1)
                            && (!mon.equals(selectedMob))
                            && (selectedMob.px - 100 <= mon.px)
                            && (mon.px <= selectedMob.px + 100)
                            && (selectedMob.py - 50 <= mon.py)
                            && (mon.py <= selectedMob.py + 50)
                            && (isPriorityAllowed(mon.priority, flags))) {
                        if ((mobType == -1) || (mon.typeId == mobType)) {
                            mobQueue.addElement(mon);
                        }
                    }
                }
                for (int i = 0; (i < Game.players.size())
                        && (mobQueue.size() + playerQueue.size() < info.maxTargets); i++) {
                    Inventory other = (Inventory) Game.players.elementAt(i);
                    if ((other.hp > 0)
                            && (other.state != 14)
                            && (other.state != 5)
                            && (other.state != 15)
                            && ((other.kind == 3)
                            || (player.kind == 3)
                            || ((other.kind == 1) && (player.kind == 1))
                            || ((player.team >= 0) && (player.team == other.id))
                            || ((player.party >= 0) && (player.party == other.id))
                            || (other.team == player.id))
                            && (!BotConfig.isExcluded(other.name))
                            && (selectedMob.x - w <= other.x)
                            && (other.x <= selectedMob.x + w)
                            && (selectedMob.y - h <= other.y)
                            && (other.y <= selectedMob.y + h)) {
                        playerQueue.addElement(other);
                    }
                }
                if (System.currentTimeMillis() - info.lastUse >= info.cooldown) {
                    info.lastUse = System.currentTimeMillis();
                    Engine.get().castSkill(info.info.id);
                    Engine.get().sendTargets(mobQueue, playerQueue, 1);
                    if (!BotConfig.hideKeys) {
                        player.useKey(Game.keys[info.info.id], 0);
                    }
                } else {
                    info.pending = true;
                }
            }
            // Only reached when an active skill exists and no branch returned early. The stamp
            // drives the 5000 ms search and 100 ms fallback timers.
            lastSearchTime = System.currentTimeMillis();
        }
    }

    protected boolean hasWantedBonus() {
        // HealerBot and BotConfig.skipBonuses never look for bonuses.
        if (((this instanceof HealerBot)) || (BotConfig.skipBonuses)) {
            return false;
        }
        Inventory self = Inventory.current();
        int limit = BotConfig.bonusRange < 0 ? -1 : BotConfig.bonusRange;
        for (int i = 0; i < Game.bonuses.size(); i++) {
            Bonus bonus = (Bonus) Game.bonuses.elementAt(i);
            if (!bonus.taken) {
                // A bonus is wanted if this is class 1 and it is item 218, if it has category 19,
                // or if it is on the wish list and either more than two players are alive or it
                // needs a buff the player already has.
                if (((self.classInfo.id == 1) && (bonus.info.id == 218)) || (bonus.info.category == 19) || (BotConfig.wantsInfo(bonus.info) && ((Inventory.aliveCount() > 2) || ((bonus.info.needsBuff) && (Inventory.hasBuff(bonus.info.id)))))) {
                    // A negative bonusRange means no limit. Otherwise the distance must be
                    // strictly below it, and no listed player may be near the bonus's px and py.
                    if (limit < 0
                            || MathUtil.distance(self.x, self.y, bonus.x, bonus.y) < limit) {
                        if (!isPlayerNearby(bonus.px, bonus.py)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    protected final void moveToBonus(int itemId) {
        if (BotConfig.skipBonuses) {
            return;
        }
        Inventory player = Inventory.current();
        if (isTeleporting()) {
            return;
        }
        wantedBonuses.removeAllElements();
        // Threat checks here use flags built from the lowestFirst, huntStrong and huntBoss
        // settings.
        int flags = buildFlags(Inventory.lowestFirst, Inventory.huntStrong, Inventory.huntBoss);
        for (int i = 0; i < Game.bonuses.size(); i++) {
            Bonus bonus = (Bonus) Game.bonuses.elementAt(i);
            if (!bonus.taken) {
                // The test differs from hasWantedBonus. itemId also qualifies, category 19 only
                // relaxes the alive-count rule, and threats near the bonus are checked too.
                if (((player.classInfo.id == 1) && (bonus.info.id == 218)) || ((BotConfig.wantsInfo(bonus.info)) || (bonus.info.id == itemId)) && ((Inventory.aliveCount() > 2) || (bonus.info.category == 19) || ((bonus.info.needsBuff) && (Inventory.hasBuff(bonus.info.id))))) {
                    if (!isThreatNear(flags, bonus.x, bonus.y)) {
                        if (!isPlayerNearby(bonus.x, bonus.y)) {
                            if (BotConfig.bonusRange < 0 || MathUtil.distance(player.x, player.y, bonus.x, bonus.y) < BotConfig.bonusRange) {
                                wantedBonuses.addElement(bonus);
                            }
                        }
                    }
                }
            }
        }
        if (wantedBonuses.size() > 0) {
            // Position and mob target are saved so the player returns to them after the round of
            // pick-ups.
            int savedX = player.x;
            int savedY = player.y;
            Mob savedTarget = player.target;
            Bonus bonus;
            outer:
            for (int i = 0; i < wantedBonuses.size(); i++) {
                try {
                    Thread.sleep(1L);
                } catch (InterruptedException ignored) {
                }
                bonus = (Bonus) wantedBonuses.elementAt(i);
                int y = GameState.adjust(bonus.x, bonus.y);
                Inventory.moveTo(bonus.x, y);
                player.bonusTarget = bonus;
                // Each bonus gets up to four pick-up requests, stopping early when its state is 2
                // or it is marked taken. A true Signals.yieldTick moves on to the next bonus.
                for (int n = 0; (n < 4) && (bonus.state != 2) && (!bonus.taken); n++) {
                    Engine.get().pickUpBonus(bonus.slot);
                    if (Signals.yieldTick()) {
                        break;
                    }
                    // Stop collecting altogether when threatened or dead.
                    if ((isPlayerNearby(player.x, player.y)) || (player.hp <= 0)) {
                        break outer;
                    }
                }
                // The bonus is marked taken even when the attempts did not succeed, so later scans
                // skip it. The break out of the outer loop skips this for the bonus in progress.
                bonus.taken = true;
                bonus.lastTry = System.currentTimeMillis();
            }
            try {
                Thread.sleep(500L);
            } catch (InterruptedException ignored) {
            }
            Inventory.moveTo(savedX, savedY);
            player.target = savedTarget;
        }
    }

    protected final void tryReturnToTown() {
        // On map 22, a mounted player casts the first skill with id 67 to 72 whose isReady() is
        // false, then closes window 12 and its menu. On any other map, moveToZone is called with
        // -2 for no zone change and -1 coordinates for no walk.
        if (GameState.mapId == 22) {
            Inventory player = Inventory.current();
            if (player.mount != null) {
                for (int i = 0; i < player.skills.size(); i++) {
                    Skill sk = (Skill) player.skills.elementAt(i);
                    if ((sk != null) && (!sk.isReady()) && (sk.info.id >= 67) && (sk.info.id <= 72)) {
                        Engine.get().castSkill(sk.info.id);
                        Engine.get().confirm();
                        Signals.waitHalf();
                        break;
                    }
                }
                Game.closeWindow(12);
                Engine.get().closeMenu(12, 3);
                Signals.waitHalf();
            }
        } else {
            moveToZone(22, -2, -1, -1);
        }
    }

    protected static boolean isTeleporting() {
        Inventory player = Inventory.current();
        // True only while flying below full hp and holding a buff of kind 12.
        if ((player.flying) && (player.hp < player.maxHp)) {
            for (int i = 0; i < player.buffs.size(); i++) {
                Buff bf = (Buff) player.buffs.elementAt(i);
                if ((bf != null) && (bf.info.kind == 12)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each subclass supplies its own tick here.
     */
    public abstract void updateLogic();

    public String toString() {
        return "";
    }
}
