/*
 * Starts the light-cube app headless and runs its update logic on the app's own thread through
 * enqueue, since the scene and physics space belong to that thread. The test checks that an update
 * past four seconds moves the state from 0 to 1 and drops a ball, and that later updates reset the
 * state and recolor every bulb.
 */
package walltest;

import static org.junit.Assert.assertEquals;

import com.jme3.bullet.BulletAppState;
import com.jme3.bullet.PhysicsSpace;
import com.jme3.math.Vector3f;
import com.jme3.system.AppSettings;
import com.jme3.system.JmeContext;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class TestLightTest {

    @Test
    public void updatePastFourSecondsMovesPatternOnAndDropsBall() throws Exception {
        TestLight app = new TestLight();
        app.setShowSettings(false);
        app.setSettings(new AppSettings(true));
        app.start(JmeContext.Type.Headless);
        try {
            // children and bodies before the update, then state, children and bodies after it
            int[] seen = app.enqueue(() -> {
                PhysicsSpace space = app.getStateManager().getState(BulletAppState.class).getPhysicsSpace();
                int children = app.getRootNode().getQuantity();
                int bodies = space.getRigidBodyList().size();
                // A 4.5-second step is expected to set state 1, add one child named "ball" at the
                // end of the root node, and add one rigid body to the 512 already there.
                app.simpleUpdate(4.5f);
                return new int[] {children, bodies, app.state, app.getRootNode().getQuantity(), space.getRigidBodyList().size()};
            }).get(60, TimeUnit.SECONDS);
            assertEquals(1, seen[2]);
            assertEquals(seen[0] + 1, seen[3]);
            assertEquals("ball", app.getRootNode().getChild(seen[0]).getName());
            assertEquals(512, seen[1]);
            assertEquals(513, seen[4]);

            List<Vector3f> colors = app.enqueue(() -> {
                // From state 3, steps of 4.2 and then 0.65 seconds are expected to bring the state
                // back to 0. Every bulb color then follows the 0.65 seconds of the last step, each
                // channel taken modulo its own period: (0.65, about 0.05, 0.65).
                app.state = 3;
                app.simpleUpdate(4.2f);
                app.simpleUpdate(0.65f);
                List<Vector3f> c = new ArrayList<>();
                for (TestLight.LightBulb[][] plane : app.theCube)
                    for (TestLight.LightBulb[] row : plane)
                        for (TestLight.LightBulb bulb : row)
                            c.add(bulb.color);
                return c;
            }).get(60, TimeUnit.SECONDS);
            assertEquals(0, app.state);
            assertEquals(512, colors.size());
            for (Vector3f color : colors)
                assertEquals(new Vector3f(0.65f % 0.7f, 0.65f % 0.6f, 0.65f % 1.0f), color);
        } finally {
            // stop(true) waits for the app to shut down, so its context does not outlive the test.
            app.stop(true);
        }
    }
}
