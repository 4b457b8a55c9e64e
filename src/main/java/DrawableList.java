/*
 * Keeps an ordered list of drawables, each an ImageBuffer or an AnimatedImage, in two parallel
 * Vectors: items holds the objects and kinds holds a tag per object, so every add, insert and
 * remove changes both at the same index. Each drawAll overload walks the list in order and uses
 * the tag to choose how to draw, so later entries land on top of earlier ones.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DrawableList {

    Image image;
    static final String IMAGE_TAG = "0";
    static final String ANIM_TAG = "1";
    private Vector items = new Vector();
    private Vector kinds = new Vector();

    public void addImage(final ImageBuffer buffer) {
        items.addElement(buffer);
        kinds.addElement(IMAGE_TAG);
    }

    public void addAnimation(final AnimatedImage animation) {
        items.addElement(animation);
        kinds.addElement(ANIM_TAG);
    }

    /**
     * index must be from 0 to size(); otherwise Vector throws on items before kinds is changed, so
     * both keep the same length.
     */
    public void insertImage(final ImageBuffer buffer, final int index) {
        items.insertElementAt(buffer, index);
        kinds.insertElementAt(IMAGE_TAG, index);
    }

    public void insertAnimation(final AnimatedImage animation, final int index) {
        items.insertElementAt(animation, index);
        kinds.insertElementAt(ANIM_TAG, index);
    }

    public void insert(final Object o, final int index) {
        // A ClassCastException from the cast lands in the catch, which inserts the object tagged
        // as an animation; a null o passes the cast and is tagged as an image.
        try {
            // the cast fails for anything that is not an ImageBuffer
            ImageBuffer buffer = (ImageBuffer) o;
            items.insertElementAt(o, index);
            kinds.insertElementAt(IMAGE_TAG, index);
        } catch (Exception e) {
            items.insertElementAt(o, index);
            kinds.insertElementAt(ANIM_TAG, index);
        }
    }

    public int indexOf(final Object o) {
        for (int ix = 0; ix < items.size(); ix++) {
            // Calls equals on the argument, so a null o throws NullPointerException; gives the
            // first match, or -1 when there is none.
            if (o.equals(items.elementAt(ix))) {
                return ix;
            }
        }
        return -1;
    }

    public Object get(final int index) {
        return items.elementAt(index);
    }

    public void remove(final Object o) {
        // For an object not in the list, removeAt(-1) makes Vector throw
        // ArrayIndexOutOfBoundsException.
        removeAt(indexOf(o));
    }

    public void removeAt(final int index) {
        items.removeElementAt(index);
        kinds.removeElementAt(index);
    }

    public int size() {
        return items.size();
    }

    /**
     * Images go with their top-left corner at (x, y), while animations ignore x and y, paint at
     * their own position and only when visible. Graphics is taken from the target's image for each
     * entry, which MIDP allows only for a mutable image.
     */
    public void drawAll(ImageBuffer buffer, int x, int y) {
        
        for (int ix = 0; ix < items.size(); ix++) {
            
            if (((String) kinds.elementAt(ix)).compareTo(IMAGE_TAG) == 0) {
                ImageBuffer item = (ImageBuffer) items.elementAt(ix);
                buffer.getImage().getGraphics().drawImage(item.getImage(), x, y, Graphics.TOP | Graphics.LEFT);
            } else {
                
                AnimatedImage animation = (AnimatedImage) items.elementAt(ix);
                
                if (animation.isVisible()) {
                    animation.paint(buffer.getImage().getGraphics(), animation.getX(), animation.getY());
                }
            }
        }
    }

    public void drawAll(Image image, int x, int y) {
        for (int ix = 0; ix < items.size(); ix++) {
            if (((String) kinds.elementAt(ix)).compareTo(IMAGE_TAG) == 0) {
                ImageBuffer item = (ImageBuffer) items.elementAt(ix);
                image.getGraphics().drawImage(item.getImage(), x, y, Graphics.TOP | Graphics.LEFT);
            } else {
                AnimatedImage animation = (AnimatedImage) items.elementAt(ix);
                if (animation.isVisible()) {
                    animation.paint(image.getGraphics(), animation.getX(), animation.getY());
                }
            }
        }
    }

    public void drawAll(Graphics graphics, int x, int y) {
        for (int ix = 0; ix < items.size(); ix++) {
            if (((String) kinds.elementAt(ix)).compareTo(IMAGE_TAG) == 0) {
                ImageBuffer item = (ImageBuffer) items.elementAt(ix);
                graphics.drawImage(item.getImage(), x, y, Graphics.TOP | Graphics.LEFT);
            } else {
                AnimatedImage animation = (AnimatedImage) items.elementAt(ix);
                if (animation.isVisible()) {
                    animation.paint(graphics, animation.getX(), animation.getY());
                }
            }
        }
    }
}
