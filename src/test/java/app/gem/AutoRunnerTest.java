package app.gem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AutoRunnerTest extends GemTestBase {
   @Test
   public void autoLoopRunsOnlyAtOkaza() {
      GameConfig.mapId = 71;
      int polls = GameCanvas.polls;
      new AutoRunner(2).run();
      assertEquals("Đứng ở Okaza để auto", GameEngine.lastMessage);
      assertTrue(GameLoop.requests.isEmpty());
      GameConfig.mapId = 72;
      new AutoRunner(2).run();
      assertEquals(1, count("configureAuto 30,0,0"));
      assertEquals(3, count("sendPending"));
      assertEquals(polls + 3, GameCanvas.polls);
   }
}
