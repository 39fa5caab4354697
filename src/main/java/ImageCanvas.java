/*
 * Full-screen canvas that loads one image from the resource path given to the constructor and
 * draws it centred on the screen each time it is painted.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageCanvas extends Canvas {
    private Image img;

    public ImageCanvas(StringBuffer image) {
        setFullScreenMode(true);

         try {
            img = Image.createImage(image.toString());
        } catch (IOException ex) {}
    }

    public final void paint(Graphics g) {

        int x = this.getWidth()/2;
        int y = this.getHeight()/2;
        g.drawImage(img, x, y, Graphics.HCENTER | Graphics.VCENTER);
    }
}
