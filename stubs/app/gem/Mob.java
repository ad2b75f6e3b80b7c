// Stand-in for a monster on the map: state is its hp, selectedMobs its kind (0 normal, 1 elite, 2 boss, 3 avoided).
package app.gem;

public class Mob {
   public boolean cooldownActive;
   public boolean stunned;
   public boolean poisonable;
   public boolean burnable;
   public int status;
   public int selectedMobs;
   public int maxHp;
   public int templateId;
   public int state;
   public int mobId;
   public int x;
   public int y;
   public int posX;
   public int posY;
   private final Template template = new Template();

   public static class Template {
      public int baseHp;
   }

   // a normal mob of its template: full hp, the template's base hp
   public Mob(final int mobId, final int status, final int x, final int y, final int hp) {
      this.mobId = mobId;
      this.status = status;
      this.x = this.posX = x;
      this.y = this.posY = y;
      this.state = this.maxHp = this.template.baseHp = hp;
   }

   public Template state() {
      return this.template;
   }
}
