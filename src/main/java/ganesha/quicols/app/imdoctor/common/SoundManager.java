/*
 * Lazily created singleton that plays short sounds through an Android SoundPool on the music
 * stream. Initialize must run before AddSound and PlaySound, which return false while no pool
 * exists. AddSound maps each SoundKey to a loaded sample ID that PlaySound later looks up. Release
 * frees the pool, after which the same instance needs Initialize again before it can play
 * anything.
 */
package ganesha.quicols.app.imdoctor.common;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager
{
    public enum SoundKey
    {
        LOAD_GAME,
        BUTTON_PRESSED,
        PLAYER_WON,
        PLAYER_LOST,
        JINGUR_MOVE,
        JINGUR_TRANSITION,
        JAMBU_THROW,
        BRAIN_DOSE,
        GAME_FINISHED
    }

    private static SoundManager mInstance = null;
    private SoundPool mSoundPool;
    private HashMap<SoundKey, Integer> mSoundPoolMap;
    private AudioManager mAudioManager;
    private Context mContext;

    private SoundManager()
    {

    }

    /**
     * Synchronized so two threads calling at once cannot both see null and create separate
     * instances.
     */
    public synchronized static SoundManager GetInstance()
    {
        if (mInstance == null)
        {
            mInstance = new SoundManager();
        }

        return mInstance;
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // Always throws, so the single instance cannot be copied.
        throw new CloneNotSupportedException("Clone is not allowed");
    }

    public void Initialize(Context theContext, int nMaxStreams)
    {
        mContext = theContext;
        mSoundPool = new SoundPool(nMaxStreams, AudioManager.STREAM_MUSIC, 0);
        mSoundPoolMap = new HashMap<>();
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    public void Release()
    {
        if (mSoundPool != null)
        {
            mSoundPool.release();

            mSoundPool = null;
            mAudioManager = null;
            mSoundPoolMap.clear();
            mContext = null;
        }
    }

    /**
     * Only the key-to-sample map is emptied; samples already loaded stay in the pool until
     * Release.
     */
    public void ClearSounds()
    {
        if (mSoundPoolMap != null)
        {
            mSoundPoolMap.clear();
        }
    }

    public boolean IsSoundPoolEmpty()
    {
        return (mSoundPoolMap != null) ? mSoundPoolMap.isEmpty() : true;
    }

    /**
     * SoundPool.load returns a sample ID and loads asynchronously, so a sound played right after
     * adding may not be ready yet; adding an existing key replaces its mapping.
     */
    public boolean AddSound(SoundKey Key, int SoundID)
    {
        boolean bAddStatus = false;

        if (mSoundPool != null)
        {
            mSoundPoolMap.put(Key, mSoundPool.load(mContext, SoundID, 1));
            bAddStatus = true;
        }

        return bAddStatus;
    }

    public boolean PlaySound(SoundKey Key, boolean IsLooped)
    {
        boolean bPlayStatus = false;

        if (mSoundPool != null)
        {
            int nLoop;

            // -1 loops the sound until it is stopped
            if (IsLooped)
            {
                nLoop = -1;
            }
            else
            {
                nLoop = 0;
            }

            // Scales playback by the device's current music volume, e.g. level 7 of 15 gives about
            // 0.47 for both left and right channels.
            float StreamVolume = (float) mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

            int nStatus = mSoundPool.play(mSoundPoolMap.get(Key), StreamVolume, StreamVolume, 1, nLoop, 1.0f);

            // SoundPool.play returns a stream ID, with 0 meaning playback failed.
            if (0 != nStatus)
            {
                bPlayStatus = true;
            }
            else
            {
                bPlayStatus = false;
            }
        }

        return bPlayStatus;
    }
}
