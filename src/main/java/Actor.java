/**
 * A figure in the world: x is its left edge and y its bottom edge (feet), so its box is
 * x..x+width by y-height..y. It is drawn as its image, or as the small image in the small pose.
 */
public class Actor {
	public static final byte ACTION_STAND=0;
	public static final byte ACTION_SMALL=42;
	public int x;
	public int y;
	public int width=16;
	public int height=16;
	public int hp=1;
	public byte action=ACTION_STAND;
	int image;
	int frame=0;
	// Actors that fly about move speedX a frame and turn at minX and maxX.
	int speedX=0;
	int minX;
	int maxX;

	public Actor(int x,int y,int image) {
		this.x=x;
		this.y=y;
		this.image=image;
	}

	public void setAction(byte newAction) {
		action=newAction;
		frame=0;
	}

	void move() {
		frame++;
		x+=speedX;
		if (speedX < 0 && x <= minX || speedX > 0 && x+width >= maxX) speedX=-speedX;
	}

	boolean touches(Actor other) {
		return x < other.x+other.width && other.x < x+width && y-height < other.y && other.y-other.height < y;
	}

	void draw() {
		SpriteRenderer.drawImage(action == ACTION_SMALL ? GameWorld.IMAGE_PLAYER_SMALL : image,x,y,36,(byte)0,30);
	}
}
