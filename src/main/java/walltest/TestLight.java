/*
 * jMonkeyEngine demo that builds an 8x8x8 cube of small glowing spheres, each with its own
 * directional and ambient light, and animates their colours. simpleInitApp sets up physics,
 * materials, the cube and a bloom filter. simpleUpdate then advances a timer that switches to the
 * next of four patterns every four seconds and drops a physics ball. Every pattern writes colours
 * through LightBulb.setColor, which keeps the stored colour and both lights in step.
 */
package walltest;

import com.jme3.app.SimpleApplication;
import com.jme3.bullet.BulletAppState;
import com.jme3.bullet.control.RigidBodyControl;
import com.jme3.light.AmbientLight;
import com.jme3.light.DirectionalLight;
import com.jme3.material.Material;
import com.jme3.material.RenderState;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;
import com.jme3.post.FilterPostProcessor;
import com.jme3.post.filters.BloomFilter;
import com.jme3.renderer.queue.RenderQueue;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.shape.Sphere;

public class TestLight extends SimpleApplication {

    Material mat, ballMat;
    Node lightCubeNode;
    Sphere bulbMesh = new Sphere(8, 8, 0.1f);
    LightBulb[][][] theCube;
    float time;
    int state;
    private BulletAppState bulletAppState;

    public static void main(String[] args) {
        TestLight tl = new TestLight();
        tl.start();
    }

    @Override
    public void simpleInitApp() {
        // Physics must be attached before initLights, because every LightBulb registers a rigid
        // body in this physics space. initMaterial must also run first, because the bulbs use mat.
        bulletAppState = new BulletAppState();
        stateManager.attach(bulletAppState);

        lightCubeNode = new Node();
        rootNode.attachChild(lightCubeNode);

        initMaterial();
        initLights(8);

        FilterPostProcessor fpp = new FilterPostProcessor(assetManager);
        // Objects mode blooms only geometry whose material sets GlowColor, which both materials
        // here do.
        BloomFilter bloom = new BloomFilter(BloomFilter.GlowMode.Objects);
        bloom.setBlurScale(4f);
        bloom.setBloomIntensity(4f);
        fpp.addFilter(bloom);
        viewPort.addProcessor(fpp);
    }

    private void initMaterial() {
        mat = new Material(assetManager, "Common/MatDefs/Light/Lighting.j3md");
        mat.setBoolean("UseMaterialColors", true);
        mat.getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);
        mat.setColor("Ambient", new ColorRGBA(1f, 1f, 1f, 0.1f));
        mat.setColor("Diffuse", new ColorRGBA(1f, 1f, 1f, 0.8f));
        mat.setColor("GlowColor", new ColorRGBA(0.7f, 0.4f, 0.2f, 1f));

        ballMat = new Material(assetManager, "Common/MatDefs/Light/Lighting.j3md");
        ballMat.setBoolean("UseMaterialColors", true);
        ballMat.getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);
        ballMat.setColor("Ambient", new ColorRGBA(1f, 1f, 1f, 0.1f));
        ballMat.setColor("Diffuse", new ColorRGBA(1f, 1f, 1f, 0.8f));
        ballMat.setColor("GlowColor", new ColorRGBA(0.9f, 0.7f, 0.5f, 1f));
    }

    /**
     * The ball has mass 1, so it falls under gravity from y = 5 and can strike the kinematic
     * bulbs.
     */
    private void dropSphere() {
        Sphere ballMesh = new Sphere(8, 8, 0.255f);
        Geometry ball = new Geometry("ball", ballMesh);
        ball.setMaterial(ballMat);
        rootNode.attachChild(ball);

        float mass = 1.0f;
        RigidBodyControl ball_phy = new RigidBodyControl(mass);
        ball.addControl(ball_phy);
        ball_phy.setFriction(0.2f);
        ball_phy.setPhysicsLocation(new Vector3f(0, 5f, 0));
        bulletAppState.getPhysicsSpace().add(ball_phy);
    }

    /**
     * Bulbs sit half a unit apart, so with size 8 they span 0 to 3.5 on each axis. The node is
     * then shifted by -size/4 = -2 to bring the cube near the origin.
     */
    private void initLights(int size) {
        theCube = new LightBulb[size][size][size];
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                for (int z = 0; z < size; z++) {
                    Vector3f pos = new Vector3f(x / 2f, y / 2f, z / 2f);
                    theCube[x][y][z] = new LightBulb(lightCubeNode, pos);
                }
            }
        }

        lightCubeNode.setLocalTranslation(-size / 4f, -size / 4f, -size / 4f);
    }

    @Override
    public void simpleUpdate(float tpf) {
        time += tpf;
        if (time > 4.0) {
            time = 0f;
            state = (state + 1) % 4;
            dropSphere();
        }

        switch (state) {
            case 0:
                // time restarts every four seconds, so each channel ramps with its own period
                // (0.7, 0.6 and 1 second) and the colour drifts.
                allLights(time % 0.7f, time % 0.6f, time % 1.0f);
                break;
            case 1:
                // With size 8 this colours 64 random bulbs each frame; a bulb picked twice keeps
                // the later colour.
                randomN(theCube.length * theCube.length);
                break;
            case 2:
                shiftX();
                break;
            case 3:
                sineX(time);
                break;
        }

        rootNode.rotate(tpf / 10, tpf / 5, 0);
    }

    private void allLights(float r, float g, float b) {
        Vector3f col = new Vector3f(r, g, b);

        int size = theCube.length;
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                for (int z = 0; z < size; z++) {
                    theCube[x][y][z].setColor(col);
                }
            }
        }
    }

    /**
     * Walks x from the highest index down, handing each column's colour to the next index, with
     * the last index wrapping to 0. Colours are passed on as shared Vector3f references.
     */
    private void shiftX() {
        int size = theCube.length;

        for (int x = size - 1; x >= 0; x--) {
            for (int y = 0; y < size; y++) {
                for (int z = 0; z < size; z++) {
                    Vector3f col = theCube[x][y][z].color;
                    theCube[(x + 1) % size][y][z].setColor(col);
                }
            }
        }
    }

    private void randomN(int n) {
        // Dims every bulb first, so only this frame's random picks stand out.
        allLights(0.1f, 0.1f, 0.1f);

        int size = theCube.length;
        for (int i = 0; i < n; i++) {
            int x = (int) (Math.random() * size);
            int y = (int) (Math.random() * size);
            int z = (int) (Math.random() * size);

            float r = (float) Math.random();
            float g = (float) Math.random();
            float b = (float) Math.random();

            theCube[x][y][z].setColor(new Vector3f(r, g, b));
        }
    }

    private void sineX(float t) {
        int size = theCube.length;

        // Starts at size - 2 and walks down, so each column is copied one step along x before it
        // is overwritten; the last column's old colour is dropped.
        for (int x = size - 2; x >= 0; x--) {
            for (int y = 0; y < size; y++) {
                for (int z = 0; z < size; z++) {
                    Vector3f col = theCube[x][y][z].color;
                    theCube[x + 1][y][z].setColor(col);
                }
            }
        }

        float r = (float) Math.random();
        float g = (float) Math.random();
        float b = (float) Math.random();
        Vector3f c = new Vector3f(r, g, b);

        // Maps sin to a row in [0, size - 1]. For size 8, sin = 1 gives 3.5 + 3.5 = 7, sin = -1
        // gives 0, and sin = 0 rounds 3.5 up to 4. Dividing t by 0.1 makes one sweep about every
        // 0.63 seconds.
        int row = (int) Math.round(Math.sin(t / 0.1) * (size - 1) / 2.0 + (size - 1) / 2.0);
        for (int y = 0; y < size; y++) {
            for (int z = 0; z < size; z++) {
                if (y == row) {
                    theCube[0][y][z].setColor(c);
                } else {
                    theCube[0][y][z].setColor(new Vector3f(0.1f, 0.1f, 0.1f));
                }
            }
        }
    }

    /**
     * A small helper class for storing light data.
     */
    class LightBulb {

        AmbientLight ambient;
        DirectionalLight directional;
        Vector3f color;

        /**
         * Each bulb gets its own node, so the two lights added to that node shine only on the
         * sphere beneath it. The mass-0 kinematic body lets falling balls collide with the bulb
         * without moving it.
         */
        public LightBulb(Node parent, Vector3f pos) {
            Node n = new Node();

            Geometry g = new Geometry("lightbulb", bulbMesh);
            g.setMaterial(mat);
            g.setQueueBucket(RenderQueue.Bucket.Transparent);
            g.setLocalTranslation(pos);

            ambient = new AmbientLight();
            directional = new DirectionalLight();
            directional.setDirection(new Vector3f(0, -1f, 0));

            n.addLight(directional);
            n.addLight(ambient);
            n.attachChild(g);
            parent.attachChild(n);

            setColor(new Vector3f(1f, 1f, 1f));

            RigidBodyControl phy = new RigidBodyControl(0f);
            g.addControl(phy);
            phy.setKinematic(true);
            bulletAppState.getPhysicsSpace().add(phy);
        }

        /**
         * Stores the given vector itself, so bulbs handed the same vector share it. The ambient
         * light gets half the brightness of the directional one.
         */
        void setColor(Vector3f col) {
            color = col;
            directional.setColor(new ColorRGBA(col.x, col.y, col.z, 1.0f));
            ambient.setColor(new ColorRGBA(col.x / 2, col.y / 2, col.z / 2, 1.0f));
        }
    }
}
