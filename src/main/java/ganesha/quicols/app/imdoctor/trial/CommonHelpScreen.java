/*
 * Help activity with previous and next rule navigation declared as an enum; onCreate only runs the
 * superclass setup and sets no layout.
 */
package ganesha.quicols.app.imdoctor.trial;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class CommonHelpScreen extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	enum RULE_BOOK_NAVIGATION
	{
		PREVIOUS_RULE,
		NEXT_RULE,
	}
	
	void ShowRule(RULE_BOOK_NAVIGATION Direction)
	{
	}
	
	void SetRuleData(String RuleId)
	{
	}
	
	View.OnClickListener OnButtonPressed = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
		}};
}
