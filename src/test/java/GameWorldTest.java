/*
 * Drives the game through HostedGame, which sends key presses and paints frames on the one shared
 * GameScreen, and checks GameScreen's static state and GameWorld fields after each step. Each test
 * either starts from a menu with GameScreen.setState or jumps straight into a chapter with
 * HostedGame.play, then walks with hold, pages dialogue with closeScenes and counts frames with
 * framesWhile. The screen and its statics outlive each test, so setUp clears returnToMenu and
 * miniGameMode, and tests set any object states they rely on before the first frame.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class GameWorldTest {
	GameScreen screen;

	@Before
	public void setUp() {
		// start launches the host only on its first call and afterwards returns the same screen,
		// so values left by an earlier test are still there; the next two lines reset the ones
		// these tests depend on.
		screen=HostedGame.start();
		GameWorld.returnToMenu=false;
		screen.gameWorld.miniGameMode=false;
	}

	@Test
	public void newGameLoadsSavesShowsTheStoryAndOpensTheFirstScene() throws Exception {
		// With the save deleted, loadGame returns false (as StartAndMenusTest asserts), so the
		// loadGame call below can only succeed from a save this new game writes.
		screen.deleteSave();
		GameWorld.flags[1][1]=0;
		GameScreen.setState(GameScreen.STATE_MAIN_MENU);
		// DOWN then 5 picks the second main-menu entry, the one that starts a new game.
		HostedGame.press(GameScreen.KEY_DOWN);
		HostedGame.press(GameScreen.KEY_5);
		assertEquals(GameScreen.STATE_CHAPTER_LOAD,GameScreen.currentState);
		// The loading bar takes exactly 42 frames: still loading after 41 and on the story page
		// after the 42nd, the same 42 that HostedGame.start clears from loadProgress.
		HostedGame.frames(41);
		assertEquals(GameScreen.STATE_CHAPTER_LOAD,GameScreen.currentState);
		HostedGame.frames(1);
		assertEquals(GameScreen.STATE_STORY_PAGE,GameScreen.currentState);
		// A new game owns no gadget, so maxSelectable is -1; the trigger test below sees it become
		// 0 once the first gadget is touched.
		assertEquals(-1,GameScreen.maxSelectable);
		// Chapter is set to 5 first so that reading back 0 proves loadGame took the value from the
		// save the new game wrote.
		screen.gameWorld.chapter=5;
		assertTrue(screen.loadGame());
		assertEquals(0,screen.gameWorld.chapter);
		HostedGame.frames(30);
		HostedGame.press(GameScreen.KEY_5);
		assertEquals(GameScreen.STATE_CIRCLE_WIPE,GameScreen.currentState);
		HostedGame.framesWhile(GameScreen.STATE_CIRCLE_WIPE);
		assertEquals(GameScreen.STATE_CHAPTER_BANNER,GameScreen.currentState);
		// framesWhile counts the banner's length: 14 frames before play begins.
		assertEquals(14,HostedGame.framesWhile(GameScreen.STATE_CHAPTER_BANNER));
		assertEquals(GameScreen.STATE_PLAY,GameScreen.currentState);
		HostedGame.frames(1);
		assertEquals(GameScreen.STATE_DIALOGUE,GameScreen.currentState);
		assertEquals(0,GameScreen.sceneIndex);
		HostedGame.closeScenes();
		assertEquals(GameScreen.STATE_PLAY,GameScreen.currentState);
	}

	@Test
	public void continueResumesTheSavedChapterWithItsGadgets() throws Exception {
		// Chapter 1 is saved and then overwritten with 0, so the 1 read after continuing can only
		// come from the save.
		screen.gameWorld.chapter=1;
		screen.maxProgress=1;
		screen.saveGame();
		screen.gameWorld.chapter=0;
		GameScreen.setState(GameScreen.STATE_MAIN_MENU);
		// FIRE on the first main-menu entry continues; 42 frames is the loading bar's full length.
		HostedGame.press(GameScreen.KEY_FIRE);
		HostedGame.frames(42);
		assertEquals(GameScreen.STATE_STORY_PAGE,GameScreen.currentState);
		assertEquals(1,screen.gameWorld.chapter);
		assertEquals(3,GameScreen.maxSelectable);
	}

	@Test
	public void playerWalksWallsBlockAndTheCameraFollows() {
		GameWorld world=HostedGame.play(1);
		for (int i=10; i <= 16; i++) world.objectData[i][GameWorld.STATE]=GameWorld.SEEN;
		Actor player=world.actors[GameWorld.playerIndex];
		assertEquals(16,player.x);
		HostedGame.hold(GameScreen.KEY_UP,3);
		assertEquals(32,player.y);
		// KEY_6 moves right like KEY_RIGHT; 20 frames take x from 16 to 96, 4 pixels per frame.
		HostedGame.hold(GameScreen.KEY_6,20);
		assertEquals(96,player.x);
		// The camera centres on the player's middle, x + 8 - 120, clamped at the left edge: at x
		// 96 that is -16, so Camera.x stays 0.
		assertEquals(0,Camera.x);
		// Eight frames of KEY_8 at 4 pixels would reach 64, so stopping at 48 shows the wall.
		HostedGame.hold(GameScreen.KEY_8,8);
		assertEquals("the wall under row 2 stops the player",48,player.y);
		// Forty frames take x to 256; centring would need 144, but the camera stops at mapWidth *
		// 16 - 240, one 240-wide view from the map's end.
		HostedGame.hold(GameScreen.KEY_RIGHT,40);
		assertEquals(256,player.x);
		assertEquals(world.mapWidth * 16-240,Camera.x);
		// Back at 176 the camera is free again: 176 + 8 - 120 = 64.
		HostedGame.hold(GameScreen.KEY_LEFT,20);
		assertEquals(176,player.x);
		assertEquals(176+8-120,Camera.x);
	}

	@Test
	public void dialogueTypesPagesAndClosesBackToPlayOrToTheMenu() {
		GameWorld world=HostedGame.play(0);
		// Setting eventId and eventPending starts event 13 directly; one frame turns it into
		// dialogue.
		world.eventId=13;
		world.eventPending=true;
		HostedGame.frames(1);
		assertEquals(GameScreen.STATE_DIALOGUE,GameScreen.currentState);
		// Text is typed over frames: 3 characters show 7 frames after the dialogue opens.
		HostedGame.frames(7);
		assertEquals(3,GameScreen.charsShown);
		// The first 5 shows the rest of the line at once, 20 characters here; the second turns the
		// page, moving textLine to 2 and restarting at 0 characters.
		HostedGame.press(GameScreen.KEY_5);
		assertEquals(20,GameScreen.charsShown);
		HostedGame.press(GameScreen.KEY_5);
		assertEquals(2,GameScreen.textLine);
		assertEquals(0,GameScreen.charsShown);
		while (GameScreen.sceneLine == 0) HostedGame.press(GameScreen.KEY_5);
		assertEquals(0,GameScreen.textLine);
		HostedGame.closeScenes();
		assertEquals(GameScreen.STATE_PLAY,GameScreen.currentState);

		// With returnToMenu set, closing event 46's scenes ends at the main menu instead of play.
		world.eventId=46;
		world.eventPending=true;
		GameWorld.returnToMenu=true;
		HostedGame.frames(1);
		HostedGame.closeScenes();
		assertEquals(GameScreen.STATE_MAIN_MENU,GameScreen.currentState);
	}

	@Test
	public void inventoryShowsOwnedGadgetsSkipsTheTunnelWhenBlockedAndShrinks() {
		GameWorld world=HostedGame.play(3);
		// maxSelectable 5 makes inventory entries 0 to 5 selectable.
		GameScreen.maxSelectable=5;
		HostedGame.press(GameScreen.KEY_0);
		assertEquals(GameScreen.STATE_INVENTORY,GameScreen.currentState);
		HostedGame.frames(3);
		// From the first entry, DOWN then RIGHT lands on entry 4; choosing it shrinks the player
		// to width 8.
		HostedGame.press(GameScreen.KEY_DOWN);
		HostedGame.press(GameScreen.KEY_RIGHT);
		assertEquals(4,GameScreen.selectedIndex);
		HostedGame.press(GameScreen.KEY_5);
		HostedGame.frames(3);
		assertEquals(GameScreen.STATE_PLAY,GameScreen.currentState);
		assertTrue(world.shrunk);
		assertEquals(8,world.actors[0].width);

		// Opened again while shrunk, the same keys reach 5, and LEFT from 5 lands on 3, skipping
		// entry 4.
		HostedGame.press(GameScreen.KEY_0);
		HostedGame.frames(3);
		HostedGame.press(GameScreen.KEY_DOWN);
		HostedGame.press(GameScreen.KEY_RIGHT);
		assertEquals(5,GameScreen.selectedIndex);
		HostedGame.press(GameScreen.KEY_LEFT);
		assertEquals(3,GameScreen.selectedIndex);
	}

	@Test
	public void aTriggerShowsItsScenesInTurnOnceAndAGadgetIsOwnedWhenTouched() {
		GameWorld world=HostedGame.play(0);
		// Six frames right reach the first trigger and scene 1; after its scenes close, eventId is
		// 10.
		HostedGame.hold(GameScreen.KEY_RIGHT,6);
		assertEquals(1,GameScreen.sceneIndex);
		HostedGame.closeScenes();
		assertEquals(10,world.eventId);
		// Walking off and back over the same spot keeps play going, so the trigger's scenes show
		// only once.
		HostedGame.hold(GameScreen.KEY_LEFT,4);
		HostedGame.hold(GameScreen.KEY_RIGHT,4);
		assertEquals(GameScreen.STATE_PLAY,GameScreen.currentState);

		assertEquals(-1,GameScreen.maxSelectable);
		// Touching the gadget opens scene 12 and raises maxSelectable from -1 to 0; closing leads
		// on to event 13.
		HostedGame.hold(GameScreen.KEY_DOWN,8);
		HostedGame.hold(GameScreen.KEY_RIGHT,25);
		assertEquals(12,GameScreen.sceneIndex);
		assertEquals(0,GameScreen.maxSelectable);
		HostedGame.closeScenes();
		assertEquals(13,world.eventId);
	}

	@Test
	public void theSelectedGadgetClearsOnlyItsOwnObstacle() {
		GameWorld world=HostedGame.play(0);
		short[] boulder=world.objectData[2];
		// With object 0 already SEEN, 45 frames right end at scene 11 rather than at the scene 1
		// the previous test meets after 6 frames.
		world.objectData[0][GameWorld.STATE]=GameWorld.SEEN;
		HostedGame.hold(GameScreen.KEY_RIGHT,45);
		assertEquals(GameScreen.STATE_DIALOGUE,GameScreen.currentState);
		assertEquals(11,GameScreen.sceneIndex);
		HostedGame.closeScenes();
		assertEquals(176,world.actors[0].x);
		// Gadgets 0 and 1 are owned; using gadget 1 leaves the boulder SEEN, and only gadget 0
		// sets it to CLEARED.
		GameScreen.maxSelectable=1;
		GameScreen.selectedIndex=1;
		HostedGame.press(GameScreen.KEY_5);
		assertEquals(GameWorld.SEEN,boulder[GameWorld.STATE]);
		GameScreen.selectedIndex=0;
		HostedGame.press(GameScreen.KEY_5);
		assertEquals(GameWorld.CLEARED,boulder[GameWorld.STATE]);
		// With the boulder cleared, 4 frames at 4 pixels carry the player from 176 to 192.
		HostedGame.hold(GameScreen.KEY_RIGHT,4);
		assertEquals(192,world.actors[0].x);
	}

	@Test
	public void inGameMenuResumesShowsHintsSoundAndReturnsToTheMainMenu() {
		HostedGame.play(9);
		// SOFT_LEFT opens the in-game menu; 5 on its first entry resumes play.
		HostedGame.press(GameScreen.KEY_SOFT_LEFT);
		assertEquals(GameScreen.STATE_GAME_MENU,GameScreen.currentState);
		HostedGame.press(GameScreen.KEY_5);
		assertEquals(GameScreen.STATE_PLAY,GameScreen.currentState);
		HostedGame.press(GameScreen.KEY_SOFT_LEFT);
		HostedGame.press(GameScreen.KEY_DOWN);
		HostedGame.press(GameScreen.KEY_5);
		assertEquals(GameScreen.STATE_HINTS,GameScreen.currentState);
		HostedGame.frames(2);
		HostedGame.press(GameScreen.KEY_SOFT_RIGHT);
		assertEquals(GameScreen.STATE_GAME_MENU,GameScreen.currentState);
		// Two UPs from where the cursor was left reach the sound setting; after going back, one
		// more UP and 5 return to the main menu, 12 frames later.
		HostedGame.press(GameScreen.KEY_UP);
		HostedGame.press(GameScreen.KEY_UP);
		HostedGame.press(GameScreen.KEY_5);
		assertEquals(GameScreen.STATE_GAME_SOUND_SETTING,GameScreen.currentState);
		HostedGame.frames(2);
		HostedGame.press(GameScreen.KEY_SOFT_RIGHT);
		HostedGame.press(GameScreen.KEY_UP);
		HostedGame.press(GameScreen.KEY_5);
		assertEquals(GameScreen.STATE_RETURN_TO_MENU,GameScreen.currentState);
		HostedGame.frames(12);
		assertEquals(GameScreen.STATE_MAIN_MENU,GameScreen.currentState);
	}

	@Test
	public void pauseKeyAndInterruptionsPausePlay() {
		HostedGame.play(9);
		HostedGame.press(GameScreen.KEY_SOFT_RIGHT);
		assertEquals(GameScreen.STATE_PAUSE,GameScreen.currentState);
		HostedGame.press(GameScreen.KEY_SOFT_RIGHT);
		assertEquals(GameScreen.STATE_PLAY,GameScreen.currentState);
		// hideNotify pauses at once, and after showNotify the game stays paused through frames
		// until SOFT_RIGHT resumes it.
		screen.hideNotify();
		assertEquals(GameScreen.STATE_PAUSE,GameScreen.currentState);
		screen.showNotify();
		HostedGame.frames(1);
		assertEquals(GameScreen.STATE_PAUSE,GameScreen.currentState);
		HostedGame.frames(1);
		HostedGame.press(GameScreen.KEY_SOFT_RIGHT);
		HostedGame.frames(1);
		assertEquals(GameScreen.STATE_PLAY,GameScreen.currentState);
	}

	@Test
	public void theExitWaveLoadsTheNextChapterAndTheLastEndsAtTheMenu() {
		// A player with no hp when the wave ends replays the chapter.
		GameWorld world=HostedGame.play(8);
		// Ending the wave with hp 0 reloads chapter 8 instead of moving on, and the reloaded
		// player has hp 1.
		world.actors[0].hp=0;
		GameScreen.setState(GameScreen.STATE_CLOSING_WAVE);
		HostedGame.framesWhile(GameScreen.STATE_CLOSING_WAVE);
		assertEquals(GameScreen.STATE_CHAPTER_LOAD,GameScreen.currentState);
		assertEquals(8,world.chapter);
		HostedGame.framesWhile(GameScreen.STATE_CHAPTER_LOAD);
		assertEquals(GameScreen.STATE_STORY_PAGE,GameScreen.currentState);
		assertEquals(1,world.actors[0].hp);

		HostedGame.play(8);
		// Placed at (16, 96), one frame to the left starts the closing wave, which loads chapter
		// 9.
		world.actors[0].x=16;
		world.actors[0].y=6 * 16;
		HostedGame.hold(GameScreen.KEY_LEFT,1);
		assertEquals(GameScreen.STATE_CLOSING_WAVE,GameScreen.currentState);
		HostedGame.framesWhile(GameScreen.STATE_CLOSING_WAVE);
		assertEquals(GameScreen.STATE_CHAPTER_LOAD,GameScreen.currentState);
		assertEquals(9,world.chapter);

		HostedGame.play(9);
		// After chapter 9 the closing wave ends at the main menu, not a chapter load.
		HostedGame.hold(GameScreen.KEY_RIGHT,60);
		assertEquals(GameScreen.STATE_CLOSING_WAVE,GameScreen.currentState);
		HostedGame.framesWhile(GameScreen.STATE_CLOSING_WAVE);
		assertEquals(GameScreen.STATE_MAIN_MENU,GameScreen.currentState);
	}

	@Test
	public void theExitRefusesUntilThePickupsAreGathered() {
		GameWorld world=HostedGame.play(1);
		// From x 304 two frames right reach the exit; while objects 11 to 14 are not SEEN it shows
		// scene 31 instead of closing.
		world.actors[0].x=19 * 16;
		world.objectData[15][GameWorld.STATE]=GameWorld.SEEN;
		HostedGame.hold(GameScreen.KEY_RIGHT,2);
		assertEquals(31,GameScreen.sceneIndex);
		HostedGame.closeScenes();
		for (int i=11; i <= 14; i++) world.objectData[i][GameWorld.STATE]=GameWorld.SEEN;
		HostedGame.hold(GameScreen.KEY_RIGHT,2);
		assertEquals(GameScreen.STATE_CLOSING_WAVE,GameScreen.currentState);
	}

	@Test
	public void theGapLetsOnlyTheSmallPlayerThroughAndGrowingNeedsRoom() {
		GameWorld world=HostedGame.play(3);
		short[] gap=world.objectData[20];
		gap[GameWorld.STATE]=GameWorld.SEEN;
		Actor player=world.actors[0];
		// At x 208 the full-size player can't move right into the gap.
		player.x=13 * 16;
		HostedGame.hold(GameScreen.KEY_RIGHT,2);
		assertEquals(13 * 16,player.x);
		// Shrinking is done by hand: shrunk set, size 8 by 8, moved 4 right and 4 up.
		world.shrunk=true;
		player.width=8;
		player.height=8;
		player.x+=4;
		player.y-=4;
		HostedGame.hold(GameScreen.KEY_RIGHT,3);
		assertEquals(13 * 16+16,player.x);
		// 5 inside the gap leaves the player small; 6 frames further right, 5 grows it back to
		// height 16.
		HostedGame.press(GameScreen.KEY_5);
		assertTrue("no room inside the gap",world.shrunk);
		HostedGame.hold(GameScreen.KEY_RIGHT,6);
		HostedGame.press(GameScreen.KEY_5);
		assertFalse(world.shrunk);
		assertEquals(16,player.height);
	}

	@Test
	public void thePedalOpensTheFlowerForAWhile() {
		GameWorld world=HostedGame.play(6);
		short[] flower=world.objectData[26];
		flower[GameWorld.STATE]=GameWorld.SEEN;
		world.objectData[27][GameWorld.STATE]=GameWorld.SEEN;
		Actor player=world.actors[0];
		player.x=6 * 16;
		player.y=3 * 16;
		// Walking up from (96, 48) opens scene 25; stepping back down sets the flower's TIMER
		// above 0, and FLOWER_OPEN_FRAMES frames later it is 0 again.
		HostedGame.hold(GameScreen.KEY_UP,4);
		assertEquals(25,GameScreen.sceneIndex);
		HostedGame.closeScenes();
		HostedGame.hold(GameScreen.KEY_DOWN,4);
		assertTrue(flower[GameWorld.TIMER] > 0);
		HostedGame.frames(GameWorld.FLOWER_OPEN_FRAMES);
		assertEquals(0,flower[GameWorld.TIMER]);
	}
}
