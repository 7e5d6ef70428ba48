/*
 * Gathers the small static helpers the screens call directly: typed-text checks, density
 * conversion, the device id, cache and download folders, screenshots, pictures, sharing, chat
 * times, jids and emoji text. The picture helpers work as one chain. DrawCacheView and
 * saveMyBitmap write through the private writeBitmap into the folder from getCacheDirectory.
 * getBackground and combineBitmap build a screen-sized image around a screenshot, and ShareSDK
 * hands a finished file to the system. Nothing is kept between calls except the two constants, so
 * the methods may be called in any order.
 */
package com.tordalia.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tordalia.client.util.IconName;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers shared by the screens: texts, dialling, sizes, pictures and sharing.
 */
public class AndroidUtils {

	/** Longest side, in pixels, of a picture after dealWithPicture. */
	private static final int PICTURE_MAX_SIDE = 800;

	/** An emoji in a chat text: its name from IconName.iconTable in square brackets. */
	private static final Pattern EMOJI = Pattern.compile("\\[([^\\[\\]]+)\\]");

	/** True for null, "" and blanks only. */
	public static boolean isStringEmpty(String str) {
		// Delegates to CheckUtil, so both classes always agree on what counts as empty.
		return CheckUtil.isStringEmpty(str);
	}

	/** Opens the dialler with the number; the user still presses call. */
	public static void startDial(Context context, String phone) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		// NEW_TASK lets this work from any Context, such as an application context, where starting
		// an activity without the flag fails.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 15 dp at density 1.5 gives
		// 22.5 + 0.5 = 23 px instead of 22.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * The displacement as shown: the stored value with "L" added, e.g. "1.8" gives "1.8L"; a
	 * turbo value ("1.8T"), a value that already ends in "L" and an empty one stay as they are.
	 */
	public static String getFormatL(String displacement) {
		if (isStringEmpty(displacement)) {
			return displacement;
		}
		// Trimmed first, so " 1.8 " gives "1.8L". Both tests ignore case, so "2.0t" and "1.6l"
		// come back as they are, and a T anywhere in the text counts, not only one at the end.
		String value = displacement.trim();
		if (value.toUpperCase(Locale.US).contains("T") || value.toUpperCase(Locale.US).endsWith("L")) {
			return value;
		}
		return value + "L";
	}

	/** The displacement as stored: the shown text without its "L", e.g. "1.8 L" gives "1.8". */
	public static String getDisFormatL(String displacement) {
		if (displacement == null) {
			return null;
		}
		String value = displacement.trim();
		if (value.toUpperCase(Locale.US).endsWith("L")) {
			// Only one trailing L is removed, and the second trim drops a space before it: "2.0 l"
			// gives "2.0". A text with no L is only trimmed.
			value = value.substring(0, value.length() - 1).trim();
		}
		return value;
	}

	/** The device id, or the Android id where the device id may not be read. */
	public static String getIMEI(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// The catch also takes the SecurityException thrown without the phone permission and
			// the NullPointerException from a null manager. In both cases id stays null and the
			// fallback below runs.
			id = tm.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The fallback also runs when getDeviceId returns null or only blanks.
		if (isStringEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id;
	}

	public static void hideSoftKeyboard(View view) {
		// Any view of the window will do, since only its window token is used to find the keyboard
		// to hide.
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** The folder for shared pictures, ending with a separator so a file name can follow. */
	public static String getCacheDirectory(Context context) {
		File dir = null;
		// External cache is used only while storage is mounted. getExternalCacheDir can still
		// return null, so the internal cache below is the fallback in either case.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = context.getExternalCacheDir();
		}
		if (dir == null) {
			dir = context.getCacheDir();
		}
		dir.mkdirs();
		// The trailing separator is part of the contract: DrawCacheView and saveMyBitmap append a
		// bare file name to this string.
		return dir.getAbsolutePath() + File.separator;
	}

	/** The folder received chat files are saved in. */
	public static File getDownLoadDir(Context context) {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		}
		if (dir == null) {
			// Without mounted external storage, or when it returns null, files go to a "download"
			// folder inside the app's internal files.
			dir = new File(context.getFilesDir(), "download");
		}
		dir.mkdirs();
		return dir;
	}

	/**
	 * Saves what the activity shows as a PNG in the cache folder; null when it cannot be drawn or
	 * written.
	 */
	public static File DrawCacheView(Activity activity) {
		View view = activity.getWindow().getDecorView();
		// A decor view not yet laid out has zero size, and createBitmap throws for a zero side, so
		// nothing is saved before the first layout.
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The name has one-second resolution, so two shots in the same second get the same name
		// and the later one overwrites the earlier.
		String name = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date()) + ".png";
		File file = new File(getCacheDirectory(activity) + name);
		if (!writeBitmap(bitmap, Bitmap.CompressFormat.PNG, 100, file)) {
			return null;
		}
		return file;
	}

	/**
	 * Opens the system share sheet with the title, the text and, when given, the picture.
	 */
	public static void ShareSDK(Context context, String title, File image, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// The picture is attached as a stream only when the file is on disk; otherwise the share
		// carries just the subject and the text.
		if (image != null && image.exists()) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
		} else {
			intent.setType("text/plain");
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// The title is also the chooser's heading. The flag goes on the chooser because that is
		// the intent actually started, for the same reason as in startDial.
		Intent chooser = Intent.createChooser(intent, title);
		chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}

	/** A white picture the size of the screen, for a screenshot to be laid on. */
	public static Bitmap getBackground(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Math.max keeps both sides at least 1 px, since createBitmap throws for a zero side.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(dm.widthPixels, 1), Math.max(dm.heightPixels, 1), Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		return bitmap;
	}

	/**
	 * The foreground drawn in the middle of a copy of the background; the other one alone when
	 * either is null.
	 */
	public static Bitmap combineBitmap(Bitmap background, Bitmap foreground, Context context) {
		if (background == null) {
			return foreground;
		}
		if (foreground == null) {
			return background;
		}
		// A new bitmap is drawn, so neither input is changed. The result takes the background's
		// size.
		Bitmap result = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(background, 0, 0, null);
		// Centring offsets can be negative. A 1080×1700 foreground on a 1080×1920 background
		// starts at (0, 110), while a foreground larger than the background is cut off at the
		// edges.
		canvas.drawBitmap(foreground, (background.getWidth() - foreground.getWidth()) / 2f,
				(background.getHeight() - foreground.getHeight()) / 2f, null);
		return result;
	}

	/** Saves the picture as a JPEG in the cache folder and returns its path, or null. */
	public static String saveMyBitmap(Context context, Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// Named by the current millisecond and written at JPEG quality 90.
		File file = new File(getCacheDirectory(context) + System.currentTimeMillis() + ".jpg");
		return writeBitmap(bitmap, Bitmap.CompressFormat.JPEG, 90, file) ? file.getAbsolutePath() : null;
	}

	/**
	 * Makes the picture file ready for upload, in place: turned upright as its EXIF orientation
	 * says, its longest side cut to 800 px, written again as a JPEG. A file that is not a picture
	 * is left alone.
	 */
	public static void dealWithPicture(String path) {
		if (isStringEmpty(path) || !new File(path).exists()) {
			return;
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		// The first decode reads only the header, so the size is known without loading any pixels.
		// For a file that is not an image, outWidth and outHeight stay at or below 0, and side <=
		// 0 then returns.
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		int side = Math.max(bounds.outWidth, bounds.outHeight);
		if (side <= 0) {
			return;
		}
		int degree = 0;
		try {
			// Only the three plain rotations are mapped. Mirrored orientations, or EXIF that
			// cannot be read, leave degree at 0.
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				degree = 90;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				degree = 180;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				degree = 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A picture that is already small enough and upright is not rewritten, so its bytes stay
		// untouched.
		if (side <= PICTURE_MAX_SIDE && degree == 0) {
			return;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		// Picks the largest power of two that keeps the decoded side at least 800. For a 3000 px
		// side, 3000/2 = 1500 is still >= 800, so the size becomes 2, and 3000/4 = 750 stops the
		// loop, giving a 1500 px decode. A 1600 px side decodes at exactly 800.
		while (side / (options.inSampleSize * 2) >= PICTURE_MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return;
		}
		Matrix matrix = new Matrix();
		// The matrix scales the rest of the way, 800/1500 ≈ 0.53 in the example above, and never
		// enlarges (the min with 1). It then rotates, and createBitmap applies both in one
		// filtered pass.
		float scale = Math.min(1f, (float) PICTURE_MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
		matrix.postScale(scale, scale);
		matrix.postRotate(degree);
		Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// Overwrites the source path with the turned, shrunk JPEG; the boolean from writeBitmap is
		// not checked.
		writeBitmap(result, Bitmap.CompressFormat.JPEG, 90, new File(path));
	}

	/** "HH:mm" for a time of today, "yyyy-MM-dd" for an earlier day. */
	public static String getDateString(long millis) {
		Calendar now = Calendar.getInstance();
		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(millis);
		// Today means the same year and day of year in the default time zone, so even a time late
		// yesterday already shows the date form.
		boolean today = now.get(Calendar.YEAR) == time.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == time.get(Calendar.DAY_OF_YEAR);
		return new SimpleDateFormat(today ? "HH:mm" : "yyyy-MM-dd", Locale.CHINA).format(time.getTime());
	}

	/** The user part of a jid: "tom@server/res" gives "tom". */
	public static String cutJid(String jid) {
		if (jid == null) {
			return null;
		}
		// The @ is looked for first, so a resource after it goes too. Only a jid without @ is cut
		// at the slash: "server/res" gives "server".
		int at = jid.indexOf('@');
		if (at >= 0) {
			return jid.substring(0, at);
		}
		int slash = jid.indexOf('/');
		return slash >= 0 ? jid.substring(0, slash) : jid;
	}

	/**
	 * A chat text with each emoji written as "[name]" (a name of IconName.iconTable) shown as its
	 * picture; unknown names stay text.
	 */
	public static CharSequence initContent(Context context, String content) {
		if (content == null) {
			return "";
		}
		SpannableString spannable = new SpannableString(content);
		// The class [^\[\]] keeps each match inside one pair of brackets, so "[[x]]" matches only
		// the inner "[x]".
		Matcher m = EMOJI.matcher(content);
		while (m.find()) {
			// group(1) is the name without brackets, but the span set below covers m.start() to
			// m.end(), brackets included. So "a[x]b", with x a known name, shows a, the picture,
			// then b.
			Integer resId = IconName.iconTable.get(m.group(1));
			if (resId == null) {
				continue;
			}
			Drawable drawable = context.getResources().getDrawable(resId);
			// ImageSpan takes its size from the drawable's bounds, so they must be set: every
			// emoji is drawn as a 20 dp square whatever the picture's own size.
			int size = dip2px(context, 20);
			drawable.setBounds(0, 0, size, size);
			spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}

	/** Moves the item at position to the front of the list. */
	public static <T> void changeObjectFromListToFrist(int position, List<T> list) {
		// Position 0 is already first, and an out-of-range position is ignored rather than
		// throwing.
		if (list == null || position <= 0 || position >= list.size()) {
			return;
		}
		// remove returns the item, so one line both takes it out and reinserts it: [a, b, c] with
		// position 2 becomes [c, a, b].
		list.add(0, list.remove(position));
	}

	/**
	 * Returns compress's own result, or false when the file cannot be opened. The stream is closed
	 * in every case, including after a failed compress.
	 */
	private static boolean writeBitmap(Bitmap bitmap, Bitmap.CompressFormat format, int quality, File file) {
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			return bitmap.compress(format, quality, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
