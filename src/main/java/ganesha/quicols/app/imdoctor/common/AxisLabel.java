/*
 * Plain holder for an axis label and value with a fill colour, a fill label and a fill-label
 * colour; the no-argument form starts with empty strings, zero, a white fill and black text.
 */
package ganesha.quicols.app.imdoctor.common;

import android.graphics.Color;

public class AxisLabel {
	public String 	mLabel;
	public float 	mValue;
	public int 		mFillColor;
	public String 	mFillLabel;
	public int 		mFillLabelColor;

	public AxisLabel(){
		mLabel = "";
		mValue = 0;
		mFillColor = Color.WHITE;
		mFillLabel = "";
		mFillLabelColor = Color.BLACK;
	}

	public AxisLabel(String _Label,
			float _Value,
			int _FillColor,
			String _FillLabel,
			int _FillLabelColor){
		mLabel = _Label;
		mValue = _Value;
		mFillColor = _FillColor;
		mFillLabel = _FillLabel;
		mFillLabelColor = _FillLabelColor;
	}
}
