/*
 * Publishes photo works, square posts and articles through their screens against a MockWebServer.
 * The tests check that each picked photo is posted to /misc/upload/img before the publish request,
 * and that the publish request carries the returned URLs. setUp logs in and grants the storage,
 * camera and phone-state permissions before any screen is built. photos writes real image files
 * for the picker results, publishOnePhoto drives the photo-work screen up to publishing, and
 * pickLabel waits for the label list. One test writes an UploadRequestBody directly into buffers.
 */
package com.zenbetra.benben.system;

import static com.zenbetra.benben.Screens.find;
import static com.zenbetra.benben.system.Sys.paths;
import static com.zenbetra.benben.Screens.take;
import static com.zenbetra.benben.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zenbetra.benben.ApiServer;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.PublishArticleActivity;
import com.zenbetra.benben.activitys.PublishSquareContentActivity;
import com.zenbetra.benben.activitys.PublishWorkSetActivity;
import com.zenbetra.benben.network.file.listener.ProgressListener;
import com.zenbetra.benben.network.file.upload.UploadRequestBody;
import com.zenbetra.benben.view.richeditor.RichTextEditor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import okhttp3.RequestBody;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.ByteString;

/** Image upload with progress through network/file, as the photo-work publisher calls it. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    /**
     * Created anew in setUp and stopped in tearDown after settling.
     */
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        Sys.freshEventBus();
        server = ApiServer.start();
        Sys.login();
        // Granting these permissions up front lets screens pass their permission checks without
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() throws Exception {
        Sys.settle();
        ApiServer.stop(server);
    }

    /** Small PNG photos in the cache directory, as the photo picker hands them back. */
    private static ArrayList<String> photos(String... names) throws Exception {
        // Writes the same image bytes under each name in the app's cache directory, replacing any
        // earlier file of that name. It returns the absolute paths in argument order, which is the
        // form the SELECTED_PHOTOS extra carries.
        ArrayList<String> photos = new ArrayList<>();
        for (String name : names) {
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            FileOutputStream out = new FileOutputStream(photo);
            out.write(ByteString.decodeBase64("iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGM4YWMDRAwQCgAlPgUBdJmUYAAAAABJRU5ErkJggg==").toByteArray());
            out.close();
            photos.add(photo.getAbsolutePath());
        }
        return photos;
    }

    /** Picks one photo, then taps 发布 and 直接发布. */
    private PublishWorkSetActivity publishOnePhoto() throws Exception {
        PublishWorkSetActivity activity = Robolectric.buildActivity(PublishWorkSetActivity.class).setup().get();
        // The click starts the photo picker for a result, which the next line reads back.
        activity.onItemClick(1, 0);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // Hands back a result as the picker would: RESULT_OK with one photo path.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos("photo.png")));
        activity.findViewById(R.id.tv_other).performClick();
        // find searches the dialog's view tree for the view showing that text.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "直接发布").performClick();
        return activity;
    }

    @Test
    public void photoIsCompressedUploadedWithProgressAndItsUrlPublished() throws Exception {
        // Only these two paths are answered; any other request gets 404.
        server.setDispatcher(paths("/misc/upload/img", "{\"data\":{\"url\":\"http://img.example/w1.jpg\"}}",
                "/square/add.do", "{\"data\":\"发布成功\"}"));
        publishOnePhoto();
        // Right after publishing, the latest dialog is the upload progress dialog. It is kept so
        // its final state can be read once the upload is done.
        MaterialDialog progress = (MaterialDialog) ShadowDialog.getLatestDialog();
        RecordedRequest upload = take(server, "/misc/upload/img");
        assertTrue(upload.getRequestLine(), upload.getRequestLine().startsWith("POST /misc/upload/img"));
        // The photo goes as a multipart part named img.
        assertTrue(upload.getBody().readUtf8().contains("name=\"img\""));
        RecordedRequest add = take(server, "/square/add.do");
        String body = URLDecoder.decode(add.getBody().readUtf8(), "UTF-8");
        // images is a JSON array of the URLs returned by the upload; save=0 goes with the
        // direct-publish choice.
        assertTrue(body, body.contains("images=[\"http://img.example/w1.jpg\"]") && body.contains("save=0"));
        assertEquals(100, progress.getCurrentProgress());
        // With one photo, both the total and the current index are 1.
        assertEquals("共上传1张，正在上传第1张", progress.getContentView().getText().toString());
        // The success dialog appears only after /square/add.do is answered, so it is polled.
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d.isShowing() && find(d.getWindow().getDecorView(), "原创作品已提交审核啦~") != null;
            }
        }));
    }

    @Test
    public void aBodyWrittenAgainGoesWhollyToTheNewConnection() throws Exception {
        final long[] written = new long[1];
        // The wrapped body has no media type and five bytes of content.
        UploadRequestBody body = new UploadRequestBody(RequestBody.create(null, "photo"), new ProgressListener() {
            public void onProgress(long currentBytes, long contentLength, boolean done) {
                written[0] = currentBytes;
            }
        });
        // The first write goes to a throwaway buffer, as a connection that is dropped and retried
        // would.
        body.writeTo(new Buffer());
        Buffer retry = new Buffer();
        body.writeTo(retry);
        assertEquals("photo", retry.readUtf8());
        // 5 is the byte length of "photo", so the last count reported on the second write starts
        // again from zero rather than adding to the first write's 5.
        assertEquals(5, written[0]);
    }

    @Test
    public void failedUploadShowsTheErrorAndPublishesNothing() throws Exception {
        // The "!" prefix makes the helper answer with status 500.
        server.setDispatcher(paths("/misc/upload/img", "!{}"));
        publishOnePhoto();
        assertNotNull(take(server, "/misc/upload/img"));
        // The result is not asserted here; the next line checks the same toast, so a timeout fails
        // with the actual text shown.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "请求失败(500)".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("请求失败(500)", ShadowToast.getTextOfLatestToast());
        // No publish request may follow a failed upload.
        assertNull(take(server, "/square/add.do"));
    }

    /** Picks the one label the publisher shows once the label list is answered. */
    private static void pickLabel(Activity publisher) throws Exception {
        // The label container fills only after labelList is answered on a network thread. One
        // child matches the single label in the test's answer.
        final ViewGroup labels = (ViewGroup) publisher.findViewById(R.id.type_title);
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return labels.getChildCount() == 1;
            }
        }));
        labels.getChildAt(0).performClick();
    }

    @Test
    public void postAndArticlePhotosAreUploadedBeforePublishing() throws Exception {
        // labelList gives one label for pickLabel, and topicRecommend gives an empty list. Every
        // upload returns the same URL.
        server.setDispatcher(paths("/misc/upload/img", "{\"data\":{\"url\":\"http://img.example/p.jpg\"}}",
                "/communityHomePage/labelList", "{\"data\":[{\"labelId\":\"L1\",\"label\":\"手帐\"}]}",
                "/advertisement/topicRecommend.do", "{\"data\":[]}", "/square/add.do", "{\"data\":\"发布成功\"}", "/information/releaseArticle", "{\"data\":\"发布成功\"}"));
        // A post with two photos uploads each, then sends their addresses.
        PublishSquareContentActivity post = Robolectric.buildActivity(PublishSquareContentActivity.class,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos("a.png", "b.png"))).setup().get();
        pickLabel(post);
        post.findViewById(R.id.tv_other).performClick();
        // One upload request per photo; both must arrive before the publish request is read.
        assertNotNull(take(server, "/misc/upload/img"));
        assertNotNull(take(server, "/misc/upload/img"));
        String body = URLDecoder.decode(take(server, "/square/add.do").getBody().readUtf8(), "UTF-8");
        // Both uploads returned the same URL, so the array holds it twice in photo order.
        assertTrue(body, body.contains("images=[\"http://img.example/p.jpg\",\"http://img.example/p.jpg\"]"));

        // An article uploads its body image, then its cover, and puts the body image in its text.
        PublishArticleActivity article = Robolectric.buildActivity(PublishArticleActivity.class).setup().get();
        pickLabel(article);
        // The image button picks the cover; tv_pick_image then picks the image inserted into the
        // text.
        article.findViewById(R.id.iv_image).performClick();
        shadowOf(article).receiveResult(shadowOf(article).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos("cover.png")));
        article.findViewById(R.id.tv_pick_image).performClick();
        shadowOf(article).receiveResult(shadowOf(article).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos("body.png")));
        ((EditText) article.findViewById(R.id.et_title)).setText("我的手帐");
        final RichTextEditor text = (RichTextEditor) article.findViewById(R.id.richText);
        // Publishing is tapped only once the editor holds the inserted body image.
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.getImageList().size() == 1;
            }
        }));
        article.findViewById(R.id.tv_other).performClick();
        assertNotNull(take(server, "/misc/upload/img"));
        assertNotNull(take(server, "/misc/upload/img"));
        body = URLDecoder.decode(take(server, "/information/releaseArticle").getBody().readUtf8(), "UTF-8");
        // Both uploads return the same URL, so this shows that an uploaded URL replaced the local
        // path in the text, not which of the two uploads it came from.
        assertTrue(body, body.contains("<img src='http://img.example/p.jpg'>"));
    }
}
