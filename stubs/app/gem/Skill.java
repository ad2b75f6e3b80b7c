// Stand-in for a skill the player knows: its template, cooldown, range and how many it hits.
package app.gem;

public class Skill {
   public Template template = new Template();
   public long lastUse;
   public long cooldown;
   public boolean pending;
   public int progress;
   public int rangeX;
   public int rangeY;
   public int maxTargets;

   public static class Template {
      public int id;
      public int type;
      public int buffId;
   }

   public Skill(final int id, final int type, final long cooldown, final int rangeX, final int rangeY, final int maxTargets) {
      this.template.id = id;
      this.template.type = type;
      this.cooldown = cooldown;
      this.rangeX = rangeX;
      this.rangeY = rangeY;
      this.maxTargets = maxTargets;
   }

   public boolean isCoolingDown() {
      return System.currentTimeMillis() - this.lastUse < this.cooldown;
   }
}
