import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

/**
 * The world behind play: each chapter's tile map ("/maps/chapter.txt": '#' wall, '.' floor, 'S'
 * start), its objects (objectData), the player and the effects. Story chapters are walked; the
 * chapters 2, 4, 5 and 7 are mini-games.
 */
public class GameWorld {
	public static final int TILE=16;
	static final int LOAD_STEPS=41;
	static final int SPEED=4;
	static final int REACH=8;
	static final int FLOWER_OPEN_FRAMES=48;
	static final int EFFECT_FRAMES=8;
	static final int EFFECT_CLEAR=15;
	static final int IMAGE_FLOOR=200;
	static final int IMAGE_WALL=201;
	// Effects draw image 200+type: 214 is the puff, 215 the cleared obstacle.
	static final int IMAGE_EFFECT_BASE=200;
	static final int IMAGE_PLAYER=210;
	static final int IMAGE_PLAYER_SMALL=211;

	// objectData columns
	static final int CHAPTER=0;
	static final int KIND=1;
	static final int COL=2;
	static final int ROW=3;
	static final int WIDTH=4;
	static final int HEIGHT=5;
	static final int SCENE=6;
	static final int PARAM=7;
	static final int IMAGE=8;
	static final int LAST_SCENE=9;
	static final int START_STATE=10;
	static final int TIMER=11;
	static final int STATE=12;

	// Object kinds. PARAM is the gadget for GADGET and OBSTACLE, the pickups needed for TRIGGER and
	// EXIT. Touching an object shows its scenes SCENE..LAST_SCENE (SCENE -1: none).
	static final short TRIGGER=1;
	static final short GADGET=2;
	static final short PICKUP=3;
	static final short OBSTACLE=4;
	static final short GAP=5;
	static final short FLOWER=6;
	static final short PEDAL=7;
	static final short EXIT=8;

	// States: 0 untouched, 1 touched (trigger shown, gadget or pickup taken, obstacle seen),
	// 2 cleared (obstacles)
	static final short SEEN=1;
	static final short CLEARED=2;

	/**
	 * The gadgets owned when each chapter starts: GameScreen.maxSelectable.
	 */
	static final byte[] START_GADGETS={-1,3,3,3,5,5,5,5,5,5};

	public static byte[][] flags=new byte[2][2];
	/**
	 * One row an object: chapter, kind, column, row, width, height (in tiles), scene, param, image,
	 * last scene, starting state, timer, state now.
	 */
	public static short[][] objectData={
			// chapter 0: the story so far, then the first four gadgets and what they clear
			{0,TRIGGER,3,1,1,3,1,0,0,10,0,0,0},
			{0,GADGET,9,3,1,1,12,0,230,13,0,0,0},
			{0,OBSTACLE,12,1,1,3,11,0,221,11,0,0,0},
			{0,GADGET,14,7,1,1,20,1,230,20,0,0,0},
			{0,OBSTACLE,10,5,1,3,19,1,222,19,0,0,0},
			{0,GADGET,5,11,1,1,22,2,230,22,0,0,0},
			{0,OBSTACLE,9,9,1,3,21,2,223,21,0,0,0},
			{0,GADGET,14,15,1,1,27,3,230,27,0,0,0},
			{0,OBSTACLE,10,13,1,3,26,3,224,26,0,0,0},
			{0,EXIT,18,17,1,3,-1,0,229,-1,0,0,0},
			// chapter 1: four ingredients
			{1,TRIGGER,3,1,1,10,30,0,0,30,0,0,0},
			{1,PICKUP,7,2,1,1,15,0,231,15,0,0,0},
			{1,PICKUP,15,3,1,1,16,0,231,16,0,0,0},
			{1,PICKUP,5,9,1,1,17,0,231,17,0,0,0},
			{1,PICKUP,12,8,1,1,18,0,231,18,0,0,0},
			{1,TRIGGER,19,1,1,10,32,4,0,36,0,0,0},
			{1,EXIT,20,1,1,10,31,4,229,31,0,0,0},
			// chapter 3: the pit, the shrink tunnel and the gap, the air cannon and the lake
			{3,OBSTACLE,5,1,1,3,19,1,222,19,SEEN,0,SEEN},
			{3,TRIGGER,7,1,1,3,37,0,0,37,0,0,0},
			{3,GADGET,11,3,1,1,39,4,230,39,0,0,0},
			{3,GAP,14,1,1,3,38,0,226,38,0,0,0},
			{3,GADGET,14,7,1,1,41,5,230,41,0,0,0},
			{3,OBSTACLE,10,5,1,3,40,5,225,40,0,0,0},
			{3,TRIGGER,6,5,1,3,42,0,0,43,0,0,0},
			{3,TRIGGER,6,9,1,3,53,0,0,57,0,0,0},
			{3,EXIT,18,9,1,3,-1,0,229,-1,0,0,0},
			// chapter 6: the toothed flower and its pedal, six logs
			{6,FLOWER,11,3,1,3,24,0,227,24,0,0,0},
			{6,TRIGGER,6,2,2,1,28,0,0,29,0,0,0},
			{6,PEDAL,6,1,2,1,25,0,228,25,0,0,0},
			{6,TRIGGER,13,3,1,3,60,0,0,60,0,0,0},
			{6,PICKUP,15,8,1,1,47,0,232,47,0,0,0},
			{6,PICKUP,11,10,1,1,48,0,232,48,0,0,0},
			{6,PICKUP,8,7,1,1,49,0,232,49,0,0,0},
			{6,PICKUP,5,9,1,1,50,0,232,50,0,0,0},
			{6,PICKUP,4,11,1,1,51,0,232,51,0,0,0},
			{6,PICKUP,9,11,1,1,52,0,232,52,0,0,0},
			{6,TRIGGER,2,7,1,5,62,6,0,62,0,0,0},
			{6,EXIT,1,7,1,5,61,6,229,61,0,0,0},
			// chapter 8: the wall, the hunters' base
			{8,OBSTACLE,5,1,1,3,26,3,224,26,SEEN,0,SEEN},
			{8,TRIGGER,12,5,1,3,63,0,0,67,0,0,0},
			{8,EXIT,1,5,1,3,-1,0,229,-1,0,0,0},
			// chapter 9: the way home
			{9,EXIT,13,1,1,3,-1,0,229,-1,0,0,0}};
	public static int playerIndex=0;
	public static boolean returnToMenu=false;
	static int[] effectX=new int[8];
	static int[] effectY=new int[8];
	static int[] effectType=new int[8];
	static int[] effectDir=new int[8];
	static int[] effectTime=new int[8];

	public Camera camera=new Camera(this);
	public Actor[] actors={new Actor(TILE,2 * TILE,IMAGE_PLAYER)};
	public int chapter=0;
	public int stageStep=0;
	public int loadProgress=0;
	public int eventId=0;
	public boolean eventPending=false;
	public boolean miniGameMode=false;
	public boolean replayMode=false;
	public boolean shrunk=false;
	byte[][] map=new byte[1][1];
	int mapWidth=1;
	int mapHeight=1;
	int startX;
	int startY;
	/**
	 * The last scene of the run that is showing; the scenes after eventId open in turn up to it.
	 */
	int sceneEnd=-1;
	int moveX=0;
	int moveY=0;

	public static void spawnEffect(int x,int y,int type,int dir) {
		for (int i=0; i < effectTime.length; i++) {
			if (effectTime[i] == 0) {
				effectX[i]=x;
				effectY[i]=y;
				effectType[i]=type;
				effectDir[i]=dir;
				effectTime[i]=EFFECT_FRAMES;
				return;
			}
		}
	}

	/**
	 * Loads chapter one step a call: the map, then the objects, then the actors. Reports done at
	 * step 41.
	 */
	public boolean loadNext() {
		switch (loadProgress) {
			case 0:
				readMap();
				break;
			case 1:
				for (int i=0; i < objectData.length; i++) {
					if (objectData[i][CHAPTER] == chapter) {
						objectData[i][STATE]=objectData[i][START_STATE];
						objectData[i][TIMER]=0;
					}
				}
				break;
			case 2:
				returnToMenu=false;
				replayMode=false;
				shrunk=false;
				stageStep=0;
				sceneEnd=-1;
				moveX=0;
				moveY=0;
				for (int i=0; i < effectTime.length; i++) effectTime[i]=0;
				actors=new Actor[] {new Actor(startX,startY,IMAGE_PLAYER)};
				GameScreen.maxSelectable=START_GADGETS[chapter];
				GameScreen.selectedIndex=0;
				break;
			default:break;
		}
		if (loadProgress >= LOAD_STEPS) return true;
		loadProgress++;
		return false;
	}

	void readMap() {
		byte[] text=new byte[0];
		try {
			InputStream stream=getClass().getResourceAsStream("/maps/"+chapter+".txt");
			byte[] buffer=new byte[4096];
			int read;
			while ((read=stream.read(buffer)) > 0) {
				byte[] joined=new byte[text.length+read];
				System.arraycopy(text,0,joined,0,text.length);
				System.arraycopy(buffer,0,joined,text.length,read);
				text=joined;
			}
			stream.close();
		} catch (Exception ex) {
			System.out.println("Map "+chapter+" failed: "+ex);
		}
		mapWidth=0;
		mapHeight=0;
		for (int i=0; i < text.length; i++) {
			if (text[i] == '\n') mapHeight++;
			else if (mapHeight == 0) mapWidth++;
		}
		map=new byte[mapHeight][mapWidth];
		int row=0;
		int col=0;
		for (int i=0; i < text.length; i++) {
			if (text[i] == '\n') {
				row++;
				col=0;
			} else if (col < mapWidth) {
				if (text[i] == 'S') {
					startX=col * TILE;
					startY=(row+1) * TILE;
				}
				map[row][col++]=text[i];
			}
		}
	}

	public void update() {
		if (chapter == 9) returnToMenu=true;
		if (eventPending) {
			openScene(eventId);
			return;
		}
		if (eventId < sceneEnd) {
			openScene(eventId+1);
			return;
		}
		movePlayer();
		for (int i=0; i < objectData.length; i++) {
			if (objectData[i][CHAPTER] == chapter && objectData[i][TIMER] > 0) objectData[i][TIMER]--;
		}
		updateActors();
		updateEffects();
		camera.update();
	}

	void openScene(int scene) {
		eventId=scene;
		eventPending=false;
		moveX=0;
		moveY=0;
		GameScreen.chapterIndexShort=(short)scene;
		GameScreen.subIndex=0;
		GameScreen.textLine=0;
		GameScreen.textCharsShownByte=0;
		GameScreen.textDone=false;
		GameScreen.setState(GameScreen.STATE_CREDITS);
	}

	void startScenes(short[] object) {
		if (object[SCENE] < 0) return;
		sceneEnd=object[LAST_SCENE];
		openScene(object[SCENE]);
	}

	void movePlayer() {
		Actor player=actors[playerIndex];
		if (moveX != 0) tryMove(player,moveX * SPEED,0);
		if (moveY != 0) tryMove(player,0,moveY * SPEED);
		for (int i=0; i < objectData.length && GameScreen.currentState == GameScreen.STATE_SETTINGS; i++) {
			short[] object=objectData[i];
			if (object[CHAPTER] == chapter && overlaps(object,player.x,player.y-player.height,player.width,player.height)) touch(object);
		}
	}

	boolean tryMove(Actor actor,int dx,int dy) {
		int x=actor.x+dx;
		int top=actor.y+dy-actor.height;
		if (hitsWall(x,top,actor.width,actor.height)) return false;
		short[] object=blockingObject(x,top,actor.width,actor.height,shrunk,actor);
		if (object != null) {
			touch(object);
			return false;
		}
		actor.x=x;
		actor.y+=dy;
		return true;
	}

	boolean hitsWall(int x,int y,int width,int height) {
		if (x < 0 || y < 0 || x+width > mapWidth * TILE || y+height > mapHeight * TILE) return true;
		for (int row=y / TILE; row <= (y+height-1) / TILE; row++) {
			for (int col=x / TILE; col <= (x+width-1) / TILE; col++) {
				if (map[row][col] == '#') return true;
			}
		}
		return false;
	}

	/**
	 * The object of this chapter that blocks the box, or null. An object that already overlaps
	 * the mover, if one is given (a flower closing on it), does not hold it.
	 */
	short[] blockingObject(int x,int y,int width,int height,boolean small,Actor mover) {
		for (int i=0; i < objectData.length; i++) {
			short[] object=objectData[i];
			if (object[CHAPTER] != chapter || !overlaps(object,x,y,width,height)) continue;
			if (mover != null && overlaps(object,mover.x,mover.y-mover.height,mover.width,mover.height)) continue;
			if (blocks(object,small)) return object;
		}
		return null;
	}

	boolean blocks(short[] object,boolean small) {
		switch (object[KIND]) {
			case OBSTACLE:
				return object[STATE] != CLEARED;
			case GAP:
				return !small;
			case FLOWER:
				return object[TIMER] == 0;
			case EXIT:
				return gathered() < object[PARAM];
			default:
				return false;
		}
	}

	static boolean overlaps(short[] object,int x,int y,int width,int height) {
		int left=object[COL] * TILE;
		int top=object[ROW] * TILE;
		return x < left+object[WIDTH] * TILE && left < x+width && y < top+object[HEIGHT] * TILE && top < y+height;
	}

	int gathered() {
		int count=0;
		for (int i=0; i < objectData.length; i++) {
			if (objectData[i][CHAPTER] == chapter && objectData[i][KIND] == PICKUP && objectData[i][STATE] == SEEN) count++;
		}
		return count;
	}

	void touch(short[] object) {
		switch (object[KIND]) {
			case TRIGGER:
				if (object[STATE] == 0 && gathered() >= object[PARAM]) {
					object[STATE]=SEEN;
					startScenes(object);
				}
				break;
			case GADGET:
				if (object[STATE] == 0) {
					object[STATE]=SEEN;
					GameScreen.maxSelectable=(byte)Math.max(GameScreen.maxSelectable,object[PARAM]);
					startScenes(object);
				}
				break;
			case PEDAL:
				for (int i=0; i < objectData.length; i++) {
					if (objectData[i][CHAPTER] == chapter && objectData[i][KIND] == FLOWER) objectData[i][TIMER]=FLOWER_OPEN_FRAMES;
				}
				// fall through: the pedal's scene shows once, as the others' do
			case PICKUP:
			case OBSTACLE:
			case GAP:
			case FLOWER:
				if (object[STATE] == 0) {
					object[STATE]=SEEN;
					startScenes(object);
				}
				break;
			case EXIT:
				if (blocks(object,shrunk)) startScenes(object);
				else GameScreen.setState(GameScreen.STATE_WORLD_CARD);
				break;
			default:break;
		}
	}

	public void onKeyPressed(int keyCode) {
		switch (keyCode) {
			case GameScreen.KEY_UP:
			case GameScreen.KEY_2:
				moveX=0;
				moveY=-1;
				break;
			case GameScreen.KEY_DOWN:
			case GameScreen.KEY_8:
				moveX=0;
				moveY=1;
				break;
			case GameScreen.KEY_LEFT:
			case GameScreen.KEY_4:
				moveX=-1;
				moveY=0;
				break;
			case GameScreen.KEY_RIGHT:
			case GameScreen.KEY_6:
				moveX=1;
				moveY=0;
				break;
			case GameScreen.KEY_0:
				moveX=0;
				moveY=0;
				GameScreen.setState(GameScreen.STATE_TEXT_DIALOG);
				break;
			case GameScreen.KEY_FIRE:
			case GameScreen.KEY_5:
				useGadget();
				break;
			default:break;
		}
	}

	public void onKeyReleased(int keyCode) {
		moveX=0;
		moveY=0;
	}

	/**
	 * While small, grows the player back where there is room; else clears the obstacle beside the
	 * player that the selected gadget clears.
	 */
	void useGadget() {
		Actor player=actors[playerIndex];
		if (shrunk) {
			int x=player.x-4;
			int top=player.y+4-16;
			if (!hitsWall(x,top,16,16) && blockingObject(x,top,16,16,false,null) == null) {
				player.x=x;
				player.y+=4;
				player.width=16;
				player.height=16;
				shrunk=false;
				player.setAction(Actor.ACTION_STAND);
				spawnEffect(player.x-5,player.y-17,14,0);
			}
			return;
		}
		if (GameScreen.selectedIndex > GameScreen.maxSelectable) return;
		for (int i=0; i < objectData.length; i++) {
			short[] object=objectData[i];
			if (object[CHAPTER] == chapter && object[KIND] == OBSTACLE && object[STATE] != CLEARED && object[PARAM] == GameScreen.selectedIndex
					&& overlaps(object,player.x-REACH,player.y-player.height-REACH,player.width+2 * REACH,player.height+2 * REACH)) {
				object[STATE]=CLEARED;
				spawnEffect(object[COL] * TILE,(object[ROW]+object[HEIGHT]) * TILE,EFFECT_CLEAR,0);
				return;
			}
		}
	}

	/**
	 * The shrink tunnel can't be used while the player is already small.
	 */
	public boolean isShrinkBlocked() {
		return shrunk;
	}

	public void draw(Graphics graphics) {
		// Maps smaller than the screen leave a black border.
		SpriteRenderer.drawRect((byte)1,Camera.x,Camera.y,GameScreen.screenWidth,GameScreen.screenHeight,true,20,0,0);
		int firstCol=Math.max(0,Camera.x / TILE);
		int firstRow=Math.max(0,Camera.y / TILE);
		for (int row=firstRow; row < mapHeight && row <= firstRow+GameScreen.screenHeight / TILE; row++) {
			for (int col=firstCol; col < mapWidth && col <= firstCol+GameScreen.screenWidth / TILE; col++) {
				SpriteRenderer.drawImage(map[row][col] == '#' ? IMAGE_WALL : IMAGE_FLOOR,col * TILE,row * TILE,20,(byte)0,10);
			}
		}
		for (int i=0; i < objectData.length; i++) {
			short[] object=objectData[i];
			if (object[CHAPTER] == chapter && object[IMAGE] > 0 && shown(object)) {
				for (int row=0; row < object[HEIGHT]; row++) {
					for (int col=0; col < object[WIDTH]; col++) {
						SpriteRenderer.drawImage(object[IMAGE],(object[COL]+col) * TILE,(object[ROW]+row) * TILE,20,(byte)0,20);
					}
				}
			}
		}
		for (int i=0; i < actors.length; i++) actors[i].draw();
		for (int i=0; i < effectTime.length; i++) {
			if (effectTime[i] > 0) SpriteRenderer.drawImage(IMAGE_EFFECT_BASE+effectType[i],effectX[i],effectY[i],20,(byte)0,40);
		}
	}

	/**
	 * Taken gadgets and pickups, cleared obstacles and open flowers are not drawn.
	 */
	static boolean shown(short[] object) {
		switch (object[KIND]) {
			case GADGET:
			case PICKUP:
				return object[STATE] == 0;
			case OBSTACLE:
				return object[STATE] != CLEARED;
			case FLOWER:
				return object[TIMER] == 0;
			default:
				return true;
		}
	}

	public void updateActors() {
		for (int i=0; i < actors.length; i++) actors[i].frame++;
	}

	public void updateEffects() {
		for (int i=0; i < effectTime.length; i++) {
			if (effectTime[i] > 0) {
				effectTime[i]--;
				effectX[i]+=effectDir[i];
			}
		}
	}

	/**
	 * count: how many rows of objectData, from the first, go back to their starting state (a new
	 * game's caller passes 223, which covers them all).
	 */
	public void prepare(int count) {
		for (int i=0; i < count && i < objectData.length; i++) {
			objectData[i][STATE]=objectData[i][START_STATE];
		}
	}
}
