// Stand-in for the phone's Graphics: java.awt drawing on an off-screen image, saved as a PNG.
package app.gem;

public class Graphics extends lib.AwtGraphics {
   public static final int ANCHOR_HCENTER = HCENTER;
   public static final int ANCHOR_VCENTER = VCENTER;

   /**
    * The phone's Graphics has no public constructor, unlike this stub, which builds one on an
    * image of the given size.
    */
   public Graphics(final int width, final int height) {
      super(width, height);
   }
}
