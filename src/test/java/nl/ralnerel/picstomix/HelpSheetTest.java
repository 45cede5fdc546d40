/*
 * Tests the product screen's help sheet. Its FAQ and video items put the matching fragment in the
 * main frame, with the lists filled from ApiServer, and its contact items open and close the sheet
 * and act on it. Each test starts the server before the activity. open runs the main looper until
 * the list view exists and has its adapter.
 */
package nl.ralnerel.picstomix;

import static nl.ralnerel.picstomix.AppSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import apiserver.ApiServer;
import nl.ralnerel.picstomix.Activities.FaqFragment;
import nl.ralnerel.picstomix.Activities.FaqVideoFragment;
import nl.ralnerel.picstomix.Activities.ProductSelectionActivity;

/** The help sheet of the product screen and the fragments that it shows. */
@RunWith(RobolectricTestRunner.class)
public class HelpSheetTest {

    private ApiServer server;
    private ProductSelectionActivity activity;

    @Before
    public void setUp() throws Exception {
        server = AppSupport.startServer();
        activity = Robolectric.buildActivity(ProductSelectionActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Both checks are needed, because the list view exists once the fragment's view is made but
     * gets its adapter only after the API answers.
     */
    private ListView open(int itemId, int listId) {
        activity.findViewById(itemId).performClick();
        waitFor(() -> activity.findViewById(listId) != null
                && ((ListView) activity.findViewById(listId)).getAdapter() != null);
        return activity.findViewById(listId);
    }

    @Test
    public void faqItemShowsTheQuestionsAndTappingOneShowsItsAnswer() {
        ListView list = open(R.id.bottom_faq, R.id.faq_listview);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof FaqFragment);
        // ApiServer returns five questions.
        assertEquals(5, list.getAdapter().getCount());

        View row = list.getAdapter().getView(0, null, list);
        TextView answer = row.findViewById(R.id.row_faq_answer);
        // Answers start hidden.
        assertEquals(View.GONE, answer.getVisibility());
        row.findViewById(R.id.row_faq_question).performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        // The expanded row view, reused for another question, shows that one closed.
        list.getAdapter().getView(1, row, list);
        assertEquals(View.GONE, answer.getVisibility());
        // Rebinding position 0 brings back its open state.
        list.getAdapter().getView(0, row, list);
        assertEquals(View.VISIBLE, answer.getVisibility());
    }

    @Test
    @Config(qualifiers = "nl")
    public void faqVideosComeInTheDeviceLanguageAndPlayInAVideoApp() {
        ListView list = open(R.id.bottom_faq_video, R.id.faq_video_listview);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof FaqVideoFragment);
        // Three videos in the device language.
        assertEquals(3, list.getAdapter().getCount());

        list.getAdapter().getView(0, null, list).findViewById(R.id.faq_video_img).performClick();
        // Tapping a thumbnail starts an ACTION_VIEW intent with the video's URL, for any video app
        // to handle.
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://app.example/videos/nl-1.mp4", video.getDataString());
    }

    @Test
    @Config(qualifiers = "fr")
    public void faqVideosFallBackToEnglish() {
        ListView list = open(R.id.bottom_faq_video, R.id.faq_video_listview);
        assertEquals(3, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).findViewById(R.id.faq_video_img).performClick();
        assertEquals("https://app.example/videos/en-1.mp4", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void contactOpensTheSheetAndItsItemsCloseIt() {
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(activity.findViewById(R.id.bottom_sheet));
        activity.findViewById(R.id.toolbar_contact).performClick();
        // Idling for one second lets the sheet finish changing state before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
        activity.findViewById(R.id.bottom_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());

        activity.findViewById(R.id.bottom_chat).performClick();
        // Chat only shows a toast.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Chat"));

        activity.findViewById(R.id.bottom_email).performClick();
        // With no app able to take the mail intent, the email item starts nothing.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // Registering an app for exactly this mailto intent with its subject makes it resolvable,
        // so the second tap starts it.
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@app.example?subject=" + Uri.encode("Hi there..")));
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new android.content.pm.ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "Compose";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(mail, mailApp);
        activity.findViewById(R.id.bottom_email).performClick();
        assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
