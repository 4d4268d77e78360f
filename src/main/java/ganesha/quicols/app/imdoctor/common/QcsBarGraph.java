/*
 * Draws a chart on a canvas: two axes with tick labels, optional nested fill bands per section,
 * and each sample as a point joined to both axes by guide lines. init fixes the plot area from the
 * pixel size of the whole display, not the view. SetGraphData swaps in section layouts and
 * samples, recomputes the pixel step between sections and asks for a redraw. onDraw calls DrawAxis
 * and then maps each sample through getXCoordinate and getYCoordinate, which interpolate against
 * the layout values. The layout arrays, section counts and steps are shared state, so whenever one
 * of them changes the others must change with it.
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

public class QcsBarGraph extends View {

	 private String LOG_TAG = QcsBarGraph.class.getSimpleName();
		
	private Paint mGraphBase = null;
	private Paint mGraphText = null;
	private Paint mGraphData = null;
	private Paint mGraphLine = null;
	private Paint mGraphDot = null;
	private Paint mPaintText = null;
	/**
	 * Display density; it multiplies the fixed offsets and text sizes, so at 2.0 an offset of 10
	 * becomes 20 pixels.
	 */
	float fScaleFactor;
	
	/**
	 * Full display size in pixels, used as the bounds for the plot area and as the lowest point
	 * that labels may reach.
	 */
	float fGrfWidth;
	float fGrfHeight;
	int nSamples = 10;
	String[] mGraphXAxis = {"10", "9", "8", "7", "6", "5", "4", "3", "2", "1", "Today"};
	String[] mGraphYAxis = {"10%", "10%", "20%", "30%", "40%", "50%", "60%", "70%", "80%", "90%", "100%"};
	float[] fSampleXArray = null;
	float[] fSampleYArray = null;
	Resources myResources;
	int nYSections;
	int nXSections;

	/**
	 * Plot bounds in pixels: fXMin and fXMax are the left and right ends of the axes, fYMin is the
	 * top and fYMax the baseline; each Steps value is the pixel distance between neighbouring
	 * sections.
	 */
	float fXMin;
	float fXMax;
	float fXLength;
	float fXSteps;
	float fYMin;
	float fYMax;
	float fYLength;
	float fYSteps;
	
	String strYLabel = "";
	String strXLabel = "";
	String strGraphTitle = "Win Summary in Percentage";
	/**
	 * Only the boolean overload of SetGraphData changes these; DrawAxis reads them to choose
	 * whether and how bands are drawn.
	 */
	boolean mFill = false;
	boolean mHorizontalBar = false;
		
	/**
	 * Each default layout has five entries with values 0 to 4. nXSections and nYSections must
	 * never exceed the lengths of these arrays, since drawing indexes the arrays by those counts.
	 */
	AxisLabel[] XAxisLayout = {new AxisLabel("X0", 0, 0, "", 0), new AxisLabel("X1", 1, 0, "", 0), new AxisLabel("X2", 2, 0, "", 0), new AxisLabel("X3", 3, 0, "", 0), new AxisLabel("X4", 4, 0, "", 0)};	
	AxisLabel[] YAxisLayout = {new AxisLabel("Y0", 0, 0, "", 0), new AxisLabel("Y1", 1, 0, "", 0), new AxisLabel("Y2", 2, 0, "", 0), new AxisLabel("Y3", 3, 0, "", 0), new AxisLabel("Y4", 4, 0, "", 0)};	
	
	public QcsBarGraph(Context context) {
		super(context);
		
		init(); 		 
	}

	public QcsBarGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(); 		 
	}

	public QcsBarGraph(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init();
	}
	 
	/**
	 * Every constructor calls this before any drawing, because the setters and onDraw depend on
	 * the bounds and paints set here.
	 */
	private void init() {
		 
		myResources = getResources();
		
		// The default display's full size is used, so the plot is laid out for the screen rather
		// than for the view's measured size.
		Display _Display = ((WindowManager)getContext().getApplicationContext().getSystemService(
		     Context.WINDOW_SERVICE)).getDefaultDisplay();
		
		DisplayMetrics outMetrics = new DisplayMetrics();
		_Display.getMetrics(outMetrics);
		fScaleFactor = outMetrics.density;
		fGrfWidth = _Display.getWidth();
		fGrfHeight = _Display.getHeight();
		
		mGraphBase = new Paint(Paint.ANTI_ALIAS_FLAG);
		mGraphBase.setColor(Color.WHITE);
		mGraphBase.setStrokeWidth(2);
		// Scaling the paint's default text size by density keeps labels at about the same physical
		// size on every screen.
		mGraphBase.setTextSize(mGraphBase.getTextSize()*fScaleFactor);
		
		mGraphText = new Paint(Paint.ANTI_ALIAS_FLAG);
		mGraphText.setColor(Color.CYAN);
		mGraphText.setStrokeWidth(2);
		mGraphText.setTextSize(mGraphText.getTextSize()*fScaleFactor);
		mGraphText.setFakeBoldText(true);

		mGraphData = new Paint(Paint.ANTI_ALIAS_FLAG);
		mGraphData.setColor(Color.YELLOW);
		mGraphData.setStrokeWidth(1);
		mGraphData.setFakeBoldText(true);
		mGraphData.setTextSize(mGraphData.getTextSize()*fScaleFactor);
		
		mPaintText = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintText.setStrokeWidth(1);
		mPaintText.setFakeBoldText(true);
		mPaintText.setTextSize(12*fScaleFactor);
		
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
		
		
		// The plot spans 10% to 90% of the width; a 1080 pixel wide display gives fXMin 108 and
		// fXMax 972.
		fXMax = fGrfWidth - (fGrfWidth * 0.1f); 
		fXMin = fGrfWidth - (fGrfWidth * 0.9f);
		fXLength = fXMax - fXMin;
		// Like SetGraphData, this divides by the count minus one so that the last section lands on
		// fXMax. With five sections that is 864/4 = 216.
		fXSteps = fXLength/(nXSections - 1); 
		
		// Leave more room below the graph in landscape
		if( fGrfWidth > fGrfHeight ) {
			// For a portrait display 1920 pixels tall, fYMax is 1440 and fYMin is 192, so five
			// sections sit 1248/4 = 312 pixels apart.
			fYMax = fGrfHeight - (fGrfHeight * 0.35f);
		} else {
			fYMax = fGrfHeight - (fGrfHeight * 0.25f);
		}
		
		fYMin = fGrfHeight - (fGrfHeight * 0.9f);
		fYLength = fYMax - fYMin;
		fYSteps = fYLength/(nYSections - 1);	 
		
	 
	}

	/**
	 * Copies the sample arrays, so later changes to the caller's arrays do not reach the graph.
	 * Null or empty arguments keep the previous values. The labels replace the layouts, one
	 * section per label at values 0, 1, 2 and so on.
	 */
	public void SetGraphData(String XAxisLabel, String[] GraphXAxis, float[] GraphXData, String YAxisLabel, String[] GraphYAxis, float[] GraphYData) {
			
			if(XAxisLabel != null && XAxisLabel.length() > 0)
				strXLabel = XAxisLabel;
			
			if(GraphXAxis != null && GraphXAxis.length > 0) {
				mGraphXAxis = GraphXAxis;
				nXSections = GraphXAxis.length;
				fXSteps = fXLength/(nXSections - 1);
				XAxisLayout = new AxisLabel[nXSections];
				for(int x=0; x<nXSections; x++)
					XAxisLayout[x] = new AxisLabel(GraphXAxis[x], x, 0, "", 0);
			}

			if(GraphXData != null && GraphXData.length > 0) {
				
				fSampleXArray = new float[GraphXData.length];
				System.arraycopy(GraphXData, 0, fSampleXArray, 0, GraphXData.length);
			}

			if(YAxisLabel != null && YAxisLabel.length() > 0)
				strYLabel = YAxisLabel;
			
			if(GraphYAxis != null && GraphYAxis.length > 0) {
				mGraphYAxis = GraphYAxis;
				nYSections = GraphYAxis.length;
				fYSteps = fYLength/(nYSections - 1);
				YAxisLayout = new AxisLabel[nYSections];
				for(int y=0; y<nYSections; y++)
					YAxisLayout[y] = new AxisLabel(GraphYAxis[y], y, 0, "", 0);
			}
			
			if(GraphYData != null && GraphYData.length > 0) {
				
				fSampleYArray = new float[GraphYData.length];
				System.arraycopy(GraphYData, 0, fSampleYArray, 0, GraphYData.length);
			}

			invalidate();			
	}

	/**
	 * Keeps references to the caller's arrays without copying them, so later changes to them
	 * appear on the next draw. An empty axis title replaces the old one here, unlike in the other
	 * overload. The fill and bar flags are always replaced, and the layout values drive
	 * interpolation, so they should ascend.
	 */
	public void SetGraphData(String XAxisLabel, AxisLabel [] GraphXAxis, float[] XAxisData, String YAxisLabel, AxisLabel [] GraphYAxis, float[] YAxisData, boolean bFill, boolean bHorizontalBar) {

		if(XAxisLabel != null)
			strXLabel = XAxisLabel;
		
		if(GraphXAxis != null && GraphXAxis.length > 0) {
			XAxisLayout = GraphXAxis;
			nXSections = GraphXAxis.length;
			// The step is taken from the new count, so the sections still run evenly from fXMin to
			// fXMax.
			fXSteps = fXLength/(nXSections - 1);
		}

		if(XAxisData != null && XAxisData.length > 0) {
			fSampleXArray = XAxisData;
		}

		if(YAxisLabel != null)
			strYLabel = YAxisLabel;
		
		if(GraphYAxis != null && GraphYAxis.length > 0) {
			YAxisLayout = GraphYAxis;
			nYSections = GraphYAxis.length;
			fYSteps = fYLength/(nYSections - 1);
		}
		
		if(YAxisData != null && YAxisData.length > 0) {
			fSampleYArray = YAxisData;
		}

		mFill = bFill;
		mHorizontalBar = bHorizontalBar;
		
		invalidate();			
}

	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.TRANSPARENT);
		DrawAxis(canvas);
		
		// Nothing is plotted until both sample arrays have been set.
		if( (fSampleXArray != null) && (fSampleYArray != null) ) {

			Paint newPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			newPaint.setStyle(Paint.Style.FILL_AND_STROKE);

			Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			linePaint.setStyle(Paint.Style.STROKE);
			linePaint.setColor(Color.BLACK);
			
			// Reads the Y sample at the same index as each X sample, so the Y array must be at
			// least as long as the X array.
			for(int x=0; x<fSampleXArray.length; x++) {

				// A sample whose Y value is exactly zero gets no point and no guide lines.
				if(fSampleYArray[x] == 0.0f) {
					continue;
				}
				
				float fXCoordinate = getXCoordinate(fSampleXArray[x]);
				float fYCoordinate = getYCoordinate(fSampleYArray[x]);
				
				// One guide line runs across from the vertical axis at fXMin and one runs up from
				// the baseline at fYMax, meeting at the point.
				canvas.drawLine(fXMin, fYCoordinate, fXCoordinate, fYCoordinate, linePaint);
				canvas.drawLine(fXCoordinate, fYMax, fXCoordinate, fYCoordinate, linePaint);

				// The marker is three circles of radius 6, 4 and 2 pixels, not scaled by density,
				// drawn largest first so that each smaller circle covers the middle of the one
				// before.
				newPaint.setAlpha(255);
				newPaint.setColor(Color.WHITE);
				canvas.drawCircle(fXCoordinate, fYCoordinate, 6, newPaint);
				newPaint.setColor(Color.BLACK);
				canvas.drawCircle(fXCoordinate, fYCoordinate, 4, newPaint);
				newPaint.setColor(Color.CYAN);
				newPaint.setTextAlign(Paint.Align.CENTER);
				canvas.drawCircle(fXCoordinate, fYCoordinate, 2, newPaint);
			}
		}
	}
	
	public void DrawAxis(Canvas canvas) {
		// Vertical axis, from the top fYMin down to the baseline fYMax.
		canvas.drawLine(fXMin, fYMin, fXMin, fYMax, mGraphBase);
		
		//Draw Y Axis Line and Values on X Axis
		canvas.drawLine(fXMin, fYMax, fXMax, fYMax, mGraphBase);
		float fCurrentX = fXMin - (10*fScaleFactor);
		float fCurrentY;
		
		for(int y=0; y<nYSections; y++) {
			// Section y sits fYSteps*y above the baseline, so section 0 lies on the horizontal
			// axis.
			fCurrentY = fYMax - (fYSteps * y);
			String strValue = YAxisLayout[y].mLabel;
			// Moves the label left of the tick by its character count, taken as pixels, plus 15
			// scaled units, and stops it at the left edge 0.
			float fLabelXOffset = fCurrentX - strValue.length() - (15*fScaleFactor);
			if(fLabelXOffset < 0) {
				fLabelXOffset = 0;
			}
			
			float fUnderlineY = fCurrentY - 2;
			canvas.drawText("__", fCurrentX, fUnderlineY, mGraphBase);
			canvas.drawText(strValue, fLabelXOffset, fCurrentY - 2, mGraphBase);
		}
		
		// The title of the vertical axis goes 30 scaled units left of it and 20 above its top,
		// never left of 0.
		float xOffset = fXMin - (30*fScaleFactor);
		if(xOffset < 0) {
			xOffset = 0;
		}
		float yOffset = fYMin - (20*fScaleFactor);
		
		canvas.drawText(strYLabel, xOffset, yOffset, mGraphText);
		
		//Draw X Axis Line and Values on Y Axis 
		fCurrentY = fYMax + (10*fScaleFactor);
		for(int x=0; x<nXSections; x++) {
			// Each tick is shifted left by 4 scaled units. Its label sits 15 scaled units below
			// it, an offset that is capped at the display height.
			fCurrentX = fXMin + (fXSteps*x) - (4*fScaleFactor);
			String strValue = XAxisLayout[x].mLabel;
			float fLabelYOffset = (15*fScaleFactor);
			if(fLabelYOffset >= fGrfHeight) {
				fLabelYOffset = fGrfHeight;
			}
			
			canvas.drawText("|", fCurrentX, fCurrentY, mGraphBase);
			canvas.drawText(strValue, fCurrentX - strValue.length(), fCurrentY + fLabelYOffset, mGraphBase);
		}
			
		// The title centres on half of fXMax, shifted left by half its character count, 40 scaled
		// units below the baseline and no lower than the display height.
		xOffset = (fXMax / 2) - (strXLabel.length() / 2);
		yOffset = fYMax + (40*fScaleFactor);
		
		if(yOffset >= fGrfHeight) {
			yOffset = fGrfHeight;
		}
		
		canvas.drawText(strXLabel, xOffset, yOffset, mGraphText);

		if(mFill) {
			// Bands are drawn only when both layouts have the same length, because each band takes
			// its x and y corner from the same section index.
			if(XAxisLayout.length == YAxisLayout.length) {
				
				// Runs from the last section to the first, so each smaller rectangle paints over
				// the larger one before it and nested bands stay visible.
				for(int nSection=nXSections-1; nSection>=0; nSection--) {
					float fCurrentX1 = 0;
					float fCurrentY1 = 0;
					
					fCurrentX = fXMin + (fXSteps*0);
					fCurrentY = fYMax - (fYSteps*0);
					
					// Each rectangle starts at the origin (fXMin, fYMax). In vertical mode it
					// reaches the section's own x and y; in horizontal mode it spans the full
					// width up to the section's height. Section 0 has zero size in vertical mode.
					if(mHorizontalBar == false) {
						fCurrentX1 = fXMin + (fXSteps*nSection);
						fCurrentY1 = fYMax - (fYSteps*nSection);
					} else {
						fCurrentX1 = fXMin + (fXSteps*(nXSections-1));
						fCurrentY1 = fYMax - (fYSteps*nSection);
					}
					
					Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
					mPaint.setColor(XAxisLayout[nSection].mFillColor);
					// mPaintText is shared by all sections and recoloured for each one.
					mPaintText.setColor(XAxisLayout[nSection].mFillLabelColor);
					
					float fLeft = fCurrentX;
					float fRight = fCurrentX1;
					float fTop = fCurrentY;
					float fBottom = fCurrentY1;
					
					// drawRect needs left no greater than right and top no greater than bottom;
					// every section above 0 has its corner above fYMax, so its top and bottom are
					// swapped.
					if(fLeft > fRight) {
						float fTemp = fLeft;
						fLeft = fRight;
						fRight = fTemp;
					}
					
					if(fTop > fBottom) {
						float fTemp = fTop;
						fTop = fBottom;
						fBottom = fTemp;
					}

					canvas.drawRect(fLeft, fTop, fRight, fBottom, mPaint);
					
					String strLabel = XAxisLayout[nSection].mFillLabel;
					// The band's label starts at the left axis, 15 scaled units below the band's
					// top edge.
					canvas.drawText(strLabel, fCurrentX, (fCurrentY1 + (15*fScaleFactor)), mPaintText);
				}
			}
		}
	}

	/**
	 * Scale factors are the ratios of target to source size: a 200x100 bitmap scaled to 100x50
	 * gives 0.5 in each direction.
	 */
	Bitmap ScaleImage(Bitmap mImage, float _NewWidth, float _NewHeight)
	 {     
	      int _OrgWidth = mImage.getWidth();         
	      int _OrgHeight = mImage.getHeight();     
	   
	      float _ScaleWidth = _NewWidth / _OrgWidth;
	      float _ScaleHeight = _NewHeight / _OrgHeight;
	      Matrix matrix = new Matrix();     
	      Bitmap _ScaledBitmap;
	      
	      // A zero target size in either direction returns the input bitmap without scaling.
	      if(_ScaleWidth != 0 && _ScaleHeight != 0)
	      {
	    	  matrix.postScale(_ScaleWidth, _ScaleHeight);         
	    	  _ScaledBitmap = Bitmap.createBitmap(mImage, 0, 0, mImage.getWidth(), mImage.getHeight(), matrix, true);    
	      } else {
	    	  _ScaledBitmap = mImage;
	      }
	      
	      return _ScaledBitmap;
	  }

	// Interpolates between axis sections; falls back to the last section position when the value exceeds the axis
	public float getXCoordinate(float fValue) {
		float fReturn = 0;
		
		// Section values must ascend. The loop stops at the first section whose value is at or
		// above fValue, and returns 0 when there are no sections. Values below section 0's value
		// must not be passed, since the previous section is then read at index -1.
		for(int x=0; x<nXSections; x++) {
			
			float fCurrentX = fXMin + (fXSteps*x);
			float fCurrentValue = XAxisLayout[x].mValue;
			fReturn = fCurrentX;
			
			if( fCurrentValue >= fValue ) {
				
				if(fCurrentValue != fValue) {
					float fLastX = fXMin + (fXSteps*(x-1));
					float fLastValue = XAxisLayout[x-1].mValue;
					// With values 0, 25, 50, 75, 100 at x = 108, 324, 540, 756, 972, an input of
					// 60 stops at 75. The factor is (60-50)/25 = 0.4, so the result is 540 +
					// 216*0.4 = 626.4.
					float fFactor = (fValue-fLastValue)/(fCurrentValue-fLastValue);
					fReturn = fLastX + ((fCurrentX-fLastX) * fFactor);
				} else {
					fReturn = fCurrentX;
				}
				
				break;
			}
		}		
		
		return(fReturn);
	}	

	// Interpolates between axis sections; falls back to the last section position when the value exceeds the axis
	public float getYCoordinate(float fValue) {
		float fReturn = 0;
		
		for(int y=0; y<nYSections; y++) {
			
			float fCurrentY = fYMax - (fYSteps*y);
			float fCurrentValue = YAxisLayout[y].mValue;
			fReturn = fCurrentY;
			
			if( fCurrentValue >= fValue ) {
				
				if(fCurrentValue != fValue) {
					float fLastY = fYMax - (fYSteps*(y-1));
					float fLastValue = YAxisLayout[y-1].mValue;
					// Y grows downward, so positions fall as values rise: with fYMax 1440, step
					// 312 and the same values, an input of 60 gives 816 + (504-816)*0.4 = 691.2.
					float fFactor = (fValue-fLastValue)/(fCurrentValue-fLastValue);
					fReturn = fLastY + ((fCurrentY-fLastY) * fFactor);
				} else {
					fReturn = fCurrentY;
				}
				break;
			}
		}		
		
		return(fReturn);
	}
	
}
