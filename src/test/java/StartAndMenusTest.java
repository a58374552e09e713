/*
 * Checks the start-up screens, the main menu and its sub-screens, and saving, on the shared
 * GameScreen; pick opens the main menu, moves DOWN to an entry, presses FIRE and paints 3 frames.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class StartAndMenusTest {
	GameScreen screen;

	@Before
	public void setUp() {
		screen=HostedGame.start();
	}

	void openMainMenu() {
		GameScreen.setState(GameScreen.STATE_MAIN_MENU);
	}

	@Test
	public void splashLoadingAndIntroLeadToTheMainMenu() {
		// Each start-up screen lasts a fixed count: 8 frames to SPLASH_3, 15 to STARTUP_LOAD, 10
		// to INTRO; SOFT_LEFT then opens the main menu.
		GameScreen.setState(GameScreen.STATE_SPLASH_2);
		HostedGame.frames(8);
		assertEquals(GameScreen.STATE_SPLASH_3,GameScreen.currentState);
		HostedGame.frames(15);
		assertEquals(GameScreen.STATE_STARTUP_LOAD,GameScreen.currentState);
		HostedGame.frames(10);
		assertEquals(GameScreen.STATE_INTRO,GameScreen.currentState);
		HostedGame.frames(5);
		HostedGame.press(GameScreen.KEY_SOFT_LEFT);
		assertEquals(GameScreen.STATE_MAIN_MENU,GameScreen.currentState);
		HostedGame.frames(40);
		// The menu box is drawn in its colour over the background tiles.
		assertEquals(16775853,HostedGame.pixel(120,150));
	}

	@Test
	public void mainMenuCursorWrapsOverSevenEntries() {
		openMainMenu();
		// In the main menu animTimer holds the cursor over seven entries: UP from 0 wraps to 6, 8
		// from 6 wraps to 0, and DOWN, 2, 2 go to 1, 0, 6.
		HostedGame.press(GameScreen.KEY_UP);
		assertEquals(6,GameScreen.animTimer);
		HostedGame.press(GameScreen.KEY_8);
		assertEquals(0,GameScreen.animTimer);
		HostedGame.press(GameScreen.KEY_DOWN);
		HostedGame.press(GameScreen.KEY_2);
		HostedGame.press(GameScreen.KEY_2);
		assertEquals(6,GameScreen.animTimer);
	}

	void pick(int entry) {
		openMainMenu();
		for (int i=0; i < entry; i++) HostedGame.press(GameScreen.KEY_DOWN);
		HostedGame.press(GameScreen.KEY_FIRE);
		HostedGame.frames(3);
	}

	@Test
	public void miniGameMenuIsEmptyOnAFreshSaveAndGoesBack() {
		screen.maxProgress=0;
		pick(2);
		assertEquals(GameScreen.STATE_MINIGAME_MENU,GameScreen.currentState);
		// With maxProgress 0 the list has no entries, so FIRE stays put and SOFT_RIGHT goes back.
		HostedGame.press(GameScreen.KEY_FIRE);
		assertEquals(GameScreen.STATE_MINIGAME_MENU,GameScreen.currentState);
		HostedGame.press(GameScreen.KEY_SOFT_RIGHT);
		assertEquals(GameScreen.STATE_MAIN_MENU,GameScreen.currentState);
	}

	@Test
	public void controlsSoundAndCreditsOpenAndGoBack() {
		pick(3);
		assertEquals(GameScreen.STATE_CONTROLS_HELP,GameScreen.currentState);
		HostedGame.press(GameScreen.KEY_SOFT_RIGHT);
		assertEquals(GameScreen.STATE_MAIN_MENU,GameScreen.currentState);

		pick(4);
		assertEquals(GameScreen.STATE_SOUND_SETTING,GameScreen.currentState);
		// RIGHT switches sound off, kept when SOFT_RIGHT leaves; 4 switches it back on.
		HostedGame.press(GameScreen.KEY_RIGHT);
		HostedGame.frames(2);
		HostedGame.press(GameScreen.KEY_SOFT_RIGHT);
		assertFalse(GameScreen.soundOn);
		assertEquals(GameScreen.STATE_MAIN_MENU,GameScreen.currentState);
		pick(4);
		HostedGame.press(GameScreen.KEY_4);
		HostedGame.press(GameScreen.KEY_SOFT_RIGHT);
		assertTrue(GameScreen.soundOn);

		pick(5);
		assertEquals(GameScreen.STATE_CREDITS,GameScreen.currentState);
		// In the credits animTimer counts frames: 3 from pick plus 20 make 23.
		HostedGame.frames(20);
		assertEquals(23,GameScreen.animTimer);
		HostedGame.press(GameScreen.KEY_SOFT_RIGHT);
		assertEquals(GameScreen.STATE_MAIN_MENU,GameScreen.currentState);
	}

	@Test
	public void exitShowsItsLineAndEndsTheMidlet() {
		pick(6);
		assertEquals(GameScreen.STATE_EXIT,GameScreen.currentState);
		assertSame(GameMIDlet.instance,org.microemu.MIDletBridge.getCurrentMIDlet());
		// Twelve frames after choosing exit, the host's current MIDlet is no longer
		// GameMIDlet.instance.
		HostedGame.frames(12);
		assertNotSame(GameMIDlet.instance,org.microemu.MIDletBridge.getCurrentMIDlet());
	}

	@Test
	public void saveAndLoadKeepChapterAndProgress() throws Exception {
		screen.deleteSave();
		screen.gameWorld.chapter=3;
		screen.maxProgress=5;
		screen.saveGame();
		screen.gameWorld.chapter=0;
		screen.maxProgress=0;
		assertTrue(screen.loadGame());
		assertEquals(3,screen.gameWorld.chapter);
		assertEquals(5,screen.maxProgress);

		// With no save, loadGame returns false and leaves chapter at 3.
		screen.deleteSave();
		assertFalse(screen.loadGame());
		assertEquals(3,screen.gameWorld.chapter);
	}
}
