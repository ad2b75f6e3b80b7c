// Stand-in for an object on the game map, such as a portal (type 13).
package app.gem;

public class MapObject {
   public int type;
   public int x;
   public int y;
   public int status;
}
