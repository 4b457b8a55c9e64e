/*
 * Wraps an image and its size for whole-image clears and pixel reads through direct graphics.
 * readPixels reads through the graphics field, which must be assigned first.
 */
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageBuffer
{
	private int width, height, frameIndex, bufferSize;
	private Image image;
	
	Graphics graphics;

	public ImageBuffer(Image im)
	{
		if (im != null)
		{
			image = im;
			width = image.getWidth();
			height = image.getHeight();
		}
	}

	public Image getImage()
	{
		return image;
	}

	public void clear(byte type)
	{
		if (type == 0)
			image.getGraphics().drawImage(Image.createImage(width, height), 0,  0, Graphics.TOP | Graphics.LEFT);
	}

	public void readPixels(byte[] pixels, int xpos, int ypos, int pixelsWidth, int pixelsHeight)
	{
		DirectUtils.getDirectGraphics(graphics).getPixels(pixels, null, 0, pixelsWidth, 0, 0, pixelsWidth, pixelsHeight, -1);
	}

	public void blit(int xpos, int ypos)
	{
		System.out.println("repaint blit");
	}

}
