/*
 * Sends sticker images to other apps through an ACTION_SEND intent that always carries the share
 * text. Both share entry points first require WRITE_EXTERNAL_STORAGE to be declared in the
 * manifest and granted. If it is not, they request it with code 1 and return without sharing, so
 * the caller has to start the share again after the grant. To attach an image, they insert it into
 * MediaStore and add the returned URI as the stream. If that insert fails, they fall back to a
 * text/plain share. The grid merge produces the single bitmap that pack shares pass to
 * shareBitmap.
 */
package app.sticker.detail;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.milavia.sticker.maker.FunApplication;
import com.milavia.sticker.maker.data.model.Sticker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.Calendar;

import kotlin.jvm.internal.Intrinsics;

public final class ShareUtils {
    public static final void shareSticker(AppCompatActivity activity, Sticker sticker, String shareContent) {
        Intrinsics.checkNotNullParameter(shareContent, "shareContent");
        // A null activity or sticker returns silently, with no toast.
        if (activity == null || sticker == null) {
            return;
        }
        try {
            Context context = FunApplication.applicationContext;
            Intrinsics.checkNotNullExpressionValue(context, "FunApplication.getContext()");
            // A permission missing from the manifest counts as not granted, so the code goes on to
            // request it.
            if (!(isPermissionRequested(context, "android.permission.WRITE_EXTERNAL_STORAGE") ? isPermissionGranted(FunApplication.applicationContext, "android.permission.WRITE_EXTERNAL_STORAGE") : false)) {
                // Runtime requests exist only from API 23; on older releases this path returns
                // without sharing or asking.
                if (Build.VERSION.SDK_INT >= 23) {
                    activity.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                }
                return;
            }
            Intent intent = new Intent();
            intent.setAction("android.intent.action.SEND");
            intent.putExtra("android.intent.extra.TEXT", shareContent);
            String imageUrl = sticker.getImageUrl();
            // Without an image URL the intent goes out carrying only the text, with no MIME type
            // set.
            if (!TextUtils.isEmpty(imageUrl)) {
                RequestBuilder<Bitmap> requestBuilder = Glide.with(activity).asBitmap().load(imageUrl);
                // Loads the sticker image at its original size and shares it once it is ready.
                requestBuilder.into(new CustomTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        Intrinsics.checkNotNullParameter(bitmap, "resource");
                        try {
                            ContentResolver contentResolver = activity.getContentResolver();
                            // The gallery title is "IMG" followed by the current date's string
                            // form, and the description is the share text.
                            Calendar now = Calendar.getInstance();
                            Intrinsics.checkNotNullExpressionValue(now, "Calendar.getInstance()");
                            String stored = MediaStore.Images.Media.insertImage(contentResolver, bitmap,
                                    "IMG" + now.getTime(), shareContent);
                            // insertImage returns null when the store insert fails; the share then
                            // degrades to text/plain without a stream.
                            Uri uri = stored == null ? null : Uri.parse(stored);
                            if (uri != null) {
                                intent.putExtra("android.intent.extra.STREAM", uri);
                                intent.setType("image/*");
                            } else {
                                intent.setType("text/plain");
                            }
                            activity.startActivity(intent);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                            Toast.makeText(FunApplication.applicationContext, "Share failed", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onLoadCleared(Drawable drawable) {
                    }
                });
                // Returns right after starting the load; the chooser opens later, from the
                // callback.
                return;
            }
            activity.startActivity(intent);
        } catch (Exception exception) {
            exception.printStackTrace();
            Toast.makeText(FunApplication.applicationContext, "Share failed", Toast.LENGTH_SHORT).show();
        }
    }

    // Lays the bitmaps out in a grid of up to three columns on a white background.
    public static final Bitmap mergeBitmaps(int spacing, ArrayList<Bitmap> bitmaps) {
        // Precondition: the list is non-empty, since an empty one yields a width of minus the
        // spacing; PackImageTarget only passes a non-empty list.
        int rows;
        int columns = 3;
        Intrinsics.checkNotNullParameter(bitmaps, "bitmaps");
        int size = bitmaps.size();
        // Rows are the ceiling of size/3, e.g. 7 bitmaps give 3 rows, while 2 bitmaps give 1 row
        // of 2 columns.
        if (size > 3) {
            if (size % 3 == 0) rows = size / 3;
            else rows = 1 + (size / 3);
        } else {
            columns = size;
            rows = 1;
        }
        // Every cell gets the tallest bitmap's height, so the row pitch is maxHeight plus spacing.
        int maxHeight = 0;
        for (int index = 0; index < size; index++) {
            Bitmap bitmap = bitmaps.get(index);
            Intrinsics.checkNotNullExpressionValue(bitmap, "bitmaps[i]");
            maxHeight = Math.max(maxHeight, bitmap.getHeight());
        }
        int totalSpacing = (rows - 1) * spacing;
        // Width comes only from the first row's bitmaps: each adds its width plus spacing, and the
        // trailing spacing is dropped at creation, e.g. three 100px bitmaps with 4px spacing give
        // 308px.
        int width = 0;
        for (int column = 0; column < columns; column++) {
            Bitmap bitmap = bitmaps.get(column);
            Intrinsics.checkNotNullExpressionValue(bitmap, "bitmaps[i]");
            width = width + bitmap.getWidth() + spacing;
        }
        // Height for 7 bitmaps with a max of 120px and 4px spacing is 3*120 + 2*4 = 368px; RGB_565
        // keeps no alpha, so transparent areas show the white fill.
        Bitmap merged = Bitmap.createBitmap(width - spacing, (maxHeight * rows) + totalSpacing, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(merged);
        canvas.drawColor(Color.WHITE);
        for (int row = 0; row < rows; row++) {
            // Index of the row's first bitmap in the flat list, e.g. row 2 with 3 columns starts
            // at 6.
            int rowStart = row * columns;
            int currentRow = row;
            int x = 0;
            for (int column = 0; column < columns; column++) {
                int index = rowStart + column;
                // The last row can be partial; the loop stops at the end of the list.
                if (index >= size) {
                    break;
                }
                if (currentRow > 0) {
                    if (column > 0) {
                        // x advances by the preceding bitmap's width in the same row plus spacing,
                        // e.g. index 4 sits at the width of bitmaps[3] + 4px.
                        Bitmap previous = bitmaps.get(rowStart + column + -1);
                        Intrinsics.checkNotNullExpressionValue(previous, "bitmaps[i * col + i1 - 1]");
                        x = x + previous.getWidth() + spacing;
                        canvas.drawBitmap(bitmaps.get(index), (float) x, (float) ((maxHeight + spacing) * row), null);
                    } else {
                        // The first column of each row resets x to the left edge.
                        canvas.drawBitmap(bitmaps.get(index), 0.0f, (float) ((maxHeight + spacing) * row), null);
                        x = 0;
                    }
                } else if (column > 0) {
                    Bitmap previous = bitmaps.get(column - 1);
                    Intrinsics.checkNotNullExpressionValue(previous, "bitmaps[i1 - 1]");
                    x = x + previous.getWidth() + spacing;
                    canvas.drawBitmap(bitmaps.get(column), (float) x, 0.0f, null);
                } else {
                    canvas.drawBitmap(bitmaps.get(column), 0.0f, 0.0f, null);
                    x = 0;
                }
            }
        }
        return merged;
    }

    /**
     * Reports whether the app's own package info lists the permission; any lookup failure yields
     * false.
     */
    public static final boolean isPermissionRequested(Context context, String permission) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(permission, "permission");
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] requestedPermissions = packageInfo != null ? packageInfo.requestedPermissions : null;
            if (requestedPermissions != null) {
                for (String requested : requestedPermissions) {
                    if (Intrinsics.areEqual(requested, permission)) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            e.getMessage();
            return false;
        }
    }

    /**
     * Wraps checkSelfPermission and turns any thrown exception into a not-granted result.
     */
    public static final boolean isPermissionGranted(Context context, String permission) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(permission, "permission");
        try {
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            e.getMessage();
            return false;
        }
    }

    /**
     * Unlike shareSticker, a null bitmap is allowed and gives a text-only share.
     */
    public static final void shareBitmap(AppCompatActivity activity, Bitmap bitmap, String shareContent) {
        Intent intent;
        Intrinsics.checkNotNullParameter(shareContent, "shareContent");
        if (activity == null) {
            return;
        }
        try {
            Context context = FunApplication.applicationContext;
            Intrinsics.checkNotNullExpressionValue(context, "FunApplication.getContext()");
            if (!(isPermissionRequested(context, "android.permission.WRITE_EXTERNAL_STORAGE") ? isPermissionGranted(FunApplication.applicationContext, "android.permission.WRITE_EXTERNAL_STORAGE") : false)) {
                if (Build.VERSION.SDK_INT >= 23) {
                    activity.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                }
                return;
            }
            intent = new Intent();
            intent.setAction("android.intent.action.SEND");
            intent.putExtra("android.intent.extra.TEXT", shareContent);
        } catch (Exception exception) {
            exception.printStackTrace();
            Toast.makeText(FunApplication.applicationContext, "Share failed", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            if (bitmap != null) {
                ContentResolver contentResolver = activity.getContentResolver();
                Calendar now = Calendar.getInstance();
                Intrinsics.checkNotNullExpressionValue(now, "Calendar.getInstance()");
                // Each share inserts a new image into the device gallery as a side effect.
                String insertImage = MediaStore.Images.Media.insertImage(contentResolver, bitmap, "IMG" + now.getTime(), shareContent);

                Uri uri = insertImage == null ? null : Uri.parse(insertImage);
                if (uri != null) {
                    intent.putExtra("android.intent.extra.STREAM", uri);
                    intent.setType("image/*");
                    // With a stored image the chooser is started once and the method returns,
                    // skipping the text-only start below.
                    activity.startActivity(intent);
                    return;
                }
                intent.setType("text/plain");
            } else {
                intent.setType("text/plain");
            }
            activity.startActivity(intent);
            return;
        } catch (Exception exception) {
            // If showing the toast itself throws, it is tried once more from the nested handler.
            try {
                exception.printStackTrace();
                Toast.makeText(FunApplication.applicationContext, "Share failed", Toast.LENGTH_SHORT).show();
            } catch (Exception toastException) {
                toastException.printStackTrace();
                Toast.makeText(FunApplication.applicationContext, "Share failed", Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }
}
