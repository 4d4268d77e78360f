/*
 * Captures the whole window holding a view as a bitmap taken from its root view's drawing cache.
 * It can also save that bitmap as a PNG in a directory made by CreatePath and, optionally, add the
 * file to the device's images through MediaStore.
 */
package ganesha.quicols.app.imdoctor.common;

import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public abstract class QcsScrUtils{

    public static Bitmap Capture(View scrCapture)
    {
        View thisScr = scrCapture.getRootView();
        System.out.println("Root View : " + thisScr);

        // The cache is turned on for the root view and is left on after the call.
        thisScr.setDrawingCacheEnabled(true);

        Bitmap scrBitmap = thisScr.getDrawingCache();
        System.out.println("Bitmap : " + scrBitmap);

        return scrBitmap;
    }

    public static boolean Capture(View scrCapture, String savePath, String fileName, boolean isRegister)
    {
        boolean status = false;

        status = CreatePath(savePath);

        if(status)
        {
            // Only a written PNG counts; a capture or write that throws leaves this false.
            status = false;
            try
            {
                View thisScr = scrCapture.getRootView();
                System.out.println("Root View : " + thisScr);

                thisScr.setDrawingCacheEnabled(true);

                Bitmap scrBitmap = thisScr.getDrawingCache();
                System.out.println("Bitmap : " + scrBitmap);

                File saveImage = new File(savePath, fileName);
                FileOutputStream saveFile = new FileOutputStream(saveImage);

                try
                {
                    // A null cache bitmap throws here and is caught below, so the method returns
                    // false.
                    status = scrBitmap.compress(Bitmap.CompressFormat.PNG, 100, saveFile);
                    saveFile.flush();
                }
                finally
                {
                    saveFile.close();
                }

                // Registration runs only after a successful write; if it throws, the catch leaves
                // status true, so the result reflects the file write alone.
                if(status && isRegister)
                {
                    MediaStore.Images.Media.insertImage(scrCapture.getContext().getContentResolver(),
                                                        saveImage.getAbsolutePath(),
                                                        saveImage.getName(),
                                                        saveImage.getName());
                }
            }
            catch(FileNotFoundException e)
            {
                e.printStackTrace();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        return status;
    }

    public static boolean CreatePath(String path)
    {
        boolean status = false;

        if(path == null)
        {
            return status;
        }

        File createPath = new File(path);

        // The result of mkdirs is ignored: an existing writable directory also succeeds, since
        // only canWrite decides.
        createPath.mkdirs();

        if(createPath.canWrite())
        {
            status = true;
        }

        return status;
    }
}
