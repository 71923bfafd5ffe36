// Stand-in for uCrop's CropParameters (com.github.yalantis:ucrop fork, not served by Maven Central):
// result size limit (0 = none), format, quality and the input/output paths.
package com.yalantis.ucrop.model;

import android.graphics.Bitmap;

public class CropParameters {
    private final int maxResultImageSizeX, maxResultImageSizeY, compressQuality;
    private final Bitmap.CompressFormat compressFormat;
    private final String imageInputPath, imageOutputPath;
    private final ExifInfo exifInfo;

    public CropParameters(int maxResultImageSizeX, int maxResultImageSizeY, Bitmap.CompressFormat compressFormat,
                          int compressQuality, String imageInputPath, String imageOutputPath, ExifInfo exifInfo) {
        this.maxResultImageSizeX = maxResultImageSizeX;
        this.maxResultImageSizeY = maxResultImageSizeY;
        this.compressFormat = compressFormat;
        this.compressQuality = compressQuality;
        this.imageInputPath = imageInputPath;
        this.imageOutputPath = imageOutputPath;
        this.exifInfo = exifInfo;
    }

    public int getMaxResultImageSizeX() { return maxResultImageSizeX; }
    public int getMaxResultImageSizeY() { return maxResultImageSizeY; }
    public Bitmap.CompressFormat getCompressFormat() { return compressFormat; }
    public int getCompressQuality() { return compressQuality; }
    public String getImageInputPath() { return imageInputPath; }
    public String getImageOutputPath() { return imageOutputPath; }
    public ExifInfo getExifInfo() { return exifInfo; }
}
