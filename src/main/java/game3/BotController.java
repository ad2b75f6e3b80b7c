/*
 * Drives the local player for every bot subclass. It keeps session-wide static target lists
 * (remembered special mobs, listed hostile players, and the mob and player queues for each cast)
 * next to per-task zone and movement fields. Subclasses call these helpers from executeTick,
 * mainly updateCombatMovement. That method checks recovery, picks a player or mob through
 * findNextPlayer, findNearestPlayer, selectNextMob or the route walk in seekTargetPoint, dodges
 * blockers, may revive a party member, then picks a skill and sends it with a target batch. Zone
 * changes go through switchToZone, cycleToNextZone and advanceZone, which share lastActionTime and
 * zoneIndex. Phase filters use the bit flags from buildFlags: 1, 2 and 4 for phases 0, 1 and 2,
 * and -1 for any phase.
 */
package game3;

/**
 * Base class inherited by all bot task types.
 * Holds the shared targeting state and the common helpers used by every bot.
 * Every bot implements executeTick().
 */
public abstract class BotController {

    /**
     * teamMode turns on the leader checks (isPartyLeader, partyLeaderAway, cycleToNextZone,
     * allowZoneSwap). idleMode makes buildFlags return -1 and switches selectNextMob to its
     * lowest-phase or topmost pick and its portal choice.
     */
    public boolean teamMode, idleMode;
    /**
     * nextMap is set from Config.nextPortal by selectNextMob in idle mode. zoneIndex is the zone
     * this task last asked for. targetX/targetY get the player's position just before moveToMob
     * walks, and idle mode resets them to -1.
     */
    public int nextMap, zoneIndex, zoneLevel, targetX, targetY;
    /**
     * The point to walk back to after a dodge finds no new mob. moveToMob fills it from the old
     * targetX/targetY, and seekTargetPoint fills it from the player's position.
     */
    private int prevX, prevY;
    /**
     * Snapshots taken by resetState: the player's tickStamp and the wall-clock time.
     */
    public long lastTick, lastUpdate;
    public BotController parentTask;
    
    // Session states
    public static boolean autoAttack, wasInterrupted;
    /**
     * Shared by all bots. resetState seeds it from the player's currentSkill. updateCombatMovement
     * casts it or a swap chosen from it, and selectNextMob caps its density count at its
     * maxTargets.
     */
    public static Skill activeSkill;
    /**
     * Remembered phase 1/2/3 or urgent mobs. queueMobTarget adds them, hasBlockingMob prunes dead
     * or phase-0 entries while it scans, and runRefreshCycle empties the list.
     */
    public static ItemList mobTargets = new ItemList();
    /**
     * Players listed as hostile by queuePlayerTarget. isBlockedByPlayer keeps the bot 300 units
     * away from them.
     */
    private static ItemList playerTargets = new ItemList();
    public static int fallbackZone;
    /**
     * Gate for runRefreshCycle's wait for a party reviver. While partyWaiting is set, refreshes
     * are held off until 200 ms after partyWaitStart.
     */
    private static boolean partyWaiting = false;
    private static long partyWaitStart = -1L;
    /**
     * Rebuilt on every targeted cast in updateCombatMovement, sent with sendTargets, and turned
     * into TargetEntry batches by dispatchTargets.
     */
    public static ItemList mobQueue = new ItemList();
    public static ItemList playerQueue = new ItemList();
    /**
     * Time of the last skill attempt. selectNextMob waits 100 ms past it before leaving the map or
     * zone, and updateCombatMovement reselects a mob once it is more than 5000 ms old.
     */
    protected long lastCombatTime = 0L;
    /**
     * Throttles chasing a player to once every 1500 ms.
     */
    protected long lastMoveTime = 0L;
    /**
     * Limits the use of item 257 to once every 5000 ms.
     */
    protected long lastNotifyTime = 0L;
    /**
     * Records that stance 3 was sent, so stance 0 is sent only once after the player target is
     * lost.
     */
    protected boolean attackStance = false;
    /**
     * Scratch list that collectLoot clears and refills on each call.
     */
    private static ItemList lootCandidates = new ItemList();
    /**
     * Time of the last zone request or failed exit attempt. It is shared by switchToZone and
     * cycleToNextZone.
     */
    private static long lastActionTime = 0L;

    /**
     * Urgent mobs are always kept. Other mobs need a nonzero state, a phase other than 3 and a
     * level different from their info scale. A phase-0 mob is promoted only when its level marks
     * it. With scale 5, level 50 becomes phase 1, level 500 (or typeId 89) becomes phase 2, and
     * level 20 is dropped. Mobs already in phase 1 or 2 go straight in.
     */
    public static void queueMobTarget(Mob m) {
        // Remembers special mobs; a normal mob is promoted to phase 1 or 2 when its level marks it as special
        if (m.urgent || m.state != 0 && m.phase != 3 && m.level != m.info().scale) {
            if (!m.urgent && m.phase == 0) {
                if (m.level == 10 * m.info().scale) {
                    m.phase = 1;
                } else if (m.level == 100 * m.info().scale || m.typeId == 89) {
                    m.phase = 2;
                } else {
                    return;
                }
            }
            // The contains check keeps a mob from being listed twice when it is reported again.
            if (!mobTargets.contains(m)) mobTargets.addElement(m);
        }
    }

    public static void removeMobTarget(Mob m) {
        mobTargets.removeElement(m);
    }

    public static void clearMobTargets() {
        mobTargets.removeAllElements();
    }

    /**
     * Toggles list membership on each report. A listed player is dropped once they stop being
     * hostile, meaning role is not 3 and partyId differs from the local teamId. An unlisted
     * hostile player is added.
     */
    public static void queuePlayerTarget(GameSession p) {
        // Tracks players that are hostile to the local player
        if (p == GameSession.localPlayer()) return;
        
        if (playerTargets.contains(p)) {
            if (p.role != 3 && p.partyId != GameSession.localPlayer().teamId) {
                playerTargets.removeElement(p);
            }
        } else if (p.role == 3 || p.partyId == GameSession.localPlayer().teamId) {
            playerTargets.addElement(p);
            // While WaitGate has a brief wait pending, a newly listed player within 300 units on
            // both axes triggers WaitGate.notifyBrief.
            if (WaitGate.briefPending) {
                if (MathUtil.abs(GameSession.localPlayer().x - p.x) <= 300 && MathUtil.abs(GameSession.localPlayer().y - p.y) <= 300) {
                    WaitGate.notifyBrief();
                }
            }
        }
    }

    public static void clearPlayerTargets() {
        playerTargets.removeAllElements();
    }

    /**
     * Puts the task back to a fresh start. -1 in nextMap and zoneIndex means nothing is chosen
     * yet. Lobby.routeIndex -1 makes the next updateCombatMovement tick hand over to
     * seekTargetPoint. zoneCursor 0 restarts the zone list. autoAttack and activeSkill are copied
     * from the player's current settings.
     */
    public void resetState() {
        nextMap = -1;
        zoneIndex = -1;
        idleMode = false;
        parentTask = null;
        zoneLevel = GameSession.localPlayer().zone;
        lastTick = GameSession.localPlayer().tickStamp;
        lastUpdate = System.currentTimeMillis();
        teamMode = false;
        Lobby.routeIndex = -1;
        Lobby.zoneCursor = 0;
        autoAttack = GameSession.localPlayer().autoAttack;
        activeSkill = GameSession.localPlayer().currentSkill;
        markRefreshed();
    }

    /**
     * Clears the interruption flag and stamps Lobby.lastRefreshTime. resetState calls it at its
     * end.
     */
    public void markRefreshed() {
        wasInterrupted = false;
        Lobby.lastRefreshTime = System.currentTimeMillis();
    }

    // =================== ABSTRACT ALGORITHM LOOPS ====================

    /** Runs one step of the bot's task. */
    public abstract void executeTick();

    // =================== GENERAL UTILITIES & HELPERS ====================

    /** True when the given player is dead or in state 14 or 5. */
    protected static boolean isPlayerDown(GameSession p) {
        return p.hp <= 0 || p.state == 14 || p.state == 5;
    }

    protected static boolean isLocalPlayerDown() {
        return isPlayerDown(GameSession.localPlayer());
    }

    /**
     * An interrupt only cuts the current sleep short. The caught exception clears the thread's
     * interrupt status, and nothing sets it again, so callers keep running.
     */
    public static void sleepMillis(long ms) {
        try { Thread.sleep(ms); } catch (InterruptedException e) {}
    }

    /**
     * Has three stages. First it leaves screens 139–148 when the target screen is outside that
     * range. Then it handles the screen: an unknown screen ends the call, with a 100 ms pause if
     * it is loading. A known but different screen just pauses 100 ms. Then it handles the zone and
     * finally walks to the goto point.
     */
    protected final void performAction(int screen, int zone, int gotoX, int gotoY) {
        if (!(screen >= 139 && screen <= 148) && Config.currentScreen >= 139 && Config.currentScreen <= 148) {
            stepTowardTarget();
            return;
        }
        
        if (Config.currentScreen != screen) {
            if (!Config.isScreenKnown(screen)) {
                if (Config.isScreenLoading(screen)) {
                    sleepMillis(100);
                }
                return;
            } else if (zone >= -1 && Config.currentZone != zone) {
                sleepMillis(100);
            } else {
                sleepMillis(100);
            }
        }
        
        // zone -1 means "pick any". It takes the first entry of Lobby.zoneList, or calls
        // cycleToNextZone(-1). That wraps to the last index, so with 10 zones the plain step goes
        // to zone 0. A zone below -1, such as handleRecovery's -2, changes nothing.
        if (zone == -1) {
            if (Lobby.cycleZones) {
                Lobby.zoneCursor = 0;
                zoneIndex = Lobby.zoneList[Lobby.zoneCursor];
                switchToZone(zoneIndex);
            } else {
                cycleToNextZone(zone);
            }
        } else if (zone >= 0) {
            zoneIndex = zone;
            switchToZone(zone);
        }
        
        // Walking is skipped until the zone asked for is reached, and also when gotoX or gotoY is
        // not positive. A player already on the exact point does nothing.
        if (Config.currentZone == zoneIndex) {
            if (gotoX > 0 && gotoY > 0) {
                if (GameSession.localPlayer().x == gotoX && GameSession.localPlayer().y == gotoY) {
                    return;
                }
                // CasterBot and ArcherBot walk to the bare point. Other bots walk to the nearest
                // live mob around it through findMobAt and moveToMob, which does nothing when none
                // is found.
                if (this instanceof CasterBot || this instanceof ArcherBot) {
                    GameSession.moveTo(gotoX, gotoY);
                    return;
                }
                Mob dest = findMobAt(gotoX, gotoY);
                moveToMob(dest);
            }
        }
    }

    /**
     * With key 37 or 35 held, the player moves to Config.currentY at their own x. Otherwise, if
     * NPC 13 is within 400 units on both axes, they step 400 units to its side (left when npc.x >
     * 400, so x stays positive) and the network session is stopped.
     */
    public static void stepTowardTarget() {
        GameSession p = GameSession.localPlayer();
        if (GameSession.isKeyDown(37) || GameSession.isKeyDown(35)) {
            GameSession.moveTo(p.x, Config.currentY);
        } else {
            Npc npc = Engine.findNpc(13);
            if (npc != null && Math.abs(npc.x - p.x) <= 400 && Math.abs(npc.y - p.y) <= 400) {
                if (npc.x > 400) GameSession.moveTo(npc.x - 400, npc.y);
                else GameSession.moveTo(npc.x + 400, npc.y);
            }
            Network.instance().stop();
        }
        
        long start = System.currentTimeMillis();
        while (p.hp > 0 && System.currentTimeMillis() - start < 0) {
            sleepMillis(0);
        }
    }

    /**
     * With allowRevive, the first call that finds a living party member other than the player with
     * job id 6 (the job updateCombatMovement lets revive) shows a message and returns. Later calls
     * return until 200 ms have passed, then go on to refresh.
     */
    protected static void runRefreshCycle(boolean allowRevive) {
        GameSession p = GameSession.localPlayer();
        
        if (allowRevive) {
            if (partyWaiting) {
                if (System.currentTimeMillis() - partyWaitStart < 200) return;
                partyWaiting = false;
            } else if (GameSession.reviveEnabled && Engine.teamMembers.size() > 0) {
                for (int i = 0; i < Engine.teamMembers.size(); i++) {
                    PartyMember m = (PartyMember) Engine.teamMembers.elementAt(i);
                    if (m.id != p.teamId && m.player != null && m.player.hp > 0 && m.player.job.id == 6) {
                        Engine.showMessage("Chờ hồi sinh!");
                        partyWaitStart = System.currentTimeMillis();
                        partyWaiting = true;
                        return;
                    }
                }
            }
        }
        
        // The remembered mobs are dropped before the refresh. WaitGate is paused only around the
        // network request. The request is a ping when mana refresh is on and mana is above zero,
        // otherwise a full refresh plus Config.refreshState.
        sleepMillis(50);
        mobTargets.removeAllElements();
        wasInterrupted = false;
        WaitGate.paused = true;
        
        if (Lobby.useManaRefresh && GameSession.localPlayer().mana > 0) {
            Network.instance().sendPing();
        } else {
            Network.instance().sendRefresh();
            Config.refreshState();
        }
        
        WaitGate.paused = false;
        sleepMillis(50);
    }

    /**
     * Returns at once when already in the zone. When exit NPC 13 is present and not in state 15,
     * the player walks to it if more than 22 units away and the request goes out with dir -1.
     * Otherwise only screens 99, 103 and 134–137 proceed, with dir taken from the key index of 37
     * or else 35, and neither ends the call.
     */
    protected static void switchToZone(int zone) {
        if (Config.currentZone == zone) return;
        
        Npc exitNpc = Engine.findNpc(13);
        int dir = -1;
        
        if (exitNpc != null && exitNpc.state != 15) {
            if (Math.abs(exitNpc.x - GameSession.localPlayer().x) > 22 || Math.abs(exitNpc.y - GameSession.localPlayer().y) > 22) {
                GameSession.moveTo(exitNpc.x, exitNpc.y);
                sleepMillis(0);
            }
        } else {
            if (Config.currentScreen != 99 && Config.currentScreen != 103 && Config.currentScreen != 134 && Config.currentScreen != 135 && Config.currentScreen != 136 && Config.currentScreen != 137) return;
            dir = GameSession.keyIndex(37);
            if (dir < 0) {
                dir = GameSession.keyIndex(35);
                if (dir < 0) return;
            }
        }
        
        if (System.currentTimeMillis() - lastActionTime < 0) return;
        
        // Stamping lastActionTime after the request is what the elapsed-time checks in this method
        // and cycleToNextZone read.
        Network.instance().requestZone(zone, dir);
        Config.refreshState();
        lastActionTime = System.currentTimeMillis();
        sleepMillis(0);
    }

    /**
     * In team mode with a named leader, only the leader changes zone. Unlike switchToZone, each
     * failed exit path records the current zone in zoneIndex and stamps lastActionTime, so the
     * task stops aiming at a zone it cannot reach.
     */
    protected final void cycleToNextZone(int currentZone) {
        if (teamMode && Lobby.leaderName != null && !GameSession.localPlayer().name.equals(Lobby.leaderName)) return;
        
        Engine engine = Engine.current();
        Npc exitNpc = Engine.findNpc(13);
        int dir = -1;
        
        if (exitNpc != null && exitNpc.state != 15) {
            if (Math.abs(exitNpc.x - GameSession.localPlayer().x) > 22 || Math.abs(exitNpc.y - GameSession.localPlayer().y) > 22) {
                GameSession.moveTo(exitNpc.x, exitNpc.y);
                sleepMillis(0);
            }
        } else {
            if (Config.currentScreen != 99 && Config.currentScreen != 103 && Config.currentScreen != 134 && Config.currentScreen != 135 && Config.currentScreen != 136 && Config.currentScreen != 137) {
                zoneIndex = Config.currentZone;
                lastActionTime = System.currentTimeMillis();
                return;
            }
            dir = GameSession.keyIndex(37);
            if (dir < 0) {
                dir = GameSession.keyIndex(35);
                if (dir < 0) {
                    zoneIndex = Config.currentZone;
                    lastActionTime = System.currentTimeMillis();
                    return;
                }
            }
        }
        
        if (System.currentTimeMillis() - lastActionTime < 0) return;
        
        // The network session is stopped and a medium wait runs before the new zone is requested.
        Network.instance().stop();
        WaitGate.waitMedium();
        
        int targetZone = -1;
        // An out-of-range start is folded back. Below zero counts as the last zone, and past the
        // end counts as zone 0.
        if (currentZone < 0) {
            currentZone = engine.zoneCounts.length - 1;
        } else if (currentZone >= engine.zoneCounts.length) {
            currentZone = 0;
        }
        
        // HealerBot jumps to the start of the next block of five. With 12 zones, from 7 it gets
        // (7/5+1)*5 % 12 = 10, and from 11 it gets 15 % 12 = 3.
        if (this instanceof HealerBot) {
            // Jump to the next block of 5 zones
            targetZone = (currentZone / 5 + 1) * 5 % engine.zoneCounts.length;
        } else if (!GameSession.sortZonesByLoad) {
            targetZone = (currentZone + 1) % engine.zoneCounts.length;
        } else {
            // The load-sorted pick scans every other zone, starting after the current one and
            // wrapping, and keeps the lowest zoneCounts. Ties keep the first zone scanned. With
            // counts [3,1,4,1] and current 0, zone 1 wins over zone 3.
            int bestLoad = -1;
            for (int i = (currentZone + 1) % engine.zoneCounts.length; i != currentZone; i = (i + 1) % engine.zoneCounts.length) {
                if (bestLoad == -1 || engine.zoneCounts[i] < bestLoad) {
                    targetZone = i;
                    bestLoad = engine.zoneCounts[i];
                }
            }
        }
        
        Network.instance().requestZone(targetZone, dir);
        zoneIndex = targetZone;
        Config.refreshState();
        
        // The leader posts the chosen zone number in chat, prefixed with "khu ".
        if (isPartyLeader()) {
            Network.instance().sendChat(new StringBuffer("khu ").append(targetZone).toString());
        }
        
        lastActionTime = System.currentTimeMillis();
        sleepMillis(0);
    }

    // *************** Filter routines ***************
    
    private static boolean isMatchingMob(Mob m, int targetType) {
        // Type 202 in state 8 is always rejected, even with targetType below zero, which otherwise
        // accepts every type.
        if (m.typeId == 202 && m.state == 8) return false;
        return targetType < 0 || m.typeId == targetType;
    }

    /**
     * Each phase has its own bit: phase 0→1, 1→2, 2→4, 3→8. Any negative flags accept all phases.
     * Flags 5 accept phases 0 and 2, and any phase outside 0–3 is rejected.
     */
    private static boolean isPhaseWanted(int phase, int flags) {
        return flags < 0 || (phase == 0 && (flags & 1) > 0 || phase == 1 && (flags & 2) > 0 || phase == 2 && (flags & 4) > 0 || phase == 3 && (flags & 8) > 0);
    }

    /**
     * The result never has bit 8, so phase-3 mobs pass isPhaseWanted only through idle mode's -1.
     */
    public final int buildFlags(boolean huntNormal, boolean huntGold, boolean huntBoss) {
        if (this.idleMode) return -1;
        int flags = 0;
        if (huntNormal) flags = 1;
        if (huntGold) flags |= 2;
        if (huntBoss) flags |= 4;
        return flags;
    }

    // *************** Targeting allowance queries ***************

    protected static boolean isTargetable(GameSession local, GameSession target) {
        // States 14, 5 and 15 are never targetable. Otherwise targeting needs either role 3 on one
        // side, or one of the role pairs 1/1, 5/4 and 4/5, or a party or guild id of one side that
        // is not negative and equals the other side's teamId.
        return target.state != 14 && target.state != 5 && target.state != 15 
                && (target.role == 3 || local.role == 3 
                    || (target.role == 1 && local.role == 1) 
                    || (target.role == 5 && local.role == 4) 
                    || (target.role == 4 && local.role == 5) 
                    || (local.partyId >= 0 && local.partyId == target.teamId) 
                    || (local.guildId >= 0 && local.guildId == target.teamId) 
                    || (target.partyId >= 0 && target.partyId == local.teamId));
    }

    /**
     * Walks to the mob's screen position, or to a fixed standing point for some mob spots on
     * screens 35 and 37. For example, a mob at (1428,528) on screen 35 is approached from
     * (1452,552).
     */
    protected final void moveToMob(Mob m) {
        if (m == null) return;
        int dx = m.screenX, dy = m.screenY;
        GameSession p = GameSession.localPlayer();
        
        // Adjusted standing points for some mob positions on maps 35 and 37
        if (Config.currentScreen == 35) {
            if (m.screenX == 1428 && m.screenY == 528) {
                dx = 1452; dy = 552;
            } else if (m.screenX == 1284 && m.screenY == 528) {
                dx = 1308; dy = 552;
            } else if (m.screenX == 1836 && m.screenY == 648) {
                dx = 1812; dy = 672;
            }
        } else if (Config.currentScreen == 37) {
            if ((m.screenX == 876 || m.screenX == 900) && m.screenY == 408) {
                dx = 900; dy = 432;
            } else if ((m.screenX == 828 || m.screenX == 852) && m.screenY == 360) {
                dx = 852; dy = 384;
            } else if ((m.screenX == 924 || m.screenX == 876) && m.screenY == 624) {
                dx = 924; dy = 648;
            } else if ((m.screenX == 732 && m.screenY == 600) || (m.screenX == 756 && m.screenY == 576)) {
                dx = 756; dy = 600;
            }
        }
        
        // On success, the old targetX/targetY become prevX/prevY and the player's position becomes
        // the new targetX/targetY. If the point cannot be reached, targetMob is cleared so the
        // next tick picks again.
        if (GameSession.canMoveTo(dx, dy)) {
            prevX = targetX;
            prevY = targetY;
            targetX = p.x;
            targetY = p.y;
            GameSession.moveTo(dx, dy);
            p.targetMob = m;
            sleepMillis(0);
        } else {
            p.targetMob = null;
        }
    }

    protected static void moveToPlayer(GameSession t) {
        if (t == null) return;
        GameSession p = GameSession.localPlayer();
        // The y is snapped to Config.groundY under the target rather than using the target's own
        // y.
        GameSession.moveTo(t.x, Config.groundY(t.x, t.y));
        p.targetPlayer = t;
        sleepMillis(1);
    }

    /**
     * Does nothing when both queues are empty. Mobs fill the first entries and players follow, and
     * all of them carry the slot Engine.teamSlots[sv.index - 1], so sv.index counts from 1.
     */
    public static void dispatchTargets(ServerInfo sv) {
        if (mobQueue.size() <= 0 && playerQueue.size() <= 0) return;
        
        TargetEntry[] batches = new TargetEntry[mobQueue.size() + playerQueue.size()];
        
        for (int i = 0 ; i < mobQueue.size(); i++) {
            batches[i] = new TargetEntry();
            batches[i].slot = Engine.teamSlots[sv.index - 1];
            batches[i].mob = (Mob) mobQueue.elementAt(i);
        }
        
        for (int i = 0 ; i < playerQueue.size(); i++) {
            batches[i + mobQueue.size()] = new TargetEntry();
            batches[i + mobQueue.size()].slot = Engine.teamSlots[sv.index - 1];
            batches[i + mobQueue.size()].player = (GameSession) playerQueue.elementAt(i);
        }
        
        // Chain effect from the first target to up to six more
        if (batches.length > 1) {
            Point source = new Point();
            if (batches[0].mob != null) source = new Point(batches[0].mob.x, batches[0].mob.y);
            else if (batches[0].player != null) source = new Point(batches[0].player.x, batches[0].player.y);
            
            ItemList targets = new ItemList();
            for (int i = 1 ; i < batches.length; i++) {
                if (batches[i].mob != null) targets.addElement(new Point(batches[i].mob.x, batches[i].mob.y));
                else if (batches[i].player != null) targets.addElement(new Point(batches[i].player.x, batches[i].player.y));
                if (i > 5) break;
            }
            LightningBolt.spawn(targets, source, GameSession.localPlayer().direction());
        }
        
        GameSession.localPlayer().targetBatches = batches;
    }

    /**
     * The first entry of Engine.teamMembers counts as leader. Outside team mode, or with no
     * members, this is false.
     */
    private boolean isPartyLeader() {
        if (!this.teamMode || Engine.teamMembers.size() <= 0) return false;
        return ((PartyMember) Engine.teamMembers.firstElement()).id == GameSession.localPlayer().teamId;
    }

    /**
     * True in team mode when the first team member is someone other than the local player.
     */
    protected final boolean partyLeaderAway() {
        if (!this.teamMode || Engine.teamMembers.size() <= 0) return false;
        return ((PartyMember) Engine.teamMembers.firstElement()).id != GameSession.localPlayer().teamId;
    }

    /**
     * The cycle list advances with wraparound. With zoneList [2,5,7] and cursor 2, the cursor
     * becomes 0 and zone 2 is requested. Without the list, it steps from the current zone through
     * cycleToNextZone.
     */
    private void advanceZone() {
        if (Lobby.cycleZones) {
            Lobby.zoneCursor = (Lobby.zoneCursor + 1) % Lobby.zoneList.length;
            zoneIndex = Lobby.zoneList[Lobby.zoneCursor];
            switchToZone(zoneIndex);
            if (isPartyLeader()) {
                Network.instance().sendChat(new StringBuffer("khu ").append(zoneIndex).toString());
            }
        } else {
            cycleToNextZone(Config.currentZone);
        }
    }

    // *************** Target engine implementations (Used by all subclasses) ***************

    private boolean hasBlockingMob(int flags, int px, int py) {
        if (flags >= 4) return false;
        for (int i = 0; i < mobTargets.size(); i++) {
            Mob m = (Mob) mobTargets.elementAt(i);
            // Stale entries are removed during the scan, and i-- keeps the next element from being
            // skipped after the list shifts.
            if (m.phase == 0 || m.hp <= 0 || m.state == 0) {
                mobTargets.removeElement(m);
                i--;
                continue;
            }
            boolean block = false;
            if (m.phase == 3) {
                if (!(this instanceof HealerBot) && !(this instanceof CasterBot)) block = true;
            } else if ((m.urgent && (flags & 6) != 6) || (m.phase == 1 && (flags & 2) == 0) || (m.phase == 2 && (flags & 4) == 0)) {
                block = true;
            }
            if (block && MathUtil.abs(px - m.screenX) <= 200 && MathUtil.abs(py - m.screenY) <= 100) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only active with avoidTeam and outside HealerBot. Any listed hostile player who is not down
     * and within 300 units on both axes blocks the point.
     */
    private boolean isBlockedByPlayer(int px, int py) {
        if (GameSession.avoidTeam && !(this instanceof HealerBot)) {
            for (int i = 0; i < playerTargets.size(); i++) {
                GameSession p = (GameSession) playerTargets.elementAt(i);
                if (!isPlayerDown(p) && MathUtil.abs(px - p.x) <= 300 && MathUtil.abs(py - p.y) <= 300) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The search box is the player's half size plus 10 horizontally. Jobs 0, 1, 3 and 5 reach 40
     * more upward. The bottom edge is capped at 30 below the point. With halfWidth 20 the x range
     * is ±30. Mobs in state 0 or 1 are skipped, and the smallest Chebyshev distance wins, with
     * ties keeping the earlier mob.
     */
    protected static Mob findMobAt(int x, int y) {
        Mob bestMob = null;
        GameSession p = GameSession.localPlayer();
        
        int midX = x, midY = y;
        int minX = midX - p.halfWidth() - 10;
        int maxX = midX + p.halfWidth() + 10;
        int minY = midY - p.halfHeight() - ((p.job.id != 0 && p.job.id != 1 && p.job.id != 3 && p.job.id != 5) ? 0 : 40);
        int maxY = midY + p.halfHeight();
        if (maxY > midY + 30) maxY = midY + 30;
        int bestDist = -1;
        
        for (int i = 0; i < Engine.mobs.size(); i++) {
            Mob m = (Mob) Engine.mobs.elementAt(i);
            int dx = Math.abs(midX - m.x);
            int dy = Math.abs(midY - m.y);
            int d = dx > dy ? dx : dy;
            
            if (minX <= m.x && m.x <= maxX && minY <= m.y && m.y <= maxY && m.state != 0 && m.state != 1) {
                if (bestDist == -1 || d < bestDist) {
                    bestMob = m;
                    bestDist = d;
                }
            }
        }
        return bestMob;
    }

    /**
     * Walks Lobby's route points from routeIndex, resetting it to 0 when out of range. routeYs is
     * read at the same index, so it needs as many entries as routeXs. The first point with a mob
     * and no blocker at either the point or the mob gets a move, a target and an attack request,
     * and routeIndex stays there for the next call.
     */
    protected final void seekTargetPoint(int flags, boolean allowNext) {
        if (Lobby.routeIndex < 0 || Lobby.routeIndex >= Lobby.routeXs.size()) Lobby.routeIndex = 0;
        final int start = Lobby.routeIndex;
        
        while (true) {
            int tx = ((Integer) Lobby.routeXs.elementAt(Lobby.routeIndex)).intValue();
            int ty = ((Integer) Lobby.routeYs.elementAt(Lobby.routeIndex)).intValue();
            Mob m = findMobAt(tx, ty);
            
            if (!hasBlockingMob(flags, tx, ty) && !isBlockedByPlayer(tx, ty) && m != null && !hasBlockingMob(flags, m.x, m.y)) {
                prevX = GameSession.localPlayer().x;
                prevY = GameSession.localPlayer().y;
                
                GameSession.moveTo(tx, ty);
                GameSession.localPlayer().targetMob = m;
                Network.instance().attackMob(m.serverId);
                sleepMillis(1);
                return;
            }
            
            Lobby.routeIndex++;
            // Wrapping to 0 can change zone in the middle of the search when autoCycleZone and
            // allowNext are both set.
            if (Lobby.routeIndex == Lobby.routeXs.size()) {
                Lobby.routeIndex = 0;
                if (GameSession.autoCycleZone && allowNext) advanceZone();
            }
            // One full round found nothing: end this tick, the runner's sleep paces the next try.
            if (Lobby.routeIndex == start) return;
        }
    }

    /**
     * Route mode hands over to seekTargetPoint and returns whatever live mob sits around the
     * player afterwards, which may be null.
     */
    protected Mob selectNextMob(GameSession p, int targetType, int flags, GameSession leader, boolean allowNext) {
        if (Lobby.routeEnabled && Lobby.routeXs.size() > 0) {
            seekTargetPoint(flags, allowNext);
            return findMobAt(p.x, p.y);
        }

        Mob bestMob = null;
        int bestScore = -1, lowestY = -1, lowestX = -1, bestDist = -1;
        ItemList list = Engine.mobs;
        
        for (int i = 0; i < list.size(); i++) {
            Mob m = (Mob) list.elementAt(i);
            if (m == null || m.hp <= 0 || m.state == 0 || m.state == 1) continue;
            if (!isMatchingMob(m, targetType) || !isPhaseWanted(m.phase, flags)) continue;
            // A leader is followed only when it is someone else, and then mobs more than 1000
            // units from the leader are skipped.
            if (leader != null && leader.teamId != GameSession.localPlayer().teamId && MathUtil.distance(m.screenX, m.screenY, leader.x, leader.y) > 1000) continue;
            if (hasBlockingMob(flags, m.x, m.y) || isBlockedByPlayer(m.x, m.y)) continue;
            
            if (this.idleMode) {
                // On maps 157–159 idle mode takes only the first urgent mob. Elsewhere a candidate
                // replaces the pick when it has a lower phase, a smaller screenY, or the same
                // screenY and a smaller screenX.
                if (this.nextMap == 157 || this.nextMap == 158 || this.nextMap == 159) {
                    if (m.urgent) {
                        bestMob = m;
                        break;
                    }
                } else if (lowestY == -1 || m.phase < bestScore || m.screenY < lowestY || (m.screenY == lowestY && m.screenX < lowestX)) {
                    bestMob = m;
                    bestScore = m.phase;
                    lowestY = m.screenY;
                    lowestX = m.screenX;
                }
            } else if (Lobby.maxDistance == -1 || MathUtil.distance(Lobby.anchorX, Lobby.anchorY, m.screenX, m.screenY) <= Lobby.maxDistance) {
                // Count mobs packed around the candidate
                int density = 0;
                // The count includes the candidate itself, since it passes the same tests, so
                // density is at least 1.
                for (int j = 0; j < list.size(); j++) {
                    Mob m2 = (Mob) list.elementAt(j);
                    if (m2 != null && m2.hp > 0 && m2.state != 0 && m2.state != 1 && isMatchingMob(m2, targetType) && isPhaseWanted(m2.phase, flags)) {
                        if (MathUtil.abs(m2.x - m.x) <= 100 && MathUtil.abs(m2.y - m.y) <= 50) density++;
                    }
                }
                if (activeSkill != null && density > activeSkill.maxTargets) density = activeSkill.maxTargets;
                // The phase sits above a 4-bit density. Phase 1 with 3 nearby (16|3 = 19) beats
                // phase 0 with 12 (12). Equal scores go to the mob nearer the leader, or nearer
                // the player when no other leader applies.
                int score = (m.phase << 4) | (density & 0xF);
                int dist = leader != null && leader.teamId != GameSession.localPlayer().teamId
                        ? MathUtil.distance(leader.x, leader.y, m.screenX, m.screenY)
                        : MathUtil.distance(p.x, p.y, m.screenX, m.screenY);
                if ((score > bestScore) || (score == bestScore && dist < bestDist)) {
                    bestMob = m;
                    bestScore = score;
                    bestDist = dist;
                }
            }
        }

        if (bestMob != null) {
            moveToMob(bestMob);
            return bestMob;
        }

        // Nothing to attack: pick a new map in idle mode, else move on to another zone
        if (System.currentTimeMillis() - lastCombatTime > 100L && !hasLootNearby()) {
            if (this.idleMode) {
                int portal = Config.nextPortal(Config.currentScreen);
                if (portal >= 0) this.nextMap = portal;
                targetY = -1;
                targetX = -1;
                sleepMillis(5);
            } else if (allowNext && GameSession.autoCycleZone) {
                advanceZone();
            }
        }
        return null;
    }

    /**
     * Returns the first match in Engine.players order, not the nearest. The player must not be
     * down, blocked, or ignored, must be in StringStore, and must have role 1, or a partyId equal
     * to the local teamId, or the local comboCount must be below 15.
     */
    protected final GameSession findNextPlayer(GameSession p, int flags) {
        for (int i = 0; i < Engine.players.size(); i++) {
            GameSession target = (GameSession) Engine.players.elementAt(i);
            if (target != null && !isPlayerDown(target)) {
                if (!hasBlockingMob(flags, target.x, target.y) && !isBlockedByPlayer(target.x, target.y)) {
                    if (!Lobby.isIgnored(target.name) && StringStore.contains(target.name)) {
                        if (target.role == 1 || target.partyId == p.teamId || p.comboCount < 15) {
                            return target;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Uses the box from findMobAt centred on p, but jobs 0, 1, 3 and 5 get 40 extra at both y ends
     * and the bottom is not capped. p.targetPlayer is overwritten even when nothing is found.
     */
    protected static GameSession findNearestPlayer(GameSession p) {
        int midX = p.x, midY = p.y;
        GameSession best = null;
        GameSession local = GameSession.localPlayer();
        
        int minX = midX - local.halfWidth() - 10;
        int maxX = midX + local.halfWidth() + 10;
        int minY = midY - local.halfHeight() - ((local.job.id != 0 && local.job.id != 1 && local.job.id != 3 && local.job.id != 5) ? 0 : 40);
        int maxY = midY + local.halfHeight() + ((local.job.id != 0 && local.job.id != 1 && local.job.id != 3 && local.job.id != 5) ? 0 : 40);
        
        int bestDist = -1;
        for (int i = 0; i < Engine.players.size(); i++) {
            GameSession t = (GameSession) Engine.players.elementAt(i);
            int dx = Math.abs(midX - t.x);
            int dy = Math.abs(midY - t.y);
            int d = dx > dy ? dx : dy;
            
            if (minX <= t.x && t.x <= maxX && minY <= t.y && t.y <= maxY && !isPlayerDown(t) && isTargetable(local, t) && !Lobby.isIgnored(t.name)) {
                if (bestDist == -1 || d < bestDist) {
                    best = t;
                    bestDist = d;
                }
            }
        }
        p.targetPlayer = best;
        return best;
    }

    // *************** Loot routine ***************

    protected boolean hasLootNearby() {
        if (this instanceof HealerBot || Lobby.lootDisabled) return false;
        GameSession p = GameSession.localPlayer();
        int lootDist = Lobby.lootRange < 0 ? -1 : Lobby.lootRange;
        
        for (int i = 0; i < Engine.bonuses.size(); i++) {
            LootDrop b = (LootDrop) Engine.bonuses.elementAt(i);
            if (b.taken) continue;
            boolean valid = (p.job.id == 1 && b.info.id == 218) || b.info.kind == 19 || (Lobby.isWanted(b.info) && (GameSession.partySize() > 2 || (b.info.needsKey && GameSession.isKeyDown(b.info.id))));
            if (valid && (lootDist < 0 || MathUtil.distance(p.x, p.y, b.x, b.y) < lootDist) && !isBlockedByPlayer(b.gridX, b.gridY)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike hasLootNearby, kind 19 alone is not enough: the drop must be wanted or carry the
     * forceWanted id. The blocker flags come from buildFlags, so idle mode passes -1.
     */
    protected final void collectLoot(int forceWanted) {
        if (Lobby.lootDisabled) return;
        GameSession p = GameSession.localPlayer();
        if (isRecovering()) return;
        
        lootCandidates.removeAllElements();
        int flags = buildFlags(GameSession.sortZonesByLoad, GameSession.allowHeal, GameSession.allowBuff);
        
        for (int i = 0; i < Engine.bonuses.size(); i++) {
            LootDrop b = (LootDrop) Engine.bonuses.elementAt(i);
            if (b.taken) continue;
            boolean valid = (p.job.id == 1 && b.info.id == 218) || ((Lobby.isWanted(b.info) || b.info.id == forceWanted) && (GameSession.partySize() > 2 || b.info.kind == 19 || (b.info.needsKey && GameSession.isKeyDown(b.info.id))));
            if (valid && !hasBlockingMob(flags, b.x, b.y) && !isBlockedByPlayer(b.x, b.y) && (Lobby.lootRange < 0 || MathUtil.distance(p.x, p.y, b.x, b.y) < Lobby.lootRange)) {
                lootCandidates.addElement(b);
            }
        }
        
        // Position and mob target are saved first, so after the pickups and a 500 ms pause the
        // player walks back and resumes the same target.
        if (lootCandidates.size() > 0) {
            int backupX = p.x, backupY = p.y;
            Mob backupTarget = p.targetMob;
            
            for (int i = 0; i < lootCandidates.size(); i++) {
                sleepMillis(1);
                LootDrop b = (LootDrop) lootCandidates.elementAt(i);
                GameSession.moveTo(b.x, Config.groundY(b.x, b.y));
                p.targetBonus = b;
                
                // Try picking up the drop up to four times; stop looting when blocked or dead
                boolean aborted = false;
                // Up to four pickup requests. It stops early when the drop reports status 2 or
                // taken, or when waitBrief returns true. A blocker or death aborts the whole loop
                // before the drop is marked.
                for (int k = 0; k < 4; k++) {
                    if (b.status == 2 || b.taken) break;
                    Network.instance().pickUpBonus(b.index);
                    if (WaitGate.waitBrief()) break;
                    if (isBlockedByPlayer(p.x, p.y) || p.hp <= 0) {
                        aborted = true;
                        break;
                    }
                }
                if (aborted) break;
                // A drop is marked taken even if four tries did not pick it up, so it is not tried
                // again. With three drops and an abort on the second, only the first is marked.
                b.taken = true;
                b.lastTry = System.currentTimeMillis();
            }
            
            sleepMillis(500);
            GameSession.moveTo(backupX, backupY);
            p.targetMob = backupTarget;
        }
    }

    // *************** States and interruption ***************

    protected final void handleRecovery() {
        if (Config.currentScreen != 22) { 
            performAction(22, -2, -1, -1); 
            return;
        }
        GameSession p = GameSession.localPlayer();
        if (p.mount != null) {
            for (int i = 0; i < p.skills.size(); i++) {
                Skill s = (Skill) p.skills.elementAt(i);
                if (s != null && !s.isReady() && s.info.id >= 67 && s.info.id <= 72) {
                    Network.instance().castSkill(s.info.id);
                    Network.instance().confirmCast();
                    WaitGate.waitBriefFlash();
                    break;
                }
            }
            Engine.switchTab(12);
            Network.instance().sendWindow(12, 3);
            WaitGate.waitBriefFlash();
        }
    }

    /**
     * True when auto-attack is on, hp is below max, and any buff has effect kind 12. Combat and
     * looting skip their tick while it holds.
     */
    protected static boolean isRecovering() {
        GameSession p = GameSession.localPlayer();
        if (p.autoAttack && p.hp < p.maxHp) {
            for (int i = 0; i < p.buffs.size(); i++) {
                Buff b = (Buff) p.buffs.elementAt(i);
                if (b != null && b.effect.kind == 12) return true;
            }
        }
        return false;
    }

    // *************** The central Attack/Combat AI Tick ***************
    
    protected final void updateCombatMovement(int targetType, int flags) {
        GameSession p = GameSession.localPlayer();
        if (isRecovering()) return;
        
        // The leader is the first team member's player, and only in team mode.
        GameSession leader = teamMode && Engine.teamMembers.size() > 0 ? ((PartyMember) Engine.teamMembers.firstElement()).player : null;
        // Zone swaps are allowed when playing solo, when no leader is named, or when the named
        // leader is the local player and WaitGate reports everyone joined.
        boolean allowZoneSwap = !teamMode || Lobby.leaderName == null || (p.name.equals(Lobby.leaderName) && WaitGate.areAllPlayersJoined());
        
        Mob targetMob = p.targetMob;
        GameSession targetPlayer = p.targetPlayer;

        // Target selection filter
        if (Lobby.autoTarget && (targetPlayer == null || Lobby.isIgnored(targetPlayer.name) || (!StringStore.contains(targetPlayer.name) && !isTargetable(p, targetPlayer)))) {
            targetPlayer = findNextPlayer(p, flags);
            if (targetPlayer == null) targetPlayer = findNearestPlayer(p);
        }
        
        // Listed players are the ones chased and put into stance 3 below. Other targetable players
        // are only hit if in range.
        boolean playerTargetValid = targetPlayer != null && StringStore.contains(targetPlayer.name);
        if (targetPlayer == null && attackStance) {
            Network.instance().setStance(0);
            attackStance = false;
        }
        
        // At comboCount 5 or more, item 257 is used at most every 5 s. The timer resets even when
        // the item is absent.
        if (Lobby.autoTarget && p.comboCount >= 5 && System.currentTimeMillis() - lastNotifyTime > 5000L) {
            Item warning = GameSession.findItem(257);
            if (warning != null && warning.info.id == 257) {
                Network.instance().useItem(warning.slot);
            }
            lastNotifyTime = System.currentTimeMillis();
        }
        
        // Target Anchor point
        if (Lobby.routeEnabled && Lobby.routeXs.size() > 0 && Lobby.routeIndex < 0) {
            seekTargetPoint(flags, allowZoneSwap);
            return;
        }
        
        // Dodge/unblock boundaries
        boolean moved = false;
        // A blocker at the player or the current mob costs a 500 ms pause and drops the target.
        // With zone cycling allowed the tick ends in a new zone. Otherwise moved lets the player
        // step back if no mob is found.
        if (hasBlockingMob(flags, p.x, p.y) || isBlockedByPlayer(p.x, p.y) || (targetMob != null && hasBlockingMob(flags, targetMob.x, targetMob.y))) {
            sleepMillis(500);
            Engine.showMessage("Né");
            moved = true;
            targetMob = null;
            if (GameSession.autoCycleZone && allowZoneSwap) {
                advanceZone();
                return;
            }
        }
        
        // A target older than 5 s since the last skill attempt is replaced even when it is still
        // valid.
        if (targetMob == null || targetMob.state == 0 || !isMatchingMob(targetMob, targetType) || !isPhaseWanted(targetMob.phase, flags) || System.currentTimeMillis() - lastCombatTime > 5000L) {
            targetMob = selectNextMob(p, targetType, flags, leader, allowZoneSwap);
        }
        
        if (targetMob == null && moved && prevX > 0 && prevY > 0) {
            GameSession.moveTo(prevX, prevY);
        }
        
        // Revive a dead party member with the revive skill
        if (GameSession.reviveEnabled && Engine.teamMembers.size() > 0 && p.job.id == 6 && p.hp > 0) {
            for (int i = 0; i < p.skills.size(); i++) {
                Skill sk = (Skill) p.skills.elementAt(i);
                if (sk != null && sk.info.kind == 4) {
                    if (sk.isReady()) break;
                    for (int j = 0; j < Engine.teamMembers.size(); j++) {
                        PartyMember m = (PartyMember) Engine.teamMembers.elementAt(j);
                        if (m.id != p.teamId && m.player != null && m.player.hp <= 0) {
                            GameSession dest = m.player;
                            if (Math.abs(p.x - dest.x) > 50 || Math.abs(p.y - dest.y) > 50) GameSession.moveTo(dest.x, dest.y);
                            sleepMillis(500);
                            Network.instance().reviveMember(m.id);
                            sk.lastUsed = System.currentTimeMillis();
                            sk.queued = true;
                            p.pressKey(Engine.keyMap[sk.info.id], 0);
                            sleepMillis(100);
                            return;
                        }
                    }
                    break;
                }
            }
        }
        
        // Prefer a remembered special mob when no target is set
        if (GameSession.autoCast && !this.idleMode && (targetMob == null || (targetMob.phase == 0 && (flags & 6) != 0))) {
            boolean useGold = (flags & 2) != 0;
            boolean useBoss = (flags & 4) != 0;
            
            for (int i = 0; i < mobTargets.size(); i++) {
                Mob m = (Mob) mobTargets.elementAt(i);
                if (m.hp > 0 && m.state != 0 && m.state != 1 && !hasBlockingMob(flags, m.x, m.y) && !isBlockedByPlayer(m.x, m.y) && isMatchingMob(m, targetType)) {
                    if (useGold && m.phase == 1) {
                        targetMob = m; moveToMob(m); break;
                    }
                    if (useBoss && m.phase == 2) {
                        targetMob = m; moveToMob(m); break;
                    }
                }
            }
        }
        
        // Nothing is cast without an active skill. lastCombatTime is refreshed only at the end of
        // this block.
        if (activeSkill != null) {
            Skill useSk = activeSkill;
            // Swapping runs only when the active skill reports ready and either auto-skills is on
            // or this is a TankBot. Skills count once within 300 ms of their cooldown, and the
            // first that passes its kind's test replaces useSk.
            if (useSk.isReady() && (GameSession.autoSkills || this instanceof TankBot)) {
                // Pick another skill that is off cooldown and fits the situation
                for (int i = 0; i < p.skills.size(); i++) {
                    Skill sk = (Skill) p.skills.elementAt(i);
                    if (sk != null && System.currentTimeMillis() - sk.lastUsed >= sk.cooldown - 300) {
                        boolean cast = false;
                        if (sk.info.kind == 2) {
                            // Ids 67–72 need no mount and self-cast allowed. Id 31 needs AoE
                            // allowed. With potion use on, id 15 needs auto-attack and hp below
                            // healPercent of max. Id 6 needs auto-attack.
                            if (p.mount == null && GameSession.allowSelfCast || sk.info.id < 67 || sk.info.id > 72) {
                                if (GameSession.allowAoe || sk.info.id != 31) {
                                    if (sk.info.id != 15 || !GameSession.useHpPotion || p.hp < p.maxHp * GameSession.healPercent / 100 && p.autoAttack) {
                                        if (sk.info.id != 6 || p.autoAttack) {
                                            int now = (int) (System.currentTimeMillis() / 1000L);
                                            boolean needsCast = true;
                                            for (int j = 0; j < p.buffs.size(); j++) {
                                                Buff b = (Buff) p.buffs.elementAt(j);
                                                // The buff is recast only if no matching buff (same
                                                // buffId, or any kind-7 buff for id 58) has 2 or
                                                // more seconds left. A 30 s buff started 25 s ago (5
                                                // left) blocks the recast; one started 29 s ago (1
                                                // left) does not.
                                                if (b != null && (b.effect.id == sk.info.buffId || sk.info.id == 58 && b.effect.kind == 7)
                                                        && b.duration - (now - b.startSecond) >= 2) {
                                                    needsCast = false;
                                                    break;
                                                }
                                            }
                                            if (needsCast) cast = true;
                                        }
                                    }
                                }
                            }
                        } else if (sk.info.kind == 3 && targetMob != null && targetMob.phase == 0 && targetMob.hp > targetMob.level / 2) {
                            cast = !(sk.info.id == 4 && (!GameSession.useHpPotion || p.hp >= p.maxHp * GameSession.healPercent / 100));
                        } else {
                            // Other kinds cast only ids 7, 16, 25, 34 and 43, and only with a
                            // target that is not a phase-0 mob below half its level. Ids 7 and 16
                            // skip slowed targets, 25 and 34 need a stunned target, and 43 needs a
                            // frozen one.
                            cast = !(sk.info.id != 7 && sk.info.id != 16 && sk.info.id != 25 && sk.info.id != 34 && sk.info.id != 43
                                    || targetMob == null
                                    || targetMob.phase == 0 && targetMob.hp < targetMob.level / 2
                                    || (sk.info.id == 7 || sk.info.id == 16) && targetMob.slowed
                                    || (sk.info.id == 25 || sk.info.id == 34) && !targetMob.stunned
                                    || sk.info.id == 43 && !targetMob.frozen);
                        }
                        if (!cast) continue;
                        
                        useSk = sk;
                        sleepMillis(100);
                        break;
                    }
                }
            }
            
            // Execution calls
            if (useSk.info.kind == 2) {
                if (System.currentTimeMillis() - useSk.lastUsed >= useSk.cooldown) {
                    useSk.lastUsed = System.currentTimeMillis();
                    Network.instance().castSkill(useSk.info.id);
                    Network.instance().confirmCast();
                    if (!Lobby.noAutoUse) p.pressKey(Engine.keyMap[useSk.info.id], 0);
                } else {
                    useSk.queued = true;
                }
            } else if (Lobby.autoTarget && targetPlayer != null && !isPlayerDown(targetPlayer) && (playerTargetValid || isTargetable(p, targetPlayer))) {
                // PVP/Chase player mechanics
                if (playerTargetValid) {
                    // Out of skill range plus 30 on either axis, a listed player is chased, at
                    // most once every 1500 ms.
                    if ((useSk.info.kind == 1 || useSk.info.kind == 3) && (MathUtil.abs(p.x - targetPlayer.x) > useSk.rangeX + 30 || MathUtil.abs(p.y - targetPlayer.y) > useSk.rangeY + 30)) {
                        if (System.currentTimeMillis() - lastMoveTime > 1500L) {
                            moveToPlayer(targetPlayer);
                            lastMoveTime = System.currentTimeMillis();
                        }
                    }
                    if (targetPlayer.partyId != p.teamId && targetPlayer.role != 3) {
                        attackStance = true;
                        Network.instance().setStance(3);
                    }
                }
                
                // The queues are rebuilt with the target player first, then other players inside
                // the skill's range box around that player, then matching mobs. Their total is
                // capped at maxTargets, so with 3 the target gets at most two companions.
                int rx = useSk.rangeX, ry = useSk.rangeY;
                Mob m; GameSession pl;
                mobQueue.removeAllElements();
                playerQueue.removeAllElements();
                playerQueue.addElement(targetPlayer);
                
                for (int i = 0; i < Engine.players.size() && mobQueue.size() + playerQueue.size() < useSk.maxTargets; i++) {
                    pl = (GameSession) Engine.players.elementAt(i);
                    // This relationship test matches isTargetable's, except the role 4/5 pairs are
                    // left out and the target player is excluded.
                    if (pl.hp > 0 && pl.state != 14 && pl.state != 5 && pl.state != 15 && !pl.equals(targetPlayer) && 
                        (pl.role == 3 || p.role == 3 || pl.role == 1 && p.role == 1 || (p.partyId >= 0 && p.partyId == pl.teamId) || (p.guildId >= 0 && p.guildId == pl.teamId) || pl.partyId == p.teamId) &&
                        !Lobby.isIgnored(pl.name)) {
                        if (targetPlayer.x - rx <= pl.x && pl.x <= targetPlayer.x + rx && targetPlayer.y - ry <= pl.y && pl.y <= targetPlayer.y + ry) {
                            playerQueue.addElement(pl);
                        }
                    }
                }
                
                for (int i = 0; i < Engine.mobs.size() && mobQueue.size() + playerQueue.size() < useSk.maxTargets; i++) {
                    m = (Mob) Engine.mobs.elementAt(i);
                    if (m.state != 0 && m.state != 1 && targetPlayer.x - rx <= m.x && m.x <= targetPlayer.x + rx && targetPlayer.y - ry <= m.y && m.y <= targetPlayer.y + ry && isPhaseWanted(m.phase, flags) && (targetType == -1 || m.typeId == targetType)) {
                        mobQueue.addElement(m);
                    }
                }
                
                // Both queues go out with mode 2 when the cooldown has passed. Otherwise the skill
                // is only flagged as queued.
                if (System.currentTimeMillis() - useSk.lastUsed >= useSk.cooldown) {
                    useSk.lastUsed = System.currentTimeMillis();
                    Network.instance().castSkill(useSk.info.id);
                    Network.instance().sendTargets(mobQueue, playerQueue, 2);
                    if (!Lobby.noAutoUse) {
                        p.pressKey(Engine.keyMap[useSk.info.id], 0);
                    }
                } else {
                    useSk.queued = true;
                }
            } else {
                // MOB Targeting AoE
                if (targetMob == null || targetType != -1 && targetMob.typeId != targetType || !isPhaseWanted(targetMob.phase, flags)) return;
                
                // Out of range plus 30, the target is cleared, so the next tick reselects and
                // walks through moveToMob.
                if ((useSk.info.kind == 1 || useSk.info.kind == 3) && (MathUtil.abs(p.x - targetMob.screenX) > useSk.rangeX + 30 || MathUtil.abs(p.y - targetMob.screenY) > useSk.rangeY + 30)) {
                    p.targetMob = null;
                    return;
                }
                
                int rx = useSk.rangeX, ry = useSk.rangeY;
                mobQueue.removeAllElements();
                playerQueue.removeAllElements();
                // Mobs are gathered in a fixed 100×50 box around the target's screen position, not
                // the skill range. Players are gathered in the skill range around the mob's world
                // position.
                mobQueue.addElement(targetMob);
                
                Mob m;
                for (int i = 0; i < Engine.mobs.size() && mobQueue.size() + playerQueue.size() < useSk.maxTargets; i++) {
                    m = (Mob) Engine.mobs.elementAt(i);
                    if (m.state != 0 && m.state != 1 && !m.equals(targetMob) && targetMob.screenX - 100 <= m.screenX && m.screenX <= targetMob.screenX + 100 && targetMob.screenY - 50 <= m.screenY && m.screenY <= targetMob.screenY + 50 && isPhaseWanted(m.phase, flags) && (targetType == -1 || m.typeId == targetType)) {
                        mobQueue.addElement(m);
                    }
                }
                
                GameSession pl;
                for (int i = 0; i < Engine.players.size() && mobQueue.size() + playerQueue.size() < useSk.maxTargets; i++) {
                    pl = (GameSession) Engine.players.elementAt(i);
                    if (pl.hp > 0 && pl.state != 14 && pl.state != 5 && pl.state != 15 && 
                        (pl.role == 3 || p.role == 3 || pl.role == 1 && p.role == 1 || (p.partyId >= 0 && p.partyId == pl.teamId) || (p.guildId >= 0 && p.guildId == pl.teamId) || pl.partyId == p.teamId) &&
                        !Lobby.isIgnored(pl.name)) {
                        if (targetMob.x - rx <= pl.x && pl.x <= targetMob.x + rx && targetMob.y - ry <= pl.y && pl.y <= targetMob.y + ry) {
                            playerQueue.addElement(pl);
                        }
                    }
                }
                
                // Sent with mode 1, the mob-centred counterpart of mode 2 above.
                if (System.currentTimeMillis() - useSk.lastUsed >= useSk.cooldown) {
                    useSk.lastUsed = System.currentTimeMillis();
                    Network.instance().castSkill(useSk.info.id);
                    Network.instance().sendTargets(mobQueue, playerQueue, 1);
                    if (!Lobby.noAutoUse) {
                        p.pressKey(Engine.keyMap[useSk.info.id], 0);
                    }
                } else {
                    useSk.queued = true;
                }
            }
            lastCombatTime = System.currentTimeMillis();
        }
    }

    public String toString() { return ""; }
}
