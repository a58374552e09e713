/*
 * Runs the whole game screen as one state machine on a MIDP Canvas. The static currentState
 * decides, in paint, what each frame draws and, in keyPressed, what a key does. setState stores
 * the state being left in previousState and resets animTimer, which each state uses as its frame
 * counter or its menu cursor. Draw helpers queue sprites through SpriteRenderer, and flushSprites
 * at the end of every paint sorts that queue by layer and renders it. Gameplay runs in GameWorld,
 * which this screen updates and draws during play and behind overlays such as dialogue, menus and
 * the inventory. Progress is kept as a two-byte record in a RecordStore, written after each
 * story-mode chapter load and read at start-up and from the main menu.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class GameScreen extends Canvas {
	public static byte frameCounter=0;
	/**
	 * The layout is fixed at 240 by 320 pixels. Most drawing code below writes 240, 320 and their
	 * halves 120 and 160 as literals instead of reading these constants, so a different screen
	 * size means changing those literals too.
	 */
	public static final int screenWidth=240;
	public static final int screenHeight=320;
	/**
	 * These are MIDP font constants: face 0 is the system face and style 0 is plain, while sizes
	 * 8, 0 and 16 are small, medium and large. Most menus and text screens switch to smallFont,
	 * and paint starts each frame with largeFont.
	 */
	protected static final Font smallFont=Font.getFont(0,0,8);
	protected static final Font plainFont=Font.getFont(0,0,0);
	protected static final Font largeFont=Font.getFont(0,0,16);
	/**
	 * Arrow, fire and soft keys use these negative, device-specific codes as delivered to
	 * keyPressed. Digit, star and pound keys arrive as their character codes, which is why those
	 * constants are bytes built from chars; keyPressed matches both kinds in the same switch
	 * statements, with the bytes widening to int.
	 */
	public static final int KEY_UP=-1;
	public static final int KEY_DOWN=-2;
	public static final int  KEY_LEFT=-3;
	public static final int KEY_RIGHT=-4;
	public static final int KEY_SOFT_LEFT=-6;
	public static final int  KEY_SOFT_RIGHT=-7;
	public static final int  KEY_FIRE=-5;
	public static final int KEY_BACK = -11;
	public static final byte KEY_0=(byte)'0';
	public static final byte KEY_1=(byte)'1';
	public static final byte KEY_2=(byte)'2';
	public static final byte KEY_3=(byte)'3';
	public static final byte KEY_4=(byte)'4';
	public static final byte KEY_5=(byte)'5';
	public static final byte KEY_6=(byte)'6';
	public static final byte KEY_7=(byte)'7';
	public static final byte KEY_8=(byte)'8';
	public static final byte KEY_9=(byte)'9';
	public static final byte KEY_STAR=(byte)'*';
	public static final byte KEY_POUND=(byte)'#';
	/**
	 * Screen states held in currentState. The three negative splash states run in order -3, -2, -1
	 * and then hand over to STATE_STARTUP_LOAD. The numbering has gaps, so states are told apart
	 * only by these constants.
	 */
	protected static final byte STATE_SPLASH_1=-3;
	protected static final byte STATE_SPLASH_2=-2;
	protected static final byte STATE_SPLASH_3=-1;
	protected static final byte STATE_INTRO=0;
	protected static final byte STATE_CHAPTER_LOAD=1;
	protected static final byte STATE_MAIN_MENU=2;
	protected static final byte STATE_GAME_MENU=3;
	protected static final byte STATE_SOUND_SETTING=4;
	protected static final byte STATE_CONTROLS_HELP = 5;
	protected static final byte STATE_CREDITS = 6;
	protected static final byte STATE_PLAY=7;
	protected static final byte STATE_PAUSE=9;
	protected static final byte STATE_DIALOGUE = 10;
	protected static final byte STATE_CIRCLE_WIPE = 14;
	protected static final byte STATE_CLOSING_WAVE = 15;
	protected static final byte STATE_CHAPTER_BANNER = 16;
	protected static final byte STATE_WORLD_WAIT = 17;
	protected static final byte STATE_WORLD_END = 18;
	protected static final byte STATE_EXIT = 19;
	protected static final byte STATE_STARTUP_LOAD = 20;
	protected static final byte STATE_RETURN_TO_MENU=21;
	protected static final byte STATE_SCROLL_LINES = 23;
	protected static final byte STATE_HELP_TEXT = 26;
	protected static final byte STATE_HINTS = 27;
	protected static final byte STATE_TRANSITION = 28;
	protected static final byte STATE_GAME_SOUND_SETTING=29;
	protected static final byte STATE_INVENTORY = 30;
	protected static final byte STATE_STORY_PAGE = 31;
	protected static final byte STATE_MINIGAME_MENU=33;
	/**
	 * Starting at SPLASH_2 means the first splash step (-3) is never shown at start-up.
	 */
	static byte currentState=STATE_SPLASH_2;
	/**
	 * Set by setState to the state being left. Sound settings, controls help, credits and hints
	 * return with setState(previousState), which in turn makes the screen just left the new
	 * previousState.
	 */
	static byte previousState=STATE_SPLASH_1;
	/**
	 * Reset to 0 by every setState. Timed screens use it as a frame counter (splashes, exit,
	 * return-to-menu, credits, inventory and dialogue animations). The main menu, game menu and
	 * minigame menu use it as the highlighted row, so entering any of them starts on the first
	 * row.
	 */
	static int animTimer=0;
	static int counter=0;
	static boolean running=true;
	/**
	 * Counts frames of gameplay and of the open inventory. drawMarqueeText advances its text only
	 * on frames where tickCount is a multiple of the interval.
	 */
	public static int tickCount=0;
	/**
	 * Gates every click sound played from keyPressed and the inventory. The sound settings keys
	 * derive it from soundOption.
	 */
	public static boolean soundOn=true;
	GameWorld gameWorld;
	static GameScreen instance;
	SoundPlayer soundPlayer = new SoundPlayer();
	int offsetX=0;
	int offsetY=0;
	/**
	 * Background tile scroll offsets, moved one pixel per frame diagonally by drawBackgroundTiles.
	 * They wrap after 48 pixels, the tile size, so the tiling looks continuous.
	 */
	short bgScrollX=0;
	short bgScrollY=-48;
	/**
	 * Selects which step of the main menu's unfolding animation drawMenuButtons draws, from 0 to
	 * 6. Only step 6 shows all rows with a highlight.
	 */
	byte menuStep=0;

	/**
	 * Entries 0 to 6 are the main menu rows, in the order keyPressed handles them for animTimer 0
	 * to 6. Entry 8 is the heading drawn above the panel.
	 */
	static final String[] menuLabels={"Ch\u01a1i ti\u00ea\u0301p", "Ch\u01a1i m\u01a1\u0301i", "Mini-game",
			"H\u01b0\u01a1\u0301ng d\u00e2\u0303n", "Ca\u0300i \u0111\u0103\u0323t", "Th\u00f4ng tin", "Thoa\u0301t",
			"Menu chi\u0301nh", "MENU CHI\u0301NH"};
	byte subSelection=0;
	boolean pauseFlag;
	/**
	 * The first four entries are the in-game menu rows, matched by position to the animTimer cases
	 * 0 to 3 in keyPressed for STATE_GAME_MENU.
	 */
	static final String[] menuItems={"Ch\u01a1i ti\u00ea\u0301p", "H\u01b0\u01a1\u0301ng d\u00e2\u0303n",
			"Ca\u0300i \u0111\u0103\u0323t", "Menu chi\u0301nh",
			"Tr\u00ean \u0111\u01b0\u01a1\u0300ng th\u01b0\u0323c \u0111\u01a1n"};
	/**
	 * Drawn as they are by drawHintsMenu, one per line, 15 pixels apart.
	 */
	private static final String[] hintLines={"2 4 6 8", "L\u00ean Tra\u0301i Pha\u0309i Xu\u00f4\u0301ng",
			"-Di chuy\u00ea\u0309n", "Nh\u00e2\u0301n phi\u0301m 0", "-M\u01a1\u0309 tu\u0301i \u0111\u00f4\u0300",
			"Phi\u0301m 5 ho\u0103\u0323c phi\u0301m OK",
			"-S\u01b0\u0309 du\u0323ng ca\u0301c ba\u0309o b\u00f4\u0301i"};
	// Sine values for 0..90 degrees in 10 degree steps, scaled by 1000
	int[] sinTable={0,174,342,500,643,766,866,940,985,1000};
	int tempIndexA;
	int tempIndexB;
	/**
	 * Intro animation counters, kept as bytes and capped (at 90, at the last xs index and at 100)
	 * so they never pass the byte limit of 127. Entry 0 drives the upward slide, entry 1 indexes
	 * the walk-in offsets and entry 2 delays the walk-in.
	 */
	byte[] introTimers={0,0,0};
	/**
	 * Indexed by gameWorld.chapter in drawChapterTitle. There are nine names, for chapters 0 to 8,
	 * which is why chapter 9 skips the title.
	 */
	public static String[] chapterNames={"Ch\u01b0\u01a1ng 1: \u0110i b\u00f4\u0323 \u0111\u01b0\u01a1\u0300ng da\u0300i",
			"Ch\u01b0\u01a1ng 2: Khu\u0309ng long cha\u0323y \u0111ua",
			"Mini-game: Cha\u0323y \u0111i! Khu\u0309ng long",
			"Ch\u01b0\u01a1ng 3: H\u00f4\u0300 n\u01b0\u01a1\u0301c nguy hi\u00ea\u0309m",
			"Mini-game: Thu\u00e2\u0300n phu\u0323c T.REX", "Mini-game: Kh\u00f4ng trung kinh hoa\u0300ng",
			"Ch\u01b0\u01a1ng 4: Nguy\u00ean li\u00ea\u0323u la\u0300m be\u0300",
			"Mini-game: Che\u0300o be\u0300 v\u01b0\u01a1\u0323t s\u00f4ng",
			"Ch\u01b0\u01a1ng 5: C\u0103n c\u01b0\u0301 kinh h\u00f4\u0300n"};
	/**
	 * Frame index into the offsets table of drawChapterTitle, reset to 0 when the banner finishes.
	 */
	byte textScroll=0;
	/**
	 * Each row is the source rectangle {x, y, width, height} in image 80 for one opening step of
	 * the dialogue box. Step 0 is empty, and step 4 is the full 240 by 65 box that stays shown
	 * while text types.
	 */
	short[][] dialogFrameWidths={{0,0,0,0},{102,93,32,5},{0,92,100,9},{0,65,176,27},{0,0,240,65}};
	/**
	 * Per-step position offsets added to the box origin, paired row for row with dialogFrameWidths
	 * so the partly open box lines up with each frame.
	 */
	byte[][] dialogOffsets={{0,0},{72,-28},{38,-26},{0,-17},{0,0}};
	/**
	 * Position in the six-frame blink cycle of drawCursorBlink.
	 */
	byte flickerIndex=0;
	/**
	 * Pixels the story page text has scrolled. It also picks the illustration shown above the
	 * text.
	 */
	int textScrollPos=0;
	String[] storyPage;
	// Per dialogue line: portrait frame (-1 for none), speaker, text colour
	public static final short[][][] sceneScript={{{0,1,0}},{{0,1,0}},{{0,1,0}},{{1,1,0},{2,0,0}},{{0,3,0}},{{0,0,1},{1,1,0}},{{0,1,0},{0,3,0},{2,4,0}},{{1,1,0},{0,5,0},{0,4,0},{1,1,0}},{{0,1,0},{3,0,0},{2,1,0},{3,2,0},{3,3,0},{2,4,0},{0,0,0}},{{2,0,1},{0,0,1},{1,1,0},{0,0,0}},{{-1,6,1}},{{4,0,0},{0,2,0},{3,0,0}},{{2,0,1},{1,1,0}},{{-1,6,1},{-1,6,1}},{{0,0,1}},{{-1,6,1}},{{-1,6,1}},{{-1,6,1}},{{-1,6,1}},{{4,0,0}},{{2,0,1},{-1,6,1}},{{3,0,0},{4,0,0}},{{2,0,1},{-1,6,1}},{{3,1,0},{0,0,0},{3,1,0},{0,0,1}},{{0,1,0},{3,0,0},{1,1,0},{2,0,0}},{{1,1,0}},{{4,0,0}},{{2,0,1},{-1,6,1}},{{2,0,0}},{{0,1,0}},{{2,0,0}},{{3,0,2}},{{3,2,0},{0,3,0},{0,0,0}},{{2,0,0}},{{1,1,0}},{{2,4,0},{0,2,0},{2,0,0}},{{2,3,0},{0,0,0}},{{0,4,0},{0,0,0},{1,1,0}},{{4,0,0}},{{2,0,1},{-1,6,1}},{{0,0,0}},{{2,0,1},{-1,6,1}},{{0,0,0},{3,1,0},{2,3,0},{3,4,0}},{{2,0,0}},{{2,0,0}},{{2,0,1},{2,0,1},{2,0,1},{2,0,1}},{{1,0,2}},{{-1,6,1}},{{-1,6,1}},{{-1,6,1}},{{-1,6,1}},{{-1,6,1}},{{-1,6,1}},{{0,0,0}},{{3,4,0},{0,0,0},{1,4,0}},{{3,2,0},{2,3,0},{2,0,0},{1,4,0},{0,4,0}},{{0,0,0}},{{3,2,0},{3,1,0},{2,3,0}},{{0,0,1},{0,0,1},{0,0,1}},{{0,0,1},{0,0,1},{0,0,1}},{{0,0,0},{3,4,0},{1,3,0},{2,0,0},{-1,6,1}},{{3,0,2}},{{0,0,0},{2,3,0}},{{0,1,0},{0,0,0}},{{4,0,0},{0,7,0},{2,1,0},{1,7,0}},{{3,1,0},{5,0,0}},{{1,7,0},{3,1,0},{2,0,0},{1,7,0}},{{0,1,0},{0,4,0},{0,0,0}}};
	/**
	 * Dialogue text, indexed as dialogue[sceneIndex][sceneLine]. Each scene must have as many
	 * lines as the matching sceneScript row, because drawDialogue reads the portrait, speaker and
	 * colour for the same sceneLine, and keyPressed uses this array's length to decide when a
	 * scene ends.
	 */
	public static String[][] dialogue={{"\u0110\u00ea\u0301n r\u00f4\u0300i \u01b0\uff1f"},
			{"Hi\u0300nh nh\u01b0 c\u00f4\u0303 ma\u0301y th\u01a1\u0300i gian g\u0103\u0323p s\u01b0\u0323 c\u00f4\u0301\uff01Mo\u0323i ng\u01b0\u01a1\u0300i \u0111\u00e2u ca\u0309 r\u00f4\u0300i\uff1f"},
			{"\u0110\u00d4R\u00caMON\uff01XUKA\uff01X\u00caK\u00d4\uff01CHAIEN\uff01\u2026\u2026"},
			{"Ca\u0301c c\u00e2\u0323u \u0111\u00e2y r\u00f4\u0300i\uff01\u01a0\u2026 v\u00e2\u0303n ch\u01b0a \u0111u\u0309\uff0cco\u0300n thi\u00ea\u0301u \u0110\u00d4R\u00caMON\u3002",
			"\u0110\u00e2y\uff0ct\u01a1\u0301 \u01a1\u0309 \u0111\u00e2y\uff01"},
			{"Me\u0300o u\u0301 \u0111\u00e2y r\u00f4\u0300i! \u0110\u00e2y la\u0300 n\u01a1i na\u0300o th\u00ea\u0301\uff1f"},
			{"\u0110\u00e2y l\u00e0 th\u01a1\u0300i c\u00f4\u0309 \u0111a\u0323i! Tr\u01b0\u1edbc ti\u00ean\uff0cc\u00e2\u0323u t\u00ecm PISU \u0111i\uff0cco\u0300n t\u01a1\u0301 se\u0303 s\u01b0\u0309a c\u00f4\u0303 ma\u0301y th\u01a1\u0300i gian\u3002",
			"Th\u00ea\u0301 thi\u0300 c\u00e2\u0323u mau s\u01b0\u0309a no\u0301 \u0111i\uff01"},
			{"Nhi\u0300n ki\u0300a\uff01\u0110\u00e2y chi\u0301nh la\u0300 n\u01a1i chu\u0301ng ta chia tay v\u01a1\u0301i PISU\uff01PISU \u01a1i\uff01Ma\u0300y \u01a1\u0309 \u0111\u00e2u co\u0301 nghe tao go\u0323i kh\u00f4ng\uff1f",
			"Co\u0301 \u0111u\u0301ng la\u0300 \u01a1\u0309 \u0111\u00e2y kh\u00f4ng?",
			"Ca\u0301c c\u00e2\u0323u nhi\u0300n ki\u0300a\uff01"},
			{"PISU\uff01\u0110u\u0301ng la\u0300 ma\u0300y r\u00f4\u0300i\uff01\u00d4i\uff01Tao nh\u01a1\u0301 ma\u0300y qua\u0301\uff01",
			"PIPI\u2026\u2026PIPII\uff01",
			"Cho bo\u0323n t\u01a1\u0301 xin l\u00f4\u0303i nhe\u0301\uff01Vi\u0300 nghi ng\u01a1\u0300 c\u00e2\u0323u no\u0301i khoa\u0301c\u3002",
			"Nhanh l\u00ean PISU\u2026 Tao se\u0303 \u0111\u01b0a ma\u0300y tr\u01a1\u0309 v\u00ea\u0300 Nh\u00e2\u0323t Ba\u0309n\uff01"},
			{"Chu\u00e2\u0309n bi\u0323 quay v\u00ea\u0300 th\u00f4i \u0110\u00d4R\u00caMON\uff01",
			"T\u01a1\u0301\u2026t\u01a1\u0301 r\u00e2\u0301t ti\u00ea\u0301c\u2026H\u00f4m tr\u01b0\u01a1\u0301c c\u00f4\u0303 ma\u0301y cu\u0309a t\u01a1\u0301 \u0111a\u0303 bi\u0323 t\u00ean sa\u0301t thu\u0309 a\u0301o \u0111en b\u0103\u0301n h\u01b0 b\u00f4\u0323 ph\u00e2\u0323n kh\u01a1\u0309i \u0111\u00f4\u0323ng\u2026ch\u01b0a ki\u0323 s\u01b0\u0309a ch\u01b0\u0303a thi\u0300 h\u00f4m nay la\u0323i pha\u0309i ch\u01a1\u0309 qua\u0301 ta\u0309i\uff0c\u0111\u00f4\u0323ng c\u01a1 chi\u0323u kh\u00f4ng n\u00f4\u0309i \u0111a\u0303 b\u00f4\u0301c cha\u0301y\u2026",
			"Th\u00ea\u0301 la\u0300 th\u00ea\u0301 na\u0300o\uff1f\uff01",
			"Ta\u0323i sao \u0111\u00f4\u0323ng c\u01a1 la\u0323i cha\u0301y c\u01a1 ch\u01b0\u0301\uff1f",
			"V\u00e2\u0323y la\u0300 bo\u0323n mi\u0300nh se\u0303 ke\u0323t la\u0323i \u0111\u00e2y vi\u0303nh vi\u00ea\u0303n\uff01\u0110u\u0301ng v\u00e2\u0323y \u01b0\uff1f",
			"C\u00e2\u0323u ha\u0303y nghi\u0303 ca\u0301ch thoa\u0301t kho\u0309i n\u01a1i na\u0300y \u0111i me\u0300o u\u0301\uff01",
			"T\u01a1\u0301 nghi\u0303 ra r\u00f4\u0300i\u2026"},
			{"Va\u0300o th\u01a1\u0300i c\u00f4\u0309 \u0111a\u0323i\uff0cca\u0301c \u0111a\u0323i lu\u0323c ch\u01b0a ta\u0301ch r\u01a1\u0300i nhau\uff0cma\u0300 n\u00f4\u0301i li\u00ea\u0300n tha\u0300nh 1 da\u0309i\u2026Vi\u0300 v\u00e2\u0323y ng\u01b0\u01a1\u0300i ta hoa\u0300n toa\u0300n co\u0301 th\u00ea\u0309 \u0111i t\u01b0\u0300 My\u0303 sang Nh\u00e2\u0323t b\u0103\u0300ng \u0111\u01b0\u01a1\u0300ng b\u00f4\u0323\uff0cma\u0300 kh\u00f4ng pha\u0309i b\u0103ng qua vu\u0300ng bi\u00ea\u0309n na\u0300o ca\u0309\uff01",
			"Chong cho\u0301ng tre cu\u0309a t\u01a1\u0301 chi\u0309 du\u0300ng \u0111\u00ea\u0309 bay qua nh\u01b0\u0303ng c\u01b0\u0323 li g\u00e2\u0300n\uff0c\u0111i\u0323a hi\u0300nh \u0111\u01a1n gia\u0309n\u2026\u0110a\u0323t 80 km/gi\u01a1\u0300\uff01 va\u0300 c\u01b0\u0301 m\u00f4\u0303i 8 ti\u00ea\u0301ng la\u0323i pha\u0309i na\u0323p \u0111i\u00ea\u0323n\u2026Chu\u0301ng ta co\u0301 kha\u0301 nhi\u00ea\u0300u th\u01a1\u0300i gian \u0111\u00ea\u0309 nghi\u0309 ng\u01a1i\uff01",
			"Ha Ha\uff01Th\u00ea\u0301 la\u0300 \u00f4\u0309n r\u00f4\u0300i\uff01Chu\u0301ng ta s\u0103\u0301p thoa\u0301t na\u0323n r\u00f4\u0300i\uff01",
			"Ch\u00fang ta ph\u1ea3i m\u1ea5t 1 th\u1eddi gian d\u00e0i \u0111\u00e2\u0301y\uff01T\u00e2\u0301t ca\u0309 \u0111a\u0303 s\u0103\u0303n sa\u0300ng ch\u01b0a\uff1fChu\u0301ng ta l\u00ean \u0111\u01b0\u01a1\u0300ng na\u0300o\uff01"},
			{"Ph\u00edm 2\uff0c8\uff0c4\uff0c6 ho\u1eb7c ph\u00edm L\u00ean\uff0cXu\u1ed1ng\uff0cTr\u00e1i, Ph\u1ea3i\uff1a\u0111\u00ea\u0309 di chuy\u00ea\u0309n\u3002"},
			{"Co\u0301 1 ta\u0309ng \u0111a\u0301 l\u01a1\u0301n ca\u0309n \u0111\u01b0\u01a1\u0300ng tu\u0323i mi\u0300nh",
			"La\u0300m sao tu\u0323i mi\u0300nh co\u0301 th\u00ea\u0309 di\u0323ch chuy\u00ea\u0309n ta\u0309ng \u0111a\u0301 \u0111\u00e2y\uff1f",
			"\u0110\u00e2y\u2026la\u0300 ca\u0309 1 v\u00e2\u0301n \u0111\u00ea\u0300 \u0111\u00e2\u0301y\uff01"},
			{"G\u0103ng Tay Ma Thu\u00e2\u0323t\uff01No\u0301 se\u0303 giu\u0301p cho nh\u01b0\u0303ng ng\u01b0\u01a1\u0300i nho\u0309 y\u00ea\u0301u tr\u01a1\u0309 l\u00ean khoe\u0309 h\u01a1n\uff01",
			"T\u00f4\u0301t l\u0103\u0301m\uff0cchu\u0301ng ta se\u0303 du\u0300ng \u0111\u00ea\u0301n no\u0301\uff01"},
			{"Nh\u00e2\u0301n ph\u00edm 0 \u0111\u00ea\u0309 m\u01a1\u0309 tu\u0301i \u0111\u00f4\u0300\u3002Ch\u1ecdn G\u0103ng Tay Ma Thu\u1eadt\uff0c\u0111i \u0111\u00ea\u0301n \u0111\u00e2\u0300u ta\u0309ng \u0111a\u0301 sau \u0111\u00f3 nh\u1ea5n phi\u0301m s\u1ed1 5 ho\u0103\u0323c n\u00fat OK\uff0cb\u1ea1n co\u0301 th\u00ea\u0309 ba\u0301m va\u0300o ta\u0309ng \u0111a\u0301\uff0csau \u0111\u00f3 b\u1ea5m c\u00e1c ph\u00edm m\u0169i t\u00ean \u0111\u1ec3 \u0111\u1ea9y v\u00e0 k\u00e9o\u3002B\u1ea5m ph\u00edm s\u1ed1 5 ho\u1eb7c n\u00fat OK\uff0cb\u1ea1n c\u00f3 th\u1ec3 bu\u00f4ng ta\u0309ng \u0111a\u0301 ra\u3002",
			"Ch\u00fa \u00fd\uff1am\u1ed7i ta\u0309ng \u0111a\u0301 l\u01a1\u0301n \u0111\u1ec1u c\u00f3 pha\u0323m vi di chuy\u00ea\u0309n nh\u1ea5t \u0111\u1ecbnh\u3002"},
			{"\u0110\u00e2y l\u00e0 m\u1ed9t lo\u1ea1i tr\u00e1i c\u00e2y hoang d\u00e3\uff0cv\u00e0 c\u00f3 th\u1ec3 s\u01b0\u0309 du\u0323ng nh\u01b0 1 lo\u1ea1i th\u1ef1c ph\u1ea9m kh\u00f4\uff0cch\u00fang mi\u0300nh ph\u1ea3i t\u00ecm \u0111\u1ee7 th\u1ee9c \u0103n kh\u00f4 \u0111\u1ec3 \u0111i da\u0300i nga\u0300y\u3002"},
			{"Tha\u0300nh ph\u00e2\u0300n 1: Nho r\u01b0\u0300ng"}, {"Tha\u0300nh ph\u00e2\u0300n 2: Ca\u0301"},
			{"Tha\u0300nh ph\u00e2\u0300n 3: Con so\u0300"}, {"Tha\u0300nh ph\u00e2\u0300n 4: Ha\u0323t th\u00f4ng"},
			{"Co\u0301 h\u00f4\u0301 ca\u0323n ca\u0309n \u0111\u01b0\u01a1\u0300ng tu\u0323i mi\u0300nh\u2026\u0111u\u0301ng r\u00f4\u0300i ta n\u00ean s\u01b0\u0309 du\u0323ng ca\u0301i na\u0300y\uff01"},
			{"Ma\u0301y L\u00e1t G\u1ea1ch Kh\u00f4ng Khi\u0301\uff01S\u1ea3n xu\u1ea5t g\u1ea1ch trong kh\u00f4ng kh\u00ed\uff0cnh\u01b0ng sau m\u1ed9t th\u1eddi gian n\u00f3 s\u1ebd bi\u1ebfn m\u1ea5t\u3002",
			"Nh\u1ea5n ph\u00edm 0 \u0111\u1ec3 m\u1edf t\u00fai \u0111\u00f4\u0300\uff0ccho\u0323n M\u00e1y L\u00e1t G\u1ea1ch Kh\u00f4ng Kh\u00ed\u3002\u0110\u00ea\u0301n g\u1ea7n 1 h\u1ed1 n\u00f4ng\uff0cnh\u1ea5n ph\u00edm m\u0169i t\u00ean \u0111\u1ec3 ch\u1ecdn m\u1ed9t v\u1ecb tr\u00ed v\u00e0 b\u1ea5m 5 ho\u1eb7c n\u00fat OK c\u00f3 th\u1ec3 s\u1ea3n xu\u1ea5t trong m\u1ed9t h\u1ed1 n\u00f4ng tr\u00ean nh\u1eefng vi\u00ean g\u1ea1ch\uff0ct\u00f4\u0301i \u0111a sa\u0309n xu\u00e2\u0301t 2 vi\u00ean ga\u0323ch\u3002"},
			{"\u00d4i\uff01Ca\u0301i ra\u0303nh nu\u0301i na\u0300y r\u00f4\u0323ng qua\u0301!",
			"Mi\u0300nh n\u00ean du\u0300ng ca\u0301i na\u0300y\uff01"},
			{"Mu\u0303i T\u00ean Tru\u0301ng \u0110i\u0301ch\uff01Co\u0301 th\u00ea\u0309 bay theo ca\u0301ch t\u00ean na\u0300y \u0111\u00ea\u0301n b\u00e2\u0301t c\u01b0\u0301 \u0111\u00e2u\uff01",
			"\u0110\u00ea\u0301n me\u0301p ra\u0303nh nu\u0301i\uff0cnh\u00e2\u0301n phi\u0301m 5 ho\u0103\u0323c nu\u0301t OK \u0111\u00ea\u0309 bay \u0111\u00ea\u0301n t\u00e2m\u3002"},
			{"Ca\u0301i gi\u0300 th\u00ea\u0301 kia\uff1fTr\u00f4ng \u0111a\u0301ng s\u01a1\u0323 qua\u0301\uff01",
			"C\u00e2\u0323u \u0111\u01b0\u0300ng lo, no\u0301 la\u0300 hoa th\u01b0\u0323c v\u00e2\u0323t co\u0301 r\u0103ng \u01a1\u0309 th\u01a1\u0300i c\u00f4\u0309 \u0111a\u0323i\u3002",
			"No\u0301 \u0111\u01b0\u0301ng ca\u0309n \u0111\u01b0\u01a1\u0300ng tu\u0323i mi\u0300nh nh\u01b0 th\u00ea\u0301 thi\u0300 la\u0300m sao ma\u0300 \u0111i qua \u0111\u00e2y\uff1f",
			"Chi\u0309 c\u00e2\u0300n \u0111\u0103\u0323t 1 v\u00e2\u0323t n\u0103\u0323ng l\u00ean ph\u00ea\u0323 xi\u0309 hoa t\u01b0\u01a1ng \u01b0\u0301ng thi\u0300 no\u0301 se\u0303 thu\u0323t xu\u00f4\u0301ng \u0111\u00e2\u0301t\uff01"},
			{"Ca\u0301i v\u00e2\u0323t ky\u0300 qua\u0301i kia ch\u0103\u0301c la\u0300 ph\u00ea\u0323 xi\u0309 hoa r\u00f4\u0300i\uff1f",
			"\u01af\u0300\uff0cnh\u01b0ng tu\u0323i mi\u0300nh kh\u00f4ng co\u0301 v\u00e2\u0323t n\u0103\u0323ng\uff01",
			"Kh\u00f4ng sao\uff01T\u01a1\u0301 se\u0303 \u0111\u01b0\u0301ng l\u00ean ph\u00ea\u0323 xi\u0309 hoa\uff01",
			"Y\u0301 ki\u00ea\u0301n hay\uff01Chu\u0301ng mi\u0300nh cu\u0300ng la\u0300m nhe\u0301\u3002"},
			{"\u0110\u00d4R\u00caMON\uff0cc\u00e2\u0323u \u0111i qua nhanh l\u00ean\uff01Kh\u00f4ng no\u0301 \u0111o\u0301ng la\u0323i thi\u0300 nguy\u3002"},
			{"B\u01b0\u0301c t\u01b0\u01a1\u0300ng \u0111a\u0301ng ghe\u0301t\uff01Xem t\u01a1\u0301 \u0111\u00e2y\uff01"},
			{"Vo\u0300ng Xuy\u00ean Th\u00e2\u0301u\uff01Khi a\u0301p no\u0301 l\u00ean b\u00e2\u0301t ky\u0300 v\u00e2\u0323t th\u00ea\u0309 na\u0300o thi\u0300 ta\u0323o ra 1 l\u00f4\u0303 th\u00f4ng xuy\u00ean qua v\u00e2\u0323t th\u00ea\u0309 \u0111o\u0301\uff0cca\u0301i l\u00f4\u0303 na\u0300y \u0111u\u0309 l\u01a1\u0301n \u0111\u00ea\u0309 1 ng\u01b0\u01a1\u0300i chui qua\u3002",
			"Va\u0300o tu\u0301i \u0111\u00f4\u0300\uff0ccho\u0323n Vo\u0300ng Xuy\u00ean Th\u00e2\u0301u\u3002\u0110i t\u01a1\u0301i g\u00e2\u0300n b\u01b0\u0301c t\u01b0\u01a1\u0300ng nh\u00e2\u0301n phi\u0301m 5 ho\u0103\u0323c OK \u0111\u00ea\u0309 \u0111i qua b\u01b0\u0301c t\u01b0\u01a1\u0300ng \u0111o\u0301\uff01"},
			{"N\u00d4BITA\uff0cgi\u00e2\u0303m va\u0300o ph\u00ea\u0323 xi\u0309 hoa tr\u00ean kia \u0111i\uff01"},
			{"C\u00e2\u0323u \u0111\u01a1\u0323i t\u01a1\u0301 nhe\u0301\uff01Sau \u0111o\u0301 r\u00f4\u0300i c\u00e2\u0323u b\u01b0\u01a1\u0301c ra nhe\u0301\uff01"},
			{"Tu\u0323i mi\u0300nh se\u0303 nhanh ch\u00f3ng t\u00ecm th\u1ea5y c\u00e1c th\u01b0\u0323c ph\u00e2\u0309m th\u00f4i\uff01"},
			{"Chu\u0301ng ta pha\u0309i thu nh\u00e2\u0323p 4 th\u01b0\u0323c ph\u00e2\u0309m\u3002"},
			{"T\u01a1\u0301 \u0111o\u0301i bu\u0323ng qua\u0301\uff01",
			"T\u01a1\u0301 cu\u0303ng \u0111o\u0301i r\u00f4\u0300i\uff01",
			"\u0110\u01a1\u0323i t\u01a1\u0301 ti\u0301\uff01\u0110\u00ea\u0309 xem na\u0300o\uff01"},
			{"May qua\u0301\uff01T\u01a1\u0301 co\u0301 \u0111em theo Nha\u0300 Ma\u0301y Ch\u00ea\u0301 Bi\u00ea\u0301n Th\u01b0\u0301c \u0102n Mini\u3002"},
			{"Hay qua\u0301\uff01"},
			{"\u0110\u00d4R\u00caMON\uff01Tr\u01a1\u0300i s\u0103\u0301p t\u00f4\u0301i r\u00f4\u0300i\uff1f",
			"\u0102n 1 i\u0301t ma\u0300 t\u01a1\u0301 bu\u00f4\u0300n ngu\u0309 qua\u0301\uff01",
			"\u0110\u1eebng lo, t\u01a1\u0301 c\u00f3 mang theo C\u0103n Nha\u0300 Mini!"},
			{"\u00d4\u0300\uff01Tuy\u00ea\u0323t qua\u0301\uff01",
			"Chu\u0301c t\u00e2\u0301t ca\u0309 ngu\u0309 ngon\uff0cmai chu\u0301ng ta co\u0300n \u0111i n\u01b0\u0303a\u3002"},
			{"H\u00f4m nay chu\u0301ng ta n\u00ean la\u0300m gi\u0300 \u0111\u00e2y\uff1f",
			"Chu\u0301ng ta c\u00e2\u0300n ti\u0300m 1 ca\u0301i h\u00f4\u0300 n\u01b0\u01a1\u0301c\u3002",
			"Hay l\u0103\u0301m\uff01Chu\u0301ng ta b\u0103\u0301t \u0111\u00e2\u0300u na\u0300o\uff01"},
			{"Khe nu\u0301i be\u0301 th\u00ea\u0301 na\u0300y\uff01La\u0300m sao qua \u0111\u00e2y\uff1f"},
			{"\u0110\u01b0\u01a1\u0300ng H\u00e2\u0300m Thu Nho\u0309! Ng\u01b0\u01a1\u0300i hay v\u00e2\u0323t \u0111i qua ca\u0301i m\u00f4 hi\u0300nh na\u0300y t\u01b0\u0300 b\u00ean \u0111\u00e2\u0300u l\u01a1\u0301n se\u0303 teo nho\u0309 la\u0323i\uff0cva\u0300 se\u0303 to l\u00ean khi \u0111i ng\u01b0\u01a1\u0323c chi\u00ea\u0300u\uff01",
			"Nh\u00e2\u0301n 0 \u0111\u1ec3 m\u1edf t\u00fai \u0111\u00f4\u0300\uff0cch\u1ecdn \u0110\u01b0\u1eddng H\u1ea7m Thu Nho\u0309\uff0c\u0111\u00ea\u0309 tr\u01a1\u0309 la\u0323i hi\u0300nh da\u0323ng ban \u0111\u00e2\u0300u nh\u00e2\u0301n phi\u0301m 5 ho\u0103\u0323c nu\u0301t OK\u3002"},
			{"La\u0300m sao chu\u0301ng ta co\u0301 th\u00ea\u0309 du\u0300ng la\u0301 sen c\u00f4\u0309 \u0111a\u0323i na\u0300y \u0111\u00ea\u0309 \u0111i qua h\u00f4\u0300 n\u01b0\u01a1\u0301c \u0111\u00e2y\uff1f"},
			{"\u0110a\u0323i Ba\u0301c Kh\u00f4ng Khi\u0301\uff01Chi\u0309 c\u00e2\u0300n no\u0301i P\u0103\u0300ng thi\u0300 su\u0301ng se\u0303 \u0111\u00e2\u0309y 1 l\u01b0\u0323c ma\u0323nh khi\u00ea\u0301n ta di chuy\u00ea\u0309n hay qu\u00e2\u0323t nga\u0303 ke\u0309 thu\u0300\uff01",
			"Nh\u00e2\u0301n 0 \u0111\u00ea\u0309 m\u01a1\u0309 tu\u0301i \u0111\u00f4\u0300\u3002Cho\u0323n \u0110a\u0323i Ba\u0301c Kh\u00f4ng Khi\u0301\uff0ctre\u0300o l\u00ean la\u0301 sen nh\u00e2\u0301n phi\u0301m 5 ho\u0103\u0323c nu\u0301t OK no\u0301 se\u0303 \u0111\u00e2\u0309y ta \u0111i\u3002"},
			{"T\u00f4\u0301i nay chu\u0301ng ta se\u0303 c\u0103\u0301m tra\u0323i \u01a1\u0309 \u0111\u00e2y\uff01",
			"T\u01a1\u0301\u2026\u0111i\u2026h\u00ea\u0301t\u2026n\u00f4\u0309i\u2026r\u00f4\u0300i\u2026",
			"\u0110\u00f4\u0300 l\u01b0\u01a1\u0300i\uff01",
			"Ca\u0301c c\u00e2\u0323u nhi\u0300n ki\u0300a\uff0cco\u0301 1 \u0111a\u0300n khu\u0309ng long\uff01"},
			{"Chu\u0301ng ta g\u0103\u0323p may r\u00f4\u0300i\uff01"},
			{"\u3010Ch\u00ea\u0301 ng\u01b0\u0323 T.REX\u3011m\u00f4 ta\u0309\uff1akhi con T.REX ha\u0301 mi\u00ea\u0323ng thi\u0300 c\u00e2\u0323u nh\u00e2\u0301n OK ho\u0103\u0323c phi\u0301m 5 \u0111\u00ea\u0309 chi\u0309nh go\u0301c va\u0300 \u0111\u00f4\u0323 cao\uff0cr\u00f4\u0300i ne\u0301m Ba\u0301nh Thu\u00e2\u0300n Chu\u0309ng va\u0300o m\u00f4\u0300m no\u0301\uff0cchu\u0301ng ta chi\u0309 co\u0301 3 mi\u00ea\u0301ng ba\u0301nh\u3002"},
			{"T\u01a1\u0301 se\u0303 no\u0301i quy t\u0103\u0301c tro\u0300 ch\u01a1i cho ca\u0301c c\u00e2\u0323u hi\u00ea\u0309u\u3002",
			"Khi con khu\u0309ng long VELOCIRAPTOR t\u01a1\u0301i g\u00e2\u0300n mu\u0303i t\u00ean\uff0cc\u00e2\u0323u \u00e2\u0301n nhanh ca\u0301c phi\u0301m hay s\u00f4\u0301 t\u01b0\u01a1ng \u01b0\u0301ng \u0111\u00ea\u0309 v\u01b0\u01a1\u0323t qua\u3002Cu\u1ed1i c\u00f9ng\uff0cn\u1ebfu \u0111i\u1ec3m s\u00f4\u0301 h\u01a1n 200 thi\u0300 th\u00e0nh c\u00f4ng\uff0cn\u1ebfu kh\u00f4ng chu\u0301ng ta th\u1ea5t b\u1ea1i\u3002",
			"Ghi \u0111i\u00ea\u0309m\uff1ahoa\u0300n ha\u0309o 5 \u0111i\u00ea\u0309m\uff0ct\u00f4\u0301t 2 \u0111i\u00ea\u0309m\uff0cl\u00f4\u0303i 0 \u0111i\u00ea\u0309m\u3002",
			"S\u0103\u0303n sa\u0300ng ch\u01b0a\uff1fB\u0103\u0301t \u0111\u00e2\u0300u na\u0300o\uff01"},
			{"La\u0323i nhe\u0301\uff01"},
			{"L\u00e2\u0301y \u0111\u01b0\u01a1\u0323c khu\u0301c g\u00f4\u0303 th\u01b0\u0301 1"},
			{"L\u00e2\u0301y \u0111\u01b0\u01a1\u0323c khu\u0301c g\u00f4\u0303 th\u01b0\u0301 2"},
			{"L\u00e2\u0301y \u0111\u01b0\u01a1\u0323c khu\u0301c g\u00f4\u0303 th\u01b0\u0301 3"},
			{"L\u00e2\u0301y \u0111\u01b0\u01a1\u0323c khu\u0301c g\u00f4\u0303 th\u01b0\u0301 4"},
			{"L\u00e2\u0301y \u0111\u01b0\u01a1\u0323c khu\u0301c g\u00f4\u0303 th\u01b0\u0301 5"},
			{"L\u00e2\u0301y \u0111\u01b0\u01a1\u0323c khu\u0301c g\u00f4\u0303 th\u01b0\u0301 6"},
			{"Chu\u0301ng ta \u0111i xung quanh va\u0300 ti\u0300m 1 n\u01a1i c\u0103\u0301m tra\u0323i li\u0301 t\u01b0\u01a1\u0309ng na\u0300o\uff01"},
			{"Nhi\u0300n ki\u0300a\uff01Co\u0301 1 be\u0301 khu\u0309ng long\uff01",
			"Hi\u0300nh nh\u01b0 no\u0301 v\u01b0\u0300a m\u01a1\u0301i n\u01a1\u0309\u3002",
			"Tr\u00f4ng no\u0301 xinh qua\u0301 nhi\u0309\u2026"},
			{"H\u00eal\u00f4\uff01La\u0323i \u0111\u00e2y cho tao c\u01b0\u01a1\u0303i l\u01b0ng ti\u0301 na\u0300o\uff01",
			"\u0110\u00f4\u0300 ngu\uff01Chu\u0301ng x\u01a1i ta\u0301i c\u00e2\u0323u b\u00e2y gi\u01a1\u0300\uff01",
			"\u0110\u01b0\u0300ng lo\uff01Loa\u0300i khu\u0309ng long BRACHIOSAURUS na\u0300y chi\u0309 \u0103n co\u0309\uff0cr\u00e2\u0301t hi\u00ea\u0300n la\u0300nh\uff01",
			"Hi\u0300nh nh\u01b0 la\u0300 me\u0323 no\u0301\u3002",
			"Chu\u0301ng ta se\u0303 c\u0103\u0301m tra\u0323i \u01a1\u0309 \u0111\u00e2y ch\u01b0\u0301\uff1f"},
			{"Ch\u00f4\u0303 na\u0300y \u0111u\u0301ng la\u0300 r\u00e2\u0301t li\u0301 t\u01b0\u01a1\u0309ng\u3002"},
			{"\u00d4i\u2026\u0110\u00e2y la\u0300\u2026la\u0300\u2026",
			"\u0110o\u0301\u2026\u2026la\u0300\u2026\u2026TYRANNOSAURUS REX\uff01",
			"\u0110\u00d4R\u00caMON\uff01b\u01b0\u0309u b\u00f4\u0301i cu\u0309a c\u00e2\u0323u \u0111\u00e2u\uff1f"},
			{"Quy t\u0103\u0301c tr\u00f2 ch\u01a1i\uff1aChong cho\u0301ng tre co\u0301 n\u0103ng l\u01b0\u1ee3ng h\u1ea1n ch\u1ebf\uff0cch\u00fang ta ph\u1ea3i bay nhanh qua khe nu\u0301i \u0111\u00ea\u0309 c\u0103\u0301t \u0111u\u00f4i th\u0103\u0300n l\u0103\u0300n s\u00e2\u0301m PTERODON\u3002",
			"Chu\u0301 y\u0301\uff1aTr\u01b0\u01a1\u0301c khi di chuy\u00ea\u0309n\uff0cpha\u0309i cho\u0323n go\u0301c va\u0300 c\u01b0\u01a1\u0300ng \u0111\u00f4\u0323 \u0111\u00ea\u0309 bay\u3002",
			"S\u0103\u0303n sa\u0300ng ch\u01b0a\uff1fB\u0103\u0301t \u0111\u00e2\u0300u na\u0300o\uff01"},
			{"Quy t\u0103\u0301c tr\u00f2 ch\u01a1i\uff1a\u0110i qua con s\u00f4ng na\u0300y ma\u0300 kh\u00f4ng bi\u0323 va cha\u0323m\u3002",
			"Chu\u0301 y\u0301\uff1aT\u0103ng t\u00f4\u0301c \u0111\u00f4\u0323 nh\u00e2\u0301n OK ho\u0103\u0323c phi\u0301m 5\uff0cre\u0303 tra\u0301i nh\u00e2\u0301n 4 va\u0300 re\u0303 pha\u0309i nh\u00e2\u0301n 6\u3002",
			"S\u0103\u0303n sa\u0300ng ch\u01b0a\uff1fB\u0103\u0301t \u0111\u00e2\u0300u na\u0300o\uff01"},
			{"Xu\u1ed1ng d\u1ecdc theo s\u00f4ng l\u00e0 Nh\u1eadt B\u1ea3n c\u00f4\u0309 \u0111a\u0323i\uff0cnh\u01b0ng khu c\u0103n c\u01b0\u0301 cu\u0309a bo\u0323n th\u01a1\u0323 s\u0103n n\u0103\u0300m ngay d\u01b0\u01a1\u0301i lo\u0300ng con s\u00f4ng\u3002Ch\u00fang ta kh\u00f4ng th\u00ea\u0309 tr\u00f4\u0301n ma\u0303i\uff0cchu\u0301ng se\u0303 ti\u0300m ra chu\u0301ng ta\u3002",
			"Chu\u0301ng ta n\u00ean la\u0300m gi\u0300 b\u00e2y gi\u01a1\u0300\uff1f",
			"Chu\u0301ng ta se\u0303 \u0111i\u00ea\u0300u khi\u00ea\u0309n xe t\u01b0\u0300 xa du\u0323 bo\u0323n th\u01a1\u0323 s\u0103n \u0111i\uff0cco\u0300n chu\u0301ng ta du\u0300ng be\u0300 \u0111i ng\u01b0\u01a1\u0323c la\u0323i\u3002",
			"X\u00caK\u00d4 no\u0301i \u0111u\u0301ng \u0111\u00e2\u0301y\uff01Chu\u0301ng ta mau ti\u0300m nguy\u00ean li\u00ea\u0323u \u0111\u00ea\u0309 la\u0300m be\u0300 na\u0300o\uff01",
			"\u0110i ti\u0300m 6 khu\u0301c g\u00f4\u0303 \u0111\u00ea\u0309 la\u0300m be\u0300\u3002"},
			{"Chu\u0301ng ta pha\u0309i thu nh\u00e2\u0323p 6 khu\u0301c g\u00f4\u0303 \u0111\u00ea\u0309 la\u0300m be\u0300\u3002"},
			{"Chu\u0301ng ta mau la\u0300m be\u0300\uff0cva\u0300 \u0111i\u00ea\u0300u khi\u00ea\u0309n xe l\u01b0\u0300a bo\u0323n t\u00f4\u0309 ch\u01b0\u0301c a\u0301o \u0111en mau\uff01",
			"\u0110\u00ea\u0309 t\u01a1\u0301 \u0111i\u00ea\u0300u khi\u00ea\u0309n xe cho\uff01"},
			{"Ho\u0301a ra \u0111\u00e2y la\u0300 tru\u0323 s\u01a1\u0309 cu\u0309a bo\u0323n chu\u0301ng\uff01",
			"C\u00e2\u0309n th\u00e2\u0323n\uff0cN\u00d4BITA\uff01Ch\u0103\u0301c bo\u0323n th\u01a1\u0323 s\u0103n \u0111a\u0303 b\u0103\u0301t \u0111\u01b0\u01a1\u0323c XUKA\uff0cCHAIEN\uff0cX\u00caK\u00d4\uff01"},
			{"\u0110\u00f4\u0300 kh\u00f4\u0301n\uff01Ha\u0303y tha\u0309 ca\u0301c ba\u0323n ta ra mau\uff01",
			"Ta se\u0303 tha\u0309 bo\u0323n b\u00e2y ra\uff0cnh\u01b0ng v\u01a1\u0301i \u0111i\u00ea\u0300u ki\u00ea\u0323n\u2026bo\u0323n b\u00e2y pha\u0309i giao n\u00f4\u0323p con PISU ngay\uff01",
			"\u01a0\u2026PISU a\u0300\uff1fBo\u0323n t\u00f4i \u0111a\u0303 bo\u0309 no\u0301 ngoa\u0300i bi\u0300a r\u01b0\u0300ng r\u00f4\u0300i\uff01",
			"Bo\u0323n d\u00f4\u0301i tra\u0301\uff01Ca\u0301c ng\u01b0\u01a1i xem con PISU \u00e2\u0301y quy\u0301 h\u01a1n ma\u0323ng s\u00f4\u0301ng ch\u01b0\u0309a chi\u0301nh mi\u0300nh a\u0300\uff1f\u0110a\u0303 th\u00ea\u0301 tao cho chu\u0301ng ma\u0300y ti\u00eau lu\u00f4n\uff01"},
			{"Tr\u01a1\u0300i \u01a1i\uff01Chu\u0301ng ta ti\u00eau r\u00f4\u0300i\uff01",
			"Tr\u01a1\u0300i \u01a1i\uff01Vu\u0303 khi\u0301 \u0111\u00e2u ca\u0309 r\u00f4\u0300i\uff1f"},
			{"Th\u00ea\u0301 na\u0300y la\u0300 th\u00ea\u0301 na\u0300o\uff1fTa\u0323i sao con khu\u0309ng long b\u00f4\u0303ng d\u01b0\u0300ng la\u0323i\uff1f",
			"Con khu\u0309ng long v\u00e2\u0303y \u0111u\u00f4i m\u01b0\u0300ng tu\u0323i mi\u0300nh\uff01",
			"Tr\u01a1\u0300i \u01a1i\uff01No\u0301 chi\u0301nh la\u0300 con khu\u0309ng long \u0111\u01b0\u01a1\u0323c bo\u0323n mi\u0300nh cho \u0103n ba\u0301nh thu\u00e2\u0300n chu\u0309ng \u0111\u00e2\u0301y\uff01",
			"Ta \u0111i \u0111\u00e2y\uff0ckhu c\u0103n c\u01b0\u0301 na\u0300y s\u0103\u0301p su\u0323p \u0111\u00f4\u0309 r\u00f4\u0300i\uff0cca\u0301c ng\u01b0\u01a1i kh\u00f4ng thoa\u0301t \u0111\u01b0\u01a1\u0323c \u0111\u00e2u\uff01Ha ha\uff01"},
			{"Ca\u0301c c\u00e2\u0323u kh\u00f4ng sao ch\u01b0\u0301\uff1f", "T\u01a1\u0301 kh\u00f4ng sao\u2026",
			"Chu\u0301ng ta mau ra kho\u0309i \u0111\u00e2y th\u00f4i\uff01N\u01a1i na\u0300y s\u0103\u0301p su\u0323p \u0111\u00f4\u0309 r\u00f4\u0300i\uff01"}};
	/**
	 * Current character position of the inventory tip marquee. It is reset to 0 whenever the
	 * selection changes, so the new tip scrolls in from the start.
	 */
	int ringIndex=0;
	/**
	 * Tip text per inventory slot, indexed by selectedIndex 0 to 5 alongside iconPositions and
	 * itemIcons.
	 */
	private static final String[] tipTexts={"Giu\u0301p cho nh\u01b0\u0303ng ng\u01b0\u01a1\u0300i nho\u0309 y\u00ea\u0301u tr\u01a1\u0309 l\u00ean khoe\u0309 h\u01a1n.",
			"S\u1ea3n xu\u1ea5t g\u1ea1ch trong kh\u00f4ng kh\u00ed, nh\u01b0ng sau m\u1ed9t th\u1eddi gian n\u00f3 s\u1ebd bi\u1ebfn m\u1ea5t.",
			"Co\u0301 th\u00ea\u0309 bay theo ca\u0301ch t\u00ean na\u0300y \u0111\u00ea\u0301n b\u00e2\u0301t c\u01b0\u0301 \u0111\u00e2u.",
			"Khi a\u0301p no\u0301 l\u00ean b\u00e2\u0301t ky\u0300 v\u00e2\u0323t th\u00ea\u0309 na\u0300o thi\u0300 ta\u0323o ra 1 l\u00f4\u0303 th\u00f4ng xuy\u00ean qua v\u00e2\u0323t th\u00ea\u0309 \u0111o\u0301, ca\u0301i l\u00f4\u0303 na\u0300y \u0111u\u0309 l\u01a1\u0301n \u0111\u00ea\u0309 1 ng\u01b0\u01a1\u0300i chui qua.",
			"Ng\u01b0\u01a1\u0300i hay v\u00e2\u0323t \u0111i qua ca\u0301i m\u00f4 hi\u0300nh na\u0300y t\u01b0\u0300 b\u00ean \u0111\u00e2\u0300u l\u01a1\u0301n se\u0303 teo nho\u0309 la\u0323i, va\u0300 se\u0303 to l\u00ean khi \u0111i ng\u01b0\u01a1\u0323c chi\u00ea\u0300u.",
			"Chi\u0309 c\u00e2\u0300n no\u0301i P\u0102\u0300NG thi\u0300 su\u0301ng se\u0303 \u0111\u00e2\u0309y 1 l\u01b0\u0323c ma\u0323nh khi\u00ea\u0301n ta di chuy\u00ea\u0309n hay qu\u00e2\u0323t nga\u0303 ke\u0309 thu\u0300."};
	/**
	 * Highest inventory slot that is drawn and can be selected. A value of -1 means no item, so
	 * the item loop in drawInventory draws nothing.
	 */
	static byte maxSelectable=-1;
	/**
	 * Inventory slot under the cursor. Slots 0 to 2 form the top row and 3 to 5 the bottom row, so
	 * up and down move by 3.
	 */
	static byte selectedIndex=0;
	/**
	 * Set when the player confirms an item. drawInventory then plays the closing frames and
	 * returns to gameplay.
	 */
	static boolean exitPending=false;
	/**
	 * Region in image 69 for the selected slot's label. Slot 4 reads the region at y 65 and slot 5
	 * the one at y 52.
	 */
	byte[][] iconPositions={{0,0,61,13},{0,13,61,13},{0,26,61,13},{0,39,61,13},{0,65,61,13},{0,52,61,13}};
	/**
	 * Icon region in image 65 for each slot, 21 by 17 each, drawn only for slots up to
	 * maxSelectable.
	 */
	byte[][] itemIcons={{42,0,21,17},{105,0,21,17},{63,0,21,17},{0,0,21,17},{84,0,21,17},{21,0,21,17}};
	/**
	 * Speaker name plates in image 82, 41 by 11 each and stacked 11 pixels apart. They are indexed
	 * by the speaker field of sceneScript, 0 to 7.
	 */
	byte[][] frameSizes={{0,0,41,11},{0,11,41,11},{0,22,41,11},{0,33,41,11},{0,44,41,11},{0,55,41,11},{0,66,41,11},{0,77,41,11}};
	/**
	 * Characters typed so far across the two visible dialogue lines, from 0 to 2 * charsPerLine. A
	 * value of 20 means both lines are complete, which keyPressed checks before turning the page.
	 */
	static byte charsShown;
	/**
	 * Index of the first shown slice of charsPerLine characters in the current dialogue string.
	 * Turning a page advances it by 2.
	 */
	static int textLine=0;
	static short sceneIndex;
	static byte sceneLine;
	/**
	 * Set by keyPressed on the last page of a scene. drawDialogue then plays the box closing and
	 * clears it again.
	 */
	static boolean textDone=false;
	/**
	 * Dialogue strings are cut into slices of this many characters, with no word wrapping. For
	 * example, a 25-character line gives 3 slices: 0-9, 10-19 and 20-24.
	 */
	static int charsPerLine=10;
	/**
	 * Current dialogue text colour as a 0xRRGGBB value, set by setTextColor.
	 */
	static int textColor;
	/**
	 * Current frame of the main menu dinosaur jump, an index into dinoPoses and both rows of
	 * jumpPath. It stops on the last frame.
	 */
	byte dinoFrame=0;
	/**
	 * Read as a pose number per frame for drawDinoPose (0..15), in step with jumpPath.
	 */
	byte[] dinoPoses={2,0,1,0,2,0,4,5,5,5,6,6,6,6,0,1,0,2,0,1,0,2,0,1,0,2,0,1,0,2,0,1,0,2};
	/**
	 * There are 34 frames. x climbs from -12 to 248, while y leaves 0 only for frames 6 to 13.
	 */
	short[][] jumpPath={{-12,-4,7,18,31,42,54,60,63,70,79,99,105,108,114,129,138,144,148,152,159,176,182,188,194,200,206,212,218,224,230,236,242,248},{0,0,0,0,0,0,-1,-30,-69,-96,-99,-80,-50,-15,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0}};
	/**
	 * Source rectangles in image 77 for the parts of a dinosaur pose, picked by the first byte of
	 * each 5-byte part in drawDinoPose. Indices run from 0 to 27.
	 */
	short[][] spriteRects={{0,0,27,22},{30,0,27,22},{59,0,27,22},{88,0,28,22},{89,24,29,22},{89,47,30,23},{61,59,27,23},{91,72,27,23},{0,97,29,23},{57,102,38,18},{0,24,23,18},{24,24,27,19},{51,23,28,19},{80,23,8,6},{80,30,2,5},{1,44,21,14},{23,44,23,15},{46,42,26,16},{73,42,13,6},{74,50,6,6},{0,59,30,19},{31,60,28,18},{0,79,30,18},{30,79,31,19},{62,83,25,18},{29,99,28,21},{95,97,26,18},{68,18,1,1}};
	/**
	 * Grid for the closing wave. With 8 columns each cell is 240 / 8 = 30 pixels, and 320 / 30 + 1
	 * = 11 rows cover the height.
	 */
	byte gridCols=8;
	/**
	 * A row starts to grow once the row above has counted past this value.
	 */
	byte spawnStep=1;
	byte spriteCount=3;
	int cellSize=240/gridCols;
	int gridRows=320/cellSize+1;
	/**
	 * One growth counter per grid row for drawWaveTransition. drawCircleWipe reuses only the last
	 * element as its own frame count, so the two transitions share this array.
	 */
	int[] waveCounters=new int[gridRows];
	/**
	 * Frames until the wave is complete: 11 rows * 1 + 15 + 2 = 28. The last row starts about 11
	 * frames after the first and needs 15 more to fill its cell, so by then every cell is black.
	 */
	int waveLimit=gridRows*spawnStep+cellSize/2+2;
	private static final String[] scrollLines=new String[0]; 
	short scrollPos=0;
	byte unusedFlag=0;
	short unusedShort=0;
	boolean unusedBool=false;
	private static final String[] emptyLines=new String[0];
	private static final String[] helpLines=new String[0];
	private static final String[] creditLines={"- T\u00ean game:", "\u300a\u0110\u00d4R\u00caMON \uff0d",
			"Th\u0103m c\u00f4ng vi\u00ean khu\u0309ng long\u300b",
			"- Ta\u0301c gia\u0309 cu\u00f4\u0301n truy\u00ea\u0323n:", "FUJIKO", "- Nick name forum:", "SampleNick",
			"- Ng\u01b0\u01a1\u0300i vi\u00ea\u0323t ho\u0301a:", "Nguyen Van An",
			"- S\u00f4\u0301 \u0111i\u00ea\u0323n thoa\u0323i:", "0123456789", "- Email:", "user@mail.example",
			"- Wapsite:", "http://wapsite.example"};
	private int unusedInt;
	boolean menuOpen=false;
	boolean exitRequested=false;
	/**
	 * Control hints for the help screen, drawn 20 pixels apart by drawControlsHelp.
	 */
	private static final String[] controlHelp={"S\u00f4\u0301 2\uff0c8\uff0c4\uff0c6",
			"H\u01b0\u01a1\u0301ng l\u00ean\uff0cxu\u00f4\u0301ng\uff0ctra\u0301i\uff0cpha\u0309i",
			"-Di chuy\u00ea\u0309n-", "Nh\u00e2\u0301n phi\u0301m 0", "-M\u01a1\u0309 tu\u0301i \u0111\u00f4\u0300-",
			"Nh\u00e2\u0301n phi\u0301m 5 ho\u0103\u0323c phi\u0301m gi\u01b0\u0303a",
			"-S\u01b0\u0309 du\u0323ng ba\u0309o b\u00f4\u0301i-"};
	/**
	 * Minigame titles in the order in which keyPressed maps the minigame menu rows to chapters 2,
	 * 4, 5 and 7.
	 */
	private static final String[] miniGameNames={"Mini-game: Khu\u0309ng long cha\u0323y \u0111ua",
			"Mini-game: Thu\u00e2\u0300n phu\u0323c T.REX", "Mini-game: Kh\u00f4ng trung kinh hoa\u0300ng",
			"Mini-game: Che\u0300o be\u0300 v\u01b0\u01a1\u0323t s\u00f4ng"};
	/**
	 * 0 means on and 1 means off. It indexes the value text in both sound menus, and toggling or
	 * confirming it sets soundOn.
	 */
	int soundOption=0;
	static boolean keyHeld;
	/**
	 * Set by showNotify so that the first gameplay frame after returning turns straight into the
	 * pause screen. The pause paint clears it.
	 */
	boolean pauseOnResume=false;
	/**
	 * Opened by openSave and closed again by saveGame and loadGame, so it is only open during a
	 * single save or load.
	 */
	RecordStore saveStore;
	private Object lock;
	/**
	 * Highest chapter whose loading finished in story mode, saved together with the current
	 * chapter. It decides how many minigames getMiniGameCount unlocks.
	 */
	byte maxProgress=0;

	/**
	 * Full-screen mode lets the fixed 240 by 320 layout use the whole display. instance is set
	 * before GameWorld is built.
	 */
	public GameScreen () {
		setFullScreenMode(true);
		instance=this;
		gameWorld=new GameWorld();
	}

	/**
	 * Resetting animTimer here gives every state a fresh frame counter and puts every menu's
	 * highlight on row 0. Calling it with the current state still resets animTimer and replaces
	 * previousState with that same state.
	 */
	public static void setState(byte newState) {
		animTimer=0;
		previousState=currentState;
		currentState=newState;
	}

	/**
	 * Tiles a grid of 9 by 8 copies of image 76 at 48-pixel spacing, which covers 432 by 384
	 * pixels and so fills 240 by 320 from any offset in the 48-pixel cycle. The wrap checks run
	 * before the step, so x stays between -1 and -48 and y between -47 and 0, and the tiles drift
	 * left and down.
	 */
	private void drawBackgroundTiles() {
		Camera.moveTo(0,0);
		for (int row=0; row < 8; row++) {
			for (int col=0; col < 9; col++) {
				SpriteRenderer.drawImage(76,bgScrollX+48*col,bgScrollY+48*row,20,(byte)0,10);
			}
		}
		if (bgScrollX <= -48) bgScrollX=0;
		if (bgScrollY >= 0) bgScrollY=-48;
		bgScrollX--;
		bgScrollY++;
	}

	/**
	 * Shows the exiting message and calls GameMIDlet.quit once animTimer passes 10, on the
	 * eleventh frame after entering the state.
	 */
	private void drawExitScreen(Graphics graphics) {

		graphics.setFont(smallFont);
		String[] lines={"\u0110ang thoa\u0301t game ..."};
		graphics.setFont(smallFont);
		for (int i=0; i < lines.length; i++) {
			SpriteRenderer.drawText((byte)4,lines[i],120,60+i * 20,0x10|1,16777215,1);
		}

		if (++animTimer > 10) {
			GameMIDlet.quit();
		}
	}

	/**
	 * Draws the scrolling background and the dinosaur jump, then the menu panel at step menuStep.
	 * The panel unfolds only once dinoFrame reaches 10: menuStep becomes 1 on the tenth frame of
	 * the jump and 6 on the fifteenth, and the cap keeps it there. miniGameMode is cleared every
	 * frame, so games started from here load in story mode.
	 */
	private void drawMainMenu(Graphics graphics,int baseX,int baseY) {
		Camera.moveTo(0,0);
		fillScreen(graphics,0);
		drawBackgroundTiles();
		updateDinoJump();
		gameWorld.miniGameMode=false;
		drawMenuButtons(graphics,baseX,baseY,menuStep);
		if (dinoFrame >= 10 && ++menuStep >= 7) menuStep=6;

	}

	/**
	 * Draws one step of the unfolding menu. Steps 0 to 2 are a bare heading bar that rises by 1
	 * and then by 4 pixels; steps 3 to 5 open a panel with two and then four labels; step 6 draws
	 * all seven labels with row animTimer highlighted. Labels sit at y 94 + i * 18 and the
	 * highlight bar at baseY + 93 + animTimer * 18, so the bar lines up with its row when baseY is
	 * 0.
	 */
	private void drawMenuButtons(Graphics graphics,int baseX,int baseY,int index) {
		graphics.setFont(smallFont);
		switch (index) {
			case 0:
				SpriteRenderer.drawRect((byte)1,baseX+40+31,baseY+51+40,97,23,false,36,0,40);

				SpriteRenderer.drawRect((byte)1,baseX+41+31,baseY+51+40,96,22,true,36,6728923,39);
				SpriteRenderer.drawLine((byte)3,baseX+43+31,baseY+48+40,baseX+134+31,baseY+48+40,36,16775853,40);

				SpriteRenderer.drawText((byte)4,menuLabels[8],120,baseY+32+40,0x10|1,16777215,50);
				break;
			case 1:
				SpriteRenderer.drawRect((byte)1,baseX+40+31,baseY+50+40,97,23,false,36,0,40);

				SpriteRenderer.drawRect((byte)1,baseX+41+31,baseY+50+40,96,22,true,36,6728923,39);
				SpriteRenderer.drawLine((byte)3,baseX+43+31,baseY+47+40,baseX+134+31,baseY+47+40,36,16775853,40);
				SpriteRenderer.drawText((byte)4,menuLabels[8],120,baseY+31+40,0x10|1,16777215,50);
				break;
			case 2:
				SpriteRenderer.drawRect((byte)1,baseX+40+31,baseY+46+40,97,23,false,36,0,40);

				SpriteRenderer.drawRect((byte)1,baseX+41+31,baseY+46+40,96,22,true,36,6728923,39);
				SpriteRenderer.drawLine((byte)3,baseX+43+31,baseY+43+40,baseX+134+31,baseY+43+40,36,16775853,40);
				SpriteRenderer.drawText((byte)4,menuLabels[8],120,baseY+27+40,0x10|1,16777215,50);
				break;
			case 3:
				SpriteRenderer.drawRect((byte)1,baseX+40+31,baseY+91+40,97,61,false,36,0,40);
				SpriteRenderer.drawRect((byte)1,baseX+41+31,baseY+91+40,96,60,true,36,6728923,39);
				SpriteRenderer.drawRect((byte)1,baseX+43+31,baseY+88+40,91,39,true,36,16775853,40);
				SpriteRenderer.drawText((byte)4,menuLabels[8],120,baseY+32+40,0x10|1,16777215,50);

				for (int i=0; i < 2; i++) {
					SpriteRenderer.drawOutlinedText((byte)4,menuLabels[i],120,94+i * 18,0x10|1,13023386,8279097,50);
				}
				break;
			case 4:
				SpriteRenderer.drawRect((byte)1,baseX+40+31,baseY+134+40,97,104,false,36,0,40);
				SpriteRenderer.drawRect((byte)1,baseX+41+31,baseY+134+40,96,103,true,36,6728923,39);
				SpriteRenderer.drawRect((byte)1,baseX+43+31,baseY+131+40,91,82,true,36,16775853,40);
				SpriteRenderer.drawText((byte)4,menuLabels[8],120,baseY+32+40,0x10|1,16777215,50);
				for (int i=0; i < 4; i++) {
					SpriteRenderer.drawOutlinedText((byte)4,menuLabels[i],120,94+i * 18,0x10|1,13023386,8279097,50);
				}
				break;
			case 5:
				SpriteRenderer.drawRect((byte)1,baseX+40+31,baseY+40+134,97,104,false,36,0,40);

				SpriteRenderer.drawRect((byte)1,baseX+41+31,baseY+40+134,96,103,true,36,6728923,39);
				SpriteRenderer.drawRect((byte)1,baseX+43+31,baseY+40+131,91,82,true,36,16775853,40);
				SpriteRenderer.drawText((byte)4,menuLabels[8],120,baseY+40+32,0x10|1,16777215,50);
				{
					int i=0;
					while (i < 4) {
						SpriteRenderer.drawOutlinedText((byte)4,menuLabels[i],120,94+i * 18,0x10|1,13023386,8279097,50);
						i++;
					}
				}
				break;
			case 6:
				SpriteRenderer.drawRect((byte)1,baseX+40+31,baseY+40+168+18,97,156,false,36,0,40);

				SpriteRenderer.drawRect((byte)1,baseX+41+31,baseY+40+168+18,96,155,true,36,6728923,39);
				SpriteRenderer.drawRect((byte)1,baseX+43+31,baseY+40+165+18,91,134,true,36,16775853,40);
				SpriteRenderer.drawText((byte)4,menuLabels[8],120,baseY+40+32,0x10|1,16777215,50);

				int i=0;

				while (true)
				{
					// Once all seven labels are queued, the orange highlight bar is queued behind
					// row animTimer, 18 pixels per row.
					if (i >= 7) {
						SpriteRenderer.drawRect((byte)1,baseX+43+31,baseY+40+53+animTimer * 18,91,18,true,20,16748544,45);
						break;
					}
					SpriteRenderer.drawOutlinedText((byte)4,menuLabels[i],120,94+i * 18,0x10|1,i == animTimer ? 16766464 : 13023386,i == animTimer ? 4397337 : 8279097,50);
					i++;
				}
				break;

			default:break;
		}
	}

	/**
	 * Overlay for the in-game menu, positioned from Camera so it stays on screen over the world,
	 * which paint draws first without updating it. Rows are 22 pixels apart starting at y 94, and
	 * the highlight bar sits one pixel above row animTimer.
	 */
	private void drawGameMenu(Graphics graphics) {
		graphics.setFont(smallFont);
		SpriteRenderer.drawRect((byte)1,Camera.x+40+31,Camera.y+168+40,97,138,false,36,0,9990);

		SpriteRenderer.drawRect((byte)1,Camera.x+41+31,Camera.y+168+40,96,137,true,36,6728923,9990);
		SpriteRenderer.drawRect((byte)1,Camera.x+43+31,Camera.y+165+40,91,116,true,36,16775853,9990);
		for (int i=0; i < 4; i++) {
			SpriteRenderer.drawOutlinedText((byte)4,menuItems[i],Camera.x+120,Camera.y+54+40+i * 22,0x10|1,i == animTimer ? 16766464 : 13023386,i == animTimer ? 4397337 : 8279097,9999);
		}

		SpriteRenderer.drawRect((byte)1,Camera.x+43+31,Camera.y+53+40+animTimer * 22,91,18,true,20,16748544,9995);
	}

	private void drawHintsMenu(Graphics graphics) {
		graphics.setFont(smallFont);
		SpriteRenderer.drawRect((byte)1,Camera.x+40+31,Camera.y+168+40,97,138,false,36,0,9990);

		SpriteRenderer.drawRect((byte)1,Camera.x+41+31,Camera.y+168+40,96,137,true,36,6728923,9990);
		SpriteRenderer.drawRect((byte)1,Camera.x+43+31,Camera.y+165+40,91,116,true,36,16775853,9990);
		for (int i=0; i < hintLines.length; i++) {
			SpriteRenderer.drawOutlinedText((byte)4,hintLines[i],Camera.x+120,Camera.y+40+54+i * 15,0x10|1,13023386,8279097,9999);
		}
	}

	/**
	 * Draws straight to the Graphics rather than through the sprite queue, so anything queued in
	 * the same paint is rendered on top of it by flushSprites.
	 */
	public void fillScreen(Graphics graphics,int color) {
		graphics.setColor(color);
		graphics.fillRect(0,0,240,320);
	}

	/**
	 * Runs on every paint while the state is STATE_WORLD_END; nothing in this method leaves that
	 * state.
	 */
	private void startNewGame() {
		Camera.moveTo(0,0);
		gameWorld.prepare(223);
	}

	/**
	 * Returns sin(angle) * 1000 from sinTable in 10-degree steps, rounding to the step nearer 90
	 * degrees. The first branch covers 0 to 180 using the distance from 90; the second covers 181
	 * to 359 using the distance from 270, with the sign flipped. Example: 30 gives table[9 - 60 /
	 * 10] = table[3] = 500, and 200 gives -table[9 - 7] = -342. Expects angle >= 0, since % keeps
	 * the sign of a negative angle.
	 */
	public int sinScaled(int angle) {
		if (180-angle % 360 >= 0) {
			return sinTable[9-Math.abs(90-angle % 360) / 10];
		}
		return sinTable[9-Math.abs(270-angle % 360) / 10] * -1;
	}

	/**
	 * Returns cos(angle) * 1000 from the same table. 0 to 90 reads table[9 - a / 10], 91 to 180
	 * reads -table[(a - 90) / 10], 181 to 269 reads -table[9 - (a % 90) / 10], and 270 to 359
	 * reads table[(a % 90) / 10]. Example: 120 gives -table[3] = -500, and 300 gives table[3] =
	 * 500. Expects angle >= 0.
	 */
	public int cosScaled(int angle) {
		if (90 - angle % 360 < 0 && angle % 360 - 270 < 0) {
			if (180-angle % 360 >= 0) {
				return sinTable[(angle % 360-90) / 10] * -1;
			}
			return sinTable[9-(angle % 360) % 90 / 10] * -1;
		}
		else if (90 - angle % 360 >= 0) {
			return sinTable[9-angle % 360 / 10];
		}
		return sinTable[(angle % 360) % 90 / 10];
	}

	/**
	 * Two images slide up 2 pixels per frame for 90 frames, ending with their bottoms at y 70 and
	 * 320. From frame 91 on, image 114 steps through the xs offsets one per frame, overshooting to
	 * 50, settling at 40 and holding the last entry. Image 115 appears once the slide has ended.
	 */
	private void drawIntroAnimation() {
		SpriteRenderer.drawImage(86,Camera.x,Camera.y+250 - introTimers[0]*2,36,(byte)0,10);
		SpriteRenderer.drawImage(87,Camera.x,Camera.y+500 - introTimers[0]*2,36,(byte)0,10);
		short [] xs ={-126,-110,-90,-70,-50,-30,-10,10,30,50,34,46,40};

		if (introTimers[2]>=90) {
			SpriteRenderer.drawImage(114, Camera.x+xs[introTimers[1]],Camera.y+320-25,36,(byte)0,11);
			// Clamping to the last index keeps xs[introTimers[1]] in range on later frames.
			if (++introTimers[1]>=xs.length) {
				introTimers[1]=(byte)(xs.length-1);

			}
		}

		if (++introTimers[0] >= 90) {
			introTimers[0]=90;
			SpriteRenderer.drawImage(115,Camera.x+62,Camera.y+320 - 13,36,(byte)0,11);
		}
		if (++introTimers[2]>=100) {
			introTimers[2]=100;
		}
	}

	/**
	 * Handles splash and start-up timing. The splashes draw for 4, 7 and 14 frames and then call
	 * keyPressed(KEY_0), the same path a real key press takes, so any key skips ahead early.
	 */
	private void drawTransition(Graphics graphics,int state) {
		switch (state) {
			case STATE_SPLASH_1:
				if (++animTimer < 5) {
					fillScreen(graphics,16777215);
					SpriteRenderer.drawImage(79,55,70,20,(byte)0,20);
				} else keyPressed(KEY_0);
				break;
			case STATE_SPLASH_2:
				if (++animTimer < 8) {
					fillScreen(graphics,16777215);
					SpriteRenderer.drawImage(79,55,70,20,(byte)0,20);
					SpriteRenderer.drawImage(-14,40,154,20,(byte)0,20);
				} else keyPressed(KEY_0);
				break;
			case STATE_SPLASH_3:
				if (++animTimer < 15) {
					fillScreen(graphics,16777215);
					SpriteRenderer.drawImage(79,55,70,20,(byte)0,20);
					SpriteRenderer.drawImage(-14,40,154,20,(byte)0,20);
					// Image 13 slides in from the right: x is 123 + (6 - t) * 15, which gives 198
					// at t 1, 138 at t 5 and 123 from t 6 on.
					SpriteRenderer.drawImage(13,animTimer >= 6 ? 123 : 123+(6 - animTimer)*15,155,20,(byte)0,20);
				} else keyPressed(KEY_0);

				// Reset on every splash frame, so the start-up load begins from chapter 0 unless
				// loadGame finds a save.
				gameWorld.chapter=0;
				gameWorld.stageStep=0;
				break;
			case STATE_STARTUP_LOAD:
				// animTimer is 0 on entry, so this runs on the second frame. The chapter is reset
				// before loadGame runs on the third frame, so a missing save leaves the game at
				// chapter 0.
				if (animTimer==1) {
					gameWorld.chapter =0;
					gameWorld.stageStep=0;
				}
				// Swaps the splash images for the intro images before the save is read.
				if (animTimer==2) {
					SpriteRenderer.unloadImage(13);
					SpriteRenderer.unloadImage(-14);
					SpriteRenderer.unloadImage(79);
					SpriteRenderer.loadImage(86);
					SpriteRenderer.loadImage(87);
					SpriteRenderer.loadImage(114);
					loadGame();
				}
				// Shows the loading text for nine frames (anchor 20 is TOP | LEFT), then moves on
				// through keyPressed, which accepts the step because animTimer is at least 5 by
				// then.
				if (++animTimer < 10) {
					graphics.setColor(16711680);
					graphics.drawString("\u0110ang ta\u0309i......",60,180,20);
				} else keyPressed(KEY_0);
				break;
			default:break;
		}
	}

	/**
	 * Called for each repaint. Every state's code draws or queues a single frame, and because
	 * flushSprites sorts the queue by layer at the end, the order of queue calls inside the switch
	 * does not decide which sprite covers which.
	 */
	protected void paint(Graphics graphics) {
		graphics.setFont(largeFont);
		// The case bodies below decide what each state shows, so a new state must be checked
		// against both this switch and keyPressed.
		switch (currentState) {
			case STATE_SPLASH_1:
				drawTransition(graphics,STATE_SPLASH_1);
				break;
			case STATE_SPLASH_2:
				drawTransition(graphics,STATE_SPLASH_2);
				break;
			case STATE_SPLASH_3:
				drawTransition(graphics,STATE_SPLASH_3);

				break;
			case STATE_INTRO:
				fillScreen(graphics,0);
				SpriteRenderer.drawImage(3,0,320,36,(byte)0,9000);
				drawIntroAnimation();

				break;
			case STATE_CHAPTER_LOAD:
				fillScreen(graphics,0);
				drawLoadingBar(graphics);
				break;
			case STATE_MAIN_MENU:

				fillScreen(graphics,0);
				drawMainMenu(graphics,Camera.x,Camera.y);

				// The intro images loaded during start-up are released once the main menu shows.
				// This repeats on every menu frame.
				SpriteRenderer.unloadImage(86);
				SpriteRenderer.unloadImage(87);
				SpriteRenderer.unloadImage(114);
				break;
			case STATE_GAME_MENU:
				gameWorld.draw(graphics);
				drawGameMenu(graphics);

				break;
			case STATE_SOUND_SETTING:
				fillScreen(graphics,0);
				drawSoundMenu(graphics);
				break;
			case STATE_CONTROLS_HELP:
				fillScreen(graphics,0);
				drawControlsHelp(graphics);
				break;
			case STATE_CREDITS:
				fillScreen(graphics,0);
				drawCredits(graphics);
				break;
			case STATE_PLAY:
				// The world updates before it draws, so each frame shows the result of that step.
				// tickCount counts only these frames and inventory frames.
				gameWorld.update();
				gameWorld.draw(graphics);
				tickCount++;
				// Assigned directly rather than through setState, so previousState and animTimer
				// keep their values for the pause screen.
				if (pauseOnResume) {
					currentState=STATE_PAUSE;
				}
				break;
			case STATE_PAUSE:
				// The pause screen draws only this text with Graphics (anchor 17 is TOP | HCENTER)
				// and updates nothing. The right soft key returns to play.
				graphics.setColor(16777215);
				graphics.drawString("Ta\u0323m d\u01b0\u0300ng",120,160,17);
				pauseOnResume=false;
				break;
			case STATE_DIALOGUE:
				if (!GameWorld.returnToMenu) {
					gameWorld.draw(graphics);
					gameWorld.camera.update();
				}

				// The box is anchored at the bottom edge of the visible area, Camera.y + 320, and
				// opens in 4 steps. While returnToMenu is set, the world is neither drawn nor
				// followed by the camera behind it.
				drawDialogue(graphics,Camera.x,Camera.y+320,4);
				break;
			case STATE_CIRCLE_WIPE:
				// Only actors and effects are stepped under the wipe; the full gameWorld.update is
				// not called here.
				gameWorld.draw(graphics);
				gameWorld.updateActors();
				gameWorld.updateEffects();
				drawCircleWipe(graphics);
				break;
			case STATE_CLOSING_WAVE:

				drawWaveTransition(graphics);
				break;
			case STATE_CHAPTER_BANNER:
				// The banner is queued before the world in code, but which covers which is decided
				// by the sort in flushSprites, not by this order.
				drawChapterOpening(graphics);
				gameWorld.draw(graphics);
				break;
			case STATE_WORLD_END:


				fillScreen(graphics,0);
				startNewGame();

				break;
			case STATE_EXIT:

				fillScreen(graphics,0);
				drawExitScreen(graphics);
				break;
			case STATE_STARTUP_LOAD:

				fillScreen(graphics,0);
				drawTransition(graphics,STATE_STARTUP_LOAD);
				break;
			case STATE_RETURN_TO_MENU:

				fillScreen(graphics,0);
				drawReturnToMenu(graphics);
				break;
			case STATE_SCROLL_LINES:
				drawScrollLines(graphics);
				break;
			case STATE_HELP_TEXT:
				drawHelpText(graphics);
				break;
			case STATE_HINTS:

				gameWorld.draw(graphics);
				drawHintsMenu(graphics);
				break;
			case STATE_GAME_SOUND_SETTING:
				gameWorld.draw(graphics);
				drawSoundOptions(graphics);
				break;
			case STATE_INVENTORY:
				tickCount++;
				// Counting tickCount here keeps the inventory tip marquee moving while the world
				// is drawn without updating.
				gameWorld.draw(graphics);
				gameWorld.camera.update();
				drawInventory(graphics,Camera.x+120,Camera.y+160);
				break;
			case STATE_STORY_PAGE:
				fillScreen(graphics,0);
				enterLocation(graphics);
				break;
			case STATE_MINIGAME_MENU:
				drawMiniGameMenu(graphics);
				break;
			default:break;
		}
		// Renders and empties the sprite queue filled by the calls above.
		flushSprites(graphics);
	}

	/**
	 * Waits for the chapter title to finish, then posts the chapter's opening event to gameWorld
	 * and starts play. Chapter 0's event is posted only while flags[1][1] is not 1, and the flag
	 * is set at the same moment, so it fires once. Chapters outside 0 to 8 post nothing.
	 */
	private void drawChapterOpening(Graphics graphics) {
		if (drawChapterTitle(graphics)) {
			switch (gameWorld.chapter) {
				case 0:

					if (GameWorld.flags[1][1] != 1) {
						gameWorld.eventId=0;
						gameWorld.eventPending=true;

						GameWorld.flags[1][1]=1;
						break;
					}

					break;
				case 1:
					gameWorld.eventId=14;
					gameWorld.eventPending=true;
					break;
				case 2:
					gameWorld.eventId=11;
					gameWorld.eventPending=true;
					break;
				case 3:
					gameWorld.eventId=19;
					gameWorld.eventPending=true;
					break;
				case 4:
					gameWorld.eventId=12;
					gameWorld.eventPending=true;
					break;
				case 5:
					gameWorld.eventId=21;
					gameWorld.eventPending=true;
					break;
				case 6:
					gameWorld.eventId=23;
					gameWorld.eventPending=true;
					break;
				case 7:
					gameWorld.eventId=22;
					gameWorld.eventPending=true;
					break;
				case 8:
					gameWorld.eventId=26;
					gameWorld.eventPending=true;
					break;
				default:break;
			}

			setState(STATE_PLAY);
		}
	}

	/**
	 * Draws the loading screen. While loadProgress is below 42, two running sprites move 6 pixels
	 * per step above a bar 240 * loadProgress / 41 pixels wide, for example 117 pixels at 20 and
	 * the full 240 at 41. Once gameWorld.loadNext returns true, the bar is stopped by forcing
	 * loadProgress to 42, story mode records progress and saves, and the story page follows.
	 */
	private void drawLoadingBar(Graphics graphics) {
		byte[][] frames={{0,0,39,41},{39,1,29,40},{69,0,43,41}};
		byte[][] frames1={{0,0,17,19},{18,0,18,20},{37,0,17,19}};
		short[][] offsets={{1,0,1,2},{0,-1,0,-1}};
		short[][] offsets1={{1,0,1,2},{0,1,0,1}};
		Camera.moveTo(0,0);

		if (gameWorld.loadProgress < 42) {
			int[] colors={16766780,16759075,16777215,14117888,15765248,16759075,16766780,15138686,10368256};
			// loadProgress % 4 picks both the animation frame (offsets row 0: 1, 0, 1, 2) and a
			// one-pixel x jitter (offsets row 1). Example at 5: frame 0, and x = Camera.x - 30 +
			// 30 - 1.
			SpriteRenderer.drawRegion(72,Camera.x-30+gameWorld.loadProgress * 6+offsets[1][gameWorld.loadProgress % 4],Camera.y+150,frames[offsets[0][gameWorld.loadProgress % 4]],36,(byte)0,100);
			SpriteRenderer.drawRegion(73,Camera.x-61+gameWorld.loadProgress * 6+offsets1[1][gameWorld.loadProgress % 4],Camera.y+150,frames1[offsets1[0][gameWorld.loadProgress % 4]],36,(byte)0,100);
			SpriteRenderer.drawRect((byte)1,Camera.x,Camera.y+162,240,9,true,36,2501435,100);
			SpriteRenderer.drawRect((byte)1,Camera.x+1,Camera.y+161,238,7,true,36,4936035,110);
			// Nine one-pixel rows are stacked upward from y 162. The colours are read in reverse,
			// so colors[8] is the bottom row.
			for (int i=0; i < 9; i++) {
				SpriteRenderer.drawRect((byte)1,Camera.x,Camera.y+162 - i,240*gameWorld.loadProgress / 41,1,true,36,colors[8-i],120);
			}
		}
		if (gameWorld.loadNext()) {
			gameWorld.loadProgress=42;
			if (!gameWorld.miniGameMode) {
				updateProgress();
				// A failed save is ignored, so loading still moves on to the story page.
				try {saveGame();} catch (Exception e) {}
			}
			setState(STATE_STORY_PAGE);
		}
	}

	/**
	 * Plays a 14-frame banner: the title slides in from the right (140, 90, 40), holds centred for
	 * 8 frames and slides out to the left, then textScroll resets and true is returned. Chapter 9
	 * has no entry in chapterNames, so it returns true at once.
	 */
	public boolean drawChapterTitle(Graphics graphics) {

		if (gameWorld.chapter==9 ) {
			return true;
		}
		short[] offsets={140,90,40,0,0,0,0,0,0,0,0,-40,-90,-140};
		graphics.setFont(smallFont);
		SpriteRenderer.drawRect((byte)1,Camera.x,Camera.y+160 - 12,240,24,true,20,5853482,5001);
		SpriteRenderer.drawText((byte)4,chapterNames[gameWorld.chapter],Camera.x+120+offsets[textScroll],Camera.y+160 - 11,0x10|1,16777215,5002);
		if (++textScroll >= offsets.length) {
			textScroll=0;
			return true;
		}
		return false;
	}

	/**
	 * Shows four frames of region 0, then two of region 1, repeating every six frames.
	 */
	public void drawCursorBlink(Graphics graphics,int x,int y) {
		byte[][] sizes={{0,0,12,13},{13,0,12,12}};
		byte[] frames={0,0,0,0,1,1};
		SpriteRenderer.drawRegion(85,x,y,sizes[frames[flickerIndex]],36,(byte)0,9000);
		if (++flickerIndex >= frames.length) flickerIndex=0;
	}

	/**
	 * After the story page ends, places the camera for the chapter and starts the circle wipe.
	 * Chapters 0, 1, 3, 6 and 8 centre on the player, chapters 2, 4 and 7 start at the origin, and
	 * chapter 5 also sets Camera.startTile before centring vertically. loadProgress and
	 * textScrollPos are reset so the next load and story page start from 0.
	 */
	private void enterLocation(Graphics graphics) {
		if (drawStoryPage(graphics,gameWorld.chapter)) {
			gameWorld.loadProgress=0;

			textScrollPos=0;

			switch (gameWorld.chapter) {
				case 0:
				case 1:
				case 3:
				case 6:
				case 8:
					Camera.x=gameWorld.camera.centerX(gameWorld.actors[GameWorld.playerIndex].x + 8);
					Camera.y=gameWorld.camera.centerY(gameWorld.actors[GameWorld.playerIndex].y - 4);
					break;
				case 2:
				case 4:
				case 7:
					Camera.x=0;
					Camera.y=0;
					break;
				case 5:
					Camera.startTile[0]=11;
					Camera.startTile[1]=65;
					Camera.x=0;
					Camera.y=gameWorld.camera.centerY(gameWorld.actors[GameWorld.playerIndex].y - 8);
					break;
				default:break;
			}

			setState(STATE_CIRCLE_WIPE);
		}
	}

	/**
	 * Returns true when the page has finished; in minigame mode there is no page, and true comes
	 * back at once. Otherwise the chapter's lines are rebuilt on each call and scroll up one pixel
	 * per frame. Line i sits at y 200 + i * 17 - textScrollPos and is drawn only inside a window
	 * whose top is y 120 when an illustration is shown (chapters 0 and 6 to 9) and y 30 otherwise.
	 */
	private boolean drawStoryPage(Graphics graphics,int index) {
		if (gameWorld.miniGameMode) return true;

		switch (index) {
			case 0:
				storyPage=new String[]{"N\u00d4BITA \u00e2\u0301p qu\u0309a tr\u01b0\u0301ng 1 th\u01a1\u0300i gian",
						"va\u0300 n\u01a1\u0309 ra 1 con MAMENCHISAURUS",
						"r\u00e2\u0301t d\u00ea\u0303 th\u01b0\u01a1ng.N\u00d4BITA ch\u0103m so\u0301c",
						"con khu\u0309ng long r\u00e2\u0301t chu \u0111a\u0301o va\u0300",
						"va\u0300 cho no\u0301 \u0103n t\u01b0\u0309 t\u00ea\u0301.R\u00f4\u0300i 1nga\u0300y,",
						"co\u0301 1 t\u00ean sa\u0301t thu\u0309 a\u0301o \u0111en bi\u00ea\u0301t va\u0300",
						"mu\u00f4\u0301n th\u01b0\u01a1ng l\u01b0\u01a1\u0323ng v\u01a1\u0301i N\u00d4BITA.",
						"Vi\u0300 h\u0103\u0301n ko pha\u0309i ng\u0300 l\u01b0\u01a1ng thi\u00ea\u0323n,",
						"n\u00ean N\u00d4BITA quy\u00ea\u0301t \u0111i\u0323nh mang con",
						"PISU v\u00ea\u0300 th\u00ea\u0301 gi\u01a1\u0301i c\u00f4\u0309 \u0111a\u0323i.Trong khi",
						"tr\u01a1\u0309 v\u00ea\u0300 qua\u0301 kh\u01b0\u0301 N\u00d4BITA, \u0110\u00d4R\u00caMON",
						"\u0111a\u0303 cha\u0323m cha\u0301n v\u01a1\u0301i t\u00ean sa\u0301t thu\u0309 a\u0301o",
						"\u0111en.Nh\u01b0ng N\u00d4BITA v\u00e2\u0303n mang con",
						"PISU v\u00ea\u0300 th\u00ea\u0301 gi\u01a1\u0301i c\u00f4\u0309 \u0111a\u0323i an toa\u0300n.",
						"N\u00d4BITA d\u00e2\u0303n XUKA,CHAIEN,X\u00caK\u00d4 v\u00ea\u0300",
						"nha\u0300, \u0111i v\u00ea\u0300 TG c\u00f4\u0309 \u0111a\u0323i xem con PISU."};
				break;
			case 1:
				storyPage=new String[]{"Tr\u01b0\u01a1\u0301c khi ngu\u0309, m\u00f4\u0303i ng\u01b0\u01a1\u0300i",
						"lo 1 vi\u00ea\u0323c."};
				break;
			case 2:
				storyPage=new String[]{"\u0110\u00d4R\u00caMON cha\u0323y ra va\u0300 ne\u0301m Ba\u0301nh",
						"Thu\u00e2\u0300n Chu\u0309ng va\u0300o m\u00f4\u0300m con",
						"VELOCIRAPTOR n\u00ean chu\u0301ng tr\u01a1\u0309",
						"n\u00ean hi\u00ea\u0300n kh\u00f4. Bo\u0323n ho\u0323 c\u01b0\u01a1\u0303i khu\u0309ng",
						"long thay cho vi\u00ea\u0323c \u0111i b\u00f4\u0323."};
				break;
			case 3:
				storyPage=new String[]{"\u0110i \u0111\u00ea\u0301n h\u00f4\u0300 n\u01b0\u01a1\u0301c, ho\u0323 quy\u00ea\u0301t \u0111i\u0323nh",
						"nghi\u0309 ng\u01a1i ta\u0323i \u0111\u00e2y."};
				break;
			case 4:
				storyPage=new String[]{"Khi con T.REX \u0111ang \u0111i\u0323nh t\u00e2\u0301n c\u00f4ng",
						"PISU, N\u00d4BITA, XUKA thi\u0300 \u0110\u00d4R\u00caMON",
						"cu\u0303ng ti\u0300m \u0111\u01b0\u01a1\u0323c Ba\u0301nh Thu\u00e2\u0300n Chu\u0309ng"};
				break;
			case 5:
				storyPage=new String[]{"Sa\u0301ng d\u00e2\u0323y, ho\u0323 ti\u00ea\u0301p tu\u0323c ha\u0300nh tri\u0300nh",
						"chi\u00ea\u0301n \u0111i da\u0300i. Khi bay qua khe",
						"nu\u0301i, ho\u0323 g\u0103\u0323p pha\u0309i b\u00e2\u0300y th\u0103\u0300n l\u0103\u0300n",
						"s\u00e2\u0301m PTERODON ..."};
				break;
			case 6:
				storyPage=new String[]{"Bo\u0323n th\u01a1\u0323 s\u0103n \u0111\u00ea\u0301n ki\u0323p lu\u0301c va\u0300 gia\u0309i",
						"nguy cho nho\u0301m ba\u0323n \u0110\u00d4R\u00caMON.",
						"Ho\u0323 r\u00e2\u0301t nga\u0323c nhi\u00ean va\u0300 kh\u00f4ng ng\u01a1\u0300",
						"t\u00ean sa\u0301t thu\u0309 a\u0301o \u0111en \u0111a\u0303 theo do\u0303i",
						"ca\u0309 nho\u0301m su\u00f4\u0301t do\u0323c \u0111\u01b0\u01a1\u0300ng. H\u0103\u0301n",
						"th\u01b0\u01a1ng l\u01b0\u01a1\u0323ng v\u01a1\u0301i nho\u0301m ba\u0323n",
						"n\u00ea\u0301u giao PISU thi\u0300 h\u0103\u0301n se\u0303 \u0111\u01b0a",
						"ca\u0309 nho\u0301m v\u00ea\u0300 th\u00ea\u0301 ki\u0309 20 ngay l\u00e2\u0323p",
						"t\u01b0\u0301c. H\u0103\u0301n cho ca\u0309 nho\u0301m 1 \u0111\u00eam \u0111\u00ea\u0309",
						"suy nghi\u0303 va\u0300 \u0111\u01b0a ra quy\u00ea\u0301t \u0111i\u0323nh.",
						"T\u00f4\u0301i h\u00f4m \u0111o\u0301, nho\u0301m ba\u0323n tre\u0309 \u0111a\u0303",
						"nghi\u0303 ra 1 k\u00ea\u0301 hoa\u0323ch hoa\u0300n ha\u0309o..."};
				break;
			case 7:
				storyPage=new String[]{"Bo\u0323n th\u01a1\u0323 s\u0103n th\u00e2\u0301y m\u00e2\u0301y chi\u00ea\u0301c xe",
						"\u0111ang cha\u0323y nghi\u0303 la\u0300 nho\u0301m \u0110\u00d4R\u00caMON",
						"cha\u0323y tr\u00f4\u0301n li\u00ea\u0300n xa\u0309 su\u0301ng b\u0103\u0301n xe.",
						"Va\u0300 pha\u0301t hi\u00ea\u0323n \u0111o\u0301 la\u0300 xe nh\u01b0\u0323a va\u0300",
						"b\u00ean trong la\u0300 nh\u01b0\u0303ng hi\u0300nh n\u00f4\u0323m."};
				break;
			case 8:
				storyPage=new String[]{"Chi\u00ea\u0301c be\u0300 bi\u0323 b\u0103\u0301n v\u01a1\u0303 tan, ca\u0309 nho\u0301m",
						"bi\u0323 ta\u0301ch ra. Bo\u0323n th\u01a1\u0323 s\u0103n \u0111a\u0303 v\u01a1\u0301t",
						"\u0111\u01b0\u01a1\u0323c XUKA, X\u00caK\u00d4, CHAIEN. Khi",
						"N\u00d4BITA va\u0300 \u0110\u00d4R\u00caMON ti\u0309nh la\u0323i ko",
						"th\u00e2\u0301y XUKA, X\u00caK\u00d4, CHAIEN li\u00ea\u0300n \u0111i",
						"ti\u0300m ho\u0323 va\u0300 pha\u0301t hi\u00ea\u0323n ra c\u0103n c\u01b0\u0301",
						"cu\u0309a bo\u0323n t\u00f4\u0309 ch\u01b0\u0301c a\u0301o \u0111en. Cu\u0300ng",
						"lu\u0301c \u0111o\u0301, Ca\u0309nh Sa\u0301t Li\u00ean Ha\u0300nh Tinh",
						"\u0111i\u00ea\u0300u qu\u00e2n t\u00e2\u0301n c\u00f4ng c\u0103n c\u01b0\u0301 ..."};
				break;
			case 9:
				storyPage=new String[]{"Ca\u0309nh sa\u0301t Li\u00ean Ha\u0300nh Tinh \u0111a\u0303 to\u0301m",
						"go\u0323n xong t\u00f4\u0309 ch\u01b0\u0301c a\u0301o \u0111en. Tr\u01b0\u01a1\u0301c",
						"khi \u0111i, N\u00d4BITA co\u0301 va\u0300i \u0111i\u00ea\u0300u mu\u00f4\u0301n",
						"t\u00e2m s\u01b0\u0323 v\u01a1\u0301i PISU.",
						"2 \u0111\u01b0\u0301a \u0111i da\u0323o ven bi\u00ea\u0309n, va\u0300 \u0111a\u0303",
						"ti\u0300m \u0111\u01b0\u01a1\u0323c b\u00e2\u0300y \u0111a\u0300n cu\u0309a con PISU",
						"\u01a0\u0309 \u0111\u00e2y, PISU \u0111\u01b0\u01a1\u0323c s\u00f4\u0301ng thoa\u0309i",
						"ma\u0301i va\u0300 ha\u0323nh phu\u0301c.",
						"Nho\u0301m ba\u0323n \u0110\u00d4R\u00caMON cu\u0303ng n\u00ean",
						"tr\u01a1\u0309 v\u00ea\u0300 th\u00ea\u0301 ki\u0309 20 r\u00f4\u0300i !"};
				break;
			default:break;
		}
		graphics.setFont(smallFont);
		fillScreen(graphics,0);
		int illustrationId=88;
		// Example for chapter 0: scroll 0 to 50 shows image 88, 51 to 100 shows 99, and past 200
		// shows 109. Where two ranges share an end, as at exactly 200, the earlier branch wins.
		if (index==0 ||index==6 || index==7 || index==8 || index==9 ) {
			// Illustration image id changes as the text scrolls
			switch (index) {
				case 0:if (textScrollPos<=50) {
					illustrationId=88;
				}else if (textScrollPos>50 && textScrollPos<=100) {
					illustrationId=99;
				}else if (textScrollPos>100 && textScrollPos<=150) {
					illustrationId=107;
				}  else if (textScrollPos>150 && textScrollPos<=200) {
					illustrationId=108;
				}else if (textScrollPos>=200) {
					illustrationId=109;
				}
				break;
				case 6:if (textScrollPos<=40) {
					illustrationId=110;
				}else if (textScrollPos>40 && textScrollPos<=80) {
					illustrationId=111;
				}else if (textScrollPos>80 && textScrollPos<=120) {
					illustrationId=112;
				}  else if (textScrollPos>120 && textScrollPos<=160) {
					illustrationId=113;
				} else if (textScrollPos>160 && textScrollPos<=200) {
					illustrationId=89;
				} else if (textScrollPos>200) {
					illustrationId=90;
				}
				break;
				case 7:
					if (textScrollPos<=30) {
						illustrationId=91;
					}else if (textScrollPos>30 && textScrollPos<=60) {
						illustrationId=92;
					}else if (textScrollPos>60 && textScrollPos<=100) {
						illustrationId=93;
					}else if (textScrollPos>100) {
						illustrationId=94;
					}break;
				case 8:
					if (textScrollPos<=40) {
						illustrationId=95;
					}else if (textScrollPos>40 && textScrollPos<=80) {
						illustrationId=96;
					}else if (textScrollPos>80 && textScrollPos<=120) {
						illustrationId=97;
					}  else if (textScrollPos>120 && textScrollPos<=160) {
						illustrationId=98;
					}else if (textScrollPos>160) {
						illustrationId=100;
					}break;
				case 9:
					if (textScrollPos<=40) {
						illustrationId=101;
					}else if (textScrollPos>40 && textScrollPos<=80) {
						illustrationId=102;
					}else if (textScrollPos>80 && textScrollPos<=120) {
						illustrationId=103;
					}else if (textScrollPos>120 && textScrollPos<=160) {
						illustrationId=104;
					}else if (textScrollPos>160 && textScrollPos<=200) {
						illustrationId=105;
					}else if (textScrollPos>200) {
						illustrationId=106;
					}
					break;
				default:break;
			}

			SpriteRenderer.drawImage(illustrationId,Camera.x + 120 - 60,Camera.y+15,20,(byte)0,50);
			for (int i=0; i < storyPage.length; i++) {
				// Lines outside the window are skipped rather than clipped. A line appears once
				// its y is at most 185.
				if (200 + i * 17-textScrollPos > 120 && 200 + i * 17-textScrollPos <= 185) {
					SpriteRenderer.drawOutlinedText((byte)4,storyPage[i],120,200 + i * 17-textScrollPos,0x10|1,16777215,16711680,50);
				}
			}


		}
		else {

			for (int i=0; i < storyPage.length; i++) {
				if (200 + i * 17-textScrollPos > 30 && 200 + i * 17-textScrollPos <= 185) {
					SpriteRenderer.drawOutlinedText((byte)4,storyPage[i],120,200 + i * 17-textScrollPos,0x10|1,16777215,16711680,50);
				}
			}

		}
		// The page ends after lines * 17 + 50 frames, for example 16 * 17 + 50 = 322 for chapter 0
		// and 2 * 17 + 50 = 84 for chapter 1.
		if (++textScrollPos >= storyPage.length * 17+50) {
			textScrollPos=0;

			// The unloaded ids must match the illustrations chosen above for each chapter. The
			// skip path in keyPressed for STATE_STORY_PAGE repeats this list and must stay in step
			// with it.
			switch (gameWorld.chapter) {

				case 0:SpriteRenderer.unloadImage(88);
				SpriteRenderer.unloadImage(99);
				SpriteRenderer.unloadImage(107);
				SpriteRenderer.unloadImage(108);
				SpriteRenderer.unloadImage(109);
				break;
				case 6:SpriteRenderer.unloadImage(110);
				SpriteRenderer.unloadImage(111);
				SpriteRenderer.unloadImage(112);
				SpriteRenderer.unloadImage(113);
				SpriteRenderer.unloadImage(89);
				SpriteRenderer.unloadImage(90);
				break;
				case 7:SpriteRenderer.unloadImage(91);
				SpriteRenderer.unloadImage(92);
				SpriteRenderer.unloadImage(93);
				SpriteRenderer.unloadImage(94);
				break;
				case 8:SpriteRenderer.unloadImage(95);
				SpriteRenderer.unloadImage(96);
				SpriteRenderer.unloadImage(97);
				SpriteRenderer.unloadImage(98);
				SpriteRenderer.unloadImage(100);
				break;
				case 9:SpriteRenderer.unloadImage(101);
				SpriteRenderer.unloadImage(102);
				SpriteRenderer.unloadImage(103);
				SpriteRenderer.unloadImage(104);
				SpriteRenderer.unloadImage(105);
				SpriteRenderer.unloadImage(106);
				break;
				default:break;
			}
			return true;
		}

		return false;
	}

	public static void loadResource(String resourceName) {
		InputStream resourceAsStream="".getClass().getResourceAsStream(new StringBuffer().append("/").append(resourceName).toString());
		DataInputStream stream=new DataInputStream(resourceAsStream);
		dialogue=null;
		try {
			int index=0;
			short count=stream.readShort();
			for (int i=0; i < count; i++) {
				stream.read(new byte[stream.readShort()]);
			}
			stream.close();
			return;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Keeps the marquee position in ringIndex between frames.
	 */
	void drawMarquee(int x,int y,int width,int interval,String text) {
		ringIndex=drawMarqueeText(x,y,width,interval,text,ringIndex);
	}

	// Draws a window of 'width' characters of the text and advances it every 'interval' ticks
	static int drawMarqueeText(int x,int y,int width,int interval,String text,int pos) {
		int textLength=text.length();
		if (pos >= textLength + width) pos=0;
		char[] chars=text.toCharArray();

		// Characters pos - width to pos - 1 are shown, each in an 18-pixel slot, so new characters
		// enter at the right slot and leave on the left. Example with width 6: at pos 3 only
		// characters 0, 1 and 2 appear, in slots 3, 4 and 5. pos wraps to 0 once the last
		// character has left, at textLength + width.
		for (int i=pos-width; i < pos; i++) {
			if (i >= 0 && i < textLength)
			{
				SpriteRenderer.drawText((byte)4,new String(new char[] {chars[i]}),x+(i - pos+width)*18,y,36,16711680,9999);
			}
		}

		// With interval 2, the text moves on every other counted frame. Because tickCount grows
		// only during play and inventory frames, the marquee holds still elsewhere.
		if (tickCount % interval == 0) {
			pos++;
			if (pos >= textLength + width) pos=0;
		}
		return pos;
	}

	/**
	 * Draws the inventory panel, with its own open and close animations driven by animTimer.
	 * Opening: frame 0 draws image 67, frame 1 plays sound 1 and draws image 68, and later frames
	 * draw the full panel. Closing (exitPending): 68, then 67, then the state returns to play.
	 * animTimer wraps from 11 back to 2, which keeps the panel open while the cursor keeps
	 * alternating its two frames on even and odd counts.
	 */
	private void drawInventory(Graphics graphics,int baseX,int baseY) {

		if (!exitPending) {
			if (animTimer==0) {
				SpriteRenderer.drawImage(67,baseX-20,baseY+20,36,(byte)0,9900);
			} else if (animTimer!=1) {
				SpriteRenderer.drawImage(71,baseX-69,baseY,36,(byte)0,9900);
				SpriteRenderer.drawImage(71,baseX,baseY,36,(byte)1,9900);
				SpriteRenderer.drawImage(71,baseX-69,baseY+64,36,(byte)2,9900);
				SpriteRenderer.drawImage(71,baseX,baseY+64,36,(byte)3,9900);
				SpriteRenderer.drawSubImage(66,baseX-35,baseY-40,1,1,71,17,36,(byte)0,9900);
				SpriteRenderer.drawSubImage(66,baseX-34,baseY+34,1,19,69,18,36,(byte)0,9900);
				SpriteRenderer.drawSubImage(66,baseX-60,baseY+59,1,38,120,24,36,(byte)0,9900);
				// Label of the selected slot, below the grid.
				SpriteRenderer.drawRegion(69,baseX-30,baseY+32,iconPositions[selectedIndex],36,(byte)0,9910);
				// Six empty slot frames in 3 columns 38 pixels apart and 2 rows 28 pixels apart.
				// Item icons and the cursor use the same column spacing.
				for (int row=0; row < 2; row++) {
					for (int col=0; col < 3; col++) {
						SpriteRenderer.drawSubImage(66,baseX-52+col * 38,baseY-13+row * 28,73,11,29,26,36,(byte)0,9900);
					}
				}
				if (maxSelectable >= 0) {
					for (int i=0; i <= maxSelectable; i++) {
						if (i <= 2) {
							SpriteRenderer.drawRegion(65,baseX-47+i * 38,baseY-19,itemIcons[i],36,(byte)0,9910);
						} else {
							SpriteRenderer.drawRegion(65,baseX-47+(i-3) * 38,baseY+9,itemIcons[i],36,(byte)0,9910);
						}
					}
				}
				if (selectedIndex<=2) {
					// The cursor frame alternates between source x 0 and x 28 with the parity of
					// animTimer, which makes it blink.
					SpriteRenderer.drawSubImage(70,baseX-51+selectedIndex * 38,baseY-13,animTimer % 2 == 0 ? 0 : 28, 0, 28, 26,36,(byte)0,9920);
				} else {
					SpriteRenderer.drawSubImage(70,baseX-51+(selectedIndex-3) * 38,baseY+15,animTimer % 2 == 0 ? 0 : 28, 0, 28, 26,36,(byte)0,9920);
				}
				graphics.setFont(smallFont);
				// Six characters wide, advancing every second counted frame.
				drawMarquee(baseX-58,baseY+57,6,2,tipTexts[selectedIndex]);
			} else {
				if (soundOn) {
					soundPlayer.play(1);
				}
				SpriteRenderer.drawImage(68,baseX-42,baseY+41,36,(byte)0,9900);
			}
		} else {
			if (animTimer==0) {
				SpriteRenderer.drawImage(68,baseX-42,baseY+41,36,(byte)0,9900);
			} else if (animTimer==1) {
				SpriteRenderer.drawImage(67,baseX-20,baseY+20,36,(byte)0,9900);
			} else {
				// Closing has finished. Only slot 4 acts in this method: if the player is not
				// already shrunk and isShrinkBlocked is false, a puff effect is spawned, the
				// player box becomes 8 by 8 and moves 4 right and 4 up, and the selection goes
				// back to slot 0.
				setState(STATE_PLAY);
				exitPending=false;
				ringIndex=0;
				animTimer=0;
				if (selectedIndex==4 && !gameWorld.shrunk && !gameWorld.isShrinkBlocked()) {
					GameWorld.spawnEffect(gameWorld.actors[0].x - 5,gameWorld.actors[0].y - 9,GameWorld.EFFECT_PUFF,0);
					gameWorld.actors[0].x=gameWorld.actors[0].x + 4;
					gameWorld.actors[0].y=gameWorld.actors[0].y - 4;
					gameWorld.actors[0].width=8;
					gameWorld.actors[0].height=8;
					gameWorld.shrunk=true;
					selectedIndex=0;
					gameWorld.actors[0].setAction(Actor.ACTION_SMALL);
				}
			}
		}
		animTimer=animTimer > 10 ? 2 : animTimer+1;
	}

	/**
	 * Maps sceneScript's colour field to RGB: 0 is white 0xFFFFFF, 1 is 0xFFEA00 and 2 is
	 * 0xFF1717. Any other value leaves the previous colour.
	 */
	public void setTextColor(int index) {
		switch (index) {
			case 0:
				textColor=16777215;
				break;
			case 1:
				textColor=16771584;
				break;
			case 2:
				textColor=16717591;
				break;
			default:break;
		}
	}

	/**
	 * Draws the dialogue box for line sceneLine of scene sceneIndex. While animTimer is
	 * below limit the box grows through dialogFrameWidths steps 0..limit-1. After that the text
	 * types out one character per frame into two lines of charsPerLine characters. When textDone
	 * is set, the same steps play in reverse (limit-animTimer, so 4,3,2,1 for limit 4) before
	 * control goes back to gameplay, or to the main menu if returnToMenu is set.
	 */
	private void drawDialogue(Graphics graphics,int baseX,int baseY,int limit) {
		setTextColor(sceneScript[sceneIndex][sceneLine][2]);
		if (!textDone) {
			if (animTimer < limit) {
				SpriteRenderer.drawLargeRegion(80,baseX+dialogOffsets[animTimer][0],baseY+dialogOffsets[animTimer][1],dialogFrameWidths[animTimer],36,(byte)0,9900);
				charsShown=0;
			} else {
				// Once the box is open, charsShown grows by one per frame, capped at 20, so a full
				// page of two lines takes 20 frames unless fire fills it at once.
				charsShown=(byte)Math.min(++charsShown,charsPerLine*2);
				int length=dialogue[sceneIndex][sceneLine].length();
				// Entries with -1 in the first field have no portrait. Otherwise the speaker field
				// picks the portrait image and the first field picks the frame within it.
				if (sceneScript[sceneIndex][sceneLine][0] != -1) {
					drawPortrait(baseX+14,baseY-65,sceneScript[sceneIndex][sceneLine][1],sceneScript[sceneIndex][sceneLine][0]);
				}
				SpriteRenderer.drawLargeRegion(80,baseX+dialogOffsets[4][0],baseY+dialogOffsets[4][1],dialogFrameWidths[4],36,(byte)0,9900);
				// Name plate for the speaker field.
				SpriteRenderer.drawRegion(82,baseX+14,baseY-50,frameSizes[sceneScript[sceneIndex][sceneLine][1]],36,(byte)0,9999);
				graphics.setFont(smallFont);
				// First line: the slice starting at textLine * 10, cut to min(charsShown, 10)
				// characters and to the string's end. Example: a 25-character string with textLine
				// 2 shows characters 20 to 24.
				SpriteRenderer.drawText((byte)4,dialogue[sceneIndex][sceneLine].substring(Math.min(textLine * charsPerLine,length),
				Math.min(length,textLine * charsPerLine+Math.min(charsShown,charsPerLine))),
					baseX+14,baseY-48,20,textColor,9999);
				// The second line appears only after the first is full and when a later slice
				// exists; ceil(length / 10) - 1 is the last slice index. For 25 characters that
				// index is 2, so textLine 0 shows a second line and textLine 2 does not.
				if (charsShown >= 10 && textLine < (dialogue[sceneIndex][sceneLine].toCharArray().length+charsPerLine-1)/charsPerLine-1) {
					SpriteRenderer.drawText((byte)4,
						dialogue[sceneIndex][sceneLine]
						.substring(Math.min((textLine+1) * charsPerLine,length),
						Math.min(length,(textLine+1) * charsPerLine+Math.min(charsShown - charsPerLine,charsPerLine))),
						baseX+14,baseY-28,20,textColor ,9999);
				}
				drawCursorBlink(graphics,baseX+163,baseY-1);
			}
		} else {
			if (animTimer < limit) {
				// limit - animTimer runs 4, 3, 2, 1, replaying the opening steps backwards.
				SpriteRenderer.drawLargeRegion(80,baseX+dialogOffsets[limit-animTimer][0],baseY+dialogOffsets[limit-animTimer][1],dialogFrameWidths[limit-animTimer],36,(byte)0,9900);
			} else {
				if (GameWorld.returnToMenu) {
					setState(STATE_MAIN_MENU);
					GameWorld.returnToMenu=false;
				} else {
					setState(STATE_PLAY);
				}
				textDone=false;
				textLine=0;
			}
		}
		// Wrapping from 11 back to 5 keeps animTimer at 5 or more once the box is open. The box
		// therefore stays full size, and keyPressed, which needs animTimer above 4, keeps
		// accepting fire.
		animTimer=animTimer > 10 ? 5 : animTimer+1;
	}

	/**
	 * jumpPath[0] holds x and jumpPath[1] holds y offsets per frame, and dinoPoses holds the pose
	 * number for drawDinoPose. All three rows must have the same length (34).
	 */
	private void updateDinoJump() {
		// Example: frame 10 draws pose 6 at Camera.x + 79 and Camera.y + 230 - 99 = Camera.y +
		// 131, the top of the jump.
		drawDinoPose(Camera.x+jumpPath[0][dinoFrame],Camera.y+190+40+jumpPath[1][dinoFrame],dinoPoses[dinoFrame],false,1000);

		// Holds the last frame, so the dinosaur rests after the jump.
		if (++dinoFrame >= dinoPoses.length) dinoFrame=(byte)(dinoPoses.length-1);
	}

	// Each pose is a list of 5-byte parts: sprite rect, x, y, mirrored x, transform
	private void drawDinoPose(int x,int y,int pose,boolean flip,int layer) {
		// pose must be one of the cases 0..15, or data stays null. Each data array length must be
		// a multiple of 5.
		byte[] data=null;

		switch (pose) {
			case 0: data=new byte[]{0,0,-18,0,0,10,3,0,1,0};break;
			case 1: data=new byte[]{1,0,-19,2,0,11,2,0,0,0};break;
			case 2: data=new byte[]{2,0,-19,1,0,27,10,-26,17,0,27,11,-26,16,0,27,12,-26,15,0,27,13,-26,14,0,12,0,0,0,0};break;
			case 3: data=new byte[]{0,0,-18,5,0,10,3,0,6,0,13,24,-13,0,0};break;
			case 4: data=new byte[]{0,0,-21,0,0,16,2,-6,2,0,18,2,0,12,0};break;
			case 5: data=new byte[]{3,1,-22,0,0,17,0,-6,3,0,18,4,0,12,0};break;
			case 6: data=new byte[]{4,1,-19,0,0,20,0,0,0,0};break;
			case 7: data=new byte[]{6,4,-19,0,0,23,0,0,0,0,19,1,-18,24,0};break;
			case 8: data=new byte[]{7,3,-18,3,0,22,3,0,0,0,19,0,-15,27,0};break;
			case 9: data=new byte[]{13,22,-15,0,0,15,2,-6,7,0,18,1,0,16,0,0,0,-20,3,0};break;
			case 10: data=new byte[]{9,0,0,0,0};break;
			case 11: data=new byte[]{8,0,-18,0,0,24,2,0,2,0};break;
			case 12: data=new byte[]{8,1,-20,0,0,25,0,0,2,0};break;
			case 13: data=new byte[]{8,0,-20,1,1,25,2,0,0,1};break;
			case 14: data=new byte[]{0,0,-18,2,0,26,3,0,0,0};break;
			case 15: data=new byte[]{5,0,-18,0,0,21,2,0,0,0};break;
			default:break;
		}
		// flip swaps in the fourth byte as the x offset and toggles the lowest bit of the fifth;
		// all parts share one layer. Example: pose 0 draws rect 0 at (x, y - 18) and rect 10 at (x
		// + 3, y), or at x + 0 and x + 1 when flipped.
		for(int i=0;i < data.length;i += 5) {

			SpriteRenderer.drawLargeRegion(77,x+data[i+(flip ? 3 : 1)],y+data[i+2],spriteRects[data[i]],36,(byte)(flip ? data[i+4] ^ 1 : data[i+4]),layer);
		}
	}

	/**
	 * frame is the speaker number and selects both the image id and a row of frames; subFrame
	 * picks the rectangle in that row. Speaker 6 has an empty row and no image, and is skipped.
	 * Example: speaker 4 with subFrame 2 draws image -4 with rectangle {83, 0, 39, 49}.
	 */
	public void drawPortrait(int x,int y,int frame,int subFrame) {
		int id=0;
		short[][][] frames={{{1,0,37,41},{40,0,37,41},{79,0,37,41},{118,0,37,41},{157,0,37,41},{196,0,37,41}},{{1,1,35,47},{38,1,35,47},{75,1,35,47},{112,1,35,47}},{{1,1,55,53},{58,1,54,53},{114,1,54,53},{170,1,54,53}},{{1,0,42,54},{45,0,42,54},{89,0,42,54},{133,0,42,54}},{{1,0,39,49},{41,1,40,48},{83,0,39,49},{124,1,39,48}},{{34,0,31,52},{0,0,32,52}},new short[0][],{{68,0,65,60},{0,1,65,59}}};
		switch (frame) {
			case 0:
				id=123;
				break;
			case 1:
				id=125;
				break;
			case 2:
				id=127;
				break;
			case 3:
				id=-2;
				break;
			case 4:
				id=-4;
				break;
			case 5:
				id=83;
				break;
			case 7:
				id=21;
				break;
			default:break;
		}
		if (frame != 6) SpriteRenderer.drawLargeRegion(id,x,y,frames[frame][subFrame],36,(byte)0,9999);
	}

	/**
	 * Draws the closing transition over the grid. Each frame, row 0's counter grows by one, and
	 * any row whose counter is past spawnStep pushes the next row on, so row r starts r frames
	 * after row 0. Each cell shows a black square centred in it with half-size min(counter, 15),
	 * full at 15. After waveLimit frames the next state is chosen and the counters are cleared.
	 */
	private void drawWaveTransition(Graphics graphics) {
		// Cleared every frame, so no world event is pending while the screen closes.
		gameWorld.eventPending=false;
		if (waveCounters[0] < waveLimit) {
			for (int row=0; row < gridRows; row++) {
				for (int col=0; col < gridCols; col++) {
					SpriteRenderer.drawRect((byte)1,Camera.x+cellSize / 2+col * cellSize-(waveCounters[row] > cellSize / 2 ? cellSize / 2 : waveCounters[row]),
					Camera.y+cellSize / 2+row * cellSize-(waveCounters[row] > cellSize / 2 ? cellSize / 2 : waveCounters[row]),
					waveCounters[row] * 2 > cellSize ? cellSize : waveCounters[row] * 2, 
						waveCounters[row] * 2 > cellSize ? cellSize : waveCounters[row] * 2, true, 20,0,500);
				}
			}
		} else {
			// The checks run in order. Player hp at or below 0 reloads the same chapter after
			// copying column 10 of every objectData row into column 12. Otherwise returnToMenu
			// goes to the main menu, a minigame outside replay returns to the minigame menu,
			// replay reloads, and anything else loads the next chapter.
			if(gameWorld.actors[GameWorld.playerIndex].hp<=0){
				setState(STATE_CHAPTER_LOAD);
				int i=0;
				while (true) {
					if (i >= GameWorld.objectData.length)
					{
						break;
					}
					short[] row=GameWorld.objectData[i];
					row[12]=GameWorld.objectData[i][10];
					i++;
				}
			} else if (GameWorld.returnToMenu) {
				setState(STATE_MAIN_MENU);
			} else if(gameWorld.miniGameMode && !gameWorld.replayMode){
				setState(STATE_MINIGAME_MENU);
				gameWorld.miniGameMode=false;
			}
			else if(gameWorld.replayMode){
				setState(STATE_CHAPTER_LOAD);
			}
			else {
				setState(STATE_CHAPTER_LOAD);

				gameWorld.chapter++;
			}
			// Resetting all rows readies the array for the next wave. The increment below still
			// runs this frame, so row 0 ends at 1.
			for (int i=0; i < gridRows; i++) waveCounters[i]=0;
		}
		waveCounters[0]++;
		for (int i=0; i < waveCounters.length-1; i++) {
			if (waveCounters[i] > spawnStep) waveCounters[i+1]++;
		}
	}

	/**
	 * Opening wipe that reuses the last waveCounters element as its frame count c. Four quarter
	 * arcs of a 400 by 400 circle centred on the screen are filled black, each with a sweep of (10
	 * - c) * 9 degrees. At c 0 the whole screen is black, since half the screen diagonal is
	 * exactly 200, and each quarter then loses 9 degrees per frame. At c 10 the chapter banner
	 * takes over.
	 */
	private void drawCircleWipe(Graphics graphics) {
		if (waveCounters[waveCounters.length-1] < 10) {
			for (int i=0; i < 4; i++) {
				int x= Camera.x-200+120;
				SpriteRenderer.drawArc((byte)2,x,Camera.y-200+160,400,400,90*i,(10-waveCounters[waveCounters.length-1])*9,true,20,0,9999);
			}
		} else {
			setState(STATE_CHAPTER_BANNER);
			waveCounters[waveCounters.length-1]=0;
		}
		waveCounters[waveCounters.length-1]++;
	}

	private void drawScrollLines(Graphics graphics) {
		graphics.setFont(smallFont);
		for (int i=0; i < scrollLines.length; i++) {
			if (200 + i * 17-scrollPos > 30 && 200 + i * 17-scrollPos <= 185) {
				SpriteRenderer.drawOutlinedText((byte)4,scrollLines[i],120,200 + i * 17-scrollPos,0x10|1,16777215,16711680,50);
			}
		}
		fillScreen(graphics,0);
		if (++scrollPos >= scrollLines.length * 17+200) scrollPos=0;
	}

	private void drawHelpText(Graphics graphics) {
		fillScreen(graphics,0);
		graphics.setFont(smallFont);
		for (int i=0; i < helpLines.length; i++) {
			SpriteRenderer.drawText((byte)4,helpLines[i],120,28+i * 15,0x10|1,16777215,50);
		}
	}

	private void drawCredits(Graphics graphics) {
		drawBackgroundTiles();
		graphics.setFont(smallFont);
		for (int i=0; i < creditLines.length;i++) {
			SpriteRenderer.drawOutlinedText((byte)4,creditLines[i],120,320 - animTimer * 2 + i * 20,0x10|1,13023386,8279097,50);
		}
		if (++animTimer > (320+creditLines.length*20)/2+10) animTimer=0;
	}

	private void drawControlsHelp(Graphics graphics) {
		drawBackgroundTiles();
		graphics.setFont(smallFont);
		for (int i=0; i < controlHelp.length; i++) {
			SpriteRenderer.drawOutlinedText((byte)4,controlHelp[i],120,80 + i * 20,0x10|1,13023386,8279097,50);
		}
	}

	/**
	 * Returns the number of unlocked minigames based on maxProgress. The minigame chapters are 2,
	 * 4, 5 and 7, and each counts once a later chapter has finished loading: 3 or 4 gives 1, 5
	 * gives 2, 6 or 7 gives 3, and 8 or 9 gives 4. Lower values give 0.
	 */
	private byte getMiniGameCount() {
		if (maxProgress==3 || maxProgress==4) return 1;
		else if (maxProgress==5) return 2;
		else if (maxProgress==6 || maxProgress==7) return 3;
		else if (maxProgress==8 || maxProgress==9) return 4;
		else return 0;
	}

	/**
	 * All four titles are drawn dimmed first, then the unlocked ones are drawn again in brighter
	 * colours at the next layer up, so they cover the dim copies. The highlight bar follows
	 * animTimer and is drawn only when at least one minigame is unlocked.
	 */
	private void drawMiniGameMenu(Graphics graphics) {
		Camera.moveTo(0,0);
		drawBackgroundTiles();
		graphics.setFont(smallFont);
		for (int i=0; i < 4; i++) {
			SpriteRenderer.drawOutlinedText((byte)4,miniGameNames[i],120,95 + i * 25,0x10|1,8279097,13023386,49);
		}
		for (int i=0; i < getMiniGameCount(); i++) {
			SpriteRenderer.drawOutlinedText((byte)4,miniGameNames[i],120,95 + i * 25,0x10|1,i==animTimer ? 5653760 : 4397594,i==animTimer ? 13561119 : 16766976,50);
		}

		if (getMiniGameCount()>0) {
			SpriteRenderer.drawRect((byte)1,0,Camera.y+94 + animTimer * 25,240,18,true,20,16748544,45);
		}
	}

	/**
	 * Shows the sound option over the scrolling background, with values[soundOption] giving the on
	 * or off text. While sound is off, the player is stopped on every frame.
	 */
	private void drawSoundMenu(Graphics graphics) {
		graphics.setFont(smallFont);
		drawBackgroundTiles();
		String[] labels={"\u00c2m thanh"};
		String[] values={"(b\u00e2\u0323t)","(t\u0103\u0301t)"};

		for (int i=0; i < labels.length; i++) {
			SpriteRenderer.drawOutlinedText((byte)4,labels[i],90+Camera.x,150+30*i+Camera.y,0x10|1,13023386,8279097,9999);
			SpriteRenderer.drawOutlinedText((byte)4,values[soundOption],170+Camera.x,150+30*i+Camera.y,0x10|1,13023386,8279097,9999);
		}
		if (!soundOn)  {
			soundPlayer.stop();
		}

	}

	/**
	 * In-game version of the sound setting, drawn in the menu panel over the world.
	 */
	private void drawSoundOptions(Graphics graphics) {
		graphics.setFont(smallFont);
		SpriteRenderer.drawRect((byte)1,Camera.x+40+31,Camera.y+168+40,97,138,false,36,0,9990);

		SpriteRenderer.drawRect((byte)1,Camera.x+41+31,Camera.y+168+40,96,137,true,36,6728923,9990);
		SpriteRenderer.drawRect((byte)1,Camera.x+43+31,Camera.y+165+40,91,116,true,36,16775853,9990);
		String[] labels={"\u00c2m thanh"};
		String[] values={"(b\u00e2\u0323t)","(t\u0103\u0301t)"};

		for (int i=0; i < labels.length; i++) {
			SpriteRenderer.drawOutlinedText((byte)4,labels[i],70+Camera.x+31,130+30*i+Camera.y,0x10|1,13023386,8279097,9999);
			SpriteRenderer.drawOutlinedText((byte)4,values[soundOption],110+Camera.x+31,90+30*i+Camera.y+40,0x10|1,13023386,8279097,9999);
		}
		if (!soundOn)  {
			soundPlayer.stop();
		}

	}

	/**
	 * Handles keys for each state. drawTransition also calls this with KEY_0 to advance the splash
	 * and start-up screens, so those branches accept any key code.
	 */
	public void keyPressed(int keyCode) {
		keyHeld=true;
		switch (currentState) {

			case STATE_SPLASH_1:
				setState(STATE_SPLASH_2);
				break;
			case STATE_SPLASH_2:
				setState(STATE_SPLASH_3);
				break;
			case STATE_SPLASH_3:
				SpriteRenderer.unloadImage(13);
				setState(STATE_STARTUP_LOAD);
				break;
			case STATE_INTRO:
				// Only the left soft key leaves the intro. Resetting introTimers makes the
				// animation start from the beginning the next time it plays.
				switch (keyCode) {
					case KEY_SOFT_LEFT:
						setState(STATE_MAIN_MENU);
						introTimers=new byte[]{0,0,0};
						break;
					default:break;
				}
				break;
			case STATE_MAIN_MENU:

				switch (keyCode) {
					case KEY_FIRE:
					case KEY_5:
					case KEY_SOFT_LEFT:
						// animTimer is the highlighted row. Row 0 reads the save into chapter and
						// maxProgress before loading; row 1 forces chapter 0.
						switch (animTimer) {
							case 0:
								loadGame();
								setState(STATE_CHAPTER_LOAD);
								break;
							case 1:
								gameWorld.chapter=0;
								setState(STATE_CHAPTER_LOAD);
								break;
							case 2:
								setState(STATE_MINIGAME_MENU);
								break;
							case 3:
								setState(STATE_CONTROLS_HELP);
								break;
							case 4:
								setState(STATE_SOUND_SETTING);
								break;
							case 5:
								setState(STATE_CREDITS);
								break;
							// Sound is stopped and released before the exit screen ends the
							// program.
							case 6:
								soundPlayer.stop();
								soundPlayer.release();
								setState(STATE_EXIT);
								break;
							default:break;
						}
						break;
					case KEY_DOWN:
					case KEY_8:
						if (soundOn) {
							soundPlayer.play(0);
						}
						// The rows wrap between 0 and 6.
						animTimer=animTimer == 6 ? 0 : animTimer+1;
						subSelection=0;
						break;
					case KEY_UP:
					case KEY_2:
						if (soundOn) {
							soundPlayer.play(0);
						}
						animTimer=animTimer == 0 ? 6 : animTimer-1;
						subSelection=0;
						break;
					default:break;
				}
				break;
			case STATE_GAME_MENU:
				switch (keyCode) {
					case KEY_FIRE:
					case KEY_5:
					case KEY_SOFT_LEFT:
						switch (animTimer) {
							case 0:
								setState(STATE_PLAY);
								break;
							case 1:
								setState(STATE_HINTS);
								break;
							case 2:
								setState(STATE_GAME_SOUND_SETTING);
								break;
							case 3:
								setState(STATE_RETURN_TO_MENU);
								break;
							default:break;
						}
						break;
					case KEY_DOWN:
					case KEY_8:

						animTimer=animTimer == 3 ? 0 : animTimer+1;
						if (soundOn) {
							soundPlayer.play(0);
						}
						break;
					case KEY_UP:
					case KEY_2:
						if (soundOn) {
							soundPlayer.play(0);
						}
						animTimer=animTimer == 0 ? 3 : animTimer-1;
						break;
					default:break;
				}
				break;
			case STATE_SOUND_SETTING:
			case STATE_GAME_SOUND_SETTING:
				switch (keyCode) {
					case KEY_BACK:
					case KEY_SOFT_RIGHT:
						// Confirming applies soundOption and returns to the menu that opened the
						// setting. setState resets animTimer, so that menu's highlight goes back
						// to row 0.
						if (soundOption == 1) {
							soundOn=false;
						} else {
							soundOn=true;
						}
						setState(previousState);
						break;

					case KEY_LEFT:
					case KEY_RIGHT:
					case KEY_UP:
					case KEY_DOWN:
					case KEY_2:
					case KEY_4:
					case KEY_6:
					case KEY_8:
						// Any direction toggles between on and off. The click plays only when the
						// new setting is on.
						soundOption=soundOption == 0 ? 1 : 0;
						if (soundOption == 1) {
							soundOn=false;
						} else {
							soundOn=true;
						}
						if (soundOn) {
							soundPlayer.play(0);
						}
						break;
					default:break;
				}
				break;
			case STATE_CONTROLS_HELP:
				switch (keyCode) {
					case KEY_SOFT_RIGHT:
					case KEY_FIRE:
						setState(previousState);
						break;
					default:break;
				}
				break;
			case STATE_CREDITS:
				switch (keyCode) {
					case KEY_BACK:
					case KEY_SOFT_RIGHT:
						setState(previousState);
						break;
					default:break;
				}
				break;
			case STATE_PLAY:
				// Every key reaches gameWorld first; the soft keys then also switch to pause or to
				// the game menu.
				gameWorld.onKeyPressed(keyCode);
				switch (keyCode) {
					case KEY_SOFT_RIGHT:
						setState(STATE_PAUSE);
						break;
					case KEY_SOFT_LEFT:
						setState(STATE_GAME_MENU);
						break;
					default:break;
				}
				break;
			case STATE_PAUSE:
				switch (keyCode) {
					case KEY_SOFT_RIGHT:
						setState(STATE_PLAY);
						break;
					default:break;
				}
				break;
			case STATE_DIALOGUE:
				switch (keyCode) {
					case KEY_FIRE:
					case KEY_5:
						if (!textDone) {
							// Presses are ignored until the box is fully open (animTimer 5 or
							// more), and pages are pairs of 10-character slices. The first press
							// on a page fills it (charsShown 20). The next press turns to the next
							// pair; on the last pair it moves to the next line of the scene, or
							// ends the scene by setting textDone and restarting animTimer for the
							// closing steps.
							if (animTimer > 4) {
								// True while a slice beyond the current pair exists. Example: 45
								// characters make 5 slices, so pages start at textLine 0, 2 and 4,
								// and 4 < 5 - 2 fails, which makes that page the last.
								if (textLine < (dialogue[sceneIndex][sceneLine].toCharArray().length+charsPerLine-1) / charsPerLine - 2) {
									if (charsShown < 20) {
										charsShown=20;
									} else {
										textLine += 2;
										charsShown=0;
									}
								} else {
									if (charsShown < 20) {
										charsShown=20;

									} else {
										if (sceneLine < dialogue[sceneIndex].length-1) {
											sceneLine++;
											textLine=0;
											charsShown=0;
										} else                            
										{
											textDone=true;
											animTimer=0;
										}
									}
								}
							}
						}
						break;
					default:break;
				}
				break;
			case STATE_STARTUP_LOAD:
				// Early key presses are ignored until the fifth frame.
				if (animTimer >= 5) setState(STATE_INTRO);
				break;
			case STATE_HELP_TEXT:
				switch (keyCode) {
					case KEY_SOFT_RIGHT:
						setState(STATE_CONTROLS_HELP);
						break;
					default:break;
				}
				break;
			case STATE_HINTS:
				switch (keyCode) {
					case KEY_SOFT_RIGHT:
					case KEY_FIRE:
						setState(previousState);
						break;
					default:break;
				}
				break;
			case STATE_INVENTORY:
				switch (keyCode) {
					case KEY_FIRE:
					case KEY_5:
						// Accepted only after the opening frames, and only once, because
						// exitPending stays set until the closing animation finishes.
						if (!exitPending && animTimer > 1) {
							exitPending=true;
							animTimer=0;
						}
						break;
					case KEY_RIGHT:
					case KEY_6:
						// Moves right through slots 0 to maxSelectable, passing from slot 2 to the
						// bottom row. When isShrinkBlocked is true, slot 4 is stepped over: 3 goes
						// to 5, and on the left key 5 goes to 3.
						if (selectedIndex < maxSelectable) {
							if (!gameWorld.isShrinkBlocked()) {
								selectedIndex++;
								ringIndex=0;
							} else if (selectedIndex==3) {
								selectedIndex=5;
								ringIndex=0;
							} else {
								selectedIndex++;
								ringIndex=0;
							}
							if (soundOn) {
								soundPlayer.play(0);
							}
						}
						break;
					case KEY_LEFT:
					case KEY_4:
						if (selectedIndex > 0) {

							if (!gameWorld.isShrinkBlocked()) {
								selectedIndex--;
								ringIndex=0;
							} else if (selectedIndex==5) {
								selectedIndex=3;
								ringIndex=0;
							} else {
								selectedIndex--;
								ringIndex=0;
							}
							if (soundOn) {
								soundPlayer.play(0);
							}
						}
						break;
					case KEY_DOWN:
					case KEY_8:
						// Down moves a top-row slot to the slot below when that slot is unlocked.
						// With isShrinkBlocked, slot 1 stays put, since slot 4 is below it.
						if (selectedIndex < 3 && selectedIndex+3 <= maxSelectable) {
							if (soundOn) {
								soundPlayer.play(0);
							}
							if (!gameWorld.isShrinkBlocked()) {
								selectedIndex+=3;
								ringIndex=0;
							}
							else if (selectedIndex != 1) {
								selectedIndex+=3;
								ringIndex=0;
							}

						}
						break;
					case KEY_UP:
					case KEY_2:
						// Up from the bottom row always moves to the slot above.
						if (selectedIndex >= 3) {
							if (soundOn) {
								soundPlayer.play(0);
							}
							selectedIndex-=3;
							ringIndex=0;
						}
						break;
					default:break;
				}
				break;
			case STATE_STORY_PAGE:
				switch (keyCode) {
					case KEY_SOFT_LEFT:
					case KEY_FIRE:
					case KEY_5:
						// Skipping the story page does the work of the page's normal end: it
						// resets the counters, places the camera, releases the illustrations and
						// starts the circle wipe. flags[0][1] is set only on this skip path.
						gameWorld.loadProgress=0;
						textScrollPos=0;
						GameWorld.flags[0][1]=1;
						switch (gameWorld.chapter) {
							case 0:
							case 1:
							case 3:
							case 6:
							case 8:
								Camera.x=gameWorld.camera.centerX(gameWorld.actors[GameWorld.playerIndex].x + 8);
								Camera.y=gameWorld.camera.centerY(gameWorld.actors[GameWorld.playerIndex].y - 8);
								break;
							case 2:
							case 4:
							case 7:
								Camera.x=0;
								Camera.y=0;
								break;
							case 5:
								Camera.startTile[0]=11;
								Camera.startTile[1]=65;
								Camera.x=0;
								Camera.y=gameWorld.camera.centerY(gameWorld.actors[GameWorld.playerIndex].y - 8);
								break;
							default:break;
						}
						switch (gameWorld.chapter) {

							case 0:SpriteRenderer.unloadImage(88);
							SpriteRenderer.unloadImage(99);
							SpriteRenderer.unloadImage(107);
							SpriteRenderer.unloadImage(108);
							SpriteRenderer.unloadImage(109);
							break;
							case 6:SpriteRenderer.unloadImage(110);
							SpriteRenderer.unloadImage(111);
							SpriteRenderer.unloadImage(112);
							SpriteRenderer.unloadImage(113);
							SpriteRenderer.unloadImage(89);
							SpriteRenderer.unloadImage(90);
							break;
							case 7:SpriteRenderer.unloadImage(91);
							SpriteRenderer.unloadImage(92);
							SpriteRenderer.unloadImage(93);
							SpriteRenderer.unloadImage(94);
							break;
							case 8:SpriteRenderer.unloadImage(95);
							SpriteRenderer.unloadImage(96);
							SpriteRenderer.unloadImage(97);
							SpriteRenderer.unloadImage(98);
							SpriteRenderer.unloadImage(100);
							break;
							case 9:SpriteRenderer.unloadImage(101);
							SpriteRenderer.unloadImage(102);
							SpriteRenderer.unloadImage(103);
							SpriteRenderer.unloadImage(104);
							SpriteRenderer.unloadImage(105);
							SpriteRenderer.unloadImage(106);
							break;
							default:break;
						}
						setState(STATE_CIRCLE_WIPE);
						break;
					default:break;
				}
				break;
			case STATE_MINIGAME_MENU:
				switch (keyCode) {
					case KEY_SOFT_RIGHT:
						setState(STATE_MAIN_MENU);
						break;
					case KEY_SOFT_LEFT:
					case KEY_FIRE:
					case KEY_5:
						// Each row maps to a chapter: 0 to 2, 1 to 4, 2 to 5 and 3 to 7, the order
						// of miniGameNames. miniGameMode makes the load skip the progress update,
						// the save and the story page, and the closing wave then returns to this
						// menu unless replayMode is set.
						if (getMiniGameCount() > 0) {
							switch (animTimer) {
								case 0:
									gameWorld.chapter=2;
									break;
								case 1:
									gameWorld.chapter=4;
									break;
								case 2:
									gameWorld.chapter=5;
									break;
								case 3:
									gameWorld.chapter=7;
									break;
								default:break;
							}
							gameWorld.miniGameMode=true;

							setState(STATE_CHAPTER_LOAD);
						}
						break;
					case KEY_DOWN:
					case KEY_8:
						// Moving needs at least two unlocked minigames and wraps within them.
						if (getMiniGameCount() > 1) {
							animTimer=animTimer == (getMiniGameCount())-1 ? 0 : animTimer+1;
							if (soundOn) {
								soundPlayer.play(0);
							}
						}
						break;
					case KEY_UP:
					case KEY_2:
						if (getMiniGameCount() > 1) {
							animTimer=animTimer == 0 ? (getMiniGameCount())-1 : animTimer-1;
							if (soundOn) {
								soundPlayer.play(0);
							}
						}
						break;
					default:break;
				}
				break;
			default:break;
		}
	}

	/**
	 * Releases reach gameWorld only during play.
	 */
	public void keyReleased(int keyCode) {
		keyHeld=false;
		if (currentState==STATE_PLAY) gameWorld.onKeyReleased(keyCode);
	}

	/**
	 * Leaves for the main menu once animTimer passes 10, after eleven frames. releaseImages is
	 * called once, on the second frame.
	 */
	private void drawReturnToMenu(Graphics graphics) {
		Camera.moveTo(0,0);
		graphics.setFont(smallFont);
		SpriteRenderer.drawText((byte)4,"\u0110ang v\u00ea\u0300 menu chi\u0301nh ...",120,160,0x10|1,16777215,1);

		if (animTimer==1) SpriteRenderer.releaseImages(new int[0]);
		if (++animTimer > 10) setState(STATE_MAIN_MENU);
	}

	/**
	 * Renders the queue in sorted order, then sets queueSize to 0. The next paint therefore starts
	 * with an empty queue, and every state has to queue its sprites again on each frame.
	 */
	private void flushSprites(Graphics graphics) {
		sortSprites();
		for (int i=0; i < SpriteRenderer.queueSize; i++) {
			SpriteRenderer.render(graphics,SpriteRenderer.queueOrder[i]);
		}
		SpriteRenderer.queueSize=0;
	}

	// Insertion sort of the render queue by layer
	private void sortSprites() {
		int j=0;
		// Uses strict less-than, so sprites with equal layers keep the order they were queued in.
		// Only queueOrder is rearranged. Example: layers 50, 10, 30 become 10, 50, 30 at i = 1 and
		// 10, 30, 50 at i = 2.
		for (int i=1; i < SpriteRenderer.queueSize; i++) {
			if (SpriteRenderer.queueLayer[SpriteRenderer.queueOrder[i]] < SpriteRenderer.queueLayer[SpriteRenderer.queueOrder[i-1]]) {
				int key=SpriteRenderer.queueOrder[i];
				j=i-1;
				do {
					SpriteRenderer.queueOrder[j+1]=SpriteRenderer.queueOrder[j];
					j--;
				} while (j >= 0 && SpriteRenderer.queueLayer[key] < SpriteRenderer.queueLayer[SpriteRenderer.queueOrder[j]]);
				SpriteRenderer.queueOrder[j+1]=key;
			}
		}
	}

	/**
	 * Pairs with hideNotify. Coming back from an interruption switches to gameplay and sets
	 * pauseOnResume, so the next paint draws one game frame and then drops into the pause screen.
	 * The player resumes with the right soft key.
	 */
	public void showNotify() {
		if (currentState==STATE_PAUSE) {
			setState(STATE_PLAY);
			pauseOnResume=true;
			repaint();
		}
	}

	/**
	 * Leaving the screen during play switches to the pause state; other states are left as they
	 * are.
	 */
	public void hideNotify() {
		if (currentState == STATE_PLAY) {
			setState(STATE_PAUSE);
			repaint();
		}
	}
	
	/**
	 * Errors are printed and ignored, including the case where no store exists yet.
	 */
	public void deleteSave() {
		try {
			RecordStore.deleteRecordStore("doraemon");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Opens the store, creating it if needed. On failure the error is printed and saveStore keeps
	 * its previous value.
	 */
	private void openSave() {
		try{
			saveStore=RecordStore.openRecordStore("doraemon",true);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Keeps the highest chapter, so replaying an earlier chapter never lowers the number of
	 * unlocked minigames.
	 */
	private void updateProgress() {
		maxProgress=(byte)Math.max(gameWorld.chapter,maxProgress);
	}

	/**
	 * Record layout: one byte for chapter and one byte for maxProgress, read back in the same
	 * order by loadGame. The store is deleted and recreated first, so the only record is the first
	 * one added to a new store; it gets record id 1, the id loadGame reads. Errors go to the
	 * caller.
	 */
	public void saveGame() throws Exception{
		deleteSave();
		openSave();
		ByteArrayOutputStream byteStream=new ByteArrayOutputStream();
		DataOutputStream dataStream=new DataOutputStream(byteStream);
		dataStream.writeByte(gameWorld.chapter);
		dataStream.writeByte(maxProgress);
		byte[] bytes=byteStream.toByteArray();
		byteStream.close();
		dataStream.close();

		saveStore.addRecord(bytes,0,bytes.length);
		saveStore.closeRecordStore();
	}

	/**
	 * Reads record 1 into chapter and maxProgress and returns true. If the store or record is
	 * missing or too short, the store is closed, the error is printed and false is returned. A
	 * field changes only if its readByte succeeded.
	 */
	public boolean loadGame() {
		openSave();
		try {
			ByteArrayInputStream byteStream=new ByteArrayInputStream(saveStore.getRecord(1));
			DataInputStream dataStream=new DataInputStream(byteStream);
			// Closing a ByteArrayInputStream has no effect, so the reads below still see the
			// record's bytes.
			byteStream.close();
			dataStream.close();
		
			gameWorld.chapter=dataStream.readByte();
			maxProgress=dataStream.readByte();
			saveStore.closeRecordStore();
		   
			return true;
		} catch(Exception ex) {
			try{
				saveStore.closeRecordStore();
			} catch(RecordStoreException ex2){}

			ex.printStackTrace();
			System.out.println("READ ERROR!");
		}

		return false;
	}
}
