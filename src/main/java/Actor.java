/**
 * A figure in the world: x is its left edge and y its bottom edge (feet), so its box is
 * x..x+width by y-height..y.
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

	public Actor(int x,int y) {
		this.x=x;
		this.y=y;
	}

	public void setAction(byte newAction) {
		action=newAction;
	}
}
