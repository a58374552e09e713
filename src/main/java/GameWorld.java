/*
 * Runs each chapter as a one-frame-at-a-time simulation: loadNext builds the chapter over repeated
 * calls, update then advances one frame by opening pending scenes, moving the player or the
 * current mini-game, and ticking timers, actors and effects, and draw queues the frame through
 * SpriteRenderer. Object rows in objectData are static and shared, so their STATE and TIMER
 * columns carry progress between chapters until loadNext or prepare resets them. Touching objects,
 * via movePlayer and tryMove, drives the story by calling touch, which opens scene runs and
 * switches GameScreen's state. Key handlers only set moveX and moveY or mini-game aims; update
 * does the moving.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

/**
 * The world behind play: each chapter's tile map ("/maps/chapter.txt": '#' wall, '.' floor, 'S'
 * start), its objects (objectData), the player and the effects. Story chapters are walked; the
 * chapters 2, 4, 5 and 7 are mini-games.
 */
public class GameWorld {
	public static final int TILE=16;
	/**
	 * loadNext works at steps 0 to 2, idles through the rest and reports done once loadProgress
	 * reaches this value.
	 */
	static final int LOAD_STEPS=41;
	/**
	 * Pixels moved a frame along one axis while a walking key is held.
	 */
	static final int SPEED=4;
	/**
	 * Pixels added on every side of the player's box when looking for an obstacle the selected
	 * gadget can clear.
	 */
	static final int REACH=8;
	/**
	 * Frames a flower stays open after the pedal is touched; the pedal is touched again each frame
	 * it is stood on, so the count restarts.
	 */
	static final int FLOWER_OPEN_FRAMES=48;
	static final int EFFECT_FRAMES=8;
	static final int EFFECT_PUFF=14;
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
	/**
	 * Eight parallel effect slots; a slot is free while its effectTime is 0.
	 */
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
	/**
	 * Rows are indexed [row][col]; readMap replaces it along with mapWidth and mapHeight.
	 */
	byte[][] map=new byte[1][1];
	int mapWidth=1;
	int mapHeight=1;
	int startX;
	int startY;
	/**
	 * The last scene of the run that is showing; the scenes after eventId open in turn up to it.
	 */
	int sceneEnd=-1;
	/**
	 * Walking direction, each -1, 0 or 1; the key handler sets at most one of them nonzero, so the
	 * player moves along one axis at a time.
	 */
	int moveX=0;
	int moveY=0;

	public static void spawnEffect(int x,int y,int type,int dir) {
		// Takes the first free slot; with all eight busy the effect is dropped.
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
		// Step 2 places the player at startX and startY, which step 0 fills from the map, so the
		// steps must run in this order. Steps 3 to 40 do nothing.
		switch (loadProgress) {
			case 0:
				readMap();
				break;
			case 1:
				for (int i=0; i < objectData.length; i++) {
					if (objectData[i][CHAPTER] == chapter) {
						// Only this chapter's rows are reset, restoring objects already seen at
						// start, such as the obstacles of chapters 3 and 8, and closing flowers.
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
		// The call made with loadProgress 41 and every later one returns true without counting
		// further; the caller starts the next load by resetting loadProgress.
		if (loadProgress >= LOAD_STEPS) return true;
		loadProgress++;
		return false;
	}

	void readMap() {
		byte[] text=new byte[0];
		// Any exception while reading is printed and the map is built from whatever bytes were
		// read, possibly none, which gives an empty map.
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
		// The width is the length of the first line and the height the number of newlines, so a
		// last line without a newline is not part of the map.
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
					// y is the actor's feet, so the start sits on the bottom edge of the 'S' tile:
					// 'S' at column 2, row 3 gives startX 32 and startY 64.
					startY=(row+1) * TILE;
				}
				map[row][col++]=text[i];
			}
		}
	}

	public void update() {
		// Set on every frame of chapter 9.
		if (chapter == 9) returnToMenu=true;
		if (eventPending) {
			openScene(eventId);
			return;
		}
		// Each update after a scene closes opens the next one until sceneEnd; chapter 0's first
		// trigger opens scene 1, then 2, and so on up to 10. Nothing moves on these frames.
		if (eventId < sceneEnd) {
			openScene(eventId+1);
			return;
		}
		if (isMiniGame()) updateMiniGame();
		else movePlayer();
		for (int i=0; i < objectData.length; i++) {
			if (objectData[i][CHAPTER] == chapter && objectData[i][TIMER] > 0) objectData[i][TIMER]--;
		}
		updateActors();
		updateEffects();
		camera.update();
	}

	/**
	 * Stops walking so the player does not keep moving after the dialogue closes, and resets
	 * GameScreen's text progress before switching to the dialogue state.
	 */
	void openScene(int scene) {
		eventId=scene;
		eventPending=false;
		moveX=0;
		moveY=0;
		GameScreen.sceneIndex=(short)scene;
		GameScreen.sceneLine=0;
		GameScreen.textLine=0;
		GameScreen.charsShown=0;
		GameScreen.textDone=false;
		GameScreen.setState(GameScreen.STATE_DIALOGUE);
	}

	void startScenes(short[] object) {
		// A SCENE of -1 shows nothing and leaves sceneEnd alone.
		if (object[SCENE] < 0) return;
		sceneEnd=object[LAST_SCENE];
		openScene(object[SCENE]);
	}

	void movePlayer() {
		Actor player=actors[playerIndex];
		if (moveX != 0) tryMove(player,moveX * SPEED,0);
		if (moveY != 0) tryMove(player,0,moveY * SPEED);
		// The loop stops as soon as a touch leaves the play state, so one frame opens at most one
		// object's scenes.
		for (int i=0; i < objectData.length && GameScreen.currentState == GameScreen.STATE_PLAY; i++) {
			short[] object=objectData[i];
			if (object[CHAPTER] == chapter && overlaps(object,player.x,player.y-player.height,player.width,player.height)) touch(object);
		}
	}

	boolean tryMove(Actor actor,int dx,int dy) {
		int x=actor.x+dx;
		// The top of the moved box; y is the feet, so the box spans top to top plus height.
		int top=actor.y+dy-actor.height;
		if (hitsWall(x,top,actor.width,actor.height)) return false;
		short[] object=blockingObject(x,top,actor.width,actor.height,shrunk,actor);
		if (object != null) {
			// Bumping into a blocking object counts as touching it, which shows an obstacle's
			// scene or a locked exit's scene without moving the actor.
			touch(object);
			return false;
		}
		actor.x=x;
		actor.y+=dy;
		return true;
	}

	boolean hitsWall(int x,int y,int width,int height) {
		// The box must lie wholly inside the map; checking negatives first also keeps the
		// divisions below from rounding -1 up to tile 0.
		if (x < 0 || y < 0 || x+width > mapWidth * TILE || y+height > mapHeight * TILE) return true;
		// Covers every tile the box touches: x 20 and width 16 give columns 1 to 2, since
		// (20+16-1)/16 is 2.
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
			// useGadget passes a null mover, so for it every overlapping object counts.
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
				// Chapter 1's exit has PARAM 4, so it blocks until all four of that chapter's
				// pickups are taken.
				return gathered() < object[PARAM];
			default:
				return false;
		}
	}

	/**
	 * Strict comparisons mean boxes that only share an edge do not overlap: an object at column 3,
	 * width 1, spans x 48 to 63, and a box starting at x 64 misses it.
	 */
	static boolean overlaps(short[] object,int x,int y,int width,int height) {
		int left=object[COL] * TILE;
		int top=object[ROW] * TILE;
		return x < left+object[WIDTH] * TILE && left < x+width && y < top+object[HEIGHT] * TILE && top < y+height;
	}

	int gathered() {
		int count=0;
		for (int i=0; i < objectData.length; i++) {
			// A pickup's state becomes SEEN when touched, so this counts this chapter's taken
			// pickups.
			if (objectData[i][CHAPTER] == chapter && objectData[i][KIND] == PICKUP && objectData[i][STATE] == SEEN) count++;
		}
		return count;
	}

	void touch(short[] object) {
		switch (object[KIND]) {
			case TRIGGER:
				// A trigger waits for PARAM pickups; chapter 1's second trigger needs all four
				// before it shows scenes 32 to 36. Once fired it never fires again.
				if (object[STATE] == 0 && gathered() >= object[PARAM]) {
					object[STATE]=SEEN;
					startScenes(object);
				}
				break;
			case GADGET:
				if (object[STATE] == 0) {
					object[STATE]=SEEN;
					// Raising only, so picking up an earlier gadget never reduces the gadgets on
					// offer.
					GameScreen.maxSelectable=(byte)Math.max(GameScreen.maxSelectable,object[PARAM]);
					startScenes(object);
				}
				break;
			case PEDAL:
				// Opens every flower of the chapter for FLOWER_OPEN_FRAMES; update counts their
				// TIMER down, and blocks and shown treat TIMER 0 as closed.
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
				// The second argument plays no part for exits. A locked exit never changes state,
				// so its scenes show on every touch; an open one starts the closing wave.
				if (blocks(object,shrunk)) startScenes(object);
				else GameScreen.setState(GameScreen.STATE_CLOSING_WAVE);
				break;
			default:break;
		}
	}

	public void onKeyPressed(int keyCode) {
		if (isMiniGame()) {
			// Keys outside the playing stage are ignored, so rules and loss scenes cannot be
			// skipped into the game from here.
			if (stageStep == STAGE_PLAYING) miniGameKey(keyCode);
			return;
		}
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
				GameScreen.setState(GameScreen.STATE_INVENTORY);
				break;
			case GameScreen.KEY_FIRE:
			case GameScreen.KEY_5:
				useGadget();
				break;
			default:break;
		}
	}

	public void onKeyReleased(int keyCode) {
		// Any key release stops walking, whichever key it was.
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
			// The grown 16 by 16 box starts 4 pixels left of the current x and its feet 4 pixels
			// lower; it must clear walls and every object, tested as full size.
			int x=player.x-4;
			int top=player.y+4-16;
			if (!hitsWall(x,top,16,16) && blockingObject(x,top,16,16,false,null) == null) {
				player.x=x;
				player.y+=4;
				player.width=16;
				player.height=16;
				shrunk=false;
				player.setAction(Actor.ACTION_STAND);
				spawnEffect(player.x-5,player.y-17,EFFECT_PUFF,0);
			}
			return;
		}
		// Gadgets beyond the owned count cannot be used.
		if (GameScreen.selectedIndex > GameScreen.maxSelectable) return;
		for (int i=0; i < objectData.length; i++) {
			short[] object=objectData[i];
			// The obstacle's PARAM must be the selected gadget and the obstacle must lie within
			// REACH of the player's box; chapter 0's obstacle at column 12 is cleared by gadget 0.
			if (object[CHAPTER] == chapter && object[KIND] == OBSTACLE && object[STATE] != CLEARED && object[PARAM] == GameScreen.selectedIndex
					&& overlaps(object,player.x-REACH,player.y-player.height-REACH,player.width+2 * REACH,player.height+2 * REACH)) {
				object[STATE]=CLEARED;
				// The effect starts at the obstacle's bottom-left pixel, below its last row.
				spawnEffect(object[COL] * TILE,(object[ROW]+object[HEIGHT]) * TILE,EFFECT_CLEAR,0);
				// Only the first matching obstacle is cleared on one press.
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
		// Drawing coordinates are world pixels; the camera offset is subtracted when the queue is
		// drawn, which is why the background is placed at the camera position.
		int firstCol=Math.max(0,Camera.x / TILE);
		int firstRow=Math.max(0,Camera.y / TILE);
		// One tile past the screen's width and height in tiles is drawn to fill partly visible
		// tiles at the right and bottom edges.
		for (int row=firstRow; row < mapHeight && row <= firstRow+GameScreen.screenHeight / TILE; row++) {
			for (int col=firstCol; col < mapWidth && col <= firstCol+GameScreen.screenWidth / TILE; col++) {
				SpriteRenderer.drawImage(map[row][col] == '#' ? IMAGE_WALL : IMAGE_FLOOR,col * TILE,row * TILE,20,(byte)0,10);
			}
		}
		for (int i=0; i < objectData.length; i++) {
			short[] object=objectData[i];
			// Rows with IMAGE 0, the triggers, are never drawn; other objects repeat their image
			// over each of their tiles.
			if (object[CHAPTER] == chapter && object[IMAGE] > 0 && shown(object)) {
				for (int row=0; row < object[HEIGHT]; row++) {
					for (int col=0; col < object[WIDTH]; col++) {
						SpriteRenderer.drawImage(object[IMAGE],(object[COL]+col) * TILE,(object[ROW]+row) * TILE,20,(byte)0,20);
					}
				}
			}
		}
		// Actors use anchor 36, Graphics BOTTOM|LEFT, matching y as the feet; tiles, objects and
		// effects use 20, TOP|LEFT.
		for (int i=0; i < actors.length; i++) actors[i].draw();
		for (int i=0; i < effectTime.length; i++) {
			if (effectTime[i] > 0) SpriteRenderer.drawImage(IMAGE_EFFECT_BASE+effectType[i],effectX[i],effectY[i],20,(byte)0,40);
		}
		if (isMiniGame() && stageStep == STAGE_PLAYING) drawMiniGame();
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
				// Exits, gaps, pedals and triggers stay drawn whatever their state.
				return true;
		}
	}

	public void updateActors() {
		for (int i=0; i < actors.length; i++) actors[i].move();
	}

	public void updateEffects() {
		for (int i=0; i < effectTime.length; i++) {
			if (effectTime[i] > 0) {
				effectTime[i]--;
				// Each live effect drifts effectDir pixels a frame for its EFFECT_FRAMES frames.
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
			// Only STATE is reset; TIMER is left for loadNext.
			objectData[i][STATE]=objectData[i][START_STATE];
		}
	}

	// ---- The mini-games: chapters 2 (race), 4 (T.REX), 5 (sky) and 7 (raft) ----

	static final int STAGE_RULES=0;
	static final int STAGE_READY=1;
	static final int STAGE_PLAYING=2;
	static final int STAGE_LOST=3;
	static final int STAGE_OVER=4;
	static final int SCENE_AGAIN=46;
	static final int IMAGE_RAPTOR=250;
	static final int IMAGE_TREX=251;
	static final int IMAGE_CAKE=252;
	static final int IMAGE_PTERODON=253;
	static final int IMAGE_ROCK=254;
	static final int IMAGE_ARROW=255;
	static final int IMAGE_MOUTH=256;
	static final int IMAGE_COPTER=257;
	static final int IMAGE_RAFT=258;
	static final int HUD_COLOR=16777215;
	static final String SCORE_LABEL="\u0110i\u00ea\u0309m: ";

	// Race: arrows reach the mark every RACE_SPACING frames; perfect within 2 frames, good within 4.
	static final int RACE_ARROWS=60;
	static final int RACE_LEAD=40;
	static final int RACE_SPACING=10;
	static final int RACE_PERFECT=2;
	static final int RACE_GOOD=4;
	static final int RACE_WIN=200;
	static final int RACE_MARK_X=48;
	static final int RACE_LANE_Y=160;
	static final int RACE_ARROW_SPEED=6;
	static final String[] RACE_KEYS={"2", "6", "8", "4"};

	// T.REX: the mouth opens for MOUTH_OPEN frames of every MOUTH_CYCLE; three cakes.
	static final int CAKES=3;
	static final int MOUTH_CYCLE=48;
	static final int MOUTH_OPEN=28;
	static final int MOUTH_X=168;
	static final int MOUTH_Y=196;
	static final int MOUTH_SIZE=28;
	static final int AIM_MIN_ANGLE=20;
	static final int AIM_MAX_ANGLE=80;
	static final int AIM_MIN_POWER=4;
	static final int AIM_MAX_POWER=14;
	static final int GRAVITY=30;
	static final int GROUND_Y=288;

	// Sky: each move flies strength*SKY_STEP_FRAMES frames at SKY_SPEED px and costs strength.
	static final int ENERGY=36;
	static final int SKY_SPEED=8;
	static final int SKY_STEP_FRAMES=5;
	static final int SKY_TOP=2 * TILE;
	static final int[] PTERODON_ROWS={906, 756, 606, 456, 306, 156};

	// Raft: rocks at (distance down the river, column); the river ends at RIVER_LENGTH.
	static final short[][] RIVER_ROCKS={{200,7},{420,4},{640,10},{860,6},{1080,9},{1300,4},{1520,7},{1740,10},{1960,5},{2180,8}};
	static final int RIVER_LENGTH=2400;
	static final int RAFT_START_SPEED=2;
	static final int RAFT_MAX_SPEED=6;

	int miniTimer;
	int score;
	byte[] raceResults=new byte[RACE_ARROWS];
	int cakes;
	int aimStep;
	int aimAngle;
	int aimPower;
	int aimDirection;
	int cakeX;
	int cakeY;
	int cakeSpeedX;
	int cakeSpeedY;
	int energy;
	int angle;
	int strength;
	int flightFrames;
	int raftSpeed;
	int heading;
	int travelled;

	boolean isMiniGame() {
		// Chapters 2, 4, 5 and 7 skip walking: update runs updateMiniGame and keys go to
		// miniGameKey.
		return chapter == 2 || chapter == 4 || chapter == 5 || chapter == 7;
	}

	/**
	 * The rules scene opens first and the game waits for it to close; a loss shows scene 46 and
	 * replays the chapter, a win ends it.
	 */
	void updateMiniGame() {
		switch (stageStep) {
			case STAGE_RULES:
				// The stage moves on before the scene opens, so the first update after the rules
				// close starts the game.
				stageStep=STAGE_READY;
				// Rules scenes: 45 for the race, 44 for T.REX, 58 for the sky and 59 for the raft.
				openScene(chapter == 2 ? 45 : chapter == 4 ? 44 : chapter == 5 ? 58 : 59);
				break;
			case STAGE_READY:
				startMiniGame();
				stageStep=STAGE_PLAYING;
				break;
			case STAGE_PLAYING:
				miniTimer++;
				if (chapter == 2) updateRace();
				else if (chapter == 4) updateTrex();
				else if (chapter == 5) updateSky();
				else updateRaft();
				break;
			case STAGE_LOST:
				stageStep=STAGE_OVER;
				// Reached on the update after scene 46 closes; replayMode asks for the chapter to
				// be played again after the closing wave.
				replayMode=true;
				GameScreen.setState(GameScreen.STATE_CLOSING_WAVE);
				break;
			default:break;
		}
	}

	void endMiniGame(boolean won) {
		if (won) {
			stageStep=STAGE_OVER;
			// STAGE_OVER leaves updateMiniGame idle while the closing wave runs.
			GameScreen.setState(GameScreen.STATE_CLOSING_WAVE);
		} else {
			stageStep=STAGE_LOST;
			openScene(SCENE_AGAIN);
		}
	}

	void startMiniGame() {
		miniTimer=0;
		Actor player=actors[playerIndex];
		switch (chapter) {
			case 2:
				score=0;
				for (int i=0; i < RACE_ARROWS; i++) raceResults[i]=-1;
				player.image=IMAGE_RAPTOR;
				player.x=RACE_MARK_X-8;
				player.y=RACE_LANE_Y-16;
				break;
			case 4:
				cakes=CAKES;
				aimStep=0;
				aimAngle=AIM_MIN_ANGLE;
				aimPower=AIM_MIN_POWER;
				aimDirection=1;
				// The actor list now holds the player, the T.REX and the cake; updateTrex reads
				// the cake at index 2.
				actors=new Actor[] {player, new Actor(MOUTH_X-8,GROUND_Y,IMAGE_TREX), new Actor(0,0,IMAGE_CAKE)};
				actors[1].width=64;
				// The T.REX's box runs from the ground up to the top of the mouth, 92 pixels tall.
				actors[1].height=GROUND_Y-MOUTH_Y;
				actors[2].width=8;
				actors[2].height=8;
				break;
			case 5:
				energy=ENERGY;
				angle=90;
				strength=3;
				flightFrames=0;
				player.image=IMAGE_COPTER;
				player.x=Camera.startTile[0] * TILE;
				player.y=(Camera.startTile[1]+1) * TILE;
				actors=new Actor[PTERODON_ROWS.length+1];
				actors[0]=player;
				for (int i=0; i < PTERODON_ROWS.length; i++) {
					Actor pterodon=new Actor(2 * TILE+i * 29,PTERODON_ROWS[i],IMAGE_PTERODON);
					pterodon.width=24;
					// Even rows fly right and odd rows left; the six speeds come out as 2, -3, 4,
					// -2, 3 and -4.
					pterodon.speedX=i % 2 == 0 ? 2+i % 3 : -2-i % 3;
					pterodon.minX=2 * TILE;
					pterodon.maxX=(mapWidth-2) * TILE;
					actors[i+1]=pterodon;
				}
				break;
			case 7:
				raftSpeed=RAFT_START_SPEED;
				heading=0;
				travelled=0;
				player.image=IMAGE_RAFT;
				actors=new Actor[RIVER_ROCKS.length+1];
				actors[0]=player;
				// Rocks start above the view; updateRaft places them from the distance travelled
				// each frame.
				for (int i=0; i < RIVER_ROCKS.length; i++) actors[i+1]=new Actor(RIVER_ROCKS[i][1] * TILE,-TILE,IMAGE_ROCK);
				break;
			default:break;
		}
	}

	void miniGameKey(int keyCode) {
		// Directions: 0 up, 1 right, 2 down, 3 left, 4 fire; other keys do nothing.
		int direction=-1;
		switch (keyCode) {
			case GameScreen.KEY_UP:
			case GameScreen.KEY_2:
				direction=0;
				break;
			case GameScreen.KEY_RIGHT:
			case GameScreen.KEY_6:
				direction=1;
				break;
			case GameScreen.KEY_DOWN:
			case GameScreen.KEY_8:
				direction=2;
				break;
			case GameScreen.KEY_LEFT:
			case GameScreen.KEY_4:
				direction=3;
				break;
			case GameScreen.KEY_FIRE:
			case GameScreen.KEY_5:
				direction=4;
				break;
			default:
				return;
		}
		if (chapter == 2 && direction < 4) raceKey(direction);
		else if (chapter == 4 && direction == 4) trexKey();
		else if (chapter == 5) skyKey(direction);
		else if (chapter == 7) raftKey(direction);
	}

	// Race

	static int raceArrival(int arrow) {
		// Arrow 0 reaches the mark at frame 40, and arrow 59, the last, at frame 630.
		return RACE_LEAD+arrow * RACE_SPACING;
	}

	static int raceDirection(int arrow) {
		// Indexes RACE_KEYS in the same order as miniGameKey's directions: arrow 0 wants 2, arrow
		// 1 wants 4, arrow 2 wants 8, and arrow 5 wants 2 again since (15+1)%4 is 0.
		return (arrow * 3+arrow / 5) % 4;
	}

	int nextArrow() {
		for (int i=0; i < RACE_ARROWS; i++) {
			// Unscored arrows hold -1, so this is the earliest arrow still waiting, or -1 once all
			// are scored.
			if (raceResults[i] < 0) return i;
		}
		return -1;
	}

	void raceKey(int direction) {
		int arrow=nextArrow();
		if (arrow < 0) return;
		int distance=Math.abs(miniTimer-raceArrival(arrow));
		// Presses more than RACE_GOOD frames from the waiting arrow are ignored without penalty.
		if (distance > RACE_GOOD) return;
		// A wrong key still uses up the arrow, scoring 0; the right key scores 5 within 2 frames
		// and 2 within 4.
		raceResults[arrow]=(byte)(direction != raceDirection(arrow) ? 0 : distance <= RACE_PERFECT ? 5 : 2);
		score+=raceResults[arrow];
	}

	void updateRace() {
		int arrow=nextArrow();
		// An arrow more than RACE_GOOD frames late scores 0; arrows come 10 frames apart, so one a
		// frame keeps up.
		if (arrow >= 0 && miniTimer-raceArrival(arrow) > RACE_GOOD) raceResults[arrow]=0;
		// The best possible score is 60 times 5, 300; winning needs more than 200, as 41 perfect
		// arrows give 205.
		if (nextArrow() < 0) endMiniGame(score > RACE_WIN);
	}

	// T.REX

	boolean mouthOpen() {
		// Open on frames 0 to 27 of every 48.
		return miniTimer % MOUTH_CYCLE < MOUTH_OPEN;
	}

	/**
	 * 5 fixes the swinging angle, then the swinging height, and throws.
	 */
	void trexKey() {
		if (aimStep == 0) {
			aimStep=1;
			// Resets the swing so the power starts rising from where it stands.
			aimDirection=1;
		} else if (aimStep == 1) {
			aimStep=2;
			Actor player=actors[playerIndex];
			// Positions and speeds in hundredths of a pixel; the angle is from the horizontal.
			cakeX=(player.x+player.width) * 100;
			cakeY=(player.y-player.height) * 100;
			// Dividing by 10, not the 1000 used for pixel offsets, leaves the speed in hundredths
			// of a pixel like cakeX.
			cakeSpeedX=aimPower * GameScreen.instance.cosScaled(aimAngle) / 10;
			// Negative because screen y grows downward, so a positive angle throws upward.
			cakeSpeedY=-aimPower * GameScreen.instance.sinScaled(aimAngle) / 10;
		}
	}

	void updateTrex() {
		if (aimStep == 0) {
			// The angle swings 2 degrees a frame between 20 and 80, turning at either end.
			aimAngle+=aimDirection * 2;
			if (aimAngle <= AIM_MIN_ANGLE && aimDirection < 0 || aimAngle >= AIM_MAX_ANGLE && aimDirection > 0) aimDirection=-aimDirection;
		} else if (aimStep == 1) {
			// The power moves one step every second frame between 4 and 14.
			if (miniTimer % 2 == 0) aimPower+=aimDirection;
			if (aimPower <= AIM_MIN_POWER && aimDirection < 0 || aimPower >= AIM_MAX_POWER && aimDirection > 0) aimDirection=-aimDirection;
		} else {
			cakeX+=cakeSpeedX;
			cakeY+=cakeSpeedY;
			// Gravity adds 30 hundredths, 0.3 pixels a frame, to the falling speed each frame.
			cakeSpeedY+=GRAVITY;
			Actor cake=actors[2];
			// Places the cake actor's 8 by 8 box centred on the flight point.
			cake.x=cakeX / 100-cake.width / 2;
			cake.y=cakeY / 100+cake.height / 2;
			// The mouth covers x 168 to 195 and y 196 to 223.
			boolean inMouth=cakeX / 100 >= MOUTH_X && cakeX / 100 < MOUTH_X+MOUTH_SIZE && cakeY / 100 >= MOUTH_Y && cakeY / 100 < MOUTH_Y+MOUTH_SIZE;
			if (inMouth && mouthOpen()) {
				endMiniGame(true);
			} else if (inMouth || cakeY / 100 >= GROUND_Y || cakeX / 100 >= mapWidth * TILE) {
				spawnEffect(cake.x,cake.y-cake.height,EFFECT_CLEAR,0);
				// Three cakes: losing the third ends the game as a loss, otherwise aiming starts
				// over.
				if (--cakes == 0) {
					endMiniGame(false);
				} else {
					aimStep=0;
					aimAngle=AIM_MIN_ANGLE;
					aimPower=AIM_MIN_POWER;
					aimDirection=1;
				}
			}
		}
	}

	// Sky

	/**
	 * 4/6 turn the flight angle, 2/8 change the strength, 5 flies; not while flying.
	 */
	void skyKey(int direction) {
		if (flightFrames > 0) return;
		switch (direction) {
			case 0:
				// Up raises the strength to at most 5 and down lowers it to at least 1.
				strength=Math.min(5,strength+1);
				break;
			case 1:
				// Right lowers the angle toward 20 and left raises it toward 160, 10 degrees a
				// press; 90 is straight up.
				angle=Math.max(20,angle-10);
				break;
			case 2:
				strength=Math.max(1,strength-1);
				break;
			case 3:
				angle=Math.min(160,angle+10);
				break;
			default:
				// A flight costs its strength in energy and lasts strength times 5 frames:
				// strength 3 costs 3 of the 36 and flies 15 frames.
				if (energy >= strength) {
					energy-=strength;
					flightFrames=strength * SKY_STEP_FRAMES;
				}
				break;
		}
	}

	void updateSky() {
		Actor copter=actors[playerIndex];
		if (flightFrames > 0) {
			flightFrames--;
			// Moving each axis separately through tryMove stops the flight at the first wall or
			// blocking object.
			if (!tryMove(copter,SKY_SPEED * GameScreen.instance.cosScaled(angle) / 1000,0)) flightFrames=0;
			// Negated so angles under 180 fly upward.
			if (!tryMove(copter,0,-SKY_SPEED * GameScreen.instance.sinScaled(angle) / 1000)) flightFrames=0;
		}
		for (int i=1; i < actors.length; i++) {
			// Touching any pterodon loses at once.
			if (copter.touches(actors[i])) {
				endMiniGame(false);
				return;
			}
		}
		// Reaching within two tiles of the map's top wins; running out of energy between flights
		// loses, so energy left below the strength needs a weaker flight.
		if (copter.y-copter.height <= SKY_TOP) endMiniGame(true);
		else if (flightFrames == 0 && energy == 0) endMiniGame(false);
	}

	// Raft

	/**
	 * 5 speeds up, 4 turns left, 6 turns right.
	 */
	void raftKey(int direction) {
		// Fire only speeds up, to at most 6; heading is a sideways drift of -2 to 2 pixels a
		// frame.
		if (direction == 4) raftSpeed=Math.min(RAFT_MAX_SPEED,raftSpeed+1);
		else if (direction == 3) heading=Math.max(-2,heading-1);
		else if (direction == 1) heading=Math.min(2,heading+1);
	}

	void updateRaft() {
		Actor raft=actors[playerIndex];
		travelled+=raftSpeed;
		raft.x+=heading;
		boolean crashed=hitsWall(raft.x,raft.y-raft.height,raft.width,raft.height);
		for (int i=1; i < actors.length; i++) {
			Actor rock=actors[i];
			// A rock sits its remaining distance above the raft: the rock at 200 starts 200 pixels
			// up and reaches the raft when travelled is 200.
			rock.y=raft.y-(RIVER_ROCKS[i-1][0]-travelled);
			if (raft.touches(rock)) crashed=true;
		}
		// A crash is checked first, so crashing on the last frame still loses. At the start speed
		// of 2 the 2400-pixel river takes 1200 frames.
		if (crashed) endMiniGame(false);
		else if (travelled >= RIVER_LENGTH) endMiniGame(true);
	}

	void drawMiniGame() {
		Actor player=actors[playerIndex];
		switch (chapter) {
			case 2:
				SpriteRenderer.drawRect((byte)1,RACE_MARK_X,RACE_LANE_Y-2,TILE,TILE+4,false,20,HUD_COLOR,50);
				// Drawing starts at the waiting arrow and stops at the first one past the screen's
				// width, since later arrows sit further right.
				for (int i=nextArrow(); i >= 0 && i < RACE_ARROWS; i++) {
					// Each frame early puts an arrow 6 pixels right of the mark: 10 frames early
					// is 60 pixels.
					int x=RACE_MARK_X+(raceArrival(i)-miniTimer) * RACE_ARROW_SPEED;
					if (x > GameScreen.screenWidth) break;
					SpriteRenderer.drawImage(IMAGE_ARROW,x,RACE_LANE_Y,20,(byte)0,50);
					SpriteRenderer.drawText((byte)4,RACE_KEYS[raceDirection(i)],x+TILE / 2,RACE_LANE_Y+1,0x10|1,HUD_COLOR,51);
				}
				// Adding the camera position keeps the text at the screen's top-left once the
				// camera offset is subtracted.
				SpriteRenderer.drawText((byte)4,SCORE_LABEL+score,Camera.x+4,Camera.y+4,20,HUD_COLOR,100);
				break;
			case 4:
				if (mouthOpen()) SpriteRenderer.drawImage(IMAGE_MOUTH,MOUTH_X,MOUTH_Y,20,(byte)0,35);
				if (aimStep < 2) {
					int x=player.x+player.width;
					int y=player.y-player.height;
					// The aim line grows 4 pixels for each step of power along the current angle.
					SpriteRenderer.drawLine((byte)3,x,y,x+aimPower * 4 * GameScreen.instance.cosScaled(aimAngle) / 1000,
							y-aimPower * 4 * GameScreen.instance.sinScaled(aimAngle) / 1000,20,HUD_COLOR,50);
				}
				SpriteRenderer.drawText((byte)4,"Ba\u0301nh: "+cakes,Camera.x+4,Camera.y+4,20,HUD_COLOR,100);
				break;
			case 5:
				SpriteRenderer.drawLine((byte)3,player.x+player.width / 2,player.y-player.height / 2,
						player.x+player.width / 2+strength * 8 * GameScreen.instance.cosScaled(angle) / 1000,
						player.y-player.height / 2-strength * 8 * GameScreen.instance.sinScaled(angle) / 1000,20,HUD_COLOR,50);
				SpriteRenderer.drawText((byte)4,"N\u0103ng l\u01b0\u01a1\u0323ng: "+energy,Camera.x+4,Camera.y+4,20,HUD_COLOR,100);
				break;
			default:
				SpriteRenderer.drawText((byte)4,"T\u00f4\u0301c \u0111\u00f4\u0323: "+raftSpeed,Camera.x+4,Camera.y+4,20,HUD_COLOR,100);
				break;
		}
	}
}
