/*
 * Walks through a teacher's registration: the submit is refused first without an avatar, then
 * without four photos, and is finally accepted. The accepted application held by the backend is
 * then compared field by field, and its images byte for byte. The avatar comes from the album pick
 * and crop results fed back with receiveResult. The photos are chosen in PickPictureActivity,
 * which lists pictures through MediaStoreImages, a content provider that serves the static
 * PICTURES list. The outer test creates four small picture files in a temp directory and registers
 * the provider. Afterwards it removes those files and any avatar path that did not exist before,
 * deepest first.
 */
package com.bratevel.answer.preschoolanswer.activity.teacher.act;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import com.bratevel.answer.preschoolanswer.AppHost;
import com.bratevel.answer.preschoolanswer.R;
import com.bratevel.answer.preschoolanswer.backend.BackendStandIn;
import com.bratevel.answer.preschoolanswer.pick.PickPictureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RegisterNewTeacherActivityTest extends AppHost {
    /** The device's pictures, as the media store lists them to PickPictureActivity. */
    static final List<String> PICTURES = new ArrayList<>();

    @Test
    public void anApplicationWithAvatarAndFourPhotosIsSentOneWithoutPhotosIsRefused() throws Exception {
        // Listed from the root down to the avatar file, so deleting them in reverse order removes
        // each child before its parent.
        String[] avatarDirs = {"/sdcard", "/sdcard/preschool", "/sdcard/preschool/myHead", "/sdcard/preschool/myHead/head.jpg"};
        // Records what already existed, so cleanup deletes only what the registration created.
        boolean[] existed = new boolean[avatarDirs.length];
        for (int i = 0; i < avatarDirs.length; i++) existed[i] = new File(avatarDirs[i]).exists();
        Path pictures = Files.createTempDirectory("pictures");
        try {
            for (int i = 1; i <= 4; i++) {
                Path p = pictures.resolve("photo" + i + ".png");
                // Each file is the first four PNG signature bytes followed by its own index, so
                // the byte comparisons tie each upload to one file.
                Files.write(p, new byte[]{(byte) 0x89, 'P', 'N', 'G', (byte) i});
                PICTURES.add(p.toString());
            }
            // Registered under the media store's authority, so the picker's image queries reach
            // this provider.
            Robolectric.setupContentProvider(MediaStoreImages.class, MediaStore.AUTHORITY);
            apply();
        } finally {
            PICTURES.clear();
            for (File f : pictures.toFile().listFiles()) f.delete();
            pictures.toFile().delete();
            for (int i = avatarDirs.length - 1; i >= 0; i--) {
                if (!existed[i]) new File(avatarDirs[i]).delete();
            }
        }
    }

    private void apply() throws Exception {
        // Granted up front, so the page's permission checks pass and its dialogs and pickers open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // visible() attaches the window, which is needed for the page's dialogs and grid.
        RegisterNewTeacherActivity page = Robolectric.buildActivity(RegisterNewTeacherActivity.class).setup().visible().get();
        Spinner classes = (Spinner) page.findViewById(R.id.sp_edu);
        // The class spinner is filled asynchronously with 4 entries.
        waitFor(() -> classes.getAdapter() != null && classes.getAdapter().getCount() == 4);
        classes.setSelection(1); // 中班
        page.findViewById(R.id.btn_submit).performClick();
        assertEquals("请上传个人头像!", ShadowToast.getTextOfLatestToast());
        shadowOf(getMainLooper()).idle(); // ButterKnife takes one click per frame

        // avatar: from the album, cropped
        page.findViewById(R.id.head_icon).performClick();
        shadowOf(getMainLooper()).idle();
        // The avatar source choice is shown as a fragment tagged "photo".
        DialogFragment photo = (DialogFragment) page.getFragmentManager().findFragmentByTag("photo");
        assertNotNull(photo);
        photo.getDialog().findViewById(R.id.photo_album).performClick();
        Intent album = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // The album answers with a content URI, and the page then asks for a crop.
        shadowOf(page).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(page).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop result carries a 300 × 300 bitmap in the "data" extra, which the page saves as
        // the avatar file.
        shadowOf(page).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));

        ((EditText) page.findViewById(R.id.ed_nick_name)).setText("小周老师");
        ((EditText) page.findViewById(R.id.edit_name)).setText("周敏");
        ((EditText) page.findViewById(R.id.ed_phone)).setText("13900000009");
        ((EditText) page.findViewById(R.id.ed_wx)).setText("zhoumin_wx");

        page.findViewById(R.id.btn_submit).performClick();
        // With the avatar set, the next refusal is for the missing photos.
        assertEquals("请上传四张个人描述图片!", ShadowToast.getTextOfLatestToast());
        shadowOf(getMainLooper()).idle();
        // Neither refusal may send anything to the backend.
        assertTrue(applications().isEmpty());

        // four photos: the grid's "add" cell opens the picker
        GridView grid = (GridView) page.findViewById(R.id.myGirdView);
        // The first grid cell is the "add" cell, since no photos are chosen yet.
        grid.getChildAt(0).findViewById(R.id.photo).performClick();
        Intent pick = shadowOf(page).getNextStartedActivity();
        assertEquals(PickPictureActivity.class.getName(), pick.getComponent().getClassName());
        // The picker is built from the very intent the page started, so its result can be handed
        // back.
        ActivityController<PickPictureActivity> picker = Robolectric.buildActivity(PickPictureActivity.class, pick).setup().visible();
        GridView shown = (GridView) picker.get().findViewById(R.id.picture_grid);
        // Lets the picker's grid load the four rows from the provider.
        shadowOf(getMainLooper()).idle();
        assertEquals(4, shown.getChildCount());
        // Each cell is clicked with position and id both equal to i, selecting all four pictures.
        for (int i = 0; i < 4; i++) shown.performItemClick(shown.getChildAt(i), i, i);
        picker.get().findViewById(R.id.btn_ok).performClick();
        // Hands the picker's result code and data back to the page as an activity result.
        shadowOf(page).receiveResult(pick, shadowOf(picker.get()).getResultCode(), shadowOf(picker.get()).getResultIntent());

        page.findViewById(R.id.btn_submit).performClick();
        // The page finishes only after the backend accepts the application.
        waitFor(page::isFinishing);
        assertEquals("注册申请成功！", ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> sent = applications();
        assertEquals(1, sent.size());
        Map<String, Object> application = sent.get(0);
        // Spinner selection 1 is sent as class id 2.
        assertEquals(2, application.get("classid"));
        assertEquals("小周老师", application.get("nickname"));
        assertEquals("周敏", application.get("realname"));
        assertEquals("13900000009", application.get("mobile"));
        assertEquals("zhoumin_wx", application.get("wechatnumber"));
        // Introduction and specials are left at the spinners' default selections, so the expected
        // values are read from the page.
        assertEquals(spinnerText(page, R.id.sp_desc), application.get("introduction"));
        assertEquals(spinnerText(page, R.id.sp_good), application.get("specials"));
        // The avatar the page saved from the cropped bitmap must be what the icon URL serves.
        assertArrayEquals(Files.readAllBytes(new File("/sdcard/preschool/myHead/head.jpg").toPath()),
                fetch((String) application.get("iconurl")));
        for (int i = 1; i <= 4; i++) {
            // detailimg1 to detailimg4 must serve the picture files in the order they were picked.
            assertArrayEquals(Files.readAllBytes(new File(PICTURES.get(i - 1)).toPath()), fetch((String) application.get("detailimg" + i)));
        }
    }

    private static String spinnerText(Activity page, int id) {
        return ((Spinner) page.findViewById(id)).getSelectedItem().toString();
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at end of stream, which ends the loop; each chunk of up to 4096
            // bytes is appended.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    /** The applications the backend stand-in holds (it serves none back). */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> applications() throws Exception {
        // Reads the private field named st on BACKEND, then the applications list inside it,
        // because no request returns applications.
        Field st = BackendStandIn.class.getDeclaredField("st");
        st.setAccessible(true);
        Object state = st.get(BACKEND);
        Field applications = state.getClass().getDeclaredField("applications");
        applications.setAccessible(true);
        return (List<Map<String, Object>>) applications.get(state);
    }

    /** The media store's images table: the paths in PICTURES. */
    public static class MediaStoreImages extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Ignores the URI, projection and selection and always answers with one DATA column,
            // one row per path in PICTURES.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String p : PICTURES) cursor.addRow(new Object[]{p});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
