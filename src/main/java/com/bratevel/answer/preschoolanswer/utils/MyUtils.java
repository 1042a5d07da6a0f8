/*
 * Helpers for showing server values in views: placeholder text for null or empty strings, numeric
 * codes parsed from strings with -1 when absent, Unix-second timestamps turned into a date or a
 * relative age, Glide image loading, a blocking bitmap download and bitmap scaling. Each method is
 * static and stateless except the shared START_WHEN_PREPARED listener, which a MediaPlayer must be
 * given before prepareAsync() so playback begins once it is ready.
 */
package com.bratevel.answer.preschoolanswer.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyUtils {
    /**
     * Plays a player from its start once prepareAsync() has it ready, so a tap that plays a
     * remote answer returns at once.
     */
    public static final MediaPlayer.OnPreparedListener START_WHEN_PREPARED = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Rewinds first, so a player that is prepared again after earlier playback starts from
            // the beginning.
            mp.seekTo(0);
            mp.start();
        }
    };

    public static void setTextViewText(TextView tv, String text){
        if (text == null || text.isEmpty() ||text.length() <=0){
            tv.setText("无");
        }else {
            tv.setText(text);
        }
    }

    public static String getDate(String time){
        // The input is seconds since the epoch, and a zero or negative value counts as no limit; a
        // non-numeric string throws NumberFormatException here.
        if (time == null || time.length() <= 0 ||  Long.valueOf(time) <= 0){
            return "不限";
        }else {
            // Seconds are scaled to milliseconds, for example 86400 becomes 86,400,000, and the
            // result is formatted in the default time zone.
            Date date= new Date(Long.valueOf(time) * 1000L);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CANADA);
            return format.format(date);
        }
    }

    public static void setCircleImage(String url, ImageView iv, Context context){
        // A null url skips loading, so the view keeps whatever it already shows.
        if (url != null)
            Glide.with(context).load(url).bitmapTransform(new CropCircleTransformation(context)).into(iv);
    }

    public static void setNormalImage(String url, ImageView iv, Context context){
        if (url != null)
            Glide.with(context).load(url).into(iv);
    }

    public static String getStringUnlimit(String content){
        if (content == null || content.equals("")){
            return "不限";
        }else {
            return content;
        }
    }

    public static String getStringNo(String content){
        if (content == null || content.equals("")){
            return "暂无";
        }else {
            return content;
        }
    }

    public static int getProveStatus(String status){
        if (status == null || status.equals("")){
            return -1;
        }else {
            // Null or empty gives -1, while any other non-integer text throws
            // NumberFormatException; the two methods below follow the same rule.
            return Integer.valueOf(status);
        }
    }

    public static int getPriceType(String type){
        if (type == null || type.equals("")){
            return -1;
        }else {
            return Integer.valueOf(type);
        }
    }

    public static int getMachineProve(String prove){
        if (prove == null || prove.equals("")){
            return -1;
        }else {
            return Integer.valueOf(prove);
        }
    }

    /**
     * Gives the date for timestamps at least a day old, whole hours for one to 23 hours, and the
     * just-now text for anything younger, including future times, which produce negative ages;
     * null gives the unknown text.
     */
    public static String getStandardDate(String std){
        if (std != null) {
            StringBuilder sb=new StringBuilder();
            long timestamp = Long.parseLong(std) * 1000L;
            String timeString;
            // For a timestamp two hours old: 7,200,000 ms, 7200 s, 120 min, hour 2, day 0, so the
            // result is "2小时" with the suffix added below.
            long millisecond=System.currentTimeMillis()-timestamp;
            long second=millisecond/1000L;
            long minute= (long) Math.floor(second/60.0f);
            long hour= (long) Math.floor(minute/60.0f);
            long day= (long) Math.floor(hour/24.0f);

            if (day >= 1) {//一天及以上
                timeString=getDate(std);
                sb.append(timeString);
            }else if(hour>=24){
                timeString=getDate(std);
                sb.append(timeString);
            }else if(hour<24&&hour>=1){
                sb.append(hour+"小时");
            }else{
                sb.append("刚刚");
            }
            // Only the hour form contains this character, so only it gets the "ago" suffix.
            if(sb.toString().contains("时")){
                sb.append("前");
            }
            return sb.toString();
        }else {
            return "未知";
        }
    }

    /**
     * Downloads the image at url and decodes it; call it off the UI thread.
     */
    public static Bitmap getBitmap(String url) throws IOException {
        // Both timeouts are 10 seconds, so a stalled server makes this method throw instead of
        // blocking forever.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        InputStream is = conn.getInputStream();
        try {
            // BitmapFactory returns null when the bytes are not a decodable image, so callers must
            // check the result.
            return BitmapFactory.decodeStream(is);
        } finally {
            // Runs even when decoding throws, releasing the stream and the connection.
            is.close();
            conn.disconnect();
        }
    }

    /**
     * Scales the bitmap to newWidth x newHeight.
     */
    public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        Matrix matrix = new Matrix();
        // Each axis gets its own factor, so the aspect ratio is not kept; for example 200x100 to
        // 100x100 scales by 0.5 and 1.0.
        matrix.postScale((float) newWidth / origin.getWidth(), (float) newHeight / origin.getHeight());
        return Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, false);
    }
}
