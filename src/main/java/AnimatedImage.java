/*
 * Draws one frame at a time from an image holding a vertical strip of equally tall frames.
 * setPosition stores both the draw x and a home x, and setVisible switches between that home x and
 * an off-screen hidden x.
 */
import com.nokia.mid.ui.DirectGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AnimatedImage
{
	public Image image;
	private static final int HIDDEN = 0x00007d00; // 32000;
	private int
		drawX = 0,
		drawY = 0,
		homeX = 0,
		width,
		frameHeight,
		frameCount,
		frame,
		offset = 0;
	DirectGraphics directGraphics;

	public AnimatedImage(Image sp, int nf)throws Exception
	{
		image = sp;
		frameCount = nf;
		width = sp.getWidth();
		// Integer division means a 20x141 strip with 7 frames gives frameHeight 20, and the
		// leftover row is never drawn.
		frameHeight = sp.getHeight()/nf;
	}
	public AnimatedImage(Image sp, int nf, int noff)throws Exception
	{
		image = sp;
		frameCount = nf;
		offset = noff;
		width = sp.getWidth();
		frameHeight = sp.getHeight()/nf;
	}
	public AnimatedImage(Image sp, Image collMask, int nf)throws Exception
	{
		image = sp;
		frameCount = nf;
		width = sp.getWidth();
		frameHeight = sp.getHeight()/nf;
	}
	public int getFrame()
	{
		return frame;
	}
	public void setFrame(int cf)
	{
		frame = cf;
	}
	public void setPosition(int x, int y)
	{
		drawX = x;
		homeX = x;
		drawY = y;
	}
	public void setVisible(boolean visible)
	{
		if (visible)
			drawX = homeX;
		else
			drawX = HIDDEN;
	}
	public boolean isVisible()
	{
		if (drawX == HIDDEN)
			return false;
		else
			return true;
	}
	public int getX()
	{
		return drawX;
	}
	public int getY()
	{
		return drawY;
	}
	public void paint(Graphics g, int x, int y)
	{
		g.setClip(x, y, width, frameHeight);
		// The clip window is one frame tall, so shifting the strip up selects the frame: with
		// frameHeight 20 and frame 3, the strip is drawn 60 pixels above y and only its fourth
		// frame shows.
		g.drawImage(image, x, y - frame*frameHeight, Graphics.TOP | Graphics.LEFT);
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
	}
	public void paintDirect(DirectGraphics g, int x, int y)
	{
		g.drawImage(image, x, y - frame*frameHeight, Graphics.TOP | Graphics.LEFT, 0);
	}
}
