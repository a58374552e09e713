/*
 * Plays the four mini-games through HostedGame's keys and frames, and the race once more inside
 * the story. enterMiniGame picks an entry from the mini-game list, loadAndCloseTheScenes carries
 * it from the loading bar through the opening scenes, and closeRules waits until stageStep is
 * STAGE_PLAYING. Only then does each test's loop run, feeding keys one frame at a time while
 * playing() holds and timing them from the world's own values. expectWinBackToTheMiniGameMenu or
 * expectLossAndReplay then checks how the round ended.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class MiniGamesTest {
	GameScreen screen;
	GameWorld world;

	@Before
	public void setUp() {
		screen=HostedGame.start();
		world=screen.gameWorld;
		GameWorld.returnToMenu=false;
	}

	/**
	 * Starts mini-game entry from the main menu's mini-game list, through its opening and rules
	 * scenes.
	 */
	void enterMiniGame(int entry,int rulesScene) {
		// maxProgress 8 fills the list; at 0 it is empty and its entries can't be chosen, as
		// StartAndMenusTest asserts.
		screen.maxProgress=8;
		GameScreen.setState(GameScreen.STATE_MINIGAME_MENU);
		for (int i=0; i < entry; i++) HostedGame.press(GameScreen.KEY_DOWN);
		HostedGame.press(GameScreen.KEY_5);
		assertTrue(world.miniGameMode);
		loadAndCloseTheScenes();
		// The scenes end on the rules scene whose eventId is passed in: 45 for the race, 44, 58
		// and 59 for the others.
		assertEquals(rulesScene,world.eventId);
	}

	/**
	 * From the loading bar to play: the opening and the rules scenes are paged through.
	 */
	void loadAndCloseTheScenes() {
		HostedGame.framesWhile(GameScreen.STATE_CHAPTER_LOAD);
		HostedGame.framesWhile(GameScreen.STATE_STORY_PAGE);
		HostedGame.framesWhile(GameScreen.STATE_CIRCLE_WIPE);
		HostedGame.framesWhile(GameScreen.STATE_CHAPTER_BANNER);
		HostedGame.frames(1);
		assertEquals(GameScreen.STATE_DIALOGUE,GameScreen.currentState);
		HostedGame.closeScenes();
		// If closing the opening scenes returned to play, one frame lets the rules scene open
		// before closeRules pages it.
		if (GameScreen.currentState == GameScreen.STATE_PLAY) HostedGame.frames(1);
		closeRules();
	}

	void closeRules() {
		HostedGame.closeScenes();
		while (world.stageStep == GameWorld.STAGE_READY) HostedGame.frames(1);
		assertEquals(GameWorld.STAGE_PLAYING,world.stageStep);
	}

	void expectWinBackToTheMiniGameMenu() {
		assertEquals(GameScreen.STATE_CLOSING_WAVE,GameScreen.currentState);
		HostedGame.framesWhile(GameScreen.STATE_CLOSING_WAVE);
		assertEquals(GameScreen.STATE_MINIGAME_MENU,GameScreen.currentState);
		assertFalse(world.miniGameMode);
	}

	/**
	 * A loss shows SCENE_AGAIN; once closed, play runs on to the closing wave with replayMode set,
	 * and the same chapter loads again: 2 for the race, 4, 5 and 7 for the others.
	 */
	void expectLossAndReplay(int chapter) {
		assertEquals(GameScreen.STATE_DIALOGUE,GameScreen.currentState);
		assertEquals(GameWorld.SCENE_AGAIN,GameScreen.sceneIndex);
		HostedGame.closeScenes();
		HostedGame.framesWhile(GameScreen.STATE_PLAY);
		assertTrue(world.replayMode);
		HostedGame.framesWhile(GameScreen.STATE_CLOSING_WAVE);
		assertEquals(GameScreen.STATE_CHAPTER_LOAD,GameScreen.currentState);
		assertEquals(chapter,world.chapter);
	}

	boolean playing() {
		return GameScreen.currentState == GameScreen.STATE_PLAY && world.stageStep == GameWorld.STAGE_PLAYING;
	}

	/**
	 * Indexed by raceDirection 0 to 3, so (direction + 1) % 4 in the scoring test always picks a
	 * different, wrong key.
	 */
	static final int[] ARROW_KEYS={GameScreen.KEY_2, GameScreen.KEY_6, GameScreen.KEY_8, GameScreen.KEY_4};

	@Test
	public void raceWonByPressingEachArrowAsItReachesTheMark() {
		enterMiniGame(0,45);
		while (playing()) {
			int arrow=world.nextArrow();
			// Pressing on the exact arrival frame scores 5 per arrow, RACE_ARROWS * 5 in all.
			if (arrow >= 0 && world.miniTimer == GameWorld.raceArrival(arrow)) HostedGame.press(ARROW_KEYS[GameWorld.raceDirection(arrow)]);
			HostedGame.frames(1);
		}
		assertEquals(GameWorld.RACE_ARROWS * 5,world.score);
		expectWinBackToTheMiniGameMenu();
	}

	@Test
	public void raceScoresPerfectGoodAndMissAndIsLostAtTwoHundred() {
		enterMiniGame(0,45);
		int pressed=0;
		while (playing()) {
			int arrow=world.nextArrow();
			// Even arrows are pressed 3 frames late, odd ones 2 early; 175 is 25 * 5 for the early
			// presses plus 25 * 2 for the late ones, the ten wrong keys add nothing, and that
			// stays under 200 and loses.
			if (arrow >= 0 && world.miniTimer == GameWorld.raceArrival(arrow)+(arrow % 2 == 0 ? 3 : -2)) {
				// Every other arrow late (good), the others a little early (perfect), and the last ten
				// with the wrong key (miss).
				int key=arrow >= GameWorld.RACE_ARROWS-10 ? (GameWorld.raceDirection(arrow)+1) % 4 : GameWorld.raceDirection(arrow);
				HostedGame.press(ARROW_KEYS[key]);
				pressed++;
			}
			HostedGame.frames(1);
		}
		assertEquals(GameWorld.RACE_ARROWS,pressed);
		assertEquals(25 * 5+25 * 2,world.score);
		expectLossAndReplay(2);
	}

	/**
	 * aimAngle changes over frames, so the first 5 comes when it equals angle and the second when
	 * aimPower equals power; with waitForTheMouth the release also waits until (miniTimer + 16) %
	 * MOUTH_CYCLE is below MOUTH_OPEN - 4. It returns when cakes changes or play ends.
	 */
	void throwCake(int angle,int power,boolean waitForTheMouth) {
		assertTrue(playing());
		while (world.aimAngle != angle) HostedGame.frames(1);
		HostedGame.press(GameScreen.KEY_5);
		while (world.aimPower != power || waitForTheMouth && (world.miniTimer+16) % GameWorld.MOUTH_CYCLE >= GameWorld.MOUTH_OPEN-4) {
			assertTrue(world.miniTimer < 5000);
			HostedGame.frames(1);
		}
		HostedGame.press(GameScreen.KEY_5);
		int cakes=world.cakes;
		while (playing() && world.cakes == cakes) HostedGame.frames(1);
	}

	@Test
	public void trexTamedByACakeInItsOpenMouth() {
		enterMiniGame(1,44);
		throwCake(30,6,false);
		// Each throw takes one cake: after the first, 2 are left.
		assertEquals(2,world.cakes);
		throwCake(40,10,true);
		expectWinBackToTheMiniGameMenu();
	}

	@Test
	public void trexLostWhenThreeCakesMiss() {
		enterMiniGame(1,44);
		throwCake(60,12,false);
		throwCake(20,4,false);
		assertTrue(playing());
		throwCake(24,5,false);
		expectLossAndReplay(4);
	}

	/**
	 * Whether flying straight up with strength now passes every pterodon and ends between them.
	 */
	boolean safeFlight(int strength) {
		// The pterodons' x and speedX are copied so the prediction never moves the real actors.
		Actor copter=world.actors[0];
		int y=copter.y;
		int count=world.actors.length-1;
		int[] x=new int[count];
		int[] speed=new int[count];
		for (int i=0; i < count; i++) {
			x[i]=world.actors[i+1].x;
			speed[i]=world.actors[i+1].speedX;
		}
		// The copter rises SKY_SPEED per frame for strength * SKY_STEP_FRAMES frames, then is
		// checked 8 frames more; each pterodon moves by its speed and turns at minX or maxX, and
		// any box overlap, with 4 pixels of margin in x and y as the bottom edge, fails the
		// flight.
		for (int frame=0; frame <= strength * GameWorld.SKY_STEP_FRAMES+8; frame++) {
			if (frame < strength * GameWorld.SKY_STEP_FRAMES) y-=GameWorld.SKY_SPEED;
			for (int i=0; i < count; i++) {
				Actor pterodon=world.actors[i+1];
				if (copter.x < x[i]+pterodon.width+4 && x[i]-4 < copter.x+copter.width && y-copter.height < pterodon.y && pterodon.y-pterodon.height < y) return false;
				x[i]+=speed[i];
				if (speed[i] < 0 && x[i] <= pterodon.minX || speed[i] > 0 && x[i]+pterodon.width >= pterodon.maxX) speed[i]=-speed[i];
			}
		}
		return true;
	}

	@Test
	public void skyWonByFlyingUpBetweenThePterodons() {
		enterMiniGame(2,58);
		// The copter starts at (176, 1056); two presses of 2 raise strength before the first
		// flight.
		assertEquals(11 * 16,world.actors[0].x);
		assertEquals(66 * 16,world.actors[0].y);
		HostedGame.press(GameScreen.KEY_2);
		HostedGame.press(GameScreen.KEY_2);
		for (int frame=0; frame < 3000 && playing(); frame++) {
			if (world.flightFrames == 0) {
				// Only while no flight is under way, strengths are tried from 5 down; the first
				// safe one is set with 8 and 2 and launched with 5.
				for (int strength=5; strength >= 1; strength--) {
					if (safeFlight(strength)) {
						while (world.strength > strength) HostedGame.press(GameScreen.KEY_8);
						while (world.strength < strength) HostedGame.press(GameScreen.KEY_2);
						HostedGame.press(GameScreen.KEY_5);
						break;
					}
				}
			}
			HostedGame.frames(1);
		}
		assertTrue(world.energy >= 0);
		// Camera.y under 100, from a start near 1056, shows the copter reached the top with energy
		// left.
		assertTrue(Camera.y < 100);
		expectWinBackToTheMiniGameMenu();
	}

	@Test
	public void skyLostWhenTheEnergyRunsOutAndOnAPterodon() {
		enterMiniGame(2,58);
		// Turned right into the ravine's wall, the copter spends its energy going nowhere.
		for (int i=0; i < 8; i++) HostedGame.press(GameScreen.KEY_6);
		// Two 8s lower strength; 5 is pressed each frame until energy is 0.
		HostedGame.press(GameScreen.KEY_8);
		HostedGame.press(GameScreen.KEY_8);
		while (playing()) {
			HostedGame.press(GameScreen.KEY_5);
			HostedGame.frames(1);
		}
		assertEquals(0,world.energy);
		expectLossAndReplay(5);
		loadAndCloseTheScenes();
		assertFalse(world.replayMode);
		// After the reload replayMode is clear, and putting the copter on the first pterodon ends
		// the round with SCENE_AGAIN in one frame.
		Actor pterodon=world.actors[1];
		world.actors[0].x=pterodon.x;
		world.actors[0].y=pterodon.y;
		HostedGame.frames(1);
		assertEquals(GameWorld.SCENE_AGAIN,GameScreen.sceneIndex);
	}

	@Test
	public void raftWonBySteeringRoundTheRocks() {
		enterMiniGame(3,59);
		Actor raft=world.actors[0];
		// 5 raises raftSpeed to one above RAFT_START_SPEED.
		HostedGame.press(GameScreen.KEY_5);
		assertEquals(GameWorld.RAFT_START_SPEED+1,world.raftSpeed);
		while (playing()) {
			// The raft aims for x 112 unless a rock less than 120 pixels ahead lies within 24 of
			// the aim; then it aims 32 pixels off the rock on its side facing 112.
			int target=112;
			for (int i=1; i < world.actors.length; i++) {
				Actor rock=world.actors[i];
				if (rock.y < raft.y && rock.y > raft.y-120 && Math.abs(rock.x-target) < 24) target=rock.x >= 112 ? rock.x-32 : rock.x+32;
			}
			// heading is nudged one press per frame toward 2, -2 or 0, with a 2-pixel dead zone
			// round the target.
			int wanted=target > raft.x+2 ? 2 : target < raft.x-2 ? -2 : 0;
			if (wanted > world.heading) HostedGame.press(GameScreen.KEY_6);
			else if (wanted < world.heading) HostedGame.press(GameScreen.KEY_4);
			HostedGame.frames(1);
		}
		assertTrue(world.travelled >= GameWorld.RIVER_LENGTH);
		expectWinBackToTheMiniGameMenu();
	}

	@Test
	public void raftLostOnARockAndOnTheBank() {
		enterMiniGame(3,59);
		while (playing()) HostedGame.frames(1);
		assertTrue(world.travelled < GameWorld.RIVER_LENGTH);
		expectLossAndReplay(7);
		loadAndCloseTheScenes();
		// Two 4s steer left, and the bank ends the round in under 40 frames, before the first
		// rock.
		HostedGame.press(GameScreen.KEY_4);
		HostedGame.press(GameScreen.KEY_4);
		int frames=0;
		while (playing()) {
			HostedGame.frames(1);
			frames++;
		}
		assertTrue("the left bank is reached before the first rock",frames < 40);
		assertEquals(GameWorld.SCENE_AGAIN,GameScreen.sceneIndex);
	}

	@Test
	public void aStoryRaceWonGoesOnToChapterThree() throws Exception {
		// Chapter 2's race in the story: miniGameMode is cleared, one frame opens its rules, and
		// the same exact presses win.
		HostedGame.play(2);
		world.miniGameMode=false;
		HostedGame.frames(1);
		closeRules();
		while (playing()) {
			int arrow=world.nextArrow();
			if (arrow >= 0 && world.miniTimer == GameWorld.raceArrival(arrow)) HostedGame.press(ARROW_KEYS[GameWorld.raceDirection(arrow)]);
			HostedGame.frames(1);
		}
		HostedGame.framesWhile(GameScreen.STATE_CLOSING_WAVE);
		assertEquals(GameScreen.STATE_CHAPTER_LOAD,GameScreen.currentState);
		assertEquals(3,world.chapter);
		HostedGame.framesWhile(GameScreen.STATE_CHAPTER_LOAD);
		// The story win loaded chapter 3 and saved it, so loadGame reads 3 back.
		assertTrue(screen.loadGame());
		assertEquals(3,world.chapter);
	}
}
