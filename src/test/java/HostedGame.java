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
		return screen;
	}

	static void frames(int count) {
		for (int i=0; i < count; i++) screen.paint(graphics);
	}

	static void press(int keyCode) {
		screen.keyPressed(keyCode);
		screen.keyReleased(keyCode);
	}

	static int pixel(int x,int y) {
		int[] rgb=new int[1];
		image.getRGB(rgb,0,1,x,y,1,1);
		return rgb[0] & 0xffffff;
	}
}
