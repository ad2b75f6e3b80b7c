// Stand-in for the game's screen base: two soft-key buttons, the per-frame hooks and the current screen.
package app.gem;

public class BaseScreen {
   public static BaseScreen current;
   public Button firstButton;
   public Button secondButton;
   public Button activeIndex;

   public void setup() {
   }

   // the soft-key labels in the bottom corners
   public void paint(final Graphics g) {
      if (this.firstButton != null) {
         FontSet.labelFont.drawString(g, this.firstButton.label, 4, GameCanvas.screenHeight - 16, 0);
      }
      if (this.secondButton != null) {
         FontSet.labelFont.drawString(g, this.secondButton.label, GameCanvas.screenWidth - 4, GameCanvas.screenHeight - 16, 1);
      }
   }

   public void updateFrame() {
   }

   public void handleInput() {
   }

   public void show() {
      current = this;
      this.setup();
   }
}
