/*
 * Static helpers that the screens share, with no state kept between calls: they show toasts,
 * snackbars and dialogs, load images through Picasso, turn server date strings into dates and
 * relative text, build spinner rows and id-to-name maps from bean lists, and turn picked content
 * into local files that can be compressed and size-checked. The spinner helpers work in pairs: the
 * row list puts a placeholder at index 0, and getKey turns a chosen row's text back into its id
 * through the matching map.
 */
package com.evberen.salon.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.format.DateUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evberen.salon.R;
import com.evberen.salon.bean.SpinnerBean;
import com.evberen.salon.bean.SubCategoryBean;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Shared helpers for messages, images, dates, files and spinner data.
 */
public class Utility {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showSnackBar(Activity activity, String message) {
        // Anchored to the window's content view, so any activity with a layout can show it.
        Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }

    public static void showUserAlert(Context context, String title, String message, DialogInterface.OnClickListener onOk) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton("OK", onOk).show();
    }

    public static void showConfirmationAlert(Context context, String title, String message, String positive, String negative,
                                             DialogInterface.OnClickListener onPositive, DialogInterface.OnClickListener onNegative) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positive, onPositive).setNegativeButton(negative, onNegative).show();
    }

    public static void showConfirmationAlert(Context context, String message, DialogInterface.OnClickListener onPositive) {
        // Uses a fixed title and Yes/No labels; the No button has no listener, so it only closes
        // the dialog.
        showConfirmationAlert(context, "Message", message, "Yes", "No", onPositive, null);
    }

    public static void dismisDialogFragment(FragmentManager fragmentManager, String tag) {
        // Only a DialogFragment is dismissed; an unknown tag or a fragment of another type does
        // nothing.
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismiss();
        }
    }

    /**
     * Loads the image at url into the view; an empty url shows the place holder.
     */
    public static void setImage(String url, ImageView imageView) {
        // Whitespace-only urls count as empty too, so Picasso is never asked to load them; a
        // failed load also ends on the place holder.
        if (Validations.isStringEmpty(url)) {
            imageView.setImageResource(R.drawable.ic_place_holder);
        } else {
            Picasso.get().load(url).placeholder(R.drawable.ic_place_holder).error(R.drawable.ic_place_holder).into(imageView);
        }
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused there is no window token to hide the keyboard from, so the call is
        // skipped.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string stands for the version when the package manager cannot find this
            // app.
            return "";
        }
    }

    /**
     * Lets only characters of the basic multilingual plane other than symbols through, so no
     * emoji can be typed.
     */
    public static void disableEmojiInEditText(EditText editText) {
        // The filter sees each chunk that is typed or pasted at once; a single surrogate (half of
        // an emoji) or other symbol anywhere in it replaces the whole chunk with nothing, so
        // pasting "hi" followed by an emoji inserts neither part.
        editText.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    return "";
                }
            }
            return null;
        }});
    }

    /**
     * "Country name~ISO code" for a position, or null when it cannot be told.
     */
    public static String getCountryNameWithCountryCode(Context context, double latitude, double longitude) {
        try {
            // The English locale keeps the country name in English whatever the device language,
            // and only the first match is asked for.
            List<Address> addresses = new Geocoder(context, Locale.ENGLISH).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getCountryCode() != null) {
                // Shaped like "France~FR": the name, then the code, joined by a tilde.
                return addresses.get(0).getCountryName() + "~" + addresses.get(0).getCountryCode();
            }
        } catch (IOException e) {
            // A geocoder failure is logged and treated as no answer, falling through to null.
            AppDebugLog.printError("geocoder : " + e.getMessage());
        }
        return null;
    }

    public static Date getDateFromDateString(SimpleDateFormat format, String date) {
        try {
            // A null date string makes parse throw NullPointerException, which is caught so that
            // both bad and missing input give null.
            return format.parse(date);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    public static String getDateStringFromDate(SimpleDateFormat format, Date date) {
        return date == null ? "" : format.format(date);
    }

    /**
     * "5 minutes ago" style text for a server time in fullDateTimeFormat; the text itself when it
     * cannot be read.
     */
    public static String fromTimeAgo(String time) {
        Date date = getDateFromDateString(AppConstants.fullDateTimeFormat, time);
        if (date == null) {
            return time;
        }
        // Times are reported in minutes at the finest, never in seconds.
        return DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
    }

    public static List<String> getSpinnerData(List<SpinnerBean> beans, String placeholder) {
        List<String> list = new ArrayList<>();
        // The placeholder takes row 0, so spinner position p names beans.get(p - 1); with two
        // beans the rows are placeholder, first, second.
        list.add(placeholder);
        for (SpinnerBean bean : beans) {
            list.add(bean.getName());
        }
        return list;
    }

    public static HashMap<String, String> getMapFromKey(List<SpinnerBean> beans) {
        HashMap<String, String> map = new HashMap<>();
        for (SpinnerBean bean : beans) {
            // Keyed by id; when two beans share an id, the later name wins.
            map.put(bean.getId(), bean.getName());
        }
        return map;
    }

    public static List<String> getSubCategoryData(List<SubCategoryBean> beans, String placeholder) {
        List<String> list = new ArrayList<>();
        list.add(placeholder);
        for (SubCategoryBean bean : beans) {
            list.add(bean.getSubCategoryName());
        }
        return list;
    }

    public static HashMap<String, String> getMapFromSubCategoryList(List<SubCategoryBean> beans) {
        HashMap<String, String> map = new HashMap<>();
        for (SubCategoryBean bean : beans) {
            map.put(bean.getId(), bean.getSubCategoryName());
        }
        return map;
    }

    /**
     * The key whose value is the given text, or "" when none is.
     */
    public static String getKey(HashMap<String, String> map, String value) {
        // A linear search over the values; if two ids share a name, which id comes back depends on
        // the map's iteration order.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getValue().equals(value)) {
                return entry.getKey();
            }
        }
        return "";
    }

    public static void spinnerSetError(Spinner spinner, String message) {
        // The error is set on the selected row's TextView; with no selection, or a row view that
        // is not a TextView, nothing is shown.
        View view = spinner.getSelectedView();
        if (view instanceof TextView) {
            ((TextView) view).setError(message);
        }
    }

    public static void spinnerSetNullError(Spinner spinner) {
        View view = spinner.getSelectedView();
        if (view instanceof TextView) {
            ((TextView) view).setError(null);
        }
    }

    /**
     * A file path for the content: the file itself for file uris, the media store's data column,
     * else a copy in the cache folder.
     */
    public static String getPath(Context context, Uri uri) {
        // A file: uri already names a path, so no lookup or copy is needed.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Providers that do not expose the data column may throw from query; that case and a null,
        // empty or null-valued cursor all fall through to the copy step.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (RuntimeException ignored) {
        }
        // The copy gets a millisecond timestamp in its name, so picks made at different times land
        // in different files, and it is named .jpg whatever the content is.
        File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | NullPointerException e) {
            // openInputStream can return null, which surfaces here as NullPointerException; that
            // or any read or write failure gives null instead of a path.
            return null;
        }
        return copy.getAbsolutePath();
    }

    /**
     * The extension with its dot, ".jpg" when the path has none.
     */
    public static String getExtensionFromPath(String path) {
        int dot = path == null ? -1 : path.lastIndexOf('.');
        // The dot must come after the last slash: "/x/photo.png" gives ".png", while "/a.b/file"
        // (dot at 2, slash at 4) and a null path both give ".jpg".
        return dot < 0 || dot < path.lastIndexOf('/') ? ".jpg" : path.substring(dot);
    }

    /**
     * A JPEG copy of the image in the cache folder, at most 1024 pixels on its longer side.
     */
    public static File getCompressedImageFile(Context context, File file) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        // An image that cannot be decoded is handed back as it was, uncompressed.
        if (bitmap == null) {
            return file;
        }
        // The scale is capped at 1 so small images are never enlarged; a 4000 x 3000 photo gets
        // 1024 / 4000 = 0.256 and becomes 1024 x 768.
        float scale = Math.min(1f, 1024f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }
        // Only the last extension is stripped before .jpg is added, so IMG_1.png becomes
        // compressed_IMG_1.jpg in the cache folder.
        File compressed = new File(context.getCacheDir(), "compressed_" + file.getName().replaceAll("\\.[^.]*$", "") + ".jpg");
        try (OutputStream out = new FileOutputStream(compressed)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            // A failed write falls back to the original file, just as an image that cannot be
            // decoded does above.
            return file;
        }
        return compressed;
    }

    /**
     * Images may have at most MAX_IMAGE_SIZE megabytes, videos MAX_VIDEO_SIZE.
     */
    public static boolean isFileSizeValid(File file, boolean isImage) {
        // Limits are in megabytes and are turned into bytes in long arithmetic; a limit of 5 would
        // allow 5 × 1024 × 1024 = 5,242,880 bytes.
        long limit = (isImage ? AppConstants.MAX_IMAGE_SIZE : AppConstants.MAX_VIDEO_SIZE) * 1024L * 1024L;
        // A null or missing file is never valid, whatever the limit.
        return file != null && file.exists() && file.length() <= limit;
    }
}
