/*
 * Base class for auto-play tasks. It keeps per-task state (chosen zone, skill id, saved positions,
 * timers) beside static state that every instance shares: mobs and players to keep clear of, and
 * scratch lists for group attacks. Subclasses implement runTask and call these helpers.
 * runCombatTick picks a target through chooseTarget or seekAndAttack, then builds the target group
 * and sends skill packets through NetworkSender. switchMap, cycleMap and advanceMapRotation change
 * map or zone, and collectCandidates picks up bonuses. Most target, zone and bonus choices first
 * pass hasNearbyTarget and hasNearbyPlayer, so the bot stays away from the listed mobs and
 * players.
 */
package app.util;

/**
 * Subclasses supply runTask and are expected to call resetState before the first tick, so that the
 * waypoint index, zone and timers start from known values.
 */
public abstract class AutoBotTask {

    /**
     * Zone index this task aims for, -1 after resetState; cycleMap, advanceMapRotation and
     * switchMap set it, and switchMap compares it with GameState.mapIndex before walking to a
     * destination.
     */
    public int mapId;
    /**
     * -1 after resetState; while disabled, chooseTarget refreshes it from
     * GameState.resolveSkillId, and the values 157 to 159 make it accept only marked mobs.
     */
    public int skillId;
    public int lastMapIndex;
    public long startTick;
    public long lastUpdateTime;
    /**
     * Party mode flag: it enables the party-leader lookup in runCombatTick, the owner-only hop
     * check in cycleMap and the isPartyLeader and isPartyFollower tests.
     */
    public boolean isWaiting;
    /**
     * When true, buildFlags returns -1, which removes the type filter, and chooseTarget switches
     * to its alternate ordering and fallback.
     */
    public boolean disabled;
    /**
     * Player position recorded when attackTarget accepts a mob; chooseTarget sets both to -1 when
     * a disabled task finds nothing.
     */
    public int savedX;
    public int savedY;
    /**
     * The saved position from before the latest move: attackTarget copies savedX/savedY here, and
     * seekAndAttack stores the current position before walking. runCombatTick walks back here
     * after a dodge that found no new target.
     */
    private int prevX;
    private int prevY;
    public AutoBotTask parentTask;
    public static boolean isAutoFight;
    /**
     * Default attack skill, set to the weapon skill by resetState; runCombatTick starts from it,
     * and its maxTargets caps the neighbour count used in chooseTarget's ranking.
     */
    public static Skill activeSkill;
    public static boolean skipPathing;
    /**
     * Mobs registered through addTarget; hasNearbyTarget reads and prunes it, and runCombatTick
     * hunts elites and bosses from it.
     */
    public static ObjectList pendingTargets = new ObjectList();
    /**
     * Players registered by trackPlayer; hasNearbyPlayer keeps the bot 300 px away from any of
     * them who is not down.
     */
    private static ObjectList pendingPlayers = new ObjectList();
    public static int sequence;
    /**
     * An open 200 ms window in waitAndRecover, started after the revive notice, during which
     * recovery is skipped; timeoutStart holds its start in milliseconds.
     */
    private static boolean timeoutActive = false;
    private static long timeoutStart = -1L;

    /**
     * Scratch lists that runCombatTick clears and refills for each group attack; buildTargetGroup
     * turns them into TargetBatch entries.
     */
    public static ObjectList targetList = new ObjectList();
    public static ObjectList playerList = new ObjectList();

    /**
     * Stamped at the end of each completed skill step; runCombatTick re-runs target selection once
     * it is more than 5000 ms old, and chooseTarget's fallback requires more than 100 ms.
     */
    protected long lastSearchTime = 0L;
    /**
     * Limits pursuePlayer to one call every 1500 ms.
     */
    protected long lastMoveTime = 0L;
    /**
     * Limits the item 257 step in runCombatTick to one per 5000 ms.
     */
    protected long lastAlertTime = 0L;
    /**
     * True after setAttackMode(3); runCombatTick sends setAttackMode(0) and clears it once there
     * is no player target.
     */
    protected boolean attackModeSet = false;

    /**
     * Scratch list that collectCandidates refills on each call.
     */
    private static ObjectList candidates = new ObjectList();
    /**
     * Time of the last zone-change request made by moveToMapId or cycleMap.
     */
    private static long lastActionTime = 0L;

    /**
     * Accepts a mob if it is marked, or if its state is nonzero, its priority is not 3 and its
     * level differs from its base level. An unmarked mob still at priority 0 is classified: level
     * exactly 10 times base becomes priority 1, and 100 times base (or monster 89) becomes
     * priority 2. Any other unmarked mob is ignored. Example: base level 50 and level 500 gives
     * priority 1. The contains check keeps out duplicates.
     */
    public static void addTarget(Mob m) {
        if (m.marked || m.state != 0 && m.priority != 3 && m.level != m.getStats().baseLevel) {
            if (!m.marked && m.priority == 0) {
                if (m.level == 10 * m.getStats().baseLevel) {
                    m.priority = 1;
                } else if (m.level == 100 * m.getStats().baseLevel || m.monsterId == 89) {
                    m.priority = 2;
                } else {
                    return;
                }
            }
            // A marked mob keeps its priority as is; hasNearbyTarget later drops entries whose
            // priority is still 0.
            if (!pendingTargets.contains(m)) {
                pendingTargets.addElement(m);
            }
        }
    }

    public static void removeTarget(Mob m) {
        pendingTargets.removeElement(m);
    }

    public static void clearTargets() {
        pendingTargets.removeAllElements();
    }

    /**
     * Keeps pendingPlayers equal to the players that last met the rule "team 3, or teamRef equal
     * to our teamId". A listed player who no longer meets it is removed, and an unlisted player
     * who meets it is added. The local player is never listed.
     */
    public static void trackPlayer(Player p) {
        if (p != Player.getSelf()) {
            if (pendingPlayers.contains(p)) {
                if (p.team == 3 || p.teamRef == Player.getSelf().teamId) {
                    return;
                }
                pendingPlayers.removeElement(p);
            } else if (p.team == 3 || p.teamRef == Player.getSelf().teamId) {
                pendingPlayers.addElement(p);
                // A newly listed player within 300 px on both axes resumes a pending ThreadGate
                // yield, so a waiting step reacts at once.
                if (ThreadGate.yieldPending && GameUtil.abs(Player.getSelf().x - p.x) <= 300
                        && GameUtil.abs(Player.getSelf().y - p.y) <= 300) {
                    ThreadGate.resumeYield();
                }
            }
        }
    }

    public static void clearPlayers() {
        pendingPlayers.removeAllElements();
    }

    /**
     * Call before a task starts. The waypoint index goes to -1, which makes the next runCombatTick
     * begin with seekAndAttack when waypoints are on. pathStep goes to 0, the start of the map
     * rotation.
     */
    public void resetState() {
        this.skillId = -1;
        this.mapId = -1;
        this.disabled = false;
        this.parentTask = null;
        this.lastMapIndex = Player.getSelf().mapIndex;
        this.startTick = Player.getSelf().timestamp;
        this.lastUpdateTime = System.currentTimeMillis();
        this.isWaiting = false;
        BotConfig.waypointIndex = -1;
        BotConfig.pathStep = 0;
        isAutoFight = Player.getSelf().canHeal;
        activeSkill = Player.getSelf().weaponSkill;
        markUpdated();
    }

    /**
     * Clears skipPathing and restarts the BotConfig.lastStart clock.
     */
    public void markUpdated() {
        skipPathing = false;
        BotConfig.lastStart = System.currentTimeMillis();
    }

    /**
     * Used both for enemies and for the local player; hp at or below zero, or state 14 or 5,
     * counts as down.
     */
    protected static boolean isPlayerDown(Player p) {
        return p.hp <= 0 || p.state == 14 || p.state == 5;
    }

    protected static boolean isSelfDown() {
        return isPlayerDown(Player.getSelf());
    }

    /**
     * Sleeps for the given time; an interrupt just ends the sleep early and the exception is
     * swallowed.
     */
    public static void sleepMillis(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Moves to map mapIdx, then to zone zone, then toward (destX, destY). If the current map is in
     * 139 to 148 and mapIdx is outside that range, it calls moveToTarget instead. Otherwise, when
     * the map differs, a map that is not valid returns (after 100 ms if it is loading), and a
     * valid one gets travelTo. Zone -1 picks a zone automatically, zone 0 or above goes to that
     * zone, and other values such as -2 leave the zone alone.
     */
    protected final void switchMap(int mapIdx, int zone, int destX, int destY) {
        if (mapIdx >= 139 && mapIdx <= 148 || GameState.mapId < 139 || GameState.mapId > 148) {
            if (GameState.mapId != mapIdx) {
                if (!GameState.isValidMap(mapIdx)) {
                    if (GameState.isLoading(mapIdx)) {
                        try {
                            Thread.sleep(100L);
                        } catch (InterruptedException e) {
                        }
                    }
                    return;
                }
                GameState.travelTo(mapIdx);
                if (zone >= -1 && GameState.mapIndex != zone) {
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                    }
                } else {
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                    }
                }
            }
            // Zone -1 takes the first rotation entry when rotation is on; otherwise cycleMap(-1),
            // which wraps a negative index to the last zone.
            if (zone == -1) {
                if (BotConfig.useMapRotation) {
                    BotConfig.pathStep = 0;
                    this.mapId = BotConfig.mapRotation[BotConfig.pathStep];
                    moveToMapId(this.mapId);
                } else {
                    cycleMap(zone);
                }
            } else if (zone >= 0) {
                moveToMapId(zone);
            }
            // Only acts once in the task's own zone; a destination with a coordinate at or below
            // zero, such as the -1, -1 from handleTownReturn, skips the walk.
            if (GameState.mapIndex == this.mapId && destX > 0 && destY > 0 && (Player.getSelf().x != destX || Player.getSelf().y != destY)) {
                // ArcherBot and SupportBot only walk to the point; other tasks target the mob that
                // findTargetAt finds there.
                if (this instanceof ArcherBot || this instanceof SupportBot) {
                    Player.moveTo(destX, destY);
                    return;
                }
                attackTarget(findTargetAt(destX, destY));
            }
            return;
        }
        moveToTarget();
    }

    /**
     * Without buff 37 or 35, a type-13 object within 400 px on both axes makes the player walk 400
     * px to one side of it, then an idle packet is sent. The side is chosen so that x stays
     * non-negative: an object at x 300 sends the player to 700, and one at 900 sends it to 500.
     * With either buff, the player walks straight down to GameState.groundY at the current x.
     */
    public static void moveToTarget() {
        Player self = Player.getSelf();
        if (!Player.hasBuff(37) && !Player.hasBuff(35)) {
            ObjectInfo door = GameScreen.findNearestObject(13);
            if (door != null && Math.abs(door.x - self.x) <= 400 && Math.abs(door.y - self.y) <= 400) {
                Player.moveTo(door.x > 400 ? door.x - 400 : door.x + 400, door.y);
            }
            NetworkSender.getInstance().sendIdle();
        } else {
            Player.moveTo(self.x, GameState.groundY);
        }
        long start = System.currentTimeMillis();
        while (self.hp > 0 && System.currentTimeMillis() - start < 0L) {
            try {
                Thread.sleep(0L);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * With checkTimeout set, an open 200 ms window returns at once, and an expired one is closed
     * and recovery goes on. Otherwise, if autoRevive is on and a living teammate other than us has
     * job id 6 (the job runCombatTick lets revive allies), a message is shown, the window opens
     * and the method returns without recovering. Recovery clears pendingTargets and skipPathing,
     * then sends either a silent state or a hold plus sync. ThreadGate.aborted is raised only
     * while those packets are sent.
     */
    protected static void waitAndRecover(boolean checkTimeout) {
        Player self = Player.getSelf();
        if (checkTimeout) {
            if (timeoutActive) {
                if (System.currentTimeMillis() - timeoutStart < 200L) {
                    return;
                }
                timeoutActive = false;
            } else if (Player.autoRevive && GameScreen.teamMembers.size() > 0) {
                for (int j = 0; j < GameScreen.teamMembers.size(); j++) {
                    TeamMember member = (TeamMember) GameScreen.teamMembers.elementAt(j);
                    if (member.id != self.teamId && member.player != null && member.player.hp > 0 && member.player.job.id == 6) {
                        GameScreen.showMessage("Chờ hồi sinh!");
                        timeoutStart = System.currentTimeMillis();
                        timeoutActive = true;
                        return;
                    }
                }
            }
        }
        try {
            Thread.sleep(50L);
        } catch (InterruptedException e) {
        }
        pendingTargets.removeAllElements();
        skipPathing = false;
        ThreadGate.aborted = true;
        // The silent-state packet is used only when useHealPotion is on and mp is above zero;
        // otherwise hold is sent and GameState is resynced.
        if (BotConfig.useHealPotion && Player.getSelf().mp > 0) {
            NetworkSender.getInstance().sendSilentState();
        } else {
            NetworkSender.getInstance().sendHold();
            GameState.sync();
        }
        ThreadGate.aborted = false;
        try {
            Thread.sleep(50L);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Asks the server for zone zone, returning at once if already there. A type-13 object whose
     * state is not 15 is used with keySlot -1, and the player walks to it when farther than 22 px
     * on either axis. Without one, only maps 99, 103 and 134 to 137 go on, using the slot of key
     * item 37, or item 35 if 37 is absent, and returning when neither is held. The request is
     * followed by a sync and a lastActionTime stamp.
     */
    protected static void moveToMapId(int zone) {
        if (GameState.mapIndex == zone) {
            return;
        }
        ObjectInfo door = GameScreen.findNearestObject(13);
        int keySlot = -1;
        if (door != null && door.state != 15) {
            if (Math.abs(door.x - Player.getSelf().x) > 22 || Math.abs(door.y - Player.getSelf().y) > 22) {
                Player.moveTo(door.x, door.y);
                try {
                    Thread.sleep(0L);
                } catch (InterruptedException e) {
                }
            }
        } else {
            if (GameState.mapId != 99 && GameState.mapId != 103 && GameState.mapId != 134 && GameState.mapId != 135
                    && GameState.mapId != 136 && GameState.mapId != 137) {
                return;
            }
            keySlot = Player.findKeyIndex(37);
            if (keySlot < 0) {
                keySlot = Player.findKeyIndex(35);
            }
            if (keySlot < 0) {
                return;
            }
        }
        if (System.currentTimeMillis() - lastActionTime < 0L) {
            return;
        }
        NetworkSender.getInstance().sendSkillAt(zone, keySlot);
        GameState.sync();
        lastActionTime = System.currentTimeMillis();
        try {
            Thread.sleep(0L);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Hops to the next zone. In party mode with an owner name set, only the owner hops. The door
     * or key step matches moveToMapId, except that a failure records the current zone as mapId and
     * stamps lastActionTime, so the task treats staying put as its choice.
     */
    protected final void cycleMap(int currentMapIdx) {
        if (isWaiting && BotConfig.ownerName != null
                && !Player.getSelf().name.equals(BotConfig.ownerName)) {
            return;
        }
        GameScreen screen = GameScreen.getInstance();
        ObjectInfo door = GameScreen.findNearestObject(13);
        int keySlot = -1;
        if (door != null && door.state != 15) {
            if (Math.abs(door.x - Player.getSelf().x) > 22 || Math.abs(door.y - Player.getSelf().y) > 22) {
                Player.moveTo(door.x, door.y);
                try {
                    Thread.sleep(0L);
                } catch (InterruptedException e) {
                }
            }
        } else {
            if (GameState.mapId != 99 && GameState.mapId != 103 && GameState.mapId != 134 && GameState.mapId != 135
                    && GameState.mapId != 136 && GameState.mapId != 137) {
                this.mapId = GameState.mapIndex;
                lastActionTime = System.currentTimeMillis();
                return;
            }
            keySlot = Player.findKeyIndex(37);
            if (keySlot < 0) {
                keySlot = Player.findKeyIndex(35);
            }
            if (keySlot < 0) {
                this.mapId = GameState.mapIndex;
                lastActionTime = System.currentTimeMillis();
                return;
            }
        }
        if (System.currentTimeMillis() - lastActionTime < 0L) {
            return;
        }
        NetworkSender.getInstance().sendIdle();
        ThreadGate.pauseRound();
        int nextMap = -1;
        // Wraps an out-of-range index: a negative value becomes the last zone and a value past the
        // end becomes 0.
        if (currentMapIdx < 0) {
            currentMapIdx = screen.mapPriority.length - 1;
        } else if (currentMapIdx >= screen.mapPriority.length) {
            currentMapIdx = 0;
        }
        // HealerBot jumps to the start of the next block of five zones. With 12 zones, index 7
        // gives (1+1)*5 = 10, and index 11 gives 15 % 12 = 3.
        if (this instanceof HealerBot) {
            int step = 5;
            nextMap = ((currentMapIdx / step) + 1) * step % screen.mapPriority.length;
        } else if (!Player.sortByHp) {
            nextMap = (currentMapIdx + 1) % screen.mapPriority.length;
        } else {
            int minPriority = -1;
            int i = (currentMapIdx + 1) % screen.mapPriority.length;
            while (i != currentMapIdx) {
                if (minPriority == -1 || screen.mapPriority[i] < minPriority) {
                    nextMap = i;
                    minPriority = screen.mapPriority[i];
                }
                i = (i + 1) % screen.mapPriority.length;
            }
        }
        NetworkSender.getInstance().sendSkillAt(nextMap, keySlot);
        this.mapId = nextMap;
        GameState.sync();
        // The party leader announces the new zone in chat so followers can match it.
        if (isPartyLeader()) {
            NetworkSender.getInstance().sendChat("khu " + nextMap);
        }
        lastActionTime = System.currentTimeMillis();
        try {
            Thread.sleep(0L);
        } catch (InterruptedException e) {
        }
    }

    /**
     * monsterId below zero accepts any monster; monster 202 in state 8 is always rejected.
     */
    private static boolean isTargetValid(Mob mob, int monsterId) {
        if (mob.monsterId == 202 && mob.state == 8) {
            return false;
        }
        return monsterId < 0 || mob.monsterId == monsterId;
    }

    /**
     * flags below zero accept every type; otherwise type 0 needs bit 1, type 1 bit 2, type 2 bit 4
     * and type 3 bit 8. Flags 3 accept types 0 and 1 only.
     */
    private static boolean isFilteredType(int type, int flags) {
        return flags < 0 || (type == 0 && (flags & 1) > 0) || (type == 1 && (flags & 2) > 0)
                || (type == 2 && (flags & 4) > 0) || (type == 3 && (flags & 8) > 0);
    }

    /**
     * Packs the three choices into bits 1, 2 and 4, so (true, false, true) gives 5. A disabled
     * task gets -1, meaning no filter; bit 8 is never set here, so type-3 mobs pass isFilteredType
     * only with -1.
     */
    public final int buildFlags(boolean normal, boolean elite, boolean boss) {
        if (this.disabled) {
            return -1;
        }
        int flags = 0;
        if (normal) {
            flags |= 1;
        }
        if (elite) {
            flags |= 2;
        }
        if (boss) {
            flags |= 4;
        }
        return flags;
    }

    /**
     * Accepts a target that is not in state 14, 5 or 15 and is linked to self by any of these:
     * team 3 on either side, both team 1, the team 4 and 5 pair in either order, or a teamRef or
     * lastTeamRef that matches the other's teamId. runCombatTick repeats this relation inline as
     * "friendly", without the 4 and 5 pair.
     */
    protected static boolean canAttackPlayer(Player self, Player target) {
        return target.state != 14 && target.state != 5 && target.state != 15
                && (target.team == 3 || self.team == 3 || (target.team == 1 && self.team == 1)
                || (target.team == 5 && self.team == 4) || (target.team == 4 && self.team == 5)
                || (self.teamRef >= 0 && self.teamRef == target.teamId)
                || (self.lastTeamRef >= 0 && self.lastTeamRef == target.teamId)
                || (target.teamRef >= 0 && target.teamRef == self.teamId));
    }

    /**
     * Aims at the mob's spawn point, not its current position. On maps 35 and 37 a fixed set of
     * spawn points is swapped for nearby coordinates, for example (1428, 528) becomes (1452, 552).
     * If Player.canMoveTo accepts the point, the saved positions move down one step and the mob
     * becomes the target; otherwise the target is cleared.
     */
    protected final void attackTarget(Mob mob) {
        if (mob == null) {
            return;
        }
        int destX = mob.spawnX;
        int destY = mob.spawnY;
        Player self = Player.getSelf();
        if (GameState.mapId == 35) {
            if (mob.spawnX == 1428 && mob.spawnY == 528) {
                destX = 1452;
                destY = 552;
            } else if (mob.spawnX == 1284 && mob.spawnY == 528) {
                destX = 1308;
                destY = 552;
            } else if (mob.spawnX == 1836 && mob.spawnY == 648) {
                destX = 1812;
                destY = 672;
            }
        } else if (GameState.mapId == 37) {
            if ((mob.spawnX == 876 || mob.spawnX == 900) && mob.spawnY == 408) {
                destX = 900;
                destY = 432;
            } else if ((mob.spawnX == 828 || mob.spawnX == 852) && mob.spawnY == 360) {
                destX = 852;
                destY = 384;
            } else if ((mob.spawnX == 924 || mob.spawnX == 876) && mob.spawnY == 624) {
                destX = 924;
                destY = 648;
            } else if ((mob.spawnX == 732 && mob.spawnY == 600) || (mob.spawnX == 756 && mob.spawnY == 576)) {
                destX = 756;
                destY = 600;
            }
        }
        if (Player.canMoveTo(destX, destY)) {
            this.prevX = this.savedX;
            this.prevY = this.savedY;
            this.savedX = self.x;
            this.savedY = self.y;
            self.targetMob = mob;
            try {
                Thread.sleep(0L);
            } catch (InterruptedException e) {
            }
            return;
        }
        self.targetMob = null;
    }

    /**
     * Walks to the target's x with y fitted by GameState.fitY and makes it the player target; a
     * null target does nothing.
     */
    protected static void pursuePlayer(Player target) {
        if (target == null) {
            return;
        }
        Player self = Player.getSelf();
        Player.moveTo(target.x, GameState.fitY(target.x, target.y));
        self.targetPlayer = target;
        try {
            Thread.sleep(1L);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Turns targetList and then playerList into one TargetBatch array, all owned by
     * playerSlots[req.slot - 1], so slots are 1-based. With both lists empty it returns and leaves
     * the previous targetBatches in place.
     */
    public static void buildTargetGroup(TargetRequest req) {
        if (targetList.size() <= 0 && playerList.size() <= 0) {
            return;
        }
        TargetBatch[] targets = new TargetBatch[targetList.size() + playerList.size()];
        for (int i = 0; i < targetList.size(); ++i) {
            targets[i] = new TargetBatch();
            targets[i].owner = GameScreen.playerSlots[req.slot - 1];
            targets[i].mob = (Mob) targetList.elementAt(i);
        }
        for (int i = 0; i < playerList.size(); ++i) {
            targets[i + targetList.size()] = new TargetBatch();
            targets[i + targetList.size()].owner = GameScreen.playerSlots[req.slot - 1];
            targets[i + targetList.size()].player = (Player) playerList.elementAt(i);
        }
        // With more than one entry, a trail is drawn from the first target through at most the
        // next six: entries 1 to 6, because the break fires after index 6 is added.
        if (targets.length > 1) {
            Point start = new Point();
            if (targets[0].mob != null) {
                start = new Point(targets[0].mob.x, targets[0].mob.y);
            } else if (targets[0].player != null) {
                start = new Point(targets[0].player.x, targets[0].player.y);
            }
            ObjectList points = new ObjectList();
            for (int i = 1; i < targets.length; ++i) {
                if (targets[i].mob != null) {
                    points.addElement(new Point(targets[i].mob.x, targets[i].mob.y));
                } else if (targets[i].player != null) {
                    points.addElement(new Point(targets[i].player.x, targets[i].player.y));
                }
                if (i > 5) {
                    break;
                }
            }
            Trail.createTrail(points, start, Player.getSelf().getTrailMode());
        }
        Player.getSelf().targetBatches = targets;
    }

    /**
     * Leader means party mode is on and the first team member's id equals our teamId;
     * isPartyFollower is the same test with the ids differing.
     */
    private boolean isPartyLeader() {
        return this.isWaiting && GameScreen.teamMembers.size() > 0
                && ((TeamMember) GameScreen.teamMembers.firstElement()).id == Player.getSelf().teamId;
    }

    protected final boolean isPartyFollower() {
        return this.isWaiting && GameScreen.teamMembers.size() > 0
                && ((TeamMember) GameScreen.teamMembers.firstElement()).id != Player.getSelf().teamId;
    }

    /**
     * With rotation on, pathStep moves one step around mapRotation (index 2 of 3 wraps to 0), and
     * the leader announces the zone; otherwise cycleMap advances from the current zone.
     */
    private void advanceMapRotation() {
        if (BotConfig.useMapRotation) {
            BotConfig.pathStep = (BotConfig.pathStep + 1) % BotConfig.mapRotation.length;
            this.mapId = BotConfig.mapRotation[BotConfig.pathStep];
            moveToMapId(this.mapId);
            if (isPartyLeader()) {
                NetworkSender.getInstance().sendChat("khu " + this.mapId);
            }
        } else {
            cycleMap(GameState.mapIndex);
        }
    }

    /**
     * Checks whether a pendingTargets mob that this task should keep away from has its spawn
     * within 200 px across and 100 px down or up of the point. Flags of 4 or more skip the check
     * entirely. Entries with priority 0, no hp or state 0 are removed as the list is walked, and i
     * is stepped back so the element that moves into the slot is not skipped.
     */
    private boolean hasNearbyTarget(int filterFlags, int ownerX, int ownerY) {
        if (filterFlags >= 4) {
            return false;
        }
        for (int i = 0; i < pendingTargets.size(); ++i) {
            boolean match;
            Mob t = (Mob) pendingTargets.elementAt(i);
            if (t.priority == 0 || t.hp <= 0 || t.state == 0) {
                pendingTargets.removeElement(t);
                --i;
            } else {
                // Priority 3 counts for every task except HealerBot and ArcherBot. Other entries
                // count unless the flags hunt them: with flags -1, (-1 & 6) is 6 and bit 2 is set,
                // so only priority 2 and priority 3 entries count.
                if (t.priority == 3) {
                    match = !(this instanceof HealerBot) && !(this instanceof ArcherBot);
                } else {
                    // a marked or elite mob this task is not hunting
                    match = (t.marked && (filterFlags & 6) != 6)
                            || (t.priority == 1 && (filterFlags & 2) == 0)
                            || (t.priority == 2 && (filterFlags & 4) == 0);
                }
                if (match && GameUtil.abs(ownerX - t.spawnX) <= 200 && GameUtil.abs(ownerY - t.spawnY) <= 100) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only with avoidTeam on and never for HealerBot: a tracked player who is not down within 300
     * px on both axes of the point counts.
     */
    private boolean hasNearbyPlayer(int x, int y) {
        if (!Player.avoidTeam || this instanceof HealerBot) {
            return false;
        }
        for (int i = 0; i < pendingPlayers.size(); ++i) {
            Player p = (Player) pendingPlayers.elementAt(i);
            if (isPlayerDown(p)) {
                continue;
            }
            if (GameUtil.abs(x - p.x) <= 300 && GameUtil.abs(y - p.y) <= 300) {
                return true;
            }
        }
        return false;
    }

    /**
     * Searches a box around (x, y): half the player's width plus 10 on each side, half its height
     * above (plus 40 for jobs 0, 1, 3 and 5), and half its height below, capped at 30. With y 500,
     * half height 20 and job 0, the box runs from 440 to 520. Among mobs not in state 0 or 1 it
     * returns the one with the smallest Chebyshev distance, and ties keep the earliest.
     */
    protected static Mob findTargetAt(int x, int y) {
        Mob bestMob = null;
        int bestDist = -1;
        Player self = Player.getSelf();
        int x1 = x - self.getHalfWidth() - 10;
        int x2 = x + self.getHalfWidth() + 10;
        int y1 = y - self.getHalfHeight() - ((self.job.id == 0 || self.job.id == 1 || self.job.id == 3 || self.job.id == 5) ? 40 : 0);
        int y2 = y + self.getHalfHeight();
        if (y2 > y + 30) {
            y2 = y + 30;
        }
        for (int i = 0; i < GameScreen.mobs.size(); ++i) {
            Mob m = (Mob) GameScreen.mobs.elementAt(i);
            int dx = Math.abs(x - m.x);
            int dy = Math.abs(y - m.y);
            int d = (dx > dy) ? dx : dy;
            if (x1 <= m.x && m.x <= x2 && y1 <= m.y && m.y <= y2 && m.state != 0 && m.state != 1
                    && (bestDist == -1 || d < bestDist)) {
                bestMob = m;
                bestDist = d;
            }
        }
        return bestMob;
    }

    /**
     * Needs a non-empty waypointX list of the same size as waypointY; both callers check the size
     * first. Scanning starts at the stored index. A waypoint is used when it has a mob and neither
     * the waypoint nor that mob is near an avoided target, and the waypoint is not near an avoided
     * player. The index then stays put, so the next call resumes at the same waypoint.
     */
    protected final void seekAndAttack(int filterFlags, boolean countCycle) {
        if (BotConfig.waypointIndex < 0 || BotConfig.waypointIndex >= BotConfig.waypointX.size()) {
            BotConfig.waypointIndex = 0;
        }
        while (true) {
            int waypointX = (Integer) BotConfig.waypointX.elementAt(BotConfig.waypointIndex);
            int waypointY = (Integer) BotConfig.waypointY.elementAt(BotConfig.waypointIndex);
            Mob mob = findTargetAt(waypointX, waypointY);
            if (!hasNearbyTarget(filterFlags, waypointX, waypointY)
                    && !hasNearbyPlayer(waypointX, waypointY)
                    && mob != null && !hasNearbyTarget(filterFlags, mob.x, mob.y)) {
                this.prevX = Player.getSelf().x;
                this.prevY = Player.getSelf().y;
                Player.moveTo(waypointX, waypointY);
                Player.getSelf().targetMob = mob;
                NetworkSender.getInstance().sendTargetMob(mob.mobIndex);
                try {
                    Thread.sleep(1L);
                } catch (InterruptedException e) {
                }
                return;
            }
            // Reaching the end wraps the index to 0 and, if auto switch is on and the caller
            // allows it, moves on to the next zone.
            if (++BotConfig.waypointIndex == BotConfig.waypointX.size()) {
                BotConfig.waypointIndex = 0;
                if (Player.autoSwitch && countCycle) {
                    advanceMapRotation();
                }
                // No waypoint had a mob this round; the next tick searches again.
                return;
            }
        }
    }

    /**
     * Waypoint mode delegates to seekAndAttack and then returns the mob at the player's own
     * position. Otherwise every mob is checked for life, state, monster id and type filter. A mob
     * is also dropped if its spawn is more than 1000 px from a party leader who is not us, or if
     * it sits near an avoided mob or player.
     */
    protected Mob chooseTarget(Player self, int monsterId, int filterFlags, Player partyLeader, boolean enableHop) {
        if (BotConfig.useWaypoints && BotConfig.waypointX.size() > 0) {
            seekAndAttack(filterFlags, enableHop);
            return findTargetAt(self.x, self.y);
        }
        int selfY = self.y;
        int selfX = self.x;
        AutoBotTask bot = this;
        int bestPriority = -1;
        int bestY = -1;
        int bestX = -1;
        Mob bestMob = null;
        for (int k = 0; k < GameScreen.mobs.size(); ++k) {
            Mob m = (Mob) GameScreen.mobs.elementAt(k);
            if (m == null || m.hp <= 0 || m.state == 0 || m.state == 1
                    || !isTargetValid(m, monsterId) || !isFilteredType(m.priority, filterFlags)
                    || (partyLeader != null && partyLeader.teamId != Player.getSelf().teamId && GameUtil.distance(m.spawnX, m.spawnY, partyLeader.x, partyLeader.y) > 1000)
                    || bot.hasNearbyTarget(filterFlags, m.x, m.y)
                    || bot.hasNearbyPlayer(m.x, m.y)) {
                continue;
            }
            // A disabled task with skill 157 to 159 takes the first marked mob. Any other disabled
            // task replaces its pick when the mob has a smaller priority, or a smaller spawnY, or
            // the same spawnY and a smaller spawnX.
            if (bot.disabled) {
                if (bot.skillId == 157 || bot.skillId == 158 || bot.skillId == 159) {
                    if (m.marked) {
                        bestMob = m;
                        break;
                    }
                } else if (bestY == -1 || m.priority < bestPriority || m.spawnY < bestY
                        || (m.spawnY == bestY && m.spawnX < bestX)) {
                    bestPriority = m.priority;
                    bestY = m.spawnY;
                    bestX = m.spawnX;
                    bestMob = m;
                }
                continue;
            }
            if (BotConfig.maxDist != -1 && GameUtil.distance(BotConfig.homeX, BotConfig.homeY, m.spawnX, m.spawnY) > BotConfig.maxDist) {
                continue;
            }
            // The count includes the mob itself, because it passes the same tests, and is capped
            // at activeSkill.maxTargets.
            int nearbyCount = 0;
            for (int j = 0; j < GameScreen.mobs.size(); ++j) {
                Mob n = (Mob) GameScreen.mobs.elementAt(j);
                if (n != null && n.hp > 0 && n.state != 0 && n.state != 1
                        && isTargetValid(n, monsterId) && isFilteredType(n.priority, filterFlags)
                        && GameUtil.abs(n.x - m.x) <= 100 && GameUtil.abs(n.y - m.y) <= 50) {
                    ++nearbyCount;
                }
            }
            if (activeSkill != null && nearbyCount > activeSkill.maxTargets) {
                nearbyCount = activeSkill.maxTargets;
            }
            // Priority sits above the neighbour count in the low four bits, so priority decides
            // first. Priority 1 with 3 neighbours scores 19 and beats priority 0 with 15, which
            // scores 15. Equal scores go to the spawn nearer the party leader (when that is not
            // us) or nearer ourselves; bestY holds that distance here.
            int tier = m.priority << 4 | (nearbyCount & 0xF);
            int dist = (partyLeader != null && partyLeader.teamId != Player.getSelf().teamId)
                    ? GameUtil.distance(partyLeader.x, partyLeader.y, m.spawnX, m.spawnY)
                    : GameUtil.distance(selfX, selfY, m.spawnX, m.spawnY);
            if (tier > bestPriority || (tier == bestPriority && dist < bestY)) {
                bestPriority = tier;
                bestY = dist;
                bestMob = m;
            }
        }
        if (bestMob != null) {
            attackTarget(bestMob);
            return bestMob;
        }
        // Nothing found: after 100 ms since the last search, and only if no wanted bonus is
        // waiting, a disabled task refreshes skillId and forgets its saved spot, and an enabled
        // one hops zone when allowed.
        if (System.currentTimeMillis() - this.lastSearchTime > 100L && !hasWantedBonus()) {
            if (this.disabled) {
                int nextSkill;
                if ((nextSkill = GameState.resolveSkillId(GameState.mapId)) >= 0) {
                    this.skillId = nextSkill;
                }
                this.savedY = -1;
                this.savedX = -1;
                try {
                    Thread.sleep(5L);
                } catch (InterruptedException e) {
                }
            } else if (enableHop && Player.autoSwitch) {
                advanceMapRotation();
            }
        }
        return null;
    }

    /**
     * Returns the first player in GameScreen.players who is not down, not ignored, listed in
     * StringListStore and not near an avoided mob or player. That player must also be team 1, have
     * a teamRef equal to our teamId, or we must be below level 15.
     */
    protected final Player findPlayerTarget(Player self, int filterFlags) {
        for (int i = 0; i < GameScreen.players.size(); ++i) {
            Player p = (Player) GameScreen.players.elementAt(i);
            if (p == null || isPlayerDown(p) || hasNearbyTarget(filterFlags, p.x, p.y)
                    || hasNearbyPlayer(p.x, p.y) || BotConfig.isIgnored(p.name)
                    || !StringListStore.contains(p.name)) {
                continue;
            }
            if (p.team == 1 || p.teamRef == self.teamId || self.level < 15) {
                return p;
            }
        }
        return null;
    }

    /**
     * Box search like findTargetAt, but the extra 40 px for jobs 0, 1, 3 and 5 is added both above
     * and below, and the box is centred on self while the size and job come from Player.getSelf().
     * It returns the nearest player who is not down, passes canAttackPlayer and is not ignored,
     * and also stores it, even when it is null, as self.targetPlayer.
     */
    protected static Player findNearestPlayer(Player self) {
        int selfY = self.y;
        int selfX = self.x;
        Player best = null;
        Player p = Player.getSelf();
        int x1 = selfX - p.getHalfWidth() - 10;
        int x2 = selfX + p.getHalfWidth() + 10;
        int y1 = selfY - p.getHalfHeight() - ((p.job.id == 0 || p.job.id == 1 || p.job.id == 3 || p.job.id == 5) ? 40 : 0);
        int y2 = selfY + p.getHalfHeight() + ((p.job.id == 0 || p.job.id == 1 || p.job.id == 3 || p.job.id == 5) ? 40 : 0);
        int bestDist = -1;
        for (int i = 0; i < GameScreen.players.size(); ++i) {
            Player q = (Player) GameScreen.players.elementAt(i);
            int dx = Math.abs(selfX - q.x);
            int dy = Math.abs(selfY - q.y);
            int d = (dx > dy) ? dx : dy;
            if (x1 <= q.x && q.x <= x2 && y1 <= q.y && q.y <= y2
                    && !isPlayerDown(q) && canAttackPlayer(p, q)
                    && !BotConfig.isIgnored(q.name) && (bestDist == -1 || d < bestDist)) {
                best = q;
                bestDist = d;
            }
        }
        self.targetPlayer = best;
        return best;
    }

    /**
     * One combat step. A heal window skips it. Otherwise it picks a player target, handles the
     * item 257 timer and first waypoint search, dodges avoided mobs and players, refreshes the mob
     * target, revives a dead teammate, then hunts pending elites or bosses, and ends by choosing a
     * skill and sending one cast.
     */
    protected final void runCombatTick(int monsterId, int filterFlags) {
        Player self = Player.getSelf();
        if (hasHealWindow()) {
            return;
        }
        Player partyLeader = isWaiting && GameScreen.teamMembers.size() > 0
                ? ((TeamMember) GameScreen.teamMembers.firstElement()).player : null;
        // Hopping is allowed outside party mode, when no owner is set, or for the owner once
        // ThreadGate reports all players present.
        boolean canHop = !isWaiting || BotConfig.ownerName == null
                || (self.name.equals(BotConfig.ownerName) && ThreadGate.allPlayersPresent());
        Mob targetMob = self.targetMob;
        Player targetPlayer = self.targetPlayer;
        boolean avoidBusyMap = false;
        if (BotConfig.useAttackSkill) {
            if (targetPlayer != null && !BotConfig.isIgnored(targetPlayer.name)
                    && (StringListStore.contains(targetPlayer.name) || canAttackPlayer(self, targetPlayer))) {
                // keep the current target
            } else {
                targetPlayer = findPlayerTarget(self, filterFlags);
                if (targetPlayer == null) {
                    targetPlayer = findNearestPlayer(self);
                }
            }
        }
        // Listed players get chasing and attack mode 3 below, while others are only attacked when
        // already in range.
        boolean targetIsListed = targetPlayer != null && StringListStore.contains(targetPlayer.name);
        if (targetPlayer == null && this.attackModeSet) {
            NetworkSender.getInstance().setAttackMode(0);
            this.attackModeSet = false;
        }
        if (BotConfig.useAttackSkill && self.level >= 5
                && System.currentTimeMillis() - this.lastAlertTime > 5000L) {
            InventoryItem alertItem = Player.findItem(257);
            if (alertItem != null && alertItem.info.id == 257) {
                NetworkSender.getInstance().pickItem(alertItem.slot);
            }
            this.lastAlertTime = System.currentTimeMillis();
        }
        // A waypoint index of -1, as left by resetState, sends the first tick straight into
        // seekAndAttack.
        if (BotConfig.useWaypoints && BotConfig.waypointX.size() > 0 && BotConfig.waypointIndex < 0) {
            seekAndAttack(filterFlags, canHop);
            return;
        }
        // An avoided mob or player near us, or near the current mob, causes a 500 ms wait and a
        // notice. The task then hops zone if allowed; if not, it drops the target so a new one is
        // chosen and remembers to walk back if none is found.
        if (hasNearbyTarget(filterFlags, self.x, self.y) || hasNearbyPlayer(self.x, self.y)
                || (targetMob != null && hasNearbyTarget(filterFlags, targetMob.x, targetMob.y))) {
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
            }
            GameScreen.showMessage("Né");
            boolean rotated = false;
            if (Player.autoSwitch && canHop) {
                advanceMapRotation();
                rotated = true;
            }
            if (rotated) {
                return;
            }
            avoidBusyMap = true;
            targetMob = null;
        }
        // The target is reselected when it is missing, in state 0, no longer passes the filters,
        // or the last completed skill step is over 5000 ms old.
        if (targetMob == null || targetMob.state == 0 || !isTargetValid(targetMob, monsterId)
                || !isFilteredType(targetMob.priority, filterFlags)
                || System.currentTimeMillis() - this.lastSearchTime > 5000L) {
            targetMob = chooseTarget(self, monsterId, filterFlags, partyLeader, canHop);
        }
        if (targetMob == null && avoidBusyMap && this.prevX > 0 && this.prevY > 0) {
            Player.moveTo(this.prevX, this.prevY);
        }
        // Only job 6 with autoRevive on, inside a party and alive, and only the first type-4 skill
        // is considered (the break after it). When that skill's isReady() is false, the first dead
        // teammate is approached if more than 50 px away, revived, and the skill is marked used
        // and cast; the tick then ends.
        if (Player.autoRevive && GameScreen.teamMembers.size() > 0 && self.job.id == 6 && self.hp > 0) {
            for (int j = 0; j < self.skills.size(); ++j) {
                Skill skill = (Skill) self.skills.elementAt(j);
                if (skill == null || skill.info.type != 4) {
                    continue;
                }
                if (!skill.isReady()) {
                    for (int k = 0; k < GameScreen.teamMembers.size(); ++k) {
                        TeamMember member = (TeamMember) GameScreen.teamMembers.elementAt(k);
                        if (member.id == self.teamId || member.player == null || member.player.hp > 0) {
                            continue;
                        }
                        Player deadAlly = member.player;
                        if (Math.abs(self.x - deadAlly.x) > 50 || Math.abs(self.y - deadAlly.y) > 50) {
                            Player.moveTo(deadAlly.x, deadAlly.y);
                        }
                        try {
                            Thread.sleep(500L);
                        } catch (InterruptedException e) {
                        }
                        NetworkSender.getInstance().sendRevive(member.id);
                        skill.lastUsed = System.currentTimeMillis();
                        skill.pending = true;
                        self.castSkill(GameScreen.skillBinds[skill.info.id], 0);
                        try {
                            Thread.sleep(100L);
                        } catch (InterruptedException e) {
                        }
                        return;
                    }
                }
                break;
            }
        }
        // With useBuffs on and the task enabled, a missing target, or an ordinary one while the
        // flags hunt elites or bosses, is replaced by the first pending mob of a hunted kind that
        // is reachable and not near anything avoided.
        if (Player.useBuffs && !this.disabled && (targetMob == null
                || (targetMob.priority == 0 && (filterFlags & 6) != 0))) {
            boolean huntElite = (filterFlags & 2) != 0;
            boolean huntBoss = (filterFlags & 4) != 0;
            for (int k = 0; k < pendingTargets.size(); ++k) {
                Mob m = (Mob) pendingTargets.elementAt(k);
                if (m.hp <= 0 || m.state == 0 || m.state == 1
                        || hasNearbyTarget(filterFlags, m.x, m.y)
                        || hasNearbyPlayer(m.x, m.y) || !isTargetValid(m, monsterId)) {
                    continue;
                }
                if ((huntElite && m.priority == 1) || (huntBoss && m.priority == 2)) {
                    targetMob = m;
                    attackTarget(m);
                    break;
                }
            }
        }
        // activeSkill is the default. Only when it is ready, and allowNoMount is on or this is a
        // ComboBot, is the first other skill within 300 ms of its cooldown end tried. Type-2
        // skills are skipped for mount, option and heal rules, or while their buff still has 2 s
        // or more left (skill 58 also matches buffs of kind 7). Type-3 skills apply to an ordinary
        // mob whose hp is above half its level field.
        if (activeSkill != null) {
            Skill skill = activeSkill;
            if (skill.isReady() && (Player.allowNoMount || this instanceof ComboBot)) {
                for (int k = 0; k < self.skills.size(); ++k) {
                    Skill s = (Skill) self.skills.elementAt(k);
                    if (s == null || System.currentTimeMillis() - s.lastUsed < s.cooldown - 300L) {
                        continue;
                    }
                    if (s.info.type == 2) {
                        if ((self.mount != null || !Player.allowAltSkill) && s.info.id >= 67 && s.info.id <= 72) {
                            continue;
                        }
                        if (!Player.allowSkill31 && s.info.id == 31) {
                            continue;
                        }
                        // Potion rule example: maxHp 1000 and potionRatio 60 give a threshold of
                        // 600, so skill 15 (and skill 4 below) stay unused at 600 hp or more.
                        if (s.info.id == 15 && Player.usePotion
                                && (self.hp >= self.maxHp * Player.potionRatio / 100 || !self.canHeal)) {
                            continue;
                        }
                        if (s.info.id == 6 && !self.canHeal) {
                            continue;
                        }
                        boolean alreadyActive = false;
                        for (int j2 = 0; j2 < self.buffs.size(); ++j2) {
                            Buff buff = (Buff) self.buffs.elementAt(j2);
                            if (buff != null && (buff.info.effectId == s.info.buffId || (s.info.id == 58 && buff.info.kind == 7))
                                    && buff.duration - ((int) (System.currentTimeMillis() / 1000L) - buff.startSec) >= 2) {
                                alreadyActive = true;
                                break;
                            }
                        }
                        if (alreadyActive) {
                            continue;
                        }
                    } else if (s.info.type == 3 && targetMob != null && targetMob.priority == 0
                            && targetMob.hp > targetMob.level / 2) {
                        if (s.info.id == 4 && (!Player.usePotion || self.hp >= self.maxHp * Player.potionRatio / 100)) {
                            continue;
                        }
                    } else if (s.info.id != 7 && s.info.id != 16 && s.info.id != 25 && s.info.id != 34
                            && s.info.id != 43 || targetMob == null
                            || targetMob.priority == 0 && targetMob.hp < targetMob.level / 2
                            || (s.info.id == 7 || s.info.id == 16) && targetMob.ranged
                            || (s.info.id == 25 || s.info.id == 34) && !targetMob.flying
                            || s.info.id == 43 && !targetMob.immune) {
                        continue;
                    }
                    skill = s;
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                    }
                    break;
                }
            }
            // Type-2 skills act on ourselves: on cooldown they are only flagged pending; otherwise
            // skill and confirm packets are sent, and the local cast is skipped when noSkillUse is
            // set.
            if (skill.info.type == 2) {
                if (System.currentTimeMillis() - skill.lastUsed < skill.cooldown) {
                    skill.pending = true;
                } else {
                    skill.lastUsed = System.currentTimeMillis();
                    NetworkSender.getInstance().sendSkill(skill.info.id);
                    NetworkSender.getInstance().sendConfirm();
                    if (!BotConfig.noSkillUse) {
                        self.castSkill(GameScreen.skillBinds[skill.info.id], 0);
                    }
                }
            } else if (BotConfig.useAttackSkill && targetPlayer != null
                    && !isPlayerDown(targetPlayer)
                    && (targetIsListed || canAttackPlayer(self, targetPlayer))) {
                // A listed target out of reach (range plus 30 px, so rangeX 100 allows 130) is
                // chased at most every 1.5 s; attack mode 3 is set unless it is our own party or
                // team 3.
                if (targetIsListed) {
                    boolean outOfRange = (skill.info.type == 1 || skill.info.type == 3)
                            && (GameUtil.abs(self.x - targetPlayer.x) > skill.rangeX + 30
                            || GameUtil.abs(self.y - targetPlayer.y) > skill.rangeY + 30);
                    if (outOfRange && System.currentTimeMillis() - this.lastMoveTime > 1500L) {
                        pursuePlayer(targetPlayer);
                        this.lastMoveTime = System.currentTimeMillis();
                    }
                    if (targetPlayer.teamRef != self.teamId && targetPlayer.team != 3) {
                        this.attackModeSet = true;
                        NetworkSender.getInstance().setAttackMode(3);
                    }
                }
                // The group starts with the target player, then adds other players inside the
                // skill range around it who meet the friendly relation and are not ignored, then
                // mobs in range that pass the filters. It stops at skill.maxTargets and is sent
                // with group mode 2.
                int rx = skill.rangeX;
                int ry = skill.rangeY;
                targetList.removeAllElements();
                playerList.removeAllElements();
                playerList.addElement(targetPlayer);
                for (int k = 0; k < GameScreen.players.size() && targetList.size() + playerList.size() < skill.maxTargets; ++k) {
                    Player q = (Player) GameScreen.players.elementAt(k);
                    if (q.hp <= 0 || q.state == 14 || q.state == 5 || q.state == 15 || q.equals(targetPlayer)) {
                        continue;
                    }
                    boolean friendly = q.team == 3 || self.team == 3
                            || (q.team == 1 && self.team == 1)
                            || (self.teamRef >= 0 && self.teamRef == q.teamId)
                            || (self.lastTeamRef >= 0 && self.lastTeamRef == q.teamId)
                            || q.teamRef == self.teamId;
                    if (!friendly || BotConfig.isIgnored(q.name)) {
                        continue;
                    }
                    if (targetPlayer.x - rx <= q.x && q.x <= targetPlayer.x + rx
                            && targetPlayer.y - ry <= q.y && q.y <= targetPlayer.y + ry) {
                        playerList.addElement(q);
                    }
                }
                for (int k = 0; k < GameScreen.mobs.size() && targetList.size() + playerList.size() < skill.maxTargets; ++k) {
                    Mob m = (Mob) GameScreen.mobs.elementAt(k);
                    if (m.state == 0 || m.state == 1) {
                        continue;
                    }
                    if (targetPlayer.x - rx <= m.x && m.x <= targetPlayer.x + rx
                            && targetPlayer.y - ry <= m.y && m.y <= targetPlayer.y + ry
                            && isFilteredType(m.priority, filterFlags)
                            && (monsterId == -1 || m.monsterId == monsterId)) {
                        targetList.addElement(m);
                    }
                }
                if (System.currentTimeMillis() - skill.lastUsed < skill.cooldown) {
                    skill.pending = true;
                } else {
                    skill.lastUsed = System.currentTimeMillis();
                    NetworkSender.getInstance().sendSkill(skill.info.id);
                    NetworkSender.getInstance().sendAttackGroup(targetList, playerList, 2);
                    if (!BotConfig.noSkillUse) {
                        self.castSkill(GameScreen.skillBinds[skill.info.id], 0);
                    }
                }
            } else {
                // Mob attack: the target must still match the monster id and type filter, and its
                // spawn must lie within range plus 30 px, or the target is cleared and the tick
                // ends.
                if (targetMob == null || (monsterId != -1 && targetMob.monsterId != monsterId)
                        || !isFilteredType(targetMob.priority, filterFlags)) {
                    return;
                }
                boolean outOfRange = (skill.info.type == 1 || skill.info.type == 3)
                        && (GameUtil.abs(self.x - targetMob.spawnX) > skill.rangeX + 30
                        || GameUtil.abs(self.y - targetMob.spawnY) > skill.rangeY + 30);
                if (outOfRange) {
                    self.targetMob = null;
                    return;
                }
                // The group starts with the target mob and adds mobs whose spawn lies within 100
                // px across and 50 px vertically of its spawn. It then adds friendly players
                // inside the skill range around its current position, up to skill.maxTargets, and
                // is sent with group mode 1.
                int rx = skill.rangeX;
                int ry = skill.rangeY;
                targetList.removeAllElements();
                playerList.removeAllElements();
                targetList.addElement(targetMob);
                for (int k = 0; k < GameScreen.mobs.size() && targetList.size() + playerList.size() < skill.maxTargets; ++k) {
                    Mob m = (Mob) GameScreen.mobs.elementAt(k);
                    if (m.state == 0 || m.state == 1 || m.equals(targetMob)) {
                        continue;
                    }
                    if (targetMob.spawnX - 100 <= m.spawnX && m.spawnX <= targetMob.spawnX + 100
                            && targetMob.spawnY - 50 <= m.spawnY && m.spawnY <= targetMob.spawnY + 50
                            && isFilteredType(m.priority, filterFlags)
                            && (monsterId == -1 || m.monsterId == monsterId)) {
                        targetList.addElement(m);
                    }
                }
                for (int k = 0; k < GameScreen.players.size() && targetList.size() + playerList.size() < skill.maxTargets; ++k) {
                    Player p = (Player) GameScreen.players.elementAt(k);
                    if (p.hp <= 0 || p.state == 14 || p.state == 5 || p.state == 15) {
                        continue;
                    }
                    boolean friendly = p.team == 3 || self.team == 3
                            || (p.team == 1 && self.team == 1)
                            || (self.teamRef >= 0 && self.teamRef == p.teamId)
                            || (self.lastTeamRef >= 0 && self.lastTeamRef == p.teamId)
                            || p.teamRef == self.teamId;
                    if (!friendly || BotConfig.isIgnored(p.name)) {
                        continue;
                    }
                    if (targetMob.x - rx <= p.x && p.x <= targetMob.x + rx
                            && targetMob.y - ry <= p.y && p.y <= targetMob.y + ry) {
                        playerList.addElement(p);
                    }
                }
                if (System.currentTimeMillis() - skill.lastUsed < skill.cooldown) {
                    skill.pending = true;
                } else {
                    skill.lastUsed = System.currentTimeMillis();
                    NetworkSender.getInstance().sendSkill(skill.info.id);
                    NetworkSender.getInstance().sendAttackGroup(targetList, playerList, 1);
                    if (!BotConfig.noSkillUse) {
                        self.castSkill(GameScreen.skillBinds[skill.info.id], 0);
                    }
                }
            }
            // Reached only when a skill branch runs to its end; the early returns above leave the
            // old stamp, so the 5000 ms reselection can fire sooner.
            this.lastSearchTime = System.currentTimeMillis();
        }
    }

    /**
     * Never true for HealerBot or with bonuses disabled. A bonus that is not taken is wanted if it
     * is item 218 for job 1, or of kind 19, or configured as wanted while more than two buffs are
     * active (or it is pickable and its buff is active). It must also lie strictly inside
     * bonusRange (a negative range means no limit), with no tracked player near its posX/posY.
     */
    protected boolean hasWantedBonus() {
        if (this instanceof HealerBot || BotConfig.disableBonus) {
            return false;
        }
        Player self = Player.getSelf();
        int maxRange = BotConfig.bonusRange < 0 ? -1 : BotConfig.bonusRange;
        for (int i = 0; i < GameScreen.bonuses.size(); ++i) {
            Bonus b = (Bonus) GameScreen.bonuses.elementAt(i);
            if (b.taken) {
                continue;
            }
            boolean wanted = (self.job.id == 1 && b.info.id == 218)
                    || b.info.kind == 19
                    || (BotConfig.isBonusWanted(b.info)
                    && (Player.countBuffs() > 2 || (b.info.pickable && Player.hasBuff(b.info.id))));
            if (!wanted) {
                continue;
            }
            if (maxRange >= 0 && GameUtil.distance(self.x, self.y, b.x, b.y) >= maxRange) {
                continue;
            }
            if (!hasNearbyPlayer(b.posX, b.posY)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gathers wanted bonuses that lie within range and away from avoided mobs and players, then
     * walks to each in turn. Here the wanted rule differs from hasWantedBonus: item 218 for job 1,
     * or (configured or extraItemId) and (more than two buffs, kind 19, or pickable with its buff
     * active).
     */
    protected final void collectCandidates(int extraItemId) {
        if (BotConfig.disableBonus) {
            return;
        }
        Player self = Player.getSelf();
        if (hasHealWindow()) {
            return;
        }
        candidates.removeAllElements();
        // The avoid flags are built from player options, so a disabled task passes -1 and
        // hasNearbyTarget keeps it from only priority 2 and 3 mobs.
        int flags = buildFlags(Player.sortByHp, Player.filterB, Player.filterC);
        for (int i = 0; i < GameScreen.bonuses.size(); ++i) {
            Bonus b = (Bonus) GameScreen.bonuses.elementAt(i);
            if (b.taken) {
                continue;
            }
            boolean wanted = (self.job.id == 1 && b.info.id == 218)
                    || (BotConfig.isBonusWanted(b.info) || b.info.id == extraItemId)
                    && (Player.countBuffs() > 2 || b.info.kind == 19
                    || (b.info.pickable && Player.hasBuff(b.info.id)));
            if (!wanted) {
                continue;
            }
            if (hasNearbyTarget(flags, b.x, b.y)) {
                continue;
            }
            if (hasNearbyPlayer(b.x, b.y)) {
                continue;
            }
            if (BotConfig.bonusRange >= 0
                    && GameUtil.distance(self.x, self.y, b.x, b.y) >= BotConfig.bonusRange) {
                continue;
            }
            candidates.addElement(b);
        }
        if (candidates.size() <= 0) {
            return;
        }
        int originX = self.x;
        int originY = self.y;
        Mob currentTarget = self.targetMob;
        for (int i = 0; i < candidates.size(); ++i) {
            try {
                Thread.sleep(1L);
            } catch (InterruptedException e) {
            }
            Bonus b = (Bonus) candidates.elementAt(i);
            Player.moveTo(b.x, GameState.fitY(b.x, b.y));
            self.targetBonus = b;
            boolean interrupted = false;
            // Up to four pickup requests per bonus, while attempts is not 2 and the bonus is not
            // taken. A request that yieldMillisecond confirms, four unconfirmed tries, or a bonus
            // already taken all mark it taken with the time. A rival nearby or our death stops the
            // whole run.
            for (int j = 0; ; ++j) {
                if (j < 4 && b.attempts != 2 && !b.taken) {
                    NetworkSender.getInstance().pickUpBonus(b.bonusId);
                    if (!ThreadGate.yieldMillisecond()) {
                        if (!hasNearbyPlayer(self.x, self.y) && self.hp > 0) {
                            continue;
                        }
                        // a rival came close or we died: stop collecting
                        interrupted = true;
                        break;
                    }
                }
                b.taken = true;
                b.lastTry = System.currentTimeMillis();
                break;
            }
            if (interrupted) {
                break;
            }
        }
        // After the run the player waits 500 ms, walks back to where it started and restores the
        // mob target it had.
        try {
            Thread.sleep(500L);
        } catch (InterruptedException e) {
        }
        Player.moveTo(originX, originY);
        self.targetMob = currentTarget;
    }

    /**
     * On map 22, a mounted player uses the first skill with id 67 to 72 whose isReady() is false,
     * then opens tab 12 and menu (12, 3), pausing after each step. Elsewhere it travels to map 22,
     * keeping the zone (-2) and skipping the walk (-1, -1).
     */
    protected final void handleTownReturn() {
        if (GameState.mapId == 22) {
            Player self = Player.getSelf();
            if (self.mount != null) {
                for (int i = 0; i < self.skills.size(); ++i) {
                    Skill sk = (Skill) self.skills.elementAt(i);
                    if (sk == null || sk.isReady() || sk.info.id < 67 || sk.info.id > 72) {
                        continue;
                    }
                    NetworkSender.getInstance().sendSkill(sk.info.id);
                    NetworkSender.getInstance().sendConfirm();
                    ThreadGate.pauseHalfSecond();
                    break;
                }
                GameScreen.openTab(12);
                NetworkSender.getInstance().sendOpenMenu(12, 3);
                ThreadGate.pauseHalfSecond();
            }
        } else {
            switchMap(22, -2, -1, -1);
        }
    }

    /**
     * True when we can heal, are below full hp and carry any buff of kind 12; runCombatTick and
     * collectCandidates skip their work while this holds.
     */
    protected static boolean hasHealWindow() {
        Player self = Player.getSelf();
        if (self.canHeal && self.hp < self.maxHp) {
            for (int i = 0; i < self.buffs.size(); ++i) {
                Buff b = (Buff) self.buffs.elementAt(i);
                if (b != null && b.info.kind == 12) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each subclass supplies its own loop body here, built from the helpers above.
     */
    public abstract void runTask();

    public String toString() {
        return "";
    }
}
