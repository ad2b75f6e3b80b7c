// Stand-in for an effect on a character: its template and how long it lasts, in seconds.
package app.gem;

public class Buff {
   public Template template = new Template();
   public int duration;
   public int startSec;

   public static class Template {
      public int id;
      public int type;
   }
}
