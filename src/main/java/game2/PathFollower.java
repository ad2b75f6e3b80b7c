/*
 * Draws a growing chain of jittered line segments from an origin node through a list of points.
 * spawnFollower drops points that lie far from the origin and registers the follower. update
 * rebuilds all segments on odd frames, and in chase mode moves the origin to the first point at
 * most once per 300 ms. The follower is retired after its fifth rebuild, and render reveals seven
 * more links per frame while chasing.
 */
package game2;

public final class PathFollower extends Effect {
   private int drawCount;
   private int[] colors = new int[]{16579837, 11188220};
   private ItemList path = new ItemList();
   private ItemList[] segments;
   private boolean chasing;
   private PathNode target;
   private int animFrame;
   private int maxDraws = 7;
   private int frameCount;
   private boolean loopEnabled = true;
   private long lastMoveTime;

   public static void spawnFollower(ItemList points, PathNode origin, int color) {
      PathFollower follower = new PathFollower();
      follower.colors[1] = color;

      for(int i = 0; i < points.size(); ++i) {
         PathNode pt;
         // Removes points at least 100 away horizontally or 50 vertically from the caller's list
         // in place; i-- re-checks the element that slides into the freed slot, and null entries
         // stay.
         if((pt = (PathNode)points.elementAt(i)) != null && (GameUtil.absValue(pt.x - origin.x) >= 100 || GameUtil.absValue(pt.y - origin.y) >= 50)) {
            points.removeElementAt(i--);
         }
      }

      follower.computePath(points, origin, true);

      Effect.activeFollowers.addElement(follower);
   }

   // Builds a jittered line of nodes toward each point, then adds short side branches.
   private void computePath(ItemList points, PathNode origin, boolean chase) {
      if(points.size() != 0) {
         this.chasing = chase;
         // Outside chase mode the points are sorted by ascending x with an exchange sort that
         // swaps whenever the element at a lies right of the one at b.
         if(!chase) {
            ItemList list = points;
            int n = points.size();
            for(int a = 0; a < n - 1; ++a) {
               PathNode pt;
               pt = (PathNode)list.elementAt(a);
               for(int b = a + 1; b < n; ++b) {
                  PathNode q;
                  q = (PathNode)list.elementAt(b);
                  if(pt.x > q.x) {
                     list.setElementAt(pt, b);
                     list.setElementAt(q, a);
                     pt = q;
                  }
               }
            }
         }


         this.path = points;
         this.target = origin;
         this.segments = new ItemList[points.size()];

         for(int s = 0; s < this.segments.length; ++s) {
            this.segments[s] = new ItemList();
         }

         origin.parent = -1;
         this.segments[0].addElement(origin);
         int current = -1;
         int done = 0;

         while(done < points.size()) {
            int startX = origin.x;
            int startY = origin.y;
            // In chase mode each segment after the first starts at the previous point, forming one
            // chain; otherwise every segment starts at the origin.
            if(chase && current != -1) {
               PathNode prev;
               startX = (prev = (PathNode)points.elementAt(current)).x;
               startY = prev.y;
            }

            int next;
            pick: {
               if(chase) {
                  next = current + 1;
               } else {
                  // Outside chase mode a random point still marked kind -1 is chosen and marked 0,
                  // so each point is used once per build.
                  ItemList list = points;
                  int unvisited = 0;
                  for(int k = 0; k < list.size(); ++k) {
                     if(((PathNode)list.elementAt(k)).kind == -1) {
                        ++unvisited;
                     }
                  }

                  if(unvisited != 0) {
                     int pickIndex = GameUtil.randomInt(unvisited);
                     int seen = 0;
                     for(int k = 0; k < list.size(); ++k) {
                        PathNode candidate;
                        if((candidate = (PathNode)list.elementAt(k)).kind == -1) {
                           if(pickIndex == seen) {
                              candidate.kind = 0;
                              next = k;
                              break pick;
                           }

                           ++seen;
                        }
                     }
                  }

                  next = -1;
               }
            }

            current = next;
            // The first new node links to index size - 1, which is 0 (the origin) in segment 0 and
            // -1, meaning no link, in any empty segment.
            int nodeIndex = this.segments[current].size() - 1;
            PathNode goal;
            int angle = GameUtil.atan2((goal = (PathNode)points.elementAt(current)).x - startX, -(goal.y - startY));
            int dist = GameUtil.randomInt(15) + 10;
            int sign = 0;

            // Node k sits dist * k from the start along the goal angle with random jitter, using
            // cos and sin scaled by 1024 (hence >> 10); node 0 sits on the start itself.
            while(true) {
               int heading = 0;
               if(sign != 0) {
                  heading = angle - 5 + GameUtil.randomInt(10);
               }
               int dir = GameUtil.normalizeAngle(heading);
               int dx = dist * sign * GameUtil.cos(dir) >> 10;
               int dy = -(dist * sign * GameUtil.sin(dir)) >> 10;
               PathNode node = new PathNode(startX + dx, startY + dy, nodeIndex++);
               this.segments[current].addElement(node);

               // The ray stops once a node is within 20 of the goal's distance: with dist 20 and a
               // goal 100 away, 20k >= 80 ends at k = 4, giving five nodes.
               if(GameUtil.distance(startX, startY, startX + dx, startY + dy) >= GameUtil.distance(startX, startY, goal.x, goal.y) - 20) {
                  ++done;
                  break;
               }

               ++sign;
            }
         }

         for(int s = 0; s < this.segments.length; ++s) {
            // count is taken before the tip is added, so the twig loop covers only ray nodes from
            // index 1 and never the tip or the new twigs.
            int count = this.segments[s].size();
            // The point records the index of its segment's last ray node, cast to byte, and a tip
            // node at the point links to that index with kind -1, which render draws in the second
            // colour.
            PathNode end;
            (end = (PathNode)points.elementAt(s)).parent = (byte)(this.segments[s].size() - 1);
            end.kind = -1;
            PathNode tip;
            (tip = new PathNode(end.x, end.y, end.parent)).kind = -1;
            this.segments[s].addElement(tip);

            for(int k = 1; k < count; ++k) {
               PathNode base = (PathNode)this.segments[s].elementAt(k);
               // Each ray node gets randomInt(2) twigs, each a short offset at an angle of 180
               // plus randomInt(180), linked back to that node's index with kind 0.
               int branches = GameUtil.randomInt(2);

               for(int b = 0; b < branches; ++b) {
                  int branchAngle = 180 + GameUtil.randomInt(180);
                  int length = 5 + GameUtil.randomInt(10);
                  int bx = length * GameUtil.cos(GameUtil.normalizeAngle(branchAngle)) >> 10;
                  int by = -(length * GameUtil.sin(GameUtil.normalizeAngle(branchAngle))) >> 10;
                  PathNode twig;
                  (twig = new PathNode(base.x + bx, base.y + by, k)).kind = 0;
                  this.segments[s].addElement(twig);
               }
            }
         }
      }
   }

   public final void update() {
      // Without a target the follower queues itself on pendingFollowers and does nothing else.
      if(target == null) {
         Effect.pendingFollowers.addElement(this);
         return;
      }

      try {
         // Work runs only on odd frames, and resetting the target and every point to kind -1 and
         // parent -1 marks them unvisited before the rebuild.
         if(Input.frameCount % 2 == 1) {
            target.parent = -1;
            target.kind = -1;
            for(int i = 0; i < this.path.size(); ++i) {
               PathNode point;
               (point = (PathNode)this.path.elementAt(i)).kind = -1;
               point.parent = -1;
            }

            // Time is compared in 10 ms units, so the origin moves to the first point, which is
            // then removed, only after more than 300 ms and while at least two points remain.
            if(this.chasing && this.loopEnabled && this.path.size() > 1 && System.currentTimeMillis() / 10L - this.lastMoveTime > 30L) {
               this.lastMoveTime = System.currentTimeMillis() / 10L;
               this.target = (PathNode)this.path.elementAt(0);
               this.path.removeElementAt(0);
            }

            this.computePath(this.path, this.target, this.chasing);
            // frameCount is checked before the increment, so removal happens on the rebuild where
            // it is 4.
            if(this.frameCount > 3) {
               this.maxDraws = 7;
               Effect.activeFollowers.removeElement(this);
            }

            ++this.frameCount;
         }
      } catch (Exception e) {}

   }

   public final void render(Graphics g) {
      this.drawCount = 0;
      ++this.animFrame;
      if(this.animFrame >= 12) {
         this.animFrame = 0;
      }

      if(this.segments != null) {
         for(int i = 0; i < this.segments.length; ++i) {
            for(int j = 0; j < this.segments[i].size(); ++j) {
               PathNode node;
               // Only nodes whose link index lies inside the segment are drawn, which skips roots
               // at -1; both ends must be on screen.
               if((node = (PathNode)this.segments[i].elementAt(j)).parent >= 0 && node.parent < this.segments[i].size()) {
                  PathNode parent = (PathNode)this.segments[i].elementAt(node.parent);
                  if(Input.isOnScreen(node.x, node.y) && Input.isOnScreen(parent.x, parent.y)) {
                     g.setColor(this.colors[0]);
                     g.drawLine(node.x, node.y, parent.x, parent.y);
                     if(node.kind == -1) {
                        g.setColor(this.colors[1]);
                        g.drawLine(node.x - 1, node.y, parent.x - 1, parent.y);
                        if(this.chasing && this.loopEnabled) {
                           g.drawLine(node.x + 1, node.y, parent.x + 1, parent.y);
                        }
                     }
                  }

                  // When chasing, every linked node counts even if off screen, and reaching
                  // maxDraws ends the frame and lets seven more links through next time, so the
                  // chain appears to grow.
                  if(this.chasing && this.loopEnabled) {
                     ++this.drawCount;
                     if(this.drawCount >= this.maxDraws) {
                        this.maxDraws += 7;
                        return;
                     }
                  }
               }
            }

            PathNode end;
            ++(end = (PathNode)this.path.elementAt(i)).frame;
            if(end.frame >= 12) {
               end.frame = 0;
            }
         }

      }
   }
}
