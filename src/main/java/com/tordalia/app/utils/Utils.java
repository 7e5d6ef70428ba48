package com.tordalia.app.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;

import com.apai.benchiguanjia.R;
import com.tordalia.app.ui.widget.OFActionBar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * Static helpers for the app's screens and downloads. They cover reading connectivity, making
 * phone numbers in text tappable to open the dialer, and saving a remote image into a shared
 * external folder registered with the media store. They also format a pinyin index letter and an
 * elapsed time between two timestamps. The methods are independent of each other, except that
 * getNetState builds on getNetStateType, and getUrlToFile names its file with getPicName.
 */
public class Utils {
    private static final int NETWORK_CONNETCTION_MOBILE = 2;// 移动网络
    private static final int NETWORK_CONNETCTION_WIFI = 1;// 无线
    private final static int NETWORK_CONNTECTION_NO = 0;// 无网络连接
    /**
     * Overwritten by every getNetStateType call, so these hold only the latest lookup and are
     * shared across threads.
     */
    private static ConnectivityManager connectivityManager = null;// 用来侦测网络
    private static NetworkInfo mNetWorkInfo = null;

    /**
     * Maps the state codes 0, 1 and 2 to their display labels; any other code yields an empty
     * string.
     */
    public static String getOnlineState(int state) {
        if (state == 0)
            return "离线";
        else if (state == 1)
            return "静止";
        else if (state == 2)
            return "运动";
        else
            return "";
    }

    /**
     * Matches one run of consecutive digits; isNumberNO uses it to find a phone number.
     */
    private static final Pattern number = Pattern.compile("(\\d+)");

    public static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 keeps the most detail, and the whole encoded image is held in memory before
        // it is returned.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    public static SpannableString isNumberNO(String contents, final Context context) {

        // Only the first digit run is examined. For example, "call 13800138000" finds an 11-digit
        // run and highlights it, while "room 12, 13800138000" stops at "12" and returns plain
        // text.
        Matcher matcher = number.matcher(contents);
        if (matcher.find()) {
            String mobiles = matcher.group().toString();
            // Runs of 9 to 11 digits count as a phone number.
            if (mobiles.length() > 8 && mobiles.length() <= 11) {
                return highlight(contents, mobiles, context);
            } else {
                return new SpannableString(contents);
            }
        } else {
            return new SpannableString(contents);
        }

    }

    public static SpannableString highlight(String text, final String target, final Context context) {
        SpannableString spannable = new SpannableString(text);
        // target is used as a regex, which is exact here because isNumberNO passes only digits.
        Pattern p = Pattern.compile(target);
        Matcher m = p.matcher(text);
        // Every occurrence of target gets its own span, and each one dials the same number.
        while (m.find()) {
            spannable.setSpan(new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                    toDial(target, context);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(context.getResources().getColor(R.color.common_color));
                    ds.setUnderlineText(false);
                }

            }, m.start(), m.end(), 0);
        }
        return spannable;
    }

    public static void toDial(String phoneNumber, Context context) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        // NEW_TASK allows startActivity from a non-Activity context, such as the one held by the
        // click span.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void setTouchListenerForCarList(View view, final OFActionBar actionBar) {
        view.setOnTouchListener(new View.OnTouchListener() {
            // Per listener; it records that the current gesture began by closing the folder view.
            boolean stop = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A touch while the folder view is open closes it. The rest of that gesture is
                // consumed, so the list underneath does not react.
                if (actionBar.getFolderView().getVisibility() == View.VISIBLE) {
                    actionBar.getFolderView().setVisibility(View.GONE);
                    stop = true;
                }

                if (stop) {
                    // The flag clears when the gesture ends or is cancelled, so the next touch
                    // reaches the view normally.
                    if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                        stop = false;
                    }
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * 一些字符串转换为double,int时后，给 定的默认值
     * 
     * @param defaultValue
     *            默认值
     * @return 转换后的值
     */
    public static double parseStrToDouble(String str, double defaultValue) {
        // Returns defaultValue when str is not a valid number.
        double rst = defaultValue;
        try {
            rst = Double.parseDouble(str);
        } catch (NumberFormatException e) {
        }
        return rst;
    }

    /**
     * A null str also yields defaultValue, since Integer.parseInt throws NumberFormatException for
     * null.
     */
    public static int parseStrToInteger(String str, int defaultValue) {
        int rst = defaultValue;
        try {
            rst = Integer.parseInt(str);
        } catch (NumberFormatException e) {
        }
        return rst;
    }

    public static boolean getNetState(Context context) {
        int netType = getNetStateType(context);
        if (netType == NETWORK_CONNTECTION_NO)
            return false;
        else
            return true;
    }

    /**
     * Returns 1 for Wi-Fi, 2 for mobile, and 0 when no network is active or available.
     */
    public static int getNetStateType(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        mNetWorkInfo = connectivityManager.getActiveNetworkInfo();
        if (mNetWorkInfo != null && mNetWorkInfo.isAvailable()) {
            if (mNetWorkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return Utils.NETWORK_CONNETCTION_WIFI;
            } else if (mNetWorkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return Utils.NETWORK_CONNETCTION_MOBILE;
            }
        } else {
            return Utils.NETWORK_CONNTECTION_NO;
        }
        // Reached when an active network is neither Wi-Fi nor mobile, which is also reported as no
        // connection.
        return Utils.NETWORK_CONNTECTION_NO;
    }

    public static String getPicName(String strUrl) {
        int nStart = 0;
        while ((nStart = strUrl.indexOf("/") + 1) != 0) {
            strUrl = strUrl.substring(nStart);
        }
        return strUrl;
    }

    /**
     * Class-level synchronized, so only one download runs at a time across the app. It returns
     * true only after every byte has been written, and the media store insert then follows.
     */
    public static synchronized boolean getUrlToFile(String strUrl, Context mContext) {
        URL myFileUrl = null;
        byte[] temp = new byte[1024];
        InputStream imageIn = null;
        FileOutputStream fileOut = null;
        File file = null;
        boolean bSuccess = false;
        String sSaveName = "";
        // When external storage is not mounted, sSaveName stays empty and the check below returns
        // false before any connection is opened.
        boolean bSave = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        if (bSave)
            sSaveName = Environment.getExternalStorageDirectory() + File.separator + "4S" + File.separator + getPicName(strUrl);

        try {
            if (strUrl.equals("") || sSaveName.equals("")) {
                return bSuccess;
            }
            myFileUrl = new URL(strUrl);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            imageIn = conn.getInputStream();
            if (imageIn == null)
                return false;
            file = new File(sSaveName);
            // An existing file of the same name is never overwritten, and the result is false even
            // though that file is already present.
            if (file.exists())
                return false;
            if (!file.getParentFile().exists())
                file.getParentFile().mkdirs();
            file.createNewFile();
            fileOut = new FileOutputStream(file);
            int n = 0;
            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            while ((n = imageIn.read(temp)) != -1) {
                fileOut.write(temp, 0, n);
            }
            bSuccess = true;

            // register the saved file with the media store
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DESCRIPTION, "App Image");
            values.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis());
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpg");
            values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
            File parent = file.getParentFile();
            // The bucket id is the hash of the lowercased folder path, which groups the image with
            // others saved in the same folder.
            values.put(MediaStore.Images.ImageColumns.BUCKET_ID, parent.toString().toLowerCase().hashCode());
            values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, parent.getName().toLowerCase());
            values.put(MediaStore.Images.ImageColumns.SIZE, file.length());
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // Removes a partly written file after a read or write failure, so a later call can
            // download it again.
            if (file != null && !bSuccess)
                file.delete();
        } finally {
            // Both streams are closed on every path, including the early returns above.
            try {
                if (fileOut != null)
                    fileOut.close();
                if (imageIn != null)
                    imageIn.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bSuccess;
    }

    /**
     * Returns the first letter of the first pinyin reading of the first character. A character
     * with no pinyin is returned as itself, and an empty or null string falls back to "#" through
     * the catch.
     */
    public static String getPinyinHeaderString(String txtData) {
        String dataReturn = "#";
        try {
            String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(txtData.charAt(0));
            if (pinyinArray == null) {
                dataReturn = "" + txtData.charAt(0);
            } else {
                dataReturn = "" + pinyinArray[0].charAt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataReturn;
    }

    /**
     * Both strings must match yyyy-MM-dd HH:mm:ss. A parse failure returns null.
     */
    public static String timeGap(String end_time, String start_time) {
        SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String GpsCurrentTimeGap = null;
        try {
            Date begin = dfs.parse(start_time);
            Date end = dfs.parse(end_time);
            long startTime = begin.getTime() / 1000;
            long endTimes = end.getTime() / 1000;
            // Each time is truncated to whole minutes before subtracting, so leftover seconds
            // never add a minute.
            startTime = startTime - startTime % 60;
            endTimes = endTimes - endTimes % 60;
            long between = (endTimes - startTime);

            // For example, a gap of 93780 seconds gives 1 day, 7380 / 3600 = 2 hours, and 180 / 60
            // = 3 minutes.
            long day = between / (24 * 3600);
            long hour = between % (24 * 3600) / 3600;
            long minute = between % 3600 / 60;

            StringBuffer sb = new StringBuffer("");
            // Zero parts are left out. A gap under one minute, or a negative gap, yields an empty
            // string.
            if (day > 0) {
                sb.append("" + day + "天");
            }
            if (hour > 0) {
                sb.append("" + hour + "小时");
            }
            if (minute > 0) {
                sb.append("" + minute + "分钟");
            }

            GpsCurrentTimeGap = sb.toString();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return GpsCurrentTimeGap;
    }

}
