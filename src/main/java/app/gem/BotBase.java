/*
 * Drives a character automatically: it keeps lists of special mobs and of characters to stay away
 * from, chooses mobs or players to fight, moves between waypoints, zones and maps, picks up drops
 * and casts skills. addMobTarget and trackPlayer fill pendingMobs and nearbyPlayers, which
 * hasMobNear and hasPlayerNear read to veto spots during target choice, pickup and combat.
 * runAutoCombat is the main pass: it settles the enemy and mob target through choosePlayer,
 * findPlayerNear, chooseMob or findNextTarget, picks a skill, fills selectedMobs and
 * selectedPlayers and sends the attack. dispatchTargets later turns those two lists into attack
 * slots. Zone hops go through gotoZone, nextZone and cycleZone, which share lastZoneChangeTime and
 * BotConfig's zone index.
 */
package app.gem;

/**
 * Base for the bot variants, which supply tick(). The static lists and flags are shared by every
 * instance, so two bots running at once see the same targets, cooldowns and zone change time.
 */
public abstract class BotBase {
   /**
    * In party mode the first entry of GameEngine.party acts as leader: chooseMob keeps mobs within
    * 1000 of that character unless it is the player, and zone changes defer to
    * BotConfig.leaderName.
    */
   public boolean partyMode;
   /**
    * Set to -1 by resetState. In disabled mode chooseMob stores GameConfig.findZoneTarget's result
    * here when it finds nothing, and the values 157, 158 and 159 make chooseMob take the first mob
    * whose cooldown is active instead of ranking mobs.
    */
   public int state;
   /**
    * Zone the bot means to be in, -1 after reset; navigate only walks to a point once
    * GameConfig.zoneId equals it.
    */
   public int zone;
   /**
    * When set, buildFlags returns -1 so every mob type matches, chooseMob skips the hunt radius
    * and group scoring, and runAutoCombat ignores preferPending.
    */
   public boolean disabled;
   /**
    * Position the player held right after the last successful moveToMob; chooseMob sets both
    * coordinates to -1 when disabled mode finds no mob.
    */
   public int returnX;
   public int returnY;
   /**
    * Spot that runAutoCombat walks back to when a dodge leaves it with no new target; moveToMob
    * fills it with the previous return point and findNextTarget with the position before a
    * waypoint move.
    */
   private int savedX;
   private int savedY;
   /**
    * Level, experience and clock time captured by resetState at the start of a run.
    */
   public int startLevel;
   public long startExperience;
   public long startTime;
   public BotBase linked;
   /**
    * Copied from the player's autoPlay flag by resetState.
    */
   public static boolean autoMode;
   /**
    * Seeded by resetState from the player's selected skill. runAutoCombat does no skill work while
    * it is null, swaps it for another ready skill while it cools down, and chooseMob caps its
    * group counts at its maxTargets.
    */
   public static Skill activeSkill;
   /**
    * Cleared by updateTimestamp and by recover.
    */
   public static boolean busy;
   /**
    * Mobs registered by addMobTarget. hasMobNear drops entries whose selectedMobs is 0, whose
    * state is 0 or below or whose status is 0 while it scans, and recover empties the list before
    * reviving.
    */
   public static ObjectList pendingMobs = new ObjectList();
   /**
    * Characters kept by trackPlayer; hasPlayerNear treats each one that is not a safe target as a
    * reason to avoid points within 300 units on both axes.
    */
   private static ObjectList nearbyPlayers = new ObjectList();
   public static int limit;
   /**
    * recover uses this flag and reviveWaitStart to hold back its own revive for 200 ms after it
    * finds a living class 6 party member.
    */
   private static boolean reviveWaitActive = false;
   private static long reviveWaitStart = -1L;
   /**
    * Attack selection filled by runAutoCombat and turned into slots by dispatchTargets, mobs first
    * and players after them.
    */
   public static ObjectList selectedMobs = new ObjectList();
   public static ObjectList selectedPlayers = new ObjectList();
   /**
    * Stamped at the end of an attack pass. runAutoCombat re-runs chooseMob once this is more than
    * 5000 ms old, and chooseMob only changes zone or state on an empty result when it is more than
    * 100 ms old.
    */
   protected long lastSearch = 0L;
   /**
    * Lets runAutoCombat call moveToPlayer toward a marked enemy at most once per 1500 ms.
    */
   protected long lastMoveTime = 0L;
   /**
    * Spaces out tries to use item 257 in pk mode to one per 5000 ms.
    */
   protected long lastItemUseTime = 0L;
   /**
    * Set when runAutoCombat requests pk 3 for a marked enemy; the next pass with no enemy sends pk
    * 0 and clears it.
    */
   protected boolean awaitingClear = false;
   /**
    * Scratch list reused by every collectItems call; being static, it is shared by all bot
    * instances.
    */
   private static ObjectList candidateItems = new ObjectList();
   /**
    * Stamped by gotoZone and nextZone after each switch, and by nextZone when no switch is
    * possible.
    */
   private static long lastZoneChangeTime = 0L;

   public abstract void tick();

   /**
    * Registers a mob as special. A type already stored in selectedMobs is kept; an unclassified
    * mob gets 1 or 2 from its maxHp relative to its template's baseHp, and one that fits neither
    * is not added.
    */
   public static void addMobTarget(Mob mob) {
      // A mob enters only if its cooldown is active, or if its status is non-zero, its
      // selectedMobs is not 3 and its maxHp differs from baseHp.
      if (mob.cooldownActive || mob.status != 0 && mob.selectedMobs != 3 && mob.maxHp != mob.state().baseHp) {
         if (!mob.cooldownActive && mob.selectedMobs == 0) {
            // With a baseHp of 50, a maxHp of 500 gives type 1, 5000 gives type 2, and 200 returns
            // without adding the mob unless its templateId is 89.
            if (mob.maxHp == 10 * mob.state().baseHp) {
               mob.selectedMobs = 1;
            } else {
               if (mob.maxHp != 100 * mob.state().baseHp && mob.templateId != 89) {
                  return;
               }

               mob.selectedMobs = 2;
            }
         }

         // Duplicates are ignored, so a mob appears in the list at most once.
         if (!pendingMobs.contains(mob)) {
            pendingMobs.addElement(mob);
         }
      }
   }

   public static void removeMobTarget(Mob mob) {
      pendingMobs.removeElement(mob);
   }

   public static void clearMobTargets() {
      pendingMobs.removeAllElements();
   }

   /**
    * Toggles tracking of another character and ignores the player itself. A tracked character that
    * still has pkType 3 or still duels the player stays in the list. Otherwise it is dropped. An
    * untracked character is added only when it qualifies. The pickup wait is woken only on
    * addition, and only within 300 units on both axes.
    */
   public static void trackPlayer(GameState other) {
      if (other != GameState.getPlayer()) {
         if (nearbyPlayers.contains(other)) {
            if (other.pkType == 3 || other.duelId == GameState.getPlayer().id) {
               return;
            }

            nearbyPlayers.removeElement(other);
         } else if (other.pkType == 3 || other.duelId == GameState.getPlayer().id) {
            nearbyPlayers.addElement(other);
            if (ThreadGate.polling && MathUtil.abs(GameState.getPlayer().x - other.x) <= 300 && MathUtil.abs(GameState.getPlayer().y - other.y) <= 300) {
               ThreadGate.wakePollOneMs();
            }
         }

      }
   }

   public static void clearPlayerTargets() {
      nearbyPlayers.removeAllElements();
   }

   /**
    * Also resets BotConfig's waypoint and zone indexes: pointIndex -1 makes the next runAutoCombat
    * pass go straight to findNextTarget, and zoneIndex 0 restarts the zone list.
    */
   public void resetState() {
      this.state = -1;
      this.zone = -1;
      this.disabled = false;
      this.linked = null;
      this.startLevel = GameState.getPlayer().level;
      this.startExperience = GameState.getPlayer().experience;
      this.startTime = System.currentTimeMillis();
      this.partyMode = false;
      BotConfig.pointIndex = -1;
      BotConfig.zoneIndex = 0;
      autoMode = GameState.getPlayer().autoPlay;
      activeSkill = GameState.getPlayer().selectedSkill;
      this.updateTimestamp();
   }

   public void updateTimestamp() {
      busy = false;
      BotConfig.lastActionTime = System.currentTimeMillis();
   }

   /**
    * True for a character with hp at or below 0 or with status 14 or 5. hasPlayerNear,
    * choosePlayer, findPlayerNear and runAutoCombat use true to leave the character out.
    */
   protected static boolean isSafeTarget(GameState target) {
      return target.hp <= 0 || target.status == 14 || target.status == 5;
   }

   protected static boolean isSafeSelf() {
      return isSafeTarget(GameState.getPlayer());
   }

   /**
    * The interrupt is swallowed, so an interrupted sleep just ends early and the thread's
    * interrupt status stays cleared.
    */
   public static void sleepMillis(long millis) {
      try {
         Thread.sleep(millis);
      } catch (InterruptedException e) {
      }

   }

   /**
    * Moves toward a map, zone and point. A zoneId of -1 picks a zone, 0 or more goes to that zone,
    * and below -1 keeps the current one; an x or y of 0 or below skips the in-map move.
    */
   protected final void navigate(int mapId, int zoneId, int x, int y) {
      // While the current map lies in 139 to 148, only a target map inside that range is followed;
      // any other target calls pauseAndWait instead.
      if (mapId >= 139 && mapId <= 148 || GameConfig.mapId < 139 || GameConfig.mapId > 148) {
         if (GameConfig.mapId != mapId) {
            // If the map cannot be entered yet, startTravel is tried and the call ends either way,
            // leaving the rest of the route to a later call.
            if (!GameConfig.canEnter(mapId)) {
               if (GameConfig.startTravel(mapId)) {
                  try {
                     Thread.sleep(100L);
                  } catch (InterruptedException e) {
                  }

                  return;
               }

               return;
            }

            if (zoneId >= -1 && GameConfig.zoneId != zoneId) {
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

         // With zoneId -1 the first entry of BotConfig.zoneList is used when the list is on;
         // otherwise nextZone(-1) starts from the last zone index.
         if (zoneId == -1) {
            if (BotConfig.useZoneList) {
               int[] zones = BotConfig.zoneList;
               BotConfig.zoneIndex = 0;
               this.zone = zones[BotConfig.zoneIndex];
               gotoZone(this.zone);
            } else {
               this.nextZone(zoneId);
            }
         } else if (zoneId >= 0) {
            gotoZone(zoneId);
         }

         // The in-map move only runs when the player differs from the point on both axes, so
         // sharing the same x or the same y skips it.
         if (GameConfig.zoneId == this.zone && x > 0 && y > 0 && GameState.getPlayer().x != x && GameState.getPlayer().y != y) {
            // Melee and support bots walk straight to the point; other bots walk to the nearest
            // mob there through moveToMob, which does nothing when findMobAt finds none.
            if (this instanceof MeleeBot || this instanceof SupportBot) {
               GameState.moveTo(x, y);
               return;
            }

            Mob mob = findMobAt(x, y);
            this.moveToMob(mob);
         }
      } else {
         pauseAndWait();
      }

   }

   /**
    * Without item 37 or 35, the player steps 400 units sideways away from object 13 when it is
    * within 400 on both axes, and the current action is cancelled; with either item the player
    * moves to GameConfig.homeY at its current x.
    */
   public static void pauseAndWait() {
      GameState player = GameState.getPlayer();
      if (!GameState.hasItem(37) && !GameState.hasItem(35)) {
         MapObject portal;
         // An object at x 900 sends the player to x 500; one at x 300 sends it to x 700.
         if ((portal = GameEngine.findObject(13)) != null && Math.abs(portal.x - player.x) <= 400 && Math.abs(portal.y - player.y) <= 400) {
            GameState.moveTo(portal.x > 400 ? portal.x - 400 : portal.x + 400, portal.y);
         }

         GameLoop.getInstance().cancelAction();
      } else {
         GameState.moveTo(player.x, GameConfig.homeY);
      }

      long start = System.currentTimeMillis();
      while (player.hp > 0 && System.currentTimeMillis() - start < 0L) {
         try {
            Thread.sleep(0L);
         } catch (InterruptedException e) {
         }
      }

   }

   /**
    * Handles the player's death. With checkParty, a living party member of class 6 other than the
    * player earns a 200 ms wait before the bot revives itself.
    */
   protected static void recover(boolean checkParty) {
      GameState player = GameState.getPlayer();
      if (checkParty) {
         // A call at t = 0 starts the wait and returns; a call at t = 150 returns again; a call at
         // t = 250 clears the flag and revives in that same call without checking the party again.
         if (reviveWaitActive) {
            if (System.currentTimeMillis() - reviveWaitStart < 200L) {
               return;
            }

            reviveWaitActive = false;
         } else if (GameState.autoRevive && GameEngine.party.size() > 0) {
            for(int i = 0; i < GameEngine.party.size(); ++i) {
               PartyMember member;
               if ((member = (PartyMember)GameEngine.party.elementAt(i)).charId != player.id && member.character != null && member.character.hp > 0 && member.character.charClass.id == 6) {
                  GameEngine.showMessage("Chờ hồi sinh!");
                  reviveWaitStart = System.currentTimeMillis();
                  reviveWaitActive = true;
                  return;
               }
            }
         }
      }

      try {
         Thread.sleep(50L);
      } catch (InterruptedException e) {
      }

      // Pending mobs and busy are reset first, and ThreadGate.paused stays raised for the whole
      // revive or return-home call.
      pendingMobs.removeAllElements();
      busy = false;
      ThreadGate.paused = true;
      // Reviving in place needs reviveWithGems and at least one gem; otherwise the player returns
      // home and the call waits for the load.
      if (BotConfig.reviveWithGems && GameState.getPlayer().gems > 0) {
         GameLoop.getInstance().reviveHere();
      } else {
         GameLoop.getInstance().returnHome();
         GameConfig.waitLoad();
      }

      ThreadGate.paused = false;

      try {
         Thread.sleep(50L);
      } catch (InterruptedException e) {
      }

   }

   /**
    * Does nothing when already in zoneId. When object 13 is absent or has status 15, a switch is
    * only tried on maps 99, 103 and 134 to 137 and with item 37, else 35, whose inventory index
    * goes to changeZone; otherwise the player first walks to the object when it is more than 22
    * units away on either axis.
    */
   protected static void gotoZone(int zoneId) {
      if (GameConfig.zoneId != zoneId) {
         MapObject portal = GameEngine.findObject(13);
         int itemIndex = -1;
         if (portal == null || portal.status == 15) {
            if (GameConfig.mapId != 99 && GameConfig.mapId != 103 && GameConfig.mapId != 134 && GameConfig.mapId != 135 && GameConfig.mapId != 136 && GameConfig.mapId != 137) {
               return;
            }

            if ((itemIndex = GameState.findItemIndex(37)) < 0 && (itemIndex = GameState.findItemIndex(35)) < 0) {
               return;
            }
         } else if (Math.abs(portal.x - GameState.getPlayer().x) > 22 || Math.abs(portal.y - GameState.getPlayer().y) > 22) {
            GameState.moveTo(portal.x, portal.y);

            try {
               Thread.sleep(0L);
            } catch (InterruptedException e) {
            }
         }

         if (System.currentTimeMillis() - lastZoneChangeTime < 0L) {
            return;
         }

         // waitLoad runs before the stamp, so the stamp marks the end of the load.
         GameLoop.getInstance().changeZone(zoneId, itemIndex);
         GameConfig.waitLoad();
         lastZoneChangeTime = System.currentTimeMillis();

         try {
            Thread.sleep(0L);
         } catch (InterruptedException e) {
         }
      }

   }

   /**
    * Only a solo bot, or the named party leader, picks zones. Followers return without changing
    * anything. When no switch is possible, zone is set to the current zone and the change time is
    * stamped, so callers stop asking for a different one.
    */
   protected final void nextZone(int current) {
      if (!this.partyMode || BotConfig.leaderName == null || GameState.getPlayer().name.equals(BotConfig.leaderName)) {
         GameEngine engine = GameEngine.getInstance();
         MapObject portal = GameEngine.findObject(13);
         int itemIndex = -1;
         // The map and item checks match gotoZone; itemIndex stays -1 when object 13 is used.
         if (portal == null || portal.status == 15) {
            if (GameConfig.mapId != 99 && GameConfig.mapId != 103 && GameConfig.mapId != 134 && GameConfig.mapId != 135 && GameConfig.mapId != 136 && GameConfig.mapId != 137) {
               this.zone = GameConfig.zoneId;
               lastZoneChangeTime = System.currentTimeMillis();
               return;
            }

            if ((itemIndex = GameState.findItemIndex(37)) < 0 && (itemIndex = GameState.findItemIndex(35)) < 0) {
               this.zone = GameConfig.zoneId;
               lastZoneChangeTime = System.currentTimeMillis();
               return;
            }
         } else if (Math.abs(portal.x - GameState.getPlayer().x) > 22 || Math.abs(portal.y - GameState.getPlayer().y) > 22) {
            GameState.moveTo(portal.x, portal.y);

            try {
               Thread.sleep(0L);
            } catch (InterruptedException e) {
            }
         }

         if (System.currentTimeMillis() - lastZoneChangeTime < 0L) {
            return;
         }

         // The current action is cancelled and ThreadGate.pauseForLoad called before the next zone
         // is computed and changeZone sent.
         GameLoop.getInstance().cancelAction();
         ThreadGate.pauseForLoad();
         // Out-of-range input wraps: with 10 zones, -1 becomes 9 and 10 becomes 0. zonePlayers
         // needs at least one entry, since every branch below takes a modulo by its length.
         if (current < 0) {
            current = engine.zonePlayers.length - 1;
         } else if (current >= engine.zonePlayers.length) {
            current = 0;
         }

         // A single zone has no other to scan, so it stays the next one.
         int next = current;
         if (this instanceof RangedBot) {
            // Ranged bots jump to the start of the next block of five: with 10 zones, 3 gives 5
            // and 7 gives 10 % 10 = 0.
            next = (current / 5 + 1) * 5 % engine.zonePlayers.length;
         } else if (!GameState.huntNormal) {
            next = (current + 1) % engine.zonePlayers.length;
         } else {
            // pick the least crowded zone
            int fewest = -1;

            // Checks every other zone once, starting after current; ties keep the first zone
            // found. With counts {4, 2, 7, 2} and current 0, zones 1, 2 and 3 are checked and zone
            // 1 wins with 2 players.
            for(int candidate = (current + 1) % engine.zonePlayers.length; candidate != current; candidate = (candidate + 1) % engine.zonePlayers.length) {
               if (fewest == -1 || engine.zonePlayers[candidate] < fewest) {
                  next = candidate;
                  fewest = engine.zonePlayers[candidate];
               }
            }
         }

         GameLoop.getInstance().changeZone(next, itemIndex);
         this.zone = next;
         GameConfig.waitLoad();
         // Only the party leader announces the zone, as "khu " followed by its number in party
         // chat.
         if (this.isPartyLeader()) {
            GameLoop.getInstance().sendPartyChat(new StringBuffer("khu ").append(next).toString());
         }

         lastZoneChangeTime = System.currentTimeMillis();

         try {
            Thread.sleep(0L);
         } catch (InterruptedException e) {
         }

      }
   }

   /**
    * Rejects a mob with template 202 and status 8; otherwise a negative templateFilter accepts any
    * template, and a non-negative one only an equal templateId.
    */
   private static boolean isAcceptableMob(Mob mob, int templateFilter) {
      if (mob.templateId != 202 || mob.status != 8) {
         return templateFilter < 0 || mob.templateId == templateFilter;
      } else {
         return false;
      }
   }

   // Flag bits 1, 2, 4 and 8 enable mob types 0 to 3; negative flags accept every type.
   private static boolean matchesFilter(int type, int flags) {
      if (flags >= 0) {
         // Flags 5 (1 | 4) accept types 0 and 2 and reject 1 and 3.
         return type == 0 && (flags & 1) > 0 || type == 1 && (flags & 2) > 0 || type == 2 && (flags & 4) > 0 || type == 3 && (flags & 8) > 0;
      } else {
         return true;
      }
   }

   /**
    * Maps the three hunt switches to bits 1, 2 and 4, so elite plus boss gives 6. It never sets
    * bit 8, so with its flags type 3 matches only when disabled turns them into -1.
    */
   public final int buildFlags(boolean normal, boolean elite, boolean boss) {
      if (this.disabled) {
         return -1;
      } else {
         int flags = 0;
         if (normal) {
            flags = 1;
         }

         if (elite) {
            flags |= 2;
         }

         if (boss) {
            flags |= 4;
         }

         return flags;
      }
   }

   /**
    * A target with status 14, 5 or 15 is never attackable. Otherwise it is if either side has
    * pkType 3, both have pkType 1, their pkTypes are 4 and 5 in either order, the attacker's
    * duelId or enemyId is the target's id, or the target's duelId is the attacker's id.
    */
   protected static boolean isAttackable(GameState attacker, GameState target) {
      if (target.status != 14 && target.status != 5 && target.status != 15) {
         return target.pkType == 3 || attacker.pkType == 3 || target.pkType == 1 && attacker.pkType == 1 || target.pkType == 5 && attacker.pkType == 4 || target.pkType == 4 && attacker.pkType == 5 || attacker.duelId >= 0 && attacker.duelId == target.id || attacker.enemyId >= 0 && attacker.enemyId == target.id || target.duelId >= 0 && target.duelId == attacker.id;
      } else {
         return false;
      }
   }

   /**
    * Walks toward a mob and on success rotates the return points: savedX and savedY take the old
    * returnX and returnY, which take the player's position read right after tryMoveTo. A failed
    * move clears mobFocus so the next runAutoCombat pass chooses again.
    */
   protected final void moveToMob(Mob mob) {
      if (mob != null) {
         int x = mob.x;
         int y = mob.y;
         GameState player = GameState.getPlayer();
         // On maps 35 and 37, mobs at the listed coordinates are approached from a fixed nearby
         // point; for example a mob at (1428, 528) on map 35 is reached at (1452, 552).
         if (GameConfig.mapId == 35) {
            if (mob.x == 1428 && mob.y == 528) {
               x = 1452;
               y = 552;
            } else if (mob.x == 1284 && mob.y == 528) {
               x = 1308;
               y = 552;
            } else if (mob.x == 1836 && mob.y == 648) {
               x = 1812;
               y = 672;
            }
         } else if (GameConfig.mapId == 37) {
            if (mob.x != 876 && mob.x != 900 || mob.y != 408) {
               if (mob.x != 828 && mob.x != 852 || mob.y != 360) {
                  if ((mob.x == 924 || mob.x == 876) && mob.y == 624) {
                     x = 924;
                     y = 648;
                  } else if (mob.x == 732 && mob.y == 600 || mob.x == 756 && mob.y == 576) {
                     x = 756;
                     y = 600;
                  }
               } else {
                  x = 852;
                  y = 384;
               }
            } else {
               x = 900;
               y = 432;
            }
         }

         if (GameState.tryMoveTo(x, y)) {
            this.savedX = this.returnX;
            this.savedY = this.returnY;
            this.returnX = player.x;
            this.returnY = player.y;
            player.mobFocus = mob;

            try {
               Thread.sleep(0L);
            } catch (InterruptedException e) {
            }
         } else {
            player.mobFocus = null;
         }
      }

   }

   /**
    * Walks to the target's x at the height GameConfig.groundY gives for its position, then focuses
    * it.
    */
   protected static void moveToPlayer(GameState target) {
      if (target != null) {
         GameState player = GameState.getPlayer();
         GameState.moveTo(target.x, GameConfig.groundY(target.x, target.y));
         player.charFocus = target;

         try {
            Thread.sleep(1L);
         } catch (InterruptedException e) {
         }

      }
   }

   /**
    * Builds one slot per selected mob and then one per selected player, all carrying
    * skillEffects[effectId - 1], so effectId counts from 1. Nothing changes when both lists are
    * empty, and a single slot is stored without the lightning effect.
    */
   public static void dispatchTargets(Packet packet) {
      if (selectedMobs.size() > 0 || selectedPlayers.size() > 0) {
         TargetSlot[] slots = new TargetSlot[selectedMobs.size() + selectedPlayers.size()];

         int i;
         for(i = 0; i < selectedMobs.size(); ++i) {
            slots[i] = new TargetSlot();
            slots[i].effect = GameEngine.skillEffects[packet.effectId - 1];
            slots[i].mob = (Mob)selectedMobs.elementAt(i);
         }

         for(i = 0; i < selectedPlayers.size(); ++i) {
            slots[i + selectedMobs.size()] = new TargetSlot();
            slots[i + selectedMobs.size()].effect = GameEngine.skillEffects[packet.effectId - 1];
            slots[i + selectedMobs.size()].character = (GameState)selectedPlayers.elementAt(i);
         }

         // The lightning starts at slot 0 and reaches at most slots 1 to 6: with 9 slots the loop
         // adds slots 1 to 6 and stops.
         if (slots.length > 1) {
            LightPoint origin = new LightPoint();
            if (slots[0].mob != null) {
               origin = new LightPoint(slots[0].mob.posX, slots[0].mob.posY);
            } else if (slots[0].character != null) {
               origin = new LightPoint(slots[0].character.x, slots[0].character.y);
            }

            ObjectList points = new ObjectList();

            for(i = 1; i < slots.length; ++i) {
               if (slots[i].mob != null) {
                  points.addElement(new LightPoint(slots[i].mob.posX, slots[i].mob.posY));
               } else if (slots[i].character != null) {
                  points.addElement(new LightPoint(slots[i].character.x, slots[i].character.y));
               }

               if (i > 5) {
                  break;
               }
            }

            Lightning.spawn(points, origin, GameState.getPlayer().getDirection());
         }

         GameState.getPlayer().attackTargets = slots;
      }
   }

   /**
    * True in party mode when the first party entry is the player.
    */
   private boolean isPartyLeader() {
      return this.partyMode && GameEngine.party.size() > 0 && ((PartyMember)GameEngine.party.firstElement()).charId == GameState.getPlayer().id;
   }

   /**
    * True in party mode when the first party entry is someone other than the player.
    */
   protected final boolean hasOtherPartyMember() {
      return this.partyMode && GameEngine.party.size() > 0 && ((PartyMember)GameEngine.party.firstElement()).charId != GameState.getPlayer().id;
   }

   /**
    * With a zone list the index advances and wraps, so with three zones index 2 goes to 0, and the
    * leader announces the new zone. Without a list, nextZone starts from the current zone.
    */
   private void cycleZone() {
      if (BotConfig.useZoneList) {
         BotConfig.zoneIndex = (BotConfig.zoneIndex + 1) % BotConfig.zoneList.length;
         this.zone = BotConfig.zoneList[BotConfig.zoneIndex];
         gotoZone(this.zone);
         if (this.isPartyLeader()) {
            GameLoop.getInstance().sendPartyChat(new StringBuffer("khu ").append(this.zone).toString());
         }
      } else {
         this.nextZone(GameConfig.zoneId);
      }

   }

   /**
    * Reports whether a point lies within 200 horizontally and 100 vertically of a pending mob the
    * flags say to avoid. Flags of 4 or more return false without scanning.
    */
   private boolean hasMobNear(int flags, int x, int y) {
      if (flags >= 4) {
         return false;
      } else {
         for(int i = 0; i < pendingMobs.size(); ++i) {
            Mob mob;
            // Stale entries are removed during the scan, and i steps back so the element that
            // shifts into this index is not skipped.
            if ((mob = (Mob)pendingMobs.elementAt(i)).selectedMobs == 0 || mob.state <= 0 || mob.status == 0) {
               pendingMobs.removeElement(mob);
               --i;
            } else {
               boolean avoid = false;
               // Type 3 mobs are ignored by ranged and melee bots and avoided by all others.
               if (mob.selectedMobs == 3) {
                  if (this instanceof RangedBot || this instanceof MeleeBot) {
                     continue;
                  }

                  avoid = true;
               } else if (mob.cooldownActive && (flags & 6) != 6 || mob.selectedMobs == 1 && (flags & 2) == 0 || mob.selectedMobs == 2 && (flags & 4) == 0) {
                  avoid = true;
               }

               if (avoid && MathUtil.abs(x - mob.x) <= 200 && MathUtil.abs(y - mob.y) <= 100) {
                  return true;
               }
            }
         }

         return false;
      }
   }

   /**
    * Players are only avoided when GameState.avoidPlayers is set, and ranged bots never avoid
    * them.
    */
   private boolean hasPlayerNear(int x, int y) {
      if (!GameState.avoidPlayers || this instanceof RangedBot) {
         return false;
      } else {
         for(int i = 0; i < nearbyPlayers.size(); ++i) {
            GameState other;
            if (!isSafeTarget(other = (GameState)nearbyPlayers.elementAt(i)) && MathUtil.abs(x - other.x) <= 300 && MathUtil.abs(y - other.y) <= 300) {
               return true;
            }
         }

         return false;
      }
   }

   /**
    * Returns the nearest mob to a point inside the player's attack box, distance being the larger
    * of the x and y gaps; on a tie the earlier mob in GameEngine.mobs wins. Mobs with status 0 or
    * 1 are skipped, and null comes back when none fits.
    */
   protected static Mob findMobAt(int x, int y) {
      Mob found = null;
      GameState player = GameState.getPlayer();
      int minX = x - player.rangeX() - 10;
      int maxX = x + player.rangeX() + 10;
      // For class ids 0, 1, 3 and 5 the box reaches 40 further toward smaller y, and its larger-y
      // edge is capped at y + 30. With rangeX 100, rangeY 80 and class 0 at (500, 400), x spans
      // 390 to 610 and y 280 to 430.
      int minY = y - player.rangeY() - (player.charClass.id != 0 && player.charClass.id != 1 && player.charClass.id != 3 && player.charClass.id != 5 ? 0 : 40);
      int maxY = y + player.rangeY();
      if (maxY > y + 30) {
         maxY = y + 30;
      }

      int bestDistance = -1;

      for(int i = 0; i < GameEngine.mobs.size(); ++i) {
         Mob mob = (Mob)GameEngine.mobs.elementAt(i);
         int dx = Math.abs(x - mob.posX);
         int dy = Math.abs(y - mob.posY);
         int distance = dx > dy ? dx : dy;
         if (minX <= mob.posX && mob.posX <= maxX && minY <= mob.posY && mob.posY <= maxY && mob.status != 0 && mob.status != 1 && (bestDistance == -1 || distance < bestDistance)) {
            bestDistance = distance;
            found = mob;
         }
      }

      return found;
   }

   /**
    * Walks the waypoints in order until one has a mob and neither the point nor the mob is near
    * something to avoid, and moves there. Callers make sure the list is not empty. Wrapping past the
    * last waypoint may also switch zones, and ends the search without a move until the next tick.
    */
   protected final void findNextTarget(int flags, boolean canChangeZone) {
      // An index beyond the current list, or the -1 set by resetState, restarts at waypoint 0.
      if (BotConfig.pointIndex < 0 || BotConfig.pointIndex >= BotConfig.waypointX.size()) {
         BotConfig.pointIndex = 0;
      }

      while(true) {
         int x = (Integer)BotConfig.waypointX.elementAt(BotConfig.pointIndex);
         int y = (Integer)BotConfig.waypointY.elementAt(BotConfig.pointIndex);
         Mob mob = findMobAt(x, y);
         // Four checks must pass: the waypoint is clear of pending mobs to avoid and of players to
         // avoid, a mob exists there, and that mob is clear of pending mobs too.
         if (!this.hasMobNear(flags, x, y) && !this.hasPlayerNear(x, y) && mob != null && !this.hasMobNear(flags, mob.posX, mob.posY)) {
            // The spot before the move is saved so runAutoCombat can walk back after a dodge.
            this.savedX = GameState.getPlayer().x;
            this.savedY = GameState.getPlayer().y;
            GameState.moveTo(x, y);
            GameState.getPlayer().mobFocus = mob;
            GameLoop.getInstance().focusMob(mob.mobId);

            try {
               Thread.sleep(1L);
            } catch (InterruptedException e) {
            }

            return;
         }

         ++BotConfig.pointIndex;
         if (BotConfig.pointIndex == BotConfig.waypointX.size()) {
            BotConfig.pointIndex = 0;
            if (GameState.autoChangeZone && canChangeZone) {
               this.cycleZone();
            }

            return;
         }
      }
   }

   /**
    * Picks a mob to fight and walks to it. Outside waypoint mode it scans GameEngine.mobs with the
    * status, template, type and avoidance filters, and keeps only mobs within 1000 of a leader who
    * is not the player.
    */
   protected Mob chooseMob(GameState player, int templateFilter, int flags, GameState leader, boolean canChangeZone) {
      // In waypoint mode, the mob picked is the one at the player's position once the walk ends.
      if (BotConfig.useWaypoints && BotConfig.waypointX.size() > 0) {
         this.findNextTarget(flags, canChangeZone);
         return findMobAt(player.x, player.y);
      } else {
         int playerY = player.y;
         int playerX = player.x;
         int bestOrder = -1;
         int bestX = -1;
         int bestScore = -1;
         Mob best = null;
         Mob special = null;
         ObjectList mobs = GameEngine.mobs;

         for(int i = 0; i < mobs.size(); ++i) {
            Mob mob;
            if ((mob = (Mob)mobs.elementAt(i)) != null && mob.state > 0 && mob.status != 0 && mob.status != 1 && isAcceptableMob(mob, templateFilter) && matchesFilter(mob.selectedMobs, flags) && (leader == null || leader.id == GameState.getPlayer().id || MathUtil.distance(mob.x, mob.y, leader.x, leader.y) <= 1000) && !this.hasMobNear(flags, mob.posX, mob.posY) && !this.hasPlayerNear(mob.posX, mob.posY)) {
               if (this.disabled) {
                  // Disabled mode outside states 157 to 159 replaces the best when the mob's type
                  // is lower, its y is smaller, or its y is equal and its x smaller.
                  if (this.state != 157 && this.state != 158 && this.state != 159) {
                     if (bestOrder == -1 || mob.selectedMobs < bestScore || mob.y < bestOrder || mob.y == bestOrder && mob.x < bestX) {
                        bestScore = mob.selectedMobs;
                        bestOrder = mob.y;
                        bestX = mob.x;
                        best = mob;
                     }
                  } else if (mob.cooldownActive) {
                     special = mob;
                     break;
                  }
               } else if (BotConfig.huntRadius == -1 || MathUtil.distance(BotConfig.huntCenterX, BotConfig.huntCenterY, mob.x, mob.y) <= BotConfig.huntRadius) {
                  int groupSize = 0;

                  for(int j = 0; j < mobs.size(); ++j) {
                     Mob nearby;
                     if ((nearby = (Mob)mobs.elementAt(j)) != null && nearby.state > 0 && nearby.status != 0 && nearby.status != 1 && isAcceptableMob(nearby, templateFilter) && matchesFilter(nearby.selectedMobs, flags) && MathUtil.abs(nearby.posX - mob.posX) <= 100 && MathUtil.abs(nearby.posY - mob.posY) <= 50) {
                        ++groupSize;
                     }
                  }

                  // The count includes the mob itself and covers matching mobs within 100 by 50.
                  // It is capped at what the active skill can hit, when one is set.
                  if (BotBase.activeSkill != null && groupSize > BotBase.activeSkill.maxTargets) {
                     groupSize = BotBase.activeSkill.maxTargets;
                  }

                  // rank by mob type first, then by how many mobs the skill can hit around it
                  int score = mob.selectedMobs << 4 | groupSize & 15;
                  // Ties on score go to the closer mob, measured from the leader when one other
                  // than the player is set, else from the player. A type 1 mob in a group of 3
                  // scores 16 | 3 = 19 and beats a type 0 mob in a group of 15, which scores 15.
                  int distance = leader != null && leader.id != GameState.getPlayer().id ? MathUtil.distance(leader.x, leader.y, mob.x, mob.y) : MathUtil.distance(playerX, playerY, mob.x, mob.y);
                  if (score > bestScore || score == bestScore && distance < bestOrder) {
                     bestScore = score;
                     bestOrder = distance;
                     best = mob;
                  }
               }
            }
         }

         // A mob found in states 157 to 159 is approached and returned directly.
         if (special != null) {
            this.moveToMob(special);
            return special;
         } else {
            if (best != null) {
               this.moveToMob(best);
            } else if (System.currentTimeMillis() - this.lastSearch > 100L && !this.hasPickupNearby()) {
               if (this.disabled) {
                  int nextState = GameConfig.findZoneTarget(GameConfig.mapId);
                  if (nextState >= 0) {
                     this.state = nextState;
                  }

                  this.returnY = -1;
                  this.returnX = -1;

                  try {
                     Thread.sleep(5L);
                  } catch (InterruptedException e) {
                  }
               } else if (canChangeZone && GameState.autoChangeZone) {
                  this.cycleZone();
               }
            }

            return best;
         }
      }
   }

   /**
    * Returns the first character in GameEngine.chars order, not the nearest, that is not a safe
    * target, not near anything to avoid, not a friend, listed in SavedStringList, and either has
    * pkType 1, duels the player, or faces a player below 15 pkPoints.
    */
   protected final GameState choosePlayer(GameState player, int flags) {
      for(int i = 0; i < GameEngine.chars.size(); ++i) {
         GameState other;
         if ((other = (GameState)GameEngine.chars.elementAt(i)) != null && !isSafeTarget(other) && !this.hasMobNear(flags, other.x, other.y) && !this.hasPlayerNear(other.x, other.y) && !BotConfig.isFriend(other.name) && SavedStringList.hasEntry(other.name) && (other.pkType == 1 || other.duelId == player.id || player.pkPoints < 15)) {
            return other;
         }
      }

      return null;
   }

   /**
    * Like findMobAt but for characters around the given one: the box uses the bot player's own
    * ranges, the 40-unit padding applies on both y sides for class ids 0, 1, 3 and 5, and there is
    * no 30 cap. The result, null included, becomes the given character's charFocus.
    */
   protected static GameState findPlayerNear(GameState player) {
      int x = player.x;
      int y = player.y;
      GameState found = null;
      GameState self = GameState.getPlayer();
      int minX = x - self.rangeX() - 10;
      int maxX = x + self.rangeX() + 10;
      int minY = y - self.rangeY() - (self.charClass.id != 0 && self.charClass.id != 1 && self.charClass.id != 3 && self.charClass.id != 5 ? 0 : 40);
      int maxY = y + self.rangeY() + (self.charClass.id != 0 && self.charClass.id != 1 && self.charClass.id != 3 && self.charClass.id != 5 ? 0 : 40);
      int bestDistance = -1;

      for(int i = 0; i < GameEngine.chars.size(); ++i) {
         GameState other = (GameState)GameEngine.chars.elementAt(i);
         int dx = Math.abs(x - other.x);
         int dy = Math.abs(y - other.y);
         int distance = dx > dy ? dx : dy;
         if (minX <= other.x && other.x <= maxX && minY <= other.y && other.y <= maxY && !isSafeTarget(other) && isAttackable(self, other) && !BotConfig.isFriend(other.name) && (bestDistance == -1 || distance < bestDistance)) {
            bestDistance = distance;
            found = other;
         }
      }

      player.charFocus = found;
      return found;
   }

   protected final void runAutoCombat(int templateFilter, int flags) {
      GameState player = GameState.getPlayer();
      // No combat pass runs while isChanneling reports true.
      if (!isChanneling()) {
         GameState leader = this.partyMode && GameEngine.party.size() > 0 ? ((PartyMember)GameEngine.party.firstElement()).character : null;
         // Only a solo bot, a party with no named leader, or the named leader with
         // ThreadGate.arePlayersPresent true may change zones.
         boolean canChangeZone = !this.partyMode || BotConfig.leaderName == null || player.name.equals(BotConfig.leaderName) && ThreadGate.arePlayersPresent();
         Mob target = player.mobFocus;
         GameState enemy = player.charFocus;
         // In pk mode the enemy is replaced when there is none, it is a friend, or it is neither
         // in SavedStringList nor attackable; a listed enemy is kept even when isAttackable says
         // no.
         if (BotConfig.pkMode && (enemy == null || BotConfig.isFriend(enemy.name) || !SavedStringList.hasEntry(enemy.name) && !isAttackable(player, enemy))) {
            enemy = this.choosePlayer(player, flags);
            if (enemy == null) {
               enemy = findPlayerNear(player);
            }
         }

         // A marked enemy is one listed in SavedStringList; below it is chased and may trigger a
         // pk 3 request.
         boolean markedEnemy = enemy != null && SavedStringList.hasEntry(enemy.name);
         if (enemy == null && this.awaitingClear) {
            GameLoop.getInstance().changePk(0);
            this.awaitingClear = false;
         }

         // The timestamp moves even when item 257 is missing, so the lookup itself also runs at
         // most once per 5000 ms.
         if (BotConfig.pkMode && player.pkPoints >= 5 && System.currentTimeMillis() - this.lastItemUseTime > 5000L) {
            ItemSlot item;
            if ((item = GameState.findItem(257)) != null && item.template.id == 257) {
               GameLoop.getInstance().useItem(item.index);
            }

            this.lastItemUseTime = System.currentTimeMillis();
         }

         // Right after resetState the pass only walks to the first usable waypoint.
         if (BotConfig.useWaypoints && BotConfig.waypointX.size() > 0 && BotConfig.pointIndex < 0) {
            this.findNextTarget(flags, canChangeZone);
            return;
         }

         boolean dodged = false;
         // Danger at the player, or around the current target, pauses 500 ms and shows "Né"; a bot
         // allowed to change zones then cycles and ends the pass, and any other drops its target.
         if (this.hasMobNear(flags, player.x, player.y) || this.hasPlayerNear(player.x, player.y) || target != null && this.hasMobNear(flags, target.posX, target.posY)) {
            try {
               Thread.sleep(500L);
            } catch (InterruptedException e) {
            }

            GameEngine.showMessage("Né");
            dodged = true;
            if (GameState.autoChangeZone && canChangeZone) {
               this.cycleZone();
               return;
            }

            target = null;
         }

         // A target is replaced when missing, at status 0, filtered out, or when the last attack
         // pass is more than 5000 ms old.
         if (target == null || target.status == 0 || !isAcceptableMob(target, templateFilter) || !matchesFilter(target.selectedMobs, flags) || System.currentTimeMillis() - this.lastSearch > 5000L) {
            target = this.chooseMob(player, templateFilter, flags, leader, canChangeZone);
         }

         if (target == null && dodged && this.savedX > 0 && this.savedY > 0) {
            GameState.moveTo(this.savedX, this.savedY);
         }

         // A class 6 player with autoRevive uses its first type 4 skill: if ready, it walks within
         // 50 units of the first dead party member other than itself, waits 500 ms, revives them
         // and ends the pass. The loop stops at that first type 4 skill whether or not it was
         // ready.
         if (GameState.autoRevive && GameEngine.party.size() > 0 && player.charClass.id == 6 && player.hp > 0) {
            for(int i = 0; i < player.skills.size(); ++i) {
               Skill skill;
               if ((skill = (Skill)player.skills.elementAt(i)) != null && skill.template.type == 4) {
                  if (!skill.isCoolingDown()) {
                     for(int j = 0; j < GameEngine.party.size(); ++j) {
                        PartyMember member;
                        if ((member = (PartyMember)GameEngine.party.elementAt(j)).charId != player.id && member.character != null && member.character.hp <= 0) {
                           GameState dead = member.character;
                           if (Math.abs(player.x - dead.x) > 50 || Math.abs(player.y - dead.y) > 50) {
                              GameState.moveTo(dead.x, dead.y);
                           }

                           try {
                              Thread.sleep(500L);
                           } catch (InterruptedException e) {
                           }

                           GameLoop.getInstance().reviveMember(member.charId);
                           skill.lastUse = System.currentTimeMillis();
                           skill.pending = true;
                           player.showSkillEffect(GameEngine.skillTemplates[skill.template.id], 0);

                           try {
                              Thread.sleep(100L);
                           } catch (InterruptedException e) {
                           }

                           return;
                        }
                     }
                  }
                  break;
               }
            }
         }

         // With preferPending, a missing target, or a type 0 target while the flags want elite or
         // boss, is swapped for the first pending mob of a wanted type that passes the usual
         // checks.
         if (GameState.preferPending && !this.disabled && (target == null || target.selectedMobs == 0 && (flags & 6) != 0)) {
            boolean wantElite = (flags & 2) != 0;
            boolean wantBoss = (flags & 4) != 0;

            for(int i = 0; i < pendingMobs.size(); ++i) {
               Mob mob;
               if ((mob = (Mob)pendingMobs.elementAt(i)).state > 0 && mob.status != 0 && mob.status != 1 && !this.hasMobNear(flags, mob.posX, mob.posY) && !this.hasPlayerNear(mob.posX, mob.posY) && isAcceptableMob(mob, templateFilter) && (wantElite && mob.selectedMobs == 1 || wantBoss && mob.selectedMobs == 2)) {
                  this.moveToMob(mob);
                  target = mob;
                  break;
               }
            }
         }

         // When the active skill cools down and useSkills is on, or the bot is a Healer, the first
         // skill in list order whose cooldown ends within 300 ms and passes the checks below
         // replaces it for this pass only.
         if (BotBase.activeSkill != null) {
            Skill current = BotBase.activeSkill;
            if (current.isCoolingDown() && (GameState.useSkills || this instanceof Healer)) {
               for(int i = 0; i < player.skills.size(); ++i) {
                  Skill skill;
                  if ((skill = (Skill)player.skills.elementAt(i)) != null && System.currentTimeMillis() - skill.lastUse >= skill.cooldown - 300L) {
                     if (skill.template.type == 2) {
                        // Self skills: 67 to 72 only with no pet and usePetSkills, 31 only with
                        // useSpecialBuff, 15 with healOnLowHp only under autoPlay and with hp
                        // below healPercent of maxHp, and 6 only under autoPlay. With maxHp 1000
                        // and healPercent 40, skill 15 needs hp under 400.
                        if (!((player.pet == null && GameState.usePetSkills || skill.template.id < 67 || skill.template.id > 72) && (GameState.useSpecialBuff || skill.template.id != 31) && (skill.template.id != 15 || !GameState.healOnLowHp || player.hp < player.maxHp * GameState.healPercent / 100 && player.autoPlay) && (skill.template.id != 6 || player.autoPlay))) {
                           continue;
                        }

                        // skip buffs that are still active for at least two more seconds
                        int nowSec = (int)(System.currentTimeMillis() / 1000L);
                        boolean buffActive = false;

                        for(int j = 0; j < player.effects.size(); ++j) {
                           Buff buff;
                           // Skill 58 counts any buff of type 7 as its own. A buff of 30 s started
                           // 29 s ago has 1 s left, so the skill may be recast.
                           if ((buff = (Buff)player.effects.elementAt(j)) != null && (buff.template.id == skill.template.buffId || skill.template.id == 58 && buff.template.type == 7) && buff.duration - (nowSec - buff.startSec) >= 2) {
                              buffActive = true;
                              break;
                           }
                        }

                        if (buffActive) {
                           continue;
                        }
                     } else if (skill.template.type == 3 && target != null && target.selectedMobs == 0 && target.state > target.maxHp / 2 ? skill.template.id == 4 && (!GameState.healOnLowHp || player.hp >= player.maxHp * GameState.healPercent / 100) : skill.template.id != 7 && skill.template.id != 16 && skill.template.id != 25 && skill.template.id != 34 && skill.template.id != 43 || target == null || target.selectedMobs == 0 && target.state < target.maxHp / 2 || (skill.template.id == 7 || skill.template.id == 16) && target.stunned || (skill.template.id == 25 || skill.template.id == 34) && !target.poisonable || skill.template.id == 43 && !target.burnable) {
                        continue;
                     }

                     // The first match ends the scan after a short sleep.
                     current = skill;

                     try {
                        Thread.sleep(100L);
                     } catch (InterruptedException e) {
                     }
                     break;
                  }
               }
            }

            // Type 2 skills are cast on the player itself; one still cooling down is only marked
            // pending.
            if (current.template.type == 2) {
               if (System.currentTimeMillis() - current.lastUse >= current.cooldown) {
                  current.lastUse = System.currentTimeMillis();
                  GameLoop.getInstance().selectSkill(current.template.id);
                  GameLoop.getInstance().castSelf();
                  if (!BotConfig.hideEffects) {
                     player.showSkillEffect(GameEngine.skillTemplates[current.template.id], 0);
                  }
               } else {
                  current.pending = true;
               }
            } else if (BotConfig.pkMode && enemy != null && !isSafeTarget(enemy) && (markedEnemy || isAttackable(player, enemy))) {
               if (markedEnemy) {
                  // For skill types 1 and 3, a marked enemy more than 30 beyond the skill range on
                  // either axis is approached, at most once per 1500 ms.
                  if ((current.template.type == 1 || current.template.type == 3) && (MathUtil.abs(player.x - enemy.x) > current.rangeX + 30 || MathUtil.abs(player.y - enemy.y) > current.rangeY + 30) && System.currentTimeMillis() - this.lastMoveTime > 1500L) {
                     moveToPlayer(enemy);
                     this.lastMoveTime = System.currentTimeMillis();
                  }

                  // pk 3 is requested unless the enemy already duels the player or has pkType 3.
                  if (enemy.duelId != player.id && enemy.pkType != 3) {
                     this.awaitingClear = true;
                     GameLoop.getInstance().changePk(3);
                  }
               }

               int rangeX = current.rangeX;
               int rangeY = current.rangeY;
               selectedMobs.removeAllElements();
               selectedPlayers.removeAllElements();
               selectedPlayers.addElement(enemy);

               int i;
               // The enemy goes first, then other attackable non-friends within the skill range
               // around the enemy, then matching mobs there, until maxTargets entries are chosen;
               // with maxTargets 3 the enemy plus two others are hit.
               for(i = 0; i < GameEngine.chars.size() && selectedMobs.size() + selectedPlayers.size() < current.maxTargets; ++i) {
                  GameState other;
                  if ((other = (GameState)GameEngine.chars.elementAt(i)).hp > 0 && other.status != 14 && other.status != 5 && other.status != 15 && !other.equals(enemy) && (other.pkType == 3 || player.pkType == 3 || other.pkType == 1 && player.pkType == 1 || player.duelId >= 0 && player.duelId == other.id || player.enemyId >= 0 && player.enemyId == other.id || other.duelId == player.id) && !BotConfig.isFriend(other.name) && enemy.x - rangeX <= other.x && other.x <= enemy.x + rangeX && enemy.y - rangeY <= other.y && other.y <= enemy.y + rangeY) {
                     selectedPlayers.addElement(other);
                  }
               }

               for(i = 0; i < GameEngine.mobs.size() && selectedMobs.size() + selectedPlayers.size() < current.maxTargets; ++i) {
                  Mob mob;
                  if ((mob = (Mob)GameEngine.mobs.elementAt(i)).status != 0 && mob.status != 1 && enemy.x - rangeX <= mob.posX && mob.posX <= enemy.x + rangeX && enemy.y - rangeY <= mob.posY && mob.posY <= enemy.y + rangeY && matchesFilter(mob.selectedMobs, flags) && (templateFilter == -1 || mob.templateId == templateFilter)) {
                     selectedMobs.addElement(mob);
                  }
               }

               if (System.currentTimeMillis() - current.lastUse >= current.cooldown) {
                  current.lastUse = System.currentTimeMillis();
                  GameLoop.getInstance().selectSkill(current.template.id);
                  // Attack mode 2 is sent for the pk branch and 1 for the mob branch.
                  GameLoop.getInstance().sendAttack(selectedMobs, selectedPlayers, 2);
                  if (!BotConfig.hideEffects) {
                     player.showSkillEffect(GameEngine.skillTemplates[current.template.id], 0);
                  }
               } else {
                  current.pending = true;
               }
            } else {
               // With no valid target the pass ends without stamping lastSearch.
               if (target == null || templateFilter != -1 && target.templateId != templateFilter || !matchesFilter(target.selectedMobs, flags)) {
                  return;
               }

               // A target out of range for a type 1 or 3 skill clears mobFocus, so the next pass
               // chooses and walks again.
               if ((current.template.type == 1 || current.template.type == 3) && (MathUtil.abs(player.x - target.x) > current.rangeX + 30 || MathUtil.abs(player.y - target.y) > current.rangeY + 30)) {
                  player.mobFocus = null;
                  return;
               }

               int rangeX = current.rangeX;
               int rangeY = current.rangeY;
               selectedMobs.removeAllElements();
               selectedPlayers.removeAllElements();
               selectedMobs.addElement(target);

               int i;
               // Extra mobs come from the same 100 by 50 box chooseMob counts, then attackable
               // players within skill range of the target, until maxTargets is reached.
               for(i = 0; i < GameEngine.mobs.size() && selectedMobs.size() + selectedPlayers.size() < current.maxTargets; ++i) {
                  Mob mob;
                  if ((mob = (Mob)GameEngine.mobs.elementAt(i)).status != 0 && mob.status != 1 && !mob.equals(target) && target.x - 100 <= mob.x && mob.x <= target.x + 100 && target.y - 50 <= mob.y && mob.y <= target.y + 50 && matchesFilter(mob.selectedMobs, flags) && (templateFilter == -1 || mob.templateId == templateFilter)) {
                     selectedMobs.addElement(mob);
                  }
               }

               for(i = 0; i < GameEngine.chars.size() && selectedMobs.size() + selectedPlayers.size() < current.maxTargets; ++i) {
                  GameState other;
                  if ((other = (GameState)GameEngine.chars.elementAt(i)).hp > 0 && other.status != 14 && other.status != 5 && other.status != 15 && (other.pkType == 3 || player.pkType == 3 || other.pkType == 1 && player.pkType == 1 || player.duelId >= 0 && player.duelId == other.id || player.enemyId >= 0 && player.enemyId == other.id || other.duelId == player.id) && !BotConfig.isFriend(other.name) && target.posX - rangeX <= other.x && other.x <= target.posX + rangeX && target.posY - rangeY <= other.y && other.y <= target.posY + rangeY) {
                     selectedPlayers.addElement(other);
                  }
               }

               if (System.currentTimeMillis() - current.lastUse >= current.cooldown) {
                  current.lastUse = System.currentTimeMillis();
                  GameLoop.getInstance().selectSkill(current.template.id);
                  GameLoop.getInstance().sendAttack(selectedMobs, selectedPlayers, 1);
                  if (!BotConfig.hideEffects) {
                     player.showSkillEffect(GameEngine.skillTemplates[current.template.id], 0);
                  }
               } else {
                  current.pending = true;
               }
            }

            // Reached only when an active skill is set and neither mob-branch check returned
            // early.
            this.lastSearch = System.currentTimeMillis();
         }
      }
   }

   /**
    * Tells chooseMob whether to hold off zone or state changes for a drop. Ranged bots and
    * noPickup always give false.
    */
   protected boolean hasPickupNearby() {
      if (!(this instanceof RangedBot) && !BotConfig.noPickup) {
         GameState player = GameState.getPlayer();
         // Every negative pickupRadius becomes -1, meaning no distance limit.
         int radius = BotConfig.pickupRadius < 0 ? -1 : BotConfig.pickupRadius;

         for(int i = 0; i < GameEngine.items.size(); ++i) {
            Pickup item;
            // Type 19 items, and template 218 for class 1, qualify without the free-slot rule;
            // others need BotConfig.shouldPick plus more than two free slots or a stack already
            // held. The drop point must be clear of players to avoid.
            if (!(item = (Pickup)GameEngine.items.elementAt(i)).picked && (player.charClass.id == 1 && item.template.id == 218 || item.template.type == 19 || BotConfig.shouldPick(item.template) && (GameState.getFreeSlots() > 2 || item.template.stackable && GameState.hasItem(item.template.id))) && (radius < 0 || MathUtil.distance(player.x, player.y, item.x, item.y) < radius) && !this.hasPlayerNear(item.dropX, item.dropY)) {
               return true;
            }
         }

         return false;
      } else {
         return false;
      }
   }

   /**
    * Gathers qualifying drops, walks to each, then returns to the start position and restores
    * mobFocus.
    */
   protected final void collectItems(int templateId) {
      if (!BotConfig.noPickup) {
         GameState player = GameState.getPlayer();
         if (!isChanneling()) {
            candidateItems.removeAllElements();
            // The flags come from the hunt switches, so pending mobs are avoided as in combat.
            int flags = this.buildFlags(GameState.huntNormal, GameState.huntElite, GameState.huntBoss);

            for(int i = 0; i < GameEngine.items.size(); ++i) {
               Pickup item;
               // Unlike hasPickupNearby, type 19 only lifts the free-slot rule here, the requested
               // templateId counts as wanted, and the item position rather than the drop point is
               // checked against players.
               if (!(item = (Pickup)GameEngine.items.elementAt(i)).picked && (player.charClass.id == 1 && item.template.id == 218 || (BotConfig.shouldPick(item.template) || item.template.id == templateId) && (GameState.getFreeSlots() > 2 || item.template.type == 19 || item.template.stackable && GameState.hasItem(item.template.id))) && !this.hasMobNear(flags, item.x, item.y) && !this.hasPlayerNear(item.x, item.y) && (BotConfig.pickupRadius < 0 || MathUtil.distance(player.x, player.y, item.x, item.y) < BotConfig.pickupRadius)) {
                  candidateItems.addElement(item);
               }
            }

            if (candidateItems.size() > 0) {
               int startX = player.x;
               int startY = player.y;
               Mob previousTarget = player.mobFocus;
               int index = 0;

               collecting:
               while(index < candidateItems.size()) {
                  try {
                     Thread.sleep(1L);
                  } catch (InterruptedException e) {
                  }

                  Pickup item = (Pickup)candidateItems.elementAt(index);
                  GameState.moveTo(item.x, GameConfig.groundY(item.x, item.y));
                  player.itemFocus = item;

                  // up to four attempts; stop collecting entirely when a player shows up or the character dies
                  for(int attempt = 0; attempt < 4 && item.status != 2 && !item.picked; ++attempt) {
                     // pollOneMs returning true ends the attempts for this item only.
                     GameLoop.getInstance().pickItem(item.itemId);
                     if (ThreadGate.pollOneMs()) {
                        break;
                     }

                     if (this.hasPlayerNear(player.x, player.y) || player.hp <= 0) {
                        break collecting;
                     }
                  }

                  // An item is marked picked after its attempts whether or not it was taken, so it
                  // is not tried again; leaving through break collecting skips this mark but still
                  // runs the wait and return below.
                  item.picked = true;
                  item.pickTime = System.currentTimeMillis();
                  ++index;
               }

               try {
                  Thread.sleep(500L);
               } catch (InterruptedException e) {
               }

               GameState.moveTo(startX, startY);
               player.mobFocus = previousTarget;
            }

         }
      }
   }

   /**
    * Away from map 22 it only navigates there, with -2 to keep the zone and -1 to skip the in-map
    * move. On map 22 with a pet, it casts the first ready skill 67 to 72, then opens panel 12 and
    * sends menu action 12, 3; without a pet it does nothing.
    */
   protected final void handleMenu() {
      if (GameConfig.mapId != 22) {
         this.navigate(22, -2, -1, -1);
      } else {
         GameState player;
         if ((player = GameState.getPlayer()).pet != null) {
            for(int i = 0; i < player.skills.size(); ++i) {
               Skill skill;
               if ((skill = (Skill)player.skills.elementAt(i)) != null && !skill.isCoolingDown() && skill.template.id >= 67 && skill.template.id <= 72) {
                  GameLoop.getInstance().selectSkill(skill.template.id);
                  GameLoop.getInstance().castSelf();
                  ThreadGate.pauseHalfSecond();
                  break;
               }
            }

            GameEngine.openPanel(12);
            GameLoop.getInstance().menuAction(12, 3);
            ThreadGate.pauseHalfSecond();
         }
      }
   }

   /**
    * Only while autoPlay is on and hp is below maxHp does a type 12 buff count; runAutoCombat and
    * collectItems skip their work when this is true.
    */
   protected static boolean isChanneling() {
      GameState player;
      if ((player = GameState.getPlayer()).autoPlay && player.hp < player.maxHp) {
         for(int i = 0; i < player.effects.size(); ++i) {
            Buff buff;
            if ((buff = (Buff)player.effects.elementAt(i)) != null && buff.template.type == 12) {
               return true;
            }
         }
      }

      return false;
   }

   public String toString() {
      return "";
   }
}
