package app.game2;

/** Base class for the automatic play strategies. */
public abstract class AutoBot
{
    public int pendingKey;

    /** Zone index the bot wants to stay in. */
    public int targetZone;

    public boolean blocked;

    public int lastX;
    public int lastY;
    private int prevX;
    private int prevY;

    /** Player.self().moveSpeed. */
    public int speed;

    /** Player.self().spawnTime. */
    public long startTime;

    /** System.currentTimeMillis(). */
    public long lastTickMillis;

    public AutoBot nextBot;
    public boolean active;

    public static boolean autoAttack;
    public static Skill selectedSkill;
    public static boolean idle;
    public static ObjectList targetQueue = new ObjectList();
    private static ObjectList playerQueue = new ObjectList();

    public static int counter;

    private static boolean cooldownActive;
    private static long cooldownStart;

    public static ObjectList pickedTargets;
    public static ObjectList pickedPlayers;

    protected long lastRouteTime;
    protected long lastMoveTime;
    protected long lastHealTime;
    protected boolean hasTargetMarker;

    private static ObjectList candidateList = new ObjectList();

    /** Throttle timestamp for action dispatch. */
    private static long lastActionTime;

    static
    {
        lastActionTime = 0L;
        cooldownActive = false;
        cooldownStart = -1L;
        pickedTargets = new ObjectList();
        pickedPlayers = new ObjectList();
    }

    public AutoBot()
    {
        lastRouteTime = 0L;
        lastMoveTime = 0L;
        lastHealTime = 0L;
        hasTargetMarker = false;
    }

    public static void enqueueTarget(Mob mob)
    {
        if (mob.boss
            || mob.state != 0
            && mob.priority != 3
            && mob.level != mob.getOwner().level)
        {
            if (!mob.boss && mob.priority == 0)
            {
                if (mob.level == 10 * mob.getOwner().level)
                    mob.priority = 1;
                else if (mob.level == 100 * mob.getOwner().level
                         || mob.type == 89)
                    mob.priority = 2;
                else
                    return;
            }
            if (!targetQueue.contains(mob))
                targetQueue.addElement(mob);
        }
    }

    public static void dequeueTarget(Mob mob)
    {
        targetQueue.removeElement(mob);
    }

    public static void clearTargets()
    {
        targetQueue.removeAllElements();
    }

    public static void trackPlayer(Player player)
    {
        if (player == Player.self())
            return;

        if (playerQueue.contains(player))
        {
            if (player.side != 3
                && player.partyId != Player.self().id)
            {
                playerQueue.removeElement(player);
            }
        }
        else if (player.side == 3
                 || player.partyId == Player.self().id)
        {
            playerQueue.addElement(player);
            if (ThreadSync.oneMsPending
                && MathUtils.abs(Player.self().x - player.x) <= 300
                && MathUtils.abs(Player.self().y - player.y) <= 300)
            {
                ThreadSync.releaseOneMillisecond();
            }
        }
    }

    public static void clearPlayers()
    {
        playerQueue.removeAllElements();
    }

    public void resetState()
    {
        pendingKey = -1;
        targetZone = -1;
        blocked = false;
        nextBot = null;
        speed = Player.self().moveSpeed;
        startTime = Player.self().spawnTime;
        lastTickMillis = System.currentTimeMillis();
        active = false;
        BotConfig.routeIndex = -1;
        BotConfig.cycleIndex = 0;
        autoAttack = Player.self().ready;
        selectedSkill = Player.self().activeSkill;
        touch();
    }

    public void touch()
    {
        idle = false;
        BotConfig.lastTouch = System.currentTimeMillis();
    }

    protected static boolean isUnavailable(Player player)
    {
        return player.hp <= 0
               || player.status == 14
               || player.status == 5;
    }

    protected static boolean isSelfDown()
    {
        return isUnavailable(Player.self());
    }

    public static void pause(long ms)
    {
        try
        {
            Thread.sleep(ms);
        }
        catch (InterruptedException e)
        {
        }
    }

    protected final void performAction(int mapId, int zone,
                                       int mapX, int mapY)
    {
        if (mapId >= 139 && mapId <= 148
            || GameState.state < 139
            || GameState.state > 148)
        {
            if (GameState.state != mapId)
            {
                if (!GameState.isValidState(mapId))
                {
                    if (GameState.isLoadingState(mapId))
                        pause(100L);
                    return;
                }
                if (zone >= -1 && GameState.currentTarget != zone)
                {
                    pause(100L);
                }
                else
                {
                    pause(100L);
                }
            }
            if (zone == -1)
            {
                if (BotConfig.useCycle)
                {
                    zone = BotConfig.cycleSlots[BotConfig.cycleIndex = 0];
                    navigateTo(targetZone = zone);
                }
                else
                {
                    cycleZone(zone);
                }
            }
            else if (zone >= 0)
            {
                navigateTo(zone);
            }
            if (GameState.currentTarget == targetZone
                && mapX > 0 && mapY > 0
                && (Player.self().x != mapX
                    || Player.self().y != mapY))
            {
                if (this instanceof ArcherBot || this instanceof SupportBot)
                {
                    Player.moveTo(mapX, mapY);
                }
                else
                {
                    startRouteTo(findMobAt(mapX, mapY));
                }
            }
        }
        else
        {
            fallbackMove();
        }
    }

    public static void fallbackMove()
    {
        Player self = Player.self();
        if (Player.isKeyHeld(37) || Player.isKeyHeld(35))
        {
            Player.moveTo(self.x, GameState.homeY);
        }
        else
        {
            ObjectInfo gate = GameCanvas.findObject(13);
            if (gate != null
                && Math.abs(gate.x - self.x) <= 400
                && Math.abs(gate.y - self.y) <= 400)
            {
                int targetX = gate.x > 400 ? gate.x - 400 : gate.x + 400;
                Player.moveTo(targetX, gate.y);
            }
            NetworkSender.instance().cancelMove();
        }
        long start = System.currentTimeMillis();
        while (self.hp > 0 && System.currentTimeMillis() - start < 0L)
        {
            pause(0L);
        }
    }

    protected static void updateRevive(boolean checkHealer)
    {
        Player self = Player.self();
        if (checkHealer)
        {
            if (cooldownActive)
            {
                if (System.currentTimeMillis() - cooldownStart < 200L)
                    return;
                cooldownActive = false;
            }
            else if (Player.teamMode && GameCanvas.teamMembers.size() > 0)
            {
                for (int i = 0; i < GameCanvas.teamMembers.size(); i++)
                {
                    TeamMember member =
                        (TeamMember) GameCanvas.teamMembers.elementAt(i);
                    if (member.id != self.id
                        && member.player != null
                        && member.player.hp > 0
                        && member.player.jobInfo.id == 6)
                    {
                        GameCanvas.showMessage("Chờ hồi sinh!");
                        cooldownStart = System.currentTimeMillis();
                        cooldownActive = true;
                        return;
                    }
                }
            }
        }
        pause(50L);
        targetQueue.removeAllElements();
        idle = false;
        ThreadSync.paused = true;
        if (BotConfig.autoRevive && Player.self().mana > 0)
        {
            NetworkSender.instance().startAuto();
        }
        else
        {
            NetworkSender.instance().stopAuto();
            GameState.awaitChange();
        }
        ThreadSync.paused = false;
        pause(50L);
    }

    protected static void navigateTo(int zone)
    {
        if (GameState.currentTarget == zone)
        {
            return;
        }
        ObjectInfo gate = GameCanvas.findObject(13);
        int slot = -1;
        if (gate != null && gate.state != 15)
        {
            if (Math.abs(gate.x - Player.self().x) > 22
                || Math.abs(gate.y - Player.self().y) > 22)
            {
                Player.moveTo(gate.x, gate.y);
                pause(0L);
            }
        }
        else
        {
            if (GameState.state != 99
                && GameState.state != 103
                && GameState.state != 134
                && GameState.state != 135
                && GameState.state != 136
                && GameState.state != 137)
            {
                return;
            }
            slot = Player.findSlot(37);
            if (slot < 0)
            {
                slot = Player.findSlot(35);
            }
            if (slot < 0)
            {
                return;
            }
        }
        if (System.currentTimeMillis() - lastActionTime < 0L)
            return;
        NetworkSender.instance().sendTargetSlot(zone, slot);
        GameState.awaitChange();
        lastActionTime = System.currentTimeMillis();
        pause(0L);
    }

    protected final void cycleZone(int currentZone)
    {
        if (!active
            || BotConfig.partnerName == null
            || Player.self().name.equals(BotConfig.partnerName))
        {
            // condition matched; do the cycle below.
        }
        else
        {
            return;
        }
        {
            GameCanvas gs = GameCanvas.current();
            ObjectInfo gate = GameCanvas.findObject(13);
            int slot = -1;
            if (gate != null && gate.state != 15)
            {
                if (Math.abs(gate.x - Player.self().x) > 22
                    || Math.abs(gate.y - Player.self().y) > 22)
                {
                    Player.moveTo(gate.x, gate.y);
                    pause(0L);
                }
            }
            else
            {
                if (GameState.state != 99
                    && GameState.state != 103
                    && GameState.state != 134
                    && GameState.state != 135
                    && GameState.state != 136
                    && GameState.state != 137)
                {
                    targetZone = GameState.currentTarget;
                    lastActionTime = System.currentTimeMillis();
                    return;
                }
                slot = Player.findSlot(37);
                if (slot < 0)
                {
                    slot = Player.findSlot(35);
                }
                if (slot < 0)
                {
                    targetZone = GameState.currentTarget;
                    lastActionTime = System.currentTimeMillis();
                    return;
                }
            }
            if (System.currentTimeMillis() - lastActionTime < 0L)
                return;
            NetworkSender.instance().cancelMove();
            ThreadSync.waitLoad();
            int next = -1;
            if (currentZone < 0)
            {
                currentZone = gs.cycleDist.length - 1;
            }
            else if (currentZone >= gs.cycleDist.length)
            {
                currentZone = 0;
            }
            if (this instanceof HealerBot)
            {
                next = (currentZone / 5 + 1) * 5 % gs.cycleDist.length;
            }
            else if (!Player.sortByHp)
            {
                next = (currentZone + 1) % gs.cycleDist.length;
            }
            else
            {
                int bestDist = -1;
                int idx = (currentZone + 1) % gs.cycleDist.length;
                while (idx != currentZone)
                {
                    if (bestDist == -1 || gs.cycleDist[idx] < bestDist)
                    {
                        next = idx;
                        bestDist = gs.cycleDist[idx];
                    }
                    idx = (idx + 1) % gs.cycleDist.length;
                }
            }
            NetworkSender.instance().sendTargetSlot(next, slot);
            targetZone = next;
            GameState.awaitChange();
            if (isPartyLeader())
            {
                NetworkSender.instance().sendChat("khu " + next);
            }
            lastActionTime = System.currentTimeMillis();
            pause(0L);
        }
    }

    private static boolean matchesFilter(Mob mob, int type)
    {
        if (mob.type == 202 && mob.state == 8
            || type >= 0 && mob.type != type)
        {
            return false;
        }
        return true;
    }

    private static boolean matchesMask(int priority, int mask)
    {
        if (mask >= 0
            && (priority != 0 || (mask & 0x1) <= 0)
            && (priority != 1 || (mask & 0x2) <= 0)
            && (priority != 2 || (mask & 0x4) <= 0)
            && (priority != 3 || (mask & 0x8) <= 0))
        {
            return false;
        }
        return true;
    }

    public final int buildFlags(boolean wantNormal, boolean wantElite,
                                boolean wantBoss)
    {
        if (blocked)
            return -1;
        int flags = 0;
        if (wantNormal)
            flags = 0x1;
        if (wantElite)
            flags |= 0x2;
        if (wantBoss)
            flags |= 0x4;
        return flags;
    }

    protected static boolean canAttack(Player self, Player other)
    {
        if (other.status == 14
            || other.status == 5
            || other.status == 15)
        {
            return false;
        }
        if (other.side == 3
            || self.side == 3
            || other.side == 1 && self.side == 1
            || other.side == 5 && self.side == 4
            || other.side == 4 && self.side == 5
            || self.partyId >= 0 && self.partyId == other.id
            || self.guildId >= 0 && self.guildId == other.id
            || other.partyId >= 0 && other.partyId == self.id)
        {
            return true;
        }
        return false;
    }

    protected final void startRouteTo(Mob target)
    {
        if (target == null)
            return;

        int targetX = target.mapX;
        int targetY = target.mapY;
        Player self = Player.self();

        if (GameState.state == 35)
        {
            if (target.mapX == 1428 && target.mapY == 528)
            {
                targetX = 1452;
                targetY = 552;
            }
            else if (target.mapX == 1284 && target.mapY == 528)
            {
                targetX = 1308;
                targetY = 552;
            }
            else if (target.mapX == 1836 && target.mapY == 648)
            {
                targetX = 1812;
                targetY = 672;
            }
        }
        else if (GameState.state == 37)
        {
            if ((target.mapX == 876 || target.mapX == 900)
                && target.mapY == 408)
            {
                targetX = 900;
                targetY = 432;
            }
            else if ((target.mapX == 828 || target.mapX == 852)
                     && target.mapY == 360)
            {
                targetX = 852;
                targetY = 384;
            }
            else if ((target.mapX == 924 || target.mapX == 876)
                     && target.mapY == 624)
            {
                targetX = 924;
                targetY = 648;
            }
            else if ((target.mapX == 732 && target.mapY == 600)
                     || (target.mapX == 756 && target.mapY == 576))
            {
                targetX = 756;
                targetY = 600;
            }
        }

        if (Player.canPath(targetX, targetY))
        {
            prevX = lastX;
            prevY = lastY;
            lastX = self.x;
            lastY = self.y;
            self.target = target;
            pause(0L);
        }
        else
        {
            self.target = null;
        }
    }

    protected static void followPlayer(Player player)
    {
        if (player == null)
            return;
        Player self = Player.self();
        Player.moveTo(player.x, GameState.encodeTile(player.x, player.y));
        self.followTarget = player;
        pause(1L);
    }

    public static void buildPath(TargetRequest request)
    {
        if (pickedTargets.size() <= 0 && pickedPlayers.size() <= 0)
            return;

        TargetBatch[] batches =
            new TargetBatch[pickedTargets.size() + pickedPlayers.size()];

        for (int i = 0; i < pickedTargets.size(); i++)
        {
            batches[i] = new TargetBatch();
            batches[i].slot = GameCanvas.slots[request.slotIndex - 1];
            batches[i].mob =
                (Mob) pickedTargets.elementAt(i);
        }

        for (int i = 0; i < pickedPlayers.size(); i++)
        {
            batches[i + pickedTargets.size()] = new TargetBatch();
            batches[i + pickedTargets.size()].slot =
                GameCanvas.slots[request.slotIndex - 1];
            batches[i + pickedTargets.size()].player =
                (Player) pickedPlayers.elementAt(i);
        }

        if (batches.length > 1)
        {
            ObjectList positions = new ObjectList();
            Point start = new Point();
            if (batches[0].mob != null)
                start = new Point(batches[0].mob.x, batches[0].mob.y);
            else if (batches[0].player != null)
                start = new Point(batches[0].player.x, batches[0].player.y);

            for (int i = 1; i < batches.length; i++)
            {
                if (batches[i].mob != null)
                    positions.addElement(
                        new Point(batches[i].mob.x, batches[i].mob.y));
                else if (batches[i].player != null)
                    positions.addElement(
                        new Point(batches[i].player.x, batches[i].player.y));
                if (i > 5)
                    break;
            }

            LightningBolt.spawn(positions, start, Player.self().speed());
        }

        Player.self().batches = batches;
    }

    private boolean isPartyLeader()
    {
        if (active && GameCanvas.teamMembers.size() > 0
            && ((TeamMember) GameCanvas.teamMembers.firstElement()).id
               == Player.self().id)
        {
            return true;
        }
        return false;
    }

    protected final boolean hasOtherLeader()
    {
        if (active && GameCanvas.teamMembers.size() > 0
            && ((TeamMember) GameCanvas.teamMembers.firstElement()).id
               != Player.self().id)
        {
            return true;
        }
        return false;
    }

    private void advanceCycle()
    {
        if (BotConfig.useCycle)
        {
            BotConfig.cycleIndex =
                (BotConfig.cycleIndex + 1) % BotConfig.cycleSlots.length;
            targetZone = BotConfig.cycleSlots[BotConfig.cycleIndex];
            navigateTo(targetZone);
            if (isPartyLeader())
            {
                NetworkSender.instance().sendChat("khu " + targetZone);
            }
        }
        else
        {
            cycleZone(GameState.currentTarget);
        }
    }

    private boolean isBlockedAt(int mask, int x, int y)
    {
        if (mask >= 4)
            return false;

        for (int i = 0; i < targetQueue.size(); i++)
        {
            Mob mob = (Mob) targetQueue.elementAt(i);
            if (mob.priority == 0 || mob.hp <= 0
                || mob.state == 0)
            {
                targetQueue.removeElement(mob);
                i--;
            }
            else
            {
                boolean blocks = true;
                if (mob.priority == 3)
                {
                    if (this instanceof HealerBot
                        || this instanceof ArcherBot)
                    {
                        blocks = false;
                    }
                }
                else if ((!mob.boss || (mask & 6) == 6)
                         && (mob.priority != 1 || (mask & 2) != 0)
                         && (mob.priority != 2 || (mask & 4) != 0))
                {
                    blocks = false;
                }
                if (blocks)
                {
                    blocks = MathUtils.abs(x - mob.mapX) <= 200
                             && MathUtils.abs(y - mob.mapY) <= 100;
                }
                if (blocks)
                    return true;
            }
        }
        return false;
    }

    private boolean isPlayerNearby(int x, int y)
    {
        if (!Player.avoidCrowd || this instanceof HealerBot)
            return false;
        for (int i = 0; i < playerQueue.size(); i++)
        {
            Player other = (Player) playerQueue.elementAt(i);
            if (!isUnavailable(other)
                && MathUtils.abs(x - other.x) <= 300
                && MathUtils.abs(y - other.y) <= 300)
            {
                return true;
            }
        }
        return false;
    }

    protected static Mob findMobAt(int targetX, int targetY)
    {
        Mob best = null;
        Player self = Player.self();
        int left = targetX - self.halfWidth() - 10;
        int right = targetX + self.halfWidth() + 10;
        int top = targetY - self.halfHeight()
                  - (self.jobInfo.id != 0
                     && self.jobInfo.id != 1
                     && self.jobInfo.id != 3
                     && self.jobInfo.id != 5
                     ? 0 : 40);
        int bottom = targetY + self.halfHeight();
        if (bottom > targetY + 30)
            bottom = targetY + 30;
        int bestDist = -1;
        for (int i = 0; i < GameCanvas.mobs.size(); i++)
        {
            Mob m = (Mob) GameCanvas.mobs.elementAt(i);
            int dx = Math.abs(targetX - m.x);
            int dy = Math.abs(targetY - m.y);
            int d = dx > dy ? dx : dy;
            if (left <= m.x && m.x <= right
                && top <= m.y && m.y <= bottom
                && m.state != 0
                && m.state != 1)
            {
                if (bestDist == -1 || d < bestDist)
                {
                    best = m;
                    bestDist = d;
                }
            }
        }
        return best;
    }

    protected final void seekTargetAt(int mask, boolean mayCycle)
    {
        if (BotConfig.routeIndex < 0
            || BotConfig.routeIndex >= BotConfig.routeX.size())
        {
            BotConfig.routeIndex = 0;
        }
        while (true)
        {
            int rx = ((Integer) BotConfig.routeX.elementAt(
                          BotConfig.routeIndex)).intValue();
            int ry = ((Integer) BotConfig.routeY.elementAt(
                          BotConfig.routeIndex)).intValue();
            Mob target = findMobAt(rx, ry);
            if (!isBlockedAt(mask, rx, ry)
                && !isPlayerNearby(rx, ry)
                && target != null
                && !isBlockedAt(mask, target.x, target.y))
            {
                prevX = Player.self().x;
                prevY = Player.self().y;
                Player.moveTo(rx, ry);
                Player.self().target = target;
                NetworkSender.instance().sendTargetId(target.id);
                pause(1L);
                return;
            }
            BotConfig.routeIndex++;
            if (BotConfig.routeIndex == BotConfig.routeX.size())
            {
                BotConfig.routeIndex = 0;
                if (Player.autoCycle && mayCycle)
                    advanceCycle();
                // No route point up to the end had a target; the next tick starts over.
                return;
            }
        }
    }

    protected Mob findNextTarget(Player self, int mobType, int mask,
                                 Player leader, boolean mayCycle)
    {
        if (BotConfig.routeMode && BotConfig.routeX.size() > 0)
        {
            seekTargetAt(mask, mayCycle);
            return findMobAt(self.x, self.y);
        }

        Mob best = null;
        int bestScore = -1;
        int bestDist = -1;
        int bestMapX = -1;
        int homeY = self.y;
        int homeX = self.x;

        for (int i = 0; i < GameCanvas.mobs.size(); i++)
        {
            Mob m = (Mob) GameCanvas.mobs.elementAt(i);
            if (m == null)
                continue;
            if (m.hp <= 0 || m.state == 0 || m.state == 1)
                continue;
            if (!matchesFilter(m, mobType))
                continue;
            if (!matchesMask(m.priority, mask))
                continue;
            if (leader != null && leader.id != Player.self().id
                && MathUtils.distance(m.mapX, m.mapY,
                                      leader.x, leader.y) > 1000)
                continue;
            if (isBlockedAt(mask, m.x, m.y))
                continue;
            if (isPlayerNearby(m.x, m.y))
                continue;

            if (blocked)
            {
                if (pendingKey == 157
                    || pendingKey == 158
                    || pendingKey == 159)
                {
                    if (m.boss)
                    {
                        best = m;
                        break;
                    }
                }
                else
                {
                    if (bestDist == -1
                        || m.priority < bestScore
                        || m.mapY < bestDist
                        || m.mapY == bestDist && m.mapX < bestMapX)
                    {
                        best = m;
                        bestScore = m.priority;
                        bestDist = m.mapY;
                        bestMapX = m.mapX;
                    }
                }
                continue;
            }

            if (BotConfig.maxDistance != -1)
            {
                if (MathUtils.distance(BotConfig.anchorX,
                                       BotConfig.anchorY,
                                       m.mapX, m.mapY)
                    > BotConfig.maxDistance)
                {
                    continue;
                }
            }
            int cluster = 0;
            for (int j = 0; j < GameCanvas.mobs.size(); j++)
            {
                Mob n = (Mob) GameCanvas.mobs.elementAt(j);
                if (n != null
                    && n.hp > 0
                    && n.state != 0
                    && n.state != 1
                    && matchesFilter(n, mobType)
                    && matchesMask(n.priority, mask)
                    && MathUtils.abs(n.x - m.x) <= 100
                    && MathUtils.abs(n.y - m.y) <= 50)
                {
                    cluster++;
                }
            }
            if (selectedSkill != null && cluster > selectedSkill.maxTargets)
                cluster = selectedSkill.maxTargets;
            int score = (m.priority << 4) | (cluster & 0xF);
            int dist = leader != null && leader.id != Player.self().id
                       ? MathUtils.distance(leader.x, leader.y, m.mapX, m.mapY)
                       : MathUtils.distance(homeX, homeY, m.mapX, m.mapY);
            if (score > bestScore
                || score == bestScore && dist < bestDist)
            {
                bestScore = score;
                bestDist = dist;
                best = m;
            }
        }
        if (best != null)
        {
            startRouteTo(best);
            return best;
        }
        if (System.currentTimeMillis() - lastRouteTime > 100L
            && !hasWantedDrop())
        {
            if (blocked)
            {
                int key = GameState.findPortalIndex(GameState.state);
                if (key >= 0)
                    pendingKey = key;
                lastY = -1;
                lastX = -1;
                pause(5L);
            }
            else if (mayCycle && Player.autoCycle)
            {
                advanceCycle();
            }
        }
        return null;
    }

    protected final Player findNearbyPlayer(Player self, int mask)
    {
        for (int i = 0; i < GameCanvas.players.size(); i++)
        {
            Player p = (Player) GameCanvas.players.elementAt(i);
            if (p == null || isUnavailable(p))
                continue;
            if (isBlockedAt(mask, p.x, p.y))
                continue;
            if (isPlayerNearby(p.x, p.y))
                continue;
            if (BotConfig.isIgnored(p.name))
                continue;
            if (!StringStore.contains(p.name))
                continue;
            if (p.side != 1
                && p.partyId != self.id
                && self.comboCount >= 15)
            {
                continue;
            }
            return p;
        }
        return null;
    }

    protected static Player findNearestPlayer(Player self)
    {
        int homeY = self.y;
        int homeX = self.x;
        Player result = null;
        Player me = Player.self();
        int left = homeX - me.halfWidth() - 10;
        int right = homeX + me.halfWidth() + 10;
        int top = homeY - me.halfHeight()
                  - (me.jobInfo.id != 0
                     && me.jobInfo.id != 1
                     && me.jobInfo.id != 3
                     && me.jobInfo.id != 5
                     ? 0 : 40);
        int bottom = homeY + me.halfHeight()
                    + (me.jobInfo.id != 0
                       && me.jobInfo.id != 1
                       && me.jobInfo.id != 3
                       && me.jobInfo.id != 5
                       ? 0 : 40);
        int bestDist = -1;
        for (int i = 0; i < GameCanvas.players.size(); i++)
        {
            Player p = (Player) GameCanvas.players.elementAt(i);
            int dx = Math.abs(homeX - p.x);
            int dy = Math.abs(homeY - p.y);
            int d = dx > dy ? dx : dy;
            if (left <= p.x && p.x <= right
                && top <= p.y && p.y <= bottom
                && !isUnavailable(p)
                && canAttack(me, p)
                && !BotConfig.isIgnored(p.name)
                && (bestDist == -1 || d < bestDist))
            {
                result = p;
                bestDist = d;
            }
        }
        self.followTarget = result;
        return result;
    }

    protected final void updateBehavior(int mobType, int mask)
    {
        Player self = Player.self();
        if (hasTeleportEffect())
            return;

        Player leader = null;
        if (active && GameCanvas.teamMembers.size() > 0)
        {
            leader = ((TeamMember) GameCanvas.teamMembers.firstElement()).player;
        }

        boolean inTeam = !active
                         || BotConfig.partnerName == null
                         || self.name.equals(BotConfig.partnerName)
                            && ThreadSync.allPlayersPresent();

        Mob target = self.target;
        Player follower = self.followTarget;
        boolean needRetarget = false;

        if (BotConfig.autoTarget
            && (follower == null
                || BotConfig.isIgnored(follower.name)
                || !StringStore.contains(follower.name)
                   && !canAttack(self, follower)))
        {
            follower = findNearbyPlayer(self, mask);
            if (follower == null)
                follower = findNearestPlayer(self);
        }

        boolean followerListed = follower != null
                                   && StringStore.contains(follower.name);

        if (follower == null && hasTargetMarker)
        {
            NetworkSender.instance().setMode(0);
            hasTargetMarker = false;
        }

        if (BotConfig.autoTarget
            && self.comboCount >= 5
            && System.currentTimeMillis() - lastHealTime > 5000L)
        {
            InventorySlot potion = Player.findItem(257);
            if (potion != null && potion.info.id == 257)
                NetworkSender.instance().sendItemUse(potion.slot);
            lastHealTime = System.currentTimeMillis();
        }

        if (BotConfig.routeMode
            && BotConfig.routeX.size() > 0
            && BotConfig.routeIndex < 0)
        {
            seekTargetAt(mask, inTeam);
            return;
        }

        boolean atBlocked =
            isBlockedAt(mask, self.x, self.y)
            || isPlayerNearby(self.x, self.y)
            || target != null && isBlockedAt(mask, target.x, target.y);
        if (atBlocked)
        {
            pause(500L);
            GameCanvas.showMessage("Né");
            if (Player.autoCycle && inTeam)
            {
                advanceCycle();
                return;
            }
            target = null;
            needRetarget = true;
        }

        if (target == null
            || target.state == 0
            || !matchesFilter(target, mobType)
            || !matchesMask(target.priority, mask)
            || System.currentTimeMillis() - lastRouteTime > 5000L)
        {
            target = findNextTarget(self, mobType, mask, leader, inTeam);
        }

        if (target == null && needRetarget
            && prevX > 0 && prevY > 0)
        {
            Player.moveTo(prevX, prevY);
        }

        if (Player.teamMode
            && GameCanvas.teamMembers.size() > 0
            && self.jobInfo.id == 6
            && self.hp > 0)
        {
            int idx = 0;
            while (idx < self.skills.size())
            {
                Skill s = (Skill) self.skills.elementAt(idx);
                if (s != null && s.info.kind == 4)
                {
                    if (!s.isReady())
                    {
                        int j = 0;
                        while (j < GameCanvas.teamMembers.size())
                        {
                            TeamMember tm =
                                (TeamMember) GameCanvas.teamMembers.elementAt(j);
                            if (tm.id != self.id
                                && tm.player != null
                                && tm.player.hp <= 0)
                            {
                                Player ally = tm.player;
                                if (MathUtils.abs(self.x - ally.x) > 50
                                    || MathUtils.abs(self.y - ally.y) > 50)
                                {
                                    Player.moveTo(ally.x, ally.y);
                                }
                                pause(500L);
                                NetworkSender.instance().sendRevive(tm.id);
                                s.lastUsed = System.currentTimeMillis();
                                s.queued = true;
                                self.useSkill(GameCanvas.keyCodes[s.info.id], 0);
                                pause(100L);
                                return;
                            }
                            j++;
                        }
                    }
                    break;
                }
                idx++;
            }
        }

        if (Player.autoBuff && !blocked
            && (target == null
                || target.priority == 0 && (mask & 0x6) != 0))
        {
            boolean wantElite = (mask & 0x2) != 0;
            boolean wantBoss = (mask & 0x4) != 0;
            for (int i = 0; i < targetQueue.size(); i++)
            {
                Mob m = (Mob) targetQueue.elementAt(i);
                if (m.hp > 0
                    && m.state != 0
                    && m.state != 1
                    && !isBlockedAt(mask, m.x, m.y)
                    && !isPlayerNearby(m.x, m.y)
                    && matchesFilter(m, mobType)
                    && (wantElite && m.priority == 1
                        || wantBoss && m.priority == 2))
                {
                    target = m;
                    startRouteTo(m);
                    break;
                }
            }
        }

        if (selectedSkill == null)
            return;

        // The better skill found here is used for this turn only.
        Skill skill = selectedSkill;
        if (skill.isReady()
            && (Player.skillAll
                || this instanceof ComboBot))
        {
            for (int i = 0; i < self.skills.size(); i++)
            {
                Skill s = (Skill) self.skills.elementAt(i);
                if (s == null
                    || System.currentTimeMillis() - s.lastUsed
                       < s.cooldown - 300L)
                {
                    continue;
                }
                boolean pick = false;
                if (s.info.kind == 2)
                {
                    if ((self.companion == null && Player.skillNoOffhand
                         || s.info.id < 67 || s.info.id > 72)
                        && (Player.allowBuff31 || s.info.id != 31)
                        && (s.info.id != 15
                            || !Player.lowHpGuard
                            || self.hp < self.maxHp * Player.threshold / 100
                               && self.ready)
                        && (s.info.id != 6 || self.ready))
                    {
                        pick = true;
                        int nowSec =
                            (int) (System.currentTimeMillis() / 1000L);
                        int k = 0;
                        while (k < self.buffList.size())
                        {
                            Buff b = (Buff) self.buffList.elementAt(k);
                            if (b != null
                                && (b.info.group == s.info.group
                                    || s.info.id == 58
                                    && b.info.kind == 7)
                                && b.remaining - (nowSec - b.startSec) >= 2)
                            {
                                pick = false;
                                break;
                            }
                            k++;
                        }
                    }
                }
                else if (s.info.kind == 3 && target != null
                         && target.priority == 0
                         && target.hp > target.level / 2)
                {
                    pick = !(s.info.id == 4
                             && (!Player.lowHpGuard
                                 || self.hp >= self.maxHp * Player.threshold / 100));
                }
                else
                {
                    pick = !(s.info.id != 7
                             && s.info.id != 16
                             && s.info.id != 25
                             && s.info.id != 34
                             && s.info.id != 43
                             || target == null
                             || target.priority == 0 && target.hp < target.level / 2
                             || (s.info.id == 7 || s.info.id == 16)
                                && target.marked
                             || (s.info.id == 25 || s.info.id == 34)
                                && !target.burning
                             || s.info.id == 43 && !target.cursed);
                }
                if (pick)
                {
                    skill = s;
                    pause(100L);
                    break;
                }
            }
        }

        if (skill.info.kind == 2)
        {
            if (System.currentTimeMillis() - skill.lastUsed
                >= skill.cooldown)
            {
                skill.lastUsed = System.currentTimeMillis();
                NetworkSender.instance().sendSkillUse(skill.info.id);
                NetworkSender.instance().sendConfirm();
                if (!BotConfig.skipUse)
                    self.useSkill(GameCanvas.keyCodes[skill.info.id], 0);
            }
            else
            {
                skill.queued = true;
            }
        }
        else if (BotConfig.autoTarget && follower != null
                 && !isUnavailable(follower)
                 && (followerListed || canAttack(self, follower)))
        {
            if (followerListed)
            {
                if ((skill.info.kind == 1
                     || skill.info.kind == 3)
                    && (MathUtils.abs(self.x - follower.x)
                            > skill.rangeX + 30
                        || MathUtils.abs(self.y - follower.y)
                               > skill.rangeY + 30)
                    && System.currentTimeMillis() - lastMoveTime > 1500L)
                {
                    followPlayer(follower);
                    lastMoveTime = System.currentTimeMillis();
                }
                if (follower.partyId != self.id
                    && follower.side != 3)
                {
                    hasTargetMarker = true;
                    NetworkSender.instance().setMode(3);
                }
            }
            int rangeX = skill.rangeX;
            int rangeY = skill.rangeY;
            pickedTargets.removeAllElements();
            pickedPlayers.removeAllElements();
            pickedPlayers.addElement(follower);

            for (int i = 0;
                 i < GameCanvas.players.size()
                 && pickedTargets.size() + pickedPlayers.size()
                        < skill.maxTargets;
                 i++)
            {
                Player p = (Player) GameCanvas.players.elementAt(i);
                if (p.hp <= 0 || p.status == 14
                    || p.status == 5
                    || p.status == 15
                    || p.equals(follower))
                {
                    continue;
                }
                if (p.side == 3
                    || self.side == 3
                    || p.side == 1
                       && self.side == 1
                    || self.partyId >= 0 && self.partyId == p.id
                    || self.guildId >= 0 && self.guildId == p.id
                    || p.partyId == self.id)
                {
                    if (!BotConfig.isIgnored(p.name)
                        && follower.x - rangeX <= p.x && p.x <= follower.x + rangeX
                        && follower.y - rangeY <= p.y && p.y <= follower.y + rangeY)
                    {
                        pickedPlayers.addElement(p);
                    }
                }
            }

            for (int i = 0;
                 i < GameCanvas.mobs.size()
                 && pickedTargets.size() + pickedPlayers.size()
                        < skill.maxTargets;
                 i++)
            {
                Mob m = (Mob) GameCanvas.mobs.elementAt(i);
                if (m.state != 0
                    && m.state != 1
                    && follower.x - rangeX <= m.x && m.x <= follower.x + rangeX
                    && follower.y - rangeY <= m.y && m.y <= follower.y + rangeY
                    && matchesMask(m.priority, mask)
                    && (mobType == -1 || m.type == mobType))
                {
                    pickedTargets.addElement(m);
                }
            }

            if (System.currentTimeMillis() - skill.lastUsed
                >= skill.cooldown)
            {
                skill.lastUsed = System.currentTimeMillis();
                NetworkSender.instance().sendSkillUse(skill.info.id);
                NetworkSender.instance().sendBatch(
                    pickedTargets, pickedPlayers, 2);
                if (!BotConfig.skipUse)
                    self.useSkill(GameCanvas.keyCodes[skill.info.id], 0);
            }
            else
            {
                skill.queued = true;
            }
        }
        else
        {
            if (target == null
                || mobType != -1 && target.type != mobType
                || !matchesMask(target.priority, mask))
            {
                return;
            }
            if ((skill.info.kind == 1
                 || skill.info.kind == 3)
                && (MathUtils.abs(self.x - target.mapX)
                        > skill.rangeX + 30
                    || MathUtils.abs(self.y - target.mapY)
                           > skill.rangeY + 30))
            {
                self.target = null;
                return;
            }
            int rangeX = skill.rangeX;
            int rangeY = skill.rangeY;
            pickedTargets.removeAllElements();
            pickedPlayers.removeAllElements();
            pickedTargets.addElement(target);

            for (int i = 0;
                 i < GameCanvas.mobs.size()
                 && pickedTargets.size() + pickedPlayers.size()
                        < skill.maxTargets;
                 i++)
            {
                Mob m = (Mob) GameCanvas.mobs.elementAt(i);
                if (m.state != 0
                    && m.state != 1
                    && !m.equals(target)
                    && target.mapX - 100 <= m.mapX
                    && m.mapX <= target.mapX + 100
                    && target.mapY - 50 <= m.mapY
                    && m.mapY <= target.mapY + 50
                    && matchesMask(m.priority, mask)
                    && (mobType == -1 || m.type == mobType))
                {
                    pickedTargets.addElement(m);
                }
            }

            for (int i = 0;
                 i < GameCanvas.players.size()
                 && pickedTargets.size() + pickedPlayers.size()
                        < skill.maxTargets;
                 i++)
            {
                Player p = (Player) GameCanvas.players.elementAt(i);
                if (p.hp <= 0 || p.status == 14
                    || p.status == 5
                    || p.status == 15)
                {
                    continue;
                }
                if (p.side == 3
                    || self.side == 3
                    || p.side == 1
                       && self.side == 1
                    || self.partyId >= 0 && self.partyId == p.id
                    || self.guildId >= 0 && self.guildId == p.id
                    || p.partyId == self.id)
                {
                    if (!BotConfig.isIgnored(p.name)
                        && target.x - rangeX <= p.x && p.x <= target.x + rangeX
                        && target.y - rangeY <= p.y && p.y <= target.y + rangeY)
                    {
                        pickedPlayers.addElement(p);
                    }
                }
            }

            if (System.currentTimeMillis() - skill.lastUsed
                >= skill.cooldown)
            {
                skill.lastUsed = System.currentTimeMillis();
                NetworkSender.instance().sendSkillUse(skill.info.id);
                NetworkSender.instance().sendBatch(
                    pickedTargets, pickedPlayers, 1);
                if (!BotConfig.skipUse)
                    self.useSkill(GameCanvas.keyCodes[skill.info.id], 0);
            }
            else
            {
                skill.queued = true;
            }
        }
        lastRouteTime = System.currentTimeMillis();
    }

    protected boolean hasWantedDrop()
    {
        if (this instanceof HealerBot || BotConfig.disabled)
            return false;
        Player self = Player.self();
        int maxRange = BotConfig.maxRange >= 0 ? BotConfig.maxRange : -1;
        for (int i = 0; i < GameCanvas.bonuses.size(); i++)
        {
            Bonus b = (Bonus) GameCanvas.bonuses.elementAt(i);
            if (b.taken)
                continue;
            if (self.jobInfo.id == 1
                && b.item.id == 218
                || b.item.category == 19
                || BotConfig.matchesBonus(b.item)
                   && (Player.partySize() > 2
                       || b.item.usable
                          && Player.isKeyHeld(b.item.id)))
            {
                if (maxRange < 0
                    || MathUtils.distance(self.x, self.y,
                                          b.mapX, b.mapY) < maxRange)
                {
                    if (!isPlayerNearby(b.x, b.y))
                        return true;
                }
            }
        }
        return false;
    }

    protected final void collectDrops(int itemId)
    {
        if (BotConfig.disabled)
            return;
        Player self = Player.self();
        if (hasTeleportEffect())
            return;

        candidateList.removeAllElements();
        int mask = buildFlags(Player.sortByHp, Player.mode, Player.flag);
        for (int i = 0; i < GameCanvas.bonuses.size(); i++)
        {
            Bonus b = (Bonus) GameCanvas.bonuses.elementAt(i);
            if (b.taken)
                continue;
            if (self.jobInfo.id == 1
                && b.item.id == 218
                || (BotConfig.matchesBonus(b.item) || b.item.id == itemId)
                   && (Player.partySize() > 2
                       || b.item.category == 19
                       || b.item.usable
                          && Player.isKeyHeld(b.item.id)))
            {
                if (!isBlockedAt(mask, b.mapX, b.mapY)
                    && !isPlayerNearby(b.mapX, b.mapY)
                    && (BotConfig.maxRange < 0
                        || MathUtils.distance(self.x, self.y,
                                              b.mapX, b.mapY) < BotConfig.maxRange))
                {
                    candidateList.addElement(b);
                }
            }
        }

        if (candidateList.size() <= 0)
            return;

        int savedX = self.x;
        int savedY = self.y;
        Mob savedTarget = self.target;
        int i = 0;
        collect:
        while (i < candidateList.size())
        {
            pause(1L);
            Bonus b = (Bonus) candidateList.elementAt(i);
            Player.moveTo(b.mapX, GameState.encodeTile(b.mapX, b.mapY));
            self.bonusTarget = b;
            int attempts = 0;
            while (true)
            {
                if (attempts < 4 && b.state != 2 && !b.taken)
                {
                    NetworkSender.instance().sendPickup(b.id);
                    if (!ThreadSync.waitOneMillisecond())
                    {
                        if (!isPlayerNearby(self.x, self.y)
                            && self.hp > 0)
                        {
                            attempts++;
                            continue;
                        }
                        // Someone is nearby or we died: stop collecting.
                        break collect;
                    }
                }
                b.taken = true;
                b.takenTime = System.currentTimeMillis();
                i++;
                break;
            }
        }
        pause(500L);
        Player.moveTo(savedX, savedY);
        self.target = savedTarget;
    }

    protected final void recallToTown()
    {
        if (GameState.state != 22)
        {
            performAction(22, -2, -1, -1);
        }
        else
        {
            Player self = Player.self();
            if (self.companion != null)
            {
                for (int i = 0; i < self.skills.size(); i++)
                {
                    Skill s = (Skill) self.skills.elementAt(i);
                    if (s != null && !s.isReady())
                    {
                        if (s.info.id >= 67 && s.info.id <= 72)
                        {
                            NetworkSender.instance().sendSkillUse(s.info.id);
                            NetworkSender.instance().sendConfirm();
                            ThreadSync.waitBrief();
                            break;
                        }
                    }
                }
                GameCanvas.pressKey(12);
                NetworkSender.instance().sendKeyPress(12, 3);
                ThreadSync.waitBrief();
            }
        }
    }

    protected static boolean hasTeleportEffect()
    {
        Player self = Player.self();
        if (!self.ready || self.hp >= self.maxHp)
            return false;
        for (int i = 0; i < self.buffList.size(); i++)
        {
            Buff b = (Buff) self.buffList.elementAt(i);
            if (b != null && b.info.kind == 12)
                return true;
        }
        return false;
    }

    public abstract void runCycle();

    public String toString()
    {
        return "";
    }
}
