package com.`milavia`.sticker.maker.data.model

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import app.common.view.AppUtils

fun createStickerBitmap(text: String, bitmap: Bitmap? = null): Bitmap {
    // Padding is applied on each side, leaving 512 - 2 * 32 = 448 px of wrap width for the text.
    val paddingPX = 32f
    // Must match the hard-coded 512 x 512 bitmap size below.
    val canvasWidthPX = 512f

    val stickerBitmap = Bitmap.createBitmap(
        512,
        512,
        Bitmap.Config.ARGB_8888
    )
    val canvas = Canvas(stickerBitmap)
    val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    // 1. Vẽ nền bán trong
    paint.color = 0x80000000.toInt() // Bán trong: Màu đen mờ
    paint.style = Paint.Style.FILL
    val radius = AppUtils.dpToPxFloat(10f)
    canvas.drawRoundRect(RectF(0f, 0f, canvasWidthPX, canvasWidthPX), radius, radius, paint)

    // 2. Chuẩn bị TextPaint với Font mặc định
    paint.textSize = AppUtils.dpToPxFloat(18.0f)
    paint.color = Color.LTGRAY
    paint.style = Paint.Style.FILL

    // 3. Thực hiện tách text và tự động xuống dòng
    // Tính chiều rộng tối đa cho text (trừ đi padding hai bên)
    val staticLayout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // Cách dành cho API 23+ (Android 6.0 trở lên)
        val builder = StaticLayout.Builder.obtain(
            text, 0, text.length, paint, (canvasWidthPX - 2 * paddingPX).toInt()
        ).setAlignment(Layout.Alignment.ALIGN_CENTER)
        builder.build()
    } else {
        // Cách dành cho các phiên bản cũ hơn
        StaticLayout(
            text,
            paint,
            (canvasWidthPX - 2 * paddingPX).toInt(),
            Layout.Alignment.ALIGN_CENTER,
            1.0f,
            0.0f,
            false
        )
    }

    // 4. Lấy chiều cao của text sau khi đã ngắt dòng
    val textHeight = staticLayout.height
    // Zero when there is no image, so the text alone is centred vertically.
    val bitmapHeight = bitmap?.height ?: 0

    if (bitmap != null) {
        canvas.drawBitmap(
            bitmap,
            (512 - bitmap.width) / 2f,
            (512 - bitmapHeight - textHeight) / 2f,
            paint
        )
    }

    // 5. Dịch chuyển vị trí vẽ đến giữa sticker và vẽ text
    canvas.save()
    // Text starts exactly where the image ends, so image plus text are centred as one block. For
    // example, with an image height of 200 and text height of 100, the image top is 106 and the
    // text top is 306.
    canvas.translate(paddingPX, (512 - textHeight + bitmapHeight) / 2f)
    staticLayout.draw(canvas)
    // Undo the translate so later drawing on this canvas is not shifted.
    canvas.restore()

    return stickerBitmap
}




fun createStickerWithLock(originSticker: Bitmap, lockBitmap: Bitmap): Bitmap {
    // Tạo bitmap mới với kích thước 512x512
    val stickerBitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(stickerBitmap)
    // Thiết lập Paint cho việc vẽ
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    // Drawn unscaled at the origin, so anything beyond 512 px is cut off.
    canvas.drawBitmap(originSticker, 0f, 0f, paint)
    // Vẽ lớp phủ đen mờ
    paint.color = 0x80000000.toInt() // Màu đen mờ
    paint.style = Paint.Style.FILL
    val radius = AppUtils.dpToPxFloat(10f)
    // Drawn after the sticker so it dims it. The lock is drawn afterwards so it is not dimmed.
    canvas.drawRoundRect(
        RectF(
            0f,
            0f,
            512f,
            512f
        ), radius, radius, paint
    )  // Nền bán trong

    // Vẽ ổ khóa vào giữa
    paint.color = Color.BLACK
    // 256 is half of 512, so the lock is centred on the sticker.
    val lockLeft = 256f - lockBitmap.width / 2f
    val lockTop = 256f - lockBitmap.height / 2f
    canvas.drawBitmap(lockBitmap, lockLeft, lockTop, paint)

    return stickerBitmap
}
