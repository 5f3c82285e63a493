package com.lanrarix.nrm.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.lanrarix.nrm.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Static helpers for picking, decoding, rotating and saving images; the constructor is private so
 * the class is never instantiated.
 */
public class ImageUtil {

    public static final String FILE_PROVIDER_NAME = "fileprovider";
    public static final String IMAGE_PARAM_KEY = "IMAGE_PARAM_KEY";
    public static final String IMAGE_WIDTH_PARAM_KEY = "IMAGE_WIDTH_PARAM_KEY";
    public static final String IMAGE_HEIGHT_PARAM_KEY = "IMAGE_HEIGHT_PARAM_KEY";

    public static final int CAMERA_INTENT_REQUEST_CODE = 100;
    public static final int SELECT_PHOTO_REQUEST_CODE = 101;

    private ImageUtil() {
    }

    /**
     * Create dialog to select the method used to retrieve the image (camera or gallery)
     *
     * @param fragment refernce to fragment who calls this method
     * @param fileName path of file when are retrieved from camera, set null if image is selected from gallery
     */
    public static void createDialogToRetreiveImage(final Fragment fragment, final File fileName) {
        // The fragment must be attached here, because the context comes from it and is used to
        // build the dialog and its button labels.
        final Context context = fragment.getContext();
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage(R.string.select_an_option)
                .setPositiveButton(context.getString(R.string.camera),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                // The camera path writes into fileName, so a caller choosing the
                                // camera must pass a file, for example one from
                                // createTempFileForCamera.
                                dispatchTakePictureIntent(fragment, CAMERA_INTENT_REQUEST_CODE, fileName);
                            }
                        })
                .setNegativeButton(R.string.gallery,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                Intent intent = new Intent();
                                intent.setType("image/*");
                                intent.setAction(Intent.ACTION_GET_CONTENT);
                                // The gallery result comes back with SELECT_PHOTO_REQUEST_CODE,
                                // and onActivityResult reads its image from data.getData().
                                fragment.startActivityForResult(Intent.createChooser(intent,
                                        fragment.getString(R.string.gallery_select_picture)),
                                        SELECT_PHOTO_REQUEST_CODE);
                            }
                        }).show();
    }

    /**
     * Dispatch Take Picture Intent, it is necessary that the activity is inherit the AppCompacActivity
     *
     * @param fragment    reference to calling fragment
     * @param requestCode int to retrieve the response in the onActivityResult method
     * @param imageName   output file to store the image retrieved
     */
    public static void dispatchTakePictureIntent(Fragment fragment, int requestCode, File imageName) {
        // This cast throws ClassCastException if the hosting activity does not extend
        // AppCompatActivity.
        AppCompatActivity activity = (AppCompatActivity) fragment.getActivity();
        Intent takePictureIntent = getTakePictureIntent(activity, imageName);
        if (takePictureIntent != null) {
            fragment.startActivityForResult(takePictureIntent, requestCode);
        }
    }

    /**
     * Create and returns a Intent to launch the camera activity to take pictures
     *
     * @param activity    reference to calling activity
     * @param imageOutput output file to store the image retrieved
     * @return the camera intent, or null when no app can take pictures
     */
    private static Intent getTakePictureIntent(AppCompatActivity activity, File imageOutput) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The output URI and write grant are only attached when a camera app exists, a file is
        // given and external storage is mounted; otherwise the plain intent is returned, or null
        // when no camera app exists.
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            if (imageOutput != null && Environment.getExternalStorageState().contentEquals(Environment.MEDIA_MOUNTED)) {
                // The authority is "<package>.fileprovider", so the manifest provider must declare
                // that exact authority or getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(activity, String.format("%s." + FILE_PROVIDER_NAME, activity.getPackageName()), imageOutput);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                takePictureIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                return takePictureIntent;
            }
            return takePictureIntent;
        }

        return null;
    }

    /**
     * Create an empty file to be used for storing images retrieved from the camera or gallery
     *
     * @param context
     * @return the created file, or null if external storage is not mounted or creation fails
     */
    public static File createTempFileForCamera(Context context) {
        // The timestamp only gives a readable prefix; createTempFile adds its own unique suffix,
        // so two calls in the same second still get different files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(Calendar.getInstance().getTimeInMillis());
        String imageFileName = "JPEG_" + timeStamp + "_";
        if (Environment.getExternalStorageState().contentEquals(Environment.MEDIA_MOUNTED)) {
            File mediaStorageDir = context.getExternalFilesDir(null);
            try {
                return File.createTempFile(imageFileName, ".jpg", mediaStorageDir);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        return null;
    }

    /**
     * Returns bitmap valid from the contentUri of the gallery or from camera output
     * call this method in onActivityResult method
     *
     * @param context
     * @param requestCode
     * @param resultCode
     * @param data
     * @return the scaled and rotated bitmap, or null if the result is not OK
     * @throws IOException          if the file to store the image does not exists
     * @throws NullPointerException if method to scale image or EXIF fails
     */
    public static Bitmap onActivityResult(Context context, int requestCode, int resultCode, Intent data) throws IOException, NullPointerException {
        // Both the gallery and camera paths read from data, so a null intent on an OK result is
        // rejected before any decoding starts.
        if (data == null && resultCode == Activity.RESULT_OK) {
            throw new IllegalArgumentException("Data must not be null");
        }

        Bitmap bitmap = null;
        if (resultCode == Activity.RESULT_OK) {
            // The requested size defaults to 100x100 when the caller did not put the width and
            // height extras.
            int reqWidth = data.getIntExtra(IMAGE_WIDTH_PARAM_KEY, 100);
            int reqHeight = data.getIntExtra(IMAGE_HEIGHT_PARAM_KEY, 100);
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass only reads the image dimensions into options, so no pixel memory is
            // allocated yet.
            options.inJustDecodeBounds = true;
            Uri contentUri;
            InputStream inputStream;
            if (requestCode == SELECT_PHOTO_REQUEST_CODE) {
                contentUri = data.getData();
                inputStream = context.getContentResolver().openInputStream(contentUri);
                BitmapFactory.decodeStream(inputStream, null, options);
                inputStream.close();
            } else {
                // On the camera path the file path must have been put into the result intent under
                // IMAGE_PARAM_KEY, because the camera result carries no data URI.
                contentUri = Uri.parse(data.getStringExtra(IMAGE_PARAM_KEY));
                BitmapFactory.decodeFile(contentUri.getPath(), options);
            }
            // Calculate inSampleSize
            int widthScale = options.outWidth / reqWidth;
            int heightScale = options.outHeight / reqHeight;
            // The smaller ratio keeps both sides at or above the request; for example a 4000x3000
            // image with 100x100 requested gives min(40, 30) = 30. A ratio of 0, when the image is
            // smaller than requested, decodes at full size.
            int scale = Math.min(widthScale, heightScale);
            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            options.inSampleSize = scale;
            options.inPurgeable = true;
            if (requestCode == SELECT_PHOTO_REQUEST_CODE) {
                // The first stream was used up by the bounds pass, so a fresh stream is opened for
                // the real decode.
                inputStream = context.getContentResolver().openInputStream(contentUri);
                bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                inputStream.close();
            } else {
                bitmap = BitmapFactory.decodeFile(contentUri.getPath(), options);
            }
            ExifInterface ei;
            int orientation = 0;
            try {
                // EXIF is read from the URI path, which works for a camera file; for a gallery
                // content URI this usually throws, and the orientation stays 0, so no rotation is
                // applied.
                ei = new ExifInterface(contentUri.getPath());
                orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_UNDEFINED);
            } catch (IOException e) {
                e.printStackTrace();
            }
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    bitmap = rotateImage(bitmap, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    bitmap = rotateImage(bitmap, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    bitmap = rotateImage(bitmap, 270);
                    break;
                default:
                    break;
            }
        }

        return bitmap;
    }

    /**
     * Rotate image in degrees, <360
     *
     * @param source input bitmap
     * @param angle  in degrees, value >0 and <360
     * @return a rotated bitmap
     */
    private static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // The rotation is applied to a new bitmap, and the returned bitmap replaces the decoded
        // one.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    /**
     * Get the path of the image to save or load
     *
     * @param context
     * @return the absolute path for the image storage
     */
    public static String getAbsolutePath(Context context) {
        String absolutePath;
        // External app storage is preferred, with internal files as the fallback when it is not
        // mounted or getExternalFilesDir returns null.
        if (Environment.getExternalStorageState().contentEquals(Environment.MEDIA_MOUNTED)) {
            File mediaStorageDir = context.getExternalFilesDir(null);
            if (mediaStorageDir != null) {
                absolutePath = mediaStorageDir.getAbsolutePath();
            } else {
                absolutePath = context.getFilesDir().getAbsolutePath();
            }
        } else {
            absolutePath = context.getFilesDir().getAbsolutePath();
        }

        return absolutePath;
    }

    /**
     * Save bitmap as PNG to a file in the image storage directory
     *
     * @param context
     * @param bitmap
     * @param name      file name
     * @param extension file extension, appended to the name
     * @return the absolute path of the saved file, or null if saving fails
     */
    public static String saveBitmapToFile(Context context, Bitmap bitmap, String name, String extension) {
        String absolutePath = ImageUtil.getAbsolutePath(context);
        // The extension is joined to the name as given, so it must include its own dot, for
        // example ".png".
        File file = new File(absolutePath, name + extension);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The data is always written as PNG, whatever extension is passed; the quality value
            // of 100 has no effect for PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return file.getAbsolutePath();
    }

}
