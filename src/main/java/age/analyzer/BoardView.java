/*
 * Custom layout that draws a board of numbered cells over its children in one of three states.
 * State one shows a ringed countdown in the centre, and state two shows every cell as a numbered
 * red spot. State three shows opened cells and broken spots for failed ones, with closed spots for
 * the rest. Opened cells are joined by dashed half arcs; the arc into the last opened cell grows
 * under a handler-driven animation and carries an arrowhead. Callers supply cells and the state,
 * startAnimator drives the growth, and the size switches rebuild spot bitmaps and text sizes.
 */
package age.analyzer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.widget.RelativeLayout;

public class BoardView extends RelativeLayout{

    public static final int STATE_ONE = 0;
    public static final int STATE_TWO = 1;
    public static final int STATE_THREE = 2;    
    /**
     * Arrowhead offsets, scaled by Utils: the tip moves 30 forward along the arc, the barbs sit 45
     * behind it and 20 to each side, and the notch sits 30 behind the tip.
     */
    private static final int Y2_OFF = Utils.getXPixel(30);
    private static final int Y1_OFF = Utils.getXPixel(20);
    private static final int X2_OFF = Utils.getXPixel(45);
    private static final int X1_OFF = Utils.getXPixel(30);
    public static final PointF POINT_ZERO = new PointF(0, 0);
    
    private Bitmap errorBmp;
    /**
     * Starts at -100, which matches no state, so dispatchDraw adds nothing until setState is
     * called.
     */
    private int state = -100;
    public static int SIDE_HEIGHT = 40;
    private int NUMBER_COLOR = 0xffffffff;
    private int timeSeconds;
    private Cell[] cells;
    boolean isTraining = false;
    /**
     * Scales spot bitmaps, ring and text: 1.5 by default and after restoreRadiusSize, 1 after
     * reduceRadiusSize.
     */
    public float SIZE_FACTOR = 1.5f;
    private int bigElipseWidth;
    Bitmap redSpot;
    Bitmap brokenSpot;
    Bitmap closedSpot;
    private float bigTextSize;
    private float regTextSize;
    
    private RectF rect = new RectF();
    private Paint paint = new Paint();
    private Path arrowPath = new Path();
    
    PointF p1 = new PointF();
    PointF p2 = new PointF();
    PointF p3 = new PointF();
    PointF p4 = new PointF();
    
    private Paint paintStroke4w = new Paint();
    private Paint paintStageOneFill = new Paint();    
    private Paint paintStageThreeArc = new Paint();
    private Paint paintStageThreeArrow;
    
    private RectF counterRect ;
    private RectF numRect  ;

    private DashPathEffect dashPath;
    private int arcsColor;
    
    public BoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SIZE_FACTOR = 1.5f;
        initGraphics();
        counterRect = new RectF();
        numRect = new RectF();
        // Dashes of 20 pixels drawn and 10 skipped, with a phase of 1.
        dashPath = new DashPathEffect(new float[] {20,10}, 1);
        arcsColor = 0xffffffff;
        animator = new RefreshHandler();
        errorBmp = getResizedBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.error_bmp), 210 ,210);
        paintStroke4w.setAntiAlias(true);
        paintStroke4w.setColor(NUMBER_COLOR);
        paintStroke4w.setStyle(Style.STROKE);
        // initGraphics has already run, so the text sizes are set here; dispatchDraw also resets
        // the fill paint's size for each state.
        paintStroke4w.setTextSize(bigTextSize);
        paintStroke4w.setStrokeWidth(4f);

        paintStageOneFill.setAntiAlias(true);
        paintStageOneFill.setColor(NUMBER_COLOR);
        paintStageOneFill.setStyle(Style.FILL);
        paintStageOneFill.setTextSize(regTextSize);
        paintStageOneFill.setStrokeWidth(4f);
	paintStageOneFill.setTypeface(Utils.TF2);
        
        paintStageThreeArc.setAntiAlias(true);
        paintStageThreeArc.setTextSize(regTextSize);
        paintStageThreeArc.setPathEffect(dashPath);
        paintStageThreeArc.setStrokeWidth(12);
        paintStageThreeArc.setStyle(Style.STROKE);
        paintStageThreeArc.setColor(arcsColor);
        
        // Copies the arc paint's colour and anti-aliasing, then drops the dash and thins the
        // stroke so the arrowhead outline is solid.
        paintStageThreeArrow  = new Paint(paintStageThreeArc);
        paintStageThreeArrow.setPathEffect(null);
        paintStageThreeArrow.setStrokeWidth(2.5f);
    }
    
    public void reduceRadiusSize(){
	// The guard skips decoding and scaling three bitmaps again when the factor already matches.
	if (SIZE_FACTOR != 1){
	    SIZE_FACTOR = 1;
	    initGraphics();
	}
    }
    public void restoreRadiusSize(){
	if (SIZE_FACTOR != 1.5f){
	    SIZE_FACTOR = 1.5f;
	    initGraphics();
	}
    }
    
    /**
     * Worked example with Y_FACTOR 1 and factor 1.5: r = (int)52.5 = 52, so spots are 104 px
     * squares, bigTextSize is 60 and regTextSize is 52.
     */
    private void initGraphics(){
	bigElipseWidth = (int)(Utils.getYPixel(45) * SIZE_FACTOR);
	bigTextSize = (int)(40*Utils.Y_FACTOR*SIZE_FACTOR);
	regTextSize = (int)(35*Utils.Y_FACTOR*SIZE_FACTOR);
	int r = (int)(35*Utils.Y_FACTOR * SIZE_FACTOR);	
	// Each spot is as wide as a diameter of 2r and is drawn at a cell's l,t corner, so it centres
	// on the cell only when the cell radius equals r.
	redSpot = Bitmap.createScaledBitmap(
		BitmapFactory.decodeResource(getResources(), R.drawable.red_spot),
		r*2, r*2, true);
	closedSpot = Bitmap.createScaledBitmap(
		BitmapFactory.decodeResource(getResources(), R.drawable.closed_spot),
		r*2, r*2, true);
	brokenSpot = Bitmap.createScaledBitmap(
		BitmapFactory.decodeResource(getResources(), R.drawable.broken_spot),
		r*2, r*2, true);
    }
    public void setTimeSeconds(int timeSeconds) {
        this.timeSeconds = timeSeconds;
        // Only the countdown state shows the time, so the other states skip the redraw.
        if (state == STATE_ONE)
            invalidate();
    }
    
    /**
     * Scales x and y separately; note the height-then-width parameter order. A 420x105 source
     * resized to 210x210 gives factors 0.5 and 2. The source is recycled, so callers must not use
     * bm afterwards.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
	int width = bm.getWidth();
	int height = bm.getHeight();
	float scaleWidth = ((float) newWidth) / width;
	float scaleHeight = ((float) newHeight) / height;
	Matrix matrix = new Matrix();
	matrix.postScale(scaleWidth, scaleHeight);
	Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
	    matrix, false);
	bm.recycle();
	return resizedBitmap;
    }
    
    /**
     * Each tick adds 10 degrees to the animated sweep and schedules the next one 40 ms later until
     * the sweep reaches 160. Starting from 10, that is 15 ticks over about 0.56 s, ending at the
     * same 160-degree sweep as the finished arcs.
     */
    private class RefreshHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
    	if (currentApha < 160){
		currentApha += 10;
		invalidate();
		sleep(40);
	    }
        }

        public void sleep(long delayMillis) {
            // Dropping pending ticks first keeps one tick queued, so a repeated startAnimator
            // restarts the growth rather than speeding it up.
            this.removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }
    }
    
    public void setState(int state) {
        this.state = state;
        invalidate();
    }
    /**
     * Stores the array itself without redrawing; later changes to the cells show on the next
     * invalidate.
     */
    public void setCells(Cell[] cells) {
        this.cells = cells;
    }
    
    @Override
    protected void dispatchDraw(Canvas c) {
        super.dispatchDraw(c);
        Rect bounds = new Rect();
        if (state == STATE_ONE){
            paintStageOneFill.setTextSize(bigTextSize);
            // A square of side 2 * bigElipseWidth centred on the view, so the oval is a circle
            // around the countdown.
            counterRect.set(getWidth()/2 - bigElipseWidth, getHeight()/2 - bigElipseWidth, 
                    getWidth()/2 + bigElipseWidth, getHeight()/2 + bigElipseWidth);
            c.drawOval(counterRect, paintStroke4w);
            
            String textNum = timeSeconds + "" ;
            paintStageOneFill.getTextBounds(textNum, 0, textNum.length(), bounds);
            float w = paintStageOneFill.measureText(textNum, 0, textNum.length());
            // Centres the digits: x subtracts half the measured width, and y adds half the glyph
            // height. On a 300x400 view with text 40 wide and 30 high, the text is drawn at (130,
            // 215).
            c.drawText(textNum,
        	    getWidth()/2 - (w/2f),
        	    getHeight()/2 + (Math.abs(bounds.height())/2),  
        	    paintStageOneFill);            
        }else if (state == STATE_TWO){
            paintStageOneFill.setTextSize(regTextSize);
            if (cells != null)
                for (int i = 0 ; i<cells.length ; i++){
                    // Spots are placed by the cell's top-left corner, while numbers are centred on
                    // its x,y.
                    c.drawBitmap(redSpot, cells[i].l, cells[i].t, paintStageOneFill);
                    String textNum = cells[i].getNum() + "" ;
                    paintStageOneFill.getTextBounds(textNum, 0, textNum.length(), bounds);
                    float w = paintStageOneFill.measureText(textNum, 0, textNum.length());
                    c.drawText(textNum,
                	    cells[i].x  - (w/2f),
                	    cells[i].y + (Math.abs(bounds.height())/2),  
                	    paintStageOneFill);            
                }
            
        } else if (state == STATE_THREE){
            paintStageOneFill.setTextSize(regTextSize);
            if (cells != null){
                // dashed arcs linking each opened cell to the previous one
                for (int i = 0 ; i<cells.length ; i++){
                    if (cells[i].isVisible()){
                        if (i > 0){
                            // Each arc circle is centred midway between consecutive cells, with a
                            // radius of half their distance, so it passes through both. It starts
                            // 10 degrees past the previous cell and sweeps 160, stopping 10 short
                            // of the current one. For cells (0,0) then (100,0), alfa0 is 190, the
                            // centre is (50,0), the radius is 50, and the arc runs over the top
                            // from 190 to 350 degrees.
                            float alfa0 =(float) getAlfa0(cells[i-1], cells[i]);
                            alfa0 = (float)(alfa0 / Math.PI * 180) + 10 ;
                            float radius = (float)getRadius(cells[i-1], cells[i]);
                            int cX = (cells[i-1].x + cells[i].x)/2;
                            int cY = (cells[i-1].y + cells[i].y)/2;
                            // The arc into lastOpened uses the growing sweep currentApha in place
                            // of 160, and the arrowhead sits at its current end angle.
                            if (i != lastOpened){
                                rect.set(cX - radius,
                                    cY - radius,
                                    cX + radius,
                                    cY + radius);
                                c.drawArc(rect, alfa0, 160, false, paintStageThreeArc);
                            }else{
                                rect.set(cX - radius,
                                    cY - radius,
                                    cX + radius,
                                    cY + radius);
                                // getArrow rebuilds the shared arrowPath, so it must run before
                                // drawPath on each frame.
                                getArrow(rect, 
                    			currentApha + alfa0);
                                c.drawArc(rect, alfa0, currentApha , false, paintStageThreeArc);
                                c.drawPath(arrowPath, paintStageThreeArrow);
                            }
                        }
                    }
                }                

                for (int i = 0 ; i<cells.length ; i++){
                    // A cell shows open if either flag is set, but arcs above only join cells
                    // whose first flag is set.
                    if (cells[i].isVisible() || cells[i].isVisible2()){
                        if (cells[i].isFailed()){
                            c.drawBitmap(brokenSpot, cells[i].l, cells[i].t, paintStageOneFill);
                            // In training, a failed cell reverts after one second: both failed and
                            // the second flag clear and the view redraws. It then shows closed
                            // unless its first visible flag is set.
                            if (isTraining){
                                final int trainingIndex = i;
                                postDelayed(new Runnable() {
                                    
                                    @Override
                                    public void run() {
                                	cells[trainingIndex].setFailed(false);
                                	cells[trainingIndex].setVisible2(false);
                                	invalidate();
                                    }
                                }, 1000);
                                
                            }
                        }else{
			    c.drawBitmap(redSpot, cells[i].l, cells[i].t, paintStageOneFill);                            
                        }
			
                        String textNum = cells[i].getNum() + "" ;
                        paintStageOneFill.getTextBounds(textNum, 0, textNum.length(), bounds);
                        float w = paintStageOneFill.measureText(textNum, 0, textNum.length());
                        c.drawText(textNum,
                	    cells[i].x  - (w/2f),
                	    cells[i].y + (Math.abs(bounds.height())/2),  
                	    paintStageOneFill);
                    }else{
                	c.drawBitmap(closedSpot, cells[i].l, cells[i].t, paintStageOneFill);                                             
                    }
                }
                
            }
        }
    }
    
    
    /**
     * Half the distance between centres; cells at (0,0) and (60,80) give 100 / 2 = 50.
     */
    private double getRadius(Cell p1, Cell p2){
	double dx = p1.x - p2.x;
	double dy = p1.y - p2.y;
	return Math.sqrt(dx*dx + dy*dy)/2;
    }
    /**
     * Returns the direction from p2 to p1 in radians, possibly above 2π. For example, p1 (0,0) and
     * p2 (10,0) give π. Pairs with equal x give π/2 when p1 is below p2, else 3π/2.
     */
    private double getAlfa0(Cell p1, Cell p2){
	double t;
	double dx = p1.x - p2.x;
	double dy = p1.y - p2.y;
	if (dx == 0){
	    t = dy > 0 ? Math.PI/2 : Math.PI*3/2;
	}else{
	    double res = Math.atan(dy/dx);
	    // atan covers only -π/2 to π/2, so the added π values pick the half plane. For p1 (10,0)
	    // and p2 (0,0), dx is 10, so the result is 0 + π + π = 2π, pointing right.
	    if (dx > 0){
		res += Math.PI;
	    }
	    t = res + Math.PI;
	}
	return t;
    }
    private int lastOpened ;
    private RefreshHandler animator;
    private int currentApha;

    /**
     * Records which cell's incoming arc animates and restarts its sweep at 10 degrees; sleep(0)
     * queues the first tick at once. The arc only appears while the state is STATE_THREE.
     */
    public void startAnimator(int lastOpened){
	this.lastOpened = lastOpened;
	this.currentApha = 10;
	animator.sleep(0);
    }
    
    public void onDestroy(){
	// Clearing the field after recycling makes a second call do nothing.
	if (errorBmp != null){
	    errorBmp.recycle();
	    errorBmp = null;
	}
    }
    
    
    // Builds the arrowhead path at angle ang (degrees) on the ellipse bounded by r.
    private boolean getArrow(RectF r, float ang){
	
	float f = (float) ((ang) * Math.PI / 180);	
	float a = r.width() / 2.f;
	float b = r.height() / 2.f;
	
	// Point on the ellipse relative to its centre; angles run clockwise on screen because y grows
	// downward.
	float x1 = a * FloatMath.cos (f);
	float y1 = b *  FloatMath.sin (f);
	    
	// Direction of the tangent at that point, pointing the way the sweep grows.
	float an = (float) (f  + Math.PI/2)  ;   
	
	p1.set(r.left + x1 + a, r.top + b + y1);
	// Rotating about the origin turns the tangent onto the +x axis, so the tip, barbs and notch
	// can be offset along plain x and y. Rotating all four by -an then returns them to view
	// coordinates.
	rotatePoint(p1 , an, POINT_ZERO);
	p1.x += X1_OFF;
	p3.x = p2.x = (p1.x - X2_OFF);
	p2.y = p1.y - Y1_OFF;
	p3.y = p1.y + Y1_OFF;
	
	p4.x = p1.x - Y2_OFF;
	p4.y = p1.y;
	
	rotatePoint(p1, -an , POINT_ZERO);
	rotatePoint(p2, -an , POINT_ZERO);
	rotatePoint(p3, -an , POINT_ZERO);
	rotatePoint(p4, -an , POINT_ZERO);
	
	arrowPath.reset();
	arrowPath.moveTo(p1.x, p1.y);
	arrowPath.lineTo(p2.x, p2.y);
	arrowPath.lineTo(p4.x, p4.y);
	arrowPath.lineTo(p3.x, p3.y);
	arrowPath.lineTo(p1.x, p1.y);
	return false;
    }
    
    /**
     * Rotates p in place about cp, turning a direction at angle a on the y-down canvas onto the +x
     * axis; -a turns it back. For example, p (0,1) with cp at the origin and a = π/2 becomes
     * (1,0).
     */
    public static void rotatePoint(PointF p , float a , PointF cp){
	float tx = p.x - cp.x;
	float ty = p.y - cp.y;
	float cos = FloatMath.cos(a); 
	float sin = FloatMath.sin(a);
	p.x = tx * cos + ty * sin + cp.x;
	p.y = -tx * sin + ty * cos + cp.y;
    }
    
}
