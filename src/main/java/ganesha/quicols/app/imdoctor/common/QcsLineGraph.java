/*
 * Draws a line chart as a custom Android view: axes with tick labels, optional filled bands, and a
 * polyline through the sample points. init sizes the plot area from the whole display, not from
 * the view's own bounds, and SetGraphData replaces axis labels and samples and then calls
 * invalidate. onDraw draws the axes through DrawAxis, then maps each sample pair through
 * getXCoordinate and getYCoordinate, which interpolate between labelled ticks. The label arrays,
 * section counts and step sizes are shared state that the setters keep in step with each other.
 */
package ganesha.quicols.app.imdoctor.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

public class QcsLineGraph extends View {
	private  String LOG_TAG = QcsLineGraph.class.getSimpleName();
	
	private Paint mGraphBase = null;
	private Paint mGraphText = null;
	private Paint mGraphData = null;
	private Paint mGraphLine = null;
	private Paint mGraphDot = null;
	

	private Paint mPaintText = null;

	int nXSections;
	

	int nYSections;
	
	int nSamples = 10;
	
	/**
	 * Plot bounds in pixels, set once in init; x runs from 10% to 90% of the display width.
	 */
	float fXMax; 		
	float fXMin; 

	float fXLength; 	
	

	/**
	 * fYMax is the bottom of the plot, where the x axis sits, because screen y grows downward;
	 * fYMin is the top.
	 */
	float fYMax; 	 	
	float fYMin; 

	float fYLength; 
	

	float fXSteps; 	
	

	float fYSteps; 	

	String strYLabel = "";
	
	String strXLabel = "";
	
	String strGraphTitle = "Win Summary in Percentage";
	
	/** Scaling factor for the current device */
	float fScaleFactor;
	/** Width of the display in pixels */
	float fGrfWidth;
	/** Height of the display in pixels */
	float fGrfHeight;


	/**
	 * When set, DrawAxis paints filled bands from the origin, one per label of the axis with more
	 * labels; mHorizontalBar makes each band span the full plot width.
	 */
	boolean mFill = false;

	boolean mHorizontalBar = false;

	Resources myResources;

	
	public QcsLineGraph(Context context) {
		super(context);
		init();
	}

	public QcsLineGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public QcsLineGraph(Context context, AttributeSet attrs, int defstyle) {
		super(context, attrs, defstyle);
		init();
	}

	/**
	 * Field initializers have already run when a constructor calls this, so XAxisLayout and
	 * YAxisLayout hold their five default labels and both section counts start at 5.
	 */
	private void init() {
		myResources = getResources();

        Display display = ((WindowManager)getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);
        // The text sizes below are multiplied by the display density, so label size scales with
        // it.
        fScaleFactor = outMetrics.density;
		fGrfWidth = display.getWidth();
		fGrfHeight = display.getHeight();

		mGraphBase = new Paint(Paint.ANTI_ALIAS_FLAG);
		mGraphBase.setColor(Color.WHITE);
		mGraphBase.setStrokeWidth(2);
		mGraphBase.setTextSize(fScaleFactor * mGraphBase.getTextSize());
		mGraphText = new Paint(Paint.ANTI_ALIAS_FLAG);
		mGraphText.setColor(Color.CYAN);
		mGraphText.setStrokeWidth(2);
		mGraphText.setTextSize(fScaleFactor * mGraphText.getTextSize());
		mGraphText.setFakeBoldText(true);
		mGraphData = new Paint(Paint.ANTI_ALIAS_FLAG);
		mGraphData.setColor(Color.YELLOW);
		mGraphData.setStrokeWidth(1);
		mGraphData.setFakeBoldText(true);
		mGraphData.setTextSize(fScaleFactor * mGraphData.getTextSize());
		mPaintText = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintText.setStrokeWidth(1);
		mPaintText.setFakeBoldText(true);
		mPaintText.setTextSize(12 * fScaleFactor);
		mGraphLine = new Paint(Paint.ANTI_ALIAS_FLAG);
		mGraphLine.setColor(Color.CYAN);
		mGraphLine.setStrokeWidth(2);
		mGraphDot = new Paint(Paint.ANTI_ALIAS_FLAG);
		mGraphDot.setColor(Color.YELLOW);
		mGraphDot.setStrokeWidth(2);
		

		nXSections = XAxisLayout.length;
		nYSections = YAxisLayout.length;
		strGraphTitle = "";
		
		strYLabel = "";
		strXLabel = "";


		// The plot spans the middle 80% of the width: for a 1080 px display, fXMin is 108 and
		// fXMax is 972.
		fXMax = fGrfWidth - (0.10f * fGrfWidth);
		fXMin = fGrfWidth - (0.90f * (fGrfWidth));

		fXLength = fXMax - fXMin;
		

		// As in SetGraphData, the step divides by the label count minus one, so the last tick
		// falls on fXMax. With 5 default labels over 864 px that is 216 px.
		fXSteps = fXLength / (nXSections - 1);
		

		// Landscape leaves 35% of the height below the plot, where the x labels and title are
		// drawn, and portrait leaves 25%; fYMin sits at 10%. A 1280 px portrait display gives
		// fYMax 960, fYMin 128 and, with 5 labels, fYSteps 208.
		if (fGrfWidth > fGrfHeight) {
			fYMax = fGrfHeight - (0.35f * fGrfHeight);
		} else {
			fYMax = fGrfHeight - (0.25f * fGrfHeight);
		}
		fYMin = fGrfHeight - (0.90f * (fGrfHeight));

		fYLength = fYMax - fYMin;
		

		fYSteps = fYLength / (nYSections - 1);
		

	}

	/**
	 * Copies the sample arrays, so later changes by the caller do not show. Null or empty
	 * arguments leave the current values in place. The labels replace the layouts, one tick per
	 * label at values 0, 1, 2 and so on.
	 */
	public void SetGraphData(String XAxisLabel, String[] GraphXAxis, float []GraphXData, String YAxisLabel, String []GraphYAxis, float []GraphYData){
		if((XAxisLabel != null) && (XAxisLabel.length() > 0)){
			strXLabel = XAxisLabel;
		}

		if((GraphXAxis != null) && (GraphXAxis.length > 0)){
			mGraphXAxis = GraphXAxis;
			nXSections = GraphXAxis.length;
			fXSteps = fXLength / (nXSections - 1);
			XAxisLayout = new AxisLabel[nXSections];
			for(int i=0; i<nXSections; i++)
				XAxisLayout[i] = new AxisLabel(GraphXAxis[i], i, 0, "", 0);
		}

		if((GraphXData != null) && (GraphXData.length > 0)){
			fSampleXArray = new float[GraphXData.length];
			System.arraycopy(GraphXData, 0, fSampleXArray, 0, GraphXData.length);
		}

		if((YAxisLabel != null) && (YAxisLabel.length() > 0)){
			strYLabel = YAxisLabel;
		}
		
		if((GraphYAxis != null) && (GraphYAxis.length > 0)){
			mGraphYAxis = GraphYAxis;
			nYSections = GraphYAxis.length;
			fYSteps = fYLength / (nYSections - 1);
			YAxisLayout = new AxisLabel[nYSections];
			for(int j=0; j<nYSections; j++)
				YAxisLayout[j] = new AxisLabel(GraphYAxis[j], j, 0, "", 0);

		}
		
		if((GraphYData != null) && (GraphYData.length > 0)){
			fSampleYArray = new float[GraphYData.length];
			System.arraycopy(GraphYData, 0, fSampleYArray, 0, GraphYData.length);
		}

		invalidate();
	}

	/**
	 * Unlike the string overload, this keeps the caller's arrays themselves, so later changes to
	 * them show on the next draw, and it accepts empty axis titles. The fill flags are always
	 * replaced. Labels must be in ascending mValue order for the coordinate lookups.
	 */
	public void SetGraphData(String XAxisLabel, AxisLabel[] GraphXAxis, float []GraphXData, String YAxisLabel, AxisLabel []GraphYAxis, float []GraphYData, boolean bFill, boolean bHorizontalBar){
		if(XAxisLabel != null){
			strXLabel = XAxisLabel;
		}

		if((GraphXAxis != null) && (GraphXAxis.length > 0)){
			XAxisLayout = GraphXAxis;
			nXSections = GraphXAxis.length;
			fXSteps = fXLength / (nXSections - 1);
		}

		if((GraphXData != null) && (GraphXData.length > 0)){
			fSampleXArray = GraphXData;
		}

		if(YAxisLabel != null){
			strYLabel = YAxisLabel;
		}
		
		if((GraphYAxis != null) && (GraphYAxis.length > 0)){
			YAxisLayout = GraphYAxis;
			nYSections = GraphYAxis.length;
			fYSteps = fYLength / (nYSections - 1);
			

		}
		
		if((GraphYData != null) && (GraphYData.length > 0)){
			fSampleYArray = GraphYData;
		}

		mFill = bFill;
		mHorizontalBar = bHorizontalBar;

		invalidate();
	}

	float[] fSampleXArray = null;
	float[] fSampleYArray = null;
	

	@Override
	protected void onDraw(Canvas canvas) {

        canvas.drawColor(Color.TRANSPARENT);

		DrawAxis(canvas);
		float fPrevX = fXMin;
		float fPrevY = fYMax + 10;
		float fXCoordinate;
		float fYCoordinate;
		
		// Nothing is plotted until both sample arrays are set; the axes are still drawn.
		if(fSampleXArray == null || fSampleYArray == null){
			return;
		}
		
		// X drives the loop, so fSampleYArray needs at least as many entries as fSampleXArray.
		// Each point after the first is joined to the one before it, and every point gets a dot of
		// radius 2.
		for(int i=0; i<fSampleXArray.length; i++){
			fXCoordinate = getXCoordinate(fSampleXArray[i]);
			fYCoordinate = getYCoordinate(fSampleYArray[i]);

			if(i != 0){
				//draw line
				canvas.drawLine(fPrevX, fPrevY, fXCoordinate, fYCoordinate, mGraphLine);
			}

			//draw circle
			canvas.drawCircle(fXCoordinate, fYCoordinate, 2, mGraphLine);

			fPrevX = fXCoordinate;
			fPrevY = fYCoordinate;
		}
	}

	public void DrawAxis(Canvas canvas) {
		/* Draw the two axis */
		canvas.drawLine(fXMin, fYMin, fXMin, fYMax, mGraphBase);
		canvas.drawLine(fXMin, fYMax, fXMax, fYMax, mGraphBase);
		
		/* Draw Y axis labels */
		float fCurrentX = fXMin - (10 * fScaleFactor);
		float fCurrentY;
		
		// Y tick n sits n steps above the bottom, so the first label is at the origin; its text
		// moves left by 15 scaled pixels plus one pixel per character and is clamped to the left
		// edge.
		for (int nSection = 0; nSection < nYSections; nSection++) {
			fCurrentY = fYMax - (fYSteps * nSection);
			String strValue = YAxisLayout[nSection].mLabel;

			float x = fCurrentX - (strValue.length()) - (15 * fScaleFactor);
			if (x < 0)
				x = 0;

			canvas.drawText("__", fCurrentX, fCurrentY - 2, mGraphBase);
			canvas.drawText(strValue, x, fCurrentY - 2, mGraphBase);
		}
		
		/* Draw Y axis label */
		fCurrentX = fXMin - (30 * fScaleFactor);
		if (fCurrentX < 0)
			fCurrentX = 0;
		// The y axis title sits 20 density-scaled pixels above the top of the plot.
		fCurrentY = fYMin - (20 * fScaleFactor);
		
		canvas.drawText(strYLabel, fCurrentX, fCurrentY, mGraphText);

		/* Draw X axis labels */
		fCurrentY = fYMax + (10 * fScaleFactor);
		// X tick n sits n steps right of fXMin, nudged 4 scaled pixels left; its label text goes
		// 15 scaled pixels below the mark.
		for (int nSection = 0; nSection < nXSections; nSection++) {
			fCurrentX = (fXMin + (fXSteps * nSection))	- (4 * fScaleFactor);

			String strValue = XAxisLayout[nSection].mLabel;

			float fLabelYOffset = (15 * fScaleFactor);
			if (fLabelYOffset >= fGrfHeight)
				fLabelYOffset = fGrfHeight;
			canvas.drawText("|", fCurrentX, fCurrentY, mGraphBase);
			canvas.drawText(strValue, fCurrentX - (strValue.length()), fCurrentY + fLabelYOffset, mGraphBase);

		}
		
		/* Draw X axis label */
		fCurrentX = (fXMax / 2) - (strXLabel.length() / 2);
		fCurrentY = fYMax + (40 * fScaleFactor);
		if (fCurrentY >= fGrfHeight)
			fCurrentY = fGrfHeight;
		canvas.drawText(strXLabel, fCurrentX, fCurrentY, mGraphText);

		if(!mFill){
			return;
		}
		
		// Bands follow whichever axis has more labels, and the y axis only when it has strictly
		// more.
		int nSections = nXSections;
		AxisLabel[] labels = XAxisLayout;
		if(nYSections > nXSections){
			nSections = nYSections;
			labels = YAxisLayout;
		}
		// Bands are drawn from the largest down, so each smaller one is painted over the larger
		// ones and stays visible. Each starts at the origin (fXMin, fYMax); band n reaches n y
		// steps up and n x steps right, or the full width for horizontal bars. With fXMin 108,
		// fXSteps 216, fYMax 960 and fYSteps 208, horizontal band 2 covers x 108 to 972 and y 544
		// to 960.
		for(int nSection = nSections - 1; nSection >= 0; nSection--){
			float fCurrentX1 = fXMin + (fXSteps * 0);
			float fCurrentY1 = fYMax - (fYSteps * 0);
			float fCurrentX2 = 0;
			if(mHorizontalBar)
				fCurrentX2 = fXMin + (fXSteps * (nXSections - 1));
			else
				fCurrentX2 = fXMin + (fXSteps * nSection);
			float fCurrentY2 = fYMax - (fYSteps * nSection);
			
			// Each band gets a new paint carrying its label's fill colour; mPaintText is shared
			// and recoloured for each label.
			Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mPaint.setColor(labels[nSection].mFillColor);
			mPaint.setStyle(Paint.Style.FILL);
			mPaintText.setColor(labels[nSection].mFillLabelColor);
			
			float left = fCurrentX1;
			float right = fCurrentX2;
			float top = fCurrentY1;
			float bottom = fCurrentY2;
			// The corners are reordered so left ≤ right and top ≤ bottom, because the band starts
			// at fYMax, which lies below fCurrentY2 on screen.
			if(left > right){
				float temp = left;
				left = right;
				right = temp;
			}
			if(top > bottom){
				float temp = top;
				top = bottom;
				bottom = temp;
			}
			canvas.drawRect(left, top, right, bottom, mPaint);

			String fillLabel = labels[nSection].mFillLabel;
			
			// The band's label is drawn at the left axis, 15 pixels below the band's top edge.
			canvas.drawText(fillLabel, fCurrentX1, fCurrentY2 + 15, mPaintText);
		}
	}

	String[] mGraphXAxis = {"10", "9", "8", "7", "6", "5", "4", "3", "2", "1", "Today" };
	
	String[] mGraphYAxis = {"10%", "10%", "20%", "30%", "40%", "50%", "60%", "70%", "80%", "90%", "100%" };


	/**
	 * Scales by separate x and y factors, so the aspect ratio can change: a 200 by 100 image
	 * scaled to 100 by 100 uses 0.5 and 1.0. A zero target width or height returns the input
	 * unchanged.
	 */
	Bitmap ScaleImage(Bitmap image, float fOutput_Width, float fOutput_Height) {
		int width = image.getWidth();
		int height = image.getHeight();
		float scaleWidth = fOutput_Width / width;
		float scaleHeight = fOutput_Height / height;

		Matrix matrix = new Matrix();
		if(scaleWidth == 0 || scaleHeight == 0){
			return image;
		}
		matrix.postScale(scaleWidth, scaleHeight);

		return Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
	}

	/**
	 * Default layouts: five labels at values 0 through 4, whose counts seed nXSections and
	 * nYSections in init.
	 */
	AxisLabel[] XAxisLayout = {
		new AxisLabel("X0", 0.0f, 0, "", 0),
		new AxisLabel("X1", 1.0f, 0, "", 0),
		new AxisLabel("X2", 2.0f, 0, "", 0),
		new AxisLabel("X3", 3.0f, 0, "", 0),
		new AxisLabel("X4", 4.0f, 0, "", 0),
	};
	
	AxisLabel []YAxisLayout = {
		new AxisLabel("Y0", 0.0f, 0, "", 0),
		new AxisLabel("Y1", 1.0f, 0, "", 0),
		new AxisLabel("Y2", 2.0f, 0, "", 0),
		new AxisLabel("Y3", 3.0f, 0, "", 0),
		new AxisLabel("Y4", 4.0f, 0, "", 0),
	};
	
	/**
	 * Labels must be in ascending mValue order. The first label whose value reaches fValue decides
	 * the result: an exact match returns its tick, and otherwise x is interpolated linearly from
	 * the previous tick. With fXMin 108, fXSteps 216 and values 0 to 4, fValue 2.5 gives 540 + 216
	 * × 0.5 = 648. A value beyond the last label stays at the last tick. Values must not fall
	 * below the first label's value, which has no previous tick to interpolate from.
	 */
	public float getXCoordinate(float fValue){
		float x = 0;
		for(int nSection = 0; nSection < nXSections; nSection++){
			x = fXMin + (fXSteps * nSection);
			float value = XAxisLayout[nSection].mValue;
			if(value < fValue)
				continue;

			if(value != fValue){
				float xlast = fXMin + (fXSteps * (nSection - 1));
				float valueLast = XAxisLayout[nSection - 1].mValue;
				x = xlast + ((x - xlast) * ((fValue - valueLast) / (value - valueLast)));
				
			}
			break;
		}
		return x;
	}
	
	/**
	 * Mirrors getXCoordinate, but each section moves up the screen, so y falls as the value rises.
	 * With fYMax 960, fYSteps 208 and values 0 to 4, fValue 1.5 gives 752 + (544 − 752) × 0.5 =
	 * 648.
	 */
	public float getYCoordinate(float fValue){
		float y = 0;
		for(int nSection = 0; nSection < nYSections; nSection++){
			y = fYMax - (fYSteps * nSection);
			float value = YAxisLayout[nSection].mValue;
			if(value < fValue)
				continue;
			
			if(value != fValue){
				float ylast = fYMax - (fYSteps * (nSection - 1));
				float valueLast = YAxisLayout[nSection - 1].mValue;
				y = ylast + ((y - ylast) * ((fValue - valueLast) / (value - valueLast)));
			}
			break;
		}
		return y;
	}
}
