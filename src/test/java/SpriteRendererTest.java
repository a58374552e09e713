/*
 * Queues shapes and images through SpriteRenderer, paints one frame, and reads pixels back from
 * HostedGame's off-screen image; setUp puts the screen in STATE_PAUSE first.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class SpriteRendererTest {
	@Before
	public void setUp() {
		HostedGame.start();
		GameScreen.setState(GameScreen.STATE_PAUSE);
	}

	@Test
	public void higherLayersDrawOnTopWhateverTheOrderOfCalls() {
		Camera.moveTo(0,0);
		SpriteRenderer.drawRect((byte)1,0,0,40,40,true,20,0xff0000,60);
		SpriteRenderer.drawRect((byte)1,0,0,40,40,true,20,0x00ff00,50);
		SpriteRenderer.drawRect((byte)1,20,0,40,40,true,20,0x0000ff,60);
		// Red and blue share layer 60 above green's 50: (10, 10) stays red though green is queued
		// later, and at (30, 10) blue, queued after red in the same layer, wins; the frame empties
		// the queue.
		HostedGame.frames(1);
		assertEquals(0xff0000,HostedGame.pixel(10,10));
		assertEquals(0x0000ff,HostedGame.pixel(30,10));
		assertEquals(0,SpriteRenderer.queueSize);
	}

	@Test
	public void positionsAreWorldPositionsAndAnchorsMoveShapes() {
		Camera.moveTo(100,200);
		// BOTTOM|LEFT puts the rectangle above y; HCENTER|VCENTER centres it.
		SpriteRenderer.drawRect((byte)1,110,260,20,20,true,36,0xffff00,50);
		// With the camera at (100, 200) the first anchor point is (10, 60), so BOTTOM|LEFT fills y
		// 40 to 60; the second centres on (100, 100), covering 90 to 110.
		SpriteRenderer.drawRect((byte)1,200,300,20,20,true,3,0x00ffff,50);
		HostedGame.frames(1);
		assertEquals(0xffff00,HostedGame.pixel(15,45));
		assertNotEquals(0xffff00,HostedGame.pixel(15,65));
		assertEquals(0x00ffff,HostedGame.pixel(91,91));
		assertNotEquals(0x00ffff,HostedGame.pixel(111,111));
		Camera.moveTo(0,0);
	}

	@Test
	public void imagesComeByIdAndReleaseKeepsOnlyTheNamedOnes() {
		SpriteRenderer.loadImage(79);
		SpriteRenderer.loadImage(13);
		SpriteRenderer.releaseImages(new int[] {13});
		assertFalse(SpriteRenderer.images.containsKey(new Integer(79)));
		assertTrue(SpriteRenderer.images.containsKey(new Integer(13)));
		Camera.moveTo(0,0);
		// Image 79 was dropped by releaseImages, so drawing it loads it again by id.
		SpriteRenderer.drawImage(79,0,0,20,(byte)0,50);
		HostedGame.frames(1);
		assertEquals(SpriteRenderer.getImage(79).getWidth(),130);
		int[] rgb=new int[1];
		SpriteRenderer.getImage(79).getRGB(rgb,0,1,0,0,1,1);
		assertEquals(rgb[0] & 0xffffff,HostedGame.pixel(5,5));
	}
}
