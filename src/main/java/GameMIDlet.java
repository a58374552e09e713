import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: makes the one GameScreen current and drives its frames, about 12 a second, while
 * GameScreen.running is set.
 */
public class GameMIDlet extends MIDlet implements Runnable {
	static final int FRAME_MILLIS=83;
	static GameMIDlet instance;
	GameScreen screen;

	protected void startApp() {
		if (screen == null) {
			instance=this;
			screen=new GameScreen();
			Display.getDisplay(this).setCurrent(screen);
			new Thread(this).start();
		}
	}

	public void run() {
		while (GameScreen.running) {
			screen.repaint();
			screen.serviceRepaints();
			try {
				Thread.sleep(FRAME_MILLIS);
			} catch (InterruptedException ex) {
				return;
			}
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		GameScreen.running=false;
		if (screen != null) screen.soundPlayer.release();
	}

	/**
	 * Ends the MIDlet; GameScreen's exit screen calls it.
	 */
	public static void quit() {
		instance.destroyApp(true);
		instance.notifyDestroyed();
	}
}
