/*
 * Compound input row that inflates a layout holding a name label, a numeric text field, a unit
 * label, and a status image and text. Setup copies a DataIPCtrlConfig into the views. After that,
 * SetValue, focus changes, editor actions and context-menu requests all run SetStatus. SetStatus
 * rewrites the text to two decimals and picks a status entry from the config's range bounds. An
 * optional listener is told about focus changes, and UpdateRange edits the shared config object in
 * place.
 */
package ganesha.quicols.app.imdoctor.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ganesha.quicols.app.imdoctor.trial.R;

import java.util.Locale;

public class DataIPControl extends LinearLayout {
	public DataIPControl(Context _Context){
		super(_Context);
		Initialize(_Context);
	}
	
	public DataIPControl(Context _Context, AttributeSet _AttrSet) {
		super(_Context, _AttrSet);
		Initialize(_Context);
	}
	
	TextView lblCtrlName;
	EditText txtCtrlValue;
	TextView lblCtrlUnit;
	
	ImageView imgCtrlStatus;
	TextView lblStatus;
	DataIPCtrlConfig mControlConfig;
	
	int txtInputType;
	/**
	 * Both constructors call this right after super, and every later method reads the views it
	 * finds, so it must run first.
	 */
	private void Initialize(Context _Context){
		LayoutInflater _Inflater;

		_Inflater = (LayoutInflater) _Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_Inflater.inflate(R.layout.control_config, this);
		
		lblCtrlName = (TextView)findViewById(R.id.lbl_contol_name);
		txtCtrlValue = (EditText)findViewById(R.id.txt_control_value);
		lblCtrlUnit = (TextView)findViewById(R.id.lbl_contol_unit);
		
		imgCtrlStatus = (ImageView)findViewById(R.id.img_status);
		lblStatus = (TextView)findViewById(R.id.lbl_status);
		
		// Saves the layout's own input type so that SetEnabled(true) can restore it after a
		// disable has set it to 0.
		txtInputType = txtCtrlValue.getInputType();
		
		QcsFontUtils _FontUtils = QcsFontUtils.GetInstance(_Context);
		_FontUtils.SetTypeFace(FontConstant.NAME_DIGITAL, FontConstant.TYPE_REGULAR, txtCtrlValue);
		
		// Opening the context menu is treated as leaving the field: the text is reformatted and
		// the listener hears false.
		txtCtrlValue.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				SetStatus();
				if (mControlValueListener != null){
					mControlValueListener.onFocusChanged(false);
				}
			}
		});
		
		// Returning true consumes every editor action, after the value is reformatted and the
		// listener is told onFocusChanged(false).
		txtCtrlValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				SetStatus();
				if (mControlValueListener != null){
					mControlValueListener.onFocusChanged(false);
				}
				return true;
			}
		});
		
		// Runs both when focus is gained and when it is lost; on gain, selectAll lets new typing
		// replace the whole value.
		txtCtrlValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				SetStatus();
				if (hasFocus){
					txtCtrlValue.selectAll();
				}
				if (mControlValueListener != null){
					mControlValueListener.onFocusChanged(hasFocus);
				}
			}
		});
	}
	
	public interface ControlValueEventListener{
		void onValueChanged();
		void onFocusChanged(boolean _Focused);
	}
	
	ControlValueEventListener mControlValueListener = null;
	public void SetControlValueEventListener(ControlValueEventListener _Listener){
		mControlValueListener = _Listener;
	}
	
	/**
	 * String.valueOf(5f) gives 5.0, which the SetStatus call below rewrites as 5.00.
	 */
	public void SetValue(float _Value){
		txtCtrlValue.setText(String.valueOf(_Value));
		SetStatus();
	}
	
	public void SetValue(String _Value){
		txtCtrlValue.setText(_Value);
		SetStatus();
	}
	
	/**
	 * Input type 0 (TYPE_NULL) leaves the field with no editable input type; passing true restores
	 * the type saved during inflation.
	 */
	public void SetEnabled(boolean _Editable){
		txtCtrlValue.setEnabled(_Editable);
		txtCtrlValue.setInputType(_Editable ? txtInputType:0);
	}
	
	/**
	 * An empty field is first set to 0.0, so the result is 0 and the view then shows that text.
	 */
	public float GetValue(){
		float fValue;
		
		if( txtCtrlValue.getText().toString().length() == 0 ){
			txtCtrlValue.setText("0.0");
		}
		
		fValue = Float.parseFloat(txtCtrlValue.getText().toString());
		return fValue;
	}
	
	/**
	 * Keeps the config for later SetStatus calls, and a null config leaves the views as inflated.
	 * An empty label or unit string hides its view rather than showing blank text.
	 */
	public void Setup(DataIPCtrlConfig _CtrlConfig){
		mControlConfig = _CtrlConfig;
		
		if( _CtrlConfig != null ){
			if( _CtrlConfig.ControlLabel.length() != 0 ){
				lblCtrlName.setText(_CtrlConfig.ControlLabel);
			}else{
				lblCtrlName.setVisibility(View.GONE);
			}
			
			txtCtrlValue.setText(String.valueOf(_CtrlConfig.ControlValue));
			txtCtrlValue.setEnabled(_CtrlConfig.Editable);
			
			if( _CtrlConfig.ControlUnit.length() != 0 ){
				lblCtrlUnit.setText(_CtrlConfig.ControlUnit);
				
			}else{
				lblCtrlUnit.setVisibility(View.GONE);
			}
			
			SetStatus();
		}
	}
	
	/**
	 * A null argument keeps the current array, so one part can change alone. mControlConfig is
	 * dereferenced, so Setup must first have run with a non-null config.
	 */
	public void UpdateRange(String[] _Ranges, String[] _RangeStrings, int[] _RangeImages){
		if( _Ranges != null ){
			mControlConfig.Ranges = QcsArrayUtils.toFloatArray(_Ranges);
		}
		
		if( _RangeStrings != null ){
			mControlConfig.RangeStrings = _RangeStrings;
		}
		
		if( _RangeImages != null ){
			mControlConfig.RangeImages = _RangeImages;
		}
		
		SetStatus();
	}
	
	void SetStatus(){
		float fValue;
		int iRangeIndex, iStatusIndex;
		iStatusIndex = -1;
		
		// Empty text becomes 0.00, and the status image and text keep whatever they last showed.
		if( txtCtrlValue.getText().toString().length() == 0 ){
			txtCtrlValue.setText("0.00");
			
		}else{
			String s = txtCtrlValue.getText().toString();
			
			try{
				fValue = Float.parseFloat(s);
				// Rewrites the field with two decimals, so "5" becomes "5.00". The decimal point
				// is kept whatever the device's locale, so parseFloat reads the text back.
				txtCtrlValue.setText(String.format(Locale.US, "%01.2f", fValue));
			}catch(Exception ex){
				// Text that cannot be parsed is replaced by 0.00, a toast is shown, and 0 is used
				// for the range lookup.
				fValue = 0.00f;
				txtCtrlValue.setText(String.format(Locale.US, "%01.2f", fValue));
				Toast.makeText(getContext(), 
							   getContext().getResources().getString(R.string.str_err_invalid_data),
							   Toast.LENGTH_LONG).show();
			}
			
			if( mControlConfig != null &&
				mControlConfig.Ranges != null ){
				// The scaled value is compared with the bounds, not the shown text; with
				// Multiplier 18, a shown 5.00 is tested as 90.
				fValue = fValue * mControlConfig.Multiplier;
				
				// Set image and status strings
				for(iRangeIndex = 0; iRangeIndex < mControlConfig.Ranges.length; iRangeIndex++){
					// Bounds are scanned in order and the first one above the value wins, so they
					// must be ascending. With the default bounds 70, 130, 180, 250, a value of 150
					// stops at index 2.
					if( fValue < mControlConfig.Ranges[iRangeIndex] ){
						iStatusIndex = iRangeIndex;
						break;
					}
				}

				// A value at or above every bound, such as 300 with the defaults, takes the last
				// index, 3.
				if( iStatusIndex == -1 ){
					iStatusIndex = mControlConfig.Ranges.length - 1;
				}
				
				// RangeImages and RangeStrings are read at the same index as Ranges, so each must
				// be at least as long as Ranges.
				if( mControlConfig.RangeImages != null ){
					imgCtrlStatus.setImageResource(mControlConfig.RangeImages[iStatusIndex]);
					imgCtrlStatus.setVisibility(View.VISIBLE);
				}else{
					imgCtrlStatus.setVisibility(View.GONE);
				}
				
				if( mControlConfig.RangeStrings != null ){
					lblStatus.setText(mControlConfig.RangeStrings[iStatusIndex]);
					lblStatus.setVisibility(View.VISIBLE);
				}else{
					lblStatus.setVisibility(View.GONE);
				}
				
			}else{
				imgCtrlStatus.setVisibility(View.GONE);
				lblStatus.setVisibility(View.GONE);
			}
		}
	}
}
