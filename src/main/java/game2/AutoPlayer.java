package game2;

/**
 * Base class for auto-play behaviors ("bots") in the MMORPG.
 * Used to automate leveling up by moving between maps, attacking mobs,
 * and interacting with NPCs.
 */
public abstract class AutoPlayer {

    // --- Agent state fields ---

    /** Whether the agent is currently in a team. */
    public boolean inTeam;

    /** Active skill ID for combat. */
    public int skillId;

    /** Current game zone ID the agent is positioned in. */
    public int zoneId;

    /** Whether the agent is currently blocked; {@link #buildFlags} then returns -1. */
    public boolean isBlocked;

    /** Player X position recorded when moving to a mob. */
    public int destX;

    /** Player Y position recorded when moving to a mob. */
    public int destY;

    /** X position to return to after dodging. */
    private int returnX;

    /** Y position to return to after dodging. */
    private int returnY;

    /** Player's map level captured at reset. */
    public int maxLevel;

    /** Player's experience time captured at reset. */
    public long startTime;

    /** Timestamp of the last reset (ms). */
    public long lastActionTime;

    /** Linked agent; cleared on reset. */
    public AutoPlayer currentTask;

    /** Player's ready flag captured at reset. */
    public static boolean autoMode;

    /** The agent's active combat skill reference. */
    public static Skill activeSkill;

    /** Whether the main loop is idle and waiting for a task. */
    public static boolean isWaiting;

    /** Collection of nearby mob targets that need attention. */
    public static ItemList pendingMobs = new ItemList();

    /** Collection of tracked players that the bot keeps away from. */
    private static ItemList nearbyPlayers = new ItemList();

    public static int actionCounter;

    /** True if the agent is currently waiting for a resurrection. */
    private static boolean reviveWait = false;

    /** Timestamp when revive wait started (ms), -1 if not waiting. */
    private static long reviveWaitStart = -1;

    /** Collection of mobs selected in the current batch-target operation. */
    public static ItemList selectedMobs = new ItemList();

    /** Collection of players selected in the current batch-target operation. */
    public static ItemList selectedPlayers = new ItemList();

    /** Timestamp of the last combat pass (ms). */
    protected long lastSearchTime = 0;

    /** Timestamp of last movement command (ms). */
    protected long lastMoveTime = 0;

    /** Timestamp of last item usage check (ms). */
    protected long lastSkillCheck = 0;

    /** Whether a stop must be sent once the player target is lost. */
    protected boolean pendingStop = false;

    /** Temporary list for NPC/bonus candidates during interactions. */
    private static ItemList npcCandidates = new ItemList();

    /** Timestamp of last zone/map switch request (ms). */
    private static long lastSwitchTime = 0;

    /**
     * Registers a mob on the current server map for possible attack.
     * Assigns a priority based on mob level and aggression before adding it
     * to the pending target list.
     * @param mob the mob to register as a target
     */
    public static void addMobTarget(Mob mob) {
        // Because && binds tighter than ||, an aggressive mob always qualifies, while any other
        // mob needs a non-zero state, a priority other than 3 and a level different from its base
        // level.
        if (mob.isAggro || mob.state != 0 && mob.priority != 3 && mob.level != mob.getStats().baseLevel) {
            // A non-aggressive mob with no priority gets one from its level-to-base ratio and is
            // dropped if neither ratio fits. With baseLevel 7, level 70 gives priority 1, level
            // 700 gives priority 2, and level 35 returns without registering the mob.
            if (!mob.isAggro && mob.priority == 0) {
                if (mob.level == 10 * mob.getStats().baseLevel) {
                    mob.priority = 1;
                } else if (mob.level == 100 * mob.getStats().baseLevel || mob.typeId == 89) {
                    mob.priority = 2;
                } else {
                    return;
                }
            }
            // Registering a mob that is already in the list changes nothing, so the list holds no
            // duplicates.
            if (!pendingMobs.contains(mob)) {
                pendingMobs.addElement(mob);
            }
        }
    }

    /**
     * Removes a mob from the pending target list.
     * @param mob the mob to remove
     */
    public static void removeMobTarget(Mob mob) {
        pendingMobs.removeElement(mob);
    }

    /**
     * Clears all registered mob targets from the pending list.
     */
    public static void clearMobTargets() {
        pendingMobs.removeAllElements();
    }

    /**
     * Tracks another player on the current map who has team role 3 or whose
     * group ID is the local player's team ID; stops tracking once neither holds.
     * @param player the player to track
     */
    public static void trackPlayer(Player player) {
        // The local player is never tracked.
        if (player == Player.current()) return;
        // A tracked player is dropped as soon as it has neither role 3 nor a group ID equal to the
        // local team ID. A later call is needed to track it again.
        if (nearbyPlayers.contains(player)) {
            if (player.teamRole != 3 && player.groupId != Player.current().teamId) {
                nearbyPlayers.removeElement(player);
                return;
            }
        } else if (player.teamRole == 3 || player.groupId == Player.current().teamId) {
            nearbyPlayers.addElement(player);
            // Only a newly tracked player can signal the dispatcher, and only while it is active
            // and the player is within 300 on both axes. Players already in the list never signal
            // again.
            if (ThreadGate.signalB) {
                if (GameUtil.absValue(Player.current().x - player.x) <= 300
                        && GameUtil.absValue(Player.current().y - player.y) <= 300) {
                    ThreadGate.notifySignalB();
                }
            }
        }
    }

    /**
     * Clears all tracked nearby players from the player targets list.
     */
    public static void clearPlayerTargets() {
        nearbyPlayers.removeAllElements();
    }

    /**
     * Resets agent state to initial defaults. Initializes combat state,
     * map level tracking, and experience gain baseline.
     */
    public void resetState() {
        // -1 marks that no skill and no zone have been chosen yet.
        skillId = -1;
        zoneId = -1;
        isBlocked = false;
        currentTask = null;
        // These baselines are read from the local player at reset time, so later comparisons
        // measure change since this reset.
        maxLevel = Player.current().mapLevel;
        startTime = Player.current().expTime;
        lastActionTime = System.currentTimeMillis();
        inTeam = false;
        // A zoneIndex of -1 makes the next updateCombat pass run the target list through
        // handleAutoAttack, which then resets the index to 0.
        BotConfig.zoneIndex = -1;
        BotConfig.zoneCursor = 0;
        autoMode = Player.current().ready;
        activeSkill = Player.current().skillSlot;
        // resetWait also stamps BotConfig.lastResetTime, so a full reset and a wait reset share
        // that timestamp.
        resetWait();
    }

    /**
     * Clears the waiting flag and records the reset time.
     */
    public void resetWait() {
        isWaiting = false;
        BotConfig.lastResetTime = System.currentTimeMillis();
    }

    /**
     * Checks if a given player is idle: dead, or in state 14 or 5.
     * @param player the player to check
     * @return true if the player is not currently performing any action
     */
    protected static boolean isPlayerIdle(Player player) {
        // A player with no HP counts as idle whatever its state.
        return player.hp <= 0 || player.state == 14 || player.state == 5;
    }

    /**
     * Checks if the local player is idle.
     * Convenience wrapper for {@link #isPlayerIdle(Player)}.
     * @return true if the local player is in an idle state
     */
    protected static boolean isLocalPlayerIdle() {
        return isPlayerIdle(Player.current());
    }

    /**
     * Suspends the current thread for the specified number of milliseconds.
     * Swallows {@link InterruptedException} silently.
     * @param ms the duration to sleep (ms)
     */
    public static void sleep(long ms) {
        // An interrupt only ends the sleep early, and callers cannot tell that it happened.
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Navigates to the specified map, zone, and position coordinates.
     * Handles map/zone switching and moves to the mob nearest to the
     * target position once in the right zone.
     * @param mapId  the target map ID
     * @param zoneId the target zone ID (-1 = next in rotation, >=0 = specific zone)
     * @param x      the target X coordinate
     * @param y      the target Y coordinate
     */
    protected final void performAction(int mapId, int zoneId, int x, int y) {
        // From inside maps 139-148 toward a map outside that range, this call only leaves through
        // approachTarget. Navigation resumes on a later call.
        if ((mapId < 139 || mapId > 148) && GameState.mapId >= 139 && GameState.mapId <= 148) {
            approachTarget();
        } else {
            if (GameState.mapId != mapId) {
                // If the destination map is not loaded yet, the call returns and must be repeated.
                // Wait maps get a 100 ms pause first.
                if (!GameState.isLoaded(mapId)) {
                    if (GameState.isWaitMap(mapId)) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                        }
                    }
                    return;
                }
                if (zoneId < -1 || GameState.currentZone == zoneId) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                    }
                } else {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                    }
                }
            }
            // A zoneId of -1 picks a zone, either the rotation list or cycleZone. Values below -1,
            // such as -2 from handleRevive, leave the zone unchanged.
            if (zoneId == -1) {
                if (BotConfig.useZoneRotation) {
                    int[] zones = BotConfig.zones;
                    BotConfig.zoneCursor = 0;
                    this.zoneId = zones[BotConfig.zoneCursor];
                    switchToZone(this.zoneId);
                } else {
                    cycleZone(zoneId);
                }
            } else if (zoneId >= 0) {
                switchToZone(zoneId);
            }
            // Movement happens only once the player is in this.zoneId, with positive coordinates,
            // and while neither axis already equals the target. Passing x or y of 0 or less
            // therefore only switches map and zone.
            if (GameState.currentZone != this.zoneId || x <= 0 || y <= 0 || Player.current().x == x || Player.current().y == y) {
                return;
            }
            // ArcherBot and SupportBot walk to the exact point. Other bots target the mob nearest
            // the point through moveToMob, which does nothing when no mob is found.
            if (this instanceof ArcherBot || this instanceof SupportBot) {
                Player.moveTo(x, y);
                return;
            }
            moveToMob(findNearestMob(x, y));
        }
    }

    /**
     * Leaves the map range 139-148. With item 37 or 35 the player moves to
     * ground level; otherwise it steps 400 away from object 13 when close
     * to it and requests a pause.
     */
    public static void approachTarget() {
        Player localPlayer = Player.current();
        if (!Player.hasBuff(37) && !Player.hasBuff(35)) {
            ObjectInfo teleporter;
            // The step goes 400 left when the object's x is above 400, otherwise 400 right, so the
            // x is never negative. An object at 300 gives 700; one at 900 gives 500.
            if ((teleporter = GameScreen.findObject(13)) != null && Math.abs(teleporter.x - localPlayer.x) <= 400 && Math.abs(teleporter.y - localPlayer.y) <= 400) {
                Player.moveTo(teleporter.x > 400 ? teleporter.x - 400 : teleporter.x + 400, teleporter.y);
            }
            NetworkSender.instance().requestPause();
        } else {
            Player.moveTo(localPlayer.x, GameState.groundY);
        }
        long now = System.currentTimeMillis();
        while (localPlayer.hp > 0 && System.currentTimeMillis() - now < 0) {
            try {
                Thread.sleep(0);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Stops the current activity. When requested, first waits while a living
     * team member with job 6 can revive the player.
     */
    protected static void runCycle(boolean waitForRevive) {
        Player player = Player.current();
        // With waitForRevive, finding a live team member of job 6 starts a 200 ms revive wait. Calls
        // inside that window return without stopping anything.
        if (waitForRevive) {
            if (reviveWait) {
                if (System.currentTimeMillis() - reviveWaitStart < 200) {
                    return;
                } else {
                    reviveWait = false;
                }
            } else if (Player.revivePlayers && GameScreen.teamMembers.size() > 0) {
                for (int i = 0; i < GameScreen.teamMembers.size(); i++) {
                    TeamMember teamMember = (TeamMember) GameScreen.teamMembers.elementAt(i);
                    // The teamId comparison skips the local player's own entry.
                    if (teamMember.teamId != player.teamId && teamMember.player != null && teamMember.player.hp > 0 && teamMember.player.job.id == 6) {
                        GameScreen.showMessage("Chờ hồi sinh!");
                        reviveWaitStart = System.currentTimeMillis();
                        reviveWait = true;
                        return;
                    }
                }
            }
        }
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
        }
        pendingMobs.removeAllElements();
        isWaiting = false;
        // stopRequested is true only while the cancel or auto-mode message is being sent, and is
        // cleared right after.
        ThreadGate.stopRequested = true;
        // With autoSummon on and at least one summon, auto-mode is sent instead of a cancel, and
        // the game state is not refreshed.
        if (!BotConfig.autoSummon || Player.current().summons <= 0) {
            NetworkSender.instance().sendCancel();
            GameState.refresh();
        }  else {
            NetworkSender.instance().sendAutoMode();
        }
        ThreadGate.stopRequested = false;
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Requests a switch to the given zone, walking to object 13 first
     * or using item 37/35 on the maps that need it.
     */
    protected static void switchToZone(int targetZone) {
        // Asking for the zone the player is already in does nothing.
        if (GameState.currentZone == targetZone) {
            return;
        }
        ObjectInfo teleporter = GameScreen.findObject(13);
        int itemSlot = -1;
        // When object 13 exists and is not in state 15, the player first walks to within 22 of it
        // on both axes. itemSlot then stays -1.
        if (teleporter != null && teleporter.state != 15) {

            if (Math.abs(teleporter.x - Player.current().x) > 22 || Math.abs(teleporter.y - Player.current().y) > 22) {
                Player.moveTo(teleporter.x, teleporter.y);
                try {
                    Thread.sleep(0);
                } catch (InterruptedException e) {
                }
            }
        } else {
            // Without a usable object 13, only maps 99, 103 and 134-137 can switch. They need item
            // 37, or else item 35, and the slot found is passed to changeZone.
            if (GameState.mapId != 99 && GameState.mapId != 103 && GameState.mapId != 134 && GameState.mapId != 135 && GameState.mapId != 136 && GameState.mapId != 137) {
                return;
            }
            itemSlot = Player.findItemSlot(37);
            if (itemSlot < 0 && (itemSlot = Player.findItemSlot(35)) < 0) {
                return;
            }
        }
        if (System.currentTimeMillis() - lastSwitchTime < 0) {
            return;
        }
        NetworkSender.instance().changeZone(targetZone, itemSlot);
        GameState.refresh();
        // lastSwitchTime is static, so all agents share one switch timestamp.
        lastSwitchTime = System.currentTimeMillis();
        try {
            Thread.sleep(0);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Switches to the zone after the given one (or the least loaded one when
     * sorting by load) and tells the team when this player leads it.
     */
    protected final void cycleZone(int fromZone) {
        // In a team with a target name set, only the player with that name switches zones; the
        // others return without doing anything.
        if (!inTeam || BotConfig.targetName == null || Player.current().name.equals(BotConfig.targetName)) {
            GameScreen screen = GameScreen.current();
            ObjectInfo objInfo = GameScreen.findObject(13);
            int itemSlot = -1;
            if (objInfo == null || objInfo.state == 15) {
                if (GameState.mapId != 99 && GameState.mapId != 103 && GameState.mapId != 134 && GameState.mapId != 135 && GameState.mapId != 136 && GameState.mapId != 137) {
                    // When switching is impossible, the agent adopts the current zone so
                    // performAction's zone check passes instead of retrying.
                    this.zoneId = GameState.currentZone;
                    this.lastSwitchTime = System.currentTimeMillis();
                    return;
                }
                itemSlot = Player.findItemSlot(37);
                if (itemSlot < 0 && (itemSlot = Player.findItemSlot(35)) < 0) {
                    this.zoneId = GameState.currentZone;
                    this.lastSwitchTime = System.currentTimeMillis();
                    return;
                }
            } else if (Math.abs(objInfo.x - Player.current().x) > 22 || Math.abs(objInfo.y - Player.current().y) > 22) {
                Player.moveTo(objInfo.x, objInfo.y);
                try {
                    Thread.sleep(0);
                } catch (InterruptedException e) {
                }
            }
            if (System.currentTimeMillis() - this.lastSwitchTime < 0) {
                return;
            }
            // The pause request and the wait for signal D both come before zoneLoads is read.
            NetworkSender.instance().requestPause();
            ThreadGate.waitSignalD();
            int nextZone = -1;
            // Out-of-range starting zones wrap around. With 10 zones, -1 becomes 9 and 10 becomes
            // 0.
            if (fromZone < 0) {
                fromZone = screen.zoneLoads.length - 1;
            } else if (fromZone >= screen.zoneLoads.length) {
                fromZone = 0;
            }
            if (this instanceof HealerBot) {
                // HealerBot jumps to the start of the next block of five. With 10 zones, 3 gives 5
                // and 7 gives (1 + 1) * 5 % 10 = 0.
                nextZone = (((fromZone / 5) + 1) * 5) % screen.zoneLoads.length;
            } else if (!Player.sortByLoad) {
                // Next zone in order, wrapping around. With 10 zones, 9 gives 0.
                nextZone = (fromZone + 1) % screen.zoneLoads.length;
            } else {
                int minLoad = -1;
                // This scans every zone except fromZone, starting just after it; on equal loads
                // the first one visited wins. With a single zone the body never runs and nextZone
                // stays -1.
                for (int i = (fromZone + 1) % screen.zoneLoads.length; i != fromZone; i = (i + 1) % screen.zoneLoads.length) {
                    if (minLoad == -1 || screen.zoneLoads[i] < minLoad) {
                        nextZone = i;
                        minLoad = screen.zoneLoads[i];
                    }
                }
            }
            NetworkSender.instance().changeZone(nextZone, itemSlot);
            this.zoneId = nextZone;
            GameState.refresh();
            // The "khu N" chat goes out only when the local player is the first team member.
            if (leadsTeam()) {
                NetworkSender.instance().sendChat(new StringBuffer("khu ").append(nextZone).toString());
            }
            this.lastSwitchTime = System.currentTimeMillis();
            try {
                Thread.sleep(0);
            } catch (InterruptedException e6) {
            }
        }
    }

    /** Checks if the mob matches the target type filter. */
    private static boolean matchesFilter(Mob mob, int targetType) {
        // Type 202 in state 8 is always rejected. A negative targetType accepts every type.
        return (mob.typeId != 202 || mob.state != 8) && (targetType < 0 || mob.typeId == targetType);
    }

    /** Validates if the mob priority matches the required flag mask. */
    private static boolean isPriorityAllowed(int priority, int mask) {
        // Returns true when the mask allows the priority: bit 1 for 0, bit 2 for 1, bit 4 for 2,
        // bit 8 for 3. A negative mask allows all. For example, mask 5 allows priorities 0 and 2.
        // Priorities outside 0-3 pass only a negative mask.
        return mask < 0 || (priority == 0 && (mask & 1) > 0) || (priority == 1 && (mask & 2) > 0)
                || (priority == 2 && (mask & 4) > 0) || (priority == 3 && (mask & 8) > 0);
    }

    /**
     * Builds a mob priority bitmask from three flags, or returns -1
     * if the agent is currently blocked.
     * @param allowPriority0 sets bit 1
     * @param allowPriority1 sets bit 2
     * @param allowPriority2 sets bit 4
     * @return the flags bitmask, or -1 if the agent is blocked
     */
    public final int buildFlags(boolean allowPriority0,
                                boolean allowPriority1, boolean allowPriority2) {
        // -1 has every bit set, so it passes isPriorityAllowed for all priorities, and in
        // hasBlockingMob only priority-3 mobs still block.
        if (isBlocked) {
            return -1;
        }
        // The mask never exceeds 7, so a built mask never allows priority 3. For example, (true,
        // false, true) gives 5.
        int mask = 0;
        if (allowPriority0) {
            mask = 1;
        }
        if (allowPriority1) {
            mask |= 2;
        }
        if (allowPriority2) {
            mask |= 4;
        }
        return mask;
    }

    /**
     * Checks if the local player can attack another player, based on
     * team roles, group IDs and pair IDs, unless the target is in state 14, 5 or 15.
     * @param attacker the attacking local player
     * @param target   the target player to check
     * @return true if the attacker can initiate PvP against the target
     */
    protected static boolean canAttackPlayer(
            Player attacker, Player target) {
        // States 14, 5 and 15 rule a target out before any role or ID rule is checked.
        if (target.state == 14 || target.state == 5 || target.state == 15) {
            return false;
        }
        // Role 3 on either side always allows the attack, and roles 4 and 5 may attack each other.
        // Each ID rule needs the ID on the relevant side to be 0 or more, so -1 never matches.
        return target.teamRole == 3 || attacker.teamRole == 3 || (target.teamRole == 1
                && attacker.teamRole == 1) || (target.teamRole == 5
                && attacker.teamRole == 4) || (target.teamRole == 4
                && attacker.teamRole == 5) || (attacker.groupId >= 0
                && attacker.groupId == target.teamId) || (attacker.pairId >= 0
                && attacker.pairId == target.teamId) || (target.groupId >= 0
                && target.groupId == attacker.teamId);
    }

    /**
     * Moves the player to a specific mob's spawn location,
     * adjusting some spawn points on maps 35 and 37.
     * @param mob the target mob to move toward
     */
    protected final void moveToMob(Mob mob) {
        if (mob == null) {
            return;
        }
        int targetX = mob.spawnX;
        int targetY = mob.spawnY;
        Player player = Player.current();
        // On maps 35 and 37 the listed spawn points are replaced by fixed standing points; for
        // example, map 35 spawn (1428, 528) becomes (1452, 552). Every other map uses the spawn as
        // is.
        if (GameState.mapId == 35) {
            if (mob.spawnX == 1428 && mob.spawnY == 528) {
                targetX = 1452;
                targetY = 552;
            } else if (mob.spawnX == 1284 && mob.spawnY == 528) {
                targetX = 1308;
                targetY = 552;
            } else if (mob.spawnX == 1836 && mob.spawnY == 648) {
                targetX = 1812;
                targetY = 672;
            }
        } else if (GameState.mapId == 37) {
            if ((mob.spawnX == 876 || mob.spawnX == 900) && mob.spawnY == 408) {
                targetX = 900;
                targetY = 432;
            } else if ((mob.spawnX == 828 || mob.spawnX == 852) && mob.spawnY == 360) {
                targetX = 852;
                targetY = 384;
            } else if ((mob.spawnX == 924 || mob.spawnX == 876) && mob.spawnY == 624) {
                targetX = 924;
                targetY = 648;
            } else if ((mob.spawnX == 732 && mob.spawnY == 600) || (mob.spawnX == 756 && mob.spawnY == 576)) {
                targetX = 756;
                targetY = 600;
            }
        }
        // No move command is sent here; only the recorded positions and targetMob change, and only
        // when the point is standable. Otherwise the target is cleared.
        if (Player.canStand(targetX, targetY)) {
            // The return point must copy destX and destY before they are overwritten with the
            // current position.
            returnX = destX;
            returnY = destY;
            destX = player.x;
            destY = player.y;
            player.targetMob = mob;
            try {
                Thread.sleep(0);
            } catch (InterruptedException e) {
            }
            return;
        }
        player.targetMob = null;
    }

    /**
     * Moves the player toward a target player and makes it the current target.
     * @param target the player to move toward
     */
    protected static void moveToPlayer(Player target) {
        if (target == null) {
            return;
        }
        Player player = Player.current();
        // The y passed is the zoneAt result for the target's position, not the target's own y.
        Player.moveTo(target.x, GameState.zoneAt(target.x, target.y));
        player.targetPlayer = target;
        try {
            Thread.sleep(1);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Builds the target batch array from the selected mobs and players,
     * stores it on the local player and, if there are several targets,
     * computes a path through PathFinder.
     * @param request the request whose slot selects the batch owner
     */
    public static void sendTargetBatch(TargetRequest request) {
        if (selectedMobs.size() > 0 || selectedPlayers.size() > 0) {
            // Mobs come first and players after them, and every entry gets the same owner. slot is
            // 1-based, so it must be at least 1.
            TargetBatch[] batch = new TargetBatch[selectedMobs.size() + selectedPlayers.size()];
            for (int i = 0; i < selectedMobs.size(); i++) {
                batch[i] = new TargetBatch();
                batch[i].owner = GameScreen.slotOwners[request.slot - 1];
                batch[i].mob = (Mob) selectedMobs.elementAt(i);
            }
            for (int i = 0; i < selectedPlayers.size(); i++) {
                batch[i + selectedMobs.size()] = new TargetBatch();
                batch[i + selectedMobs.size()].owner = GameScreen.slotOwners[request.slot - 1];
                batch[i + selectedMobs.size()].player = (Player) selectedPlayers.elementAt(i);
            }
            // A path is computed only for two or more targets. It starts at the first target and
            // adds the next ones up to batch index 6, so 10 targets give 6 points.
            if (batch.length > 1) {
                Point startPoint = new Point();

                if (batch[0].mob != null) {
                    startPoint = new Point(batch[0].mob.x, batch[0].mob.y);
                }
                else if (batch[0].player != null) {
                    startPoint = new Point(batch[0].player.x, batch[0].player.y);
                }

                ItemList points = new ItemList();
                for (int i = 1; i < batch.length; i++) {
                    if (batch[i].mob != null) {
                        points.addElement(new Point(batch[i].mob.x, batch[i].mob.y));
                    }
                    else if (batch[i].player != null) {
                        points.addElement(new Point(batch[i].player.x, batch[i].player.y));
                    }
                    if (i > 5) break;
                }
                PathFinder.computePath(points, startPoint, Player.current().isRunning());
            }
            // The batch is stored even when it holds a single target.
            Player.current().targetBatches = batch;
        }
    }

    /**
     * Checks whether the agent is in a team whose first member is the local player.
     * @return true if in a team led by the local player
     */
    private boolean leadsTeam() {
        // The local player counts as leader when the first team entry carries its team ID.
        if (inTeam && GameScreen.teamMembers.size() > 0 && ((TeamMember) GameScreen.teamMembers.firstElement()).teamId == Player.current().teamId) {
            return true;
        }
        return false;
    }

    /**
     * Checks whether the agent is in a team whose first member is another player.
     * @return true if the team is led by someone else
     */
    protected final boolean isTeamMemberAway() {
        return this.inTeam && GameScreen.teamMembers.size() > 0
                && ((TeamMember) GameScreen.teamMembers.firstElement()).teamId != Player.current().teamId;
    }

    /**
     * Switches to the next zone in the rotation list and tells the team,
     * or cycles from the current zone when rotation is off.
     */
    private void advanceZone() {
        if (BotConfig.useZoneRotation) {
            // The cursor wraps around: with 3 zones, cursor 2 goes to 0. BotConfig.zones must not
            // be empty.
            BotConfig.zoneCursor = (BotConfig.zoneCursor + 1) % BotConfig.zones.length;
            this.zoneId = BotConfig.zones[BotConfig.zoneCursor];
            switchToZone(this.zoneId);
            if (leadsTeam()) {
                NetworkSender.instance().sendChat(new StringBuffer("khu ").append(this.zoneId).toString());
            }
        } else {
            cycleZone(GameState.currentZone);
        }
    }

    /**
     * Checks whether a pending mob that the priority mask does not allow is
     * within 200 x 100 of the given point. Priority-3 mobs block every bot
     * except HealerBot and ArcherBot. Dead or cleared mobs are dropped from
     * the pending list on the way.
     * @param types the mob priority mask; 4 or more never blocks
     * @param x     X coordinate to check
     * @param y     Y coordinate to check
     * @return true if a blocking mob is near the point
     */
    private boolean hasBlockingMob(int types, int x, int y) {
        // Masks of 4 or more, including every mask buildFlags makes with its third flag set, never
        // block.
        if (types >= 4) {
            return false;
        }
        for (int i = 0; i < pendingMobs.size(); i++) {
            Mob mob = (Mob) pendingMobs.elementAt(i);
            // Entries with priority 0, no HP, or state 0 are removed here. i is stepped back so
            // the entry that shifts into this slot is not skipped.
            if (mob.priority != 0 && mob.hp > 0 && mob.state != 0) {
                boolean isBlocking;
                if (mob.priority == 3) {
                    isBlocking = !(this instanceof HealerBot || this instanceof ArcherBot);
                } else {
                    // An aggressive mob blocks unless the mask has both bits 2 and 4. A priority-1
                    // mob needs bit 2, and a priority-2 mob needs bit 4. With mask 2, an
                    // aggressive priority-1 mob blocks.
                    isBlocking = !((!mob.isAggro || (types & 6) == 6)
                            && (mob.priority != 1 || (types & 2) != 0)
                            && (mob.priority != 2 || (types & 4) != 0));
                }
                // The distance is measured from the mob's spawn, not its current position: 200 on
                // x and 100 on y.
                if (isBlocking && GameUtil.absValue(x - mob.spawnX) <= 200 && GameUtil.absValue(y - mob.spawnY) <= 100) {
                    return true;
                }
            } else {
                pendingMobs.removeElement(mob);
                i--;
            }
        }
        return false;
    }

    /**
     * Checks if a tracked, non-idle player is within 300 of the given point.
     * Always false for HealerBot or when avoiding players is off.
     * @param x X coordinate of the check center
     * @param y Y coordinate of the check center
     * @return true if a player is within 300 pixels of the provided coordinates, false otherwise
     */
    private boolean hasPlayerNearby(int x, int y) {
        if (Player.avoidPlayers && !(this instanceof HealerBot)) {
            for (int i = 0; i < nearbyPlayers.size(); i++) {
                Player player = (Player) nearbyPlayers.elementAt(i);
                // Idle tracked players, including dead ones, never count as nearby.
                if (!isPlayerIdle(player) &&
                        GameUtil.absValue(x - player.x) <= 300 &&
                        GameUtil.absValue(y - player.y) <= 300) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Finds the nearest mob (not in state 0 or 1) within the local player's
     * reach around the given coordinates, ranked by Chebyshev distance.
     * @param x    center X coordinate for search
     * @param y    center Y coordinate for search
     * @return the closest matching mob, or null if none found
     */
    protected static Mob findNearestMob(int x, int y) {
        Mob closestMob = null;
        Player player = Player.current();
        // The box reaches 10 past half the player's width on each side. Jobs 0, 1, 3 and 5 reach
        // 40 higher, and the bottom edge is capped at 30 below y. With halfHeight 50, the box runs
        // from y-50 (y-90 for those jobs) to y+30.
        int leftBound = x - player.halfWidth() - 10;
        int rightBound = x + player.halfWidth() + 10;
        int topBound = y - player.halfHeight() - ((player.job.id == 0 || player.job.id == 1
                                                || player.job.id == 3 || player.job.id == 5) ? 40 : 0);
        int bottomBound = y + player.halfHeight();
        if (bottomBound > y + 30) {
            bottomBound = y + 30;
        }
        int closestDist = -1;
        for (int i = 0; i < GameScreen.mobs.size(); i++) {
            Mob candidate = (Mob) GameScreen.mobs.elementAt(i);
            int deltaX = Math.abs(x - candidate.x);
            int deltaY = Math.abs(y - candidate.y);
            int chebyshev = deltaX > deltaY ? deltaX : deltaY;
            if (leftBound <= candidate.x && candidate.x <= rightBound
                    && topBound <= candidate.y && candidate.y <= bottomBound
                    && candidate.state != 0 && candidate.state != 1) {
                // Mob HP is not checked here. Among mobs in the box, the smallest Chebyshev
                // distance wins, and on a tie the first in the list is kept.
                if (closestDist == -1 || chebyshev < closestDist) {
                    closestMob = candidate;
                    closestDist = chebyshev;
                }
            }
        }
        return closestMob;
    }

    /**
     * Auto-attack system: cycles through designated target coordinates,
     * fights nearby mobs, and optionally advances to the next zone
     * when all targets in the current cycle are exhausted.
     * @param flags      the mob type filter bitmask
     * @param advanceZone whether to advance to the next zone after
     *                    all targets in the current list are attacked
     */
    protected final void handleAutoAttack(int flags, boolean advanceZone) {
        // targetsX and targetsY are read with the same index and must be the same length.
        if (BotConfig.zoneIndex < 0 || BotConfig.zoneIndex >= BotConfig.targetsX.size()) {
            BotConfig.zoneIndex = 0;
        }
        // The loop cycles the list from zoneIndex until some point has a nearest mob and nothing
        // blocking, and gives up for this tick when the index wraps to 0.
        while (true) {
            int targetX = ((Integer) BotConfig.targetsX.elementAt(BotConfig.zoneIndex)).intValue();
            int targetY = ((Integer) BotConfig.targetsY.elementAt(BotConfig.zoneIndex)).intValue();
            Mob nearest = findNearestMob(targetX, targetY);
            if (!hasBlockingMob(flags, targetX, targetY) && !hasPlayerNearby(targetX, targetY) && nearest != null && !hasBlockingMob(flags, nearest.x, nearest.y)) {
                // The current position is saved as the return point before moving off.
                returnX = Player.current().x;
                returnY = Player.current().y;
                Player.moveTo(targetX, targetY);
                Player.current().targetMob = nearest;
                NetworkSender.instance().selectMob(nearest.mobId);
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                }
                return;
            }
            BotConfig.zoneIndex++;
            if (BotConfig.zoneIndex == BotConfig.targetsX.size()) {
                BotConfig.zoneIndex = 0;
                // After the last point the index wraps to 0. The zone advances only when autoZone
                // and advanceZone are both set.
                if (Player.autoZone && advanceZone) {
                    advanceZone();
                }
                return;
            }
        }
    }

    /**
     * Selects the best target mob for combat based on filter flags
     * and targeting criteria. Scores mobs by priority, the number of
     * mobs grouped around them and distance.
     * @param player           the player to select targets for
     * @param attackType       the target type filter (-1 = no filter)
     * @param flags            the mob priority bitmask
     * @param allyPlayer       optional ally player for distance checks
     *                         (null = skip)
     * @param shouldAutoAttack whether to advance zones if no target found
     * @return the selected mob target, or null if none found
     */
    protected Mob selectMobTarget(
            Player player, int attackType, int flags,
            Player allyPlayer, boolean shouldAutoAttack) {
        int playerY = player.y;
        int playerX = player.x;
        // In target-list mode no scoring is done. The nearest mob is searched around the position
        // read before handleAutoAttack moved the player.
        if (BotConfig.useTargetList && BotConfig.targetsX.size() > 0) {
            handleAutoAttack(flags, shouldAutoAttack);
            return findNearestMob(playerX, playerY);
        }
        int bestScore = -1;
        int bestScoreDist = -1;
        int bestPriorityDist = -1;
        Mob bestMob = null;
        Mob result;
        ItemList mobList = GameScreen.mobs;
        int idx = 0;
        while (true) {
            if (idx >= mobList.size()) {
                result = bestMob;
                break;
            }
            Mob candidate;
            // When the ally is the local player's team, the 1000-range spawn check is skipped.
            if ((candidate = (Mob) mobList.elementAt(idx)) != null
                    && candidate.hp > 0
                    && candidate.state != 0
                    && candidate.state != 1
                    && matchesFilter(candidate, attackType)
                    && isPriorityAllowed(candidate.priority, flags)
                    && (allyPlayer == null || allyPlayer.teamId == Player.current().teamId || GameUtil.distance(candidate.spawnX, candidate.spawnY, allyPlayer.x, allyPlayer.y) <= 1000)
                    && !hasBlockingMob(flags, candidate.x, candidate.y)
                    && !hasPlayerNearby(candidate.x, candidate.y)) {
                // With skills other than 157-159, a blocked agent replaces the best mob when
                // priority or spawnY is smaller, or spawnY is equal and spawnX smaller. With those
                // skills, the first aggressive candidate is taken at once.
                if (isBlocked) {
                    if (skillId != 157 && skillId != 158 && skillId != 159) {
                        if (bestScore == -1
                                || candidate.priority < bestPriorityDist
                                || candidate.spawnY < bestScore
                                || candidate.spawnY == bestScore
                                && candidate.spawnX < bestScoreDist) {
                            bestPriorityDist = candidate.priority;
                            bestScore = candidate.spawnY;
                            bestScoreDist = candidate.spawnX;
                            bestMob = candidate;
                        }
                    } else if (candidate.isAggro) {
                        result = candidate;
                        break;
                    }
                } else if (BotConfig.maxDistance == -1
                        || GameUtil.distance(BotConfig.botX, BotConfig.botY, candidate.spawnX, candidate.spawnY) <= BotConfig.maxDistance) {
                    // This counts live mobs within 100 on x and 50 on y of the candidate, the
                    // candidate itself included.
                    int groupSize = 0;
                    for (int j = 0; j < mobList.size(); j++) {
                        Mob otherMob;
                        if ((otherMob = (Mob) mobList.elementAt(j)) != null
                                && otherMob.hp > 0
                                && otherMob.state != 0
                                && otherMob.state != 1
                                && matchesFilter(candidate, attackType)
                                && isPriorityAllowed(candidate.priority, flags)
                                && GameUtil.absValue(otherMob.x - candidate.x) <= 100
                                && GameUtil.absValue(otherMob.y - candidate.y) <= 50) {
                            groupSize++;
                        }
                    }
                    // activeSkill is static and may be null; then the group size is not capped.
                    if (activeSkill != null && groupSize > activeSkill.maxTargets) {
                        groupSize = activeSkill.maxTargets;
                    }
                    // The score is priority times 16 plus the group size in the low 4 bits.
                    // Priority 2 with a group of 3 gives 35, so a higher priority always beats a
                    // bigger group.
                    int curScore = candidate.priority << 4 | groupSize & 15;
                    // Distance is measured from the ally when the ally is another team, otherwise
                    // from the player.
                    int distance = allyPlayer != null && allyPlayer.teamId != Player.current().teamId
                            ? GameUtil.distance(allyPlayer.x, allyPlayer.y, candidate.spawnX, candidate.spawnY)
                            : GameUtil.distance(playerX, playerY, candidate.spawnX, candidate.spawnY);
                    // bestPriorityDist starts at -1, so the first scored candidate always wins.
                    if (curScore > bestPriorityDist
                            || curScore == bestPriorityDist && distance < bestScore) {
                        bestPriorityDist = curScore;
                        bestScore = distance;
                        bestMob = candidate;
                    }
                }
            }
            idx++;
        }
        if (result != null) {
            moveToMob(result);
            return result;
        }
        // With no target, at most once per 100 ms and only when there is no bonus to collect: a
        // blocked agent takes the map's skill and clears its destination to -1, otherwise the zone
        // advances.
        if (System.currentTimeMillis() - this.lastSearchTime > 100 && !hasNpcTarget()) {
            if (isBlocked) {
                int mapSkill;
                if ((mapSkill = GameState.skillForMap(GameState.mapId)) >= 0) {
                    skillId = mapSkill;
                }
                destY = -1;
                destX = -1;
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                }
            } else if (shouldAutoAttack && Player.autoZone) {
                advanceZone();
            }
        }
        return null;
    }

    /**
     * Selects a PvP target from nearby players: not idle, not near blocking
     * mobs or tracked players, not ignored, walkable, and either team role 1,
     * targeting the given player's team, or the given player is below level 15.
     * @param player the local player
     * @param flags  the mob priority bitmask used for the blocking-mob check
     * @return the first suitable player target, or null if none found
     */
    protected final Player findPlayerTarget(
            Player player, int flags) {
        for (int i = 0; i < GameScreen.players.size(); i++) {
            Player candidate;
            // This returns the first match in list order, not the nearest one.
            if ((candidate = (Player) GameScreen.players.elementAt(i)) != null
                    && !isPlayerIdle(candidate) && !hasBlockingMob(flags, candidate.x, candidate.y)
                    && !hasPlayerNearby(candidate.x, candidate.y)
                    && !BotConfig.isIgnored(candidate.name)
                    && StringListStore.contains(candidate.name)
                    && (candidate.teamRole == 1 || candidate.groupId == player.teamId || player.level < 15)) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Finds the nearest attackable player within the local player's reach
     * around the given player, and stores it as that player's target.
     * @param localPlayer the player whose position is the search origin
     * @return the closest matching player object, or null if none found
     */
    protected static Player findNearestPlayer(Player localPlayer) {
        Player closestPlayer = null;
        Player player = Player.current();
        int leftBound = localPlayer.x - player.halfWidth() - 10;
        int rightBound = localPlayer.x + player.halfWidth() + 10;
        int topBound = localPlayer.y - player.halfHeight() - ((player.job.id == 0 || player.job.id == 1
                                                || player.job.id == 3 || player.job.id == 5) ? 40 : 0);
        // Unlike findNearestMob, the extra 40 for jobs 0, 1, 3 and 5 applies to both the top and
        // the bottom.
        int bottomBound = localPlayer.y + player.halfHeight() + ((player.job.id == 0 || player.job.id == 1
                                                || player.job.id == 3 || player.job.id == 5) ? 40 : 0);
        int closestDist = -1;
        for (int i = 0; i < GameScreen.players.size(); i++) {
            Player candidate = (Player) GameScreen.players.elementAt(i);
            int deltaX = Math.abs(localPlayer.x - candidate.x);
            int deltaY = Math.abs(localPlayer.y - candidate.y);
            int chebyshev = deltaX > deltaY ? deltaX : deltaY;
            if (leftBound <= candidate.x && candidate.x <= rightBound
                        && topBound <= candidate.y && candidate.y <= bottomBound
                        && !isPlayerIdle(candidate) && canAttackPlayer(player, candidate)
                        && !BotConfig.isIgnored(candidate.name)
                        && (closestDist == -1 || chebyshev < closestDist)) {
                closestPlayer = candidate;
                closestDist = chebyshev;
            }
        }
        // The result is written even when it is null, which clears any earlier target.
        localPlayer.targetPlayer = closestPlayer;
        return closestPlayer;
    }

    /**
     * Main combat loop. Selects targets (mobs or players), moves toward
     * the target, uses skills (including batch-target skills),
     * and handles revive logic.
     * @param attackType the attack type filter (-1 = any type)
     * @param flags    the mob type filter bitmask
     */
    protected final void updateCombat(int attackType, int flags) {
        Player player = Player.current();
        if (isBusy()) {
            return;
        }
        Player leader = this.inTeam && GameScreen.teamMembers.size() > 0
                ? ((TeamMember) GameScreen.teamMembers.firstElement()).player : null;
        // && binds tighter than ||, so presence of all players is required only in the
        // named-player case.
        boolean isLeader = !this.inTeam || BotConfig.targetName == null || player.name.equals(BotConfig.targetName) && ThreadGate.allPlayersPresent();
        Mob botMob = player.targetMob;
        Player botPlayer = player.targetPlayer;
        // A new player target is looked for when there is none, when it is ignored, or when it is
        // neither walkable nor attackable.
        if (BotConfig.useNearest && (botPlayer == null
                || BotConfig.isIgnored(botPlayer.name)
                || !StringListStore.contains(botPlayer.name) && !canAttackPlayer(player, botPlayer))) {
            if ((botPlayer = findPlayerTarget(player, flags)) == null) {
                botPlayer = findNearestPlayer(player);
            }
        }
        boolean hasPlayer = botPlayer != null && StringListStore.contains(botPlayer.name);
        // Stop 0 is sent once after the player target is lost, and only if a stop 3 was sent
        // earlier.
        if (botPlayer == null && this.pendingStop) {
            NetworkSender.instance().sendStop(0);
            this.pendingStop = false;
        }

        // Item 257 is used at most every 5 s, from level 5 up.
        if (BotConfig.useNearest && player.level >= 5
                && System.currentTimeMillis() - this.lastSkillCheck > 5000) {
            Gem item;
            if ((item = Player.findItem(257)) != null
                    && item.info.id == 257) {
                NetworkSender.instance().sendUseItem(item.slot);
            }
            this.lastSkillCheck = System.currentTimeMillis();
        }
        // A zoneIndex below 0, left by resetState, sends this pass through the target list and
        // ends it there.
        if (BotConfig.useTargetList && BotConfig.targetsX.size() > 0
                && BotConfig.zoneIndex < 0) {
            handleAutoAttack(flags, isLeader);
            return;
        }

        int dodged = 0;
        int curX = player.x;
        int curY = player.y;
        // When a blocker is near, the bot waits 500 ms and shows "Né". A leader with autoZone
        // switches zone and returns; otherwise the mob is dropped and the return point is used if
        // no new target is found.
        if (hasBlockingMob(flags, curX, curY) || hasPlayerNearby(curX, curY)
                || botMob != null && hasBlockingMob(flags, botMob.x, botMob.y)) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {

            }
            GameScreen.showMessage("Né");
            boolean advanced = false;
            if (Player.autoZone && isLeader) {
                advanceZone();
                advanced = true;
            }
            if (advanced) {
                return;
            }
            dodged = 1;
            botMob = null;
        }
        // The target is chosen again when it is gone or filtered out, or 5 s after the last
        // search. lastSearchTime is only stamped once a skill runs.
        if (botMob == null || botMob.state == 0 || !matchesFilter(botMob, attackType)
                || !isPriorityAllowed(botMob.priority, flags)
                || System.currentTimeMillis() - this.lastSearchTime > 5000) {
            botMob = selectMobTarget(player, attackType, flags, leader, isLeader);
        }
        // Only positive return coordinates are used.
        if (botMob == null && dodged != 0 && this.returnX > 0 && this.returnY > 0) {
            Player.moveTo(this.returnX, this.returnY);
        }

        // Only the first kind-4 skill is looked at, and a dead ally is handled only when that
        // skill's isReady() is false. The player moves within 50 of the ally and waits 500 ms
        // before sending.
        if (Player.revivePlayers && GameScreen.teamMembers.size() > 0 && player.job.id == 6
                && player.hp > 0) {
            for (int i = 0; i < player.skills.size(); i++) {
                Skill reviveSkill;
                if ((reviveSkill = (Skill) player.skills.elementAt(i)) != null && reviveSkill.info.kind == 4) {
                    if (!reviveSkill.isReady()) {
                        for (int j = 0; j < GameScreen.teamMembers.size(); j++) {
                            TeamMember member;
                            if ((member = (TeamMember) GameScreen.teamMembers.elementAt(j)).teamId != player.teamId && member.player != null && member.player.hp <= 0) {
                                Player deadAlly = member.player;
                                if (Math.abs(player.x - deadAlly.x) > 50 || Math.abs(player.y - deadAlly.y) > 50) {
                                    Player.moveTo(deadAlly.x, deadAlly.y);
                                }
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e3) {
                                }
                                NetworkSender.instance().sendAttackTeam(member.teamId);
                                reviveSkill.lastUse = System.currentTimeMillis();
                                reviveSkill.pending = true;
                                player.useSkill(GameScreen.skillItems[reviveSkill.info.id], 0);
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e2) {
                                }
                                return;
                            }
                        }
                    }
                    break;
                }
            }
        }
        // With autoBuff, a pending mob of priority 1 or 2 that the mask allows by bit 2 or 4
        // replaces a missing or priority-0 target.
        if (Player.autoBuff && !this.isBlocked && (botMob == null || botMob.priority == 0 && (flags & 6) != 0)) {
            boolean hasPriority1 = (flags & 2) != 0;
            boolean hasPriority2 = (flags & 4) != 0;
            for (int i = 0; i < pendingMobs.size(); i++) {
                Mob otherMob;
                if ((otherMob = (Mob) pendingMobs.elementAt(i)).hp > 0 && otherMob.state != 0
                        && otherMob.state != 1 && !hasBlockingMob(flags, otherMob.x, otherMob.y)
                        && !hasPlayerNearby(otherMob.x, otherMob.y)
                        && matchesFilter(otherMob, attackType)
                        && (hasPriority1 && otherMob.priority == 1 || hasPriority2 && otherMob.priority == 2)) {
                    botMob = otherMob;
                    moveToMob(otherMob);
                    break;
                }
            }
        }
        Skill skill;
        if ((skill = this.activeSkill) != null) {
            // The combo scan takes the first skill that qualifies. A skill counts as off cooldown
            // 300 ms early.
            if (skill.isReady() && (Player.comboEnabled || this instanceof ComboBot)) {
                for (int i = 0; i < player.skills.size(); i++) {
                    Skill comboSkill;
                    if ((comboSkill = (Skill) player.skills.elementAt(i)) != null) {
                        if (System.currentTimeMillis() - comboSkill.lastUse >= comboSkill.cooldown - 300) {
                            boolean shouldUse = false;
                            if (comboSkill.info.kind == 2) {
                                // Skills 67-72 need no weapon and allowSkillA, and skill 31 needs
                                // allowSkillB. With limitHp, skill 15 needs HP below hpDivisor
                                // percent and ready; with maxHp 1000 and hpDivisor 40, that is
                                // below 400. Skill 6 always needs ready.
                                if ((player.weapon == null && Player.allowSkillA
                                        || comboSkill.info.id < 67 || comboSkill.info.id > 72)
                                        && (Player.allowSkillB || comboSkill.info.id != 31)
                                        && (comboSkill.info.id != 15 || !Player.limitHp
                                        || player.hp < player.maxHp * Player.hpDivisor / 100
                                        && player.ready) && (comboSkill.info.id != 6 || player.ready)) {
                                    shouldUse = true;
                                    // Buff times are compared in seconds. The skill is held back
                                    // while a matching buff, or any kind-7 buff for skill 58, has
                                    // at least 2 s left.
                                    int nowSec = (int) (System.currentTimeMillis() / 1000);
                                    for (int j = 0; j < player.buffs.size(); j++) {
                                        Buff buff;
                                        if ((buff = (Buff) player.buffs.elementAt(j)) != null && (buff.info.spellId == comboSkill.info.effectId || comboSkill.info.id == 58 && buff.info.kind == 7) && buff.duration - (nowSec - buff.startTime) >= 2) {
                                            shouldUse = false;
                                        }
                                    }
                                }
                            }
                            else if (comboSkill.info.kind == 3 && botMob != null
                                    && botMob.priority == 0 && botMob.hp > botMob.level / 2) {
                                // Skill 4 is only used here while HP is limited and below the threshold
                                shouldUse = comboSkill.info.id != 4 || Player.limitHp
                                        && player.hp < player.maxHp * Player.hpDivisor / 100;
                            }
                            else {
                                // Only IDs 7, 16, 25, 34 and 43 pass, and only against a target
                                // that is not a priority-0 mob under half its level in HP. 7 and
                                // 16 are skipped when buffA is set, 25 and 34 need buffB, and 43
                                // needs buffC.
                                shouldUse = (comboSkill.info.id == 7 || comboSkill.info.id == 16
                                        || comboSkill.info.id == 25 || comboSkill.info.id == 34
                                        || comboSkill.info.id == 43)
                                        && botMob != null
                                        && !(botMob.priority == 0 && botMob.hp < botMob.level / 2)
                                        && !((comboSkill.info.id == 7 || comboSkill.info.id == 16) && botMob.buffA)
                                        && !((comboSkill.info.id == 25 || comboSkill.info.id == 34) && !botMob.buffB)
                                        && !(comboSkill.info.id == 43 && !botMob.buffC);
                            }
                            if (shouldUse) {
                                skill = comboSkill;
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e4) {
                                }
                                break;
                            }
                        }
                    }
                }
            }

            // Kind-2 skills are sent without a target batch. Here the cooldown is exact, without
            // the 300 ms slack.
            if (skill.info.kind == 2) {
                if (System.currentTimeMillis() - skill.lastUse >= skill.cooldown) {
                    skill.lastUse = System.currentTimeMillis();
                    NetworkSender.instance().sendUseSkill(skill.info.id);
                    NetworkSender.instance().sendConfirm();
                    if (!BotConfig.lazySkills) {
                        player.useSkill(GameScreen.skillItems[skill.info.id], 0);
                    }
                } else {
                    skill.pending = true;
                }
            } else if (BotConfig.useNearest && botPlayer != null
                    && !isPlayerIdle(botPlayer)
                    && (hasPlayer || canAttackPlayer(player, botPlayer))) {
                if (hasPlayer) {
                    // Kinds 1 and 3 move toward the player when it is more than range+30 away on
                    // either axis, at most once per 1500 ms.
                    if ((skill.info.kind == 1 || skill.info.kind == 3)
                            && (GameUtil.absValue(player.x - botPlayer.x) > skill.rangeX + 30
                            || GameUtil.absValue(player.y - botPlayer.y) > skill.rangeY + 30)
                            && System.currentTimeMillis() - this.lastMoveTime > 1500) {
                        moveToPlayer(botPlayer);
                        this.lastMoveTime = System.currentTimeMillis();
                    }
                    // Stop 3 is sent, and the later stop 0 armed, for any target outside the local
                    // group that lacks role 3.
                    if (botPlayer.groupId != player.teamId && botPlayer.teamRole != 3) {
                        this.pendingStop = true;
                        NetworkSender.instance().sendStop(3);
                    }
                }
                int effRangeX = skill.rangeX;
                int effRangeY = skill.rangeY;
                selectedMobs.removeAllElements();
                selectedPlayers.removeAllElements();
                // The target player goes first, then players and then mobs inside the skill box
                // around it, up to maxTargets in all. With maxTargets 3, that means the target
                // plus two more, and players fill the slots first.
                selectedPlayers.addElement(botPlayer);
                for (int i = 0; i < GameScreen.players.size()
                        && selectedMobs.size() + selectedPlayers.size() < skill.maxTargets; i++) {
                    Player otherPlayer;
                    if ((otherPlayer = (Player) GameScreen.players.elementAt(i)).hp > 0
                            && otherPlayer.state != 14 && otherPlayer.state != 5
                            && otherPlayer.state != 15 && !otherPlayer.equals(botPlayer)
                            && (otherPlayer.teamRole == 3 || player.teamRole == 3
                                || otherPlayer.teamRole == 1 && player.teamRole == 1
                                || (player.groupId >= 0 && player.groupId == otherPlayer.teamId)
                                || (player.pairId >= 0 && player.pairId == otherPlayer.teamId)
                                || otherPlayer.groupId == player.teamId)
                            && !BotConfig.isIgnored(otherPlayer.name)
                            && botPlayer.x - effRangeX <= otherPlayer.x
                            && otherPlayer.x <= botPlayer.x + effRangeX
                            && botPlayer.y - effRangeY <= otherPlayer.y
                            && otherPlayer.y <= botPlayer.y + effRangeY) {
                        selectedPlayers.addElement(otherPlayer);
                    }
                }
                for (int i = 0; i < GameScreen.mobs.size()
                        && selectedMobs.size() + selectedPlayers.size() < skill.maxTargets; i++) {
                    Mob otherMob;
                    if ((otherMob = (Mob) GameScreen.mobs.elementAt(i)).state != 0
                            && otherMob.state != 1
                            && botPlayer.x - effRangeX <= otherMob.x
                            && otherMob.x <= botPlayer.x + effRangeX
                            && botPlayer.y - effRangeY <= otherMob.y
                            && otherMob.y <= botPlayer.y + effRangeY
                            && isPriorityAllowed(otherMob.priority, flags)
                            && (attackType == -1 || otherMob.typeId == attackType)) {
                        selectedMobs.addElement(otherMob);
                    }
                }
                if (System.currentTimeMillis() - skill.lastUse >= skill.cooldown) {
                    skill.lastUse = System.currentTimeMillis();
                    NetworkSender.instance().sendUseSkill(skill.info.id);
                    // Batch mode 2 is centred on a player; mode 1 below is centred on a mob.
                    NetworkSender.instance().sendBatch(selectedMobs, selectedPlayers, 2);
                    if (!BotConfig.lazySkills) {
                        player.useSkill(GameScreen.skillItems[skill.info.id], 0);
                    }
                } else {
                    skill.pending = true;
                }
            } else if (botMob == null || attackType != -1
                    && botMob.typeId != attackType
                    || !isPriorityAllowed(botMob.priority, flags)) {
                return;
            } else {
                // Out of range for a kind-1 or kind-3 skill, the target is dropped without moving
                // and without stamping lastSearchTime.
                if ((skill.info.kind == 1 || skill.info.kind == 3)
                        && (GameUtil.absValue(player.x - botMob.spawnX) > skill.rangeX + 30
                        || GameUtil.absValue(player.y - botMob.spawnY) > skill.rangeY + 30)) {
                    player.targetMob = null;
                    return;
                }
                int effRangeX = skill.rangeX;
                int effRangeY = skill.rangeY;
                selectedMobs.removeAllElements();
                selectedPlayers.removeAllElements();
                selectedMobs.addElement(botMob);
                for (int i = 0; i < GameScreen.mobs.size()
                        && selectedMobs.size() + selectedPlayers.size() < skill.maxTargets; i++) {
                    Mob otherMob;
                    if ((otherMob = (Mob) GameScreen.mobs.elementAt(i)).state != 0
                            && otherMob.state != 1 && !otherMob.equals(botMob)
                            && botMob.spawnX - 100 <= otherMob.spawnX && otherMob.spawnX <= botMob.spawnX + 100 && botMob.spawnY - 50 <= otherMob.spawnY && otherMob.spawnY <= botMob.spawnY + 50 && isPriorityAllowed(otherMob.priority, flags) && (attackType == -1 || otherMob.typeId == attackType)) {
                        selectedMobs.addElement(otherMob);
                    }
                }
                for (int i = 0; i < GameScreen.players.size()
                        && selectedMobs.size() + selectedPlayers.size() < skill.maxTargets; i++) {
                    Player otherPlayer;
                    if ((otherPlayer = (Player) GameScreen.players.elementAt(i)).hp > 0
                            && otherPlayer.state != 14 && otherPlayer.state != 5
                            && otherPlayer.state != 15
                            && (otherPlayer.teamRole == 3 || player.teamRole == 3
                                || otherPlayer.teamRole == 1 && player.teamRole == 1
                                || (player.groupId >= 0
                                    && player.groupId == otherPlayer.teamId)
                                || (player.pairId >= 0
                                    && player.pairId == otherPlayer.teamId)
                                || otherPlayer.groupId == player.teamId)
                            && !BotConfig.isIgnored(otherPlayer.name)
                            && botMob.x - effRangeX <= otherPlayer.x
                            && otherPlayer.x <= botMob.x + effRangeX
                            && botMob.y - effRangeY <= otherPlayer.y
                            && otherPlayer.y <= botMob.y + effRangeY) {
                        selectedPlayers.addElement(otherPlayer);
                    }
                }
                if (System.currentTimeMillis() - skill.lastUse >= skill.cooldown) {
                    skill.lastUse = System.currentTimeMillis();
                    NetworkSender.instance().sendUseSkill(skill.info.id);
                    NetworkSender.instance().sendBatch(selectedMobs, selectedPlayers, 1);
                    if (!BotConfig.lazySkills) {
                        player.useSkill(GameScreen.skillItems[skill.info.id], 0);
                    }
                } else {
                    skill.pending = true;
                }
            }
            this.lastSearchTime = System.currentTimeMillis();
        }
    }

    /**
     * Checks whether a bonus worth collecting lies within range and away from
     * tracked players. Always false for HealerBot or when collecting is disabled.
     * @return true if such a bonus exists
     */
    protected boolean hasNpcTarget() {
        if ((this instanceof HealerBot) || BotConfig.disabled) {
            return false;
        }
        Player localPlayer = Player.current();
        // A negative maxRange means no range limit. Inside the limit the distance must be strictly
        // smaller.
        int maxRange = BotConfig.maxRange < 0 ? -1 : BotConfig.maxRange;
        for (int i = 0; i < GameScreen.bonuses.size(); i++) {
            Bonus bonus = (Bonus) GameScreen.bonuses.elementAt(i);
            if (!bonus.done) {
                if ((localPlayer.job.id == 1 && bonus.info.id == 218)
                        || bonus.info.kind == 19
                        || (BotConfig.isHazard(bonus.info)
                             && (Player.partyCount() > 2 || (bonus.info.needsBuff
                                 && Player.hasBuff(bonus.info.id))))) {
                    if (maxRange < 0 || GameUtil.distance(localPlayer.x,
                            localPlayer.y, bonus.x, bonus.y) < maxRange) {
                        // The player check uses the bonus's zoneX and zoneY, not its x and y.
                        if (!hasPlayerNearby(bonus.zoneX, bonus.zoneY)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Collects matching bonuses: moves to each one and sends the action up to
     * four times until it is taken, then returns to the previous position and
     * target. Stops early if a tracked player comes near or the player dies.
     * No-op if collecting is disabled or {@link #isBusy()} holds.
     * @param npcType an extra bonus ID to collect
     */
    protected final void interactWithNpcs(int npcType) {
        if (BotConfig.disabled) {
            return;
        }
        Player localPlayer = Player.current();
        if (isBusy()) {
            return;
        }
        npcCandidates.removeAllElements();
        // This mask drives only the blocking-mob check, and is -1 when the agent is blocked.
        final int mask = buildFlags(Player.sortByLoad, Player.filterA, Player.filterB);
        for (int i = 0; i < GameScreen.bonuses.size(); i++) {
            Bonus bonus = (Bonus) GameScreen.bonuses.elementAt(i);
            // Unlike hasNpcTarget, kind 19 alone does not qualify here. The bonus must also be a
            // hazard or have the ID npcType.
            if (!bonus.done
                    && ((localPlayer.job.id == 1 && bonus.info.id == 218)
                            || ((BotConfig.isHazard(bonus.info) || bonus.info.id == npcType)
                                && (Player.partyCount() > 2 || bonus.info.kind == 19
                                    || (bonus.info.needsBuff
                                        && Player.hasBuff(bonus.info.id)))))
                    && !hasBlockingMob(mask, bonus.x, bonus.y)
                    && !hasPlayerNearby(bonus.x, bonus.y)
                    && (BotConfig.maxRange < 0 || GameUtil.distance(localPlayer.x,
                            localPlayer.y, bonus.x, bonus.y) < BotConfig.maxRange)) {
                npcCandidates.addElement(bonus);
            }
        }
        if (npcCandidates.size() > 0) {
            int prevX = localPlayer.x;
            int prevY = localPlayer.y;
            Mob prevTarget = localPlayer.targetMob;
            for (int i = 0; i < npcCandidates.size(); i++) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                }
                Bonus bonus;
                // The y passed is the zoneAt result, not the bonus's own y.
                Player.moveTo((bonus = (Bonus) npcCandidates.elementAt(i)).x, GameState.zoneAt(bonus.x, bonus.y));
                localPlayer.targetBonus = bonus;
                int attempts = 0;
                boolean aborted = false;
                // The action is sent at most 4 times. Sending stops once the bonus reaches state 2
                // or is marked done, or when signal E returns true.
                while (attempts < 4 && bonus.state != 2 && !bonus.done) {
                    NetworkSender.instance().sendAction(bonus.id);
                    if (ThreadGate.waitSignalE()) {
                        break;
                    }
                    if (hasPlayerNearby(localPlayer.x, localPlayer.y) || localPlayer.hp <= 0) {
                        aborted = true;
                        break;
                    }
                    attempts++;
                }
                // An abort leaves this bonus and the remaining ones unmarked, but the player still
                // returns to its previous position.
                if (aborted) break;
                // The bonus is marked done even after four unanswered tries, so neither bonus
                // check considers it again.
                bonus.done = true;
                bonus.doneTime = System.currentTimeMillis();
            }
            try {
                Thread.sleep(500);
            } catch (InterruptedException e2) {
            }
            // The original position and mob target are restored after all candidates are handled.
            Player.moveTo(prevX, prevY);
            localPlayer.targetMob = prevTarget;
        }
    }

    /**
     * Goes to map 22. There, with a weapon equipped, uses the first not-ready
     * skill with ID 67-72, then opens tab 12 and sends menu action 12/3.
     */
    protected final void handleRevive() {
        if (GameState.mapId != 22) {
            // Zone -2 leaves the zone unchanged and -1 coordinates skip movement, so this only
            // travels. It has to be called again once on map 22.
            this.performAction(22, -2, -1, -1);
            return;
        }
        Player player;
        // On map 22 without a weapon, nothing is sent.
        if ((player = Player.current()).weapon != null) {
            for (int i = 0; i < player.skills.size(); i++) {
                Skill skill;
                if ((skill = (Skill) player.skills.elementAt(i)) != null && !skill.isReady() && skill.info.id >= 67 && skill.info.id <= 72) {
                    NetworkSender.instance().sendUseSkill(skill.info.id);
                    NetworkSender.instance().sendConfirm();
                    ThreadGate.waitHalfSecond();
                    break;
                }
            }
            GameScreen.switchTab(12);
            NetworkSender.instance().sendMenuAction(12, 3);
            ThreadGate.waitHalfSecond();
        }
    }

    /**
     * Checks whether the local player is ready, below full HP and has a buff of kind 12.
     * @return true if such a buff is active
     */
    protected static boolean isBusy() {
        Player player;
        // All three must hold: the player is ready, its HP is below maximum, and it has a buff of
        // kind 12.
        if ((player = Player.current()).ready && player.hp < player.maxHp) {
            for (int i = 0; i < player.buffs.size(); i++) {
                Buff buff;
                if ((buff = (Buff) player.buffs.elementAt(i)) != null && buff.info.kind == 12) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Performs a single bot cycle. Each sub-class implements this method
     * to define its bot-specific behavior.
     */
    public abstract void runOnce();

    public String toString() {
        return "";
    }
}
