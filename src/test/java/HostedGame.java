import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Starts GameMIDlet once in MicroEmulator's Headless host, in this JVM, with the frame loop
 * stopped, so that each test paints the frames itself on an off-screen image.
 */
public class HostedGame {
	static GameScreen screen;
	static Image image;
	static Graphics graphics;

	static GameScreen start() {
		if (screen == null) {
			GameScreen.running=false;
			org.microemu.app.Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "GameMIDlet"});
			screen=GameScreen.instance;
			// The host paints the screen once as it becomes current; let that paint finish.
			screen.serviceRepaints();
			try {
				Thread.sleep(500);
			} catch (InterruptedException ex) {
			}
			image=Image.createImage(GameScreen.screenWidth,GameScreen.screenHeight);
			graphics=image.getGraphics();
		}
		// A test that stopped on the story page leaves the loading bar's 42 behind.
		screen.gameWorld.loadProgress=0;
		return screen;
	}

	static void frames(int count) {
		for (int i=0; i < count; i++) screen.paint(graphics);
	}

	static void press(int keyCode) {
		screen.keyPressed(keyCode);
		screen.keyReleased(keyCode);
	}

	/**
	 * Holds a key down for the given frames, then lets it go.
	 */
	static void hold(int keyCode,int count) {
		screen.keyPressed(keyCode);
		frames(count);
		screen.keyReleased(keyCode);
	}

	/**
	 * Loads chapter as the loading bar does and starts play there, scenes closed.
	 */
	static GameWorld play(int chapter) {
		GameWorld world=screen.gameWorld;
		world.chapter=chapter;
		world.loadProgress=0;
		while (!world.loadNext()) {
		}
		world.loadProgress=0;
		world.eventPending=false;
		GameScreen.setState(GameScreen.STATE_PLAY);
		return world;
	}

	/**
	 * Pages through the open scene, and the scenes that open after it, with 5 until play resumes.
	 */
	static void closeScenes() {
		for (int i=0; i < 2000 && GameScreen.currentState == GameScreen.STATE_DIALOGUE; i++) {
			frames(5);
			if (GameScreen.currentState == GameScreen.STATE_DIALOGUE) press(GameScreen.KEY_5);
			else frames(1);
		}
	}

	/**
	 * Paints frames until the state is no longer state; returns how many it took.
	 */
	static int framesWhile(byte state) {
		int count=0;
		while (GameScreen.currentState == state && count < 1000) {
			frames(1);
			count++;
		}
		return count;
	}

	static int pixel(int x,int y) {
		int[] rgb=new int[1];
		image.getRGB(rgb,0,1,x,y,1,1);
		return rgb[0] & 0xffffff;
	}
}
