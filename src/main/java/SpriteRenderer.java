import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Deferred draw queue. Every draw call queues one entry with its layer (the last argument);
 * GameScreen.flushSprites sorts queueOrder by queueLayer and renders the entries in that order.
 * Positions are world positions: the camera (Camera.x, Camera.y) is subtracted when an entry is
 * queued. Anchors are MIDP's, for rectangles, arcs and lines too. Images are loaded by id from
 * the jar ("/id.png") on first use and kept until unloaded.
 */
public class SpriteRenderer {
	public static final byte KIND_IMAGE=0;
	public static final byte KIND_RECT=1;
	public static final byte KIND_ARC=2;
	public static final byte KIND_LINE=3;
	public static final byte KIND_TEXT=4;
	static final int MAX_ENTRIES=2048;

	public static int queueSize=0;
	public static int[] queueOrder=new int[MAX_ENTRIES];
	public static int[] queueLayer=new int[MAX_ENTRIES];
	static byte[] kinds=new byte[MAX_ENTRIES];
	static int[] imageIds=new int[MAX_ENTRIES];
	// x, y, width, height, source x, source y, start angle, arc angle
	static int[][] geometry=new int[MAX_ENTRIES][8];
	static int[] anchors=new int[MAX_ENTRIES];
	static byte[] transforms=new byte[MAX_ENTRIES];
	static int[] colors=new int[MAX_ENTRIES];
	static int[] outlineColors=new int[MAX_ENTRIES];
	static boolean[] filled=new boolean[MAX_ENTRIES];
	static boolean[] outlined=new boolean[MAX_ENTRIES];
	static String[] texts=new String[MAX_ENTRIES];
	static Hashtable images=new Hashtable();

	private static int add(byte kind,int x,int y,int width,int height,int anchor,int layer) {
		if (queueSize >= MAX_ENTRIES) return -1;
		int i=queueSize++;
		kinds[i]=kind;
		geometry[i][0]=x-Camera.x;
		geometry[i][1]=y-Camera.y;
		geometry[i][2]=width;
		geometry[i][3]=height;
		anchors[i]=anchor;
		queueLayer[i]=layer;
		queueOrder[i]=i;
		outlined[i]=false;
		return i;
	}

	public static void drawImage(int id,int x,int y,int anchor,byte transform,int layer) {
		Image image=getImage(id);
		if (image != null) drawSubImage(id,x,y,0,0,image.getWidth(),image.getHeight(),anchor,transform,layer);
	}

	public static void drawRegion(int id,int x,int y,byte[] rect,int anchor,byte transform,int layer) {
		drawSubImage(id,x,y,rect[0],rect[1],rect[2],rect[3],anchor,transform,layer);
	}

	public static void drawLargeRegion(int id,int x,int y,short[] rect,int anchor,byte transform,int layer) {
		drawSubImage(id,x,y,rect[0],rect[1],rect[2],rect[3],anchor,transform,layer);
	}

	public static void drawSubImage(int id,int x,int y,int sourceX,int sourceY,int width,int height,int anchor,byte transform,int layer) {
		int i=add(KIND_IMAGE,x,y,width,height,anchor,layer);
		if (i < 0) return;
		imageIds[i]=id;
		geometry[i][4]=sourceX;
		geometry[i][5]=sourceY;
		transforms[i]=transform;
	}

	public static void drawRect(byte kind,int x,int y,int width,int height,boolean fill,int anchor,int color,int layer) {
		int i=add(kind,x,y,width,height,anchor,layer);
		if (i < 0) return;
		filled[i]=fill;
		colors[i]=color;
	}

	public static void drawArc(byte kind,int x,int y,int width,int height,int startAngle,int arcAngle,boolean fill,int anchor,int color,int layer) {
		int i=add(kind,x,y,width,height,anchor,layer);
		if (i < 0) return;
		geometry[i][6]=startAngle;
		geometry[i][7]=arcAngle;
		filled[i]=fill;
		colors[i]=color;
	}

	/**
	 * The line's bounding box takes the anchor; the end point is kept as an offset from the start.
	 */
	public static void drawLine(byte kind,int x1,int y1,int x2,int y2,int anchor,int color,int layer) {
		int i=add(kind,Math.min(x1,x2),Math.min(y1,y2),Math.abs(x2-x1),Math.abs(y2-y1),anchor,layer);
		if (i < 0) return;
		geometry[i][4]=x1-Math.min(x1,x2);
		geometry[i][5]=y1-Math.min(y1,y2);
		geometry[i][6]=x2-Math.min(x1,x2);
		geometry[i][7]=y2-Math.min(y1,y2);
		colors[i]=color;
	}

	public static void drawText(byte kind,String text,int x,int y,int anchor,int color,int layer) {
		int i=add(kind,x,y,0,0,anchor,layer);
		if (i < 0) return;
		texts[i]=text;
		colors[i]=color;
	}

	public static void drawOutlinedText(byte kind,String text,int x,int y,int anchor,int color,int outlineColor,int layer) {
		int i=add(kind,x,y,0,0,anchor,layer);
		if (i < 0) return;
		texts[i]=text;
		colors[i]=color;
		outlineColors[i]=outlineColor;
		outlined[i]=true;
	}

	public static void render(Graphics graphics,int i) {
		int[] g=geometry[i];
		int x=g[0];
		int y=g[1];
		int anchor=anchors[i];
		if (kinds[i] != KIND_TEXT && kinds[i] != KIND_IMAGE) {
			// MIDP anchors for shapes: the box is moved so the anchor point lands on (x, y).
			if ((anchor & Graphics.HCENTER) != 0) x-=g[2] / 2;
			else if ((anchor & Graphics.RIGHT) != 0) x-=g[2];
			if ((anchor & Graphics.VCENTER) != 0) y-=g[3] / 2;
			else if ((anchor & Graphics.BOTTOM) != 0) y-=g[3];
		}
		graphics.setColor(colors[i]);
		switch (kinds[i]) {
			case KIND_IMAGE:
				Image image=getImage(imageIds[i]);
				if (image != null) {
					graphics.drawRegion(image,g[4],g[5],g[2],g[3],transforms[i],x,y,anchor == 0 ? 20 : anchor);
				}
				break;
			case KIND_RECT:
				if (filled[i]) graphics.fillRect(x,y,g[2],g[3]);
				else graphics.drawRect(x,y,g[2],g[3]);
				break;
			case KIND_ARC:
				if (filled[i]) graphics.fillArc(x,y,g[2],g[3],g[6],g[7]);
				else graphics.drawArc(x,y,g[2],g[3],g[6],g[7]);
				break;
			case KIND_LINE:
				graphics.drawLine(x+g[4],y+g[5],x+g[6],y+g[7]);
				break;
			case KIND_TEXT:
				if (anchor == 0) anchor=20;
				if (outlined[i]) {
					graphics.setColor(outlineColors[i]);
					graphics.drawString(texts[i],x-1,y,anchor);
					graphics.drawString(texts[i],x+1,y,anchor);
					graphics.drawString(texts[i],x,y-1,anchor);
					graphics.drawString(texts[i],x,y+1,anchor);
					graphics.setColor(colors[i]);
				}
				graphics.drawString(texts[i],x,y,anchor);
				break;
			default:break;
		}
	}

	public static Image getImage(int id) {
		Integer key=new Integer(id);
		Image image=(Image)images.get(key);
		if (image == null) {
			try {
				image=Image.createImage("/"+id+".png");
				images.put(key,image);
			} catch (Exception ex) {
				System.out.println("No image "+id+": "+ex);
			}
		}
		return image;
	}

	public static void loadImage(int id) {
		getImage(id);
	}

	public static void unloadImage(int id) {
		images.remove(new Integer(id));
	}

	/**
	 * Drops every loaded image except the ids in keep.
	 */
	public static void releaseImages(int[] keep) {
		Hashtable kept=new Hashtable();
		for (int i=0; i < keep.length; i++) {
			Object image=images.get(new Integer(keep[i]));
			if (image != null) kept.put(new Integer(keep[i]),image);
		}
		images=kept;
	}
}
