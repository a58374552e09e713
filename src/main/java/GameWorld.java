import javax.microedition.lcdui.Graphics;

/**
 * The world behind play. This is the part that GameScreen's splash, intro and menus need; the
 * chapters themselves are not loaded or played yet.
 */
public class GameWorld {
	public static final int TILE=16;
	public static byte[][] flags=new byte[2][2];
	public static short[][] objectData=new short[0][13];
	public static int playerIndex=0;
	public static boolean returnToMenu=false;
	public Camera camera=new Camera(this);
	public Actor[] actors={new Actor(0,TILE)};
	public int chapter=0;
	public int stageStep=0;
	public int loadProgress=0;
	public int eventId=0;
	public boolean eventPending=false;
	public boolean miniGameMode=false;
	public boolean replayMode=false;
	public boolean shrunk=false;
	int mapWidth=15;
	int mapHeight=20;

	public static void spawnEffect(int x,int y,int type,int dir) {
	}

	public boolean loadNext() {
		return false;
	}

	public void update() {
	}

	public void onKeyPressed(int keyCode) {
	}

	public void onKeyReleased(int keyCode) {
	}

	public boolean isShrinkBlocked() {
		return shrunk;
	}

	public void draw(Graphics graphics) {
	}

	public void updateActors() {
	}

	public void updateEffects() {
	}

	public void prepare(int count) {
	}
}
