/*
 * Holds one circular board cell: its centre, its radius and the box derived from them, its number,
 * and three flags. The board view reads the shown, second-shown and failed flags to pick a spot
 * image. contains hit-tests a point against the circle.
 */
package age.analyzer;

import android.graphics.Color;
import android.graphics.RadialGradient;
import android.graphics.Shader;

public class Cell{
    public float l;
    public float t;
    public float r;
    public float b;
    public int num;
    private int loc;
    private boolean visible;
    private boolean visible2;
    private boolean failed;
    public int order;
    public int x,y;
    public Shader shader;
    public int radius;
        
    public Cell(int x, int y, int radius){
	this.x = x;
	this.y = y;
	// Bounding box of the circle: centre (100,200) with radius 30 gives l 70, t 170, r 130, b 230.
	l = x - radius;
	t = y - radius;
	r = x + radius;
        b = y + radius;
	this.radius = radius;
	shader = new RadialGradient(x, y,
		radius, -1, Color.RED, Shader.TileMode.MIRROR);
    }
    public int getNum() {
        return num;
    }
    public int getLoc() {
        return loc;
    }
    public void setVisible(boolean visible) {
	this.visible = visible;
    }
    public boolean isVisible() {
        return visible;
    }
    @Override
    public String toString() {
        return "loc : " + loc + "  num : " + num + " , visible " + visible;
    }
    public boolean contains(float x2, float y2) {
	// Compares squared distances to avoid a square root; points exactly on the rim count as
	// inside.
	return ((x - x2)*(x - x2) + (y - y2)*(y - y2)) <= (radius*radius);
    }
    public void setFailed(boolean failed) {
        this.failed = failed;
    }
    public boolean isFailed() {
        return failed;
    }
    public void setVisible2(boolean visible2) {
        this.visible2 = visible2;
    }
    public boolean isVisible2() {
        return visible2;
    }
    
}
