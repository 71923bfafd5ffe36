// Stand-in for uCrop's ExifInfo (com.github.yalantis:ucrop fork, not served by Maven Central): the
// EXIF rotation of the input, already applied to the loaded bitmap.
package com.yalantis.ucrop.model;

public class ExifInfo {
    private final int exifDegrees;

    public ExifInfo(int exifDegrees) { this.exifDegrees = exifDegrees; }

    public int getExifDegrees() { return exifDegrees; }
}
