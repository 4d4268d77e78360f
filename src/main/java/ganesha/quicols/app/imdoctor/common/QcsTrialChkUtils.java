/*
 * Tracks a trial period in a small file in the app's private storage. Initialize writes the
 * install time, the expiry time and the file's own modification time as three longs. Check reads
 * them back, decides whether the trial still runs and reports the outcome through an optional
 * listener. Check and Remaining need Initialize to have run first, or opening the file throws.
 * GetInstance hands out one shared instance.
 */
package ganesha.quicols.app.imdoctor.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Calendar;

public class QcsTrialChkUtils {

    static String LOG_TAG = QcsTrialChkUtils.class.getSimpleName();

    /**
     * Created on the first GetInstance call; the context given then is the one kept, and later
     * contexts are ignored.
     */
    static QcsTrialChkUtils mInstance = null;

    //Modify this field for trial period
    int TrialVersion = 7;

    Context appContext = null;

    OnTrialStateListener trialListener = null;

    //Product Information
    String detailsFolder = "details";
    String prodInfoFile = "prodInfo.txt";

    public static synchronized QcsTrialChkUtils GetInstance(Context context)
    {
        if(mInstance == null)
        {
            mInstance = new QcsTrialChkUtils(context);
        }

        return mInstance;
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        throw new CloneNotSupportedException("Clone is not allowed");
    }

    QcsTrialChkUtils(Context context)
    {
        appContext = context;
    }

    public interface OnTrialStateListener
    {
        public void onExpired();
        public void onNoTrial();
        public void onLeft(long days);
    }

    public void SetListener(OnTrialStateListener listener)
    {
        trialListener = listener;
    }

    public void Initialize() throws Exception
    {
        // IsAppInstalled returns false, so this check never returns early and each call rewrites
        // the file with fresh times.
        if(IsAppInstalled())
        {
            return;
        }

        File dataFolder = appContext.getDir(detailsFolder, Context.MODE_PRIVATE);
        String appTypePath = dataFolder.toString();

        File prodInfo = new File(appTypePath, prodInfoFile);
        prodInfo.createNewFile();

        FileOutputStream prodInfoOut = new FileOutputStream(prodInfo);
        DataOutputStream out = new DataOutputStream(prodInfoOut);
        out.writeLong(System.currentTimeMillis()); //Install Date
        Calendar expireTime = Calendar.getInstance();
        // Expiry is just under TrialVersion + 1 days ahead. With 7, the first Check reports 7 days,
        // because the division truncates just under 8, even within the same millisecond.
        expireTime.add(Calendar.DAY_OF_MONTH, (TrialVersion + 1)); //Trial Period
        expireTime.add(Calendar.MILLISECOND, -1);
        out.writeLong(expireTime.getTimeInMillis());
        // The key is the file's modification time, read after the file is created and before the
        // stream is flushed and closed.
        long key = prodInfo.lastModified();
        out.writeLong(key); //Key

        prodInfoOut.flush();
        prodInfoOut.close();
        // Writing the key changed the modification time again, so it is set back to the key.
        prodInfo.setLastModified(key);
    }

    public boolean IsAppInstalled()
    {
        return false;
    }

    public boolean Check() throws Exception
    {
        boolean state = true;

        if(!IsTrialVer())
        {
            if(trialListener != null)
            {
                trialListener.onNoTrial();
            }

            return state;
        }

        File dataFolder = appContext.getDir(detailsFolder, Context.MODE_PRIVATE);
        String appTypePath = dataFolder.toString();
        File prodInfo = new File(appTypePath, prodInfoFile);

        FileInputStream prodInfoIn = new FileInputStream(prodInfo);
        DataInputStream in = new DataInputStream(prodInfoIn);

        long installTime = in.readLong();
        long trialPeriod = in.readLong();
        long key = in.readLong();

        in.close();

        long currentTime = System.currentTimeMillis();
        // Whole days come from integer division by 86,400,000 ms, so 6.5 days left gives 6, and
        // less than one day gives 0, which already counts as expired.
        long diffDays = (trialPeriod - currentTime) / (24 * 60 * 60 * 1000);
        long remaining = diffDays;

        // Any of these fails the check: the key or the install time lies in the future, the file's
        // modification time no longer equals the key, the expiry has passed, or no whole day
        // remains.
        if((key > currentTime) || (installTime > currentTime) || (key != prodInfo.lastModified()) || (trialPeriod < currentTime) || (remaining <= 0))
        {
            state = false;
        }

        if(trialListener != null)
        {
            if(state)
            {
                trialListener.onLeft(remaining);
            }
            else
            {
                trialListener.onExpired();
            }

        }

        return state;
    }

    /**
     * A TrialVersion of 0 turns the trial off; Check then calls onNoTrial and returns true.
     */
    public boolean IsTrialVer()
    {
        if(TrialVersion == 0)
        {
            return false;
        }

        return true;
    }

    public long Remaining() throws Exception
    {
        long remaining = 0;

        if(!IsTrialVer())
        {
            return remaining;
        }

        // Check also fires the listener callbacks, so a caller with a listener set hears from it
        // here too.
        if(!Check())
        {
            return remaining;
        }

        File dataFolder = appContext.getDir(detailsFolder, Context.MODE_PRIVATE);
        String appTypePath = dataFolder.toString();
        File prodInfo = new File(appTypePath, prodInfoFile);

        FileInputStream prodInfoIn = new FileInputStream(prodInfo);
        DataInputStream in = new DataInputStream(prodInfoIn);

        in.readLong();
        long trialPeriod = in.readLong();
        in.readLong();

        in.close();

        long currentTime = System.currentTimeMillis();
        // Uses the same whole-day rounding as Check, recomputed from a second read of the file.
        long diffDays = (trialPeriod - currentTime) / (24 * 60 * 60 * 1000);
        remaining = diffDays;

        return remaining;
    }

    public void OpenMarket(String PackageName)
    {
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PackageName));
        // The new-task flag lets startActivity work from a context that is not an activity, such
        // as an application context.
        goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(goToMarket);
    }
}
