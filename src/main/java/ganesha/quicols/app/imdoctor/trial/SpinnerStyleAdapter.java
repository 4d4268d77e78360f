/*
 * String array adapter whose rows are the default ArrayAdapter text rows restyled with the regular
 * digital typeface from the shared font helper. The layout resource passed in must produce a
 * TextView, because getView casts the row to one.
 */
package ganesha.quicols.app.imdoctor.trial;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ganesha.quicols.app.imdoctor.common.FontConstant;
import ganesha.quicols.app.imdoctor.common.QcsFontUtils;

class SpinnerStyleAdapter extends ArrayAdapter<String> {

	static final String LOG_TAG = SpinnerStyleAdapter.class.getSimpleName();

	QcsFontUtils mFontUtils = null;
	Context mContext;

	public SpinnerStyleAdapter(Context context, int textViewResourceId,
			String[] objects) {
		super(context, textViewResourceId, objects);

		mFontUtils = QcsFontUtils.GetInstance(context);
		mContext = context;
	}

	@Override
	public TextView getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows come back through convertView, so the typeface is set again on every call
		// rather than only on new rows.
		TextView row = (TextView) super.getView(position, convertView, parent);

		// rows are shown in the digital font
		mFontUtils.SetTypeFace(FontConstant.NAME_DIGITAL,
				FontConstant.TYPE_REGULAR, row);

		return row;
	}
}
