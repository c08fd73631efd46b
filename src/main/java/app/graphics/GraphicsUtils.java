/*
 * Static helpers built on Android graphics classes. Bitmaps are either stacked top to bottom into
 * one taller image, or drawn from scratch as a summary card. The card lays out the device
 * properties chosen in the app settings in two columns, under a title and a timestamp. The other
 * methods are stateless conversions between format names, dp and pixels, Integer or Long values,
 * and slash-joined paths, plus an assertion that throws when its condition fails.
 */
package app.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.brabetia.abh.R;
import app.prefs.AppSettings;
import app.prefs.DateFormats;
import app.prefs.DeviceInfoKt;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class GraphicsUtils {

    /**
     * Output width comes from the first bitmap only, so wider later bitmaps are clipped on the
     * right; height is the sum, e.g. heights 100 and 50 give 150, with the second drawn at top
     * 100.
     */
    public static Bitmap stackBitmaps(List<Bitmap> bitmaps) {
        int heights = 0;
        // An empty list returns null, which also keeps get(0) below from throwing.
        if (bitmaps.isEmpty()) return null;
        int width = bitmaps.get(0).getWidth();
        for (Bitmap itm : bitmaps) {
            heights += itm.getHeight();
        }
        Bitmap targetBitmap = Bitmap.createBitmap(width, heights, Bitmap.Config.ARGB_8888);

        Canvas targetCanvas = new Canvas(targetBitmap);

        float top = 0;
        for (Bitmap itm : bitmaps) {
            targetCanvas.drawBitmap(itm, (float) 0, top, null);
            top += itm.getHeight();
        }
        return targetBitmap;
    }

    public static Bitmap createSummaryBitmap(Context context, AppSettings prefHelper) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Set<String> properties = prefHelper.getDeviceDetailsSet();
        //Metrics
        float marginTop = context.getResources().getDimension(R.dimen.margin_top);
        // Two properties share a row, so 5 properties need ceil(5/2) = 3 rows of line height below
        // the top margin.
        double totalRows = Math.ceil((double) properties.size() / 2);
        double allRowsHeight = totalRows * context.getResources().getDimension(R.dimen.line_height);
        //Bitmap and Canvas
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, (int) marginTop + (int) allRowsHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        TextPaint paint = new TextPaint();
        //Fill Background
        paint.setColor(context.getResources().getColor(R.color.white_A100));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPaint(paint);
        float margin = context.getResources().getDimension(R.dimen.margin);
        //Title
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setTextSize(context.getResources().getDimension(R.dimen.tb_title_size));
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        float titleY = context.getResources().getDimension(R.dimen.title_tv_top);
        canvas.drawText(context.getResources().getString(R.string.tb_title_label_appendix), margin, titleY, paint);
        //Timestamp
        paint.setTextSize(context.getResources().getDimension(R.dimen.info_tv_size));
        paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
        float timeStampY = context.getResources().getDimension(R.dimen.timestamp_tv_top);
        canvas.drawText(DateFormats.formatAppendixTimestamp(), margin, timeStampY, paint);
        //Properties
        int pos = 0;
        // Items follow the set's iteration order: pos 0 and 1 give row 1 and pos 2 gives row 2.
        // yPos adds row times line height to device_tv_top, so even the first row sits one line
        // below it. Even pos starts at the margin and odd pos at half the screen width.
        for (String key : properties) {
            //Row, two items per row
            double row = Math.ceil((double) (pos + 1) / 2);
            //Device info title below the previous rows
            float yPos = context.getResources().getDimension(R.dimen.device_tv_top)
                    + (float) (row * context.getResources().getDimension(R.dimen.line_height));
            //1st/2nd item or row
            if ((pos + 1) % 2 != 0) {
                //1st item is always start at margin
                margin = context.getResources().getDimension(R.dimen.margin);
            } else {
                //2nd item is always start at half screen width
                margin = (float) metrics.widthPixels / 2;
            }
            // Gray is set again for each title because drawing the value after it switches the
            // paint to white.
            paint.setColor(Color.GRAY);
            //Device info title
            canvas.drawText(key, margin, yPos, paint);
            //Details value
            float detailsYPos = yPos + context.getResources().getDimension(R.dimen.device_details_tv_top);
            paint.setColor(Color.WHITE);
            //Half of the screen width minus the margin to the left side
            float maxWidth = ((float) metrics.widthPixels / 2) - context.getResources().getDimension(R.dimen.margin);
            // Values are cut with an ellipsis to half the screen width minus the margin, e.g. 1080
            // px wide with a 16 px margin allows 524 px, so a left-column value stays clear of the
            // right column.
            CharSequence ellipsizedKey = TextUtils.ellipsize(DeviceInfoKt.getDeviceProperty(key, context), paint, maxWidth, TextUtils.TruncateAt.END);
            canvas.drawText(ellipsizedKey.toString(), margin, detailsYPos, paint);
            pos++;
        }
        return bitmap;
    }

    public static Bitmap.CompressFormat compressFormatOf(String format) {
        // Only exact lowercase "png" or "jpeg" match; "jpg", "JPEG" or null all fall back to PNG.
        if ("png".equals(format))
            return Bitmap.CompressFormat.PNG;
        else if ("jpeg".equals(format))
            return Bitmap.CompressFormat.JPEG;
        else
            return Bitmap.CompressFormat.PNG;
    }

    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static void hardAssert(boolean condition, String mess, Object... args) {
        if (!condition) {
            // String.format runs only when the condition fails.
            throw new AssertionError("hardAssert failed: " + String.format(mess, args));
        }
    }

    public static Long toLong(Object integerOrLong) {
        // An Integer is widened to Long and a Long is returned as is; null or any other type,
        // Short included, gives null.
        return integerOrLong instanceof Integer ? (Long) (long) (int) integerOrLong :
                integerOrLong instanceof Long ? (Long) integerOrLong :
                        null;
    }

    /**
     * Convert list of path elements to a path string joined with a slash.
     *
     * @param elements the path parts
     * @return the joined path
     */
    public static String joinPath(List<String> elements) {
        // An empty list yields "/", but other results carry no leading slash, e.g. ["a","b"] gives
        // "a/b".
        if (elements.isEmpty()) return "/";
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (String s : elements) {
            if (!first) sb.append("/");
            first = false;
            sb.append(s);
        }
        return sb.toString();
    }

    /**
     * Splits the file path by '/', skipping empty elements.
     *
     * @param filePath the relative file path
     * @return List of paths elements
     */
    public static List<String> splitPath(String filePath) {
        List<String> pathElements = new ArrayList<>();
        // The -1 limit keeps trailing empty parts, which the loop then drops like all other empty
        // ones, e.g. "/a//b/" gives [a, b].
        String[] relativePaths = filePath.split("/", -1);
        for (int i = 0; i < relativePaths.length; i++) {
            if (!relativePaths[i].isEmpty()) pathElements.add(relativePaths[i]);
        }
        return pathElements;
    }
}
