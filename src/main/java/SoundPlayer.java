import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays the game's sounds ("/id.wav" in the jar) through javax.microedition.media: 0 is the
 * cursor move, 1 the inventory opening. A sound that fails to play is printed and skipped.
 */
public class SoundPlayer {
	Player player;

	public void play(int id) {
		release();
		try {
			InputStream stream=getClass().getResourceAsStream("/"+id+".wav");
			player=Manager.createPlayer(stream,"audio/x-wav");
			player.start();
		} catch (Exception ex) {
			System.out.println("Sound "+id+" failed: "+ex);
		}
	}

	public void stop() {
		try {
			if (player != null) player.stop();
		} catch (Exception ex) {
			System.out.println("Sound stop failed: "+ex);
		}
	}

	public void release() {
		if (player != null) {
			player.close();
			player=null;
		}
	}
}
