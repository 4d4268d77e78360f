/*
 * Maps each DBFilter value to three things for one kind of record: a new table helper, a display
 * name from string resources and a drawable id. Every getter uses the same chain of comparisons,
 * so a null filter gives null, null or 0.
 */
package ganesha.quicols.app.imdoctor.db;

import android.content.Context;

import ganesha.quicols.app.imdoctor.trial.R;

public abstract class DbFactory
{

	public enum DBFilter
	{
		DB_BLOOD_SUGAR,
		DB_BLOOD_PRESS,
		DB_BODY_MASS
	}

	/**
	 * Every call builds a new helper with its own table settings. An unmapped filter returns
	 * null.
	 */
	public static DBHelperLib getDatabase(Context context, DBFilter dbFilter)
	{
		return (dbFilter == DBFilter.DB_BLOOD_SUGAR)		? new BloodSugarDB(context) :
			   (dbFilter == DBFilter.DB_BLOOD_PRESS)		? new BloodPressureDB(context) :
			   (dbFilter == DBFilter.DB_BODY_MASS)			? new BodyMassIndexDB(context) :
			   null;
	}

	public static String getDatabaseName(Context context, DBFilter dbFilter)
	{
		// Each call reads the string from the context's resources, so the name follows the device
		// language.
		return (dbFilter == DBFilter.DB_BLOOD_SUGAR)		? context.getString(R.string.str_blood_sugar) :
				(dbFilter == DBFilter.DB_BLOOD_PRESS)		? context.getString(R.string.str_blood_pressure) :
				(dbFilter == DBFilter.DB_BODY_MASS)			? context.getString(R.string.str_body_mass) :
				null;
	}

	public static int getDatabaseImage(Context context, DBFilter dbFilter)
	{
		// The context is not used here; the ids are constants.
		return (dbFilter == DBFilter.DB_BLOOD_SUGAR)		? R.drawable.img_bs :
			   (dbFilter == DBFilter.DB_BLOOD_PRESS)		? R.drawable.img_bp :
			   (dbFilter == DBFilter.DB_BODY_MASS)			? R.drawable.img_bmi :
			   0;
	}
}
