/**
 * The view onto the world. The static position is what SpriteRenderer subtracts from every
 * queued draw; an instance follows the player of its GameWorld.
 */
public class Camera {
	public static int x=0;
	public static int y=0;
	/**
	 * Chapter 5's start tile (column, row): the copter starts there when its flight begins.
	 */
	public static int[] startTile=new int[2];
	GameWorld world;

	public Camera(GameWorld world) {
		this.world=world;
	}

	public static void moveTo(int newX,int newY) {
		x=newX;
		y=newY;
	}

	/**
	 * The camera x that puts px in the middle of the screen, kept inside the map.
	 */
	public int centerX(int px) {
		return Math.max(0,Math.min(px-GameScreen.screenWidth / 2,world.mapWidth * GameWorld.TILE-GameScreen.screenWidth));
	}

	public int centerY(int py) {
		return Math.max(0,Math.min(py-GameScreen.screenHeight / 2,world.mapHeight * GameWorld.TILE-GameScreen.screenHeight));
	}

	/**
	 * Follows the player; chapter 5 follows it only vertically.
	 */
	public void update() {
		Actor player=world.actors[GameWorld.playerIndex];
		if (world.chapter != 5) x=centerX(player.x+player.width / 2);
		y=centerY(player.y-player.height / 2);
	}
}
