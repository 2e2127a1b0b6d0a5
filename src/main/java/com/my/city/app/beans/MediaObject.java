/*
 * Describes one picked image or video by path, display name, media type and an optional in-memory
 * Bitmap. One constructor wraps a Bitmap already in hand. The other takes a file path, decodes a
 * scaled bitmap from it through Functions, and records whether the source means image or video.
 */
package com.my.city.app.beans;

import android.graphics.Bitmap;

import com.my.city.app.utils.Functions;

import java.io.File;
import java.util.Calendar;

public class MediaObject {
    public static enum MEDIA_TYPE {IMAGE,VIDEO};
    private String mediaPath;
    private MEDIA_TYPE mediaType;
    private String mediaName;
    private Bitmap imageSelf = null;
    /**
     * Always produces an IMAGE with an empty path. imageSelf stays null when imgSelf is null.
     */
    public MediaObject(Bitmap imgSelf,int source){
        setMediaPath("");
        setMediaType(MEDIA_TYPE.IMAGE);
        // The name uses the current epoch milliseconds, so two objects created in the same
        // millisecond get the same name.
        setMediaName("CAM" + Calendar.getInstance().getTimeInMillis() + ".png");
        if(imgSelf != null){
            setImageSelf(imgSelf);
        }
    }
    public MediaObject(String uriPath, int source){
        mediaPath = "";
        mediaType = MEDIA_TYPE.IMAGE;
        mediaName = "";
        setMediaPath(uriPath);
        // A source of 0 selects IMAGE. Any other value, such as 1 or -1, selects VIDEO.
        if(source==0){
            setMediaType(MEDIA_TYPE.IMAGE);
        }else {
            setMediaType(MEDIA_TYPE.VIDEO);
        }

        File myFile = null;
        Bitmap myBitmap = null;

        if(uriPath != null)
            myFile = new File(uriPath);

        // new File never yields null, so this branch runs exactly when uriPath is non-null. With a
        // null path, mediaPath is null, the name stays "" and no bitmap is set.
        if(myFile != null){
            setMediaName("CAM" + Calendar.getInstance().getTimeInMillis() + ".png");

            // Passes 1200 and 1200 as the size arguments, then hands the result and the path to
            // imageOrientationValidator. Only a non-null result is stored.
            myBitmap = Functions.decodeSampledBitmap(null, myFile.getPath(), 1200, 1200);

            myBitmap = Functions.imageOrientationValidator(myBitmap, uriPath);

            if(myBitmap != null)
                setImageSelf(myBitmap);
        }

    }

    public String getMediaPath() {
        return mediaPath;
    }
    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }
    public String getMediaName() {
        return mediaName;
    }
    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }
    public MEDIA_TYPE getMediaType() {
        return mediaType;
    }
    public void setMediaType(MEDIA_TYPE mediaType) {
        this.mediaType = mediaType;
    }
    public Bitmap getImageSelf() {
        return imageSelf;
    }
    public void setImageSelf(Bitmap imageSelf) {
        this.imageSelf = imageSelf;
    }
    



}
